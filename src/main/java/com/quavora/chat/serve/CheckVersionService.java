/*
 * Runs a one-shot update check. On start it reads whether the user asked for the check, requests
 * version info from the server, and compares the server's version code with the installed one. A
 * newer server version opens an update dialog through DialogContainer once an Activity is
 * available. Choosing to update hands the download URL to DownloadService and finishes that
 * Activity. Missing info, an up-to-date install or a failed request all stop the service, with a
 * toast only for user-triggered checks.
 */
package com.quavora.chat.serve;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;

import com.quavora.chat.R;
import com.quavora.chat.model.VersionInfoModel;
import com.quavora.chat.net.apiserve.CheckVersionApi;
import com.quavora.chat.webview.util.AppUtil;
import com.quavora.chat.webview.util.DialogUtil;
import com.quavora.chat.webview.util.ToastUtils;

public class CheckVersionService extends Service implements
		CheckVersionApi.OnGetVersionInfo {

	private Context mContext;
	private VersionInfoModel versionInfo;
	/**
	 * Set from the start intent; when false the check runs silently and showToast suppresses every
	 * message.
	 */
	private boolean isUserCheck = false;
	public static final String TYPE_IS_USER_CHECK = "isUserCheck";
	public static final String CONTEXT = "context";
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			if (intent.getExtras() != null) {
				isUserCheck = intent.getExtras().getBoolean(TYPE_IS_USER_CHECK);
			}

			if (isUserCheck) {

			}
			new CheckVersionApi(mContext, this).startRequest();
		}
	}

	@Override
	public void getInfo(VersionInfoModel info) {
		if (info == null) {
			showToast(getString(R.string.update_info_error));
			stopSelf();
		} else {
			versionInfo = info;
			// 服务端版本号大于当前版本号时提示更新
			if (AppUtil.getPackageInfo(mContext).versionCode < Integer.valueOf(info.getVersionCode())) {
				DialogContainer.show(new DialogContainer.DialogContextProvider() {
					@Override
					public void getContext(Activity activity) {
						doCheck(activity);
					}
				});
			} else {
				showToast(getString(R.string.update_info_is_new));
				stopSelf();
			}
		}
	}

	@Override
	public void loadfail(String error) {
		showToast(error);
		stopSelf();
	}
	
	private void showToast(String msg) {
		if(isUserCheck) {
			ToastUtils.showToast(msg);
		}
	}

	/**
	 * Must run after getInfo has stored versionInfo, since both the dialog and downFile read it.
	 */
	public void doCheck(final Activity activity) {
		DialogUtil.getUdpateDialog(activity, versionInfo,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Button 0 declines the update: the hosting Activity is finished and the
						// service stops. Button 1 starts the download and then broadcasts an
						// intent carrying CLOSE=true.
						if (which == 0) {
							activity.finish();
							stopSelf();
						} else if (which == 1) {

							downFile(activity);

							Intent intent = new Intent("com.jiangyunren.chat");
							intent.putExtra("CLOSE", true);
							sendBroadcast(intent);

						}
					}
				}).show();
	}

	public void downFile(Activity activity) {

		Intent i = new Intent(activity, DownloadService.class);
		i.setPackage(getPackageName());
		i.putExtra("url", versionInfo.getDownloadUrl());
		i.putExtra("name", getFileName(versionInfo.getDownloadUrl()));
		startService(i);
		stopSelf(-1);
		activity.finish();
	}

	 /**
	  * Keeps the text after the last slash, so "files/app.apk" gives "app.apk". With no slash, -1
	  * + 1 = 0 returns the whole URL.
	  */
	 private String getFileName(String url) {
		 return url.substring(url.lastIndexOf("/") + 1);
	 }


}
