/*
 * Holds one port of a device: its place as shelf, slot and port numbers, its name, remark,
 * bandwidth and alarm level. getDisplayStr joins the three place numbers into one label.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 端口
 */
public class Port implements Serializable {
	/**
	 * adminStatus, status and type have setters only, so their values cannot be read from a Port.
	 */
	private int adminStatus;
	private int alarmLevel;
	private int bandwidth;
	private long id;
	private int ifIndex;
	private long nodeId;
	private int portNo;
	private String remark;
	private int shelfNo;
	private int slotNo;
	private int status;
	private int type;
	private String name;

	public void setAdminStatus(int adminStatus) {
		this.adminStatus = adminStatus;
	}

	public int getAlarmLevel() {
		return alarmLevel;
	}

	public void setAlarmLevel(int alarmLevel) {
		this.alarmLevel = alarmLevel;
	}

	public int getBandwidth() {
		return bandwidth;
	}

	public void setBandwidth(int bandwidth) {
		this.bandwidth = bandwidth;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getIfIndex() {
		return ifIndex;
	}

	public void setIfIndex(int ifIndex) {
		this.ifIndex = ifIndex;
	}

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public int getPortNo() {
		return portNo;
	}

	public void setPortNo(int portNo) {
		this.portNo = portNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getShelfNo() {
		return shelfNo;
	}

	public void setShelfNo(int shelfNo) {
		this.shelfNo = shelfNo;
	}

	public int getSlotNo() {
		return slotNo;
	}

	public void setSlotNo(int slotNo) {
		this.slotNo = slotNo;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 机框-槽位-端口, e.g. "0-5-2" */
	public String getDisplayStr() {
		// The ints are joined without padding: shelf 0, slot 12, port 3 gives "0-12-3". Numbers
		// never set stay 0, so an empty Port reads "0-0-0".
		return shelfNo + "-" + slotNo + "-" + portNo;
	}
}
