/*
 * Handles LiteHttp client, network and server exceptions in the same way. Each one shows the
 * exception type's chiReason as a toast, sets the activity reference to null and passes the same
 * text to the optional failure listener. IHttpListener passes itself as that listener, so its
 * error field receives the reason.
 */
package com.quavora.chat.net;

import android.app.Activity;

import com.quavora.chat.webview.util.ToastUtils;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;
import com.litesuits.http.exception.handler.HttpExceptionHandler;

public class IHttpExceptHandler extends HttpExceptionHandler {

	private Activity activity;

	public IHttpExceptHandler(Activity activity,
			OnFailedListener mFailedListener) {
		this.activity = activity;
		this.mFailedListener = mFailedListener;
	}

	public interface OnFailedListener {
		void failed(String failedMsg);
	}

	private OnFailedListener mFailedListener;

	@Override
	protected void onClientException(HttpClientException e,
			ClientException type) {
		// Only a default branch exists, so every exception type takes this path.
		switch (e.getExceptionType()) {
		default:
			ToastUtils.showToast(type.chiReason);
			activity = null;
			// With a null listener only the toast is shown.
			if (mFailedListener != null) {
				mFailedListener.failed(type.chiReason);
			}
			break;
		}
	}

	@Override
	protected void onNetException(HttpNetException e, NetException type) {

		switch (e.getExceptionType()) {
		default:
			ToastUtils.showToast(type.chiReason);
			activity = null;
			if (mFailedListener != null) {
				mFailedListener.failed(type.chiReason);
			}
			break;
		}
	}

	@Override
	protected void onServerException(HttpServerException e,
			ServerException type, HttpStatus status) {

		switch (e.getExceptionType()) {
		default:
			ToastUtils.showToast(type.chiReason);
			activity = null;
			if (mFailedListener != null) {
				mFailedListener.failed(type.chiReason);
			}
			break;
		}
	}



}
