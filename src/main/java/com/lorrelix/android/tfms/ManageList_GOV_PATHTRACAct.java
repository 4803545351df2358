/*
 * Searches by device IP, but only after a login: a PathTracLoginDialog opens when the screen is
 * created and again on each search tap while isLogin is false. Once isLogin is true, the button
 * calls searchData, whose ResponseHandler parses the reply into ls and shows it through
 * CusListAdapter, whose rows show only the name. The dialog receives this activity through act,
 * which onCreate sets before the listener is attached.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.bean.AreaCustomers;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.PathTracLoginDialog;
import com.lorrelix.android.ui.BaseCustomListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

public class ManageList_GOV_PATHTRACAct extends BaseActivity {
	
	
	protected ListView manageList;
	public Button searchBtn;
	public EditText editSearch;
	public TextView text;
	public ManageList_GOV_PATHTRACAct act ;

	/**
	 * Starts false, and nothing in this class sets it to true; it is public, so it can be changed
	 * from outside.
	 */
	public Boolean isLogin=false;
	
	
	
	public List<AreaCustomers> ls;
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.govmanage_list_view);
        manageList=(ListView)findViewById(R.id.govmanage_list);
        editSearch=(EditText)findViewById(R.id.govmanage_edit_search);
        searchBtn=(Button)findViewById(R.id.govmanage_btn_search);
        text=(TextView)findViewById(R.id.govmanage_sc_title);
        text.setText("设备IP:");
		// Preset address, so a search can run straight after login.
		editSearch.setText("203.0.113.66");
		//设置ACT指针
		this.act=this;
		//作为查询按钮的监听器
		searchBtn.setOnClickListener(new View.OnClickListener(){
			
			// Inside this anonymous listener, this names the listener, which is why the activity
			// is reached through act.
			@Override
			public void onClick(View v) {
				if (isLogin) {
					searchData();
				}else{//弹出登录框
					// Each tap without a login opens a new dialog and shows a long toast asking
					// the user to log in.
					PathTracLoginDialog dialog=new PathTracLoginDialog(act,act);
					dialog.show();
					Util.showToastLong("请登录后查询!");
				}
				
			}
			
		});
		//弹出登录框
		PathTracLoginDialog dialog=new PathTracLoginDialog(this,this);
		// The dialog is shown as the last step of onCreate, after the button listener is in place.
		dialog.show();
        
    }
    
    
    //向服务端查询包区信息
	public void searchData() {
		
		// sType is sent empty, and the typed IP goes as sStation.
		HttpConnect conn = buildConnect("listAreaCustomer.do", new ResponseHandler());
		conn.addParams("sType", "");
		conn.addParams("sStation", editSearch.getText().toString());
		// The typed text goes as sStation, with searchType "pathtrac".
		conn.addParams("searchType", "pathtrac");
		
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		
	}    

    //查询结果列表的适配器
    class CusListAdapter extends BaseCustomListAdapter{
        public CusListAdapter(Context context, List ls, int viewid){
            super(context,ls,viewid);
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View itemView= LayoutInflater.from(context).inflate(viewid, null);
            TextView name=(TextView)itemView.findViewById(R.id.govmanage_list_name);
            final TextView mtel=(TextView)itemView.findViewById(R.id.govmanage_list_tel);
            Button btn=(Button)itemView.findViewById(R.id.govmanage_list_btn);
            // Only the name is shown; elements must be AreaCustomers or the cast throws.
            name.setText(((AreaCustomers)getItem(position)).getCusName());
            mtel.setText(((AreaCustomers)getItem(position)).getCusTel());       
            // INVISIBLE hides the number and the call button but keeps the space they take in the
            // row.
            mtel.setVisibility(View.INVISIBLE);
            btn.setVisibility(View.INVISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String tel=mtel.getText().toString();
					Uri uri=Uri.parse("tel:"+tel);
					Intent it=new Intent(Intent.ACTION_CALL,uri);
					startActivity(it);
				}
			});
            return itemView;
        }

    }
	
	
	
	class ResponseHandler extends HttpResponseStringHandler {

		@Override
		protected void onHttpStringArrive(String data) {
			try{
				// An exception from parsing or from setting the adapter is caught below, so the
				// previous rows stay and the failure is only logged and toasted.
				ls=JSONObjectParser.parseAreaCustomerList(data);
				CusListAdapter adapter=new CusListAdapter(getApplicationContext(),ls
						,R.layout.govmanage_list_item);
				
				manageList.setAdapter(adapter);
                
			}catch(Exception e){
				Log.e("ManageListAct", "失败", e);
				Util.showDebugToast("查询包区信息失败！");
			}
			
		
		}

		@Override
		public void onHttpRequestError(int errCode, String errInfo) {
			// errCode and errInfo are ignored; the message is the same as for a parse failure.
			Util.showDebugToast("查询包区信息失败！");
			
		}
		
	}
	

}
