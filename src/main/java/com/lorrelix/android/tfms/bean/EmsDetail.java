/*
 * Holds one EMS entry: id and name can be read and set, while proid and proname are accepted by
 * setters and have no getters.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * EMS 网管
 */
public class EmsDetail implements Serializable {
	private int proid;
	private String proname;
	private int id;
	private String name;

	public void setProid(int proid) {
		this.proid = proid;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
