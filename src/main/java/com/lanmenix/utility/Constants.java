/*
 * Holds app-wide constants: gateway result codes, the source of a news-detail screen, home-page
 * service settings, terminal and app identifiers, and tracking-event codes paired with Chinese
 * display names. Most of these are public static final, but TERMINAL_ID and the Event*_Click
 * fields are plain static, so any class can reassign them at runtime. Several later constants
 * repeat the string values of the Event fields under other names, so code can use either form and
 * get the same event code.
 */
package com.lanmenix.utility;

/**
 * Being abstract stops direct instantiation; all members are static and used through the class
 * name.
 */
public abstract class Constants {
    //一卡通接口的登录成功code
    public static final String SUCCEED_CODE = "1";
    //Token失效
    public static final String ERROR_CODE_GATEWAY_TOKEN = "10004";
    //Token失效 - 登录接口Token变了
    public static final String ERROR_CODE_LOGIN_TOKEN = "100041";

    //从首页的消息模块进入新闻详情
    public static final int FROM_MESSAGE = 2;
    //从首页的日程模块进入新闻详情
    public static final int FROM_SCHEDULE = 1;
    //主页面服务个数
    public static final int MAIN_SERVICE_SIZE = 11;
    //主页面的“更多”按钮服务序号
    public static final String MORE_SERVICE_NUM = "-1000";
    /**
     * Its value 1 is the same as FROM_SCHEDULE, so the two cannot be told apart if they are
     * compared with each other.
     */
    public static final int FLAG_CLOSE = 1;

    /**
     * Not final, unlike terminalCode, so its "1" can be changed at runtime.
     */
    public static String TERMINAL_ID = "1";

    /**
     * Each event code is followed by a field ending in _Name that holds its display name; keep the
     * two in sync when adding an event.
     */
    public static String Event1_Home_search_Click="Event1_Home_search_Click";//首页搜索
    public static String Event1_Home_search_Click_Name="首页搜索点击事件";
    public static String Event1_Home_scan_Click="Event1_Home_scan_Click";//首页扫一扫
    public static String Event1_Home_scan_Click_Name="首页扫一扫点击事件";
    public static String Event1_Home_news_Click="Event1_Home_news_Click";//新闻
    public static String Event1_Home_news_Click_Name="新闻模块点击事件";
    public static String Event1_Home_message_Click="Event1_Home_message_Click";//消息
    public static String Event1_Home_message_Click_Name="消息模块点击事件";
    public static String Event1_Home_schedule_Click="Event1_Home_schedule_Click";//日程
    public static String Event1_Home_schedule_Click_Name="日程模块点击事件";
    public static String Event1_Home_my_Click="Event1_Home_my_Click";//我的模块
    public static String Event1_Home_my_Click_Name="我的模块点击事件";
    public static String Event1_Home_login_Click="Event1_Home_login_Click";//登录
    public static String Event1_Home_login_Click_Name="登录成功事件";
    public static String Event1_Home_home_Click="Event1_Home_home_Click";//启动App进入首页
    public static String Event1_Home_home_Click_Name="启动App进入首页点击事件";

    public static String Event4_MY_info_Click="Event4_MY_info_Click";//我的个人信息
    public static String Event4_MY_info_Click_Name="我的个人信息点击事件";

    public static String Event4_MY_timetable_Click="Event4_MY_timetable_Click";//我的课表
    public static String Event4_MY_timetable_Click_Name="我的课表点击事件";

    public static String Event4_MY_campus_Click="Event4_MY_campus_Click";//我的校园卡
    public static String Event4_MY_campus_Click_Name="我的校园卡点击事件";
    public static String Event4_MY_assets_Click="Event4_MY_assets_Click";//我的资产
    public static String Event4_MY_assets_Click_Name="我的资产点击事件";

    public static String Event4_MY_wages_Click="Event4_MY_wages_Click";//我的工资
    public static String Event4_MY_wages_Click_Name="我的工资点击事件";

    public static String Event4_MY_tc_Click="Event4_MY_tc_Click";//我的吐槽
    public static String Event4_MY_tc_Click_Name="我的吐槽点击事件";

    //终端编号（网关接口的 terminal_id / app_code）
    public static final String terminalCode = "1";
    /**
     * Every identifier in this group is currently the string "1".
     */
    public static final String APP_CODE = "1";
    public static final String APP_ID = "1";
    public static final String appKey = "1";
    public static final String TERMINAL_TYPE = "1";

    //终端埋点：事件编号与事件名
    public static final String MainHome = "Event1_Home_home_Click";
    public static final String paramsMainHome = "启动App进入首页点击事件";
    public static final String MainSearch = "Event1_Home_search_Click";
    public static final String paramsMainSearch = "首页搜索点击事件";
    /**
     * Same pair as MainSearch and paramsMainSearch.
     */
    public static final String RECORD_TITLE = "Event1_Home_search_Click";
    public static final String RECORD_EXTRA = "首页搜索点击事件";
    public static final String MainQRScan = "Event1_Home_scan_Click";
    public static final String paramsMainQRScan = "首页扫一扫点击事件";
    public static final String MESSAGE_PAGE_CODE = "Event1_Home_message_Click";
    public static final String MESSAGE_PAGE_NAME = "消息模块点击事件";
    public static final String MINE_PAGE_CODE = "Event1_Home_my_Click";
    public static final String MINE_PAGE_NAME = "我的模块点击事件";
    /**
     * Holds the news-click code with no matching name constant, while the KEY and VALUE pair below
     * holds the login event.
     */
    public static final String TERMINAL_RECORD_TYPE = "Event1_Home_news_Click";
    public static final String TERMINAL_RECORD_KEY = "Event1_Home_login_Click";
    public static final String TERMINAL_RECORD_VALUE = "登录成功事件";
    /**
     * Same login code and name as TERMINAL_RECORD_KEY and TERMINAL_RECORD_VALUE.
     */
    public static final String terminalRecordType = "Event1_Home_login_Click";
    public static final String terminalRecordData = "登录成功事件";
    public static final String PERSONAL_INFO_CODE = "Event4_MY_info_Click";
    public static final String PERSONAL_INFO_NAME = "我的个人信息点击事件";

}
