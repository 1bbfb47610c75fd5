/*
 * Composes either a new letter or a reply, chosen once in onCreate. Reply mode needs all four
 * extras letter_pid, letter_touid, letter_theme and letter_sendee; it fills and locks the theme
 * and recipient fields and keeps pid and touid. onSubmit dispatches on mode, and both paths run
 * validateInput first. A reply posts touid, title, content and pid to the reply URL through
 * postLetter, while a new letter only posts the recipient nickname to the user-check URL with a
 * SendLetterHandler.
 */
package com.ralvalor.anchortooldemo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.anchortooldemo.R;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.HttpRequestHelper;
import com.ralvalor.anchortooldemo.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class LetterSendActivity extends SuperActivity {

	/**
	 * Final byte fields with constant initializers are constant variables, which lets them serve
	 * as case labels in onSubmit.
	 */
	private final byte modeWrite = 1;
	private final byte modeReply = 2;


	/**
	 * Set in onCreate to one of the two modes; any other value makes onSubmit do nothing.
	 */
	private byte mode;
	private EditText sendeeInput;
	private EditText themeInput;
	private EditText contentInput;
	private TextView titleView;

	/**
	 * Parent letter id and recipient uid from the reply extras; both stay null in write mode.
	 */
	String pid;
	String touid;
	
	private void sendLetter() {
		if (!validateInput()) {
			log("input error");
			return;
		}
		log("send letter");
		String url = ApiUrls.getLetterUserCheckUrl();
		RequestParams params = new RequestParams();
		params.add("nickname",getSendee());
		HttpRequestHelper.post(url, params, new SendLetterHandler(this,this));
	}

	

	private void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	private void log(String content) {
		Log.d(this.getClass().getName(), content);
	}

	/**
	 * Final sending step: builds request params from the map and posts them with a
	 * SendLetterFinishHandler. It is package-visible, and within this class only replyLetter calls
	 * it.
	 */
	void postLetter(String url, Map<String, String> params) {
		log("send");
		RequestParams requestParams = new RequestParams(params);
		HttpRequestHelper.post(url, requestParams, new SendLetterFinishHandler(this,this));
	}

	private void replyLetter() {
		if (!validateInput()) {
			log("input error");
			return;
		}
		log("reply letter");
		String url = ApiUrls.getLetterReplyUrl();
		// The recipient is sent as the touid from the extras, not as the nickname in the locked
		// field.
		Map<String, String> params = new HashMap<String, String>();
		params.put("touid", touid);
		params.put("title", getThemeText());
		params.put("content", getContent());
		params.put("pid", pid);
		postLetter(url, params);
	}

	private boolean validateInput() {
		// Fields are checked in the order recipient, theme, content. Only the first blank one gets
		// a toast, and true is returned only when none is blank.
		boolean result = false;
		if (StringUtil.isBlank(getSendee())) {
			showToast(R.string.letter_send_message_sendee_empty);
		} else if (StringUtil.isBlank(getThemeText())) {
			showToast(R.string.letter_send_message_theme_empty);
		} else if (StringUtil.isBlank(getContent())) {
			showToast(R.string.letter_send_message_content_empty);
		} else {
			result = true;
		}
		return result;
	}

	private String getSendee() {
		Editable text = sendeeInput.getText();
		// A null Editable reads as an empty string.
		return text == null ? "" : text.toString();
	}

	final String getThemeText() {
		Editable text = themeInput.getText();
		return text == null ? "" : text.toString();
	}

	final String getContent() {
		Editable text = contentInput.getText();
		return text == null ? "" : text.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.letter_send_avtivity);

		sendeeInput = (EditText) findViewById(R.id.letter_send_sendee);
		themeInput = (EditText) findViewById(R.id.letter_send_theme);
		contentInput = (EditText) findViewById(R.id.letter_send_content);
		titleView = (TextView) findViewById(R.id.letter_send_title);
		Bundle extras = getIntent().getExtras();

		// All four keys must be present; if any is missing, the screen opens in write mode and pid
		// and touid stay null.
		if (extras != null && extras.containsKey("letter_pid")
				&& extras.containsKey("letter_touid")
				&& extras.containsKey("letter_theme")
				&& extras.containsKey("letter_sendee")) {
			pid = extras.getString("letter_pid");
			touid = extras.getString("letter_touid");
			String theme = extras.getString("letter_theme");
			String sendee = extras.getString("letter_sendee");
			themeInput.setText(theme);
			// The theme and recipient come from the letter being answered and are shown locked
			// against editing.
			themeInput.setEnabled(false);
			sendeeInput.setText(sendee);
			sendeeInput.setEnabled(false);
			titleView.setText(R.string.letter_send_title_reply);
			mode = modeReply;
		} else {
			mode = modeWrite;
			titleView.setText(R.string.letter_send_title_write);
		}
	}

	public void onSubmit(View v) {
		switch (mode) {
			case modeReply:
				replyLetter();
				break;
			case modeWrite:

				sendLetter();
				break;
		}
	}

	public void onBack(View v) {
		finish();
	}
}
