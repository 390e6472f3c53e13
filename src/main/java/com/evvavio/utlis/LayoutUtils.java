/*
 * Builds LinearLayouts with a set orientation, size and optional background colour, and reads
 * trimmed text from an EditText.
 */
package com.evvavio.utlis;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 布局管理类 
 */
public class LayoutUtils {

	public static LinearLayout createLinearLayout(Context context,
			int orientation, int width, int height) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(orientation);
		// The size is first put into plain ViewGroup.LayoutParams and then copied into
		// LinearLayout params, so only width and height are set.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(width, height));
		linearLayout.setLayoutParams(linearParams);
		return linearLayout;
	}

	public static LinearLayout createLinearLayout(Context context,
			int orientation, int backgroundColor, int width, int height) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(orientation);
		linearLayout.setBackgroundColor(backgroundColor);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(width, height));
		linearLayout.setLayoutParams(linearParams);
		return linearLayout;
	}

	public static String checkEditText(EditText editText) {
		// A null view, null text, or empty or whitespace-only input all give an empty string.
		// Otherwise the trimmed text is returned, so "  ab " becomes "ab".
		if (editText != null && editText.getText() != null
				&& !(editText.getText().toString().trim().equals(""))) {
			return editText.getText().toString().trim();
		} else {
			return "";
		}
	}
}
