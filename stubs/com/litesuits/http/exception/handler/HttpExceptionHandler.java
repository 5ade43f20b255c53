// Stand-in for LiteHttp's exception handler (com.litesuits.http, not served): hands a failure to
// the method for its kind.
package com.litesuits.http.exception.handler;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;

public abstract class HttpExceptionHandler {

    public void handleException(HttpException e) {
        if (e instanceof HttpClientException c) {
            onClientException(c, c.getExceptionType());
        } else if (e instanceof HttpNetException n) {
            onNetException(n, n.getExceptionType());
        } else if (e instanceof HttpServerException s) {
            onServerException(s, s.getExceptionType(), s.getHttpStatus());
        }
    }

    protected abstract void onClientException(HttpClientException e, ClientException type);

    protected abstract void onNetException(HttpNetException e, NetException type);

    protected abstract void onServerException(HttpServerException e, ServerException type, HttpStatus status);
}
