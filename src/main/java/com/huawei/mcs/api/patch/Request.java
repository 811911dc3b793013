/*
 * Mutable description of one HTTP call, implementing IHttpRequest. Callers set the URL, the
 * method, headers, and either raw bytes or a ready RequestBody; toOkHttpRequest then builds the
 * OkHttp request. That request carries this object as its tag, so code holding the OkHttp call can
 * get back to it.
 */
package com.huawei.mcs.api.patch;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 一次 HTTP 请求：地址、方法、请求头、消息体和类型。HttpClient 把它转换成 OkHttp 请求发出，
 * OkHttp 请求的 tag 就是这个对象
 */
public class Request implements IHttpRequest {

    protected String mRequestUrl;
    /**
     * POST by default; DownloadRequest switches it to GET in its constructor.
     */
    private String mRequestMethod = "POST";
    private int mConnectTimeout = 30000;
    private int mReadTimeout = 30000;
    private byte mConnectType;
    /**
     * Duplicates are allowed here, but toOkHttpRequest uses header(), so the last value for a name
     * wins.
     */
    private List<NameValuePair> mProperties = new ArrayList<NameValuePair>();
    private int mRequestID;
    private byte[] mBody;
    private Object mTag;
    private int mSocketBufferSize;
    private boolean mWriteWithGzip;
    /**
     * Volatile, so a cancel flag set on one thread is seen by the thread running the request.
     */
    private volatile boolean mCanceled;
    private RequestBody mRequestBody;

    /**
     * @return 请求类型，普通请求为 TYPE_NORMAL
     */
    @Override
    public int getType() {
        return TYPE_NORMAL;
    }

    public void buildUrl(String url) {
        this.mRequestUrl = url;
    }

    public void setBody(byte[] body) {
        this.mBody = body;
    }

    public void setRequestBody(RequestBody requestBody) {
        this.mRequestBody = requestBody;
    }

    public void setWriteWithGzip(boolean writeWithGzip) {
        this.mWriteWithGzip = writeWithGzip;
    }

    /**
     * 转换为 OkHttp 请求：有消息体时按请求方法发出，否则 GET
     */
    public okhttp3.Request toOkHttpRequest() {
        // Tagging with this lets OkHttp callbacks and cancellation find the originating Request.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(mRequestUrl).tag(this);
        String contentType = null;
        for (NameValuePair pair : mProperties) {
            // The name match ignores case. If several Content-Type entries exist, the last one
            // decides the media type.
            if ("Content-Type".equalsIgnoreCase(pair.getName())) {
                contentType = pair.getValue() == null ? null : pair.getValue().trim();
            }
            // Null values are skipped; all others are trimmed before being set.
            if (pair.getValue() != null) {
                builder.header(pair.getName(), pair.getValue().trim());
            }
        }
        // A prebuilt RequestBody takes precedence over the byte array.
        RequestBody body = mRequestBody;
        if (body == null && mBody != null) {
            // Without a Content-Type header the body gets no media type, and MediaType.parse also
            // yields null for text it cannot parse.
            body = RequestBody.create(contentType == null ? null : MediaType.parse(contentType), mBody);
        }
        // With no body, the builder keeps OkHttp's default GET whatever mRequestMethod holds, so a
        // POST without a body goes out as GET.
        if (body != null) {
            // OkHttp rejects a body on GET, so GET with a body is sent as POST. A DownloadRequest
            // given setBody would therefore go out as POST.
            builder.method("GET".equals(mRequestMethod) ? "POST" : mRequestMethod, body);
        }
        return builder.build();
    }

    @Override
    public String getRequestMethod() {
        return mRequestMethod;
    }

    @Override
    public void setRequestMethod(String requestMethod) {
        this.mRequestMethod = requestMethod;
    }

    @Override
    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    @Override
    public void setConnectTimeout(int timeout) {
        this.mConnectTimeout = timeout;
    }

    @Override
    public int getReadTimeout() {
        return mReadTimeout;
    }

    @Override
    public void setReadTimeout(int timeout) {
        this.mReadTimeout = timeout;
    }

    @Override
    public void setHttpConnectType(byte connectType) {
        this.mConnectType = connectType;
    }

    @Override
    public byte getHttpConnectType() {
        return mConnectType;
    }

    @Override
    public String getRequestUrl() {
        return mRequestUrl;
    }

    @Override
    public void setRequestUrl(String requestUrl) {
        this.mRequestUrl = requestUrl;
    }

    @Override
    public String getParamsString() {
        // Decodes the body with the platform default charset; gives an empty string when there is
        // no body.
        return mBody == null ? "" : new String(mBody);
    }

    @Override
    public List<NameValuePair> getRequestProperties() {
        return mProperties;
    }

    @Override
    public void setRequestProperties(List<NameValuePair> properties) {
        // Replaces the list by reference, so later addRequestProperty calls add to the caller's
        // list.
        this.mProperties = properties;
    }

    @Override
    public void addRequestProperty(String key, String value) {
        mProperties.add(new NameValuePair(key, value));
    }

    @Override
    public int getRequestID() {
        return mRequestID;
    }

    @Override
    public void setRequestID(int requestID) {
        this.mRequestID = requestID;
    }

    @Override
    public byte[] getBody() {
        return mBody;
    }

    @Override
    public Object getTag() {
        return mTag;
    }

    @Override
    public void setTag(Object tag) {
        this.mTag = tag;
    }

    @Override
    public void setSocketBufferSize(int socketBufferSize) {
        this.mSocketBufferSize = socketBufferSize;
    }

    @Override
    public int getSocketBufferSize() {
        return mSocketBufferSize;
    }

    @Override
    public boolean isFollowRedirects() {
        // Constant true; none of the request subclasses here overrides it.
        return true;
    }

    @Override
    public boolean isWriteWithGzip() {
        return mWriteWithGzip;
    }

    @Override
    public void setCanceled(boolean b) {
        this.mCanceled = b;
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }
}
