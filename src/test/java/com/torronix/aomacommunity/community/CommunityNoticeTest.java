/*
 * Drives the notice screens against the local community server. The property notice list is
 * checked for paging, for asking again after a network failure, for its end-of-list toast and for
 * pull-to-refresh. The resident's own notices are checked for the page each one opens and for
 * their unread dots. Each test starts from a logged-in home screen and taps through with the
 * shared helpers `open`, `pickRow`, `web` and `page`. Replies arrive asynchronously, so steps wait
 * on row counts or toasts. Server data is changed between steps to steer what the next request
 * returns.
 */
package com.torronix.aomacommunity.community;

import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.pull.MyListView;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.NoticeAcitivity;
import com.torronix.aomacommunity.ui.NoticeListActivity;
import com.torronix.aomacommunity.ui.NoticeRepairActivity;
import com.torronix.aomacommunity.ui.PropertyRepairActivity;

import org.junit.Test;

import standin.CommunityServer;
import standin.Data;

/** The property notices (paged) and my notices with their read marks. */
public class CommunityNoticeTest extends CommunityTestCase {

    @Test
    public void propertyNoticesComeAPageAtATime() {
        MainActivity main = loggedIn();
        click(main.findViewById(R.id.home_bar_notice));
        NoticeListActivity notices = open(NoticeListActivity.class);
        MyListView list = notices.findViewById(R.id.notice_list_list);
        // Five rows make a full first page; `rows` leaves out the list's header and footer views,
        // so only notices are counted.
        waitFor("page 1", () -> rows(list) == 5);

        // a page lost to the network is asked for again
        server.stop();
        list.startLoadMore();
        waitFor("the network error", () -> notices.getString(R.string.error_network).equals(toast()));
        // A new server is started and assigned to the field, so later `server.data()` calls reach
        // the running one.
        server = CommunityServer.start();
        list.startLoadMore();
        // The retried request brings one notice, taking the list from 5 rows to 6, so the failed
        // page was not skipped.
        waitFor("page 2", () -> rows(list) == 6);
        list.startLoadMore();
        // The next request returns nothing; the row count stays at 6 and the no-more toast is
        // shown.
        waitFor("the end of the list", () -> notices.getString(R.string.error_no_more).equals(toast()));
        // the empty page is asked for again next time: once there are 11 notices it holds one
        for (int i = 0; i < 5; i++) {
            Data.PropertyNotice older = new Data.PropertyNotice();
            older.user_notice_id = "71" + i;
            older.community_id = "1001";
            older.title = "旧公告" + i;
            server.data().property_notices.add(older);
        }
        // The list asks for the page that came back empty rather than one past it, so the row
        // count goes from 6 to 7.
        list.startLoadMore();
        waitFor("page 2 again", () -> rows(list) == 7);
        // pulling down shows page 1 alone
        list.startRefresh();
        // A refresh drops the later pages and reloads only the first, bringing the count back from
        // 7 to 5.
        waitFor("page 1 again", () -> rows(list) == 5);

        pickRow(list, "电梯年检");
        PropertyRepairActivity page = open(PropertyRepairActivity.class);
        // `page` also checks the host and path, so a wrong content page fails here before the id
        // is compared.
        assertEquals("702", page(web(page, R.id.noticerepair_list_progress_web),
                "/AppWebView/PropertyNoticeContent1").getQueryParameter("notice_id"));
    }

    @Test
    public void myNoticesOpenTheirPageAndAreMarkedRead() {
        // The notice entry lives on the Mine tab, so that tab is shown before the tap.
        MainActivity main = mine(loggedIn());
        click(main.findViewById(R.id.mine_notice));
        NoticeAcitivity notices = open(NoticeAcitivity.class);
        ListView list = notices.findViewById(R.id.notice_list_list);
        waitFor("my notices", () -> list.getAdapter().getCount() == 2);
        // `dot` reads drawn child views, so the rows have to be laid out before they are looked
        // up.
        settle();
        assertEquals(View.VISIBLE, dot(list, 0));
        assertEquals(View.INVISIBLE, dot(list, 1));

        pickRow(list, "厨房水管漏水");
        NoticeRepairActivity repair = open(NoticeRepairActivity.class);
        assertEquals("501", page(web(repair, R.id.noticerepair_list_progress_web),
                "/AppWebView/PropertyRepairContent1").getQueryParameter("app_notice_id"));
        // back on the list, the row is read
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // A pause and resume stands in for coming back from the opened notice; the unread dot of
        // the first row must then be hidden.
        instrumentation.callActivityOnPause(notices);
        instrumentation.callActivityOnResume(notices);
        settle();
        assertEquals(View.INVISIBLE, dot(list, 0));

        // A property notice opens `PropertyNoticeContent`, not the `PropertyRepairContent1` path
        // that a repair notice uses.
        pickRow(list, "小区停水");
        NoticeRepairActivity property = open(NoticeRepairActivity.class);
        assertEquals("502", page(web(property, R.id.noticerepair_list_progress_web),
                "/AppWebView/PropertyNoticeContent").getQueryParameter("app_notice_id"));
    }

    /**
     * The adapter count includes header and footer views; for example, 7 items with one header and
     * one footer give 5 rows.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The unread dot of the row as the screen draws it. */
    private static int dot(ListView list, int row) {
        // `getChildAt` takes an index among on-screen children, so the first visible position is
        // subtracted; this works only for rows that are on screen.
        return list.getChildAt(row - list.getFirstVisiblePosition())
                .findViewById(R.id.notice_item_imageview_unread).getVisibility();
    }
}
