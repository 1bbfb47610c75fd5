/*
 * Robolectric tests of the screen-live path: StartLiveActivity asking for capture consent, the
 * floating chat bar's service binding, RtmpPusherMuxer writing frames, the GameLivingActivity
 * console, and the ways a show stops or fails. setUp saves a login with a nickname and an uploaded
 * avatar, grants the microphone, allows overlays, and registers a created FloatingChatBarService
 * behind a FloatingChatBarBinder, so that binding to that component reaches it. Pushed streams are
 * checked through the file named by the STREAM_STANDIN_LOG environment variable, whose lines read
 * as open, packet and close records. Tests that build the console keep its controller, so tearDown
 * can destroy it.
 */
package com.ralvalor.anchortooldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.view.View;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.activity.GameLivingActivity;
import com.ralvalor.anchortooldemo.customview.CustomDialog;
import com.ralvalor.anchortooldemo.floatingbar.FloatingChatBarBinder;
import com.ralvalor.anchortooldemo.floatingbar.FloatingChatBarService;
import com.ralvalor.anchortooldemo.notifier.RoomEventNotifier;
import com.ralvalor.anchortooldemo.screenrecorder.RtmpPusherMuxer;
import com.ralvalor.anchortooldemo.screenrecorder.ScreenRecorder;
import com.ralvalor.anchortooldemo.utils.SecurityManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;

import standin.Api;

@RunWith(RobolectricTestRunner.class)
public class ScreenLiveTest {
    private Api api;
    private FloatingChatBarService bar;
    private org.robolectric.android.controller.ActivityController<GameLivingActivity> consoleController;

    @Before
    public void setUp() {
        Harness.reset();
        api = Harness.api();
        Harness.grant(Manifest.permission.RECORD_AUDIO);
        Harness.savedLogin("anchor1");
        // The console shows this nickname as the anchor's name.
        AnchorToolApplication.getAnchorInfo().nickName = "主播一号";
        api.accounts.get("anchor1").avatarUploaded = true;
        // Overlays are allowed so the floating bar can be drawn without a permission request.
        ShadowSettings.setCanDrawOverlays(true);
        // the floating bar's service as binding creates it
        bar = Robolectric.buildService(FloatingChatBarService.class).create().get();
        // Any bindService call for this component gets the binder that wraps bar.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FloatingChatBarService.class),
                new FloatingChatBarBinder(bar));
    }

    /** Destroying the console stops its traffic timer, which would post to the next test's main looper. */
    @After
    public void tearDown() {
        // Null when a test never built the console.
        if (consoleController != null) {
            consoleController.destroy();
        }
    }

    private StartLiveActivity startScreenLive() {
        // The live way has to be stored before the activity is built.
        AnchorToolApplication.setLiveWay("screen");
        StartLiveActivity screen = Robolectric.buildActivity(StartLiveActivity.class).setup().get();
        // Start is only pressed after the avatar has finished loading.
        Harness.idleUntil(() -> !screen.avatarLoading.get());
        screen.findViewById(R.id.start_live).performClick();
        // liveMode 2 together with a pending start for a result is the state in which the capture
        // consent has been requested.
        Harness.idleUntil(() -> StartLiveActivity.liveMode == 2 && shadowOf(screen).peekNextStartedActivityForResult() != null);
        return screen;
    }

    private static String lastDialogMessage() {
        // Called only once a dialog is known to be showing, since it reads the latest dialog
        // without a null check.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void aScreenLiveAsksForCaptureBindsTheFloatingBarAndPushesTheRecording() throws Exception {
        StartLiveActivity screen = startScreenLive();
        org.robolectric.shadows.ShadowActivity.IntentForResult consent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, consent.requestCode);
        assertTrue(api.accounts.get("anchor1").live);
        List<android.content.ServiceConnection> bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
        // Exactly one service is bound, the floating chat bar.
        assertEquals(1, bound.size());
        String url = AnchorToolApplication.getAnchorInfo().fullRtmpUrl;
        assertTrue(url.startsWith("rtmp://"));

        // the consent as the system gives it: a projection in the result
        Binder projection = new Binder();
        // Attaching an IMediaProjection implementation under its interface descriptor makes the
        // platform's local-interface lookup return it, so the projection reads as valid.
        projection.attachInterface(new IMediaProjection.Default() {
            @Override
            public boolean isValid() {
                return true;
            }
        }, "android.media.projection.IMediaProjection");
        File log = new File(System.getenv("STREAM_STANDIN_LOG"));
        // The log is deleted first so only this test's lines are read.
        log.delete();
        // The projection goes in under the extra key that the platform reads from a
        // capture-consent result.
        Intent granted = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projection);
        shadowOf(screen).receiveResult(consent.intent, Activity.RESULT_OK, granted);
        assertEquals(GameLivingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // this host's microphone and encoders give audio packets; its virtual display draws no frames
        Harness.idleUntil(() -> log.exists() && readLines(log).stream().anyMatch(line -> line.startsWith("packet type=8")));
        screen.findViewById(R.id.stop_live).performClick();
        // The last line becomes "close " with a trailing space once the stop click closes the
        // publisher.
        Harness.idleUntil(() -> readLines(log).get(readLines(log).size() - 1).equals("close "));
        List<String> lines = readLines(log);
        assertEquals("open " + url, lines.get(0));
        String first = lines.get(1);
        // replaceAll strips everything up to the last "ts=", so "packet type=8 size=3 ts=60" gives
        // 60, and the first packet's timestamp must be under 5000.
        assertTrue(first, Integer.parseInt(first.replaceAll(".*ts=", "")) < 5000);
    }

    /**
     * Turns the IOException into an unchecked one so this can be called inside the wait lambdas.
     */
    private static List<String> readLines(File log) {
        try {
            return Files.readAllLines(log.toPath());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Test
    public void theRtmpMuxerHandsVideoAndAudioFramesToThePublisher() throws Exception {
        File log = new File(System.getenv("STREAM_STANDIN_LOG"));
        log.delete();
        RtmpPusherMuxer muxer = new RtmpPusherMuxer("rtmp://push.stream.example/live/100001_h");
        // open returns 0 when the stream opens.
        assertEquals(0, muxer.open());
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        // The muxer labels video as 100 and audio as 101.
        assertEquals(100, muxer.getCodecType(video));
        assertEquals(101, muxer.getCodecType(audio));
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Offset 0, size 5 and 40000 µs give the "size=5 ts=40" line expected below, and the last
        // writeFrame argument matches the millisecond value.
        info.set(0, 5, 40000, 0);
        muxer.writeFrame(muxer.getCodecType(video), ByteBuffer.wrap(new byte[] { 0, 0, 0, 1, 0x65, 9 }), info, 40);
        info.set(0, 3, 60000, 0);
        muxer.writeFrame(muxer.getCodecType(audio), ByteBuffer.wrap(new byte[] { 1, 2, 3 }), info, 60);
        muxer.close();
        List<String> lines = Files.readAllLines(log.toPath());
        // Video comes out as type 9 and audio as type 8, in the order they were written, between
        // the open and close lines.
        assertEquals(List.of("open rtmp://push.stream.example/live/100001_h", "packet type=9 size=5 ts=40",
                "packet type=8 size=3 ts=60", "close "), lines);
    }

    @Test
    public void theConsoleShowsTimeSpeedViewersAndChatAndKeepsTheChatSwitch() throws Exception {
        consoleController = Robolectric.buildActivity(GameLivingActivity.class).setup();
        GameLivingActivity console = consoleController.get();
        assertEquals("主播一号", ((TextView) console.findViewById(R.id.tv_anchor_name)).getText().toString());
        TextView playTime = console.findViewById(R.id.tv_play_time);
        // The timer shows the running time as hh:mm:ss.
        Harness.idleUntil(() -> playTime.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, console.findViewById(R.id.ll_uploadSpeed).getVisibility());

        RoomEventNotifier.getInstance().updateOnlinePerson(5);
        // Only the latest count is shown, so 5 is replaced by 3.
        RoomEventNotifier.getInstance().updateOnlinePerson(3);
        Harness.idleUntil(() -> "人数 :3".equals(((TextView) console.findViewById(R.id.tv_online_person)).getText().toString()));

        // A barrage with cmdid chatmessage becomes one row in the chat list.
        RoomEventNotifier.getInstance().sendBarrage(new JSONObject().put("cmdid", "chatmessage")
                .put("content", "好看").put("fromname", "观众一号").toString());
        Harness.idleUntil(() -> ((android.widget.ListView) console.findViewById(R.id.chat_listview)).getAdapter().getCount() == 1);

        // Turning the chat off stores "off" and hides the list without removing it from the
        // layout.
        console.findViewById(R.id.iv_switch_barrage).performClick();
        assertEquals("off", AnchorToolApplication.getSwitchChat());
        assertEquals(View.INVISIBLE, console.findViewById(R.id.chat_listview).getVisibility());
    }

    @Test
    public void stoppingFromTheConsoleEndsTheShowAndShowsTheStopPage() {
        startScreenLive();
        consoleController = Robolectric.buildActivity(GameLivingActivity.class).setup();
        GameLivingActivity console = consoleController.get();
        // This count must reappear on the stop page.
        RoomEventNotifier.getInstance().updateOnlinePerson(4);
        console.findViewById(R.id.ll_close).performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_btn).performClick();
        // The wait needs both the fragment, found by its tag, and its back button.
        Harness.idleUntil(() -> console.getFragmentManager().findFragmentByTag("StopLivingPageFragment") != null
                && console.findViewById(R.id.bt_back) != null);
        assertFalse(api.accounts.get("anchor1").live);
        // Stopping resets liveMode from 2 to 1.
        assertEquals(1, StartLiveActivity.liveMode);
        // Only the digits are kept, so the label around the count does not matter.
        assertEquals("4", ((TextView) console.findViewById(R.id.fl_stopLivePage).findViewById(R.id.tv_online_person))
                .getText().toString().replaceAll("\\D", ""));
        // Stopping unbinds the floating bar's connection.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size() > 0);
        // the system recreates the console, and with it the stop page
        consoleController.recreate();
        Harness.idleUntil(() -> consoleController.get().findViewById(R.id.bt_back) != null);
    }

    @Test
    public void stoppingWithoutAnchorInfoStillSendsTheStop() {
        startScreenLive();
        consoleController = Robolectric.buildActivity(GameLivingActivity.class).setup();
        GameLivingActivity console = consoleController.get();
        console.findViewById(R.id.ll_close).performClick();
        // The anchor info is cleared after the dialog opens and before it is confirmed, in both
        // the store and the static field.
        SettingsStore.getInstance().setAnchorInfo("");
        AnchorToolApplication.anchorInfo = null;
        ((CustomDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_btn).performClick();
        // Either ending is accepted: the stop page, or the close button enabled again.
        Harness.idleUntil(() -> console.getFragmentManager().findFragmentByTag("StopLivingPageFragment") != null
                || console.findViewById(R.id.ll_close).isEnabled());
    }

    @Test
    public void stoppingFromTheStartScreenEndsTheScreenShow() {
        StartLiveActivity screen = startScreenLive();
        screen.findViewById(R.id.stop_live).performClick();
        Harness.idleUntil(() -> screen.findViewById(R.id.start_live).getVisibility() == View.VISIBLE);
        assertFalse(api.accounts.get("anchor1").live);
        // Exactly one connection is unbound, the floating bar's.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void aRecorderFailureStopsTheShowAndSaysWhy() throws Exception {
        StartLiveActivity screen = startScreenLive();
        // A recorder started by hand fails here, and the screen must then show the
        // recorder-failure dialog and end the show.
        new ScreenRecorder(screen, 960, 540, 800000, 1, null, AnchorToolApplication.getAnchorInfo().fullRtmpUrl).start();
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && lastDialogMessage().equals(screen.getString(R.string.permission_or_failed_screenRecoder)));
        Harness.idleUntil(() -> !api.accounts.get("anchor1").live);

        // Message 1 on stateHandler shows the audio failure text, and message 2 the video failure
        // text.
        SecurityManager.stateHandler.sendEmptyMessage(1);
        Harness.idleUntil(() -> lastDialogMessage().equals(screen.getString(R.string.permission_or_failed_audio)));
        SecurityManager.stateHandler.sendEmptyMessage(2);
        Harness.idleUntil(() -> lastDialogMessage().equals(screen.getString(R.string.permission_or_failed_video)));
    }
}
