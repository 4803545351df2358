package com.lorrelix.android.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextPaint;

import com.lorrelix.android.bean.TopoNode;
import com.lorrelix.android.bean.TopoPath;

/**
 * Chooses how a TopoView draws each node and path at the given zoom scale. A null icon draws the
 * node as text only; a null paint falls back to the view's default.
 */
public interface TopoViewStyleSelector {

	Bitmap getTopoNodeIcon(TopoNode node, float zoomscale);

	TextPaint getTopoNodeTextPaint(TopoNode node, float zoomscale);

	Paint getTopoPathPaint(TopoPath path, float zoomscale);
}
