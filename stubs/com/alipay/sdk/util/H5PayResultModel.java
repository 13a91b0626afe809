/*
 * Stand-in for the Alipay SDK (not served by any registry), written for this project from the app's
 * calls: the outcome of an H5 payment.
 */
package com.alipay.sdk.util;

public class H5PayResultModel {

    private final String returnUrl;

    public H5PayResultModel(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    /** The page to show after a payment; "" when nothing was paid. */
    public String getReturnUrl() {
        return returnUrl;
    }
}
