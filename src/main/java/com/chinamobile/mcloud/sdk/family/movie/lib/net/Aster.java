/*
 * Static entry point: init lets a module fill a fresh Config.Builder and then stores both, and
 * get, post and getManager delegate to the stored module.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.net;

import android.content.Context;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.AsterModule;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Config;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.IRequestManager;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Params;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.OkHttpModule;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request.GetRequest;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request.PostRequest;

/**
 * 网络请求入口：init给出模块（不给时用OkHttpModule）及其配置，get/post等发出请求
 */
public class Aster {
    private static AsterModule sModule;
    /**
     * Holds builder defaults until init replaces it.
     */
    private static Config sConfig = new Config.Builder().build();

    public static void init(Context context) {
        init(context, OkHttpModule.factory());
    }

    public static void init(Context context, AsterModule module) {
        Config.Builder builder = new Config.Builder();
        // Each init replaces both the config and the module.
        module.applyOptions(context, builder);
        sConfig = builder.build();
        sModule = module;
    }

    public static Config getConfig() {
        return sConfig;
    }

    public static IRequestManager getManager() {
        return module().getManager();
    }

    public static GetRequest get(String url) {
        return module().get(url);
    }

    public static GetRequest get(String url, Params params) {
        return module().get(url, params);
    }

    public static PostRequest post(String url) {
        return module().post(url);
    }

    public static PostRequest post(String url, Params params) {
        return module().post(url, params);
    }

    private static AsterModule module() {
        // Without init, a default OkHttpModule is created on first use and applyOptions is never
        // called, so getConfig keeps the builder defaults.
        if (sModule == null) {
            sModule = OkHttpModule.factory();
        }
        return sModule;
    }
}
