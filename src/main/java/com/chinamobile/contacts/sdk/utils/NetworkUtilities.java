/*
 * Static helpers for checking connectivity and Wi-Fi state and for blocking HTTP POST and GET
 * requests that return the whole response body as a String. doPost and doGet follow the same path:
 * open a connection with 60 000 ms connect and read timeouts, copy the response through copy into
 * an in-memory buffer, decode it, and disconnect whatever connection was opened in a finally
 * block. Any exception during a request is printed and becomes a null return, so callers see the
 * same null for an empty URL, a network failure or an HTTP error status. No state is kept between
 * calls.
 */
package com.chinamobile.contacts.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public final class NetworkUtilities {

    /**
     * 网络访问超时时间 ms
     */
    public final static int HTTP_REQUEST_TIMEOUT_MS = 2 * 30 * 1000;

    /**
     * 4096 bytes; sizes both the chunk array in copy and the BufferedOutputStream in the request
     * methods.
     */
    private final static int IO_BUFFER_SIZE = 4 * 1024;

    public static final String CLIENT_PROTOCOL_EXCEPTION = "client procotol exception";

    public static final String NETWORK_IO_EXCEPTION = "network io exception";

    // 微博用户登录接口
    public static final int WEIBOLOGINACTION = 101;

    // 手机号码登陆接口,注册接口
    public static final int SMSLOGINACTION = 102;

    // 获取验证码获取接口
    public static final int GETSMSACTION = 103;

    public static final String QUERYACTION = "queryContactCount";

    /**
     * 判断网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetWorkEnabled(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Only an active network reported as available gives true; with no active network
        // getActiveNetworkInfo returns null and the result is false.
        if (info != null && info.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * 判断wifi是否开启
     *
     * @param context
     * @return
     */
    public static boolean isWifiEnabled(Context context) {
        // Both checks must hold, so a transitional state such as WIFI_STATE_ENABLING gives false.
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifi.isWifiEnabled()
                && (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
    }

    /**
     * doPost 方式连接url
     *
     * @param args Content: url, data
     * @return
     */
    public static String doPost(String... args) {
        // args[0] is the URL; null or empty returns null before any connection is made, but
        // calling with no arguments throws ArrayIndexOutOfBoundsException because this check sits
        // outside the try.
        if (TextUtils.isEmpty(args[0])) {
            return null;
        }
        HttpURLConnection urlConnection = null;

        try {
            OutputStream out = null;
            InputStream in = null;

            String url = args[0];
            // The prefix test is case-sensitive; either branch ends in the same HttpURLConnection
            // variable, so the rest of the method treats both schemes alike.
            if(url.startsWith("https")){
                urlConnection = (HttpsURLConnection) new URL(url).openConnection();

            }else{
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
            }
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            // These headers are only sent to the server; the writer below encodes the body with
            // the platform default charset.
            urlConnection.setRequestProperty("Charset", "GB2312");
            urlConnection.setRequestProperty("content-type", "text/html");
            urlConnection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
            urlConnection.setReadTimeout(HTTP_REQUEST_TIMEOUT_MS);
            // Connecting before requesting the output stream still works because no response has
            // been read yet.
            urlConnection.connect();

            try {
                // Send POST output.
                if (args.length > 1) {
                    OutputStreamWriter wr = new OutputStreamWriter(
                            urlConnection.getOutputStream());
                    wr.write(args[1]);
                    // Closing the writer flushes it and finishes the request body, which must
                    // happen before getInputStream asks for the response.
                    wr.close();
                }

                in = urlConnection.getInputStream();
                final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
                copy(in, out);
                // Without this flush, up to the last 4 KB would stay in the BufferedOutputStream
                // and be missing from dataStream.
                out.flush();

                final byte[] data = dataStream.toByteArray();
                // toString decodes the bytes with the platform default charset.
                return dataStream.toString();
            } finally {
                // Runs even when copy fails; an IOException from close is caught by the outer
                // catch.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Only url[0] is used; the context is just passed on to getURLConnection, and because no
     * method is set the request defaults to GET.
     */
    public static String doGet(Context context, String... url) {

        if (TextUtils.isEmpty(url[0])) {
            return null;
        }

        HttpURLConnection urlConnection = null;

        try {
            OutputStream out = null;
            InputStream in = null;
            // getURLConnection returns null for a malformed URL; setDoInput then throws a
            // NullPointerException, which the outer catch turns into a null return.
            urlConnection = (HttpURLConnection) getURLConnection(context, url[0]);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            urlConnection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
            urlConnection.setReadTimeout(HTTP_REQUEST_TIMEOUT_MS);

            urlConnection.connect();

            try {
                in = urlConnection.getInputStream();
                final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
                copy(in, out);
                out.flush();
                final byte[] data = dataStream.toByteArray();
                return dataStream.toString();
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
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * 判断是Cmwap网络
     *
     * @param context
     * @return
     */
    public static boolean isCmwap(Context context) {
        // Wi-Fi always gives false; for other types the type name or extra info must contain
        // "cmwap" ignoring case, with null treated as empty, e.g. extra info "CMWAP" gives true.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return false;
        } else {
            int type = info.getType();
            if (type != ConnectivityManager.TYPE_WIFI) {
                String netType = info.getTypeName();
                String extraInfo = info.getExtraInfo();
                if (netType == null) {
                    netType = "";
                }
                if (extraInfo == null) {
                    extraInfo = "";
                }
                if (netType.toLowerCase().contains("cmwap")
                        || extraInfo.toLowerCase().contains("cmwap")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This helper function build a complete URLConnection.
     * 参数: url 主机的URL. 返回: URLConnection, 失败返回null.
     */
    public static URLConnection getURLConnection(Context context, String url) {

        URLConnection urlConnection = null;

        try {
            // Failures are printed and null is returned, so callers must check for null before
            // using the connection.
            urlConnection = new URL(url).openConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return urlConnection;
    }

    /**
     * 将String类型的为1表示true，其它表示false的数据转换为boolean类型
     *
     * @param str
     * @return
     */
    public static boolean convertStringToBoolean(String str) {
        // Only the exact string "1" is true; "true", " 1", "01" and null all give false.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.equals("1");
    }

    /**
     * Reads input stream and writes it to output stream.
     * 功能描述: 读取InputStream 写入 OutputStream中. 参数: InputStream, OutputStream. 返回: 无.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {

        // Reads until -1 and writes only the count actually read each pass; neither stream is
        // closed here, so the caller keeps ownership of both.
        final byte[] b = new byte[IO_BUFFER_SIZE];
        int read;

        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }
}
