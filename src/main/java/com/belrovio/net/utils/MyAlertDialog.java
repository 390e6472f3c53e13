/*
 * Wraps an AlertDialog in a custom layout holding a title, a message, an icon and three button
 * arrangements: a two-button row, a three-button row and a single button. Building an instance
 * shows the dialog at once; callers then fill it through the setters or a show*Dialog helper,
 * which only change content on the window that is already visible. Each button setter switches
 * which arrangement is visible, so the last setter called decides the layout. The dialog ignores
 * the back key and outside touches, so a button listener has to call dismiss() to close it.
 */
package com.belrovio.net.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovio.net.R;

public class MyAlertDialog {

    Context context;
    AlertDialog ad;
    private ImageView iv;
    private TextView titleView;
    private TextView messageView;

    private LinearLayout buttonLayout;
    private LinearLayout buttonLayout_three;
    private Button bt_confirm;
    private Button bt_cancel;
    private Button bt_myCard;
    private Button bt_confirm_three;
    private Button bt_middle_three;
    private Button bt_cancel_three;

    public MyAlertDialog(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        // With both flags off, neither a touch outside the window nor the back key closes the
        // dialog.
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        // AlertDialog installs its own content when first shown, so setContentView must follow
        // show() or the custom layout would be overwritten; the findViewById calls below then
        // search my_alertdialog.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.my_alertdialog);

        // Each lookup returns null if the layout lacks that id, and the matching setter then
        // throws NullPointerException.
        titleView = window.findViewById(R.id.title);
        messageView = window.findViewById(R.id.message);
        iv = window.findViewById(R.id.img);
        buttonLayout = window.findViewById(R.id.buttonLayout);
        buttonLayout_three = window.findViewById(R.id.buttonLayout_three);

        bt_confirm = window.findViewById(R.id.my_cards_bt_confirm);
        bt_cancel = window.findViewById(R.id.my_cards_bt_cancel);
        bt_myCard = window.findViewById(R.id.my_cards_bt);
        bt_confirm_three = window.findViewById(R.id.bt_confirm_three);
        bt_middle_three = window.findViewById(R.id.bt_middle_three);
        bt_cancel_three = window.findViewById(R.id.bt_cancel_three);

    }

    /**
     * 图标
     */
    public void setImg(int id) {
        iv.setImageResource(id);
    }

    /**
     * 标题
     */
    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * 提示文字
     */
    public void setMessage(String text) {
        messageView.setText(text);
    }

    /**
     * 两个按钮时的左按钮
     */
    public void setTwoButtonLeft(String text, View.OnClickListener listener) {
        bt_confirm.setText(text);
        bt_confirm.setOnClickListener(listener);
        bt_confirm.setBackgroundColor(Color.TRANSPARENT);
        // Showing the two-button row also hides the three-button row and the single button; the
        // left and right setters apply the same visibility, so calling either one is enough to
        // switch layouts.
        buttonLayout.setVisibility(View.VISIBLE);
        buttonLayout_three.setVisibility(View.GONE);
        bt_myCard.setVisibility(View.GONE);
    }

    /**
     * 两个按钮时的右按钮
     */
    public void setTwoButtonRight(String text, View.OnClickListener listener) {
        bt_cancel.setBackgroundColor(Color.TRANSPARENT);
        bt_cancel.setText(text);
        bt_cancel.setOnClickListener(listener);
        buttonLayout.setVisibility(View.VISIBLE);
        buttonLayout_three.setVisibility(View.GONE);
        bt_myCard.setVisibility(View.GONE);
    }
    /**
     * 三个按钮时的左按钮
     */
    public void setThreeButtonLeft(String text, View.OnClickListener listener) {
        bt_confirm_three.setText(text);
        bt_confirm_three.setOnClickListener(listener);
        bt_confirm_three.setBackgroundColor(Color.TRANSPARENT);
        // Three-button setters do the reverse: they hide the two-button row and the single button
        // and show the three-button row.
        buttonLayout.setVisibility(View.GONE);
        buttonLayout_three.setVisibility(View.VISIBLE);
        bt_myCard.setVisibility(View.GONE);
    }
    /**
     * 三个按钮时的中间按钮
     */
    public void setThreeButtonMiddle(String text, View.OnClickListener listener) {
        bt_middle_three.setBackgroundColor(Color.TRANSPARENT);
        bt_middle_three.setText(text);
        bt_middle_three.setOnClickListener(listener);
        buttonLayout.setVisibility(View.GONE);
        buttonLayout_three.setVisibility(View.VISIBLE);
        bt_myCard.setVisibility(View.GONE);
    }
    /**
     * 三个按钮时的右按钮
     */
    public void setThreeButtonRight(String text, View.OnClickListener listener) {
        bt_cancel_three.setBackgroundColor(Color.TRANSPARENT);
        bt_cancel_three.setText(text);
        bt_cancel_three.setOnClickListener(listener);
        buttonLayout.setVisibility(View.GONE);
        buttonLayout_three.setVisibility(View.VISIBLE);
        bt_myCard.setVisibility(View.GONE);
    }
    /**
     * 单个按钮
     */
    public void setOneButton(String text, View.OnClickListener listener) {
        bt_myCard.setBackgroundColor(Color.TRANSPARENT);
        bt_myCard.setText(text);
        bt_myCard.setOnClickListener(listener);
        // Both rows are hidden, but bt_myCard is never made visible here, so if a two- or
        // three-button setter already hid it, it stays hidden; call this on a fresh dialog.
        buttonLayout.setVisibility(View.GONE);
        buttonLayout_three.setVisibility(View.GONE);
    }
    public void setOneButton(String text, View.OnClickListener listener,int color) {
        bt_myCard.setBackgroundColor(Color.TRANSPARENT);
        bt_myCard.setText(text);
        bt_myCard.setOnClickListener(listener);
        buttonLayout.setVisibility(View.GONE);
        buttonLayout_three.setVisibility(View.GONE);
        // Same as setOneButton, plus a text color given as a packed ARGB int such as Color.RED.
        bt_myCard.setTextColor(color);
    }

    /**
     * 两个按钮弹窗
     */
    public void showTwoButtDialog(String title, int img, String msg, String btLeft, String btRight, View.OnClickListener btRightClick, View.OnClickListener btLeftClick) {
        // The listener arguments are in reverse order to the labels: the right button's listener
        // comes before the left's.
        setTitle(title);
        setMessage(msg);
        setImg(img);
        setTwoButtonLeft(btLeft, btLeftClick);
        setTwoButtonRight(btRight, btRightClick);

    }
    /**
     * 三个按钮弹窗
     */
    public void showThreeButtDialog(String title, int img, String msg, String btLeft, String btMiddle, String btRight, View.OnClickListener btLeftClick, View.OnClickListener btMiddleClick,View.OnClickListener btRightClick) {
        setTitle(title);
        setMessage(msg);
        setImg(img);
        // The order of the three setters does not matter, because each applies the same row
        // visibility.
        setThreeButtonLeft(btLeft, btLeftClick);
        setThreeButtonRight(btRight, btRightClick);
        setThreeButtonMiddle(btMiddle, btMiddleClick);

    }

    /**
     * 单个按钮弹窗
     */
    public void showOneButtDialog(String title, int img, String msg, String bt, View.OnClickListener btClick) {
        setTitle(title);
        setMessage(msg);
        // Here img goes straight to setImageResource, and zero is not treated as a special case as
        // it is in the overload below.
        setImg(img);
        setOneButton(bt, btClick);

    }

    /**
     * 单个按钮弹窗，img为0时不设置图标并调整提示文字的边距和行距
     */
    public void showOneButtDialog(String title, int img, String msg, String bt,int color, View.OnClickListener btClick) {
        setTitle(title);
        setMessage(msg);
        // With no icon, the message gets 30 px of left and 40 px of right padding with zero top
        // and bottom, and lines are 1.5 times taller plus 1 px, so a 20 px line becomes 31 px; the
        // icon view keeps whatever the layout gives it.
        if (img == 0) {
            messageView.setPadding(30, 0, 40, 0);
            messageView.setLineSpacing(1, 1.5f);
        } else {
            setImg(img);
        }
        setOneButton(bt, btClick,color);

    }

    /**
     * Only the constructor calls show(), so after dismissing, a new dialog needs a new
     * MyAlertDialog instance.
     */
    public void dismiss() {
        ad.dismiss();
    }

}
