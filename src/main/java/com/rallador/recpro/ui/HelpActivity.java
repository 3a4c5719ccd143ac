/*
 * Shows a fixed help page in a WebView, with a progress bar that follows the page's load progress
 * and disappears once loading is complete.
 */
package com.rallador.recpro.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rallador.recpro.R;

public class HelpActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_help);
    }

    public void initWebView() {
        setTitleRes(R.string.label_help);
        webView = (WebView) findViewById(R.id.mwebview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        String url = "https://www.vendor.example/faq/faq.html";

        webView.loadUrl(url); //要访问的url地址

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // address to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();
                // Progress 100 means the page finished loading. The bar is set to GONE and never
                // shown again, so later navigations show no progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * The help screen has no right-side action, so the click is ignored.
     */
    @Override
    public void onRightActionClicked() {

    }
}
