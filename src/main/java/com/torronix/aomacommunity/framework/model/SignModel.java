package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.utility.Md5;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The signature of one request: the request time, an interface id made from it, a millisecond
 * timestamp, and the MD5 of the three, sent in the "sign" header.
 */
public class SignModel {

    private final String inDate;
    private final String interfaceId;
    private final String timestamp;

    public SignModel() {
        Date now = new Date();
        inDate = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(now);
        interfaceId = new SimpleDateFormat("yyyyMMddHHmmssSS", Locale.CHINA).format(now).substring(0, 16);
        timestamp = String.valueOf(now.getTime());
    }

    public String getSignKey() {
        return "sign";
    }

    public String getSign() {
        return Md5.md5(inDate + interfaceId + timestamp);
    }

    public String getIn_date() {
        return inDate;
    }

    public String getInterface_id() {
        return interfaceId;
    }

    public String getTimestampKey() {
        return "timestamp";
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * A community web page for the logged-in user, with the signature of this request.
     */
    public String webViewUrl(String url) {
        StringBuilder builder = new StringBuilder(url);
        builder.append(url.contains("?") ? "&" : "?");
        UserQuery user = Caches.getUserQuery();
        if (user != null) {
            builder.append("user_phone=").append(user.getUserPhone())
                    .append("&community_id=").append(user.getCommunityId()).append("&");
        }
        builder.append("in_date=").append(inDate)
                .append("&interface_id=").append(interfaceId)
                .append("&").append(getTimestampKey()).append("=").append(timestamp)
                .append("&").append(getSignKey()).append("=").append(getSign());
        return builder.toString();
    }

    /**
     * The same page filtered by news type.
     */
    public String webViewUrl2(String url, int type) {
        return webViewUrl(url) + "&news_type=" + type;
    }
}
