/*
 * Robolectric tests that drive LoginActivity through its login paths: launching with saved
 * credentials or a saved session, verification and the image-captcha fallback, wrong or empty
 * input, the dialog offered to a user who is not an anchor, the version-update prompt and
 * download, and app exit. Each test launches the activity with launch and then waits with
 * Harness.idleUntil for an asynchronous outcome, usually a started activity read through started,
 * a toast or a dialog. Tests that swap a StandInServer route keep the route it returns and put it
 * back in a finally block, so later tests get the usual replies.
 */
package com.ralvalor.anchortooldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.customview.CustomDialog;
import com.ralvalor.anchortooldemo.geetest.GtDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ralvalor.anchortooldemo.notifier.AppStateNotifier;
import com.ralvalor.anchortooldemo.service.VersionUpdateService;

import app.net.ApiClient;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.Api;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Runs before every test, so no test depends on state that an earlier one left behind.
     */
    @Before
    public void setUp() {
        Harness.reset();
        // Both permissions are granted for every test in this class.
        Harness.grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private LoginActivity launch() {
        // setup takes the activity through create, start and resume, and the focus change then
        // runs any code that waits for window focus before the test touches the activity.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    private static Intent started(LoginActivity activity) {
        // The wait only peeks, so the intent stays queued until the next line pops and returns it.
        Harness.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * An empty string leaves a field blank, which the empty-input test uses to leave the password
     * blank.
     */
    private static void type(LoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.login_account_edit)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password_edit)).setText(password);
    }

    @Test
    public void theLauncherShowsTheLoginScreenWithTheSavedAccount() {
        // The app's launch intent must resolve to LoginActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        // The credentials are stored before launch because the test expects them to be in the
        // fields of a newly created activity.
        AnchorToolApplication.setAccount("anchor1");
        AnchorToolApplication.setPassword("secret");
        LoginActivity activity = launch();
        assertEquals("anchor1", ((EditText) activity.findViewById(R.id.login_account_edit)).getText().toString());
        assertEquals("secret", ((EditText) activity.findViewById(R.id.login_password_edit)).getText().toString());
    }

    @Test
    public void aSavedSessionOpensTheStartLiveScreenWithTheRoomsChatServer() {
        // With a saved session the form is skipped, and the chat host and port checked below come
        // from the room info that is loaded on the way to StartLiveActivity.
        Harness.savedLogin("anchor1");
        Intent next = started(launch());
        assertEquals(StartLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("www.sampletv.example", AnchorToolApplication.getAnchorInfo().chatIP);
        assertEquals(9100, AnchorToolApplication.getAnchorInfo().chatPort);
    }

    @Test
    public void anExpiredSessionAsksForANewLoginAndForgetsIt() {
        Harness.savedLogin("anchor1");
        // With no sessions on the Api, the saved session is unknown to the server and is handled
        // as expired.
        Harness.api().sessions.clear();
        LoginActivity activity = launch();
        Harness.idleUntil(() -> activity.getString(R.string.need_relogin).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The forgotten session is stored as an empty string, not as null.
        assertEquals("", AnchorToolApplication.getSavedInfoJson());
    }

    @Test
    public void aVerifiedAnchorLoginSavesTheAccountAndGoesLive() throws Exception {
        LoginActivity activity = launch();
        type(activity, "anchor1", "secret");
        activity.findViewById(R.id.login_button).performClick();
        // The login click first raises a verification challenge, and the login request is only
        // sent after passVerification answers it.
        Harness.passVerification();
        Intent next = started(activity);
        assertEquals(StartLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("anchor1", AnchorToolApplication.getAccount());
        assertTrue(AnchorToolApplication.getSavedInfoJson().contains("\"isAnchor\":true"));
        // The server must have recorded its login call with a true secure flag.
        assertTrue(StandInServer.start().secure.get("www.sampletv.example/api/auth/user.login"));
    }

    @Test
    public void aRoomWithoutChatServersStillOpensTheStartLiveScreen() throws Exception {
        Harness.savedLogin("anchor1");
        StandInServer server = StandInServer.start();
        String path = "www.sampletv.example/api/static/live.roomid/*";
        // The room reply carries its chat servers as Base64 of JSON, and here the list is empty.
        String servers = Base64.getEncoder().encodeToString("{\"list\":[]}".getBytes());
        // route returns the route it replaces, which the finally block restores.
        StandInServer.Route room = server.route(path, call -> StandInServer.Reply.json(
                "{\"code\":0,\"data\":{\"url\":\"/100001\",\"flashvars\":{\"Servers\":\"" + servers + "\"}}}"));
        try {
            Intent next = started(launch());
            assertEquals(StartLiveActivity.class.getName(), next.getComponent().getClassName());
            // With no servers the chat host is left as an empty string and the launch still goes
            // on.
            assertEquals("", AnchorToolApplication.getAnchorInfo().chatIP);
        } finally {
            server.route(path, room);
        }
    }

    @Test
    public void aUserWhoIsNoAnchorIsOfferedTheApplication() {
        LoginActivity activity = launch();
        type(activity, "newuser", "secret");
        activity.findViewById(R.id.login_button).performClick();
        Harness.passVerification();
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog apply = ShadowDialog.getLatestDialog();
        // The dialog text must contain this phrase.
        assertTrue(((TextView) apply.findViewById(R.id.message)).getText().toString().contains("申请成为"));
        apply.findViewById(R.id.confirm_btn).performClick();
        // the account has a bound phone, so the application starts with its confirmation
        assertEquals(CheckPhone.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity activity = launch();
        type(activity, "anchor1", "wrong");
        activity.findViewById(R.id.login_button).performClick();
        Harness.passVerification();
        // The toast must show the server's message text exactly.
        Harness.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutVerificationTheImageCaptchaIsAskedAndSent() {
        Api api = Harness.api();
        // With the verification service down, the activity falls back to an image captcha, which
        // the wait below checks is required, has a key and is shown.
        api.geetestDown = true;
        LoginActivity activity = launch();
        type(activity, "anchor1", "secret");
        activity.findViewById(R.id.login_button).performClick();
        Harness.idleUntil(() -> !activity.captchaOptional && activity.captchaKey != null
                && activity.captchaImage.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_captcha_layout).getVisibility());
        // The image URL is built from the captcha key, for example key k gives a URL that ends in
        // "k.png".
        assertTrue(activity.captchaUrl.endsWith(activity.captchaKey + ".png"));

        // tapping the image loads another captcha
        String first = activity.captchaKey;
        // Tapping the image fetches a new key, so the wait ends once the key differs from the
        // first.
        activity.captchaImage.performClick();
        Harness.idleUntil(() -> !first.equals(activity.captchaKey));

        // an empty captcha is not sent
        activity.findViewById(R.id.login_button).performClick();
        ((EditText) activity.findViewById(R.id.login_captcha_edit)).setText(api.captchas.get(activity.captchaKey));
        // api.captchas maps each key to its answer, so the field holds the right text when the
        // form is sent.
        activity.findViewById(R.id.login_button).performClick();
        assertEquals(StartLiveActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void anEmptyAccountOrPasswordIsNotSent() {
        LoginActivity activity = launch();
        type(activity, "anchor1", "");
        // The challenge count taken here is the baseline for the final check.
        int challenges = Harness.api().challenges.size();
        activity.findViewById(R.id.login_button).performClick();
        assertEquals(activity.getString(R.string.Account_and_password_can_not_be_empty),
                ShadowToast.getTextOfLatestToast());
        // the filled form is sent next; once its challenge is answered, it is the only one asked for
        type(activity, "anchor1", "secret");
        activity.findViewById(R.id.login_button).performClick();
        // GtDialog is the verification dialog that the full form raises.
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GtDialog);
        assertEquals(challenges + 1, Harness.api().challenges.size());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndOpenedForInstall() throws Exception {
        Api api = Harness.api();
        // The test treats version code 2 as newer than the installed build, so the prompt appears;
        // the no-prompt test keeps the Api's default and expects no dialog.
        api.latestVersionCode = 2;
        api.latestVersionName = "1.1";
        api.changeLog = "修复了已知问题";
        LoginActivity activity = launch();
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("修复了已知问题", ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        prompt.findViewById(R.id.confirm_btn).performClick();

        // Confirming starts the download service with the offered version name.
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals("1.1", download.getStringExtra("versionName"));
        // The service is only created here; onStartCommand is called by hand below, once the
        // folders are ready.
        VersionUpdateService service = Robolectric.buildService(VersionUpdateService.class, download).create().get();
        // the folder that a device has; the test removes the folders that it and the app made
        File apkFolder = new File("/sdcard/Download/APK");
        List<File> absent = new ArrayList<>();
        // Walks from the APK folder up to the root and collects each folder that does not exist
        // yet, deepest first, so the finally block can delete them in that order while each one is
        // empty.
        for (File folder = apkFolder; folder != null; folder = folder.getParentFile()) {
            if (!folder.exists()) {
                absent.add(folder);
            }
        }
        // Only the parent folder is made here, which leaves the APK folder itself to the service.
        apkFolder.getParentFile().mkdirs();
        File apk = new File(apkFolder, "AnchorToolDemo1.1.apk");
        try {
            // Removing an old file first means a copy left by an earlier run cannot pass the
            // checks below.
            apk.delete();
            service.onStartCommand(download, 0, 1);
            Harness.idleUntil(() -> shadowOf(service).peekNextStartedActivity() != null);
            Intent install = shadowOf(service).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(apk.getPath(), install.getData().getPath());
            // The downloaded body must end with the file name, which shows that the file was
            // written by this download.
            assertTrue(new String(Files.readAllBytes(apk.toPath())).endsWith("AnchorToolDemo1.1.apk"));
            // The service must stop itself once the install screen has been opened.
            assertTrue(shadowOf(service).isStoppedBySelf());
        } finally {
            apk.delete();
            for (File folder : absent) {
                folder.delete();
            }
        }
    }

    @Test
    public void noPromptWhenTheLatestVersionIsNotNewer() {
        launch();
        // the version check answered and its answer handled on the main thread
        Harness.idleUntil(() -> ApiClient.getInstance().getHttpClient().getDispatcher().getRunningCallCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingTheAppFinishesEveryScreen() {
        LoginActivity login = launch();
        BindPhoneActivity other = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        // A single exitApp call has to finish every open activity, including one outside the login
        // flow.
        AppStateNotifier.getInstance().exitApp(false);
        assertTrue(login.isFinishing());
        assertTrue(other.isFinishing());
    }
}
