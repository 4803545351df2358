package com.lorrelix.android.bean;

@SuppressWarnings("serial")
public class TopoNode extends DataObject {
	
	/**
	 * These constants are not checked by setDisplayType.
	 */
	public static final int TYPE_CENTER_ICON = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_TEXT_ONLY = 2;
	
	private long id;
	private String name;
	private int x;
	private int y;
	private int displayType;
	private int alarmLevel;
	private long refNodeId;
	private int topoNodeType;
	private String extraData;

	public TopoNode() {
	}

	public TopoNode(long id, String name, int x, int y) {
		this.id = id;
		this.name = name;
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "TopoNode [alarmState:" + alarmLevel + ", displayType:" + displayType + ", id:" + id + ", name:" + name + ", refNodeId:" + refNodeId + ", x:" + x + ", y:" + y + "]";
	}

	/** 获取中文的告警描述 **/
	public String getAlarmLevelStrCN() {
		String s;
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

	/**
	 * The match ignores case. Any other text sets level 0, so level 1 is never produced from text,
	 * and a null argument throws.
	 */
	public void setAlarmLevel(String state) {
		if (state.equalsIgnoreCase("warning")) alarmLevel = 2;
		else if (state.equalsIgnoreCase("minor")) alarmLevel = 3;
		else if (state.equalsIgnoreCase("major")) alarmLevel = 4;
		else if (state.equalsIgnoreCase("critical")) alarmLevel = 5;
		else alarmLevel = 0;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *        the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *        the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the x
	 */
	public int getX() {
		return x;
	}

	/**
	 * @param x
	 *        the x to set
	 */
	public void setX(int x) {
		this.x = x;
	}

	/**
	 * @return the y
	 */
	public int getY() {
		return y;
	}

	/**
	 * @param y
	 *        the y to set
	 */
	public void setY(int y) {
		this.y = y;
	}

	/**
	 * @param displayType
	 *        the displayType to set
	 */
	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	/**
	 * @return the displayType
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
	 * @param refNodeId
	 *        the refNodeId to set
	 */
	public void setRefNodeId(long refNodeId) {
		this.refNodeId = refNodeId;
	}

	/**
	 * @return the refNodeId
	 */
	public long getRefNodeId() {
		return refNodeId;
	}
	
	
	/**
	 * @param topoNodeType the topoNodeType to set
	 */
	public void setTopoNodeType(int topoNodeType) {
		this.topoNodeType = topoNodeType;
	}

	/**
	 * @return the topoNodeType
	 */
	public int getTopoNodeType() {
		return topoNodeType;
	}
	
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
	
	/** 额外信息  供拓扑使用*/
	public String getExtraData() {
		return extraData;
	}

}
