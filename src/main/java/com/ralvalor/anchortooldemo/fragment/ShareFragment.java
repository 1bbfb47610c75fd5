/*
 * Shows a grid of share targets and sends a link to the current anchor's live room to Weibo, QQ,
 * QZone or WeChat. onCreate caches the anchor info and activity. onCreateView then inflates the
 * layout, binds the grid, creates the SDK clients and attaches ShareItemClickListener, which calls
 * the share methods by grid position. Share text joins the anchor's nickname with shareText, which
 * callers must set through setShareText first, since String.format renders null as "null". QQ and
 * QZone shares go to the main thread via ShareRunnable, with results sent to ShareUiListener.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.anchortooldemo.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.ralvalor.anchortooldemo.AnchorInfo;
import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.adapter.ShareAdapter;
import com.ralvalor.anchortooldemo.customview.NotSlideGridView;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import java.util.ArrayList;

public class ShareFragment extends Fragment {
	// <editor-fold defaultstate="collapsed" desc="Instance Fields">
	private View rootView;
	private NotSlideGridView gridView;
	private ShareAdapter adapter;

	/**
	 * Package-private so ShareRunnable can reach the QQ client and its listener.
	 */
	Tencent tencent;
	IUiListener uiListener = new ShareUiListener(this);
	private IWeiboShareAPI weiboApi;
	private IWXAPI wxApi;
	private AnchorInfo anchorInfo;
	private String shareText;
	/**
	 * Cached in onCreate; initApis and every share method use it, so they rely on onCreate having
	 * run before the view is built.
	 */
	Activity activity;
	// </editor-fold>
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.share_layout, container, false);
        bindViews();
		// Must follow bindViews, because initApis sets the adapter on gridView.
		initApis();
		initListeners();
		// Passing a null listener still marks the root clickable, so taps on blank space are
		// consumed rather than reaching views behind it.
		rootView.setOnClickListener(null);
		return rootView;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        	super.onCreate(savedInstanceState);
            // Also reread in initApis, so each time the view is rebuilt the latest anchor info is
            // used.
            this.anchorInfo = AnchorToolApplication.getAnchorInfo();
            activity = getActivity();
    }
    
	/**
	 * Runs the Tencent share on the main looper; toQzone true picks QZone, false picks QQ.
	 */
	private void postShare(final boolean toQzone, final Bundle bundle) {
        //make it run in UI thread
        ThreadManager.getMainHandler().post(new ShareRunnable(this, toQzone, bundle));
    }

	private void bindViews() {
		gridView = (NotSlideGridView) rootView.findViewById(R.id.zqm_share_item);
	}
	
	private void showMessage(String errMsg){
		new AlertDialog.Builder(activity).setMessage(errMsg)
		.setNegativeButton(R.string.sure, new ShareDismissListener(this)).show();
		
	}

	/**
	 * toSession true sends to a WeChat chat and false to the timeline. If WeChat is not installed,
	 * a dialog is shown and nothing is sent.
	 */
	void shareToWeChat(boolean toSession) {
		if (!wxApi.isWXAppInstalled()) {
			showMessage(getString(R.string.uninstalled_client_wechat));
			return;
		}
		
		
		WXWebpageObject webpage = new WXWebpageObject();
		// The room link is the room URL path plus the anchor uid as the _p query value; the other
		// targets build the same link.
		webpage.webpageUrl = "http://www.streaming.example"+anchorInfo.roomUrl+"?_p="+anchorInfo.uid;
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = String.format("我正在#星河#观看大神%s的现场直播：【%s】,精彩炫酷，大家速速来围观！(分享自@星河直播平台)",
				anchorInfo.nickName,shareText);
		// The whole share sentence goes into the title, so the description is left empty.
		msg.description = "";

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.zq_shareweixin);
		msg.setThumbImage(thumb);
		
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// The send result is only logged; the user sees no message if it is false.
		boolean sendReq=wxApi.sendReq(req);
		LogUtil.logDebug("ShareFragment","weChat sendReq:"+sendReq);
	}

	private void initApis() {
		// The same app id is used both to create the client and to register it.
		wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), "YOUR_WECHAT_APP_ID",false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",activity.getApplicationContext());
		// Unlike the WeChat and QQ clients, the Weibo client is created with the activity rather
		// than the application context.
		weiboApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
		weiboApi.registerApp();
		adapter = new ShareAdapter(activity, false);
		gridView.setAdapter(adapter);
		anchorInfo=AnchorToolApplication.getAnchorInfo();
	}

	private void initListeners() {
		gridView.setOnItemClickListener(new ShareItemClickListener(this));
	}
	

	/**
	 * Sends one Weibo message that carries both the share sentence as text and a webpage card.
	 */
	final void shareToWeibo() {
		if (!weiboApi.isWeiboAppInstalled()) {
			showMessage(getString(R.string.uninstalled_client_weibo));
			return;
		}

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
		weiboMessage.textObject = buildTextObject();
		weiboMessage.mediaObject = buildWebpageObject();

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		weiboApi.sendRequest(activity, request);
	}

	private TextObject buildTextObject() {
		TextObject textObject = new TextObject();
		textObject.text = String.format("我正在#星河#观看大神%s的现场直播：【%s】,精彩炫酷，大家速速来围观！(分享自@星河直播平台)",
				anchorInfo.nickName,shareText);
		
		return textObject;

	}

	private WebpageObject buildWebpageObject() {
		WebpageObject mediaObject = new WebpageObject();

		// A fresh GUID is generated on each call, so every shared webpage object has its own
		// identifier.
		mediaObject.identify = Utility.generateGUID();

		// The card title is the room URL path and its description is the raw share text; the full
		// sentence goes into defaultText.
		mediaObject.title=anchorInfo.roomUrl;
		mediaObject.description = shareText;
		
		// 设置 Bitmap 类型的图片到网页对象里
		mediaObject.setThumbImage(BitmapFactory.decodeResource(getResources(),
				R.drawable.zq_shareweixin));
		mediaObject.actionUrl = "http://www.streaming.example" + anchorInfo.roomUrl
				+ "?_p=" + anchorInfo.uid;
		mediaObject.defaultText = String.format("我正在#星河#观看大神%s的现场直播：【%s】,精彩炫酷，大家速速来围观！(分享自@星河直播平台)",
				anchorInfo.nickName,shareText);
		return mediaObject;

	}

	public IWeiboShareAPI getWeiboApi() {
		return weiboApi;
	}
	
	public void setShareText(String shareText){
		this.shareText=shareText;
	}
    
    public void shareToTencent(boolean toQzone){
        Bundle shareBundle = new Bundle();
        shareBundle.putInt("req_type", 1);
        // Title holds the nickname clause and summary holds the share text, splitting the one
        // sentence the other targets send whole.
        shareBundle.putString("title",String.format("我正在#星河#观看大神%s的现场直播：",anchorInfo.nickName));
        shareBundle.putString("summary",String.format("【%s】，精彩炫酷，大家速速来围观！",shareText));
        shareBundle.putString("targetUrl","http://www.streaming.example"+anchorInfo.roomUrl+"?_p="+anchorInfo.uid);
        ArrayList<String> imageUrls = new ArrayList<String>();
        // The image list holds a single entry, the anchor's icon address.
        imageUrls.add(anchorInfo.anchorIcon);
        shareBundle.putStringArrayList("imageUrl", imageUrls);
        postShare(toQzone,shareBundle);
    }

	@Override
	public void onDestroy() {
		// Detaches the WeChat client created in initApis before the fragment is torn down.
		wxApi.detach();
		super.onDestroy();
	}
}
