// Stand-in for LiteHttp's exceptions (com.litesuits.http, not served): a failed request.
package com.litesuits.http.exception;

public abstract class HttpException extends Exception {
    protected HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
