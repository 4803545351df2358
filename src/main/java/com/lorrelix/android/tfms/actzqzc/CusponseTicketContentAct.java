/*
 * Shows one work ticket, found by the logId extra, and lets the user answer it. onCreate asks
 * getSheetInfo.do for the ticket, and ResponseHandler keeps the step fields that later requests
 * post. The options menu depends on status. One item opens the processing history. The other
 * fetches the department tree in three rounds: listIctDept.do, then listIctChildrenDept.do for
 * each department, then listIctManagerDept.do for each child. These rounds fill parent, childs and
 * managers, while pending counts the replies still due. When pending reaches zero, countDown opens
 * dialogxt or dialog according to flag, where the user picks departments into targets and posts
 * the answer.
 */
package com.lorrelix.android.tfms.actzqzc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.BaseMapContentViewActivity;
import com.lorrelix.android.tfms.R;
import com.lorrelix.android.tfms.bean.IctChildrenDept;
import com.lorrelix.android.tfms.bean.IctDept;
import com.lorrelix.android.tfms.bean.IctManagerDept;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.tfms.ui.SuperTreeViewAdapter;
import com.lorrelix.android.tfms.ui.TreeViewAdapter;
import com.lorrelix.android.util.Util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CusponseTicketContentAct extends BaseMapContentViewActivity{
	private String title_str;
	private String info_str;
	private Spinner type_sp_Info;
	private String type_str;
    CommonDialog dialog;
	View dialogContent;
	/**
	 * Only shown in the subtitle; requests identify the ticket by logId instead.
	 */
	private String sheetcode;
	/**
	 * Intent extra that picks the menu: "1" gives the 协同支撑 items, "2" the 客户响应 items, and any
	 * other value or null gives an empty menu.
	 */
	private String status;
	/**
	 * This and the four fields below are copied from getSheetInfo.do rows. They stay null until
	 * that reply arrives, and the menu actions send them as they stand.
	 */
	private String sheetid;
	private String logId;
	private String svst;
	private String cscode;
	private String numsteps;
	private String currstep;
	private ArrayAdapter<String> adaptertype;
	/**
	 * Labels that TypeSpinnerListener turns into type_str; the three-label list below adds 退单 and
	 * is used only by the 客户响应 dialog.
	 */
	private static String[] multiareas = new String[] {"回单","转派"};
	private static String[] multiareaskh = new String[] {"回单","转派","退单"};
	EditText contentEdit;
	EditText zpcontentEdit;
	EditText timelimitEdit;
	EditText stagecontentEdit;
	private SuperTreeViewAdapter superAdapter;
	private ExpandableListView expandableList;
	/**
	 * Written only by selectname and read as the cityname parameter of listIctDept.do.
	 */
	String  cityname;
	/**
	 * These arrays are static, so names from an earlier screen stay until a department response
	 * replaces them. dialog() and dialogxt() read parent, and each department's children (childs)
	 * and each child's own departments (managers).
	 */
	private static String[] parent;
	private static String[] child;
	private static String[] manager;
	private String[][] childs;
	private String[][][] managers;
	/** Replies of the department tree still to come; the dialog opens when none is left. */
	private int pending;
	/** Department ids by name, and the departments chosen in the tree (name to id), sent as targetids. */
	private Map<String, String> deptids = new HashMap<String, String>();
	private Map<String, String> targets = new LinkedHashMap<String, String>();
	/**
	 * These three lists hold only the most recent parsed reply of their kind; each reply replaces
	 * the list.
	 */
	private List<IctDept> deptnodelist;
	private List<IctChildrenDept> childrennodelist;
	private List<IctManagerDept> managerdeptnodelist;
	/**
	 * After the department loop this holds the id of the last department in the reply.
	 */
	String sumdeptid;
	/**
	 * Set to 3 or 4 by the menu; while it is still 0, countDown opens no dialog.
	 */
	private int flag=0;
	private String[][][] child_grandson = {
			{
				{"A君"},
				{"AA","AAA",}
			},
			{
				{"B君"},
				{"BBB","BBBB","BBBBB"}	
			},
			{
				{"C君"},
				{"CCC","CCCC"}	
			},
			{
				{"D君"},
				{"DDD","DDDD","DDDDD"}	
			}
			};
	
	
	   // A department of the tree's third level was tapped.
	   ExpandableListView.OnChildClickListener stvClickEvent = new ExpandableListView.OnChildClickListener() {
	        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {      
	            // The item is turned into a string and looked up by name in deptids, so it only
	            // gets an id if a reply handler stored that exact name. Returning true marks the
	            // click as handled.
	            choose(String.valueOf(parent.getExpandableListAdapter().getChild(groupPosition, childPosition)));
	            return true;
	        }   
	    };
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setInfoIcon(Util.getDrawable(R.drawable.icon_ticket4_checked));
		title_str = getIntent().getStringExtra("title"); 
		sheetcode = getIntent().getStringExtra("sheetcode"); 
		info_str = "工单编号:"+sheetcode;
		setInfoTitle(title_str);
		setInfoSubTitle(info_str);
		// Read in onCreate because onCreateOptionsMenu uses it to decide which items to build.
		status=getIntent().getStringExtra("status"); 
		logId=getIntent().getStringExtra("logId");
		// The request starts only after logId is read, since logId is its only parameter.
		queryData();
	}
	
	private void queryData(){
		HttpConnect conn = buildConnect("getSheetInfo.do", new ResponseHandler());
		conn.addParams("logId", logId);
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
	}
	
	/* 绑定菜单 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST is 1, so status "1" yields ids 1 and 3 and status "2" yields ids 2 and 4,
		// matching the cases of onOptionsItemSelected.
		if("1".equals(status)){
		buildOptionMenu(menu, Menu.FIRST, Menu.FIRST, 1, "协同支撑工单处理记录", android.R.drawable.ic_popup_sync, "2101");
		buildOptionMenu(menu, Menu.FIRST, 3, 3, "协同支撑工单处理", android.R.drawable.ic_popup_sync, "2101");
		}else if("2".equals(status)){
			buildOptionMenu(menu, Menu.FIRST, Menu.FIRST+1, 2, "客户响应工单处理记录", android.R.drawable.ic_popup_sync, "2101");
			buildOptionMenu(menu, Menu.FIRST, 4, 4, "客户响应工单处理", android.R.drawable.ic_popup_sync, "2101");
		}
		return true;
	}
	
	/* 选择事件处理 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		// This local holds the city code. selectname() writes the cityname field, which the
		// request below reads as this.cityname.
		String citycode=null;
		switch (item.getItemId()) {
		// Items 1 and 2 open the same history screen with the same extras; if the sheet reply has
		// not arrived yet, sheetid is sent as null.
		case Menu.FIRST:
			intent.setClass(this, CusponseTickeDisposeViewAct.class);
			intent.putExtra("sheetid", sheetid);
			intent.putExtra("info", info_str);
			intent.putExtra("title", title_str);
			intent.putExtra("status", status);
			startActivity(intent);
			break;
		case Menu.FIRST+1:
				intent.setClass(this, CusponseTickeDisposeViewAct.class);
				intent.putExtra("sheetid", sheetid);
				intent.putExtra("info", info_str);
				intent.putExtra("title", title_str);
				intent.putExtra("status", status);
				startActivity(intent);
				break;
		case 3:
			// The dialog is not opened here. It opens only after the replies of the whole
			// department tree have arrived.
			flag=3;
			citycode = (String) getCommonApplication().getAttribute("citycode");
			// selectname has to run before addParams below, which reads the field it sets;
			// otherwise the previous or a null city name would be sent.
			selectname(citycode);
			HttpConnect conn = buildConnect("listIctDept.do", new ResponseDeptHandler());
			conn.addParams("cityname", this.cityname);
			Util.showDebugToast(conn.getRequestInfo());
			conn.start();
			showProgressDialog("正在查询部门", "确认中...");
			break;
		case 4:
			// Same steps as case 3; only flag differs, and it makes countDown open the 客户响应
			// dialog.
			flag=4;
			citycode = (String) getCommonApplication().getAttribute("citycode");
			selectname(citycode);
			HttpConnect conne = buildConnect("listIctDept.do", new ResponseDeptHandler());
			conne.addParams("cityname", this.cityname);
			Util.showDebugToast(conne.getRequestInfo());
			conne.start();
			showProgressDialog("正在查询部门", "确认中...");
			break;
		}

		// The superclass is called for every item, including ids not handled above, and its result
		// is returned.
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Builds the 客户响应 dialog, which posts to preMarketreq.do. It needs parent, childs and managers
	 * to be filled, so it is only called from the department reply handlers.
	 */
	private void dialog(){
		dialog = new CommonDialog(this, "客户响应工单处理");
		dialogContent = dialog.showDialogWithContentView(R.layout.cusponsexkhtext_view);
		type_sp_Info = (Spinner) dialogContent.findViewById(R.id.type_sp_Info);	
        contentEdit = (EditText) dialogContent.findViewById(R.id.content);
        zpcontentEdit = (EditText) dialogContent.findViewById(R.id.zpcontent);
       
        superAdapter	 = new SuperTreeViewAdapter(this,stvClickEvent);
		expandableList = (ExpandableListView)dialogContent.findViewById(R.id.expandlist);
		adaptertype = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, multiareaskh);
		adaptertype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type_sp_Info.setAdapter(adaptertype);
		type_sp_Info.setPadding(5, 0, 0, 0);
		type_sp_Info.setPrompt("请选择");
		type_sp_Info.setOnItemSelectedListener(new CusponseTicketContentAct.TypeSpinnerListener());
		// 设置一级类
		List<SuperTreeViewAdapter.SuperTreeNode> superTreeNode = superAdapter.GetTreeNode();
		// Choices from an earlier dialog are dropped so they are not sent again as targetids.
		targets.clear();
		// 添加若干个一级类并把二级类添加到一级类中去
		for (int i = 0; i < parent.length; ++i) {
		// 设置并添加一级类
		SuperTreeViewAdapter.SuperTreeNode superNode = new SuperTreeViewAdapter.SuperTreeNode();
		// Each department becomes a group. If a department's children reply was empty or failed,
		// it keeps the zero-length row made by the department reply, so the group has no children.
		superNode.parent = parent[i];
		// 在一级类之中添加若干子类
		for (int j = 0; j < childs[i].length; ++j) {
		TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
		node.parent = childs[i][j];
		// 在子类中添加若干孙类
		if (managers[i][j] != null) {
		for (int k = 0; k < managers[i][j].length; ++k) {
		node.childs.add(managers[i][j][k]);
		}
		}
		// 添加子类至一级类之中
		superNode.childs.add(node);
		}
		// 添加到父级之中，其作用是设置一级数据
		superTreeNode.add(superNode);
		}
		// 更新树形节点的结构数组
		superAdapter.UpdateTreeNode(superTreeNode);
		// 设置Adapter至AdapterView之中
		expandableList.setAdapter(superAdapter);
		//为ExpandableListView设置点击事件
		expandableList.setOnChildClickListener(new SiteClickListener());
		   //点击确定
        dialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String content_str=contentEdit.getText().toString();
                String zpcontent_str=zpcontentEdit.getText().toString();
            	//执行工单处理类
    			HttpConnect conn = buildConnect("preMarketreq.do", new ResponsefaultHandler());
    			conn.addParams("logId", logId);
    			// cscode comes from the 当前步骤 row of the sheet reply.
    			conn.addParams("currstepcode", cscode);
    			conn.addParams("forwardcontent", zpcontent_str);
    			// Set to "1", "2" or "3" by TypeSpinnerListener from the selected label.
    			conn.addParams("sheetreplyop", type_str);
    			conn.addParams("replycontent", content_str);
    			// Ids of the chosen departments, comma-joined in the order they were chosen. For
    			// example, choosing ids 11 then 12 sends "11,12", and choosing nothing sends an
    			// empty string.
    			conn.addParams("targetids", TextUtils.join(",", targets.values()));
                Util.showDebugToast(conn.getRequestInfo());
    			conn.start();
    			showProgressDialog("客户响应", "确认中...");
            }
        }); 
	}
	
	/**
	 * Builds the 协同支撑 dialog. Its tree is the same as in dialog(), but the spinner offers only 回单
	 * and 转派, and confirming posts multiAreas.do with the step counts and stage fields.
	 */
	private void dialogxt(){
		dialog = new CommonDialog(this, "协同支撑工单处理");
		dialogContent = dialog.showDialogWithContentView(R.layout.cusponsextext_view);
		type_sp_Info = (Spinner) dialogContent.findViewById(R.id.type_sp_Info);	
        contentEdit = (EditText) dialogContent.findViewById(R.id.content);
        timelimitEdit = (EditText) dialogContent.findViewById(R.id.timelimit);
        stagecontentEdit= (EditText) dialogContent.findViewById(R.id.stagecontent);
        superAdapter	 = new SuperTreeViewAdapter(this,stvClickEvent);
		expandableList = (ExpandableListView)dialogContent.findViewById(R.id.expandlist);
		adaptertype = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, multiareas);
		adaptertype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type_sp_Info.setAdapter(adaptertype);
		type_sp_Info.setPadding(5, 0, 0, 0);
		type_sp_Info.setPrompt("请选择");
		type_sp_Info.setOnItemSelectedListener(new CusponseTicketContentAct.TypeSpinnerListener());
		// 设置一级类
		List<SuperTreeViewAdapter.SuperTreeNode> superTreeNode = superAdapter.GetTreeNode();
		// As in dialog(), earlier choices are cleared before the tree is rebuilt.
		targets.clear();
		// 添加若干个一级类并把二级类添加到一级类中去
		for (int i = 0; i < parent.length; ++i) {
		// 设置并添加一级类
		SuperTreeViewAdapter.SuperTreeNode superNode = new SuperTreeViewAdapter.SuperTreeNode();
		superNode.parent = parent[i];
		// 在一级类之中添加若干子类
		for (int j = 0; j < childs[i].length; ++j) {
		TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
		node.parent = childs[i][j];
		// 在子类中添加若干孙类
		if (managers[i][j] != null) {
		for (int k = 0; k < managers[i][j].length; ++k) {
		node.childs.add(managers[i][j][k]);
		}
		}
		// 添加子类至一级类之中
		superNode.childs.add(node);
		}
		// 添加到父级之中，其作用是设置一级数据
		superTreeNode.add(superNode);
		}
		// 更新树形节点的结构数组
		superAdapter.UpdateTreeNode(superTreeNode);
		// 设置Adapter至AdapterView之中
		expandableList.setAdapter(superAdapter);
		//为ExpandableListView设置点击事件
		expandableList.setOnChildClickListener(new SiteClickListener());
		   //点击确定
        dialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String content_str=contentEdit.getText().toString();
                String timelimit_str=timelimitEdit.getText().toString();
                String stagecontent_str=stagecontentEdit.getText().toString();
            	//执行工单处理类
    			HttpConnect conn = buildConnect("multiAreas.do", new ResponsefaultHandler());
    			conn.addParams("logId", logId);
    			// An svst other than 有 or 无, including null, sends no valstepdeal parameter at
    			// all.
    			if("有".equals(svst)){//验证有无阶段任务
    				conn.addParams("valstepdeal", 1);
				}else if("无".equals(svst)){
					conn.addParams("valstepdeal", 0);
				}
    			// Same comma-joined, choice-ordered id list as in dialog().
    			conn.addParams("targetids", TextUtils.join(",", targets.values()));
    			conn.addParams("currstepcode", cscode);
    			conn.addParams("numsteps", numsteps);
    			conn.addParams("currstep", currstep);
    			conn.addParams("sheetreplyop", type_str);
    			conn.addParams("replycontent", content_str);
    			conn.addParams("timelimit", timelimit_str);
    			conn.addParams("stagecontent", stagecontent_str);
                Util.showDebugToast(conn.getRequestInfo());
    			conn.start();
    			showProgressDialog("协同支撑工单处理", "确认中...");
            }
        }); 
		
	}
	
	/**
	 * Turns the city code into the city name sent to listIctDept.do; null or any code not listed
	 * falls through to 江西.
	 */
	private void selectname(String citycode){
		if ("0791".equals(citycode)) { 
			cityname="南昌";
		} else if ("0793".equals(citycode)) { 
			cityname="上饶";
		} else if ("0792".equals(citycode)) { 
			cityname="九江";
		} else if ("0794".equals(citycode)) { 
			cityname="抚州";
		} else if ("0795".equals(citycode)) { 
			cityname="宜春";
		} else if ("0796".equals(citycode)) { 
			cityname="吉安";
		} else if ("0797".equals(citycode)) { 
			cityname="赣州";
		} else if ("0798".equals(citycode)) { 
			cityname="景德镇";
		} else if ("0799".equals(citycode)) { 
			cityname="萍乡";
		} else if ("0790".equals(citycode)) { 
			cityname="新余";
		} else if ("0701".equals(citycode)) { 
			cityname="鹰潭";
		} else {
			cityname="江西";
		}
	}
	
	/**
	 * Handles the getSheetInfo.do reply: a DATA array of rows, each with a NAME label and an INFO
	 * value, from which fields are picked by label.
	 */
	class ResponseHandler extends HttpResponseHandler {
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		protected void onHttpDataArrive(byte[] data) {
			try {
				// Both this constructor and getJSONArray below throw JSONException, on text that
				// isn't JSON or on a missing DATA key; either case ends in the failure subtitle.
				JSONObject obj = new JSONObject(new String(data));
				initContent(obj);
				JSONArray arr = obj.getJSONArray("DATA");
				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						// Rows are checked one by one. A label that appears twice keeps the later
						// INFO, and a row without INFO yields the second argument of optString. A
						// row without NAME makes getString throw, which stops the loop but keeps
						// the fields already read.
						if (arr.getJSONObject(i).getString("NAME").equals("工单ID")) {
							sheetid = arr.getJSONObject(i).optString("INFO", "SHEET_ID");
						}
						if (arr.getJSONObject(i).getString("NAME").equals("是否有阶段任务")) {
							svst = arr.getJSONObject(i).optString("INFO", "SHEET_VAL_STEP_TASK");
						}
						if (arr.getJSONObject(i).getString("NAME").equals("当前步骤")) {
							cscode = arr.getJSONObject(i).optString("INFO", "CURR_STEP_CODE");
						}
						if (arr.getJSONObject(i).getString("NAME").equals("阶段任务数量")) {
							numsteps = arr.getJSONObject(i).optString("INFO", "NUM_STEPS");
						}
						if (arr.getJSONObject(i).getString("NAME").equals("当前要回复第几个阶段任务")) {
							currstep = arr.getJSONObject(i).optString("INFO", "CURR_STEP");
						}
					}
					return;
				}
			} catch (JSONException e) {
				setInfoSubTitle("查询失败,请检查网络连接");
				e.printStackTrace();
			}
		}

		protected void onHttpRequestError(int code, String info) {
			setInfoSubTitle("查询失败,请检查网络连接");
		}
	}
	
	// 工单处理类
			class ResponsefaultHandler extends HttpResponseHandler {
				protected void onResponse(Message msg) {
					dismissProgressDialog();
				}

				protected void onHttpDataArrive(byte[] data) {
					try {
						JSONObject obj = new JSONObject(new String(data));
						// A reply without STATUS counts as FAIL, so only an explicit "OK" is
						// reported as success.
						String status = obj.optString("STATUS", "FAIL");
						String info = obj.optString("INFO", "");
						if (status.equals("OK")) {
							showAlertDialog("号码: " + logId, "操作成功!!\n" + info);
							// The dialog closes on both success and failure, so a new answer needs
							// a new menu tap and a new tree fetch.
							dialog.dismiss();
						}else {
							showAlertDialog("号码: " + logId, "操作失败!!\n" + info);
							dialog.dismiss();
						}
					} catch (JSONException e) {
						// A reply that isn't JSON reports failure but leaves the dialog open.
						showAlertDialog("号码: " + logId, "操作失败!!");
					}
				}

				protected void onHttpRequestError(int code, String info) {
					showAlertDialog("号码: " + logId, "操作失败!! 请检查网络");
					dialog.dismiss();
				}
			}
	
	
	
	class ResponseDeptHandler extends HttpResponseHandler {
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		protected void onHttpDataArrive(byte[] data) {
			try {
				// The parser returns a map with the department list under emsnodelist. A missing
				// list fails at size() and is caught below as 查询部门失败.
				Map<String, Object> mapNodes = JSONObjectParser.parseDeptDetailInfo(new String(data));
				deptnodelist = (List<IctDept>)(mapNodes.get("emsnodelist"));
					Util.showDebugToast("deptnodelist:===" + deptnodelist.size());
					int count = deptnodelist.size();
					// An empty list starts no children requests, so countDown never runs and no
					// dialog opens.
					if(count>0){
						parent = new String[count];
						// Rows start as zero-length arrays so that the dialog loops can walk
						// departments whose children never arrive.
						childs = new String[count][0];
						managers = new String[count][0][0];
						// One pending reply per children request, and children replies add their
						// own. For example, with two departments pending is 2. A first reply with
						// 3 children makes it 5, and its countDown makes it 4. An empty second
						// reply makes it 3, and the three manager replies bring it to 0 and open
						// the dialog.
						pending = count;
						for(int i = 0; i < deptnodelist.size(); i++){
						parent[i] = deptnodelist.get(i).getIdname();
						sumdeptid=deptnodelist.get(i).getIdval();
						// deptids is keyed by name, so a name seen more than once keeps the id
						// from the reply that arrived last.
						deptids.put(parent[i], sumdeptid);
					
						//查询子部门
						HttpConnect conn = buildConnect("listIctChildrenDept.do", new ResponseIctChildrenHandler(i));
						conn.addParams("sumdeptid", sumdeptid);
						Util.showDebugToast(conn.getRequestInfo());
						conn.start();
					}
						// Shown once all children requests have started; each handler's onResponse
						// dismisses the progress dialog.
						showProgressDialog("正在查询子部门", "确认中...");
					getCommonApplication().setAttribute("parent", parent);
					}
			} catch (Exception e) {
				e.printStackTrace();
				Util.showDebugToast(e.toString());
				Util.showToastLong("查询部门失败");
			}
		}

		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("查询部门失败,请检查网络连接");
		}
	}
	
	//查询子部门
	class ResponseIctChildrenHandler extends HttpResponseHandler {
		/**
		 * Position of the department in parent whose children this reply lists.
		 */
		int index;

		ResponseIctChildrenHandler(int index) {
			this.index = index;
		}

		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		protected void onHttpDataArrive(byte[] data) {
			try {
				Map<String, Object> mapNodes = JSONObjectParser.parseChildrenDetailInfo(new String(data));
				// Each reply gives the children of department index, and asks for each child's own
				// departments. The dialog chosen by flag opens once the last reply of the tree is in.
				childrennodelist = (List<IctChildrenDept>)(mapNodes.get("emsnodelist"));
					Util.showDebugToast("childrennodelist:===" + childrennodelist.size());
					int count = childrennodelist.size();
					// An empty list leaves the department without children.
					if(count>0){
						child = new String[count];
						for(int i = 0; i < childrennodelist.size(); i++){
						child[i] = childrennodelist.get(i).getChidname();
						deptids.put(child[i], childrennodelist.get(i).getChidval());
						//查询二级子部门
						HttpConnect conn = buildConnect("listIctManagerDept.do", new ResponseIctManagerDeptHandler(index, i));
						conn.addParams("chiddeptid", childrennodelist.get(i).getChidval());
						conn.start();
					}
					// The "child" attribute holds only the names from the latest children reply.
					getCommonApplication().setAttribute("child", child);
					childs[index] = child;
					// Gives each child a zero-length row before any manager reply fills it.
					managers[index] = new String[count][0];
					// This is added before this reply's own countDown, so that call cannot bring
					// pending to zero while the count child requests just started are still
					// unanswered.
					pending += count;
					}
			} catch (Exception e) {
				e.printStackTrace();
				Util.showDebugToast(e.toString());
				Util.showToastLong("查询子部门失败");
			}
			// The count goes down for a filled, empty or unparseable reply alike, so one bad reply
			// never holds the dialog back for good.
			countDown();
		}

		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("查询子部门失败,请检查网络连接");
			// A failed request also counts as answered, so the dialog still opens with this
			// department showing no children.
			countDown();
		}
	}

	//查询二级子部门
	class ResponseIctManagerDeptHandler extends HttpResponseHandler {
		int index;
		/**
		 * Position of the child within childs[index] whose departments this reply lists.
		 */
		int childindex;

		ResponseIctManagerDeptHandler(int index, int childindex) {
			this.index = index;
			this.childindex = childindex;
		}

		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}

		protected void onHttpDataArrive(byte[] data) {
			try {
				Map<String, Object> mapNodes = JSONObjectParser.parseManagerDeptInfo(new String(data));
				managerdeptnodelist = (List<IctManagerDept>)(mapNodes.get("emsnodelist"));
					Util.showDebugToast("managerdeptnodelist:===" + managerdeptnodelist.size());
					int count = managerdeptnodelist.size();
					if(count>0){
						// The names become the grandchildren under child childindex of department index.
						manager = new String[count];
						for(int i = 0; i < managerdeptnodelist.size(); i++){
						manager[i] = managerdeptnodelist.get(i).getMandname();
						deptids.put(manager[i], managerdeptnodelist.get(i).getMandidval());
					}
					getCommonApplication().setAttribute("manager", manager);
					// Fills the row made by the children reply; an empty reply leaves that row
					// zero-length.
					managers[index][childindex] = manager;
					}
			} catch (Exception e) {
				e.printStackTrace();
				Util.showDebugToast(e.toString());
			}
			countDown();
		}

		protected void onHttpRequestError(int code, String info) {
			// A failed request counts as answered, and the child keeps no grandchildren.
			countDown();
		}
	}
	
	class TypeSpinnerListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// Maps the visible label to the sheetreplyop code: 回单 to "1", 转派 to "2", 退单 to "3". A
			// Spinner reports its first item when laid out, so type_str is "1" unless the user
			// changes it.
			String selected = adapterView.getItemAtPosition(position).toString();
			if ("回单".equals(selected)) {
				type_str = "1";
			} else if ("转派".equals(selected)) {
				type_str = "2";
			} else if ("退单".equals(selected)) {
				type_str = "3";
			}

		}

		public void onNothingSelected(AdapterView<?> adapterView) {
			// type_str keeps its previous value when nothing is selected.
			System.out.println("nothingSelected");
		}
	};
	

	/**
	 * A child department of the tree was tapped: it is chosen, or no longer chosen.
	 */
	class SiteClickListener implements ExpandableListView.OnChildClickListener {

		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// The second-level node's parent string is the child department's name, which choose
			// looks up in deptids.
			choose(String.valueOf(((TreeViewAdapter.TreeNode) parent.getExpandableListAdapter().getChild(groupPosition, childPosition)).parent));
			return true;
		}

	};

	/** Chooses the department, or takes it back if it was chosen, and shows the ones chosen. */
	private void choose(String name) {
		// remove returns the stored id; null means the name was not chosen, so it is added with
		// its id from deptids. For example, tapping the same department twice adds it and then
		// removes it. Names are the keys, so the same name under two departments is a single
		// choice.
		if (targets.remove(name) == null) {
			targets.put(name, deptids.get(name));
		}
		// The toast lists the chosen names in the order they were chosen.
		Util.showToastLong("已选择: " + TextUtils.join("、", targets.keySet()));
	}

	/** One reply of the department tree is in; the dialog chosen by flag opens after the last. */
	private void countDown() {
		// Decrements first, then returns while any reply of the tree is still due.
		if (--pending > 0) {
			return;
		}
		// flag 3 opens the 协同支撑 dialog and flag 4 the 客户响应 dialog; any other value opens nothing.
		if(flag==3){
			dialogxt();
		}else if(flag==4){
			dialog();
		}
	}
	
}
