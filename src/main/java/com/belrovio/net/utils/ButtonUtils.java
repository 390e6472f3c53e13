/*
 * Switches a TextView between enabled with the shape_login background and disabled with
 * shape_login_gray.
 */
package com.belrovio.net.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belrovio.net.R;

/**
 * 文件名：ButtonUtils.java
*/

public class ButtonUtils {
	public static void setBtnState(final Context context,final TextView btn,boolean canClick){
		if(canClick){
			btn.setEnabled(true);
			btn.setBackgroundResource(R.drawable.shape_login);
			// The context must implement View.OnClickListener or this cast throws
			// ClassCastException; the disabled branch keeps any old listener and relies on
			// setEnabled(false) to block clicks.
			btn.setOnClickListener((View.OnClickListener) context);
		}else{
			btn.setEnabled(false);
			btn.setBackgroundResource(R.drawable.shape_login_gray);
		}
	}
}
