/*
 * Opens a web page whose address, title and POST data come from the launching Intent, and gives
 * the page a JavaScript bridge. initEvents reads the extras into fields; CommonBrowser hands the
 * URL, the URL handler and the bridge to the base activity. getResponse reports the result of a
 * head-photo upload back to the page through completeHeadPhoto. An event re-applies the stored
 * title on the UI thread.
 */
package com.quavora.chat.webview;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quavora.chat.net.Api;
import com.quavora.chat.webview.util.FileUtils;
import com.quavora.chat.webview.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用界面
 */
public class WebViewCommonActivity extends WebViewActivity {
    /**
     * Stays "" when the url extra is missing or cannot be decoded, and CommonBrowser.getUrl then
     * hands back that empty string.
     */
    private String url = "";
    private JsApi jsApi;
    private String title = "";
    private boolean isPost = false;
    private String postParams = "";
    /**
     * Any non-empty value sends the decoded url through Api.getImgFullUrlWithTFS instead of
     * Api.getFullUrlWithBase.
     */
    private String hasTfs = "";
    private Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void initEvents() {
        try {
            // If there are no extras, the exception is caught and hasTfs keeps "", so the url
            // takes the base-URL branch.
            hasTfs = getIntent().getExtras().getString("hastfs");
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(hasTfs)) {
                // The extra arrives URL-encoded and is decoded as UTF-8 before it is made
                // absolute. A null extra makes decode throw, which leaves url empty.
                url = Api.getImgFullUrlWithTFS(URLDecoder.decode(getIntent().getExtras().getString("url"), "UTF-8"), null);
            } else {
                url = Api.getFullUrlWithBase(URLDecoder.decode(getIntent().getExtras().getString("url"), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            url = "";
        }
        try {
            // A missing ispost extra reads as false. The post body is passed on unchanged as a
            // string.
            isPost = getIntent().getExtras().getBoolean("ispost");
            postParams = getIntent().getExtras().getString("post_params");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This read is outside any try, so it assumes the Intent has extras.
        title = getIntent().getExtras().getString("title");
    }

    @Override
    protected Browser getBrowser() {
        return new CommonBrowser();
    }

    @Override
    protected String getBarTitle() {
        return title;
    }

    @Override
    protected Map<String, String> getPostParamMap() {
        // Returns a new empty map on every call. The post body comes only from getPostParam.
        Map<String, String> map = new HashMap<String, String>();
        return map;
    }

    @Override
    protected boolean isPostRequest() {
        return isPost;
    }

    @Override
    protected String getPostParam() {
        return postParams;
    }


    @Override
    public void getResponse(String code, String value, String message) {
        // The progress indicator is hidden and the message is shown before the outcome is checked,
        // so both happen on success and on failure.
        hideProgress();
        ToastUtils.showToast(this, message);
        String path;
        // Code "0" passes the escaped value to completeHeadPhoto. Any other code calls it with no
        // argument and deletes the cached user_icon.png.
        if (code.equals("0")) {
            mWebView.loadUrl("javascript:completeHeadPhoto('" + toJsStringContent(String.valueOf(value)) + "')");
        } else {
            mWebView.loadUrl("javascript:completeHeadPhoto()");
            // getFilePath returns "" when the file is absent, and new File("") does not exist, so
            // nothing is deleted in that case.
            path = FileUtils.getFilePath("user_icon.png");
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private static String toJsStringContent(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    private class CommonBrowser extends WebViewActivity.Browser implements BaseWebView.UrlHandler {
        @Override
        protected BaseWebView.UrlHandler getUrlHandler() {
            return this;
        }

        @Override
        protected String getUrl() {
            return url;
        }

        @Override
        protected ArrayList<JsApi> getJsApi() {
            // A new JsApi is built on each call and also stored in the jsApi field. The page
            // reaches it as window.app.
            jsApi = new JsApi();
            jsApi.name = "app";
            jsApi.jsInterface = new Object() {
                @SuppressWarnings("unused")
                @JavascriptInterface
                public void runappjs(String url ,String cancelbuttonnsg) {
                    ToastUtils.showToast(WebViewCommonActivity.this,url);
                    //跳转
                    Intent intent =new Intent(WebViewCommonActivity.this,WebViewCommonActivity.class);
                    intent.putExtra("url", Api.getFullUrlWithBase(url));
                    intent.putExtra("title", "测试页面2");
                    startActivity(intent);
                }
            };

            ArrayList<JsApi> list = new ArrayList<JsApi>();
            list.add(jsApi);

            return list;
        }

        @Override
        public boolean handleUrl(WebView view, String url) {
            // Returns false for every URL.
            return false;
        }
    }

    /**
     * The event's contents are ignored. The title saved in initEvents is set again on the UI
     * thread.
     */
    @Subscribe
    public void onEvent(ChangeWebViewTitle changeWebViewTitle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBarTitle(title);
            }
        });
    }

}
