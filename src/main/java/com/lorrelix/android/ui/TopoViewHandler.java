package com.lorrelix.android.ui;

import com.lorrelix.android.bean.TopoNode;
import com.lorrelix.android.bean.TopoPath;

/**
 * Receives the taps of a TopoView. A tap that hits no node goes to the path callback, with null
 * when it hits no path either.
 */
public abstract class TopoViewHandler {

	public abstract void onNodeDoubleTap(TopoNode node);

	public abstract void onPathDoubleTap(TopoPath path);

	public void onNodeTap(TopoNode node) {
	}

	public void onPathTap(TopoPath path) {
	}
}
