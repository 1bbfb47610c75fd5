/*
 * Robolectric tests of the live broadcast screen, with a logged-in anchor, a prepared push address
 * and chat settings that point at the api's chat server. Each test builds and sets up the activity
 * in setUp and pauses it in tearDown. The pushed stream is read back from a log file whose lines
 * are "open <url>", "frame 640x360 corner=<n>" and "close". Chat traffic goes through the api's
 * chat server, where a test can also connect a viewer's own socket. Most checks wait with
 * Harness.idleUntil, because pushing, chat and server calls finish on other threads.
 */
package com.ralvalor.anchortooldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.koushikdutta.async.ByteBufferList;
import com.ralvalor.anchortooldemo.customview.CustomDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.Api;
import standin.ChatSocketServer;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamingTest {
    private Api api;
    private ActivityController<LiveStreamingActivity> controller;
    private LiveStreamingActivity live;
    /** What the Pili stand-in pushed. */
    private final File pushed = new File(System.getenv("STREAM_STANDIN_LOG"));

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        api = Harness.api();
        Harness.savedLogin("anchor1");
        // what live_user.startlive and the room's chat server address left, as the start screen does
        AnchorToolApplication.setLiveStream(new JSONObject("{\"data\":{\"publishUrl\":\"rtmp://push.stream.example/live/100001_v\","
                + "\"rtmpUrl\":\"rtmp://push.stream.example/live\",\"videoId\":\"100001_v\"}}"));
        AnchorInfo info = AnchorToolApplication.getAnchorInfo();
        // The chat settings the activity connects with; viewerJoins reaches the same server on the
        // local machine at port 9100.
        info.chatIP = "www.sampletv.example";
        info.chatPort = 9100;
        info.chatRoomID = "100001";
        // The account is marked live so that a test can see ending the show turn it back to false.
        api.accounts.get("anchor1").live = true;
        pushed.delete();
        // setup drives the activity through create, start and resume, so each test begins with the
        // screen resumed and visible.
        controller = Robolectric.buildActivity(LiveStreamingActivity.class).setup();
        live = controller.get();
    }

    /** Pausing cancels the bitrate timer, which would post to the next test's main looper. */
    @After
    public void tearDown() {
        controller.pause();
    }

    private List<String> pushedLines() {
        try {
            // A missing file means nothing was pushed yet, and reads as an empty list.
            return pushed.exists() ? Files.readAllLines(pushed.toPath()) : List.of();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Runs the preview for a while, and returns the corner brightness of the last frame pushed. */
    private String lastFramePushed() throws Exception {
        // Advances the looper's clock by 200 ms so that preview frames are pushed; with no frame
        // logged at all, get(-1) throws.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        List<String> lines = pushedLines();
        String last = lines.get(lines.size() - 1);
        assertTrue(last, last.startsWith("frame 640x360 corner="));
        return last.substring("frame 640x360 corner=".length());
    }

    private void streaming() {
        // Streaming has begun once the shutter is marked pressed and the start screen's static
        // liveMode reads 2.
        Harness.idleUntil(() -> live.shutterButtonPressed && StartLiveActivity.liveMode == 2);
    }

    private void connectChat() {
        ChatServer.getInstance().reconnectChatRoom();
        // Waits for the anchor's own connection: no viewer has joined at this point, so the
        // logged-in client in room 100001 is the screen's.
        Harness.idleUntil(() -> api.chat.clients.stream().anyMatch(c -> c.account != null && c.roomId.equals("100001")));
    }

    /** A viewer's own chat client, logged in to the room. */
    private Socket viewerJoins(Api.Account viewer) throws Exception {
        String ticket = "t" + viewer.uid;
        // The ticket is registered with the api before the login, and the sign is md5 over uid,
        // ticket and timestamp 7 joined as text; for uid 5 with ticket t5 it hashes 5t57.
        api.chatTickets.put(ticket, viewer);
        Socket socket = new Socket("127.0.0.1", 9100);
        OutputStream out = socket.getOutputStream();
        out.write(ChatSocketServer.packet(Api.map("cmdid", "login", "uid", viewer.uid, "roomid", "100001", "timestamp", 7,
                "sign", ChatSocketServer.md5(viewer.uid + ticket + 7))));
        out.flush();
        return socket;
    }

    private void chatLines(int count) {
        // Counts lines in the static chat adapter, which outlives a single activity.
        Harness.idleUntil(() -> LiveStreamingActivity.chatAdapter.getCount() == count);
    }

    @Test
    public void theCameraShowStreamsToThePushUrlAndShowsTheAnchor() throws Exception {
        streaming();
        // The first log line opens the publish URL from setUp, not the base RTMP URL.
        assertEquals("open rtmp://push.stream.example/live/100001_v", pushedLines().get(0));
        // Corner 0 is the unmirrored frame; the camera controls test expects another value once
        // mirroring is on.
        assertEquals("0", lastFramePushed());
        assertEquals("主播一号", ((TextView) live.findViewById(R.id.tv_anchor_name)).getText().toString());
    }

    @Test
    public void theUploadSpeedShowsItsLevel() throws Exception {
        streaming();
        // Robolectric's TrafficStats totals are set by hand: 400,000 bytes sent between the two
        // settings, which are over a second apart in real time.
        ShadowTrafficStats.setTotalTxBytes(1_000_000);
        Thread.sleep(1100);
        ShadowTrafficStats.setTotalTxBytes(1_400_000);
        View speed = live.findViewById(R.id.ll_uploadSpeed);
        ImageView icon = live.findViewById(R.id.iv_uploadSpeed);
        // a second with nothing sent may be shown first, at level 3; the 400,000 bytes show at level 1
        Harness.idleUntil(() -> speed.getVisibility() == View.VISIBLE
                && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_5signal);
        assertTrue(((TextView) live.findViewById(R.id.tv_uploadSpeed)).getText().toString().endsWith("kb/s"));
        assertTrue(live.costBytes > 150);
    }

    @Test
    public void endingTheShowStopsTheStreamAndShowsTheSummary() throws Exception {
        streaming();
        // Back asks for confirmation in a CustomDialog instead of ending at once.
        live.onBackPressed();
        CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_btn).performClick();
        View summary = live.findViewById(R.id.close_layout);
        // The summary layer must be shown and statsReady set before its texts are checked; the
        // server's live flag is then awaited separately.
        Harness.idleUntil(() -> summary.getVisibility() == View.VISIBLE && live.statsReady.get());
        Harness.idleUntil(() -> !api.accounts.get("anchor1").live);
        assertEquals("close", pushedLines().get(pushedLines().size() - 1));
        // liveMode goes back to 1, the same value that Harness.reset sets.
        assertEquals(1, StartLiveActivity.liveMode);
        assertTrue(((TextView) live.findViewById(R.id.tv_play_time)).getText().toString()
                .matches(live.getString(R.string.play_time) + "\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(((TextView) live.findViewById(R.id.tv_cost_flow)).getText().toString().startsWith(live.getString(R.string.cost_flow)));
        assertTrue(summary.getBackground() instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void aPausedShowPushesAgainAfterResume() throws Exception {
        streaming();
        // Pausing closes the push at once; resuming opens a second one, counted by its open line,
        // and frames flow again.
        controller.pause();
        assertEquals("close", pushedLines().get(pushedLines().size() - 1));
        controller.resume();
        Harness.idleUntil(() -> pushedLines().stream().filter(line -> line.startsWith("open ")).count() == 2);
        assertEquals("0", lastFramePushed());
    }

    @Test
    public void aStreamThatCannotOpenFinishesWithoutTimingIt() throws Exception {
        // The screen from setUp is paused so that its timer stops before the screen is replaced.
        controller.pause();
        AnchorToolApplication.setLiveStream(new JSONObject("{\"data\":{\"publishUrl\":\"push.stream.example/live/100001_v\"}}"));
        controller = Robolectric.buildActivity(LiveStreamingActivity.class).setup();
        live = controller.get();
        Harness.idleUntil(() -> live.isFinishing());
        // Runs 200 ms more in real time so that any work posted while finishing has run before
        // bitrateTask is checked, showing that the timer was never started.
        Harness.runFor(200);
        assertEquals(null, live.bitrateTask);
    }

    @Test
    public void theSummaryFormatsPlayTimeAndData() {
        // 3,725,000 ms is 3,725 s, which is 1 h (3,600 s), 2 min (120 s) and 5 s, shown as
        // 01:02:05.
        live.playTimeMs = 3725000;
        // 1536 is shown as 1.5MB, so the figure is divided by 1024 once: 1536 / 1024 = 1.5.
        live.costBytes = 1536;
        // Calling blurView with any bitmap fills the summary texts from these fields, with no
        // streaming needed.
        live.blurView(android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888),
                live.findViewById(R.id.close_layout));
        assertEquals(live.getString(R.string.play_time) + "01:02:05", ((TextView) live.findViewById(R.id.tv_play_time)).getText().toString());
        assertEquals(live.getString(R.string.cost_flow) + "1.5MB", ((TextView) live.findViewById(R.id.tv_cost_flow)).getText().toString());
        // the viewer figure has its label beside it
        View viewers = live.findViewById(R.id.tv_online_person);
        assertEquals(live.getString(R.string.online_person),
                ((TextView) ((android.view.ViewGroup) viewers.getParent()).getChildAt(0)).getText().toString());
    }

    @Test
    public void theCameraControlsSwitchTorchBeautyMirrorFocusAndZoom() throws Exception {
        streaming();
        // The torch row shows for the camera the screen opens with; switching cameras hides it and
        // shows the mirror row.
        assertEquals(View.VISIBLE, live.flashLayout.getVisibility());
        live.flashLayout.performClick();
        Harness.idleUntil(() -> shadowOf(live.flashSwitchImage.getDrawable()).getCreatedFromResId() == R.drawable.ic_flash_close);

        live.cameraLayout.performClick();
        Harness.idleUntil(() -> live.flashLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, live.mirrorLayout.getVisibility());
        assertEquals("0", lastFramePushed());
        live.mirrorLayout.performClick();
        // The mirror setting is stored in AnchorToolApplication as well as applied to the pushed
        // frames.
        assertTrue(AnchorToolApplication.isSwitchMirror());
        // the front camera's picture goes out mirrored; on the portrait screen that turns the frame,
        // its bottom row comes first
        assertEquals(String.valueOf(255 * 359 / 998), lastFramePushed());

        live.findViewById(R.id.iv_settings).performClick();
        live.findViewById(R.id.iv_settings).performClick();
        live.cameraSettingsPopup.getContentView().findViewById(R.id.rl_beauty).performClick();
        assertTrue(live.beautifyPopup.isShowing());
        View panel = live.beautifyPopup.getContentView();
        // Reset puts the beauty level back to 0.8 in SettingsStore, which is read after the panel
        // closes.
        panel.findViewById(R.id.bt_reset).performClick();
        live.beautifyPopup.dismiss();
        assertEquals(0.8f, SettingsStore.getInstance().getFilterBeautify(), 0.001f);

        long now = SystemClock.uptimeMillis();
        // A lifted finger at (120, 200) is handled as a touch, and a zoom factor of 0.5 sets
        // zoomValue to 20.
        assertTrue(live.onTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 120, 200, 0)));
        assertTrue(live.onZoom(0.5f));
        assertEquals(20, live.zoomValue);
    }

    @Test
    public void theBeautySwitchIsStoredAndRemembered() {
        AnchorToolApplication.setSwitchBeauty("off");
        live.showBeautifyPanel();
        View slide = live.beautifyPopup.getContentView().findViewById(R.id.ss_beautify);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (5, 5) make a tap that flips the switch away from the
        // stored off.
        slide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Half a second of looper time lets the switch's posted work run before the stored value
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("on", AnchorToolApplication.getSwitchBeauty());
        assertTrue(live.beautifyEnabled);
    }

    @Test
    public void theChatSwitchHidesTheChatAndIsStored() {
        // Each click flips the stored chat switch, and off also hides the chat list.
        live.findViewById(R.id.iv_message_switch).performClick();
        assertEquals("off", AnchorToolApplication.getSwitchChat());
        assertEquals(View.GONE, live.chatListView.getVisibility());
        live.findViewById(R.id.iv_message_switch).performClick();
        assertEquals("on", AnchorToolApplication.getSwitchChat());
    }

    @Test
    public void theChatShowsViewersLinesGiftsAndFireworks() throws Exception {
        connectChat();
        Api.Account viewer = api.accounts.get("viewer1");
        // The viewer's socket stays open until the online count reads 1, and try-with-resources
        // then closes it.
        try (Socket ignored = viewerJoins(viewer)) {
            Harness.idleUntil(() -> "人数 : 1".equals(live.onlineMemberText.getText().toString()));
        }
        // api.chat.say sends a line through the chat server, and the adapter's item carries the
        // line's content and the sender's name.
        api.chat.say("100001", viewer, "主播好");
        chatLines(1);
        ChatMessage line = (ChatMessage) LiveStreamingActivity.chatAdapter.getItem(0);
        assertEquals("主播好", line.content);
        assertEquals("观众一号", line.fromName);

        api.chat.gift("100001", viewer, "鲜花", 3);
        // A gift of 3 shows in the gift banner as x3 and also adds a chat row that names the gift.
        Harness.idleUntil(() -> live.giftDownLayout.getVisibility() == View.VISIBLE);
        assertEquals("x3", live.giftDownCount.getText().toString());
        chatLines(2);
        View giftRow = LiveStreamingActivity.chatAdapter.getView(1, null, live.chatListView);
        assertEquals("送给主播鲜花", ((TextView) giftRow.findViewById(R.id.chat_content)).getText().toString());
        // a gift status without its data is dropped
        live.onStatus("{\"cmdid\":\"Gift.Use\"}", false);

        api.chat.fireworks("100001", viewer, 4, 30);
        Harness.idleUntil(() -> live.fireworksAdapter.getCount() == 1);
        // a firework that comes while a tick's list waits for the UI thread is kept
        Thread.sleep(1200);
        live.fireworksAdapter.addFireworks(new JSONObject("{\"name\":\"b\",\"pos\":2,\"lefttime\":30}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, live.fireworksAdapter.getCount());
    }

    @Test
    public void aThirdGiftSenderWaitsInTheQueueAndRepeatsAddUp() {
        ChatMessage first = new ChatMessage();
        first.uid = "1";
        first.count = 1;
        first.name = "鲜花";
        first.image = "";
        ChatMessage second = new ChatMessage();
        second.uid = "2";
        second.count = 1;
        second.name = "鲜花";
        second.image = "";
        ChatMessage third = new ChatMessage();
        third.uid = "3";
        third.count = 2;
        ChatMessage thirdAgain = new ChatMessage();
        thirdAgain.uid = "3";
        thirdAgain.count = 5;
        // Two different senders take no queue place, the third waits in giftQueue, and the same
        // sender's next gift adds to its waiting entry: 2 + 5 = 7, still in one entry.
        live.handleGiftQueue(first);
        live.handleGiftQueue(second);
        live.handleGiftQueue(third);
        live.handleGiftQueue(thirdAgain);
        assertEquals(1, live.giftQueue.size());
        assertEquals(7, live.giftQueue.get(0).count);
    }

    @Test
    public void packetsSplitOrJoinedInTheStreamAreEachHandledOnce() throws Exception {
        connectChat();
        // A reader built on its own ChatConnectCallback receives bytes directly, without a socket.
        ChatDataCallback reader = new ChatDataCallback(new ChatConnectCallback(ChatServer.getInstance()));
        byte[] one = ChatSocketServer.packet(Api.map("cmdid", "chatmessage", "content", "一", "fromname", "a"));
        byte[] two = ChatSocketServer.packet(Api.map("cmdid", "chatmessage", "content", "二", "fromname", "b"));
        // The first packet arrives split after 7 bytes, so the reader must keep the start until
        // the rest comes.
        reader.onDataAvailable(null, new ByteBufferList(Arrays.copyOfRange(one, 0, 7)));
        reader.onDataAvailable(null, new ByteBufferList(Arrays.copyOfRange(one, 7, one.length)));
        byte[] joined = new byte[two.length * 2];
        System.arraycopy(two, 0, joined, 0, two.length);
        System.arraycopy(two, 0, joined, two.length, two.length);
        // Two copies of the second packet in one buffer must each be handled, making three lines
        // in all: the first packet's line at 0 and the second's at 1 and 2.
        reader.onDataAvailable(null, new ByteBufferList(joined));
        chatLines(3);
        assertEquals("一", ((ChatMessage) LiveStreamingActivity.chatAdapter.getItem(0)).content);
        assertEquals("二", ((ChatMessage) LiveStreamingActivity.chatAdapter.getItem(2)).content);
    }

    @Test
    public void aViewerIsMadeAdminAndBlockedForTheDayOrForGood() throws Exception {
        connectChat();
        Api.Account viewer = api.accounts.get("viewer1");
        api.chat.say("100001", viewer, "刷屏");
        chatLines(1);
        ChatAdapter adapter = LiveStreamingActivity.chatAdapter;
        int[] actions = { R.id.set_admin, R.id.block_today_chat, R.id.block_forever_chat };
        for (int action : actions) {
            // For each action, the sender name in row 0 is clicked to open the popup, and then the
            // action in that popup is clicked.
            adapter.getView(0, null, live.chatListView).findViewById(R.id.chat_from_name).performClick();
            adapter.popupWindow.getContentView().findViewById(action).performClick();
        }
        // Making the viewer an admin shows in the api's admin list, while each block is a
        // blockuser packet; the test waits for both blocks.
        Harness.idleUntil(() -> api.chat.received.stream().filter(p -> "blockuser".equals(p.get("cmdid"))).count() == 2);
        assertTrue(api.chat.admins.get("100001").contains(viewer.uid));
        List<Object> types = new java.util.ArrayList<>();
        for (Map<String, Object> packet : api.chat.received) {
            if ("blockuser".equals(packet.get("cmdid"))) {
                assertEquals(viewer.uid, ((Number) packet.get("uid")).intValue());
                types.add(((Number) packet.get("type")).intValue());
            }
        }
        // Blocking for the day sends type 0 and blocking for good sends type 2, in click order.
        assertEquals(List.of(0, 2), types);
    }

    @Test
    public void theChatLogsInWithItsTicketAndKeepsTheRoomInfo() {
        connectChat();
        Map<String, Object> login = api.chat.received.stream().filter(p -> "login".equals(p.get("cmdid"))).findFirst().get();
        assertEquals("100001", login.get("roomid"));
        // slevelpos 3 comes from the room information received after the chat login.
        assertEquals(3, AnchorToolApplication.getAnchorInfo().slevelpos);
    }
}
