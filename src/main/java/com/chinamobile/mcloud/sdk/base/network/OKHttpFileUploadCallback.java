/*
 * Base callback for upload calls that turns OkHttp results into two string callbacks: onSuccess
 * with the body text and onErr with a message. The isRefreshUi flag picks between strict handling,
 * which checks the HTTP status, and lenient handling, which passes any body to onSuccess.
 */
package com.chinamobile.mcloud.sdk.base.network;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public abstract class OKHttpFileUploadCallback implements Callback {
    private boolean isRefreshUi = true;

    protected OKHttpFileUploadCallback(boolean isRefreshUi) {
        this.isRefreshUi = isRefreshUi;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.i("response", e.toString());
        // Both branches report the same text, so isRefreshUi does not change failure handling.
        if (isRefreshUi) {
            onErr("Failed,IOException!");
        } else {
            onErr("Failed,IOException!");
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (isRefreshUi) {
            if (response.isSuccessful()) {
                try {
                    onSuccess(response.body().string());
                } catch (IOException e) {
                    onFailure(call, e);
                }
            } else {
                Logger.i("response", response.isSuccessful() + "");
                // The body is never read on this path, so it is closed before reporting.
                response.close();
                onErr(response.toString());
            }
        } else {
            // Status is not checked here, so an error page also reaches onSuccess; a null body
            // throws NullPointerException, which is only printed and leaves neither callback
            // called.
            try {
                onSuccess(response.body().string());
            }catch (NullPointerException e){
                e.printStackTrace();
            } catch (IOException e) {
                onFailure(call, e);
            }
        }
    }


   public abstract void onSuccess(String message);
   public abstract void onErr(String msg);

}
