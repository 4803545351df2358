/*
 * Holds one trouble-number work item as a serializable bean; its identifiers, times, role and
 * staff fields are plain strings set and read through accessors. State is an int code on its own
 * five-value scale. getStateStr and setState(String) convert it to and from a Chinese label, and
 * unknown codes and unknown labels both fall back to STATE_ROUGH. Time fields are kept exactly as
 * the strings given, with no parsing or format check.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

public class TroublenumTicket implements Serializable{
	// state
	public final static int STATE_ROUGH = 0; // 未受理
	/**
	 * The numbering differs from TroubleTicket, where 1 and 2 are other states. The codes of the
	 * two classes are therefore not interchangeable.
	 */
	public final static int STATE_CONFIRM = 1;// 已认领
	public final static int STATE_ACCEPT = 2;// 已释放
	public final static int STATE_REPLY = 3; // 已回单
	public final static int STATE_ARCHIVE = 4; // 已归档
	
	
 	private long	id;
 	private String creationtime;//创建时间
 	private String handlingComment;
	private String activityid;//投诉工单编号
	private String workItemId;//工单编号
	private String workItemType;//工单类型
	private String content;
	private String allocationAppraise;
	private String workItemDeadlineTime;//受理截至时间
	private String level;
	private String callerno;//客户编号
	/**
	 * Holds a STATE_* code; only setState(int) can put a value outside 0 to 4 here.
	 */
	private int state;
	private String city;//地域
	private String serialno;//故障单号
	private String srTypeFullName;//故障单类型
	private String processDeadLineTime;//环节截至时间
	private String preDispatchIfSure;
	private String nextHandlingRole;//下一处理环节
	private String staffId;//用户id

	public String getCreationtime() {
		return this.creationtime;
	}

	public void setCreationtime(String creationtime) {
		this.creationtime = creationtime;
	}

	public String getHandlingComment() {
		return this.handlingComment;
	}

	public void setHandlingComment(String handlingComment) {
		this.handlingComment = handlingComment;
	}
	
	public String getSrTypeFullName() {
		return srTypeFullName;
	}

	public void setSrTypeFullName(final String type) {
		this.srTypeFullName = type;
	}
	public String getAllocationAppraise() {
		return allocationAppraise;
	}

	public void setAllocationAppraise(final String allocationAppraise) {
		this.allocationAppraise = allocationAppraise;
	}
	
	public String getPreDispatchIfSure() {
		return preDispatchIfSure;
	}

	public void setPreDispatchIfSure(final String preDispatchIfSure) {
		this.preDispatchIfSure = preDispatchIfSure;
	}
	
	public String getNextHandlingRole() {
		return nextHandlingRole;
	}

	public void setNextHandlingRole(final String nextHandlingRole) {
		this.nextHandlingRole = nextHandlingRole;
	}
	
	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(final String id) {
		this.staffId = id;
	}
	
	public String getCity() {
		return city;
	}

	public void setCity(final String city) {
		this.city = city;
	}
	
	public String getCallerno() {
		return callerno;
	}

	public void setCallerno(final String callerno) {
		this.callerno = callerno;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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
	
	public String getSerialno() {
		return this.serialno;
	}

	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

	public String getActivityid() {
		return this.activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getWorkItemId() {
		return this.workItemId;
	}

	public void setWorkItemId(String workitemid) {
		this.workItemId = workitemid;
	}
	
	public String getWorkItemDeadlineTime() {
		return this.workItemDeadlineTime;
	}

	public void setWorkItemDeadlineTime(String workitemdeadtime) {
		this.workItemDeadlineTime = workitemdeadtime;
	}
	
	public String getProcessDeadLineTime() {
		return this.processDeadLineTime;
	}

	public void setProcessDeadLineTime(String time) {
		this.processDeadLineTime = time;
	}
	
	

	/**
	 * Looks up the label for the code. STATE_ROUGH and any unlisted code, such as 7, both give
	 * "未受理". The names do not follow the labels: STATE_ACCEPT shows "已释放" and STATE_CONFIRM shows
	 * "已认领".
	 */
	public String getStateStr() {
		String s;
		switch (state) {
		case STATE_CONFIRM:
			s = "已认领";
			break;
		case STATE_REPLY:
			s = "已回单";
			break;
		case STATE_ACCEPT:
			s = "已释放";
			break;
		case STATE_ARCHIVE:
			s = "已归档";
			break;
		case STATE_ROUGH:
		default:
			s = "未受理";
			break;
		}
		return s;
	}
	
	public String getWorkItemType() {
		return workItemType;
	}

	public void setWorkItemType(final String type) {
		this.workItemType = type;
	}
	
	/**
	 * Reverses getStateStr, so each known label maps to its code; for example, "已释放" becomes 2.
	 * Unmatched text becomes STATE_ROUGH, and null throws NullPointerException because the method
	 * is called on the argument.
	 */
	public void setState(String stateStr) {
		if (stateStr.equalsIgnoreCase("已认领")) {
			this.state = STATE_CONFIRM;
		} else if (stateStr.equalsIgnoreCase("已释放")) {
			this.state = STATE_ACCEPT;
		} else if (stateStr.equalsIgnoreCase("已回单")) {
			this.state = STATE_REPLY;
		} else if (stateStr.equalsIgnoreCase("已归档")) {
			this.state = STATE_ARCHIVE;
		} else {
			this.state = STATE_ROUGH;
		}
	}

	/**
	 * Stores the code without a range check.
	 */
	public void setState(int state) {
		this.state = state;
	}
}
