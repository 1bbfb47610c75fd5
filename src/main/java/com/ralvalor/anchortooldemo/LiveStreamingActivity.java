/*
 * Runs a live camera broadcast screen. onCreate binds the views and settings popup, sets top-bar
 * margins by orientation, then calls initChat, setupStreaming and setupListeners in that order,
 * since setupListeners hands initChat's chatListener to ChatServer. setupStreaming builds a
 * StreamingProfile from SettingsStore or the app definition and routes surface, frame and preview
 * callbacks back here for the beauty filter and YUV mirroring. Chat server JSON enters through
 * onStatus and is handed to the UI thread with runOnUiThread. Gifts fill a lower, then an upper
 * slot; senders who find both busy are queued per uid.
 */
package com.ralvalor.anchortooldemo;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingManager.EncodingType;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.CameraStreamingSetting.PREVIEW_SIZE_LEVEL;
import com.pili.pldroid.streaming.CameraStreamingSetting.PREVIEW_SIZE_RATIO;
import com.pili.pldroid.streaming.StreamingPreviewCallback;
import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.StreamingProfile.SendingBufferProfile;
import com.pili.pldroid.streaming.StreamingProfile.Stream;
import com.pili.pldroid.streaming.SurfaceTextureCallback;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;
import com.pili.pldroid.streaming.widget.AspectFrameLayout.SHOW_MODE;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.ralvalor.anchortooldemo.adapter.FireworksAdapter;
import com.ralvalor.anchortooldemo.camera.render.FramebufferRenderer;
import com.ralvalor.anchortooldemo.camera.util.CameraUtil;
import com.ralvalor.anchortooldemo.camera.util.StackBlur;
import com.ralvalor.anchortooldemo.customview.BanSlideViewPager;
import com.ralvalor.anchortooldemo.customview.CameraPreviewFrameView;
import com.ralvalor.anchortooldemo.customview.CustomDialogBuilder;
import com.ralvalor.anchortooldemo.customview.SlideSwitch;
import com.ralvalor.anchortooldemo.customview.StrokeTextView;
import com.ralvalor.anchortooldemo.utils.ImageLoader;
import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveStreamingActivity extends StreamingBaseActivity implements StreamingPreviewCallback, SurfaceTextureCallback, StatusCallback {

    private final int typeLeft = 0;
    private final int typeCenter = 1;
    private final int typeRight = 2;

    TextView onlineMemberText;
    private StreamingProfile streamingProfile;
    CameraPreviewFrameView cameraPreview;
    private ImageView fireworksImage;
    private TextView playTimeText;
    private TextView onlineCountText;
    private TextView costFlowText;
    private Button backButton;
    ImageView beautySwitchImage;
    ImageView flashSwitchImage;
    private LinearLayout beautyLayout;
    LinearLayout flashLayout;
    LinearLayout cameraLayout;
    LinearLayout mirrorLayout;
    View flashLine;
    View mirrorLine;
    private ImageView settingsImage;
    ListView chatListView;
    /**
     * Static, so one chat adapter, activity reference and connect listener are shared by every
     * instance of this activity; initChat replaces all three on each creation and stops the
     * previous listener's sender first.
     */
    static ChatAdapter chatAdapter;
    static Activity activityInstance;
    static PerformanceReporter chatListener;
    PopupWindow cameraSettingsPopup;
    private ImageView anchorAvatarImage;
    private TextView anchorNameText;
    private LinearLayout giftViewLayout;
    RelativeLayout giftUpLayout;
    private SlideSwitch beautifySwitch;

    private SeekBar beautySeekBar;
    private SeekBar brightnessSeekBar;

    private Button resetButton;

    /**
     * Seek bar positions on a 0 to 100 scale; applyBeautifyParams stores them divided by 100, so
     * 80 becomes 0.8, and showBeautifyPanel reads stored values back multiplied by 100.
     */
    int beautyProgress;
    int brightnessProgress;
    private ImageView giftUpAvatar;
    private TextView giftUpFromName;
    private TextView giftUpGiftName;
    private ImageView giftUpGiftImage;
    StrokeTextView giftUpCount;
    RelativeLayout giftDownLayout;
    private ImageView giftDownAvatar;
    private TextView giftDownFromName;
    private TextView giftDownGiftName;
    private ImageView giftDownGiftImage;
    StrokeTextView giftDownCount;
    private BanSlideViewPager fireworksPager;
    FireworksAdapter fireworksAdapter;
    GestureDetector gestureDetector;
    /**
     * Loaded from the application's beauty switch in initChat and used to set the slide switch
     * each time showBeautifyPanel builds the panel.
     */
    boolean beautifyEnabled;

    private View cameraSettingsView;
    PopupWindow beautifyPopup;
    RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout topButtonLayout;
    ImageView messageSwitchImage;
    RelativeLayout listViewLayout;

    boolean loaded = false;
    /**
     * GL filter whose lifecycle follows the surface callbacks below: mode and context in
     * onSurfaceCreated, size in onSurfaceChanged, render in each onDrawFrame and release in
     * onSurfaceDestroyed.
     */
    FramebufferRenderer beautyFilter = new FramebufferRenderer();

    /**
     * Shown as text by updateStatistics; starts at 0.
     */
    int onlineCount = 0;
    /**
     * Both this flag and the application's mirror switch must be true before onPreviewFrame
     * mirrors the camera data.
     */
    boolean mirrorEnabled = false;
    /**
     * Names are crossed: curGift2 holds the message in the upper slot and curGift1 the one in the
     * lower slot. They start as new objects, not null, and their uid decides whether a new gift
     * extends the slot's current combo.
     */
    ChatMessage curGift2 = new ChatMessage();
    ChatMessage curGift1 = new ChatMessage();


    /**
     * Gifts that arrive while both slots show other senders; handleGiftQueue keeps at most one
     * entry per non-null uid by adding counts into an existing entry.
     */
    List<ChatMessage> giftQueue = new ArrayList<ChatMessage>();

    // hides the upper (what == 1) and lower (what == 2) gift views
    Handler mainHandler = new LiveMessageHandler(this);

    /**
     * Created at construction, before onCreate, so it already exists when initCameraSettings
     * registers it; the same instance serves beautyLayout, mirrorLayout, resetButton,
     * messageSwitchImage, backButton, settingsImage and fireworksImage.
     */
    View.OnClickListener clickListener = new LiveToolbarClickListener(this);

    Runnable roomHandler = new SwitchCameraRunnable(this);

    /**
     * Maps a stored rate level to the code passed to setVideoQuality: levels 0 to 2 map to
     * themselves, 3 to 5 to 10 to 12, and 6 to 8 to 20 to 22, so level 4 gives 11. Any other
     * level, such as -1, falls back on the definition: "sd" gives 10, "hd" gives 12 and anything
     * else 21, the same codes setupStreaming uses when custom settings are off.
     */
    private int toVideoQuality(int level) {
        int ret;
        switch (level) {
            case 0:
                ret = 0;
                break;
            case 1:
                ret = 1;
                break;
            case 2:
                ret = 2;
                break;
            case 3:
                ret = 10;
                break;
            case 4:
                ret = 11;
                break;
            case 5:
                ret = 12;
                break;
            case 6:
                ret = 20;
                break;
            case 7:
                ret = 21;
                break;
            case 8:
                ret = 22;
                break;
            default:
                if (AnchorToolApplication.getDefinition().equals("sd")) {
                    ret = 10;
                } else if (AnchorToolApplication.getDefinition().equals("hd")) {
                    ret = 12;
                } else {
                    ret = 21;
                }
        }
        return ret;
    }

    /**
     * Builds an avatar URL from the uid's MD5 hex string: its first two characters and the next
     * three become two path segments, followed by the uid, an underscore, the suffix and a fixed
     * ending. For a hash starting "ab12f" the segments are "ab" and "12f". Md5Util.md5 must return
     * at least five characters or substring throws.
     */
    private String buildAvatarUrl(String suffix, String uid) {
        String md5 = Md5Util.md5(uid);
        String first = md5.substring(0, 2);
        String second = md5.substring(2, 5);
        return "http://pic.cdn.example/avatar/" + first + "/" + second + "/" + uid + "_" + suffix + ".jpg-medium";
    }

    /**
     * Draws the frame at one eighth size into a bitmap covering only closeLayout's area, blurs it
     * with radius 20, sets it as the layout's background, then shows the statistics and logs the
     * elapsed time. A 1080 by 1920 view gives a 135 by 240 bitmap. The view must already be
     * measured, since Bitmap.createBitmap rejects a width or height of 0.
     */
    void blurView(Bitmap frame, View closeLayout) {
        long begin = System.currentTimeMillis();
        float scale = 1f / 8f;
        final Bitmap bitmap = Bitmap.createBitmap((int) (closeLayout.getMeasuredWidth() * scale),
                (int) (closeLayout.getMeasuredHeight() * scale),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Translating before scaling maps frame point (left, top) to the bitmap's origin, so the
        // crop matches where closeLayout sits; for left 40 the shift is -5 bitmap pixels.
        canvas.translate(-closeLayout.getLeft() * scale, -closeLayout.getTop() * scale);
        canvas.scale(scale, scale);
        Paint paint = new Paint();
        // Bitmap filtering smooths the eightfold downscale before the blur.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(frame, 0, 0, paint);
        Bitmap blur = StackBlur.blur(bitmap, 20, true);
        closeLayout.setBackground(new BitmapDrawable(getResources(), blur));
        updateStatistics(closeLayout);
        long now = System.currentTimeMillis();
        Log.i("devtag", "blur time:" + (now - begin));
    }

    /**
     * Slides the view in from 500 pixels left of its place over 200 ms; fill-after is off, so the
     * view ends at its layout position, and GiftSlideInEndListener gets the end event.
     */
    private void slideInFromLeft(View spring, int start) {
        TranslateAnimation animation = new TranslateAnimation(-500, 0, 0, 0);
        animation.setDuration(200);
        animation.setFillAfter(false);
        animation.setRepeatCount(0);
        spring.startAnimation(animation);
        animation.setAnimationListener(new GiftSlideInEndListener(this, spring));

    }

    /**
     * A null url is replaced by an empty string before ImageLoader is called; the default user
     * icon is the placeholder.
     */
    private void loadAvatar(ImageView img, String url, boolean circle) {

        if (url == null) {
            url = "";
        }
        ImageLoader.loadImage(img, url, R.drawable.zq_my_usericon, circle);
    }

    /**
     * optInt and optString fill missing fields with 0 and "". Only "cmdid" and "data" are
     * mandatory, because getString and getJSONObject throw when they are absent. The view update
     * is posted to the UI thread, and only while the activity is not finishing.
     */
    private void handleGiftJson(JSONObject json) throws JSONException {
        final ChatMessage chatMessage = new ChatMessage();
        JSONObject nestJson = json.getJSONObject("data");
        // cmdid comes from the outer object and every other field from the nested data object.
        chatMessage.cmdId = json.getString("cmdid");
        chatMessage.stype = nestJson.optInt("stype");
        chatMessage.nickname = nestJson.optString("nickname");
        chatMessage.level = nestJson.optInt("level");
        chatMessage.permission = nestJson.optInt("permission");
        chatMessage.pos = nestJson.optInt("pos");
        chatMessage.sLevel = nestJson.optInt("slevel");
        chatMessage.vLevel = nestJson.optInt("vlevel");
        chatMessage.count = nestJson.optInt("count");
        chatMessage.type = nestJson.optInt("type");
        chatMessage.name = nestJson.optString("name");
        chatMessage.icon = nestJson.optString("icon");
        chatMessage.id = nestJson.optInt("id");
        chatMessage.action = nestJson.optString("action");
        chatMessage.classifier = nestJson.optString("classifier");
        chatMessage.tid = nestJson.optInt("tid");
        chatMessage.image = nestJson.optString("image");
        chatMessage.uid = nestJson.optString("uid");
        chatMessage.ava = nestJson.optString("ava");
        if (this != null && !isFinishing()) {
            runOnUiThread(new ShowMessageRunnable(this, chatMessage));
        }

    }

    /**
     * Makes the view visible, flags the stats as ready and fills the play time, data cost and
     * viewer count. The time is split from playTimeMs, so 3725000 ms gives 01:02:05.
     */
    private void updateStatistics(final View view) {
        view.setVisibility(View.VISIBLE);
        statsReady.set(true);
        long sec = playTimeMs / 1000;
        long second = sec % 60;
        long minute = sec / 60 % 60;
        long hour = sec / 3600;
        String playTime = getString(R.string.play_time);
        String format = String.format("%02d:%02d:%02d", hour, minute, second);
        playTime += format;
        playTimeText.setText(playTime);
        String unit = "KB";
        int p = 0;
        // costBytes is taken as kilobytes and divided by 1024 while it stays at or above 1024,
        // moving the unit to MB then GB; 2560 becomes 2.5MB. The division writes back into
        // costBytes, so the field holds the scaled value after this call.
        while (costBytes >= 1024 && p <= 2) {
            costBytes /= 1024;
            p++;
            switch (p) {
                case 1:
                    unit = "MB";
                    break;
                case 2:
                    unit = "GB";
                    break;
            }
        }
        String costFlow = getString(R.string.cost_flow);
        costFlow += String.format("%.1f%s", costBytes, unit);
        costFlowText.setText(costFlow);
        // Concatenating with an empty string turns the int into text; passing the int alone to
        // setText would be read as a string resource id.
        onlineCountText.setText("" + onlineCount);
    }

    /**
     * Pops the view in from zero size with an overshoot over 200 ms, making it visible first;
     * GiftAnimationEndListener gets the end event. This ScaleAnimation constructor scales about
     * the view's top-left corner.
     */
    void scaleInView(View view) {
        view.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f);
        Interpolator interpolator = new OvershootInterpolator();
        scaleAnimation.setInterpolator(interpolator);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(false);
        view.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new GiftAnimationEndListener(this, view));

    }

    /**
     * Operation messages are parsed inside JsonMessageRunnable on the UI thread, not on the
     * caller's thread.
     */
    private void handleMessageJson(JSONObject json) {
        runOnUiThread(new JsonMessageRunnable(this, json));
    }

    /**
     * Maps a resolution level to width and height: 0 gives 424x240, 3 gives 1280x720 and 4 gives
     * 1920x1088. Any level outside 0 to 4 leaves both entries 0; setupStreaming skips the call
     * only for -1.
     */
    private int[] getResolution(int level) {

        int[] ret = new int[2];
        switch (level) {
            case 0:
                ret[0] = 424;
                ret[1] = 240;
                break;
            case 1:
                ret[0] = 848;
                ret[1] = 480;
                break;
            case 2:
                ret[0] = 906;
                ret[1] = 544;
                break;
            case 3:
                ret[0] = 1280;
                ret[1] = 720;
                break;
            case 4:
                ret[0] = 1920;
                ret[1] = 1088;
                break;
        }
        return ret;
    }

    private void onLiveStatusChanged(boolean started) {
        runOnUiThread(new EmptyRunnable(this));
    }

    /**
     * Routes by isOperation: false is parsed as a gift, true as an operation message. An empty
     * json is ignored. Malformed JSON or a missing "cmdid" or gift "data" is only logged.
     */
    @Override
    public void onStatus(String json, boolean isOperation) {
        boolean isEmpty = TextUtils.isEmpty(json);
        try {
            if (!isEmpty) {
                if (!isOperation) {
                    handleGiftJson(new JSONObject(json));
                } else {
                    handleMessageJson(new JSONObject(json));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the panel to beauty 80 and brightness 50 without storing them; applyBeautifyParams
     * does that. The seek bars come from showBeautifyPanel, which must have run first, and
     * setProgress can fire the change listeners attached there.
     */
    final void resetBeautifyDefaults() {
        beautySeekBar.setProgress(80);
        beautyProgress = 80;
        brightnessSeekBar.setProgress(50);
        brightnessProgress = 50;

    }

    /**
     * Writes the 0 to 100 fields to SettingsStore as fractions, so brightness 50 is stored as 0.5;
     * showBeautifyPanel reads them back.
     */
    final void applyBeautifyParams() {
        SettingsStore.getInstance().setFilterBeautify(beautyProgress / 100f);
        SettingsStore.getInstance().setFilterBrightness(brightnessProgress / 100f);
    }


    /**
     * Must run after setContentView, since every lookup outside the popup searches the content
     * layout. closeImage, closeLayout and the upload speed views are assigned here although this
     * class does not declare them.
     */
    private void bindViews() {
        messageSwitchImage = (ImageView) findViewById(R.id.iv_message_switch);
        onlineMemberText = (TextView) findViewById(R.id.onlinemember_text);
        topButtonLayout = (RelativeLayout) findViewById(R.id.top_button_layout);

        cameraPreview = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);

        closeImage = (ImageView) findViewById(R.id.iv_close);
        chatListView = (ListView) findViewById(R.id.chat_listview);
        uploadSpeedLayout = (LinearLayout) findViewById(R.id.ll_uploadSpeed);
        uploadSpeedImage = (ImageView) findViewById(R.id.iv_uploadSpeed);
        uploadSpeedText = (TextView) findViewById(R.id.tv_uploadSpeed);
        backButton = (Button) findViewById(R.id.bt_back);
        costFlowText = (TextView) findViewById(R.id.tv_cost_flow);
        onlineCountText = (TextView) findViewById(R.id.tv_online_person);
        playTimeText = (TextView) findViewById(R.id.tv_play_time);
        settingsImage = (ImageView) findViewById(R.id.iv_settings);
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);

        anchorAvatarImage = (ImageView) findViewById(R.id.iv_anchor_avatar);
        anchorNameText = (TextView) findViewById(R.id.tv_anchor_name);
        fireworksImage = (ImageView) findViewById(R.id.iv_fireworks);
        listViewLayout = (RelativeLayout) findViewById(R.id.listview_layout);

        // The camera settings popup is inflated on its own, so its views are looked up in that
        // view rather than in the activity layout.
        initCameraSettings();
        bindGiftViews();
        setupChatList();
        initFireworksPager();
    }

    private void initFireworksPager() {
        fireworksPager = (BanSlideViewPager) findViewById(R.id.vp_fireworks);
        fireworksAdapter = new FireworksAdapter(LiveStreamingActivity.this);
        fireworksPager.setAdapter(fireworksAdapter);
    }

    /**
     * isShown is also false when an ancestor is hidden, so the pager is set visible in that case
     * even when its own visibility already is.
     */
    final void showFireworksPager() {
        if (!fireworksPager.isShown()) {
            fireworksPager.setVisibility(View.VISIBLE);
        }
    }

    private void setupChatList() {
        // Always-scroll transcript mode keeps the list at its newest row as messages are added.
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams params = null;
        // Tablets get seven eighths of the width and half the height, phones two thirds and one
        // third; a 1080 by 1920 phone gives a 720 by 640 list.
        if (isTablet) {
            params = new RelativeLayout.LayoutParams(7 * dm.widthPixels / 8, dm.heightPixels / 2);
        } else {
            params = new RelativeLayout.LayoutParams(2 * dm.widthPixels / 3, dm.heightPixels * 1 / 3);
        }

        // -1 is RelativeLayout.TRUE, pinning the list to the parent's left and bottom edges, 20 dp
        // above the bottom.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        params.bottomMargin = AnchorToolApplication.dpToPx(20);
        chatListView.setLayoutParams(params);
    }

    /**
     * Looks up the two gift slots, upper and lower, each with an avatar, sender name, gift name,
     * gift image and a stroked count label.
     */
    private void bindGiftViews() {

        // gift view
        giftViewLayout = (LinearLayout) findViewById(R.id.zqm_roomGiftView);
        giftUpLayout = (RelativeLayout) findViewById(R.id.zqm_roomGiftView_up);
        giftUpAvatar = (ImageView) findViewById(R.id.zqm_roomGiftView_up_ava);
        giftUpFromName = (TextView) findViewById(R.id.zqm_roomGiftView_up_fromname);
        giftUpGiftName = (TextView) findViewById(R.id.zqm_roomGiftView_up_giftname);
        giftUpGiftImage = (ImageView) findViewById(R.id.zqm_roomGiftView_up_giftimg);
        giftUpCount = (StrokeTextView) findViewById(R.id.zqm_roomGiftView_up_count);

        giftDownLayout = (RelativeLayout) findViewById(R.id.zqm_roomGiftView_down);
        giftDownAvatar = (ImageView) findViewById(R.id.zqm_roomGiftView_down_ava);
        giftDownFromName = (TextView) findViewById(R.id.zqm_roomGiftView_down_fromname);
        giftDownGiftName = (TextView) findViewById(R.id.zqm_roomGiftView_down_giftname);
        giftDownGiftImage = (ImageView) findViewById(R.id.zqm_roomGiftView_down_giftimg);
        giftDownCount = (StrokeTextView) findViewById(R.id.zqm_roomGiftView_down_count);

    }

    private void initCameraSettings() {
        cameraSettingsView = (View) LayoutInflater.from(this).inflate(R.layout.camera_settings_layout, null);

        beautySwitchImage = (ImageView) cameraSettingsView.findViewById(R.id.iv_beauty_switch);
        flashSwitchImage = (ImageView) cameraSettingsView.findViewById(R.id.iv_flash_switch);

        cameraLayout = (LinearLayout) cameraSettingsView.findViewById(R.id.rl_camera);
        beautyLayout = (LinearLayout) cameraSettingsView.findViewById(R.id.rl_beauty);
        flashLayout = (LinearLayout) cameraSettingsView.findViewById(R.id.rl_flash);
        mirrorLayout = (LinearLayout) cameraSettingsView.findViewById(R.id.rl_mirror);

        flashLine = cameraSettingsView.findViewById(R.id.flash_line);
        mirrorLine = cameraSettingsView.findViewById(R.id.mirror_line);

        // Focusable popup 160 dp tall; a background drawable with outside touch enabled lets a
        // touch outside the popup dismiss it.
        cameraSettingsPopup = new PopupWindow(cameraSettingsView, LayoutParams.WRAP_CONTENT, AnchorToolApplication.dpToPx(160), true);
        cameraSettingsPopup.setContentView(cameraSettingsView);
        cameraSettingsPopup.setOutsideTouchable(true);
        cameraSettingsPopup.setBackgroundDrawable(new BitmapDrawable());
        cameraSettingsPopup.setFocusable(true);
        cameraSettingsPopup.setTouchable(true);

        // Only the exact string "on" shows the enabled icon; null or any other value shows the
        // closed icon. initChat repeats this check and also sets beautifyEnabled.
        String beautySwitchInfo = AnchorToolApplication.getSwitchBeauty();
        if ("on".equals(beautySwitchInfo)) {
            beautySwitchImage.setImageResource(R.drawable.ic_beauty);
        } else {
            beautySwitchImage.setImageResource(R.drawable.ic_beauty_closed);
        }

        beautyLayout.setOnClickListener(clickListener);
        mirrorLayout.setOnClickListener(clickListener);


    }

    /**
     * Builds a fresh panel view and popup on every call, so the seek bar and switch fields point
     * at the latest panel. On tablets the popup is full width and content height, on phones 250 dp
     * wide and full height.
     */
    final void showBeautifyPanel() {
        View mView = LayoutInflater.from(LiveStreamingActivity.this).inflate(R.layout.beautify_settings, null);
        if (isTablet) {
            beautifyPopup = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        } else {
            beautifyPopup = new PopupWindow(mView, AnchorToolApplication.dpToPx(250), LayoutParams.MATCH_PARENT, true);
        }
        beautifyPopup.setContentView(mView);
        beautifyPopup.setOutsideTouchable(true);
        beautifyPopup.setBackgroundDrawable(new BitmapDrawable());
        beautifyPopup.setFocusable(true);
        beautifyPopup.setTouchable(true);
        beautifySwitch = (SlideSwitch) mView.findViewById(R.id.ss_beautify);
        if(beautifyEnabled){
            beautifySwitch.setState(true);
        }else{
            beautifySwitch.setState(false);
        }


        // Stored fractions become seek bar positions by multiplying by 100 and truncating, so 0.8
        // gives 80.
        beautyProgress = (int) (100 * SettingsStore.getInstance().getFilterBeautify());
        brightnessProgress = (int) (100 * SettingsStore.getInstance().getFilterBrightness());
        LogUtil.logDebug("LiveStreamingActivity", String.format("beautify=%d brightness=%d", beautyProgress, brightnessProgress));
        beautySeekBar = (SeekBar) mView.findViewById(R.id.sb_beautify);
        beautySeekBar.setProgress(beautyProgress);
        brightnessSeekBar = (SeekBar) mView.findViewById(R.id.sb_brightness);
        brightnessSeekBar.setProgress(brightnessProgress);
        resetButton = (Button) mView.findViewById(R.id.bt_reset);
        resetButton.setOnClickListener(clickListener);
        // The listeners are attached after the initial setProgress calls, so loading the stored
        // values does not reach them.
        brightnessSeekBar.setOnSeekBarChangeListener(new FirstSeekBarListener(this));
        beautySeekBar.setOnSeekBarChangeListener(new SecondSeekBarListener(this));

        beautifySwitch.setSlideListener(new BeautyToggleListener(this));

        beautifyPopup.setOnDismissListener(new BeautyPopupDismissListener(this));

    }

    /**
     * Sets up chat state for this show: records this activity in the static field, replaces the
     * connect listener, attaches a new empty adapter and fills in the anchor name and avatar. It
     * must run after bindViews, because it uses chatListView, anchorNameText and
     * beautySwitchImage, and before setupListeners, which hands chatListener to ChatServer.
     */
    private void initChat() {
        activityInstance = this;
        if (chatListener != null) {
            // the previous show's sender would otherwise keep taking this show's chat lines
            chatListener.sender.running = false;
            chatListener = null;
        }

        chatListener = new PerformanceReporter();
        chatListView.setDivider(null);
        chatAdapter = new ChatAdapter(LiveStreamingActivity.this);
        chatListView.setAdapter(chatAdapter);


        loadAnchorAvatar();
        String anchorName = AnchorToolApplication.getAnchorInfo().nickName;
        // An empty nickname leaves whatever text the layout sets.
        if (!TextUtils.isEmpty(anchorName)) {
            anchorNameText.setText(anchorName);
        }
        String beautySwitchInfo = AnchorToolApplication.getSwitchBeauty();
        if ("on".equals(beautySwitchInfo)) {
            beautySwitchImage.setImageResource(R.drawable.ic_beauty);
            beautifyEnabled = true;
        } else {
            beautySwitchImage.setImageResource(R.drawable.ic_beauty_closed);
            beautifyEnabled = false;
        }
        stopCallback = new FrameCaptureRunnable(this);

    }

    /**
     * Configures the stream from stored settings. With the custom flag, the rate level goes
     * through toVideoQuality, the resolution level through getResolution, and the codec is
     * software unless isHandcoded is set; otherwise quality follows the definition and hardware
     * codecs are used. Example: custom, rate 5, resolution 3, definition "hd", not handcoded gives
     * quality 12, size level 1, 1280x720 and software codecs.
     */
    private void setupStreaming() {
        AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        afl.setShowMode(SHOW_MODE.FULL);

        Stream stream = new Stream(streamUrl);
        streamingProfile = new StreamingProfile();

        EncodingType hardware = EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC;
        if (SettingsStore.getInstance().isCustomFlag()) {
            int quality = toVideoQuality(SettingsStore.getInstance().getRateLevel());

            int[] resolution = getResolution(SettingsStore.getInstance().getResolutionLevel());
            // Encoding size level is 1 for "sd" and "hd" and 3 for any other definition, the same
            // in both branches.
            if (AnchorToolApplication.getDefinition().equals("sd")) {
                streamingProfile.setEncodingSizeLevel(1);
            } else if (AnchorToolApplication.getDefinition().equals("hd")) {
                streamingProfile.setEncodingSizeLevel(1);
            } else {
                streamingProfile.setEncodingSizeLevel(3);
            }
            streamingProfile.setVideoQuality(quality);
            if (SettingsStore.getInstance().getResolutionLevel() != -1) {
                streamingProfile.setPreferredVideoEncodingSize(resolution[0],
                        resolution[1]);
            }
            // Encoding mode:hardware or software
            if (SettingsStore.getInstance().isHandcoded()) {
                hardware = EncodingType.HW_VIDEO_WITH_HW_AUDIO_CODEC;
            }
        } else {

            if (AnchorToolApplication.getDefinition().equals("sd")) {
                streamingProfile.setVideoQuality(10)
                        .setEncodingSizeLevel(1);
            } else if (AnchorToolApplication.getDefinition().equals("hd")) {
                streamingProfile.setVideoQuality(12)
                        .setEncodingSizeLevel(1);
            } else {
                streamingProfile.setVideoQuality(21)
                        .setEncodingSizeLevel(3);
            }
            // Encoding mode:hardware or software
            hardware = EncodingType.HW_VIDEO_WITH_HW_AUDIO_CODEC; // default to hardware
        }
        // Applied after either branch, so audio quality, rate control mode, stream URL and sending
        // buffer are the same whether or not custom settings are on.
        streamingProfile
                .setAudioQuality(20)
                .setEncoderRCMode(
                        StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setStream(stream)
                .setSendingBufferProfile(
                        new SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        // Camera 0 with continuous focus and a medium 16:9 preview; the values are passed to the
        // library as they stand.
        CameraStreamingSetting setting = new CameraStreamingSetting();
        setting.setCameraId(0)
                .setContinuousFocusModeEnabled(true)
                .setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL.MEDIUM).setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO.RATIO_16_9).setResetTouchFocusDelayInMs(-3000);

        // The manager takes the aspect frame, the preview view and the codec chosen above;
        // onPrepare then receives the camera setting and profile, and this activity is registered
        // for state, preview frame and surface texture callbacks.
        cameraPreview.setListener(this);
        streamingManager = new CameraStreamingManager(this, afl, cameraPreview, hardware);
        streamingManager.onPrepare(setting, streamingProfile);

        streamingManager.setStreamingStateListener(this);

        streamingManager.setStreamingPreviewCallback(this);

        streamingManager.setSurfaceTextureCallback(this);
        // The DNS manager, with CustomDnsResolver as its only resolver, is set on the profile
        // after onPrepare has already received that profile.
        CustomDnsResolver customDnsResolver = new CustomDnsResolver(LiveStreamingActivity.this);
        DnsManager dnsManager = new DnsManager(NetworkInfo.normal, new IResolver[]{customDnsResolver});
        streamingProfile.setDnsManager(dnsManager);
    }

    /**
     * Wires the remaining listeners and the chat server. ChatServer gets ViewerCountUpdater for
     * messages, the chatListener from initChat for connection events and this activity for errors,
     * so initChat must run first or a null connect listener is passed.
     */
    private void setupListeners() {
        gestureDetector = new GestureDetector(new TapGestureListener(this));
        messageSwitchImage.setOnClickListener(clickListener);
        chatListView.setOnTouchListener(new TouchForwardListener(this));

        closeLayout.setOnClickListener(new LiveActionClickListener(this));

        closeImage.setOnClickListener(new LiveSecondaryClickListener(this));


        flashLayout.setOnClickListener(new FlashToggleClickListener(this));

        cameraLayout.setOnClickListener(new DelayedActionClickListener(this));
        ChatServer.getInstance().setMessageListener(new ViewerCountUpdater(this));
        ChatServer.getInstance().setConnectListener(chatListener);
        ChatServer.getInstance().setErrorListener(this);
        backButton.setOnClickListener(clickListener);

        settingsImage.setOnClickListener(clickListener);
        fireworksImage.setOnClickListener(clickListener);

    }

    /**
     * Shows the exit confirmation; the confirm button goes to DialogConfirmListener and cancel to
     * DialogDismissListener.
     */
    final void showExitDialog() {
        CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this);
        dialogBuilder.setTitle("关播").setMessage("你确认要退出直播！").setPositiveButton(R.string.sure, new DialogConfirmListener(this)).setNegativeButton(R.string.cancel, new DialogDismissListener(this));
        dialogBuilder.create().show();
    }

    /**
     * Loads the anchor icon with "-big" appended as a circular image. A null anchorInfo or an
     * empty icon skips loading and leaves the layout's image.
     */
    private void loadAnchorAvatar() {
        if (AnchorToolApplication.anchorInfo != null && !TextUtils.isEmpty(AnchorToolApplication.anchorInfo.anchorIcon)) {
            String avatarUrl = AnchorToolApplication.getAnchorInfo().anchorIcon;
            String strAvaUrl = avatarUrl + "-big";
            ImageLoader.loadImage(anchorAvatarImage, strAvaUrl, R.drawable.zq_my_usericon, true);
        }
    }

    /**
     * Shows a message dialog whose only button is handled by DismissDialogListener.
     */
    final void showSmokeUpgradeDialog() {
        CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this);
        dialogBuilder.setMessage("烟花升级中,敬请期待").setNegativeButton(R.string.sure, new DismissDialogListener(this));
        dialogBuilder.create().show();
    }

    /**
     * Returns a new frame capture on each call and does not set stopCallback.
     */
    public FrameCaptureRunnable createFrameCapture() {
        return new FrameCaptureRunnable(this);
    }

    /**
     * Moves the view 300 pixels up while fading it out over 500 ms; the set shares one
     * interpolator. Fill-after is off, so the view returns to its place when the animation ends,
     * and QueueAnimationEndListener then gets the end event.
     */
    protected void fadeOutSlide(View view) {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation slideAnimation = new TranslateAnimation(0, 0, 0, -300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        set.addAnimation(slideAnimation);
        set.addAnimation(alphaAnimation);
        set.setFillAfter(false);
        set.setDuration(500);
        view.startAnimation(set);
        set.setAnimationListener(new QueueAnimationEndListener(this, view));
    }


    /**
     * Fills the upper slot. A message from the sender already shown there extends the combo:
     * pending hide message 1 is removed so the slot stays up, and only the count label pops in
     * again. Any other sender replaces the slot with a slide-in. msg.uid is dereferenced, so it
     * must not be null.
     */
    private void showUpGift(ChatMessage msg) {
        if (curGift2 != null && msg.uid.equals(curGift2.uid)) {
            mainHandler.removeMessages(1);
            // Hiding the label first lets scaleInView make it visible again with a restarted
            // animation.
            giftUpCount.setVisibility(View.GONE);
            giftUpCount.setText("x" + msg.count);
            scaleInView(giftUpCount);
        } else {
            giftUpCount.setVisibility(View.GONE);
            // The label shows the message's own count, not a running total; handleGiftQueue sums
            // counts only for queued entries.
            giftUpCount.setText("x" + msg.count);
            slideInFromLeft(giftUpLayout, msg.count);
            giftUpLayout.setVisibility(View.VISIBLE);
            // A missing or empty ava falls back to the default icon.
            if (!TextUtils.isEmpty(msg.ava)) {
                String strAva = buildAvatarUrl(msg.ava, msg.uid);
                loadAvatar(giftUpAvatar, strAva, true);
            } else {
                giftUpAvatar.setImageResource(R.drawable.zq_my_usericon);
            }

            giftUpFromName.setText(msg.nickname);
            giftUpGiftName.setText("送一个" + msg.name);

            // The gift's image is used unless it ends in "gif", in which case icon is loaded
            // instead: "a.gif" switches to icon, "a.png" keeps image. image must not be null.
            String icon = msg.image;
            if (icon.endsWith("gif")) {
                icon = msg.icon;
            }
            loadAvatar(giftUpGiftImage, icon, false);
            // Recording the message makes the next gift from this uid take the combo branch.
            curGift2 = msg;
        }
    }


    /**
     * Same as showUpGift, for the lower slot, tracked by curGift1 and hide message 2.
     */
    protected void showDownGift(ChatMessage msg) {
        if (curGift1 != null && msg.uid.equals(curGift1.uid)) {
            mainHandler.removeMessages(2);
            giftDownCount.setVisibility(View.GONE);
            giftDownCount.setText("x" + msg.count);
            scaleInView(giftDownCount);
        } else {
            giftDownCount.setVisibility(View.GONE);
            giftDownCount.setText("x" + msg.count);
            slideInFromLeft(giftDownLayout, msg.count);
            giftDownLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(msg.ava)) {
                String strAva = buildAvatarUrl(msg.ava, msg.uid);
                loadAvatar(giftDownAvatar, strAva, true);
            } else {
                giftDownAvatar.setImageResource(R.drawable.zq_my_usericon);
            }
            giftDownFromName.setText(msg.nickname);
            giftDownGiftName.setText("送一个" + msg.name);

            String icon = msg.image;
            if (icon.endsWith("gif")) {
                icon = msg.icon;
            }
            loadAvatar(giftDownGiftImage, icon, false);
            curGift1 = msg;
        }
    }

    public void hideFireworks() {
        if (fireworksPager.isShown()) {
            fireworksPager.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses where a gift goes: the lower slot if it is hidden or already shows this sender, else
     * the upper slot under the same rule, else the queue. Example: lower shows A and upper shows
     * B; C sends 3 and is queued, C sends 2 more and the entry becomes 5, and A sending again
     * updates the lower slot.
     */
    protected void handleGiftQueue(ChatMessage msg) {

        // Only VISIBLE and GONE are tested; a slot set INVISIBLE matches none of the slot
        // branches, and its gift is queued.
        if (giftDownLayout.getVisibility() == View.GONE) {
            showDownGift(msg);
        } else if (giftDownLayout.getVisibility() == View.VISIBLE && curGift1 != null && curGift1.uid != null && curGift1.uid.equals(msg.uid)) {
            showDownGift(msg);
        } else if (giftUpLayout.getVisibility() == View.GONE) {
            showUpGift(msg);
        } else if (giftUpLayout.getVisibility() == View.VISIBLE && curGift2 != null && curGift2.uid != null && curGift2.uid.equals(msg.uid)) {
            showUpGift(msg);
        } else {
            boolean merged = false;
            // The loop stops at the first entry with the same uid. Entries with a null uid never
            // match, and a null msg.uid never matches either, so such a gift is always appended.
            for (int i = 0; i < giftQueue.size() && !merged; i++) {
                if (giftQueue.get(i).uid != null && giftQueue.get(i).uid.equals(msg.uid)) {
                    giftQueue.get(i).count += msg.count;
                    merged = true;
                }
            }
            if (!merged) {
                giftQueue.add(msg);
            }
        }
    }

    /**
     * Back opens the exit dialog only while close_layout is not shown; super is not called, so
     * back never finishes the activity directly.
     */
    @Override
    public void onBackPressed() {
        View closeLayout = findViewById(R.id.close_layout);
        if (!closeLayout.isShown()) {
            showExitDialog();

        }
    }

    /**
     * Window features must be requested before setContentView, and bindViews must follow it. The
     * top bar gets 20 dp side margins and a top margin of 20 dp in landscape or 30 dp in portrait;
     * any other orientation keeps the layout's own parameters. Initialisation then runs chat,
     * streaming and listeners in that order.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        int orientation = getResources().getConfiguration().orientation;
        setContentView(R.layout.camera_streaming_layout);
        bindViews();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(AnchorToolApplication.dpToPx(20), AnchorToolApplication.dpToPx(20), AnchorToolApplication.dpToPx(20), 0);
            topButtonLayout.setLayoutParams(layoutParams);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(AnchorToolApplication.dpToPx(20), AnchorToolApplication.dpToPx(30), AnchorToolApplication.dpToPx(20), 0);
            topButtonLayout.setLayoutParams(layoutParams);
        }
        initChat();
        setupStreaming();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set when the filter fails to attach in onSurfaceCreated; nothing in this class clears it, so
     * the filter stays off for the rest of this activity's life.
     */
    private boolean glInitFailed = false;

    /**
     * Runs the filter only if it initialised and either the mirror switch or the beauty switch
     * ("on") is set, returning the texture it renders into. Any exception from render falls back
     * to the camera texture, so frames keep flowing unfiltered.
     */
    @Override
    public int onDrawFrame(int texId, int width, int height) {
        if (!glInitFailed && (AnchorToolApplication.isSwitchMirror() || "on".equals(AnchorToolApplication.getSwitchBeauty()))) {
            try {
                return beautyFilter.render(texId, width, height);
            } catch (Exception e) {
            }
        }
        return texId;
    }

    /**
     * Clears the chat list and drops every pending handler message. stopCallback stays null until
     * something assigns it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        chatAdapter.clearMessages();
        chatAdapter.notifyDataSetChanged();

        handler.removeCallbacksAndMessages(null);

        stopCallback = null;
    }

    @Override
    @Deprecated
    public void onPreviewFrame(byte[] data, Camera camera) {

    }

    /**
     * Mirrors the YUV420 buffer in place when both mirror flags are set, passing 1 for "vScreen"
     * and 0 otherwise; true is returned in every case.
     */
    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height) {
        if (mirrorEnabled && AnchorToolApplication.isSwitchMirror()) {
            if(AnchorToolApplication.getScreen().equals("vScreen")){
               CameraUtil.nativeReverseYUV420(data, width, height, 1);
            }else {
                CameraUtil.nativeReverseYUV420(data, width, height, 0);
            }
        }
        return true;
    }

    /**
     * After the base handling, state 8 with a Boolean extra shows the panels for true and hides
     * them for false, on the UI thread; a null extra and every other state do nothing here.
     */
    @Override
    public void onStateChanged(int state, Object extra) {
        super.onStateChanged(state, extra);
        switch (state) {
            case 8:
                if (extra != null) {
                    if ((Boolean) extra) {
                        runOnUiThread(new ShowPanelsRunnable(this));
                    } else {
                        runOnUiThread(new HidePanelsRunnable(this));
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Lets the base class see the state but returns false regardless of its result.
     */
    @Override
    public boolean onStateHandled(int state, Object extra) {
        super.onStateHandled(state, extra);
        return false;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Keeps the filter's size in step with the surface.
        beautyFilter.setSize(width, height);
    }

    /**
     * Chooses mode 1 for the "vScreen" screen setting and 0 otherwise, then attaches the GL
     * context. An exception there only sets glInitFailed, so onDrawFrame passes frames through
     * untouched.
     */
    @Override
    public void onSurfaceCreated() {
        LogUtil.logDebug("LiveStreamingActivity", "onSurfaceCreated");
        if (AnchorToolApplication.getScreen().equals("vScreen")) {
            beautyFilter.setMode(1);
        } else {
            beautyFilter.setMode(0);
        }
        try {
            beautyFilter.attachContext(getApplicationContext());
        } catch (Exception e) {
            LogUtil.logDebug("LiveStreamingActivity", "OpenGL init exception!");
            glInitFailed = true;
        }


    }

    /**
     * Frees the filter's GL resources; a later onSurfaceCreated attaches a new context.
     */
    @Override
    public void onSurfaceDestroyed() {
        LogUtil.logDebug("LiveStreamingActivity", "onSurfaceDestroyed");
        beautyFilter.release();
    }
}
