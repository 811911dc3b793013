/*
 * Sends the SDK's HTTP traffic through one OkHttp client, which is built on first use and then
 * shared. It covers body POSTs, an empty-body POST, a GET for m3u8 files, multipart and raw file
 * uploads, and downloads, and every call is enqueued asynchronously. The POST, GET and m3u8 paths
 * wrap the caller's callback. The wrapper logs the outcome, reads a result code from successful
 * bodies and may fire the token-status callback, and only then hands the response to the caller.
 * Requests from those paths carry a tag, with null stored as an empty string, so that cancelTag
 * can find them. POST bodies for URLs registered in CloudSdkEncryptRequest are encrypted before
 * sending.
 */
package com.chinamobile.mcloud.sdk.base.network;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkAppConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsTokenStateJsonRsp;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsTokenStateXmlRsp;
import com.chinamobile.mcloud.sdk.base.https.HttpsUtils;
import com.chinamobile.mcloud.sdk.base.util.AesUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSource;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class CloudSdkBaseNetWork {
    /**
     * Taken from the runtime class, so every log line from an instance shares one tag.
     */
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * The isJson flag in getRequest chooses between this JSON type and the XML type below for the
     * request body.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_XML = MediaType.parse("application/xml; charset=utf-8");
    /**
     * Set once by the synchronized getOkHttpClient, and read only through that method so the lazy
     * build always runs first.
     */
    private OkHttpClient mOkHttpClient;

    private static CloudSdkBaseNetWork instance;
    private boolean isItent = false;
    private Context context;


    /**
     * The JVM creates the instance once, on the first getInstance call, under its
     * class-initialization lock.
     */
    private static class CloudSdkBaseNetWorkHolder {
        private static CloudSdkBaseNetWork instance = new CloudSdkBaseNetWork();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 获取单例对象
     **/
    public static CloudSdkBaseNetWork getInstance() {
        return CloudSdkBaseNetWorkHolder.instance;
    }

    /**
     * Read by setTokenFail on OkHttp's callback threads. While it is null, token failures are only
     * logged.
     */
    CloudSdkTokenStatusCallback cloudSdkTokenStatusCallback;

    /**
     * Token状态变化回调
     */
    public interface CloudSdkTokenStatusCallback {
        void onTokenStatusChange(int errorCode, String msg);
    }

    public void setCloudSdkTokenStatusCallback(CloudSdkTokenStatusCallback cloudSdkTokenStatusCallback) {
        this.cloudSdkTokenStatusCallback = cloudSdkTokenStatusCallback;
    }

    private CloudSdkBaseNetWork() {}

    /**
     * 发送空请求体的网络请求
     **/
    public void requestXml(String tag, String urlString, final Callback callback) {
        // Despite the name, this sends a POST with an empty XML body and no custom headers,
        // because getXmlRequest sets none.
        final_get(tag, urlString, callback);
    }

    /**
     * post请求网络
     **/
    public void requestJson(String tag, String urlString, String jsonString, Map<String, String> headers, Callback callback) {
        // A null or empty header map makes getRequest fall back to getDefaultHeaders.
        final_post(tag, true, urlString, jsonString, headers, callback);
    }

    public void requestXml(String tag, String urlString, String xmlString, Map<String, String> headers, Callback callback) {
        final_post(tag, false, urlString, xmlString, headers, callback);
    }

    /**
     * 获取OkHttpClient对象，首次使用时创建
     */
    private synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient != null) {
            return mOkHttpClient;
        }
        OkHttpClient.Builder builder=new OkHttpClient.Builder()
                .connectTimeout(CloudSdkAppConfig.HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(CloudSdkAppConfig.HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(CloudSdkAppConfig.HTTP_WRITE_TIMEOUT, TimeUnit.MILLISECONDS);
        // When the flag is set, Proxy.NO_PROXY makes every connection direct and ignores the
        // system proxy settings.
        if(HttpsUtils.OPEN_PROXY){
            builder.proxy(Proxy.NO_PROXY);
        }
        //设置T安全访问
        HttpsUtils.SSLParams sslParams= HttpsUtils.getSslSocketFactory();
        // Every HTTPS call made by this client uses the socket factory and trust manager that
        // HttpsUtils supplies.
        builder.sslSocketFactory(sslParams.sSLSocketFactory,sslParams.trustManager);
        mOkHttpClient = builder.build();
        return mOkHttpClient;
    }

    /**
     * 文件上传
     **/
    public void upLoadFile(String urlString, Map<String, String> headers, Map<String, Object> params, List<File> files, String mediaType, OKHttpFileUploadCallback callback) {
        final_uploadFile(urlString, headers, params, files, mediaType, callback);
    }

    /**
     * 文件上传，okhttp
     **/
    public void upLoadFile2(String urlString, Map<String, String> headers, Map<String, Object> params, File file, String mediaType, OKHttpFileUploadCallback callback) {
        final_uploadFile2(urlString, headers, params, file, mediaType, callback);
    }

    /**
     * 下载文件
     **/
    public void downFile(String urlString, String targetFilePath, String targetFileName, final OkHttpFileDownCallback callback) {
        // The callback is handed its target file before the request is enqueued, so it already
        // knows where to write when the response arrives.
        final_downFile(urlString, targetFilePath, targetFileName, callback);
    }

    private void final_get(final String tag, String urlString, final Callback callback) {
        if (TextUtils.isEmpty(urlString) || !(urlString.startsWith("http:") || urlString.startsWith("https:"))) {
            Logger.e("==通讯url错误==", String.valueOf(urlString));
            return;
        }
        Request request = getXmlRequest(tag, urlString);
        getOkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                doOnFailure(call, e);
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The token check runs before the caller sees the response, so onTokenStatusChange
                // fires first.
                doOnResponse(call, response);
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            }
        });
    }

    private void final_post(final String tag, boolean isJson, String urlString, String params, Map<String, String> headers, final Callback callback) {
        if (TextUtils.isEmpty(urlString) || !(urlString.startsWith("http:") || urlString.startsWith("https:"))) {
            Logger.e("==通讯url错误==", String.valueOf(urlString));
            return;
        }
        // Only URLs registered exactly as written, through the CloudSdkEncryptRequest getters, get
        // encrypted. In that case the body is replaced by its AesUtil.encryptIV form, and the
        // "hcy-cool-flag" header is added to the caller's own map, or to a map of the default
        // headers when none is passed. This happens before getRequest,
        // so both the logged body and the sent body are the encrypted text.
        if(CloudSdkEncryptRequest.getInstance().contain(urlString)) {
            params = AesUtil.encryptIV(params);
            if (headers == null) {
                headers = new HashMap<>();
                Headers defaults = getDefaultHeaders();
                for (String name : defaults.names()) {
                    // Content-Type is skipped because createHeaders always adds its own text/xml
                    // Content-Type, and copying the default one would add it a second time.
                    if (!Content_Type.equalsIgnoreCase(name)) {
                        headers.put(name, defaults.get(name));
                    }
                }
            }
            headers.put("hcy-cool-flag", "1");
        }
        Request request = getRequest(tag, isJson, urlString, params, headers);
        getOkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A call stopped through cancelTag is marked as canceled. Here it is only logged,
                // and the caller's callback is never told. final_get and downM3u8 pass such
                // failures on.
                if (call.isCanceled()) {
                    Logger.i(LOG_TAG, "如果是主动取消的情况下，不做处理");
                } else {
                    doOnFailure(call, e);
                    if (callback != null) {
                        callback.onFailure(call, e);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                doOnResponse(call, response);
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            }
        });
    }

    /**
     * 下载m3u8文件
     */
    public void downM3u8(String tag, String urlString, final Callback callback) {

        // Unlike final_get and final_post, this path has no URL prefix check and no custom
        // headers. The builder's default method is GET.
        Request.Builder builder = new Request.Builder();
        // A null tag becomes "", the same value the other request builders store, so cancelTag("")
        // also reaches these calls.
        builder.url(urlString).tag(tag == null ? "" : tag);

        Request request = builder.build();

        getOkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                doOnFailure(call, e);
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                doOnResponse(call, response);
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            }
        });
    }

    private static final String Content_Type = "Content-Type";

    /**
     * 获取默认的请求头
     **/
    private Headers getDefaultHeaders() {
        // The baseline header set, used when a POST has no caller headers and as the source copied
        // into the encrypted path's map.
        Headers.Builder headers = new Headers.Builder();
        headers.add(Content_Type, "text/xml;charset=UTF-8");
        headers.add("x-DeviceInfo", Constant.xDeviceInfo);
        headers.add("x-SvcType", "1");
        headers.add("x-UserAgent", Constant.xUserAgent);
        headers.add("x-MM-Source", "0");
        return headers.build();
    }

    /**
     * 请求header参数
     **/
    public Headers createHeaders(Map<String, String> mHeaders) {
        // Returns null for a null or empty map. getRequest never passes one, and final_uploadFile
        // skips headers() when the result is null.
        if (mHeaders == null || mHeaders.isEmpty()) {
            return null;
        }
        Headers.Builder headers = new Headers.Builder();
        // Headers.Builder.add appends, so a Content-Type entry in the caller's map is added next
        // to this one rather than replacing it.
        headers.add(Content_Type, "text/xml;charset=UTF-8");

        for (String key : mHeaders.keySet()) {
            String value = mHeaders.get(key);
            // Entries with a null value are dropped without notice.
            if (value != null) {
                headers.add(key, value);
            }
        }
        return headers.build();
    }

    private Request getRequest(String tag, boolean isJson, String url, String param, Map<String, String> headers) {
        // A null param is sent as an empty body of the chosen media type.
        RequestBody requestBody = RequestBody.create(isJson ? MEDIA_TYPE_JSON : MEDIA_TYPE_XML, param == null ? "" : param);

        Request.Builder builder = new Request.Builder();
        Headers header = null;
        // Default headers are used only when the map is null or empty; a non-empty map replaces
        // them entirely.
        if (headers != null && !headers.isEmpty()) {
            header = createHeaders(headers);
        } else {
            header = getDefaultHeaders();
        }
        // A null tag is stored as "" so that every request from this path can still be matched by
        // cancelTag.
        builder.headers(header).url(url).tag(tag != null ? tag : "").post(requestBody);
        Logger.i(LOG_TAG, "==请求标记==" + tag);
        Logger.i(LOG_TAG, "==请求Header==" + header.toString());
        Logger.i(LOG_TAG, "==请求地址==" + url);
        Logger.i(LOG_TAG, "==请求参数==" + param);
        return builder.build();
    }


    private Request getXmlRequest(final String tag, String url) {
        // The empty XML body makes this a POST carrying only the URL and tag.
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_XML, "");

        Request.Builder builder = new Request.Builder();
        builder.url(url).tag(tag != null ? tag : "").post(requestBody);
        Logger.i(LOG_TAG, "==请求标记==" + tag);
        Logger.i(LOG_TAG, "==请求地址==" + url);
        return builder.build();
    }

    /**
     * Only logs. The exception type chooses the message: connect failure, timeout, or a general
     * failure.
     */
    private void doOnFailure(Call call, IOException e) {
        Logger.i(LOG_TAG, "==OnFailure-exception==" + e.toString());
        if (e instanceof ConnectException) {
            Logger.i(LOG_TAG, "网络连接失败");
        } else if (e instanceof SocketTimeoutException) {
            Logger.i(LOG_TAG, "网络会话超时");
        } else {
            Logger.i(LOG_TAG, "网络请求失败");
        }
        e.printStackTrace();
    }


    /**
     * Non-2xx responses are only logged, and their body is not read here.
     */
    private void doOnResponse(Call call, Response response) {
        Logger.i(LOG_TAG, "==OnResponse-response.isSuccessful==" + response.isSuccessful());
        Logger.i(LOG_TAG, "==OnResponse-call==" + response.toString());
        if (response.isSuccessful()) {
            BufferedSource source = response.body().source();
            String string = null;
            try {
                // Reads the whole body into the source's buffer. Because readString runs on a
                // clone, the bytes stay in the original buffer, and the caller's later
                // response.body().string() still returns the full text.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();
                Charset UTF8 = Charset.forName("UTF-8");
                string = buffer.clone().readString(UTF8);
                // Runs on OkHttp's callback thread, so any token callback fires on that thread
                // too.
                resolveErrorCode(string);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            int code = response.code();
            Logger.e(LOG_TAG, "==请求发生错误==" + response.toString());
        }
    }

    /**
     * Returns the response's resultCode (a newer-platform JSON reply's top-level code) as an int,
     * or -1 when the body is empty, is neither JSON nor XML, or has no code.
     * In the JSON branch, any parse or number error also yields -1.
     */
    private final int StringType(String bodyString) throws JSONException {
        if (!TextUtils.isEmpty(bodyString)) {
            Logger.i(LOG_TAG, "bodyString:" + bodyString);
            if (JsonUtil.isJson(bodyString)) {
                try {
                    McsTokenStateJsonRsp jsonRsp = JsonUtil.parseJsonObject(bodyString, McsTokenStateJsonRsp.class);
                    if (null != jsonRsp && null != jsonRsp.result) {
                        Logger.i(LOG_TAG, "jsonRsp:" + jsonRsp.result.toString());
                        if (!TextUtils.isEmpty(jsonRsp.result.getResultCode())) {
                            Logger.i(LOG_TAG, "jsonRsp.result.getResultCode():" + jsonRsp.result.getResultCode());
                            if (jsonRsp.result.getResultCode() instanceof String) {
                                int tokenstate = Integer.parseInt(jsonRsp.result.getResultCode());
                                return tokenstate;
                            }
                        }
                    }
                    // Newer-platform replies carry their code at the top level instead.
                    if (null != jsonRsp && null == jsonRsp.result && !TextUtils.isEmpty(jsonRsp.code)) {
                        return Integer.parseInt(jsonRsp.code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            } else if (XmlUtil.isXMl(bodyString)) {
                // In the XML branch, only a non-numeric resultCode is caught and turned into -1.
                McsTokenStateXmlRsp tokenStateRsp = XmlUtil.xml2Object(bodyString, McsTokenStateXmlRsp.class);
                Logger.i(LOG_TAG, "xml打印：" + bodyString);
                Logger.i(LOG_TAG, "tokenStateRsp打印：" + String.valueOf(tokenStateRsp));
                if (tokenStateRsp != null) {
                    Logger.i(LOG_TAG, "tokenStateRspresultCode打印：" + tokenStateRsp.resultCode);
                    if (!TextUtils.isEmpty(tokenStateRsp.resultCode)) {
                        try {
                            int code = Integer.parseInt(tokenStateRsp.resultCode);
                            Logger.i(LOG_TAG, "tokenStateRsp+Code：" + tokenStateRsp.resultCode);
                            return code;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return -1;
                        }
                    }
                }
            }
        }

        // Also reached when a JSON reply has a result object with an empty resultCode, because the
        // top-level code is read only when result is null.
        return -1;
    }

    /**
     * Called on the thread that delivered the response, so the registered callback must not assume
     * the main thread.
     */
    private final void setTokenFail(int code, String msg) {
        if (cloudSdkTokenStatusCallback != null) {
            cloudSdkTokenStatusCallback.onTokenStatusChange(code, msg);
        }
        Logger.i(LOG_TAG, "code:" + code);
    }

    private void resolveErrorCode(String bodyString) throws IOException {
        int code = 0;
        try {
            code = StringType(bodyString);

            // A code in this list, such as a resultCode of "1809010032", fires the callback with
            // the token-expired message. 200050442 fires it with the account-deregistered message.
            // Any other code, including -1, fires nothing.
            if (1809010032 == code || 1809010036 == code || 200000401 == code|| 1809111401 == code|| 200000413 == code) {
                setTokenFail(code, "用户token失效");
            } else if (200050442 == code) {
                setTokenFail(code, "用户账号注销");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void final_downFile(String urlString, String targetFilePath, String targetFileName, final OkHttpFileDownCallback callback) {
        // An empty path or name returns before the callback is touched, so the callback never
        // hears of it.
        if (TextUtils.isEmpty(targetFilePath) || TextUtils.isEmpty(targetFileName)) {
            Logger.e(LOG_TAG, "==文件下载==本地文件路径null异常");
            return;
        }

        File targetFolder = new File(targetFilePath);//目标文件夹
        if (!targetFolder.exists()) {
            // If the folder can't be created, the method returns without calling the callback.
            if (!targetFolder.mkdirs()) {//创建目标文件夹
                return;
            }
        }
        // The callback must be non-null here, because it is dereferenced before any request is
        // made.
        callback.setFile(new File(targetFolder, targetFileName));

        Logger.i(LOG_TAG, "==文件下载地址==" + urlString);
        Logger.i(LOG_TAG, "==文件下载==开始下载");
        // The request has no string tag, so cancelTag with a string doesn't match downloads.
        // Responses go straight to the callback and skip the token check.
        Request request = new Request.Builder().url(urlString).build();
        getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Cancels both queued and running calls whose tag equals the given one. Calls canceled in
     * final_post are only logged, while the other wrapped paths forward the failure to the caller.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    //////// mediaType示例："application/octet-stream";//文件上传形式，字节流 /////////
    private void final_uploadFile(String urlString, Map<String, String> headers, Map<String, Object> params, List<File> files, String mediaType, OKHttpFileUploadCallback callback) {
        // A null or empty file list returns without calling the callback.
        if (files == null || files.size() == 0) {
            return;
        }

        // An empty URL is normalized to "" only so that it can be logged. The check below then
        // returns without calling the callback.
        if (TextUtils.isEmpty(urlString)) {
            urlString = "";
        }

        Logger.i(LOG_TAG, "==文件上传地址==" + urlString);
        Logger.i(LOG_TAG, "==文件上传参数==" + (params != null ? String.valueOf(params) : ""));
        if (TextUtils.isEmpty(urlString)) {
            Logger.i(LOG_TAG, "==文件上传失败，url is empty==");
            return;
        }

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //遍历paths中所有图片绝对路径到builder，并约定key如“UploadFile”作为后台接受多张图片的key（后台是Controller接受，则此处key一样）
        for (File file : files) {
            // Every file goes under the same part name "UploadFile", and all of them use the
            // single mediaType given.
            multipartBodyBuilder.addFormDataPart("UploadFile", file.getName(), RequestBody.create(MediaType.parse(mediaType), file));
        }
        //遍历params中所有参数到builder
        if (params != null) {
            for (String key : params.keySet()) {
                // Values are turned into text with String.valueOf, so a null value is sent as the
                // text "null".
                multipartBodyBuilder.addFormDataPart(key, String.valueOf(params.get(key)));
            }
        }

        Request.Builder makeRequestBuilder = new Request.Builder();
        Headers headers1 = createHeaders(headers);
        // The body is multipart form data. Any caller headers pass through createHeaders, which
        // also adds a text/xml Content-Type.
        makeRequestBuilder.url(urlString).post(multipartBodyBuilder.build());
        // Header-derived values are applied only when the map yields headers.
        if (headers1 != null) {
            makeRequestBuilder.headers(headers1);
        }
        Request request = makeRequestBuilder.build();
        getOkHttpClient().newCall(request).enqueue(callback);
    }

    private void final_uploadFile2(String urlString, Map<String, String> headers, Map<String, Object> params, File file, String mediaType, OKHttpFileUploadCallback callback) {
        // A null file, or one whose length is zero, returns without calling the callback.
        // File.length() also gives 0 for a missing file.
        if (file == null || file.length() == 0) {
            return;
        }

        if (TextUtils.isEmpty(urlString)) {
            urlString = "";
        }

        Logger.i(LOG_TAG, "==文件上传地址==" + urlString);
        Logger.i(LOG_TAG, "==文件上传参数==" + (params != null ? String.valueOf(params) : ""));
        if (TextUtils.isEmpty(urlString)) {
            Logger.i(LOG_TAG, "==文件上传失败，url is empty==");
            return;
        }
        // The body is the raw file bytes rather than multipart. Params are only logged, never
        // sent.
        final RequestBody body = RequestBody.create(MediaType.parse(mediaType), file);
        Request.Builder reqBuild = new Request.Builder();
        // Unlike createHeaders, no default Content-Type is added: the caller's map is copied as it
        // is, without null values.
        Headers.Builder headersbuilder = new Headers.Builder();
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            if (value != null) {
                headersbuilder.add(key, value);
            }
        }
        Headers headers1 = headersbuilder.build();

        reqBuild.headers(headers1).url(urlString).post(body);
        Logger.i(LOG_TAG, "==请求Header==" + headers1.toString());
        Logger.i(LOG_TAG, "==请求地址==" + urlString);
        Request request = reqBuild.build();
        getOkHttpClient().newCall(request).enqueue(callback);
    }
}
