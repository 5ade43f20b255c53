// Stand-in for LiteHttp's exceptions (com.litesuits.http, not served): a client failure of a request.
package com.litesuits.http.exception;

public class HttpClientException extends HttpException {
    private final ClientException type;

    public HttpClientException(ClientException type, Throwable cause) {
        super(type.chiReason, cause);
        this.type = type;
    }

    public ClientException getExceptionType() {
        return type;
    }
}
