/*
 * Holds a department manager entry as the strings mandidval, mandtype and mandname. The getters
 * and setters store and return them unchecked, and the class is Serializable.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 查询部门主管信息
 */
public class IctManagerDept implements Serializable{
	
	private String mandidval;
	
	private String mandtype;
	
	private String mandname;

	public String getMandidval() {
		return mandidval;
	}

	public void setMandidval(String mandidval) {
		this.mandidval = mandidval;
	}

	public String getMandtype() {
		return mandtype;
	}

	public void setMandtype(String mandtype) {
		this.mandtype = mandtype;
	}

	public String getMandname() {
		return mandname;
	}

	public void setMandname(String mandname) {
		this.mandname = mandname;
	}
	
}
