/*
 * Shows one knowledge-base item from the launching screen and, when it has a URL, offers to save
 * it as a document in /sdcard/download/ under its title. initData fills the info header and then
 * does one of two things: it offers to open a local copy that already exists, or it starts a
 * DownloadTask. The DownloadTask's progress dialog tracks bytes and, on success, passes the saved
 * path to openFile, which picks a viewer from the URL's extension.
 */
package com.lorrelix.android.tfms;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorrelix.android.http.HttpDownloader;
import com.lorrelix.android.tfms.bean.KnowledgeBase;
import com.lorrelix.android.util.Util;

import java.io.File;
import java.io.IOException;

/**
 * 知识库-文件
 */
public class KnowbaseContentViewAct extends BaseContentViewActivity{
	KnowledgeBase base;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDoubleTapExit(true);
		initData();
	}
	private void initData()
	{
		base=(KnowledgeBase)getDataObject();
		this.setInfoIcon(Util.getDrawable(R.drawable.icon_book_01));
		this.setInfoTitle(base.getTitle());
		this.setInfoSubTitle(base.getTime());
		this.setInfoContent(base.getContent());
		if(base.getUrl().length()>0){
			// The local name is the item's title, so two items with the same title share one file.
			final   String filename="/sdcard/download/"+base.getTitle();
			final File f=new File(filename);
			// Rejects a title whose canonical path leaves the folder, such as ../x, and returns
			// without showing any dialog.
			if(!isInDirectory(new File("/sdcard/download/"),f))
				return;
			if(f.exists()){
				showConfirmDialog(-1,"文件已存在","该文档已下载到本地,是否直接打开?",
						new DialogInterface.OnClickListener(){public void onClick(DialogInterface arg0, int arg1) { 
							openFile(filename);
							} }, null );	
			}else{
			showConfirmDialog(-1,"下载文件","该文档为文件形式,是否要下载到手机观看",
					new DialogInterface.OnClickListener(){public void onClick(DialogInterface arg0, int arg1) { 
						 
						new File("/sdcard/download/").mkdirs();
						try{          
						 String url=getBaseUrl()+base.getUrl();	 
						 new DownloadTask(url,filename).execute();
				}catch(Exception e){e.printStackTrace();};										
					} }, null );	
		}
		}
		
	}
	class DownloadTask extends HttpDownloader implements DialogInterface.OnCancelListener
	{ 
		ProgressDialog dialog;
		
		public DownloadTask(String url, String fileName) {
			super(url, fileName);
			dialog =new ProgressDialog(KnowbaseContentViewAct.this);
	 
			dialog.setTitle("下载文件");
			dialog.setMessage("正在下载...");
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.show();
			dialog.setOnCancelListener(this);
		}

		@Override
		protected void onPreExecute() {
		 
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) { 
			// The long cast keeps bytes*100 from overflowing an int; for example, 512 of 2048
			// gives 25, and a total of 0 or less shows 0.
			int percent=values[1]>0?(int)((long)values[0]*100/values[1]):0;
			dialog.setMessage("正在下载..."+percent+"%");
			dialog.setProgress(values[0]);
			dialog.setMax(values[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means the download failed, so the dialog stays open and shows the
			// failure text.
			if(result==null)
			{
				dialog.setMessage("下载失败...");
			}
			else
			{  
				openFile(result);
				dialog.dismiss();
			}
		}

		@Override
		public void onCancel(DialogInterface arg0) {
			setDownload(false);			
		}
		
	}
	private static boolean isInDirectory(File dir, File file){
		try{
			// The trailing separator stops a sibling such as /sdcard/downloadX from matching, and
			// a canonicalization error counts as outside.
			String basePath=dir.getCanonicalPath()+File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		}catch(IOException e){
			return false;
		}
	}
	private void openFile(String filename){
		Uri uri = Uri.fromFile(new File(filename)); 
  
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The type comes from the server URL's extension, not the local name; for any other
		// extension the intent carries no URI.
		String name=this.base.getUrl().toLowerCase();
		if(name.endsWith(".ppt"))
			intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
		else if(name.endsWith(".xls"))
			intent.setDataAndType(uri, "application/vnd.ms-excel");
		else if(name.endsWith(".doc"))
			intent.setDataAndType(uri, "application/msword");
		else if(name.endsWith(".pdf"))
			intent.setDataAndType(uri, "application/pdf");
		startActivity(intent);
	}
	
			

}
