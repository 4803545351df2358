/*
 * Launches the camera, scanner, gallery and dialer, and decodes the images the camera and gallery
 * send back. Results come back through the caller's onActivityResult with one of three request
 * codes, and the caller passes each to the matching analyze method. Decoded images are kept in the
 * shared static photo. Each analyze call recycles that bitmap before decoding a new one, so only
 * the latest bitmap stays usable. Toasts go through Util, which must already be initialised.
 */
package com.lorrelix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhoneUtil {
	
	/**
	 * Shared by both image analyze methods; a bitmap returned by an earlier call is recycled by
	 * the next one.
	 */
	public static Bitmap photo;
	
	public static final int REQUEST_CAMERA_SCAN = 10098;
	
	/**
	 * Derived from the scan code: 10099 here and 10097 for the gallery, so all three codes stay
	 * distinct.
	 */
	public static final int REQUEST_CAMERA_CAPTURE = REQUEST_CAMERA_SCAN + 1;
	
	public static final int REQUEST_GALLERY_PHOTO = REQUEST_CAMERA_SCAN - 1;
	
	public static void requestCameraScan(Activity act){
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		act.startActivityForResult(intent, REQUEST_CAMERA_SCAN);
	}
	
	public static void requestCameraCapture(Activity act){
		// When storage is not mounted, nothing is launched and the check shows a toast instead, so
		// no result arrives.
		if(checkExternalStorage()){
			//act调用startActivityForResult的Activity
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			act.startActivityForResult(i,REQUEST_CAMERA_CAPTURE);
		}
	}
	
	public static void requestGalleryPhoto(Activity act){
		//打开图库
	     Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
	     intent.setType("image/*");

	     //图库返回的数据在onActivityResult 的 intent参数里
	     Intent wrapperIntent = Intent.createChooser(intent, null);
	     act.startActivityForResult(wrapperIntent, REQUEST_GALLERY_PHOTO);
	}
	
	public static Bitmap analyzeGalleryPhotoResult(Context context,Intent i){
		if(i == null)
			return null;
		Log.i("CameraUtil:", String.valueOf(i.getData()));
        //intent返回有两种路径，一种是content://开头的url，另外一种文件路径
        
		recycleTempPhoto();
		
		Uri uri = i.getData();
		if (uri != null) {
			if (uri.getPath().startsWith("file:")) {
				photo = BitmapFactory.decodeFile(uri.getPath());
			}else{
				// Any other URI is read through the content resolver. Open or decode failures are
				// only printed and leave photo null for the fallback below.
				try {
					InputStream in = context.getContentResolver().openInputStream(uri);
					try {
						photo = BitmapFactory.decodeStream(in);
					} finally {
						if (in != null) in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
        
        // Falls back to the small bitmap carried in the "data" extra when the URI yields nothing.
        if(photo == null){
        	photo = i.getParcelableExtra("data");
        }
        
        return photo;
	}
	
	public static String analyzeScanResult(Intent i){
		String result = "";
		// With no intent the result stays empty. With an intent it is whatever the SCAN_RESULT
		// extra holds, which can be null if that extra is absent.
		if(i != null)
			result = i.getStringExtra("SCAN_RESULT");
		
		return result;
	}
	
	public static Bitmap analyzeCaptureResult(Intent i){
		if(i == null)
			return null;
		
		recycleTempPhoto();
		
		Uri uri = i.getData();
		if (uri != null) {
			photo = BitmapFactory.decodeFile(uri.getPath());
		}
		
		if(photo == null) {
			Bundle bd = i.getExtras();
			if (bd != null) {
				photo = (Bitmap) bd.get("data");
			}
		}
		
		// Both sources failed, so the user sees a toast and the caller gets null.
		if(photo == null){
			Util.showToastShort("获取照片失败");
		}
		
		return photo;
	}
	
	public static void recycleBitmap(Bitmap img){
		if(img != null && !img.isRecycled()){
			img.recycle();
		}
	}
	
	public static void recycleTempPhoto(){
		if(photo != null && !photo.isRecycled()){
			photo.recycle();
			photo = null;
		}
	}
	
	/**
	 * 是否有外部存储设备
	 * @return
	 */
	public static boolean checkExternalStorage(){
		boolean isSDCardExist = false;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			isSDCardExist = true;
		}else{
			Util.showToastLong("SD存储设备未准备好");
		}
		return isSDCardExist;
	}
	
	public static File saveBitmap(Bitmap bitmap,String filename){
		File file = new File(filename);

		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Writes JPEG at quality 70. If compress returns false, the stream is still closed
				// and the file object is still returned.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
			        out.flush();
			    }
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including failing to open the file, makes the method return null
			// instead of the file.
			file = null;
		}
		
		return file;
	}
	
	/**
	 * 呼叫号码
	 * @param context
	 * @param phone
	 */
	public static void callPhone(Context context, String phone){
        //对电话号码中的#进行编码
        String encodedHash = Uri.encode("#");
        //将URI和Intent 关联
        Uri uri = Uri.parse("tel:" + phone.replaceAll("#",encodedHash ));
        // A raw # would start the URI fragment and cut off the number, so it is sent as %23.
        // ACTION_CALL places the call at once, whereas dialPhone only opens the dial pad with the
        // number filled in.
        Intent it = new Intent(Intent.ACTION_CALL, uri);
        //启动Intent
        context.startActivity(it);
	}
	
	/**
	 * 拨号面板
	 * @param context
	 * @param phone
	 */
	public static void dialPhone(Context context, String phone){
        //对电话号码中的#进行编码
        String encodedHash = Uri.encode("#");
        //将URI和Intent 关联
        Uri uri = Uri.parse("tel:" + phone.replaceAll("#",encodedHash ));
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        //启动Intent
        context.startActivity(it);
	}
}
