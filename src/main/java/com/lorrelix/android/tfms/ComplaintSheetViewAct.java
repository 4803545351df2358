/*
 * Declares the screen's state only: dialogs, text inputs, spinners with string adapters, an
 * expandable list with a tree adapter over a list of assigned persons, fixed option arrays, and
 * identifier and phone strings.
 */
package com.lorrelix.android.tfms;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.lorrelix.android.tfms.bean.AssignedPerson;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.tfms.ui.CommonokDialog;
import com.lorrelix.android.tfms.ui.TreeViewAdapter;
import java.util.List;

public class ComplaintSheetViewAct extends BaseMapContentViewActivity{
	/**
	 * The two choices are "notify" and "do not notify"; being static, every instance shares this
	 * one array.
	 */
	private static String[] err = {"通知","不通知"};
	/**
	 * Static with no initializer, so it stays null until some code assigns it, and that value is
	 * shared by all instances.
	 */
	private static String[] itmnet;
	private CommonDialog dialog;
	private CommonokDialog dialogok;
	private TextView myTextView;// textview初始化
	private EditText myExtView;//extext初始化
	private ExpandableListView list;
	private View dialogContent;
	private static String[] frr;
	private EditText ext_Percent;
	private Spinner assignedspnotice;
	private Spinner assignedsperson;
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
	private TreeViewAdapter adapter;
	private List<AssignedPerson> nodelist;
	private ArrayAdapter<String> adapternotice;
	private String assignednotice_str;
	private ArrayAdapter<String> adapterperson;
	private String asigname_str;
	private EditText editphone;
	private EditText editname;
	private EditText assignedcontent;
	private EditText assigneddesc;
	private EditText assignedrmark;
	private ArrayAdapter<String> sp_zwap;
	private String code;
	private String clogcode;
	private String mainsn;
	private String userid;
	private Spinner sp_zw;
	private String contactphone;
	private String phone;
	private String hostCall;
	/**
	 * As an int field it starts at 0.
	 */
	private int phonestate;
}
