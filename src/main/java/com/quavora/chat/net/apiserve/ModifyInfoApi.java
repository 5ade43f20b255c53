/*
 * Uploads an image file as a multipart POST and passes the server's result code, content and
 * message to a LoaStatus callback. Callers set form fields with setData and the file path with
 * setIconPath before startRequest. getParams reads both: it attaches a multipart body when a path
 * is present and returns the field map.
 */
package com.quavora.chat.net.apiserve;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavora.chat.model.ModifyInfoModel;
import com.quavora.chat.net.BaseRequest;
import com.quavora.chat.net.IHttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.CacheMode;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.File;
import java.util.Map;

public class ModifyInfoApi extends BaseRequest<ModifyInfoModel> {
    private Map<String, String> map;
    private String path;

    public interface LoaStatus {
        void getResponse(String resultCode, String content, String message);
    }

    public ModifyInfoApi(Context context, LoaStatus loaStatus) {
        super("api/common/file/upload");
        // The context is cast to Activity here, so passing a non-Activity context throws
        // ClassCastException at construction.
        setHttpListener(new IHttpListener<ModifyInfoModel>((Activity) context) {
            @Override
            public void onSuccess(ModifyInfoModel modifyInfoModel, Response<ModifyInfoModel> response) {
                super.onSuccess(modifyInfoModel, response);
                // The result code is forwarded without a success check, so the callback must
                // interpret it. A null model produces no callback.
                if (modifyInfoModel != null) {
                    loaStatus.getResponse(modifyInfoModel.getResultCode(), modifyInfoModel.getContent(), modifyInfoModel.getMsg());
                }
            }

            @Override
            public void onStart(AbstractRequest<ModifyInfoModel> request) {

            }
        });
    }

    @Override
    public Map<String, String> getParams() {
        // A null or empty path skips the body, so only the map is used. The map is null if setData
        // was never called.
        if (!TextUtils.isEmpty(path)) {
            MultipartBody body = new MultipartBody();
            // The part is always named "file" and labelled image/jpeg, whatever the file's real
            // type.
            body.addPart(new FilePart("file", new File(path), "image/jpeg"));
            setHttpBody(body);
        }
        return map;
    }

    @Override
    public HttpMethods getHttpMethod() {
        return HttpMethods.Post;
    }

    @Override
    public CacheMode getCacheMode() {
        return CacheMode.NetOnly;
    }

    public void setData(Map<String, String> map) {
        this.map = map;
    }

    public void setIconPath(String path) {
        this.path = path;
    }

    public void startRequest() {
        startApi();
    }
}
