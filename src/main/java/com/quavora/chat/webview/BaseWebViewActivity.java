/*
 * Base for web-page screens with a fixed order in onCreate: register with EventBus, wrap the
 * subclass layout from getLayoutId() in the title bar helper, set it as content, apply the title
 * from initTitleBar() and only then call initView, so views exist by the time initView runs.
 */
package com.quavora.chat.webview;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.quavora.chat.R;
import com.quavora.chat.webview.widget.TitleBarHelper;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 网页承载页的基类：标题栏包住 getLayoutId() 的布局，注册 EventBus（子类 onDestroy 时注销），
 * 提供加载框，权限申请结果交给 EasyPermissions
 */
public abstract class BaseWebViewActivity extends AppCompatActivity {
    protected TitleBarHelper mTitleBarHelper;
    private ProgressDialog mProgressDialog;

    protected abstract int getLayoutId();

    /**
     * @return 初始标题，可为 null
     */
    protected abstract String initTitleBar();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering a class with no @Subscribe method, so each subclass,
        // directly or through a parent, must declare one.
        EventBus.getDefault().register(this);
        mTitleBarHelper = new TitleBarHelper(this, getLayoutId());
        setContentView(mTitleBarHelper.getContentView());
        // Runs before initView, so initView may replace the title by calling setBarTitle.
        setBarTitle(initTitleBar());
        initView();
    }

    protected void setBarTitle(String title) {
        mTitleBarHelper.setTitle(title);
    }

    /**
     * Uses the app's loading string; a single dialog is created lazily and reused on later calls.
     */
    protected void showProgress() {
        showProgress(getString(R.string.loading));
    }

    protected void showProgress(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    protected void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
