/*
 * Holds one job plan as strings, including status and needfile values that getStatusStr and
 * getNeedfileStr turn into Chinese labels. Any value those methods do not know is returned
 * unchanged, so a null field yields null.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 作业计划
 */
public class SchedulerfbPlan implements Serializable {
	private String jobid;
	private String jobname;
	private String planname;
	private String startTime;
	private String endTime;
	private String describe;
	/**
	 * Compared case-sensitively, so "finished" is not matched and comes back as it is.
	 */
	private String status;
	/**
	 * Has only a setter; it is read solely through getNeedfileStr.
	 */
	private String needfile;
	private String filltype;
	private String finishamount;

	public String getJobid() {
		return jobid;
	}

	public void setJobid(String jobid) {
		this.jobid = jobid;
	}

	public String getJobname() {
		return jobname;
	}

	public void setJobname(String jobname) {
		this.jobname = jobname;
	}

	public String getPlanname() {
		return planname;
	}

	public void setPlanname(String planname) {
		this.planname = planname;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setNeedfile(String needfile) {
		this.needfile = needfile;
	}

	public String getFilltype() {
		return filltype;
	}

	public void setFilltype(String filltype) {
		this.filltype = filltype;
	}

	public String getFinishamount() {
		return finishamount;
	}

	public void setFinishamount(String finishamount) {
		this.finishamount = finishamount;
	}

	/** UNFINISH 未完成, FINISHED 已完成; any other status is shown as sent. */
	public String getStatusStr() {
		// The constant comes first, so a null status does not throw and reaches the final return.
		if ("UNFINISH".equals(status)) {
			return "未完成";
		} else if ("FINISHED".equals(status)) {
			return "已完成";
		}
		return status;
	}

	/** 1/Y/true 是, 0/N/false 否; any other value is shown as sent. */
	public String getNeedfileStr() {
		// "1" and "0" must match exactly, while Y/N and true/false ignore case: "y" gives 是, and
		// "No" comes back unchanged.
		if ("1".equals(needfile) || "Y".equalsIgnoreCase(needfile) || "true".equalsIgnoreCase(needfile)) {
			return "是";
		} else if ("0".equals(needfile) || "N".equalsIgnoreCase(needfile) || "false".equalsIgnoreCase(needfile)) {
			return "否";
		}
		return needfile;
	}
}
