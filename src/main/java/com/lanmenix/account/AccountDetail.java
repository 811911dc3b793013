/*
 * Builds the account detail screen at runtime as three tables of title and content rows: personal
 * details, contact details and identity document. Values come from the stored GetAccInfo and
 * GetAccPhoto replies through getField, plus the AccName intent extra. Each build method returns a
 * list of maps keyed by columnKeys, and the matching fill method turns each map into a two-cell
 * row with a divider between rows. In the personal table, the photo row and the QR row show images
 * and respond to clicks. The photo row opens PhotoView when a photo exists, and the QR row opens
 * MyQrCode with the name and department.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanmenix.common.MyQrCode;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountDetail extends Activity implements View.OnClickListener{
	private ActivityHelper am;
	private TableLayout personalArea, idArea, contactArea;
	/**
	 * Set to "Title" and "Content" in onCreate before any table is filled; index 0 is the title
	 * cell and index 1 the content cell.
	 */
	private String[] columnKeys;
	/**
	 * Filled while the personal items are built, then passed to MyQrCode when the QR row is
	 * clicked.
	 */
	private String accName = null, accDepName = null;
	/**
	 * Generated ID of the QR row; onClick compares against it, and any other clicked view is
	 * treated as the photo row.
	 */
	private int qrViser;
	private final int noSelection = -2;
	private final int emptySelection = -1;
	/**
	 * Set by buildPersonalItems; false when GetAccPhoto has no Photo field, which makes a photo
	 * click show a toast instead of opening PhotoView.
	 */
	private boolean hasPhoto;
	/**
	 * Column 0 is the title cell, darker, 18 sp and aligned to the start; any other column is the
	 * content cell, lighter, 16 sp and aligned to the end, and both get 25 dp side and 10 dp
	 * vertical padding.
	 */
	private TextView createCell(int column) {
		TextView textView = new TextView(this);
		textView.setPadding(ActivityHelper.dip2px(this, 25f), ActivityHelper.dip2px(this, 10f),
				ActivityHelper.dip2px(this, 25f), ActivityHelper.dip2px(this, 10f));
		if(column == 0) {
			textView.setTextColor(Color.rgb(51, 51, 51));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.START);
		} else {
			textView.setTextColor(Color.rgb(102, 102, 102));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setGravity(Gravity.END);
		}
		return textView;
	}
	/**
	 * Rows 0 and 2 get an image instead of text, which relies on buildPersonalItems putting the
	 * photo first and the QR code third; reordering the items needs these indexes changed too.
	 */
	private void fillPersonalArea() {
		ArrayList<HashMap<String, Object>> items = buildPersonalItems();

		for(int i = 0; i < items.size(); i++) {
			TableRow row = new TableRow(this);
			for(int j = 0; j < 2; j++) {
				if(j == 0) {
					TextView tv = createCell(j);
					tv.setText((String) items.get(i).get(columnKeys[j]));
					row.addView(tv);
				} else if (i != 0 && i != 2){
					TextView tv = createCell(j);
					tv.setText((String) items.get(i).get(columnKeys[j]));
					row.addView(tv);
				} else {
					// photo row and QR code row show an image instead of text
					ImageView iv = new ImageView(this);
					iv.setPadding(ActivityHelper.dip2px(this, 0f), ActivityHelper.dip2px(this, 5f),
							ActivityHelper.dip2px(this, 25f), ActivityHelper.dip2px(this, 5f));
					LinearLayout.LayoutParams params = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
					// The photo row gets a generated ID that is not stored; onClick reaches it
					// through its else branch.
					if(i == 0) {
						iv.setScaleType(ScaleType.FIT_END);
						iv.setImageBitmap((Bitmap) items.get(i).get(columnKeys[j])); 
						row.setId(View.generateViewId());
						row.setBackgroundResource(R.drawable.clicked_background);
						row.setOnClickListener(this);
					} else {
						// The QR item holds a drawable resource ID as an Integer rather than a
						// Bitmap, hence the different setter.
						iv.setImageResource((Integer) items.get(i).get(columnKeys[j]));
						row.setBackgroundResource(R.drawable.clicked_background);
						qrViser = View.generateViewId();
						row.setId(qrViser);
						row.setOnClickListener(this);
					}
					row.addView(iv, params);
				}
			}
			personalArea.addView(row, new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// A divider follows every row but the last: the 9 personal rows get 8 dividers.
			if(i != items.size() - 1)
				addDivider(personalArea);
		}
	}
	/**
	 * Builds a divider row of two stretched line images, one per column; the 25 dp left padding
	 * lines it up with the text cells.
	 */
	private void addDivider(TableLayout tl) {
		TableRow row = new TableRow(this);
		row.setPadding(ActivityHelper.dip2px(this, 25f), 0, 0, 0);
		for(int i = 0; i < 2; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.split_horizontal);
			iv.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			iv.setScaleType(ScaleType.FIT_XY);
			row.addView(iv);
		}
		tl.addView(row);
	}
	/**
	 * Same layout as the ID table, but for phone, email and messaging account rows.
	 */
	private void fillContactArea() {
		ArrayList<HashMap<String, String>> items = buildContactItems();
		
		for(int i = 0; i < items.size(); i++) {
			TableRow row = new TableRow(this);
			for(int j = 0; j < 2; j++) {
				TextView tv = createCell(j);
				tv.setText(items.get(i).get(columnKeys[j]));
				row.addView(tv);
			}
			contactArea.addView(row, new TableLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			if(i != items.size() - 1)
				addDivider(contactArea);
		}
	}
	private void fillIdArea() {
		ArrayList<HashMap<String, String>> items = buildIdItems();
		
		// Both ID rows are text only, so no cell here needs the image handling of the personal
		// table.
		for(int i = 0; i < items.size(); i++) {
			TableRow row = new TableRow(this);
			for(int j = 0; j < 2; j++) {
				TextView tv = createCell(j);
				tv.setText(items.get(i).get(columnKeys[j]));
				row.addView(tv);
			}
			idArea.addView(row, new TableLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			if(i != items.size() - 1)
				addDivider(idArea);
		}
	}
	/**
	 * Returns the nine personal rows in a fixed order that fillPersonalArea depends on: photo,
	 * name, QR code, then department, sex, card number, person type, opening date and expiry date.
	 */
	private ArrayList<HashMap<String, Object>> buildPersonalItems() {
		ArrayList<HashMap<String, Object>> items = 
			new ArrayList<HashMap<String, Object>>();
		Intent intent = getIntent();
		HashMap<String, Object> photo = new HashMap<String, Object>();
		photo.put(columnKeys[0], "头像");
		String photoString = am.getField("GetAccPhoto", "Photo");
		Bitmap pic;
		// With no photo field, the default user picture is shown and hasPhoto is cleared;
		// otherwise the Base64 text is decoded to bytes and then to a Bitmap.
		if(photoString == null) {
			hasPhoto = false;
			pic = BitmapFactory.decodeResource(getResources(), R.drawable.user_pic);
		}
		else {
			hasPhoto = true;
			byte[] photoB = Base64.decode(photoString, Base64.DEFAULT);
			pic = BitmapFactory.decodeByteArray(photoB, 0, photoB.length);
		}
		photo.put(columnKeys[1], pic);
		items.add(photo);
		HashMap<String, Object> acc_name = new HashMap<String, Object>();
		acc_name.put(columnKeys[0], "姓名");
		accName = intent.getStringExtra("AccName");
		acc_name.put(columnKeys[1], accName);
		items.add(acc_name);
		HashMap<String, Object> qrCode = new HashMap<String, Object>();
		qrCode.put(columnKeys[0], "我的二维码");
		qrCode.put(columnKeys[1], R.drawable.qr_code);
		items.add(qrCode);
		HashMap<String, Object> acc_depName = new HashMap<String, Object>();
		acc_depName.put(columnKeys[0], "部门");
		accDepName = am.getField("GetAccInfo", "AccDepName");
		acc_depName.put(columnKeys[1], accDepName);
		items.add(acc_depName);
		HashMap<String, Object> sex = new HashMap<String, Object>();
		sex.put(columnKeys[0], "性别");
		sex.put(columnKeys[1], am.getField("GetAccInfo", "Sex"));
		items.add(sex);
		HashMap<String, Object> person_id = new HashMap<String, Object>();
		person_id.put(columnKeys[0], "证(卡)号");
		person_id.put(columnKeys[1], am.getField("GetAccInfo", "PersonID"));
		items.add(person_id);
		HashMap<String, Object> accType = new HashMap<String, Object>();
		accType.put(columnKeys[0], "人员类别");
		accType.put(columnKeys[1], am.getField("GetAccInfo", "AccType"));
		items.add(accType);
		HashMap<String, Object> openDate = new HashMap<String, Object>();
		openDate.put(columnKeys[0], "开户日期");
		openDate.put(columnKeys[1], am.getField("GetAccInfo", "OpenDate"));
		items.add(openDate);
		HashMap<String, Object> disableDate = new HashMap<String, Object>();
		disableDate.put(columnKeys[0], "失效日期");
		disableDate.put(columnKeys[1], am.getField("GetAccInfo", "DisableDate"));
		items.add(disableDate);
		return items;
	}
	private ArrayList<HashMap<String, String>> buildContactItems() {
		ArrayList<HashMap<String, String>> items = 
			new ArrayList<HashMap<String, String>>();
		HashMap<String, String> phone = new HashMap<String, String>();
		phone.put(columnKeys[0], "手机号码");
		phone.put(columnKeys[1], am.getField("GetAccInfo", "Phone"));
		items.add(phone);
		HashMap<String, String> email = new HashMap<String, String>();
		email.put(columnKeys[0], "电子邮箱");
		email.put(columnKeys[1], am.getField("GetAccInfo", "Email"));
		items.add(email);
		HashMap<String, String> qq = new HashMap<String, String>();
		qq.put(columnKeys[0], "即时通讯号");
		qq.put(columnKeys[1], am.getField("GetAccInfo", "QQ"));
		items.add(qq);
		return items;
	}
	private ArrayList<HashMap<String, String>> buildIdItems() {
		ArrayList<HashMap<String, String>> items = 
			new ArrayList<HashMap<String, String>>();
		HashMap<String, String> idType = new HashMap<String, String>();
		idType.put(columnKeys[0], "证件类型");
		idType.put(columnKeys[1], am.getField("GetAccInfo", "IDType"));
		items.add(idType);
		HashMap<String, String> idNum = new HashMap<String, String>();
		idNum.put(columnKeys[0], "证件号码");
		String idNoStr = am.getField("GetAccInfo", "IDNo");
		// mask the ID number, keeping only the first and last digits
		if(idNoStr.length() > 3 && idNoStr.length() <= 6)
			idNoStr = idNoStr.substring(0, 3) + "********";
		else if(idNoStr.length() > 6)
			idNoStr = idNoStr.substring(0, 3) + "***********" +
				idNoStr.substring(idNoStr.length() - 3 , idNoStr.length());
		// Worked cases: 5 characters keep the first 3 followed by 8 asterisks; an 18-character
		// number keeps its first 3 and last 3 around 11 asterisks; 3 or fewer characters are shown
		// unchanged.
		idNum.put(columnKeys[1], idNoStr);
		items.add(idNum);
		return items;
	}
	@Override
	public void onClick(View v) {
		// Only the QR and photo rows have click listeners, so anything that is not the QR row is
		// the photo row.
		if(v.getId() == qrViser) {
			Intent intent = new Intent(this, MyQrCode.class);
			intent.putExtra("AccName", accName);
				
			intent.putExtra("AccDepName", accDepName);
			startActivity(intent);
		} else {
			if(!hasPhoto)
				am.showToast("您的账户未设置头像");
			else {
				Intent intent = new Intent(AccountDetail.this, PhotoView.class);
				startActivity(intent);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_detail);
		am = new ActivityHelper(this);
		am.setTitle("账户详情");
		personalArea = (TableLayout) findViewById(R.id.account_detail_per_area);
		contactArea = (TableLayout) findViewById(R.id.account_detail_contact_area);
		idArea = (TableLayout) findViewById(R.id.account_detail_id_area);
		// Must be set before the fill calls, since every build method indexes it; the tables are
		// built once here, in personal, contact, ID order.
		columnKeys = new String[]{"Title", "Content"};
		fillPersonalArea();
		fillContactArea();
		fillIdArea();
	}
}
