/*
 * Holds one topology path record: two node ids, a display type, an int alarm level, a reference
 * path id and an extra string, and is serializable through DataObject. The two label getters map
 * alarm codes 2 to 5 to Chinese or English severity names, and the String setter maps those
 * English names back. So passing getAlarmLevelStr output to setAlarmLevel(String) keeps codes 2 to
 * 5 and turns every other code into 0.
 */
package com.lorrelix.android.bean;

@SuppressWarnings("serial")
public class TopoPath extends DataObject {

	private long anodeId;
	private long znodeId;
	private int displayType;
	private int alarmLevel;
	private String extraData;
	private long refPathId;

	public TopoPath() {
	}

	/**
	 * Other fields keep their defaults: alarm level 0, display type 0, extra data null.
	 */
	public TopoPath(long anodeId, long znodeId) {
		this.anodeId = anodeId;
		this.znodeId = znodeId;
	}

	@Override
	public String toString() {
		return "TopoPath [alarmState:" + alarmLevel + ", anodeId:" + anodeId + ", displaytType:" + displayType + ", refPathId:" + refPathId + ", znodeId:" + znodeId + "]";
	}

	/** 获取中文的告警描述 **/
	public String getAlarmLevelStrCN() {
		String s;
		// Codes 0 and 1 both give an empty label and any code outside 0 to 5 gives the unknown
		// label; getAlarmLevelStr uses the same mapping.
		switch (alarmLevel) {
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
			default:
				s = "未知";
				break;
		}
		return s;
	}

	/** 获取英文的告警描述 **/
	public String getAlarmLevelStr() {
		String s;
		switch (alarmLevel) {
			case 0:
				s = "";
				break;
			case 1:
				s = "";
				break;
			case 2:
				s = "WARNING";
				break;
			case 3:
				s = "MINOR";
				break;
			case 4:
				s = "MAJOR";
				break;
			case 5:
				s = "CRITICAL";
				break;
			default:
				s = "UNKOWN";
				break;
		}
		return s;
	}

	public void setAlarmLevel(String state) {
		// Matching ignores case, so "Major" gives 4; any other text gives 0, and a null state
		// throws NullPointerException.
		if (state.equalsIgnoreCase("warning")) alarmLevel = 2;
		else if (state.equalsIgnoreCase("minor")) alarmLevel = 3;
		else if (state.equalsIgnoreCase("major")) alarmLevel = 4;
		else if (state.equalsIgnoreCase("critical")) alarmLevel = 5;
		else alarmLevel = 0;
	}

	/**
	 * @return the anodeId
	 */
	public long getAnodeId() {
		return anodeId;
	}

	/**
	 * @param anodeId
	 *        the anodeId to set
	 */
	public void setAnodeId(long anodeId) {
		this.anodeId = anodeId;
	}

	/**
	 * @return the znodeId
	 */
	public long getZnodeId() {
		return znodeId;
	}

	/**
	 * @param znodeId
	 *        the znodeId to set
	 */
	public void setZnodeId(long znodeId) {
		this.znodeId = znodeId;
	}

	/**
	 * @param displaytType
	 *        the displaytType to set
	 */
	public void setDisplayType(int displaytType) {
		this.displayType = displaytType;
	}

	/**
	 * @return the displaytType
	 */
	public int getDisplayType() {
		return displayType;
	}

	/**
	 * @param alarmState
	 *        the alarmState to set
	 */
	public void setAlarmLevel(int alarmState) {
		this.alarmLevel = alarmState;
	}

	/**
	 * @return the alarmState
	 */
	public int getAlarmLevel() {
		return alarmLevel;
	}

	/**
	 * @param refPathId
	 *        the refPathId to set
	 */
	public void setRefPathId(long refPathId) {
		this.refPathId = refPathId;
	}

	/**
	 * @return the refPathId
	 */
	public long getRefPathId() {
		return refPathId;
	}
	
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
	
	/** 额外信息  供拓扑使用*/
	public String getExtraData() {
		return extraData;
	}

}
