/*
 * Keeps one shared static Timer that is started once and runs a periodic task which only logs. It
 * also picks the debug or normal base URL from string resources, depending on Util.isDebugMode().
 */
package com.lorrelix.android.tfms.tool;

import android.os.Looper;
import android.util.Log;

import com.lorrelix.android.tfms.R;
import com.lorrelix.android.util.Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台定时器
 * 
 */
public class BackgroundTimer {
	static Timer ticketNumUpdateTimer;
	
	
	public static String getBaseUrl() {
		return Util.isDebugMode() ? Util.getString(R.string.debugUrl) : Util.getString(R.string.baseUrl);
	}

	/**
	 * Only the first call creates and schedules the timer; later calls do nothing. The task runs
	 * at once and then every delay milliseconds, and Timer throws IllegalArgumentException for a
	 * delay of zero or less.
	 */
	public static void startTicketNumerUpdater(long delay){
		if(ticketNumUpdateTimer==null){
			ticketNumUpdateTimer = new Timer();
			TimerTask ticketNumUpdateTask = new TimerTask() {
				public void run() {
					Log.w("BGTIMER","timetask active-------");
				}
			};
			ticketNumUpdateTimer.schedule(ticketNumUpdateTask, 0, delay);
			Log.i("BGTIMER", "ticketNumUpdateTimer start!");
		}
	}
	static class TicketNumUpdateTask extends TimerTask{

		@Override
		public void run() {
			Log.i("BGTIMER", "ticketNumUpdateTimer run!");
			Looper.prepare();
			
			
			Looper.loop();
		}
		
	}
	
}
