/*
 * Hosts the three bottom tabs of the account area in a FragmentTabHost and checks the account's
 * expiry on creation. initTabs builds each tab from a shared layout and highlights tab 0. The
 * tab-change listener moves the highlight from currentTab to the new tab, so currentTab must
 * always name the highlighted tab. checkExpiry turns DisableDate into a day count with daysUntil
 * and sets the shared account-valid flag. The screen closes only on two back presses within 2.5
 * seconds.
 */
package com.lanmenix.account;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmenix.fragment.BillFragment;
import com.lanmenix.fragment.HomeFragment;
import com.lanmenix.fragment.MyFragment;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.smartandroid.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 账户功能主界面
 */
public class AccountMain extends FragmentActivity {
    private FragmentTabHost tabHost;//底部导航栏

    /**
     * Starts at 0, so the first back press always just shows the hint.
     */
    private long lastBackPressTime;//上次退出键按下时间
    /**
     * Indexed by tab number, in the same order as tabTitles and the fragment classes in initTabs.
     * onCreate fills both arrays before initTabs runs.
     */
    private int[] selectedIcons;//选中的图标
    private int[] normalIcons;//未选中的图标
    /**
     * The change listener uses this to restore the old tab's look, so it must match the
     * highlighted tab.
     */
    private int currentTab = 0;//当前标签，初始状态默认为0

    private String[] tabTitles = {"首页", "账单", "我的"};//标签标题

    /**
     * 计算两日的相隔时间
     *
     * @param cal 目的时间
     * @return 相隔的天数
     */
    private int daysUntil(Calendar cal) {
        // Clamps the result: more than one year ahead gives 100, and any earlier year gives -100.
        // Otherwise year_diff is 0 or 1, and a year counts as the calendar's maximum of 366 days.
        // Example: target day 10 of next year, today day 364: 1*366 + 10 - 364 = 12.
        int days_until = 0;
        int year_diff = cal.get(Calendar.YEAR); // 先算年份差:
        Calendar now = Calendar.getInstance();
        year_diff -= now.get(Calendar.YEAR); // 年份差大于1记为100天，小于0记为-100天
        if (1 < year_diff)
            days_until = 100;
        else if (year_diff < 0)
            days_until = -100;
        else { // 年份差不大，天数有可能为负值.
            days_until = year_diff * now.getMaximum(Calendar.DAY_OF_YEAR)
                    + cal.get(Calendar.DAY_OF_YEAR)
                    - now.get(Calendar.DAY_OF_YEAR);
        }
        return days_until;
    }

    /**
     * 检查账户是否过期
     */
    private void checkExpiry() {
        ActivityHelper client = new ActivityHelper(this);
        String date = client.getValue("GetAccInfo", "DisableDate");
        // Expects three dash-separated numbers, year first. The month is lowered by one because
        // Calendar months start at 0.
        String[] strings = date.split("-");
        int year = Integer.parseInt(strings[0]);
        int month = Integer.parseInt(strings[1]) - 1;
        int day = Integer.parseInt(strings[2]);
        // Only the date fields are set. The time of day stays at now, which daysUntil ignores
        // because it compares day-of-year.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        int days = daysUntil(calendar);

        // A positive count marks the account valid, with a warning at 30 days or fewer. Zero or
        // less, including expiry today, marks it invalid.
        if (0 < days) {
            ActivityHelper.setAccountValid(true);// 有效状态
            if (days <= 30)
                client.showToast("您的账户还有" + days + "天失效");
        } else if (days <= 0) {
            client.showToast("您的账户已失效");
            ActivityHelper.setAccountValid(false);// 失效状态
        }
    }

    /**
     * 连续按两次退出
     *
     * @return false表示已启动计时
     */
    private boolean isDoubleBackPress() {
        // Returns true when this press is within 2500 ms of the recorded one. Otherwise it records
        // this press as the new start and returns false.
        boolean doublePress = true;
        int gapTime= 2500;// 计时器时长
        if (System.currentTimeMillis() - lastBackPressTime <= gapTime) {
            doublePress = true;
        } else {
            lastBackPressTime = System.currentTimeMillis();
            doublePress = false;
        }
        return doublePress;
    }

    /**
     * 初始化导航栏
     */
    private void initTabs() {
        // Tab ids are the index as a string. onTabChanged parses them back to index the widget
        // children and icon arrays, so order and format must match.
        Class<?> tabs[] = {HomeFragment.class, BillFragment.class, MyFragment.class};
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < tabs.length; i++) {
            //R.layout.tab_item:导航图标布局
            View view = inflater.inflate(R.layout.tab_item, tabHost, false);

            //设置tabItem宽度-----------------------
            ViewGroup.LayoutParams params = view.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            //设置宽度
            params.width = dm.widthPixels / tabTitles.length;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
            //--------------------------------------

            //tab_item_text:tab item标题
            TextView txtTabItem = (TextView) view.findViewById(R.id.tab_item_text);
            //tab_item_image:tab item图标
            ImageView ivTabItem = (ImageView) view.findViewById(R.id.tab_item_image);
            //设置标题
            txtTabItem.setText(tabTitles[i]);
            // Tab 0 starts highlighted to agree with currentTab's initial value of 0.
            if (i == 0) {//首页为初始选择项
                txtTabItem.setTextColor(Color.rgb(0x03, 0xa9, 0xf4));
                ivTabItem.setImageResource(selectedIcons[i]);
            } else
                ivTabItem.setImageResource(normalIcons[i]);
            //""+i为标签id
            TabHost.TabSpec tabSpec = tabHost.newTabSpec("" + i).setIndicator(view);
            tabHost.addTab(tabSpec, tabs[i], null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_main);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before initTabs adds tabs; main_tabcontent holds the fragments.
        tabHost.setup(this, getSupportFragmentManager(), R.id.main_tabcontent);

        //导航栏图标初始化
        selectedIcons = new int[]{R.drawable.tab_home_selected, R.drawable.tab_bill_selected, R.drawable.tab_my_selected};
        normalIcons = new int[]{R.drawable.tab_home_normal, R.drawable.tab_bill_normal, R.drawable.tab_my_normal};
        initTabs();

        //点击监听
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // Highlights the new tab with the same color as initTabs, then restores the old
                // one. currentTab is updated last so the old index is still available for the
                // reset.
                int newtab = Integer.parseInt(s);

                LinearLayout newTabView = (LinearLayout) tabHost.getTabWidget().getChildAt(newtab);
                TextView txtTabItem = (TextView) newTabView.findViewById(R.id.tab_item_text);
                ImageView ivTabItem = (ImageView) newTabView.findViewById(R.id.tab_item_image);
                //设置文本
                txtTabItem.setTextColor(Color.rgb(3, 169, 244));
                //设置图标
                ivTabItem.setImageResource(selectedIcons[newtab]);

                LinearLayout oldTabView = (LinearLayout) tabHost.getTabWidget().getChildAt(currentTab);
                TextView oldtxtTabItem = (TextView) oldTabView.findViewById(R.id.tab_item_text);
                ImageView oldivTabItem = (ImageView) oldTabView.findViewById(R.id.tab_item_image);
                oldtxtTabItem.setTextColor(Color.rgb(0x33, 0x33, 0x33));
                oldivTabItem.setImageResource(normalIcons[currentTab]);

                currentTab = newtab;
            }
        });
        // Runs after the tabs exist and reads GetAccInfo values through a new helper.
        checkExpiry();//校验账户状态
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled here on key-up and always consumed: the first press only shows a hint,
        // and a second press within 2.5 s closes the screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isDoubleBackPress())
                    finish();
                else {//首次按下，提示再按一次
                    Toast toast = Toast.makeText(this, "再按一次返回键退出智慧易通", Toast.LENGTH_SHORT);
                    toast.show();
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
