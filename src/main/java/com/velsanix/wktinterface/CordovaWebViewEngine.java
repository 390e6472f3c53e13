/*
 * Wraps an Android WebView with JavaScript enabled and registers one bridge object for the page.
 * The page gets a random secret through the gap_init prompt. exec checks that secret and posts the
 * call to the main thread, where the plugin manager runs it. Results go back as a
 * callbackFromNative script evaluated on the main thread. init must supply the plugin manager
 * before any exec runs, and each loadUrl drops the old secret.
 */
package com.velsanix.wktinterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;

import java.security.SecureRandom;

/**
 * Android's WebView with the exec() bridge: the page asks for the bridge secret with
 * prompt("", "gap_init:") and calls _cordovaNative.exec(secret, service, action, callbackId, argsJson);
 * results go back through cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback).
 */
public class CordovaWebViewEngine {
    public final WebView webView;
    private PluginManager pluginManager;
    /**
     * A value of -1 means no secret has been issued, and verifySecret refuses every call until a
     * page asks for one.
     */
    private int expectedBridgeSecret = -1;
    private final Handler main = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CordovaWebViewEngine(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String origin, String message, String defaultValue, JsPromptResult result) {
                // Only prompts whose default value starts with gap_init: are answered here.
                // Returning false leaves every other prompt to the WebView's default handling.
                if (defaultValue != null && defaultValue.startsWith("gap_init:")) {
                    result.confirm("" + generateBridgeSecret());
                    return true;
                }
                return false;
            }
        });
        webView.addJavascriptInterface(exposedJsApi, "_cordovaNative");
    }

    void init(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    void loadUrl(String url) {
        // The secret is reset before loading, so calls from the previous page are refused until
        // the new page asks for its own secret.
        expectedBridgeSecret = -1;
        webView.loadUrl(url);
    }

    /** The secret a (re)loaded page gets; exec() calls with another one are refused. */
    public synchronized int generateBridgeSecret() {
        // nextInt(Integer.MAX_VALUE) gives 0 to MAX_VALUE-1 and is never negative, so a fresh
        // secret never equals the -1 marker.
        expectedBridgeSecret = new SecureRandom().nextInt(Integer.MAX_VALUE);
        return expectedBridgeSecret;
    }

    private synchronized void verifySecret(int bridgeSecret) throws IllegalAccessException {
        if (expectedBridgeSecret < 0 || bridgeSecret != expectedBridgeSecret) {
            throw new IllegalAccessException("Bridge access attempt with wrong secret token");
        }
    }

    void sendPluginResult(PluginResult result, String callbackId) {
        // NO_RESULT counts as success, as OK does. The message is wrapped in square brackets so
        // the page receives it as the single element of an array.
        boolean success = result.getStatus() == PluginResult.Status.OK.ordinal() || result.getStatus() == PluginResult.Status.NO_RESULT.ordinal();
        final String js = "cordova.callbackFromNative(" + org.json.JSONObject.quote(callbackId) + "," + success + "," + result.getStatus()
                + ",[" + result.getMessage() + "]," + result.getKeepCallback() + ");";
        // The result may come from any thread, so the script is posted to the main looper before
        // evaluateJavascript runs it.
        main.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    /** The object the page calls as _cordovaNative. */
    public final ExposedJsApi exposedJsApi = new ExposedJsApi() {
        @JavascriptInterface
        public String exec(int bridgeSecret, final String service, final String action, final String callbackId, final String arguments) throws JSONException, IllegalAccessException {
            verifySecret(bridgeSecret);
            // JavascriptInterface methods run on a WebView background thread. Posting moves the
            // plugin call to the main thread, and exec returns an empty string at once.
            main.post(new Runnable() {
                @Override
                public void run() {
                    pluginManager.exec(service, action, callbackId, arguments);
                }
            });
            return "";
        }

        @JavascriptInterface
        public void setNativeToJsBridgeMode(int bridgeSecret, int value) throws IllegalAccessException {
            verifySecret(bridgeSecret);
        }

        @JavascriptInterface
        public String retrieveJsMessages(int bridgeSecret, boolean fromOnlineEvent) throws IllegalAccessException {
            verifySecret(bridgeSecret);
            return "";
        }
    };
}
