/*
 * Describes a path between an A end and a Z end. Each end has group, customer, city, address and
 * contact fields and a device location given by node id, shelf, slot, port and timeslot. The path
 * itself has an id, name, bandwidth, service type, type text and an int alarm level. The alarm
 * level converts to and from severity words, and unlike Node, every level other than 2 to 5 gives
 * an empty label in both languages. toString prints most fields, and every other member is a plain
 * unchecked accessor.
 */
package com.lorrelix.android.tfms.bean;

import com.lorrelix.android.bean.DataObject;

/**
 * @ClassName: Path
 * @Description: 路径定义
 * 
 */
public class Path extends DataObject {

	private long id;
	private String name;
	/**
	 * The A-end group and customer are each kept as an id and as a name, set separately, so
	 * nothing keeps the two consistent.
	 */
	private long agroupId;
	private long acustomerId;
	private String agroupName;
	// a端客户
	private String acustomerName;
	/**
	 * The Z-end fields mirror the A-end ones name for name, with a z prefix.
	 */
	private long zgroupId;
	private long zcustomerId;
	private String zgroupName;
	// z端客户
	private String zcustomerName;
	// 带宽
	private int bandwidth;
	/**
	 * The string setter only ever stores 0 or 2 to 5, while the int setter accepts any value.
	 */
	private int alarmLevel;
	private int serviceType;
	/**
	 * typeStr and serviceType are independent, and no method derives one from the other.
	 */
	private String typeStr;
	// A 端所在设备
	private long anodeId;
	/**
	 * Together with anodeId, these four ints place the A end on its device, and unset values stay
	 * 0.
	 */
	private int ashelfNo;
	private int aslotNo;
	private int aportNo;
	private int atimeslotNo;
	// Z 端所在设备
	private long znodeId;
	/**
	 * Z-end counterpart of the A-end shelf, slot, port and timeslot numbers.
	 */
	private int zshelfNo;
	private int zslotNo;
	private int zportNo;
	private int ztimeslotNo;
	// 客户所在城市及联系人信息
	private long acity;
	private long zcity;
	/**
	 * These six address and contact strings are the only fields left out of toString.
	 */
	private String acustomerAddr;
	private String acustomerContactPerson;
	private String acustomerContactPhone;
	private String zcustomerAddr;
	private String zcustomerContactPerson;
	private String zcustomerContactPhone;
	
	/**
	 * Lists the other 26 fields alphabetically as "name:value" inside "Path [...]". Null strings
	 * print as "null", so a path with only id 5 set prints "id:5" among zeros and nulls.
	 */
	public String toString(){
		String ret = "Path [acity:"+acity
				+", acustomerId:"+acustomerId
				+", acustomerName:"+acustomerName
				+", agroupId:"+agroupId
				+", agroupName:"+agroupName
				+", alarmLevel:"+alarmLevel
				+", anodeId:"+anodeId
				+", aportNo:"+aportNo
				+", ashelfNo:"+ashelfNo
				+", aslotNo:"+aslotNo
				+", atimeslotNo:"+atimeslotNo
				+", bandwidth:"+bandwidth
				+", id:"+id
				+", name:"+name
				+", serviceType:"+serviceType
				+", typeStr:"+typeStr
				+", zcity:"+zcity
				+", zcustomerId:"+zcustomerId
				+", zcustomerName:"+zcustomerName
				+", zgroupId:"+zgroupId
				+", zgroupName:"+zgroupName
				+", znodeId:"+znodeId
				+", zportNo:"+zportNo
				+", zshelfNo:"+zshelfNo
				+", zslotNo:"+zslotNo
				+", ztimeslotNo:"+ztimeslotNo+"]";
		return ret;
	}
	
	/**
	 * Only levels 2 to 5 have labels, so 0, 1 and any other value return an empty label and cannot
	 * be told apart by the result.
	 */
	public String getAlarmLevelStr() {
		String ret = "";
		switch (alarmLevel) {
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
			ret="";
		}
		return ret;
	}
	
	/**
	 * Chinese counterpart of getAlarmLevelStr, with the same 2 to 5 table and the same empty
	 * default.
	 */
	public String getAlarmLevelStrCN() {
		String ret = "";
		switch (alarmLevel) {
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
			ret="";
		}
		return ret;
	}
	
	/**
	 * Matching ignores case, so "critical" sets 5 and getAlarmLevelStr then gives "CRITICAL". Any
	 * other word sets 0, and a null level throws NullPointerException because equalsIgnoreCase is
	 * called on it.
	 */
	public void setAlarmLevel(String level){
		if(level.equalsIgnoreCase("WARNING")){
			alarmLevel= 2;
		}else if(level.equalsIgnoreCase("MINOR")){
			alarmLevel= 3;
		}else if(level.equalsIgnoreCase("MAJOR")){
			alarmLevel= 4;
		}else if(level.equalsIgnoreCase("CRITICAL")){
			alarmLevel= 5;
		}else{
			alarmLevel= 0;
		}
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

	public long getAgroupId() {
		return agroupId;
	}

	public void setAgroupId(long agroupId) {
		this.agroupId = agroupId;
	}

	public long getAcustomerId() {
		return acustomerId;
	}

	public void setAcustomerId(long acustomerId) {
		this.acustomerId = acustomerId;
	}

	public String getAgroupName() {
		return agroupName;
	}

	public void setAgroupName(String agroupName) {
		this.agroupName = agroupName;
	}

	public String getAcustomerName() {
		return acustomerName;
	}

	public void setAcustomerName(String acustomerName) {
		this.acustomerName = acustomerName;
	}

	public long getZgroupId() {
		return zgroupId;
	}

	public void setZgroupId(long zgroupId) {
		this.zgroupId = zgroupId;
	}

	public long getZcustomerId() {
		return zcustomerId;
	}

	public void setZcustomerId(long zcustomerId) {
		this.zcustomerId = zcustomerId;
	}

	public String getZgroupName() {
		return zgroupName;
	}

	public void setZgroupName(String zgroupName) {
		this.zgroupName = zgroupName;
	}

	public String getZcustomerName() {
		return zcustomerName;
	}

	public void setZcustomerName(String zcustomerName) {
		this.zcustomerName = zcustomerName;
	}

	public int getBandwidth() {
		return bandwidth;
	}

	public void setBandwidth(int bandwidth) {
		this.bandwidth = bandwidth;
	}

	/**
	 * Returns the raw stored int, which may lie outside 2 to 5 after setAlarmLevel(int).
	 */
	public int getAlarmLevel() {
		return alarmLevel;
	}

	/**
	 * Stores any int unchecked, and values other than 2 to 5 read back as empty labels.
	 */
	public void setAlarmLevel(int alarmLevel) {
		this.alarmLevel = alarmLevel;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}

	public long getAnodeId() {
		return anodeId;
	}

	public void setAnodeId(long anodeId) {
		this.anodeId = anodeId;
	}

	public int getAshelfNo() {
		return ashelfNo;
	}

	public void setAshelfNo(int ashelfNo) {
		this.ashelfNo = ashelfNo;
	}

	public int getAslotNo() {
		return aslotNo;
	}

	public void setAslotNo(int aslotNo) {
		this.aslotNo = aslotNo;
	}

	public int getAportNo() {
		return aportNo;
	}

	public void setAportNo(int aportNo) {
		this.aportNo = aportNo;
	}

	public int getAtimeslotNo() {
		return atimeslotNo;
	}

	public void setAtimeslotNo(int atimeslotNo) {
		this.atimeslotNo = atimeslotNo;
	}

	public long getZnodeId() {
		return znodeId;
	}

	public void setZnodeId(long znodeId) {
		this.znodeId = znodeId;
	}

	public int getZshelfNo() {
		return zshelfNo;
	}

	public void setZshelfNo(int zshelfNo) {
		this.zshelfNo = zshelfNo;
	}

	public int getZslotNo() {
		return zslotNo;
	}

	public void setZslotNo(int zslotNo) {
		this.zslotNo = zslotNo;
	}

	public int getZportNo() {
		return zportNo;
	}

	public void setZportNo(int zportNo) {
		this.zportNo = zportNo;
	}

	public int getZtimeslotNo() {
		return ztimeslotNo;
	}

	public void setZtimeslotNo(int ztimeslotNo) {
		this.ztimeslotNo = ztimeslotNo;
	}

	/**
	 * acity and zcity are longs and do appear in toString, unlike the address and contact fields
	 * below.
	 */
	public long getAcity() {
		return acity;
	}

	public void setAcity(long acity) {
		this.acity = acity;
	}

	public long getZcity() {
		return zcity;
	}

	public void setZcity(long zcity) {
		this.zcity = zcity;
	}

	/**
	 * The address and contact setters store strings as given, nulls included, and nothing here
	 * checks phone formats.
	 */
	public String getAcustomerAddr() {
		return acustomerAddr;
	}

	public void setAcustomerAddr(String acustomerAddr) {
		this.acustomerAddr = acustomerAddr;
	}

	public String getAcustomerContactPerson() {
		return acustomerContactPerson;
	}

	public void setAcustomerContactPerson(String acustomerContactPerson) {
		this.acustomerContactPerson = acustomerContactPerson;
	}

	public String getAcustomerContactPhone() {
		return acustomerContactPhone;
	}

	public void setAcustomerContactPhone(String acustomerContactPhone) {
		this.acustomerContactPhone = acustomerContactPhone;
	}

	public String getZcustomerAddr() {
		return zcustomerAddr;
	}

	public void setZcustomerAddr(String zcustomerAddr) {
		this.zcustomerAddr = zcustomerAddr;
	}

	public String getZcustomerContactPerson() {
		return zcustomerContactPerson;
	}

	public void setZcustomerContactPerson(String zcustomerContactPerson) {
		this.zcustomerContactPerson = zcustomerContactPerson;
	}

	/**
	 * toString is written out by hand, so a field added to this class shows there only if it is
	 * added there too.
	 */
	public String getZcustomerContactPhone() {
		return zcustomerContactPhone;
	}

	public void setZcustomerContactPhone(String zcustomerContactPhone) {
		this.zcustomerContactPhone = zcustomerContactPhone;
	}

}
