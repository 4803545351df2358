/*
 * Downloads a URL to a local file on an AsyncTask background thread and reports progress as (bytes
 * so far, total length) pairs. The body is copied in 1024-byte chunks. Calling setDownload(false)
 * from another thread stops the copy at the next chunk. Any failure, that stop included, publishes
 * (-1, -1) and makes the task result null; success returns the file name.
 */
package com.lorrelix.android.http;

import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * HttpDownloader
 * 功能描述: 使用HTTP协议下载文件
 *   
 */
public class HttpDownloader extends AsyncTask<Void, Integer, String>
{
	private String url;
	private String filename;
	private volatile boolean download = true;    //是否继续下载,置为false时中断下载
	public HttpDownloader(String url ,String filename)
	{
		this.url = url;
		this.filename = filename;
	}

	@Override
	protected String doInBackground(Void... params)
	{
		InputStream instream = null;
		FileOutputStream outstream = null;
		try
		{
			URL fileurl = new URL(url);
			URLConnection urlconn = fileurl.openConnection();
			// getContentLength is -1 when the server sends no length, so the second progress value
			// can be -1 during a normal download.
			int totalsize = urlconn.getContentLength();
			instream = urlconn.getInputStream();
			outstream = new FileOutputStream(filename);
			byte[] buffer = new byte[1024];
			int len = 0; //每次读取的数据长度
			int sum = 0; //累计下载的数据长度

			while ( ( len = instream.read(buffer) ) != -1 )
			{
			    // The flag is checked once per chunk read, so a stop takes effect after at most
			    // one more read. The thrown exception sends the stop down the same failure path as
			    // an I/O error.
			    if(download){
    				sum += len;
    				publishProgress(sum, totalsize);
    				outstream.write(buffer, 0, len);
			    }else{
			        throw new Exception("中断下载!!");
			    }
			}
			outstream.flush();
			outstream.close();
			instream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			publishProgress(-1, -1);
			return null;
		}
		finally
		{
			try { if (outstream != null) outstream.close(); } catch (Exception e) { }
			try { if (instream != null) instream.close(); } catch (Exception e) { }
		}

		return filename;
	}

    /**
     * 返回是否继续下载，false表示下载被中断。
     * @return
     */
    public boolean isDownload() {
        return download;
    }

    /**
     * 设置是否继续下载
     * @param download
     */
    public void setDownload(boolean download) {
        this.download = download;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
    
    
}
