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

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private GiftsRecordActivity records;

    @Before
    public void setUp() {
        Harness.reset();
        Harness.savedLogin("anchor1");
        records = Robolectric.buildActivity(GiftsRecordActivity.class).setup().get();
    }

    /** A finger dragged over the list (dy > 0 down, at the top; dy < 0 up, scrolled to the end). */
    static void pull(PullToRefreshListView list, float dy) {
        ListView rows = list.getRefreshableView();
        rows.setSelection(dy > 0 ? 0 : rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    private static int daysSoFar() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void theGiftLogPagesRefreshesAndSwitchesToLastMonth() {
        GitfsFragment gifts = records.giftsFragment;
        int thisMonth = 2 * daysSoFar();
        Harness.idleUntil(() -> gifts.giftRecords.size() == Math.min(20, thisMonth));
        assertEquals(View.GONE, gifts.loadingText.getVisibility());

        if (thisMonth > 20) {
            pull(gifts.refreshList, -200);
            Harness.idleUntil(() -> gifts.giftRecords.size() == Math.min(40, thisMonth) && !gifts.refreshList.isRefreshing());
        }
        pull(gifts.refreshList, 200);
        Harness.idleUntil(() -> !gifts.refreshList.isRefreshing() && gifts.giftRecords.size() == Math.min(20, thisMonth));

        records.findViewById(R.id.gifts_record_gifts_more).performClick();
        assertTrue(records.morePopup.isShowing());
        assertEquals(0.5f, records.getWindow().getAttributes().alpha, 0.01f);
        records.morePopup.getContentView().findViewById(R.id.gifts_more_last_month).performClick();
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        String lastMonth = new SimpleDateFormat("yyyy-MM", Locale.US).format(last.getTime());
        Harness.idleUntil(() -> gifts.giftRecords.size() == 20
                && ((GiftRecord) gifts.giftRecords.get(0)).date.startsWith(lastMonth));
        assertEquals(1f, records.getWindow().getAttributes().alpha, 0.01f);
    }

    @Test
    public void theBeanLogTabLoadsAndKeepsLoadingAfterAMonthSwitch() {
        records.findViewById(R.id.bean_detailed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BeanFragment beans = records.beanFragment;
        Harness.idleUntil(() -> beans.beanRecords.size() == Math.min(20, 2 * daysSoFar()));
        ListView rows = beans.refreshList.getRefreshableView();
        assertEquals(beans.beanRecords.size(), rows.getAdapter().getCount());

        if (2 * daysSoFar() > 20) {
            pull(beans.refreshList, -200);
            Harness.idleUntil(() -> !beans.refreshing && beans.beanRecords.size() == Math.min(40, 2 * daysSoFar()));
        }
        records.findViewById(R.id.gifts_record_gifts_more).performClick();
        records.morePopup.getContentView().findViewById(R.id.gifts_more_last_month).performClick();
        Harness.idleUntil(() -> beans.loadingView.getVisibility() == View.GONE && beans.beanRecords.size() == 20);
    }
}
