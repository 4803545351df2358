/*
 * Holds one department entry as the strings idval, type and idname, each with a plain getter and
 * setter that store values unchecked.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 查询部门信息
 */
public class IctDept implements Serializable {
	
	private String idval;
	
	private String type;
	
	private String idname;

	public String getIdval() {
		return idval;
	}

	public void setIdval(String idval) {
		this.idval = idval;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIdname() {
		return idname;
	}

	public void setIdname(String idname) {
		this.idname = idname;
	}
	
	

}
