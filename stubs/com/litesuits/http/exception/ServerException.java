// Stand-in for LiteHttp's failure kinds (com.litesuits.http, not served): an error status from the server, with the reason to show.
package com.litesuits.http.exception;

public enum ServerException {
    ServerError("服务器出错了");

    public final String chiReason;

    ServerException(String chiReason) {
        this.chiReason = chiReason;
    }
}
