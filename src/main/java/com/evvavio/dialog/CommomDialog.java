/*
 * A two-button choice dialog whose whole layout is built in code, with no XML resource. The
 * constructor only stores the title, the two button labels and a listener; onCreate reads those
 * fields once to build a vertical layout of a bold title, a 1px rule and a 40dp row holding the
 * two buttons. Each button tap is reported to CrashTrail and then passed to the listener with the
 * tapped button's index, so closing the dialog is left to the listener.
 */
package com.evvavio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;

/**
 * Any setter call has to come before the first show, because onCreate copies the texts into the
 * views only once.
 */
public class CommomDialog extends Dialog {

    private Context mContext = null;
    /**
     * May be null, in which case both buttons do nothing beyond the CrashTrail report.
     */
    private OnButtonClickListener mClickListener = null;
    private View.OnClickListener simulateClickListener;
    private  View.OnClickListener startNaviClickListener;
    /*UI Identifier*/
    protected int id_layout_all = 1;
    /**
     * View ids given to the title and the two buttons via setId, so they stay distinct from each
     * other within this dialog.
     */
    protected int id_tv_select = 2;
    protected int id_view1 = 3;
    protected int id_ll_btn_select = 4;
    protected int id_tv_simulation = 5;
    protected int id_tv_navigation = 6;
    /*
    showing text
     */
    private  String mTitle = "请选择导航模式";
    private  String mButton1Text = "模拟导航";
    private  String mButton2Text = "开始导航";


    /**
     * The constructor assigns all three texts from its arguments, so the field defaults above are
     * replaced even by null arguments.
     */
    public CommomDialog(Context context, String titleString, String strButton1, String strButton2,
                        OnButtonClickListener listener) {
        super(context);
        mContext = context;
        this.mClickListener = listener;
        mTitle = titleString;
        mButton1Text = strButton1;
        mButton2Text = strButton2;
    }
    public void setTitleText(String title){
        mTitle = title;
    }
    public void setText1(String text){
        mButton1Text = text;
    }
    public void setText2(String text){
        mButton2Text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*UI Creation*/
        LinearLayout layout_all = new LinearLayout(mContext);
        layout_all.setId(id_layout_all);
        layout_all.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layout_all.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
        layout_all.setOrientation(LinearLayout.VERTICAL);

        TextView tv_select = new TextView(mContext);
        tv_select.setId(id_tv_select);
        tv_select.setGravity(Gravity.CENTER);
        tv_select.setText(mTitle);
        tv_select.setTextSize(18);
        tv_select.getPaint().setFakeBoldText(true);
        tv_select.setTextColor(Color.parseColor("#000000"));
        LinearLayout.LayoutParams tv_select_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        // Margins go through calculateDpToPx so the spacing stays the same physical size on
        // screens of any density.
        tv_select_params.setMargins(calculateDpToPx(30), calculateDpToPx(20), calculateDpToPx(30), calculateDpToPx(20));
        tv_select_params.gravity = Gravity.CENTER_HORIZONTAL;
        layout_all.addView(tv_select, tv_select_params);

        //separate line
        View view1 = new View(mContext);
        view1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, 1));
        view1.setBackgroundColor(Color.parseColor("#000000"));
        layout_all.addView(view1);

        LinearLayout ll_btn_select = new LinearLayout(mContext);
        // A fixed 40dp height for the button row; the buttons and the divider fill it by
        // FILL_PARENT.
        ll_btn_select.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, calculateDpToPx(40)));
        ll_btn_select.setOrientation(LinearLayout.HORIZONTAL);
        layout_all.addView(ll_btn_select);

        TextView tv_simulation = new TextView(mContext);
        tv_simulation.setId(id_tv_simulation);
        tv_simulation.setGravity(Gravity.CENTER);
        tv_simulation.setText(mButton1Text);
        tv_simulation.setTextColor(Color.parseColor("#249DDD"));
        tv_simulation.setTextSize(16);

        // The anonymous listeners need the dialog as an argument, and inside them this would be
        // the listener itself.
        final CommomDialog dialog = this;
        tv_simulation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, CommomDialog.class);
                if (mClickListener != null) {
                    // Index 0 marks the left button; the listener receives the dialog so it can
                    // decide whether to dismiss.
                    mClickListener.OnClick(dialog, 0);
                }
            }
        });
        // A weight of 1 on both buttons splits the row width left after the 1px divider equally
        // between them.
        LinearLayout.LayoutParams tv_simulation_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1);
        tv_simulation.setLayoutParams(tv_simulation_params);
        ll_btn_select.addView(tv_simulation);

        View view2 = new View(mContext);
        view2.setLayoutParams(new ViewGroup.LayoutParams(1, LayoutParams.FILL_PARENT));
        view2.setBackgroundColor(Color.parseColor("#000000"));
        ll_btn_select.addView(view2);

        //开始导航
        TextView tv_navigation = new TextView(mContext);
        tv_navigation.setId(id_tv_navigation);
        tv_navigation.setGravity(Gravity.CENTER);
        tv_navigation.setText(mButton2Text);
        tv_navigation.setTextColor(Color.parseColor("#249DDD"));
        tv_navigation.setTextSize(16);
        tv_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, CommomDialog.class);
                if (mClickListener != null) {
                    // Index 1 marks the right button.
                    mClickListener.OnClick(dialog, 1);
                }
            }
        });
        LinearLayout.LayoutParams tv_navigation_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1);
        tv_navigation.setLayoutParams(tv_navigation_params);
        ll_btn_select.addView(tv_navigation);


        //remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout_all);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Multiplies dp by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel; at density 1.5, 30dp gives 45.5 and then 45, and at 2.0 it gives 60.
     */
    public int calculateDpToPx(int dp){
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * The default OnClick ignores btnIndex and just dismisses the dialog; a subclass that
     * overrides it has to call dismiss itself if the dialog should close.
     */
    public static class OnButtonClickListener {

        public void OnClick(CommomDialog dlg, int btnIndex) {
            dlg.dismiss();
        }
    }
}
