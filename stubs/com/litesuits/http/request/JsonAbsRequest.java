// Stand-in for LiteHttp's JSON request (com.litesuits.http, not served): the answer's JSON is read
// with Gson into the type argument the subclass gives (e.g. BaseRequest<VersionInfoModel>).
package com.litesuits.http.request;

import com.google.gson.JsonParseException;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.param.HttpParamModel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public abstract class JsonAbsRequest<T> extends AbstractRequest<T> {

    protected JsonAbsRequest(String uri) {
        super(uri);
    }

    protected JsonAbsRequest(HttpParamModel paramModel) {
        super(paramModel);
    }

    protected JsonAbsRequest(String uri, HttpParamModel paramModel) {
        super(uri, paramModel);
    }

    @Override
    public T parse(LiteHttp lite, InputStream in, long total) throws IOException, HttpException {
        String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        try {
            return lite.getJsonConvertor().toObject(json, resultType());
        } catch (JsonParseException e) {
            throw new HttpClientException(ClientException.ParseError, e);
        }
    }

    private Type resultType() {
        Class<?> c = getClass();
        while (!(c.getGenericSuperclass() instanceof ParameterizedType)) {
            c = c.getSuperclass();
        }
        return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
