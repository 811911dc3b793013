/*
 * Carries one sync server session. ContactManager.loginByOtherToken sets its auth flag and
 * message, and IntervalSP persists it as Gson JSON, so renaming a field changes its stored key and
 * loses its saved value.
 */
package com.chinamobile.icloud.im.sync.model;

/**
 * 同步服务器的会话信息
 */
public class Auth {

    private String userId;
    private String username;
    private String session;
    private String sessionkey;
    private String syncFrequency;
    private String message;
    /**
     * Starts as true, so a new Auth counts as authenticated until a login sets it to false. When
     * it is false, message holds the reason.
     */
    private boolean auth = true;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getSessionkey() {
        return sessionkey;
    }

    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }

    public String getSyncFrequency() {
        return syncFrequency;
    }

    public void setSyncFrequency(String syncFrequency) {
        this.syncFrequency = syncFrequency;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }
}
