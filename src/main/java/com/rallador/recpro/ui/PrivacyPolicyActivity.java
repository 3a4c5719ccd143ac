/*
 * Shows the privacy policy as a web page inside the activity, with a progress bar that follows
 * loading. onCreate calls initWebView. initWebView loads the fixed address, keeps navigation
 * inside the WebView with a plain WebViewClient and drives the bar from the WebChromeClient's
 * progress.
 */
package com.rallador.recpro.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rallador.recpro.R;

/**
 * 隐私条款界面
 */
public class PrivacyPolicyActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_help);
    }

    /**
     * 初始化webView
     */
    public void initWebView() {
        setTitleRes(R.string.label_privacy_policy);
        webView = (WebView) findViewById(R.id.mwebview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        String url = "https://www.vendor.example/privacy/";
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();
                // Progress runs from 0 to 100; the bar is hidden when it reaches 100 and nothing
                // here makes it visible again for later pages.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

}
