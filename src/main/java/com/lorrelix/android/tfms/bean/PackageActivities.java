/*
 * Holds one package offer's content, title and time, each with a getter and setter, plus an id
 * that is set but cannot be read back.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 套餐活动
 */
public class PackageActivities implements Serializable {
	private String content;
	private long id;
	private String title;
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
