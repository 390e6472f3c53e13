// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package com.welvilio.agent.android.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewInstrumentation {
    public static void setsetWebViewClient(WebView webView, WebViewClient client) { webView.setWebViewClient(client); }
    public static void webViewPageFinished(Class<?> owner, WebView webView) { }
}
