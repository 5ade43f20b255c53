/*
 * Base for JSON requests run through the shared LiteHttp client. Every constructor applies the
 * subclass's method and cache mode, falling back to GET and network-only when either is null.
 * startApi takes the subclass parameters and uses them as the body. It builds headers carrying OS,
 * app version, network type, device model and a signature over those parameters, then queues the
 * request asynchronously. Static helpers turn an object's declared fields into a map and label the
 * current network type.
 */
package com.quavora.chat.net;

import android.os.Build;

import com.quavora.chat.application.JGApplication;
import com.quavora.chat.utils.LogUtil;
import com.quavora.chat.webview.util.AppUtil;
import com.quavora.chat.webview.util.Network;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.param.CacheMode;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpParamModel;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> extends JsonAbsRequest<T> {

    public BaseRequest(String urlPath) {
        super(urlPath);
        initRequest();
    }

    protected BaseRequest(HttpParamModel paramModel) {
        super(paramModel);
        initRequest();
    }

    protected BaseRequest(String urlPath, HttpParamModel paramModel) {
        super(urlPath, paramModel);
        initRequest();
    }

    private void initRequest() {
        // initRequest runs inside the BaseRequest constructor, before subclass field initializers
        // run. getHttpMethod and getCacheMode therefore see those fields at their default values.
        setMethod(getHttpMethod() == null ? HttpMethods.Get : getHttpMethod());
        setCacheMode(getCacheMode() == null ? CacheMode.NetOnly : getCacheMode());
    }

    protected void startApi() {
        // getParams is called twice, once for the parameter map and once for signing. Both calls
        // must give the same parameters or the signature won't match what is sent.
        setParamMap(getParams());
        setHeaders(getHeaders(getParams()));
        // Parameters and headers are set before queueing because the request is executed off the
        // calling thread.
        LiteHttpUtil.getLiteHttp().executeAsync(this);
    }

    private Map<String, String> getHeaders(Map<String, String> params) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("os", "android");
        // Build.VERSION.SDK gives the API level as a string.
        headers.put("osvn", Build.VERSION.SDK);
        headers.put("vn", AppUtil.getPackageInfo(JGApplication.getInstance()).versionName);
        headers.put("net", getNetType());
        headers.put("deviceinfo", Build.MODEL);
        // If signing fails, the sig header is left out but the request is still sent.
        try {
            headers.put("sig", SignUtil.getSign(params));
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(LiteHttpUtil.class.getSimpleName(), "SignUtil.getSign erro");
        }
        LogUtil.d(headers.toString());
        return headers;
    }

    public static Map ConvertObjToMap(Object obj) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        // A null object yields null, not an empty map.
        if (obj == null)
            return null;
        Field[] fields = obj.getClass().getDeclaredFields();

        try {
            // Only fields declared on the object's own class are read, static ones included and
            // inherited ones excluded. A field that fails to read is printed and left out, so the
            // map can be partial.
            for (int i = 0; i < fields.length; i++) {
                try {
                    Field f = obj.getClass().getDeclaredField(fields[i].getName());
                    f.setAccessible(true);
                    Object o = f.get(obj);
                    reMap.put(fields[i].getName(), o);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        LogUtil.d(reMap.toString());
        return reMap;
    }

    public static String getNetType() {
        Network.NetWorkType type = Network.getNetworkType(JGApplication.getInstance());
        // Wifi, 2G, 3G and 4G map to their labels, and any other network type gives "Unknown".
        return type == Network.NetWorkType.Wifi ? "WIFI" : type == Network.NetWorkType.Net2G ? "2G" : type == Network.NetWorkType.Net3G ? "3G" : type == Network.NetWorkType.Net4G ? "4G" : "Unknown";
    }


    /**
     * Parameters used both as the request parameter map and as the signature input.
     */
    public abstract Map<String, String> getParams();

    @Override
    public abstract CacheMode getCacheMode();

    public abstract HttpMethods getHttpMethod();
}
