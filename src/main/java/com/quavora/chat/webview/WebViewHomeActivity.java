/*
 * Hosts the H5 pages in a BaseWebView and exposes this activity to page JavaScript as the object
 * "common", so the page can drive native features: IM login and chats, groups, sharing, push, file
 * download, phone calls, version info and avatar capture with upload. Page calls arrive on a
 * WebView worker thread, so methods that touch views or the WebView move to the main thread
 * through runOnUiThread or the main-thread handler, and answers go back to the page as javascript:
 * URLs. Avatar capture runs permissionTask, then bottomDialogShow, then onActivityResult (1
 * gallery, 2 camera, 10002 crop), then saveAction, whose result returns through getResponse;
 * isPhotoZoom and filepath carry state between these steps. WebHandler turns page-load messages
 * into cover visibility, and UpdateReceiver finishes the activity when told to close.
 */
package com.quavora.chat.webview;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.quavora.chat.R;
import com.quavora.chat.activity.ChatActivity;
import com.quavora.chat.activity.LoginActivity;
import com.quavora.chat.activity.MainActivity;
import com.quavora.chat.database.UserEntry;
import com.quavora.chat.model.VersionInfoModel;
import com.quavora.chat.net.apiserve.CheckVersionApi;
import com.quavora.chat.net.apiserve.ModifyInfoApi;
import com.quavora.chat.serve.CheckVersionService;
import com.quavora.chat.utils.DownloadUtil;
import com.quavora.chat.utils.HandleResponseCode;
import com.quavora.chat.utils.SharePreferenceManager;
import com.quavora.chat.utils.ThreadUtil;
import com.quavora.chat.webview.util.CameraUtils;
import com.quavora.chat.webview.util.CommonDialogUtil;
import com.quavora.chat.webview.util.FileUtils;
import com.quavora.chat.webview.util.PreferenceUtils;
import com.quavora.chat.webview.util.StringUtil;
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

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The three interfaces feed callbacks back into this class: EasyPermissions reports through
 * PermissionCallbacks, ModifyInfoApi delivers the avatar upload result to getResponse, and
 * CheckVersionApi hands the version data to getInfo.
 */
public class WebViewHomeActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, ModifyInfoApi.LoaStatus, CheckVersionApi.OnGetVersionInfo {
    private String url = null;
    private ImageView ivGif;
    private TextView reload;
    private FrameLayout mWebContainer;
    private BaseWebView webView;
    /**
     * Request code used when gotoLogin starts LoginActivity for a result.
     */
    private int CANREFRESH = 10001;
    /**
     * Created while the activity is being constructed on the main thread, so runnables posted here
     * run on the UI thread, where WebView.loadUrl has to be called; the JavaScript bridge methods
     * post through it for that reason.
     */
    private Handler handler = new Handler();
    /**
     * Passed to BaseWebView so page-load state messages reach WebHandler, which holds this
     * activity only weakly.
     */
    private final WebHandler mHandler = new WebHandler(this);
    private boolean loaderror = false;
    private boolean isFirstEnter = false;//第一次进入
    private RelativeLayout coverlayout, errorlayout;
    UMWeb umWeb;
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String MESSAGE_RECEIVED_ACTION = "com.quavora.chat.MESSAGE_RECEIVED_ACTION";
    /**
     * Static flag that other components can read; onResume sets it true and onPause sets it false.
     */
    public static boolean isForeground = false;
    private List<String> titles;
    /**
     * Set by bottomDialogShow just before the camera starts and read when request code 2 returns;
     * onSaveInstanceState keeps it so the result still finds the file if the activity is recreated
     * while the camera is open.
     */
    private String filepath;//相机拍照后图片的路径
    private String picpath;//相册选取图片的路径
    public static final String BROADCAST_ACTION = "com.jiangyunren.chat";
    private BroadcastReceiver mBroadcastReceiver;
    private boolean isPhotoZoom = true;//false选择照片，true裁剪
    UpdateReceiver receiver;
    /**
     * Stays null until CheckVersionApi calls getInfo, so getVersionName can show its dialog before
     * any version data has arrived.
     */
    private VersionInfoModel versionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_home);

        // Lets the first MSG_START_ANIM show the cover layout; WebHandler clears it, so later page
        // loads don't show the cover again.
        isFirstEnter = true;
        // Restores the camera output path that onSaveInstanceState stored under the same
        // "filepath" key.
        if (savedInstanceState != null) {
            filepath = savedInstanceState.getString("filepath");
        }
        // web view
        mWebContainer = (FrameLayout) findViewById(R.id.webContainer);
        ivGif = (ImageView) findViewById(R.id.ivGif);
        // Glide loads the animated drawable into ivGif and keeps it in its disk cache under
        // DiskCacheStrategy.ALL.
        Glide.with(this).load(R.drawable.gif2).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivGif);
        errorlayout = (RelativeLayout) findViewById(R.id.error_layout);
        coverlayout = (RelativeLayout) findViewById(R.id.web_cover_layout);
        reload = (TextView) findViewById(R.id.reload);
        Bundle bundle = getIntent().getExtras();
        // A missing or empty "url" extra falls back to the login page, so the WebView always has a
        // page to load.
        url = bundle != null ? bundle.getString("url") : null;
        if (url == null || url.length() == 0) {
            url = "https://www.app-home.example:8080/home.ejs#/login";
        }
        // The WebView is built in code rather than inflated, and it goes in at index 0, so any
        // children the layout already gives the container are drawn above it.
        webView = new BaseWebView(this, mHandler);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebContainer.addView(webView, 0, params);

        webView.setOnCreateContextMenuListener(this);
        webView.setCanBack(false);//返回键由 onKeyDown 处理
        webView.loadUrl(url);
        // The page reaches this object as window.common; on current Android versions only methods
        // marked @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(this, "common");
        // The CheckVersionService check starts 2000 ms after creation, so it doesn't compete with
        // the first page load; checkVersion starts the same service on request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WebViewHomeActivity.this, CheckVersionService.class);
                startService(intent);
            }
        }, 2 * 1000);
        // Separate request whose result only fills versionInfo through getInfo, for use by
        // getVersionName.
        new CheckVersionApi(this,this).startRequest();
        /// 注册更新版本的广播
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jiangyunren.chat");
        registerReceiver(receiver, filter);
        /// 获取渠道唤醒数据
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);

    }

    @Override
    public void getInfo(VersionInfoModel info) {
        versionInfo = info;
    }

    @Override
    public void loadfail(String reason) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
    }

    /**
     * Handles one broadcast only: it unregisters itself and clears the field at once, then
     * finishes the activity when the boolean extra "CLOSE" is true.
     */
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.unregisterReceiver(this);
            // Clearing the field stops onDestroy from unregistering a second time, which Android
            // rejects with an IllegalArgumentException.
            receiver = null;

            Log.e("sendBroadcast", "receive");
            // 收到关闭指令时结束当前页面
            boolean close = intent.getBooleanExtra("CLOSE", false);
            if (close) {
                WebViewHomeActivity.this.finish();
            }
        }

    }

    /**
     * Static nested class with a WeakReference, so queued messages don't keep a destroyed activity
     * in memory; messages that arrive after the activity is gone or finishing are dropped.
     */
    private static final class WebHandler extends Handler {
        private WeakReference<WebViewHomeActivity> mActivityWeakRef;

        public WebHandler(WebViewHomeActivity activity) {
            mActivityWeakRef = new WeakReference<WebViewHomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            WebViewHomeActivity activity = mActivityWeakRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {

                case WebViewUtil.MSG_START_ANIM:
                    // Shows the loading cover only for the first page load after onCreate, because
                    // the flag is cleared right here.
                    if (activity.isFirstEnter) {
                        activity.coverlayout.setVisibility(View.VISIBLE);
                        activity.isFirstEnter = false;
                    }
                    break;
                case WebViewUtil.MSG_STOP_ANIM:
                    activity.coverlayout.setVisibility(View.GONE);
                    break;
                case WebViewUtil.MSG_ERROR_ANIM:
                    activity.loaderror = true;
                    break;
                default:
                    // Any other message code counts as a finished page: the WebView is made
                    // visible and the cover is hidden.
                    activity.webView.setVisibility(View.VISIBLE);
                    activity.coverlayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /*限制返回键退出的时间*/
    long preTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Decides what Back does from the current URL. Below a root page it goes back in history;
        // on a root page it needs a second press within 2000 ms to exit; if there is no history
        // and the page is not a root page, the first press exits.
        String url = webView.getUrl();
        // Matches URLs that end in one of four route names; for example a URL ending "#/home" is a
        // root page, while one ending "#/login" is not.
        String regex = "home$|position$|message$|my$";
        Pattern pattern = Pattern.compile(regex);
        // A null URL is matched as "", which doesn't match, so the page is treated as a non-root
        // page.
        Matcher matcher = pattern.matcher(url == null ? "" : url);
        boolean isRootPage = matcher.find();
        if (webView.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK) && !isRootPage) {
            webView.goBack();//返回上个页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && isRootPage) {//退出程序
            Date date = new Date();
            long currentTime = date.getTime();
            // preTime starts at 0, so the first press always shows the toast. Presses at 10000 ms
            // and 11500 ms differ by 1500, which is not more than 2000, so the second press falls
            // through to exit.
            if (currentTime - preTime > 2000) {
                Toast.makeText(this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();
                preTime = currentTime;
                return true;
            }
        }
        // Reached for a second Back press within the window, and for Back on a non-root page with
        // no history; the process is ended instead of just finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) System.exit(0);
        return super.onKeyDown(keyCode, event);
    }

    /*通用JavaScript会用到的一些方法*/
    @JavascriptInterface
    public void getClient(String src) {
        Log.i("jsbridge", "html调用客户端:" + src);
    }

    //跳转登录页
    @JavascriptInterface
    public void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Started for a result with CANREFRESH.
        startActivityForResult(intent, CANREFRESH);
    }

    @JavascriptInterface
    public void getTokenFromNative() {

    }

    //修改头像
    @JavascriptInterface
    public void takeHeadPhoto() {
        // The flag is set before moving to the UI thread, so onActivityResult later sends the
        // picked or captured image to the crop screen; permissionTask shows dialogs and has to run
        // on the UI thread.
        isPhotoZoom = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                permissionTask();
            }
        });
    }
    //选择照片（不裁剪）
    @JavascriptInterface
    public void takePhoto() {
            // Same flow as takeHeadPhoto, but with the flag false, so the image is saved and
            // uploaded as it is, without cropping.
            isPhotoZoom = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    permissionTask();
                }
            });
    }
    //拨打电话
    @JavascriptInterface
    public void callAction(String tele){
        // ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
        // permission, unlike call, which places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tele);
        intent.setData(data);
        startActivity(intent);
    }
    //群聊
    @JavascriptInterface
    public void openGroupChat(final String groupId){
        // Without an IM session it first logs in with the stored "user_id" and opens the chat only
        // when the login status is 0. If no user id is stored, or the login fails, nothing opens.
        UserInfo myInfo = JMessageClient.getMyInfo();
        if (myInfo == null) {
            String username = PreferenceUtils.getString("user_id", "");
            if (!TextUtils.isEmpty(username)){
                JMessageClient.login(username, "YOUR_IM_PASSWORD", new BasicCallback() {
                    @Override
                    public void gotResult(final int status, String desc) {
                        if (status == 0) {
                            Intent intent = new Intent();
                            // groupId has to be a decimal number; a non-numeric string makes
                            // Long.parseLong throw a NumberFormatException.
                            intent.putExtra("groupId", Long.parseLong(groupId));
                            intent.setClass(WebViewHomeActivity.this,ChatActivity.class);
                            startActivity(intent);

                        }
                    }
                });
            }
        }else {
            Intent intent = new Intent();
            intent.putExtra("groupId", Long.parseLong(groupId));
            intent.setClass(this,ChatActivity.class);
            startActivity(intent);
        }
    }
    //单聊
    @JavascriptInterface
    public void openChat(final String userId){

        UserInfo myInfo = JMessageClient.getMyInfo();
        if (myInfo == null) {
            String username = PreferenceUtils.getString("user_id", "");
            if (!TextUtils.isEmpty(username)){
                JMessageClient.login(username, "YOUR_IM_PASSWORD", new BasicCallback() {
                    @Override
                    public void gotResult(final int status, String desc) {
                        if (status == 0) {

                            // Runs only after a successful login, so getMyInfo is expected to be
                            // non-null here; its app key is used when no conversation exists yet.
                            final String mTargetAppKey =JMessageClient.getMyInfo().getAppKey();
                            Conversation singleConversation = JMessageClient.getSingleConversation(userId);
                            Intent intent = new Intent();
                            // An existing conversation provides the target's own username and app
                            // key; otherwise the raw userId is paired with the current user's app
                            // key.
                            if(singleConversation!=null){
                                String targetId = ((UserInfo) singleConversation.getTargetInfo()).getUserName();
                                intent.putExtra("targetId", targetId);
                                intent.putExtra("targetAppKey", singleConversation.getTargetAppKey());
                            }else{
                                intent.putExtra("targetId", userId);
                                intent.putExtra("targetAppKey", mTargetAppKey);
                            }
                            intent.setClass(WebViewHomeActivity.this,ChatActivity.class);
                            startActivity(intent);

                        }
                    }
                });
            }
        }else {

            // Same target choice as the login branch above, used when an IM session already
            // exists.
            final String mTargetAppKey =JMessageClient.getMyInfo().getAppKey();
            Conversation singleConversation = JMessageClient.getSingleConversation(userId);
            Intent intent = new Intent();
            if(singleConversation!=null){
                String targetId = ((UserInfo) singleConversation.getTargetInfo()).getUserName();
                intent.putExtra("targetId", targetId);
                intent.putExtra("targetAppKey", singleConversation.getTargetAppKey());
            }else{
                intent.putExtra("targetId", userId);
                intent.putExtra("targetAppKey", mTargetAppKey);
            }

            intent.setClass(this,ChatActivity.class);
            startActivity(intent);
        }
    }
    //创建订单菊花
    @JavascriptInterface
    public void creatOrderProgress(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }
    //关闭当前Activity
    @JavascriptInterface
    public void closeActivity(){
        // Called from the JavaScript thread; finish only asks for the activity to be closed.
        WebViewHomeActivity.this.finish();
    }
    //分享
    @JavascriptInterface
    public void shareAction(String title,String subTitle,String url,String path){
        // umWeb is a field, not a local variable, because the share board callback created once
        // below reads it when the user taps, so each tap shares the content from the latest
        // shareAction call.
        umWeb = new UMWeb(url);
        umWeb.setTitle(title);

        UMImage image = null;
        // With no image path, the app icon drawable becomes the thumbnail; otherwise the path
        // string is handed to UMImage.
        if(StringUtil.isNull(path)){
            image = new UMImage(this,R.drawable.icon);
        }else {
            image = new UMImage(this,path);
        }
        umWeb.setThumb(image);
        umWeb.setDescription(subTitle);
        // The share board and its click listener are built only on the first call and reused
        // afterward; only the two SHARE_MEDIA platforms listed are offered.
        if(mShareAction==null){
            mShareAction = new ShareAction(this)
                    .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            // Each tap builds a new ShareAction for the chosen platform, and
                            // shareListener reports its outcome.
                            new ShareAction(WebViewHomeActivity.this).withMedia(umWeb)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    });
        }
        // Opening the board touches views, so it runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareAction.open();
            }
        });
    }
    /**
     * Only success and failure give the user a toast; start and cancel are ignored.
     */
    UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showToast(R.string.share_succeed);
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast(R.string.share_failed);
        }
        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    private ShareAction mShareAction;
    private UMShareListener mShareListener;
    //路由
    @JavascriptInterface
    public void gotoAction(String action){
         // The action string is handed to the shared Router as it is; this class does no parsing
         // of it.
         Router.sharedRouter().open(action);
    }
    //从本机读取Token回传给H5
    @JavascriptInterface
    public void getTokenFromMobile() {
        // Reads the six values saveTokenToMobile stores and returns them to the page's
        // getTokenFromMobileBack function; it runs through the main-thread handler because loadUrl
        // must be called on the UI thread.
        handler.post(new Runnable() {
            public void run() {
                String userToken = PreferenceUtils.getString("user_token", "");
                String userId = PreferenceUtils.getString("user_id", "");
                String telephone = PreferenceUtils.getString("telephone", "");
                String usermail = PreferenceUtils.getString("user_email", "");
                // This key ends with a space; saveTokenToMobile writes the same spelling, so the
                // two have to stay identical or the value is lost.
                String clienttype = PreferenceUtils.getString("client_type ", "");
                String loginJson = PreferenceUtils.getString("login_json", "");
                // Each value goes through WebViewActivity.escapeJsString before being put inside
                // single quotes, and the argument order (user id, telephone, token, email, client
                // type, login JSON) matches the parameter order of saveTokenToMobile.
                webView.loadUrl("javascript:getTokenFromMobileBack('" + WebViewActivity.escapeJsString(userId) + "','" + WebViewActivity.escapeJsString(telephone) + "','" + WebViewActivity.escapeJsString(userToken) + "','" + WebViewActivity.escapeJsString(usermail) + "','" + WebViewActivity.escapeJsString(clienttype) + "','" + WebViewActivity.escapeJsString(loginJson) + "')");
            }
        });
    }

    //保存某状态值至本机
    @JavascriptInterface
    public void saveTokenToMobile(String userid, String telephone, String token, String usermail, String clienttype, String loginJson) {
        // Stores what the page passes in, under the same keys getTokenFromMobile reads; a later
        // call overwrites the earlier values.
        PreferenceUtils.putString("user_token", token);
        PreferenceUtils.putString("user_id", userid);
        PreferenceUtils.putString("telephone", telephone);
        PreferenceUtils.putString("user_email", usermail);
        PreferenceUtils.putString("client_type ", clienttype);
        PreferenceUtils.putString("login_json", loginJson);
    }

    //删除本机中保存的Token值
    @JavascriptInterface
    public void removeTokenFromMobile() {
        // Resets the stored preferences through PreferenceUtils and then ends the IM session, so
        // openChat and openGroupChat have to log in again.
        PreferenceUtils.reset(WebViewHomeActivity.this);
        // 注销IM登录
        JMessageClient.logout();
    }

    //跳到首页
    @JavascriptInterface
    public void openMain() {
        // Starts a new instance of this activity with no extras, so it loads the default page, and
        // finishes the current instance.
        Intent intent = new Intent(this, WebViewHomeActivity.class);
        startActivity(intent);
        finish();
    }

    //跳转至消息页
    @JavascriptInterface
    public void gotoConversationList() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    //跳到登录页
    @JavascriptInterface
    public void openLogin() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main-thread handler because the WebView may only be driven from
                // the UI thread.
                webView.loadUrl("https://www.app-home.example:8080/home.ejs#/login");
            }
        });
    }

    //登陆IM
    @JavascriptInterface
    public void loginIM(final String userId,final String password) {
          // On success (code 0) it caches the password and avatar path and records the user
          // locally; any other code is ignored without a message to the user.
          JMessageClient.login(userId, password, new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String desc) {
                        if (responseCode == 0) {
                            // The password is cached only after the server has accepted it.
                            SharePreferenceManager.setCachedPsw(password);

                            UserInfo myInfo = JMessageClient.getMyInfo();
                            File avatarFile = myInfo.getAvatarFile();
                            if (avatarFile != null) {
                                SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                            } else {
                                SharePreferenceManager.setCachedAvatarPath(null);
                            }

                            //注册到数据库
                            String username = myInfo.getUserName();
                            String appKey = myInfo.getAppKey();
                            // A UserEntry is saved only when none exists for this username and app
                            // key, so logging in again doesn't create a duplicate row.
                            UserEntry user = UserEntry.getUser(username, appKey);
                            if (null == user) {
                                UserEntry userEntry = new UserEntry(username, appKey);
                                userEntry.save();
                            }
                        }
                    }
                });

    }

    //注册IM
    @JavascriptInterface
    public void registerIM(final String userId,final String password,final String path,final String nickName) {
        // The avatar path and nickname travel as optional fields of the registration; on success,
        // name, password and avatar path are cached, and failures go to HandleResponseCode.
        RegisterOptionalUserInfo info = new RegisterOptionalUserInfo();
        info.setAvatar(path);

        info.setNickname(nickName);


        JMessageClient.register(userId, password, info, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    SharePreferenceManager.setRegisterName(userId);
                    SharePreferenceManager.setRegistePass(password);
                    SharePreferenceManager.setRegisterAvatarPath(path);
                    ToastUtils.showToast(WebViewHomeActivity.this, "IM注册成功");
                } else {
                    HandleResponseCode.onHandle(WebViewHomeActivity.this, responseCode, false);
                }
            }

        });
    }

    @JavascriptInterface
    public void updateNickName(String nickName) {

        // The new nickname is set on the cached user info and sent with updateMyInfo; on status 0
        // the fix-profile flag is cleared.
        UserInfo myUserInfo = JMessageClient.getMyInfo();
        if (myUserInfo != null) {

            myUserInfo.setNickname(nickName);

        }
        JMessageClient.updateMyInfo(UserInfo.Field.nickname, myUserInfo, new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                if (status == 0) {
                    SharePreferenceManager.setCachedFixProfileFlag(false);
                }
            }
        });
    }


    @JavascriptInterface
    public void updateAvatar(final String path) {
        // Uploads the new avatar only when a registration avatar path has been cached; otherwise
        // it just clears the cached avatar path.
        String avatarPath = SharePreferenceManager.getRegisterAvatarPath();
        if (avatarPath != null) {
            // The upload call runs on a ThreadUtil worker, and the new path is cached only when
            // the server answers with code 0.
            ThreadUtil.runInThread(new Runnable() {
                @Override
                public void run() {
                    JMessageClient.updateUserAvatar(new File(path), new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            if (responseCode == 0) {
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
        //添加成员
    @JavascriptInterface
    public void addGroupMembers(long groupId, String ids) {

        // ids is a comma-separated list of usernames; for example "a,b,c" becomes [a, b, c], and
        // the whole list goes in one request.
        String[] usernames = ids.split(",");
        JMessageClient.addGroupMembers(groupId, Arrays.asList(usernames), new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                if (status == 0) {
                    ToastUtils.showToast(WebViewHomeActivity.this, "添加成功");
                } else {
                    ToastUtils.showToast(WebViewHomeActivity.this, "添加失败");
                }
            }
        });

    }
    //创建公开群
    @JavascriptInterface
    public void createPublicGroup(final String groupName, final String groupDesc) {

        // On success the new group id goes to the page through getTokenFromMobileBack as its
        // single string argument, followed by a toast.
        JMessageClient.createPublicGroup(groupName, groupDesc, new CreateGroupCallback() {
            @Override
            public void gotResult(int status, String desc, long groupId) {

                if (status == 0) {
                    webView.loadUrl("javascript:getTokenFromMobileBack('" + groupId+ "')");
                    ToastUtils.showToast(WebViewHomeActivity.this, "创建成功");

                } else {
                    ToastUtils.showToast(WebViewHomeActivity.this, "创建失败");
                }

            }
        });
    }
    //创建普通群
    @JavascriptInterface
    public void createGroup(final String groupName, final String groupDesc) {

        // Same flow as createPublicGroup, creating an ordinary group instead; the id reaches the
        // page through the same JavaScript function.
        JMessageClient.createGroup(groupName, groupDesc, new CreateGroupCallback() {
            @Override
            public void gotResult(int status, String desc, long groupId) {


                if (status == 0) {
                    webView.loadUrl("javascript:getTokenFromMobileBack('" + groupId+ "')");
                    ToastUtils.showToast(WebViewHomeActivity.this, "创建成功");

                } else {
                    ToastUtils.showToast(WebViewHomeActivity.this, "创建失败");
                }

            }
        });
    }
   //管理员解散群聊
    @JavascriptInterface
    public void adminDissolveGroup(final long groupId) {

        // The group is dissolved with the admin call, and the result code only chooses which toast
        // is shown.
        JMessageClient.adminDissolveGroup(groupId, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                 if(responseCode==0){
                     ToastUtils.showToast(WebViewHomeActivity.this, "解散成功");
                 }else {
                     ToastUtils.showToast(WebViewHomeActivity.this, "解散失败");
                 }
            }
        });

    }
  //申请加入群
    @JavascriptInterface
    public void applyJoinGroup(final long groupId, final String reason) {

        // The reason travels with the join request; code 0 shows the success toast and any other
        // code the failure toast.
        JMessageClient.applyJoinGroup(groupId, reason, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if(responseCode==0){
                    ToastUtils.showToast(WebViewHomeActivity.this, "申请成功");
                }else {
                    ToastUtils.showToast(WebViewHomeActivity.this, "申请失败");
                }
            }
        });

    }

   //下载附件
    @JavascriptInterface
    public void downFile(final String url, final String fileName){

        // Downloads go straight into the external storage root, and fileName is checked first so
        // the saved file can't land outside it.
        final String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A null name, or one that resolves outside the root such as "../x", returns at once, with
        // no dialog and no toast.
        if (!isInsideDirectory(new File(saveDir), fileName)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the UI thread and isn't cancelable, so it stays until the
                // download succeeds or fails.
                final ProgressDialog progressDialog = new ProgressDialog(WebViewHomeActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle("正在下载");
                progressDialog.setMessage("请稍后...");
                progressDialog.setProgress(0);
                progressDialog.setMax(100);
                progressDialog.show();
                progressDialog.setCancelable(false);
                DownloadUtil.get().download(url, saveDir, fileName, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        if (progressDialog!=null&&progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        // The MIME type comes from the file extension; for example "report.pdf"
                        // gives "pdf", then "application/pdf", and ACTION_VIEW lets the system
                        // pick a viewer for that type.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        myIntent.setDataAndType(Uri.fromFile(file), mimetype);
                        startActivity(myIntent);
                    }
                    @Override
                    public void onDownloading(int progress) {
                        // DownloadUtil is expected to report progress as 0 to 100, matching the
                        // dialog's max of 100.
                        progressDialog.setProgress(progress);
                    }
                    @Override
                    public void onDownloadFailed(Exception e) {
                        // On failure the dialog is closed and a toast names the file.
                        progressDialog.dismiss();
                        ToastUtils.showToast(WebViewHomeActivity.this, getString(R.string.update_failed_tx, fileName));
                    }
                });
            }
        });

    }
    /**
     * Resolves both paths canonically, so ".." parts and symbolic links are settled before the
     * comparison; any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File base, String name) {
        if (name == null) {
            return false;
        }
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, name).getCanonicalPath();
            // The separator is appended so a sibling directory with a longer name doesn't pass:
            // with base "/s/0", the name "../0x/f" resolves to "/s/0x/f", which doesn't start with
            // "/s/0/".
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
   //注销推送
    @JavascriptInterface
    public void stopPush(){
        // Stops push delivery through JPushInterface; openPush turns it on again.
        JPushInterface.stopPush(this);


    }
    //登陆推送
    @JavascriptInterface
    public void openPush(){
        // Initializes the push SDK before resuming, so this works even if push was never started.
        JPushInterface.init(this);
        JPushInterface.resumePush(this);
    }
    @JavascriptInterface
    public void checkVersion(){
        // The "isUserCheck" extra marks this as a check the user asked for, unlike the automatic
        // one onCreate starts after 2000 ms.
        Intent i = new Intent(this, CheckVersionService.class);
        i.putExtra("isUserCheck", true);//从设置中心版本更新
        startService(i);
    }

    @JavascriptInterface
    public void getVersionName() {

        // The only button closes the dialog; nothing else happens on click.
        DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        };
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows whatever versionInfo holds at this moment, including null if
                // CheckVersionApi hasn't answered yet.
                CommonDialogUtil.getCommonDialog(WebViewHomeActivity.this, versionInfo, callback).show();
            }
        });


    }

    @JavascriptInterface
    public void openinstall(){
        // Reports a registration first, then asks for install data and forwards its channel code
        // and bound data to the page through openinstallFallback.
        OpenInstall.reportRegister();
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData)
            {

                String channelCode = appData.getChannel();
                String bindData = appData.getData();

                Log.d("OpenInstall", "getInstall : installData = " + appData.toString());
                openinstallFallback(channelCode,bindData);


            }
        });

    }
    /**
     * Shared by onCreate and onNewIntent, so data from the first launch and from later wake-ups
     * takes the same path to the page; onDestroy clears it.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            String channelCode = appData.getChannel();
            String bindData = appData.getData();
            Log.d("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());
            openinstallFallback(channelCode,bindData);

        }
    };
    @JavascriptInterface
    public void openinstallFallback(final String channelCode, final String bindData){
        /// 通知H5层
        handler.post(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote turns each value into a quoted and escaped string literal, so
                // quotes or backslashes in the data don't break the JavaScript call.
                webView.loadUrl("javascript:openinstallFallback(" + JSONObject.quote(channelCode) + "," + JSONObject.quote(bindData) + ")");
            }
        });
    }
    @JavascriptInterface
    public void callNumber(final String phone){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks before calling; the number is shown in the message, and only the positive
                // button goes on to call.
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewHomeActivity.this);
                builder.setTitle("提示").setMessage("呼叫：" + phone)
                        .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The "tel:" prefix is added here because call passes its argument
                                // to Uri.parse unchanged.
                                call("tel:" + phone);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
    }
    /*选择图片，拍照模式弹窗*/
    private void bottomDialogShow() {

        // The first choice ("sure") opens the gallery with request code 1 and the second
        // ("cancel") opens the camera with request code 2; onActivityResult tells them apart by
        // these codes.
        BottomDialog.showBottomDialog(WebViewHomeActivity.this, getString(R.string.choose_pic_photo), getString(R.string.choose_pic_camera), new BottomDialog.DialogCallBack() {

            @Override
            public void sure() {
                // ACTION_PICK on the external image collection lets the user choose one existing
                // image.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                startActivityForResult(intent, 1);
            }

            @Override
            public void cancel() {
                // The long and the int are added as numbers before ".png" is appended, so millis
                // 5000 and random 1234 give "6234.png", not "50001234.png".
                String filename = System.currentTimeMillis() + (int) (Math.random() * 10000) + ".png";
                filepath = FileUtils.getCacheFilePath(WebViewHomeActivity.this, filename);
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its full-size picture to filepath, which is why request code 2
                // reads that file rather than the returned intent.
                it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepath)));
                startActivityForResult(it, 2);
            }
        });
    }

    /*相机相册权限*/
    @AfterPermissionGranted(RC_PERMISSION_CAMERA_ABLUM_PERM)
    private void permissionTask() {
        /*检测权限*/
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Needs camera and both storage permissions; if any is missing, EasyPermissions asks for
        // them and, once all are granted, calls this method again because of
        // @AfterPermissionGranted.
        if (EasyPermissions.hasPermissions(this, perms)) {
            bottomDialogShow();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_please_camera_ablum_state), RC_PERMISSION_CAMERA_ABLUM_PERM, perms);
        }
    }

    /**
     * Both callbacks are left empty: granting is handled by the annotated re-run of
     * permissionTask, and a denial simply leaves the dialog unshown.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) { }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) { }

    /*上传图片*/
    private void saveAction() {
        // The field map is sent empty, so the request carries only the icon file saved as the temp
        // "user_icon.png"; the result comes back through getResponse.
        ModifyInfoApi modifyInfoApi = new ModifyInfoApi(WebViewHomeActivity.this, this);
        Map<String, String> maps = new HashMap<>();

        modifyInfoApi.setData(maps);

        String iconPath = FileUtils.getTempFilePath("user_icon.png");
        if (!TextUtils.isEmpty(iconPath)) {
            modifyInfoApi.setIconPath(iconPath);
        }

        // The progress dialog stays open until getResponse calls hideProgress.
        showProgress("正在上传...");
        modifyInfoApi.startRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check pairs with UpdateReceiver clearing the field after it unregisters itself.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // The WebView is destroyed and the references are cleared; callbacks that arrive after
        // this point would find webView null.
        webView.destroy();
        webView = null;
        wakeUpAdapter = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path across recreation; onCreate reads it back under the same
        // key.
        outState.putString("filepath", filepath);
    }

    /*加载进度框*/
    private ProgressDialog mProgressDialog = null;

    /**
     * One ProgressDialog is created lazily and reused by both showProgress overloads, and
     * hideProgress hides this same one.
     */
    protected void showProgress() {
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(WebViewHomeActivity.this);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.show();
    }

    protected void showProgress(String reason) {
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(WebViewHomeActivity.this);
        mProgressDialog.setMessage(reason);
        mProgressDialog.show();
    }

    protected void hideProgress() {
        if ((mProgressDialog != null)) {
            // hide, unlike dismiss, keeps the dialog object, so the next showProgress can show it
            // again.
            mProgressDialog.hide();
        }
    }

    /*上传结果回调*/
    @Override
    public void getResponse(String stateCode, String retMsg, String msg) {
        // A message toast is always shown. Code "0" passes retMsg to the page's completeHeadPhoto;
        // any other code calls it with no argument and deletes the temp icon, so a failed image
        // isn't sent again.
        hideProgress();
        ToastUtils.showToast(WebViewHomeActivity.this, msg);
        if (stateCode.equals("0")) {
                webView.loadUrl("javascript:completeHeadPhoto('"+retMsg+"')");
        } else {
            webView.loadUrl("javascript:completeHeadPhoto()");
            String iconPath = FileUtils.getTempFilePath("user_icon.png");
            File file = new File(iconPath);
            if (file.exists())
                file.delete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles four request codes: 1 for a gallery pick, 2 for a camera capture, 10002 for a
        // crop result and RC_SETTINGS_SCREEN for a return from settings. Cancelled picks and
        // captures are ignored.
        boolean isKitKat = CameraUtils.hasKitKat();
        // Both sides are booleans, so the non-short-circuit & gives the same result as &&.
        if (resultCode != RESULT_CANCELED & requestCode == 1) {
            if (data != null) {
                String path = null;
                Uri originalUri = data.getData();
                if (isKitKat) {
                    // On KitKat and later the content URI is resolved through
                    // UpdateImageVison.getPath; older versions query the MediaStore DATA column
                    // below.
                    path = UpdateImageVison.getPath(isKitKat, WebViewHomeActivity.this,originalUri);
                    picpath = path;
                } else {
                    // When the cursor has several rows, the loop leaves the path from the last
                    // one.
                    Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        do {
                            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            path = cursor.getString(column_index);
                            picpath = path;
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                // Only paths ending in ".jpg", ".png" or "jpeg" are accepted, and the check is
                // case-sensitive, so "x.JPG" gets the toast and stops here.
                if (path != null && (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith("jpeg"))) {

                } else {
                    ToastUtils.showToast(WebViewHomeActivity.this, "请选择图片或照片");
                    return;
                }
                // The path also has to point to an existing file before it is cropped or uploaded.
                if (path!=null && path.length()>0 &&
                        new File(path).exists()){
                    try {
                        if(isPhotoZoom){
                            // The crop result returns under request code 10002 and takes the crop
                            // branch below.
                            startActivityForResult(CameraUtils.startPhotoZoom(data.getData()), 10002);
                        }else {
                            // Without cropping, the full image is decoded, replaces any old temp
                            // icon, and is uploaded at once.
                            Bitmap bit = BitmapFactory.decodeFile(path);
                            String iconPath = FileUtils.getTempFilePath("user_icon.png");
                            if (!TextUtils.isEmpty(iconPath)) {
                                File file = new File(iconPath);
                                if (file.exists())
                                    file.delete();
                            }
                            FileUtils.saveTempBitmap(bit, "user_icon.png");
                            saveAction();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } else if (resultCode != RESULT_CANCELED & requestCode == 2) {
            // Reads the file the camera was told to write; filepath comes from bottomDialogShow or
            // from the restored state.
            if (new File(filepath).exists()) {
                if (FileUtils.hasSdcard()) {
                    File tempFile = new File(filepath);
                    if(isPhotoZoom){
                       // Same branching as the gallery case: crop when isPhotoZoom is set,
                       // otherwise save and upload directly.
                       startActivityForResult(CameraUtils.startPhotoZoom(Uri.fromFile(tempFile)), 10002);
                   }else {
                       Bitmap bit = BitmapFactory.decodeFile(filepath);
                       String iconPath = FileUtils.getTempFilePath("user_icon.png");
                       if (!TextUtils.isEmpty(iconPath)) {
                           File file = new File(iconPath);
                           if (file.exists())
                               file.delete();
                       }
                       FileUtils.saveTempBitmap(bit, "user_icon.png");
                       saveAction();
                       //上传图片
                   }

                } else {
                    ToastUtils.showToast(WebViewHomeActivity.this ,"未找到存储卡，无法存储照片！");
                }
            }
        } else if (requestCode == 10002) {
            // 取得裁剪后的图片
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The cropped bitmap is read from the "data" extra; a missing bundle or bitmap
                    // silently ends the flow.
                    Bitmap photo = extras.getParcelable("data");
                    if (photo != null) {
                        String iconPath = FileUtils.getFilePath("user_icon.png");
                        if (!TextUtils.isEmpty(iconPath)) {
                            File file = new File(iconPath);
                            if (file.exists())
                                file.delete();
                        }
                        try {
                            FileUtils.saveTempBitmap(photo, "user_icon.png");
                            saveAction();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }else if(requestCode==RC_SETTINGS_SCREEN){
            // After returning from the settings screen, the permission check runs again, so the
            // picker appears if access was granted there.
            permissionTask();
        }
    }

    /**
     * Request code used by call through checkReadPermission and handled in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CALL_PERMISSION = 101;

    @Override
    protected void onResume() {
        // The flag is set before super.onResume, and cleared in onPause before super.onPause.
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }
    /* 权限申请设置 */
    private static final int RC_SETTINGS_SCREEN = 123;
    private static final int RC_PERMISSION_CAMERA_ABLUM_PERM = 121;

    /**
     * 检测权限，未授予时发起申请
     * @param string_permission 需要检测的权限
     * @param request_code 申请码
     */
    public boolean checkReadPermission(String string_permission,int request_code){
        // Returns true only when the permission is already granted; otherwise it starts a request
        // and returns false, and the answer arrives later in onRequestPermissionsResult under
        // request_code.
        boolean flag = false;
        if (ContextCompat.checkSelfPermission(this, string_permission)==PackageManager.PERMISSION_GRANTED){
            flag = true;
        }else {
            ActivityCompat.requestPermissions(this, new String[]{string_permission},request_code);
        }
        return flag;
    }
    /**
     * 在activity中重写此方法,接收权限申请结果
     * 申请权限结果返回的地方
     * 6.0以上版本的权限检测，申请结果
     * @param requestCode 申请码
     * @param permissions 返回授权结果的权限数组
     * @param grantResults 返回授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to EasyPermissions first is what triggers the @AfterPermissionGranted re-run
        // of permissionTask; the switch then handles the call permission itself.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode){
            case REQUEST_CALL_PERMISSION:

                // An empty permissions array, which Android delivers when a request is
                // interrupted, takes the else branch and calls call again with the saved number.
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
                else call(telPhone);
                break;
        }
    }
    /**
     * 根据号码直接拨打电话
     */
    private String telPhone;
    /**
     * The number is stored before the permission check, so if a request is needed,
     * onRequestPermissionsResult can retry with the same number. The argument must already start
     * with "tel:", as callNumber adds it.
     */
    public void call(String telPhone){
        this.telPhone = telPhone;

        // ACTION_CALL places the call directly, which is why CALL_PHONE must be granted first;
        // without it the intent is not sent on this pass.
        if(checkReadPermission(Manifest.permission.CALL_PHONE,REQUEST_CALL_PERMISSION)) {
            // 用intent启动拨打电话
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telPhone));

            startActivity(intent);
        }
    }
}
