/*
 * Base adapter that serves a caller-supplied list to an AdapterView and keeps a selection flag for
 * each position beside it. Subclasses supply getView; selectAll, deselectAll and reverseSelect all
 * walk positions 0 to list.size()-1 through setSelected, and getSelectedItemList reads the same
 * flags back in list order.
 */
package com.lorrelix.android.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCustomListAdapter<T> extends BaseAdapter {

	/**
	 * Kept as the reference passed in, so later changes made through that reference show up in
	 * getCount and getItem.
	 */
	protected List<T> list;
	protected Context context;

	protected int viewid;

	/**
	 * Keyed by position, and an absent key counts as unselected; flags stay with positions, so
	 * inserting or removing items shifts which item a flag applies to.
	 */
	protected Map<Integer, Boolean> selectedMap;

	public BaseCustomListAdapter(Context context, List<T> list, int viewid) {
		super();
		this.list = list;
		this.context = context;
		this.viewid = viewid;
		this.selectedMap = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {
		return list.size();

	}

	@Override
	public T getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelected(int position, boolean selected) {
		selectedMap.put(position, selected);
	}

	public boolean isSelected(int position) {
		return selectedMap.get(position) != null ? selectedMap.get(position)
				.booleanValue() : false;
	}

	public void toggleSelected(int position) {
		setSelected(position, !isSelected(position));
	}

	public void selectAll() {
		for (int i = 0; i < list.size(); i++) {
			setSelected(i, true);
		}
	}

	public void deselectAll() {
		for (int i = 0; i < list.size(); i++) {
			setSelected(i, false);
		}
	}

	/**
	 * Flips each position; positions never set before count as false and become selected.
	 */
	public void reverseSelect() {
		for (int i = 0; i < list.size(); i++) {
			toggleSelected(i);
		}
	}

	/**
	 * Returns a new list holding the selected items in list order, empty when none are selected.
	 */
	public List<T> getSelectedItemList() {
		List<T> itemlist = new ArrayList<T>();
		for (int i = 0; i < list.size(); i++) {
			if (isSelected(i))
				itemlist.add(list.get(i));
		}
		return itemlist;
	}
}
