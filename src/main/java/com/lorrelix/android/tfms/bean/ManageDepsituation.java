/*
 * Holds one department's or person's work report: address, feedback, name and phone can be set and
 * read, while id has only a setter. No field is checked or given a default, so unset strings stay
 * null.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 部门/个人工作情况
 */
public class ManageDepsituation implements Serializable {
	private String address;
	private String feedback;
	private String name;
	private String phone;
	private long id;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setId(long id) {
		this.id = id;
	}
}
