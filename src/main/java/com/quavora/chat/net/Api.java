/*
 * Builds server URLs from the chat.server system property, falling back to a built-in default, and
 * normalises the base so it always ends with a slash.
 */
package com.quavora.chat.net;

/**
 * 接口地址：服务器根地址取自系统属性 chat.server，没有设置时用默认主机
 */
public class Api {
    private static final String DEFAULT_SERVER = "http://www.chat-server.example:8088/";

    public static String getBaseUrl() {
        String server = System.getProperty("chat.server", DEFAULT_SERVER);
        return server.endsWith("/") ? server : server + "/";
    }

    /**
     * 相对路径补成服务器上的完整地址，完整地址原样返回
     */
    public static String getFullUrlWithBase(String path) {
        // Any path starting with http, https included, is taken as absolute and returned
        // unchanged.
        return path.startsWith("http") ? path : getBaseUrl() + path;
    }

    /**
     * 文件服务（files/）上的图片地址，可带后缀
     */
    public static String getImgFullUrlWithTFS(String path, String suffix) {
        return (path.startsWith("http") ? path : getBaseUrl() + "files/" + path) + (suffix == null ? "" : suffix);
    }

    /**
     * 代码里写定的网页地址：设置了 chat.server 时换成它的根地址
     */
    public static String getWebUrl(String url) {
        // Only the scheme and host up to the first slash are replaced, so a hard-coded page keeps
        // its path under the new base.
        return System.getProperty("chat.server") == null ? url : url.replaceFirst("^https?://[^/]+/", getBaseUrl());
    }
}
