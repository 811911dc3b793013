/*
 * Plugs the movie module into the SDK's application lifecycle by keeping the Application in static
 * fields for app-wide use and initializing FaMovieKit with it. signOut does nothing.
 */
package com.chinamobile.mcloud.sdk.family.movie;

import android.app.Application;
import android.content.Context;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.family.movie.lib.FaMovieKit;

public class MovieApplication implements CloudSdkApplication.IApplication {

    public static Application mApplication;
    public static Context mContext;

    @Override
    public void init(Application application) {
        mApplication = application;
        mContext = application;
        // A null application is still stored, but FaMovieKit is then skipped.
        if (application != null)
            FaMovieKit.init(application);
    }

    @Override
    public void signOut(Application application) {

    }
}
