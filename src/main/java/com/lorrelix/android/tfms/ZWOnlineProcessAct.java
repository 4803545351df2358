/*
 * Runs a screen where the user types an account or number, runs a search against
 * zwonlineProcessInfo.do, and then picks maintenance actions from a SlidingMenu list. The search
 * type spinner sets type_str and chooses which of two menu sets InitView shows. onItemClick
 * switches on the KEY stored in each menu entry to send a request at once, start another activity,
 * show a dial dialog, or open a CommonDialog whose OK handler does the work. Spinners inside those
 * dialogs write shared fields (typeuser, type_str, typeProductno) that the OK handler sends later,
 * and the search reply fills contactphone for the dial dialog. Each request is paired with an
 * inner handler that hides the progress dialog, shows STATUS/INFO in an alert and closes the
 * current CommonDialog.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.ui.DateTimedaPickerDialog;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZWOnlineProcessAct extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Sent unchanged as the bisType parameter of every search; this class only reads it, in
	 * searchData.
	 */
	public int bisType = 0;
	/**
	 * Shows the hint set in onCreate until a search reply replaces it; action 16 treats that hint
	 * text as meaning no search has been run yet.
	 */
	protected TextView infoView;

	public Button searchBtn;
	public Button leftBtn;
	public EditText ext_editSearch;
	private String startTime;
	private String endTime;
	private TextView txtInfo;
	private SlidingMenu slidingMenu;
	private Spinner sp_zw;
	/**
	 * Written by five spinner listeners (level, pin, pz, IPv6 and dedicated-line), each with its
	 * own codes; whichever dialog spinner set it last decides what the next OK handler sends, and
	 * it stays null until one of them sets it.
	 */
	private String typeuser;
	/**
	 * Search type code 2, 3 or 4 for the three typearray entries; starts at 2 and is also
	 * rewritten by the port-activation dialog's spinner, so that choice carries over to later
	 * searches.
	 */
	private String type_str;
	private Spinner spinner;
	/**
	 * Contact number cut out of the last search reply; empty means none, which makes dialog 1 show
	 * a toast instead of a list.
	 */
	private String contactphone = "";
	/**
	 * Copy of the search box taken at each menu click; OK handlers and response handlers read this
	 * copy, not the live box, so text edited after the click does not change the request or the
	 * alert titles.
	 */
	String editsearch;
	private EditText passd;
	private EditText passdag;
	private EditText itvmac;
	/**
	 * MAC text typed in action 18, kept so ResponsefindmacHandler can name it in every alert it
	 * shows.
	 */
	private String itvmac_str;

	private TextView myTextView;
	private ArrayAdapter<String> adaptertype, sp_zwap;
	private CommonDialog dialog;
	private EditText ext_phone;
	private EditText ext_startTime;
	private EditText ext_endTime;
	private View dialogContent;
	private EditText itvedit_sn;
	/**
	 * Colon-separated lowercase MAC built in action 24, read again by ResponseitvmactHandler for
	 * its alert titles.
	 */
	String mac;

	/**
	 * Labels matched by text in LevelProSpinnerListener, which maps them to typeuser 1, 4 and 5;
	 * renaming an entry here needs the same change there.
	 */
	private String[] userTypes = { "普通用户", "卡式用户", "VPDN用户" };
	/**
	 * Matched by PincleanProSpinnerListener: 卡式用户 gives 4 and 普通用户 gives 1; the card type is
	 * listed first, so it is the spinner's initial entry.
	 */
	private String[] pinUserTypes = { "卡式用户", "普通用户" };
	/**
	 * Matched by PzProSpinnerListener, giving typeuser 1 for 用户账号 and 2 for 关联账号.
	 */
	private String[] pzAccountTypes = { "用户账号", "关联账号" };
	/**
	 * Matched by ProSpinnerListener, giving typeProductno 1 for 在途号码 and 2 for 存量号码.
	 */
	private String[] numberTypes = { "在途号码", "存量号码" };
	/**
	 * Choices for action 27; Ipv6SpinnerListener matches these exact strings, so both must change
	 * together.
	 */
	private String[] ipv6arr = { "公网单栈", "公网双栈", "私网单栈", "私网双栈", "IPv6单栈" };
	/**
	 * Shared by the search spinner and the port-activation dialog spinner; both listeners match
	 * these exact strings, and the dialog copies the search spinner's position into its own, so
	 * the order must mean the same thing in both places.
	 */
	private String[] typearray = { "宽带账号", "itv账号", "专线资料" };
	/**
	 * 0 until ProSpinnerListener sets 1 or 2; passed as an int extra to DevicePortChangeTopoAct.
	 */
	private int typeProductno = 0;
	/**
	 * Row keys given to SimpleAdapter; both keys hold the same MyMenuItem, and the view binder
	 * picks the field to use by the target view's id.
	 */
	private static final String ICON = "icon";
	private static final String TITLE = "text";

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zw_onlineprocess_info);
		this.infoView = (TextView) findViewById(R.id.zwonline_info);
		// Attaches the SlidingMenu and fills it with the broadband/ITV menu set;
		// SearchTypeSpinnerListener may rebuild it when the search type changes.
		initSlidingMenu();
		this.infoView.setText("输入号码后点击菜单即可执行操作，请仔细核对号码！");

		this.txtInfo = ((TextView) findViewById(R.id.txtInfo));
		// 输入框控件
		this.ext_editSearch = ((EditText) findViewById(R.id.zwonine_edit_search));
		this.leftBtn = ((Button) findViewById(R.id.zwonline_btn_left));
		this.searchBtn = ((Button) findViewById(R.id.zwonline_btn_search));
		this.spinner = ((Spinner) findViewById(R.id.zwsprinner_type));
		// Matches the first typearray entry, 宽带账号, the spinner's initial selection, so a search
		// before any change sends type 2.
		this.type_str = "2";
		this.adaptertype = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, this.typearray);
		this.adaptertype
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinner.setAdapter(this.adaptertype);
		this.spinner.setPadding(5, 0, 0, 0);
		this.spinner.setPrompt("请选择");
		// This listener both updates type_str and swaps the sliding menu between the broadband/ITV
		// set and the dedicated-line set.
		this.spinner
				.setOnItemSelectedListener(new ZWOnlineProcessAct.SearchTypeSpinnerListener());

		this.editsearch = this.ext_editSearch.getText().toString();
		this.userid = getIntent().getStringExtra("userid");
		this.searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ZWOnlineProcessAct.this.searchData();
				// userid is read from the launching intent in onCreate and read again here, so the
				// asiguserid parameter of MAC clear, port activation and VLAN clear carries it.
				ZWOnlineProcessAct.this.userid = ZWOnlineProcessAct.this.getIntent()
						.getStringExtra("userid");
			}
		});

		this.leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ZWOnlineProcessAct.this.slidingMenu.toggle();
			}
		});
	}

	/**
	 * Current menu entries as built by buildOptionArray; the ListView reports a position into this
	 * list, while the KEY stored in each entry is what onItemClick switches on.
	 */
	private List<Map<String, Object>> slidingMenuItemList;

	/**
	 * Builds the broadband/ITV menu set and hands it to InitView. Positions and keys part ways
	 * after 14: the entry with key 24 sits at position 15, so VLAN清绑定 (key 15) is at position 16
	 * and key 27 ends up at position 27. onItemClick reads KEY from the tapped entry, so
	 * reordering these calls changes only the display order.
	 */
	private void initSlidingMenu() {
		// A fresh list on each call, so switching search types replaces the entries instead of
		// adding to them.
		this.slidingMenuItemList = new ArrayList<Map<String, Object>>();
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				0, "主页", R.drawable.icon_home, "2000");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				1, "开通宽带帐号", android.R.drawable.ic_menu_manage, "2301");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				2, "修改上网密码", android.R.drawable.ic_menu_manage, "2311");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				3, "上网错误代码分析", android.R.drawable.ic_menu_manage, "2302");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				4, "账号在线信息", android.R.drawable.ic_menu_manage, "2303");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				5, "宽带用户上网记录查询", android.R.drawable.ic_menu_manage, "2304");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				6, "用户下线原因查询", android.R.drawable.ic_menu_manage, "2305");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				7, "VPI/VCI绑定信息查询", android.R.drawable.ic_menu_manage, "2306");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				8, "强制用户下线", android.R.drawable.ic_menu_manage, "2307");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				9, "WLAN用户数清零", android.R.drawable.ic_menu_manage, "2309");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				10, "登录用户数清零", android.R.drawable.ic_menu_manage, "2310");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				11, "MAC地址清绑定", android.R.drawable.ic_menu_manage, "2312");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				12, "端口激活", android.R.drawable.ic_menu_manage, "2313");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				13, "IPTV密码修改", android.R.drawable.ic_menu_manage, "2314");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				14, "解绑机顶盒MAC地址", android.R.drawable.ic_menu_manage, "2315");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				24, "根据MAC地址解绑机顶盒", android.R.drawable.ic_menu_manage, "2326");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				15, "VLAN清绑定", android.R.drawable.ic_menu_manage,
				"2308");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				16, "保存测速信息", android.R.drawable.ic_menu_manage, "2318");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				17, "查询测速记录", android.R.drawable.ic_menu_manage, "2319");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				18, "查询机顶盒信息", android.R.drawable.ic_menu_manage, "2320");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				19, "修改端口", android.R.drawable.ic_menu_manage, "2321");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				20, "联系客户", android.R.drawable.ic_menu_manage, "2322");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				21, "联系后台", android.R.drawable.ic_menu_manage, "2323");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				22, "pin码清除", android.R.drawable.ic_menu_manage, "2324");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				23, "片障查询", android.R.drawable.ic_menu_manage, "2325");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				25, "固话片障查询", android.R.drawable.ic_menu_manage, "2327");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				26, "IPV6属性查询", android.R.drawable.ic_menu_manage, "2328");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				27, "修改IPV6类型", android.R.drawable.ic_menu_manage, "2329");
		InitView();
	}

	/**
	 * Builds the dedicated-line menu set used for 专线资料: the home entry followed by keys 28 to 33,
	 * with key 30 placed first after home. InitView then replaces the menu content with it.
	 */
	private void initSlidingMenuzx() {
		this.slidingMenuItemList = new ArrayList<Map<String, Object>>();
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				0, "主页", R.drawable.icon_home, "2000");

		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				30, "用户专线资料查询", android.R.drawable.ic_menu_manage, "2332");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				28, "交换机状态检查", android.R.drawable.ic_menu_manage, "2330");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				29, "影响用户列表", android.R.drawable.ic_menu_manage, "2331");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				31, "用户端口状态检查", android.R.drawable.ic_menu_manage, "2333");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				32, "用户电路流量查询", android.R.drawable.ic_menu_manage, "2334");
		this.slidingMenuItemList = buildOptionArray(this.slidingMenuItemList,
				33, "网络发票信息查询", android.R.drawable.ic_menu_manage, "2335");
		InitView();
	}

	/**
	 * Holder stored under both row keys; the view binder reads icon for the image view and title
	 * for the text view.
	 */
	class MyMenuItem {

		int icon;
		String title;

		MyMenuItem() {
		}
	}

	/**
	 * The SlidingMenu is created and attached on the first call only; later calls, which happen
	 * each time the search type switches between menu sets, replace its menu list. Each entry of
	 * slidingMenuItemList must carry an "ICON"
	 * value that parses as an int resource id and a "NAME" value; onItemClick also needs an
	 * Integer "KEY".
	 */
	private void InitView() {
		// Guarded so repeated calls from the search type listener reuse one SlidingMenu, and only
		// the content set below is replaced.
		if (this.slidingMenu == null) {
			this.slidingMenu = new SlidingMenu(this);
			this.slidingMenu.setMode(1);
			this.slidingMenu.setTouchModeAbove(1);
			this.slidingMenu.setBehindWidth(getResources().getDimensionPixelSize(
					R.dimen.menu_width));
			this.slidingMenu.attachToActivity(this, 0);
		}
		// Inflating the menu layout on every call gives a fresh menu_list ListView, which then
		// receives the adapter for the current entries.
		this.slidingMenu.setMenu(R.layout.sliding_menu);
		this.slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			public void onOpened() {
			}
		});
		this.slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			public void onClosed() {

			}
		});
		ListView listView = (ListView) this.slidingMenu
				.findViewById(R.id.menu_list);
		// Each row map holds one MyMenuItem under both ICON and TITLE, matching the from-keys
		// passed to SimpleAdapter.
		List<Map<String, MyMenuItem>> items = new ArrayList<Map<String, MyMenuItem>>();
		Log.v("TAG", this.slidingMenuItemList.size() + "");
		for (int i = 0; i < this.slidingMenuItemList.size(); i++) {
			Map<String, MyMenuItem> map = new HashMap<String, MyMenuItem>();
			MyMenuItem menuItem = new MyMenuItem();
			// The ICON value is turned into text and parsed, so it must print as a plain integer
			// resource id; anything else throws NumberFormatException and ends menu setup.
			menuItem.icon = Integer.parseInt(this.slidingMenuItemList.get(i)
					.get("ICON").toString());
			menuItem.title = this.slidingMenuItemList.get(i).get("NAME")
					.toString();
			map.put(ICON, menuItem);
			map.put(TITLE, menuItem);
			items.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, items,
				R.layout.sliding_menu_item, new String[] { ICON, TITLE },
				new int[] { R.id.icon, R.id.title });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			// Returning true tells SimpleAdapter the view is already bound, so it does not attempt
			// its default binding with the MyMenuItem object.
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				MyMenuItem menuItem = (MyMenuItem) data;
				switch (view.getId()) {
				case R.id.icon:
					((ImageView) view).setImageResource(menuItem.icon);
					break;
				case R.id.title:
					((TextView) view).setText(menuItem.title);
					break;
				}
				return true;
			}
		});
		listView.setAdapter(adapter);
		// Clicks go to this activity's onItemClick, which looks up the entry by the reported
		// position.
		listView.setOnItemClickListener(this);
	}

	/**
	 * Builds dialog 1 (call the customer) and dialog 2 (call the back office); any other id yields
	 * null. Each chosen option starts a call through Toolkit and sends a phoneRecord.do request
	 * with type 1004, and it adds a phone parameter only when the number to dial is known in
	 * advance.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		if (id == 1) {
			// No number from a search yet: only a toast is shown and d stays null.
			if (this.contactphone.length() == 0) {
				Util.showToastLong("请查询宽带信息");
			} else {
				// Android keeps the dialog created for an id; 联系客户 removes it before showing it,
				// so the list is built from the current contactphone, the number the handlers dial.
				final String[] items = { "1.联系人号码: " + this.contactphone,
						"2.用户自行输入" };
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Numbers starting with 1 get an extra option that dials them with a leading 0;
				// for example, contactphone 12345 is also offered as 012345.
				if (this.contactphone.startsWith("1")) {
					String[] items_mobile = {
							"1.联系人号码: " + this.contactphone,
							"2.联系客户(加0)" + this.contactphone, "3.用户自行输入" };
					builder.setTitle("选择拨打号码");
					builder.setSingleChoiceItems(items_mobile, 0,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									// Option 1 dials contactphone as it is and logs the same
									// number as the phone parameter.
									case 0: {
										// 调用拨号
										HttpConnect conn;
										Toolkit.callASIGPhoneService_ZWonline(
												ZWOnlineProcessAct.this,
												ZWOnlineProcessAct.this.contactphone);
										conn = ZWOnlineProcessAct.this
												.buildConnect("phoneRecord.do",
														new HttpResponseHandler.DefaultHttpResponseHandler());
										conn.addParams("phone",
												ZWOnlineProcessAct.this.contactphone);
										conn.addParams("type", "1004");
										Util.showDebugToast(conn
												.getRequestInfo());
										conn.start();
										break;
									}
									// Option 2 of the mobile list: both the dialled and the logged
									// number are contactphone with 0 in front.
									case 1: {
										if (ZWOnlineProcessAct.this.contactphone
												.startsWith("1")) {
											// 调用拨号
											Toolkit.callASIGPhoneService_ZWonline(
													ZWOnlineProcessAct.this,
													"0"
															+ ZWOnlineProcessAct.this.contactphone);
											HttpConnect conn;
											conn = ZWOnlineProcessAct.this
													.buildConnect(
															"phoneRecord.do",
															new HttpResponseHandler.DefaultHttpResponseHandler());
											conn.addParams("phone",
													"0"
															+ ZWOnlineProcessAct.this.contactphone);
											conn.addParams("type", "1004");
											conn.start();
											Util.showDebugToast(conn
													.getRequestInfo());
										} else {
											// 调用拨号
											Toolkit.callASIGPhoneService_ZWonlinedefin(
													ZWOnlineProcessAct.this, "");
											HttpConnect conn;
											conn = ZWOnlineProcessAct.this
													.buildConnect(
															"phoneRecord.do",
															new HttpResponseHandler.DefaultHttpResponseHandler());
											conn.addParams("type", "1004");
											Util.showDebugToast(conn
													.getRequestInfo());
											conn.start();
										}
										break;
									}
									// Option 3 passes an empty number to Toolkit so the user
									// enters it, and the log request carries no phone parameter.
									case 2: {
										// 由用户自行输入号码
										Toolkit.callASIGPhoneService_ZWonlinedefin(
												ZWOnlineProcessAct.this, "");
										HttpConnect conn;
										conn = ZWOnlineProcessAct.this
												.buildConnect(
														"phoneRecord.do",
														new HttpResponseHandler.DefaultHttpResponseHandler());
										conn.addParams("type", "1004");
										conn.start();
										Util.showDebugToast(conn
												.getRequestInfo());
										break;
									}
									}
									ZWOnlineProcessAct.this.dismissDialog(1);
								}

							});
				} else {
					builder.setTitle("选择拨打号码");
					builder.setSingleChoiceItems(items, 0,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0: {

										// 调用拨号
										Toolkit.callASIGPhoneService_ZWonline(
												ZWOnlineProcessAct.this,
												ZWOnlineProcessAct.this.contactphone);
										HttpConnect conn;
										conn = ZWOnlineProcessAct.this
												.buildConnect("phoneRecord.do",
														new HttpResponseHandler.DefaultHttpResponseHandler());
										conn.addParams("phone",
												ZWOnlineProcessAct.this.contactphone);
										conn.addParams("type", "1004");
										Util.showDebugToast(conn
												.getRequestInfo());
										conn.start();
										break;
									}
									case 1: {
										// 由用户自行输入号码
										Toolkit.callASIGPhoneService_ZWonlinedefin(
												ZWOnlineProcessAct.this, "");

										HttpConnect conn;
										conn = ZWOnlineProcessAct.this
												.buildConnect("phoneRecord.do",
														new HttpResponseHandler.DefaultHttpResponseHandler());
										conn.addParams("type", "1004");

										Util.showDebugToast(conn
												.getRequestInfo());
										conn.start();
										break;
									}
									}
									ZWOnlineProcessAct.this.dismissDialog(1);
								}
							});
				}
				d = builder.create();
			}
		} else if (id == 2) {
			// Two fixed entries; the tapped index goes straight to callnet, whose cases 0 and 1
			// match them in order.
			final String[] items = { "1.测量室电话:5550100", "2.网监电话:5550100" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择拨打号码");
			builder.setSingleChoiceItems(items, 0,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Shows the chosen entry's text as a toast before dialling.
							Util.showToastLong(items[which]);
							ZWOnlineProcessAct.this.callnet(which);
							ZWOnlineProcessAct.this.dismissDialog(2);
						}
					});
			d = builder.create();
		}
		return d;
	}

	/**
	 * For index 0 or 1, dials the fixed number and logs it through phoneRecord.do with type 1004.
	 * Index 2 passes an empty number to Toolkit and logs without a phone parameter, and any other
	 * index does nothing.
	 */
	private void callnet(int which) {
		switch (which) {
		case 0:
			Toolkit.callASIGPhoneService_worksheet(this, "5550100");
			HttpConnect conn = buildConnect("phoneRecord.do",
					new HttpResponseHandler.DefaultHttpResponseHandler());
			conn.addParams("phone", "5550100");
			conn.addParams("type", "1004");
			conn.start();
			Util.showDebugToast(conn.getRequestInfo());
			break;
		case 1:
			Toolkit.callASIGPhoneService_worksheet(this, "5550100");

			HttpConnect conn1 = buildConnect("phoneRecord.do",
					new HttpResponseHandler.DefaultHttpResponseHandler());
			conn1.addParams("phone", "5550100");
			conn1.addParams("type", "1004");
			conn1.start();
			Util.showDebugToast(conn1.getRequestInfo());
			break;
		case 2:

			Toolkit.callASIGPhoneService_worksheetdefin(this, "");
			HttpConnect conn2 = buildConnect("phoneRecord.do",
					new HttpResponseHandler.DefaultHttpResponseHandler());
			conn2.addParams("type", "1004");
			conn2.start();
			Util.showDebugToast(conn2.getRequestInfo());
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the progress dialog, then posts the live search box text (not editsearch), type_str,
	 * an empty sStation and bisType. ResponseHandler later hides the progress dialog and either
	 * fills infoView or shows an alert.
	 */
	public void searchData() {
		showProgressDialog("请等待", "正在查询...");

		HttpConnect conn = buildConnect("zwonlineProcessInfo.do",
				new ResponseHandler());
		conn.addParams("editSearch", this.ext_editSearch.getText().toString());
		conn.addParams("sType", this.type_str);
		conn.addParams("sStation", "");
		conn.addParams("bisType", this.bisType);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
	}

	/**
	 * Hides the progress dialog opened by searchData; ResponseHandler calls it on each outcome:
	 * success, parse failure and request error.
	 */
	public void dialogmiss() {
		dismissProgressDialog();
	}

	/**
	 * 网络请求返回信息类
	 * 
	 */
	class ResponseHandler extends HttpResponseStringHandler {

		public ResponseHandler() {
		}

		/**
		 * Takes the first string returned by JSONObjectParser as the text to show. An empty list
		 * makes ls.get(0) throw, which ends in the catch below. An empty first string shows the
		 * 无此宽带账号信息 alert and still sets infoView to that empty text.
		 */
		protected void onHttpStringArrive(String data) {

			try {
				contactphone = "";
				List<String> ls = JSONObjectParser.parseString(data);
				if (ls.size() > 0) {
					dialogmiss();
					// indexOf > 0 needs the label to start after the first character. The +5 below
					// skips the five-character label 联系电话：, so text such as "…联系电话：12345\n\n…"
					// yields 12345.
					if (ls.get(0).indexOf("联系电话：") > 0) {
						contactphone = ls
								.get(0)
								.substring(
										ls.get(0).indexOf("联系电话：") + 5,
										ls.get(0).length());
						// The number ends at the first blank line. If there is none, indexOf
						// returns -1 and substring throws, which the catch below reports as
						// "无此宽带账号信息！". contactphone is cleared when each reply arrives, so a
						// reply without the label leaves no number from an earlier search.
						contactphone = contactphone.substring(0,
								contactphone.indexOf("\n\n"));
					}
				}
				// Runs whether or not the label branch was taken; an empty first entry is treated
				// as no account found.
				if (ls.get(0).length() == 0) {
					showAlertDialog("无此宽带账号信息！", "");
				}
				ZWOnlineProcessAct.this.infoView.setText(ls.get(0));
			} catch (Exception e) {
				Log.e("ZWOnlineProcessAct", "失败", e);
				contactphone = "";
				dialogmiss();
				showAlertDialog("无此宽带账号信息！", "");
				return;
			}

		}

		/**
		 * Network or HTTP failure: hides the progress dialog and shows the code and message it
		 * received.
		 */
		@Override
		public void onHttpRequestError(int code, String info) {
			dialogmiss();
			showAlertDialog("查询失败(" + code + ")：" + info, "");
		}

	}

	/**
	 * Handles the findbymac.do reply from action 18. STATUS OK is shown as 为定制机顶盒 followed by
	 * INFO, while any other status shows INFO alone, and both paths close the current
	 * CommonDialog. A reply that is not JSON shows a network error and leaves the dialog open.
	 */
	class ResponsefindmacHandler extends HttpResponseHandler {

		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		protected void onHttpDataArrive(byte[] data) {

			try {
				JSONObject obj = new JSONObject(new String(data));
				// Missing STATUS counts as FAIL and missing INFO as empty, so only an explicit
				// "OK" counts as success.
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("mac地址:" + itvmac_str, "为定制机顶盒!!\n" + info);
					dialog.dismiss();
				} else {
					showAlertDialog("mac地址:" + itvmac_str, info);
					dialog.dismiss();
				}
			} catch (JSONException e) {
				showAlertDialog("mac地址::" + itvmac_str, "操作失败!!请检查网络");
			}
		}

		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("mac地址::" + itvmac_str, "操作失败!! 请检查网络");
			dialog.dismiss();
		}
	}

	/**
	 * Handles the unbindIptvStbMac.do reply sent by MAC in action 24; titles use the formatted mac
	 * field. Here onResponse, not the data callback, closes the CommonDialog, with a null check
	 * first.
	 */
	class ResponseitvmactHandler extends HttpResponseHandler {

		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if (dialog != null)
				dialog.dismiss();
		}

		protected void onHttpDataArrive(byte[] data) {

			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("mac地址:" + mac, "操作成功!!\n" + info);
				} else {
					showAlertDialog("mac地址:" + mac, "操作失败!!\n" + info);
				}
			} catch (JSONException e) {
				showAlertDialog("mac地址:" + mac, "操作失败!!请检查网络");
			}
		}

		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("mac地址:" + mac, "操作失败!! 请检查网络");
			dialog.dismiss();
		}
	}

	/**
	 * Handles the getUserInfoForV6.do reply from action 26, which opens no CommonDialog, so dialog
	 * may be null here; the checks before dismiss allow for that. On OK the INFO text becomes the
	 * alert title; otherwise the alert asks the user to check the number.
	 */
	class ResponseIPV6Handler extends HttpResponseHandler {

		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if (dialog != null)
				dialog.dismiss();
		}

		protected void onHttpDataArrive(byte[] data) {

			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("V6属性:" + info, "");
				} else {
					showAlertDialog("宽带号码:" + editsearch, "操作失败!!，请核对号码");
				}
			} catch (JSONException e) {
				showAlertDialog("宽带号码:" + editsearch, "操作失败!!请检查网络");
			}
		}

		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("宽带号码:" + editsearch, "操作失败!! 请检查网络");
			if (dialog != null)
				dialog.dismiss();
		}
	}

	/**
	 * Handles the updateIptvPassword.do reply from action 13. Whatever the STATUS, the alert
	 * carries INFO and the password dialog is closed, while a reply that is not JSON leaves it
	 * open.
	 */
	class ResponseIptvPasswordHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {

			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("IPTV密码修改:" + editsearch, "操作成功!!\n" + info);
					dialog.dismiss();
				} else {
					showAlertDialog("IPTV密码修改:" + editsearch, "操作失败!!\n" + info);
					dialog.dismiss();
				}
			} catch (JSONException e) {
				showAlertDialog("IPTV密码修改:", "操作失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("IPTV号码" + editsearch, "操作失败!! 请检查网络");
			dialog.dismiss();
		}
	}

	/**
	 * Handles the unbindIptvStbMac.do reply sent by account in action 14; the data paths close the
	 * dialog and the error path closes it too.
	 */
	class ResponseUnbindMacHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {

			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("解绑MAC:" + editsearch, "操作成功!!\n" + info);
					dialog.dismiss();
				} else {
					showAlertDialog("解绑MAC:" + editsearch, "操作失败!!\n" + info);
					dialog.dismiss();
				}
			} catch (JSONException e) {
				showAlertDialog("绑定MAC:", "操作失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("绑定MAC:" + editsearch, "操作失败!! 请检查网络");
			dialog.dismiss();
		}
	}

	/**
	 * Handles the cleanVlanInfo.do reply from action 15; unlike the other handlers, a non-OK
	 * status shows INFO without the 操作失败 prefix.
	 */
	class ResponsevlanHandler extends HttpResponseHandler {

		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		protected void onHttpDataArrive(byte[] data) {

			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("宽带号码:" + editsearch, "操作成功!!\n" + info);
					dialog.dismiss();
				} else {
					showAlertDialog("宽带号码:" + editsearch, info);
					dialog.dismiss();
				}
			} catch (JSONException e) {
				showAlertDialog("宽带号码:" + editsearch, "操作失败!!请检查网络");
			}
		}

		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("开通号码:" + editsearch, "操作失败!! 请检查网络");
			dialog.dismiss();
		}
	}

	/**
	 * Handles the updatePwd.do reply from action 2, titled with editsearch; a reply that is not
	 * JSON leaves the password dialog open.
	 */
	class ResponsechangeHandler extends HttpResponseHandler {

		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		protected void onHttpDataArrive(byte[] data) {

			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("宽带号码:" + editsearch, "操作成功!!\n" + info);
					dialog.dismiss();
				} else {
					showAlertDialog("宽带号码:" + editsearch, "操作失败!!\n" + info);
					dialog.dismiss();
				}
			} catch (JSONException e) {
				showAlertDialog("修改密码:", "操作失败!!");
			}
		}

		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("修改密码:" + editsearch, "操作失败!! 请检查网络");
			dialog.dismiss();
		}
	}

	/**
	 * Shared reply handler for actions 1, 8, 9, 10, 11, 12, 16, 22 and 27. Actions 8 to 10 send at
	 * once without opening a dialog, so dialog may be null or still point to an earlier action's
	 * CommonDialog; onResponse dismisses whichever it points to.
	 */
	class ResponsefaultHandler extends HttpResponseHandler {

		protected void onResponse(Message msg) {
			dismissProgressDialog();
			if (dialog != null)
				dialog.dismiss();
		}

		protected void onHttpDataArrive(byte[] data) {

			try {
				JSONObject obj = new JSONObject(new String(data));
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("宽带号码:" + editsearch, "操作成功!!\n" + info);
				} else {
					showAlertDialog("宽带号码:" + editsearch, "操作失败!!\n" + info);
				}
			} catch (JSONException e) {
				showAlertDialog("宽带号码:" + editsearch, "操作失败!!请检查网络");
			}
		}

		protected void onHttpRequestError(int code, String info) {
			showAlertDialog("宽带号码:" + editsearch, "操作失败!! 请检查网络");
			if (dialog != null)
				dialog.dismiss();
		}
	}

	/**
	 * Used by action 23: maps 用户账号 to typeuser 1 and 关联账号 to 2; the OK handler passes the value as
	 * the type extra.
	 */
	class PzProSpinnerListener implements
			android.widget.AdapterView.OnItemSelectedListener {

		PzProSpinnerListener() {
		}

		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			String level = adapterView.getItemAtPosition(position).toString();
			if ("用户账号".equals(level))
				typeuser = "1";
			else if ("关联账号".equals(level))
				typeuser = "2";
		}

		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Used by actions 2, 11 and 15: 普通用户 gives 1, 卡式用户 gives 4 and VPDN用户 gives 5. Text not in
	 * this list leaves typeuser unchanged.
	 */
	class LevelProSpinnerListener implements
			android.widget.AdapterView.OnItemSelectedListener {

		LevelProSpinnerListener() {
		}

		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			String level = adapterView.getItemAtPosition(position).toString();
			if ("普通用户".equals(level))
				typeuser = "1";
			else if ("卡式用户".equals(level))
				typeuser = "4";
			else if ("VPDN用户".equals(level))
				typeuser = "5";
		}

		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Used by action 22, whose OK handler sends typeuser as userType: 普通用户 gives 1 and 卡式用户 gives
	 * 4.
	 */
	class PincleanProSpinnerListener implements
			android.widget.AdapterView.OnItemSelectedListener {

		PincleanProSpinnerListener() {
		}

		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			String level = adapterView.getItemAtPosition(position).toString();
			if ("普通用户".equals(level))
				typeuser = "1";
			else if ("卡式用户".equals(level))
				typeuser = "4";
		}

		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Used only by action 12's dialog. It writes the same type_str that searchData sends, so
	 * picking 专线资料 there makes later searches send 4 without switching the menu set.
	 */
	class TypeSpinnerListener implements
			android.widget.AdapterView.OnItemSelectedListener {

		TypeSpinnerListener() {
		}

		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			String level = adapterView.getItemAtPosition(position).toString();
			if ("宽带账号".equals(level))
				type_str = "2";
			else if ("itv账号".equals(level))
				type_str = "3";
			else if ("专线资料".equals(level))
				type_str = "4";

		}

		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Maps the search spinner to type_str and rebuilds the menu: 宽带账号 (2) and itv账号 (3) share the
	 * broadband set, and 专线资料 (4) gets the dedicated-line set.
	 */
	class SearchTypeSpinnerListener implements AdapterView.OnItemSelectedListener {

		SearchTypeSpinnerListener() {
		}

		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			String level = adapterView.getItemAtPosition(position).toString();
			if ("宽带账号".equals(level)) {
				type_str = "2";
				initSlidingMenu();
			} else if ("itv账号".equals(level)) {
				type_str = "3";
				initSlidingMenu();
			} else if ("专线资料".equals(level)) {
				type_str = "4";
				initSlidingMenuzx();
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Used by action 19; the OK handler passes typeProductno to DevicePortChangeTopoAct.
	 */
	class ProSpinnerListener implements
			android.widget.AdapterView.OnItemSelectedListener {

		ProSpinnerListener() {
		}

		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			String level = adapterView.getItemAtPosition(position).toString();
			if ("在途号码".equals(level))
				typeProductno = 1;
			else if ("存量号码".equals(level))
				typeProductno = 2;
		}

		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Extra userid of the launching intent; it is null when the intent carries no such extra.
	 */
	String userid;

	/**
	 * Acts on the tapped entry's KEY, not its position. It copies the search box into editsearch
	 * and stops with a toast when the box is empty. Then each key either sends a request at once
	 * (8, 9, 10, 26), starts another screen (3 to 7, 25, 28, 29, 31 to 33), shows a dial dialog
	 * (20, 21), or opens a CommonDialog whose OK handler does the work. Dialog actions overwrite
	 * the shared dialog, dialogContent and spinner fields, so only the latest dialog is tracked.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the 主页 entry with key 0, which no case handles: the menu closes, and the
		// rest only checks the number and shows it as a toast.
		if (position == 0)
			this.slidingMenu.toggle();
		this.editsearch = this.ext_editSearch.getText().toString();
		if ((this.ext_editSearch.getText() == null)
				|| (this.ext_editSearch.getText().toString().equals(""))) {
			Util.showToastShort("请输入号码！");
		} else {
			Util.showToastLong("号码：" + this.editsearch);
			HttpConnect conn = null;
			// The position indexes the same list the adapter was built from, so this key belongs
			// to the row that was tapped.
			int i = ((Integer) this.slidingMenuItemList.get(position).get("KEY"))
					.intValue();
			switch (i) {
			case 1:// 开通宽带帐号
				this.dialog = new CommonDialog(this, "开通宽带账号");
				this.dialogContent = this.dialog
						.showDialogWithContentView(R.layout.activorder_dialog_view);
				this.myTextView = ((TextView) this.dialogContent
						.findViewById(R.id.order_id));
				this.myTextView.setText("确认开通宽带账号？");
				// Nothing is sent until OK; the progress dialog is shown after the request starts
				// and is hidden by ResponsefaultHandler.
				this.dialog.setOkButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						HttpConnect conn = ZWOnlineProcessAct.this.buildConnect(
								"updateUserStat.do",
								new ZWOnlineProcessAct.ResponsefaultHandler());
						conn.addParams("account", ZWOnlineProcessAct.this.editsearch);
						conn.start();
						Util.showDebugToast(conn.getRequestInfo());
						ZWOnlineProcessAct.this.showProgressDialog("开通宽带账号",
								"确认中...");
					}
				});
				break;
			case 2:// 修改上网密码
				this.dialog = new CommonDialog(this, "修改密码");
				this.dialogContent = this.dialog
						.showDialogWithContentView(R.layout.changzw_password_view);
				this.sp_zw = ((Spinner) this.dialogContent
						.findViewById(R.id.sp_change_type));
				this.sp_zwap = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, this.userTypes);
				this.sp_zwap
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.sp_zw.setAdapter(this.sp_zwap);
				this.sp_zw.setPadding(5, 0, 0, 0);
				this.sp_zw.setPrompt("请选择");
				this.sp_zw
						.setOnItemSelectedListener(new ZWOnlineProcessAct.LevelProSpinnerListener());

				this.passd = ((EditText) this.dialogContent
						.findViewById(R.id.ext_change_password));
				this.passdag = ((EditText) this.dialogContent
						.findViewById(R.id.ext_changeag_password));
				this.dialog.setOkButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String newpass_str = ZWOnlineProcessAct.this.passd
								.getText().toString();
						String newpass_str2 = ZWOnlineProcessAct.this.passdag
								.getText().toString();
						// Checks run in order: both fields filled, both equal, then
						// Toolkit.checkPasswordStrength on the account and the new password. A
						// false result shows the 8-to-10 letters-and-digits hint instead of
						// sending.
						if ((newpass_str.length() == 0)
								|| (newpass_str2.length() == 0)) {
							Util.showToastLong("请输入密码!");
						} else if (!newpass_str.equals(newpass_str2)) {
							Util.showToastLong("两次输入密码不一致");
						} else if (Toolkit.checkPasswordStrength(
								ZWOnlineProcessAct.this.editsearch, newpass_str)) {
							HttpConnect conn = ZWOnlineProcessAct.this
									.buildConnect("updatePwd.do",
											new ZWOnlineProcessAct.ResponsechangeHandler());
							conn.addParams("account",
									ZWOnlineProcessAct.this.editsearch);
							conn.addParams("password_new", newpass_str);
							conn.addParams("typeuser",
									ZWOnlineProcessAct.this.typeuser);
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							ZWOnlineProcessAct.this.showProgressDialog("密码修改",
									"确认中...");
						} else {
							Util.showToastLong("密码必须包含数字和字母,8位到10位");
						}
					}
				});
				break;
			case 3:// 上网错误代码分析
				// Cases 3 to 7 each open OnlinedirectlyAct with the account and a bisType equal to
				// the key written as text.
				Intent intent = new Intent();
				intent.setClass(this, OnlinedirectlyAct.class);
				intent.putExtra("account", this.editsearch);
				intent.putExtra("bisType", "3");
				startActivity(intent);
				break;
			case 4:// 账号在线信息
				intent = new Intent();
				intent.setClass(this, OnlinedirectlyAct.class);
				intent.putExtra("account", this.editsearch);
				intent.putExtra("bisType", "4");
				startActivity(intent);

				break;
			case 5:// 宽带用户上网记录查询
				intent = new Intent();
				intent.setClass(this, OnlinedirectlyAct.class);
				intent.putExtra("account", this.editsearch);
				intent.putExtra("bisType", "5");
				startActivity(intent);

				break;
			case 6:// 用户下线原因查询
				intent = new Intent();
				intent.setClass(this, OnlinedirectlyAct.class);
				intent.putExtra("account", this.editsearch);
				intent.putExtra("bisType", "6");
				startActivity(intent);

				break;
			case 7:// VPI/VCI绑定信息查询
				intent = new Intent();
				intent.setClass(this, OnlinedirectlyAct.class);
				intent.putExtra("account", this.editsearch);
				intent.putExtra("bisType", "7");
				startActivity(intent);

				break;
			case 8:// 强制用户下线
				// Cases 8 to 10 send at once with flag 1 and no confirmation dialog, and the
				// progress dialog is shown before the request starts.
				showProgressDialog("请等待", "正在执行...");

				conn = buildConnect("forceUserOffLine.do",
						new ResponsefaultHandler());
				conn.addParams("account", this.editsearch);
				conn.addParams("flag", "1");
				conn.start();
				Util.showDebugToast(conn.getRequestInfo());

				break;
			case 9:// WLAN用户数清零
				showProgressDialog("请等待", "正在执行...");
				conn = buildConnect("cleanWlanUserNum.do",
						new ResponsefaultHandler());
				conn.addParams("account", this.editsearch);
				conn.addParams("flag", "1");

				conn.start();
				Util.showDebugToast(conn.getRequestInfo());
				break;
			case 10:// 登录用户数清零
				showProgressDialog("请等待", "正在执行...");
				conn = buildConnect("cleanRealUserNum.do",
						new ResponsefaultHandler());
				conn.addParams("account", this.editsearch);
				conn.addParams("flag", "1");

				conn.start();
				Util.showDebugToast(conn.getRequestInfo());
				break;
			case 11:// MAC地址清绑定
				this.dialog = new CommonDialog(this, "MAC地址清绑");
				this.dialogContent = this.dialog
						.showDialogWithContentView(R.layout.changtype_dialog_view);
				this.sp_zw = ((Spinner) this.dialogContent
						.findViewById(R.id.sp_change_type));
				this.sp_zwap = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, this.userTypes);
				this.sp_zwap
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.sp_zw.setAdapter(this.sp_zwap);
				this.sp_zw.setPadding(5, 0, 0, 0);
				this.sp_zw.setPrompt("请选择");
				this.sp_zw
						.setOnItemSelectedListener(new ZWOnlineProcessAct.LevelProSpinnerListener());
				this.dialog.setOkButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						HttpConnect conn = ZWOnlineProcessAct.this
								.buildConnect("cleanMacInfo.do",
										new ZWOnlineProcessAct.ResponsefaultHandler());

						conn.addParams("typeuser",
								ZWOnlineProcessAct.this.typeuser);
						conn.addParams("asiguserid", ZWOnlineProcessAct.this.userid);
						conn.addParams("sn", ZWOnlineProcessAct.this.editsearch);
						Util.showDebugToast(conn.getRequestInfo());
						conn.start();
						ZWOnlineProcessAct.this.showProgressDialog("MAC地址清绑",
								"确认中...");
					}
				});
				break;
			case 12:// 端口激活
				this.dialog = new CommonDialog(this, "激活端口");
				this.dialogContent = this.dialog
						.showDialogWithContentView(R.layout.changtype_dialog_view);
				this.sp_zw = ((Spinner) this.dialogContent
						.findViewById(R.id.sp_change_type));
				this.sp_zwap = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, this.typearray);
				this.sp_zwap
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.sp_zw.setAdapter(this.sp_zwap);
				this.sp_zw.setPadding(5, 0, 0, 0);
				this.sp_zw.setPrompt("请选择");
				this.sp_zw.setSelection(this.spinner.getSelectedItemPosition());
				this.sp_zw
						.setOnItemSelectedListener(new ZWOnlineProcessAct.TypeSpinnerListener());

				this.dialog.setOkButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						HttpConnect conn = ZWOnlineProcessAct.this
								.buildConnect("portActivation.do",
										new ZWOnlineProcessAct.ResponsefaultHandler());
						// queryType is type_str after any change made in this dialog's own
						// spinner.
						conn.addParams("queryType",
								ZWOnlineProcessAct.this.type_str);
						conn.addParams("asiguserid", ZWOnlineProcessAct.this.userid);
						conn.addParams("areaId", "");
						conn.addParams("consequent",
								ZWOnlineProcessAct.this.editsearch);
						Util.showDebugToast(conn.getRequestInfo());
						conn.start();
						ZWOnlineProcessAct.this.showProgressDialog("激活端口",
								"确认中...");
					}
				});
				break;
			case 13:// IPTV密码修改
				this.dialog = new CommonDialog(this, "IPTV密码修改");
				this.dialogContent = this.dialog
						.showDialogWithContentView(R.layout.changiptvzw_password_view);
				this.passd = ((EditText) this.dialogContent
						.findViewById(R.id.ext_change_password));
				this.passdag = ((EditText) this.dialogContent
						.findViewById(R.id.ext_changeag_password));
				this.dialog.setOkButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String newpass_str = ZWOnlineProcessAct.this.passd
								.getText().toString();
						String newpass_str2 = ZWOnlineProcessAct.this.passdag
								.getText().toString();
						// Order matters: "123456" is rejected as too simple before the match and
						// length checks, while "12345" typed twice passes the first three checks
						// and fails only the six-character minimum.
						if ((newpass_str.length() == 0)
								|| (newpass_str2.length() == 0)) {
							Util.showToastLong("请输入密码!");
						} else if ("123456".equals(newpass_str)) {
							Util.showToastLong("密码过于简单!");
						} else if (!newpass_str.equals(newpass_str2)) {
							Util.showToastLong("两次输入密码不一致!");
						} else if (newpass_str.length() < 6) {
							Util.showToastLong("新密码不能少于6位!");
						} else {
							HttpConnect conn = ZWOnlineProcessAct.this
									.buildConnect("updateIptvPassword.do",
											new ZWOnlineProcessAct.ResponseIptvPasswordHandler());
							conn.addParams("account",
									ZWOnlineProcessAct.this.editsearch);
							conn.addParams("password_new", newpass_str);
							Util.showDebugToast(conn.getRequestInfo());
							conn.start();
							ZWOnlineProcessAct.this.showProgressDialog("密码修改",
									"确认中...");
						}
					}
				});
				break;
			case 14:// 解绑机顶盒mac地址
				this.dialog = new CommonDialog(this, "解绑机顶盒MAC地址");
				this.dialogContent = this.dialog
						.showDialogWithContentView(R.layout.activorder_dialog_view);
				this.myTextView = ((TextView) this.dialogContent
						.findViewById(R.id.order_id));
				this.myTextView.setText("确认解绑机顶盒MAC地址？");
				// Unbinds by account; action 24 calls the same endpoint with a mac parameter
				// instead.
				this.dialog.setOkButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						HttpConnect conn = ZWOnlineProcessAct.this
								.buildConnect("unbindIptvStbMac.do",
										new ZWOnlineProcessAct.ResponseUnbindMacHandler());
						conn.addParams("account",
								ZWOnlineProcessAct.this.editsearch);
						conn.start();
						Util.showDebugToast(conn.getRequestInfo());
						ZWOnlineProcessAct.this.showProgressDialog(
								"解绑机顶盒MAC地址", "确认中...");
					}
				});
				break;
			case 15:// VLAN清绑定
				this.dialog = new CommonDialog(this, "vlan地址清理");
				this.dialogContent = this.dialog
						.showDialogWithContentView(R.layout.changtype_dialog_view);
				this.sp_zw = ((Spinner) this.dialogContent
						.findViewById(R.id.sp_change_type));
				this.sp_zwap = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, this.userTypes);
				this.sp_zwap
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.sp_zw.setAdapter(this.sp_zwap);
				this.sp_zw.setPadding(5, 0, 0, 0);
				this.sp_zw.setPrompt("请选择");
				this.sp_zw
						.setOnItemSelectedListener(new ZWOnlineProcessAct.LevelProSpinnerListener());
				this.dialog.setOkButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						HttpConnect conn;
						conn = ZWOnlineProcessAct.this.buildConnect(
								"cleanVlanInfo.do",
								new ZWOnlineProcessAct.ResponsevlanHandler());
						conn.addParams("typeuser",
								ZWOnlineProcessAct.this.typeuser);
						conn.addParams("asiguserid", ZWOnlineProcessAct.this.userid);
						conn.addParams("sn", ZWOnlineProcessAct.this.editsearch);

						Util.showDebugToast(conn.getRequestInfo());
						conn.start();
						ZWOnlineProcessAct.this.showProgressDialog("vlan地址清理",
								"确认中...");
					}
				});
				break;
			case 16:// 保存测速信息，需先查询
				// The guard compares infoView with the hint set in onCreate; any other text lets
				// the save go ahead, with editsearch sent as phone.
				if ((this.infoView.getText() == null)
						|| (this.infoView.getText()
								.equals("输入号码后点击菜单即可执行操作，请仔细核对号码！"))) {
					Util.showToastLong("请先进行查询！");
				} else {
					this.dialog = new CommonDialog(this, "保存测速信息");
					this.dialogContent = this.dialog
							.showDialogWithContentView(R.layout.activorder_dialog_view);
					this.myTextView = ((TextView) this.dialogContent
							.findViewById(R.id.order_id));
					this.myTextView.setText("确认保存测速信息？");
					this.dialog
							.setOkButtonClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									HttpConnect conn = ZWOnlineProcessAct.this
											.buildConnect(
													"speedRecord.do",
													new ZWOnlineProcessAct.ResponsefaultHandler());
									conn.addParams("phone",
											ZWOnlineProcessAct.this.editsearch);
									conn.start();
									Util.showDebugToast(conn.getRequestInfo());
									ZWOnlineProcessAct.this.showProgressDialog(
											"保存测速信息", "确认中...");
								}
							});
				}
				break;
			case 17:// 查询测速记录
				this.dialog = new CommonDialog(this, "查询测速记录");
				this.dialogContent = this.dialog
						.showDialogWithContentView(R.layout.speedsearch_dialog_view);
				this.ext_phone = ((EditText) this.dialogContent
						.findViewById(R.id.ext_phone));
				this.ext_startTime = ((EditText) this.dialogContent
						.findViewById(R.id.ext_startTime));
				this.ext_endTime = ((EditText) this.dialogContent
						.findViewById(R.id.ext_endTime));

				// Reset for each new dialog, so a time the user has not picked is sent as an empty
				// extra.
				this.startTime = "";
				this.endTime = "";
				this.dialog
						.setOkButtonClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(ZWOnlineProcessAct.this,
										SpeedHistoryListAct.class);
								intent.putExtra("phone",
										ZWOnlineProcessAct.this.ext_phone
												.getText().toString());
								intent.putExtra("startTime",
										ZWOnlineProcessAct.this.startTime);
								intent.putExtra("endTime",
										ZWOnlineProcessAct.this.endTime);
								ZWOnlineProcessAct.this.startActivity(intent);
							}
						});
				// TYPE_NULL keeps the soft keyboard from editing the field, so it is filled only
				// by the picker opened on click.
				this.ext_startTime.setInputType(InputType.TYPE_NULL);
				this.ext_startTime.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						DateTimedaPickerDialog dateDialog = new DateTimedaPickerDialog(
								ZWOnlineProcessAct.this,
								new DateTimedaPickerDialog.OnDateTimeSetListener() {
									public void onDateTimeSet(
											DateTimedaPickerDialog pickerDialog,
											Date date) {
										SimpleDateFormat sdf = new SimpleDateFormat(
												"yyyy-MM-dd");
										// The text is the picked date in yyyy-MM-dd followed by
										// the current time of day as HH:mm:ss, not a picked time;
										// startTime then copies that text.
										ZWOnlineProcessAct.this.ext_startTime
												.setText(sdf.format(date)
														+ " "
														+ DateUtil
																.formatDateTime(
																		new Date(),
																		"HH:mm:ss"));
										ZWOnlineProcessAct.this.startTime = ZWOnlineProcessAct.this.ext_startTime
												.getText().toString();
									}
								});
						dateDialog.show();
					}
				});
				this.ext_endTime.setInputType(InputType.TYPE_NULL);
				this.ext_endTime.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						DateTimedaPickerDialog dateDialog = new DateTimedaPickerDialog(
								ZWOnlineProcessAct.this,
								new DateTimedaPickerDialog.OnDateTimeSetListener() {
									public void onDateTimeSet(
											DateTimedaPickerDialog pickerDialog,
											Date date) {
										SimpleDateFormat sdf = new SimpleDateFormat(
												"yyyy-MM-dd");
										ZWOnlineProcessAct.this.ext_endTime
												.setText(sdf.format(date)
														+ " "
														+ DateUtil
																.formatDateTime(
																		new Date(),
																		"HH:mm:ss"));
										ZWOnlineProcessAct.this.endTime = ZWOnlineProcessAct.this.ext_endTime
												.getText().toString();
									}
								});
						dateDialog.show();
					}
				});
				break;
			case 18: // 查询机顶盒信息
				this.dialog = new CommonDialog(this, "查询机顶盒信息");
				this.dialogContent = this.dialog
						.showDialogWithContentView(R.layout.find_itvmac_dialog_view);
				this.itvmac = ((EditText) this.dialogContent
						.findViewById(R.id.ext_find_itvmac));
				this.dialog
						.setOkButtonClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								ZWOnlineProcessAct.this.itvmac_str = ZWOnlineProcessAct.this.itvmac
										.getText().toString();
								// Only the length is checked, so any 12 characters pass to the
								// confirmation step.
								if (ZWOnlineProcessAct.this.itvmac_str.length() != 12) {
									Util.showToastLong("请输入12位mac地址!");
								} else {
									// On valid input the same CommonDialog swaps its content for a
									// confirmation view and gets a new OK handler, which sends the
									// request; the first OK tap never calls the server.
									ZWOnlineProcessAct.this.dialogContent = ZWOnlineProcessAct.this.dialog
											.showDialogWithContentView(R.layout.activorder_dialog_view);
									ZWOnlineProcessAct.this.myTextView = ((TextView) ZWOnlineProcessAct.this.dialogContent
											.findViewById(R.id.order_id));
									ZWOnlineProcessAct.this.myTextView
											.setText("mac地址："
													+ ZWOnlineProcessAct.this.itvmac_str
													+ "   确认查询?");
									ZWOnlineProcessAct.this.dialog
											.setOkButtonClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													HttpConnect conn = ZWOnlineProcessAct.this
															.buildConnect(
																	"findbymac.do",
																	new ZWOnlineProcessAct.ResponsefindmacHandler());
													conn.addParams(
															"mac",
															ZWOnlineProcessAct.this.itvmac_str);
													Util.showDebugToast(conn
															.getRequestInfo());
													conn.start();
													ZWOnlineProcessAct.this
															.showProgressDialog(
																	"查询地址",
																	"确认中...");
												}
											});
								}
							}
						});
				break;
			case 19:// 修改端口
				this.dialog = new CommonDialog(this, "修改端口");
				this.dialogContent = this.dialog
						.showDialogWithContentView(R.layout.changtype_dialog_view);
				this.sp_zw = ((Spinner) this.dialogContent
						.findViewById(R.id.sp_change_type));
				this.sp_zwap = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, this.numberTypes);
				this.sp_zwap
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.sp_zw.setAdapter(this.sp_zwap);
				this.sp_zw.setPadding(5, 0, 0, 0);
				this.sp_zw.setPrompt("请选择");
				this.sp_zw
						.setOnItemSelectedListener(new ZWOnlineProcessAct.ProSpinnerListener());
				// typeProductno is whatever ProSpinnerListener set last, or 0 if it never set a
				// value.
				this.dialog.setOkButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent t = new Intent();
						t.setClass(ZWOnlineProcessAct.this,
								DevicePortChangeTopoAct.class);
						t.putExtra("serviceno", ZWOnlineProcessAct.this.editsearch);
						t.putExtra("typeProductno",
								ZWOnlineProcessAct.this.typeProductno);
						t.putExtra("type", 1);
						ZWOnlineProcessAct.this.startActivity(t);
					}
				});
				break;
			case 20:// 联系客户
				removeDialog(1);
				showDialog(1);
				break;
			case 21:// 联系后台
				showDialog(2);
				break;
			case 22:// pin码清除
				this.dialog = new CommonDialog(this, "pin码清除");
				this.dialogContent = this.dialog
						.showDialogWithContentView(R.layout.changtype_dialog_view);
				this.sp_zw = ((Spinner) this.dialogContent
						.findViewById(R.id.sp_change_type));
				this.sp_zwap = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, this.pinUserTypes);
				this.sp_zwap
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.sp_zw.setAdapter(this.sp_zwap);
				this.sp_zw.setPadding(5, 0, 0, 0);
				this.sp_zw.setPrompt("请选择");
				this.sp_zw
						.setOnItemSelectedListener(new ZWOnlineProcessAct.PincleanProSpinnerListener());
				this.dialog.setOkButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						HttpConnect conn = ZWOnlineProcessAct.this
								.buildConnect("cleanUserPin.do",
										new ZWOnlineProcessAct.ResponsefaultHandler());
						conn.addParams("account",
								ZWOnlineProcessAct.this.editsearch);
						conn.addParams("userType",
								ZWOnlineProcessAct.this.typeuser);

						Util.showDebugToast(conn.getRequestInfo());
						conn.start();
						ZWOnlineProcessAct.this.showProgressDialog("pin码清除",
								"确认中...");
					}
				});
				break;
			case 23:// 片障查询
				this.dialog = new CommonDialog(this, "片障查询");
				this.dialogContent = this.dialog
						.showDialogWithContentView(R.layout.changtype_dialog_view);
				this.sp_zw = ((Spinner) this.dialogContent
						.findViewById(R.id.sp_change_type));
				this.sp_zwap = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, this.pzAccountTypes);
				this.sp_zwap
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.sp_zw.setAdapter(this.sp_zwap);
				this.sp_zw.setPadding(5, 0, 0, 0);
				this.sp_zw.setPrompt("请选择");
				this.sp_zw
						.setOnItemSelectedListener(new ZWOnlineProcessAct.PzProSpinnerListener());
				this.dialog.setOkButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ZWOnlineProcessAct.this,
								OnlinedirectlyAct.class);
						// type carries the PzProSpinnerListener code; bisType here is 1, not the
						// key 23.
						intent.putExtra("type", ZWOnlineProcessAct.this.typeuser);
						intent.putExtra("account",
								ZWOnlineProcessAct.this.editsearch);
						intent.putExtra("bisType", "1");
						ZWOnlineProcessAct.this.startActivity(intent);
					}
				});
				break;
			case 24:// 根据MAC地址解绑机顶盒
				this.dialog = new CommonDialog(this, "根据MAC地址解绑机顶盒");
				this.dialogContent = this.dialog
						.showDialogWithContentView(R.layout.itvmacclean_dialog_view);
				TextView tv = (TextView) this.dialogContent
						.findViewById(R.id.order_id);
				tv.setText("提示：和输入账号无关！");

				this.itvedit_sn = ((EditText) this.dialogContent
						.findViewById(R.id.itvedit_sn));
				this.dialog.setOkButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Exactly 12 characters are needed because the formatting below takes six
						// two-character slices.
						if (ZWOnlineProcessAct.this.itvedit_sn.getText().toString()
								.length() != 12) {
							Util.showToastLong("请输入mac地址!");
						} else {
							// 12位MAC转为冒号分隔的小写形式
							ZWOnlineProcessAct.this.mac = ZWOnlineProcessAct.this.itvedit_sn
									.getText().toString().toLowerCase();
							// For example, AABBCCDDEEFF becomes aa:bb:cc:dd:ee:ff, and this form
							// is shown in the confirmation text and sent as mac.
							ZWOnlineProcessAct.this.mac = (ZWOnlineProcessAct.this.mac
									.substring(0, 2)
									+ ":"
									+ ZWOnlineProcessAct.this.mac.substring(2, 4)
									+ ":"
									+ ZWOnlineProcessAct.this.mac.substring(4, 6)
									+ ":"
									+ ZWOnlineProcessAct.this.mac.substring(6, 8)
									+ ":"
									+ ZWOnlineProcessAct.this.mac.substring(8, 10)
									+ ":" + ZWOnlineProcessAct.this.mac
									.substring(10, 12));

							ZWOnlineProcessAct.this.dialogContent = ZWOnlineProcessAct.this.dialog
									.showDialogWithContentView(R.layout.activorder_dialog_view);
							ZWOnlineProcessAct.this.myTextView = ((TextView) ZWOnlineProcessAct.this.dialogContent
									.findViewById(R.id.order_id));
							ZWOnlineProcessAct.this.myTextView
									.setText("mac地址："
											+ ZWOnlineProcessAct.this.mac
											+ "   确认清理?");
							ZWOnlineProcessAct.this.dialog
									.setOkButtonClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											HttpConnect conn = ZWOnlineProcessAct.this
													.buildConnect(
															"unbindIptvStbMac.do",
															new ZWOnlineProcessAct.ResponseitvmactHandler());
											conn.addParams("mac",
													ZWOnlineProcessAct.this.mac);
											Util.showDebugToast(conn
													.getRequestInfo());
											conn.start();
											ZWOnlineProcessAct.this
													.showProgressDialog(
															"解绑机顶盒MAC地址",
															"确认中...");
										}
									});
						}
					}
				});
				break;
			case 25:// 固话片障查询
				// 固话片障查询 sends bisType 2, not its key 25; otherwise its extras match those of
				// cases 3 to 7.
				intent = new Intent();
				intent.setClass(this, OnlinedirectlyAct.class);
				intent.putExtra("account", this.editsearch);
				intent.putExtra("bisType", "2");
				startActivity(intent);

				break;
			case 26: {// IPV6属性查询
				// Sent at once without a dialog; the progress dialog is shown after the request
				// starts and is closed by ResponseIPV6Handler.
				HttpConnect conn1 = buildConnect("getUserInfoForV6.do",
						new ZWOnlineProcessAct.ResponseIPV6Handler());
				conn1.addParams("account", this.editsearch);
				conn1.start();
				Util.showDebugToast(conn1.getRequestInfo());
				showProgressDialog("IPV6属性查询", "确认中...");
			}
				break;
			case 27:// 修改IPV6类型
				this.dialog = new CommonDialog(this, "IPV6属性修改");
				this.dialogContent = this.dialog
						.showDialogWithContentView(R.layout.changtype_dialog_view);
				this.sp_zw = ((Spinner) this.dialogContent
						.findViewById(R.id.sp_change_type));
				this.sp_zwap = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, this.ipv6arr);
				this.sp_zwap
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.sp_zw.setAdapter(this.sp_zwap);
				this.sp_zw.setPadding(5, 0, 0, 0);
				this.sp_zw.setPrompt("请选择");

				this.sp_zw
						.setOnItemSelectedListener(new ZWOnlineProcessAct.Ipv6SpinnerListener());

				this.dialog.setOkButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						HttpConnect conn = ZWOnlineProcessAct.this
								.buildConnect("updateUserInfoForV6.do",
										new ZWOnlineProcessAct.ResponsefaultHandler());
						// optcode is typeuser as set by Ipv6SpinnerListener: 1 to 5 in the order
						// of ipv6arr.
						conn.addParams("optcode",
								ZWOnlineProcessAct.this.typeuser);
						conn.addParams("account",
								ZWOnlineProcessAct.this.editsearch);
						Util.showDebugToast(conn.getRequestInfo());
						conn.start();
						ZWOnlineProcessAct.this.showProgressDialog("IPV6属性修改",
								"确认中...");
					}
				});
				break;
			case 28:// 交换机状态检查
				// bisType codes for the dedicated-line entries: key 28 sends 9, 29 sends 10, 31
				// sends 12, 32 sends 13 and 33 sends 14, while key 30 sends 11 from its dialog.
				intent = new Intent();
				intent.setClass(this, OnlinedirectlyAct.class);
				intent.putExtra("account", this.editsearch);
				intent.putExtra("bisType", "9");
				startActivity(intent);

				break;
			case 29:// 影响用户列表
				intent = new Intent();
				intent.setClass(this, OnlinedirectlyAct.class);
				intent.putExtra("account", this.editsearch);
				intent.putExtra("bisType", "10");
				startActivity(intent);
				break;
			case 30:// 用户专线资料查询
				this.dialog = new CommonDialog(this, "用户专线资料查询");
				this.dialogContent = this.dialog
						.showDialogWithContentView(R.layout.changtype_dialog_view);
				String[] type = { "专线线路编号", "用户IP地址", "用户名称" };
				this.sp_zw = ((Spinner) this.dialogContent
						.findViewById(R.id.sp_change_type));
				this.sp_zwap = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, type);
				this.sp_zwap
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.sp_zw.setAdapter(this.sp_zwap);
				this.sp_zw.setPadding(5, 0, 0, 0);
				this.sp_zw.setPrompt("请选择");
				// UserzxSpinnerListener sets typeuser to 1, 2 or 3 for the three labels in type;
				// the OK handler sends it as the type extra.
				this.sp_zw
						.setOnItemSelectedListener(new ZWOnlineProcessAct.UserzxSpinnerListener());
				this.dialog.setOkButtonClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Unlike action 23, this OK handler closes the dialog before starting
						// OnlinedirectlyAct.
						ZWOnlineProcessAct.this.dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(ZWOnlineProcessAct.this,
								OnlinedirectlyAct.class);
						intent.putExtra("account",
								ZWOnlineProcessAct.this.editsearch);
						intent.putExtra("bisType", "11");
						intent.putExtra("type", ZWOnlineProcessAct.this.typeuser);
						ZWOnlineProcessAct.this.startActivity(intent);
					}
				});
				break;
			case 31:// 用户端口状态检查
				intent = new Intent();
				intent.setClass(this, OnlinedirectlyAct.class);
				intent.putExtra("account", this.editsearch);
				intent.putExtra("bisType", "12");
				startActivity(intent);
				break;
			case 32:// 用户电路流量查询
				intent = new Intent();
				intent.setClass(this, OnlinedirectlyAct.class);
				intent.putExtra("account", this.editsearch);
				intent.putExtra("bisType", "13");
				startActivity(intent);
				break;
			case 33:// 网络发票信息查询
				intent = new Intent();
				intent.setClass(this, OnlinedirectlyAct.class);
				intent.putExtra("account", this.editsearch);
				intent.putExtra("bisType", "14");
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Matches ipv6arr by label text, so a change to that array needs the same change here; text
	 * not listed leaves typeuser unchanged.
	 */
	class Ipv6SpinnerListener implements
			android.widget.AdapterView.OnItemSelectedListener {

		Ipv6SpinnerListener() {
		}

		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			String level = adapterView.getItemAtPosition(position).toString();
			if ("公网单栈".equals(level))
				typeuser = "1";
			else if ("公网双栈".equals(level))
				typeuser = "2";
			else if ("私网单栈".equals(level))
				typeuser = "3";
			else if ("私网双栈".equals(level))
				typeuser = "4";
			else if ("IPv6单栈".equals(level))
				typeuser = "5";
		}

		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Used by action 30: 专线线路编号 gives typeuser 1, 用户IP地址 gives 2 and 用户名称 gives 3.
	 */
	class UserzxSpinnerListener implements
			android.widget.AdapterView.OnItemSelectedListener {

		UserzxSpinnerListener() {
		}

		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			String level = adapterView.getItemAtPosition(position).toString();
			if ("专线线路编号".equals(level))
				typeuser = "1";
			else if ("用户IP地址".equals(level))
				typeuser = "2";
			else if ("用户名称".equals(level))
				typeuser = "3";
		}

		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Each time Android prepares the options menu, the sliding menu opens or closes instead.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu m) {
		slidingMenu.toggle();
		return true;
	}
}
