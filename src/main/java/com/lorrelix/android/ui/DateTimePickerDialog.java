/*
 * Alert dialog hosting a DateTimePicker with confirm and cancel buttons. setDateTime presets the
 * picker, and only the confirm button hands the picked Date to the listener given to the
 * constructor.
 */
package com.lorrelix.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Date;

public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener{

	OnDateTimeSetListener listener;
	DateTimePicker view;
	
	
	public DateTimePickerDialog(Context context, OnDateTimeSetListener listener) {
		super(context);
		this.listener=listener;
		view=new DateTimePicker(context);
		setView(view);		
		setButton(BUTTON_POSITIVE, "设置", this);
		setButton(BUTTON_NEGATIVE, "取消", this);

		setTitle("选择时间");
	}

	public interface OnDateTimeSetListener{
		void onDateTimeSet(DateTimePickerDialog dialog, Date date);
	}
	
	public Date getDateTime(){
		return view.getDateTime();
	}
	public void setDateTime(Date date){
		view.setDateTime(date);
	}
	/**
	 * Cancel reaches this method too but triggers no callback; AlertDialog dismisses itself after
	 * either button.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which==BUTTON_POSITIVE)
			listener.onDateTimeSet(this, getDateTime());
	}
}
