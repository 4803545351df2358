/*
 * Paged list base: a ViewSwitcher alternates between two list views. The next/previous buttons and
 * horizontal flings each flip to the other list and call the subclass's queryData for the target
 * page. Page numbers come from the shared PageBean. Subclasses must load a layout with the
 * switcher, both lists, the info text and both buttons, and must fill the list returned by
 * getCurrentListView.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorrelix.android.bean.PageBean;
import com.lorrelix.android.util.CommonGestureListener;

public abstract class BaseSwitchPageListActivity<T> extends BaseActivity implements AdapterView.OnItemClickListener {

	protected GestureDetector detector;		
	protected ViewSwitcher switcher;
	protected ListView listMain;
	protected ListView listSub;
	protected TextView txtInfo;
	protected ImageButton btnNext;
	protected ImageButton btnPrev;
	
	protected PageButtonOnClickListener pagelistener=new PageButtonOnClickListener();
	protected PageBean<T> pagebean=new PageBean<T>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detector=new GestureDetector(this, new GestureListener());
	}
		
	/**
	 * Views and listeners are bound whenever a layout is set by resource id. A layout without
	 * these ids fails here.
	 */
	@Override
	public void setContentView(int layoutResID){
		super.setContentView(layoutResID);
		switcher=(ViewSwitcher) findViewById(R.id.common_list_switcher);
		listMain=(ListView) findViewById(R.id.common_list_main);
		listSub=(ListView) findViewById(R.id.common_list_sub);
		listMain.setOnItemClickListener(this);
		listSub.setOnItemClickListener(this);
		txtInfo=(TextView) findViewById(R.id.txtInfo);
		btnNext=(ImageButton) findViewById(R.id.common_list_btn_next);
		btnPrev=(ImageButton) findViewById(R.id.common_list_btn_prev);
		btnNext.setOnClickListener(pagelistener);
		btnPrev.setOnClickListener(pagelistener);
	}
	
	/**
	 * Catching touches before child views means flings over the lists still change page, because
	 * the lists would otherwise take the events first.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {  
		//override dispatchTouchEvent或者onTouchEvent的时候可以处理自己要处理事件  
		detector.onTouchEvent(ev);
		//如果仍要继续处理，可以super继续交给其它的dispatchTouchEvent继续执行  
		return super.dispatchTouchEvent(ev);  
	}

	/**
	 * The incoming list's adapter is cleared before it is shown, so old rows don't slide in.
	 * queryData runs after showNext, so getCurrentListView already returns the new list. These
	 * methods leave pagebean unchanged.
	 */
	public void toLeftPage(int page){
		switcher.setInAnimation(getApplicationContext(), R.anim.right_in);       
		switcher.setOutAnimation(getApplicationContext(), R.anim.right_out);
		((ListView)switcher.getNextView()).setAdapter(null);
		switcher.showNext();
        queryData(page);        
	}
	
	public void toRightPage(int page){
		switcher.setInAnimation(getApplicationContext(), R.anim.left_in);       
		switcher.setOutAnimation(getApplicationContext(), R.anim.left_out);
		((ListView)switcher.getNextView()).setAdapter(null);
		switcher.showNext();
        queryData(page);  
	}
	
	/**
	 * An equal page also goes right. With current page 3, page 3 or 4 slides right and page 2
	 * slides left.
	 */
	public void switchPage(int page){
		int current=pagebean.getCurrentPage();
		if(page>=current){
			toRightPage(page);
		}else{
			toLeftPage(page);
		}
	}
	
	/**
	 * Fills whichever list is on screen now; this is what queryData should call once the data is
	 * ready.
	 */
	public void setCurrentListViewAdapter(ListAdapter adp){
		((ListView)switcher.getCurrentView()).setAdapter(adp);
	}
	
	public ListView getCurrentListView(){
		return (ListView) switcher.getCurrentView();
	}
	
	public abstract void queryData(int page);
	
	@Override  
 	public abstract void onItemClick(AdapterView<?> list, View item, int index, long id);  
	
	protected class PageButtonOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v==btnNext){
				// Both buttons share one listener and tell themselves apart by identity; other
				// views are ignored.
				toRightPage(pagebean.getNextPage());
			}else if(v==btnPrev){
				toLeftPage(pagebean.getPrevPage());
			}
		}
	}
	
	protected class GestureListener extends CommonGestureListener {

		@Override 
		public void onFlingLeft2Right(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A left-to-right fling moves to the previous page, just like the previous button.
			toLeftPage(pagebean.getPrevPage());
		}
		 
		@Override
		public void onFlingRight2Left(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			toRightPage(pagebean.getNextPage());
		}
		
	}
}
