/*
 * Instances come only from the nested Builder, which defaults to three attempts one second apart.
 * The interceptor returns the first 2xx response. Otherwise it returns the last non-2xx response,
 * or throws the last IOException.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.interceptor;

import com.chinamobile.mcloud.sdk.trans.okgo.utils.OkLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 失败重试拦截器：请求失败（异常或非2xx）时，间隔retryInterval毫秒重试，最多executionCount次
 */
public class MyOkHttpRetryInterceptor implements Interceptor {
    public int executionCount;      //最大执行次数
    private long retryInterval;     //重试间隔

    MyOkHttpRetryInterceptor(Builder builder) {
        this.executionCount = builder.executionCount;
        this.retryInterval = builder.retryInterval;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        IOException lastException = null;
        int count = 0;
        while (count < executionCount) {
            count++;
            try {
                // An unsuccessful response from the previous attempt is closed before retrying, so
                // its connection is released.
                if (response != null) response.close();
                response = chain.proceed(request);
                if (response.isSuccessful()) return response;
            } catch (IOException e) {
                lastException = e;
                response = null;
            }
            // No sleep follows the final attempt: with 3 attempts and 1000 ms, a request that
            // always fails waits 2 seconds in all. An interrupt during the sleep stops retrying at
            // once.
            if (count < executionCount) {
                OkLogger.i("retry " + count + " " + request.url());
                try {
                    Thread.sleep(retryInterval);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        // If the last attempt threw, response is null and that exception is thrown. With
        // executionCount 0 or less, no attempt runs and a plain IOException is thrown.
        if (response == null) {
            throw lastException != null ? lastException : new IOException("retry failed");
        }
        return response;
    }

    public static final class Builder {
        private int executionCount = 3;
        private long retryInterval = 1000;

        public Builder executionCount(int executionCount) {
            this.executionCount = executionCount;
            return this;
        }

        public Builder retryInterval(long retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        public MyOkHttpRetryInterceptor build() {
            return new MyOkHttpRetryInterceptor(this);
        }
    }
}
