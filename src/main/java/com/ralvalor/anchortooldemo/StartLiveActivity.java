/*
 * Runs the screen where an anchor prepares a broadcast: picks orientation, capture source and
 * quality, edits the room title, manages the avatar, and can start a timed ad countdown. onCreate
 * binds the views and restores saved choices from AnchorToolApplication and SettingsStore, then
 * builds the sidebar and requests room data. Network calls use AsyncHttpClient or
 * HttpRequestHelper, and each reply goes to a separate handler class that is given this activity
 * and reads or sets its package-visible fields. For screen capture, the overlay settings result
 * (request 1003) leads to a capture request (request 1), and that result calls
 * startScreenRecording. The static liveMode and isStartingLive fields keep the live state between
 * instances, and onResume and update read them.
 */
package com.ralvalor.anchortooldemo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.anchortooldemo.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.ralvalor.anchortooldemo.activity.GameLivingActivity;
import com.ralvalor.anchortooldemo.activity.PictureCropperActivity;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.customview.CustomDialogBuilder;
import com.ralvalor.anchortooldemo.floatingbar.FloatingChatBarManager;
import com.ralvalor.anchortooldemo.fragment.ShareFragment;
import com.ralvalor.anchortooldemo.fragment.SideBarFragment;
import com.ralvalor.anchortooldemo.screenrecorder.ScreenRecorder;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.AppConfig;
import com.ralvalor.anchortooldemo.utils.BitmapUtil;
import com.ralvalor.anchortooldemo.utils.HttpRequestHelper;
import com.ralvalor.anchortooldemo.utils.ImageLoader;
import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.utils.PermissionUtils;
import com.ralvalor.anchortooldemo.utils.SecurityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class StartLiveActivity extends SuperActivity
    implements IWeiboHandler.Response {

    private static final String TAG = "StartLiveActivity";
    ImageView anchorAvatar;
    EditText roomTitleEdit;
    private Button startLiveButton;
    Button stopLiveButton;
    private ImageView anchorGiftImage;
    String roomTitle;
    private ProgressDialog progressDialog;
    private LinearLayout horizontalLayout;
    ImageView horizontalIcon;
    private LinearLayout verticalLayout;
    ImageView verticalIcon;

    private LinearLayout recordingScreenLayout;
    ImageView recordingScreenIcon;
    private LinearLayout cameraRecordingLayout;
    ImageView cameraRecordingIcon;

    private LinearLayout sdLayout;
    ImageView sdIcon;
    private LinearLayout hdLayout;
    ImageView hdIcon;
    private LinearLayout shdLayout;
    ImageView shdIcon;

    /**
     * Each preset holds width, height and bit rate in bits per second, read by
     * getResolutionParams; for example, hd gives 960 x 540 at 1,200,000 bps, and sd differs from
     * hd only in bit rate.
     */
    private final int[] sdParams = {960, 540, 800 * 1000};
    private final int[] hdParams = {960, 540, 1200 * 1000};
    private final int[] shdParams = {1280, 720, 1800 * 1000};

    /**
     * Set to 1 by initSettings when the saved live way is "screen", otherwise 2.
     */
    int liveType = 2;
    private RadioGroup codeRadioGroup;
    private Spinner rateSpinner;
    private Spinner resolutionSpinner;
    int rateIndex = 0;
    int resolutionIndex = 0;
    LinearLayout moreLayout;
    LinearLayout advancedSettingsLayout;
    private TextView codeVersionText;

    ImageView customIcon;
    Button startAdButton;
    boolean activeFlagTwo = true;
    boolean activeFlag = false;
    /**
     * The avatar flow runs pickImageRequest, then cropImageRequest, then the upload, and
     * onActivityResult links the steps by these codes.
     */
    private final int pickImageRequest = 1001;
    private final int cropImageRequest = 1002;
    /**
     * Recomputed by startCountdown as play time plus delay, for example 30 + 60 = 90, and counted
     * down by AdCountdownTask, which runs once per second.
     */
    int countdownSeconds = 15;
    Timer countdownTimer;

    /**
     * Static, so the state outlives a recreated activity; onResume reapplies it to the buttons,
     * and update reconnects only while it is 2.
     */
    public static int liveMode = 1;
    /**
     * Static guard: while true, startLive sends no request, so repeated taps cannot open two start
     * requests; onResume resets it to false.
     */
    public static boolean isStartingLive;
    /** Set when the app is to exit once the running show's stop is answered. */
    boolean exitAfterStop;
    private View sharePopupView;
    ShareFragment shareFragment;
    PopupWindow sharePopup;
    ScreenRecorder screenRecorder;
    DrawerLayout drawerLayout;
    FrameLayout sidebarContainer;
    SideBarFragment sideBarFragment;
    MediaProjectionManager projectionManager;

    private AnchorInfo anchorInfo;
    PopupWindow adSettingsPopup;
    Spinner adPlayTimeSpinner;
    Spinner adDelayTimeSpinner;
    /**
     * playTimeIndex and delayIndex are positions in these arrays; the chosen values go to
     * submitAdSettings as length and delay, and their sum sets the countdown length.
     */
    final int[] playTimeOptions = {15, 30, 45, 60};
    final int[] delayTimeOptions = {0, 10, 60, 300, 600};
    int playTimeIndex;
    int delayIndex;

    @Override
    public void onResponse(BaseResponse baseResponse) {
    }

    /**
     * Registered in initViews for the "live_state_changed" action and unregistered in onDestroy.
     */
    private BroadcastReceiver liveStateReceiver = new LiveStateReceiver(this);
    View.OnClickListener clickListener = new StartLiveScreenClickListener(this);
    TextWatcher titleWatcher = new TitleLengthWatcher(this);
    /**
     * Set by startLive; once request code 3's permissions are all granted, it decides between
     * starting the show and offering the avatar replacement dialog.
     */
    boolean startLiveRequested = false;
    /**
     * Set true by loadBigAvatar before the size check thread starts; while it is true,
     * onRequestPermissionsResult does nothing.
     */
    AtomicBoolean avatarLoading = new AtomicBoolean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initUserInfo, because initUserInfo writes to the icon and
        // title views that initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_live);
        initViews();
        initUserInfo();
        initSideBar();
        fetchRoomInfo();
    }

    private void initViews() {
        roomTitleEdit = (EditText) findViewById(R.id.setup_room_title);

        startLiveButton = (Button) findViewById(R.id.start_live);
        startLiveButton.setOnClickListener(clickListener);

        stopLiveButton = (Button) findViewById(R.id.stop_live);
        stopLiveButton.setOnClickListener(clickListener);

        // Cached here so stopLive and startScreenRecording can read the anchor's token and RTMP
        // URL.
        anchorInfo = AnchorToolApplication.getAnchorInfo();

        anchorGiftImage = (ImageView) findViewById(R.id.anchor_gift_img);
        anchorGiftImage.setOnClickListener(clickListener);

        horizontalLayout = (LinearLayout) findViewById(R.id.screen_horizontal_layout);
        horizontalIcon = (ImageView) findViewById(R.id.screen_horizontal);
        horizontalLayout.setOnClickListener(clickListener);

        verticalLayout = (LinearLayout) findViewById(R.id.screen_vertical_layout);
        verticalIcon = (ImageView) findViewById(R.id.screen_vertical);
        verticalLayout.setOnClickListener(clickListener);

        recordingScreenLayout = (LinearLayout) findViewById(R.id.recording_screen_layout);
        recordingScreenIcon = (ImageView) findViewById(R.id.recording_screen);
        recordingScreenLayout.setOnClickListener(clickListener);

        cameraRecordingLayout = (LinearLayout) findViewById(R.id.camera_recording_layout);
        cameraRecordingIcon = (ImageView) findViewById(R.id.camera_recording);
        cameraRecordingLayout.setOnClickListener(clickListener);

        sdLayout = (LinearLayout) findViewById(R.id.definition_SD_layout);
        sdIcon = (ImageView) findViewById(R.id.definition_SD);
        sdLayout.setOnClickListener(clickListener);

        hdLayout = (LinearLayout) findViewById(R.id.definition_HD_layout);
        hdIcon = (ImageView) findViewById(R.id.definition_HD);
        hdLayout.setOnClickListener(clickListener);

        shdLayout = (LinearLayout) findViewById(R.id.definition_SHD_layout);
        shdIcon = (ImageView) findViewById(R.id.definition_SHD);
        shdLayout.setOnClickListener(clickListener);

        roomTitleEdit.addTextChangedListener(titleWatcher);

        // Stays null on releases before Lollipop; startScreenRecording uses it only in its
        // isLollipopOrLater branch.
        if (ScreenRecorder.isLollipopOrLater()) {
            projectionManager = (MediaProjectionManager)
                getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }

        anchorAvatar = (ImageView) findViewById(R.id.anchor_avatar);
        anchorAvatar.setOnClickListener(clickListener);

        moreLayout = (LinearLayout) findViewById(R.id.more);
        moreLayout.setOnClickListener(clickListener);

        // initSettingViews must come first, because initSettings and setListeners use the radio
        // group, spinners and button that it looks up.
        initSettingViews();
        initSettings();
        initSharePopup();
        setListeners();

        IntentFilter filter = new IntentFilter();
        filter.addAction("live_state_changed");
        this.registerReceiver(liveStateReceiver, filter);
    }

    private void initSettingViews() {
        codeRadioGroup = (RadioGroup) findViewById(R.id.code_RadioGroup);

        rateSpinner = (Spinner) findViewById(R.id.rateSpinner);
        resolutionSpinner = (Spinner) findViewById(R.id.resolutionSpinner);
        advancedSettingsLayout = (LinearLayout) findViewById(R.id.advancedSettings);
        customIcon = (ImageView) findViewById(R.id.definition_custom);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_left);
        sidebarContainer = (FrameLayout) findViewById(R.id.fl_sidebar);
        codeVersionText = (TextView) findViewById(R.id.codeVersion);
        startAdButton = (Button) findViewById(R.id.bt_startAd);
    }

    private void initSettings() {
        anchorInfo = AnchorToolApplication.getAnchorInfo();
        this.loadBigAvatar();
        // Screen capture mode checks the screen icon, hides the "more" entry and uses only the
        // preset qualities; any other live way counts as camera mode.
        if (AnchorToolApplication.getLiveWay().equals("screen")) {
            recordingScreenIcon.setImageResource(R.drawable.checked_setting);
            cameraRecordingIcon.setImageResource(R.drawable.unchecked_setting);
            moreLayout.setClickable(false);
            moreLayout.setVisibility(View.INVISIBLE);
            customIcon.setImageResource(R.drawable.unchecked_setting);
            liveType = 1;
        } else {
            recordingScreenIcon.setImageResource(R.drawable.unchecked_setting);
            cameraRecordingIcon.setImageResource(R.drawable.checked_setting);
            liveType = 2;
            moreLayout.setClickable(true);
            moreLayout.setVisibility(View.VISIBLE);
        }

        // Preset quality icons are shown unless a custom setting is stored and the mode is not
        // screen, so screen mode always falls back to a preset; a definition other than "sd" or
        // "hd" marks the third preset.
        if (!SettingsStore.getInstance().isCustomFlag() || AnchorToolApplication.getLiveWay().equals("screen")) {
            if (AnchorToolApplication.getDefinition().equals("sd")) {
                sdIcon.setImageResource(R.drawable.checked_setting);
            } else if (AnchorToolApplication.getDefinition().equals("hd")) {
                hdIcon.setImageResource(R.drawable.checked_setting);
            } else {
                shdIcon.setImageResource(R.drawable.checked_setting);
            }
            advancedSettingsLayout.setVisibility(View.GONE);
        } else {
            sdIcon.setImageResource(R.drawable.unchecked_setting);
            hdIcon.setImageResource(R.drawable.unchecked_setting);
            shdIcon.setImageResource(R.drawable.unchecked_setting);
            customIcon.setImageResource(R.drawable.checked_setting);
            advancedSettingsLayout.setVisibility(View.VISIBLE);
            // Radio child 0 is checked when the stored setting is handcoded, and child 1
            // otherwise.
            if (SettingsStore.getInstance().isHandcoded()) {
                RadioButton radioButton = (RadioButton) codeRadioGroup.getChildAt(0);
                radioButton.setChecked(true);
            } else {
                RadioButton radioButton = (RadioButton) codeRadioGroup.getChildAt(1);
                radioButton.setChecked(true);
            }
        }

        // -1 means no level was stored, so the spinner falls back to position 7 for rate and
        // position 3 for resolution.
        if (SettingsStore.getInstance().getRateLevel() != -1) {
            rateSpinner.setSelection(SettingsStore.getInstance().getRateLevel(), true);
        } else {
            rateSpinner.setSelection(7, true);
        }

        if (SettingsStore.getInstance().getResolutionLevel() != -1) {
            resolutionSpinner.setSelection(SettingsStore.getInstance().getResolutionLevel(), true);
        } else {
            resolutionSpinner.setSelection(3, true);
        }
        codeVersionText.setText(AppConfig.codeVersion);
    }

    private void setListeners() {
        codeRadioGroup.setOnCheckedChangeListener(new CaptureModeListener(this));
        rateSpinner.setOnItemSelectedListener(new PrimarySpinnerListener(this));
        resolutionSpinner.setOnItemSelectedListener(new SecondarySpinnerListener(this));
        startAdButton.setOnClickListener(clickListener);
    }

    private void initUserInfo() {
        // Only "hScreen" selects horizontal; any other stored value marks vertical.
        if (AnchorToolApplication.getScreen().equals("hScreen")) {
            horizontalIcon.setImageResource(R.drawable.checked_setting);
        } else {
            verticalIcon.setImageResource(R.drawable.checked_setting);
        }
        String savedTitle = AnchorToolApplication.getLiveRoomTitle();
        // An empty saved title leaves the field as the layout defines it.
        if (!savedTitle.isEmpty()) {
            roomTitleEdit.setText(savedTitle);
        }
        loadAvatarInto(anchorAvatar);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes share callbacks from the Weibo SDK to the share fragment's API object, which
        // reports back through the empty onResponse above.
        if (shareFragment != null) {
            shareFragment.getWeiboApi().handleWeiboResponse(intent, this);
        }
    }

    /**
     * An open sidebar drawer is closed first; otherwise Back opens the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        LogUtil.logDebug(TAG, "onBackPressed :" + drawerLayout.isDrawerOpen(sidebarContainer));
        if (drawerLayout.isDrawerOpen(sidebarContainer)) {
            drawerLayout.closeDrawer(sidebarContainer);
        } else {
            CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this);
            // The dialog asks to exit the tool; ExitConfirmListener and ExitCancelListener handle
            // the two buttons.
            dialogBuilder.setTitle("退出主播工具")
                .setMessage("确定退出主播工具？")
                .setPositiveButton("确定", new ExitConfirmListener(this))
                .setNegativeButton("取消", new ExitCancelListener(this));
            dialogBuilder.create().show();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.logDebug(TAG, "onDestroy");
        // Releases the static recorder, detaches the receiver and the floating chat bar, and
        // cancels the timer so AdCountdownTask stops firing after the screen is gone.
        ScreenRecorder.release();
        unregisterReceiver(liveStateReceiver);
        FloatingChatBarManager.unbind();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int permissionSize = grantResults.length;
        ArrayList<String> permissionList = new ArrayList<String>();
        // Only request code 3 is handled here. Each denied permission is collected, and the first
        // denied one with no rationale to show (for example, after "don't ask again") opens the
        // settings prompt and ends the loop.
        if (3 == requestCode) {
            for (int i = 0; i < permissionSize; i++) {
                if (PackageManager.PERMISSION_DENIED != grantResults[i]) {
                    continue;
                }
                permissionList.add(permissions[i]);
                boolean showRationale = this.shouldShowRequestPermissionRationale(permissions[i]);
                if (!showRationale) {
                    PermissionUtils.showPermissionDialog(this);
                    return;
                }
            }

            // Any denial ends the call with no action; for example, grants of [GRANTED, DENIED]
            // with a rationale available leave one entry in the list and return. The call also
            // returns while the avatar check runs; only a full grant continues.
            if (permissionList.size() > 0 || avatarLoading.get()) {
                return;
            } else {
                if (startLiveRequested) {
                    startLive();
                } else {
                    showAvatarReplaceDialog();
                }
            }
        }
    }

    final void stopLive() {
        LogUtil.logDebug(TAG, "stopLive start!");
        // Sends the stop request with the anchor's token; LiveStatusHandler handles the reply.
        RequestParams params = new RequestParams();

        final String url = "https://www.livestream.example/api/anchor/live_user.stoplive";

        params.put("source", "web");
        params.put("sid", anchorInfo.userToken);

        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.get(url, params, new LiveStatusHandler(this));
    }

    final void startLive() {
        // Set even when a start is already pending, so a later permission grant still leads back
        // to starting the show.
        this.startLiveRequested = true;
        if (!isStartingLive) {
            isStartingLive = true;
            showProgressDialog(getString(R.string.progress_open_liveroom));
            RequestParams params = new RequestParams();
            params.put("source", "web");
            params.put("sid", AnchorToolApplication.getAnchorInfo().userToken);
            // verscr tells the server the orientation: "1" for vertical, "0" for any other value.
            if ("vScreen".equals(AnchorToolApplication.getScreen())) {
                params.put("verscr", "1");
            } else {
                params.put("verscr", "0");
            }

            AsyncHttpClient httpClient = new AsyncHttpClient();
            final String url = "https://www.livestream.example/api/anchor/live_user.startlive";
            httpClient.get(url, params, new StartLiveResponseHandler(this));
        }
    }

    final void updateRoomInfo() {
        String titleString = this.roomTitleEdit.getText().toString();
        // An empty title sends nothing and leaves roomTitle unchanged; the token goes in the query
        // string, while title and gameId go in the POST body.
        if (titleString != null && !titleString.isEmpty()) {
            this.roomTitle = titleString;
            String infoUrl = "https://www.livestream.example/api/anchor/live_user.editinfo" +
                "?sid=" + AnchorToolApplication.getAnchorInfo().userToken;
            RequestParams params = new RequestParams();

            params.put("title", this.roomTitle);
            params.put("gameId", AnchorToolApplication.getAnchorInfo().gameId);

            AsyncHttpClient httpClient = new AsyncHttpClient();
            httpClient.post(infoUrl, params, new LiveInfoHandler(this));
        }
    }

    final void dismissProgressDialog() {
        // Clears the field only when a dialog is showing, so a later showProgressDialog starts
        // from a fresh instance.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    final void requestOverlayPermission() {
        // Opens the system overlay settings page for this package; onActivityResult then checks
        // the permission under request code 1003.
        Intent intent = new Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1003);
    }

    private void initSideBar() {
        FragmentManager fragmentManager = getFragmentManager();
        sideBarFragment = new SideBarFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever is in the sidebar container and tags the fragment "SideFragment".
        transaction.replace(R.id.fl_sidebar, sideBarFragment, "SideFragment");
        transaction.commit();
    }

    private void initSharePopup() {
        sharePopupView = LayoutInflater.from(this).inflate(R.layout.share_popupwindow_layout, null);

        shareFragment = (ShareFragment) getFragmentManager().findFragmentById(R.id.fl_shareLayout);
        sharePopup = new PopupWindow(sharePopupView, WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT, true);
        sharePopup.setContentView(sharePopupView);
        sharePopup.setOutsideTouchable(true);
        // A background drawable is set together with outside touch, because on older platform
        // releases a PopupWindow with no background does not close when the user touches outside
        // it.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setFocusable(true);
        sharePopup.setTouchable(true);
    }

    private void fetchRoomInfo() {
        // The room URL is built from the anchor's roomId, and RoomDataResponseHandler handles the
        // reply.
        String roomInfoUrl = ApiUrls.getRoomUrl(AnchorToolApplication.getAnchorInfo().roomId);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RoomDataResponseHandler responseHandler = new RoomDataResponseHandler(this);
        httpClient.get(roomInfoUrl, responseHandler);
    }

    private void loadBigAvatar() {
        // Appends "-sbig" to the icon URL to ask for the large variant that AvatarSizeChecker
        // measures.
        String bigAvatarUrl = AnchorToolApplication.getAnchorInfo().anchorIcon + "-sbig";
        LogUtil.logDebug(TAG, "bigAvatarUrl :" + bigAvatarUrl);
        // The flag is set before the thread starts, so a permission result that arrives during the
        // check cannot act on a stale result; nothing in this class clears it.
        avatarLoading.set(true);
        new AvatarSizeChecker(this, bigAvatarUrl).start();
    }

    final void showAvatarReplaceDialog() {
        // Asks the anchor to upload a new avatar for vertical mode; ConfirmDialogListener handles
        // the upload choice.
        new CustomDialogBuilder(this)
            .setMessage("竖屏模式下，为了更好的体验，请重新上传头像")
            .setPositiveButton("更换", new ConfirmDialogListener(this))
            .setNegativeButton("取消", new AvatarReplaceCancelListener(this))
            .create().show();
    }

    private void reconnectLive() {
        LogUtil.logDebug(TAG, "reconnectionLiving");
        // Sends the same request as startLive, but without the isStartingLive guard or a progress
        // dialog, and ReconnectResponseHandler handles the reply.
        RequestParams params = new RequestParams();
        params.put("source", "web");
        params.put("sid", AnchorToolApplication.getAnchorInfo().userToken);
        if ("vScreen".equals(AnchorToolApplication.getScreen())) {
            params.put("verscr", "1");
        } else {
            params.put("verscr", "0");
        }

        AsyncHttpClient httpClient = new AsyncHttpClient();
        final String url = "https://www.livestream.example/api/anchor/live_user.startlive";
        httpClient.get(url, params, new ReconnectResponseHandler(this));
    }

    private void uploadAvatar(String base64) {
        String url = ApiUrls.getAvatarUploadUrl();
        RequestParams params = new RequestParams();
        // The base64 text comes from the crop result in onActivityResult and is sent under the
        // field name "img_160_160".
        params.add("img_160_160", base64);
        HttpRequestHelper.post(url, params, new AvatarResponseHandler(this));
    }

    final void submitAdSettings() {
        String submitUrl = ApiUrls.getStartAdUrl();
        RequestParams params = new RequestParams();
        params.add("type", "1");
        // For example, playTimeIndex 1 and delayIndex 2 send length 30 and delay 60.
        params.add("length", String.valueOf(playTimeOptions[playTimeIndex]));
        params.add("delay", String.valueOf(delayTimeOptions[delayIndex]));
        HttpRequestHelper.post(submitUrl, params, new StartLiveJsonHandler(this, this));
    }

    final void startCountdown() {
        // The timer is created once and reused; the task first runs at once and then at one-second
        // intervals.
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        countdownSeconds = playTimeOptions[playTimeIndex] + delayTimeOptions[delayIndex];
        countdownTimer.schedule(new AdCountdownTask(this), 0, 1 * 1000);
    }

    final void showAdSettingsPopup() {
        View adSettingView = LayoutInflater.from(this).inflate(R.layout.popupwindow_ad_settings, null);
        Display display = this.getWindowManager().getDefaultDisplay();
        // The popup is four fifths of the display width, for example 864 pixels on a display 1080
        // pixels wide.
        int popupWidth = 4 * display.getWidth() / 5;
        adSettingsPopup = new PopupWindow(adSettingView, popupWidth,
            WindowManager.LayoutParams.WRAP_CONTENT, true);
        adSettingsPopup.setOutsideTouchable(true);
        adSettingsPopup.setBackgroundDrawable(new BitmapDrawable());
        adSettingsPopup.setFocusable(true);
        adSettingsPopup.setTouchable(true);
        Button sureButton = (Button) adSettingView.findViewById(R.id.bt_sure);
        adPlayTimeSpinner = (Spinner) adSettingView.findViewById(R.id.playTimeSpinner);
        adDelayTimeSpinner = (Spinner) adSettingView.findViewById(R.id.delayTimeSpinner);
        // [0] is the play time position, [1] the delay position
        int[] positions = SettingsStore.getInstance().getPlayAndDelayPosition();
        int playPos = positions[0];
        int delayPos = positions[1];
        adPlayTimeSpinner.setSelection(playPos);
        adDelayTimeSpinner.setSelection(delayPos);
        // Copies the stored positions into the indices so that submitAdSettings and startCountdown
        // use them even if the spinners are never touched; the popup is built here but not shown.
        playTimeIndex = playPos;
        delayIndex = delayPos;

        sureButton.setOnClickListener(clickListener);
        adPlayTimeSpinner.setOnItemSelectedListener(new AdSpinnerListener(this));
        adDelayTimeSpinner.setOnItemSelectedListener(new AdSecondSpinnerListener(this));
    }

    // Moves every task whose base activity belongs to this app to the front.
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("deprecation")
    protected void bringAppToFront() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
            for (int i = 0; i < runningTasks.size(); i++) {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(i);
                // A task matches when its base activity's short component string contains the app
                // package; MOVE_TASK_WITH_HOME brings the home screen back behind it when it
                // moves.
                if (runningTaskInfo.baseActivity.toShortString().indexOf(
                    "com.ralvalor.anchortooldemo") > -1) {
                    activityManager.moveTaskToFront(runningTaskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        }
    }

    public void loadAvatarInto(ImageView avatarView) {
        if (AnchorToolApplication.anchorInfo != null &&
            !TextUtils.isEmpty(AnchorToolApplication.anchorInfo.anchorIcon)) {
            // Uses the "-big" variant; a bitmap already in UrlImageViewHelper's cache is shown as
            // a circle right away, and otherwise ImageLoader fetches it and shows a placeholder
            // until then.
            String bitmapUrl = AnchorToolApplication.getAnchorInfo().anchorIcon + "-big";
            Bitmap cacheBmp = UrlImageViewHelper.getCachedBitmap(bitmapUrl);
            if (cacheBmp != null) {
                avatarView.setImageBitmap(BitmapUtil.toCircle(cacheBmp));
            } else {
                ImageLoader.loadImage(avatarView, bitmapUrl, R.drawable.zq_my_usericon, true);
            }
        }
    }

    public void pickAvatarImage() {
        Intent intent = new Intent();
        // Any image type is accepted; the chosen content URI comes back under pickImageRequest.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, pickImageRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logDebug(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // The avatar steps run only on RESULT_OK. A picked image goes to the cropper, which is
        // asked for base64 output at size 720, and the crop result's base64 is uploaded.
        if (resultCode == Activity.RESULT_OK) {
            String path = "";
            switch (requestCode) {
                case pickImageRequest:
                    Uri uri = data.getData();
                    Intent cropIntent = new Intent(this, PictureCropperActivity.class);
                    cropIntent.setData(uri);
                    cropIntent.putExtra("base64", true);
                    cropIntent.putExtra("size", 720);
                    startActivityForResult(cropIntent, cropImageRequest);
                    break;
                case cropImageRequest:
                    path = data.getStringExtra("base64");
                    uploadAvatar(path);
                    break;
                default:
                    break;
            }
        }

        // 1: screen capture permission, 1003: overlay permission
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                startScreenRecording(resultCode, data);
            } else {
                SecurityManager.sendStateBroadcast(3);
            }
        } else if (requestCode == 1003) {
            // The permission is read directly instead of from resultCode; when it is granted, the
            // capture request is sent and the floating chat bar is bound at the same time.
            if (Settings.canDrawOverlays(this)) {
                startActivityForResult(
                    projectionManager.createScreenCaptureIntent(), 1);

                FloatingChatBarManager.bind(getApplicationContext());
            }
        }
    }

    void startScreenRecording(int resultCode, Intent data) {
        String definition = AnchorToolApplication.getDefinition();
        int[] params = getResolutionParams(definition);
        int width = params[0];
        int height = params[1];
        int bit_rate = params[2];
        // With no RTMP URL, a toast is shown and nothing is recorded, before any projection is
        // created.
        if (anchorInfo == null || TextUtils.isEmpty(anchorInfo.fullRtmpUrl)) {
            Toast.makeText(
                this, getString(R.string.err_valid_rtmpurl), Toast.LENGTH_SHORT).show();
            return;
        }

        String outputFilePath = anchorInfo.fullRtmpUrl;
        // On Lollipop and later, the capture result becomes a MediaProjection, and a null
        // projection ends the call after a log entry. Older releases pass no projection and give
        // the recorder the native library directory instead.
        if (ScreenRecorder.isLollipopOrLater()) {
            MediaProjection mediaProjection =
                projectionManager.getMediaProjection(resultCode, data);
            if (mediaProjection == null) {
                Log.e(TAG, "media projection is null");
                return;
            }

            screenRecorder = new ScreenRecorder(this,
                width, height, bit_rate, 1, mediaProjection, outputFilePath);
        } else {
            ApplicationInfo applicationInfo = getApplicationContext().getApplicationInfo();
            screenRecorder = new ScreenRecorder(this,
                width, height, bit_rate, 1, null, outputFilePath);
            screenRecorder.setLibraryDir(applicationInfo.nativeLibraryDir);
        }
        screenRecorder.start();

        Toast.makeText(
            this, getString(R.string.start_record_screen),
            Toast.LENGTH_SHORT).show();

        // Opens the live console only after the recorder has started.
        Intent liveConsoleIntent = new Intent(this, GameLivingActivity.class);
        startActivity(liveConsoleIntent);
    }

    private int[] getResolutionParams(String definition) {
        // The literals are compared with equals, so null is accepted; any value other than "shd"
        // or "hd" gives the sd preset. The shared arrays are returned as they are, so callers must
        // not change them.
        if ("shd".equals(definition)) {
            return shdParams;
        }
        if ("hd".equals(definition)) {
            return hdParams;
        }
        return sdParams;
    }

    final void showRootPermissionDialog() {
        // Tells users on Android 4.4 that screen recording needs root access; the button only
        // closes the dialog.
        new CustomDialogBuilder(this)
            .setTitle("权限提示")
            .setMessage("Android 4.4 版本录屏需要Root权限，请确认星河直播工具已获得Root权限！")
            .setPositiveButton(R.string.sure, null)
            .create().show();
    }

    void showPopConfirmDialog(int msgId) {
        // -1 means there is no message, and no dialog is shown.
        if (msgId != -1) {
            new CustomDialogBuilder(this)
                .setTitle("提示")
                .setMessage(msgId)
                .setPositiveButton(R.string.sure, null).create().show();
        }
    }

    void showProgressDialog(String message) {
        // The dialog cannot be cancelled by the user, so dismissProgressDialog must close it; the
        // field keeps only the most recent dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored mode and clears the start guard, so a start can be sent again after
        // returning to this screen.
        updateLiveModeButtons(liveMode);
        isStartingLive = false;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Data that is not a Bundle goes straight to the superclass. For a Bundle, operation 1004
        // reconnects only while liveMode is 2, and the superclass is called afterwards in every
        // case.
        if (data == null || !(data instanceof Bundle)) {
            super.update(observable, data);
            return;
        }
        int operation = ((Bundle) data).getInt("operation");
        if (liveMode == 2) {
            switch (operation) {
                // 1004: reconnect the live stream
                case 1004:
                    reconnectLive();
                    break;
                default:
                    break;
            }
        }
        super.update(observable, data);
    }

    // 1: ready to start, 2: live
    void updateLiveModeButtons(int liveMode) {
        // For example, mode 2 hides and disables start while showing stop; any value other than 1
        // or 2 hides both buttons. The static field is written as well, so onResume restores this
        // state.
        boolean startEnabled = liveMode == 1;
        boolean stopEnabled = liveMode == 2;
        StartLiveActivity.liveMode = liveMode;

        startLiveButton.setEnabled(startEnabled);
        startLiveButton.setVisibility(startEnabled ? View.VISIBLE : View.GONE);

        stopLiveButton.setEnabled(stopEnabled);
        stopLiveButton.setVisibility(stopEnabled ? View.VISIBLE : View.GONE);
    }
}
