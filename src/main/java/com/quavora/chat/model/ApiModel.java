/*
 * Generic server response that holds a result code, a message and typed data. isvailable reports
 * success through ResultCodeUtil, where the code "0" means success.
 */
package com.quavora.chat.model;

import com.quavora.chat.net.ResultCodeUtil;

public class ApiModel<T> {

	public String getResultCode() {
		return code;
	}

	public void setResultCode(String resultCode) {
		this.code = resultCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getContent() {
		return data;
	}

	public void setContent(T content) {
		// Content that is a String or null is stored as null, so getContent never returns a String
		// passed through this setter.
		if (content instanceof String || content == null) {
			this.data = null;
		} else {
			this.data = content;
		}
	}

	@Override
	public String toString() {
		return "ApiModel{" + "resultCode='" + code + '\'' + ", msg='" + msg + '\'' + '}';
	}

	/**
	 * 服务器错误码
	 */
	private String code;

	/**
	 * 服务器错误消息
	 */
	private String msg;

	/**
	 * 服务器返回的数据
	 */
	private T data;


	public boolean isvailable() {
		// A null result code makes ResultCodeUtil throw NullPointerException.
		return ResultCodeUtil.isSucceed(getResultCode());
	}
}
