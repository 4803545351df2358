/*
 * Pairs a DatePicker with a 24-hour TimePicker so one Date can be written into and read back from
 * both. The layout is horizontal in landscape and vertical otherwise, chosen once at construction
 * from the configuration.
 */
package com.lorrelix.android.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimePicker extends LinearLayout {

	DatePicker datepicker;
	TimePicker timepicker;

	public DateTimePicker(Context context) {
		super(context);
		datepicker = new DatePicker(context);
		timepicker = new TimePicker(context);
		timepicker.setIs24HourView(true);
		if (context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
			setOrientation(HORIZONTAL);
		}
		else{
			setOrientation(VERTICAL);
		}
		addView(datepicker);
		addView(timepicker);
	}

	/**
	 * month is zero-based as in Calendar.MONTH, so March is 2.
	 */
	public void setDateTime(int year, int month, int date, int hour, int minute){
		datepicker.updateDate(year, month, date);
		timepicker.setCurrentHour(hour);
		timepicker.setCurrentMinute(minute);
		
	}
	public void setDateTime(Date date){
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(date);
		setDateTime(c.get(Calendar.YEAR),c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));		
	}
	public Date getDateTime(){
		int year = datepicker.getYear();
		int month = datepicker.getMonth();
		int day = datepicker.getDayOfMonth();
		
		int hour = timepicker.getCurrentHour();
		int minute = timepicker.getCurrentMinute();
		
		// The calendar uses the default time zone and zero seconds and milliseconds, so a Date set
		// at 14:37:45 reads back as 14:37:00.
		GregorianCalendar c = new GregorianCalendar(year, month, day, hour, minute);
		return c.getTime();
	}
}
