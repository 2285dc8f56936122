/*
 * Loads the PNG images bundled on the class path by bare name. Only getBitmap goes through the
 * shared cache, while loadBitmap and loadDrawable decode a fresh copy on every call. readText
 * reads any class-path resource as a string.
 */
package com.c3733.sdk.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import com.c3733.sdk.core.account.CoreHelper;

import java.io.InputStream;

/** 基于LruCache的缓存 */
public class ImageCache {

    /**
     * LruCache's default sizeOf counts one per entry, so this limit is 2048 bitmaps, not bytes.
     */
    private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(2048);

    public static Bitmap getBitmap(String resName) {
        Bitmap bitmap = cache.get(resName);
        if (bitmap == null) {
            bitmap = loadBitmap(resName);
            // A missing or undecodable image gives null, which is not cached, so every later call
            // tries to load it again.
            if (bitmap != null) {
                cache.put(resName, bitmap);
            }
        }
        return bitmap;
    }

    private static String resourcePath(String resName, String type) {
        // For example, "user_gray" with ".png" gives
        // "/com/c3733/sdk/core/resource/imgs/user_gray.png", resolved from the class path root.
        return "/com/c3733/sdk/core/resource/imgs/" + resName + type;
    }

    public static Bitmap loadBitmap(String resName) {
        String path = resourcePath(resName, ".png");
        return BitmapFactory.decodeStream(ImageCache.class.getResourceAsStream(path));
    }

    public static Drawable loadDrawable(String resName) {
        String path = resourcePath(resName, ".png");
        return Drawable.createFromResourceStream(null, null, ImageCache.class.getResourceAsStream(path), null);
    }

    public static String readText(String path) {
        InputStream in = ImageCache.class.getResourceAsStream(path);
        return CoreHelper.readStreamToString(in);
    }
}
