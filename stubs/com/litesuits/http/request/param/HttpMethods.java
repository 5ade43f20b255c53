// Stand-in for LiteHttp's HTTP methods (com.litesuits.http, not served).
package com.litesuits.http.request.param;

public enum HttpMethods {
    Get, Post
}
