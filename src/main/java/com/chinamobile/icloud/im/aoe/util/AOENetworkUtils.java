/*
 * Sends HTTP requests and returns each response body as a string, or null when the URL is empty or
 * any exception occurs. Both POST methods take the same arguments: a URL, an optional body, and an
 * optional single name=value request header, whose presence also switches the content type to
 * JSON. The gzip variant also compresses the body and inflates the reply when the server marks it
 * as compressed. GET uses only the URL, and all three read responses into memory and disconnect in
 * a finally block.
 */
package com.chinamobile.icloud.im.aoe.util;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.icloud.im.sync.util.HttpUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class AOENetworkUtils {

	/**
	 * Used for both the connect timeout and the read timeout, so each of those stages can wait up
	 * to 60000 ms.
	 */
	public final static int HTTP_REQUEST_TIMEOUT_MS = 60 * 1000;

	/**
	 * 1024 << 2 = 4096 bytes; sizes the copy buffer and the BufferedOutputStream on the
	 * uncompressed paths.
	 */
	private static final int IO_BUFFER_SIZE = 1024 << 2;

	// 服务返回值定义
	public final static int WEIBOLOGINACTION = 101;

	public final static int SMSLOGINACTION = 102;

	public final static int GETSMSACTION = 103;

	/**
	 * Needs at least one argument: with none, reading params[0] throws
	 * ArrayIndexOutOfBoundsException outside the try, so it is not turned into null.
	 */
	public static String doPost(Context context, String... params) {
		String url = params[0];
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		HttpURLConnection urlConnection = null;

		urlConnection = HttpUtils.getURLConnection(url);
		try {
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			// params[2] is split on '=': "token=abc" adds the header token: abc, text without '='
			// adds no header but still selects JSON, and "a=b=c" uses only "b" as the value.
			if(params.length > 2 && !TextUtils.isEmpty(params[2])){
				String[] sss = params[2].split("=");
				if(sss.length > 1){
					urlConnection.addRequestProperty(sss[0], sss[1]);
				}
				urlConnection.setRequestProperty("content-Type", "application/json;charset=utf-8");
			}else{
				urlConnection.setRequestProperty("content-type", "text/html");
			}
			
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Charset", "GB2312");

			urlConnection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			urlConnection.setReadTimeout(HTTP_REQUEST_TIMEOUT_MS);
			urlConnection.connect();

			InputStream is = null;
			ByteArrayOutputStream outstr = null;
			BufferedOutputStream out = null;
			try {
				// The body is sent only when a second argument exists; closing the writer flushes
				// it to the connection before the response is read.
				if (params.length > 1) {
					OutputStreamWriter out2 = new OutputStreamWriter(
							urlConnection.getOutputStream());
					out2.write(params[1]);
					out2.close();
				}

				is = urlConnection.getInputStream();
				outstr = new ByteArrayOutputStream();
				out = new BufferedOutputStream(outstr, IO_BUFFER_SIZE);
				copy(is, out);
				out.flush();
				// 最终运行结果
				byte[] result = outstr.toByteArray();
				// toString decodes the collected bytes with the platform default charset.
				return outstr.toString();

			} finally {
				if (is != null) {
					is.close();
				}
				if (out != null) {
					out.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return null;
	}
	
	/**
	 * 封装请求参数   如weiboId=123&sms=456 params：URL， 请求参数
	 * params.lenth=1; 只有URL
	 * params.length>1; URL weiboId=123&sms=456
	 * params.length>2; URL weiboId=123&sms=456 name=value（请求头）
	 * @param params URL、请求体、请求头
	 * @return 响应内容，失败时返回 null
	 */
	public static String doPostWithGzip(String... params) {
		String url = params[0];
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		HttpURLConnection urlConnection = null;

		urlConnection = HttpUtils.getURLConnection(url);
		try {
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			if(params.length > 2 && !TextUtils.isEmpty(params[2])){
				String[] tempStrings = params[2].split("=");
				if(tempStrings.length > 1){
					urlConnection.addRequestProperty(tempStrings[0], tempStrings[1]);
				}
				urlConnection.setRequestProperty("content-Type", "application/json;charset=utf-8");
			}else{
				urlConnection.setRequestProperty("content-type", "text/html");
			}
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Charset", "GB2312");
			// Advertises gzip through a custom "compress" header rather than Content-Encoding; the
			// same header name is read back from the response below.
			urlConnection.setRequestProperty("compress", "gzip");
			urlConnection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			urlConnection.setReadTimeout(HTTP_REQUEST_TIMEOUT_MS);
			urlConnection.connect();

			InputStream is = null;
			ByteArrayOutputStream outstr = null;
			BufferedOutputStream out = null;
			try {
				if (params.length > 1) {
					// Closing out2 also closes the GZIPOutputStream, which writes the gzip
					// trailer, so the server receives a complete compressed body.
					OutputStreamWriter out2 = new OutputStreamWriter(new GZIPOutputStream(urlConnection.getOutputStream()));
					out2.write(params[1]);
					out2.close();
				}
				// A missing or empty "compress" response header means the body is read as plain
				// bytes.
				if(TextUtils.isEmpty(urlConnection.getHeaderField("compress"))){
					is = urlConnection.getInputStream(); 
					outstr = new ByteArrayOutputStream(); 
					out = new BufferedOutputStream(outstr, IO_BUFFER_SIZE); 
					copy(is, out); 
					out.flush(); 
					byte[] result = outstr.toByteArray();
					return outstr.toString();
				}else{
					// The match is exact and case-sensitive: "gzip" is inflated, while "GZIP" or
					// any other value falls to the plain branch.
					if(urlConnection.getHeaderField("compress").compareTo("gzip") == 0){
						is = urlConnection.getInputStream();
						GZIPInputStream gunzip = new GZIPInputStream(is);
						is = gunzip;
						ByteArrayOutputStream out2 = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int offset = -1;
						// Copies in 1024-byte chunks until read returns -1; new String then
						// decodes with the default charset.
						while((offset = gunzip.read(buffer, 0, 1024)) != -1){
							out2.write(buffer, 0, offset);
						}
						buffer = out2.toByteArray();
						return new String(buffer);
					}else{
						// 响应未压缩
						is = urlConnection.getInputStream();
						outstr = new ByteArrayOutputStream();
						out = new BufferedOutputStream(outstr, 1024);
						copy(is, out);
						out.flush();
						byte[] result = outstr.toByteArray();
						return outstr.toString();
					}
				}
			} finally {
				if (is != null) {
					is.close();
				}
				if (out != null) {
					out.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return null;
	}

	/**
	 * Issues a request with the default GET method on params[0] and ignores any further arguments;
	 * it opens the URL directly rather than through HttpUtils.
	 */
	public static String doGet(String... params) {
		if (TextUtils.isEmpty(params[0])) {
			return null;
		}
		URL serviceUrl;
		HttpURLConnection urlConnection = null;

		try {
			serviceUrl = new URL(params[0]);
			urlConnection = (HttpURLConnection) serviceUrl.openConnection();

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(false);
			urlConnection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			urlConnection.setReadTimeout(HTTP_REQUEST_TIMEOUT_MS);
			urlConnection.connect();

			InputStream in = null;
			ByteArrayOutputStream outstr = null;
			BufferedOutputStream out = null;
			try {
				in = urlConnection.getInputStream();
				outstr = new ByteArrayOutputStream();
				out = new BufferedOutputStream(outstr, IO_BUFFER_SIZE);
				copy(in, out);
				out.flush();
				// 最终运行结果
				byte[] result = outstr.toByteArray();
				return outstr.toString();

			} finally {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return null;
	}

	/**
	 * Reads until end of stream without closing either stream, so the caller owns both; a stream
	 * that never ends blocks until the read timeout fires.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
}
