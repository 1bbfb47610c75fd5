package com.ralvalor.anchortooldemo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.anchortooldemo.R;

public class LegalNoticesActivity extends SuperActivity {

    private WebView webView;

    private void loadAnchorInfo() {
        webView = (WebView) this.findViewById(R.id.wv_legal_notices);
    }

    /**
     * Nothing is loaded into the WebView here.
     */
    private void showUpdatingDialog() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_notices);

        loadAnchorInfo();
        showUpdatingDialog();
    }

    /**
     * Finishes without setting a result. The public View-taking signature fits a layout onClick
     * handler.
     */
    public void onBack(View v) {
        finish();
    }
}
