// Replaces xUtils 2: one request (text or file download) run on a background pool over
// HttpURLConnection; its callbacks are posted to the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.log4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpHandler<T> {

    private static final Logger logger = Logger.getLogger(HttpHandler.class);

    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "xutils-http");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<T> callBack;
    private final int connectTimeout;
    private final int readTimeout;
    private final int retryCount;

    private volatile boolean cancelled;

    /** Built by HttpUtils; target is null for a text request, else the file to download to. */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, File target, boolean autoResume,
                       RequestCallBack<T> callBack, int connectTimeout, int readTimeout, int retryCount) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.callBack = callBack;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryCount = retryCount;
    }

    /** Called once by HttpUtils: onStart is posted, the request goes to the pool. */
    public void start() {
        post(callBack::onStart);
        POOL.execute(this::run);
    }

    /** Stops the request; no callback arrives after this. */
    public void cancel() {
        cancelled = true;
    }

    public void pause() {
    }

    public void resume() {
    }

    private void post(final Runnable runnable) {
        mainHandler.post(() -> {
            if (!cancelled) {
                runnable.run();
            }
        });
    }

    private void run() {
        for (int attempt = 0; ; attempt++) {
            try {
                final ResponseInfo<T> info = new ResponseInfo<T>();
                info.result = request();
                // Only result is set on the ResponseInfo, while xUtils 2 also fills in the status
                // code, headers and content length of the response.
                post(() -> callBack.onSuccess(info));
                return;
            } catch (Exception e) {
                if (cancelled) {
                    return;
                }
                // only GET is retried, and only on I/O failures
                if (e instanceof IOException && method == HttpRequest.HttpMethod.GET && attempt < retryCount) {
                    logger.warn("retry " + url, e);
                    continue;
                }
                logger.error("request failed: " + url, e);
                final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                post(() -> callBack.onFailure(error, error.getMessage()));
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private T request() throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl()).openConnection();
        try {
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setUseCaches(false);
            conn.setRequestMethod(method.name());
            long resumeFrom = 0;
            if (target != null && autoResume && target.exists()) {
                resumeFrom = target.length();
                conn.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
            }
            HttpEntity body = null;
            if (params != null) {
                for (NameValuePair header : params.getHeaders()) {
                    conn.addRequestProperty(header.getName(), header.getValue());
                }
                body = params.getBodyEntity();
            }
            if (body != null) {
                conn.setDoOutput(true);
                if (body.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", body.getContentType().getValue());
                }
                if (body.getContentLength() >= 0) {
                    conn.setFixedLengthStreamingMode(body.getContentLength());
                }
                try (OutputStream out = conn.getOutputStream()) {
                    body.writeTo(out);
                }
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            try (InputStream in = conn.getInputStream()) {
                if (target == null) {
                    return (T) readText(in);
                }
                // 206: the server resumed, so append; 200: it sent the whole file again
                return (T) saveTo(in, code == 206 ? resumeFrom : 0, conn.getContentLengthLong());
            }
        } finally {
            conn.disconnect();
        }
    }

    private String fullUrl() throws IOException {
        if (params == null || params.getQueryStringParams().isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (NameValuePair pair : params.getQueryStringParams()) {
            sb.append(separator).append(URLEncoder.encode(pair.getName(), "UTF-8"));
            if (pair.getValue() != null) {
                sb.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            separator = '&';
        }
        return sb.toString();
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8").trim();
    }

    private File saveTo(InputStream in, long resumeFrom, long length) throws IOException {
        long total = length < 0 ? -1 : length + resumeFrom;
        long current = resumeFrom;
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        loading(total, current);
        long last = System.currentTimeMillis();
        try (OutputStream out = new FileOutputStream(target, resumeFrom > 0)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                // Progress is posted at most once a second here, while xUtils 2 takes the interval
                // from the callback's rate.
                if (now - last >= 1000) {
                    loading(total, current);
                    last = now;
                }
            }
        }
        loading(total, current);
        return target;
    }

    private void loading(final long total, final long current) {
        // isUploading is always false and nothing is reported while the body is sent, while xUtils
        // 2 reports upload progress with true.
        post(() -> callBack.onLoading(total, current, false));
    }
}
