/*
 * Shows a paged list of trouble tickets filtered by a status code, and lets the user confirm or
 * reply to several tickets at once or file a new ticket. The status field is sent with every list
 * query. It also decides which batch item the options menu offers and which batch action the
 * multi-select footer's OK button runs. ResponseHandler replaces pagebean and the adapter when a
 * list response arrives, and opening a row starts a detail screen whose result code updates that
 * row's state. The batch reply dialog built by replyticket shares fields with the rest of the
 * class: spinner listeners set the Y/N flags, onActivityResult fills uploadFile and views inside
 * dialogContent, and the stored-text pickers reopen the dialog through onCreateDialog.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpResponseJSONHandler;
import com.lorrelix.android.http.HttpUploader;
import com.lorrelix.android.tfms.bean.TroubleTicket;
import com.lorrelix.android.tfms.tool.DatabaseHelper;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.tfms.ui.EQSheetListAdapter;
import com.lorrelix.android.ui.CommonListAdapter;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.PhoneUtil;
import com.lorrelix.android.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务故障单列表界面
 * 
 */
public class TroubleTicketListAct extends BaseSwitchPageListActivity<TroubleTicket> implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * The four filter buttons. Each one switches status and reloads page 1, and ResponseHandler
	 * rewrites their labels with the counts from each list response.
	 */
	private Button btnReply;
	private Button btnAccept;
	private Button btnHang;
	private Button btnallHang;

	/**
	 * Adapter for the current page. It is null until the first list response arrives, which is why
	 * both batch menu actions check it before entering multi-select.
	 */
	private EQSheetListAdapter adp;
	/**
	 * Photo to attach to a batch reply. replyticket resets it to null, and onActivityResult sets
	 * it to the saved camera or gallery image.
	 */
	private File uploadFile;
	private String citycode;
	/**
	 * Number of selected tickets, taken when the footer's OK is pressed and shown in the batch
	 * dialog text.
	 */
	private int size;
	/**
	 * The dialog opened most recently. Each new dialog replaces it, and response handlers and the
	 * picker dialogs dismiss whatever it holds at that moment.
	 */
	private CommonDialog dialog;
	/**
	 * Content view of the latest dialog. onActivityResult looks up the photo preview and scan
	 * field in it, so those results land in whichever dialog was opened last.
	 */
	private View dialogContent;

	private EditText myExtitle;
	private EditText myExtdescription;
	private EditText myExtname;
	private EditText myExtphone;
	private TextView myTextView;
	private Spinner mysptype;
	private ArrayAdapter<String> adaptertype;
	/**
	 * The only entry of the new-ticket category spinner; getTypefb also maps a second label that
	 * this array does not offer.
	 */
	private static String[] arr = { "网络类工单" };
	/**
	 * Category code sent with a new ticket, set by TypeSpinnerListener through getTypefb.
	 */
	private String proccode;
	private String info;
	/**
	 * Text picked from the stored reasons; replyticket copies it into the reason field each time
	 * it rebuilds the reply dialog.
	 */
	private String replyreson ;
	private String replyresult ;
	private String time_str;
	private String userphone;
	/**
	 * Rows read from the local database for picker dialogs 3 and 4, reloaded on every press of the
	 * matching find button.
	 */
	private String[] itmnetreson;
	private String[] itmnetresult;
	/**
	 * Y/N flags set by the reply dialog's spinners and sent with the batch reply; isAuto stays
	 * empty while the blank first option is chosen.
	 */
	private String isWrongDisp;
	private String isAcceptance;
	private String isAuto;
	/**
	 * Ticket status filter: starts at 2, and the buttons set 1, 2, 5 or 6. It is sent with every
	 * list query and picks the batch menu item and the footer's OK action.
	 */
	private int status = 2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.citycode = (String) this.getCommonApplication().getAttribute("citycode");
		// Logged-in user value, empty when absent; it is the ACCOUNT key for the stored reason and
		// result lookups.
		this.userphone = this.getCommonApplication().getAttributeString("user", "");
		
		setContentView(R.layout.ticketfb_list_switch_view);
		this.btnReply = (Button) this.findViewById(R.id.btn_replyTicket);
		this.btnAccept = (Button) this.findViewById(R.id.btn_acceptTicket);
		this.btnReply.setOnClickListener(this);
		this.btnAccept.setOnClickListener(this);
		this.btnHang = (Button) this.findViewById(R.id.btn_hangTicket);
		this.btnallHang = (Button) this.findViewById(R.id.btn_allhangTicket);
		this.btnHang.setOnClickListener(this);
		this.btnallHang.setOnClickListener(this);
		// Loads the first page with the initial status 2, so the screen opens on unconfirmed
		// tickets.
		this.queryData(1);
	}

	private MultiChooseActionListener actionListener;

	@Override
	public void queryData(int page) {
		// Every list request shares the single handler field, which swaps in the new page and
		// adapter when the response arrives; the text set below is only a placeholder until then.
		HttpConnect conn = buildConnect("listTroubleTicket.do", handler);
		conn.addParams("page", page);
		conn.addParams("status", status);
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
		this.txtInfo.setText("正在加载.....");
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		TroubleTicket t = this.pagebean.get(position);
		Intent intent = new Intent();
		intent.setClass(this, TroubleTicketContentViewAct.class);
		intent.putExtra("dataobj", t);
		// The request code is the row position, so onActivityResult can find the same ticket in
		// pagebean when the detail screen returns.
		this.startActivityForResult(intent, position);
	}

	/**
	 * Turns a list response into the page of tickets, the four counter labels and the paging text,
	 * or shows a failure message.
	 */
	class ResponseHandler extends HttpResponseHandler {
		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// The body is parsed twice: once into the page of tickets and once as plain JSON
				// for the account and the counters.
				pagebean = JSONObjectParser.parseTroubleTicketList(new String(data));
				JSONObject obj = new JSONObject(new String(data));
				// getString throws when account is missing, which ends in the catch below; an
				// empty account only raises a warning, and the list is still shown.
				if("".equals(obj.getString("account"))){
					showAlertDialog("此号码未绑定服保账号！","");
				}
				// Missing counters default to 0; for example acceptnum 3 gives the label "未确认
				// (3)".
				int acceptnum = obj.optInt("acceptnum",0);
				int replynum = obj.optInt("replynum",0);
				int btnHangnum = obj.optInt("btnHangnum",0);
				int btnallHangnum = obj.optInt("btnallHangnum",0);
				btnAccept.setText("未确认 ("+acceptnum+")");
				btnReply.setText("未回单 ("+replynum+")");
				btnHang.setText("挂起 ("+btnHangnum+")");
				btnallHang.setText("整单挂起 ("+btnallHangnum+")");
				// A fresh adapter is built for every response, so any multi-select state from the
				// previous page is dropped.
				adp = new EQSheetListAdapter(getApplicationContext(),pagebean, R.layout.rwsheet_list_item);
	
				setCurrentListViewAdapter(adp);
				// For example page 2 of 5 with 42 rows reads "第 2 页/共 5 页/共42 行".
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "
						+ pagebean.getTotalPage() + " 页/共" + pagebean.getTotalRow() + " 行");

			} catch (Exception e) {
				// Any parse or field error ends here, and the list keeps the last adapter that was
				// set.
				Log.e("", "转换失败", e);
				txtInfo.setText("查询工单列表失败");
			}
		}

		@Override
		public void onHttpRequestError(int code, String info) {
			txtInfo.setText("查询工单列表失败");
		}
	};

	private ResponseHandler handler = new ResponseHandler();

	@Override
	public void onClick(View v) {
		// Each button picks a status and reloads from page 1.
		if (v == this.btnReply) {
			status = 1;
			queryData(1);
		} else if (v == this.btnAccept) {
			status = 2;
			queryData(1);
		}else if (v == this.btnHang) {
			status = 5;
			queryData(1);
		}else if (v == this.btnallHang) {
			status = 6;
			queryData(1);
		}
		// Rebuilds the menu so onCreateOptionsMenu shows the batch item that matches the new
		// status.
		invalidateOptionsMenu();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes under 10000 are row positions from onItemClick. Result codes 2, 5, 6 and 3 set the
		// ticket to confirmed, hung, whole-ticket hung or replied; any other code leaves the state
		// as it is, and the list is only redrawn.
		if (requestCode < 10000) {
			TroubleTicket t = this.pagebean.get(requestCode);
			if (resultCode == 2) {
				t.setState(TroubleTicket.STATE_CONFIRM);
			} else if (resultCode == 5) {
				t.setState(TroubleTicket.STATE_HUNG);
			}else if (resultCode == 6) {
				t.setState(TroubleTicket.STATE_ALLHUNG);
			}else if (resultCode == 3) {
				t.setState(TroubleTicket.STATE_REPLY);
			}
			// The ticket was changed in place inside pagebean, so a redraw is enough to show the
			// new state.
			adp.notifyDataSetChanged();

		}
		// Camera, gallery and scan results go to the reply dialog, whose content view holds the
		// photo preview and the equipment field.
		if (requestCode == PhoneUtil.REQUEST_CAMERA_CAPTURE) {
			Bitmap img = PhoneUtil.analyzeCaptureResult(data);
			ImageView imgView = (ImageView) dialogContent.findViewById(R.id.item_i_photo);
			if (img != null) {
				imgView.setBackgroundDrawable(new BitmapDrawable(img));
				// Every image is written to the same fixed path, so a later photo overwrites the
				// earlier file and only the newest one is attached.
				this.uploadFile = PhoneUtil.saveBitmap(img, "/sdcard/.TFMS/upload.jpg");
			} else {
				Util.showToastLong("拍照失败！");
			}
		}

		if (requestCode == PhoneUtil.REQUEST_GALLERY_PHOTO) {
			Bitmap img = PhoneUtil.analyzeGalleryPhotoResult(this, data);
			ImageView imgView = (ImageView) dialogContent.findViewById(R.id.item_i_photo);
			if (img != null) {
				imgView.setBackgroundDrawable(new BitmapDrawable(img));
				this.uploadFile = PhoneUtil.saveBitmap(img, "/sdcard/.TFMS/upload.jpg");
			} else {
				Util.showToastLong("获取图片失败！");
			}
		}
		if (requestCode == PhoneUtil.REQUEST_CAMERA_SCAN) {
			String info = PhoneUtil.analyzeScanResult(data);
			EditText etim = (EditText) dialogContent.findViewById(R.id.item_e_eqId);
			// Appending an empty string turns a null scan result into the text "null".
			etim.setText(info + "");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Search and new-ticket items always appear; the batch confirm item is added only for
		// status 2 and batch reply only for status 1.
		menu.add(0, 1, 1, "查询工单").setIcon(android.R.drawable.ic_menu_search);
		menu.add(0, 2, 2, "主动申告").setIcon(android.R.drawable.ic_menu_search);
		if (status == 2) {
			this.buildOptionMenu(menu, 0, 3, 3, "批量接单", android.R.drawable.ic_menu_gallery, "1101");
		}
		if (status == 1) {
			this.buildOptionMenu(menu, 0, 4, 4, "批量回单", android.R.drawable.ic_menu_gallery, "1102");
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Item ids match those given in onCreateOptionsMenu: 1 search, 2 new ticket, 3 batch
		// confirm, 4 batch reply.
		switch (id) {
		case 1:
			Intent i = new Intent();
			i.setClass(TroubleTicketListAct.this, TicketSearchAct.class);
			i.putExtra("grid_item_title", this.getTitle());
			startActivity(i);
			break;
		case 2:
			// Opens the new-ticket form; its OK button posts the entered fields, and
			// ResponsefaultHandler closes the form.
			this.dialog = new CommonDialog(this, "主动申告");
			this.dialogContent = dialog.showDialogWithContentView(R.layout.sentfbsingle_dialog_view);
			myTextView = (TextView) this.dialogContent.findViewById(R.id.order_id);
			String time = DateUtil.formatDateTime(new Date(), "yyyy年MM月dd日 HH:mm");
			myTextView.setText("您于" + time + "主动申告，请确认！");
			myExtitle = (EditText) this.dialogContent.findViewById(R.id.title_e_Info);
			myExtdescription = (EditText) this.dialogContent.findViewById(R.id.description_e_Info);
			myExtname = (EditText) this.dialogContent.findViewById(R.id.name_e_Info);
			myExtphone = (EditText) this.dialogContent.findViewById(R.id.phone_e_Info);
			mysptype = (Spinner) this.dialogContent.findViewById(R.id.category_e_Info);
			// Selecting in this spinner runs TypeSpinnerListener, which sets proccode; until a
			// selection is reported, proccode keeps its earlier value.
			adaptertype = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr);
			adaptertype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mysptype.setAdapter(adaptertype);
			mysptype.setPadding(5, 0, 0, 0);
			mysptype.setPrompt("请选择");
			mysptype.setOnItemSelectedListener(new TypeSpinnerListener());
			this.dialog.setOkButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String title = TroubleTicketListAct.this.myExtitle.getText().toString();
					String desc = TroubleTicketListAct.this.myExtdescription.getText().toString();
					String name = TroubleTicketListAct.this.myExtname.getText().toString();
					String phone = TroubleTicketListAct.this.myExtphone.getText().toString();
					// The form stays open after sending; ResponsefaultHandler reports the outcome
					// and dismisses it.
					HttpConnect conn = buildConnect("newMobileSheet.do", new ResponsefaultHandler());
					conn.addParams("proccode", TroubleTicketListAct.this.proccode);
					conn.addParams("title", title);
					conn.addParams("name", name);
					conn.addParams("phone", phone);
					conn.addParams("desc", desc);
					conn.start();
					Util.showDebugToast(conn.getRequestInfo());
				}
			});

			break;
		case 3:
			// Skips when no page has loaded yet or the footer is already attached, so a second
			// press cannot add a second footer.
			if (adp == null || getCurrentListView().findViewById(R.id.include_multi_choose_bottom) != null) break;
			// Replaces the normal row click, which opens the detail screen, with one that toggles
			// the row's selection until Cancel restores it.
			getCurrentListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			getCurrentListView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adpview, View view, int position, long id) {
							Log.d(TAG, adpview.toString());
							Log.d(TAG, view.toString());
							Log.d(TAG, position + "");
							Log.d(TAG, id + "");
							adp.toggleSelected(position);
							adp.notifyDataSetChanged();
						}
					});

			// 切换多选状态
			adp.setChooseMode(true);
			// 添加多选的动作条
			View v = this.getLayoutInflater().inflate(R.layout.confirmulti_choose_bottom, null);
			// One listener serves all three footer buttons and tells them apart by view id.
			MultiChooseActionListener actionListener = new MultiChooseActionListener();
			v.findViewById(R.id.btn_ok).setOnClickListener(actionListener);
			v.findViewById(R.id.btn_cancel).setOnClickListener(actionListener);
			v.findViewById(R.id.btn_select_all).setOnClickListener(actionListener);
			// The adapter is set again after the footer is added so the list shows the footer.
			getCurrentListView().addFooterView(v);
			getCurrentListView().setAdapter(adp);
			break;
		case 4:
			// Same switch into multi-select as the batch confirm case, using the reply footer; the
			// footer's OK reads status, not the layout, to choose the action.
			if (adp == null || getCurrentListView().findViewById(R.id.include_multi_choose_bottom) != null) break;
			getCurrentListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			getCurrentListView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adpview, View view, int position, long id) {
							Log.d(TAG, adpview.toString());
							Log.d(TAG, view.toString());
							Log.d(TAG, position + "");
							Log.d(TAG, id + "");
							adp.toggleSelected(position);
							adp.notifyDataSetChanged();

						}
					});

			// 切换多选状态
			adp.setChooseMode(true);
			// 添加多选的动作条
			View v1 = this.getLayoutInflater().inflate(R.layout.replymulti_choose_bottom, null);
			MultiChooseActionListener actionListener1 = new MultiChooseActionListener();
			v1.findViewById(R.id.btn_ok).setOnClickListener(actionListener1);
			v1.findViewById(R.id.btn_cancel).setOnClickListener(actionListener1);
			v1.findViewById(R.id.btn_select_all).setOnClickListener(actionListener1);
			getCurrentListView().addFooterView(v1);
			getCurrentListView().setAdapter(adp);
			break;
		}
		// The menu is handled above; the superclass still gets the item afterwards.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Maps a category label to its code: "网络类工单" gives "1", "用户类工单" gives "2", and any other label
	 * gives an empty string.
	 */
	public String getTypefb(String selected) {
		String code = "";
		if (selected.equals("网络类工单")) {
			code = "1";
		} else if (selected.equals("用户类工单")) {
			code = "2";
		}
		return code;
	}

	/**
	 * Reports the result of a new-ticket request and closes the form.
	 */
	class ResponsefaultHandler extends HttpResponseHandler {

		@Override
		protected void onResponse(Message msg) {
			// Closes any progress dialog once a response comes back, before the body is handled.
			dismissProgressDialog();
		}

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				JSONObject obj = new JSONObject(new String(data));
				// A missing STATUS counts as failure, so only an explicit "OK" is reported as
				// success.
				String status = obj.optString("STATUS", "FAIL");
				// Stored in the field, so the catch below shows whatever INFO the last parsed
				// response held.
				info = obj.optString("INFO", "");
				if (status.equals("OK")) {
					showAlertDialog("新增工单:" + info, "操作成功!!\n" + info);
					dialog.dismiss();
				} else {
					showAlertDialog("新增工单:" + info, "操作失败!!\n" + info);

					dialog.dismiss();
				}
			} catch (JSONException e) {
				// On malformed JSON the form is left open, so the user can send again.
				showAlertDialog("新增工单:" + info, "操作失败!!");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			// Here info is the error parameter, which hides the field of the same name.
			showAlertDialog("新增工单:" + info, "操作失败!! 请检查网络");
			dialog.dismiss();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than 3 and 4 return null.
		Dialog d = null;
		// Dialog 3 lists stored network reasons and dialog 4 lists stored handling results.
		// Picking one saves it and reopens the reply dialog with it filled in, in place of the
		// old one; the list is built anew each time.
		if (id == 3) {
			//回单添加时新建网络原因
			AlertDialog.Builder builder = new AlertDialog.Builder(TroubleTicketListAct.this);
			builder.setTitle("添加原因");
			// Row 0 starts checked, but only a tap on a row, including the checked one, triggers
			// the pick.
			builder.setSingleChoiceItems(this.itmnetreson, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Util.showToastLong("已经选择" + TroubleTicketListAct.this.itmnetreson[which]);
							TroubleTicketListAct.this.replyreson = TroubleTicketListAct.this.itmnetreson[which];
							// The open reply dialog is dismissed and rebuilt by replyticket, which
							// copies the picked text into its fields; replyticket also resets
							// uploadFile, so a photo chosen earlier is dropped.
							TroubleTicketListAct.this.dialog.dismiss();
							replyticket();
							// Removing the dialog makes the next showDialog(3) call onCreateDialog
							// again with the newly loaded rows.
							removeDialog(3);
						}
					});
			d = builder.create();

		} else if (id == 4) {
			//回单添加时新建处理结果
			AlertDialog.Builder builder = new AlertDialog.Builder(TroubleTicketListAct.this);
			builder.setTitle("添加处理结果");
			builder.setSingleChoiceItems(this.itmnetresult, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Util.showToastLong("已经选择" + TroubleTicketListAct.this.itmnetresult[which]);
							TroubleTicketListAct.this.replyresult = TroubleTicketListAct.this.itmnetresult[which];
							TroubleTicketListAct.this.dialog.dismiss();
							replyticket();
							// Same rebuild as the reason picker, so the next showDialog(4) lists
							// the result rows as last loaded.
							removeDialog(4);
						}
					});
			d = builder.create();
		}
		return d;
	}

	/**
	 * Handles the multi-select footer: Select all, Cancel back to single choice, or OK to start
	 * the batch action for the current status.
	 */
	class MultiChooseActionListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_select_all:
				// Marks every row selected in the adapter; invalidateViews redraws the visible
				// rows.
				adp.selectAll();
				getCurrentListView().invalidateViews();
				break;
			case R.id.btn_cancel:
				// Puts back the activity's normal row click, switches to single choice and removes
				// the footer, so a batch menu item can add it again.
				getCurrentListView().setOnItemClickListener(TroubleTicketListAct.this);
				getCurrentListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
				getCurrentListView().removeFooterView(
						getCurrentListView().findViewById(
								R.id.include_multi_choose_bottom));
				adp.setChooseMode(false);
				getCurrentListView().invalidateViews();
				break;
			case R.id.btn_ok:
				// The count shown in the dialog and the codes sent both come from the adapter's
				// own selection list.
				TroubleTicketListAct.this.size = adp.getSelectedItemList().size();
				// Status 2 confirms and status 1 replies; for any other status OK does nothing.
				if (TroubleTicketListAct.this.status == 2) {
					TroubleTicketListAct.this.dialog = new CommonDialog(
							TroubleTicketListAct.this, "批量接单");
					View view = TroubleTicketListAct.this.dialog
							.showDialogWithContentView(R.layout.activorder_dialog_view);
					TextView textView = (TextView) view
							.findViewById(R.id.order_id);
					String time = DateUtil.formatDateTime(new Date(),
							"yyyy年MM月dd日 HH:mm");
					textView.setText("您于" + time + "批量接单" + "(共"
							+ TroubleTicketListAct.this.size + "张)");
					TroubleTicketListAct.this.dialog
							.setOkButtonClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									HttpConnect conn = buildConnect(
											"batchconfirmTroubleTicket.do",
											new BatchAttentionHandler(
													TroubleTicketListAct.this.dialog));
									List<TroubleTicket> selectitems = TroubleTicketListAct.this.adp
											.getSelectedItemList();
									// Joins the selected tickets' subcodes with a trailing comma,
									// for example "S1,S2,".
									String snstr = "";
									for (TroubleTicket ticket : selectitems) {
										snstr += ticket.getSubcode()
												+ ",";
									}
									conn.addParams("codelist", snstr);
									conn.start();
								}
							});
				} else if (TroubleTicketListAct.this.status == 1) {
					// Opens the batch reply dialog, which reads the selection again when its OK is
					// pressed.
					replyticket();
				}
				break;
			}
		}
	}
	
	/**
	 * Builds the batch reply dialog: the reason and result text, three flag spinners, stored-text
	 * pickers, attachment and scan buttons, and an OK that uploads the reply for the adapter's
	 * selected tickets.
	 */
	public void replyticket(){
		this.dialog = new CommonDialog(TroubleTicketListAct.this, "批量回单");
		//图片初始化为空
		this.uploadFile = null;
		this.dialogContent = TroubleTicketListAct.this.dialog.showDialogWithContentView(R.layout.replytick_view);
		TextView txtCode = (TextView) this.dialogContent.findViewById(R.id.txt_ticket_code);
		String time = DateUtil.formatDateTime(new Date(), "yyyy年MM月dd日 HH:mm");
		// For example with 3 selected tickets the text ends "批量回复工单(共3张)，请填写批量回单内容".
		txtCode.setText("您于"+time+"批量回复工单(共"+size+"张)，请填写批量回单内容");
		
		Button reasonfind_btn = (Button) this.dialogContent.findViewById(R.id.reasonfind_btn);
		Button resultfind_btn = (Button) this.dialogContent.findViewById(R.id.resultfind_btn);
		final EditText txtReason = (EditText) this.dialogContent.findViewById(R.id.txt_reason);
		final EditText txtResult = (EditText) this.dialogContent.findViewById(R.id.txt_result);
		
		// The first entry of each spinner is its starting choice; once a spinner is laid out it
		// reports that choice through its listener, giving isAcceptance Y, isWrongDisp N and
		// isAuto empty.
		String[] acceptanceOptions = new String[]{"是","否"};
        Spinner spring_isacceptance = (Spinner) this.dialogContent.findViewById(R.id.isacceptance_sp);
        ArrayAdapter<String> acceptanceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,acceptanceOptions);
        acceptanceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spring_isacceptance.setAdapter(acceptanceAdapter);
        spring_isacceptance.setPadding(5, 0, 0, 0);
        spring_isacceptance.setPrompt("请选择");
        spring_isacceptance.setOnItemSelectedListener(new AcceptanceSpinnerListener());
        String[] wrongDispOptions = new String[]{"否","是"};
        Spinner spring_iswrongdisp = (Spinner) this.dialogContent.findViewById(R.id.iswrongdisp_sp);
        ArrayAdapter<String> wrongDispAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,wrongDispOptions);
        wrongDispAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spring_iswrongdisp.setAdapter(wrongDispAdapter);
        spring_iswrongdisp.setPadding(5, 0, 0, 0);
        spring_iswrongdisp.setPrompt("请选择");
        spring_iswrongdisp.setOnItemSelectedListener(new WrongDispSpinnerListener());
        
        // The blank first entry keeps isAuto empty, which the OK button rejects until 是 or 否 is
        // chosen.
        String[] autoOptions = new String[]{"","是","否"};
        Spinner spring_isAutosp = (Spinner) this.dialogContent.findViewById(R.id.isAuto_sp);
        ArrayAdapter<String> autoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,autoOptions);
        autoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spring_isAutosp.setAdapter(autoAdapter);
        spring_isAutosp.setPadding(5, 0, 0, 0);
        spring_isAutosp.setPrompt("请选择");
        spring_isAutosp.setOnItemSelectedListener(new IsAutoSpinnerListener());
        
		// Carries over a reason or result picked from the stored lists when the dialog is rebuilt.
		txtReason.setText(TroubleTicketListAct.this.replyreson);
		txtResult.setText(TroubleTicketListAct.this.replyresult);
		
        //网络原因下拉框
		reasonfind_btn.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View arg0) {  
					// Loads the stored reasons for the current user into itmnetreson, then shows
					// picker dialog 3; with no rows the picker is empty.
					DatabaseHelper dbHelper = new DatabaseHelper(TroubleTicketListAct.this,"reply_db"); 
					 // 获取实例，构建sql语句，进行查询
				    SQLiteDatabase db = dbHelper.getReadableDatabase();
				    // Only rows whose ACCOUNT equals userphone are returned.
				    Cursor cursor = db.query("TICKET_RESON", new String[]{"ACCOUNT","RESON"}, "ACCOUNT=?", new String[]{TroubleTicketListAct.this.userphone}, null, null, null);
				    List<String> ls = new ArrayList<String>();
				    while (cursor.moveToNext()){
				       String RESON = cursor.getString(cursor.getColumnIndex("RESON"));
				       System.out.println("queryRESON--->" + RESON);
				       String[] itm = new String[]{RESON}; 
				       for (String s : itm) { 
				    	   ls.add(s);
				       }
				    }
				    cursor.close();
				    db.close();
				    TroubleTicketListAct.this.itmnetreson =ls.toArray(new String[0]); 
					TroubleTicketListAct.this.showDialog(3);
					}  
				});
		//处理结果下拉框
		resultfind_btn.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View arg0) {  
						// Loads the stored handling results for the current user into
						// itmnetresult, then shows picker dialog 4.
						DatabaseHelper dbHelper = new DatabaseHelper(TroubleTicketListAct.this,"reply_db"); 
						 // 获取实例，构建sql语句，进行查询
					    SQLiteDatabase db = dbHelper.getReadableDatabase();
					    Cursor cursor = db.query("TICKET_DESC", new String[]{"ACCOUNT","DEC"}, "ACCOUNT=?", new String[]{TroubleTicketListAct.this.userphone}, null, null, null);
					    List<String> ls = new ArrayList<String>();
					    while (cursor.moveToNext()){
					       String DEC = cursor.getString(cursor.getColumnIndex("DEC"));
					       System.out.println("queryDEC--->" + DEC);
					       String[] itm = new String[]{DEC}; 
					       for (String s : itm) { 
					    	   ls.add(s);
					       }
					    }
					    cursor.close();
					    db.close();
					    TroubleTicketListAct.this.itmnetresult =ls.toArray(new String[0]); 
					  	TroubleTicketListAct.this.showDialog(4);
					}
				});
		this.dialog.setOkButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refuses to send until the service-restored spinner holds 是 or 否.
				if((TroubleTicketListAct.this.isAuto).length()!=0){

				HttpUploader conn = buildUploader("batchreplyTroubleTicket.do", new BatchReplyAttentionHandler(TroubleTicketListAct.this.dialog));
				conn.addParams("reason", txtReason.getText().toString());
				conn.addParams("result", txtResult.getText().toString());
				List<TroubleTicket> selectitems = TroubleTicketListAct.this.adp.getSelectedItemList();
				String snstr= "";
				for (TroubleTicket ticket : selectitems) {
					// Each ticket is sent as code|subcode with a trailing comma, for example
					// "T1|S1,T2|S2,".
					snstr +=ticket.getCode()+"|"+ ticket.getSubcode()+",";
				}
				conn.addParams("codelist",snstr);
				conn.addParams("isWrongDisp", TroubleTicketListAct.this.isWrongDisp);
				conn.addParams("isAcceptance", TroubleTicketListAct.this.isAcceptance);
				conn.addParams("isAuto", TroubleTicketListAct.this.isAuto);
				// Attaches the picture set by onActivityResult, when there is one.
				if (TroubleTicketListAct.this.uploadFile != null) {
					Util.showToastLong("有附件:" + TroubleTicketListAct.this.uploadFile.getName());
					conn.addFile("attach", TroubleTicketListAct.this.uploadFile);
				}
				conn.start();
				// The progress dialog is closed by BatchReplyAttentionHandler.onResponse.
				TroubleTicketListAct.this.showProgressDialog("批量回复工单", "确认中...");
				}else{
					Util.showToastLong("请选择业务是否恢复!");
				}
			}
		});
		// The camera and gallery results come back through onActivityResult, which shows the image
		// and saves it as uploadFile.
		Button btnPhoto = (Button) this.dialogContent.findViewById(R.id.item_bt_photo);
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtil.requestCameraCapture(TroubleTicketListAct.this);
			}
		});
		Button btnOpenFile = (Button) this.dialogContent.findViewById(R.id.item_bt_file);
		btnOpenFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtil.requestGalleryPhoto(TroubleTicketListAct.this);
			}
		});
		// The scan result comes back through onActivityResult, which writes it into the equipment
		// field of dialogContent.
		Button btnScan = (Button) this.dialogContent.findViewById(R.id.item_bt_eqPh);
		btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtil.requestCameraScan(TroubleTicketListAct.this);
			}
		});
			
	}
	
	/**
	 * Turns the chosen category label into proccode for the new-ticket request.
	 */
	private class TypeSpinnerListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String selected = adapterView.getItemAtPosition(position)
					.toString();
			TroubleTicketListAct.this.proccode = getTypefb(selected);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}
	
	/**
	 * Stores the service-acceptance choice as Y for 是 and N for anything else.
	 */
	private class AcceptanceSpinnerListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String selected = adapterView.getItemAtPosition(position)
					.toString();
			TroubleTicketListAct.this.isAcceptance = selected;
			TroubleTicketListAct.this.isAcceptance = "是".equals(TroubleTicketListAct.this.isAcceptance)?"Y":"N";
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}
	
	/**
	 * Stores the wrong-dispatch choice as Y for 是 and N for anything else.
	 */
	private class WrongDispSpinnerListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String selected = adapterView.getItemAtPosition(position)
					.toString();
			TroubleTicketListAct.this.isWrongDisp = selected;
			TroubleTicketListAct.this.isWrongDisp = "是".equals(TroubleTicketListAct.this.isWrongDisp)?"Y":"N";
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}
	
	/**
	 * 是 is stored as Y, 否 as N, and the blank first entry stays empty.
	 */
	class IsAutoSpinnerListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String selected = adapterView.getItemAtPosition(position)
					.toString();
			// isAuto first takes the raw label, so the blank entry leaves it empty, which the OK
			// check in replyticket uses.
			TroubleTicketListAct.this.isAuto = selected;
			if("是".equals(selected)){
				TroubleTicketListAct.this.isAuto = "Y";
			}else if(selected.length()!=0){
				TroubleTicketListAct.this.isAuto = "N";
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			System.out.println("nothingSelected");
		}
	}

	/**
	 * Reports the batch confirm outcome and closes the dialog it was given.
	 */
	class BatchAttentionHandler extends HttpResponseJSONHandler {
		CommonDialog dialog;

		public BatchAttentionHandler(CommonDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		protected void onHttpJSONArrive(JSONObject obj) {

			if (obj.optString("STATUS", "FAIL").equals("OK")) {
				// Only a STATUS of "OK" counts as success; either way the confirm dialog is closed
				// before the message is shown.
				this.dialog.dismiss();
				showAlertDialog("消息", "批量操作成功");
			} else {
				this.dialog.dismiss();
				showAlertDialog("消息", "批量操作失败");

			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			// On a network error the dialog stays open, so the user can press OK again.
			Util.showToastLong("批量操作失败，请检查网络");
		}

		@Override
		protected void onJSONParseError(String string) {
			Util.showToastLong("批量接单失败");
		}

		@Override
		protected void onResponse(Message msg) {
			dismissProgressDialog();
		}
	}

	/**
	 * Reports the batch reply outcome; it works like BatchAttentionHandler but with its own
	 * parse-error message.
	 */
	class BatchReplyAttentionHandler extends HttpResponseJSONHandler {
		CommonDialog dialog;

		public BatchReplyAttentionHandler(CommonDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		protected void onHttpJSONArrive(JSONObject obj) {
			if (obj.optString("STATUS", "FAIL").equals("OK")) {
				this.dialog.dismiss();
				showAlertDialog("消息", "批量操作成功");
			} else {
				this.dialog.dismiss();
				showAlertDialog("消息", "批量操作失败");
			}
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("批量操作失败，请检查网络");
		}

		@Override
		protected void onJSONParseError(String string) {
			Util.showToastLong("批量回单失败");
		}

		@Override
		protected void onResponse(Message msg) {
			// Closes the progress dialog that replyticket shows after starting the upload.
			dismissProgressDialog();
		}
	}

	/**
	 * List adapter that shows each ticket with the ticket icon, its title, and its state and start
	 * time.
	 */
	class TroubleTicketListAdapter extends CommonListAdapter<TroubleTicket> {

		public TroubleTicketListAdapter(Context context, List<TroubleTicket> list, int viewid) {
			super(context, list, viewid);
		}

		@Override
		public Drawable createIcon(TroubleTicket item) {
			return Util.getDrawable(R.drawable.icon_ticket);
		}

		@Override
		public CharSequence createInfo(TroubleTicket item) {
			// For example state text "已确认" and start time "2:00" give "<已确认> " followed by a new
			// line and "2:00".
			return "<" + item.getStateStr() + "> \n" + item.getStartTime();
		}

		@Override
		public CharSequence createName(TroubleTicket item) {
			return item.getTitle();
		}

	}
}
