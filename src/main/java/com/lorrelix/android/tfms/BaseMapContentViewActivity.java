/*
 * Detail screen that turns a list of NAME/INFO maps into table rows of two columns. The rows are
 * grouped under header rows that expand or collapse them. The JSON overload turns the "DATA" array
 * into such maps and passes them to the list version. Optional per-row colours override the
 * alternating stripes. Title, subtitle and icon setters and the double-tap exit work as in the
 * plain content-view base.
 */
package com.lorrelix.android.tfms;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorrelix.android.util.CommonGestureListener;
import com.lorrelix.android.util.HashUtil;
import com.lorrelix.android.util.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseMapContentViewActivity extends BaseActivity {

	public static final String DATA_OBJECT="dataobj";
	
	protected GestureDetector detector;
	private boolean quickExit;
	private TableLayout table;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_param_info_view);
		detector=new GestureDetector(this, new GestureListener());
	}
	
	public void initContent(List<Map<String,Object>> data){
		table=(TableLayout) findViewById(R.id.item_table);
		// Clearing first means each call replaces the table instead of adding to it.
		table.removeAllViews();
		
		// With no rows the table stays empty and the subtitle shows a not-found message.
		if(data.size()==0){
			setInfoSubTitle("未查到相关信息,请检查输入是否正确");
			return;
		}
		
		int index=0;
		// Starts at 1, so rows placed before any header are visible. They go into a group that no
		// header owns, so they can never be collapsed.
		int expandCurrent=1;
		Vector<View> linkrows=new Vector<View>();
		
		for(Map<String,Object> map:data){
			TableRow row=new TableRow(this);
			TextView txtName=new TextView(this);
			TextView txtInfo=new TextView(this);
			txtName.setBackgroundColor(0x00FFFFFF);
			txtInfo.setBackgroundColor(0x00FFFFFF);
			txtName.setTextColor(Color.BLACK);
			txtInfo.setTextColor(Color.BLACK);
			txtName.setTextSize(16);
			txtInfo.setTextSize(16);
			txtInfo.setPadding(10, 0, 0, 0);
			txtName.setWidth(Util.dip2px(this, 120));
			txtName.setTag("name");
			txtInfo.setTag("info");
			
			String name=HashUtil.getString(map, "NAME","");
			String info=HashUtil.getString(map, "INFO","");
			String type=HashUtil.getString(map, "TYPE","");
			// Integer.MIN_VALUE marks "no colour given". Any real colour is larger, including
			// opaque ones such as 0xFF000000, which is negative as an int.
			int bgcolor=HashUtil.getInt(map, "BGCOLOR", Integer.MIN_VALUE);
			int fgcolor=HashUtil.getInt(map, "FGCOLOR", Integer.MIN_VALUE);
			int expand=HashUtil.getInt(map, "EXPAND", 1);
						
			txtName.setText(name);
			txtInfo.setText(info);
			row.setPadding(5, 5, 5, 5);
			// Counted before use, so row 1 gets 0xFFF0F0F0 and row 2 gets 0xFFFFFFCC. Header rows
			// are counted too but painted black below.
			index++;
			row.setBackgroundColor(index%2==0?0xFFFFFFCC:0xFFF0F0F0);
			// Each header starts a new group of rows and sets their starting state from EXPAND.
			// For example, header(EXPAND 0), A, B, header, C hides A and B behind "展开>>", while C
			// stays shown because the second header defaults to 1.
			if(type.equalsIgnoreCase("header")){
				expandCurrent=expand;
				if(expandCurrent>0){
					txtInfo.setText(" 收起<<");
				}else{
					txtInfo.setText(" 展开>>");
				}
				txtName.setTextColor(Color.WHITE);
				txtInfo.setTextColor(Color.WHITE);
				row.setBackgroundColor(Color.BLACK);
				linkrows=new Vector<View>();
				// The header row keeps its own group in its tag, so the click handler toggles only
				// its own rows.
				row.setTag(linkrows);
				row.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TextView infoview=(TextView) v.findViewWithTag("info");
						// The state is read from the label text, so the label strings here must
						// match those set above exactly.
						if(infoview.getText().equals(" 收起<<")){
							infoview.setText(" 展开>>");
						}else{
							infoview.setText(" 收起<<");
						}
						
						Vector<View> linkedrows=(Vector<View>) v.getTag();
						for(View linkedrow:linkedrows){
							int visible=linkedrow.getVisibility();
							// Each linked row is flipped on its own, not set from the header
							// state.
							if(visible==View.GONE){
								linkedrow.setVisibility(View.VISIBLE);
							}else{
								linkedrow.setVisibility(View.GONE);
							}
						}
					}
				});
			}else{
				linkrows.add(row);
				if(expandCurrent>0){
					row.setVisibility(View.VISIBLE);
				}else{
					row.setVisibility(View.GONE);
				}
			}
			
			row.addView(txtName);
			row.addView(txtInfo);
		
			// A given BGCOLOR replaces even a header's black background.
			if(bgcolor>Integer.MIN_VALUE){
				row.setBackgroundColor(bgcolor);
			}
			if(fgcolor>Integer.MIN_VALUE){
				txtName.setTextColor(fgcolor);
				txtInfo.setTextColor(fgcolor);
			}
			
			table.addView(row);
			
			// A content value longer than 10 characters (e.g. 11) moves to its own indented line
			// below the row. The row's info cell is left blank. The line joins the current group,
			// so it collapses with the group's rows.
			if(type.equalsIgnoreCase("content")&&info.length()>10){
				
				TextView txtContent=new TextView(this);
				txtContent.setTextColor(Color.BLACK);
				txtContent.setTextSize(16);
				txtContent.setPadding(50, 0, 0, 0);
				txtContent.setTag("content");
				txtContent.setBackgroundColor(index%2==0?0xFFFFFFCC:0xFFF0F0F0);
				txtContent.setText(info);
				txtInfo.setText("");
				linkrows.add(txtContent);
				if(expandCurrent>0){
					txtContent.setVisibility(View.VISIBLE);
				}else{
					txtContent.setVisibility(View.GONE);
				}
				if(bgcolor>Integer.MIN_VALUE){
					txtContent.setBackgroundColor(bgcolor);
				}
				if(fgcolor>Integer.MIN_VALUE){
					txtContent.setTextColor(fgcolor);
				}
				table.addView(txtContent);
			}
		}
	}
	
	public void initContent(JSONObject data) throws JSONException{
		// The array order is kept in the list, and that order decides which header each row falls
		// under.
		JSONArray arr=data.getJSONArray("DATA");
		List<Map<String,Object>> list=new Vector<Map<String,Object>>();
		if(arr!=null){
			for(int i=0;i<arr.length();i++){
				Map<String,Object> row=new HashMap<String,Object>();
				Iterator<String> it = arr.getJSONObject(i).keys();
				while(it.hasNext()){
					String key=it.next();
					// Every value is stored as its string form, whatever its JSON type.
					String value=arr.getJSONObject(i).optString(key,"");
					row.put(key, value);
				}
				list.add(row);
			}
		}
		initContent(list);
	}
	
	public Object getDataObject(){
		return getIntent().getSerializableExtra(DATA_OBJECT);
	}
	
	public void setInfoTitle(String title){
		TextView txtTitle=(TextView) findViewById(R.id.item_title);
		txtTitle.setText(title);
		setTitle(title);
	}
	
	public void setInfoSubTitle(String title){
		TextView txtSubTitle=(TextView) findViewById(R.id.item_info);
		txtSubTitle.setText(title);
	}
	
	public void setInfoIcon(Drawable icon){
		ImageView imgIcon=(ImageView) findViewById(R.id.item_icon);
		imgIcon.setBackgroundDrawable(icon);
	}
		
	/**
	 * Off by default; when on, a double tap anywhere the detector sees finishes the screen.
	 */
	public void setDoubleTapExit(boolean enable){
		quickExit=enable;
	}
	
	@Override  
 	public boolean onTouchEvent(MotionEvent event) {  
 		detector.onTouchEvent(event);  
 		return super.onTouchEvent(event);  
 	}
	
	class GestureListener extends CommonGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(quickExit){
				finish();
			}
			return super.onDoubleTap(e);
		}
	}
}
