// Stand-in for achartengine's org.achartengine.renderer.XYSeriesRenderer: how one series is drawn.
// The plain chart screen uses only the colour; line width and point settings are accepted and ignored.
package org.achartengine.renderer;

import java.io.Serializable;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	private int color = 0xFF0000FF;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setLineWidth(float lineWidth) {
	}

	public void setPointStyle(PointStyle pointStyle) {
	}

	public void setFillPoints(boolean fillPoints) {
	}
}
