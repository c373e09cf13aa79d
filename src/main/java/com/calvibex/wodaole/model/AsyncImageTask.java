/*
 * Loads bitmaps from URLs on a cached thread pool and keeps them in a synchronized map of soft
 * references keyed by URL. A cache hit calls the callback at once and returns the bitmap. A miss
 * returns null and later delivers the bitmap through a Handler created in the caller's thread,
 * tagged with the caller's position.
 */
package com.calvibex.wodaole.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageTask {

    ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Soft references let the system reclaim bitmaps; a cleared or null entry counts as a miss and
     * is downloaded again.
     */
    private Map<String, SoftReference<Bitmap>> imageMap = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    public interface ImageCallback {
        void imageLoaded(Bitmap imageDrawable, int position);
    }

    public Bitmap loadImage(final int position, final String imageUrl, final ImageCallback callback) {
        if (imageMap.containsKey(imageUrl)) {
            SoftReference<Bitmap> reference = imageMap.get(imageUrl);
            if (reference != null) {
                Bitmap bmp = reference.get();
                if (bmp != null) {
                    callback.imageLoaded(bmp, position);
                    return bmp;
                }
            }
        }

        // Binds to the calling thread's Looper, so loadImage must run on a thread that has one,
        // such as the main thread; the callback then runs on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                callback.imageLoaded((Bitmap) message.obj, position);
            }
        };

        executorService.submit(new Thread() {
            @Override
            public void run() {
                // A failed download yields null, which is still cached and passed to the callback.
                Bitmap bmp = loadImageByUrl(imageUrl);
                imageMap.put(imageUrl, new SoftReference<Bitmap>(bmp));
                Message message = handler.obtainMessage(0, bmp);

                handler.sendMessage(message);
            }
        });

        return null;
    }

    /**
     * Opens the URL, decodes its content stream and closes the stream; any exception is printed
     * and null is returned.
     */
    public static Bitmap loadImageByUrl(String srcPath) {

        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            URL url = new URL(srcPath);
            inputStream = (InputStream) url.getContent();
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
