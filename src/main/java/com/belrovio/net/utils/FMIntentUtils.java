/*
 * Starts an activity by class from any context, optionally with a bundle of extras.
 */
package com.belrovio.net.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转
 */
public class FMIntentUtils {
    public static void goToActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void goToActivity(Context context, Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Extras are set before startActivity so the target can read them from its intent.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
