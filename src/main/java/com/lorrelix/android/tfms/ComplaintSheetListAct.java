/*
 * Shows a paged list of complaint sheets from "listCombillSheet.do", opens a detail screen on tap,
 * dials the contact on long press, and offers sorting plus a multi-select batch feedback.
 * queryData sends the request, and ResponseHandler then parses the reply into pagebean, builds a
 * new adapter, sorts by deadline and installs it on the current list. sortTicket reorders pagebean
 * in place and then redraws through adp, so it does nothing until the first reply has set both. In
 * multi-choose mode, the footer buttons are handled by MultiChooseActionListener. Its OK posts the
 * selected rows to "batchcombillAttention.do", and BatchAttentionHandler handles the reply.
 */
package com.lorrelix.android.tfms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpResponseJSONHandler;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.tfms.ui.ZWSheetcomplainListAdapter;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.HashUtil;
import com.lorrelix.android.util.Util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ComplaintSheetListAct extends BaseSwitchPageListActivity<Map<String, String>>
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AdapterView.OnItemSelectedListener {
    Button btnOk;
    Button btnCancel;
	/**
	 * One handler serves every list query, and each reply it receives replaces both pagebean and
	 * adp.
	 */
	private ResponseHandler handler = new ResponseHandler();
	/**
	 * Stays null until the first successful list reply, and is recreated on every later one.
	 */
	private ZWSheetcomplainListAdapter adp;
    /**
     * Taken from the "unitmember_asiguser" intent extra; when the extra is absent this is null and
     * queryData sends no "unituser" parameter.
     */
    String unitmebmber_asiguser;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_switch_view);
		// Both lists get the same long-click and selection listeners, so the behaviour is the same
		// whichever list is current.
		listMain.setOnItemLongClickListener(this);
		listSub.setOnItemLongClickListener(this);
		listMain.setOnItemSelectedListener(this);
		listSub.setOnItemSelectedListener(this);
		unitmebmber_asiguser = this.getIntent().getStringExtra("unitmember_asiguser");
		queryData(1);
	}

	@Override
	public void queryData(int page) {
		// The reply arrives asynchronously in handler; starttime and endtime are always sent
		// empty, so no date filter is applied here.
		HttpConnect conn = buildConnect("listCombillSheet.do",handler);
		conn.addParams("page", page);
		conn.addParams("starttime", "");
		conn.addParams("endtime", "");
		if(unitmebmber_asiguser != null){
			conn.addParams("unituser", unitmebmber_asiguser);
		}
		conn.start();
		Util.showDebugToast(conn.getRequestInfo());
		// This loading text stays until the handler replaces it with page counts or a failure
		// message.
		txtInfo.setText("正在加载.....");
	}
	@Override
	public void onItemClick(AdapterView<?> view, View item, int index, long id) {
		// The row is looked up by position directly in pagebean, so the position must match the
		// adapter's row order.
		Map<String, String> t = pagebean.get(index);
		Intent intent = new Intent();
		intent.setClass(this, ComplaintSheetViewAct.class);
		intent.putExtra("title", "< " + t.get("PROCESSNAME") + "> \n"
				+ t.get("CLOGCODE"));
		intent.putExtra("info", "最迟处理时限:" + t.get("REQRVERTTIME"));
		intent.putExtra("sn", t.get("DISPSN"));
		intent.putExtra("userid", t.get("USERID"));
		intent.putExtra("mainsn", t.get("MAINSN"));
		intent.putExtra("clogcode", t.get("CLOGCODE"));
		intent.putExtra("contactphone", t.get("CONTACTPHONE"));
		intent.putExtra("processflag", t.get("PROCESSFLAG"));
		// ORDERFLAG is passed on as an int, with 0 as the default.
		int phonestate = HashUtil.getInt(t, "ORDERFLAG", 0);
		intent.putExtra("phonestate", phonestate);
        
        // Marks the row as opened by writing "1" into its map when flag is 0, and redraws the
        // list. The change exists only in memory and is lost when the next query replaces
        // pagebean.
        int state = HashUtil.getInt(t,"flag",0);
        if(state == 0){t.put("flag", "1");}
        adp.notifyDataSetChanged();
		// The row index is used as the request code for the detail screen.
		startActivityForResult(intent, index);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> view, View item, int index,
			long id) {
		Map<String, String> t = pagebean.get(index);
		// Values are trimmed, so a phone of only spaces counts as blank and nothing is sent or
		// dialled.
		String contactphone = HashUtil.getString(t, "CONTACTPHONE", "").trim();
		String mainsn = HashUtil.getString(t, "MAINSN", "").trim();
		if (contactphone.length() > 0) {
			// The call is first logged with type "1003" through a default handler that ignores the
			// reply, and then the phone service is invoked.
			HttpConnect conn = buildConnect("phoneRecord.do",new HttpResponseHandler.DefaultHttpResponseHandler());
			conn.addParams("maisn", mainsn);
			conn.addParams("phone", contactphone);
			conn.addParams("type", "1003");
			Util.showDebugToast(conn.getRequestInfo());
			conn.start();
			Toolkit.callASIGPhoneService_complaintsheet(this,contactphone);
		}
		// Returning true consumes the long press even when no call is made, so a normal click is
		// not also fired.
		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> adpview, View view, int pos,
			long id) {
		// Swaps the icons of the selected row's view to the ticket images.
		ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
		ImageView iconbottomright = (ImageView) view
				.findViewById(R.id.item_icon_bottomright);
		icon.setImageResource(R.drawable.icon_ticket4);
		iconbottomright.setImageResource(R.drawable.icon_ticket4_reply);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adpview) {
		// Clears the background of the whole list, not of a single row.
		adpview.setBackgroundColor(Color.TRANSPARENT);
	}
	
	 @Override
     public boolean onCreateOptionsMenu(Menu menu)
     {
         // Menu ids 1 and 2 are the ones onOptionsItemSelected checks, for sorting and for
         // reloading page 1.
         menu.add(Menu.NONE,1,1,"工单排序").setIcon(android.R.drawable.ic_menu_directions);
         menu.add(Menu.NONE,2,2,"刷新工单").setIcon(android.R.drawable.ic_menu_revert);
        
         return true;
     }
     
     @Override
     public boolean onOptionsItemSelected(MenuItem item)
     {
         int itemid = item.getItemId();
         if(itemid == 1)
         {
             // Id 1 is the dialog built in onCreateDialog; as a managed dialog it is created once
             // and reused on later calls.
             showDialog(1);
         }
         if(itemid == 2)
         {
        	 queryData(1);
         }
         // Puts the current list into multi-choice mode. Taps then toggle adapter selection
         // instead of opening details, and a footer with OK, cancel and select-all is added.
         if(itemid == 3)
         {
             getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
             getCurrentListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
             {
                 @Override
                 public void onItemClick(AdapterView<?> adpview, View view, int index,
                         long id)
                 {
                    Log.d(TAG, adpview.toString());
                    Log.d(TAG, view.toString());
                    Log.d(TAG, ""+index);
                    Log.d(TAG, ""+id);
                    adp.toggleSelected(index);
                 }
                
             });
             adp.setChooseMode(true);
             View v = getLayoutInflater().inflate(R.layout.multi_choose_bottom,null);
             View.OnClickListener actionListener = new MultiChooseActionListener();
             v.findViewById(R.id.btn_ok).setOnClickListener(actionListener);
             v.findViewById(R.id.btn_cancel).setOnClickListener(actionListener);
             v.findViewById(R.id.btn_select_all).setOnClickListener(actionListener);
             getCurrentListView().addFooterView(v);
             
             // The adapter is set again after addFooterView so the list picks up the new footer.
             getCurrentListView().setAdapter(adp);
         }
         return true;
     }
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog d = null;
        if(id == 1)
        {
            // The position of each label is the order value passed to sortTicket, 0 to 3.
            final String[] items = {
                    "按工单时限","按装机地址","按用户级别","按催单次数"
            };
            // The checked item is always 0 when the dialog is built, whatever sort was chosen
            // earlier.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择排序方式");
            builder.setSingleChoiceItems(items, 0,new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Util.showToastLong(items[which] +"排序");
                    sortTicket(which);
                    // Uses dismissDialog rather than removing the dialog, so it stays managed for
                    // reuse.
                    dismissDialog(1);
                }
            });
            d = builder.create();
        }
        return d;
    }
	class ResponseHandler extends HttpResponseHandler {

		@Override
		protected void onHttpDataArrive(byte[] data) {
			try {
				// The body is decoded with the platform default charset. Any parse or adapter
				// failure lands in the catch block, and the failure text replaces the loading
				// text.
				pagebean = JSONObjectParser
						.parseMappedPageBean(new String(data));
				adp = new ZWSheetcomplainListAdapter(getApplicationContext(), pagebean,
						R.layout.zwsheet_list_item);
                // Every fresh page is sorted by deadline, even if another order was picked before
                // the reload.
                sortTicket(0);
				setCurrentListViewAdapter(adp);
				// For example, page 1 of 3 with 45 rows reads "第 1 页/共 3 页/共 45条数据".
				txtInfo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "
						+ pagebean.getTotalPage() + " 页/共 "
						+ pagebean.getTotalRow() + "条数据");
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
    /**
     * 工单排序
     */
    private void sortTicket(final int order)
    {
        // Before the first reply either may be null, and sorting then silently does nothing.
        if (pagebean == null || adp == null)
            return;
        Collections.sort(pagebean, new Comparator<Map<String,String>>(){

            @Override
            public int compare(Map<String, String> map1,
                    Map<String, String> map2)
            {
                int i = 0;
                switch(order)
                {
                case 0:
                    //按时限排序
                    String time1 = HashUtil.getString(map1, "REQRVERTTIME", "");
                    String time2 = HashUtil.getString(map2, "REQRVERTTIME", "");
                    i = time1.compareTo(time2);
                    break;
                case 1:
                    //按地址排序
                    String address1 = HashUtil.getString(map1, "ADDRESS", "");
                    String address2 = HashUtil.getString(map2, "ADDRESS", "");
                    i = address1.compareTo(address2);
                    break;
                case 2:
                    //按级别排序
                    String level1 = HashUtil.getString(map1,"SUBCLASS","");
                    String level2 = HashUtil.getString(map2,"SUBCLASS","");
                    i = level1.compareTo(level2);
                    break;
                case 3:
                    //按催单次数排序
                    Integer hastenNum1 = HashUtil.getInt(map1, "HastenNum", 0);
                    Integer hastenNum2 = HashUtil.getInt(map2, "HastenNum", 0);
                    // Negated for descending order: with counts 5 and 2, compareTo gives 1,
                    // negated to -1, so the row with 5 comes first. Missing counts count as 0.
                    i = -hastenNum1.compareTo(hastenNum2);//从高到低排序
                    break;
                }
                // An order outside 0 to 3 leaves i at 0. Collections.sort is stable, so the
                // current order is then kept.
                return i;
            }});
        adp.notifyDataSetChanged();
    }
    
    class MultiChooseActionListener implements View.OnClickListener{

        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
            case R.id.btn_cancel:
                // Cancel undoes multi-choose mode: it restores this activity as the click
                // listener, restores single choice, removes the footer by its include id and turns
                // off adapter choose mode.
                getCurrentListView().setOnItemClickListener(ComplaintSheetListAct.this);
                getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                getCurrentListView().removeFooterView(getCurrentListView().findViewById(R.id.include_multi_choose_bottom));
                adp.setChooseMode(false);
                getCurrentListView().invalidateViews();
                break;
            case R.id.btn_ok:
                
                // The count shown in the dialog comes from the list's checked ids, while the rows
                // sent on OK come from the adapter's own selection.
                int size = getCurrentListView().getCheckItemIds().length;
                final CommonDialog dialog = new CommonDialog(ComplaintSheetListAct.this, "批量外线反馈");
                View dialogContent = dialog.showDialogWithContentView(R.layout.comorderbatn_dialog_view);
                TextView textView = (TextView)dialogContent.findViewById(R.id.order_id);
                TextView ex_Percent = (TextView)dialogContent.findViewById(R.id.order_Percent);
                ex_Percent.setText("完成比例(%)：");
                String time = DateUtil.formatDateTime(new Date(),"yyyy年MM月dd日 HH:mm");
                textView.setText("您于"+time+"批量反馈工单(共"+size+"张)，请填写批量反馈内容");
                final EditText ext_Percent = (EditText)dialogContent.findViewById(R.id.ext_Percent);
                final EditText txtRemark = (EditText)dialogContent.findViewById(R.id.txt_content);
                
                dialog.setOkButtonClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v)
                    {
                        // The dialog is handed to the handler so it can be closed when the server
                        // answers.
                        HttpConnect conn = buildConnect("batchcombillAttention.do", new BatchAttentionHandler(dialog));
                        List<Map<String,String>> selectitems = adp.getSelectedItemList();
                        // Each row is appended as "MAINSN|USERID,": two rows give "A|1,B|2," with
                        // a trailing comma, and an empty selection sends "".
                        String snstr = "";
                        for(Map<String,String> row : selectitems)
                        {
                            snstr  += row.get("MAINSN") + "|" +row.get("USERID") + ",";
                        }
                        conn.addParams("remark", txtRemark.getText().toString());
                        conn.addParams("percent", ext_Percent.getText().toString());
                        conn.addParams("snlist", snstr);
                        conn.start();
                        
                    }});
                break;
            case R.id.btn_select_all:
                // invalidateViews redraws the visible rows so they show the new selection state.
                adp.selectAll();
                getCurrentListView().invalidateViews();
                break;
            }
        }
        
    }
    
    class BatchAttentionHandler extends HttpResponseJSONHandler
    {
        CommonDialog dialog;
        public BatchAttentionHandler(CommonDialog dialog)
        {
            this.dialog = dialog;
        }

        @Override
        protected void onHttpJSONArrive(JSONObject obj)
        {
            // A missing STATUS counts as "FAIL". The dialog is closed on both outcomes, and only
            // the message differs.
            if(obj.optString("STATUS", "FAIL").equals("OK"))
            {
                dialog.dismiss();
                showAlertDialog("消息", "批量反馈成功");
            }
            else
            {
                dialog.dismiss();
                showAlertDialog("消息", "批量反馈失败");
            }
        }
        
        @Override
        protected void onHttpRequestError(int code, String info)
        {
            // On a network error the feedback dialog stays open, so the entered text is kept for
            // another try.
            Util.showToastLong("批量反馈失败，请检查网络");
        }
        
        @Override
        protected void onResponse(Message msg)
        {
            // Closes the progress dialog when the handler receives a response message.
            dismissProgressDialog();
        }
        
        @Override
        protected void onJSONParseError(String text)
        {
            // A reply that is not valid JSON also leaves the feedback dialog open.
            Util.showToastLong("批量反馈失败");
        }
    }
}
