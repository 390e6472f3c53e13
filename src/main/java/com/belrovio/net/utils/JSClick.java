/*
 * Bridge object whose @JavascriptInterface methods let page script in a WebView go back or open
 * another WebviewActivity; the context must be an Activity for backToHome's cast.
 */
package com.belrovio.net.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.belrovio.net.activity.WebviewActivity;

public class JSClick {

    private Context context;

    public JSClick(Context context) {
        super();
        this.context = context;
    }

    /**
     * WebView runs bridge calls on a background thread, so onBackPressed is posted to the UI
     * thread through runOnUiThread.
     */
    @JavascriptInterface
    public void backToHome() {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ((Activity) context).onBackPressed();

            }

        });
    }

    @JavascriptInterface
    public void jumpToNewWeb(String title, String url, String flag) {
        Intent intent = new Intent(context, WebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(WebviewActivity.KEY_TITLE_IN_BUNDLE, title);
        bundle.putString(WebviewActivity.KEY_URL_IN_BUNDLE, url);
        // The flag travels under the literal key "flag", not a WebviewActivity constant, so the
        // receiving screen must read that exact key.
        bundle.putString("flag", flag);

        intent.putExtras(bundle);

        context.startActivity(intent);
    }
}
