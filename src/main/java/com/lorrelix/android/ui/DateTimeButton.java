/*
 * Button whose label is the held Date formatted with displayPattern; tapping it opens a
 * DateTimePickerDialog preset to that Date, and confirming the dialog stores the chosen value and
 * relabels the button. Each constructor starts it at the current time.
 */
package com.lorrelix.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.lorrelix.android.util.DateUtil;

import java.util.Date;

public class DateTimeButton extends Button implements View.OnClickListener{

	Date time;
	String displayPattern="yyyy-MM-dd HH:mm";
	public DateTimeButton(Context context){
		super(context);
		setOnClickListener(this);
		init();
	}
	public DateTimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public DateTimeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		setOnClickListener(this);
		setTime(new Date());		
	}

	@Override
	public void onClick(View v) {
		DateTimePickerDialog d = new DateTimePickerDialog(getContext(), new DateTimePickerDialog.OnDateTimeSetListener() {

			@Override
			public void onDateTimeSet(DateTimePickerDialog dialog, Date date) {
				setTime(date);
			}
		});
		d.setDateTime(time);
		d.show();
	}
	
	public Date getTime() {
		return time;
	}
	/**
	 * Stores the date and relabels immediately with the current pattern.
	 */
	public void setTime(Date time) {
		this.time = time;
		setText(DateUtil.formatDateTime(time, displayPattern));
	}
	public String getDisplayPattern() {
		return displayPattern;
	}
	
	/**
	 * The label keeps its old format until the next setTime call.
	 */
	public void setDisplayPattern(String displayPattern) {
		this.displayPattern = displayPattern;
	}
}
