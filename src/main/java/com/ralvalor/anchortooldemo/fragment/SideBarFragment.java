/*
 * Builds the side drawer, which shows the anchor's avatar, nickname and level progress, with
 * entries for gift records, the message center and logging out. onCreateView binds the views,
 * fills avatar and name from AnchorToolApplication and routes the three entries to onClick. Logout
 * first opens a dialog whose buttons are LogoutConfirmListener and LogoutCancelListener. The
 * confirm path calls back into logout(), whose request LogoutResponseHandler answers. The host
 * calls refreshAvatar and refreshLevel to update the drawer later.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.GiftsRecordActivity;
import com.ralvalor.anchortooldemo.activity.LetterActivity;
import com.ralvalor.anchortooldemo.bean.HotsBD;
import com.ralvalor.anchortooldemo.customview.CustomDialogBuilder;
import com.ralvalor.anchortooldemo.utils.ImageLoader;
import com.ralvalor.anchortooldemo.utils.LogUtil;

public class SideBarFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private ImageView avatarView;
	private TextView nameView;
	private Button accountSwitchButton;
	private LinearLayout messageCenterLayout;
	private LinearLayout giftRecordLayout;

	// level Info
	private TextView progressText;
	private ProgressBar levelProgress;
	private ImageView levelIcon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.drawerlayout_sidebar, container,
				false);
		bindViews();
		// Marks the root clickable, so taps on empty drawer space do not fall through to views
		// beneath.
		rootView.setOnClickListener(null);
		// Must follow bindViews, since it writes into avatarView and nameView.
		initAnchorInfo();
		initListeners();
		return rootView;
	}

	private void bindViews() {
		avatarView = (ImageView) rootView
				.findViewById(R.id.iv_anchor_avatar_sidebar);
		nameView = (TextView) rootView.findViewById(R.id.tv_anchor_name_sidebar);
		giftRecordLayout = (LinearLayout) rootView.findViewById(R.id.ll_giftRecord);
		messageCenterLayout = (LinearLayout) rootView.findViewById(R.id.ll_messageCenter);
		accountSwitchButton = (Button) rootView.findViewById(R.id.bt_accountSwitch);
		levelIcon = (ImageView) rootView.findViewById(R.id.iv_level);
		progressText = (TextView) rootView.findViewById(R.id.tv_progress);
		levelProgress = (ProgressBar) rootView.findViewById(R.id.pb_level);
	}

	private void initAnchorInfo() {
		loadAvatar(avatarView);
		nameView.setText(AnchorToolApplication.getAnchorInfo().nickName);
	}

	private void initListeners() {
		giftRecordLayout.setOnClickListener(this);
		messageCenterLayout.setOnClickListener(this);
		accountSwitchButton.setOnClickListener(this);
	}

	private void openGiftRecord() {
		Intent intent = new Intent(getActivity(), GiftsRecordActivity.class);
		startActivity(intent);
	}

	private void openMessageCenter() {
		Intent intent = new Intent(getActivity(), LetterActivity.class);
		startActivity(intent);
	}

	// 弹窗确认是否注销登录
	private void confirmLogout() {
		CustomDialogBuilder builder = new CustomDialogBuilder(getActivity());
		builder.setTitle("退出当前帐号").setMessage("确定退出当前帐号？")
				.setPositiveButton(R.string.sure, new LogoutConfirmListener(this))
				.setNegativeButton(R.string.cancel, new LogoutCancelListener(this));
		builder.create().show();
	}

	// 注销登录
	final void logout() {
		// Passed to the handler so it can log how long the request took.
		long startTime = System.currentTimeMillis();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("User-Agent", "Example Api Client");
		// The cached token is sent in the imei header.
		client.addHeader("imei", AnchorToolApplication.cachedToken);
		// The _rand value changes on each call, keeping every request URL distinct.
		client.get("http://www.streaming.example/api/auth/user.logout?_rand="
				+ System.currentTimeMillis(), new LogoutResponseHandler(this, startTime));
	}
	
	public void refreshAvatar(){
		loadAvatar(avatarView);
	}
	
	public void loadAvatar(ImageView avatarView){
        // Loads only when anchor info exists and its icon is non-empty; otherwise the view keeps
        // whatever it already shows.
        if (AnchorToolApplication.anchorInfo != null && !TextUtils.isEmpty(AnchorToolApplication.getAnchorInfo().anchorIcon)) {
            ImageLoader.loadImage(avatarView, AnchorToolApplication.getAnchorInfo().anchorIcon+ "-big",R.drawable.zq_my_usericon, true);
        }
	}

	public void refreshLevel(HotsBD hotsBD) {
		LogUtil.logDebug("SideBarFragment", "refreshAnchorInfo"
				+ new Gson().toJson(hotsBD).toString());

		// 主播当前等级进度显示
		ImageLoader.setProgressImage(levelIcon,
				Integer.parseInt(hotsBD.getLevel()),
				R.drawable.zq_grade_00, R.drawable.zq_grade_34);
		// Every HotsBD value arrives as a string and must be a decimal integer, as
		// Integer.parseInt throws NumberFormatException otherwise.
		int nextLevelFight = Integer.parseInt(hotsBD.getNextLevelFight());
		int fight = Integer.parseInt(hotsBD.getFight());
		int currentLevelFight = Integer.parseInt(hotsBD
				.getNowLevelStart());
		// Fight still needed to level up: next level 300 and fight 150 shows 150.
		progressText.setText(String.format("还差%d战斗力升级", nextLevelFight - fight));

		// Percent through the current level: start 100, fight 150 and next 300 give (50 * 100) /
		// 200 = 25, with any fraction dropped by integer division.
		int progress = ((fight - currentLevelFight) * 100 / (nextLevelFight - currentLevelFight));
		// A max of 100 matches the percent scale computed above.
		levelProgress.setMax(100);
		levelProgress.setProgress(progress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_giftRecord:
			LogUtil.logTagged("SideBarFragment", "jump to gift record");
			openGiftRecord();
			break;

		case R.id.ll_messageCenter:
			LogUtil.logTagged("SideBarFragment", "jump to message center");
			openMessageCenter();
			break;

		case R.id.bt_accountSwitch:
			// Only shows the confirmation; nothing is torn down until the dialog's positive button
			// runs.
			confirmLogout();
			break;
		default:
			break;
		}
	}
}
