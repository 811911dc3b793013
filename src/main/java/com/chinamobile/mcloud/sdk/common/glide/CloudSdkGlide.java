/*
 * Wraps Glide so a caller picks a source through one of the load overloads and then configures it
 * on the returned CloudSdkGlideBuilder. Each instance holds the Glide RequestManager for its
 * context, and every load call passes that context and the manager's request to a new builder.
 */
package com.chinamobile.mcloud.sdk.common.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chinamobile.mcloud.sdk.base.util.FileUtil;

import java.io.File;

public class CloudSdkGlide {

    private RequestManager manager;

    private Context mContext;

    public CloudSdkGlide(Context context) {
        this.mContext = context;
        // Obtained once here; asGif and every load overload go through this same manager.
        this.manager = Glide.with(context);
    }

    public static CloudSdkGlide with(Context context) {
        return new CloudSdkGlide(context);
    }


    public CloudSdkGlide asGif() {
        manager.asGif();
        return this;
    }

    /**
     * Calls asGif only when FileUtil.isGif accepts the path; either way the same instance comes
     * back, so the chain continues into load.
     */
    public CloudSdkGlide autoType(String filePath) {
        if (FileUtil.isGif(filePath)) {
            asGif();
        }
        return this;
    }

    public CloudSdkGlideBuilder load(Integer id) {
        return new CloudSdkGlideBuilder(mContext, manager.load(id));
    }

    public CloudSdkGlideBuilder load(Uri uri) {
        return new CloudSdkGlideBuilder(mContext, manager.load(uri));
    }

    public CloudSdkGlideBuilder load(File file) {
        return new CloudSdkGlideBuilder(mContext, manager.load(file));
    }

    public CloudSdkGlideBuilder load(String string) {
        return new CloudSdkGlideBuilder(mContext, manager.load(string));
    }


}
