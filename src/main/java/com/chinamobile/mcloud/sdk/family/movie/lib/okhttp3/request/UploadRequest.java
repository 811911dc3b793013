/*
 * Sends a multipart form through the client's upload method. addFile appends file parts to a
 * builder owned by the request, and prepare passes that builder with any params to body. body adds
 * each param as a text field, then a final field named with an underscore, and builds the result.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request;

import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.OkHttpApi;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传请求（POST multipart）：addFile加入的文件与参数一起发出
 */
public class UploadRequest extends HttpRequest<UploadRequest> {
    private final MultipartBody.Builder mBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public UploadRequest(String url) {
        super(url);
    }

    public UploadRequest addFile(String name, File file) {
        // Each file is sent as application/octet-stream under its own file name; repeating a field
        // name adds another part.
        mBody.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    @Override
    protected void prepare() {
        OkHttpApi.Callable callable = getClient().create().upload(mUrl, body(mBody, this));
        mCall = callable.call;
        mObservable = callable.observable;
    }

    /**
     * Shared by both classes. Params are added in entrySet order, after any file parts already in
     * the builder.
     */
    static RequestBody body(MultipartBody.Builder builder, HttpRequest<?> request) {
        if (request.mParams != null) {
            for (java.util.Map.Entry<String, String> e : request.mParams.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        // Guarantees at least one part. OkHttp's MultipartBody.Builder.build throws when there are
        // no parts, which would happen with no files and no params.
        builder.addFormDataPart("_", "");
        return builder.build();
    }

    public static class Singleton extends HttpRequest.Singleton<Singleton> {
        private final MultipartBody.Builder mBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        public Singleton(String url) {
            super(url);
        }

        @Override
        protected void prepare() {
            OkHttpApi.Callable callable = getClient().create().upload(mUrl, body(mBody, this));
            mCall = callable.call;
            mObservable = callable.observable;
        }
    }
}
