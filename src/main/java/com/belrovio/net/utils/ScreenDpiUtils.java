/*
 * Screen helpers that compare the display's real metrics, which include the system bars, with the
 * app-visible metrics to find a navigation bar, plus a dp to pixel conversion.
 */
package com.belrovio.net.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕尺寸：整屏高度、底部虚拟键高度、dp 换算
 */
public class ScreenDpiUtils {
    /** 是否有虚拟按键：整屏尺寸大于可用尺寸 */
    public static boolean hasSoftKeys(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics shown = new DisplayMetrics();
        display.getMetrics(shown);
        // A bar at the bottom shrinks the height and one at the side shrinks the width, so either
        // difference counts.
        return real.heightPixels - shown.heightPixels > 0 || real.widthPixels - shown.widthPixels > 0;
    }

    /** 整屏高度（含虚拟按键） */
    public static int getDpi(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        return real.heightPixels;
    }

    /** 底部虚拟按键栏高度 */
    public static int getBottomStatusHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics real = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics shown = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(shown);
        // Only the height gap is measured, e.g. 2340 real minus 2214 shown gives 126; a bar at the
        // side gives 0.
        return real.heightPixels - shown.heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
