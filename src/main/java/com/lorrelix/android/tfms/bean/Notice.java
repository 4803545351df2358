/*
 * Holds one notice's content, title, time and name; getNoticeInfo joins time and name into the
 * line a list row shows.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 公告
 */
public class Notice implements Serializable {
	private String content;
	private long id;
	private String name;
	private String time;
	private String title;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** 时间 + 发布人, as in the notice list row */
	public String getNoticeInfo() {
		// Four spaces separate the parts, and a null part is joined as the text "null": an unset
		// time with name "Ops" gives "null    Ops".
		return time + "    " + name;
	}
}
