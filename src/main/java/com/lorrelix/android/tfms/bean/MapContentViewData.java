/*
 * Collects display rows as a Vector of string-keyed maps. Every public add method funnels into the
 * private six-argument addItem. That method builds one row, appends it and returns it so the
 * caller can put extra keys on it.
 */
package com.lorrelix.android.tfms.bean;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MapContentViewData extends Vector<Map<String, Object>>{

	/**
	 *Key=NAME Value名称
	 *Key=INFO Value=内容
	 *Key=BGCOLOR Value=背景色
	 *Key=FGCOLOR Value=前景色
	 *Key=TYPE Value={"HEADER","CONTENT",""}常用可以使用
	 *Key=EXPAND Value={0,1}是否展开
	 */
	public static final int COLOR_DEFAULT = Integer.MIN_VALUE;
	public static final String TYPE_HEADER = "HEADER";
	public static final String TYPE_CONTENT = "CONTENT";
	public static final String TYPE_NORMAL = "";
	
	//添加表头
	public Map<String, Object> addHeaderItem(String name,boolean expand){
		// A header row carries an empty INFO and default colors, so neither color key is set.
		return addItem(name,"",TYPE_HEADER,expand,COLOR_DEFAULT,COLOR_DEFAULT);
	}
	
	//添加内容
	public Map<String, Object> addContentItem(String name,String info,int bgcolor,int fgcolor){
		return addItem(name,info,TYPE_CONTENT,false,bgcolor,fgcolor);
	}
	
	//添加内容
	public Map<String, Object> addContentItem(String name,String info){
		return addContentItem(name,info,COLOR_DEFAULT,COLOR_DEFAULT);
	}
	
	//添加内容
	public Map<String, Object> addItem(String name,String info,int bgcolor,int fgcolor){
		return addItem(name,info,TYPE_NORMAL,false,bgcolor,fgcolor);
	}
	
	//添加内容
	public Map<String, Object> addItem(String name,String info){
		return addItem(name,info,COLOR_DEFAULT,COLOR_DEFAULT);
	}
	
	//添加内容
	private Map<String, Object> addItem(String name,String info,String type,boolean expand,int bgcolor,int fgcolor){
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("NAME",name);
		row.put("INFO",info);
		row.put("TYPE", type);
		// EXPAND is stored as the int 1 or 0, not as a Boolean.
		row.put("EXPAND", expand?1:0);
		// Any color above Integer.MIN_VALUE is stored, including negative color ints such as
		// 0xFFFF0000. Passing COLOR_DEFAULT leaves the key out of the row entirely.
		if(bgcolor>COLOR_DEFAULT){
			row.put("BGCOLOR", bgcolor);
		}
		if(fgcolor>COLOR_DEFAULT){
			row.put("FGCOLOR", fgcolor);
		}
		this.add(row);
		return row;
	}
}
