// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.home.sdk.bean;

/** An invitation of an account into a home, made with its Builder. */
public class MemberWrapperBean {
    private String account;
    private String countryCode;
    private long homeId;
    private int role;
    private String nickName;
    private boolean autoAccept;

    public String getAccount() {
        return account;
    }

    public long getHomeId() {
        return homeId;
    }

    public int getRole() {
        return role;
    }

    public String getNickName() {
        return nickName;
    }

    public static class Builder {
        private final MemberWrapperBean bean = new MemberWrapperBean();

        public Builder setAccount(String account) {
            bean.account = account;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            bean.countryCode = countryCode;
            return this;
        }

        public Builder setHomeId(long homeId) {
            bean.homeId = homeId;
            return this;
        }

        public Builder setRole(int role) {
            bean.role = role;
            return this;
        }

        public Builder setNickName(String nickName) {
            bean.nickName = nickName;
            return this;
        }

        public Builder setAutoAccept(boolean autoAccept) {
            bean.autoAccept = autoAccept;
            return this;
        }

        public MemberWrapperBean build() {
            return bean;
        }
    }
}
