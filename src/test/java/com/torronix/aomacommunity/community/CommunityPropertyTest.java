/*
 * Tests the property-service hub, from its face-entry check to the four kinds of posts. The face
 * check's answer comes from the server's face records; `hub` waits on two private fields, read by
 * reflection, until that answer has arrived. Tapping the face tile then either starts face entry
 * or shows the refusal reason as a toast. `post` runs one post type end to end. It opens the list
 * page filtered by `news_type`, opens the form from the list's top-right text and submits it empty
 * to get the hint toast. It then submits text, checks the stored news entry, and hands the form's
 * result back to the list so the page reloads. The types run from "0" for complaints to "3" for
 * mass adjustment.
 */
package com.torronix.aomacommunity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.ui.IncludeFaceActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.PropertyActivity;
import com.torronix.aomacommunity.ui.PropertyComplaintExposureActivity;
import com.torronix.aomacommunity.ui.PropertyComplaintListActivity;
import com.torronix.aomacommunity.ui.PropertyEventActivity;
import com.torronix.aomacommunity.ui.PropertyEventListActivity;
import com.torronix.aomacommunity.ui.PropertyHelpActivity;
import com.torronix.aomacommunity.ui.PropertyHelpListActivity;
import com.torronix.aomacommunity.ui.PropertyMassAdjustmentActivity;
import com.torronix.aomacommunity.ui.PropertyMassAdjustmentListActivity;
import com.torronix.aomacommunity.ui.PropertyServiceActivity;

import org.junit.Test;

import java.lang.reflect.Field;

import standin.Data;

/** The property services hub: face entry check, the company page, and the four kinds of posts. */
public class CommunityPropertyTest extends CommunityTestCase {

    @Test
    public void faceEntryIsOfferedOnlyWhenTheServerAllowsIt() {
        MainActivity main = loggedIn();
        PropertyServiceActivity hub = hub(main);
        click(hub.findViewById(R.id.property_include_face));
        // With the face allowed, the tap starts `IncludeFaceActivity`; `nextStarted` also takes
        // that intent off the queue.
        assertEquals(IncludeFaceActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(hub.findViewById(R.id.property_service_bar_property));
        // `signedPage` additionally checks that `user_phone` equals the resident's phone.
        signedPage(web(open(PropertyActivity.class), R.id.property_progress_web), "/AppView/PropertyCompany/Index");

        // The face record is changed on the server before a new hub is opened, so the new hub's
        // check gets the refusal.
        Data.Face face = server.data().faces.get(0);
        face.allowed = false;
        face.reason = "人脸信息审核中，请稍后再试";
        PropertyServiceActivity again = hub(main);
        click(again.findViewById(R.id.property_include_face));
        // The server's reason is shown unchanged, and no screen is started.
        assertEquals("人脸信息审核中，请稍后再试", toast());
        assertNull(nextStarted());
    }

    @Test
    public void eachKindOfPostIsStoredWithItsType() {
        MainActivity main = loggedIn();
        PropertyServiceActivity hub = hub(main);
        post(hub, R.id.property_service_complaint_exposure, PropertyComplaintListActivity.class,
                R.id.property_complaint_list_top_bar, R.id.property_complaint_list_progress_web,
                PropertyComplaintExposureActivity.class, R.id.complaint_exposure_top_bar,
                R.id.complaint_exposure_edit_text, R.string.property_service_complaint_exposure_text_hint, "0");
        post(hub, R.id.property_help, PropertyHelpListActivity.class,
                R.id.property_help_list_top_bar, R.id.property_help_list_progress_web,
                PropertyHelpActivity.class, R.id.property_help_top_bar,
                R.id.property_service_help_edit_text, R.string.property_service_help_text_hint, "1");
        post(hub, R.id.property_service_event, PropertyEventListActivity.class,
                R.id.property_event_list_top_bar, R.id.property_event_list_progress_web,
                PropertyEventActivity.class, R.id.event_top_bar,
                R.id.event_edit_text, R.string.property_service_event_text_hint, "2");
        post(hub, R.id.property_service_mass_adjustment, PropertyMassAdjustmentListActivity.class,
                R.id.mass_adjustment_list_top_bar, R.id.mass_adjustment_list_progress_web,
                PropertyMassAdjustmentActivity.class, R.id.mass_adjustment_top_bar,
                R.id.mass_adjustment_edit_text, R.string.property_service_mass_adjustment_text_hint, "3");
        // Each `post` call adds one entry, so the total is 4 only if the data held no news at the
        // start.
        assertEquals(4, server.data().news.size());
    }

    private PropertyServiceActivity hub(MainActivity main) {
        click(main.findViewById(R.id.home_column_property_service));
        PropertyServiceActivity hub = open(PropertyServiceActivity.class);
        // the screen keeps the check's answer to itself; a tap before it comes shows an empty toast
        waitFor("the face check", () -> (boolean) field(hub, "face_check") || field(hub, "message") != null);
        return hub;
    }

    /**
     * `getDeclaredField` looks only at the runtime class, not its superclasses; a missing field
     * fails the test with an `AssertionError`.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a list from the hub, posts from its top-right button and checks the stored post and the reload. */
    private void post(PropertyServiceActivity hub, int tile, Class<? extends Activity> listType, int listBar,
                      int listWeb, Class<? extends Activity> formType, int formBar, int edit, int hint, String type) {
        click(hub.findViewById(tile));
        Activity list = open(listType);
        WebView page = web(list, listWeb);
        // The list page shows only posts of this type, passed as `news_type`.
        assertEquals(type, page(page, "/AppWebView/PropertyNewsList").getQueryParameter("news_type"));
        click(topRight(list, listBar, R.id.top_bar_text_subtitle));
        Activity form = open(formType);
        // A submit with empty text must show the form's hint as a toast instead of sending
        // anything.
        click(topRight(form, formBar, R.id.top_bar_btn_right));
        assertEquals(form.getString(hint), toast());

        // The text carries the type so that each post is distinct, for example "帖子2：楼下噪音太大" for
        // events.
        String text = "帖子" + type + "：楼下噪音太大";
        ((EditText) form.findViewById(edit)).setText(text);
        click(topRight(form, formBar, R.id.top_bar_btn_right));
        // Tapping OK on the success dialog is what finishes the form.
        confirmInfo();
        assertTrue(form.isFinishing());
        // The entry just stored is the last one in the server's news list.
        Data.News news = server.data().news.get(server.data().news.size() - 1);
        assertEquals(type, news.news_type);
        assertEquals(text, news.news_text);

        // The page is blanked first, so the check after `returnTo` proves a fresh load caused by
        // the result and not the earlier one.
        page.loadUrl("about:blank");
        returnTo(list, form);
        assertEquals(type, page(page, "/AppWebView/PropertyNewsList").getQueryParameter("news_type"));
    }
}
