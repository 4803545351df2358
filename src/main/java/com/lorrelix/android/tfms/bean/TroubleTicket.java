/*
 * Holds one trouble ticket as a serializable bean of plain string, long and int fields, each set
 * and read through its own accessor pair. The only logic is the state: it is kept as an int code,
 * and getStateStr and setState(String) convert between that code and a Chinese display label. This
 * lets a ticket be loaded from text and shown as text. For example, setState("已挂起") stores code 5,
 * and getStateStr() then returns "已挂起" again.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

public class TroubleTicket implements Serializable{
	// state
	public final static int STATE_ROUGH = 0; // 未受理
	/**
	 * These codes differ from the same-named constants in TroublenumTicket. Here 1 is
	 * STATE_ACCEPT, but there 1 is STATE_CONFIRM, so a code must be read with the class that
	 * produced it.
	 */
	public final static int STATE_ACCEPT = 1;// 未确认
	public final static int STATE_CONFIRM = 2;// 已确认
	public final static int STATE_REPLY =3; // 已回单
	public final static int STATE_ARCHIVE =4; // 已归档
	public final static int STATE_HUNG =5; // 已挂起
	public final static int STATE_ALLHUNG =6; // 整单挂起
	
	private long id;
	private String code;
	private String countTime;
	private String title;
	private String startTime;// 告警开始时间
	/**
	 * Holds one of the STATE_* codes. setState(int) stores any int, so values outside 0 to 6 can
	 * occur, and they then display as the STATE_ROUGH label.
	 */
	private int state;
	private String level;
	private String type;
	private String content;
	private long alarmId;
	private String updateTime;
	private String cityName;
	private String keyWord;// 详细地址
	private String nextReplyTime;// 下次回复时间
	private String isAcceptance;// 确认是否受理
	private String subcode; // 资源码
	private String sendTime;
	private String billType;
	private String disposeInfo;

	public String getBillType() {
		return this.billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getIsAcceptance() {
		return this.isAcceptance;
	}

	public void setIsAcceptance(String isAcceptance) {
		this.isAcceptance = isAcceptance;
	}

	public String getSubcode() {
		return this.subcode;
	}

	public void setSubcode(String subcode) {
		this.subcode = subcode;
	}

	public String getNextReplyTime() {
		return this.nextReplyTime;
	}

	public void setNextReplyTime(String nextReplyTime) {
		this.nextReplyTime = nextReplyTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCountTime() {
		return countTime;
	}

	public void setCountTime(String countTime) {
		this.countTime = countTime;
	}

	public String getTitle() {
		return title;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(final String sendTime) {
		this.sendTime = sendTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getState() {
		return state;
	}

	/**
	 * Maps the code to its label. STATE_ROUGH and every unknown code share the default branch, so
	 * state 9, for example, yields "未受理".
	 */
	public String getStateStr() {
		String s;
		switch (state) {
		case STATE_REPLY:
			s = "已回单";
			break;
		case STATE_CONFIRM:
			s = "已确认";
			break;
		case STATE_ARCHIVE:
			s = "已归档";
			break;
		case STATE_ACCEPT:
			s = "未确认";
			break;
		case STATE_HUNG:
			s = "已挂起";
			break;
		case STATE_ALLHUNG:
			s = "整单挂起";
			break;
		case STATE_ROUGH:
		default:
			s = "未受理";
			break;
		}
		return s;
	}
	
	/**
	 * Reverses getStateStr by comparing the text against each label in turn and storing the code
	 * of the first match. Text that matches no label becomes STATE_ROUGH. A null argument throws
	 * NullPointerException because equalsIgnoreCase is called on it.
	 */
	public void setState(String stateStr) {
		if (stateStr.equalsIgnoreCase("未确认")) {
			this.state = STATE_ACCEPT;
		} else if (stateStr.equalsIgnoreCase("已确认")) {
			this.state = STATE_CONFIRM;
		} else if (stateStr.equalsIgnoreCase("已回单")) {
			this.state = STATE_REPLY;
		} else if (stateStr.equalsIgnoreCase("已归档")) {
			this.state = STATE_ARCHIVE;
		} else if (stateStr.equalsIgnoreCase("已挂起")) {
			this.state = STATE_HUNG;
		} else if (stateStr.equalsIgnoreCase("整单挂起")) {
			this.state = STATE_ALLHUNG;
		} else {
			this.state = STATE_ROUGH;
		}
	}

	/**
	 * Stores the code without a check, unlike the String overload, which only ever yields 0 to 6.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String city) {
		this.cityName = city;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public long getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(long alarmId) {
		this.alarmId = alarmId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setDisposeInfo(String disposeInfo) {
		this.disposeInfo = disposeInfo;
	}

	public String getDisposeInfo() {
		return disposeInfo;
	}
}
