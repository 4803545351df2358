/*
 * Holds one promotion with content, title, and a begin and end time as plain strings. Nothing
 * parses the times or checks that begintime comes before endtime, and id is set without a getter.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 促销活动
 */
public class PromotionActivities implements Serializable {
	private String content;
	private long id;
	private String title;
	private String begintime;
	private String endtime;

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

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
