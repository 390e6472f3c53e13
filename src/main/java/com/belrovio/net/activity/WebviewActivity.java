/*
 * Shows one web page inside a ProgressWebView, taking the page address and header title from the
 * launching intent's extras. onCreate inflates the layout and calls initView, which sets up the
 * header and close bar, configures the WebView, installs a client that keeps navigation inside it,
 * and starts loading. Back presses, from the hardware key or the header arrow, step back through
 * the page history first and close the screen only when there is none. The lifecycle overrides
 * report each stage to ActivityInfo around the base calls.
 */
package com.belrovio.net.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;
import com.belrovio.net.R;
import com.belrovio.net.base.BaseActivity;
import com.belrovio.net.ui.ProgressWebView;
import com.belrovio.net.utils.JSClick;

@Instrumented
public class WebviewActivity extends BaseActivity {
	/**
	 * Extra keys that callers put in the intent bundle; initView reads the url and title under
	 * these names, alongside a literal "flag" key.
	 */
	public static String KEY_URL_IN_BUNDLE = "url";
	public static String KEY_TITLE_IN_BUNDLE = "title";

	private String url;
	private String title;
	private ProgressWebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The trace start and end bracket all of setup, so the measured span includes inflating
		// the layout and starting the page load in initView.
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_webview);
		initView();

		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With page history the back key is consumed by stepping back; without it the activity
		// finishes and the event still falls through to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { // 表示按返回键
			webView.goBack(); // 后退
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void initView() {
		// Requires extras with a non-null title: title.equals below throws when the title is
		// missing, and a missing bundle fails here.
		Bundle bundles = this.getIntent().getExtras();
		title = bundles.getString(KEY_TITLE_IN_BUNDLE);
		url = bundles.getString(KEY_URL_IN_BUNDLE);
		// Any non-null "flag" extra shows the rl bar, and tapping it closes the screen; without
		// the extra the bar is gone.
		if (bundles.getString("flag")!=null) {
			findViewById(R.id.rl).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.rl).setVisibility(View.GONE);
		}
		findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, WebviewActivity.class);
				finish();
			}
		});

		// Only the exact title "余票查询" hides the title container; the header text is set either
		// way.
		if (title.equals("余票查询")) {
			findViewById(R.id.title_container).setVisibility(View.GONE);
		}else {
			findViewById(R.id.title_container).setVisibility(View.VISIBLE);
		}
		TextView tv = findViewById(R.id.header_title);
		tv.setText(title);
		findViewById(R.id.img_back).setVisibility(View.VISIBLE);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, WebviewActivity.class);
				// webView is read at click time, so it is already assigned below even though this
				// listener is registered first.
				if (webView.canGoBack()) {
					webView.goBack(); // 后退
				}else {
					finish();
				}
				
			}
		});
		
		 
		
		webView = findViewById(R.id.webView1);
		// No caching, saved form data or saved passwords; JavaScript and DOM storage are on, and
		// wide viewport with overview mode fits pages to the screen width.
		WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(false);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSaveFormData(false); // 不保存表单数据
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
		ws.setAppCacheEnabled(false);
		ws.setDomStorageEnabled(true);
		ws.setSavePassword(false);
		// Page scripts can call the JSClick object under the global name JSClick.
		webView.addJavascriptInterface(new JSClick(this), "JSClick");

		WebViewClient webViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same WebView and true marks it handled, so navigation
				// stays in the activity and builds the history the back handlers use.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				WebViewInstrumentation.webViewPageFinished(WebviewActivity.class, view);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

			/**
			 * 证书错误时取消加载
			 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// A certificate error cancels the load, so such a page is not shown.
				handler.cancel();
			}
		};
		// The client is installed before loadUrl so the first page already gets these callbacks.
		WebViewInstrumentation.setsetWebViewClient(webView, webViewClient);
		webView.loadUrl(url);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(getClass().getName());
	}

	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
}
