/*
 * Fetches app version information with a GET to a fixed endpoint, always from the network (NetOnly
 * caching), and reports the outcome through an OnGetVersionInfo callback. The constructor installs
 * the HTTP listener, and startRequest hands off to the base class's startApi. A parsed response
 * with a success result code delivers its version data. Any other code delivers the server's
 * message, and a transport failure delivers a localized error string.
 */
package com.quavora.chat.net.apiserve;

import android.content.Context;

import com.quavora.chat.R;
import com.quavora.chat.model.VersionInfoModel;
import com.quavora.chat.net.BaseRequest;
import com.quavora.chat.net.ResultCodeUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.param.CacheMode;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.HashMap;
import java.util.Map;

public class CheckVersionApi extends BaseRequest<VersionInfoModel> {
    private Context mContext;

    public interface OnGetVersionInfo {
        void getInfo(VersionInfoModel versionInfoModel);
        void loadfail(String message);
    }

    public CheckVersionApi(Context context, final OnGetVersionInfo info) {
        super("api/mobile/appVersion/");
        mContext = context;
        setHttpListener(new HttpListener<VersionInfoModel>() {
            @Override
            public void onSuccess(VersionInfoModel versionInfoModel, Response<VersionInfoModel> response) {
                super.onSuccess(versionInfoModel, response);
                // A null parsed model produces neither callback, so the caller receives no result
                // in that case.
                if (versionInfoModel != null) {
                    if (ResultCodeUtil.isSucceed(versionInfoModel.getResultCode())) {
                        info.getInfo(versionInfoModel.getVersionData());
                    } else {
                        info.loadfail(versionInfoModel.getMsg());
                    }
                }
            }

            @Override
            public void onStart(AbstractRequest<VersionInfoModel> request) {

            }

            @Override
            public void onFailure(HttpException e, Response response) {
                super.onFailure(e, response);
                // mContext is kept only to resolve this error string.
                info.loadfail(mContext.getString(R.string.update_get_info_failed));
            }
        });
    }

    @Override
    public Map<String, String> getParams() {
        Map<String ,String> map = new HashMap<>();
        // Both query values are fixed literals, so every request sends the same platform type and
        // version code.
        map.put("platformType","2");
        map.put("versionCode","10");
        return map;
    }

    @Override
    public HttpMethods getHttpMethod() {
        return HttpMethods.Get;
    }

    @Override
    public CacheMode getCacheMode() {
        return CacheMode.NetOnly;
    }

    public void startRequest(){
        startApi();
    }
}
