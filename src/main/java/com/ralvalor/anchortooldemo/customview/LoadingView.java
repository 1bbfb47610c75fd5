/*
 * Shows one overlay in one of four states: loading, load failed, login required, or hidden. Each
 * show or hide method first hides the button, then sets visibility, icon, text and the state byte.
 * In the failed state, releasing a touch anywhere on the view plays a click and calls the reload
 * listener. The button is shown only in the login state.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anchortooldemo.R;

public class LoadingView extends LinearLayout {

	private static final byte STATE_DISMISS = 0; // 隐藏加载框
	private static final byte STATE_LOADING = 1; // 展示加载框
	private static final byte STATE_RELOADING = 2; // 数据失败时重新加载
	private static final byte STATE_LOGINING = 3; // 没有登录，去给你登录

	/**
	 * Static, so one listener object serves the button of every instance.
	 */
	private static final View.OnClickListener RELOAD_LISTENER = new ReloadClickListener();

	private byte state;
	private AnimationDrawable animation;
	private ImageView icon;
	private TextView text;
	private View button;

	private LoadingViewListener reloadListener;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);
		icon = (ImageView) findViewById(R.id.loading_img);
		text = (TextView) findViewById(R.id.loading_text);
		button = findViewById(R.id.loading_button);
		button.setOnClickListener(RELOAD_LISTENER);
		// This is STATE_DISMISS, although the view's visibility is left as inflated.
		state = 0;
		loadAnimation();
		hideButton();
	}

	private void loadAnimation() {
		Resources res = getResources();
		// The animation is loaded once and reused: showLoading starts it and hideLoading stops it.
		animation = (AnimationDrawable) res.getDrawable(R.anim.zq_frame_loading);
	}

	private void hideButton() {
		button.setVisibility(View.GONE);
	}

	private void notifyReload() {
		if (reloadListener != null) {
			reloadListener.onLoading(this);
		}
	}

	public void showLoading() {
		hideButton();
		setVisibility(VISIBLE);
		text.setText("正在加载中...");
		icon.setBackgroundDrawable(animation);
		animation.start();
		state = STATE_LOADING;
	}

	public void showFailed() {
		hideButton();
		setVisibility(VISIBLE);
		icon.setBackgroundResource(R.drawable.zq_lodaing_faild);
		text.setText("加载失败");
		state = STATE_RELOADING;
	}

	public void showLoginPrompt() {
		hideButton();
		setVisibility(VISIBLE);
		icon.setBackgroundResource(R.drawable.zq_loadingview_login);
		text.setText("没有登录啊,亲~");
		// Only the login prompt shows the button; every other state hides it.
		button.setVisibility(View.VISIBLE);
		state = STATE_LOGINING;
	}

	public void hideLoading() {
		hideButton();
		setVisibility(View.GONE);
		animation.stop();
		state = STATE_DISMISS;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only the failed state reacts, and only on ACTION_UP, so a tap triggers one reload call,
		// not one per move event.
		if (state == STATE_RELOADING) {
			 switch (ev.getAction()) {
			 case MotionEvent.ACTION_UP:
				 playSoundEffect(SoundEffectConstants.CLICK);
				 notifyReload();
			 }
		}
		// Every touch is consumed in every state, so while the view is visible, touches do not
		// reach views behind it.
		return true;
	}

	public void setOnReloadingListener(LoadingViewListener l) {
		reloadListener = l;
	}
}
