/*
 * Sends the typed equipment model to the server and lists the matching customers, each row with a
 * button that calls its number. The search button calls searchData, whose ResponseHandler parses
 * the reply into ls and sets a fresh CusListAdapter on the list, so each answer replaces the
 * previous rows.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.tfms.bean.AreaCustomers;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.ui.BaseCustomListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

/**
 * Searches by equipment model. It differs from the vendor screen in its label, preset text and
 * search type.
 */
public class ManageList_GOV_MSByEQTypeAct extends BaseActivity {
	
	
	protected ListView manageList;
	public Button searchBtn;
	public EditText editSearch;
	public TextView text;
	public ManageList_ZWAct act ;
	
	
	
	public List<AreaCustomers> ls;
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.govmanage_list_view);
        manageList=(ListView)findViewById(R.id.govmanage_list);
        editSearch=(EditText)findViewById(R.id.govmanage_edit_search);
        searchBtn=(Button)findViewById(R.id.govmanage_btn_search);
        text=(TextView)findViewById(R.id.govmanage_sc_title);
        // The label is set in code because the same layout also serves the other search screens.
        text.setText("设备型号:");
		// Preset model text, so a search can run without typing.
		editSearch.setText("CISCO ASA5505");
		//作为查询按钮的监听器
		searchBtn.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				searchData();
				
			}
			
		});
        
    }
    
    
    //向服务端查询包区客户列表
	public void searchData() {
		
		// The typed equipment model goes as sStation, with searchType "msbyeqtype".
		HttpConnect conn = buildConnect("listAreaCustomer.do", new ResponseHandler());
		// sType is always sent empty.
		conn.addParams("sType", "");
		conn.addParams("sStation", editSearch.getText().toString());
		conn.addParams("searchType", "msbyeqtype");
		
		// The request description is shown in a debug toast before the request starts.
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		
	}    

    //包区客户列表的适配器
    class CusListAdapter extends BaseCustomListAdapter{
        public CusListAdapter(Context context, List ls, int viewid){
            super(context,ls,viewid);
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated for every position; the recycled view argument is not reused.
            View itemView= LayoutInflater.from(context).inflate(viewid, null);
            TextView name=(TextView)itemView.findViewById(R.id.govmanage_list_name);
            final TextView mtel=(TextView)itemView.findViewById(R.id.govmanage_list_tel);
            Button btn=(Button)itemView.findViewById(R.id.govmanage_list_btn);
            // Elements must be AreaCustomers or the casts throw; name and class share one line,
            // three spaces apart.
            name.setText(((AreaCustomers)getItem(position)).getCusName()+"   "+
            		((AreaCustomers)getItem(position)).getCusClass());
            mtel.setText(((AreaCustomers)getItem(position)).getCusTel());       
            // The call button's image and the row icon are set in code on every row.
            btn.setBackgroundResource(R.drawable.tel);
            ImageView image=(ImageView)itemView.findViewById(R.id.item_icon);
            image.setBackgroundResource(R.drawable.per_ico);
            btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The number is read at click time, so an empty one gives "tel:", and
					// ACTION_CALL places the call without opening the dialer.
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
				// Any exception while parsing or setting the adapter is caught below, so the
				// previous rows stay on screen and the failure is only logged and toasted.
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
			// errCode and errInfo are not used; the same message as for a parse failure is shown.
			Util.showDebugToast("查询包区信息失败！");
			
		}
		
	}
	

}
