// Stand-in for LiteHttp's JSON convertor (com.litesuits.http, not served): Gson underneath.
package com.litesuits.http.data;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonImpl {
    private final Gson gson = new Gson();

    public <T> T toObject(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
