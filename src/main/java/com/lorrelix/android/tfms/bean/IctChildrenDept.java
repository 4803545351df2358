/*
 * Holds one child department entry as three strings, chidval, chtype and chidname, each with a
 * plain getter and setter and no validation.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 部门信息
 */
public class IctChildrenDept implements Serializable {

	private String chidval;
	
	private String chtype;
	
	private String chidname;

	public String getChidval() {
		return chidval;
	}

	public void setChidval(String chidval) {
		this.chidval = chidval;
	}

	public String getChtype() {
		return chtype;
	}

	public void setChtype(String chtype) {
		this.chtype = chtype;
	}

	public String getChidname() {
		return chidname;
	}

	public void setChidname(String chidname) {
		this.chidname = chidname;
	}
	
	
	
}
