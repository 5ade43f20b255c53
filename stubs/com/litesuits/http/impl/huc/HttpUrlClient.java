// Stand-in for LiteHttp's HttpURLConnection client (com.litesuits.http, not served): sends the
// request (method, headers, query from the params, body) and hands the answer to the request to read.
package com.litesuits.http.impl.huc;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

public class HttpUrlClient {

    public <T> T execute(LiteHttp lite, AbstractRequest<T> request, Response<T> response) throws HttpException {
        URL url;
        try {
            url = new URL(request.getFullUrl(lite.getBaseUrl()));
        } catch (MalformedURLException e) {
            throw new HttpClientException(ClientException.IllegalUrl, e);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(lite.getConnectTimeout());
            conn.setReadTimeout(lite.getSocketTimeout());
            conn.setRequestMethod(request.getMethod().name().toUpperCase(Locale.ROOT));
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            HttpBody body = request.getHttpBody();
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", body.getContentType());
                try (OutputStream out = conn.getOutputStream()) {
                    body.writeTo(out);
                }
            }
            HttpStatus status = new HttpStatus(conn.getResponseCode(), conn.getResponseMessage());
            response.setHttpStatus(status);
            if (status.getCode() >= 400) {
                throw new HttpServerException(ServerException.ServerError, status);
            }
            try (InputStream in = conn.getInputStream()) {
                return request.parse(lite, in, conn.getContentLengthLong());
            }
        } catch (SocketTimeoutException e) {
            throw new HttpNetException(NetException.Timeout, e);
        } catch (IOException e) {
            throw new HttpNetException(NetException.Unreachable, e);
        }
    }
}
