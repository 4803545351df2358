/*
 * Holds one alarm record with its node, time and ticket fields, mostly as plain setters and
 * getters. The level can be set as an int or from text through setLevel(String). getLevelStrCN
 * turns the stored int back into a Chinese label.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 告警
 */
public class Alarm implements Serializable {
	private String alarmAffirm;
	private String content;
	private String description;
	private long id;
	private String keyWord;
	/**
	 * setLevel(String) leaves this between 0 and 5, but setLevel(int) stores any int, and values
	 * outside 0 to 5 read as 未知.
	 */
	private int level;
	private long nodeId;
	private String nodeName;
	private int nodeType;
	private String startTime;
	private String state;
	/**
	 * Starts as "" rather than null, so a record whose ticket code is never set still returns an
	 * empty string.
	 */
	private String troubleTicketCode = "";
	private int type;
	private String updateTime;

	public void setAlarmAffirm(String alarmAffirm) {
		this.alarmAffirm = alarmAffirm;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTroubleTicketCode() {
		return troubleTicketCode;
	}

	public void setTroubleTicketCode(String troubleTicketCode) {
		this.troubleTicketCode = troubleTicketCode;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Accepts a number 0 to 5 or, ignoring case, warning, minor, major or critical (2 to 5).
	 * Anything else, including null and "", sets 0.
	 */
	public void setLevel(String level) {
		// Trimming first lets " Major " match; null becomes "" and falls through to 0.
		String s = level == null ? "" : level.trim();
		if (s.equalsIgnoreCase("warning")) {
			this.level = 2;
		} else if (s.equalsIgnoreCase("minor")) {
			this.level = 3;
		} else if (s.equalsIgnoreCase("major")) {
			this.level = 4;
		} else if (s.equalsIgnoreCase("critical")) {
			this.level = 5;
		} else if (s.matches("[0-5]")) {
			this.level = Integer.parseInt(s);
		} else {
			this.level = 0;
		}
	}

	/** 获取中文的告警级别描述 **/
	public String getLevelStrCN() {
		String s;
		switch (level) {
		case 0:
			s = "";
			break;
		case 1:
			s = "";
			break;
		case 2:
			s = "警告级";
			break;
		case 3:
			s = "次要级";
			break;
		case 4:
			s = "主要级";
			break;
		case 5:
			s = "严重级";
			break;
		// Reached only through setLevel(int) with a value outside 0 to 5, for example 7 or -1.
		default:
			s = "未知";
		}
		return s;
	}
}
