/*
 * Downloads one file over HTTP on its own thread and writes it under a caller-given directory.
 * setData must be called before start(), because run() reads the stored URL, path, file name,
 * token and listener without checking them. getInputStreamFormUrl opens the connection and hands
 * back the body stream, and downloadFile passes that stream to FileUtil for writing. downloadFile
 * always closes the stream in its finally block, and it calls the listener with the full path only
 * when FileUtil returns a file.
 */
package com.lanmenix.utility;

import com.lanmenix.interfaces.OnFileDownloaderListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFileDownloader extends Thread {
    /**
     * Source URL; the same string is later parsed into url by getInputStreamFormUrl.
     */
    private String urlStr;
    /**
     * Target directory, always stored with a trailing slash so it can be joined directly with
     * fileName.
     */
    private String path;
    private String fileName;
    private OnFileDownloaderListener listener;
    private URL url = null;
    private String gatewayToken;

    @Override
    public void run() {
        super.run();
        // The int status from downloadFile is dropped here, so a failure is visible only through
        // the listener never being called.
        downloadFile();
    }

    public void setData(String urlStr, String path, String fileName, String gatewayToken, OnFileDownloaderListener listener) throws UnsupportedEncodingException {
        this.urlStr = urlStr;
        this.path = path;
        // Example: path "/data/dl" and fileName "a.pdf" give "/data/dl/a.pdf" in downloadFile; a
        // path already ending in "/" is kept as is.
        if (!path.endsWith("/")) {
            this.path += "/";
        }
        this.fileName = fileName;
        this.gatewayToken = gatewayToken;
        this.listener = listener;
    }

    private int downloadFile() {
        InputStream inputStream = null;
        try {
            FileUtil fileUtils = new FileUtil();
            String absoluteDownPath = path + fileName;
            inputStream = getInputStreamFormUrl(urlStr, gatewayToken);
            File resultFile = fileUtils.write2SDFromInput2(path, fileName, inputStream);
            // A null file from FileUtil means the write did not succeed, so it returns -1 before
            // the listener can report a finished download.
            if (resultFile == null) {
                return -1;
            }
            // The listener gets the joined directory-plus-name string, not the File returned by
            // FileUtil.
            listener.onFileDownloaderFinish(absoluteDownPath);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Returns the response body only for HTTP 200; any other status disconnects and returns null.
     * The token is sent unchanged as the Authorization header, and connecting and reading each
     * time out after 60 seconds.
     */
    public InputStream getInputStreamFormUrl(String urlStr, String token) throws IOException {
        InputStream inputStream = null;
        url = new URL(urlStr);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        urlConn.setConnectTimeout(60 * 1000);
        urlConn.setReadTimeout(60 * 1000);
        urlConn.setRequestProperty("Authorization", token);
        urlConn.connect();
        int code = urlConn.getResponseCode();
        if (code == 200) {
            try {
                inputStream = urlConn.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
                urlConn.disconnect();
                // The failure is wrapped as an IOException so that downloadFile's catch block
                // handles it and returns -1.
                throw new IOException(e);
            }
        } else {
            urlConn.disconnect();
        }
        return inputStream;
    }
}
