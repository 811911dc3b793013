/*
 * Immutable network settings built through Builder: the builder starts from fixed defaults, each
 * setter returns the builder for chaining, build() copies every field into a Config, and
 * newBuilder() copies a Config back so a variant can be made without changing the original.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.base;

import javax.net.ssl.SSLSocketFactory;

/**
 * 网络配置：基地址、超时（毫秒）、重试、SSL、调试
 */
public class Config {
    public final String baseUrl;
    /**
     * In milliseconds; OkHttpApi.Client passes all three timeouts to OkHttp with
     * TimeUnit.MILLISECONDS.
     */
    public final long connectTimeout;
    public final long readTimeout;
    public final long writeTimeout;
    /**
     * Number of extra attempts after the first in OkHttpApi, so 0 means one attempt and 2 means up
     * to three.
     */
    public final int retryCount;
    /**
     * Pause before each retry, in milliseconds; 0 retries at once.
     */
    public final long retryDelayMillis;
    public final SSLSocketFactory sslSocketFactory;
    public final boolean debug;

    private Config(Builder builder) {
        baseUrl = builder.baseUrl;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        retryCount = builder.retryCount;
        retryDelayMillis = builder.retryDelayMillis;
        sslSocketFactory = builder.sslSocketFactory;
        debug = builder.debug;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private String baseUrl = "";
        /**
         * Defaults: 10000 ms for each timeout, no retries, no delay, no SSL factory, debug off.
         */
        private long connectTimeout = 10000L;
        private long readTimeout = 10000L;
        private long writeTimeout = 10000L;
        private int retryCount;
        private long retryDelayMillis;
        private SSLSocketFactory sslSocketFactory;
        private boolean debug;

        public Builder() {
        }

        /**
         * Package-private; reached through Config.newBuilder.
         */
        Builder(Config config) {
            baseUrl = config.baseUrl;
            connectTimeout = config.connectTimeout;
            readTimeout = config.readTimeout;
            writeTimeout = config.writeTimeout;
            retryCount = config.retryCount;
            retryDelayMillis = config.retryDelayMillis;
            sslSocketFactory = config.sslSocketFactory;
            debug = config.debug;
        }

        public Builder baseUrl(String baseUrl) {
            // Null is stored as an empty string, so OkHttpApi's baseUrl + url never gets a "null"
            // prefix.
            this.baseUrl = baseUrl == null ? "" : baseUrl;
            return this;
        }

        public Builder connectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder readTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder writeTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder retryDelayMillis(long retryDelayMillis) {
            this.retryDelayMillis = retryDelayMillis;
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
