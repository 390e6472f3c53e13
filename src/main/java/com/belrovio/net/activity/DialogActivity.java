/*
 * Shows a message passed in the launching intent on a slightly transparent screen and closes when
 * the text is tapped. The caller must put a "msg" string in the intent extras. The lifecycle
 * overrides pair each step with ActivityInfo calls.
 */
package com.belrovio.net.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.belrovio.net.R;
import com.belrovio.net.base.BaseActivity;

@Instrumented
public class DialogActivity extends BaseActivity {
    private TextView tv_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Sets the root view to 90 percent opacity.
        findView(R.id.activity_dialog).setAlpha(0.9f);
        tv_msg = (TextView) findView(R.id.tv_msg);
        // Expects extras to be present; a missing msg key yields null, which setText shows as
        // empty text.
        String msg = getIntent().getExtras().getString("msg");
        tv_msg.setText(msg);
        tv_msg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only a tap on the message text closes the screen; the crash trail call is
                // recorded first.
                CrashTrail.getInstance().onClickEventEnter(v, DialogActivity.class);
                finish();
            }
        });
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override public void finish()
    {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override public void onPause()
    {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override public void onResume()
    {
        // The ActivityInfo calls bracket super.onResume, matching the start and end pair used in
        // onStart.
        ActivityInfo.resumeActivity(this.getClass().getName(),this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override public void onStart()
    {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override public void onStop()
    {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
