/*
 * Screen for binding a mobile number to the signed-in account. onCreate starts a captcha image
 * request and then wires the buttons to their listener classes. requestSmsCode posts the phone
 * number alone, while submitBind posts the number, both typed codes, captchaKey and uid. Both go
 * to the same bind endpoint, authenticated by the anchor's userToken in the sid query parameter.
 * Responses go to dedicated handler classes, and BindPhoneCountdownHandler is bound to
 * timerHandler at construction.
 */
package com.ralvalor.anchortooldemo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.activity.SuperActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class BindPhoneActivity extends SuperActivity {
	private final int requestCode = 0;
	String captchaId;
	String captchaKey;
	ImageView checkCodeImage;

	int countdown;
	Timer countdownTimer;

	EditText checkCodeInput;

	EditText captchaInput;

	private EditText phoneInput;

	TextView sendCaptchaButton;
	public Map captchaImages;

	private ImageView backButton;
	final Handler timerHandler;
	private Button nextButton;


	public BindPhoneActivity() {
		captchaImages = new HashMap();
		timerHandler = new BindPhoneCountdownHandler(this);
	}

	// Only the zero-padded seconds part is returned.
	@SuppressLint({ "UseValueOf" })
	final String formatTime(final int n) {
		// For example, 125 gives 125 % 60 = 5, which is padded to "05"; 59 stays "59".
		String seconds = new Integer(n % 60).toString();
		if (n % 60 < 10) {
			seconds = "0" + seconds;
		}
		return seconds;
	}

	/**
	 * CaptchaImageCallback receives both the activity and the URL the image was requested from.
	 */
	void loadImage(final ImageView imageView, final String url) {
		UrlImageViewHelper.setUrlDrawable(imageView, url,
				new CaptchaImageCallback(this, url));
	}

	private void bindViews() {
		this.backButton = (ImageView) this
				.findViewById(R.id.register_bindphone_back);
		this.sendCaptchaButton = (TextView) this
				.findViewById(R.id.send_captcha);
		this.phoneInput = (EditText) this
				.findViewById(R.id.phone_number_text);
		this.captchaInput = (EditText) this
				.findViewById(R.id.register_captcha);
		this.checkCodeInput = (EditText) this
				.findViewById(R.id.check_code_text);
		this.nextButton = (Button) this.findViewById(R.id.checkphone_next_button);
		this.checkCodeImage = (ImageView) this
				.findViewById(R.id.check_code_image);
		this.nextButton.setOnClickListener(new BindButtonListener(this));
		this.backButton.setOnClickListener(new NotBindClickListener(this));
		this.sendCaptchaButton.setOnClickListener(new GetCodeClickListener(this));
		this.checkCodeImage.setOnClickListener(new RefreshCaptchaListener(this));
	}

	protected void loadCaptcha() {
		final String captchaUrl = "http://www.live.example/api/auth/user.captcha";
		final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		final BindCaptchaResponseHandler captchaResponseHandler = new BindCaptchaResponseHandler(this);
		// A plain GET without parameters, whose reply is consumed by BindCaptchaResponseHandler.
		asyncHttpClient.get(captchaUrl, captchaResponseHandler);
	}

	@SuppressWarnings("deprecation")
	protected void requestSmsCode() {
		final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		final RequestParams requestParams = new RequestParams();
		final String userToken = AnchorToolApplication.getAnchorInfo().userToken;
		// The token travels in the query string, while the form body carries only the phone
		// number.
		final String s = "https://www.live.example/api/user/user.bind_mobile"
				+ "?sid=" + userToken;
		requestParams.put("mobile", this.phoneInput.getText().toString());
		asyncHttpClient
				.post(s, requestParams, new BindSendCodeResponseHandler(this));
	}

	@SuppressWarnings("deprecation")
	protected void submitBind() {
		final String s = "https://www.live.example/api/user/user.bind_mobile"
				+ "?sid=" + AnchorToolApplication.getAnchorInfo().userToken;
		final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		final RequestParams requestParams = new RequestParams();
		requestParams.put("mobile", this.phoneInput.getText().toString());
		// The parameter names cross the field names: "captcha" takes the check_code_text input and
		// "code" takes the register_captcha input. captchaKey is sent as whatever this activity
		// currently holds.
		requestParams.put("captcha", this.checkCodeInput.getText().toString());
		requestParams.put("captchaKey", this.captchaKey);
		requestParams.put("code", this.captchaInput.getText().toString());
		// uid comes from AnchorInfo's login update and is 0 if that update never ran.
		requestParams.put("uid", AnchorToolApplication.getAnchorInfo().uid);
		asyncHttpClient.post(s, requestParams,
				new BindResponseHandler(this));
	}

	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.bindphone);
		// AsyncHttpClient delivers callbacks on the thread that issued the request, so the captcha
		// response cannot be handled before onCreate returns; by then bindViews has completed.
		this.loadCaptcha();
		this.bindViews();
	}
}
