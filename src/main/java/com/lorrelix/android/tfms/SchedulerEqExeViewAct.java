/*
 * Shows a screen with a back button, a photo button and an image view. The photo button starts a
 * camera capture through PhoneUtil. When the capture result returns, onActivityResult reads the
 * bitmap and shows it in the `image` view found in onCreate, or shows a long toast if no bitmap
 * came back.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorrelix.android.util.PhoneUtil;
import com.lorrelix.android.util.Util;

public class SchedulerEqExeViewAct extends BaseActivity
{
	Button back;
	Button photo;
	ImageView image;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.scheduer_eq_exe_view);
		
		back = (Button) findViewById(R.id.btn_ok);
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				// Closing the activity is the only action of the OK button.
				SchedulerEqExeViewAct.this.finish();				
			}			
		});		
		
		photo = (Button) findViewById(R.id.photo);
		image = (ImageView) findViewById(R.id.photoView);
		photo.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				PhoneUtil.requestCameraCapture(SchedulerEqExeViewAct.this);
			}			
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// Only the camera's result (request code 10099) is handled; results with any other request
		// code are ignored.
		if(requestCode == PhoneUtil.REQUEST_CAMERA_CAPTURE) //拍照命令的处理
		{
			// The bitmap is read from the returned intent without checking resultCode; a null
			// return takes the failure-toast branch, and the view keeps what it showed before.
			Bitmap img = PhoneUtil.analyzeGalleryPhotoResult(this, data);
			if(img!=null)
			{			
				// The photo becomes the view's background rather than its image source, so it is
				// stretched to the view's bounds.
				image.setBackgroundDrawable(new BitmapDrawable(img));
			}
			else Util.showToastLong("获取图片失败！");
		}
		
	}
}
