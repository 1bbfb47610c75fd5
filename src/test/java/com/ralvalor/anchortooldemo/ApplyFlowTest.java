/*
 * Walks the anchor sign-up screens under Robolectric against the StandInServer api. The tests
 * cover leaving or passing the no-phone screen, binding a phone with an image captcha and an SMS
 * code, and confirming a bound phone with its code, the agreement and a verification. They also
 * file the application with two ID photos and try the finished screen's buttons. Each test starts
 * from Harness.reset and a saved login, drives views by clicks and text, and waits on the main
 * looper until asynchronous replies land.
 */
package com.ralvalor.anchortooldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.anchortooldemo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import standin.Api;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyFlowTest {
    /**
     * A fresh folder for each test holds the image files that pick hands to the form.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Harness.reset();
    }

    private static String startedClass(Activity activity) {
        // Waits for replies that start the next screen asynchronously, then takes that intent off
        // the queue, so a second call needs a new start.
        Harness.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The gallery's answer for a picked image: the file's path in the DATA column. */
    private static final class PickedImage extends BaseCursor {
        private final String path;

        PickedImage(String path) {
            this.path = path;
        }

        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public int getColumnIndex(String column) {
            // Only the DATA column exists, at index 0; any other column gets -1, and getString
            // returns the path whatever index it is asked for.
            return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
        }

        @Override
        public String getString(int column) {
            return path;
        }

        @Override
        public void close() {
        }
    }

    private void pick(RegisterApplyForm form, int photoView, File image) {
        // Clicking the photo view must start a gallery pick, whose intent is taken from the form's
        // shadow and answered directly.
        form.findViewById(photoView).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // The Uri carries the file's name, so each pick registers its own cursor with the shadow
        // content resolver before the result is delivered.
        Uri picked = Uri.parse("content://gallery.test/images/" + image.getName());
        shadowOf(form.getContentResolver()).setCursor(picked, new PickedImage(image.getPath()));
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private File file(String name, long size) throws IOException {
        File file = folder.newFile(name);
        try (RandomAccessFile bytes = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing content, so only the file's name
            // and length matter to the form's checks.
            bytes.setLength(size);
        }
        return file;
    }

    @Test
    public void aUserWithoutPhoneGoesBackToLoginOrOnToBinding() {
        NotBindActivity screen = Robolectric.buildActivity(NotBindActivity.class).setup().get();
        screen.findViewById(R.id.register_notbindphone_back).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(screen));
        // Each button is tried on a screen of its own, so each start is read from a fresh
        // activity.
        NotBindActivity again = Robolectric.buildActivity(NotBindActivity.class).setup().get();
        again.findViewById(R.id.notbind_next_button).performClick();
        assertEquals(BindPhoneActivity.class.getName(), startedClass(again));
    }

    @Test
    public void aPhoneIsBoundWithTheImageCaptchaAndTheSmsCode() throws Exception {
        Api api = Harness.api();
        Harness.savedLogin("viewer1");
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        // The screen loads an image captcha when it starts; clicking the image must fetch one with
        // a new key.
        Harness.idleUntil(() -> screen.captchaKey != null);
        String first = screen.captchaKey;
        screen.checkCodeImage.performClick();
        Harness.idleUntil(() -> !first.equals(screen.captchaKey));

        ((EditText) screen.findViewById(R.id.phone_number_text)).setText("13700000001");
        screen.sendCaptchaButton.performClick();
        Harness.idleUntil(() -> api.smsCodes.containsKey("13700000001"));
        // The real countdown is cancelled and one tick is sent by hand, after which the button
        // reads 59s, the first second of the countdown.
        screen.countdownTimer.cancel();
        screen.timerHandler.sendEmptyMessage(0);
        Harness.idleUntil(() -> screen.sendCaptchaButton.getText().toString().equals("59s"));

        ((EditText) screen.findViewById(R.id.register_captcha)).setText(api.smsCodes.get("13700000001"));
        // A wrong image answer with a right SMS code must show the image-captcha error toast and
        // load a new captcha, which shows as a changed key.
        screen.checkCodeInput.setText("wrong");
        String shown = screen.captchaKey;
        screen.findViewById(R.id.checkphone_next_button).performClick();
        Harness.idleUntil(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()) && !shown.equals(screen.captchaKey));

        // api.captchas maps each key to its answer, so the test types the right answer for the
        // captcha now on screen.
        screen.checkCodeInput.setText(api.captchas.get(screen.captchaKey));
        screen.findViewById(R.id.checkphone_next_button).performClick();
        assertEquals(RegisterApplyForm.class.getName(), startedClass(screen));
        assertEquals("13700000001", api.accounts.get("viewer1").bindMobile);
        assertTrue(StandInServer.start().secure.get("www.live.example/api/user/user.bind_mobile"));
    }

    @Test
    public void aBoundPhoneIsConfirmedWithItsCodeAndTheAgreement() {
        Api api = Harness.api();
        Harness.savedLogin("newuser");
        CheckPhone screen = Robolectric.buildActivity(CheckPhone.class).setup().get();
        // Window focus is delivered by hand before the bound number is read from the screen.
        screen.onWindowFocusChanged(true);
        assertEquals("13800000002", ((TextView) screen.findViewById(R.id.check_phone_number)).getText().toString());

        screen.findViewById(R.id.check_phone_next).performClick();
        // Next with no code entered stops at the empty-code toast.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        screen.sendSmsButton.performClick();
        Harness.idleUntil(() -> api.smsCodes.containsKey("13800000002"));
        screen.countdownTimer.cancel();
        screen.smsCodeInput.setText(api.smsCodes.get("13800000002"));
        screen.findViewById(R.id.check_phone_next).performClick();
        // A right code without the agreement box ticked stops at the agreement toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("你还未阅读并同意"));

        screen.findViewById(R.id.check_phone_agreement_link).performClick();
        assertTrue(screen.agreementPopup.isShowing());
        ((CheckBox) screen.findViewById(R.id.check_phone_agreement)).setChecked(true);
        screen.findViewById(R.id.check_phone_next).performClick();
        // With the code and the agreement in place, next opens the verification dialog, and
        // Harness answers it as a passing check.
        Harness.passVerification();
        assertEquals(RegisterApplyForm.class.getName(), startedClass(screen));
    }

    @Test
    public void theApplicationUploadsBothIdPhotosAndIsSubmitted() throws Exception {
        Api api = Harness.api();
        Harness.savedLogin("newuser");
        RegisterApplyForm form = Robolectric.buildActivity(RegisterApplyForm.class).setup().get();
        form.findViewById(R.id.anchor_gender_woman).performClick();
        // Choosing woman sets gender to 1, which the application later sends as the string "1".
        assertEquals(1, form.gender);

        pick(form, R.id.idcard_photos_front, file("notes.txt", 10));
        // A .txt file is refused with the unsupported-format toast.
        assertEquals("图片格式不支持", ShadowToast.getTextOfLatestToast());
        // The limit is 2 MB, which is 2 * 1024 * 1024 = 2,097,152 bytes; one byte more is refused
        // with the size toast.
        pick(form, R.id.idcard_photos_front, file("huge.png", 2 * 1024 * 1024 + 1));
        assertEquals("上传图片大小不能超过2M", ShadowToast.getTextOfLatestToast());

        pick(form, R.id.idcard_photos_front, file("front.jpg", 2048));
        Harness.idleUntil(() -> form.idcardFrontPath != null);
        // An upper-case .JPG is accepted too, so the extension check ignores case.
        pick(form, R.id.idcard_photos_back, file("back.JPG", 1024));
        Harness.idleUntil(() -> form.idcardBackPath != null);
        // The form keeps the path that the upload returned, and api.uploads holds the sent bytes
        // under that path: all 2048 of them.
        assertEquals(2048, api.uploads.get(form.idcardFrontPath).length);

        ((EditText) form.findViewById(R.id.anchor_name_edit)).setText("张三");
        ((EditText) form.findViewById(R.id.idcard_number_edit)).setText("110101199001011234");
        form.findViewById(R.id.register_apply_form_next).performClick();
        assertEquals(CompleteApply.class.getName(), startedClass(form));
        assertEquals("1", api.accounts.get("newuser").application.get("gender"));
        StandInServer server = StandInServer.start();
        assertTrue(server.secure.get("m.live-platform.example/api/anchor/anchor.upload"));
        assertTrue(server.secure.get("www.sampletv.example/api/anchor/anchor.apply"));
    }

    @Test
    public void theFinishedApplicationShowsTheRoomAndGoesLiveOrBackToLogin() {
        Harness.savedLogin("anchor1");
        CompleteApply done = Robolectric.buildActivity(CompleteApply.class).setup().get();
        // The room URL is filled in asynchronously after the screen starts, so the test waits for
        // any text before comparing it.
        Harness.idleUntil(() -> done.roomUrlText.getText().length() > 0);
        assertEquals("http://www.liveplatform.example/100001", done.roomUrlText.getText().toString());
        done.findViewById(R.id.complete_apply_start_live).performClick();
        assertEquals(StartLiveActivity.class.getName(), startedClass(done));
        // The login button is tried on a second screen, since the first one has already started
        // the live screen.
        CompleteApply again = Robolectric.buildActivity(CompleteApply.class).setup().get();
        again.findViewById(R.id.complete_apply_login).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(again));
    }
}
