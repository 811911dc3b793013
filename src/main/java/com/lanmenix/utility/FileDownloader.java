/*
 * Posts params as UTF-8 to the endpoint Address.HTTP_EASY_TONG + "/" + command. It passes the
 * response body to the DownloadListener in chunks of up to 1024 bytes and returns whether the
 * whole transfer succeeded.
 */
package com.lanmenix.utility;

import android.content.Context;

import com.lanmenix.callback.DownloadListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从一卡通接口下载文件：提交参数后把返回的数据分段交给 DownloadListener
 */
public class FileDownloader {
	private Context context;
	private String command;
	private DownloadListener listener;

	public FileDownloader(Context context, String command) {
		this.context = context;
		this.command = command;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public boolean download(String params) {
		// Without a listener, the method returns before opening any connection.
		if (listener == null) {
			return false;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(Address.HTTP_EASY_TONG + "/" + command).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				// The same buffer is reused on every read, and only the first length bytes are
				// valid, so the listener must copy what it needs before it returns.
				listener.onChunk(buffer, length);
			}
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as an HTTP error, a read error or null params, ends here with
			// false; the listener may already have received some chunks.
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
