/*
 * Holds a user id and the name kept in useriname as plain strings, with a getter and setter for
 * each and no checks.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 被分派人员
 */
public class AssignedPerson implements Serializable{
	
	private String userid;
	
	private String useriname;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUseriname() {
		return useriname;
	}

	public void setUseriname(String useriname) {
		this.useriname = useriname;
	}

	

}
