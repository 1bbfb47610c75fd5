/*
 * Inflates one letter row and fills it from a JSON object. setLetter stores the object and the
 * letter type, with null replaced by an empty object and INBOX, then calls bindData. bindData
 * copies the date, title, nickname and avatar into the views, shows the mask for refused letters
 * and decides whether to show the unread badge.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.utils.ImageLoader;
import com.ralvalor.anchortooldemo.utils.LetterType;
import com.ralvalor.anchortooldemo.utils.ReadState;

import org.json.JSONObject;

public class LetterItemView extends LinearLayout {

	private ImageView icon;
	private View iconMask;// if letter is refused, show this iconmask;
	private TextView nameView;
	private TextView themeView;
	private TextView dateView;
	private View newBadge;

	private JSONObject data;
	private LetterType type;

	public LetterItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.letter_item_view, this, true);
		icon = (ImageView) findViewById(R.id.letter_item_icon);
		iconMask = findViewById(R.id.letter_item_iconmask);
		nameView = (TextView) findViewById(R.id.letter_item_name);
		themeView = (TextView) findViewById(R.id.letter_item_theme);
		dateView = (TextView) findViewById(R.id.letter_item_date);
		newBadge = findViewById(R.id.letter_item_new);
		type = LetterType.INBOX;
	}

	/**
	 * Reads the data field set by setLetter, so calling it before any setLetter call fails on a
	 * null object.
	 */
	public void bindData() {
		String dateStr = data.optString("date");
		String title = data.optString("title");
		// The suffix is appended even when the avatar key is absent, since optString returns an
		// empty string rather than null.
		String avatar = data.optString("avatar") + "-big";
		String name = data.optString("nickname");
		boolean refused = data.optBoolean("refuse", false);

		ImageLoader.loadImage(icon, avatar, R.drawable.zq_my_usericon);
		dateView.setText(dateStr);
		nameView.setText(name);
		themeView.setText(title);
		iconMask.setVisibility(refused ? View.VISIBLE : View.GONE);

		if (type == LetterType.INBOX) {
			int readtype = data.optInt("readtype");
			// The badge shows only when the read type maps to ReadState.NONE; a missing key gives
			// optInt's default of 0.
			boolean unread = ReadState.getByType(readtype) == ReadState.NONE;
			newBadge.setVisibility(unread ? View.VISIBLE : View.GONE);
		} else {
			// Letters of any other type never show the badge.
			newBadge.setVisibility(View.GONE);
		}
	}

	public void setLetter(JSONObject jsonObject, LetterType letterType) {
		type = letterType;
		data = jsonObject;
		if (data == null) {
			data = new JSONObject();
		}
		if (type == null) {
			type = LetterType.INBOX;
		}
		bindData();
	}
}
