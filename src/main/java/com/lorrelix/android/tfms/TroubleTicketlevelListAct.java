/*
 * Shows a paged list of trouble tickets for one workflow stage and creates new tickets through a
 * dialog. Each stage button sets subProcessFlag (and the distribute button also sets mode) and
 * reloads page 1; ResponseHandler turns each reply into the list adapter and page summary. Menu
 * item 1 first fetches the specialty list; that handler fills levelpro and getProidList and then
 * opens dialog 1. The dialog collects its fields through listeners into instance fields, and the
 * OK button posts them with an optional photo. onActivityResult brings back photos, scan text and
 * chosen people, and reopens the dialog after people are chosen.
 */
package com.lorrelix.android.tfms;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpUploader;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.tfms.ui.ZWSheetListlevelAdapter;
import com.lorrelix.android.ui.DateTimedaPickerDialog;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.PhoneUtil;
import com.lorrelix.android.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故障列表Android客户端
 */
public class TroubleTicketlevelListAct extends
		BaseSwitchPageListActivity<Map<String, String>> implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * A single handler is shared by every list query, so each reply replaces pagebean, the adapter
	 * and the page text, whichever button or page started it.
	 */
	private ResponseHandler handler = new ResponseHandler();
	private LinearLayout layout;
	private CommonDialog dialog;
	private View dialogContent;
	private File uploadFile;// 现场照片
	private String mode;// 查询模式 P个人列表 S部门列表
	private String subProcessFlag;// 流程阶段
	private String eProcessFlag;// 流程状态
	private Button btnReply;// 待答复
	private Button btnAccept;// 待接受
	private Button btnconfirm;// 归档
	private Button btnaudit;// 审核
	private Button btndistribute;// 分发
	// 选择所属对象的请求码
	public static final int REQUEST_GALLERY_LEVEL = PhoneUtil.REQUEST_GALLERY_PHOTO + 3;
	/**
	 * Rebuilt on every list reply, so it always wraps the most recently received pagebean.
	 */
	ZWSheetListlevelAdapter adp;

	// dialog的内容
	private String degree;// 等级
	private String secret;// 密级
	private String receivetm = "";// 受理时间
	private String replyTime = "";// 限定时间
	private String spid = "";// 所属专业的ID
	/**
	 * Holds the specialty names in server order; the entry at index i belongs to the same position
	 * in getProidList.
	 */
	private String[] levelpro;//所属专业的数组
	private String treecode;

	/**
	 * Built from levelpro only when the dialog is created, so a later specialty fetch does not
	 * change the names shown in a dialog that is already built.
	 */
	private ArrayAdapter<String> sp_levelProap;
	private String chooseDisplayInfo = ""; // 选中的显示的人
	private String chooseAuditInfo = "";//审核
	private String chooseSendInfo = "";//送修
	private String chooseCopyInfo = "";//抄送

	private List<Map<String, String>> gwpdList;
	private List<Map<String, String>> lspro;
	/**
	 * Specialty rows of {spid, spname}, kept in the same order as levelpro so that a spinner
	 * position can be mapped straight to its id.
	 */
	private List<Map<String, String>> getProidList;
	private List<Map<String, String>> rypd;// 按钮的状态
	Button btn3;
	int indexbtn = 0;

	// 窗口
	private EditText ext_levelReceivetm, ext_levelreplyTime;
	private Spinner sp_levelPro;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_list_switch_view);
		btnReply = (Button) findViewById(R.id.btn_replyTicket);
		btnAccept = (Button) findViewById(R.id.btn_acceptTicket);
		btnReply.setOnClickListener(this);
		btnAccept.setOnClickListener(this);
		btnaudit = (Button) findViewById(R.id.btn_auditTicket);
		btnconfirm = (Button) findViewById(R.id.btn_confirmTicket);
		btndistribute = (Button) findViewById(R.id.btn_distribute);
		btnaudit.setOnClickListener(this);
		btnconfirm.setOnClickListener(this);
		btndistribute.setOnClickListener(this);

		subProcessFlag = "STAY_ACCEPT";//待接受
		mode = "P";
		// Opens on the personal (P) list of tickets awaiting acceptance, page 1.
		queryData(1);
	}

	/**
	 * 查询分页数据
	 * 
	 * @param page
	 *            查询第几页
	 */
	@Override
	public void queryData(int page) {
		// 给定当前调用的servlet和回调的handler
		HttpConnect conn = buildConnect("listWorkSheetlevel.do", handler);
		// 设置当前需要提交的请求参数(page表示当前请求的分页)
		conn.addParams("page", page);
		// Only the page and subProcessFlag are sent; mode does not go into the request and only
		// travels to the detail screen.
		conn.addParams("subProcessFlag", subProcessFlag);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
		txtInfo.setText("正在加载.....");
	}

	/**
	 * 单击Item查看详细信息
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes the current pagebean, so the row is read from the page most recently
		// loaded by ResponseHandler.
		Map<String, String> t = pagebean.get(position);
		Intent intent = new Intent();
		intent.setClass(TroubleTicketlevelListAct.this,TroubleTicketlevelContentViewAct.class);
		// 传值
		if ("S".equals(mode)) {
			intent.putExtra("eProcessFlag", t.get("eProcessFlag"));
		}
		intent.putExtra("processFlag", t.get("processFlag"));
		intent.putExtra("subProcessFlag", subProcessFlag);
		intent.putExtra("mainSn", t.get("mainSn"));
		intent.putExtra("mode", mode);
		intent.putExtra("taskId", t.get("taskId"));
		intent.putExtra("title", t.get("title"));
		intent.putExtra("info", "建单时间：" + t.get("appTime"));
		// The list position doubles as the request code; onActivityResult reloads page 1 whenever
		// the child returns result code 3, whatever the request code.
		startActivityForResult(intent, position);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity, and each branch changes the stage before it reloads from
		// page 1.
		if (v == btnReply) {
			// 切换到待回复工单
			subProcessFlag = "STAY_REVERT";
			queryData(1);
		} else if (v == btnAccept) {
			// 切换到待接受工单
			subProcessFlag = "STAY_ACCEPT";
			queryData(1);
		} else if (v == btnaudit) {
			// 切换到待审核工单
			subProcessFlag = "AUDIT";
			queryData(1);
		} else if (v == btnconfirm) {
			// 切换到待归档工单
			subProcessFlag = "CONFIRM";
			queryData(1);
		} else if (v == btndistribute) {
			// 切换到待分发工单
			subProcessFlag = "DISTRIBUTE";
			// Only this branch assigns mode, and it sets it to department mode; the other buttons
			// leave mode as it already is.
			mode = "S";
			queryData(1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "新建工单").setIcon(android.R.drawable.ic_menu_directions);
		menu.add(0, 2, 2, "刷新工单").setIcon(android.R.drawable.ic_menu_revert);
		return true;
	}

	/**
	 * 设置全局菜单点击响应事件
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case 1:
			uploadFile = null; // 新建工单前清空上一次的照片
			if (dialogContent != null) {
				// The dialog view is reused between tickets, so the preview from the last ticket
				// has to be cleared along with uploadFile.
				dialogContent.findViewById(R.id.item_i_photo).setBackgroundDrawable(null);
			}
			// The dialog is not shown here; ResponseUnitMemberHandler opens it only after the
			// specialty list has arrived and been parsed.
			HttpConnect conn = buildConnect("listTicklevelUnitMember.do", new ResponseUnitMemberHandler());
			conn.start();
			showProgressDialog("查询专业", "请稍后...");
			break;
		case 2:
			// 刷新工单
			queryData(1);
			break;
		}
		// Both custom items fall through to the superclass after they are handled, and its result
		// is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 其他页面返回结果的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked separately from the request codes below, so a detail screen returning 3 triggers
		// a reload no matter which row opened it.
		if (resultCode == 3) {
			queryData(1);
		}
		if (requestCode == PhoneUtil.REQUEST_CAMERA_CAPTURE) {
			// 获取拍照的图片
			Bitmap img = PhoneUtil.analyzeCaptureResult(data);
			ImageView imgView = (ImageView) dialogContent
					.findViewById(R.id.item_i_photo);
			if (img != null) {
				// 拍照成功:显示到图像视图控件,并生成保存到SDCard
				imgView.setBackgroundDrawable(new BitmapDrawable(img));
				// The camera and gallery branches both write to the same path, so a later pick
				// replaces the earlier file and uploadFile points to whatever saveBitmap returned.
				uploadFile = PhoneUtil.saveBitmap(img, "/sdcard/.TFMS/upload.jpg");
			} else {
				Util.showToastLong("拍照失败！");
			}
		}
		if (requestCode == PhoneUtil.REQUEST_GALLERY_PHOTO) {
			// 获取图库的文件
			Bitmap img = PhoneUtil.analyzeGalleryPhotoResult(this, data);
			ImageView imgView = (ImageView) dialogContent.findViewById(R.id.item_i_photo);
			if (img != null) {
				// 打开文件成功
				imgView.setBackgroundDrawable(new BitmapDrawable(img));
				uploadFile = PhoneUtil.saveBitmap(img, "/sdcard/.TFMS/upload.jpg");
			} else {
				Util.showToastLong("获取图片失败！");
			}
		}
		if (requestCode == PhoneUtil.REQUEST_CAMERA_SCAN) {
			// 获取扫描返回的信息
			String info = PhoneUtil.analyzeScanResult(data);
			// The scanned text goes into the equipment field of the ticket dialog; appending ""
			// turns a null result into the text "null".
			EditText etim = (EditText) dialogContent.findViewById(R.id.item_e_eqId); // 赋值
			etim.setText(info+"");
		}
		if (requestCode == REQUEST_GALLERY_LEVEL) {
			// 所属对象
			if (resultCode == 1) {
				chooseDisplayInfo = data.getStringExtra("info"); // 读取拿到的值
				chooseAuditInfo = data.getStringExtra("auditinfo");//审核
				chooseSendInfo = data.getStringExtra("sendinfo");//送修
				chooseCopyInfo = data.getStringExtra("copyinfo");//抄送
			}
			// 公用dialog
			showDialog(1);// 回显。。。。。
		}

	}

	/**
	 * 点击按钮弹出出的对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// A managed dialog is built only on the first showDialog(1) call and then reused, so this
		// reset and the list setup below run once; menu item 1 clears the photo before each new
		// ticket. Later showings keep the field contents and spinner list.
		uploadFile = null; // 创建工单时，清空上一次的照片
		dialog = new CommonDialog(this, "新建工单");
		dialogContent = dialog.showDialogWithContentView(R.layout.newticklevel_view);
		String[] degreerr = { "普通", "特急", "紧急" };
		String[] secretrr = { "普通", "保密", "绝密" };
		Spinner sp_degreerr = (Spinner) dialogContent.findViewById(R.id.sp_levelcd);

		ArrayAdapter<String> sp_degreerrap;

		// 对应的主界面的ID
		EditText ex_leveltitle = (EditText) dialogContent.findViewById(R.id.ext_leveltitle);
		EditText ext_levelcontent = (EditText) dialogContent.findViewById(R.id.ext_levelcontent);
		// Sets treecode from the city code kept by the application; the people chooser started
		// below receives it.
		select((String) getCommonApplication().getAttribute("citycode"));
	
		Button btn_levelobject = (Button) dialogContent.findViewById(R.id.btn_levelobject);

		// 受理时间
		ext_levelReceivetm = (EditText)dialogContent.findViewById(R.id.ext_levelReceivetm);
		btn_levelobject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is hidden while the chooser is open; onActivityResult shows it again
				// with the same request code and onPrepareDialog refreshes the chosen-people text.
				TroubleTicketlevelListAct.this.dismissDialog(1);
				Intent t = new Intent();
				t.setClass(TroubleTicketlevelListAct.this,TicketLevelDepartChooseAct.class);
				t.putExtra("treecode", treecode);
				startActivityForResult(t, REQUEST_GALLERY_LEVEL);
			}
		});
		// 设置只读，不弹出软键盘
		ext_levelReceivetm.setInputType(InputType.TYPE_NULL);
		ext_levelReceivetm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimedaPickerDialog dateDialog = new DateTimedaPickerDialog(
						TroubleTicketlevelListAct.this,new DateTimedaPickerDialog.OnDateTimeSetListener() {
							public void onDateTimeSet(DateTimedaPickerDialog dialog,Date date) {
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								// The date comes from the picker, but the time part is the current
								// clock time when the user confirms, not a picked time.
								ext_levelReceivetm.setText(sdf.format(date) + " "+ DateUtil.formatDateTime(new Date(), "HH:mm:ss"));
								receivetm = ext_levelReceivetm.getText().toString();
							}
						});
				dateDialog.show();
			}
		});
		// 限定时间
		ext_levelreplyTime = (EditText)dialogContent.findViewById(R.id.ext_levelreplyTime);
		ext_levelreplyTime.setInputType(InputType.TYPE_NULL);
		ext_levelreplyTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimedaPickerDialog dateDialog = new DateTimedaPickerDialog(
						TroubleTicketlevelListAct.this,new DateTimedaPickerDialog.OnDateTimeSetListener() {
							public void onDateTimeSet(DateTimedaPickerDialog dialog,Date date) {
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								ext_levelreplyTime.setText(sdf.format(date) + " " + DateUtil.formatDateTime(new Date(), "HH:mm:ss"));
								// Formats separately from the field text, so the stored value can
								// differ by a second from what is shown if the clock ticks between
								// the two calls.
								replyTime = sdf.format(date) + " "+ DateUtil.formatDateTime(new Date(), "HH:mm:ss");
							}
						});
				dateDialog.show();
			}
		});
		// 赋值
		sp_degreerrap = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, degreerr);
		sp_degreerrap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_degreerr.setAdapter(sp_degreerrap);
		// 设置是否有边距
		sp_degreerr.setPadding(5, 0, 0, 0);
		sp_degreerr.setPrompt("请选择");
		sp_degreerr.setOnItemSelectedListener(new DegreerrSpinnerListener());

		// 赋值
		Spinner sp_secretrr = (Spinner) dialogContent.findViewById(R.id.sp_levelSecret);
		ArrayAdapter<String> sp_secretrrap = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, secretrr);
		sp_secretrrap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_secretrr.setAdapter(sp_secretrrap);
		sp_secretrr.setPadding(5, 0, 0, 0);
		sp_secretrr.setPrompt("请选择");
		sp_secretrr.setOnItemSelectedListener(new SecretrrSpinnerListener());

		// 所属专业
		sp_levelPro = (Spinner) dialogContent.findViewById(R.id.sp_levelPro);

		// Uses the copy held by the application only if this activity has not filled levelpro
		// itself; the menu path always fills it before the dialog opens.
		if (levelpro == null) {
			levelpro = (String[]) getCommonApplication().getAttribute("levelpro");
		}

		sp_levelProap = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,levelpro);
		sp_levelProap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_levelPro.setAdapter(sp_levelProap);
		sp_levelPro.setPadding(5, 0, 0, 0);
		sp_levelPro.setPrompt("请选择");
		// Maps the selected position to spid through getProidList, so the order of the names must
		// match that list.
		sp_levelPro.setOnItemSelectedListener(new LevelProSpinnerListener());

		/**
		 * 点击确定的响应事件，向服务器提交新建工单的请求
		 */
		dialog.setOkButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 给定当前调用的servlet和回调的handler
				HttpUploader conn = TroubleTicketlevelListAct.this.buildUploader("newWorkSheet.do",new ResponsefaultHandler());
				// 设置当前需要提交的请求参数
				conn.addParams("title", ex_leveltitle.getText().toString());
				// degree, secret, receivetm, replyTime and spid are sent as the listeners last set
				// them; the times and spid are empty until picked, and the server refuses them so.
				conn.addParams("degree", degree);
				conn.addParams("secret", secret);
				conn.addParams("acceptTime", receivetm);
				conn.addParams("replyTime", replyTime);
				conn.addParams("speciality", spid);
				conn.addParams("content", ext_levelcontent.getText().toString());
				//审核，送修，抄送
				conn.addParams("audit", chooseAuditInfo);
				conn.addParams("repair", chooseSendInfo);
				conn.addParams("make", chooseCopyInfo);

				// The attachment is added only when a camera or gallery image was saved for this
				// ticket.
				if (uploadFile != null) {
					Util.showToastLong("有附件:" + uploadFile.getName());
					conn.addFile("attach", uploadFile);// 向服务端提交附件
				}
				// The request runs asynchronously; ResponsefaultHandler closes the progress dialog
				// and the ticket dialog when the reply comes in.
				conn.start();
				// 弹出等待进度条
				TroubleTicketlevelListAct.this.showProgressDialog("新建工单","确认中...");
			}
		});

		// 绑定按钮
		Button btnPhoto = (Button) dialogContent.findViewById(R.id.item_bt_photo);
		// 设置拍照监听
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动摄像头
				PhoneUtil.requestCameraCapture(TroubleTicketlevelListAct.this);
			}
		});
		// 设置选择图库图片监听
		Button btnOpenFile = (Button) dialogContent.findViewById(R.id.item_bt_file);
		btnOpenFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开图片库
				PhoneUtil.requestGalleryPhoto(TroubleTicketlevelListAct.this);
			}
		});
		return dialog;// 对话框
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Called on every showDialog(1), unlike onCreateDialog, so the chosen-people text is
		// refreshed each time the dialog comes back from the chooser.
		TextView txtInfo = (TextView) dialog.findViewById(R.id.txt_levelobject_info);
		txtInfo.setText(chooseDisplayInfo);
	}

	/**
	 * 根据当前城市编码确定部门树编码
	 * 
	 * @param citycode
	 *            当前城市编码
	 */
	private void select(String citycode) {
		// Matches the city code against fixed values; a code that is not in the list, or null,
		// falls to the final branch.
		if ("0791".equals(citycode)) {
			treecode = "00010002";
		} else if ("0793".equals(citycode)) {
			treecode = "00010016";
		} else if ("0792".equals(citycode)) {
			treecode = "00010015";
		} else if ("0794".equals(citycode)) {
			treecode = "00010010";
		} else if ("0795".equals(citycode)) {
			treecode = "00010006";
		} else if ("0796".equals(citycode)) {
			treecode = "00010007";
		} else if ("0797".equals(citycode)) {
			treecode = "00010008";
		} else if ("0798".equals(citycode)) {
			treecode = "00010022";
		} else if ("0799".equals(citycode)) {
			treecode = "00010009";
		} else if ("0790".equals(citycode)) {
			treecode = "00010019";
		} else if ("0701".equals(citycode)) {
			treecode = "00010011";
		} else {
			// Fallback code; every specific code above begins with this same prefix.
			treecode = "0001";
		}
	}

	/**
	 * 读取工程师所属专业列表时，服务器应答回调
	 */
	class ResponseUnitMemberHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {
			// 响应后的操作
			TroubleTicketlevelListAct.this.dismissProgressDialog();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// Expects a JSON object whose DATA array holds SPECIALTYID and SPECIALTYNAME;
				// optString turns missing fields into empty strings instead of errors.
				JSONArray arr = new JSONObject(new String(data))
						.getJSONArray("DATA");
				List<String> ls = new ArrayList<String>();
				getProidList = new ArrayList<Map<String, String>>();
				// One pass fills both the id rows and the display names, so index i of each list
				// refers to the same specialty.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject item = arr.getJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					row.put("spid", item.optString("SPECIALTYID"));
					row.put("spname", item.optString("SPECIALTYNAME"));
					getProidList.add(row);
					ls.add(item.optString("SPECIALTYNAME"));
				}
				// Publishes the names to the field and to the application, so the dialog can read
				// them when it is built.
				levelpro = ls.toArray(new String[0]);
				getCommonApplication().setAttribute("levelpro", levelpro);
				// Opens the ticket dialog only after a successful parse; on a parse failure an
				// alert is shown and the dialog stays closed.
				TroubleTicketlevelListAct.this.showDialog(1);
			} catch (Exception e) {
				Log.e("", "转换失败", e);
				TroubleTicketlevelListAct.this.showAlertDialog("查询 所属专业列表:",
						"操作失败!!");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			System.out.println(code + " " + info);
			TroubleTicketlevelListAct.this.showAlertDialog("查询 所属专业列表:",
					"请检查网络");
		}

	}

	/**
	 * 建单时选择重要度时的响应事件
	 * 
	 */
	class DegreerrSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String selected = adapterView.getItemAtPosition(position)
					.toString();
			// Converts the label to the code sent to the server: 普通 gives 0, 特急 gives 1, and
			// anything else gives 2, so choosing 紧急 at position 2 sends "2".
			degree = selected;
			if ("普通".equals(degree)) {
				degree = "0";
			} else if ("特急".equals(degree)) {
				degree = "1";
			} else {
				degree = "2";// 2是紧急
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * 建单时选择密级时的响应事件
	 * 
	 */
	class SecretrrSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {
			String selected = adapterView.getItemAtPosition(position).toString();
			// Same scheme for the secrecy level: 普通 gives 0, 保密 gives 1, and any other label, such
			// as 绝密, gives 2.
			secret = selected;
			if ("普通".equals(secret)) {
				secret = "0";
			} else if ("保密".equals(secret)) {
				secret = "1";
			} else {
				secret = "2";// 绝密
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * 建单时所属专业的响应事件
	 * 
	 */
	class LevelProSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {
			String selected = adapterView.getItemAtPosition(position)
					.toString();
			// spid is set only when this activity fetched the id list; otherwise it keeps its
			// previous value, which is empty at first.
			if (getProidList != null) {
				spid = getProidList.get(position).get("spid");
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * 服务器应答回调
	 * 
	 */
	class ResponseHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// The parser builds the page bean, with its rows and paging counts, from the raw
				// reply; any failure in parsing or in binding is reported as a failed list.
				pagebean = JSONObjectParser.parseMappedPageBean(new String(data));
				// 创建适配器, 并注入到Activity的ListView中
				adp = new ZWSheetListlevelAdapter(getApplicationContext(),pagebean,R.layout.zwsheetlevel_list_item);
				// For example, a reply for page 2 of 5 with 93 rows produces the summary text 第 2
				// 页/共 5 页/共 93条数据.
				setCurrentListViewAdapter(adp);
				// 设置分页盒子的文字显示
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "+ pagebean.getTotalPage() + " 页/共 "+ pagebean.getTotalRow() + "条数据");
			} catch (Exception e) {
				Log.e("", "转换失败", e);
				txtInfo.setText("查询列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			System.out.println(code + " " + info);
			txtInfo.setText("查询列表失败");
		}

	}

	// 提交工单后返回的处理
	class ResponsefaultHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {
			// 响应后的操作
			TroubleTicketlevelListAct.this.dismissProgressDialog();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data)); // 获取上报项信息
				// A missing STATUS counts as FAIL, so only an explicit OK is reported as success.
				String status = obj.optString("STATUS", "FAIL");
				String info = obj.optString("INFO", "");
				// The ticket dialog is closed whether the server accepts or refuses the ticket,
				// and the server's INFO text goes into the alert title.
				if (status.equals("OK")) {
					TroubleTicketlevelListAct.this.showAlertDialog("新建工单:" + info,"操作成功!!\n");
					TroubleTicketlevelListAct.this.dialog.dismiss();
				} else {
					TroubleTicketlevelListAct.this.showAlertDialog("新建工单:" + info,"操作失败!!\n");
					TroubleTicketlevelListAct.this.dialog.dismiss();
				}
			} catch (JSONException e) {
				// A reply that is not JSON only raises an alert; the ticket dialog stays open, so
				// its fields can be sent again.
				TroubleTicketlevelListAct.this.showAlertDialog("新建工单:","操作失败!!");
			}

		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			// A transport error also closes the ticket dialog, so the fields the user entered are
			// no longer on screen.
			TroubleTicketlevelListAct.this.showAlertDialog("新建工单:" + info,"操作失败!! 请检查网络");
			TroubleTicketlevelListAct.this.dialog.dismiss();

		}
	}
}
