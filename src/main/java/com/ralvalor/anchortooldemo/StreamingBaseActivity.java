/*
 * Drives the camera stream's life cycle. onCreate locks the orientation from the stored screen
 * mode and picks the push URL. onResume and onPause pass through to the streaming manager, and the
 * READY state posts message 0 to StreamingHandler. stopLive empties the handler's queue and posts
 * message 1, and zoom gestures are merged into a single pending message 2. streamingManager is
 * never assigned in this class, so a subclass must set it before onResume runs.
 */
package com.ralvalor.anchortooldemo;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.customview.CameraGestureListener;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.utils.ToastResponseHandler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The camera show's streaming side: the stream manager's states, starting and stopping the push
 * through StreamingHandler, the play time and data used, the upload-speed indicator, and zoom and
 * focus from the preview's gestures.
 */
public class StreamingBaseActivity extends SuperActivity
        implements CameraStreamingManager.StreamingStateListener, CameraGestureListener {

    CameraStreamingManager streamingManager;
    /**
     * Bound to the main looper, so messages run on the UI thread even when they are posted from
     * the manager's callbacks.
     */
    final Handler handler = new StreamingHandler(this, Looper.getMainLooper());
    /** The push URL that live_user.startlive gave. */
    String streamUrl;
    boolean isTablet;
    boolean isLandscape;
    ImageView closeImage;
    LinearLayout closeLayout;
    LinearLayout uploadSpeedLayout;
    ImageView uploadSpeedImage;
    TextView uploadSpeedText;
    /** Run once the push has stopped. */
    Runnable stopCallback;
    long startTime;
    long playTimeMs;
    /** Data sent, in KB. */
    double costBytes;
    /** Set once the summary is shown; sampling stops then. */
    final AtomicBoolean statsReady = new AtomicBoolean();
    Timer timer;
    TimerTask bitrateTask;
    boolean shutterButtonPressed;
    View shutterButton;
    int zoomValue;
    private int maxZoom;
    private boolean isReady;

    void setStreamingUi(boolean enable) {
        // With no shutter button there is nothing to enable, so no runnable is posted.
        if (shutterButton != null) {
            runOnUiThread(new ViewEnableRunnable(this, enable));
        }
    }

    void updateStreamingState(boolean streaming) {
        runOnUiThread(new StreamingStateRunnable(this, streaming));
    }

    /** Level 1 is a good upload speed, 2 a middling one, 3 a poor one. */
    void showBitrateInfo(String text, int level) {
        uploadSpeedLayout.setVisibility(View.VISIBLE);
        // Any level other than 1 or 2, including 0 or a negative one, shows the weakest icon.
        if (level == 1) {
            uploadSpeedImage.setImageResource(R.drawable.ic_5signal);
        } else if (level == 2) {
            uploadSpeedImage.setImageResource(R.drawable.ic_4singal);
        } else {
            uploadSpeedImage.setImageResource(R.drawable.ic_3signal);
        }
        uploadSpeedText.setText(text);
    }

    /**
     * Stops the push, after which StreamingHandler shows the summary, and tells the server that
     * the show has ended.
     */
    void stopLive() {
        // Dropping every queued message first keeps a pending zoom or start from running after
        // message 1.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(1);
        RequestParams params = new RequestParams();
        params.put("source", "web");
        params.put("sid", AnchorToolApplication.getAnchorInfo().userToken);
        new AsyncHttpClient().get(ApiUrls.getStopLiveUrl(), params, new ToastResponseHandler(this));
    }

    /** The torch's icon is already set by FlashToggleTask. */
    void onFlashToggled(boolean on) {
        LogUtil.logDebug("StreamingBaseActivity", "torch " + (on ? "on" : "off"));
    }

    @Override
    public void onStateChanged(int state, Object extra) {
        if (state == CameraStreamingManager.STATE.READY) {
            // isReady gates onZoom and onTouch; onPause sets it back to false.
            isReady = true;
            // maxZoom is read only once the manager is ready, and it is read again on every READY.
            maxZoom = streamingManager.getMaxZoom();
            // an ended show is not pushed again when its summary comes back from the background
            if (!statsReady.get()) {
                handler.sendEmptyMessage(0);
            }
        } else {
            LogUtil.logDebug("StreamingBaseActivity", "state " + state + " " + extra);
        }
    }

    @Override
    public boolean onStateHandled(int state, Object extra) {
        return false;
    }

    @Override
    public boolean onZoom(float level) {
        if (!isReady || !streamingManager.isZoomSupported()) {
            return false;
        }
        // level is a fraction of maxZoom and the cast truncates it. With maxZoom 60, a level of
        // 0.5 gives 30 and a level of 0.99 gives 59.
        zoomValue = (int) (maxZoom * level);
        // Only one message 2 is ever queued. Gestures that arrive within its 33 ms delay only
        // overwrite zoomValue, which caps the zoom messages at about 30 per second.
        if (!handler.hasMessages(2)) {
            handler.sendEmptyMessageDelayed(2, 33);
        }
        return true;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        if (!isReady) {
            return false;
        }
        // The touch point is passed in view pixels, truncated to int.
        streamingManager.doSingleTapUp((int) event.getX(), (int) event.getY());
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any stored value other than "vScreen", including null, locks the screen to landscape.
        setRequestedOrientation("vScreen".equals(AnchorToolApplication.getScreen())
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Configuration configuration = getResources().getConfiguration();
        // Both the large and the xlarge size classes count as a tablet.
        isTablet = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        AnchorInfo info = AnchorToolApplication.getAnchorInfo();
        // TextUtils.isEmpty treats null and "" alike, so fullRtmpUrl is used whenever publishUrl
        // is null or empty.
        streamUrl = TextUtils.isEmpty(info.publishUrl) ? info.fullRtmpUrl : info.publishUrl;
    }

    @Override
    protected void onResume() {
        super.onResume();
        streamingManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isReady = false;
        // the manager stops the push while paused; READY after onResume starts it again
        shutterButtonPressed = false;
        // Only the bitrate task is cancelled here; the Timer itself stays until onDestroy cancels
        // it.
        if (bitrateTask != null) {
            bitrateTask.cancel();
        }
        streamingManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        streamingManager.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
