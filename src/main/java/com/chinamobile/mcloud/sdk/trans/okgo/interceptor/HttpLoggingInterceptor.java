/*
 * OkHttp interceptor that writes each request and response to a java.util.logging logger named by
 * the constructor's tag. The print level decides how much is written; NONE passes the request
 * through untouched. Timing is measured around chain.proceed, so it covers everything after this
 * interceptor.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.interceptor;

import com.chinamobile.mcloud.sdk.trans.okgo.utils.OkLogger;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * OkHttp日志拦截器：按打印级别输出请求与响应的行、头和（文本类型的）内容
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE,       //不打印log
        BASIC,      //只打印 请求首行 和 响应首行
        HEADERS,    //打印请求和响应的所有 Header
        BODY        //所有数据全部打印
    }

    /**
     * Volatile, so a level set on one thread is seen by requests running on others.
     */
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel;
    private Logger logger;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        if (level == null) throw new NullPointerException("printLevel == null. Use Level.NONE instead.");
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    private void log(String message) {
        // Falls back to INFO when no level was set.
        logger.log(colorLevel == null ? java.util.logging.Level.INFO : colorLevel, message);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logHeaders = printLevel == Level.HEADERS || printLevel == Level.BODY;
        boolean logBody = printLevel == Level.BODY;
        log("--> " + request.method() + ' ' + request.url());
        if (logHeaders) {
            log(request.headers().toString());
        }
        RequestBody requestBody = request.body();
        // Only bodies with a text-like media type are copied into a buffer and logged. An error
        // while copying is logged, and the request still goes on.
        if (logBody && requestBody != null && isPlaintext(requestBody.contentType())) {
            try {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                log("\t" + buffer.readUtf8());
            } catch (Exception e) {
                OkLogger.printStackTrace(e);
            }
        }
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        // Nanoseconds divided by 1,000,000 give whole milliseconds; for example, 250,000,000 ns
        // becomes 250 ms.
        long tookMs = (System.nanoTime() - startNs) / 1000000;
        log("<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url() + " (" + tookMs + "ms）");
        if (logHeaders) {
            log(response.headers().toString());
        }
        ResponseBody body = response.body();
        if (logBody && body != null && isPlaintext(body.contentType())) {
            // Reading the bytes consumes the body, so the returned response gets a new body built
            // from the same bytes and media type.
            byte[] bytes = body.bytes();
            log("\tbody:" + new String(bytes, "UTF-8"));
            return response.newBuilder().body(ResponseBody.create(body.contentType(), bytes)).build();
        }
        return response;
    }

    /**
     * A text type, or a subtype containing form-urlencoded, json, xml or html, counts as text.
     * application/json passes, image/png does not, and a missing type is never logged.
     */
    private static boolean isPlaintext(MediaType mediaType) {
        if (mediaType == null) return false;
        if ("text".equals(mediaType.type())) return true;
        String subtype = mediaType.subtype().toLowerCase();
        return subtype.contains("x-www-form-urlencoded") || subtype.contains("json") || subtype.contains("xml") || subtype.contains("html");
    }
}
