/*
 * Shows the legal-notices page from ApiUrls in a WebView; onBack closes the screen.
 */
package com.ralvalor.anchortooldemo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.utils.ApiUrls;

public class LegalNoticesActivity extends SuperActivity {

    private WebView webView;

    private void bindViews() {
        webView = (WebView) this.findViewById(R.id.wv_legal_notices);
    }

    /**
     * The legal notices are a page of the site, shown in the WebView.
     */
    private void loadNotice() {
        webView.loadUrl(ApiUrls.getLegalNoticesUrl());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_notices);

        bindViews();
        loadNotice();
    }

    /**
     * Takes a View so it fits a click-handler signature; it ignores the view and only finishes the
     * activity.
     */
    public void onBack(View v) {
        finish();
    }
}
