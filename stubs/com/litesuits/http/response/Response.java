// Stand-in for LiteHttp's response (com.litesuits.http, not served).
package com.litesuits.http.response;

import android.util.Log;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.request.AbstractRequest;

public class Response<T> {
    private final AbstractRequest<T> request;
    private HttpStatus httpStatus;
    private T result;

    public Response(AbstractRequest<T> request) {
        this.request = request;
    }

    public AbstractRequest<T> getRequest() { return request; }
    public T getResult() { return result; }
    public void setResult(T result) { this.result = result; }
    public void setHttpStatus(HttpStatus httpStatus) { this.httpStatus = httpStatus; }

    public void printInfo() {
        Log.i("LiteHttp", toString());
    }

    @Override
    public String toString() {
        return request.getMethod() + " " + request.getUri() + " -> " + httpStatus + " " + result;
    }
}
