// Stand-in for achartengine's org.achartengine.chart.PointStyle (point marker shapes); the styles the app uses.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE, DIAMOND, TRIANGLE, SQUARE
}
