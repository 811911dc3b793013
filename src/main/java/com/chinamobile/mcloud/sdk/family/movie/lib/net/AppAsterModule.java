/*
 * Configures the OkHttp-based request module and supplies interceptors that add signed headers to
 * outgoing requests. applyOptions fixes the timeout, retry and SSL settings. The two static
 * factories capture a Params object and return interceptors that, on each call, compute a
 * signature through AuthHeader.signNoToken and write device, client and signature headers into the
 * given map. peelArray and isSuccess are small helpers for joining strings and checking for an
 * HTTP 200 response.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.net;

import android.content.Context;
import android.os.Build;

import com.chinamobile.mcloud.sdk.family.movie.lib.FaMovieKit;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Config;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Params;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.interceptor.IHeadersInterceptor;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.utils.SSLUtil;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.OkHttpModule;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.model.BaseRespModel;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.DeviceUtil;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppAsterModule extends OkHttpModule {

    @Override
    public void applyOptions(Context context, Config.Builder builder) {
        // Connect, read and write timeouts are each 15000 ms, no retries are configured, and
        // baseUrl is left empty while the endpoint constants in API are full URLs.
        builder
                .baseUrl("")
                .connectTimeout(15000L)
                .readTimeout(15000L)
                .writeTimeout(15000L)
                .retryCount(0)
                .retryDelayMillis(3000L)
                .sslSocketFactory(SSLUtil.getSslSocketFactory(null, null, null))
                .debug(false).build();

    }

    /**
     * 对于不需要token的请求接口
     */
    public static IHeadersInterceptor.OnHeadInterceptor getOnHeadInterceptorNoToken(final Params params) {
        // The signature is computed inside intercept rather than when the interceptor is created,
        // so each call gets a fresh timestamp and nonce while reusing the Params captured here.
        IHeadersInterceptor.OnHeadInterceptor onHeadInterceptor = new IHeadersInterceptor.OnHeadInterceptor() {
            @Override
            public void intercept(Map<String, String> headers) {
                String sign = AuthHeader.signNoToken(params);
                String versionSystem = "Android/" + Build.VERSION.RELEASE;

                // The device header is read from FaMovieKit.mContext when intercept runs, not when
                // the interceptor is built.
                headers.put(API.CommonHeader.cmsDevice, DeviceUtil.getImei(FaMovieKit.mContext));
                headers.put(API.CommonHeader.cmsClient, API.CMS_CLIENT);
                headers.put(API.CommonHeader.cmsSign, sign);
                // Only this variant sends c-System, in the form "Android/" plus the OS release
                // string.
                headers.put(API.CommonHeader.cSystem, versionSystem);
            }
        };

        return onHeadInterceptor;
    }

    /**
     * http头中需要传入的参数
     */
    public static IHeadersInterceptor.OnHeadInterceptor getOnHeadInterceptorMovie(final Params params) {
        // Differs from the no-token variant in two ways: CMS-CLIENT is a fixed literal rather than
        // API.CMS_CLIENT, and no c-System header is added.
        IHeadersInterceptor.OnHeadInterceptor onHeadInterceptor = new IHeadersInterceptor.OnHeadInterceptor() {
            @Override
            public void intercept(Map<String, String> headers) {
                String sign = AuthHeader.signNoToken(params);
                String versionSystem = "Android/" + Build.VERSION.RELEASE;

                headers.put(API.CommonHeader.cmsDevice, DeviceUtil.getImei(FaMovieKit.mContext));
                headers.put(API.CommonHeader.cmsClient, "002-001-000-0");
                headers.put(API.CommonHeader.cmsSign, sign);
            }
        };

        return onHeadInterceptor;
    }

    /**
     * Joins the strings with commas by appending a comma after each element and then deleting the
     * last character; for example ["a","b"] becomes "a,b". An empty list returns "", a null list
     * throws NullPointerException, and a null element is written as "null".
     */
    public static String peelArray(List<String> Strings) {

        StringBuilder sb = new StringBuilder();

        if (Strings.size() > 0) {
            Iterator iterator = Strings.iterator();
            while (iterator.hasNext()) {
                String string = (String) iterator.next();
                sb.append(string + ",");
            }
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    public static boolean isSuccess(BaseRespModel respModel) {
        // True only for a non-null model whose statusCode is exactly 200; any other code,
        // including 201 or 204, counts as failure.
        return null != respModel && HttpURLConnection.HTTP_OK == respModel.statusCode;
    }


}
