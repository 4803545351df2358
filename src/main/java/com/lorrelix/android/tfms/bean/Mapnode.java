/*
 * Holds a name with the city, area and sitied ids it belongs to; cityid can be set but not read,
 * and each id is 0 until set.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 地市/区域/站点
 */
public class Mapnode implements Serializable {
	private long cityid;
	private long areaid;
	private String name;
	private long sitied;

	public void setCityid(long cityid) {
		this.cityid = cityid;
	}

	public long getAreaid() {
		return areaid;
	}

	public void setAreaid(long areaid) {
		this.areaid = areaid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSitied() {
		return sitied;
	}

	public void setSitied(long sitied) {
		this.sitied = sitied;
	}
}
