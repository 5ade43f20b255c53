// Stand-in for LiteHttp's failure kinds (com.litesuits.http, not served): on the network, with the reason to show.
package com.litesuits.http.exception;

public enum NetException {
    Timeout("网络连接超时"),
    Unreachable("无法连接服务器，请检查网络");

    public final String chiReason;

    NetException(String chiReason) {
        this.chiReason = chiReason;
    }
}
