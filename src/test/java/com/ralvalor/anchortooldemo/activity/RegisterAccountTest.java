/*
 * Drives RegisterAccountActivity under Robolectric through sign-up: picking a dialing area in
 * AreaSelectActivity, asking for an SMS code and its countdown, the notice checkbox that gates the
 * register button, the password toggle, and what a register click leads to. Harness.reset() gives
 * each test fresh state, and Harness.api() holds the SMS codes and accounts the tests read. The
 * activity's running flag ends a countdown, and tearDown waits for the send label to return before
 * the next test starts.
 */
package com.ralvalor.anchortooldemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.Harness;
import com.ralvalor.anchortooldemo.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Api;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterAccountTest {
    private RegisterAccountActivity activity;

    @Before
    public void setUp() {
        Harness.reset();
        activity = Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();
        activity.onWindowFocusChanged(true);
    }

    /** Ends a running code countdown, so that its thread posts nothing to the next test's main looper. */
    @After
    public void tearDown() {
        // The wait is on the label, not on a fixed delay, because the label returns to
        // send_captcha only after the countdown's last post has run.
        activity.running = false;
        Harness.idleUntil(() -> ((Button) activity.findViewById(R.id.bt_sendsms)).getText().toString()
                .equals(activity.getString(R.string.send_captcha)));
    }

    /**
     * Fills every field except the notice checkbox. The nickname comes from the phone, so
     * 13912345678 gives 新主播13912345678, and the password is always pass1234, which the first test
     * later finds stored.
     */
    private void fill(String phone, String code) {
        ((EditText) activity.findViewById(R.id.et_phoneNum)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        ((EditText) activity.findViewById(R.id.et_nickName)).setText("新主播" + phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText("pass1234");
    }

    /**
     * Only the phone is set before the send click. The wait ends once Harness.api() holds a code
     * for that number, so callers can then read the code from smsCodes.
     */
    private void requestCode(String phone) {
        ((EditText) activity.findViewById(R.id.et_phoneNum)).setText(phone);
        activity.findViewById(R.id.bt_sendsms).performClick();
        Harness.passVerification();
        Harness.idleUntil(() -> Harness.api().smsCodes.containsKey(phone));
    }

    @Test
    public void anAccountIsRegisteredWithTheAreaTheSmsCodeAndTheNotice() {
        Api api = Harness.api();
        // the dialing area comes back from the picker
        activity.findViewById(R.id.rl_select_area).performClick();
        // The test builds the picker itself from the started intent, clicks row 1, and hands the
        // picker's result back, which sets the code to +852.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        AreaSelectActivity picker = Robolectric.buildActivity(AreaSelectActivity.class, pick).setup().get();
        ListView areas = picker.findViewById(R.id.lv_arealist);
        shadowOf(areas).performItemClick(1);
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("+852", ((TextView) activity.findViewById(R.id.tv_area_code)).getText().toString());

        Button send = activity.findViewById(R.id.bt_sendsms);
        assertFalse(send.isEnabled());
        requestCode("13912345678");
        // Clearing running ends the countdown early, and the button comes back enabled.
        Harness.idleUntil(() -> send.getText().toString().startsWith("重新发送验证码("));
        activity.running = false;
        Harness.idleUntil(() -> send.getText().toString().equals(activity.getString(R.string.send_captcha)));
        assertTrue(send.isEnabled());

        fill("13912345678", api.smsCodes.get("13912345678"));
        Button register = activity.findViewById(R.id.bt_register);
        // All fields are filled, yet register stays off until the notice box is checked.
        assertFalse(register.isEnabled());
        ((CheckBox) activity.findViewById(R.id.cb_legal_notices)).setChecked(true);
        assertTrue(register.isEnabled());

        activity.findViewById(R.id.tb_password).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) activity.findViewById(R.id.et_password)).getInputType());

        register.performClick();
        // Registration completes asynchronously, so the test idles until a started activity
        // appears.
        Harness.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("pass1234", api.accounts.get("13912345678").password);
    }

    @Test
    public void aWrongSmsCodeKeepsTheFormAndShowsTheServersMessage() {
        requestCode("13911112222");
        // Picks a code that can't match the one issued: a stored 000000 gets 111111, and any other
        // code gets 000000.
        fill("13911112222", "000000".equals(Harness.api().smsCodes.get("13911112222")) ? "111111" : "000000");
        ((CheckBox) activity.findViewById(R.id.cb_legal_notices)).setChecked(true);
        activity.findViewById(R.id.bt_register).performClick();
        Harness.idleUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRegistrationThatFailsOverHttpSaysSo() throws Exception {
        StandInServer server = StandInServer.start();
        String path = "www.sampletv.example/api/auth/user.mobile_register";
        // route makes every call on the register path answer 500 and returns the handler it
        // replaced, which finally restores. The 503 handler set later is not restored.
        StandInServer.Route register = server.route(path,
                call -> new StandInServer.Reply(500, "text/plain", "internal error".getBytes()));
        try {
            // No code was requested, and the reply is 500 whatever the form holds.
            fill("13933334444", "123456");
            ((CheckBox) activity.findViewById(R.id.cb_legal_notices)).setChecked(true);
            activity.findViewById(R.id.bt_register).performClick();
            Harness.idleUntil(() -> activity.getString(R.string.time_out).equals(ShadowToast.getTextOfLatestToast()));
            // Both errors show the same time_out text, so the toast is cleared to make the second
            // wait need a new one.
            ShadowToast.reset();
            server.route(path, call -> new StandInServer.Reply(503, "text/plain", new byte[0]));
            activity.findViewById(R.id.bt_register).performClick();
            Harness.idleUntil(() -> activity.getString(R.string.time_out).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.route(path, register);
        }
    }

    @Test
    public void theLegalNoticesPageComesFromTheSite() {
        activity.findViewById(R.id.tv_legal_notices).performClick();
        Intent notices = shadowOf(activity).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(LegalNoticesActivity.class, notices).setup().get();
        WebView view = page.findViewById(R.id.wv_legal_notices);
        assertNotNull(view);
        assertEquals("http://www.sampletv.example/legal/notices.html", shadowOf(view).getLastLoadedUrl());
    }
}
