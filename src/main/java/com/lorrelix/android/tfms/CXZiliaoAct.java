/*
 * Lets the user pick start and end points for a cable section, shows a fixed description of it,
 * and can then list fibre detail rows in a table. Both spinners share one adapter over value. The
 * search button writes the description into info using the selected positions. The detail button
 * adds rows through initTab only after info holds text.
 */
package com.lorrelix.android.tfms;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorrelix.android.util.Util;

public class CXZiliaoAct extends BaseCxActivity implements View.OnClickListener {
	public Spinner start;
	public Spinner end;
	public Button search;
	public Button detail;
	public TextView info;
	/**
	 * Table that initTab appends rows to; nothing in this class removes rows, so they accumulate.
	 */
	public TableLayout tab;

	// spinner选择数据集合
	String[] value = { "南昌", "高安" };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cx_ziliao_view);
		setTxtInfo();

		start = (Spinner) findViewById(R.id.spinner1);
		end = (Spinner) findViewById(R.id.spinner2);
		search = (Button) findViewById(R.id.search_btn);
		detail = (Button) findViewById(R.id.detail_btn);
		info = (TextView) findViewById(R.id.info);
		tab = (TableLayout) findViewById(R.id.detail_tab);

		search.setOnClickListener(this);
		detail.setOnClickListener(this);

		start.setPadding(5, 0, 0, 0);
		end.setPadding(5, 0, 0, 0);

		initSpinner();
	}

	/**
	 * 初始化Spinner
	 */
	private void initSpinner() {
		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, value);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		start.setAdapter(adapter);
		// Both spinners use the same adapter, so they offer the same two entries and their
		// positions index value the same way.
		end.setAdapter(adapter);

	}

	public void onClick(View v) {
		// Spinner positions index value directly; for example, choosing the second entry in start
		// and the first in end gives the section "高安-南昌".
		if (v == search) {
			info.setText("光缆名称：杭福贵成" + "\n" + "中继段:"
					+ value[start.getSelectedItemPosition()] + "-"
					+ value[end.getSelectedItemPosition()] + "\n" + "敷设方式:直埋"
					+ "\n" + "光缆型号:G.652" + "\n" + "中继段长度(KM):300" + "\n"
					+ "纤芯数:48");
		}
		if (v == detail) {
			// The detail table needs a prior search; while info is still empty, a long toast asks
			// the user to search first.
			if (info.getText() != null && !info.getText().equals("")) {
				// Each press appends seven rows numbered 1 to 7, so their backgrounds alternate
				// white and yellow.
				initTab("1", "杭福贵成", "1", "2009年杭南长DWDM系统");
				initTab("2", "杭福贵成", "2", "2009年杭南长DWDM系统");
				initTab("3", "杭福贵成", "3", "2009年杭南长DWDM系统");
				initTab("4", "杭福贵成", "4", "2009年杭南长DWDM系统");
				initTab("5", "杭福贵成", "5", "2009年杭南长DWDM系统");
				initTab("6", "杭福贵成", "6", "2009年杭南长DWDM系统");
				initTab("7", "杭福贵成", "7", "2009年杭南长DWDM系统");
			} else {
				Util.showToastLong("请先进行查询!");
			}
		}

	}

	/**
	 * Builds one table row of four black, padded text cells placed in columns 0 to 3 and appends
	 * it to tab.
	 */
	public void initTab(String id, String linename, String payload, String type) {
		TableRow tr = new TableRow(this);
		// id must be a decimal integer or parseInt throws NumberFormatException; even ids such as
		// "2" get yellow and odd ones such as "1" get white.
		if (Integer.parseInt(id) % 2 == 0) {
			tr.setBackgroundColor(Color.YELLOW);
		} else {
			tr.setBackgroundColor(Color.WHITE);
		}
		TextView tv1 = new TextView(this);
		tv1.setTextColor(Color.BLACK);
		tv1.setText(id);
		tv1.setPadding(3, 3, 3, 3);

		TextView tv2 = new TextView(this);
		tv2.setText(linename);
		tv2.setTextColor(Color.BLACK);
		tv2.setPadding(3, 3, 3, 3);

		TextView tv3 = new TextView(this);
		tv3.setTextColor(Color.BLACK);
		tv3.setText(payload);
		tv3.setPadding(3, 3, 3, 3);

		TextView tv4 = new TextView(this);
		tv4.setTextColor(Color.BLACK);
		tv4.setText(type);
		tv4.setPadding(3, 3, 3, 3);

		// TableRow.LayoutParams(int) pins each cell to the given column index rather than the next
		// free column.
		tr.addView(tv1, new TableRow.LayoutParams(0));
		tr.addView(tv2, new TableRow.LayoutParams(1));
		tr.addView(tv3, new TableRow.LayoutParams(2));
		tr.addView(tv4, new TableRow.LayoutParams(3));
		tab.addView(tr, new TableLayout.LayoutParams());
	}

}
