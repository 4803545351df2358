/*
 * Classifies a fling into one of four directions and passes it to a hook; all four hooks are
 * empty, so a subclass overrides only the directions it needs. Each axis has its own minimum
 * travel in pixels and minimum speed, and the setters can change these between gestures.
 */
package com.lorrelix.android.util;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class CommonGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Horizontal travel must be strictly greater than this, in either direction.
	 */
	private int minDistanceX = 200;//最小移动距离
	
	private int speedX = 100;//最小速度
	
	private int minDistanceY = 200;//最小移动距离
	
	private int speedY = 100;//最小速度

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("fling", e1.getX()+"-"+e1.getY()+" "+e2.getX()+"-"+e2.getY()+" vx="+velocityX+" vy="+velocityY);
		//right to left
		if(e1.getX()-e2.getX()>minDistanceX && Math.abs(velocityX) > speedX){
			onFlingRight2Left(e1,e2,velocityX,velocityY);
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		//left to right
		if(e2.getX()-e1.getX()>minDistanceX && Math.abs(velocityX) > speedX){
			onFlingLeft2Right(e1,e2,velocityX,velocityY);
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		//bottom-top
		if(e1.getY()-e2.getY()>minDistanceY && Math.abs(velocityY) > speedY){
			onFlingBottom2Top(e1,e2,velocityX,velocityY);
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		//top-bottom
		if(e2.getY()-e1.getY()>minDistanceY && Math.abs(velocityY) > speedY){
			onFlingTop2Bottom(e1,e2,velocityX,velocityY);
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		// Every branch returns the superclass result, so whether a hook ran does not change the
		// return value.
		return super.onFling(e1, e2, velocityX, velocityY);
	}
	
	public void onFlingRight2Left(MotionEvent e1,MotionEvent e2,float vx,float vy){};
	
	public void onFlingLeft2Right(MotionEvent e1,MotionEvent e2,float vx,float vy){}
	
	public void onFlingBottom2Top(MotionEvent e1,MotionEvent e2,float vx,float vy){}
	
	public void onFlingTop2Bottom(MotionEvent e1,MotionEvent e2,float vx,float vy){}

	public int getMinDistanceX() {
		return minDistanceX;
	}

	public void setMinDistanceX(int minDistanceX) {
		this.minDistanceX = minDistanceX;
	}

	public int getSpeedX() {
		return speedX;
	}

	public void setSpeedX(int speedX) {
		this.speedX = speedX;
	}

	public int getMinDistanceY() {
		return minDistanceY;
	}

	public void setMinDistanceY(int minDistanceY) {
		this.minDistanceY = minDistanceY;
	}

	public int getSpeedY() {
		return speedY;
	}

	public void setSpeedY(int speedY) {
		this.speedY = speedY;
	}
}
