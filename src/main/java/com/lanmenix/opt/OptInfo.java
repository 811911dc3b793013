/*
 * Builds the operator profile screen as two tables, personal details and contact details, filled
 * from values netHelper holds under the OperatorLogin and GetOptInfo actions. Each detail is a map
 * with its label under titles[0] and its value under titles[1]. fillRows turns every map into a
 * two-cell table row and puts a separator row between neighbouring rows. titles has to be assigned
 * before the build methods run, because both use it for their map keys.
 */
package com.lanmenix.opt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanmenix.common.MyQrCode;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class OptInfo extends Activity implements View.OnClickListener {

    private ActivityHelper netHelper;

    private String[] titles;
    private final int noneValue = -2;
    private final int defaultValue = -1;

    /**
     * Cell 0 is the label, left-aligned in darker 18sp text; any other cell is the value,
     * right-aligned in lighter 16sp text. Both get 25dp horizontal and 10dp vertical padding.
     */
    private TextView createValueView(int position) {
        TextView tv = new TextView(this);
        tv.setPadding(ActivityHelper.dpToPx(this, 25), ActivityHelper.dpToPx(this, 10), ActivityHelper.dpToPx(this, 25), ActivityHelper.dpToPx(this, 10));
        if (position == 0) {
            tv.setTextColor(Color.rgb(51, 51, 51));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setGravity(Gravity.START);
        } else {
            tv.setTextColor(Color.rgb(102, 102, 102));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setGravity(Gravity.END);
        }

        return tv;
    }

    private ArrayList<HashMap<String, String>> buildPersonalInfo() {
        ActivityHelper netHelper = new ActivityHelper(this);
        ArrayList<HashMap<String, String>> infoList = new ArrayList<HashMap<String, String>>();

        HashMap<String, String> operator = new HashMap<String, String>();
        operator.put(titles[0], "操作员编号");
        // The operator id is read through netHelper's own accessor rather than from a named
        // response field.
        operator.put(titles[1], netHelper.getOperatorId());
        infoList.add(operator);

        HashMap<String, String> name = new HashMap<String, String>();
        name.put(titles[0], "操作员名称");
        name.put(titles[1], netHelper.getValue("OperatorLogin", "OptName"));
        infoList.add(name);

        HashMap<String, String> role = new HashMap<String, String>();
        role.put(titles[0], "所属角色");
        role.put(titles[1], netHelper.getValue("GetOptInfo", "RolesName"));
        infoList.add(role);

        HashMap<String, String> identity = new HashMap<String, String>();
        // The label is the ID type from GetOptInfo with 号 appended, so the label text itself
        // changes with the operator's document type.
        identity.put(titles[0], netHelper.getValue("GetOptInfo", "IDType") + "号");
        identity.put(titles[1], netHelper.getValue("GetOptInfo", "IDNo"));
        infoList.add(identity);

        HashMap<String, String> isFinance = new HashMap<String, String>();
        isFinance.put(titles[0], "操作员类别");
        // Only the exact string "1" counts as a financial operator; any other value gives the
        // non-financial label.
        if (netHelper.getValue("GetOptInfo", "IsFinance").equals("1")) {
            isFinance.put(titles[1], "账务操作员");
        } else {
            isFinance.put(titles[1], "非账务操作员");
        }
        infoList.add(isFinance);

        return infoList;
    }

    private void addSeparator(TableLayout tableLayout) {
        TableRow tableRow = new TableRow(this);
        // The 25dp left inset matches the cells' left padding, so the line starts under the label
        // text.
        tableRow.setPadding(ActivityHelper.dpToPx(this, 25), 0, 0, 0);
        // One stretched image per column, so the line spans both cells of the row.
        for (int j = 0; j < 2; j++) {
            ImageView horizontalSplit = new ImageView(this);
            horizontalSplit.setImageResource(R.drawable.split_horizontal);
            horizontalSplit.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            horizontalSplit.setScaleType(ImageView.ScaleType.FIT_XY);
            tableRow.addView(horizontalSplit);
        }

        tableLayout.addView(tableRow);
    }

    private void fillRows(TableLayout tableLayout, ArrayList<HashMap<String, String>> data) {
        for (int i = 0; i < data.size(); i++) {
            TableRow tableRow = new TableRow(this);
            for (int j = 0; j < 2; j++) {
                TextView view = createValueView(j);
                // j picks both the cell style and the map key, so column 0 shows the label and
                // column 1 the value.
                view.setText(data.get(i).get(titles[j]));
                tableRow.addView(view);
            }

            tableLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

            // Separators go between rows only: the five personal rows get four and the two contact
            // rows get one.
            if (i != data.size() - 1) {
                addSeparator(tableLayout);
            }
        }
    }

    private ArrayList<HashMap<String, String>> buildContactInfo() {
        ArrayList<HashMap<String, String>> infoList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> email = new HashMap<String, String>();
        email.put(titles[0], "电子邮箱");
        email.put(titles[1], netHelper.getValue("GetOptInfo", "Email"));
        infoList.add(email);

        HashMap<String, String> phone = new HashMap<String, String>();
        phone.put(titles[0], "手机号");
        phone.put(titles[1], netHelper.getValue("GetOptInfo", "PhoneNO"));
        infoList.add(phone);

        return infoList;
    }

    @Override
    public void onClick(View v) {
        // Opens the QR code screen for any view whose clicks are routed here.
        startActivity(new Intent(this, MyQrCode.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opt_info);

        netHelper = new ActivityHelper(this);
        netHelper.setTitle("操作员信息");

        TableLayout perInfoTable = (TableLayout) findViewById(R.id.opt_info_per_area);
        TableLayout contactInfoTable = (TableLayout) findViewById(R.id.opt_info_contact_area);
        // These keys must exist before buildPersonalInfo and buildContactInfo read them.
        titles = new String[]{"Title", "Content"};
        ArrayList<HashMap<String, String>> perInfo = buildPersonalInfo();
        ArrayList<HashMap<String, String>> contactInfo = buildContactInfo();
        fillRows(perInfoTable, perInfo);
        fillRows(contactInfoTable, contactInfo);
    }
}
