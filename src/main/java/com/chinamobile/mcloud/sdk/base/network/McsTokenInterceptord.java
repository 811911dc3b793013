/*
 * Inspects successful OkHttp responses for a login-expired result and, when one is found, signs
 * the user out and asks them to log in again. intercept buffers an unencoded plain-text 200 body,
 * parses it as XML or JSON and checks its result code. On a match it clears stored account data on
 * a new thread, then posts startSmsLoginActivity to the main thread. That method and
 * onReloginClick share mTokenDialog, which keeps at most one prompt on screen until the user taps
 * re-login. Every path returns the response to the caller unchanged.
 */
package com.chinamobile.mcloud.sdk.base.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.chinamobile.mcloud.sdk.base.data.TokenBean;
import com.chinamobile.mcloud.sdk.base.data.TokenXmlBean;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkDialog;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

/**
 * 全局 token 异常拦截
 */
public class McsTokenInterceptord implements Interceptor {

    /**
     * Set by startSmsLoginActivity and reset to null in onReloginClick; while it is non-null,
     * further expiries show no new dialog.
     */
    private CloudSdkDialog mTokenDialog;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request runs first, and all checks below look only at its response.
        Response response = chain.proceed(request);
        if (response.code() == 200) {
            ResponseBody responseBody = response.body();
            // contentLength is -1 when the size is unknown, so the later != 0 test still lets such
            // bodies through; only a declared empty body is skipped.
            long contentLength = responseBody.contentLength();
            // Compressed bodies such as gzip are passed on untouched, since their raw bytes can't
            // be read as text here.
            if (!bodyEncoded(response.headers())) {
                BufferedSource source = responseBody.source();
                // Pulls the whole body into the source's buffer without consuming it, so the
                // caller can still read the body afterwards.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    try {
                        // Uses the charset parameter of Content-Type, falling back to UTF-8 when
                        // none is given.
                        charset = contentType.charset(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        //无法解析字符集。
                        return response;
                    }
                }
                if (!isPlaintext(buffer)) {
                    //二进制（Binary）内容。
                    return response;
                }
                if (contentLength != 0) {
                    // Reads from a clone so the original buffer keeps its bytes for downstream
                    // readers.
                    String result = buffer.clone().readString(charset);
                    Logger.i("拦截器", " response.url():" + response.request().url());
                    TokenBean tokenBean = null;
                    TokenXmlBean xmlBean = null;
                    // XML is tested first, so a body containing an XML declaration is never parsed
                    // as JSON; a body that is neither leaves both beans null and no check below
                    // matches.
                    if (isXml(result)) {
                        xmlBean = XmlUtil.xml2Object(result, TokenXmlBean.class);
                    } else if (isJson(result)) {
                        tokenBean = JsonUtil.parseJsonObject(result, TokenBean.class);
                    }

                    // Matches when the JSON result block carries any of four fixed result codes; a
                    // missing result block or null code falls through to the XML check.
                    if (tokenBean!=null && tokenBean.result!=null
                            && ((tokenBean.result.resultCode != null && tokenBean.result.resultCode.equals("1809010036"))
                            || (tokenBean.result.resultCode != null && tokenBean.result.resultCode.equals("1809111401"))
                            || (tokenBean.result.resultCode != null && tokenBean.result.resultCode.equals("1809010032"))
                            || (tokenBean.result.resultCode != null && "1909011501".equals(tokenBean.result.resultCode))
                    )
                    ) {  //token 失效
                        Logger.i("拦截器-token失效", " resultCode:" + tokenBean.result.resultCode);
                        // Interceptors run on OkHttp threads, so the logout work gets its own
                        // thread. The dialog code is posted to the main thread's message queue.
                        Thread traffic = new Thread() {
                            @Override
                            public void run() {
                                clearLoginInfo();
                                new Handler(Looper.getMainLooper()).post(McsTokenInterceptord.this::startSmsLoginActivity);
                            }
                        };
                        traffic.start();
                        return response;
                    }

                    // String concatenation turns resultCode into text whatever its type; a null
                    // code becomes "null" and so never matches.
                    if (xmlBean != null && "200000413".equals(xmlBean.resultCode+"") ) {  //token 失效
                        Logger.i("拦截器-token失效", " resultCode:" + xmlBean.resultCode);
                        // Same sign-out path as the JSON case: clear account data off the OkHttp
                        // thread, then show the prompt on the main thread.
                        Thread traffic = new Thread() {
                            @Override
                            public void run() {
                                clearLoginInfo();
                                new Handler(Looper.getMainLooper()).post(McsTokenInterceptord.this::startSmsLoginActivity);
                            }
                        };
                        traffic.start();
                    }

                }
            }
        }
        return response;

    }

    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // Example: gzip gives true and skips inspection, while a missing header or identity gives
        // false.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Clears the user info and then its cache on the shared account manager; runs on the worker
     * thread started in intercept.
     */
    private void clearLoginInfo() {
        //清除登录信息
        CloudSdkAccountManager.getUserInfo().clearUserInfo();
        CloudSdkAccountManager.getUserInfo().clearCache();
    }

    private boolean isJson(String result) {
        boolean mark = false;
        // Only a body whose very first character is an opening brace counts, so leading whitespace
        // or a top-level array is not treated as JSON.
        if (result.startsWith("{")) {
            mark = true;
        }
        return mark;
    }

    /**
     * 是否是Xml文件
     */
    private boolean isXml(String result) {
        boolean mark = false;
        // Looks anywhere in the text for an XML declaration, not just at the start.
        if (result.contains("<?xml")) {
            mark = true;
        }
        return mark;
    }

    //检查缓冲区开头最多16个字符是否为可读文本
    private static boolean isPlaintext(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            // 16 code points of up to 4 UTF-8 bytes each need at most 64 bytes, so a 64-byte copy
            // is enough.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Tab, newline and carriage return are control characters but also whitespace, so
                // they pass; a zero byte fails and marks the body binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    public void startSmsLoginActivity() {
        // The dialog needs a live top activity; with none, nothing is shown and mTokenDialog stays
        // null, so a later expiry can try again.
        Activity activity = CloudSdkLifeCycleManager.getInstance().getTopActivity();
        if (activity != null && mTokenDialog == null) {
            mTokenDialog = new CloudSdkDialog.Builder(activity)
                    .canBack(false)
                    .setTouchOutside(false)
                    .setTitle("提示")
                    .setMessage("登录信息失效")
                    .setRight("重新登录")
                    .showLeft(false)
                    .setOnRightClickListener(this::onReloginClick)
                    .setAutoDismiss(true)
                    .setWidthScale(0.7f)
                    .create();
            mTokenDialog.show();
        }
    }

    private void onReloginClick(View view) {
        // Closes the SDK's own activities before opening the SMS login route, then clears
        // mTokenDialog so a future expiry can show a fresh prompt.
        CloudSdkLifeCycleManager.getInstance().clearAllSdkActivity();
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkSmsLoginActivity");
        mTokenDialog = null;
    }
}
