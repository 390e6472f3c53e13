// Stand-in for xUtils 2 BitmapUtils (com.lidroid.xutils, not served): fetches the image off the main thread, decodes it with BitmapFactory and shows it in the ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
    /**
     * Bitmaps are kept only here, 32 at most by count and never on disk, unlike xUtils, which also
     * caches on disk.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(32);
    // The last uri asked for each view, so a late answer for an older uri does not replace it.
    private static final Map<ImageView, String> WANTED = new WeakHashMap<>();

    public BitmapUtils(Context context) {
    }

    public void display(final ImageView imageView, final String uri) {
        synchronized (WANTED) {
            WANTED.put(imageView, uri);
        }
        Bitmap cached = uri == null ? null : CACHE.get(uri);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (uri == null) return;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap bitmap = load(uri);
            if (bitmap == null) return;
            CACHE.put(uri, bitmap);
            main.post(() -> {
                synchronized (WANTED) {
                    if (!uri.equals(WANTED.get(imageView))) return;
                }
                imageView.setImageBitmap(bitmap);
            });
        }, "xutils-bitmap").start();
    }

    private static Bitmap load(String uri) {
        try {
            URLConnection c = new URL(uri).openConnection();
            c.setConnectTimeout(HttpUtils.TIMEOUT);
            c.setReadTimeout(HttpUtils.TIMEOUT);
            try (InputStream in = c.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Throwable t) {
            return null;
        }
    }
}
