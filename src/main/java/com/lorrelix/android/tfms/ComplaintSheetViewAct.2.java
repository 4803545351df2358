/*
 * Turns the text of a chosen complaint category into the digit-string scene code that goes with
 * it, using one static method built as a single chain of exact string comparisons. Labels
 * beginning 固话- get codes beginning 014002, and labels beginning 宽带- get codes beginning 014003.
 * Every code is a run of three-digit groups, and a subcategory's code is its parent's code with
 * one more group appended. No state is shared and no call order is needed: each call depends only
 * on its argument.
 */
package com.lorrelix.android.tfms;

/**
 * The class adds no fields, and its one member is static and reads no activity state. It can
 * therefore be called as ComplaintSheetViewAct.getScene without an instance, and it gives the same
 * result for the same label on every call.
 */
public class ComplaintSheetViewAct extends BaseMapContentViewActivity {

	/**
	 * Maps a selected complaint category label to its scene code; returns an empty string for an unknown label.
	 */
	public static String getScene(String str) {
		// Holds the result and stays empty unless a branch below matches. Each test is written as
		// literal.equals(str), so a null str makes every test false instead of throwing. A null
		// argument therefore also ends in the else branch and returns the empty string.
		String lstScene = "";
		// The chain is tested top to bottom and stops at the first label equal to str, so no later
		// branch is tested once one matches. Matching is exact and case sensitive: a missing
		// prefix, an extra space, or ASCII instead of full-width punctuation selects a different
		// branch or none. There are 338 labels, so an unknown label is compared against every one
		// of them before the else is reached.
		if ("固话-10000号".equals(str)) {
			lstScene = "014002004008";
		} else if ("固话-CRM类系统-10000号".equals(str)) {
			lstScene = "014002004001002";
		} else if ("固话-其他CRM类系统".equals(str)) {
			lstScene = "014002004001003";
		} else if ("固话-CRM类系统".equals(str)) {
			lstScene = "014002004001004";
		} else if ("固话-网掌厅系统->内容功能不完善、不正确".equals(str)) {
			lstScene = "014002004001001002";
		} else if ("固话-网掌厅系统->网上缴费".equals(str)) {
			lstScene = "014002004001001003";
		} else if ("网掌厅系统->无法登录".equals(str)) {
			lstScene = "014002004001001001";
		} else if ("固话-CRM系统".equals(str)) {
			lstScene = "014002004006";
		} else if ("固话-ODS/EDW/各类应用（积分、信用度计算、查询兑换等）".equals(str)) {
			lstScene = "014002004004001";
		} else if ("固话-开通激活系统".equals(str)) {
			lstScene = "014002004003001";
		} else if ("固话-复机不及时".equals(str)) {
			lstScene = "014002004003001002";
		} else if ("固话-信用度管理".equals(str)) {
			lstScene = "014002004003001001";
		} else if ("固话-异常停开机".equals(str)) {
			lstScene = "014002004003001003";
		} else if ("固话-其他开通激活类系统".equals(str)) {
			lstScene = "014002004003003";
		} else if ("固话-网络资源管理系统".equals(str)) {
			lstScene = "014002004003002";
		} else if ("固话-OCS在线计费系统->超长、超短话单".equals(str)) {
			lstScene = "014002004002001002";
		} else if ("固话-OCS在线计费系统->计费错误".equals(str)) {
			lstScene = "014002004002001004";
		} else if ("固话-OCS在线计费系统->其他".equals(str)) {
			lstScene = "014002004002001007";
		} else if ("固话-OCS在线计费系统->省际边界漫游争议".equals(str)) {
			lstScene = "014002004002001006";
		} else if ("固话-OCS在线计费系统->省内边界漫游争议".equals(str)) {
			lstScene = "014002004002001005";
		} else if ("固话-OCS在线计费系统->通话时长".equals(str)) {
			lstScene = "014002004002001001";
		} else if ("固话-OCS在线计费系统->重复话单".equals(str)) {
			lstScene = "014002004002001003";
		} else if ("固话-充值平台->充值不及时".equals(str)) {
			lstScene = "014002004002003002";
		} else if ("固话-充值平台->充值不准确不成功".equals(str)) {
			lstScene = "014002004002003001";
		} else if ("固话-充值平台->其他".equals(str)) {
			lstScene = "014002004002003003";
		} else if ("固话-计费账务系统->超长、超短话单".equals(str)) {
			lstScene = "014002004002002002";
		} else if ("固话-计费账务系统->计费错误".equals(str)) {
			lstScene = "014002004002002004";
		} else if ("固话-计费账务系统->省际边界漫游争议".equals(str)) {
			lstScene = "014002004002002006";
		} else if ("固话-计费账务系统->省内边界漫游争议".equals(str)) {
			lstScene = "014002004002002005";
		} else if ("固话-计费账务系统->通话时长".equals(str)) {
			lstScene = "014002004002002001";
		} else if ("固话-计费账务系统->重复话单".equals(str)) {
			lstScene = "014002004002002003";
		} else if ("固话-其他计费类系统".equals(str)) {
			lstScene = "014002004002004";
		} else if ("固话-跨CRM类系统与OSS类系统问题".equals(str)) {
			lstScene = "014002004005002";
		} else if ("固话-跨CRM类系统与计费类系统问题".equals(str)) {
			lstScene = "014002004005001";
		} else if ("固话-其他跨系统问题".equals(str)) {
			lstScene = "014002004005003";
		} else if ("固话-查中自复/故障无法重现".equals(str)) {
			lstScene = "014002002017";
		} else if ("固话-电磁干扰和环境恶劣".equals(str)) {
			lstScene = "014002002016";
		} else if ("固话-非障碍和申告工单".equals(str)) {
			lstScene = "014002002019";
		} else if ("固话-客户不配合处理".equals(str)) {
			lstScene = "014002002007";
		} else if ("固话-客户操作不当".equals(str)) {
			lstScene = "014002002009";
		} else if ("固话-客户丢失设备/无法提供证件资料".equals(str)) {
			lstScene = "014002002012";
		} else if ("固话-客户端不具备施工或维修条件".equals(str)) {
			lstScene = "014002002011";
		} else if ("固话-客户怀疑被盗用".equals(str)) {
			lstScene = "014002002014";
		} else if ("固话-客户提供资料不符".equals(str)) {
			lstScene = "014002002010";
		} else if ("固话-客户未交款引发的争议".equals(str)) {
			lstScene = "014002002013";
		} else if ("固话-客户误会，对服务协议理解问题".equals(str)) {
			lstScene = "014002002008";
		} else if ("固话-其他特殊原因（不可抗力、被盗、不明原因等）".equals(str)) {
			lstScene = "014002002020";
		} else if ("固话-欠费停机".equals(str)) {
			lstScene = "014002002003";
		} else if ("固话-停电（含市电、物业）".equals(str)) {
			lstScene = "014002002015";
		} else if ("固话-业务不会使用，操作或设置错误".equals(str)) {
			lstScene = "014002002001";
		} else if ("固话-用户操作不当和软件问题".equals(str)) {
			lstScene = "014002002021";
		} else if ("固话-PPPOE拨号软件故障".equals(str)) {
			lstScene = "014002002021004";
		} else if ("固话-网卡禁用".equals(str)) {
			lstScene = "014002002021001";
		} else if ("固话-用户申请停机".equals(str)) {
			lstScene = "014002002021002";
		} else if ("固话-用户未挂机".equals(str)) {
			lstScene = "014002002021003";
		} else if ("固话-用户局域网".equals(str)) {
			lstScene = "014002002023";
		} else if ("固话-用户局域网->局域组网影响".equals(str)) {
			lstScene = "014002002023001";
		} else if ("固话-用户局域网->室内线故障".equals(str)) {
			lstScene = "014002002023002";
		} else if ("固话-用户硬件".equals(str)) {
			lstScene = "014002002022";
		} else if ("固话-Modem、分离器、路由器故障".equals(str)) {
			lstScene = "014002002022001";
		} else if ("固话-传真机/电话分机".equals(str)) {
			lstScene = "014002002022002";
		} else if ("固话-用户电脑故障".equals(str)) {
			lstScene = "014002002022003";
		} else if ("固话-用户帐号密码错、资料信息不全".equals(str)) {
			lstScene = "014002002004";
		} else if ("固话-用户自购设备、终端问题".equals(str)) {
			lstScene = "014002002005";
		} else if ("固话-用户自有线路和网络".equals(str)) {
			lstScene = "014002002006";
		} else if ("固话-用户自主安装的非电信软件引起的问题".equals(str)) {
			lstScene = "014002002002";
		} else if ("固话-重复工单".equals(str)) {
			lstScene = "014002002018";
		} else if ("固话-IT系统卡单".equals(str)) {
			lstScene = "014002001007";
		} else if ("固话-不可抗力".equals(str)) {
			lstScene = "014002001012";
		} else if ("固话-割接升级".equals(str)) {
			lstScene = "014002001009";
		} else if ("固话-工程割接".equals(str)) {
			lstScene = "014002001006";
		} else if ("固话-局端数据原因".equals(str)) {
			lstScene = "014002001004";
		} else if ("固话-端口资源不准确".equals(str)) {
			lstScene = "014002001004006";
		} else if ("固话-工单流转异常".equals(str)) {
			lstScene = "014002001004005";
		} else if ("固话-后台数据不同步".equals(str)) {
			lstScene = "014002001004004";
		} else if ("固话-交换机数据吊死".equals(str)) {
			lstScene = "014002001004002";
		} else if ("固话-局数据配置错误".equals(str)) {
			lstScene = "014002001004008";
		} else if ("固话-客户数据出错".equals(str)) {
			lstScene = "014002001004001";
		} else if ("固话-客户数据配置错误".equals(str)) {
			lstScene = "014002001004007";
		} else if ("固话-配置数据出错".equals(str)) {
			lstScene = "014002001004003";
		} else if ("固话-客户原因".equals(str)) {
			lstScene = "014002001011";
		} else if ("固话-其他".equals(str)) {
			lstScene = "014002001008";
		} else if ("固话-其他-第三方SP".equals(str)) {
			lstScene = "014002001008004";
		} else if ("固话-其他-工程割接".equals(str)) {
			lstScene = "014002001008001";
		} else if ("固话-其他-互联互通".equals(str)) {
			lstScene = "014002001008003";
		} else if ("固话-其他-线路割接".equals(str)) {
			lstScene = "014002001008002";
		} else if ("固话-设备原因".equals(str)) {
			lstScene = "014002001002";
		} else if ("固话-ADSL设备故障".equals(str)) {
			lstScene = "014002001002010";
		} else if ("固话-EPON设备故障".equals(str)) {
			lstScene = "014002001002011";
		} else if ("固话-WLAN网AP故障".equals(str)) {
			lstScene = "014002001002012";
		} else if ("固话-城域网核心设备问题".equals(str)) {
			lstScene = "014002001002013";
		} else if ("固话-传输设备故障".equals(str)) {
			lstScene = "014002001002001";
		} else if ("固话-割接".equals(str)) {
			lstScene = "014002001002008";
		} else if ("固话-公话终端设备故障".equals(str)) {
			lstScene = "014002001002005";
		} else if ("固话-固网传统交换设备故障".equals(str)) {
			lstScene = "014002001002002";
		} else if ("固话-固网软交换设备故障".equals(str)) {
			lstScene = "014002001002003";
		} else if ("固话-话务台、计价器障碍".equals(str)) {
			lstScene = "014002001002014";
		} else if ("固话-交换设备故障".equals(str)) {
			lstScene = "014002001002015";
		} else if ("固话-局端尾纤故障".equals(str)) {
			lstScene = "014002001002016";
		} else if ("固话-宽接设备故障".equals(str)) {
			lstScene = "014002001002017";
		} else if ("固话-设备电源问题".equals(str)) {
			lstScene = "014002001002009";
		} else if ("固话-数据设备故障".equals(str)) {
			lstScene = "014002001002004";
		} else if ("固话-系统软件故障".equals(str)) {
			lstScene = "014002001002006";
		} else if ("固话-业务平台故障（含系统软件故障）".equals(str)) {
			lstScene = "014002001002007";
		} else if ("固话-无资源".equals(str)) {
			lstScene = "014002001005";
		} else if ("固话-不可抗".equals(str)) {
			lstScene = "014002001005009";
		} else if ("固话-管线迁改".equals(str)) {
			lstScene = "014002001005006";
		} else if ("固话-国家网出口问题".equals(str)) {
			lstScene = "014002001005005";
		} else if ("固话-码号资源不足".equals(str)) {
			lstScene = "014002001005007";
		} else if ("固话-网络拥塞".equals(str)) {
			lstScene = "014002001005003";
		} else if ("固话-无楼内线资源".equals(str)) {
			lstScene = "014002001005004";
		} else if ("固话-无设备资源（无ADSL端口、ITV设备等）".equals(str)) {
			lstScene = "014002001005001";
		} else if ("固话-线路超长".equals(str)) {
			lstScene = "014002001005008";
		} else if ("固话-无主干配线资源".equals(str)) {
			lstScene = "014002001005002";
		} else if ("固话-自然村无资源".equals(str)) {
			lstScene = "014002001005010";
		} else if ("固话-线缆原因".equals(str)) {
			lstScene = "014002001003";
		} else if ("固话-ODF/光交接箱故障".equals(str)) {
			lstScene = "014002001003006";
		} else if ("固话-被盗".equals(str)) {
			lstScene = "014002001003009";
		} else if ("固话-割接".equals(str)) {
			lstScene = "014002001003012";
		} else if ("固话-光缆/光纤故障".equals(str)) {
			lstScene = "014002001003005";
		} else if ("固话-交接箱/分线盒问题".equals(str)) {
			lstScene = "014002001003003";
		} else if ("固话-局方电缆故障".equals(str)) {
			lstScene = "014002001003002";
		} else if ("固话-局方线路埙坏".equals(str)) {
			lstScene = "014002001003004";
		} else if ("固话-客户自布线故障/损坏".equals(str)) {
			lstScene = "014002001003011";
		} else if ("固话-配线电缆故障".equals(str)) {
			lstScene = "014002001003014";
		} else if ("固话-其他".equals(str)) {
			lstScene = "014002001003013";
		} else if ("固话-市政施工".equals(str)) {
			lstScene = "014002001003010";
		} else if ("固话-五类缆故障".equals(str)) {
			lstScene = "014002001003015";
		} else if ("固话-线路超长".equals(str)) {
			lstScene = "014002001003007";
		} else if ("固话-线路质量劣化".equals(str)) {
			lstScene = "014002001003001";
		} else if ("固话-引入线故障/损坏".equals(str)) {
			lstScene = "014002001003008";
		} else if ("固话-主干电缆故障".equals(str)) {
			lstScene = "014002001003016";
		} else if ("固话-装维服务".equals(str)) {
			lstScene = "014002001001";
		} else if ("固话-超时装维".equals(str)) {
			lstScene = "014002001001002";
		} else if ("固话-超时装维（外界干扰原因）".equals(str)) {
			lstScene = "014002001001003";
		} else if ("固话-服务态度(装维)".equals(str)) {
			lstScene = "014002001001001";
		} else if ("固话-履约不及时".equals(str)) {
			lstScene = "014002001001007";
		} else if ("固话-施工不规范".equals(str)) {
			lstScene = "014002001001008";
		} else if ("固话-未预约".equals(str)) {
			lstScene = "014002001001006";
		} else if ("固话-虚假回单".equals(str)) {
			lstScene = "014002001001005";
		} else if ("固话-装维技术水平".equals(str)) {
			lstScene = "014002001001004";
		} else if ("固话-自行恢复".equals(str)) {
			lstScene = "014002001010";
		} else if ("宽带-其它->其它".equals(str)) {
			lstScene = "014003005002007002";
		} else if ("宽带-其它->物业原因".equals(str)) {
			lstScene = "014003005002007001";
		} else if ("宽带-设备问题".equals(str)) {
			lstScene = "014003005002003";
		} else if ("宽带-家庭网关故障".equals(str)) {
			lstScene = "014003005002003004";
		} else if ("宽带-局内设备/平台故障".equals(str)) {
			lstScene = "014003005002003001";
		} else if ("宽带-冷接子故障".equals(str)) {
			lstScene = "014003005002003003";
		} else if ("宽带-线路故障".equals(str)) {
			lstScene = "014003005002003002";
		} else if ("宽带-施工或修理".equals(str)) {
			lstScene = "014003005002005";
		} else if ("宽带-技能问题".equals(str)) {
			lstScene = "014003005002005003";
		} else if ("宽带-解释不清晰沟通不够".equals(str)) {
			lstScene = "014003005002005004";
		} else if ("宽带-未按预约要求及时上门".equals(str)) {
			lstScene = "014003005002005002";
		} else if ("宽带-施工或修理->问题".equals(str)) {
			lstScene = "014003005002005001";
		} else if ("宽带-受理原因->10000号拦截未及时派修".equals(str)) {
			lstScene = "014003005002004002";
		} else if ("宽带-受理原因->未按照操作规范受理".equals(str)) {
			lstScene = "014003005002004001";
		} else if ("宽带-系统原因->IT 系统数据配置与业务规则不符".equals(str)) {
			lstScene = "014003005002001002";
		} else if ("宽带-系统原因->IT系统未及时处理工单".equals(str)) {
			lstScene = "014003005002001001";
		} else if ("宽带-系统原因->客保系统问题".equals(str)) {
			lstScene = "014003005002001005";
		} else if ("宽带-系统原因->业务平台问题".equals(str)) {
			lstScene = "014003005002001004";
		} else if ("宽带-系统原因->资源不准确".equals(str)) {
			lstScene = "014003005002001003";
		} else if ("宽带-用户问题".equals(str)) {
			lstScene = "014003005002006";
		} else if ("宽带-无法提供证件或私做公等用户原因".equals(str)) {
			lstScene = "014003005002006004";
		} else if ("宽带-用户操作问题".equals(str)) {
			lstScene = "014003005002006002";
		} else if ("宽带-用户原因的未及时履约".equals(str)) {
			lstScene = "014003005002006001";
		} else if ("宽带-用户自购终端设备或管线问题".equals(str)) {
			lstScene = "014003005002006003";
		} else if ("宽带-资源类问题->网管数据配置错误".equals(str)) {
			lstScene = "014003005002002003";
		} else if ("宽带-资源类问题->无管线资源".equals(str)) {
			lstScene = "014003005002002002";
		} else if ("宽带-资源类问题->无设备端口".equals(str)) {
			lstScene = "014003005002002001";
		} else if ("宽带-资源类问题->业务平台数据错误".equals(str)) {
			lstScene = "014003005002002004";
		} else if ("宽带-受理原因->未按照操作规范受理".equals(str)) {
			lstScene = "014003005001003001";
		} else if ("宽带-受理原因->账单人工跟踪未落实".equals(str)) {
			lstScene = "014003005001003002";
		} else if ("宽带-受理原因->资源情况不清楚导致受理不成功".equals(str)) {
			lstScene = "014003005001003003";
		} else if ("宽带-系统原因->IT系统数据配置与业务规则不符".equals(str)) {
			lstScene = "014003005001001002";
		} else if ("宽带-系统原因->IT系统未及时处理工单".equals(str)) {
			lstScene = "014003005001001001";
		} else if ("宽带-系统原因->客保系统问题".equals(str)) {
			lstScene = "014003005001001005";
		} else if ("宽带-系统原因->业务平台问题".equals(str)) {
			lstScene = "014003005001001004";
		} else if ("宽带-系统原因->资源不准确".equals(str)) {
			lstScene = "014003005001001003";
		} else if ("宽带-营销原因->套餐无法进行平移，但用户强烈要求改光网".equals(str)) {
			lstScene = "014003005001002005";
		} else if ("宽带-营销原因->未告知先行施工或受理".equals(str)) {
			lstScene = "014003005001002003";
		} else if ("宽带-营销原因->业务规则不合理".equals(str)) {
			lstScene = "014003005001002002";
		} else if ("宽带-营销原因->业务宣传与实际不符".equals(str)) {
			lstScene = "014003005001002001";
		} else if ("宽带-营销原因->营销不规范、解释不清晰".equals(str)) {
			lstScene = "014003005001002004";
		} else if ("宽带-用户原因".equals(str)) {
			lstScene = "014003005001004";
		} else if ("宽带-用户原因->用户不理解".equals(str)) {
			lstScene = "014003005001004001";
		} else if ("宽带-用户原因->用户反悔或主动要求解除套餐".equals(str)) {
			lstScene = "014003005001004002";
		} else if ("宽带-10000号".equals(str)) {
			lstScene = "014003001004008";
		} else if ("宽带-CRM类系统".equals(str)) {
			lstScene = "014003001004001";
		} else if ("宽带-CRM类系统->10000号".equals(str)) {
			lstScene = "014003001004001002";
		} else if ("宽带-CRM系统".equals(str)) {
			lstScene = "014003001004001003";
		} else if ("宽带-其他CRM类系统".equals(str)) {
			lstScene = "014003001004001004";
		} else if ("宽带-网掌厅系统".equals(str)) {
			lstScene = "014003001004001001";
		} else if ("宽带-网掌厅系统->内容功能不完善、不正确".equals(str)) {
			lstScene = "014003001004001001002";
		} else if ("宽带-网掌厅系统->网上缴费".equals(str)) {
			lstScene = "014003001004001001003";
		} else if ("宽带-网掌厅系统->无法登录".equals(str)) {
			lstScene = "014003001004001001001";
		} else if ("宽带-CRM系统".equals(str)) {
			lstScene = "014003001004006";
		} else if ("宽带-EDA类系统".equals(str)) {
			lstScene = "014003001004004";
		} else if ("宽带-EDA类系统->ODS/EDW/各类应用（积分、信用度计算、查询兑换等）".equals(str)) {
			lstScene = "014003001004004001";
		} else if ("宽带-OSS类系统".equals(str)) {
			lstScene = "014003001004003";
		} else if ("宽带-OSS类系统->开通激活系统".equals(str)) {
			lstScene = "014003001004003001";
		} else if ("宽带-OSS类系统->开通激活系统->复机不及时".equals(str)) {
			lstScene = "014003001004003001002";
		} else if ("宽带-OSS类系统->开通激活系统->信用度管理".equals(str)) {
			lstScene = "014003001004003001001";
		} else if ("宽带-OSS类系统->开通激活系统->异常停开机".equals(str)) {
			lstScene = "014003001004003001003";
		} else if ("宽带-OSS类系统->其他开通激活类系统".equals(str)) {
			lstScene = "014003001004003003";
		} else if ("宽带-OSS类系统->网络资源管理系统".equals(str)) {
			lstScene = "014003001004003002";
		} else if ("宽带-计费类系统->OCS在线计费系统".equals(str)) {
			lstScene = "014003001004002001";
		} else if ("宽带-OCS在线计费系统->超长、超短话单".equals(str)) {
			lstScene = "014003001004002001002";
		} else if ("宽带-OCS在线计费系统->计费错误".equals(str)) {
			lstScene = "014003001004002001004";
		} else if ("宽带-OCS在线计费系统->其他".equals(str)) {
			lstScene = "014003001004002001007";
		} else if ("宽带-OCS在线计费系统->省际边界漫游争议".equals(str)) {
			lstScene = "014003001004002001006";
		} else if ("宽带-OCS在线计费系统->省内边界漫游争议".equals(str)) {
			lstScene = "014003001004002001005";
		} else if ("宽带-OCS在线计费系统->通话时长".equals(str)) {
			lstScene = "014003001004002001001";
		} else if ("宽带-OCS在线计费系统->重复话单".equals(str)) {
			lstScene = "014003001004002001003";
		} else if ("宽带-充值平台->充值不及时".equals(str)) {
			lstScene = "014003001004002003002";
		} else if ("宽带-充值平台->充值不准确不成功".equals(str)) {
			lstScene = "014003001004002003001";
		} else if ("宽带-充值平台->其他".equals(str)) {
			lstScene = "014003001004002003003";
		} else if ("宽带-计费账务系统->超长、超短话单".equals(str)) {
			lstScene = "014003001004002002002";
		} else if ("宽带-计费账务系统->计费错误".equals(str)) {
			lstScene = "014003001004002002004";
		} else if ("宽带-计费账务系统->省际边界漫游争议".equals(str)) {
			lstScene = "014003001004002002006";
		} else if ("宽带-计费账务系统->省内边界漫游争议".equals(str)) {
			lstScene = "014003001004002002005";
		} else if ("宽带-计费账务系统->通话时长".equals(str)) {
			lstScene = "014003001004002002001";
		} else if ("宽带-计费账务系统->重复话单".equals(str)) {
			lstScene = "014003001004002002003";
		} else if ("宽带-其他计费类系统".equals(str)) {
			lstScene = "014003001004002004";
		} else if ("宽带-跨系统问题->跨CRM类系统与OSS类系统问题".equals(str)) {
			lstScene = "014003001004005002";
		} else if ("宽带-跨系统问题->跨CRM类系统与计费类系统问题".equals(str)) {
			lstScene = "014003001004005001";
		} else if ("宽带-跨系统问题->其他跨系统问题".equals(str)) {
			lstScene = "014003001004005003";
		} else if ("宽带-网掌厅系统".equals(str)) {
			lstScene = "014003001004007";
		} else if ("宽带-查中自复/故障无法重现".equals(str)) {
			lstScene = "014003001002017";
		} else if ("宽带-电磁干扰和环境恶劣".equals(str)) {
			lstScene = "014003001002016";
		} else if ("宽带-非障碍和申告工单".equals(str)) {
			lstScene = "014003001002019";
		} else if ("宽带-客户不配合处理".equals(str)) {
			lstScene = "014003001002007";
		} else if ("宽带-客户操作不当".equals(str)) {
			lstScene = "014003001002009";
		} else if ("宽带-客户丢失设备/无法提供证件资料".equals(str)) {
			lstScene = "014003001002012";
		} else if ("宽带-客户端不具备施工或维修条件".equals(str)) {
			lstScene = "014003001002011";
		} else if ("宽带-客户怀疑被盗用".equals(str)) {
			lstScene = "014003001002014";
		} else if ("宽带-客户提供资料不符".equals(str)) {
			lstScene = "014003001002010";
		} else if ("宽带-客户未交款引发的争议".equals(str)) {
			lstScene = "014003001002013";
		} else if ("宽带-客户误会，对服务协议理解问题".equals(str)) {
			lstScene = "014003001002008";
		} else if ("宽带-其他特殊原因（不可抗力、被盗、不明原因等）".equals(str)) {
			lstScene = "014003001002020";
		} else if ("宽带-欠费停机".equals(str)) {
			lstScene = "014003001002003";
		} else if ("宽带-停电（含市电、物业）".equals(str)) {
			lstScene = "014003001002015";
		} else if ("宽带-业务不会使用，操作或设置错误".equals(str)) {
			lstScene = "014003001002001";
		} else if ("宽带-用户操作不当和软件问题".equals(str)) {
			lstScene = "014003001002021";
		} else if ("宽带-PPPOE拨号软件故障".equals(str)) {
			lstScene = "014003001002021004";
		} else if ("宽带-网卡禁用".equals(str)) {
			lstScene = "014003001002021001";
		} else if ("宽带-用户申请停机".equals(str)) {
			lstScene = "014003001002021002";
		} else if ("宽带-用户未挂机".equals(str)) {
			lstScene = "014003001002021003";
		} else if ("宽带-用户局域网".equals(str)) {
			lstScene = "014003001002023";
		} else if ("宽带-用户局域网->局域组网影响".equals(str)) {
			lstScene = "014003001002023001";
		} else if ("宽带-用户局域网->室内线故障".equals(str)) {
			lstScene = "014003001002023002";
		} else if ("宽带-用户硬件->Modem、分离器、路由器故障".equals(str)) {
			lstScene = "014003001002022001";
		} else if ("宽带-用户硬件->传真机/电话分机".equals(str)) {
			lstScene = "014003001002022002";
		} else if ("宽带-用户硬件->用户电脑故障".equals(str)) {
			lstScene = "014003001002022003";
		} else if ("宽带-用户帐号密码错、资料信息不全".equals(str)) {
			lstScene = "014003001002004";
		} else if ("宽带-用户自购设备、终端问题".equals(str)) {
			lstScene = "014003001002005";
		} else if ("宽带-用户自有线路和网络".equals(str)) {
			lstScene = "014003001002006";
		} else if ("宽带-用户自主安装的非电信软件引起的问题".equals(str)) {
			lstScene = "014003001002002";
		} else if ("宽带-重复工单".equals(str)) {
			lstScene = "014003001002018";
		} else if ("宽带-网络质量->IT系统卡单".equals(str)) {
			lstScene = "014003001001007";
		} else if ("宽带-网络质量->不可抗力".equals(str)) {
			lstScene = "014003001001012";
		} else if ("宽带-网络质量->割接升级".equals(str)) {
			lstScene = "014003001001009";
		} else if ("宽带-网络质量->工程割接".equals(str)) {
			lstScene = "014003001001006";
		} else if ("宽带-局端数据原因->端口资源不准确".equals(str)) {
			lstScene = "014003001001004007";
		} else if ("宽带-局端数据原因->工单流转异常".equals(str)) {
			lstScene = "014003001001004006";
		} else if ("宽带-局端数据原因->后台数据不同步".equals(str)) {
			lstScene = "014003001001004005";
		} else if ("宽带-局端数据原因->交换机数据吊死".equals(str)) {
			lstScene = "014003001001004003";
		} else if ("宽带-局端数据原因->局数据配置错误".equals(str)) {
			lstScene = "014003001001004009";
		} else if ("宽带-局端数据原因->客户数据出错".equals(str)) {
			lstScene = "014003001001004002";
		} else if ("宽带-局端数据原因->客户数据配置错误".equals(str)) {
			lstScene = "014003001001004008";
		} else if ("宽带-局端数据原因->配置数据出错".equals(str)) {
			lstScene = "014003001001004004";
		} else if ("宽带-局端数据原因->其他".equals(str)) {
			lstScene = "014003001001004001";
		} else if ("宽带-客户原因".equals(str)) {
			lstScene = "014003001001011";
		} else if ("宽带-其他".equals(str)) {
			lstScene = "014003001001008";
		} else if ("宽带-其他->第三方SP".equals(str)) {
			lstScene = "014003001001008004";
		} else if ("宽带-其他->工程割接".equals(str)) {
			lstScene = "014003001001008001";
		} else if ("宽带-其他->互联互通".equals(str)) {
			lstScene = "014003001001008003";
		} else if ("宽带-其他->线路割接".equals(str)) {
			lstScene = "014003001001008002";
		} else if ("宽带-设备原因->ADSL设备故障".equals(str)) {
			lstScene = "014003001001002006";
		} else if ("宽带-设备原因->EPON设备故障".equals(str)) {
			lstScene = "014003001001002007";
		} else if ("宽带-设备原因->WLAN网AP故障".equals(str)) {
			lstScene = "014003001001002008";
		} else if ("宽带-设备原因->城域网核心设备问题".equals(str)) {
			lstScene = "014003001001002009";
		} else if ("宽带-设备原因->传输设备故障".equals(str)) {
			lstScene = "014003001001002001";
		} else if ("宽带-设备原因->话务台、计价器障碍".equals(str)) {
			lstScene = "014003001001002010";
		} else if ("宽带-设备原因->交换设备故障".equals(str)) {
			lstScene = "014003001001002011";
		} else if ("宽带-设备原因->局端尾纤故障".equals(str)) {
			lstScene = "014003001001002012";
		} else if ("宽带-设备原因->宽接设备故障".equals(str)) {
			lstScene = "014003001001002013";
		} else if ("宽带-设备原因->设备电源问题".equals(str)) {
			lstScene = "014003001001002005";
		} else if ("宽带-设备原因->数据设备故障".equals(str)) {
			lstScene = "014003001001002002";
		} else if ("宽带-设备原因->系统软件故障".equals(str)) {
			lstScene = "014003001001002003";
		} else if ("宽带-设备原因->业务平台故障（含系统软件故障）".equals(str)) {
			lstScene = "014003001001002004";
		} else if ("宽带-无资源->不可抗".equals(str)) {
			lstScene = "014003001001005009";
		} else if ("宽带-无资源->管线迁改".equals(str)) {
			lstScene = "014003001001005006";
		} else if ("宽带-无资源->国家网出口问题".equals(str)) {
			lstScene = "014003001001005005";
		} else if ("宽带-无资源->码号资源不足".equals(str)) {
			lstScene = "014003001001005007";
		} else if ("宽带-无资源->网络拥塞".equals(str)) {
			lstScene = "014003001001005003";
		} else if ("宽带-无资源->无楼内线资源".equals(str)) {
			lstScene = "014003001001005004";
		} else if ("宽带-无资源->无设备资源（无ADSL端口、ITV设备等）".equals(str)) {
			lstScene = "014003001001005001";
		} else if ("宽带-无资源->无主干配线资源".equals(str)) {
			lstScene = "014003001001005002";
		} else if ("宽带-无资源->线路超长".equals(str)) {
			lstScene = "014003001001005008";
		} else if ("宽带-无资源->自然村无资源".equals(str)) {
			lstScene = "014003001001005010";
		} else if ("宽带-线缆原因->ODF/光交接箱故障".equals(str)) {
			lstScene = "014003001001003006";
		} else if ("宽带-线缆原因->被盗".equals(str)) {
			lstScene = "014003001001003009";
		} else if ("宽带-线缆原因->割接".equals(str)) {
			lstScene = "014003001001003012";
		} else if ("宽带-线缆原因->光缆/光纤故障".equals(str)) {
			lstScene = "014003001001003005";
		} else if ("宽带-线缆原因->交接箱/分线盒问题".equals(str)) {
			lstScene = "014003001001003003";
		} else if ("宽带-线缆原因->局方电缆故障".equals(str)) {
			lstScene = "014003001001003002";
		} else if ("宽带-线缆原因->局方线路埙坏".equals(str)) {
			lstScene = "014003001001003004";
		} else if ("宽带-线缆原因->客户自布线故障/损坏".equals(str)) {
			lstScene = "014003001001003011";
		} else if ("宽带-线缆原因->配线电缆故障".equals(str)) {
			lstScene = "014003001001003013";
		} else if ("宽带-线缆原因->其他".equals(str)) {
			lstScene = "014003001001003016";
		} else if ("宽带-线缆原因->市政施工".equals(str)) {
			lstScene = "014003001001003010";
		} else if ("宽带-线缆原因->五类缆故障".equals(str)) {
			lstScene = "014003001001003014";
		} else if ("宽带-线缆原因->线路超长".equals(str)) {
			lstScene = "014003001001003007";
		} else if ("宽带-线缆原因->线路质量劣化".equals(str)) {
			lstScene = "014003001001003001";
		} else if ("宽带-线缆原因->引入线故障/损坏".equals(str)) {
			lstScene = "014003001001003008";
		} else if ("宽带-线缆原因->主干电缆故障".equals(str)) {
			lstScene = "014003001001003015";
		} else if ("宽带-装维服务->超时装维".equals(str)) {
			lstScene = "014003001001001002";
		} else if ("宽带-装维服务->超时装维（外界干扰原因）".equals(str)) {
			lstScene = "014003001001001003";
		} else if ("宽带-装维服务->服务态度(装维)".equals(str)) {
			lstScene = "014003001001001001";
		} else if ("宽带-装维服务->履约不及时".equals(str)) {
			lstScene = "014003001001001007";
		} else if ("宽带-装维服务->施工不规范".equals(str)) {
			lstScene = "014003001001001008";
		} else if ("宽带-装维服务->未预约".equals(str)) {
			lstScene = "014003001001001006";
		} else if ("宽带-装维服务->修障超时赔付".equals(str)) {
			lstScene = "014003001001001009";
		} else if ("宽带-修障超时赔付->不需赔付".equals(str)) {
			lstScene = "014003001001001009002";
		} else if ("宽带-修障超时赔付->已赔付".equals(str)) {
			lstScene = "014003001001001009001";
		} else if ("宽带-装维服务->虚假回单".equals(str)) {
			lstScene = "014003001001001005";
		} else if ("宽带-装维服务->装维技术水平".equals(str)) {
			lstScene = "014003001001001004";
		} else if ("宽带-自行恢复".equals(str)) {
			lstScene = "014003001001010";
		} else if ("宽带-终端->客户原因".equals(str)) {
			lstScene = "014003001005007";
		} else if ("宽带-终端->配送问题".equals(str)) {
			lstScene = "014003001005001";
		} else if ("宽带-终端->其他".equals(str)) {
			lstScene = "014003001005005";
		} else if ("宽带-终端->维修网点服务".equals(str)) {
			lstScene = "014003001005003";
		} else if ("宽带-终端->维修网点服务质量".equals(str)) {
			lstScene = "014003001005006";
		} else if ("宽带-终端->维修网点能力".equals(str)) {
			lstScene = "014003001005004";
		} else if ("宽带-终端->终端故障".equals(str)) {
			lstScene = "014003001005002";
		} else if ("宽带-终端故障->电信提供的客户端软件引起的问题".equals(str)) {
			lstScene = "014003001005002003";
		} else if ("宽带-终端故障->硬件（PC等）问题".equals(str)) {
			lstScene = "014003001005002001";
		} else if ("宽带-终端故障->终端功能上对某些业务不支持".equals(str)) {
			lstScene = "014003001005002002";
		} else {
			lstScene = "";
		}
		// Never returns null, since every path assigns either a literal code or the empty string.
		return lstScene;
	}

}
