/*
 * Hosts the operator's three main tabs, each a fragment in a FragmentTabHost with a custom
 * indicator view. onCreate binds the host, fills the selected and normal icon arrays, then builds
 * the tabs. A tab-change listener highlights the new tab's indicator and greys the one recorded in
 * currentTab, which it then updates. The message button opens the advice screen.
 */
package com.lanmenix.opt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanmenix.fragment.CardFragment;
import com.lanmenix.fragment.MyFragment2;
import com.lanmenix.smartandroid.R;

public class OptMain extends FragmentActivity implements View.OnClickListener {

    //标签切换控件
    private FragmentTabHost tabHost;

    //当前所在的标签页
    private int currentTab = 0;

    //标签1到标签3的选中时和未选中时的图标
    private int[] selectedIcons;

    /**
     * Indexed like tabTitles and the fragment classes, so index i of each array belongs to tab i.
     */
    private int[] normalIcons;

    //标签1到标签3的标题
    private String[] tabTitles = {"卡户管理", "设备监控", "我的"};

    private void setupTabs() {
        // This order fixes each tab's index, its tag, and which title and icons it gets.
        Class[] fragmentClasses = {CardFragment.class, MonitorFragment.class, MyFragment2.class};
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < fragmentClasses.length; i++) {
            View tabItem = inflater.inflate(R.layout.tab_item, tabHost, false);
            ViewGroup.LayoutParams layoutParams = tabItem.getLayoutParams();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Each indicator takes an equal share of the screen width, e.g. a 1080-pixel-wide
            // screen gives three 360-pixel tabs.
            layoutParams.width = metrics.widthPixels / tabTitles.length;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tabItem.setLayoutParams(layoutParams);

            TextView tabTitle = (TextView) tabItem.findViewById(R.id.tab_item_text);
            ImageView tabIcon = (ImageView) tabItem.findViewById(R.id.tab_item_image);
            tabTitle.setText(tabTitles[i]);

            // Tab 0 starts highlighted to match currentTab's starting value of 0; the other tabs
            // only get their normal icon.
            if (i == 0) {
                tabTitle.setTextColor(Color.rgb(3, 169, 244));
                tabIcon.setImageResource(selectedIcons[i]);
            } else {
                tabIcon.setImageResource(normalIcons[i]);
            }

            Bundle fragmentParams = new Bundle();
            // Every fragment receives the same AllRecSum string from the intent that started this
            // activity; it is null when that extra was not set.
            String allRecSum = getIntent().getStringExtra("AllRecSum");
            fragmentParams.putString("AllRecSum", allRecSum);
            // Tags are the indices "0", "1" and "2", which the listener parses back into
            // positions.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec("" + i).setIndicator(tabItem);
            tabHost.addTab(tabSpec, fragmentClasses[i], fragmentParams);
        }
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, OptAdvice.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opt_main);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        ImageButton msgButton = (ImageButton) findViewById(R.id.opt_main_msg);

        msgButton.setOnClickListener(this);

        // setup must run before tabs are added, since it gives the host the fragment manager and
        // the container the fragments are placed in.
        tabHost.setup(this, getSupportFragmentManager(), R.id.opt_main_realcontent);

        // Both arrays must be filled before setupTabs, which reads them for the initial icons.
        selectedIcons = new int[]{R.drawable.tab_acc_selected, R.drawable.tab_monitor_selected, R.drawable.tab_my_selected};
        normalIcons = new int[]{R.drawable.tab_acc_normal, R.drawable.tab_monitor_normal, R.drawable.tab_my_normal};

        setupTabs();

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                int newTabId = Integer.parseInt(tabId);//新标签页position

                //将新标签页高亮显示
                LinearLayout tabItem = (LinearLayout) tabHost.getTabWidget().getChildAt(newTabId);
                TextView tabTitle = (TextView) tabItem.findViewById(R.id.tab_item_text);//标题
                ImageView tabIcon = (ImageView) tabItem.findViewById(R.id.tab_item_image);//图标
                tabTitle.setTextColor(Color.rgb(3, 169, 244));
                tabIcon.setImageResource(selectedIcons[newTabId]);

                //将旧标签页置灰显示
                LinearLayout oldItem = (LinearLayout) tabHost.getTabWidget().getChildAt(currentTab);
                TextView oldTitle = (TextView) oldItem.findViewById(R.id.tab_item_text);
                ImageView oldIcon = (ImageView) oldItem.findViewById(R.id.tab_item_image);
                oldTitle.setTextColor(Color.rgb(51, 51, 51));
                oldIcon.setImageResource(normalIcons[currentTab]);

                // Recording the new position lets the next change grey this tab out again.
                currentTab = newTabId;
            }
        });
    }

}
