/*
 * Runs the live-broadcast screen: the anchor's name and avatar, a chat list fed by room events, an
 * online count, and a FlowMonitor built with this activity's handler. It registers with the
 * RoomEventNotifier singleton in onCreate and unregisters in onDestroy, and update() routes each
 * event Bundle by its "operation" code. Back-press and the close button both open a confirm dialog
 * whose listeners get this activity. stopLiving, showStopFragment and dismissProgress are
 * package-visible, so classes given this activity can call them.
 */
package com.ralvalor.anchortooldemo.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.AnchorInfo;
import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.ChatAdapter;
import com.ralvalor.anchortooldemo.notifier.RoomEventNotifier;
import com.ralvalor.anchortooldemo.fragment.StopLivingPageFragment;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.BitmapUtil;
import com.ralvalor.anchortooldemo.utils.FlowMonitor;
import com.ralvalor.anchortooldemo.utils.ImageLoader;
import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.customview.CustomDialogBuilder;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLivingActivity extends SuperActivity implements View.OnClickListener, Observer {

	/**
	 * Mirrors whether the chat list is shown; onClick flips it and passes it to the application as
	 * "on" or "off".
	 */
	private boolean barrageOn = true;
	/**
	 * Always true here, so onCreate sends the task to the background as soon as the screen is
	 * built.
	 */
	private boolean sendToBackOnCreate = true;
	/**
	 * Highest online count seen so far; it is never lowered and is handed to the stop page as
	 * "maxOnline".
	 */
	private int maxOnline;


	LinearLayout closeLayout;
	private ImageView avatarView, barrageSwitch;
	private TextView nameText;
	private Handler handler = new GameLivingHandler(this);
	TextView playTimeText, onlineText;

	protected LinearLayout uploadSpeedLayout;
	protected ImageView uploadSpeedIcon;
	protected TextView uploadSpeedText;
	FlowMonitor streamHelper;

	private AnchorInfo anchorInfo;
	private ListView chatList;
	private ChatAdapter barrageAdapter;

	private void bindViews() {
		nameText = (TextView) findViewById(R.id.tv_anchor_name);
		avatarView = (ImageView) findViewById(R.id.iv_anchor_avatar);
		closeLayout = (LinearLayout) findViewById(R.id.ll_close);

		onlineText = (TextView) findViewById(R.id.tv_online_person);

		uploadSpeedLayout = (LinearLayout) findViewById(R.id.ll_uploadSpeed);
		uploadSpeedIcon = (ImageView) findViewById(R.id.iv_uploadSpeed);
		uploadSpeedText = (TextView) findViewById(R.id.tv_uploadSpeed);
		playTimeText = (TextView) findViewById(R.id.tv_play_time);
		chatList = (ListView) findViewById(R.id.chat_listview);
		barrageSwitch = (ImageView) findViewById(R.id.iv_switch_barrage);
	}

	/**
	 * The "barrage" string must hold a JSON object; if it fails to parse, the stack trace is
	 * printed and the list is left unchanged.
	 */
	private void addBarrage(Bundle data) {
		String barrage = data.getString("barrage");
		try {
			barrageAdapter.addMessageFromJson(new JSONObject(barrage));
			barrageAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ProgressDialog progressDialog;

	private void showProgress(String msg) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(msg);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Needs bindViews to have run first, since it writes into nameText, avatarView and chatList.
	 * With no AnchorInfo the name stays as laid out and loadAvatar returns early.
	 */
	private void initLiveInfo() {
		streamHelper = new FlowMonitor(handler, this);
		anchorInfo = AnchorToolApplication.getAnchorInfo();
		if(anchorInfo != null)
			nameText.setText(anchorInfo.nickName);
		loadAvatar(avatarView);

		chatList.setDivider(null);

		barrageAdapter = new ChatAdapter(this);
		chatList.setAdapter(barrageAdapter);
	}

	/**
	 * Example: counts 5, 12, 8 leave maxOnline at 12, while the label shows each latest value. The
	 * label is set through runOnUiThread, so this also works when update() arrives off the main
	 * thread.
	 */
	private void updateOnlinePerson(Bundle data) {
		int onlineCount = data.getInt("onlinePerson");
		if (maxOnline < onlineCount) {
			maxOnline = onlineCount;
		}
		runOnUiThread(new OnlineCountRunnable(this, onlineCount));
	}

	private void bindListeners() {
		closeLayout.setOnClickListener(this);
		barrageSwitch.setOnClickListener(this);
	}


	/**
	 * Swaps a fresh StopLivingPageFragment into fl_stopLivePage under a fixed tag. The peak count
	 * goes in as an argument, and the FlowMonitor is passed through setInfo before the commit.
	 */
	final void showStopFragment() {
		StopLivingPageFragment fragment = new StopLivingPageFragment();

		Bundle data = new Bundle();
		data.putInt("maxOnline", maxOnline);
		fragment.setArguments(data);

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fl_stopLivePage, fragment, "StopLivingPageFragment");
		fragment.setInfo(streamHelper);
		ft.commit();
	}
	
	/**
	 * Shows a non-cancelable progress dialog and disables the close button so a second tap can't
	 * send another request. It then sends the anchor's token as "sid" (an empty string with no
	 * AnchorInfo) to a StartLiveResponseHandler holding this activity.
	 */
	final void stopLiving() {
		LogUtil.logDebug("GameLivingActivity", "stopLiving start!");
		showProgress(getString(R.string.progress_close_liveroom));
		closeLayout.setEnabled(false);
		
		String startUrl = ApiUrls.getStopLiveUrl();
		RequestParams rp = new RequestParams();
		rp.put("source", "web");
		rp.put("sid", anchorInfo == null ? "" : anchorInfo.userToken);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(startUrl, rp, new StartLiveResponseHandler(this));
	}
	
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void confirmExit() {
		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		builder.setTitle("关播")
				.setMessage("你确认要退出直播！")
				.setPositiveButton(R.string.sure, new ConfirmLiveDialogListener(this))
				.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
		builder.create().show();
	}

	/**
	 * Requests the icon URL with "-big" appended. A cached bitmap is cropped to a circle at once;
	 * otherwise ImageLoader is called with zq_my_usericon. With no icon URL the view is left as it
	 * is.
	 */
	public void loadAvatar(ImageView view) {
		if(anchorInfo == null || TextUtils.isEmpty(anchorInfo.anchorIcon))
			return;
		String url = anchorInfo.anchorIcon + "-big";
		Bitmap bitmap = UrlImageViewHelper.getCachedBitmap(url);
		if (bitmap != null) {
			view.setImageBitmap(BitmapUtil.toCircle(bitmap));
		} else {
			ImageLoader.loadImage(view, url,
					R.drawable.zq_my_usericon, true);
		}
	}

	/**
	 * Does not call super, so the back key never closes the screen directly; leaving always goes
	 * through the confirm dialog.
	 */
	@Override
	public void onBackPressed() {
		confirmExit();
		return;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_close:
			confirmExit();
			break;
		case R.id.iv_switch_barrage:
			barrageOn = !barrageOn;
			if (barrageOn) {
				barrageSwitch.setImageResource(R.drawable.ic_barrage_normal);
				chatList.setVisibility(View.VISIBLE);
				AnchorToolApplication.setSwitchChat("on");
			} else {
				barrageSwitch.setImageResource(R.drawable.ic_barrage_turnoff);
				chatList.setVisibility(View.INVISIBLE);
				AnchorToolApplication.setSwitchChat("off");
			}
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.game_live_close);
		RoomEventNotifier.getInstance().addObserver(this);
		
		bindViews();
		initLiveInfo();
		bindListeners();
		
		if (sendToBackOnCreate) {
			moveTaskToBack(true);
		}
	}

	/**
	 * Unregisters first, so the notifier stops calling into an activity being destroyed, then
	 * stops the FlowMonitor.
	 */
	protected void onDestroy() {
		RoomEventNotifier.getInstance().deleteObserver(this);
		streamHelper.stop();
		super.onDestroy();
	}

	public void update(Observable observable, Object data) {
		if (data == null || !(data instanceof Bundle))
			return;
		Bundle bundle = (Bundle) data;
		int op = bundle.getInt("operation");
		// 1002: online count update, 1003: new barrage message
		switch (op) {
		case 1002:
			updateOnlinePerson(bundle);
			break;
		case 1003:
			addBarrage(bundle);
			break;
		}
	}
}
