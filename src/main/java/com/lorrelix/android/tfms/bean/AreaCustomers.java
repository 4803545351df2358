/*
 * Carries one customer of an area: class, name, phone and type, each readable and settable, plus
 * an id that can only be set.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 区域客户
 */
public class AreaCustomers implements Serializable {
	private String cusClass;
	private String cusName;
	private String cusTel;
	private String cusType;
	/**
	 * No getter reads this back.
	 */
	private String id;

	public String getCusClass() {
		return cusClass;
	}

	public void setCusClass(String cusClass) {
		this.cusClass = cusClass;
	}

	public String getCusName() {
		return cusName;
	}

	public void setCusName(String cusName) {
		this.cusName = cusName;
	}

	public String getCusTel() {
		return cusTel;
	}

	public void setCusTel(String cusTel) {
		this.cusTel = cusTel;
	}

	public String getCusType() {
		return cusType;
	}

	public void setCusType(String cusType) {
		this.cusType = cusType;
	}

	public void setId(String id) {
		this.id = id;
	}
}
