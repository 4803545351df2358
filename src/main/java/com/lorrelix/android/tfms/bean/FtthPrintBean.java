/*
 * Carries the five text values of one FTTH label: service number, address, contact, obdnodecode
 * and mainftcode. Each has a plain getter and setter with no checks, and a value never set reads
 * back as null.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * FTTH 装机标签打印内容
 */
public class FtthPrintBean implements Serializable {
	private String serviceno;
	private String address;
	private String contact;
	private String obdnodecode;
	private String mainftcode;

	public String getServiceno() {
		return serviceno;
	}

	public void setServiceno(String serviceno) {
		this.serviceno = serviceno;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getObdnodecode() {
		return obdnodecode;
	}

	public void setObdnodecode(String obdnodecode) {
		this.obdnodecode = obdnodecode;
	}

	public String getMainftcode() {
		return mainftcode;
	}

	public void setMainftcode(String mainftcode) {
		this.mainftcode = mainftcode;
	}
}
