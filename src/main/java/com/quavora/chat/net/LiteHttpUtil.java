/*
 * Lazily builds one shared LiteHttp client configured with HttpUrlClient, Gson conversion, the API
 * base URL, a default cache directory and network-only caching. The first getLiteHttp call creates
 * it, and later calls return the same instance.
 */
package com.quavora.chat.net;

import com.quavora.chat.application.JGApplication;
import com.quavora.chat.webview.util.FileUtils;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.GsonImpl;
import com.litesuits.http.impl.huc.HttpUrlClient;
import com.litesuits.http.request.param.CacheMode;

public class LiteHttpUtil {

    private static LiteHttp mLiteHttp = null;

    public static LiteHttp getLiteHttp() {
        if (null == mLiteHttp) {
            // The memory cache cap is 100 * 1024 * 1024 = 104,857,600 bytes. Socket and connect
            // timeouts are 10,000 ms each.
            mLiteHttp = LiteHttp.build(JGApplication.getInstance()).
                    setHttpClient(new HttpUrlClient()).setJsonConvertor(new GsonImpl())
                    .setBaseUrl(Api.getBaseUrl()).setDebugged(false)
                    .setDefaultCacheDir(FileUtils.getDefaultCacheDir())
                    .setDefaultCacheMode(CacheMode.NetOnly).
                            setMaxMemCacheBytesSize(100 * 1024 * 1024).setDoStatistics(false)
                    .setDetectNetwork(false).setSocketTimeout(10000).setConnectTimeout(10000).create();
        }
        return mLiteHttp;
    }

    public void deleCache() {
        // Uses mLiteHttp directly, so getLiteHttp must have run first or this throws
        // NullPointerException.
        mLiteHttp.clearMemCache();
        mLiteHttp.deleteCachedFiles();
    }
}
