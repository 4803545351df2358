/*
 * Customer-interaction form. onCreate binds label and input views from govmanage_cust_view and
 * fills a manager spinner from the fixed managerNames array. The spinner listener turns each
 * selection into a code via getType and stores it in the type field. The options menu moves to
 * three plan screens, and each move closes this one. The fields only hold the view references
 * found in onCreate.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class ManageCustomerinteractionListAct extends BaseActivity{
	public  EditText govper_se_name;//客户名称
	public  TextView govper_st_name;//客户名标签
	public  EditText govper_se_demand;//客户需求
	public  TextView govper_st_demand;//客户需求标签
	public  TextView govper_st_contact;//联系人标签
	public  EditText govper_se_contact;//联系人
	public  TextView govper_st_dev;//服务产品标签
	public  EditText govper_se_dev;//服务产品
	public  EditText govper_se_tel;//电话
	public  TextView govper_st_tel;//电话标签
	public  EditText govper_se_per;//联系人
	public  TextView govper_st_per;//联系人标签
	public  EditText govper_se_phone;//电话
	public  TextView govper_st_phone;//电话标签
	public TextView govper_st_manager;//选择客户经理标签
	public  Spinner govper_spcu_manager;//客户经理
	private Button govper_se_btn=null;//按钮
	/**
	 * The order matters: the first entry is the spinner's default, and getType maps only it to a
	 * non-empty code.
	 */
	private static String [] managerNames={"王五","赵六"};
	ArrayAdapter<String> adaptertype;
	/**
	 * Holds the code from the latest spinner selection; it stays "" until onItemSelected runs or
	 * when the second name is picked.
	 */
	String type="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.govmanage_cust_view);
		govper_st_name=(TextView)findViewById(R.id.govper_st_name);//客户名称标签
		govper_se_name = (EditText) findViewById(R.id.govper_se_name);//客户名称
		govper_st_demand=(TextView)findViewById(R.id.govper_st_demand);//客户需求标签
		govper_se_demand = (EditText) findViewById(R.id.govper_se_demand);//客户需求
		govper_st_contact=(TextView)findViewById(R.id.govper_st_contact);//联系人标签
		govper_se_contact = (EditText) findViewById(R.id.govper_se_contact);//联系人
		govper_st_tel=(TextView)findViewById(R.id.govper_st_tel);//电话标签
		govper_se_tel = (EditText) findViewById(R.id.govper_se_tel);//电话
		govper_st_dev=(TextView)findViewById(R.id.govper_st_dev);//服务产品标签
		govper_se_dev = (EditText) findViewById(R.id.govper_se_dev);//服务产品
		govper_st_per=(TextView)findViewById(R.id.govper_st_per);//联系人
		govper_se_per = (EditText) findViewById(R.id.govper_se_per);//联系人
		govper_st_phone=(TextView)findViewById(R.id.govper_st_phone);//电话标签
		govper_se_phone = (EditText) findViewById(R.id.govper_se_phone);//电话
		govper_st_manager=(TextView) findViewById(R.id.govper_st_manager);//选择客户经理标签
		govper_spcu_manager = (Spinner) findViewById(R.id.govper_spcu_manager);
		govper_se_btn = (Button) findViewById(R.id.govper_se_btn);
		
		adaptertype = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, managerNames);
		adaptertype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		govper_spcu_manager.setAdapter(adaptertype);
		govper_spcu_manager.setPadding(5,0,0,0);
		govper_spcu_manager.setPrompt("选择客户经理");
		// Spinner also reports its initial selection, so type is normally set from the first name
		// once the view is laid out, without user action.
		govper_spcu_manager.setOnItemSelectedListener(new TypeSpinnerListener());
		
		govper_se_btn.setOnClickListener(new OnClickListener() 
		{
						public void onClick(View v) {
				}
		}) ;		
	}
	/**
	 * Menu ids 1 to 4 are the case labels in onOptionsItemSelected. Id 4 has no case, so choosing
	 * it leaves this screen as it is.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, 1, 1, "本月巡检情况");
		menu.add(0, 2, 2, "下月巡检计划");
		menu.add(0, 3, 3, "历史巡检查询");
		menu.add(0, 4, 4, "客户互动");
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled case starts its screen with a title extra and then calls finish(), so Back
		// does not return to this form.
		Intent i = new Intent();
		switch (item.getItemId())
		{
			case 1:
				i.setClass(this,ManageTab_GOVplanAct.class);
	            i.putExtra("grid_item_title", "作业计划——本月月巡检情况");
	            startActivity(i);
	            finish();
			break;
			
			case 2:
				i.setClass(this,ManageTab_GOVnextplanAct.class);
	            i.putExtra("grid_item_title", "作业计划——下月巡检计划");
	            startActivity(i);
	            finish();
			break;
			
			case 3:
				i.setClass(this,ManageList_GOVhisplanAct.class);
	            i.putExtra("grid_item_title", "作业计划——历史巡检查询");
	            startActivity(i);
	            finish();
			break;
		
			default:
		break;
		
		}
		// Reports every item, including unhandled ones, as consumed.
		return true;
	}
	/**
	 * Only records the selection; nothing else in this class reads type.
	 */
	class TypeSpinnerListener implements OnItemSelectedListener{

		
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// For an ArrayAdapter of Strings, toString gives back the managerNames entry itself.
			String selected=adapterView.getItemAtPosition(position).toString();
			// Assigns the outer field, not a local one, so the code outlives the callback.
			type=getType(selected);
		}

		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// Only logs to stdout; type keeps its previous value.
			System.out.println("nothingSelected");			
		}
		
		
	}
	
	/**
	 * Exact string match: only the first managerNames entry yields "66"; every other selection yields "".
	 */
	public String getType(String selected){
		String type="";
		if (selected.equals("王五")) {
			type = "66";
		} else {
			type = "";
		}
		return type;
		
	}
}
