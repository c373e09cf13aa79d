// Replaces xUtils 2: BitmapUtils.display loads an http(s) URL or a file path off the main thread,
// decodes it at its original size and hands it to the callback on the main thread.
// Nothing is cached, so the cache calls have nothing to do.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import org.apache.log4j.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final Logger logger = Logger.getLogger(BitmapUtils.class);

    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "xutils-bitmap");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The context is ignored here, while xUtils 2 uses it to place its disk cache.
     */
    public BitmapUtils(Context context) {
    }

    public BitmapUtils configDefaultShowOriginal(boolean showOriginal) {
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        return this;
    }

    public void clearCache() {
    }

    public void clearDiskCache() {
    }

    public void clearMemoryCache() {
    }

    public void closeCache() {
    }

    public void flushCache() {
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            Bitmap loaded = null;
            try {
                loaded = load(uri);
            } catch (Exception e) {
                logger.error("load bitmap " + uri, e);
            }
            final Bitmap bitmap = loaded;
            mainHandler.post(() -> {
                if (bitmap != null) {
                    // The source is always URI here, as nothing is cached; xUtils 2 also reports
                    // MEMORY_CACHE or DISK_CACHE on a cache hit.
                    callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
                } else {
                    // A failure passes a null drawable here, while xUtils 2 passes the failure
                    // drawable of its display config.
                    callBack.onLoadFailed(container, uri, null);
                }
            });
        });
    }

    private static Bitmap load(String uri) throws IOException {
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            return BitmapFactory.decodeFile(uri);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setUseCaches(false);
            if (conn.getResponseCode() >= 300) {
                throw new IOException(conn.getResponseCode() + " " + conn.getResponseMessage());
            }
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } finally {
            conn.disconnect();
        }
    }
}
