/*
 * Holds one help entry. Content, title and url can be read, while id, type and state are stored by
 * setters with no getters, so code holding a Help cannot read them back.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 帮助
 */
public class Help implements Serializable {
	private String content;
	private long id;
	private String title;
	private String url;
	private int type;
	private int state;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setState(int state) {
		this.state = state;
	}
}
