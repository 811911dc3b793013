/*
 * Base callback that streams a download response into the file given to setFile, reporting
 * progress as it writes. The body is copied in chunks of up to 512,000 bytes, with onProcess after
 * each chunk and onSuccess once the stream ends. Network failures and exceptions while copying
 * both go to onError.
 */
package com.chinamobile.mcloud.sdk.base.network;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class OkHttpFileDownCallback implements Callback {
    private File file;
    @Override
    public void onFailure(Call call, IOException e) {
        Logger.i("===文件下载===", "下载失败");
        e.printStackTrace();
        onError();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[512000];
        int len = 0;
        FileOutputStream fos = null;
        try {
            ResponseBody body =  response.body();
            if(body==null){
                // A null body returns with no callback at all, so the caller hears neither success
                // nor error.
                return;
            }
            is = body.byteStream();
            long total = body.contentLength();
            // If setFile was never called this constructor throws, and the catch below turns that
            // into onError.
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                fos.flush();
                sum += len;
                // progress is the byte count so far, and total is -1 when the length is unknown;
                // both are cast to int. Example: a 1,200,000-byte body read in full chunks reports
                // 512000/1200000, 1024000/1200000, then 1200000/1200000.
                int progress = (int) sum ;
                Logger.i("===文件下载===", "下载进度" + progress+"/"+(int)total);
                onProcess(progress,(int)total);
            }
            Logger.i("===文件下载===", "下载完成");
            onSuccess(file);
        } catch (Exception e) {
            Logger.i("===文件下载===","失败");
            e.printStackTrace();
            onError();
        }
        finally {
            if (is != null)
                is.close();
            if (fos != null)
                fos.close();
        }
    }
  public void setFile(File file){
        this.file = file;
  }

  public abstract void onError();
  public abstract void onSuccess(File file);
  public abstract void onProcess(int now,int total);
}
