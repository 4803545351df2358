/*
 * Sends one multipart POST on its own thread, carrying text parameters and files, and reports the
 * result to an HttpResponseHandler. run() posts to baseUrl plus url and adds the session id as a
 * cookie when one is set. It writes each parameter as a UTF-8 text part and each file as a file
 * part, then executes the request. Status 200 delivers the body bytes, other statuses deliver the
 * reason phrase, and any exception delivers what -1 with a fixed text. Unlike HttpConnect, the
 * session id is never read back from the response.
 */
package com.lorrelix.android.http;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HttpUploader
 * 功能描述: 向服务器上传数据
 *   
 */
public class HttpUploader extends Thread
{
	String baseUrl = "";
	String url = "";
	// 请求参数对象
	List<NameValuePair> params = new Vector<NameValuePair>();
	/**
	 * Keyed by part name, so adding a second file under the same name replaces the first.
	 */
	Map<String, File> fileMap = new HashMap<String, File>();
	HttpResponseHandler uploadHandler;
	String sessionid = "";
	
	public HttpUploader(String url)
	{
		setUrl(url);
		setUploadHandler(new HttpResponseHandler.DefaultHttpResponseHandler());
	}
	
	public HttpUploader(String url, HttpResponseHandler handler)
	{
		setUrl(url);
		setUploadHandler(handler);
	}

	public HttpUploader(String url, List<NameValuePair> param, HttpResponseHandler handler)
	{
		setUrl(url);
		setParams(param);
		setUploadHandler(handler);
	}

	public void addParams(String name, Object value)
	{
		// value must be non-null, since toString is called on it directly.
		BasicNameValuePair param = new BasicNameValuePair(name, value.toString());
		params.add(param);
	}

	public void addFile(String name, File file)
	{
		fileMap.put(name, file);
	}

	public String getRequestInfo()
	{
		String info = url;
		for (NameValuePair np : params)
		{
			info += " " + np;
		}

		return info;
	}

	public void run()
	{
		HttpClient httpclient = new DefaultHttpClient();
		try
		{
			HttpPost httpPost = new HttpPost(baseUrl + url);
			if (sessionid != null && sessionid.length() > 0) {
				// The session id goes out as a JSESSIONID cookie, as HttpConnect sends it.
				httpPost.setHeader("Cookie", "JSESSIONID=" + sessionid);
			}
			// The request is always a multipart POST, even with no files or parameters.
			MultipartEntity mulentity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			// 添加参数
			for(NameValuePair pair :params)
			{
				mulentity.addPart(pair.getName(), new StringBody(pair.getValue(), Charset.forName("UTF-8")));
			}
			
			// 添加文件
			for(Map.Entry<String, File> entity :fileMap.entrySet())
			{
				mulentity.addPart(entity.getKey(), new FileBody(entity.getValue()));
			}
			
			httpPost.setEntity(mulentity);
			HttpResponse resp = httpclient.execute(httpPost);
			
			StatusLine status = resp.getStatusLine();
			if ( status.getStatusCode()==200 ) {
				byte[] data = EntityUtils.toByteArray(resp.getEntity());
				// Sent to the handler's own looper, as HttpConnect does, so the callbacks run on
				// the thread that made the handler.
				uploadHandler.sendMessage(uploadHandler.obtainMessage(status.getStatusCode(), data));
			}
			else
			{
				uploadHandler.sendMessage(uploadHandler.obtainMessage(status.getStatusCode(), status.getReasonPhrase()));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure, including a params list set to null, reaches the handler as what -1
			// with the same fixed text.
			uploadHandler.sendMessage(uploadHandler.obtainMessage(-1, "上传失败"));
		}
		finally
		{
			// Each run creates and shuts down its own client, so no connection outlives the
			// upload.
			httpclient.getConnectionManager().shutdown();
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

	public HttpResponseHandler getUploadHandler()
	{
		return uploadHandler;
	}

	public void setUploadHandler(HttpResponseHandler uploadHandler)
	{
		this.uploadHandler = uploadHandler;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}
