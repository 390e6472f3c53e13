/*
 * Banner image loader that shows each image through xUtils BitmapUtils, passing the path object's
 * toString().
 */
package com.belrovio.net.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    private BitmapUtils bitmapUtils;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // A new BitmapUtils is built on every call from the application context, so the field
        // holds only the latest one.
        bitmapUtils = new BitmapUtils(context.getApplicationContext());
        bitmapUtils.display(imageView, path.toString());
    }
}
