// Stand-in for achartengine's org.achartengine.model.TimeSeries: a titled list of (date, value) points.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps parallel lists of dates and values, whereas achartengine's TimeSeries extends XYSeries and
 * stores each date as its millisecond X value.
 */
public class TimeSeries implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String title;
	private final List<Date> dates = new ArrayList<Date>();
	private final List<Double> values = new ArrayList<Double>();

	public TimeSeries(String title) {
		this.title = title;
	}

	public synchronized void add(Date x, double y) {
		dates.add(x);
		values.add(y);
	}

	public String getTitle() {
		return title;
	}

	public synchronized int getItemCount() {
		return dates.size();
	}

	public synchronized Date getDate(int index) {
		return dates.get(index);
	}

	public synchronized double getY(int index) {
		return values.get(index);
	}
}
