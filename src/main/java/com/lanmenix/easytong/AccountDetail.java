/*
 * Displays the user's profile in two table layouts built at runtime from fields cached in
 * LoginHelper under the userInfo and userImg sections. onCreate sets the column keys before
 * filling the tables, because the build methods index them to make title/content maps. The setting
 * button starts work through LoginHelper, and refreshSession supplies its getTgt request. On
 * success, loadSchedule opens the settings web page and subscribes to OptObservable; any
 * notification from it then finishes this screen, and onDestroy removes the observer.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.ImageUtils;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.OptObservable;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ToastUtil2;
import com.lanmenix.utility.UrlType;

import app.callback.ScheduleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class AccountDetail extends BaseActivity implements View.OnClickListener, ScheduleCallback, Observer {

	private LoginHelper appHelper;
	private TableLayout personalTable, idTable;
	/**
	 * Map keys for the two columns: index 0 is the title and index 1 the content. They are set in
	 * onCreate and read by every build and fill method.
	 */
	private String[] columnKeys;

	/**
	 * Builds one TableRow per personal entry. Column 0 is always a title TextView. Column 1 is an
	 * ImageView holding the avatar Bitmap for the first entry and a content TextView for the rest,
	 * which relies on buildPersonalInfo putting the avatar first.
	 */
	private void fillPersonalInfo() {
		ArrayList<HashMap<String, Object>> perInfo = buildPersonalInfo();
		for (int i = 0; i < perInfo.size(); i++) {
			TableRow tableRow = new TableRow(this);
			for (int j = 0; j < 2; j++) {
				if (j == 0) {
					TextView row = createValueView(j);
					row.setText((String)perInfo.get(i).get(columnKeys[j]));
					tableRow.addView(row);
				} else {
					if (i == 0) {
						ImageView imageView = new ImageView(this);
						// The 25dp end padding matches the 25dp horizontal padding that
						// createValueView gives text cells.
						imageView.setPadding(LoginHelper.dpToPx(this, 0), LoginHelper.dpToPx(this, 5),
								LoginHelper.dpToPx(this, 25), LoginHelper.dpToPx(this, 5));
						TableRow.LayoutParams imageViewParams = new TableRow.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						imageViewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
						imageView.setScaleType(ImageView.ScaleType.FIT_END);
						// This cast is valid only for row 0; the other rows store Strings under
						// the content key.
						imageView.setImageBitmap((Bitmap)perInfo.get(i).get(columnKeys[j]));
						tableRow.setId(View.generateViewId());
						tableRow.addView(imageView, imageViewParams);
					} else {
						TextView row = createValueView(j);
						row.setText((String)perInfo.get(i).get(columnKeys[j]));
						tableRow.addView(row);
					}
				}
			}
			personalTable.addView(tableRow, new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			//添加分隔符(最后一行不添加)
			if (i != perInfo.size() - 1) {
				// Separators go only between rows, so the seven personal entries give six
				// separator rows.
				addSplitLine(personalTable);
			}
		}
	}

	/**
	 * addSplitLine(添加分隔符)
	 * @param curTable 当前所处tableLayout布局
	 */
	private void addSplitLine(TableLayout curTable) {
		// A separator row holds one stretched split image per column so the line covers both
		// columns, and it is indented 25dp on the left.
		TableRow tableRow = new TableRow(this);
		tableRow.setPadding(LoginHelper.dpToPx(this, 25), 0, 0, 0);
		for (int i = 0; i < 2; i++) {
			ImageView splitLine = new ImageView(this);
			splitLine.setImageResource(R.drawable.split_horizontal);
			splitLine.setLayoutParams(new TableRow.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			splitLine.setScaleType(ImageView.ScaleType.FIT_XY);
			tableRow.addView(splitLine);
		}
		curTable.addView(tableRow);
	}

	/**
	 * createValueView(创建表格布局信息视图)
	 * @param i 0代表title列，其他表示content列
	 * @return TextView
	 */
	private TextView createValueView(int i) {
		// Every cell gets 25dp horizontal and 10dp vertical padding. Index 0 gives the darker,
		// 15sp, start-aligned title style; any other index gives the lighter, 14sp, end-aligned
		// content style.
		TextView valueView = new TextView(this);
		valueView.setPadding(LoginHelper.dpToPx(this, 25), LoginHelper.dpToPx(this, 10),
				LoginHelper.dpToPx(this, 25), LoginHelper.dpToPx(this, 10));
		if (i == 0) {
			valueView.setTextColor(Color.rgb(51, 51, 51));
			valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			valueView.setGravity(Gravity.START);
		} else {
			valueView.setTextColor(Color.rgb(102, 102, 102));
			valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			valueView.setGravity(Gravity.END);
		}
		return valueView;
	}

	/**
	 * Returns two title/content maps, the signature and then the WeChat id, both read from the
	 * cached userInfo section.
	 */
	private ArrayList<HashMap<String, String>> buildIdInfo() {
		ArrayList<HashMap<String, String>> result = new ArrayList<>();
		//个性签名信息
		HashMap<String, String> personSign = new HashMap<>();
		personSign.put(columnKeys[0], getString(R.string.my_sign));
		String gxqm = appHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "gxqm");
		personSign.put(columnKeys[1], gxqm);
		result.add(personSign);
		//微信信息
		HashMap<String, String> weChatId = new HashMap<>();
		weChatId.put(columnKeys[0], getString(R.string.wechat));
		String wxh = appHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "wxh");
		weChatId.put(columnKeys[1], wxh);
		result.add(weChatId);
		return result;
	}

	/**
	 * Returns seven entries in display order: the avatar as a Bitmap, then name, unit, email,
	 * phone, birthday and card number as Strings. The avatar uses the bundled user_pic drawable
	 * when no image data is cached or decoding throws.
	 */
	private ArrayList<HashMap<String, Object>> buildPersonalInfo() {
		ArrayList<HashMap<String, Object>> result = new ArrayList<>();
		//头像信息
		HashMap<String, Object> pictureInfo = new HashMap<>();
		pictureInfo.put(columnKeys[0], getString(R.string.avatar));
		String imageData = appHelper.getDataField("/eusp-unify-terminal/app-user/userImg", "zp");
		Bitmap imageBitmap;
		if (imageData == null) {
			imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_pic);
		} else {
			try {
				// Any Exception from decoding is caught so the row falls back to the default
				// picture instead of failing the screen.
				imageBitmap = ImageUtils.decodeBitmap(imageData);
			} catch (Exception e) {
				e.printStackTrace();
				imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_pic);
			}
		}
		pictureInfo.put(columnKeys[1], imageBitmap);
		result.add(pictureInfo);
		//姓名信息
		HashMap<String, Object> nameInfo = new HashMap<>();
		nameInfo.put(columnKeys[0], getString(R.string.name));
		String xm = appHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "xm");
		nameInfo.put(columnKeys[1], xm);
		result.add(nameInfo);
		//所在单位信息
		HashMap<String, Object> departmentInfo = new HashMap<>();
		departmentInfo.put(columnKeys[0], getString(R.string.department));
		String dwmc = appHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "dwmc");
		departmentInfo.put(columnKeys[1], dwmc);
		result.add(departmentInfo);
		//邮箱信息
		HashMap<String, Object> emailInfo = new HashMap<>();
		emailInfo.put(columnKeys[0], getString(R.string.email));
		String dzxx = appHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "dzxx");
		emailInfo.put(columnKeys[1], dzxx);
		result.add(emailInfo);
		//手机号信息
		HashMap<String, Object> phoneInfo = new HashMap<>();
		phoneInfo.put(columnKeys[0], getString(R.string.phone));
		String yddh = appHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "yddh");
		phoneInfo.put(columnKeys[1], yddh);
		result.add(phoneInfo);
		//生日信息
		HashMap<String, Object> birthdayInfo = new HashMap<>();
		birthdayInfo.put(columnKeys[0], getString(R.string.birthday));
		String csrq = appHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "csrq");
		birthdayInfo.put(columnKeys[1], csrq);
		result.add(birthdayInfo);
		//校园卡信息
		HashMap<String, Object> schoolInfo = new HashMap<>();
		schoolInfo.put(columnKeys[0], getString(R.string.person_id));
		String xykh = appHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh");
		schoolInfo.put(columnKeys[1], xykh);
		result.add(schoolInfo);
		return result;
	}

	/**
	 * Uses the same row-and-separator pattern as fillPersonalInfo, but every cell is text; the two
	 * entries give one separator.
	 */
	private void fillIdArea() {
		ArrayList<HashMap<String, String>> idInfo = buildIdInfo();
		for (int i = 0; i < idInfo.size(); i++) {
			TableRow tableRow = new TableRow(this);
			for (int j = 0; j < 2; j++) {
				TextView valueView = createValueView(j);
				valueView.setText(idInfo.get(i).get(columnKeys[j]));
				tableRow.addView(valueView);
			}
			idTable.addView(tableRow, new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			//添加分隔符(最后一行不添加)
			if (i != idInfo.size() - 1) {
				addSplitLine(idTable);
			}
		}
	}

	@Override
	public void loadSchedule(int taskCode) {
		Intent intent = new Intent(AccountDetail.this, H5Activity.class);
		intent.putExtra("Url", "http://testmy.school.example/set");
		intent.putExtra("UrlType", UrlType.COMMON.getTypeNum());
		startActivity(intent);
		// java.util.Observable ignores an observer that is already registered, so repeated
		// successes do not add duplicates.
		OptObservable.getInstance().addObserver(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.my_setting) {
			// Passes this activity to LoginHelper as the ScheduleCallback whose refreshSession,
			// loadSchedule and onFailed serve the work.
			appHelper.startWork(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_detail);
		appHelper = new LoginHelper(this);
		String caption = "个人信息";
		appHelper.setTitle(caption);

		personalTable = (TableLayout)findViewById(R.id.account_detail_per_area);
		idTable = (TableLayout)findViewById(R.id.account_detail_id_area);
		// Must be set before the fill calls below, which read it through the build methods.
		columnKeys = new String[]{"Title", "Content"};
		TextView setBtn = (TextView)findViewById(R.id.my_setting);
		setBtn.setOnClickListener(this);
		fillPersonalInfo();
		fillIdArea();
	}

	@Override
	public void onFailed(int taskCode) {
		LoginHelper appHelper = this.appHelper;
		String message = appHelper.getMessage("/eusp-unify-terminal/app-user/getTgt");
		ToastUtil2.showShortToast(message);
	}

	@Override
	public boolean refreshSession(int taskCode) {
		LoginHelper loginHelper = this.appHelper;
		String section = "/eusp-unify-terminal/app-user/login";
		String loginTokenParams = RequestParams.loginTokenParams(loginHelper.getDataField(section, "login_token"));
		return appHelper.postTaskAsync(Address.SERVER_GATEWAY,
				"/eusp-unify-terminal/app-user/getTgt", loginTokenParams);
	}

	@Override
	public void update(Observable o, Object msg) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removing the observer keeps the singleton observable from holding on to this destroyed
		// activity.
		OptObservable.getInstance().deleteObserver(this);
		super.onDestroy();
	}

}
