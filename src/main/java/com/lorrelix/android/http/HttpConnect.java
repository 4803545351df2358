/*
 * Runs one HTTP request on its own thread and reports the outcome to an HttpResponseHandler as a
 * Message. Callers set the url, an optional base url, the parameters, the session id and the
 * connection mode, then start the thread. run() joins baseUrl and url, sends a form-encoded POST
 * when there are parameters and a GET otherwise, and attaches the session id as a JSESSIONID
 * cookie. Status 200 posts the body bytes with what 200, any other status posts its code with the
 * reason phrase, and a local failure posts what 10000 with an error text.
 */
package com.lorrelix.android.http;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HttpConnect
 * 功能描述:	 http 连接类
 *   
 */
public class HttpConnect extends Thread
{
    /**
     * Values for setConnectionMode; run() copies the chosen one into the Connection header.
     */
    public static final String MODE_KEEP_ALIVE = "Keep-Alive";
    public static final String MODE_CLOSE_AFTER_RESPONSE = "close";
    
    /**
     * SessionIdUpdateListener
     * 功能描述:	 会话ID更新监听接口
     *   
     */
    public static interface SessionIdUpdateListener
    {
        /**
         * Called on the request thread, not the handler's thread, with the JSESSIONID cookie value
         * taken from a 200 response.
         */
        void sessionIdUpdated(String sessionId);
    }
	private String baseUrl = "";
	private String url = "";
	// 请求参数对象
	List<NameValuePair> params = new Vector<NameValuePair>();
	private HttpResponseHandler handler;
	/**
	 * Sent as the JSESSIONID cookie when non-empty; run() overwrites it with the server's cookie
	 * value only after a 200 and only when a listener is set.
	 */
	String sessionid = "";
	private SessionIdUpdateListener sessionIdUpdateListener;
	/**
	 * Null or empty means no Connection header is set, so the client's default applies.
	 */
	private String connectMode;
	private static String sUserAgent = "IE 7.0";
	
	public HttpConnect(String url)
	{
		setUrl(url);
		setHandler(new HttpResponseHandler.DefaultHttpResponseHandler());
	}
	
	public HttpConnect(String url, HttpResponseHandler handler)
	{
		setUrl(url);
		setHandler(handler);
	}

	public HttpConnect(String url, List<NameValuePair> param, HttpResponseHandler handler)
	{
		setUrl(url);
		setParams(param);
		setHandler(handler);
	}
	
	public void setConnectionMode(String mode)
	{
	    connectMode = mode;
	}
	
	/********************
	 * 函 数 名:addParams 
	 * 函数功能: 添加请求参数 
	 * 参数 1:@param name 参数名
	 * 参数 2:@param value 参数值
	 * 返 回 值:void 
	 ********************/
	public void addParams(String name, Object value)
	{
		// A null value is skipped with a warning rather than added, so that parameter is simply
		// absent from the request.
		if(value == null){
			Log.w("HTTP", "请求参数对象为空:"+name);
			return;
		}
		BasicNameValuePair param = new BasicNameValuePair(name, value.toString());
		params.add(param);
	}

	public String getRequestInfo()
	{
		// Builds a log string from url, without baseUrl, followed by each parameter as name=value;
		// for example, url /login with user=a gives "/login user=a".
		String info = url;
		for (NameValuePair np : params)
		{
			info += " " + np;
		}

		return info;
	}
	
	public void run()
	{
		DefaultHttpClient client = new DefaultHttpClient();
		// setParams(null) is allowed; an empty list in its place makes the request a GET.
		if (params == null)
		{
			params = new Vector<NameValuePair>();
		}

		String requrl = baseUrl + url;
		HttpUriRequest hr = null;
		
		// Any parameter switches the request to POST with a UTF-8 form body; with none, a GET with
		// no body is sent.
		if(params.size()>0){
			// 有参数,使用post方式
			hr = new HttpPost(requrl);
			hr.setHeader("Content-Type", "application/x-www-form-urlencoded");
			try
			{
				((HttpPost) hr).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				Log.d("HttpConnect", "请求参数转换错误", e);
				handler.sendMessage(handler.obtainMessage(10000, "请求参数转换错误:" + e));
				// The request is never sent; the handler only receives what 10000 with the error
				// text.
				return;
			}
		}else{
			// 无参数,采用get方式
			hr = new HttpGet(requrl);
		}
		
		//添加会话ID
		if(sessionid != null && sessionid.length()>0){
			hr.setHeader("Cookie", "JSESSIONID=" + sessionid);
		}
		
		if (connectMode != null && connectMode.length() > 0)
		{
		    hr.setHeader("Connection", connectMode);
		}
		

		try
		{
			HttpResponse resp = client.execute(hr);
			StatusLine status = resp.getStatusLine();
			
			if ( status.getStatusCode()==200 ) {
	            // 更新会话ID
	            if(sessionIdUpdateListener!=null){
	                // A new client is created on each run, so this store holds only cookies from
	                // this request, and the first JSESSIONID found wins.
	                java.util.List<Cookie> cookies = client.getCookieStore().getCookies();  
	                for (Cookie ck : cookies) {
	                    if(ck.getName().equals("JSESSIONID")){
	                        sessionid = ck.getValue();
	                        sessionIdUpdateListener.sessionIdUpdated(sessionid);
	                        break;
	                    }
	                }       
	            }
	            // 获取数据
				byte[] data = EntityUtils.toByteArray(resp.getEntity());
				handler.sendMessage(handler.obtainMessage(200, data));
			}
			else
			{
				// Non-200 statuses carry the reason phrase as obj, which HttpResponseHandler casts
				// to String.
				handler.sendMessage(handler.obtainMessage(status.getStatusCode(), status.getReasonPhrase()));
			}
		}
		catch (Exception e)
		{
			Log.d("HttpConnect", "请求失败", e);
			handler.sendMessage(handler.obtainMessage(10000, "请求失败:" + e.toString()));
		}
		finally
		{
			// Each run owns its client, so shutting down its connection manager releases every
			// connection; a Keep-Alive mode does not carry a connection over to a later run.
			client.getConnectionManager().shutdown();
		}

	}

	public String getBaseUrl()
	{
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl)
	{
		this.baseUrl = baseUrl;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public List<NameValuePair> getParams()
	{
		return params;
	}

	public void setParams(List<NameValuePair> params)
	{
		this.params = params;
	}

	public HttpResponseHandler getHandler()
	{
		return handler;
	}

	public void setHandler(HttpResponseHandler handler)
	{
		this.handler = handler;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

    public SessionIdUpdateListener getSessionIdUpdateListener()
    {
        return sessionIdUpdateListener;
    }

    public void setSessionIdUpdateListener(SessionIdUpdateListener sessionIdUpdateListener)
    {
        this.sessionIdUpdateListener = sessionIdUpdateListener;
    }

}
