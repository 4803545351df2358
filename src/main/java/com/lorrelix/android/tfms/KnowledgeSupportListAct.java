/*
 * Lists support knowledge-base entries one page at a time from listKnowledgeSupportbase.do,
 * filtered by the text typed beside the "手册" label and a type picked in a spinner. onCreate wires
 * the spinner and the search button, and both the button and start-up request page 1. The spinner
 * only records the type, which takes effect on the next query. ResponseHandler parses each reply
 * into pagebean, installs a fresh adapter and writes the page counter. A row tap reads that
 * pagebean to pick a detail screen.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.KnowledgeBase;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.KnowledgeListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

public class KnowledgeSupportListAct extends BaseSwitchPageListActivity<KnowledgeBase>  implements AdapterView.OnItemClickListener{
	private ResponseHandler handler = new ResponseHandler(); 
	private TextView know_code;
	private EditText knowedit_code = null;
	
	/**
	 * Spinner labels in order; getType turns the chosen label into the type parameter.
	 */
	private static String[] arr={"大客户","政府"};   
	private Spinner knowsprinner_type;
	ArrayAdapter<String> adaptertype;
	/**
	 * Sent as the type parameter; it starts empty and changes only when the spinner reports a
	 * selection.
	 */
	String type="";
 
	private Button knowbtnfind   =null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_list_switch_view); 
		know_code=(TextView)this.findViewById(R.id.know_code);
		// The shared list layout gets its search-field label here; the equipment screen sets "设备"
		// on the same view.
		know_code.setText("手册");
		knowedit_code=(EditText)this.findViewById(R.id.knowedit_code);
		knowsprinner_type=(Spinner)this.findViewById(R.id.knowsprinner_type);
		knowbtnfind=(Button)this.findViewById(R.id.knowbtnfind);
		
		adaptertype=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arr);
		adaptertype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		knowsprinner_type.setAdapter(adaptertype);
		knowsprinner_type.setPadding(5,0,0,0);
		knowsprinner_type.setPrompt("请选择");//填写Title的内容
		knowsprinner_type.setOnItemSelectedListener(new TypeSpinnerListener());
		knowbtnfind.setOnClickListener(new View.OnClickListener(){ 
			public void onClick(View arg0) { 
				queryData(1);
			}
		});
		queryData(1);
	}

	class TypeSpinnerListener implements AdapterView.OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			 String selected=adapterView.getItemAtPosition(position).toString();
			  type=getType(selected);		
		}
		
		public void onNothingSelected(AdapterView<?> adapterView) {
			System.out.println("nothingSelected");
		}
	}
	class ResponseHandler extends HttpResponseHandler{
		@Override
		protected void onHttpDataArrive(byte[] data) { 
			try{
				// pagebean is shared with onItemClick, so row indexes match the list parsed here;
				// if parsing throws, the earlier list and adapter remain.
				pagebean=JSONObjectParser.parseKnowledgebaseList(new String(data)); 
				KnowledgebaseListAdapter adp=new KnowledgebaseListAdapter(KnowledgeSupportListAct.this,pagebean,R.layout.knowledge_list_item);
				setCurrentListViewAdapter(adp); 
			txtInfo.setText("第 "+pagebean.getCurrentPage()+" 页/共 " +pagebean.getTotalPage()+" 页 ,共 "+pagebean.getTotalRow()+"条知识信息 ");
				
			}
			catch(Exception e)
			{
				Log.e("","转换失败",e); 
				txtInfo.setText("查询通知列表失败");
			}
		}
		@Override
		public void onHttpRequestError(int errorno, String info) {
			System.out.println(errorno+" "+info);
			// Any request error shows the failure text but keeps the list already on screen.
			txtInfo.setText("查询通知列表失败"); 
		}
	}

	class KnowledgebaseListAdapter extends KnowledgeListAdapter<KnowledgeBase>
	{

		public KnowledgebaseListAdapter(Context context,
				List<KnowledgeBase> list, int viewid) {
			super(context, list, viewid);
		} 
		public Drawable createIcon(KnowledgeBase item) {
		return Util.getDrawable(R.drawable.icon_book_01);
		}
		public CharSequence createName(KnowledgeBase item) { 
			return item.getTitle();
		}
		
	} 
	
	public void onItemClick(AdapterView<?> adpView, View v, int index, long l) {
			KnowledgeBase n=pagebean.get(index); 
		    // Web-page items (type 2) open in the web view, every other item in the content view.
		    showContentView(n.getType()==2?KnowbaseWebViewAct.class:KnowbaseContentViewAct.class,n); 
			
	}
	public void queryData(int page) {
		String code=knowedit_code.getText().toString();
		System.out.println("type===="+type);
		System.out.println("code===="+code);
		// Every query reuses the one handler field, so all replies go through the same
		// ResponseHandler.
		HttpConnect conn=buildConnect("listKnowledgeSupportbase.do", handler);
		conn.addParams("page",page);
		// The text is read when the query runs, so each search sends whatever is typed at that
		// moment.
		conn.addParams("code",knowedit_code.getText().toString());
		conn.addParams("type",type);
		conn.start(); 
		txtInfo.setText("正在加载.....");  
	}
	/**
	 * Only "大客户" maps to "66"; "政府" returns "", which sends an empty type.
	 */
	public String getType(String selected) {
		String type="";
		if(selected.equals("大客户"))
			 type="66";
		return type;
	}
	 
}
