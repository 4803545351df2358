/*
 * Date-only counterpart of DateTimePicker: one DatePicker, filled from a Date and read back as a
 * Date, with orientation chosen from the configuration at construction.
 */
package com.lorrelix.android.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimedaPicker extends LinearLayout {

	DatePicker datepicker;
	
	public DateTimedaPicker(Context context) {
		super(context);
		datepicker = new DatePicker(context);
		if (context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
			setOrientation(HORIZONTAL);
		}
		else{
			setOrientation(VERTICAL);
		}
		addView(datepicker);
	}

	public void setDateTime(int year, int month, int date){
		datepicker.updateDate(year, month, date);
	}
	public void setDateTime(Date date){
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(date);
		setDateTime(c.get(Calendar.YEAR),c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));		
	}
	public Date getDateTime(){
		int year = datepicker.getYear();
		int month = datepicker.getMonth();
		int day = datepicker.getDayOfMonth();
		// Hour, minute, second and milliseconds are zero, so the result is the start of the chosen
		// day in the default time zone.
		GregorianCalendar c = new GregorianCalendar(year, month, day);
		return c.getTime();
	}
}
