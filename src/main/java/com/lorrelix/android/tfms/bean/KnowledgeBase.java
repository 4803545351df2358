/*
 * Holds one knowledge-base entry. Content, time, title, type and url have getters, while id, code,
 * protype and state can only be set.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 知识库条目; url 相对于 baseUrl, "" 表示没有文件
 */
public class KnowledgeBase implements Serializable {
	private String content;
	private long id;
	private String code;
	private String time;
	private String title;
	private String protype;
	private int state;
	private int type;
	/**
	 * Nothing here checks this value. A caller must test for "" before joining it to a base, and a
	 * url that was never set is null, not "".
	 */
	private String url;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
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

	public void setProtype(String protype) {
		this.protype = protype;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
