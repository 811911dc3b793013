/*
 * Lazily creates and hands out one shared HttpNetClient configured with the SSL socket factory
 * from CISSLSocketClient; the column-list request uses this client.
 */
package com.chinamobile.mcloud.sdk.opencontent.network;

import httpnet.HttpNetClient;

public class CloudsHttpRestApi {

    private static CloudsHttpRestApi mCloudsHttpRestApi;
    private HttpNetClient mHttpNetClient;

    private CloudsHttpRestApi() {
        mHttpNetClient = new HttpNetClient();
        mHttpNetClient.setSslSocketFactory(CISSLSocketClient.getSSLSocketFactory());
    }

    /**
     * Synchronized so concurrent first calls cannot build two clients.
     */
    public static synchronized CloudsHttpRestApi getInstance() {
        if (mCloudsHttpRestApi == null) {
            mCloudsHttpRestApi = new CloudsHttpRestApi();
        }
        return mCloudsHttpRestApi;
    }

    public HttpNetClient getHttpNetClient() {
        return mHttpNetClient;
    }

}
