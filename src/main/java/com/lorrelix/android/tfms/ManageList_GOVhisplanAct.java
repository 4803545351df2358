/*
 * Collects a department, a person and a date for a past inspection search, then moves to the
 * result screen. Choosing a department in govdev_sp_manager makes TypeSpinnerListener rebuild the
 * person spinner with that department's names. The date field starts at today's date. The date
 * button posts a message to dateandtimeHandler, which opens a managed DatePickerDialog; its
 * callback writes the chosen day into mYear, mMonth and mDay and reformats the field. The search
 * button opens the result screen and finishes this one.
 */
package com.lorrelix.android.tfms;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 历史巡检查询界面
 * 
 */
public class ManageList_GOVhisplanAct extends BaseActivity {

	public TextView govper_st_name; // 客户名称
	public TextView govper_st_time; // 上传时间
	public EditText govper_se_name; // 客户名称
	public EditText govper_se_time; // 上传时间

	public Spinner govdev_sp_manager; // 部门
	public Spinner govper_sp_manager; // 部门对应的人员
	/**
	 * TypeSpinnerListener sets this from getType on each department selection.
	 */
	String type = "";
	private Button gov_se_btn = null;

	/**
	 * These are the department names for the first spinner; TypeSpinnerListener matches these
	 * exact strings to pick the person list.
	 */
	private static String arr[] = new String[] { "策划部", "开发部" };
	/**
	 * This field is static, so every instance shares it, and it keeps the last person list set
	 * until a department selection replaces it.
	 */
	private static String[] valuesitems;

	ArrayAdapter<String> adapteritem;
	ArrayAdapter<String> adaptertype;

	// 以下用于选择日期
	private static final int DATE_DIALOG_ID = 1;
	private Button proactivepicktime = null;
	private static final int SHOW_DATAPICK = 0;
	/**
	 * mMonth is zero-based as in Calendar.MONTH, so January is 0; updateDateDisplay adds 1 before
	 * showing it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.govmanage_his_view);

		govper_st_name = (TextView) findViewById(R.id.govper_st_name);
		govper_se_name = (EditText) findViewById(R.id.govper_se_name);

		govper_st_time = (TextView) findViewById(R.id.govper_st_time);
		govper_se_time = (EditText) findViewById(R.id.govper_se_time);

		govdev_sp_manager = (Spinner) findViewById(R.id.govdev_sp_manager);
		govper_sp_manager = (Spinner) findViewById(R.id.govper_sp_manager);

		gov_se_btn = (Button) findViewById(R.id.gov_se_btn);

		// 日期选择按钮
		proactivepicktime = (Button) findViewById(R.id.govper_eq_timebtn);

		adaptertype = new ArrayAdapter<String>(ManageList_GOVhisplanAct.this,
				android.R.layout.simple_spinner_item, arr);
		adaptertype
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 设置Adapter到spinner
		govdev_sp_manager.setAdapter(adaptertype);

		govdev_sp_manager.setPadding(5, 0, 0, 0);

		govdev_sp_manager.setPrompt("选择部门");
		govdev_sp_manager.setOnItemSelectedListener(new TypeSpinnerListener());

		proactivepicktime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// Only a click on the date button sets SHOW_DATAPICK. The message goes through the
				// Handler, so the dialog is shown from the main thread's message queue.
				if (proactivepicktime.equals((Button) v))
					msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		// 获取系统当前日期
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// This fills the date field with today's date before the user picks one.
		this.setDateTime();
		gov_se_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ManageList_GOVhisplanAct.this,
						ManageList_GOVhisplanResultAct.class);
				startActivity(intent);
				// Because this screen finishes here, the result screen's button has to start a new
				// instance of it rather than return to this one.
				ManageList_GOVhisplanAct.this.finish();
			}
		});
	}

	// 以下是选择时间用的方法
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		this.updateDateDisplay();
	}

	private void updateDateDisplay() {
		// The text is built as year-month-day with zero padding: mMonth 8 becomes month 9, shown
		// as "09", while mDay 12 stays "12".
		govper_se_time.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The dialog reports a zero-based month, which matches how mMonth is stored, so it is
			// copied without adjustment.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// showDialog calls this only the first time DATE_DIALOG_ID is requested and reuses
			// that dialog afterwards; any other id returns null.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	// 创建选项菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The ids run from Menu.FIRST (1) to Menu.FIRST + 3, and the third item points at this
		// screen itself.
		menu.add(Menu.NONE, Menu.FIRST + 0, 1, "本月巡检情况").setIcon(
				android.R.drawable.ic_menu_help);
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "下月巡检计划").setIcon(
				android.R.drawable.ic_menu_help);
		menu.add(Menu.NONE, Menu.FIRST + 2, 3, "历史巡检查询").setIcon(
				android.R.drawable.ic_menu_help);
		menu.add(Menu.NONE, Menu.FIRST + 3, 4, "客户互动").setIcon(
				android.R.drawable.ic_menu_help);
		return true;
	}

	// 选项菜单事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i = new Intent();
		switch (item.getItemId()) {
		case Menu.FIRST + 0:
			i.setClass(ManageList_GOVhisplanAct.this, ManageTab_GOVplanAct.class);
			i.putExtra("grid_item_title", "作业计划——本月巡检情况");
			startActivity(i);
			ManageList_GOVhisplanAct.this.finish();
			break;
		case Menu.FIRST + 1:
			i.setClass(ManageList_GOVhisplanAct.this, ManageTab_GOVnextplanAct.class);
			i.putExtra("grid_item_title", "作业计划——下月巡检计划");
			startActivity(i);
			ManageList_GOVhisplanAct.this.finish();
			break;
		case Menu.FIRST + 3:
			i.setClass(ManageList_GOVhisplanAct.this,
					ManageList_GOVcomplanAct.class);
			i.putExtra("grid_item_title", "作业计划——客户互动");
			startActivity(i);
			ManageList_GOVhisplanAct.this.finish();
			break;
		}
		return true;
	}

	/**
	 * Maps one exact string to the code "66", and every other input gives an empty string. A null
	 * argument throws NullPointerException from equals.
	 */
	public String getType(String type) {
		if (type.equals("吴军"))
			return "66";
		return "";
	}

	class TypeSpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The selected item's text is a department name from arr.
			String type = adapterView.getItemAtPosition(position).toString();

			ManageList_GOVhisplanAct.this.type = getType(type);
			if ("策划部".equals(type)) {
				valuesitems = new String[] { "赵明", "孙伟", "周丽" };
			} else if ("开发部".equals(type)) {
				valuesitems = new String[] { "吴军", "郑涛", "冯杰" };
			}
			// A new adapter replaces the person spinner's content on each selection, so its
			// earlier choice is dropped and the spinner shows the first name of the new list.
			adapteritem = new ArrayAdapter<String>(ManageList_GOVhisplanAct.this,
					android.R.layout.simple_spinner_item, valuesitems);
			adapteritem
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			govper_sp_manager.setAdapter(adapteritem);

			govper_sp_manager.setPadding(5, 0, 0, 0);

			govper_sp_manager.setPrompt("选择人员");
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// Nothing is reset when the selection goes empty; the method only prints a line to
			// standard output.
			System.out.println("nothingSelected");
		}
	}

}
