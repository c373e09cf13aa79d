/*
 * Memory cache for Volley's ImageLoader, keyed by url string. LruCache evicts the least recently
 * used bitmaps once their summed size exceeds the budget.
 */
package com.calvibex.wodaole.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片的内存缓存（按URL，LruCache）
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache;

    public BitmapCache(Context context) {
        // 使用可用内存的1/8，单位KB
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Measured in KB to match the budget's unit. A 200x200 ARGB_8888 bitmap is 160000
                // bytes, so it counts as 156.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
