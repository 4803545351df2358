/*
 * Dispatches the Messages posted by HttpConnect and HttpUploader on the handler's looper thread.
 * Every message goes first to onResponse. A what of 200 is then treated as a byte[] body, and any
 * other what as an error code with a String text.
 */
package com.lorrelix.android.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * HttpResponseHandler
 * 功能描述: http返回结果处理
 *   
 */
public abstract class HttpResponseHandler extends Handler
{
	@Override
	public void handleMessage(Message msg)
	{
		onResponse(msg);
		// Senders must put a byte[] in obj for 200 and a String otherwise, or these casts throw
		// ClassCastException.
		if(msg.what == 200)
		{
			onHttpDataArrive((byte[]) msg.obj);
		}
		else {
			Log.d("HTTP","请求错误:" + msg.what + " " + msg.obj);
			onHttpRequestError(msg.what, (String) msg.obj);
		}
	}

	//返回数据到来时调用
	protected abstract void onHttpDataArrive(byte[] data);
	
	//接收失败时调用
	protected abstract void onHttpRequestError(int msgCode, String info);

	protected void onResponse(Message msg){};
	
	/**
	 * Fallback used by the one-argument constructors of HttpConnect and HttpUploader; it only
	 * logs, and it decodes the body with the platform default charset.
	 */
	public static class DefaultHttpResponseHandler extends HttpResponseHandler{

		@Override
		public void onHttpDataArrive(byte[] data)
		{
			Log.d("HTTP", "接收信息:" + new String(data));
		}

		@Override
		public void onHttpRequestError(int msgCode, String info)
		{
			Log.d("HTTP", "接收失败:" + msgCode + "\n" + info);
		}
		
	}
}
