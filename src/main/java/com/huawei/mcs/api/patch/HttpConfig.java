/*
 * Holds process-wide static HTTP settings: timeouts, a proxy with its matching HttpHost, thread
 * counts, buffer size and log level. The timeout setters clamp their input to minimum values. The
 * thread-count, buffer-size, log-level and temp-dir setters do nothing, so their getters keep
 * returning the initial values. setProxy sets or clears the proxy and the HttpHost together, and
 * package code reads them through getProxy and getHttpHost.
 */
package com.huawei.mcs.api.patch;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class HttpConfig {

    /**
     * 日志级别,大于或等于该值的级别日志，都打印
     */
    private static int logLevel = 4;

    /**
     * 请求网络超时时间
     */
    static int sConnectTimeout = 60 * 1000;

    /**
     * 请求进度更新超时时间
     */
    static int sProcessReportTimeout = 60 * 1000;

    /**
     * 接收返回数据超时时间
     */
    static int sReadTimeout = 60 * 1000;

    /**
     * No setter assigns this field, so getStateUpdateInterval always returns 1000.
     */
    private static int stateUpdateInterval = 1000;

    /**
     * 普通接口http线程池容量
     **/
    private static int commonHttpThreadNum = 5;

    /**
     * 上传接口最大并发数
     **/
    private static int uploadThreadNum = 1;

    /**
     * 下载接口最大并发数
     **/
    private static int downloadThreadNum = 1;

    /**
     * 一次传输的数据块大小
     **/
    private static int bufferSize = 10 * 1024;

    private static Proxy proxy = null;

    private static HttpHost httpHost = null;

    private HttpConfig() {
    }

    public static void setConnectTimeout(int timeout) {
        // Floored at 2000 ms, so setConnectTimeout(500) stores 2000.
        sConnectTimeout = Math.max(timeout, 2000);
    }

    public static void setProcessReportTimeout(int timeout) {
        timeout = Math.max(timeout, 2000);
        // The result is at least 2000 and at least stateUpdateInterval + 1000, which is 2000 with
        // the default interval. For example, 1500 becomes 2000.
        sProcessReportTimeout = Math.max(timeout, stateUpdateInterval + 1000);
    }

    public static void setReadTimeout(int timeout) {
        sReadTimeout = Math.max(timeout, 2000);
    }

    /**
     * 设置上传线程池最大容量，不做处理
     *
     * @param uploadThreadNum
     */
    public static void setUploadThreadNum(int uploadThreadNum) {

    }

    /**
     * 设置下载线程池最大容量，不做处理
     *
     * @param downloadThreadNum
     */
    public static void setDownloadThreadNum(int downloadThreadNum) {

    }

    /**
     * 设置一次传输的数据块大小，不做处理
     * @param bufferSize
     */

    public static void setBufferSize(int bufferSize) {

    }

    public static void setCommonHttpThreadNum(int commonHttpThreadNum) {

    }

    public static void setStateUpdateInterval(int stateUpdateInterval) {

        // The interval is floored at 100 and used only to raise the progress timeout. For example,
        // 5000 gives max(60000, 6000), so the default 60000 stays. The stateUpdateInterval field
        // itself is not changed.
        int interval = Math.max(100, stateUpdateInterval);
        setProcessReportTimeout(Math.max(sProcessReportTimeout, interval + 1000));
    }

    /**
     * 设置日志级别，不做处理
     *
     * @param logLevel Log.VERBOSE = 2 Log.DEBUG = 3 Log.INFO = 4 Log.WARN = 5
     *                 Log.ERROR = 6, Log.ASSERT = 7.
     */
    public static void setLogLevel(int logLevel) {
    }

    public static void setTempDir(String dir) {

    }

    public static boolean needWriteLog(int logLevel1) {
        // Logs at or above level 4. For example, WARN (5) passes and DEBUG (3) does not.
        return logLevel1 >= HttpConfig.logLevel;
    }

    public static void setProxy(String host, int port) {
        // A non-null host sets both an HTTP proxy and an "http" HttpHost for the same address. A
        // null host clears both.
        if (host != null) {
        	proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
        	httpHost = new HttpHost(host, port, "http");
        } else {
        	proxy = null;
        	httpHost = null;
        }
    }

    static Proxy getProxy() {
		return proxy;
	}

    static HttpHost getHttpHost() {
		return httpHost;
	}

	public static int getCommonHttpThreadNum() {
        return commonHttpThreadNum;
    }

    public static int getUploadThreadNum() {
        return uploadThreadNum;
    }

    public static int getDownloadThreadNum() {
        return downloadThreadNum;
    }

    public static int getStateUpdateInterval() {
        return stateUpdateInterval;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static int getBufferSize() {
        return bufferSize;
    }
}
