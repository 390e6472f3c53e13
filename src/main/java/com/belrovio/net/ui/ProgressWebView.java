/*
 * WebView with a 3 dp horizontal progress bar at its top; the chrome client set in the constructor
 * shows the bar while a page loads and hides it at 100.
 */
package com.belrovio.net.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的 WebView
 */
public class ProgressWebView extends WebView {
    private ProgressBar progressbar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView's own LayoutParams take width, height, x and y; the height is 3 dp in pixels,
        // e.g. 6 at density 2.0.
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density), 0, 0));
        addView(progressbar);
        // Any later setWebChromeClient call replaces this client, and the bar then stops updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressbar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressbar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
