/*
 * Tests the letter screens against the Api's letter store: LetterActivity's inbox and outbox with
 * paging, its context-menu delete, refuse and receive, reading in LetterReadingActivity, and
 * writing in LetterSendActivity. setUp resets the harness, takes the anchor and viewer accounts,
 * and saves the anchor's login, so every screen acts as anchor1. Letters are put in with api.send
 * before a screen opens. Results are read back from api.letters and the account records. The
 * helpers find the list adapter, wait for the first page to load, and feed context-menu choices
 * without a long press.
 */
package com.ralvalor.anchortooldemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.Harness;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Api;

@RunWith(RobolectricTestRunner.class)
public class LettersTest {
    private Api api;
    private Api.Account anchor;
    private Api.Account viewer;

    @Before
    public void setUp() {
        Harness.reset();
        api = Harness.api();
        anchor = api.accounts.get("anchor1");
        viewer = api.accounts.get("viewer1");
        Harness.savedLogin("anchor1");
    }

    private static android.widget.ListAdapter list(LetterActivity letters) {
        // The ListView sits under letter_list with android.R.id.list. The adapter is looked up on
        // each call, so waits see the current one.
        ListView rows = letters.findViewById(R.id.letter_list).findViewById(android.R.id.list);
        return rows.getAdapter();
    }

    private LetterActivity inbox() {
        LetterActivity letters = Robolectric.buildActivity(LetterActivity.class).setup().get();
        // loadingView turning GONE marks the first page as loaded.
        Harness.idleUntil(() -> letters.loadingView.getVisibility() == View.GONE);
        return letters;
    }

    /** A context menu choice on the list's row at position. */
    private static void choose(LetterActivity letters, int item, int position) {
        ListView rows = letters.findViewById(R.id.letter_list).findViewById(android.R.id.list);
        // onContextItemSelected is called directly, with a RoboMenuItem whose menu info names the
        // row; position is passed as both position and id.
        letters.onContextItemSelected(new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(rows, position, position);
            }
        });
    }

    @Test
    public void theInboxAndOutboxListTheLettersPageByPage() {
        // 15 letters in plus one reply out. With 10 per page, the first page holds 10 rows and
        // maxPage is 2, and the newest letter, "来信15", is listed first.
        for (int i = 1; i <= 15; i++) {
            api.send(viewer, anchor, "来信" + i, "内容" + i, 0);
        }
        api.send(anchor, viewer, "回信", "谢谢", 0);
        LetterActivity letters = inbox();
        assertEquals(List.of(true, false), tabsShownSelected(letters));
        assertEquals(10, list(letters).getCount());
        assertEquals("来信15", ((JSONObject) list(letters).getItem(0)).optString("title"));
        // A letter sent during the test shows the same-day date label.
        assertEquals("今天", ((JSONObject) list(letters).getItem(0)).optString("date"));
        assertEquals(2, letters.maxPage);

        // Reaching the end loads page 2: 10 + 5 = 15 rows.
        letters.onLastItemVisible();
        Harness.idleUntil(() -> list(letters).getCount() == 15);
        // past the last page nothing is asked for, though the server has more by now
        for (int i = 16; i <= 25; i++) {
            api.send(viewer, anchor, "来信" + i, "内容" + i, 0);
        }
        // Page 2 is maxPage, so this call asks for nothing; after 500 ms the list still holds 15,
        // though 10 more letters now wait.
        letters.onLastItemVisible();
        Harness.runFor(500);
        assertEquals(15, list(letters).getCount());

        ((android.widget.TabHost) letters.findViewById(R.id.letter_tabhost)).setCurrentTab(1);
        // Tab 1 is the outbox, which holds only the single reply.
        Harness.idleUntil(() -> list(letters).getCount() == 1
                && "回信".equals(((JSONObject) list(letters).getItem(0)).optString("title")));
        assertEquals(List.of(false, true), tabsShownSelected(letters));
    }

    /** For each tab, whether its background shows it selected. */
    private static List<Boolean> tabsShownSelected(LetterActivity letters) {
        android.widget.TabWidget tabs = letters.findViewById(android.R.id.tabs);
        List<Boolean> shown = new java.util.ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            android.graphics.drawable.Drawable background = tabs.getChildTabViewAt(i).findViewById(R.id.zq_text_tab).getBackground();
            // A tab counts as selected when its background's current color equals button_normal. A
            // null background counts as not selected.
            shown.add(background != null && ((android.graphics.drawable.ColorDrawable) background.getCurrent()).getColor()
                    == letters.getResources().getColor(R.color.button_normal));
        }
        return shown;
    }

    @Test
    public void aLetterIsReadAndAnswered() {
        Api.Letter letter = api.send(viewer, anchor, "你好", "主播你好", 0);
        LetterActivity letters = inbox();
        ListView rows = letters.findViewById(R.id.letter_list).findViewById(android.R.id.list);
        // Clicking the row starts the reading screen. That intent is then built into its own
        // activity, since started intents are not launched.
        shadowOf(rows).performItemClick(0);
        Intent open = shadowOf(letters).getNextStartedActivity();
        LetterReadingActivity reading = Robolectric.buildActivity(LetterReadingActivity.class, open).setup().get();
        TextView content = reading.findViewById(R.id.letter_reading_content);
        // The letter's content arrives asynchronously.
        Harness.idleUntil(() -> "主播你好".equals(content.getText().toString()));
        assertEquals(reading.getString(R.string.letter_reading_sender) + "观众一号",
                ((TextView) reading.findViewById(R.id.letter_reading_sender)).getText().toString());

        reading.findViewById(R.id.letter_reading_reply).performClick();
        LetterSendActivity reply = Robolectric.buildActivity(LetterSendActivity.class,
                shadowOf(reading).getNextStartedActivity()).setup().get();
        // The reply's theme is prefilled as "回复:" plus the original title.
        assertEquals("回复:你好", ((EditText) reply.findViewById(R.id.letter_send_theme)).getText().toString());
        ((EditText) reply.findViewById(R.id.letter_send_content)).setText("谢谢支持");
        reply.onSubmit(null);
        Harness.idleUntil(reply::isFinishing);
        // Index 1, since the original letter is index 0. The answer goes to the viewer, its pid
        // links it to the original, and opening the original marked it read.
        Api.Letter answer = api.letters.get(1);
        assertEquals(viewer.uid, answer.to);
        assertEquals("谢谢支持", answer.content);
        assertEquals(letter.id, answer.pid);
        assertTrue(letter.read);
    }

    @Test
    public void aNewLetterNeedsEveryFieldAndAKnownUser() {
        LetterSendActivity write = Robolectric.buildActivity(LetterSendActivity.class).setup().get();
        EditText sendee = write.findViewById(R.id.letter_send_sendee);
        EditText theme = write.findViewById(R.id.letter_send_theme);
        EditText content = write.findViewById(R.id.letter_send_content);
        // Fields are checked in the order sendee, theme, content. Each empty one gives its own
        // toast and stops the submit there.
        write.onSubmit(null);
        assertEquals(write.getString(R.string.letter_send_message_sendee_empty), ShadowToast.getTextOfLatestToast());
        sendee.setText("没有这个人");
        write.onSubmit(null);
        assertEquals(write.getString(R.string.letter_send_message_theme_empty), ShadowToast.getTextOfLatestToast());
        theme.setText("约个时间");
        write.onSubmit(null);
        assertEquals(write.getString(R.string.letter_send_message_content_empty), ShadowToast.getTextOfLatestToast());
        content.setText("周末一起直播吧");
        write.onSubmit(null);
        // An unknown recipient is reported only after the request returns, so the test waits for
        // the toast.
        Harness.idleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));

        sendee.setText("观众一号");
        write.onSubmit(null);
        Harness.idleUntil(write::isFinishing);
        // Index 0: the refused attempt added no letter.
        assertEquals("周末一起直播吧", api.letters.get(0).content);
        assertEquals(viewer.uid, api.letters.get(0).to);
    }

    @Test
    public void aLetterIsDeletedAndASenderRefused() {
        api.send(viewer, anchor, "一", "1", 0);
        api.send(viewer, anchor, "二", "2", 0);
        LetterActivity letters = inbox();
        // Row 0 is the newest letter, "二", which is api.letters index 1.
        choose(letters, R.id.letter_op_menu_delete, 0);
        Harness.idleUntil(() -> list(letters).getCount() == 1);
        assertTrue(api.letters.get(1).deletedByReceiver);

        // Refusing marks the row's refuse flag and adds the viewer to the anchor's refused set;
        // receive then clears the flag.
        choose(letters, R.id.letter_op_menu_reject, 0);
        Harness.idleUntil(() -> ((JSONObject) list(letters).getItem(0)).optBoolean("refuse"));
        assertTrue(anchor.refused.contains(viewer.uid));
        choose(letters, R.id.letter_op_menu_receive, 0);
        Harness.idleUntil(() -> !((JSONObject) list(letters).getItem(0)).optBoolean("refuse"));
    }

    @Test
    public void anInvalidSessionAsksToLogIn() {
        // With no sessions the saved login no longer works, so the screen shows its login prompt
        // instead of the list.
        api.sessions.clear();
        LetterActivity letters = Robolectric.buildActivity(LetterActivity.class).setup().get();
        Harness.idleUntil(() -> letters.findViewById(R.id.loading_button).getVisibility() == View.VISIBLE);
        assertEquals("没有登录啊,亲~", ((TextView) letters.findViewById(R.id.loading_text)).getText().toString());
        letters.findViewById(R.id.loading_button).performClick();
        assertEquals("com.ralvalor.anchortooldemo.LoginActivity",
                shadowOf(letters).getNextStartedActivity().getComponent().getClassName());
        // The login button starts LoginActivity while the letter screen stays open.
        assertFalse(letters.isFinishing());
    }
}
