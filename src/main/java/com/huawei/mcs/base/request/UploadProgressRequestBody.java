/*
 * Streams an upload body from a local file or a supplied input stream into an OkHttp sink. It
 * resumes after the bytes already transferred and reports throttled progress to the HTTP callback.
 * contentLength gives the bytes still to send, and writeTo skips the already-sent prefix, copies
 * the rest in chunks and stops early if the request is canceled. Each progress report adds the
 * already-sent count back, so the callback sees totals for the whole file.
 */
package com.huawei.mcs.base.request;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.api.patch.IHttpCallback;
import com.huawei.mcs.api.patch.IHttpRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.BaseUploadInput;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UploadProgressRequestBody extends RequestBody {
	/**
	 * The most bytes read from the source in each loop pass.
	 */
	private static final int SEGMENT_SIZE = 8192;
	/**
	 * The minimum time in milliseconds between two progress reports.
	 */
	private static final int MIN_DELAY_TIME = 1000;
	private IHttpRequest mRequest;
	private IHttpCallback mCallback;
	private final long mTransSize;

	private MediaType mContentType;
	private File mFile;
	private InputStream mInputStream;
	/**
	 * The time of the last progress report. It is static, so a single throttle window covers every
	 * instance of this class.
	 */
	private static long lastTime = 0;

	public UploadProgressRequestBody(IHttpRequest request,
			BaseUploadInput uploadInput, IHttpCallback callback) {
		super();
		this.mRequest = request;
		this.mContentType = MediaType.parse(uploadInput.getContentType());
		this.mFile = new File(uploadInput.getLocalPath());
		this.mTransSize = uploadInput.getTransSize();
		this.mCallback = callback;
	}

	/**
	 * With a stream given, writeTo reads the stream instead of the file. contentLength falls back
	 * to the file from the local path only when the stream reports no available bytes.
	 */
	public UploadProgressRequestBody(IHttpRequest request, BaseUploadInput uploadInput,
			InputStream inputStream, IHttpCallback callback) {
		super();
		this.mRequest = request;
		this.mContentType = MediaType.parse(uploadInput.getContentType());
		this.mFile = new File(uploadInput.getLocalPath());
		this.mTransSize = uploadInput.getTransSize();
		this.mCallback = callback;

		this.mInputStream = inputStream;
	}

	@Override
	public long contentLength() {
		// A stream with bytes available, otherwise the file, sets the length, minus the bytes
		// already sent, e.g. 20000 - 4000 = 16000.
		if (mInputStream != null) {
			try {
				long inputStreamAvailable = mInputStream.available();
				if (inputStreamAvailable > 0) {
					return inputStreamAvailable - mTransSize;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return mFile.length() - mTransSize;
	}

	@Override
	public MediaType contentType() {
		return mContentType;
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		BufferedSource source = null;
		try {
			if (mInputStream == null) {
				source = Okio.buffer(Okio.source(mFile));
			} else {
				source = Okio.buffer(Okio.source(mInputStream));
			}
		} catch (Exception e) {
			// A failure while opening the source closes whatever was opened and rethrows as an
			// IOException, wrapping any other exception type.
			Logger.e("UploadProgressRequestBody", e.toString());
			if (source != null) {
				source.close();
			}
			if (mInputStream != null) {
				mInputStream.close();
			}
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		}

		try {
			long contentLength = contentLength();
			// Skipping the transferred prefix resumes the upload. For example, with 20000 bytes
			// and 4000 already sent, reading starts at byte 4000 and contentLength is 16000.
			if (mTransSize > 0) {
				source.skip(mTransSize);
			}

			Buffer buffer = new Buffer();
			long processSize = 0;
			// The loop ends at the end of the data, or as soon as the request is found canceled,
			// which is checked after each read.
			for (long readCount; (readCount = source.read(buffer, SEGMENT_SIZE)) != -1
					&& !mRequest.isCanceled();) {
				sink.write(buffer, readCount);
				processSize += readCount;
				long curTime = System.currentTimeMillis();
				// Throttle progress reports, but always report the final chunk
				if (((curTime - lastTime) < MIN_DELAY_TIME)
						&& (lastTime != 0 && processSize != contentLength)) {
				} else {
					Logger.d(
							"UploadRequestBody",
							"writeTo --> "
									+ (processSize == contentLength ? "end"
											: "progress"));
					lastTime = curTime;
					// A report is skipped only when less than a second has passed, a report has
					// already been made, and this is not the last chunk. Continuing the example,
					// after the first 8192 of 16000 bytes the callback gets a total of 20000 and a
					// current count of 12192.
					mCallback.onProcess(mRequest, contentLength + mTransSize,
							processSize + mTransSize);
				}
			}
		} catch (Exception e) {
			Logger.e("UploadProgressRequestBody", e.toString());
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		} finally {
			// Both the source and the stream are closed whether the copy succeeds or fails.
			if (source != null) {
				source.close();
			}
			if (mInputStream != null) {
				mInputStream.close();
			}
		}
	}
}
