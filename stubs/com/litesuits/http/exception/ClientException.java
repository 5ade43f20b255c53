// Stand-in for LiteHttp's failure kinds (com.litesuits.http, not served): on the client side, with the reason to show.
package com.litesuits.http.exception;

public enum ClientException {
    IllegalUrl("请求地址无效"),
    ParseError("数据解析失败");

    public final String chiReason;

    ClientException(String chiReason) {
        this.chiReason = chiReason;
    }
}
