/*
 * Holds the logged-in user's profile, with each field filled by Gson from its JSON key.
 * SignModel.webViewUrl reads the phone and community id from the cached instance of this class.
 */
package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Constants;

/**
 * The logged-in user's data. Parameter: user_phone.
 */
public class UserQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/UserQuery";

    /**
     * The only value that getSexText treats as male.
     */
    public static final String SEX_MALE = "1";

    @SerializedName("user_phone")
    private String userPhone;

    @SerializedName("community_id")
    private String communityId;

    @SerializedName("community_name")
    private String communityName;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("sex")
    private String sex;

    @SerializedName("picture_url")
    private String pictureUrl;

    @SerializedName("picture_id")
    private String pictureId;

    @SerializedName("city_id")
    private String cityId;

    /**
     * Returns a string resource id rather than text, so the caller resolves it. For example, "1"
     * gives R.string.sex_male, while "0", null or any other value gives R.string.sex_female.
     */
    public static int getSexText(String sex) {
        return SEX_MALE.equals(sex) ? R.string.sex_male : R.string.sex_female;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPictureId() {
        return pictureId;
    }

    public String getCityId() {
        return cityId;
    }
}
