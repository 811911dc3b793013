/*
 * Carries one result code; the no-argument constructor leaves code null for callers to fill.
 */
package com.chinamobile.mcloud.sdk.base.config;

/**
 * token 失效事件（EventBus）
 */
public class TokenFailuerEvnet {
    public String code;

    public TokenFailuerEvnet() {
    }

    public TokenFailuerEvnet(String code) {
        this.code = code;
    }
}
