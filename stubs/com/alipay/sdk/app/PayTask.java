/*
 * Stand-in for the Alipay SDK (not served by any registry), written for this project from the app's
 * calls: a billing service that never takes money. Every payment stays unpaid unless a test sets
 * the package-private flag {@link #paid} (from test code in this package).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    /** Whether the billing service reports payments as made; only tests set it. */
    static volatile boolean paid;

    private String payUrl = "";

    public PayTask(Activity activity) {
    }

    /** The order carried by a pay page URL (its query), or "" when the URL carries none. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        String query = url == null ? null : Uri.parse(url).getEncodedQuery();
        if (query == null || query.isEmpty()) {
            return "";
        }
        payUrl = url;
        return query;
    }

    /** Pays an order: the pay page again when paid, an empty return URL when unpaid. */
    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        boolean done = paid && orderInfo != null && !orderInfo.isEmpty();
        return new H5PayResultModel(done ? payUrl : "");
    }
}
