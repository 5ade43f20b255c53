/*
 * Version-check response: the outer ApiModel carries the status fields, and getContent() yields a
 * nested instance of this same class whose fields describe the newest release, so the version
 * getters are meant to be called on getVersionData(), not on the outer object.
 */
package com.quavora.chat.model;

/**
 * 版本信息：外层是接口返回（code、msg），data 里是最新版本
 */
public class VersionInfoModel extends ApiModel<VersionInfoModel> {
    private String versionCode;
    private String versionName;
    private String downloadUrl;
    private Integer forceUpdate;// 1 为强制更新
    private String remarks;// 更新说明（转义过的 HTML）

    public VersionInfoModel getVersionData() {
        return getContent();
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Integer getForceUpdate() {
        return forceUpdate;
    }

    public String getRemarks() {
        return remarks;
    }
}
