// Stand-in for LiteHttp's listener (com.litesuits.http, not served): the request's callbacks.
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

public class HttpListener<T> {
    private final boolean runOnUiThread;
    private final boolean readingNotify;

    public HttpListener() {
        this(true, false, false);
    }

    /** uploadingNotify: no upload progress is reported here. */
    public HttpListener(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify) {
        this.runOnUiThread = runOnUiThread;
        this.readingNotify = readingNotify;
    }

    public boolean isRunOnUiThread() {
        return runOnUiThread;
    }

    public boolean isReadingNotify() {
        return readingNotify;
    }

    /** True when the callbacks should no longer be made (e.g. the screen is gone). */
    public boolean disableListener() {
        return false;
    }

    public void onStart(AbstractRequest<T> request) {
    }

    public void onLoading(AbstractRequest<T> request, long total, long len) {
    }

    public void onSuccess(T data, Response<T> response) {
    }

    public void onFailure(HttpException e, Response<T> response) {
    }
}
