/*
 * Holds one card slot's place, version and type text. Shelf, slot, slotVersion and typeStr can be
 * read, while id, nodeId, partNumber, serialNo, status, timeSlotNo and type can only be set.
 */
package com.lorrelix.android.tfms.bean;

import java.io.Serializable;

/**
 * 板卡/槽位
 */
public class Slot implements Serializable {
	private long id;
	private long nodeId;
	private String partNumber;
	private String serialNo;
	private int shelfNo;
	private int slotNo;
	private String slotVersion;
	private int status;
	private int timeSlotNo;
	/**
	 * type and typeStr are separate fields set independently, so nothing keeps the text in step
	 * with the number.
	 */
	private int type;
	private String typeStr;

	public void setId(long id) {
		this.id = id;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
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

	public String getSlotVersion() {
		return slotVersion;
	}

	public void setSlotVersion(String slotVersion) {
		this.slotVersion = slotVersion;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTimeSlotNo(int timeSlotNo) {
		this.timeSlotNo = timeSlotNo;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}
}
