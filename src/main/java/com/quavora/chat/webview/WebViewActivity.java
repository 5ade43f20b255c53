/*
 * Hosts a web page inside a BaseWebView and links that page to native features through a
 * JavaScript object named "common". During setup the web view gets the subclass's Browser (URL,
 * URL handler, extra interfaces) and this class's WebHandler. The web view reports load start,
 * progress, error and finish to WebHandler as Messages, which switch between the progress bar, the
 * error layout and the page. Page scripts can call the bridge to store or read token fields, log
 * in or register with the JMessage IM client, push titles, share links, route, or start an avatar
 * change. The avatar flow goes: permission check, gallery or camera, crop, save as user_icon.png,
 * then upload through ModifyInfoApi.
 */
package com.quavora.chat.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.quavora.chat.R;
import com.quavora.chat.activity.ChatActivity;
import com.quavora.chat.activity.LoginActivity;
import com.quavora.chat.database.UserEntry;
import com.quavora.chat.net.apiserve.ModifyInfoApi;
import com.quavora.chat.utils.HandleResponseCode;
import com.quavora.chat.utils.LogUtil;
import com.quavora.chat.utils.SharePreferenceManager;
import com.quavora.chat.utils.ThreadUtil;
import com.quavora.chat.webview.util.CameraUtils;
import com.quavora.chat.webview.util.FileUtils;
import com.quavora.chat.webview.util.PreferenceUtils;
import com.quavora.chat.webview.util.StringUtil;
import com.quavora.chat.webview.util.SystemUtils;
import com.quavora.chat.webview.util.ToastUtils;
import com.quavora.chat.webview.util.UpdateImageVison;
import com.quavora.chat.webview.util.WebViewUtil;
import com.quavora.chat.webview.util.router.Router;
import com.quavora.chat.webview.widget.BottomDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 网页承载页基类
 */
public abstract class WebViewActivity extends BaseWebViewActivity implements EasyPermissions.PermissionCallbacks, ModifyInfoApi.LoaStatus {

    private static final String TAG = WebViewActivity.class.getSimpleName();
    /**
     * Passed into the BaseWebView constructor so the web view's load events come back here as
     * Messages; it only holds a weak reference to the activity.
     */
    private final WebHandler mHandler = new WebHandler(this);
    protected BaseWebView mWebView;
    private Browser mBrowser;
    private ProgressBar mProgressBar;
    private FrameLayout mWebContainer;
    /**
     * Set true in setupWebView and cleared by the first MSG_START_ANIM message.
     */
    private boolean isFirstEnter = false;
    /**
     * Request code for the login screen opened by the bridge's gotoLogin; it differs from the
     * codes 1, 2, 10002 and 123 that onActivityResult checks.
     */
    private int CANREFRESH=10001;
    /*分享*/
    private UMShareListener mShareListener;
    /**
     * Built on the first shareAction call and then reused. Its board callback reads the umWeb
     * field when a platform is tapped, so each share sends the most recently built content.
     */
    private ShareAction mShareAction;
    /**
     * Event object posted on EventBus with an empty title when the title stack becomes empty.
     */
    private ChangeWebViewTitle changeWebViewTitle;
    private RelativeLayout errorlayout;
    private Handler handler=new Handler();
    private TextView reload;
    /**
     * Set by MSG_ERROR_ANIM and cleared by MSG_START_ANIM. MSG_STOP_ANIM reads it to choose
     * between the error layout and the page.
     */
    private boolean loaderror=false;
    /**
     * Stack of page titles. ServiceSetTitle pushes onto it and the web view's go-back listener
     * pops it. Created on first push and set to null in onDestroy.
     */
    private List<String> titles;
    private UMWeb umWeb;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_web;
    }

    @Override
    protected String initTitleBar() {
        return null;
    }

    @Override
    protected void initView() {
        // Makes the content view fit system windows before the views below are looked up.
        if (mTitleBarHelper != null) {
            mTitleBarHelper.setContentViewFitsSystemWindows();
        }
        changeWebViewTitle=new ChangeWebViewTitle();
        initEvents();
        setBarTitle(getBarTitle());
        // If the subclass returns no Browser, the activity finishes and setupWebView never runs,
        // so mWebView stays null; the lifecycle methods check for null because of this.
        mBrowser = getBrowser();
        if (mBrowser == null) {
            finish();
        } else {
            setupWebView(mBrowser);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            // Resumes JavaScript timers; WebView timers are shared by all web views in the
            // process, not just this one.
            mWebView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any progress indicator shown by creatOrderProgress or saveAction when the screen
        // leaves the foreground.
        hideProgress();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    if(titles!=null){
        titles=null;
    }
        EventBus.getDefault().unregister(this);
        // Removes child views, clears cookies, destroys the web view and sets the field to null,
        // so the null checks in onResume and onPause skip it afterwards.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.clearCookies(this);
            mWebView.destroy();
            mWebView = null;
            SystemUtils.hideInputWindow(this);
        }

    }

    @SuppressLint("JavascriptInterface")
    protected void setupWebView(final Browser webHandler) {
        // Finds the container, progress bar and error views, builds the web view, registers all
        // JavaScript objects and starts loading the Browser's URL.
        isFirstEnter = true;
        mProgressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        mWebContainer = (FrameLayout) findViewById(R.id.webContainer);
        errorlayout= (RelativeLayout) findViewById(R.id.error_layout);
        reload= (TextView) findViewById(R.id.reload);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reloads the current page. The next MSG_START_ANIM clears
                // loaderror and hides the error layout.
                mWebView.reload();
            }
        });
        mWebView = new BaseWebView(this, mHandler);
        mWebView.setOnGoBackListener(new BaseWebView.onGoBackListener() {
            @Override
            public void back() {
                // Runs on the UI thread because it changes the title bar. It pops the top title
                // and shows the one below it. Example: [A, B] → back → [A], bar shows A; back
                // again → [], an empty-title event is posted instead of setting the bar.
                WebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (titles == null || titles.size() == 0)
                            return;
                        titles.remove(titles.size() - 1);
                        if (titles.size() == 0) {
                            changeWebViewTitle.setTitle("");
                            EventBus.getDefault().post(changeWebViewTitle);
                        } else {
                            setBarTitle(titles.get(titles.size() - 1));
                        }
                    }
                });

            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 puts the web view first in the container's child order, so siblings from the
        // layout, such as the error layout, draw above it.
        mWebContainer.addView(mWebView, 0, params);
        mWebView.setOnCreateContextMenuListener(this);

        // May be null, since Browser returns no URL handler unless a subclass overrides it.
        mWebView.setExternalUrlHandler(webHandler.getUrlHandler());

        // Extra interfaces from the subclass, each injected under its own name; a null list
        // registers nothing.
        ArrayList<JsApi> jsApiList = webHandler.getJsApi();
        if (jsApiList != null) {
            for (JsApi api : jsApiList) {
                mWebView.addJavascriptInterface(api.jsInterface, api.name);
            }
        }

        mWebView.loadUrl(webHandler.getUrl());
        JsApi commonJS=commonJsApi();
        mWebView.addJavascriptInterface(commonJS.jsInterface, commonJS.name);
        // On the back key, if the URL contains either payment result path, the activity finishes.
        // It returns false so the key event still passes on to other back handling.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.getUrl() != null && (mWebView.getUrl().contains("user/paySuccess") ||mWebView.getUrl().contains("user/payLoser") )) {
                    finish();
                }
                return false;
            }
        });
    }

    private JsApi commonJsApi(){
        JsApi api=new JsApi();
        api.name="common";
        api.jsInterface=new Object(){
            @JavascriptInterface
            public void gotoLogin(){
                // Opens the native login screen for a result, using the CANREFRESH request code.
                startActivityForResult(new Intent(WebViewActivity.this,LoginActivity.class),CANREFRESH);
            }
            @JavascriptInterface
            public void getTokenFromNative(){

            }
            @JavascriptInterface
            public void takeHeadPhoto(){
                // Starts the permission check, and the avatar pick flow that follows it, on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        permissionTask();
                    }
                });
            }
            @JavascriptInterface
            public void openChat() {
                // Looks up the single conversation with a fixed user name and creates it if none
                // exists. It then opens ChatActivity with that target's user name and app key.
                Conversation conv = JMessageClient.getSingleConversation("heping");
                if (conv == null) {
                    conv = Conversation.createSingleConversation("heping", null);
                }
                UserInfo userInfo = (UserInfo) conv.getTargetInfo();
                Intent intent = new Intent();
                String targetid=userInfo.getUserName();
                intent.putExtra("targetId", targetid);
                intent.putExtra("targetAppKey", conv.getTargetAppKey());
                intent.setClass(WebViewActivity.this, ChatActivity.class);
                startActivity(intent);
            }
            @JavascriptInterface
            public void takePhoto(){

            }
            @JavascriptInterface
            public void creatOrderProgress(){
                // Shows the inherited progress indicator; onPause hides it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                    }
                });
            }
            @JavascriptInterface
            public void closeActivity(){
                finish();
            }
            @JavascriptInterface
            public void ServiceSetTitle(final String titlevalue){
                // Pushes the title onto the stack that the go-back listener pops, then shows it in
                // the bar.
                if (titles == null)
                    titles = new ArrayList<>();
                titles.add(titlevalue);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBarTitle(titlevalue);
                    }
                });
            }
            @JavascriptInterface
            public void shareAction(String title, String desc, String url,String img){
                // Builds the link card from the page's arguments. When StringUtil.isNull reports
                // the image argument as empty, the app icon drawable is used as the thumbnail
                // instead of the image URL.
                umWeb = new UMWeb(url);
                umWeb.setTitle(title);
                UMImage umImage;
                if(StringUtil.isNull(img)){
                    umImage = new UMImage(WebViewActivity.this, R.drawable.icon);
                }else{
                    umImage = new UMImage(WebViewActivity.this, img);
                }
                umWeb.setThumb(umImage);
                umWeb.setDescription(desc);
                // The board offers WeChat, WeChat Moments and QQ. Tapping a platform makes a new
                // ShareAction for that platform with the current umWeb and reports the outcome to
                // shareListener.
                if (mShareAction == null) {
                    mShareAction = new ShareAction(WebViewActivity.this)
                            .setDisplayList(SHARE_MEDIA.WEIXIN,
                                    SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                            .setShareboardclickCallback(new ShareBoardlistener() {
                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                    new ShareAction(WebViewActivity.this)
                                            .withMedia(umWeb)
                                            .setPlatform(share_media)
                                            .setCallback(shareListener)
                                            .share();
                                }
                            });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Opening the board needs the UI thread, while this bridge method does not
                        // run on it.
                        mShareAction.open();
                    }
                });
            }
            @JavascriptInterface
            public void gotoAction(String routeUrl){
                // Passes the route string from the page to the shared Router.
                Router.sharedRouter().open(routeUrl);

            }
            @JavascriptInterface
            public void getTokenFromMobile(){
                // handler was created on the main thread, so this runnable runs there, where
                // WebView.loadUrl must be called. Missing preference values default to the empty
                // string.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String userToken=PreferenceUtils.getString("user_token","");
                        String userId = PreferenceUtils.getString("user_id", "");
                        String telephone = PreferenceUtils.getString("telephone", "");
                        String usermail = PreferenceUtils.getString("user_email", "");
                        mWebView.loadUrl("javascript:getTokenFromMobileBack('" + escapeJsString(userId) + "','" + escapeJsString(telephone) + "','" + escapeJsString(userToken) + "','" + escapeJsString(usermail) + "')");
                    }
                });
            }
            @JavascriptInterface
            public void saveTokenToMobile(String userid,String telephone,String token,String usermail){
                // Stores the four values under the same keys that getTokenFromMobile reads and
                // removeTokenFromMobile deletes.
                PreferenceUtils.putString("user_token",token);
                PreferenceUtils.putString("user_id",userid);
                PreferenceUtils.putString("telephone",telephone);
                PreferenceUtils.putString("user_email",usermail);
            }
            @JavascriptInterface
            public void removeTokenFromMobile(){
                PreferenceUtils.remove("user_token");
                PreferenceUtils.remove("user_id");
                PreferenceUtils.remove("telephone");
                PreferenceUtils.remove("user_email");
            }
            @JavascriptInterface
            public void openMain(){
                // Opens the home web screen and finishes this one, so it is not left in the back
                // stack.
                startActivity(new Intent(WebViewActivity.this,WebViewHomeActivity.class));
                finish();
            }

            @JavascriptInterface
            public void openLogin(){
                // Opens the login page in the common web screen with a title, then finishes this
                // screen.
                Intent intent=new Intent(WebViewActivity.this,WebViewCommonActivity.class);
                intent.putExtra("url","https://www.webapp.example:8080/home.ejs#/login");
                intent.putExtra("title","登录");
                startActivity(intent);
                finish();
            }
            @JavascriptInterface
            public void login(final String userId,final String password){
                // Logs in to the IM service. Code 0 means success: the password and the avatar
                // file path (or null when there is no avatar file) are cached, and a local
                // UserEntry for the user name and app key is saved only if none exists, so logging
                // in again adds no duplicate. Any other code shows the server message in a toast.
                JMessageClient.login(userId, password, new BasicCallback() {

                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        if (responseCode == 0) {
                            SharePreferenceManager.setCachedPsw(password);
                            UserInfo myself = JMessageClient.getMyInfo();
                            File file = myself.getAvatarFile();
                            if (file != null) {
                                SharePreferenceManager.setCachedAvatarPath(file.getAbsolutePath());
                            } else {
                                SharePreferenceManager.setCachedAvatarPath(null);
                            }

                            String username = myself.getUserName();
                            String appKey = myself.getAppKey();
                            UserEntry user = UserEntry.getUser(username, appKey);
                            if (user == null) {
                                UserEntry entry = new UserEntry(username, appKey);
                                entry.save();
                            }
                            ToastUtils.showToast(WebViewActivity.this, "IM登陆成功");
                        } else {
                            ToastUtils.showToast(WebViewActivity.this, "IM登陆失败" + responseMessage);
                        }
                    }
                });


            }
            @JavascriptInterface
            public void register(final String userId,final String password,final String path,final String nickName){
                // Registers an IM account with an avatar path and nickname. On code 0 the name,
                // password and avatar path are cached; other codes go to HandleResponseCode for
                // handling.
                RegisterOptionalUserInfo info = new RegisterOptionalUserInfo();
                info.setAvatar(path);
                info.setNickname(nickName);
                JMessageClient.register(userId, password,info, new BasicCallback() {

                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        if (responseCode == 0) {
                            SharePreferenceManager.setRegisterName(userId);
                            SharePreferenceManager.setRegistePass(password);
                            SharePreferenceManager.setRegisterAvatarPath(path);
                            ToastUtils.showToast(WebViewActivity.this, "IM注册成功");
                        } else {
                            HandleResponseCode.onHandle(WebViewActivity.this, responseCode, false);
                        }

                    }
                });
            }

            @JavascriptInterface
            public void updateNickName(String nickName) {
                // Sets the nickname on the locally held user info, then sends only the nickname
                // field to the server; on success the cached fix-profile flag is cleared.
                UserInfo myInfo = JMessageClient.getMyInfo();
                if (null != myInfo) {
                    myInfo.setNickname(nickName);
                }
                JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {

                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        if (responseCode == 0) {
                            SharePreferenceManager.setCachedFixProfileFlag(false);
                        }
                    }
                });
            }

            @JavascriptInterface
            public void updateAvatar(final String path) {
                // Runs only when an avatar path was cached at registration. The upload runs on a
                // background thread, and the new path is cached only when the upload returns
                // status 0. With no cached registration path, the cached avatar path is cleared.
                String registerAvatarPath = SharePreferenceManager.getRegisterAvatarPath();
                if (registerAvatarPath != null) {
                    ThreadUtil.runInThread(new Runnable() {
                        @Override
                        public void run() {
                            JMessageClient.updateUserAvatar(new File(path), new BasicCallback() {
                                @Override
                                public void gotResult(final int status, String desc) {
                                    if (status == 0) {
                                        SharePreferenceManager.setCachedAvatarPath(path);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    SharePreferenceManager.setCachedAvatarPath(null);
                }
            }


        };
        return api;
    }

    public static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '@' || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
    /**
     * mWebView must already exist, so call this only after setupWebView has run.
     */
    protected void setCanBack(boolean canBack) {
        mWebView.setCanBack(canBack);
    }

    /**
     * 是否使用Post请求加载
     *
     * @return
     */
    protected abstract boolean isPostRequest();

    /**
     * 获得Post请求的参数
     * @return
     */
    protected abstract String getPostParam();

    /**
     * 获得Post请求的参数表
     * @return
     */

    protected abstract Map<String,String> getPostParamMap();
    /**
     * 设置标题栏文字
     */
    protected abstract String getBarTitle();

    /**
     * 设置浏览器
     * @return
     */
    protected abstract Browser getBrowser();

    /**
     * 设置Activity监听器
     */
    protected abstract void initEvents();

    /**
     * 浏览器抽象类，具体继承实现
     */
    static abstract class Browser {

        /**
         * URL that setupWebView loads into the web view.
         */
        protected abstract String getUrl();

        /**
         * Default means no external URL handler.
         */
        protected BaseWebView.UrlHandler getUrlHandler() {
            return null;
        }

        /**
         * Default means no extra JavaScript objects are injected.
         */
        protected ArrayList<JsApi> getJsApi() {
            return null;
        }

    }

    public static class JsApi {  //WebView 的JSInterface实体类
        String name; //注入到JS中的对象名
        Object jsInterface; //注入的接口对象
    }

    /**
     * Static, and holds the activity only weakly, so queued messages do not keep a destroyed
     * activity alive. It is created along with the activity on the main thread and uses that
     * thread's looper.
     */
    private static final class WebHandler extends Handler {

        private WeakReference<WebViewActivity> mActivityWeakRef;

        public WebHandler(WebViewActivity activity) {
            mActivityWeakRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebViewActivity activity = mActivityWeakRef.get();
            // Drops messages once the activity is finishing or has been collected, because the
            // views below may already be gone.
            if ((activity != null && activity.isFinishing()) || activity == null) {
                LogUtil.d(TAG, "WebHandler, outer WebViewActivity has been GC");
                return;
            }
            switch (msg.what) {

                // 加载完成
                case WebViewUtil.MSG_STOP_ANIM: {
                    // Loading has ended. Depending on whether an error was recorded during this
                    // load, it shows either the error layout or the page.
                    activity.mProgressBar.setVisibility(View.GONE);
                    if(activity.loaderror){
                        activity.errorlayout.setVisibility(View.VISIBLE);
                        activity.mWebView.setVisibility(View.GONE);
                    }
                    else{
                        activity.errorlayout.setVisibility(View.GONE);
                        activity.mWebView.setVisibility(View.VISIBLE);

                    }
                    break;
                }

                // 加载失败
                case WebViewUtil.MSG_ERROR_ANIM: {
                    // Only records the error and hides the bar; the switch to the error layout
                    // waits for MSG_STOP_ANIM. Example: START(30), ERROR, STOP → error layout
                    // shown; a later START clears the flag again.
                    activity.loaderror=true;
                    activity.mProgressBar.setVisibility(View.GONE);
                    break;
                }

                // 加载进度
                case WebViewUtil.MSG_START_ANIM: {
                    activity.mProgressBar.setVisibility(View.VISIBLE);
                    // msg.obj holds the progress as an Integer; null is shown as 0.
                    activity.mProgressBar.setProgress(msg.obj == null ? 0 : (int) msg.obj);
                    activity.errorlayout.setVisibility(View.GONE);
                    activity.isFirstEnter = false;
                    activity.loaderror=false;
                    // The page stays hidden while it loads and is shown again by MSG_STOP_ANIM or
                    // by any other message.
                    activity.mWebView.setVisibility(View.GONE);
                    break;
                }

                default: {
                    activity.mProgressBar.setVisibility(View.GONE);
                    activity.mWebView.setVisibility(View.VISIBLE);
                    break;
                }

            }
        }
    }
    private static final int RC_PERMISSION_CAMERA_ABLUM_PERM = 121;
    private static final int RC_SETTINGS_SCREEN = 123;

    /**
     * Shows the picker dialog. "sure" opens the gallery with request code 1; "cancel" opens the
     * camera with request code 2, writing the photo to a new cache file.
     */
    private void bottomDialogShow() {
        BottomDialog.showBottomDialog(WebViewActivity.this, getString(R.string.choose_pic_photo), getString(R.string.choose_pic_camera), new BottomDialog.DialogCallBack() {

            @Override
            public void sure() {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                startActivityForResult(intent, 1);
            }

            @Override
            public void cancel() {

                // The time and the random int are added as numbers before ".png" is appended.
                // Example: 1000 + 42 gives "1042.png".
                String filename = System.currentTimeMillis() + (int) (Math.random() * 10000) + ".png";
                // Kept in a field because the camera result does not carry the path back. It is
                // also saved in the instance state, in case the activity is recreated while the
                // camera is open.
                filepath = FileUtils.getCacheFilePath(WebViewActivity.this, filename);
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepath)));
                startActivityForResult(it, 2);
            }
        });
    }

    private String filepath;
    /**
     * Set to the path of the image picked from the gallery.
     */
    private String picpath;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path across recreation of the activity; onRestoreInstanceState
        // reads it back.
        outState.putString("filepath", filepath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        filepath = savedInstanceState.getString("filepath");
    }

    /**
     * Needs camera, write and read storage permissions. If all are held it shows the picker
     * dialog; otherwise it requests them, and the annotation makes EasyPermissions call this
     * method again after they are granted.
     */
    @AfterPermissionGranted(RC_PERMISSION_CAMERA_ABLUM_PERM)
    private void permissionTask() {
        // Check that we have permission to read images from external storage.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            bottomDialogShow();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.permission_please_camera_ablum_state),
                    RC_PERMISSION_CAMERA_ABLUM_PERM, perms);
        }
    }
    private void saveAction() {
        // This activity acts as both context and LoaStatus listener for the request. The parameter
        // map is empty, and the icon path is attached only when FileUtils returns a non-empty
        // path.
        ModifyInfoApi mModifyInfoApi = new ModifyInfoApi(this, this);
        Map<String, String> map = new HashMap<>();
        mModifyInfoApi.setData(map);
        String path = FileUtils.getFilePath("user_icon.png");
        if(TextUtils.isEmpty(path)){
            // 没有头像
        }else{
            mModifyInfoApi.setIconPath(path);
        }
        showProgress("正在上传...");
        mModifyInfoApi.startRequest();
    }
    /**
     * Tries to connect to each local port from 9000 to 9999. The first port whose connection
     * throws an IOException is returned. It returns -1 if the local host cannot be resolved or if
     * every connection succeeds.
     */
    private int checkPort() {
        for (int port = 9000; port < 10000; port++) {
            try {
                InetAddress ip = InetAddress.getLocalHost();//获得本机IP
                Socket s = new Socket(ip, port);//根据IP地址和端口号，尝试连接
            } catch (UnknownHostException e) {
                return -1;
            } catch (IOException e) {
                return port;
            }
        }
        return -1;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results by request code: 1 is gallery, 2 is camera, 10002 is crop, and
        // RC_SETTINGS_SCREEN is the return from the settings screen.
        boolean isKitKat = CameraUtils.hasKitKat();
        if ((requestCode == 1) & (resultCode != Activity.RESULT_CANCELED)) {
            if (data != null) {
                String path = null;
                Uri originalUri = data.getData();
                // From KitKat on, UpdateImageVison resolves the file path. On older versions the
                // content resolver's DATA column is read, and when there are several rows the last
                // row's path is kept.
                if (isKitKat) {
                    path = UpdateImageVison.getPath(isKitKat, this, originalUri);
                    picpath = path;

                } else {
                    Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        do {
                            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            picpath = path;

                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                }

                // Accepts paths ending in ".jpg" or ".png", or simply in "jpeg". Example: "a.jpeg"
                // passes and "a.gif" shows the toast. An accepted path must also exist on disk
                // before the crop screen opens.
                if (path == null || !(path.endsWith(".jpg") || path.endsWith(".png") || path
                        .endsWith("jpeg"))) {
                    ToastUtils.showToast(this, "请选择图片或照片");
                } else {
                    if ((path != null) && (path.length() > 0) && new File(path).exists()) {
                        try {
                            startActivityForResult(CameraUtils.startPhotoZoom(data.getData()), 10002);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if ((requestCode == 2) & (resultCode != Activity.RESULT_CANCELED)) {
            // Crops the camera photo from the file stored in filepath, but only when that file
            // exists and an SD card is present; without a card a toast is shown.
            if (new File(filepath).exists()) {
                if (FileUtils.hasSdcard()) {
                    startActivityForResult(
                            CameraUtils.startPhotoZoom(
                                    Uri.fromFile(new File(filepath))),
                            10002);
                } else {
                    ToastUtils.showToast(this, "未找到存储卡，无法存储照片！");
                }
            }
        } else {
            if (requestCode == 10002) {
                if (data != null) {

                    // The crop result returns the bitmap in the "data" extra. Any old
                    // user_icon.png is deleted, the new bitmap is saved under that name, and
                    // saveAction uploads it.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        if (photo != null) {
                            String path = FileUtils.getFilePath("user_icon.png");
                            if (!TextUtils.isEmpty(path)) {
                                // 删除原文件
                                File file = new File(path);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            try {
                                FileUtils.savaBitmap("user_icon.png", photo);
                                saveAction();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (requestCode == RC_SETTINGS_SCREEN) {
                // On return from the settings screen, the permissions are checked again and the
                // dialog is shown if they are now granted.
                permissionTask();
            }
        }
    }

    /**
     * Receives share outcomes for every platform: a success or failure toast for result or error,
     * and nothing for start or cancel.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showToast(R.string.share_succeed);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showToast(R.string.share_failed);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

}
