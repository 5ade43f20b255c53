// Stand-in for LiteHttp (com.litesuits.http), which is not served: holds what the app configures,
// runs each request on a worker thread through HttpUrlClient and calls its HttpListener back
// (on the main thread unless the listener says otherwise).
package com.litesuits.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.data.GsonImpl;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.impl.huc.HttpUrlClient;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.param.CacheMode;
import com.litesuits.http.response.Response;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiteHttp {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HttpUrlClient client;
    private GsonImpl jsonConvertor;
    private String baseUrl = "";
    private String cacheDir;
    private int socketTimeout, connectTimeout;

    /**
     * The context argument is ignored here, unlike LiteHttp, which uses it for defaults such as
     * its cache folder; in this stub cacheDir stays null until setDefaultCacheDir sets it.
     */
    public static LiteHttp build(Context context) {
        return new LiteHttp();
    }

    public LiteHttp setHttpClient(HttpUrlClient client) { this.client = client; return this; }
    public LiteHttp setJsonConvertor(GsonImpl convertor) { this.jsonConvertor = convertor; return this; }
    public LiteHttp setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; return this; }
    public LiteHttp setDefaultCacheDir(String dir) { this.cacheDir = dir; return this; }
    public LiteHttp setSocketTimeout(int millis) { this.socketTimeout = millis; return this; }
    public LiteHttp setConnectTimeout(int millis) { this.connectTimeout = millis; return this; }
    // No debug log, memory cache, statistics or network probe here: these settings are taken and ignored.
    public LiteHttp setDebugged(boolean debugged) { return this; }
    public LiteHttp setDefaultCacheMode(CacheMode mode) { return this; }
    public LiteHttp setMaxMemCacheBytesSize(long bytes) { return this; }
    public LiteHttp setDoStatistics(boolean doStatistics) { return this; }
    public LiteHttp setDetectNetwork(boolean detect) { return this; }

    public LiteHttp create() {
        return this;
    }

    public String getBaseUrl() { return baseUrl; }
    public GsonImpl getJsonConvertor() { return jsonConvertor; }
    public int getSocketTimeout() { return socketTimeout; }
    public int getConnectTimeout() { return connectTimeout; }

    public <T> void executeAsync(final AbstractRequest<T> request) {
        final HttpListener<T> listener = request.getHttpListener();
        deliver(listener, () -> listener.onStart(request));
        POOL.execute(() -> {
            Response<T> response = new Response<>(request);
            try {
                T result = client.execute(this, request, response);
                response.setResult(result);
                deliver(listener, () -> listener.onSuccess(result, response));
            } catch (HttpException e) {
                deliver(listener, () -> listener.onFailure(e, response));
            }
        });
    }

    /** Called by requests that read a body, after each block read. */
    public <T> void notifyLoading(AbstractRequest<T> request, long total, long len) {
        HttpListener<T> listener = request.getHttpListener();
        if (listener.isReadingNotify()) {
            deliver(listener, () -> listener.onLoading(request, total, len));
        }
    }

    private void deliver(HttpListener<?> listener, Runnable call) {
        Runnable guarded = () -> {
            if (!listener.disableListener()) call.run();
        };
        if (listener.isRunOnUiThread()) mainHandler.post(guarded);
        else guarded.run();
    }

    /** Nothing is kept in memory. */
    public void clearMemCache() {
    }

    public void deleteCachedFiles() {
        File[] files = new File(cacheDir).listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
