// Stand-in for LiteHttp's exceptions (com.litesuits.http, not served): a network failure of a request.
package com.litesuits.http.exception;

public class HttpNetException extends HttpException {
    private final NetException type;

    public HttpNetException(NetException type, Throwable cause) {
        super(type.chiReason, cause);
        this.type = type;
    }

    public NetException getExceptionType() {
        return type;
    }
}
