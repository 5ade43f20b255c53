// Stand-in for LiteHttp's exceptions (com.litesuits.http, not served): the server answered an error status.
package com.litesuits.http.exception;

import com.litesuits.http.data.HttpStatus;

public class HttpServerException extends HttpException {
    private final ServerException type;
    private final HttpStatus status;

    public HttpServerException(ServerException type, HttpStatus status) {
        super(type.chiReason + " (" + status + ")", null);
        this.type = type;
        this.status = status;
    }

    public ServerException getExceptionType() {
        return type;
    }

    public HttpStatus getHttpStatus() {
        return status;
    }
}
