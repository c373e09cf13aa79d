/*
 * Wraps AsyncImageTask behind its own callback interface. loadBitmap passes the position and url
 * through, returns whatever loadImage returns, and forwards the bitmap and position unchanged to
 * the caller's callback.
 */
package com.calvibex.wodaole.model;

import android.graphics.Bitmap;

/**
 * 图片异步加载，交给AsyncImageTask完成（缓存、后台下载、主线程回调）
 */
public class AsyncBitmapLoader {

    private AsyncImageTask imageTask = new AsyncImageTask();

    public interface ImageCallBack {
        void imageLoad(Bitmap bitmap, int position);
    }

    /**
     * @return 已缓存的图片，否则null（下载完成后回调）
     */
    public Bitmap loadBitmap(int position, String url, final ImageCallBack callBack) {
        return imageTask.loadImage(position, url, new AsyncImageTask.ImageCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap, int position) {
                callBack.imageLoad(bitmap, position);
            }
        });
    }
}
