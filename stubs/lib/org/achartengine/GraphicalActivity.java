// Stand-in for achartengine's org.achartengine.GraphicalActivity (the chart screen): instead of
// drawing, lists the chart title and each series' title and points, built in code.
package org.achartengine;

import java.text.SimpleDateFormat;
import java.util.Locale;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Lists the chart title, each series' title in its renderer's colour, and each point as its
 * formatted date and value in a scrolling column, where achartengine's GraphicalActivity draws the
 * chart itself; a missing dataset or renderer just closes the screen.
 */
public class GraphicalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) getIntent()
				.getSerializableExtra(ChartFactory.EXTRA_DATASET);
		XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) getIntent()
				.getSerializableExtra(ChartFactory.EXTRA_RENDERER);
		String format = getIntent().getStringExtra(ChartFactory.EXTRA_FORMAT);
		String title = getIntent().getStringExtra(ChartFactory.EXTRA_TITLE);
		if (dataset == null || renderer == null) {
			finish();
			return;
		}
		if (title != null) {
			setTitle(title);
		}
		SimpleDateFormat df = new SimpleDateFormat(
				format != null ? format : "yyyy-MM-dd HH:mm", Locale.getDefault());

		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		list.setPadding(pad, pad, pad, pad);
		if (renderer.isApplyBackgroundColor()) {
			list.setBackgroundColor(renderer.getBackgroundColor());
		}
		int textColor = renderer.getLabelsColor();
		if (title != null) {
			list.addView(text(title, renderer.getChartTitleTextSize(), textColor));
		}
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			// Series and renderers are paired by index, as in the real library.
			int color = s < renderer.getSeriesRendererCount()
					? renderer.getSeriesRendererAt(s).getColor() : textColor;
			list.addView(text(series.getTitle(), renderer.getLabelsTextSize() + 2, color));
			for (int i = 0; i < series.getItemCount(); i++) {
				list.addView(text(df.format(series.getDate(i)) + "    " + series.getY(i),
						renderer.getLabelsTextSize(), textColor));
			}
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		setContentView(scroll);
	}

	private TextView text(String s, float sizeSp, int color) {
		TextView tv = new TextView(this);
		tv.setText(s);
		tv.setTextSize(sizeSp);
		tv.setTextColor(color);
		return tv;
	}
}
