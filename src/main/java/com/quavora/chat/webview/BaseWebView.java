/*
 * Keeps page loading, link handling and back navigation together: the clients installed in the
 * constructor forward loading state to the Handler passed in, which every callback uses so it must
 * not be null; shouldOverrideUrlLoading defers to the optional UrlHandler, and goBack, whether
 * triggered by the back key or by a caller, notifies the go-back listener after moving in history.
 */
package com.quavora.chat.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavora.chat.webview.util.WebViewUtil;

/**
 * 应用内的 WebView：开启 js，加载进度（MSG_START_ANIM，obj 为进度）、加载完成（MSG_STOP_ANIM）、
 * 加载出错（MSG_ERROR_ANIM）发给宿主的 Handler；返回键在能后退时回到上一页并通知 onGoBackListener
 */
public class BaseWebView extends WebView {
    private final Handler mHandler;
    private UrlHandler mUrlHandler;
    private onGoBackListener mGoBackListener;
    /**
     * Defaults to true, so the back key walks history until setCanBack(false) is called.
     */
    private boolean mCanBack = true;

    public BaseWebView(Context context, Handler handler) {
        super(context);
        mHandler = handler;
        WebViewUtil.setNormalWebSettings(this);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no handler set this returns false and the WebView loads the link itself.
                return mUrlHandler != null && mUrlHandler.handleUrl(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Sends progress 0 at start, so the indicator restarts from zero for each new
                // page.
                mHandler.obtainMessage(WebViewUtil.MSG_START_ANIM, 0).sendToTarget();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mHandler.sendEmptyMessage(WebViewUtil.MSG_STOP_ANIM);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mHandler.sendEmptyMessage(WebViewUtil.MSG_ERROR_ANIM);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 时由 onPageFinished 收尾
                if (newProgress < 100) {
                    mHandler.obtainMessage(WebViewUtil.MSG_START_ANIM, newProgress).sendToTarget();
                }
            }
        });
    }

    public void setExternalUrlHandler(UrlHandler urlHandler) {
        mUrlHandler = urlHandler;
    }

    public void setOnGoBackListener(onGoBackListener listener) {
        mGoBackListener = listener;
    }

    /**
     * 返回键是否先在网页历史中后退
     */
    public void setCanBack(boolean canBack) {
        mCanBack = canBack;
    }

    public void clearCookies(Context context) {
        WebViewUtil.clearWebViewCookie();
    }

    @Override
    public void goBack() {
        // Overridden so history moves made from code also notify the listener, not only those from
        // the back key.
        super.goBack();
        if (mGoBackListener != null) {
            mGoBackListener.back();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when going back is enabled and history exists; otherwise the event
        // falls through to the default handling, e.g. on the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCanBack && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface UrlHandler {
        /**
         * @return true 表示已处理，WebView 不再加载该地址
         */
        boolean handleUrl(WebView view, String url);
    }

    public interface onGoBackListener {
        void back();
    }
}
