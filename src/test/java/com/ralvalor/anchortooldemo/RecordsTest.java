/*
 * Robolectric tests of GiftsRecordActivity's gift and bean log tabs, run against gifts that setUp
 * writes into the Api: 25 dated this month and 3 dated last month. Tests pull a list up at its end
 * to load the next page and down at its top to refresh, using synthetic touch events from pull,
 * and choose last month from the popup with lastMonth. They wait on the fragments' loading fields
 * and views with Harness.idleUntil. A full page holds 20 rows, so this month comes as 20 rows and
 * then 5 more.
 */
package com.ralvalor.anchortooldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.anchortooldemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import standin.Api;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private GiftsRecordActivity records;
    /**
     * Each pass of the loop overwrites this, so it ends as the yyyy-MM of the second pass, which
     * is last month.
     */
    private String lastMonth;

    @Before
    public void setUp() {
        Harness.reset();
        Harness.savedLogin("anchor1");
        // 25 gifts on the first of this month and 3 on the first of last month, a minute apart
        Api api = Harness.api();
        // Day one of the month at 00:00; seconds and milliseconds keep their current values, and
        // gift i is placed i minutes later, so the 25 gifts run from minute 0 to minute 24.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        for (int month = 0; month < 2; month++) {
            lastMonth = new SimpleDateFormat("yyyy-MM", Locale.US).format(day.getTime());
            for (int i = 0; i < (month == 0 ? 25 : 3); i++) {
                // The count is i + 1, so the latest gift (i = 24) has count 25, which is why the
                // first record checked in the list has count 25.
                api.receiveGift(api.accounts.get("anchor1"), api.accounts.get("viewer1"), Api.GIFTS.get("鲜花"), i + 1,
                        new java.util.Date(day.getTimeInMillis() + i * 60000L));
            }
            // Steps back from day one, so the date stays valid; in January this gives December of
            // the year before.
            day.add(Calendar.MONTH, -1);
        }
        records = Robolectric.buildActivity(GiftsRecordActivity.class).setup().get();
    }

    /** A finger dragged over the list (dy > 0 down, at the top; dy < 0 up, scrolled to the end). */
    static void pull(PullToRefreshListView list, float dy) {
        ListView rows = list.getRefreshableView();
        // The list is put at the edge that the pull needs: the top for a downward pull and the
        // last row for an upward one.
        rows.setSelection(dy > 0 ? 0 : rows.getCount() - 1);
        // Idling lets the new selection take effect before the touches arrive.
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // The finger moves in two steps, for example dy = -200 moves from y 300 to 200 and then to
        // 100, before it is lifted.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    private void lastMonth() {
        records.findViewById(R.id.gifts_record_gifts_more).performClick();
        assertTrue(records.morePopup.isShowing());
        // The window is dimmed to half alpha while the popup is showing and goes back to full
        // alpha once a month is chosen.
        assertEquals(0.5f, records.getWindow().getAttributes().alpha, 0.01f);
        records.morePopup.getContentView().findViewById(R.id.gifts_more_last_month).performClick();
        assertEquals(1f, records.getWindow().getAttributes().alpha, 0.01f);
    }

    @Test
    public void theGiftLogPagesRefreshesKeepsItsListAcrossTabsAndSwitchesBothTabsToLastMonth() {
        GiftsFragment gifts = records.giftsFragment;
        Harness.idleUntil(() -> gifts.giftRecords.size() == 20);
        assertEquals(View.GONE, gifts.loadingText.getVisibility());
        assertEquals(25, ((GiftRecord) gifts.giftRecords.get(0)).count);

        // An upward pull adds the second page of 5, so 25 rows in all.
        pull(gifts.refreshList, -200);
        Harness.idleUntil(() -> !gifts.isLoading);
        assertEquals(25, gifts.giftRecords.size());
        // A downward pull reloads from the first page, so the list goes back to 20 rows.
        pull(gifts.refreshList, 200);
        Harness.idleUntil(() -> !gifts.hasMore);
        assertEquals(20, gifts.giftRecords.size());

        lastMonth();
        Harness.idleUntil(() -> gifts.loadingText.getVisibility() == View.GONE);
        // Last month has only the 3 gifts written for it, and each is dated in that month.
        assertEquals(3, gifts.giftRecords.size());
        assertTrue(((GiftRecord) gifts.giftRecords.get(0)).date.startsWith(lastMonth));
        // the month chosen on the gift tab is the bean tab's too, and the gift tab keeps its list
        records.findViewById(R.id.bean_detailed).performClick();
        Harness.idleUntil(() -> records.beanFragment.loadingView.getVisibility() == View.GONE);
        assertEquals(3, records.beanFragment.beanRecords.size());
        records.findViewById(R.id.gifts_detailed).performClick();
        // Idling lets the tab switch finish before the gift list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, gifts.loadingText.getVisibility());
        // The adapter still holds last month's 3 rows, so the gift tab shows its list again
        // without loading it anew.
        assertEquals(3, gifts.refreshList.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void theBeanLogTabPagesAndSwitchesToLastMonth() throws Exception {
        records.findViewById(R.id.bean_detailed).performClick();
        // The tab switch has to be processed before beanFragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        BeanFragment beans = records.beanFragment;
        Harness.idleUntil(() -> beans.loadingView.getVisibility() == View.GONE);
        assertEquals(20, beans.beanRecords.size());
        ListView rows = beans.refreshList.getRefreshableView();
        assertEquals(20, rows.getAdapter().getCount());

        // Beans page in the same way: 20 rows and then 5 more.
        pull(beans.refreshList, -200);
        Harness.idleUntil(() -> !beans.refreshing);
        assertEquals(25, beans.beanRecords.size());
        lastMonth();
        Harness.idleUntil(() -> beans.loadingView.getVisibility() == View.GONE);
        assertEquals(3, beans.beanRecords.size());
        // The server must have recorded its bean-log call with a true secure flag.
        assertTrue(StandInServer.start().secure.get("www.live.example/api/user/log.bean"));
    }

    @Test
    public void aGiftRefreshThatFailsEnds() throws Exception {
        GiftsFragment gifts = records.giftsFragment;
        Harness.idleUntil(() -> gifts.giftRecords.size() == 20);
        StandInServer server = StandInServer.start();
        String path = "www.live.example/api/user/log.gift";
        // Every gift-log call now gets status 500 with an empty body, until the finally block
        // restores the previous route.
        StandInServer.Route log = server.route(path, call -> new StandInServer.Reply(500, "text/plain", new byte[0]));
        try {
            pull(gifts.refreshList, 200);
            // The test passes once the failed refresh leaves hasMore false instead of staying in
            // progress.
            Harness.idleUntil(() -> !gifts.hasMore);
        } finally {
            server.route(path, log);
        }
    }
}
