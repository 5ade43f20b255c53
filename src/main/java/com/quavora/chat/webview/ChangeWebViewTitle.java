/*
 * Event object whose title can only be set, since it has no getter.
 */
package com.quavora.chat.webview;

/**
 * 网页后退到首页时经 EventBus 发出，页面据此恢复最初的标题
 */
public class ChangeWebViewTitle {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
}
