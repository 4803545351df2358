/*
 * Carries one line-patrol task. Title, info, on-duty person, status and time can be read back.
 * line, makePer, makeTel, onTel and prec are only stored through setters and cannot be read from
 * this class.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 巡线任务 (CXTaskListAct)
 */
public class CXTroubleTicket implements Serializable {
	private String title;
	private String info;
	private String line;
	private String makePer;
	private String makeTel;
	private String onPer;
	private String onTel;
	private String prec;
	/**
	 * The only int field; the class gives its values no meaning and keeps whatever setStatus
	 * receives, 0 when never set.
	 */
	private int status;
	private String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public void setMakePer(String makePer) {
		this.makePer = makePer;
	}

	public void setMakeTel(String makeTel) {
		this.makeTel = makeTel;
	}

	public String getOnPer() {
		return onPer;
	}

	public void setOnPer(String onPer) {
		this.onPer = onPer;
	}

	public void setOnTel(String onTel) {
		this.onTel = onTel;
	}

	public void setPrec(String prec) {
		this.prec = prec;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
