// Stand-in for LiteHttp's cache modes (com.litesuits.http, not served): the app only goes to the network.
package com.litesuits.http.request.param;

public enum CacheMode {
    NetOnly
}
