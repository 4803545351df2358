/*
 * Detail screen base: it inflates a fixed info layout and fills its title, subtitle, icon and
 * content views through setters. The title setter also sets the window title. A gesture detector
 * receives every touch the activity handles. When double-tap exit has been turned on, a double tap
 * closes the screen.
 */
package com.lorrelix.android.tfms;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.util.CommonGestureListener;

public class BaseContentViewActivity extends BaseActivity {

	/**
	 * Must match the "dataobj" extra key that BaseActivity.showContentView writes.
	 */
	public static final String DATA_OBJECT="dataobj";
	
	protected GestureDetector detector;
	private boolean quickExit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_info_view);
		// Subclasses get the layout already set, so the setters below can call findViewById as
		// soon as super.onCreate returns.
		detector=new GestureDetector(this, new GestureListener());
	}
	
	public Object getDataObject(){
		return getIntent().getSerializableExtra(DATA_OBJECT);
	}
	
	public void setInfoTitle(String title){
		TextView txtTitle=(TextView) findViewById(R.id.item_title);
		txtTitle.setText(title);
		setTitle(title);
	}
	
	public void setInfoSubTitle(String title){
		TextView txtSubTitle=(TextView) findViewById(R.id.item_info);
		txtSubTitle.setText(title);
	}
	
	public void setInfoIcon(Drawable icon){
		ImageView imgIcon=(ImageView) findViewById(R.id.item_icon);
		imgIcon.setBackgroundDrawable(icon);
	}
	
	public void setInfoContent(String content){
		TextView txtContent=(TextView) findViewById(R.id.item_content);
		txtContent.setText(content);
	}
	
	/**
	 * Off by default; until it is turned on, a double tap does nothing here.
	 */
	public void setDoubleTapExit(boolean enable){
		quickExit=enable;
	}
	
	@Override  
 	public boolean onTouchEvent(MotionEvent event) {  
 		// The detector sees each touch first, but the event still goes to the default handling.
 		detector.onTouchEvent(event);  
 		return super.onTouchEvent(event);  
 	}
	
	class GestureListener extends CommonGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(quickExit){
				finish();
			}
			return super.onDoubleTap(e);
		}
	}
}
