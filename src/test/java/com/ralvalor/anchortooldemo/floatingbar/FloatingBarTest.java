/*
 * One test drives FloatingChatBarService under Robolectric with overlay drawing allowed. It feeds
 * the service a chat JSON and a viewer count, toggles the expand button twice, and drags the bar,
 * checking the labels, the bar's height and the window position left by each step.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.AnchorToolApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FloatingBarTest {

    @Test
    public void theFloatingBarShowsTheLatestLineAndCountExpandsAndDrags() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        FloatingChatBarService bar = Robolectric.buildService(FloatingChatBarService.class).create().get();
        bar.handleChatMessage(new JSONObject().put("cmdid", "chatmessage").put("content", "来了").put("fromname", "观众一号").toString());
        bar.setViewerCount("7");
        // The label updates are posted, so the main looper is idled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来了", bar.contentText.getText().toString());
        assertEquals("7人", bar.viewerCountText.getText().toString());

        bar.expandButton.performClick();
        assertEquals(AnchorToolApplication.dpToPx(240), bar.rootLayout.getLayoutParams().height);
        // the expanded bar shows the viewers' lines
        android.widget.ListView lines = bar.rootLayout.findViewById(R.id.chat_content_list);
        assertTrue(lines.isShown());
        assertEquals(1, lines.getAdapter().getCount());
        // A second click collapses the bar back to the header's measured height.
        bar.expandButton.performClick();
        assertEquals(bar.headerLayout.getMeasuredHeight(), bar.rootLayout.getLayoutParams().height);

        long now = SystemClock.uptimeMillis();
        bar.rootLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bar.rootLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, 60, 90, 0));
        // The window moves by the finger's offset: 60 − 10 = 50 across and 90 − 10 = 80 down.
        assertEquals(50, bar.windowLayoutParams.x);
        assertEquals(80, bar.windowLayoutParams.y);
    }
}
