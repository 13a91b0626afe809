package com.torronix.aomacommunity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torronix.aomacommunity.AppTestCase;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.ProgressWebView;
import com.torronix.aomacommunity.ui.MainActivity;

import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** What the community area's tests share: opening screens with their intents, results, web pages. */
public abstract class CommunityTestCase extends AppTestCase {

    private final Map<Activity, Intent> intents = new HashMap<>();

    /** The activity the app asked for last, started as the system would (its intent kept for the result). */
    protected <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = start(type, intent);
        intents.put(activity, intent);
        return activity;
    }

    /** Hands the finished child's result to the activity that started it, as the system would. */
    protected void returnTo(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " is still open", child.isFinishing());
        shadowOf(parent).receiveResult(intents.get(child), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        settle();
    }

    /** The home screen with its Mine tab shown. */
    protected static MainActivity mine(MainActivity main) {
        click(((android.widget.TabWidget) main.findViewById(R.id.main_tabs)).getChildTabViewAt(1));
        return main;
    }

    protected static View topRight(Activity activity, int topBarId, int pieceId) {
        return activity.findViewById(topBarId).findViewById(pieceId);
    }

    protected static View back(Activity activity, int topBarId) {
        return activity.findViewById(topBarId).findViewById(R.id.top_bar_btn_back);
    }

    protected static WebView web(Activity activity, int progressWebId) {
        return ((ProgressWebView) activity.findViewById(progressWebId)).getWebView();
    }

    /** The page the WebView was last given, on the address setting's host. */
    protected static Uri page(WebView webView, String path) {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull("no page loaded", url);
        Uri uri = Uri.parse(url);
        assertEquals(System.getProperty("aoma.host"), uri.getHost());
        assertEquals(url, path, uri.getPath());
        return uri;
    }

    /** The page the WebView was last given: on the address setting's host, for the resident. */
    protected static Uri signedPage(WebView webView, String path) {
        Uri uri = page(webView, path);
        assertEquals(PHONE, uri.getQueryParameter("user_phone"));
        return uri;
    }

    /** Picks a row of the choice dialog shown last by its text. */
    protected static void choose(String text) {
        ListView list = latestDialog().findViewById(R.id.choice_dialog_list_view);
        pickRow(list, text);
    }

    /** Taps the list row that shows the text. */
    protected static void pickRow(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && visibleText(row).contains(text)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Waits for the information dialog the app shows after a request and taps its OK button. */
    protected static void confirmInfo() {
        waitFor("the information dialog", () -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.info_dialog_btn_confirm) != null);
        click(latestDialog().findViewById(R.id.info_dialog_btn_confirm));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
