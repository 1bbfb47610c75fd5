/*
 * Shows one letter named by the letter_id and letter_type extras. onCreate reads the extras,
 * loadLetter posts the id to the detail URL with a LetterDetailHandler, and showLetter fills the
 * views from letterData. letterData starts as an empty object, so the showLetter call made right
 * after the request shows blank fields. onLetterReply passes fields from letterData to
 * LetterSendActivity in the four extras that put it in reply mode, then closes this screen.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.HttpRequestHelper;
import com.ralvalor.anchortooldemo.utils.ImageLoader;
import com.ralvalor.anchortooldemo.utils.LetterType;

import org.json.JSONException;
import org.json.JSONObject;

public class LetterReadingActivity extends SuperActivity {

	private ImageView avatarView;
	private TextView senderView;
	private TextView dateView;
	private TextView contentView;
	private View replyButton;


	private LetterType letterType;
	/**
	 * Letter details, package-visible and empty at first; showLetter reads them with optString and
	 * onLetterReply with getString.
	 */
	JSONObject letterData;
	private int letterId;

	private void loadLetter() {
		log("get content data");
		String url = ApiUrls.getLetterDetailUrl();
		RequestParams params = new RequestParams();
		params.add("id", String.valueOf(letterId));
		log("params: " + params.toString());
		HttpRequestHelper.post(url, params, new LetterDetailHandler(this,this));
	}

	final void showLetter() {
		// optString gives an empty string for a missing key, so missing fields show blank instead
		// of throwing.
		String nickname = letterData.optString("nickname");
		String date = letterData.optString("dateline");
		String content = letterData.optString("content");
		// The larger avatar variant is requested by appending -big to the avatar URL.
		String iconUrl = letterData.optString("avatar") + "-big";
		// Only inbox letters offer a reply.
		switch (letterType) {
			case INBOX:
				replyButton.setVisibility(View.VISIBLE);
				break;
			case OUTBOX:
				replyButton.setVisibility(View.GONE);
				break;
		}
		ImageLoader.loadImage(avatarView, iconUrl, R.drawable.zq_my_usericon);
		senderView.setText(getSenderLabel(nickname));
		dateView.setText(date);
		contentView.setText(content);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.letter_reading_activity);

		avatarView = (ImageView) findViewById(R.id.letter_reading_icon);
		senderView = (TextView) findViewById(R.id.letter_reading_sender);
		dateView = (TextView) findViewById(R.id.letter_reading_date);
		contentView = (TextView) findViewById(R.id.letter_reading_content);
		replyButton = findViewById(R.id.letter_reading_reply);
		letterData = new JSONObject();
		Bundle extras = getIntent().getExtras();
		// Both extras are required. If either is missing, the screen stays empty and letterId
		// stays 0, which also makes reply do nothing.
		if (extras == null || !extras.containsKey("letter_id") || !extras.containsKey("letter_type")) {
			log("none set value : 'letter_id','letter_type' ");
			return;
		}
		this.letterId = extras.getInt("letter_id");
		this.letterType = LetterType.getByType(extras.getString("letter_type"));
		loadLetter();
		showLetter();
	}

	private String getSenderLabel(String nickname) {
		String senderLabel;
		// Outbox letters put the recipient label before the nickname; all other types use the
		// sender label.
		if (letterType == LetterType.OUTBOX) {
			senderLabel =
					getString(R.string.letter_reading_sendee) + nickname;
		} else {
			senderLabel =
					getString(R.string.letter_reading_sender) + nickname;
		}
		return senderLabel;
	}

	private void log(String content) {
		Log.d(this.getClass().getName(), content);
	}

	public void onBack(View v) {
		finish();
	}


	public void onLetterReply(View v) {
		// letterId is 0 when onCreate returned early, so reply is skipped.
		if (letterId > 0) {
			log("letter reply: " + letterId);
			try {
				Intent intent = new Intent(this, LetterSendActivity.class);
				// getString throws while the detail fields are not loaded; the exception is only
				// printed and no screen is opened.
				intent.putExtra("letter_pid", letterData.getString("id"));
				intent.putExtra("letter_touid",letterData.getString("touid"));
				// The theme is the letter's title with a reply prefix.
				intent.putExtra("letter_theme", "回复:" + letterData.getString("title"));
				intent.putExtra("letter_sendee", letterData.getString("nickname"));
				startActivity(intent);
				// This screen finishes once the send screen is started, so it is not left beneath
				// it.
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
