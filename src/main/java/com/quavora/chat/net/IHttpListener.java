/*
 * Records a LiteHttp request's outcome for callers to query once it completes. onSuccess inspects
 * ApiModel results: code "0" sets success, "1521" marks the token invalid, and any other code
 * stores the server message as the error. onFailure hands the exception to IHttpExceptHandler with
 * this listener, which writes its reason into the same error field. Callbacks are disabled once
 * the activity is null or finishing.
 */
package com.quavora.chat.net;

import android.app.Activity;

import com.quavora.chat.model.ApiModel;
import com.quavora.chat.utils.LogUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;

public class IHttpListener<T> extends HttpListener<T> implements
		IHttpExceptHandler.OnFailedListener {

	private Activity activity;

	private boolean isSucceed = false;

	private boolean isTokennvalid = false;

	private String error;

	public IHttpListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean disableListener() {
		return activity == null || activity.isFinishing();
	}

	@Override
	public void onFailure(HttpException e, Response response) {
		new IHttpExceptHandler(activity, this).handleException(e);
		// Logs the response details after the handler has run.
		response.printInfo();
	}

	@Override
	public void onSuccess(T t, Response<T> response) {
		// Results that are not ApiModel leave every flag unchanged, so isSucceed keeps its prior
		// value, which starts false.
		if (t instanceof ApiModel<?>) {
			if (ResultCodeUtil.isSucceed(((ApiModel<?>) t).getResultCode())) {
				isSucceed = true;
				isTokennvalid = false;
			} else {
				if (ResultCodeUtil.isTokenInvalid(((ApiModel<?>) t)
						.getResultCode())) {
					isTokennvalid = true;
				} else {
					isTokennvalid = false;
				}
				isSucceed = false;
				error = ((ApiModel<?>) t).getMsg();
				LogUtil.e(response.getRequest().getUri() + " onSuccess"
						+ response.toString());
			}
		}
	}

	public boolean isSucceed() {
		return isSucceed;
	}

	public boolean isUserTokennvalid() {
		return isTokennvalid;
	}

	public String getError() {
		return error;
	}

	@Override
	public void failed(String failedMsg) {
		error = failedMsg;
	}
}
