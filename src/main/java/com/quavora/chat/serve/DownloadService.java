/*
 * Downloads a file named in the start intent, shows each transfer in a custom progress
 * notification, and opens the package installer when it completes. initNotification validates the
 * request and registers a DownloadTask in downloadMap keyed by URL. DownloadThread then starts an
 * asynchronous HTTP file request whose callbacks update that task and post it to RefreshUIHandler.
 * The handler runs on the looper the service was created on. It redraws the notification, launches
 * installation or cleans up, then removes the task and stops the service once the map is empty.
 */
package com.quavora.chat.serve;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.quavora.chat.R;
import com.quavora.chat.net.LiteHttpUtil;
import com.quavora.chat.webview.util.FileUtils;
import com.quavora.chat.webview.util.StringUtil;
import com.quavora.chat.webview.util.ToastUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.FileRequest;
import com.litesuits.http.response.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DownloadService extends Service {

	private String mDownloadUrl;
	private String mName;
	private int mNotifyId;
	/**
	 * Keyed by download URL. An entry lives from the moment a download is accepted until the
	 * handler processes success or failure, and new downloads are refused once it holds five
	 * entries.
	 */
	public Map<String, DownloadTask> downloadMap = new HashMap<String, DownloadTask>();// 正在下载的任务
	private NotificationManager mNotificationManager;
	private RefreshUIHandler mHandler;
	public Context context;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mHandler = new RefreshUIHandler(Looper.myLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			initNotification(intent);
		} else { // 进程被杀后系统重启服务时 intent 为空，没有要下载的
			stopSelf(startId);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 建立一个下载的通知
	 * 
	 * @param intent
	 */
	private void initNotification(Intent intent) {
		mDownloadUrl = intent.getStringExtra("url");
		mName = intent.getStringExtra("name");
		// Defaults to -1 when the intent carries no id, so such tasks all post to the same
		// notification id.
		mNotifyId = intent.getIntExtra("id", -1);
		
		if(StringUtil.isNull(mDownloadUrl)){
			ToastUtils.showToast(getResources().getString(R.string.update_url_failed));
			stopSelf(-1);
		} else if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 检查sd卡
			ToastUtils.showToast(context,
					getResources().getString(R.string.update_check_no_sd));
			stopSelf(-1);
		} else if (downloadMap.containsKey(mDownloadUrl)) {
			ToastUtils.showToast(getString(R.string.update_loading_download_tx, mName));
		} else if (downloadMap.size() == 5) {
			ToastUtils
					.showToast(getString(R.string.update_download_delay_tx));
		} else {
			// 通知栏UI更新
			Notification mNotification = new NotificationUtils(this,
					android.R.drawable.stat_sys_download,
					 getString(R.string.update_download_star),
					System.currentTimeMillis());

			mNotification.contentView
					.setTextViewText(R.id.tv_name, mName);

			DownloadTask mDownloadTask = new DownloadTask();
			mDownloadTask.setName(mName);
			mDownloadTask.setUrl(mDownloadUrl);
			mDownloadTask.setNotifyID(mNotifyId);
			mDownloadTask.setNotification(mNotification);
			// The task must be in the map before DownloadThread is built, because its constructor
			// looks the task up by URL.
			downloadMap.put(mDownloadUrl, mDownloadTask);

			new DownloadThread(mDownloadUrl);
		}

	}

	/**
	 * 下载安装包存放的位置
	 */
	private String getDownloadPath() {
		String downLoadPathString = FileUtils.getDefaultDownloadCacheDir();
		File downLoadPathDir = new File(downLoadPathString);
		// Creates the cache directory on demand so the file request has a place to write.
		if (!downLoadPathDir.exists()) {
			downLoadPathDir.mkdirs();
		}
		return downLoadPathString;
	}

	/**
	 * 获取文件下载全路径
	 * 
	 * @param apkName
	 */
	private String getApkPath(String apkName) {
		return getDownloadPath() + File.separator + apkName;

	}

	/**
	 * 文件是否已存在
	 * 
	 * @param apkName
	 */
	private boolean isExist(String apkName) {
		boolean isExist = false;
		File apkFile = new File(getApkPath(apkName));
		if (apkFile.exists()) {
			isExist = true;
			this.stopSelf(-1);
		}
		return isExist;
	}

	/**
	 * 没有下载任务时停止服务
	 */
	private void stopService() {
		if (downloadMap.isEmpty() || downloadMap.size() == 0) {
			this.stopSelf(-1);
		}
	}

	/**
	 * 安装apk
	 * 
	 * @param file
	 */
	private PendingIntent installApkIntent(File file) {
		// A random request code from 0 to 99 with FLAG_UPDATE_CURRENT makes separate downloads
		// likely to get distinct PendingIntents, though two draws can coincide.
		PendingIntent pIntent = PendingIntent.getActivity(context, new Random()
				.nextInt(100), getApkIntent(file),
				PendingIntent.FLAG_UPDATE_CURRENT);
		return pIntent;
	}

	/**
	 * 安装apk的Intent
	 * 
	 * @param file
	 */
	private Intent getApkIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the installer is also started from the service context, which
		// is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		return intent;
	}

	/**
	 * 更新UI
	 * 
	 */
	class RefreshUIHandler extends Handler {
		public RefreshUIHandler(Looper looper) {
			super(looper);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				DownloadTask mDownloadTask = (DownloadTask) msg.obj;
				switch (msg.what) { // 按发送时的状态处理，任务对象此时可能已被改为下一状态
				case 1: // 下载中
					Notification notification = mDownloadTask.getNotification();
					notification.contentView.setProgressBar(R.id.pb_bar, 100,
							mDownloadTask.getProgress(), false);
					notification.contentView.setTextViewText(R.id.tv_progress,
							mDownloadTask.getProgress() + "%");
					mNotificationManager.notify(mDownloadTask.getNotifyID(),
							notification);
					break;
				case 2: // 下载成功
					// On success the notification becomes tappable to install and vibrates, and
					// the installer is also opened right away.
					mDownloadTask.getNotification().contentIntent = installApkIntent(mDownloadTask
							.getFile());
					mDownloadTask.getNotification().vibrate = new long[] { 0,
							200, 0, 200 };
					mNotificationManager.notify(
							mDownloadTask.getNotifyID(),
							mDownloadTask.getNotification());
					context.startActivity(getApkIntent(mDownloadTask.getFile()));
					downloadMap.remove(mDownloadTask.getUrl());
					stopService();
					ToastUtils.showToast(getString(R.string.update_succeed_tx, mDownloadTask.getName()));
					break;
				case 3: // 下载失败
					// Deletes any partial file at the path built from the task name and cancels
					// the notification, so a failed download leaves neither behind.
					File apkfile = new File(getApkPath(mDownloadTask.getName()));
					if (apkfile.exists()) {
						apkfile.delete();
					}
					mNotificationManager.cancel(mDownloadTask.getNotifyID());
					downloadMap.remove(mDownloadTask.getUrl());
					stopService();
					ToastUtils.showToast(getString(R.string.update_failed_tx, mDownloadTask.getName()));
					break;
				}
			}
		}
	}

	/**
	 * 下载任务
	 * 
	 */
	private class DownloadThread {

		private DownloadTask mDownloadTask;

		/**
		 * Starts the download as soon as it is constructed; only the listener keeps a reference to
		 * the task afterwards.
		 */
		public DownloadThread(String url) {
			this.mDownloadTask = downloadMap.get(url);
			DownloadApk(url);
		}

		private void DownloadApk(String url) {
			LiteHttpUtil
					.getLiteHttp()
					.executeAsync(
							new FileRequest(url,getApkPath(mName)).setHttpListener(new HttpListener<File>(true,true,false){
								private int precent;
								@Override
								public void onLoading(AbstractRequest<File> request, long total, long len) {
									super.onLoading(request, total, len);
									// Whole percent of bytes received: 2,560,000 of 10,240,000
									// gives 25. A message is posted only when this is at least one
									// point above the stored progress, which limits notification
									// redraws.
									precent = (int) (((double) len / total) * 100);
									if ((precent - mDownloadTask.getProgress()) >= 1) {
										mDownloadTask.setProgress(precent);
										mDownloadTask.setTotalSize(total);
										mDownloadTask.setCurrentSize(len);
										mDownloadTask.setDownloadStatus(1);
										mHandler.obtainMessage(1, mDownloadTask).sendToTarget();
									}
								}
								@Override
								public void onFailure(HttpException exception,
										Response<File> response) {
									super.onFailure(exception, response);
									// Removes whatever partial file the request produced before
									// reporting status 3 to the handler.
									if(response.getResult()!=null&&response.getResult().exists()){
										response.getResult().delete();
									}
									mDownloadTask.setDownloadStatus(3);
									mHandler.obtainMessage(3, mDownloadTask).sendToTarget();
								}
								@Override
								public void onSuccess(File t, Response<File> response) {
									super.onSuccess(t, response);
									// Stores the finished file for the handler, which builds both
									// install intents from it.
									mDownloadTask.setFile(t);
									mDownloadTask.setProgress(100);
									mDownloadTask
											.setDownloadStatus(2);
									mHandler.obtainMessage(2, mDownloadTask)
											.sendToTarget();
								}
							}));

		}
	}
}
