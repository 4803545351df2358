/*
 * Holds a base station's name, dwComp value and address, each with a getter and setter; its id is
 * set but never read through this class.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 基站
 */
public class BaseStation implements Serializable {
	private String name;
	private String id;
	private String dwComp;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDwComp() {
		return dwComp;
	}

	public void setDwComp(String dwComp) {
		this.dwComp = dwComp;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
