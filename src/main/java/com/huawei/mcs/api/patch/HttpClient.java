/*
 * Turns the package's request objects into OkHttp calls, runs them asynchronously and reports back
 * through an IHttpCallback. addRequest resolves the URL with dealRequest and assigns an id from a
 * counter shared by all instances. It then builds the call by request type: upload as POST with a
 * progress body, PDS upload as PUT with its own headers, download on a client copy that wraps the
 * response for progress, and anything else as a plain call. Download responses with code 200 or
 * 206 are streamed to the local file by writeToFile, which then runs the result callbacks. Calls
 * are kept in callMap by id so that cancelRequest can find them.
 */
package com.huawei.mcs.api.patch;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.util.DeviceUtils;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.huawei.mcs.api.base.ApiClient;
import com.huawei.mcs.api.patch.request.DownloadRequest;
import com.huawei.mcs.api.patch.request.PDSUploadRequest;
import com.huawei.mcs.api.patch.request.UploadRequest;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.GzipConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.request.DownloadProgressResponseBody;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.base.request.UploadProgressRequestBody;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.BaseDownloadInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.BaseUploadInput;
import com.huawei.mcs.cloud.trans.util.NetworkUtil;
import com.huawei.tep.utils.StringUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;

public class HttpClient implements IHttpClient {

	private static final String TAG = "HttpClient";

    /**
     * url地址
     */
    private String mBaseUrl;
    /**
     * 取消请求同ID的请求列表
     */
    private Map<Integer, Call> callMap = new HashMap<Integer, Call>();

    /**
     * Static, so ids are unique across every HttpClient instance. It starts at 1 because
     * addRequest returns 0 to signal failure.
     */
    private static AtomicInteger sID = new AtomicInteger(1);

    /**
     * Grows by every chunk that writeToFile writes for this instance, and no method here resets
     * it.
     */
    private long totalBytesRead = 0;
    /**
     * Set through setMcsRequest. writeToFile marks its status as paused when writing a download
     * fails.
     */
    private McsRequest mMcsRequest;

	public HttpClient(String baseUrl) {
		this.mBaseUrl = baseUrl;
	}

    /**
     * setting range in request header
     *
     * @param req
     */
	private void addDownloadRequestHead(DownloadRequest req) {
		// The range is open-ended, so the server is asked for everything from the offset to the
		// end. For example, offset 4096 gives "bytes=4096-", and offset 0 gives "bytes=0-", which
		// asks for the whole file.
		String range = req.getBaseDownloadInput().getLocalFileOffset() + "-";
		Logger.i(TAG,"当前下载的range："+range);
        // continue from break point
        req.addRequestProperty("Range", "bytes=" + range);
        // net type
        int netType = NetworkUtil.getNetType(McsRuntime.getContext());
        // The network-type header is sent only when a network type is detected.
        if (netType != NetworkUtil.NET_TYPE_NONE) {
            req.addRequestProperty("x-NetType", String.valueOf(netType));
        }
        // downloading source
        String source = McsConfig.get("mcs_application_release");
        // Falls back to "000" when the config has no release value.
        if (StringUtil.isNullOrEmpty(source)) {
            source = "000";
        }
        req.addRequestProperty("x-MM-Source", source);
        
        // Gzip writing is enabled only when the local path passes the compress check and the
        // config flag (default true) allows it. Every other case sets it to false explicitly.
        if (GzipConfigUtil.checkCompress(req.getBaseDownloadInput()
				.getLocalFilePath())) {
			if (McsConfig.getObjectConvert("hiCloud_GZip_Download", true)) {
				req.setWriteWithGzip(true);
			} else {
				req.setWriteWithGzip(false);
			}
		} else {
			req.setWriteWithGzip(false);
		}

		// The config value is read as a String and parsed with Integer.valueOf, so it must hold a
		// decimal integer.
		req.setSocketBufferSize(Integer.valueOf((String) McsConfig
				.get("Mcs_Request_SocketBuffer")));
	}

    /**
     * 添加PDS合家亲的上传头
     * @param builder
     * @param uploadInput
     */
    private void addPDSUploadRequestHeader(okhttp3.Request.Builder builder, BaseUploadInput uploadInput){
        // Most values are fixed. Date comes from Date.toString(), Content-Length from the input's
        // content size, and the two channel headers from shared preferences, defaulting to an
        // empty string. header() replaces any earlier value of the same name.
        builder.header("Content-Type","application/octet-stream")
                .header("Date",new Date().toString())
                .header("Content-Length",uploadInput.getContentSize())
                .header("x-yun-api-version","v1")
                .header("x-yun-svc-type","1")
                .header("x-yun-net-type","")
                .header("x-yun-source","Android")
                .header("x-yun-user-agent", Constant.xUserAgent)
                .header("x-yun-op-type","2")
                .header("x-yun-sub-op-type","")
                .header("x-yun-app-channel", SharePreferencesUtil.getString("channel",""))
                .header("x-yun-sdk-channel", SharePreferencesUtil.getString("sdk_channel",""))
                .header("x-yun-client-info", Constant.xDeviceInfo);


    }

	/**
	 * add upload header
	 * 
	 * @param builder
	 * @param uploadInput
	 */
	private void addUploadRequestHeader(okhttp3.Request.Builder builder,
			BaseUploadInput uploadInput) {
		// The network type is read first but is added as a header only at the end, and only when a
		// network is present.
		int netType = NetworkUtil.getNetType(McsRuntime.getContext());
		// uploading source
		String source = McsConfig.get("mcs_application_release");
		if (StringUtil.isNullOrEmpty(source)) {
            source = "000";
        }
		// Range is sent as "bytes=" followed by the input's own range string. The task id and
		// content size come from the same input.
		builder.header("Content-Type", uploadInput.getContentType())
				.header("Range", "bytes=" + uploadInput.getRange())
				.header("x-MM-Source", source)
				.header("x-UserAgent", DeviceUtils.getXUserAgent(McsRuntime.getContext()))
				.header("UploadtaskID", uploadInput.getUploadTaskId())
				.header("contentSize", uploadInput.getContentSize())
				.header("rangeType", "0")
				.header("Connection", "keep-alive")
				.header("x-huawei-channelSrc", SharePreferencesUtil.getString("channel", ""))
				.header("Transfer-Encoding", "chunked");
		if (netType != NetworkUtil.NET_TYPE_NONE) {
			builder.header("x-NetType", String.valueOf(netType));
		}
	}

    /**
     * 处理请求地址，转换为完整的url请求地址
     *
     * @param req
     * @return
     */
    @Nonnull
    private Request dealRequest(Request req) {
        //url处理
        String url = req.getRequestUrl();
        String baseUrl = "";
        if (req.getRequestUrl().toLowerCase(Locale.US).startsWith("http://") == true) {
            req.buildUrl("http://" + (url).substring("http://".length())
                    .replaceAll("//", "/"));
        } else if (url.startsWith("https://")) {
            req.buildUrl("https://" + (url).substring("https://".length())
                    .replaceAll("//", "/"));
        } else {
            baseUrl = TextUtils.isEmpty(this.mBaseUrl) ? "" : this.mBaseUrl;
            url = TextUtils.isEmpty(url) ? "" : url;
            if (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            if (url.startsWith("/")) {
                url = url.substring(1);
            }
            req.buildUrl(baseUrl + "/" + url);
        }
        // The same object is returned, mutated through buildUrl.
        return req;
    }

    /**
     * 获取OkHttpClient
     *
     * @param type
     * @return
     */
    private OkHttpClient getOkHttpClient(int type) {
        OkHttpClient httpClient;
        // Only TYPE_NORMAL uses the general client. Upload, download and PDS upload all go through
        // the transfer client.
        if (type != IHttpRequest.TYPE_NORMAL) {
            httpClient = ApiClient.getTransferOkHttpClient();
        } else {
            httpClient = ApiClient.getInstance();
        }
        return httpClient;
    }

    /**
     * 写入文件
     *
     * @param call
     * @param response
     * @param iHttpCallback
     */
    private void writeToFile(Call call, Response response, IHttpCallback iHttpCallback) {
        // A null response returns without invoking any callback.
        if (response == null) {
            return;
        }
        Logger.i(TAG, "关键信息" + response.request());
        // The DownloadRequest is taken from the OkHttp request tag. onResponse calls this method
        // only after checking that the tag is a download Request.
        DownloadRequest request = (DownloadRequest) call.request().tag();
        BaseDownloadInput baseDownloadInput = request.getBaseDownloadInput();
        Logger.i(TAG, "url: " + request.mRequestUrl + ", file path: " + baseDownloadInput.getLocalFilePath());
        // The parent directory is the path cut at its last separator. For example,
        // "/sdcard/a/b.bin" gives "/sdcard/a", which is created if it is absent.
        File dirFile = new File(baseDownloadInput.getLocalFilePath().substring(0,
                baseDownloadInput.getLocalFilePath()
                        .lastIndexOf(File.separator)));
        if (!dirFile.exists()) {
            // mkdirs creates every missing directory level.
            dirFile.mkdirs();
        }
        File outFile = new File(baseDownloadInput.getLocalFilePath());

        InputStream is = null;
        RandomAccessFile randomAccessFile = null;
        try {
            is = response.body().byteStream();
            // Mode "rw" opens the file without truncating it, so bytes from an earlier partial
            // download are kept.
            randomAccessFile = new RandomAccessFile(outFile, "rw");
            // When resuming (offset > 0), a 206 reply appends after the cached bytes. Any other
            // code means a full body was sent, so the file is truncated and rewritten from the
            // start.
            if (baseDownloadInput.getLocalFileOffset() > 0) {
                if (response.code() == 206) {
                    Logger.e(TAG, "文件已经缓存了" + baseDownloadInput.getLocalFileOffset()+"字节，将偏移相应字节");
                    randomAccessFile.seek(baseDownloadInput.getLocalFileOffset());
                } else {
                    randomAccessFile.setLength(0);
                }
            }
            // Copies in 1 KB chunks, adding each chunk's size to totalBytesRead.
            byte[] buffer = new byte[1024];
            int step;
            Logger.d(TAG, "开始写入文件");
            while ((step = is.read(buffer)) != -1) {
                totalBytesRead += step;
                randomAccessFile.write(buffer, 0, step);
            }
            Logger.d(TAG, "文件写入成功");
            // The response-code check runs only after the whole body is on disk. If it throws, the
            // catch below pauses mMcsRequest and reports onError, as SimpleHttpCallback does for a
            // code outside 2xx.
            iHttpCallback.onResponseCode(request, response);
            iHttpCallback.onResult(request, response);
            response.body().close();
        } catch (Exception e) {
            // Any failure in reading, writing or the callbacks marks mMcsRequest paused (if set)
            // and is reported via onError.
            Logger.e(TAG, "IO流关闭，Exception：" + e.toString());
            if (mMcsRequest != null)
                mMcsRequest.status = McsStatus.paused;
            iHttpCallback.onError(request, e);
        } finally {
            // Both the file and the stream are closed on every path. A failure while closing is
            // only printed.
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int addRequest(IHttpRequest r, IHttpCallback iHttpCallback) {
        // If the counter has wrapped to 0, another id is drawn, because 0 is the failure return
        // value.
        int requestID = sID.getAndIncrement();
        // 0 表示错误
        if (requestID == 0) {
            requestID = sID.getAndIncrement();
        }
        Request request = null;
        // Casting to Request and resolving the URL happen inside this try. Any throwable is
        // reported via onError, possibly with a null request, and 0 is returned without enqueuing
        // anything.
        try {
            // 处理请求地址，转换为完整的url请求地址
            request = this.dealRequest((Request) r);
            request.setRequestID(requestID);
            //设置tag
            request.setTag(requestID);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (iHttpCallback != null) {
                iHttpCallback.onError(request, throwable);
            }
            return 0;
        }
        // Final copies are made so the anonymous OkHttp callback can capture them.
        final Request finalRequest = request;
        final IHttpCallback callback = iHttpCallback;
        Call call;
        if (r.getType() == IHttpRequest.TYPE_UPLOAD) {
            UploadRequest uReq = (UploadRequest) request;
            BaseUploadInput uploadInput = uReq.getInput();
            Logger.i(TAG, "当前文件的偏移量，mTransSize="+uReq.getInput().getTransSize());
            // use uri, open InputStream, and then report steaming progress
            // 如果是ContentProvider模式
            UploadProgressRequestBody uploadProgressRequestBody = null;
            String fileUri = uploadInput.getUri();
            if (!TextUtils.isEmpty(fileUri)) {
                Uri uri = Uri.parse(fileUri);
                if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                    try {
                        InputStream ins = McsRuntime.getContext()
                                .getContentResolver()
                                .openInputStream(Uri.parse(fileUri));
                        uploadProgressRequestBody = new UploadProgressRequestBody(uReq, uploadInput, ins, iHttpCallback);
                    } catch (FileNotFoundException e) {
                        Logger.e(TAG, e.getMessage());
                    }
                }
            }
            //如果不是ContentProvider模式
            if (uploadProgressRequestBody == null) {
                uploadProgressRequestBody = new UploadProgressRequestBody(uReq, uploadInput, iHttpCallback);
            }
            uReq.setRequestBody(uploadProgressRequestBody);
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getRequestUrl()).post(uploadProgressRequestBody);
            addUploadRequestHeader(builder, uploadInput);
            okhttp3.Request okHttpRequest = builder.build();
            call = getOkHttpClient(r.getType()).newCall(okHttpRequest);
        } else if (r.getType() == IHttpRequest.TYPE_DOWNLOAD) {
            final DownloadRequest downloadRequest = (DownloadRequest) request;
            // Range and the other headers must be added to the DownloadRequest before
            // toOkHttpRequest builds the OkHttp request below.
            addDownloadRequestHead(downloadRequest);
            OkHttpClient httpClient = getOkHttpClient(r.getType());
            // newBuilder copies the shared transfer client, so this progress interceptor affects
            // only this call. It swaps the response body for a DownloadProgressResponseBody that
            // wraps the original and reports to the callback.
            httpClient = httpClient.newBuilder().addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder()
                            .body(new DownloadProgressResponseBody(downloadRequest, response.body(), callback))
                            .build();
                }
            }).build();

            call = httpClient.newCall(downloadRequest.toOkHttpRequest());
        } else if (r.getType() == IHttpRequest.TYPE_PDS_UPLOAD) {
            // Same body setup as the upload branch, but sent as PUT with the PDS headers.
            PDSUploadRequest pdsUploadRequest = (PDSUploadRequest) request;
            BaseUploadInput uploadInput = pdsUploadRequest.getInput();
            Logger.i(TAG, "当前文件的偏移量，mTransSize="+pdsUploadRequest.getInput().getTransSize());
            // use uri, open InputStream, and then report steaming progress
            // 如果是ContentProvider模式
            UploadProgressRequestBody uploadProgressRequestBody = null;
            String fileUri = uploadInput.getUri();
            if (!TextUtils.isEmpty(fileUri)) {
                Uri uri = Uri.parse(fileUri);
                if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                    try {
                        InputStream ins = McsRuntime.getContext()
                                .getContentResolver()
                                .openInputStream(Uri.parse(fileUri));
                        uploadProgressRequestBody = new UploadProgressRequestBody(pdsUploadRequest, uploadInput, ins, iHttpCallback);
                    } catch (FileNotFoundException e) {
                        Logger.e(TAG, e.getMessage());
                    }
                }
            }
            //如果不是ContentProvider模式
            if (uploadProgressRequestBody == null) {
                uploadProgressRequestBody = new UploadProgressRequestBody(pdsUploadRequest, uploadInput, iHttpCallback);
            }
            pdsUploadRequest.setRequestBody(uploadProgressRequestBody);
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getRequestUrl()).put(uploadProgressRequestBody);
            addPDSUploadRequestHeader(builder, uploadInput);
            okhttp3.Request okHttpRequest = builder.build();
            call = getOkHttpClient(r.getType()).newCall(okHttpRequest);
        } else {
            call = getOkHttpClient(r.getType()).newCall(request.toOkHttpRequest());
        }

        // onStart runs on the caller's thread before the call is enqueued.
        if (callback != null) {
            callback.onStart(finalRequest);
        }

        // enqueue returns at once, and the methods below run on an OkHttp dispatcher thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "onFailure：e：" + e.toString());
                // when canceled, this error will occur anyway
                if (call.isCanceled()) {
                    return;
                }
                if (callback != null) {
                    callback.onError(finalRequest, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.i(TAG, "响应的结果，response=" + response.toString());
                if (callback != null)
                    try {
                        // Download replies with code 200 or 206 go to writeToFile, which runs the
                        // callbacks itself. Any other download code, such as 416, takes the normal
                        // path below.
                        if (call.request().tag() instanceof Request && ((Request) call.request().tag()).getType() == IHttpRequest.TYPE_DOWNLOAD && (response.code() == 200 || response.code() == 206)) { //断点下载的206也要写文件写进度
                            writeToFile(call, response, callback);
                            return;
                        }
                        callback.onResponseCode(finalRequest, response);
                        callback.onResult(finalRequest, response);
                    } catch (Throwable e) {
                        callback.onError(finalRequest, e);
                        Logger.e(TAG, "异常 onResponse callback.onError:" + e.toString());
                    }
                else {
                    Logger.e(TAG, "onResponse: iHttpCallback为空");
                }
            }
        });
        // The call is stored after it is enqueued. Entries are removed only by cancelRequest, so
        // finished calls stay mapped.
        callMap.put(requestID, call);
        return requestID;
    }

    @Override
    public void cancelAll() {
        // Cancels every queued and running call on both shared clients, including calls made by
        // other HttpClient instances. Download calls are also covered, because their builder copy
        // shares the dispatcher. callMap is not cleared.
        ApiClient.getTransferOkHttpClient().dispatcher().cancelAll();
        ApiClient.getInstance().dispatcher().cancelAll();

    }

    @Override
    public void cancelRequest(int requestID) {
        try {
            // An unknown id is ignored.
            if (callMap.containsKey(requestID)) {
                Logger.d(TAG, "找到了对应的请求，取消");
                callMap.get(requestID).cancel();
                callMap.remove(requestID);
            }
        } catch (Exception e) {
            Logger.e(TAG, "取消任务时异常了");
            Logger.e(TAG, e.toString());
        }

    }

    @Override
    public void pauseRequest(int requestID) {
        //这里不实现
    }

    @Override
    public void resumeRequest(int requestID) {

    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * Sets the request whose status writeToFile switches to paused when a download write fails.
     */
    public void setMcsRequest(McsRequest mcsRequest) {
        this.mMcsRequest = mcsRequest;
    }
}
