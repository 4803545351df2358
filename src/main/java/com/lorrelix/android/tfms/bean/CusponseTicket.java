/*
 * Serializable record for one dispatched sheet: its code, id, type and title, the sending
 * manager's id and name, the send time, a time limit and a log id. Every field goes through plain
 * accessors with no checks, so unset strings stay null and unset numbers stay zero.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 专区专才和10000号分派的工单类
 */
public class CusponseTicket implements Serializable {
	
	private String sheetcode;
	
	private String sheetid;
	
	private String sheettype;
	
	private String sendmanager;
	
	private String sendmanagername;
	
	/**
	 * Date is mutable, and getSendtime hands back the stored object itself, so a caller that
	 * changes it changes this ticket too.
	 */
	private Date sendtime;
	
	private int timelimit;
	
	private long logid;
	
	private String sheettitle;
	

	public String getSheettitle() {
		return sheettitle;
	}

	public void setSheettitle(String sheettitle) {
		this.sheettitle = sheettitle;
	}

	public long getLogid() {
		return logid;
	}

	public void setLogid(long logid) {
		this.logid = logid;
	}

	public String getSendmanagername() {
		return sendmanagername;
	}

	public void setSendmanagername(String sendmanagername) {
		this.sendmanagername = sendmanagername;
	}

	public Date getSendtime() {
		return sendtime;
	}

	public void setSendtime(Date sendtime) {
		this.sendtime = sendtime;
	}

	public int getTimelimit() {
		return timelimit;
	}

	public void setTimelimit(int timelimit) {
		this.timelimit = timelimit;
	}

	public String getSheetcode() {
		return sheetcode;
	}

	public void setSheetcode(String sheetcode) {
		this.sheetcode = sheetcode;
	}

	public String getSheetid() {
		return sheetid;
	}

	public void setSheetid(String sheetid) {
		this.sheetid = sheetid;
	}

	public String getSheettype() {
		return sheettype;
	}

	public void setSheettype(String sheettype) {
		this.sheettype = sheettype;
	}

	public String getSendmanager() {
		return sendmanager;
	}

	public void setSendmanager(String sendmanager) {
		this.sendmanager = sendmanager;
	}

}
