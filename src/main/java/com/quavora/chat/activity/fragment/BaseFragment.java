/*
 * Base fragment that keeps its host as an Activity, lazily creates one progress dialog and reuses
 * it, and hands runtime permission results to EasyPermissions so annotated handlers in subclasses
 * receive grants and denials.
 */
package com.quavora.chat.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fragment 基类：mActivity 为宿主 Activity，提供加载框，权限申请结果交给 EasyPermissions
 */
public class BaseFragment extends Fragment {
    protected Activity mActivity;
    private ProgressDialog mProgressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; mActivity stays null until onAttach runs, so
        // showProgress must not be called before the fragment is attached.
        mActivity = (Activity) context;
    }

    protected void showProgress(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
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
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
