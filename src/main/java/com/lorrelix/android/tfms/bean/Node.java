/*
 * Describes one device with an id, names, vendor and type codes, an IP, extra text and an int
 * alarm level. The level can be set from an int or from a severity word. It reads back as the int
 * or as English or Chinese labels, where 2 to 5 stand for warning, minor, major and critical.
 */
package com.lorrelix.android.tfms.bean;

import com.lorrelix.android.bean.DataObject;

/**
 * @ClassName: Node
 * @Description: 设备定义类
 * 
 */
public class Node extends DataObject {
	private long id;
	
	private String name;
	
	//产商编号
	private int vendorType;
	
	//设备类型
	private int type;
	
	private String ip;

	private String fullName;

	private int alarmLevel;

	private String alarmContent;

	private String extraInfo;
	
	


	/**
	 * Levels 0 and 1 give an empty label, and any value outside 0 to 5, such as 7 set through the
	 * int setter, falls to the default label.
	 */
	public String getAlarmLevelStrCN() {
		String ret = "";
		switch (alarmLevel) {
		case 0:
			ret="";
			break;
		case 1:
			ret="";
			break;
		case 2:
			ret="警告级";
			break;
		case 3:
			ret="次要级";
			break;
		case 4:
			ret="主要级";
			break;
		case 5:
			ret="严重级";
			break;
		default:
			ret="未知";
		}
		return ret;
	}

	/**
	 * Uses the same table as getAlarmLevelStrCN with English labels, and values outside 0 to 5
	 * likewise fall to the default.
	 */
	public String getAlarmLevelStr() {
		String ret = "";
		switch (alarmLevel) {
		case 0:
			ret="";
			break;
		case 1:
			ret="";
			break;
		case 2:
			ret="WARNING";
			break;
		case 3:
			ret="MINOR";
			break;
		case 4:
			ret="MAJOR";
			break;
		case 5:
			ret="CRITICAL";
			break;
		default:
			ret="UNKOWN";
		}
		return ret;
	}
	
	/**
	 * Matching ignores case, so "Major" sets 4. An unmatched word sets 0, level 1 is never
	 * produced here, and a null state throws NullPointerException.
	 */
	public void setAlarmLevel(String state){
		if(state.equalsIgnoreCase("warning")){
			alarmLevel= 2;
		}else if(state.equalsIgnoreCase("minor")){
			alarmLevel= 3;
		}else if(state.equalsIgnoreCase("major")){
			alarmLevel= 4;
		}else if(state.equalsIgnoreCase("critical")){
			alarmLevel= 5;
		}else{
			alarmLevel= 0;
		}
	}

	public String getAlarmContent() {
		return alarmContent;
	}

	public void setAlarmContent(String alarmContent) {
		this.alarmContent = alarmContent;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	
	public int getVendorType() {
		return vendorType;
	}

	public void setVendorType(int vendorType) {
		this.vendorType = vendorType;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public String getIp() {
		return ip;
	}
	
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public String getFullName() {
		return fullName;
	}
	
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	/**
	 * Stores any int without a range check; only the label methods deal with unknown values.
	 */
	public void setAlarmLevel(int alarmState) {
		this.alarmLevel = alarmState;
	}
	
	public  int getAlarmLevel() {
		return alarmLevel;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	
	public String getExtraInfo() {
		return extraInfo;
	}

}
