/*
 * Each child row is a nested list that sits inside a row, so its height is computed here by hand
 * from the item height, the divider height and whether its node is in expandedNodes. That height
 * is recomputed on each build, expand and collapse. UpdateTreeNode replaces the whole tree and
 * forgets every open node.
 */
package com.lorrelix.android.tfms.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Three-level tree: each SuperTreeNode is a group row, and each of its TreeNodes is shown as a
 * nested one-group ExpandableListView holding the third level. The click listener goes to those
 * nested lists, so its positions are relative to one TreeNode (groupPosition is always 0).
 * Nested lists are rebuilt on every call, so which TreeNodes are open is kept here.
 */
public class SuperTreeViewAdapter extends BaseExpandableListAdapter {

	/**
	 * parent is the group row label and is shown through String.valueOf, so any object works and
	 * null shows as "null".
	 */
	public static class SuperTreeNode {
		public Object parent;
		public List<TreeViewAdapter.TreeNode> childs = new ArrayList<TreeViewAdapter.TreeNode>();
	}

	private List<SuperTreeNode> superTreeNodes = new ArrayList<SuperTreeNode>();
	/**
	 * Membership goes by the TreeNode objects' equals and hashCode, so open state follows the node
	 * instances. A new list of nodes would not match, which is why UpdateTreeNode clears the set.
	 */
	private Set<TreeViewAdapter.TreeNode> expandedNodes = new HashSet<TreeViewAdapter.TreeNode>();
	private Context parentContext;
	private ExpandableListView.OnChildClickListener stvClickEvent;

	public SuperTreeViewAdapter(Context context, ExpandableListView.OnChildClickListener stvClickEvent) {
		this.parentContext = context;
		this.stvClickEvent = stvClickEvent;
	}

	/**
	 * Returns the live list, not a copy; changes to it take effect only after
	 * notifyDataSetChanged, for example through UpdateTreeNode.
	 */
	public List<SuperTreeNode> GetTreeNode() {
		return superTreeNodes;
	}

	/**
	 * The list is kept by reference, and clearing expandedNodes makes every nested list start
	 * closed after an update.
	 */
	public void UpdateTreeNode(List<SuperTreeNode> nodes) {
		superTreeNodes = nodes;
		expandedNodes.clear();
		notifyDataSetChanged();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return superTreeNodes.get(groupPosition).childs.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return superTreeNodes.get(groupPosition).childs.size();
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final TreeViewAdapter.TreeNode node = (TreeViewAdapter.TreeNode) getChild(groupPosition, childPosition);
		// convertView is ignored, and a new list and adapter are made on each call, so nothing
		// about open state survives in the view.
		final ExpandableListView treeView = new ExpandableListView(parentContext);
		int indent = Util.dip2px(parentContext, TreeViewAdapter.CHILD_INDENT);
		TreeViewAdapter adapter = new TreeViewAdapter(parentContext, indent);
		List<TreeViewAdapter.TreeNode> nodes = adapter.GetTreeNode();
		// The nested adapter holds exactly this node, so its only group, position 0, is node.
		nodes.add(node);
		adapter.UpdateTreeNode(nodes);
		treeView.setAdapter(adapter);
		treeView.setIndicatorBounds(indent, indent + Util.dip2px(parentContext, TreeViewAdapter.INDICATOR_WIDTH));
		treeView.setOnChildClickListener(stvClickEvent);
		treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int position) {
				// The set is updated before resizing because getTreeViewLayoutParams reads it;
				// swapping these two lines would size the row for the old state.
				expandedNodes.add(node);
				treeView.setLayoutParams(getTreeViewLayoutParams(treeView, node));
			}
		});
		treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int position) {
				expandedNodes.remove(node);
				treeView.setLayoutParams(getTreeViewLayoutParams(treeView, node));
			}
		});
		if (expandedNodes.contains(node)) {
			treeView.expandGroup(0);
		}
		// Set after the open state is restored, so the height counts the node's children when it
		// is open.
		treeView.setLayoutParams(getTreeViewLayoutParams(treeView, node));
		return treeView;
	}

	private AbsListView.LayoutParams getTreeViewLayoutParams(ExpandableListView treeView, TreeViewAdapter.TreeNode node) {
		// For an open node with 3 children, an item height of 60 px and a 2 px divider, rows is 4
		// and the height is 4*60 + 3*2 = 246 px; a closed node is one row of 60 px.
		int rows = 1;
		if (expandedNodes.contains(node)) {
			rows += node.childs.size();
		}
		int height = rows * TreeViewAdapter.getItemHeight(parentContext) + (rows - 1) * treeView.getDividerHeight();
		return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
	}

	public Object getGroup(int groupPosition) {
		return superTreeNodes.get(groupPosition).parent;
	}

	public int getGroupCount() {
		return superTreeNodes.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView textView = TreeViewAdapter.getTextView(parentContext, Util.dip2px(parentContext, TreeViewAdapter.INDICATOR_WIDTH));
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
