// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.android.user.bean;

/** A cloud account: a phone number or an e-mail address. */
public class User {
    private final String username;
    private final String mobile;
    private final String nickName;

    public User(String username, String mobile) {
        this.username = username;
        this.mobile = mobile;
        this.nickName = username;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }
}
