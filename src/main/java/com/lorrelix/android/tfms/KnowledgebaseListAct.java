/*
 * Shows a paged, searchable knowledge-base list fetched from listKnowledgeInstallmainkbase.do.
 * onCreate sets the layout, fills the type spinner, hooks up the find button and queries page 1.
 * queryData sends the page, the search code and the type, and ResponseHandler parses the reply
 * into pagebean, sets a new KnowledgebaseListAdapter and writes the page counter into the
 * inherited txtInfo. The spinner listener only updates the shared type field that later queries
 * send. Tapping a row opens a web or content viewer depending on the entry's type.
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

public class KnowledgebaseListAct extends BaseSwitchPageListActivity<KnowledgeBase> implements AdapterView.OnItemClickListener
{   
	private ResponseHandler handler = new ResponseHandler();
	private TextView know_code;
	private EditText knowedit_code=null;
    private Spinner knowsprinner_type;
    ArrayAdapter<String> adaptertype;
    /**
     * getType maps only 宽带 to a code, so selecting FTTH sends an empty type.
     */
    private static String arr[]={"宽带" ,"FTTH"};
    String type="";
    private Button knowbtnfind = null;

	
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.knowledge_list_switch_view);

		know_code = (TextView)this.findViewById(R.id.know_code);
		know_code.setText("代码");
		
		knowedit_code=(EditText)findViewById(R.id.knowedit_code);
		knowsprinner_type = (Spinner) findViewById(R.id.knowsprinner_type);
		knowbtnfind = (Button) findViewById(R.id.knowbtnfind);
        
        adaptertype = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arr);
        adaptertype
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        knowsprinner_type.setAdapter(adaptertype);
        knowsprinner_type.setPadding(5, 0, 0, 0);
        knowsprinner_type.setPrompt("请选择");
        
        knowsprinner_type
        .setOnItemSelectedListener(new TypeSpinnerListener());
        knowbtnfind.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	// Each search restarts at page 1 so the counter matches the new filter.
            	queryData(1);
            }

        });		

		// This runs before any spinner selection is handled here, so the first request sends the
		// empty type.
		queryData(1);
	}

	
	
	public void onItemClick(AdapterView<?> list,View view,int index,long id)
	{		
		KnowledgeBase n = pagebean.get(index);
		// A type of 2 opens KnowbaseWebViewAct, and every other value opens
		// KnowbaseContentViewAct.
		Class<?> c = n.getType()==2 ? KnowbaseWebViewAct.class : KnowbaseContentViewAct.class;
		this.showContentView(c,n);	
	}
	
	public void queryData(int pageid)
	{   
		   knowedit_code.getText().toString();
		   HttpConnect conn = buildConnect("listKnowledgeInstallmainkbase.do", handler);
		   conn.addParams("page",pageid);   	   
	       conn.addParams("code",knowedit_code.getText().toString()); 
	       conn.addParams("type",type);				
		   conn.start();	
		   // The loading text stays on screen until the handler replaces it with the counter or
		   // the failure text.
		   txtInfo.setText("正在加载.....");
	}
		
	class ResponseHandler extends HttpResponseHandler
	{
		protected void onHttpDataArrive(byte[] data)
		{			
			try 
			{	
				// If parsing throws, pagebean keeps its old page, so row taps still resolve
				// against the last list that loaded successfully.
				pagebean = JSONObjectParser.parseKnowledgebaseList(new String(data));

				KnowledgebaseListAdapter adp=new KnowledgebaseListAdapter(KnowledgebaseListAct.this,pagebean,R.layout.knowledge_list_item);
				// The adapter is rebuilt for every response so it always wraps the newly parsed
				// pagebean.
				setCurrentListViewAdapter(adp);
				txtInfo.setText("第 "+pagebean.getCurrentPage()+" 页/共 "+pagebean.getTotalPage()+" 页 ,共 "+pagebean.getTotalRow()+"条知识信息 ");
			} 
			catch (Exception e) 
			{
				Log.e("","转换失败",e);
				txtInfo.setText("查询通知列表失败");
			}		
			
		}

		public void onHttpRequestError(int code, String msg)
		{
			System.out.println(code+" "+msg);
			txtInfo.setText("查询通知列表失败");
			
		}
		
	}
	
	class KnowledgebaseListAdapter extends KnowledgeListAdapter<KnowledgeBase>
	{
		public KnowledgebaseListAdapter(Context context,List<KnowledgeBase> list,int itemViewLayout)
		{
			super(context,list,itemViewLayout);
		}

		public Drawable createIcon(KnowledgeBase item)
		{
			return Util.getDrawable(R.drawable.icon_book_01);
		}

		public CharSequence createName(KnowledgeBase item) 
		{	
			return item.getTitle();
		}
		
	}
	
	
class TypeSpinnerListener implements Spinner.OnItemSelectedListener {
		
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String selected = adapterView.getItemAtPosition(position)
					.toString();
			// Storing the code triggers no request. The find button or a later queryData call
			// applies it.
			type = getType(selected);
		}

		public void onNothingSelected(AdapterView<?> adapterView) {
			System.out.println("nothingSelected");
		}
	}
	/**
	 * 宽带 becomes 66 and every other label becomes the empty string. A null label throws at equals.
	 */
	public String getType(String label) {
		String code = "";
		if (label.equals("宽带"))
			code = "66";
		return code;
	}

}
