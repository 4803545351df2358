// Stand-in for achartengine's org.achartengine.renderer.XYMultipleSeriesRenderer: chart-wide settings
// plus one XYSeriesRenderer per series (matched to the dataset's series by index).
// The plain chart screen (GraphicalActivity) uses only the colours, the text sizes and the series
// renderers; the axis, grid, label-count, zoom and pan settings are accepted and ignored.
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.graphics.Paint;

public class XYMultipleSeriesRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private float chartTitleTextSize = 15;
	private float labelsTextSize = 10;
	private int backgroundColor = 0xFF000000;
	private boolean applyBackgroundColor;
	private int labelsColor = 0xFFFFFFFF;

	public synchronized void addSeriesRenderer(XYSeriesRenderer r) {
		renderers.add(r);
	}

	public synchronized int getSeriesRendererCount() {
		return renderers.size();
	}

	public synchronized XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	// Drawing-only settings, ignored by the plain chart screen.

	public void setAxisTitleTextSize(float size) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setPointSize(float size) {
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setMarginsColor(int color) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setXLabelsAlign(Paint.Align align) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setPanLimits(double[] limits) {
	}

	public void setZoomLimits(double[] limits) {
	}

	public void setAxesColor(int color) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setGridColor(int color) {
	}

	public void setYLabelsColor(int scale, int color) {
	}
}
