/*
 * Drives StartLiveActivity under Robolectric against the Api object from Harness, checking what
 * the screen shows, what it stores and what it changes in the account records. Before every test,
 * setUp resets the harness, fetches the api, grants camera and audio and saves a login for
 * anchor1. Each test then opens the screen with open, acts on its views, and waits for
 * asynchronous results with Harness.idleUntil. goLive is the shared path into the live state that
 * several tests start from. Results are read from the Api's accounts, the app's static settings,
 * and Robolectric shadows of started activities, dialogs and toasts.
 */
package com.ralvalor.anchortooldemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvalor.anchortooldemo.activity.LetterActivity;
import com.ralvalor.anchortooldemo.activity.PictureCropperActivity;
import com.ralvalor.anchortooldemo.customview.CustomDialog;
import com.ralvalor.anchortooldemo.notifier.AppStateNotifier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import com.example.anchortooldemo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Api;

@RunWith(RobolectricTestRunner.class)
public class StartLiveTest {
    /**
     * The account model behind the app's requests. Tests edit its records to set up a case and
     * read them back to check what the app sent.
     */
    private Api api;

    @Before
    public void setUp() {
        Harness.reset();
        api = Harness.api();
        // Both permissions are granted up front. missingPermissionsAreAskedBeforeStarting denies
        // CAMERA again on top of this.
        Harness.grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Harness.savedLogin("anchor1");
    }

    private StartLiveActivity open() {
        // The controller is dropped after setup, so the activity is never paused or destroyed
        // within a test; a second open() makes a separate instance.
        ActivityController<StartLiveActivity> controller = Robolectric.buildActivity(StartLiveActivity.class).setup();
        return controller.get();
    }

    private static int shownResource(StartLiveActivity screen, int imageView) {
        // Returns the resource id the ImageView's drawable was created from, so a test can check
        // which picture is shown without comparing pixels.
        return shadowOf(((ImageView) screen.findViewById(imageView)).getDrawable()).getCreatedFromResId();
    }

    private static String started(Activity activity) {
        // Waits because the start may follow background work. getNextStartedActivity then consumes
        // that intent, so the next call to started sees the one after it.
        Harness.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Goes live by camera with a room title; the anchor's big avatar is there. */
    private StartLiveActivity goLive() {
        // With the big avatar marked uploaded, pressing start goes straight to the live screen.
        // aMissingBigAvatarIsReplacedThroughTheCropperBeforeStarting leaves this false and gets a
        // dialog instead.
        api.accounts.get("anchor1").avatarUploaded = true;
        StartLiveActivity screen = open();
        // The start button is pressed only after avatarLoading turns false, the same wait every
        // start test makes.
        Harness.idleUntil(() -> !screen.avatarLoading.get());
        screen.roomTitleEdit.setText("今晚打比赛");
        screen.findViewById(R.id.start_live).performClick();
        assertEquals(LiveStreamingActivity.class.getName(), started(screen));
        return screen;
    }

    @Test
    public void theScreenShowsTheAnchorTheSavedSettingsAndTheVersion() {
        AnchorToolApplication.setLiveRoomTitle("今晚的节目");
        StartLiveActivity screen = open();
        // tv_progress is filled only once the anchor's data has arrived, so waiting on it also
        // covers the name and level checked below.
        Harness.idleUntil(() -> ((TextView) screen.findViewById(R.id.tv_progress)).getText().length() > 0);
        assertEquals("今晚的节目", screen.roomTitleEdit.getText().toString());
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.codeVersion)).getText().toString());
        assertEquals("主播一号", ((TextView) screen.findViewById(R.id.tv_anchor_name_sidebar)).getText().toString());
        assertEquals(R.drawable.zq_grade_03, shownResource(screen, R.id.iv_level));
        assertEquals("还差463战斗力升级", ((TextView) screen.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.start_live).getVisibility());
    }

    @Test
    public void theSetupChoicesAreStoredAndShownAgain() {
        StartLiveActivity screen = open();
        screen.findViewById(R.id.screen_horizontal_layout).performClick();
        screen.findViewById(R.id.definition_HD_layout).performClick();
        screen.findViewById(R.id.more).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.advancedSettings).getVisibility());
        ((Spinner) screen.findViewById(R.id.rateSpinner)).setSelection(2);
        // A spinner selection reaches its listener through a posted message, so the main looper is
        // idled before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.recording_screen_layout).performClick();
        // Choosing recording screen makes the more button INVISIBLE, not GONE, so its space in the
        // layout stays.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.more).getVisibility());

        // A second instance reads the choices back when it sets up. This shows they were stored,
        // not just kept in the first screen's views.
        StartLiveActivity again = open();
        assertEquals(R.drawable.checked_setting, shownResource(again, R.id.screen_horizontal));
        assertEquals(R.drawable.checked_setting, shownResource(again, R.id.recording_screen));
        assertEquals(R.drawable.checked_setting, shownResource(again, R.id.definition_HD));
        assertEquals(2, ((Spinner) again.findViewById(R.id.rateSpinner)).getSelectedItemPosition());
        // Choosing recording screen also sets the stored live way to "screen", even though
        // horizontal was picked before it.
        assertEquals("screen", AnchorToolApplication.getLiveWay());
    }

    @Test
    public void aTitleLongerThanThirtyCharactersIsCut() {
        StartLiveActivity screen = open();
        // Fifteen repeats of a two-character word give exactly 30 characters, the limit.
        String thirty = "标题标题标题标题标题标题标题标题标题标题标题标题标题标题标题";
        screen.roomTitleEdit.setText(thirty);
        screen.roomTitleEdit.setSelection(30);
        // Inserting one character at the end makes 31. The screen answers with the too-long toast
        // and puts back the 30 characters that were there.
        screen.roomTitleEdit.getText().insert(30, "多");
        assertEquals(screen.getString(R.string.title_too_long), ShadowToast.getTextOfLatestToast());
        assertEquals(thirty, screen.roomTitleEdit.getText().toString());
    }

    @Test
    public void startingByCameraOpensTheLiveScreenAndSavesTheTitle() {
        StartLiveActivity screen = goLive();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stop_live).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.start_live).getVisibility());
        // The title reaches the app setting asynchronously. The test waits for it before reading
        // the account's stored title.
        Harness.idleUntil(() -> "今晚打比赛".equals(AnchorToolApplication.getLiveRoomTitle()));
        assertEquals("今晚打比赛", api.accounts.get("anchor1").title);
        // Only the prefix is fixed; whatever follows "_v" is not checked here.
        assertTrue(AnchorToolApplication.getAnchorInfo().fullRtmpUrl.startsWith("rtmp://push.stream.example/live/100001_v"));
        assertTrue(api.accounts.get("anchor1").live);
    }

    @Test
    public void missingPermissionsAreAskedBeforeStarting() {
        // This denies only CAMERA, on top of the grant from setUp; RECORD_AUDIO stays granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        StartLiveActivity screen = open();
        Harness.idleUntil(() -> !screen.avatarLoading.get());
        screen.findViewById(R.id.start_live).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The request goes out with code 3 and camera first, and the account is left not live.
        assertEquals(3, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertFalse(api.accounts.get("anchor1").live);
    }

    @Test
    public void stoppingFromThisScreenEndsTheShowAndSwapsTheButtons() {
        StartLiveActivity screen = goLive();
        screen.findViewById(R.id.stop_live).performClick();
        Harness.idleUntil(() -> screen.findViewById(R.id.start_live).getVisibility() == View.VISIBLE);
        assertFalse(api.accounts.get("anchor1").live);
        // After stopping, the static liveMode reads 1.
        assertEquals(1, StartLiveActivity.liveMode);
    }

    @Test
    public void aChatReconnectWhileLiveStartsTheShowAgain() {
        goLive();
        // These lines fake a show that ended on the server side and a cleared push URL, then send
        // the stop notification. The wait passes only when the app has both gone live again and
        // set a fresh URL.
        api.accounts.get("anchor1").live = false;
        AnchorToolApplication.getAnchorInfo().fullRtmpUrl = null;
        AppStateNotifier.getInstance().notifyStopLive();
        Harness.idleUntil(() -> api.accounts.get("anchor1").live && AnchorToolApplication.getAnchorInfo().fullRtmpUrl != null);
    }

    @Test
    public void aMissingBigAvatarIsReplacedThroughTheCropperBeforeStarting() {
        // avatarUploaded is left at its default here, unlike in goLive, so pressing start brings
        // up the avatar dialog.
        StartLiveActivity screen = open();
        Harness.idleUntil(() -> !screen.avatarLoading.get());
        screen.findViewById(R.id.start_live).performClick();
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri photo = Uri.parse("content://gallery.test/photo.png");
        // A 400x300 solid blue PNG is registered as the content behind the photo URI, so the app
        // can open the picked image through its content resolver.
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(photo,
                () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Leftover started intents are cleared so that started(screen) below can only find what
        // follows the crop result.
        shadowOf(screen).clearNextStartedActivities();
        // The cropper is built on its own from the crop intent. Its result code and intent are
        // then fed back to the start screen by hand, since the two activities are not linked.
        PictureCropperActivity cropper = Robolectric.buildActivity(PictureCropperActivity.class, crop).setup().get();
        cropper.findViewById(R.id.picturecropper_sure).performClick();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(LiveStreamingActivity.class.getName(), started(screen));
        // the new avatar, at URLs of its own, for the start screen and the sidebar
        Api.Account anchor = api.accounts.get("anchor1");
        assertTrue(anchor.avatarImage.length > 0);
        assertEquals(anchor.avatar(), AnchorToolApplication.getAnchorInfo().anchorIcon);
        // The new avatar URL ends in "_1" and matches the anchor icon held by the app.
        assertTrue(anchor.avatar().endsWith("_1"));
    }

    @Test
    public void anAdIsSetSentAndCountedDown() {
        StartLiveActivity screen = goLive();
        screen.findViewById(R.id.bt_startAd).performClick();
        assertTrue(screen.adSettingsPopup.isShowing());
        // Position 1 in both spinners ends up recorded as length 30 and delay 10 in the account's
        // ad field.
        screen.adPlayTimeSpinner.setSelection(1);
        screen.adDelayTimeSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        screen.adSettingsPopup.getContentView().findViewById(R.id.bt_sure).performClick();
        // activeFlag turns true once the ad has been sent.
        Harness.idleUntil(() -> screen.activeFlag);
        assertEquals("length=30,delay=10", api.accounts.get("anchor1").ad);
        // The stored pair is {play position, delay position}, both 1 here.
        assertArrayEquals(new int[] { 1, 1 }, SettingsStore.getInstance().getPlayAndDelayPosition());
        // While counting down, the ad button shows only digits.
        Harness.idleUntil(() -> ((TextView) screen.findViewById(R.id.bt_startAd)).getText().toString().matches("\\d+"));
        // The timer is cancelled so no ticks run after the test ends.
        screen.countdownTimer.cancel();
    }

    @Test
    public void sharingHandsTheRoomToAnInstalledClientOrSaysItIsMissing() {
        // roomUrl is set before the screen opens. The shared link below is this path on the site
        // root, with "?_p=0" appended.
        AnchorToolApplication.getAnchorInfo().roomUrl = "/100001";
        StartLiveActivity screen = open();
        screen.roomTitleEdit.setText("来看比赛");
        screen.findViewById(R.id.anchor_gift_img).performClick();
        assertTrue(screen.sharePopup.isShowing());
        GridView targets = screen.sharePopup.getContentView().findViewById(R.id.zqm_share_item);

        // The client for item 0 is not installed in the shadow package manager, so an alert says
        // it is missing.
        shadowOf(targets).performItemClick(0);
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(screen.getString(R.string.uninstalled_client_weibo),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package under this name makes item 1's client count as present, so the
        // share intent goes to that package.
        shadowOf(screen.getPackageManager()).installPackage(qq);
        shadowOf(targets).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent shared = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", shared.getPackage());
        assertEquals("http://www.streaming.example/100001?_p=0", shared.getStringExtra("targetUrl"));
        assertTrue(shared.getStringExtra("summary").contains("来看比赛"));
    }

    /** Lets the drawer's slide run to its end: it moves as the screen is drawn. */
    private static void settle(Activity screen) {
        // Each of the 30 rounds advances the clock by 50 ms and then draws an 480x800 frame, 1.5 s
        // in all. The drawer only moves when it is drawn.
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    @Test
    public void theSidebarOpensFromTheAvatarAndLeadsToRecordsAndLetters() {
        StartLiveActivity screen = open();
        screen.findViewById(R.id.anchor_avatar).performClick();
        settle(screen);
        assertTrue(screen.drawerLayout.isDrawerOpen(screen.sidebarContainer));
        // Back closes the open drawer and leaves the activity running.
        screen.onBackPressed();
        settle(screen);
        assertFalse(screen.drawerLayout.isDrawerOpen(screen.sidebarContainer));
        // The sidebar entries are pressed after the drawer has closed. started consumes each
        // intent in turn, so the second check sees LetterActivity.
        screen.findViewById(R.id.ll_giftRecord).performClick();
        assertEquals(GiftsRecordActivity.class.getName(), started(screen));
        screen.findViewById(R.id.ll_messageCenter).performClick();
        assertEquals(LetterActivity.class.getName(), started(screen));
    }

    @Test
    public void switchingAccountLogsOutAndKeepsOnlyTheAccountName() {
        AnchorToolApplication.setAccount("anchor1");
        StartLiveActivity screen = open();
        screen.findViewById(R.id.bt_accountSwitch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals(LoginActivity.class.getName(), started(screen));
        assertEquals("anchor1", AnchorToolApplication.getAccount());
        // Logging out empties the saved info JSON and nulls anchorInfo, while the account name
        // stays.
        assertEquals("", AnchorToolApplication.getSavedInfoJson());
        assertNull(AnchorToolApplication.anchorInfo);
        assertTrue(screen.isFinishing());
    }

    /** Thrown in place of the process exit that the app asks for. */
    private static final class ExitAttempt extends SecurityException {
    }

    @Test
    @SuppressWarnings("removal")
    public void exitingWhileLiveStopsTheShowFirstThenExits() {
        StartLiveActivity screen = goLive();
        screen.onBackPressed();
        CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出主播工具？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        // This security manager turns System.exit into an ExitAttempt. checkPermission is left
        // empty so no other check fails while it is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitAttempt();
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            confirm.findViewById(R.id.confirm_btn).performClick();
            // The condition is never true, so the looper keeps running until the app's exit throws
            // ExitAttempt out of it.
            Harness.idleUntil(() -> false);
        } catch (ExitAttempt exit) {
            // These checks run only in the catch, at the moment of exit. They show the show was
            // already stopped and the screen finishing before the process would end.
            assertFalse(api.accounts.get("anchor1").live);
            assertTrue(screen.isFinishing());
        } finally {
            // Removed in finally so later tests run without it, whether the exit came or not.
            System.setSecurityManager(null);
        }
    }
}
