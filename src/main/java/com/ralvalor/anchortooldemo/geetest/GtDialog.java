package com.ralvalor.anchortooldemo.geetest;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A dialog for users to finish Geetest and then do something.
 */
public class GtDialog extends Dialog {

    private String baseURL = "https://static.geetest.com/static/appweb/app-index.html";//URL
    private Boolean debug = false;//Debug model
    private String id;//gt_id
    private String product = "embed";//Product style passed to the page
    private String challenge;//Geetest challenge
    private Boolean offline;//Geetest offline status
    GtListener gtListener;
    private View loadingView;//View to display loading
    private ViewGroup frame;//Holds the loading view and the web view

    /**
     * GtDialog is a Dialog , you can customize the view anyway you want
     *
     * @param context   Activity Context
     * @param id        gt_id
     * @param challenge Geetest challenge
     * @param online    Geetest online status
     */
    public GtDialog(Context context, String id, String challenge, Boolean online) {
        super(context);
        this.id = id;
        this.challenge = challenge;
        // online must be non-null; it is unboxed here and stored negated, so success=!offline in
        // the URL equals the caller's online flag.
        this.offline = !online;
        // Created here, not in onCreate, so setLoadingResource can be called before the dialog is
        // first shown.
        loadingView = new ImageView(context);
    }

    /**
     * Hides the title bar, builds the layout and loads the Geetest page
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        frame = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added before the web view, so the transparent web view draws over it and the loading
        // image shows until the page paints.
        frame.addView(loadingView, params);

        WebView wv = new WebView(getContext());
        wv.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        frame.addView(wv, webParams);

        RelativeLayout layout = new RelativeLayout(getContext());
        layout.addView(frame, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout,
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Size the web view relative to the screen
        ViewGroup.LayoutParams layoutParams = wv.getLayoutParams();
        int height = DimenTool.getHeightPx(getContext());
        int width = DimenTool.getWidthPx(getContext());

        float density = getContext().getResources().getDisplayMetrics().density;

        // Base is the full width in portrait, or 3/4 of the height in landscape; the view gets 4/5
        // of it. Example: 1920x1080 gives base 810 and width 648px.
        int base = width;
        if (height < width) {
            base = height * 3 / 4;
        }
        width = 4 * base / 5;

        // The check is in dp, rounded to nearest. At density 3, 648px is 216dp, so the width is
        // raised to 868px.
        if ((int) (width / density + 0.5f) < 290) {
            width = (int) (289.5f * density);//Minimize 290dp
        }

        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wv.setLayoutParams(layoutParams);

        WebSettings webSettings = wv.getSettings();

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);//Enable JS

        // The page calls the bridge by this name. Only methods marked @JavascriptInterface are
        // reachable from it.
        wv.addJavascriptInterface(new JSInterface(this), "JSInterface");//Hooks

        // baseURL, product and debug are read only here, so their setters take effect only before
        // the first show(). The width is sent in dp with the same rounding as the minimum check.
        String webURL = baseURL + "?gt=" + id + "&challenge=" +
                challenge + "&success=" + !offline + "&product=" +
                product + "&debug=" + debug + "&width=" + (int) (width / density + 0.5f);
        wv.loadUrl(webURL);
    }

    /**
     * Set customized server URL for building service
     *
     * @param serverURL A valid URL with protocol.
     */
    public void setBaseURL(String serverURL) {
        this.baseURL = serverURL;
    }

    /**
     * To set debug setting
     *
     * @param debug To turn on the debugging mode
     */
    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * To set the dialog style
     *
     * @param style To set the dialog style
     */
    public void setProduct(String style) {
        product = style;
    }

    /**
     * JavaScript bridge called by the Geetest page
     */
    public class JSInterface {

        final GtDialog dialog;

        /**
         * dialog wrapper
         *
         * @param dialog GtDialog
         */
        public JSInterface(GtDialog dialog) {
            this.dialog = dialog;
        }

        @JavascriptInterface
        public void gtCallBack(String resultFlag, String resultCode, String url) {

            try {
                // Flag 1 dismisses the dialog and reports success. Any other number reports
                // failure and leaves the dialog open. A non-numeric flag is only logged, and no
                // listener call is made. These calls arrive on the WebView's JavaScript thread,
                // not the UI thread.
                if (Integer.parseInt(resultFlag) == 1) {
                    dialog.dismiss();
                    if (dialog.gtListener != null) {
                        dialog.gtListener.gtResult(true, resultCode);
                    }
                } else {
                    if (dialog.gtListener != null) {
                        dialog.gtListener.gtResult(false, resultCode);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        /**
         * Callback
         */
        @JavascriptInterface
        public void gtCloseWindow() {
            // The dialog is dismissed before closeGt is called.
            dialog.dismiss();
            if (dialog.gtListener != null) {
                dialog.gtListener.closeGt();
            }
        }

    }

    /**
     * Receives the Geetest result and close events
     */
    public interface GtListener {
        void gtResult(boolean sucess, String result);

        void closeGt();
    }

    /**
     * Set listener
     *
     * @param listener Result Callback
     */
    public void setGtListener(GtListener listener) {
        this.gtListener = listener;
    }

    /**
     * @param loadingViewResId RecourceID
     */
    public void setLoadingResource(int loadingViewResId) {
        loadingView.setBackgroundResource(loadingViewResId);
        Drawable animationDrawable = loadingView.getBackground();
        // Only an AnimationDrawable background is started; any other drawable is shown as is.
        if (animationDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) animationDrawable).start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release that no child view consumed cancels the dialog. Neither GtListener callback
        // fires in that case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                cancel();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

}
