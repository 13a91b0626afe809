// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.home.sdk.bean;

/** A member of a home. */
public class MemberBean {
    public long homeId;
    public String account;
    public String nickName;
    /** 2 owner, 1 admin, 0 ordinary member. */
    public int role;
}
