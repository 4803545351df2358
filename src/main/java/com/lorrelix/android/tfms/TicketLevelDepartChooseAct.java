/*
 * Lets the user pick departments, posts and people from a server-supplied tree and assign each
 * pick one role: audit, execute or copy. onCreate sets up the tree and sends the request for the
 * tree XML, and ResponseHandler loads the reply into the tree. TreeViewAdapter builds each row
 * with three checkboxes that exclude one another and keeps the three shared selection lists up to
 * date. The accept listener turns those lists into semicolon-separated strings and a readable
 * summary, asks for confirmation, then returns them to the caller through setResult.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseStringHandler;
import com.lorrelix.android.ui.CommonTreeView;
import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Selection state lives in the three Element lists below, which the row checkboxes fill and the
 * accept button reads.
 */
public class TicketLevelDepartChooseAct extends BaseActivity {

	/** 树型结构显示界面 */
	public static final int REQUEST_GALLERY_LEVEL = 10100;

	/** 树型结构显示 控件 */
	CommonTreeView tree;

	Button btnAccept;
	TextView txtInfo;

	/**
	 * Checking one box on a row unchecks the other two, and their listeners then remove the
	 * element from their lists, so a node sits in at most one of these lists.
	 */
	List<Element> sendList = new ArrayList<Element>();
	List<Element> auditList = new ArrayList<Element>();
	List<Element> copyList = new ArrayList<Element>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_level_tree_view);

		setTitle("平级工单部门选择");

		btnAccept = (Button) findViewById(R.id.btn_accept);
		txtInfo = (TextView) findViewById(R.id.item_info);

		tree = (CommonTreeView) findViewById(R.id.common_tree_view);

		((LinearLayout) tree.getParent()).setBackgroundResource(R.drawable.listbg);
		this.tree.setSubMargin(16);

		this.tree.setTreeAdapter(new TreeViewAdapter());
		tree.setInitExpand(false);

		btnAccept.setOnClickListener(new AcceptButtonOnClickListener());
		// The tree code comes from the launching Intent and is sent unchanged as the request
		// parameter.
		String treecode = getIntent().getStringExtra("treecode");
		queryTreeData(treecode);
	}

	private void queryTreeData(String treecode) {
		// The reply goes to ResponseHandler, which parses it into the tree and closes the loading
		// dialog opened just below.
		HttpConnect conn = buildConnect("getTicketLevelDepartTreeXML.do", new ResponseHandler());
		conn.addParams("treecode", treecode);
		conn.start();
		showProgressDialog_Loading();
	}

	class AcceptButtonOnClickListener implements View.OnClickListener {

		public void onClick(View v) {

			final StringBuilder auditnames = new StringBuilder();
			final StringBuilder copynames = new StringBuilder();
			final StringBuilder sendnames = new StringBuilder();
			final StringBuilder info = new StringBuilder("审核对象:\n");
			// Each audit pick is encoded as "id,kind,parentid,parentkind,name;", for example a
			// post with id 12, parent 3 and name X becomes "12,POST,3,UNIT,X;", and a person
			// becomes "id,USER,parentid,POST,name;". Types other than P and PE are left out of
			// both the string and the summary.
			for (Iterator<Element> it = auditList.iterator(); it.hasNext();) {
				Element e = it.next();
				String name = e.attributeValue("name");
				String id = e.attributeValue("id");
				String parentid = e.attributeValue("parentid");
				String type = e.attributeValue("type");
				if (type == null) {// 默认是叶子节点
					type = "PE";
				}
				if (type.equalsIgnoreCase("P")) {
					auditnames.append(id + ",POST," + parentid + ",UNIT," + name + ";");
					info.append("  " + name + "\n");
				} else if (type.equalsIgnoreCase("PE")) {
					auditnames.append(id + ",USER," + parentid + ",POST," + name + ";");
					info.append("  " + name + "\n");
				}
			}
			info.append("\n\n执行对象:\n");
			// Execute picks use the same encoding as the audit loop and go into sendnames.
			for (Iterator<Element> it = sendList.iterator(); it.hasNext();) {
				Element e = it.next();
				String name = e.attributeValue("name");
				String id = e.attributeValue("id");
				String parentid = e.attributeValue("parentid");
				String type = e.attributeValue("type");
				if (type == null) {// 默认是叶子节点
					type = "PE";
				}
				if (type.equalsIgnoreCase("P")) {
					sendnames.append(id + ",POST," + parentid + ",UNIT," + name + ";");
					info.append("  " + name + "\n");
				} else if (type.equalsIgnoreCase("PE")) {
					sendnames.append(id + ",USER," + parentid + ",POST," + name + ";");
					info.append("  " + name + "\n");
				}
			}

			info.append("\n\n抄送对象:\n");
			// Copy picks use the same encoding and go into copynames.
			for (Iterator<Element> it = copyList.iterator(); it.hasNext();) {
				Element e = it.next();
				String name = e.attributeValue("name");
				String id = e.attributeValue("id");
				String parentid = e.attributeValue("parentid");
				String type = e.attributeValue("type");
				if (type == null) {// 默认是叶子节点
					type = "PE";
				}
				if (type.equalsIgnoreCase("P")) {
					copynames.append(id + ",POST," + parentid + ",UNIT," + name + ";");
					info.append("  " + name + "\n");
				} else if (type.equalsIgnoreCase("PE")) {
					copynames.append(id + ",USER," + parentid + ",POST," + name + ";");
					info.append("  " + name + "\n");
				}
			}

			// The encoded strings are only returned if the user confirms, so cancelling leaves the
			// selections in place for further editing.
			showConfirmDialog(-1, "确认选择", "请确认您的选择:\n\n" + info, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent data = new Intent();

					String str_auditnames = "";
					String str_sendnames = "";
					String str_copynames = "";

					// Drops the trailing semicolon, so "12,POST,3,UNIT,X;" becomes
					// "12,POST,3,UNIT,X". A role with no picks is returned as an empty string.
					if (auditnames.toString().length() > 0) {
						str_auditnames = auditnames.substring(0, auditnames.toString().length() - 1);
					}

					if (sendnames.toString().length() > 0) {
						str_sendnames = sendnames.substring(0, sendnames.toString().length() - 1);
					}

					if (copynames.toString().length() > 0) {
						str_copynames = copynames.substring(0, copynames.toString().length() - 1);
					}

					data.putExtra("auditinfo", str_auditnames);
					data.putExtra("sendinfo", str_sendnames);
					data.putExtra("copyinfo", str_copynames);
					data.putExtra("info", info.toString());
					// The result code is 1, not RESULT_OK (-1), so the caller has to test for 1.
					setResult(1, data);
					finish();
				}
			}, null);
		}
	}

	class ResponseHandler extends HttpResponseStringHandler {

		/**
		 * If the XML cannot be parsed, the user sees a toast and the tree is left as it was.
		 */
		protected void onHttpStringArrive(String xml) {
			try {
				tree.loadTree(xml);
			} catch (Exception e) {
				Util.showToastLong("读取数据失败");
			}
		}

		protected void onHttpRequestError(int code, String info) {
			Util.showToastLong("读取数据失败,请检查网络");
		}

		protected void onResponse(Message msg) {
			// Closes the progress dialog opened by queryTreeData.
			dismissProgressDialog();
		}
	}

	class TreeViewAdapter implements CommonTreeView.CommonTreeViewAdapter {

		@Override
		public View createItemView(Context context, final Element element, View parent) {
			// Every tree node gets a newly inflated row. The three checkbox listeners capture this
			// row's element, so the shared lists hold the exact Element objects the tree supplied.
			View item = LayoutInflater.from(getBaseContext()).inflate(R.layout.ticket_level_tree_item, null);
			TextView txtName = (TextView) item.findViewById(R.id.item_name);
			ImageView icon = (ImageView) item.findViewById(R.id.item_icon);
			final CheckBox chkAudit = (CheckBox) item.findViewById(R.id.rad_audit);
			final CheckBox chkSend = (CheckBox) item.findViewById(R.id.rad_send);
			final CheckBox chkCopy = (CheckBox) item.findViewById(R.id.rad_copy);

			String type = element.attributeValue("type");
			String name = element.attributeValue("name");
			String displayname = name;

			// A node with no type attribute is treated as a person (leaf).
			if (type == null) {// 默认是叶子节点
				type = "PE";
			}
			if (type.equals("U")) {
				icon.setImageResource(R.drawable.icon_area_0);
				// Unit nodes cannot be picked. INVISIBLE hides the checkboxes but keeps their
				// space in the row.
				chkAudit.setVisibility(CheckBox.INVISIBLE);
				chkSend.setVisibility(CheckBox.INVISIBLE);
				chkCopy.setVisibility(CheckBox.INVISIBLE);
			} else if (type.equals("P")) {
				icon.setImageResource(R.drawable.icon_port_0);
			} else if (type.equals("PE")) {

			}

			txtName.setText(displayname);
			txtName.setTextColor(Color.BLACK);
			txtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

			chkAudit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Unchecking the sibling boxes first fires their listeners, which remove
						// the element from the other lists before it is added here.
						chkCopy.setChecked(false);
						chkSend.setChecked(false);
						auditList.add(element);
					} else {
						auditList.remove(element);
					}
					refreshInfo();
				}
			});

			chkCopy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						chkAudit.setChecked(false);
						chkSend.setChecked(false);
						copyList.add(element);
					} else {
						copyList.remove(element);
					}
					refreshInfo();
				}
			});

			chkSend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						chkCopy.setChecked(false);
						chkAudit.setChecked(false);
						sendList.add(element);
					} else {
						sendList.remove(element);
					}
					refreshInfo();
				}
			});

			return item;
		}

		@Override
		public void onExpand(View itemview, View expandicon, LinearLayout subContainer) {
		}

		@Override
		public void onCollapse(View itemview, View expandicon, LinearLayout subContainer) {
		}

		private void refreshInfo() {
			// Shows live counts such as "审核对象 2个,执行对象 1个,抄送对象 0个" after every checkbox change.
			txtInfo.setText("审核对象 " + auditList.size() + "个,执行对象 " + sendList.size() + "个,抄送对象 " + copyList.size() + "个");
		}
	}
}
