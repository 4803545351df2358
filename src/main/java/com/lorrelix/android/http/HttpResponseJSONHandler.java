/*
 * Parses each decoded response as a JSONObject and passes it to onHttpJSONArrive. Text that is not
 * a valid JSON object goes unparsed to onJSONParseError instead.
 */
package com.lorrelix.android.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpResponseJSONHandler
 * 功能描述: JSON接收返回数据
 *   
 */
public abstract class HttpResponseJSONHandler extends HttpResponseStringHandler
{
	//返回数据到来时调用
	protected abstract void onHttpJSONArrive(JSONObject json);
	
	//接收失败时调用
	protected abstract void onHttpRequestError(int msgCode, String info);

	//json 解析失败
	protected abstract void onJSONParseError(String response);
	
	@Override
	protected void onHttpStringArrive(String string)
	{
		try
		{
			// A top-level JSON array or plain text also throws JSONException here.
			JSONObject json = new JSONObject(string);
			onHttpJSONArrive(json);
		}
		catch (JSONException e)
		{
			onJSONParseError(string);
		}
	}

}
