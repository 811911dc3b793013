/*
 * Lazily created singleton that boots the SDK from a host Application. init keeps the application
 * as the global context, then in a fixed order fills Constant's header fields, sets up resources,
 * registers a foreground/background watcher, starts record reporting, creates the module classes
 * listed in modules by reflection, posts toast setup to the UI thread and registers ARouter
 * routes. The watcher refreshes the login token through CloudSdkTokenManager once the saved
 * refresh time is old enough. signOutModule walks the same module list to notify each module of
 * logout. Module classes that cannot be loaded are skipped after their stack trace is printed.
 */
package com.chinamobile.mcloud.sdk.base.manager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkBuryPointUtil;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkDeviceInfoRecordUtil;
import com.chinamobile.mcloud.sdk.base.record.core.CloudSdkRecordPackageUtils;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkResourcesUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudThreadUtils;
import com.chinamobile.mcloud.sdk.base.util.CrashReportUtil;
import com.chinamobile.mcloud.sdk.base.util.DeviceUtils;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.ToastUtil;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CloudSdkApplication {
    private final String LOG_TAG = this.getClass().getSimpleName();
    /**
     * The instance only holds the Application passed to init, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static CloudSdkApplication INSTANCE;

    private Context mGlobalContext;
    private Application mApplication;


    /**
     * Fully qualified names loaded by reflection. Each class needs an accessible no-argument
     * constructor and must implement IApplication to be called.
     */
    private final String[] modules = new String[]{
            "com.chinamobile.mcloud.sdk.backup.manager.BackupApplication",
            "com.chinamobile.mcloud.sdk.trans.TransApplication",
            "com.chinamobile.mcloud.sdk.family.movie.MovieApplication",
    };
    /**
     * Written by the lifecycle watcher: true at start and on resume, false on pause.
     */
    public static boolean isAppRun = true;

    /**
     * 路由根表，由 arouter-compiler 按模块名 cloudsdk 生成
     */
    private static final String ROUTE_ROOT = "com.alibaba.android.arouter.routes.ARouter$$Root$$cloudsdk";

    private CloudSdkApplication(){

    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized CloudSdkApplication getInstance(){
        if (null == INSTANCE) {
            INSTANCE = new CloudSdkApplication();
        }
        return INSTANCE;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * 应用全局ApplicationContext
     * 特别注意：任何情况下使用本接口获取的Context时，请注意Context生命周期
     */
    public Context getGlobalContext() {
        return mGlobalContext;
    }

    /**
     * The order below matters: later steps read getGlobalContext and getApplication, which are set
     * here first. Calling init again re-runs every step.
     */
    public void init(Application application){
        // With a null application, nothing at all is initialised.
        if (application == null) {
            Logger.e(LOG_TAG, "application is null");
            return;
        }

        // Only the first non-null application is kept, so a later init with a different
        // application still uses the first one.
        if (mGlobalContext == null) {
            mGlobalContext = application;
        }

        if (mApplication == null) {
            mApplication = application;
        }

        // 初始化配置
        initConfig();
        // 初始化资源
        CloudSdkResourcesUtil.getInstance().init(getGlobalContext());

        //监听应用前后台切换
        initLifeCycleManager(application);

        // 初始化崩溃捕获
        initCrashHandlerUtils(getGlobalContext());

        //初始化记录
        initRecordReport();

        // 各个模块初始化
        initModule();

        //初始化toast
        CloudThreadUtils.runOnUiThread(() -> initToast());

        // 初始化 路由
        initARouter(getApplication());
    }

    private void initThirdDataManager() {

    }

    private void initToast() {
        ToastUtil.init(mGlobalContext) ;
    }

    private void initCrashHandlerUtils(Context context) {
    }

    private void initCrashReport(Context context) {
        CrashReportUtil.initCrashReport(context, "CRASH_REPORT_APP_ID", true);
    }

    private void initRecordReport() {
        CloudSdkRecordPackageUtils.getInstance().init(getGlobalContext());
        CloudSdkDeviceInfoRecordUtil.getInstance().init();
        CloudSdkBuryPointUtil.getInstance(mApplication).initBuryPointSDK("");
    }

    /**
     * Reads the timestamp that CloudSdkTokenManager writes after a successful refresh and returns
     * true when at least 15 whole days have passed. A missing or empty value gives false. A value
     * that cannot be parsed leaves the elapsed count at 0, which also gives false.
     */
    private boolean compareTime(){
        boolean isRefresh = false ;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA) ;
        String time = SharePreferencesUtil.getString("mcs_login_fist_time", null) ;
        if(!TextUtils.isEmpty(time)){
            Date date = new Date() ;
            long interval = date.getTime() ;
            long currentTime = 0 ;
            try {
                currentTime = interval - sdf.parse(time).getTime() ;
                // Integer division by 86,400,000 ms per day cuts off the remainder. For example,
                // 14 days 23 hours gives 14, which is no refresh, while 15 days 1 hour gives 15,
                // which is a refresh.
                currentTime = currentTime / (60 * 60 * 24 * 1000) ;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(currentTime >= 15){
                isRefresh = true ;
            }
        }
        return isRefresh ;
    }

    /**
     * The watcher is registered under this object. Pause and resume both update isAppRun and then
     * share the same refresh check.
     */
    private void initLifeCycleManager(Application app) {
        CloudSdkLifeCycleManager manager = CloudSdkLifeCycleManager.getInstance() ;
        manager.init(app);
        manager.registerAppStateWatcher(this, new CloudSdkLifeCycleManager.AppStateWatcher() {
            @Override
            public void onApplicationPause() {
                isAppRun = false ;
                Logger.i(LOG_TAG, "app 进入后台运行");
                boolean isOneTime = compareTime() ;
                // The refresh runs asynchronously, and the timestamp is rewritten only when a
                // reply carries a non-empty token. Until that happens, every later switch between
                // foreground and background tries again.
                if(isOneTime){
                    //刷新Token
                    CloudSdkTokenManager.getInstance().refreshToken(app, CloudSdkAccountManager.getUserInfo().getToken());
                }
            }

            @Override
            public void onApplicationResume() {
                isAppRun = true ;
                Logger.i(LOG_TAG, "app 进入前台运行");
                boolean isOneTime = compareTime() ;
                if(isOneTime){
                    //刷新Token
                    CloudSdkTokenManager.getInstance().refreshToken(app, CloudSdkAccountManager.getUserInfo().getToken());
                }
            }
        });
    }

    private void initConfig() {
        Constant.xDeviceInfo = DeviceUtils.getxDeviceInfo(getGlobalContext());
        Constant.xUserAgent = DeviceUtils.getXUserAgent(getGlobalContext());
        // The service type is fixed at "1", and the channel comes from preferences, defaulting to
        // an empty string.
        Constant.xSvcType = "1";
        Constant.xhuaweichannedSrc = SharePreferencesUtil.getString("channel","");
    }

    private void initARouter(Application application) {
        //初始化路由
        ARouter.init(application);
        // Must run after ARouter.init, because it adds groups into the routing tables that init
        // sets up.
        registerRoutes();
    }

    /**
     * 登记 arouter-compiler 生成的路由表（ARouter 扫描不到 dex 时，例如本机 JVM 上运行）
     */
    private void registerRoutes() {
        try {
            // loadInto fills a map from each group name to its generated group class. Each class
            // is then instantiated and its routes are added directly.
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            ((IRouteRoot) Class.forName(ROUTE_ROOT).newInstance()).loadInto(groups);
            // ARouter.addRouteGroup refuses a group whose path keeps capitals (the generated group name is lower case)
            for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().newInstance());
            }
        } catch (Exception e) {
            // Any failure, such as the root class not being present, is only logged. init carries
            // on without these routes.
            Logger.e(LOG_TAG, "registerRoutes: " + e);
        }
    }

    private void initModule() {
        if (modules == null || modules.length == 0) {
            return;
        }
        for (String module : modules) {
            // Each module is handled in its own try block, so one failing module does not stop the
            // rest.
            try {
                Class<?> clz = Class.forName(module);
                // A new instance is created on every call and not kept. The object whose init ran
                // is therefore not the one that later gets signOut.
                Object o = clz.newInstance();
                if (o instanceof IApplication) {
                    ((IApplication) o).init(mApplication);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出登录后的操作
     */
    public void signOutModule(){
        if (modules == null || modules.length == 0) {
            return;
        }
        for (String module : modules) {
            // Only the three reflection exceptions are caught here. Anything else thrown by a
            // module propagates to the caller and skips the modules after it.
            try {
                Class<?> clz = Class.forName(module);
                Object o = clz.newInstance();
                if (o instanceof IApplication) {
                    ((IApplication) o).signOut(mApplication);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Contract for the optional modules: init is called during SDK start, and signOut when
     * signOutModule runs after logout.
     */
    public interface IApplication {

        void init(Application application);

        void signOut(Application application);

    }
}
