/*
 * Activity that confirms an already bound phone before the anchor application. Clicking send
 * requests an SMS code to the bound number and starts a seconds countdown driven by countdownTimer
 * and timerHandler. The agreement link opens a popup, and next submits the number and typed code
 * to the mobile-check endpoint, whose reply leads on to the apply form. The timer is cancelled
 * when the activity is destroyed.
 */
package com.ralvalor.anchortooldemo;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.GeetestVerifier;

import java.util.Timer;

/**
 * For a user whose phone is already bound: an SMS code to that phone and the anchor agreement
 * confirm the application, which then goes on to the apply form.
 */
public class CheckPhone extends SuperActivity {
    EditText smsCodeInput;
    CheckBox agreementCheck;
    TextView sendSmsButton;
    PopupWindow agreementPopup;
    GeetestVerifier countdownHelper;
    int countdownSeconds;
    Timer countdownTimer;
    /**
     * Created with the activity so timer ticks have a handler to post to.
     */
    final Handler timerHandler = new CountdownHandler(this);

    /** Two-digit seconds, as the countdown shows them. */
    final String formatTime(int seconds) {
        // Only the seconds within a minute are shown, so 9 gives "09" and 65 gives "05".
        return String.format("%02d", seconds % 60);
    }

    private String boundMobile() {
        // Assumes anchor info is set; a null value would throw here.
        return AnchorToolApplication.getAnchorInfo().bindMobile;
    }

    /** Sends the SMS code to the bound phone. */
    void requestSmsCode() {
        RequestParams params = new RequestParams();
        // The bound number is sent, not anything the user typed.
        params.put("mobile", boundMobile());
        new AsyncHttpClient().post(ApiUrls.getSendCodeUrl(), params, new SendCodeResponseHandler(this));
    }

    /** Confirms the phone with its SMS code; the answer opens the apply form. */
    void checkMobile() {
        String url = "http://www.sampletv.example/api/anchor/anchor.check_mobile?sid="
                + AnchorToolApplication.getAnchorInfo().userToken;
        RequestParams params = new RequestParams();
        params.put("mobile", boundMobile());
        // The code is sent as typed, with no length check.
        params.put("code", smsCodeInput.getText().toString());
        new AsyncHttpClient().post(url, params, new RegisterResponseHandler(this));
    }

    void showAgreement() {
        if (agreementPopup == null) {
            // The popup is built once and reused on later calls. This method does not show it.
            agreementPopup = new PopupWindow(LayoutInflater.from(this).inflate(R.layout.agreement_popup, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With a background, a touch outside the popup closes it.
            agreementPopup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
            agreementPopup.setOutsideTouchable(true);
            // Focusable lets the popup take back-key and touch events while it is open.
            agreementPopup.setFocusable(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_phone);
        countdownHelper = new GeetestVerifier();
        smsCodeInput = (EditText) findViewById(R.id.check_phone_code);
        agreementCheck = (CheckBox) findViewById(R.id.check_phone_agreement);
        sendSmsButton = (TextView) findViewById(R.id.check_phone_send);
        ((TextView) findViewById(R.id.check_phone_number)).setText(boundMobile());
        ((ImageView) findViewById(R.id.check_phone_back)).setOnClickListener(new LoginClickListener(this));
        // Click handlers get the activity and use its fields, so the views must be looked up
        // before these lines.
        sendSmsButton.setOnClickListener(new CountdownClickListener(this));
        findViewById(R.id.check_phone_agreement_link).setOnClickListener(new PopupClickListener(this));
        findViewById(R.id.check_phone_next).setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks reaching the handler after the activity is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }
}
