/*
 * Shows one complaint work order and lets the user act on it. onCreate reads the order identifiers
 * and display flags from the launching intent, sets the header icons and titles, and asks
 * getCombillSheetInfo.do for the order details. The options menu offers actions that depend on the
 * intent's processflag. Each action either sends a request at once or opens a CommonDialog whose
 * OK button swaps in a confirmation view and only then sends the request. Fields hold the state
 * that onCreate, the menu handler and the nested listeners share: dialog views, the chosen reason
 * code, userid, clogcode and mainsn.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.bean.AssignedPerson;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.tfms.ui.CommonokDialog;
import com.lorrelix.android.tfms.ui.TreeViewAdapter;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综调单
*/
public class ComplaintSheetViewAct extends BaseMapContentViewActivity{
/*
 * Declares the screen's state only: dialogs, text inputs, spinners with string adapters, an
 * expandable list with a tree adapter over a list of assigned persons, fixed option arrays, and
 * identifier and phone strings.
 */
	/**
	 * The two choices are "notify" and "do not notify"; being static, every instance shares this
	 * one array.
	 */
	private static String[] noticeChoices = {"通知","不通知"};
	/**
	 * Static contact display strings, each shaped "联系人名称:NAME \n电话：PHONE"; filled by
	 * ResponsephoneHandler for the ticket looked up.
	 * Filled from the application attribute "array" each time dialog 3 is created, and read again
	 * by its click listener.
	 * Static with no initializer, so it stays null until some code assigns it, and that value is
	 * shared by all instances.
	 */
	private static String[] contactEntries;
	private CommonDialog dialog;
	private CommonokDialog dialogok;
	/**
	 * Label of whichever dialog view is on screen; it is reassigned each time a dialog's content
	 * is swapped.
	 */
	private TextView myTextView;// textview初始化
	/**
	 * Remark box. It is read when the second OK button is pressed, after the dialog content has
	 * been swapped, so the remark comes from the view bound when the first dialog opened.
	 */
	private EditText myExtView;//extext初始化
	private ExpandableListView list;
	/**
	 * Current content view of dialog; each step of a two-step confirmation replaces it.
	 */
	private View dialogContent;
	/**
	 * Static, so it is shared by every instance; it holds the user names of nodelist in the same
	 * order and is also stored as the "frr" application attribute.
	 * Static, so it is loaded from the application attribute once and then shared by every
	 * instance of this activity.
	 */
	private static String[] assigneeNames;
	private EditText ext_Percent;
	private Spinner assignedspnotice;//通知spinner
	/**
	 * Lists the names held in assigneeNames, so positions here must match entries in nodelist.
	 */
	private Spinner assignedsperson;//指派人员
	/**
	 * Fifteen category paths, each level joined by "->"; for example, the last is wired broadband
	 * (including dedicated lines) then terminal.
	 */
	private String[] groups = { "固话语音->IT支撑", "固话语音->IT支撑->CRM类系统",
			"固话语音->IT支撑->CRM系统", "固话语音->IT支撑->EDA类系统", "固话语音->IT支撑->OSS类系统",
			"固话语音->IT支撑->计费类系统", "固话语音->IT支撑->跨系统问题", "固话语音->客户原因或外部原因",
			"固话语音->网络质量", "光宽带->安装、维修或通信质量类", "光宽带->账务/营销/业务办理",
			"宽带有线接入（含专线）->IT支撑", "宽带有线接入（含专线）->客户原因或外部原因",
			"宽带有线接入（含专线）->网络质量", "宽带有线接入（含专线）->终端" };
	private String[][] child;
	private TreeViewAdapter adapter;
	private List<AssignedPerson> nodelist;
	private ArrayAdapter<String> adapternotice;
	/**
	 * Becomes "2" when the first notice option is chosen and an empty string otherwise. It stays
	 * null until the notice spinner reports a selection.
	 */
	private String assignednotice_str;//通知值 
	private ArrayAdapter<String> adapterperson;
	/**
	 * Set only by PersonSpinnerListener. While it is null or empty, the OK button refuses to send
	 * the assignment.
	 */
	private String asigname_str;//指派人员的ID
	private EditText editphone;
	private EditText editname;
	private EditText assignedcontent;//指派内容
	private EditText assigneddesc;
	private EditText assignedrmark;// 指派备注
	private ArrayAdapter<String> sp_zwap;
	/**
	 * Reason code sent with combillReplayTicket.do. It starts null and is set only by
	 * LevelProSpinnerListener. It is never reset, so a choice made in an earlier 预回工单 dialog
	 * carries over.
	 */
	private String code;
	private String clogcode;
	private String mainsn;
	private String userid;
	private Spinner sp_zw;
	private String contactphone;
	private String phone;
	private String hostCall;
	/**
	 * Taken from the intent, defaulting to 0. Only the value 1 shows the call icon.
	 */
	private int phonestate;

/*
 * Turns the text of a chosen complaint category into the digit-string scene code that goes with
 * it, using one static method built as a single chain of exact string comparisons. Labels
 * beginning 固话- get codes beginning 014002, and labels beginning 宽带- get codes beginning 014003.
 * Every code is a run of three-digit groups, and a subcategory's code is its parent's code with
 * one more group appended. No state is shared and no call order is needed: each call depends only
 * on its argument.
 */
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

	/**
	 * Maps the chosen spinner label to a fixed code string. A label outside the four listed ones
	 * leaves code unchanged.
	 */
	class LevelProSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			String choiceValue = parent.getItemAtPosition(pos).toString();
			if("网络质量".equals(choiceValue)){
				code = "014002001";
			}else if("用户原因".equals(choiceValue)){
				code = "014002002";
			}else if("未预约".equals(choiceValue)){
				code = "014002001001006";
			}else if("修复质量".equals(choiceValue)){
				code = "014002001001004";
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelected");
		}
	};
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zw_param_info_view);
        
        ImageView imgIcon = (ImageView) this.findViewById(R.id.item_icon);
        ImageView imgIcontopright = (ImageView) this.findViewById(R.id.item_icon_topright);
        ImageView imgIconbottomright = (ImageView)this.findViewById(R.id.item_icon_bottomright);
        imgIcon.setBackgroundDrawable(Util.getDrawable(R.drawable.icon_ticket4));
        imgIconbottomright.setBackgroundDrawable(Util.getDrawable(R.drawable.icon_ticket4_checked));
        
        // Both values must be read before queryData runs, because the request uses mainsn.
        phonestate = getIntent().getIntExtra("phonestate", 0);
        mainsn = getIntent().getStringExtra("mainsn");
        if(phonestate == 1){
        	imgIcontopright.setBackgroundDrawable(Util.getDrawable(R.drawable.icon_ticket4_call));
        }
        
        setInfoTitle(getIntent().getStringExtra("title"));
        setInfoSubTitle(getIntent().getStringExtra("info"));
        
        // userid and clogcode are read only from the intent. Later requests send them as
        // asiguserid and clogcode, so a missing extra travels as null.
        userid = getIntent().getStringExtra("userid");
        clogcode = getIntent().getStringExtra("clogcode");
        
        queryData();
    }
    
	/**
	 * Sends sn, mainsn and asiguserid to getCombillSheetInfo.do; ResponseHandler receives the
	 * reply. conn.start() returns before the response arrives.
	 */
	private void queryData(){
		HttpConnect conn = buildConnect("getCombillSheetInfo.do", new ResponseHandler());
		conn.addParams("sn", getIntent().getStringExtra("sn"));
		conn.addParams("mainsn", mainsn);
		conn.addParams("asiguserid", userid);
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
	}

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// ACCEPT adds only the claim action. REVERT adds the pre-return, field-feedback and assign
    	// actions. The three contact and control entries are added for every flag.
    	if("ACCEPT".equals(getIntent().getStringExtra("processflag"))){
    		buildOptionMenu(menu, 1, 4, 4, "接单", android.R.drawable.ic_popup_sync, "2106");
        }else if("REVERT".equals(getIntent().getStringExtra("processflag"))){
    		buildOptionMenu(menu, 1, 1, 1, "预回工单", android.R.drawable.ic_popup_sync,"2101");
    		buildOptionMenu(menu, 1, 2, 2, "外线反馈", android.R.drawable.ic_popup_sync,"2102");
    		buildOptionMenu(menu, 1, 3, 3, "指派人员", android.R.drawable.ic_popup_sync,"2116");
    	}
    	buildOptionMenu(menu, 1, 7, 7, "联系客户", android.R.drawable.ic_menu_call,"2104");
    	buildOptionMenu(menu, 1, 8, 8, "联系后台", android.R.drawable.ic_menu_call,"2105");
    	buildOptionMenu(menu, 1, 9, 9, "管控内容", android.R.drawable.ic_menu_manage,"2117");

    	return true;
    }

	/**
	 * 定义选项菜单事件响应函数
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each case matches a menu id passed to buildOptionMenu.
		switch (item.getItemId()) {
		case 1:
			// First step of the pre-return. The user picks a reason, optionally types a remark and
			// presses OK; a second confirmation view then sends the request.
			dialog = new CommonDialog(this, "预回工单");
			dialogContent = dialog.showDialogWithContentView(R.layout.ordertscode_dialog_view);
			myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
			final String[] reasonLabels = new String[]{"网络质量","用户原因","未预约","修复质量"};
			sp_zw = (Spinner)dialogContent.findViewById(R.id.sp_change_type);
			sp_zwap = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, reasonLabels);   
			sp_zwap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
			sp_zw.setAdapter(sp_zwap);
			sp_zw.setPadding(5,0,0,0);
	    	sp_zw.setPrompt("请选择");
	    	sp_zw.setOnItemSelectedListener(new LevelProSpinnerListener());
			
			// The timestamp is formatted when the dialog opens, not when the request is sent.
			String time = DateUtil.formatDateTime(new Date(), "yyyy年MM月dd日 HH:mm");
			myTextView.setText("您于"+time+"预回号码为"+clogcode+"的工单，请确认！");
			myExtView = (EditText) dialogContent.findViewById(R.id.txt_content);
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no reason code set, the dialog stays on the first view and a toast asks
					// for a reason.
					if(!"".equals(code) && code != null){
						// Replaces the dialog content and re-registers the OK listener, so the
						// next OK press sends the request instead of repeating this check.
						dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
						myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
						myTextView.setText("确认预回工单？");
						dialog.setOkButtonClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The remark and the sn are read only at this point, so edits made
								// before the first OK press are included.
								String remark = myExtView.getText().toString();
								String sn = getIntent().getStringExtra("sn");
								HttpConnect conn = buildConnect("combillReplayTicket.do", new ResponsefaultHandler());
								conn.addParams("sn",sn);
								conn.addParams("asiguserid", userid);
								conn.addParams("remark", remark);
								conn.addParams("code", code);
								conn.addParams("clogcode", clogcode);
								Util.showDebugToast(conn.getRequestInfo());
								conn.start();
								showProgressDialog("预回工单", "确认中...");
							}
						});
					}else{
						Util.showToastLong("请选择故障原因");
					}
					
				}
			});
			break;
		// Field feedback uses the same two-step pattern; the second OK sends the completion
		// percent and the remark.
		case 2://完成比例
			dialog = new CommonDialog(this, "外线反馈");
			dialogContent = dialog.showDialogWithContentView(R.layout.comorder_dialog_view);
			TextView text_Percent = (TextView) dialogContent.findViewById(R.id.order_id);
			text_Percent.setText("完成比例(%)：");
			myExtView = (EditText) dialogContent.findViewById(R.id.txt_content);
			 // ext_Percent is kept in a field so the nested confirmation listener can read it
			 // after the content swap.
			 ext_Percent = (EditText) dialogContent.findViewById(R.id.ext_Percent);
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
					myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
					myTextView.setText("确认外线反馈工单？");
					dialog.setOkButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String remark = myExtView.getText().toString();
							String sn = getIntent().getStringExtra("sn");
							HttpConnect conn = buildConnect("combillfeedback.do", new ResponsefaultHandler());
							conn.addParams("sn",sn);
							conn.addParams("asiguserid", userid);
							// The percent is sent exactly as typed, with no numeric check in this
							// code.
							conn.addParams("percent", ext_Percent.getText().toString());
							conn.addParams("remark", remark);
							conn.addParams("clogcode", clogcode);
							
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							showProgressDialog("外线工单", "确认中...");
						}
					});
				}
			});
			break;
		// Assignment sends sn to assignedList.do at once; ResponseAssignedHandler handles the
		// reply.
		case 3:
			HttpConnect assignConn = buildConnect("assignedList.do", new ResponseAssignedHandler());
			assignConn.addParams("sn", getIntent().getStringExtra("sn"));
			Util.showDebugToast(assignConn.getRequestInfo());
			assignConn.start();
			break;
		// Claiming needs one confirmation. The request sends the key as mainSn (capital S), while
		// other requests here send mainsn.
		case 4:
			dialog = new CommonDialog(this, "认领工单");
			dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
			TextView tv1 = (TextView) dialogContent.findViewById(R.id.order_id);
			String time1 = DateUtil.formatDateTime(new Date(), "yyyy年MM月dd日 HH:mm");
			tv1.setText("您于"+time1+"认领业务号码为"+clogcode+"的工单，请确认！");
			dialog.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HttpConnect conn = buildConnect("combillaccept.do", new ResponsefaultHandler());
					conn.addParams("mainSn", mainsn);
					conn.addParams("asiguserid", userid);
					Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					showProgressDialog("认领工单", "确认中...");
				}
			});
			break;
		// Cases 5 and 6 post to updatePhoneFlag.do with type 3. They differ only in phonestate: 0
		// clears the appointment mark and 1 sets it.
		case 5:
			HttpConnect canelOrderConn = buildConnect("updatePhoneFlag.do", new ResponsefaultHandler());
			canelOrderConn.addParams("phonestate", 0);
			canelOrderConn.addParams("mainsn", mainsn);
			canelOrderConn.addParams("type", 3);
			Util.showDebugToast(canelOrderConn.getRequestInfo());
			canelOrderConn.start();
			showProgressDialog("取消预约", "确认中...");
			break;
		case 6:
			HttpConnect markOrderConn = buildConnect("updatePhoneFlag.do", new ResponsefaultHandler());
			markOrderConn.addParams("phonestate", 1);
			markOrderConn.addParams("mainsn", mainsn);
			markOrderConn.addParams("type", 3);
			Util.showDebugToast(markOrderConn.getRequestInfo());
			markOrderConn.start();
			showProgressDialog("标示预约", "确认中...");
			break;
		// Contact actions use the activity's managed dialogs with ids 1 and 2.
		case 7:
			showDialog(1);
			break;
		case 8:
			showDialog(2);
			break;
		// Opens CosheetTicketDisposeViewAct for this order, passing only mainsn.
		case 9:
			Intent intent = new Intent();
			intent.setClass(this, CosheetTicketDisposeViewAct.class);
			intent.putExtra("mainsn", mainsn);
			startActivity(intent);
			break;
		default:
			break;
		}
		// Every case falls through to the superclass result rather than returning true itself.
		return super.onOptionsItemSelected(item);
	}

/*
 * Shows a complaint sheet and lets the user assign it to a person or dial a phone number tied to
 * it. The assignment dialog fills two spinners, whose listeners store the chosen person ID and
 * notice value in fields that the OK button reads when it sends the assignment request. The
 * dialogs built by onCreateDialog log each call through phoneRecord.do before handing the number
 * to Toolkit. The sheet serial number always comes from the launching intent's "sn" extra.
 */
	class PersonSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			String str = adapterView.getItemAtPosition(position).toString();
			// ArrayAdapter reports an item's position as its id, so this indexes nodelist by
			// position. The round trip through a string turns the long into an int.
			AssignedPerson node = nodelist.get(Integer.parseInt(id + ""));
			asigname_str = node.getUserid();


		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Only "通知" sets the notice flag to "2"; every other choice clears it to an empty string.
	 */
	class NoticeSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// Compares the shown label with the first entry of noticeChoices rather than using the position.
			String str = adapterView.getItemAtPosition(position).toString();
			if ("通知".equals(str)) {
				assignednotice_str = "2";
			} else {
				assignednotice_str = "";
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Builds and shows the assignment dialog, wires both spinners, and sets the OK action. The
	 * spinner listeners must have run before OK is pressed, because the request reads the fields
	 * they fill in.
	 */
	public void dialog() {
		dialog = new CommonDialog(this, "投诉工单指派");
		dialogContent = dialog.showDialogWithContentView(R.layout.comassigned_dialog_view);
		assignedrmark = (EditText) dialogContent.findViewById(R.id.assigned_se_rmark);
		assignedcontent = (EditText) dialogContent.findViewById(R.id.assigned_se_content);

		// The first call pulls the name list from the application, and later calls reuse the
		// cached array even if the attribute changes.
		if (assigneeNames == null) {
			assigneeNames = (String[]) getCommonApplication().getAttribute("frr");
		}
		assignedsperson = (Spinner) dialogContent.findViewById(R.id.assigned_sp_person);
		adapterperson = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, assigneeNames);
		adapterperson.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		assignedsperson.setAdapter(adapterperson);
		assignedsperson.setPadding(5, 0, 0, 0);
		assignedsperson.setPrompt("请选择");
		assignedsperson.setOnItemSelectedListener(new PersonSpinnerListener());


		assignedspnotice = (Spinner) dialogContent.findViewById(R.id.assigned_sp_notice);
		adapternotice = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, noticeChoices);
		adapternotice.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		assignedspnotice.setAdapter(adapternotice);
		assignedspnotice.setPadding(5, 0, 0, 0);
		assignedspnotice.setPrompt("请选择");
		assignedspnotice.setOnItemSelectedListener(new NoticeSpinnerListener());

		dialog.setOkButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "sn", "asiguserid" and "assignednotice" are added before the check. When no
				// person is chosen, the connection is built but never started, so nothing is sent.
				HttpConnect conn = buildConnect("combilldispatchbill.do", new ResponsefaultHandler());
				String assignedrmark_str = assignedrmark.getText().toString();
				String assignedcontent_str = assignedcontent.getText().toString();
				conn.addParams("sn", getIntent().getStringExtra("sn"));
				conn.addParams("asiguserid", userid);
				conn.addParams("assignednotice", assignednotice_str);
				// A spinner usually selects its first item on layout, which fills asigname_str. It
				// stays empty when assigneeNames has no entries.
				if ((asigname_str != null && asigname_str.length() != 0)) {
					conn.addParams("clogcode", clogcode);
					conn.addParams("asigname", asigname_str);
					conn.addParams("assignedrmark", assignedrmark_str);
					conn.addParams("assignedcontent", assignedcontent_str);
					Util.showDebugToast(conn.getRequestInfo());
					conn.start();
					// The progress dialog appears after start(), and the response handler is
					// expected to close it.
					showProgressDialog("指派工单", "确认中...");
				} else {
					Util.showToastLong("无指派人员，不能指派操作！");
				}

			}
		});
	}

	/**
	 * Activity caches each dialog by id after the first creation, so the item labels built here
	 * keep the contactphone and hostCall values from that first build.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		if (id == 1) {
			contactphone = getIntent().getStringExtra("contactphone");
			// Three choices apply by default. A contact number starting with "1" gets a fourth
			// entry, which dials it with a leading 0, and every later index shifts by one.
			String[] items = { "1.联系人号码: " + contactphone, "2.主叫号码:" + hostCall, "3.用户自行输入" };
			if (contactphone.startsWith("1")) {
				items = new String[] { "1.联系人号码: " + contactphone, "2.联系客户(加0):" + contactphone, "3.主叫号码: " + hostCall, "4.用户自行输入" };
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("拨打号码");
			builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The meaning of which depends on the list built above. For example, with
					// contact "13800000000" index 1 dials "013800000000". With contact "5551234"
					// index 1 is the caller number, so the user is first asked whether to add a 0.
					switch (which) {
						case 0:
							// Each branch sends the phoneRecord.do log request before placing the
							// call. Here the type "1003" goes with the contact number.
							HttpConnect conn = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
							conn.addParams("maisn", getIntent().getStringExtra("sn"));
							conn.addParams("phone", contactphone);
							conn.addParams("type", "1003");
							conn.start();
							Util.showDebugToast(conn.getRequestInfo());
							Toolkit.callASIGPhoneService_complaintsheet(ComplaintSheetViewAct.this, contactphone);
							break;
						case 1:
							if (contactphone.startsWith("1")) {
								HttpConnect conn1 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
								conn1.addParams("maisn", getIntent().getStringExtra("sn"));
								conn1.addParams("phone", "0" + contactphone);
								conn1.addParams("type", "1002");
								conn1.start();
								Util.showDebugToast(conn1.getRequestInfo());
								Toolkit.callASIGPhoneService_complaintsheet(ComplaintSheetViewAct.this, "0" + contactphone);

							} else {
								dialogok = new CommonokDialog(ComplaintSheetViewAct.this, "拨打号码");
								dialogContent = dialogok.showDialogWithContentView(R.layout.activorder_dialog_view);
								myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
								myTextView.setText("是否号码前加0？");
								dialogok.setOkButtonClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										HttpConnect conn1 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
										conn1.addParams("maisn", getIntent().getStringExtra("sn"));
										conn1.addParams("phone", "0" + hostCall);
										conn1.addParams("type", "1003");
										conn1.start();
										Util.showDebugToast(conn1.getRequestInfo());
										Toolkit.callASIGPhoneService_complaintsheet(ComplaintSheetViewAct.this, "0" + hostCall);
										dialogok.dismiss();
									}
								});

								dialogok.setCancelButtonClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										HttpConnect conn1 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
										conn1.addParams("maisn", getIntent().getStringExtra("sn"));
										conn1.addParams("phone", hostCall);
										conn1.addParams("type", "1003");
										conn1.start();
										Util.showDebugToast(conn1.getRequestInfo());
										Toolkit.callASIGPhoneService_complaintsheet(ComplaintSheetViewAct.this, hostCall);
										dialogok.dismiss();
									}
								});
							}
							break;
						// Index 2 means "user input" in the three-item list, but the caller number
						// in the four-item list. The prefix test picks which case applies.
						case 2:
							if (!contactphone.startsWith("1")) {
								HttpConnect conn2 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
								conn2.addParams("maisn", getIntent().getStringExtra("sn"));
								// No "phone" parameter is sent, and the dialer helper gets an
								// empty string so the user can type the number.
								conn2.addParams("type", "1003");
								conn2.start();
								Util.showDebugToast(conn2.getRequestInfo());
								Toolkit.callASIGPhoneService_complaintsheetdefin(ComplaintSheetViewAct.this, "");

							} else {
								dialogok = new CommonokDialog(ComplaintSheetViewAct.this, "拨打号码");
								dialogContent = dialogok.showDialogWithContentView(R.layout.activorder_dialog_view);
								myTextView = (TextView) dialogContent.findViewById(R.id.order_id);
								myTextView.setText("是否号码前加0？");
								dialogok.setOkButtonClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										HttpConnect conn3 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
										conn3.addParams("maisn", getIntent().getStringExtra("sn"));
										conn3.addParams("phone", "0" + hostCall);
										conn3.addParams("type", "1003");
										conn3.start();
										Util.showDebugToast(conn3.getRequestInfo());
										Toolkit.callASIGPhoneService_complaintsheet(ComplaintSheetViewAct.this, "0" + hostCall);
										dialogok.dismiss();
									}
								});

								dialogok.setCancelButtonClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										HttpConnect conn3 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
										conn3.addParams("maisn", getIntent().getStringExtra("sn"));
										conn3.addParams("phone", hostCall);
										conn3.addParams("type", "1003");
										conn3.start();
										Util.showDebugToast(conn3.getRequestInfo());
										Toolkit.callASIGPhoneService_complaintsheet(ComplaintSheetViewAct.this, hostCall);
										dialogok.dismiss();
									}
								});
							}
							break;
						// Only the four-item list has this index, and it means "user input".
						case 3:
							HttpConnect conn2 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
							conn2.addParams("maisn", getIntent().getStringExtra("sn"));
							conn2.addParams("type", "1003");
							conn2.start();
							Util.showDebugToast(conn2.getRequestInfo());
							Toolkit.callASIGPhoneService_complaintsheetdefin(ComplaintSheetViewAct.this, "");
							break;
					}
					// Runs for every choice, including those that open the confirm dialog. The
					// chooser closes while that dialog stays up.
					dismissDialog(1);

				}
			});
			d = builder.create();
		} else if (id == 2) {
			String[] items = { "1.测量室电话:1183344", "2.网监电话:1183344", "3.用户自行输入", "4.添加联系人", "5.查找联系人" };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择查询方式");
			builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// items is captured by the listener, so which indexes the same five labels
					// shown in the dialog.
					Util.showToastLong(items[which]);
					callnet(which);
					dismissDialog(2);
				}
			});
			d = builder.create();
		} else if (id == 3) {
			// Reloaded whenever dialog 3 is created; each getphone.do reply removes and rebuilds it.
			contactEntries = (String[]) getCommonApplication().getAttribute("array");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择拨打号码");
			builder.setSingleChoiceItems(contactEntries, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Util.showToastLong(contactEntries[which]);
					// Passes the chosen index, not the label, to phone.
					phone(which);
					dismissDialog(3);
				}
			});
			d = builder.create();
		}
		// Stays null for any id other than 1, 2 or 3.
		return d;
	}

/*
 * Runs the phone and contact actions of a complaint sheet screen and keeps the results in fields
 * that later steps read. Each action builds an HTTP request with buildConnect, starts it, and
 * passes the reply to one of the inner handler classes. The contact list is fetched for each
 * lookup, kept as the "array" application attribute and in the static contactEntries, and phone(int)
 * indexes into it, so it must be loaded before a contact is dialled. The spinner and list
 * listeners only set code, assignednotice_str and asigname_str.
 */
	
/**
 * The index must be valid in a loaded contactEntries. The number is the text after "电话：" (three
 * characters), so "联系人名称:A \n电话：5550100" gives "5550100". The call is logged to phoneRecord.do
 * with mainsn before dialling.
 */
private void phone(int which){
	
	String content=contactEntries[which];
	String net=content.substring(content.indexOf("电话：")+3, content.length());
	
	HttpConnect httpConnect1 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
	httpConnect1.addParams("maisn",mainsn);
	httpConnect1.addParams("phone", net);
	httpConnect1.addParams("type","1003");
	
	httpConnect1.start();
	Util.showDebugToast(httpConnect1.getRequestInfo());
	Toolkit.callASIGPhoneService_complaintsheet( ComplaintSheetViewAct.this, net);
	
}

	@SuppressWarnings("deprecation")
	private void callnet(int which){
		switch (which) {
		case 0:
			HttpConnect httpConnect = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
			httpConnect.addParams("phone", "1183344");
			httpConnect.addParams("type","1003");
			
			httpConnect.start();
			Util.showDebugToast(httpConnect.getRequestInfo());
			 Toolkit.callASIGPhoneService_complaintsheet( ComplaintSheetViewAct.this, "1183344");
			break;

		case 1:
			HttpConnect httpConnect1 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
			httpConnect1.addParams("phone", "1183344");
			httpConnect1.addParams("type","1003");
			
			httpConnect1.start();
			
			Toolkit.callASIGPhoneService_complaintsheet( ComplaintSheetViewAct.this, "1183344");
			Util.showDebugToast(httpConnect1.getRequestInfo());
			break;
		case 2:
			HttpConnect httpConnect2 = buildConnect("phoneRecord.do", new HttpResponseHandler.DefaultHttpResponseHandler());
			httpConnect2.addParams("maisn", mainsn);
			httpConnect2.addParams("type","1003");
			
			// 发送请求
			httpConnect2.start();
			Toolkit.callASIGPhoneService_complaintsheetdefin( ComplaintSheetViewAct.this, "");
			Util.showDebugToast(httpConnect2.getRequestInfo());
			break;
		case 3:
			// Kept in a field so ResponsesaveHandler can close this dialog after the server
			// replies.
			dialog = new CommonDialog(this, "添加联系人电话");
			dialogContent = dialog.showDialogWithContentView(R.layout.phone_dialog_view);
			
			editname = (EditText) dialogContent.findViewById(R.id.ext_change_name);
			
			editphone = (EditText) dialogContent.findViewById(R.id.ext_change_phone);	
			dialog.setOkButtonClickListener(new View.OnClickListener(){

				public void onClick(View v) {
				 
					//实现保存操作
					String editname_str=editname.getText().toString();
					String editphone_str=editphone.getText().toString();
					// Checks run in order: both fields filled, name at least 4 characters, then
					// phone exactly 11 or 8 characters, so "12345678" passes and "1234567" fails.
					if (editname_str.length()==0||editphone_str.length()==0) {
						Util.showToastLong("联系人姓名和电话!");
					} else if (editname_str.length()<4){
						Util.showToastLong("联系人姓名不能少于4个字符");
					}
					else if (!(editphone_str.length()==11 ||editphone_str.length()==8)){
						Util.showToastLong("联系人号码不为正式电话号码");
					}
					else {

						// The form stays open while saving; the save handler dismisses it once the
						// reply arrives.
						HttpConnect httpConnect = buildConnect("savephone.do",new ResponsesaveHandler());
						
				
							httpConnect.addParams("name", editname_str);
							httpConnect.addParams("phone", editphone_str);
							httpConnect.addParams("clogcode", clogcode);
						
						Util.showDebugToast(httpConnect.getRequestInfo());
						httpConnect.start();
						showProgressDialog("保存联系人", "确认中...");
					}
			
				}
				
			});
			break;
		case 4:
		    // The ticket's contacts are fetched each time; ResponsephoneHandler shows them.
				HttpConnect httpConnect4 = buildConnect("getphone.do", new ResponsephoneHandler());
				httpConnect4.addParams("clogcode", clogcode);
				Util.showDebugToast(httpConnect4.getRequestInfo());
				httpConnect4.start();
				
				showProgressDialog("查找联系人", "确认中...");
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns the assigned-person reply into nodelist and the parallel name array assigneeNames, so position i
	 * in assigneeNames names nodelist.get(i), which PersonSpinnerListener depends on.
	 */
	class ResponseAssignedHandler extends HttpResponseStringHandler{
		
		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if (dialog!=null) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onHttpStringArrive(String content) {
			try {
				// Any failure, including a reply without "asignedata", is caught below and shown as
				// a toast.
				Map<String, Object> mapnodeinfo=JSONObjectParser.parseAssignedInfo(new String(content));
				nodelist=(List<AssignedPerson>) mapnodeinfo.get("asignodelist");
				Util.showDebugToast("asignodelist:"+nodelist.size());
				assigneeNames = new String[nodelist.size()];
				for (int i = 0; i < nodelist.size(); i++) {
					assigneeNames[i] = nodelist.get(i).getUseriname();
				}
				getCommonApplication().setAttribute("frr", assigneeNames);
				dialog() ;
			} catch (Exception e) {
				e.printStackTrace();
				Util.showDebugToast(e.toString());
				Util.showToastLong("获取指派人员失败!");
			}
		}

		@Override
		protected void onHttpRequestError(int errorCode, String errorInfo) {
		
		}
		
	}
	
	/**
	 * Fills the screen from the sheet reply and copies the caller number into hostCall.
	 */
	class ResponseHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {

			dismissProgressDialog();

		}

		@Override
		protected void onHttpDataArrive(byte[] content) {

			try {
				
				JSONObject json = new JSONObject(new String(content));
				
				initContent(json);
				
				// A missing DATA key makes getJSONArray throw, so that case reaches the catch and
				// not the null check.
				JSONArray arr = json.getJSONArray("DATA");

				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						if (arr.getJSONObject(i).getString("NAME")
								.equals("主叫号码")) {

							// If several entries match, the last one wins; a match with no INFO
							// gives "HostCall".
							hostCall = arr.getJSONObject(i).optString("INFO",
									"HostCall");

						}

					}

				}

			} catch (JSONException e) {

				setInfoSubTitle("查询失败,请检查网络连接");

				e.printStackTrace();
			}

		}

		@Override
		protected void onHttpRequestError(int status, String content) {
			setInfoSubTitle("查询失败,请检查网络连接");
		}

	}
	
	/**
	 * Shows the outcome of a sheet operation; a reply with no STATUS counts as FAIL.
	 */
	class ResponsefaultHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {

			dismissProgressDialog();
			if (dialog!=null) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onHttpDataArrive(byte[] content) {

			try {

				JSONObject json = new JSONObject(new String(content));

				// 状态：OK/FAIL
				String status = json.optString("STATUS", "FAIL");

				// 请求的结果信息
				String info = json.optString("INFO", "");

				if (status.equals("OK")) {

					showAlertDialog("投诉号码:" + clogcode, "操作成功!!\n" + info);
					
				} else {
					showAlertDialog("投诉号码:" + clogcode, "操作失败!!\n" + info);
					
				}
			} catch (JSONException e) {
				showAlertDialog("投诉号码:", "操作失败!!");
			}

		}

		@Override
		protected void onHttpRequestError(int status, String content) {
			dismissProgressDialog();
			showAlertDialog("投诉号码:" + clogcode, "操作失败!! 请检查网络");
		}
	}
	
	/**
	 * Builds one display string per contact and shows them in the chooser.
	 */
	class ResponsephoneHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {

			dismissProgressDialog();

		}

		@Override
		protected void onHttpDataArrive(byte[] content) {

			try {
		
				JSONObject json = new JSONObject(new String(content));
						
				JSONArray arr = json.getJSONArray("DATA");
				
				if (arr != null) {
					List<String> ls = new ArrayList<String>();
					for (int i = 0; i < arr.length(); i++) {
				      String cc = arr.getJSONObject(i).getString("NAME");	
				      // The phone field is overwritten for each row, so it ends with the last
				      // contact's number.
				      phone=arr.getJSONObject(i).getString("PHONE");	
				      String[] itm1 = {"联系人名称:" + cc + " \n电话："+phone};
						
				      for (String obj : itm1) {
				    	  ls.add(obj);  
						}
						
					}
				
					// An empty DATA array yields an empty contactEntries.
					contactEntries = ls.toArray(new String[0]);
					
					getCommonApplication().setAttribute("array",contactEntries );
					// The chooser is built anew from this reply.
					removeDialog(3);
					showDialog(3);
			
				}

			} catch (JSONException e) {

				setInfoSubTitle("查询失败,请检查网络连接");

				e.printStackTrace();
			}

		}

		@Override
		protected void onHttpRequestError(int status, String content) {
			showAlertDialog("查询号码", "操作失败!! 请检查网络");
		}
	}
	/**
	 * Reports the save result titled with the number still in the form, closing the dialog on OK,
	 * FAIL and network error; a reply that is not valid JSON leaves it open.
	 */
	class ResponsesaveHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {

			dismissProgressDialog();
			
		}

		@Override
		protected void onHttpDataArrive(byte[] content) {

			try {

				JSONObject json = new JSONObject(new String(content));

				// 状态：OK/FAIL
				String status = json.optString("STATUS", "FAIL");

				// 请求的结果信息
				String info = json.optString("INFO", "");

				if (status.equals("OK")) {
	
					showAlertDialog("联系号码:" + editphone.getText().toString(), "保存成功!!\n" + info);
					dialog.dismiss();
				} else {
					showAlertDialog("联系号码:" + editphone.getText().toString(), "保存失败!!\n" + info);
					dialog.dismiss();
				}
			} catch (JSONException e) {
				showAlertDialog("联系号码:", "保存失败!!");
			}

		}

		@Override
		protected void onHttpRequestError(int status, String content) {
			showAlertDialog("联系号码:" + editphone.getText().toString(), "操作失败!! 请检查网络");
			dialog.dismiss();
		}
	}
	
	class SiteClickListener implements ExpandableListView.OnChildClickListener {
		/**
		 * Looks up the chosen reason text in child, shows it, and sets code from getScene.
		 */
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		String value=child [groupPosition][childPosition] ;
		Util.showToastLong("已选择投诉原因: "+value);
			code=getScene(value );
			
		// Returning false reports the click as not handled.
		return false;
		}
	}
}
