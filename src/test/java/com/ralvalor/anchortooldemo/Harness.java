/*
 * Shared helpers for the Robolectric tests. reset clears static state that the app keeps between
 * tests, and api and savedLogin prepare the StandInServer's data and a logged-in user. idleUntil
 * and runFor advance the main looper while background replies arrive, and passVerification answers
 * the verification dialog through its JavaScript bridge. Tests call reset first, in @Before, and
 * savedLogin before building a screen.
 */
package com.ralvalor.anchortooldemo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.webkit.WebView;

import com.ralvalor.anchortooldemo.geetest.GtDialog;

import org.robolectric.shadows.ShadowDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.Api;
import standin.StandInServer;

/** The tests' helpers: the stand-in server, the main looper, a logged-in anchor. */
public final class Harness {
    private Harness() {
    }

    /** Clears the app's process-wide state, which outlives a test's application. */
    public static void reset() {
        try {
            // SettingsStore's singleton field is cleared by reflection so the next test does not
            // see this test's settings; if the field is renamed, this throws
            // IllegalStateException.
            java.lang.reflect.Field store = SettingsStore.class.getDeclaredField("instance");
            store.setAccessible(true);
            store.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AnchorToolApplication.anchorInfo = null;
        PerformanceReporter.incomingQueue = new SampleQueue(500L);
        PerformanceReporter.sendQueue = new SampleQueue(200L);
        // The callback is removed before the socket is closed, so closing the old socket cannot
        // reach code from a finished test.
        if (ChatServer.getSocket() != null) {
            ChatServer.getSocket().setClosedCallback(null);
            ChatServer.getSocket().close();
            ChatServer.setSocket(null);
        }
        com.ralvalor.anchortooldemo.notifier.AppStateNotifier.getInstance().deleteObservers();
        // StartLiveActivity's statics go back to the values that the streaming tests start from;
        // LiveStreamingTest's streaming() waits for liveMode to reach 2.
        StartLiveActivity.liveMode = 1;
        StartLiveActivity.isStartingLive = false;
        api().reset();
    }

    public static Api api() {
        try {
            // Every helper goes through start(), so the tests rely on it returning the one running
            // server; a failure to start stops the test.
            return StandInServer.start().api;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        // Idling runs only work that is already posted, and the 20 ms sleep lets network threads
        // deliver more before the next round; a condition that already holds returns after one
        // idle.
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met within 10 s");
    }

    /** Runs the main looper for this long in real time: long enough for an answer from this machine to arrive. */
    public static void runFor(long millis) {
        long deadline = System.currentTimeMillis() + millis;
        // Built on idleUntil, so a run of ten seconds or more fails at idleUntil's deadline.
        idleUntil(() -> System.currentTimeMillis() >= deadline);
    }

    public static void grant(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permissions);
    }

    /** Saves a login of the account as the login screen does, and returns its session. */
    public static String savedLogin(String account) {
        Api api = api();
        Api.Account user = api.accounts.get(account);
        String token = api.session(user);
        // The reply is built by concatenation without escaping, so account fields must hold no
        // quotes or backslashes; isAnchor goes in unquoted.
        String reply = "{\"code\":0,\"data\":{\"token\":\"" + token + "\",\"uid\":\"" + user.uid + "\",\"isAnchor\":"
                + user.isAnchor + ",\"roomId\":\"" + user.roomId + "\",\"nickname\":\"" + user.nickname
                + "\",\"bindMobile\":\"" + user.bindMobile + "\",\"avatar\":\"http://pic.cdn.example/avatar/" + user.uid
                + "\"}}";
        AnchorToolApplication.saveLoginResult(reply);
        try {
            // anchorInfo is also set directly from the same JSON, so screens see the user without
            // reading the saved result back.
            AnchorToolApplication.anchorInfo = new AnchorInfo(new org.json.JSONObject(reply));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return token;
    }

    /** Answers the verification dialog as the captcha page would, through its JavaScript bridge. */
    public static void passVerification() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GtDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = find(dialog.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(page).getLastLoadedUrl();
        // The greedy match takes the word characters after the last challenge=: a URL ending in
        // challenge=ab12&x=1 gives ab12, and a URL without that part is left whole.
        String challenge = url.replaceAll(".*challenge=(\\w+).*", "$1");
        GtDialog.JSInterface bridge = (GtDialog.JSInterface) shadowOf(page).getJavascriptInterface("JSInterface");
        bridge.gtCallBack("1", "{\"geetest_challenge\":\"" + challenge
                + "\",\"geetest_validate\":\"v\",\"geetest_seccode\":\"v|jordan\"}", url);
    }

    /** The first view under root of the given type. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first in child order, root included, and returns null when no view
        // matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
