/*
 * Shows paged data in two ListViews held by a ViewSwitcher, flipping to the other list whenever
 * the page changes. Page buttons, horizontal flings and switchPage all end in toLeftPage or
 * toRightPage. Those empty the incoming list, animate the flip and call the subclass's queryData.
 * The subclass then hands its adapter to setCurrentListView, which targets the list just shown.
 * Subclasses must call initBaseContent with a layout holding the expected ids before any paging,
 * since the views and listeners are bound there.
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

public abstract class BaseSwitchPageListActivityAlarm<T> extends BaseActivity implements
		AdapterView.OnItemClickListener {

	protected ViewSwitcher switcher;
	protected ListView listMain;
	protected ListView listSub;
	protected ImageButton btnNext;
	protected ImageButton btnPrev;
	/**
	 * One listener is shared by both page buttons, and it tells them apart by identity.
	 */
	protected PageButtonOnClickListener pagelistener = new PageButtonOnClickListener();
	protected GestureDetector detector;
	/**
	 * Page state that the buttons, the flings and switchPage read to pick the target page.
	 */
	protected PageBean<T> pagebean = new PageBean<T>();

	protected TextView txtInfotwo;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The detector is created here rather than in initBaseContent, so touch dispatch works
		// even before a layout is set.
		detector = new GestureDetector(this, new GestureListener());
	}

	public void initBaseContent(int viewid) {
		setContentView(viewid);
		switcher = (ViewSwitcher) findViewById(R.id.common_list_switcher);
		listMain = (ListView) findViewById(R.id.common_list_main);
		listSub = (ListView) findViewById(R.id.common_list_sub);
		listMain.setOnItemClickListener(this);
		listSub.setOnItemClickListener(this);
		txtInfotwo = (TextView)findViewById(R.id.txtInfotwo);
		btnNext = (ImageButton) findViewById(R.id.common_list_btn_next);
		btnPrev = (ImageButton) findViewById(R.id.common_list_btn_prev);
		btnNext.setOnClickListener(pagelistener);
		btnPrev.setOnClickListener(pagelistener);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector first so flings over the lists still register.
		// The normal dispatch result is returned unchanged, so scrolling and clicks keep working.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public void toLeftPage(int page) {
		switcher.setInAnimation(getApplicationContext(), R.anim.right_in);
		switcher.setOutAnimation(getApplicationContext(), R.anim.right_out);
		((ListView)switcher.getNextView()).setAdapter(null);
		switcher.showNext();
		queryData(page);
	}

	public void toRightPage(int page) {
		switcher.setInAnimation(getApplicationContext(), R.anim.left_in);
		switcher.setOutAnimation(getApplicationContext(), R.anim.left_out);
		((ListView)switcher.getNextView()).setAdapter(null);
		switcher.showNext();
		queryData(page);
	}

	public void switchPage(int page) {
		int current = pagebean.getCurrentPage();
		// A request for the current page counts as moving right; for example, current 3 and page 3
		// call toRightPage.
		if (page >= current) {
			toRightPage(page);
		} else {
			toLeftPage(page);
		}
	}

	public abstract void queryData(int page);

	public abstract void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3);

	public void setCurrentListView(ListAdapter adp) {
		((ListView) switcher.getCurrentView()).setAdapter(adp);
	}

	protected class PageButtonOnClickListener implements View.OnClickListener {

		public void onClick(View view) {
			if (view == btnNext) {
				toRightPage(pagebean.getNextPage());
			} else if (view == btnPrev) {
				toLeftPage(pagebean.getPrevPage());
			}
		}

	}

	protected class GestureListener extends CommonGestureListener {

		public void onFlingLeft2Right(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			toLeftPage(pagebean.getPrevPage());
		}

		public void onFlingRight2Left(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			toRightPage(pagebean.getNextPage());
		}

	}
}
