/*
 * Downloads one URL to a local file on this thread. downloadFile first picks a free file name,
 * then openStream sends the request with an Authorization header, and FileUtil2 writes the body.
 * The fields set by setTaskParams are shared by these steps, and the renaming step may change
 * fileName before it is written. run ignores downloadFile's 0 or -1 result, so the caller learns
 * the outcome only through the listener.
 */
package com.lanmenix.utility;

import app.callback.ValueListener;
import app.log.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Call setTaskParams before start(). The download and every listener callback run on this
 * background thread: onValueRead gets the saved file's path, onErrorMessage the reason a
 * download failed.
 */
public class FileDownloadTask extends Thread {

    private String fileName;
    private String savePath;
    private String url;
    private URL currentUrl = null;
    private ValueListener listener;
    private String authorization;

    /**
     * Returns 0 after onValueRead and -1 after onErrorMessage. Renaming appends -1 to -99 to the
     * whole name, extension included, so an existing a.pdf is saved as a.pdf-1; if all 99 names
     * are taken, the original name is kept. savePath is joined to the name with no separator
     * added, so it must end with one.
     */
    private int downloadFile() {
        String filePath = "";
        InputStream inputStream = null;
        try {
            // 1.文件已存在时改名
            FileUtil2 fileUtil2 = new FileUtil2();
            filePath = savePath + fileName;
            if (fileUtil2.exists2(filePath)) {
                for (int i = 1; i < 100; i++) {
                    String nowName = fileName + "-" + i;
                    if (!fileUtil2.exists2(savePath + nowName)) {
                        fileName = nowName;
                        break;
                    }
                }
            }
            // 2.打开连接
            inputStream = openStream(url, authorization);
            // openStream returns null for any status other than 200, so a 404 or a 500 is also
            // reported here as a missing file.
            if (inputStream == null) {
                AppLog.logError("文件不存在");
                listener.onErrorMessage("文件不存在");
                return -1;
            }
            // 3.保存文件
            if (fileUtil2.writeStreamToFile(savePath, fileName, inputStream) != null) {
                listener.onValueRead(savePath + fileName);
                return 0;
            }
            listener.onErrorMessage("文件保存失败");
        } catch (final IOException e) {
            listener.onErrorMessage("文件下载异常：" + e.toString());
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns the body stream only on status 200. A failure while opening the body is rethrown as
     * IOException, so downloadFile's catch reports it.
     */
    public InputStream openStream(String urlPath, String authorization) throws IOException {
        // 1.地址
        currentUrl = new URL(urlPath);
        // 2.打开连接
        HttpURLConnection urlConn = (HttpURLConnection) currentUrl.openConnection();
        // Connecting and reading may each wait up to 60 000 ms.
        urlConn.setConnectTimeout(60000);
        urlConn.setReadTimeout(60000);
        urlConn.setRequestProperty("Authorization", authorization);
        urlConn.connect();
        int resultCode = urlConn.getResponseCode();
        InputStream inputStream = null;

        if (resultCode == 200) {// 表示连接成功
            try {
                inputStream = urlConn.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
                urlConn.disconnect();
                throw new IOException(e);
            }
        } else {
            urlConn.disconnect();
        }
        return inputStream;
    }

    public void setTaskParams(String url, String savePath, String fileName, String authorization, ValueListener listener) {
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
        this.authorization = authorization;
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        downloadFile();
    }
}
