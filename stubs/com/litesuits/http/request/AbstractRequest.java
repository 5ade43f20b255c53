// Stand-in for LiteHttp's request (com.litesuits.http, not served): URL (relative ones go under the
// base URL), method, params (sent in the query), headers, body and listener; subclasses read the answer.
package com.litesuits.http.request;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.param.CacheMode;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpParamModel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractRequest<T> {
    private String uri;
    private HttpParamModel paramModel;
    private HttpMethods method = HttpMethods.Get;
    private CacheMode cacheMode;
    private Map<String, String> paramMap;
    private Map<String, String> headers;
    private HttpBody httpBody;
    private HttpListener<T> httpListener;

    protected AbstractRequest(String uri) {
        this.uri = uri;
    }

    protected AbstractRequest(HttpParamModel paramModel) {
        this("", paramModel);
    }

    protected AbstractRequest(String uri, HttpParamModel paramModel) {
        this.uri = uri;
        this.paramModel = paramModel;
    }

    /** Reads the answer's body into the result. */
    public abstract T parse(LiteHttp lite, InputStream in, long total) throws IOException, HttpException;

    public String getUri() { return uri; }
    public HttpMethods getMethod() { return method; }
    public void setMethod(HttpMethods method) { this.method = method; }
    public CacheMode getCacheMode() { return cacheMode; }
    public void setCacheMode(CacheMode cacheMode) { this.cacheMode = cacheMode; }
    public void setParamMap(Map<String, String> paramMap) { this.paramMap = paramMap; }
    public Map<String, String> getHeaders() { return headers; }
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }
    public HttpBody getHttpBody() { return httpBody; }
    public void setHttpBody(HttpBody httpBody) { this.httpBody = httpBody; }
    public HttpListener<T> getHttpListener() { return httpListener; }

    public AbstractRequest<T> setHttpListener(HttpListener<T> httpListener) {
        this.httpListener = httpListener;
        return this;
    }

    /** The URL to call: under baseUrl when relative, the params (and the param model's fields) as query. */
    public String getFullUrl(String baseUrl) {
        Map<String, String> params = new LinkedHashMap<>();
        if (paramMap != null) params.putAll(paramMap);
        if (paramModel != null) {
            for (Field f : paramModel.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                try {
                    params.put(f.getName(), String.valueOf(f.get(paramModel)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        StringBuilder url = new StringBuilder(uri.startsWith("http") ? uri : baseUrl + uri);
        char sep = uri.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> p : params.entrySet()) {
            url.append(sep).append(URLEncoder.encode(p.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
            sep = '&';
        }
        return url.toString();
    }
}
