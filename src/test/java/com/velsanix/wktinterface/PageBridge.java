package com.velsanix.wktinterface;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

/** Calls the native side as the page's cordova.js does: bridge secret by prompt("gap_init:"), then _cordovaNative.exec. */
public final class PageBridge {
    /**
     * Counts across all calls, so each callback id is unique within the run.
     */
    private static int calls;

    /** Runs service.action(argsJson) for the page in webView; returns the callback id the answers go to. */
    public static String exec(WebView webView, String service, String action, String argsJson) throws Exception {
        final String[] secret = new String[1];
        JsPromptResult prompt = new JsPromptResult(result -> secret[0] = ((JsPromptResult) result).getStringResult());
        // The "gap_init:" prompt is answered with the bridge secret; exec is refused without it.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), "", "gap_init:", prompt);
        String callbackId = service + (++calls);
        ((ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative"))
                .exec(Integer.parseInt(secret[0]), service, action, callbackId, argsJson);
        // Answers are posted to the main looper, so it is run before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return callbackId;
    }

    /** The last answer the native side handed to the page. */
    public static String lastAnswer(WebView webView) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }
}
