/*
 * Turns the raw response bytes into a String using a configurable charset, UTF-8 unless changed,
 * and passes it to onHttpStringArrive.
 */
package com.lorrelix.android.http;

import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * HttpResponseStringHandler
 * 功能描述: 字符串编码接收返回数据
 *   
 */
public abstract class HttpResponseStringHandler extends HttpResponseHandler
{
	private String encoding = "UTF-8";
	
	public HttpResponseStringHandler(String encoding)
	{
		this.encoding = encoding;
	}
	
	public HttpResponseStringHandler()
	{
		
	}
	
	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	//返回数据到来时调用
	protected abstract void onHttpStringArrive(String string);
	
	@Override
	protected void onHttpDataArrive(byte[] data)
	{
		try
		{
			String response = new String(data, encoding);
			onHttpStringArrive(response);
		}
		catch (UnsupportedEncodingException e)
		{
			// An unknown charset name only logs; onHttpStringArrive is not called and no error
			// callback runs.
			Log.d("HTTP", "返回数据编码转换失败,检查是否为" + encoding + "编码");
		}
	}

}
