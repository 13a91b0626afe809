/*
 * Drives the property-fee payment from the logged-in home screen to the pay page. It checks that
 * the page's WebViewClient lets an order request through while unpaid and loads nothing. It then
 * checks that the same request brings back the signed pay index once PayTask.paid is set. webView
 * finds the page inside the pay layout, and request builds the navigation handed to
 * shouldOverrideUrlLoading.
 */
package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.community.CommunityTestCase;
import com.torronix.aomacommunity.ui.AliPayActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.PropertyServiceActivity;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

/** Paying the property fee: the billing stand-in answers unpaid unless this test says paid. */
public class CommunityPayTest extends CommunityTestCase {

    @Test
    public void thePayPageReturnsOnlyWhenThePaymentIsMade() {
        MainActivity main = loggedIn();
        click(main.findViewById(R.id.home_column_property_service));
        PropertyServiceActivity hub = open(PropertyServiceActivity.class);
        click(hub.findViewById(R.id.property_service_bar_pay));
        AliPayActivity pay = open(AliPayActivity.class);
        WebView page = webView(pay.findViewById(R.id.alipay_linearlayout));
        signedPage(page, "/Pay/Index");

        // the page asks to pay: unpaid, nothing more is loaded and the page's own request goes on
        String order = "http://" + System.getProperty("aoma.host") + "/Pay/Order?fee=120";
        // Loading about:blank first gives a known last URL, so the later check proves the unpaid
        // order loaded nothing new.
        page.loadUrl("about:blank");
        // false means the WebView goes on with the order request itself.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request(order)));
        settle();
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());

        // PayTask.paid is static, so the finally resets it and later tests see unpaid again.
        PayTask.paid = true;
        try {
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request(order));
            // The return page arrives later, so the main looper runs until the last loaded URL
            // contains /Pay/Index.
            waitFor("the return page", () -> shadowOf(page).getLastLoadedUrl().contains("/Pay/Index"));
            signedPage(page, "/Pay/Index");
        } finally {
            PayTask.paid = false;
        }
    }

    /**
     * Depth-first search that returns the first WebView found. Only ViewGroup children are
     * searched, and null means there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            WebView found = child instanceof ViewGroup ? webView(child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A main-frame GET with a gesture and no headers, enough for shouldOverrideUrlLoading to judge
     * the URL.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
