/*
 * Shows a short toast with the given text in the given context.
 */
package com.evvavio.utlis;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }
}
