/*
 * Shows a web page in a WebView and exposes a JavaScript bridge named "common" so the page can
 * share links, route, store or clear login fields, open screens, log in or register with the
 * JMessage IM service, and start an avatar upload. The avatar flow runs from takeHeadPhoto through
 * permissionTask and a bottom dialog choosing gallery (request 1) or camera (request 2), then a
 * crop (request 10002), then saveAction's upload, and ends in getResponse, which calls
 * completeHeadPhoto on the page. Page-load progress arrives as Messages on WebHandler, which
 * drives the progress bar and the overlay. The camera target path in filepath is shared between
 * launching the camera and reading its result, and survives recreation through the saved instance
 * state.
 */
package com.quavora.chat.activity.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.quavora.chat.R;
import com.quavora.chat.activity.ChatActivity;
import com.quavora.chat.activity.LoginActivity;
import com.quavora.chat.database.UserEntry;
import com.quavora.chat.net.Api;
import com.quavora.chat.net.apiserve.ModifyInfoApi;
import com.quavora.chat.utils.HandleResponseCode;
import com.quavora.chat.utils.SharePreferenceManager;
import com.quavora.chat.utils.ThreadUtil;
import com.quavora.chat.webview.BaseWebView;
import com.quavora.chat.webview.WebViewActivity;
import com.quavora.chat.webview.WebViewCommonActivity;
import com.quavora.chat.webview.WebViewHomeActivity;
import com.quavora.chat.webview.util.CameraUtils;
import com.quavora.chat.webview.util.FileUtils;
import com.quavora.chat.webview.util.PreferenceUtils;
import com.quavora.chat.webview.util.StringUtil;
import com.quavora.chat.webview.util.ToastUtils;
import com.quavora.chat.webview.util.UpdateImageVison;
import com.quavora.chat.webview.util.WebViewUtil;
import com.quavora.chat.webview.util.router.Router;
import com.quavora.chat.webview.widget.BottomDialog;
import com.quavora.chat.webview.widget.ProgressLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks, ModifyInfoApi.LoaStatus {

    /**
     * Bound to the thread that constructs the fragment; bridge methods run on a WebView background
     * thread, so they post through this before touching views, dialogs or loadUrl.
     */
    private Handler handler = new Handler();
    private ProgressBar mProgressBar;
    private ProgressLayout mProgressLayout;
    private BaseWebView mWebView;
    private boolean isFirstEnter = false;
    /**
     * Destination file for the camera shot: set just before the camera launches, read when request
     * 2 returns, and saved and restored across recreation because the activity can be rebuilt
     * while the camera app is in front.
     */
    private String filepath;
    private String picpath;
    private static final int RC_PERMISSION_CAMERA_ABLUM_PERM = 121;
    /**
     * When a result comes back with this request code, onActivityResult asks for the permissions
     * again.
     */
    private static final int RC_SETTINGS_SCREEN = 123;
    /**
     * Receives the outcome of each single-platform share started from the share board; only
     * success and error show a toast, start and cancel are ignored.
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

    public HomeFragment() {
    }

    /**
     * The url goes into the arguments under "url", which onCreateView reads with getArguments(); a
     * fragment built without that argument has nothing to load.
     */
    public static HomeFragment newInstance(String url) {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Built on the first shareAction call and reused after that; its board callback reads umWeb at
     * tap time, so a reused board always shares the most recent link.
     */
    private ShareAction mShareAction;
    private UMShareListener mShareListener;
    /**
     * Current link payload, replaced on every shareAction call.
     */
    private UMWeb umWeb;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        // Restores the camera target so request 2 can still find the photo after the activity was
        // recreated.
        if (savedInstanceState != null) {
            filepath = savedInstanceState.getString("filepath");
        }
        mProgressBar = (ProgressBar) view.findViewById(R.id.web_progressbar);
        FrameLayout mContainer = (FrameLayout) view.findViewById(R.id.notice_content_layout);

        // The web view gets mHandler so it can post the WebViewUtil progress messages that
        // WebHandler turns into progress bar and overlay changes.
        mWebView = new BaseWebView(getContext(), mHandler);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mProgressLayout = new ProgressLayout(getContext());
        // Index 0 puts the page at the bottom and index 1 puts the progress overlay above it, so
        // the overlay covers the page while loading.
        mContainer.addView(mWebView, 0, params);
        mContainer.addView(mProgressLayout, 1, params);
        // Settings and the bridge are applied before loadUrl so the first page load already has
        // JavaScript enabled and the "common" object available.
        setWebView();
        setWebViewJS();
        String url = getArguments().getString("url");
        mWebView.loadUrl(url);

        return view;

    }

    /**
     * Turns off caching and form saving, enables JavaScript, zoom and wide-viewport fitting,
     * blocks file access, and removes three interface names that older system WebView builds
     * expose by default.
     */
    private void setWebView() {
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //修复的漏洞
        mWebView.getSettings().setAllowFileAccess(false);               //禁用文件系统
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);   //禁止从file域
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);  //禁止加载其他域名数据
        // 移除系统暴露的危险接口
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * The object is registered under commonJS.name, so page scripts call it as
     * common.shareAction(...), common.login(...) and so on.
     */
    @SuppressLint("JavascriptInterface")
    private void setWebViewJS() {
        JsApi commonJS = commonJsApi();
        mWebView.addJavascriptInterface(commonJS.jsInterface, commonJS.name);
    }

    /**
     * webView 与 js 交互代码
     */
    private JsApi commonJsApi() {
        // Only methods marked @JavascriptInterface on this anonymous object are callable from the
        // page; each one is entered on a WebView background thread.
        JsApi api = new JsApi();
        api.name = "common";
        api.jsInterface = new Object() {

            // Builds the UMWeb from the page's title, description and link, using the app icon as
            // thumbnail when StringUtil.isNull reports no image URL and the given URL otherwise,
            // then opens the share board on the UI thread.
            @JavascriptInterface
            public void shareAction(String shareTitle, String shareDesc, String shareUrl, String shareImgUrl) {
                umWeb = new UMWeb(shareUrl);
                umWeb.setTitle(shareTitle);
                UMImage image = null;
                if (StringUtil.isNull(shareImgUrl)) {
                    image = new UMImage(mActivity, R.drawable.icon); // 默认分享图片
                } else {
                    image = new UMImage(mActivity, shareImgUrl);
                }
                umWeb.setThumb(image);
                umWeb.setDescription(shareDesc);
                if (mShareAction == null) {
                    mShareAction = new ShareAction(mActivity)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                            .setShareboardclickCallback(new ShareBoardlistener() {
                                // Each platform tap starts a fresh ShareAction with the current
                                // umWeb and the toast-showing shareListener.
                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                    new ShareAction(mActivity).withMedia(umWeb)
                                            .setPlatform(share_media)
                                            .setCallback(shareListener)
                                            .share();
                                }
                            });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mShareAction.open();
                    }
                });
            }

            /**
             * 去往其它地方
             * routeUrl
             */
            @JavascriptInterface
            public void gotoAction(String routeUrl) {
                // Passes the page's route string unchanged to the shared Router.
                Router.sharedRouter().open(routeUrl);
            }

            /**
             * 把保存的登录信息回传给页面
             */
            @JavascriptInterface
            public void getTokenFromMobile() {
                // Posted because loadUrl must run on the UI thread while this bridge call arrives
                // on a background thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Missing values default to "", so with nothing saved the page receives
                        // getTokenFromMobileBack('','','',''); each value is escaped before being
                        // placed inside single quotes, in the same order saveTokenToMobile takes
                        // them.
                        String token = PreferenceUtils.getString("user_token", "");
                        String user_id = PreferenceUtils.getString("user_id", "");
                        String telephone = PreferenceUtils.getString("telephone", "");
                        String usermail = PreferenceUtils.getString("user_email", "");
                        mWebView.loadUrl("javascript:getTokenFromMobileBack('" + WebViewActivity.escapeJsString(user_id) + "','" + WebViewActivity.escapeJsString(telephone) + "','" + WebViewActivity.escapeJsString(token) + "','" + WebViewActivity.escapeJsString(usermail) + "')");

                    }
                });
            }

            /**
             * 保存登录token
             */
            @JavascriptInterface
            public void saveTokenToMobile(String user_id, String telephone, String usertoken, String usermail) {
                // Stores under the same four keys that getTokenFromMobile reads and
                // removeTokenFromMobile clears.
                PreferenceUtils.putString("user_token", usertoken);
                PreferenceUtils.putString("user_id", user_id);
                PreferenceUtils.putString("telephone", telephone);
                PreferenceUtils.putString("user_email", usermail);
            }

            /**
             * 删除登录token
             */
            @JavascriptInterface
            public void removeTokenFromMobile() {
                // After this, getTokenFromMobile reports empty strings for all four values.
                PreferenceUtils.remove("user_token");
                PreferenceUtils.remove("user_id");
                PreferenceUtils.remove("telephone");
                PreferenceUtils.remove("user_email");
            }


            /**
             * 跳入到主页面
             */
            @JavascriptInterface
            public void openMain() {
                // Starts the home activity on top; the current activity is not finished.
                mActivity.startActivity(new Intent(mActivity, WebViewHomeActivity.class));
            }

            /**
             * 跳入到登录页面
             */
            @JavascriptInterface
            public void openLogin() {
                Intent intent = new Intent(mActivity, WebViewCommonActivity.class);
                // The login page address is passed through Api.getWebUrl, and the title extra sets
                // the title of the common web screen.
                intent.putExtra("url", Api.getWebUrl("https://203.0.113.10:8088/home.ejs#/login"));
                intent.putExtra("title", "登录");
                mActivity.startActivity(intent);
            }

            // Does nothing, since the page is already shown by this fragment.
            @JavascriptInterface
            public void gotoHomeFragment() {
                // 当前页面
            }

            /**
             * 点击聊天
             */
            @JavascriptInterface
            public void openChat() {
                // With no logged-in IM user, getMyInfo returns null and the login screen opens;
                // otherwise the stored single conversation with a fixed user name is used, or
                // created if missing, and ChatActivity opens with extras chosen by conversation
                // type.
                UserInfo myInfo = JMessageClient.getMyInfo();
                if (myInfo == null) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    Intent intent = new Intent(mActivity, ChatActivity.class);

                    Conversation conv = JMessageClient.getSingleConversation("example_user");
                    if (conv == null) {
                        conv = Conversation.createSingleConversation("example_user", null);
                    }
                    intent.putExtra("conv_title", conv.getTitle());
                    // Group conversations pass groupId; single ones pass the target user name and
                    // app key, which is what ChatActivity receives here.
                    if (conv.getType() == ConversationType.group) {
                        long groupId = ((GroupInfo) conv.getTargetInfo()).getGroupID();
                        intent.putExtra("groupId", groupId);
                        intent.setClass(mActivity, ChatActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        String targetId = ((UserInfo) conv.getTargetInfo()).getUserName();
                        intent.putExtra("targetId", targetId);
                        intent.putExtra("targetAppKey", conv.getTargetAppKey());
                        intent.setClass(mActivity, ChatActivity.class);
                        mActivity.startActivity(intent);
                    }
                }
            }

            //上传头像
            @JavascriptInterface
            public void takeHeadPhoto() {
                // Posted so the permission request and the bottom dialog both start on the UI
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        permissionTask();
                    }
                });
            }

            //登录IM
            @JavascriptInterface
            public void login(String userName, final String password) {
                // On responseCode 0 it caches the password and the avatar path (null when the user
                // has no avatar file), adds a local UserEntry only when none exists for this user
                // name and app key so rows are not duplicated, and shows a toast; any other code
                // shows a failure toast with the message.
                JMessageClient.login(userName, password, new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        if (responseCode == 0) {
                            SharePreferenceManager.setCachedPsw(password);
                            UserInfo myInfo = JMessageClient.getMyInfo();
                            File avatarFile = myInfo.getAvatarFile();
                            if (avatarFile != null) {
                                SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                            } else {
                                SharePreferenceManager.setCachedAvatarPath(null);
                            }
                            final String username = myInfo.getUserName();
                            final String appKey = myInfo.getAppKey();
                            UserEntry user = UserEntry.getUser(username, appKey);
                            if (user == null) {
                                final UserEntry entry = new UserEntry(username, appKey);
                                entry.save();
                            }
                            ToastUtils.showToast(mActivity, "IM登陆成功");
                        } else {
                            ToastUtils.showToast(mActivity, "IM登陆失败" + responseMessage);
                        }
                    }
                });
            }

            //注册IM
            @JavascriptInterface
            public void register(final String userName, final String password, final String avatar, String nick_name) {
                // The avatar string and nickname go in as optional register fields; on success
                // name, password and avatar are remembered locally, and updateAvatar later reads
                // that avatar path, while failures are handed to HandleResponseCode.
                RegisterOptionalUserInfo userInfo = new RegisterOptionalUserInfo();
                userInfo.setAvatar(avatar);
                userInfo.setNickname(nick_name);
                JMessageClient.register(userName, password, userInfo, new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMsg) {
                        if (responseCode == 0) {
                            SharePreferenceManager.setRegisterName(userName);
                            SharePreferenceManager.setRegistePass(password);
                            SharePreferenceManager.setRegisterAvatarPath(avatar);
                            ToastUtils.showToast(mActivity, "IM注册成功");
                        } else {
                            HandleResponseCode.onHandle(mActivity, responseCode, false);
                        }

                    }
                });
            }

            //修改昵称
            @JavascriptInterface
            public void updateNickName(String name) {
                // The nickname is set on the local user object, and only the nickname field is
                // sent; a successful update clears the cached fix-profile flag.
                final UserInfo myInfo = JMessageClient.getMyInfo();
                if (myInfo != null) {
                    myInfo.setNickname(name);
                }
                JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {
                    @Override
                    public void gotResult(int status, String desc) {
                        if (status == 0) {
                            SharePreferenceManager.setCachedFixProfileFlag(false);
                        }
                    }
                });
            }

            //修改头像
            @JavascriptInterface
            public void updateAvatar() {
                // Uploads the avatar path remembered at registration, not the cropped photo, on a
                // worker thread via ThreadUtil; the cached avatar path changes only when the
                // upload returns 0, and with no remembered path it is cleared.
                final String avatarPath = SharePreferenceManager.getRegisterAvatarPath();
                if (avatarPath != null) {
                    ThreadUtil.runInThread(new Runnable() {
                        @Override
                        public void run() {
                            JMessageClient.updateUserAvatar(new File(avatarPath), new BasicCallback() {
                                @Override
                                public void gotResult(int responseCode, String responseMessage) {
                                    if (responseCode == 0) {
                                        SharePreferenceManager.setCachedAvatarPath(avatarPath);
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

    /**
     * Pairs the object exposed to JavaScript with the name it is exposed under.
     */
    public static class JsApi {
        String name;
        Object jsInterface;
    }


    /**
     * The first button ("sure") opens the gallery picker as request 1 and the second ("cancel")
     * opens the camera as request 2.
     */
    private void bottomDialogShow() {
        BottomDialog.showBottomDialog(mActivity, getString(R.string.choose_pic_photo), getString(R.string.choose_pic_camera), new BottomDialog.DialogCallBack() {

            @Override
            public void sure() {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                startActivityForResult(intent, 1);
            }

            @Override
            public void cancel() {
                // The long timestamp and the random int from 0 to 9999 are added as numbers before
                // ".png" is appended, e.g. 1000000 + 42 gives "1000042.png".
                String fileName = System.currentTimeMillis() + ((int) (Math.random() * 10000)) + ".png";
                filepath = FileUtils.getCacheFilePath(mActivity, fileName);
                Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full photo to filepath instead of returning it in the
                // result Intent.
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepath)));
                startActivityForResult(getImageByCamera, 2);
            }

        });
    }

    /**
     * 申请相机和相册所需权限
     */
    @AfterPermissionGranted(RC_PERMISSION_CAMERA_ABLUM_PERM)
    private void permissionTask() {
        // With all three permissions granted the dialog shows at once; otherwise EasyPermissions
        // asks with a rationale, and the @AfterPermissionGranted rerun shows the dialog after the
        // grant.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mActivity, perms)) {
            bottomDialogShow();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_please_camera_ablum_state), RC_PERMISSION_CAMERA_ABLUM_PERM, perms);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 分享结果交给友盟处理
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
        // Chooses how a gallery Uri becomes a file path: KitKat and newer go through
        // UpdateImageVison.getPath, older versions read the DATA column directly.
        boolean isKitKat = CameraUtils.hasKitKat();

        // Request 1 is the gallery pick; a cancelled pick falls through and does nothing.
        if (resultCode != Activity.RESULT_CANCELED & requestCode == 1) {
            if (data != null) {
                String fileSrc = null;
                Uri originalUri = data.getData();
                if (isKitKat) {
                    fileSrc = UpdateImageVison.getPath(isKitKat, mActivity, originalUri);
                    picpath = fileSrc;
                } else {
                    Cursor cursor = mActivity.getContentResolver().query(originalUri, null, null, null, null);
                    // Walks every row and keeps the DATA value of the last one.
                    if (cursor.moveToFirst()) {
                        do {
                            fileSrc = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            picpath = fileSrc;
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                // Accepts paths ending in ".jpg", ".png" or "jpeg", so ".jpeg" passes too and
                // "a.gif" gets the choose-an-image toast; the file must also exist before the crop
                // starts on the original Uri.
                if (fileSrc != null && (fileSrc.endsWith(".jpg") || fileSrc.endsWith(".png") || fileSrc.endsWith("jpeg"))) {
                    if (fileSrc != null && fileSrc.length() > 0 && new File(fileSrc).exists()) {
                        try {
                            startActivityForResult(CameraUtils.startPhotoZoom(data.getData()), 10002);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastUtils.showToast(mActivity, "请选择图片或照片");
                }
            }
        } else if (resultCode != Activity.RESULT_CANCELED & requestCode == 2) {
            // Request 2 is the camera shot saved to filepath; it is cropped from its file Uri only
            // when external storage is present, otherwise a toast is shown.
            if (new File(filepath).exists()) {
                if (FileUtils.hasSdcard()) {
                    startActivityForResult(CameraUtils.startPhotoZoom(Uri.fromFile(new File(filepath))), 10002);
                } else {
                    ToastUtils.showToast(mActivity, "未找到存储卡，无法存储照片！");
                }
            }
        } else if (requestCode == 10002) {
            // 裁剪后的图片
            if (data != null) {
                // Request 10002 is the crop result, whose bitmap comes back in the "data" extra;
                // the old user_icon.png is deleted, the new one saved and uploaded, and any
                // exception stops the upload after only a stack trace.
                Bundle myBundle = data.getExtras();
                if (myBundle != null) {
                    Bitmap photo = myBundle.getParcelable("data");
                    if (photo != null) {
                        //保存
                        String filePath = FileUtils.getFilePath("user_icon.png");
                        if (!TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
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
            // 从设置页面返回后重新申请权限
            permissionTask();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target so it survives if the activity is destroyed while the camera app
        // is open.
        outState.putString("filepath", filepath);
    }

    /**
     * Sends an empty field map plus the saved user_icon.png when a path exists, shows progress,
     * and starts the request; ModifyInfoApi reports back through getResponse.
     */
    private void saveAction() {
        ModifyInfoApi api = new ModifyInfoApi(mActivity, this);
        Map<String, String> map = new HashMap<>();
        api.setData(map);

        String imgPath = FileUtils.getFilePath("user_icon.png");
        if (!TextUtils.isEmpty(imgPath)) {
            api.setIconPath(imgPath);
        }
        showProgress("正在上传...");
        api.startRequest();
    }

    @Override
    public void getResponse(String status, String icon, String message) {
        // Status "0" passes the new icon to completeHeadPhoto; any other status calls it with no
        // argument and deletes the local icon file, and both cases show the server's message.
        hideProgress();
        ToastUtils.showToast(mActivity, message);
        if (status.equals("0")) {
            mWebView.loadUrl("javascript:completeHeadPhoto('" + icon + "')");
        } else {
            mWebView.loadUrl("javascript:completeHeadPhoto()");
            String filePath = FileUtils.getFilePath("user_icon.png");
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Created during field setup, so it already exists when onCreateView hands it to the web view.
     */
    private final WebHandler mHandler = new WebHandler(this);

    /**
     * Static with a WeakReference so queued messages do not keep the fragment reachable.
     */
    private static final class WebHandler extends Handler {
        private WeakReference<HomeFragment> mFragmentWeakRef;

        public WebHandler(HomeFragment fragment) {
            mFragmentWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeFragment fragment = mFragmentWeakRef.get();
            // MSG_START_ANIM shows the bar and sets it from msg.obj (null gives 0, an Integer 60
            // gives 60); stop, error and any other message mark the overlay finished and hide the
            // bar.
            switch (msg.what) {
                case WebViewUtil.MSG_START_ANIM:
                    if (fragment.isFirstEnter) {
                        fragment.mProgressLayout.loadingStart();
                    }
                    fragment.mProgressBar.setVisibility(View.VISIBLE);
                    int progress = msg.obj == null ? 0 : ((Integer) msg.obj);
                    fragment.mProgressBar.setProgress(progress);
                    fragment.isFirstEnter = false;
                    break;

                case WebViewUtil.MSG_STOP_ANIM:
                    fragment.mProgressLayout.loadingSucceed();
                    fragment.mProgressBar.setVisibility(View.GONE);
                    break;

                case WebViewUtil.MSG_ERROR_ANIM:
                    fragment.mProgressLayout.loadingSucceed();
                    fragment.mProgressBar.setVisibility(View.GONE);
                    break;

                default:
                    fragment.mProgressLayout.loadingSucceed();
                    fragment.mProgressBar.setVisibility(View.GONE);
                    break;

            }
        }
    }


}
