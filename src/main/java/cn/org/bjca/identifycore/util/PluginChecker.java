/*
 * Reports whether the liveness component's entry class can be loaded and whether an auth model has
 * the fields a request needs; also serializes objects with Gson.
 */
package cn.org.bjca.identifycore.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import cn.org.bjca.identifycore.params.BJCAAuthModel;

/**
 * 组件与参数检查
 */
public class PluginChecker {

    /** 活体组件包的入口类 */
    private static final String LIVE_PLUGIN = "cn.org.bjca.mobile.android.cframework.plugin.live.SignetLiveApi";

    public static boolean isPluginInstalled() {
        try {
            // Loading also initializes the class; only a missing class counts as not installed.
            Class.forName(LIVE_PLUGIN);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 姓名、证件号齐全；withDates 时还须有有效期
     */
    public static boolean checkModel(BJCAAuthModel model, boolean withDates) {
        if (model == null || TextUtils.isEmpty(model.getName()) || TextUtils.isEmpty(model.getIdNumber())) {
            return false;
        }
        // && binds tighter than ||, so withDates false returns true at once.
        return !withDates || !TextUtils.isEmpty(model.getValidFrom()) && !TextUtils.isEmpty(model.getValidEnd());
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
