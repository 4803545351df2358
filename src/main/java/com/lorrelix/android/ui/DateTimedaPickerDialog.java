/*
 * Alert dialog hosting a DateTimedaPicker; setDateTime presets the day, and the confirm button
 * passes the chosen day, as a Date at its start, to the constructor's listener.
 */
package com.lorrelix.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Date;

public class DateTimedaPickerDialog extends AlertDialog implements DialogInterface.OnClickListener{

	OnDateTimeSetListener listener;
	DateTimedaPicker view;
	
	public DateTimedaPickerDialog(Context context, OnDateTimeSetListener onDateTimeSetListener) {
		super(context);
		this.listener = onDateTimeSetListener;
		view=new DateTimedaPicker(context);
		setView(view);		
		setButton(BUTTON_POSITIVE, "设置", this);
		setButton(BUTTON_NEGATIVE, "取消", this);

		setTitle("选择时间");
	}

	public interface OnDateTimeSetListener{
		void onDateTimeSet(DateTimedaPickerDialog dialog, Date date);
	}
	
	public Date getDateTime(){
		return view.getDateTime();
	}
	public void setDateTime(Date date){
		view.setDateTime(date);
	}
	/**
	 * Only the positive button reports a date; cancelling closes the dialog without calling the
	 * listener.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which==BUTTON_POSITIVE)
			listener.onDateTimeSet(this, getDateTime());		
	}
}
