package com.welrotro.darkwp;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's images from its assets, once each: the app has one loader, which keeps every
 * image that its tasks decoded.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    /**
     * Package-private so ImageLoadTask can store what it decoded.
     */
    final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();

    /**
     * synchronized so concurrent first calls share one loader.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * @return the cached image of the asset, or null when the task has been started to load it
     */
    public BitmapDrawable load(String assetPath, ImageLoadTask task) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached == null) {
            // Each call needs a fresh task: an AsyncTask runs only once, and a second execute
            // throws.
            task.execute();
        }
        return cached;
    }
}
