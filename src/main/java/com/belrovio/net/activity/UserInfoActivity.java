/*
 * Shows the user info screen: a fixed title, a visible back button and the phone number stored in
 * preferences under FMConfigs.PHONE. The remaining methods only report lifecycle steps to
 * ActivityInfo around their superclass calls.
 */
package com.belrovio.net.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.belrovio.net.R;
import com.belrovio.net.base.BaseActivity;
import com.belrovio.net.utils.FMConfigs;


@Instrumented
public class UserInfoActivity extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		ActivityInfo.startTraceActivity(this.getClass().getName());

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_info);

		((TextView) findViewById(R.id.header_title)).setText("用户信息");

		findView(R.id.img_back).setVisibility(View.VISIBLE);

		TextView tv_user = (TextView) findView(R.id.tv_user);

		// Falls back to an empty string when no phone is stored; the splash screen blanks it at
		// launch when neither automatic logon nor save-password is set.
		tv_user.setText(sharePerference.getString(FMConfigs.PHONE, ""));

		ActivityInfo.endTraceActivity(this.getClass().getName());
	}

	/**
	 * Finish and stop report after the superclass call, pause before it; start and resume are
	 * wrapped in begin and end traces.
	 */
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(this.getClass().getName());
	}
	public void onPause() {
		ActivityInfo.pauseActivity(this.getClass().getName());
		super.onPause();
	}
	public void onResume() {
		ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(this.getClass().getName());
	}
	public void onStart() {
		ActivityInfo.onStartTrace(this.getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(this.getClass().getSimpleName());
	}
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
}
