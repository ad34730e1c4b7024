/*
 * Plain holder for an account name and its password as remembered on this device; nothing is
 * validated, and both fields stay null until set.
 */
package com.syvador.slsdk.entity;

/**
 * 本机登录过的账号
 */
public class HistoryUser {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
