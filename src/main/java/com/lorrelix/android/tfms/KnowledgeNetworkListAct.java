/*
 * Lists network-optimisation knowledge-base entries one page at a time from
 * listKnowledgenetworkbase.do, filtered only by a type picked in a spinner. onCreate wires the
 * spinner and the search button, and both the button and start-up request page 1. The spinner
 * changes the type field without querying, so a new choice applies from the next search.
 * ResponseHandler parses each reply into pagebean, sets a new adapter and shows the page and row
 * counts. Row taps index into that pagebean.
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
import android.widget.Spinner;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.KnowledgeBase;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.KnowledgeListAdapter;
import com.lorrelix.android.util.Util;

import java.util.List;

public class KnowledgeNetworkListAct extends BaseSwitchPageListActivity<KnowledgeBase>  implements AdapterView.OnItemClickListener{
	private ResponseHandler handler = new ResponseHandler(); 
	/**
	 * Spinner labels in order; getType converts the chosen one into the type parameter.
	 */
	private static String[] typeLabels={"基站优化","局端优化"};   
	private Spinner knowsprinner_type;
	ArrayAdapter<String> adaptertype;
	/**
	 * Sent as the type parameter; it stays empty until the spinner reports a selection.
	 */
	String type="";
 
	private Button knowbtnfind   =null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledgenet_list_switch_view); 
		knowsprinner_type=(Spinner)this.findViewById(R.id.knowsprinner_type);
		knowbtnfind=(Button)this.findViewById(R.id.knowbtnfind);
		
		adaptertype=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,typeLabels);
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
				// pagebean feeds both the adapter and onItemClick; a parse failure leaves the
				// previous list and adapter untouched.
				pagebean=JSONObjectParser.parseKnowledgebaseList(new String(data)); 
				KnowledgebaseListAdapter adp=new KnowledgebaseListAdapter(KnowledgeNetworkListAct.this,pagebean,R.layout.knowledge_list_item);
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
		System.out.println("type===="+type); 
		// All replies go through the single handler field created with the activity.
		HttpConnect conn=buildConnect("listKnowledgenetworkbase.do", handler);
		conn.addParams("page",page);
		// This screen has no name field, so the code parameter is always sent empty.
		conn.addParams("code","");
		conn.addParams("type",type); 
		conn.start(); 
		txtInfo.setText("正在加载.....");  
	}
	/**
	 * "基站优化" yields "66", and "局端优化" or any other label yields "", which sends an empty type.
	 */
	public String getType(String selected) {
		String type="";
		if(selected.equals("基站优化"))
			 type="66";
		return type;
	}	  
}
