package com.belrovio.net.utils;

/**
 * 防止按钮被快速重复点击
 */
public class FastDoubleCliceUtils {
    private static long lastClickTime;

    /** True when called again within 800 ms of the last call that was let through. */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A gap of 0 or less, such as after the clock is set back, counts as a new click and
        // resets the timer.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
