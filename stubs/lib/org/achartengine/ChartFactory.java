// Stand-in for achartengine's org.achartengine.ChartFactory: builds the Intent that opens the chart
// screen. Here that screen is the plain GraphicalActivity, which lists the title and the points.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	static final String EXTRA_DATASET = "org.achartengine.dataset";
	static final String EXTRA_RENDERER = "org.achartengine.renderer";
	static final String EXTRA_FORMAT = "org.achartengine.format";
	static final String EXTRA_TITLE = "org.achartengine.title";

	private ChartFactory() {
	}

	/** format is a SimpleDateFormat pattern for the X values (dates); null means the default. */
	public static Intent getTimeChartIntent(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format, String activityTitle) {
		if (dataset == null || renderer == null) {
			throw new IllegalArgumentException("Dataset and renderer should be not null");
		}
		Intent intent = new Intent(context, GraphicalActivity.class);
		intent.putExtra(EXTRA_DATASET, dataset);
		intent.putExtra(EXTRA_RENDERER, renderer);
		intent.putExtra(EXTRA_FORMAT, format);
		intent.putExtra(EXTRA_TITLE, activityTitle);
		return intent;
	}
}
