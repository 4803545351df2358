package com.lorrelix.android.tfms.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level tree: each TreeNode is a group row showing parent, with its childs as leaf rows.
 * paddingLeft shifts every row right, so a nested tree can be indented under its owner.
 */
public class TreeViewAdapter extends BaseExpandableListAdapter {
	public static final int ITEM_HEIGHT = 40;
	public static final int INDICATOR_WIDTH = 36;
	public static final int CHILD_INDENT = 16;

	public static class TreeNode {
		public Object parent;
		public List<Object> childs = new ArrayList<Object>();
	}

	private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	private Context parentContext;
	private int paddingLeft;

	public TreeViewAdapter(Context context, int paddingLeft) {
		this.parentContext = context;
		this.paddingLeft = paddingLeft;
	}

	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	public void UpdateTreeNode(List<TreeNode> nodes) {
		treeNodes = nodes;
		notifyDataSetChanged();
	}

	static int getItemHeight(Context context) {
		return Util.dip2px(context, ITEM_HEIGHT);
	}

	static TextView getTextView(Context context, int left) {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(context)));
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setTextSize(16);
		textView.setPadding(left, 0, 0, 0);
		return textView;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView textView = getTextView(parentContext, paddingLeft + Util.dip2px(parentContext, INDICATOR_WIDTH + CHILD_INDENT));
		textView.setText(String.valueOf(getChild(groupPosition, childPosition)));
		return textView;
	}

	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	public int getGroupCount() {
		return treeNodes.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView textView = getTextView(parentContext, paddingLeft + Util.dip2px(parentContext, INDICATOR_WIDTH));
		textView.setText(String.valueOf(getGroup(groupPosition)));
		return textView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
