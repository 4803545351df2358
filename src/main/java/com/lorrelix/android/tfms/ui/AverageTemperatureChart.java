/*
 * Builds an AChartEngine time-chart Intent from parallel lists of series titles, date arrays and
 * value arrays handed to the constructor. execute combines getDateDemoDataset, which turns each
 * title with its dates and values into a TimeSeries, and getDemoRenderer, which sets fixed
 * styling, pan and zoom limits taken from the overall date range, and one series renderer per
 * title. getName and getDesc return fixed strings that do not depend on the data.
 */
package com.lorrelix.android.tfms.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Average temperature chart demo.
 */
public class AverageTemperatureChart extends AbstractDemoChart {
  private String[] mYtitle;
  private List<Date[]> mDate;
  private List<double[]> mY ;

  /**
   * Stores the three references as given; index i of each list describes the same series, so the
   * date and value lists need at least as many entries as there are titles.
   */
  public AverageTemperatureChart(String[] ytitles ,List<Date[]> date, List<double[]> y ){
	  this.mYtitle = ytitles;
	  this.mDate = date;
	  this.mY = y;
  }
  
  /**
   * Returns the chart name.
   * 
   * @return the chart name
   */
  @Override
  public String getName() {
    return "Average temperature";
  }

  /**
   * Returns the chart description.
   * 
   * @return the chart description
   */
  @Override
  public String getDesc() {
	return "The average temperature in 4 Greek islands (line chart)";
  }

  /**
   * Executes the chart demo.
   * 
   * @param context the context
   * @return the built intent
   */
  @Override
  public Intent execute(Context context) {
    // Dates on the x axis are labelled with the "MM-dd HH:mm" pattern, and the last argument is
    // the chart title.
    Intent intent = ChartFactory.getTimeChartIntent(context, getDateDemoDataset(), getDemoRenderer(), "MM-dd HH:mm", "爱运维>网络优化>统计报表"); 
    return intent;
  }
  private XYMultipleSeriesDataset getDateDemoDataset() {
	    XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	    for (int i = 0; i < mYtitle.length; i++) {
	      TimeSeries series = new TimeSeries(mYtitle[i]);
	      Date[] dates = mDate.get(i);
	      double[] val = mY.get(i);
	      // Pairs dates[k] with val[k], so each value array must be at least as long as its date
	      // array.
	      for (int k = 0; k < dates.length; k++) {
	        series.add(dates[k], val[k]);
	      }
	      dataset.addSeries(series);
	    }
	    return dataset;
	  }
	  private XYMultipleSeriesRenderer getDemoRenderer() {
		    XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		    renderer.setAxisTitleTextSize(16);
		    renderer.setChartTitleTextSize(20);
		    renderer.setLabelsTextSize(15);
		    renderer.setLegendTextSize(15);
		    renderer.setPointSize(5f);
		    renderer.setXLabels(8);

		    renderer.setBackgroundColor(Color.LTGRAY);
		    renderer.setMarginsColor(Color.LTGRAY);
			renderer.setApplyBackgroundColor(true);
		    
		    renderer.setYLabels(10);
		    renderer.setShowGrid(true);
		    renderer.setXLabelsAlign(Paint.Align.RIGHT);
		    renderer.setYLabelsAlign(Paint.Align.RIGHT);
		    renderer.setZoomButtonsVisible(true);
		    // The x range spans the earliest to the latest timestamp over all series, in epoch
		    // milliseconds.
		    double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		    for (int i = 0; i < mYtitle.length; i++) {
		      for (Date d : mDate.get(i)) {
		        minX = Math.min(minX, d.getTime());
		        maxX = Math.max(maxX, d.getTime());
		      }
		    }
		    // True only when no series holds any date, leaving minX and maxX at their starting
		    // extremes; the x limits then fall back to -10 to 20.
		    if (minX > maxX) {
		      minX = -10;
		      maxX = 20;
		    }
		    // The y limits are fixed at -10 to 40 whatever the data holds, so panning and zooming
		    // stop there.
		    renderer.setPanLimits(new double[] { minX, maxX, -10, 40 });
		    renderer.setZoomLimits(new double[] { minX, maxX, -10, 40 });
		    
		    renderer.setAxesColor(Color.DKGRAY);
		    renderer.setXLabelsColor(Color.BLACK);
		    renderer.setGridColor(Color.WHITE);
		    renderer.setYLabelsColor(0, Color.BLACK);
		    renderer.setLabelsColor(Color.BLACK);

		    if(mYtitle!=null&&mYtitle.length>0)
		    {
		    int length = mYtitle.length;
		    int[] color = new int[] { Color.BLUE, Color.GREEN,Color.CYAN, Color.YELLOW };
		    
		    PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND,
		            PointStyle.TRIANGLE, PointStyle.SQUARE };
		    
		    // Series i takes color[i] and styles[i] from four-entry tables, so there must be no
		    // more than four titles.
		    for (int i = 0; i < length; i++) {
		      XYSeriesRenderer r = new XYSeriesRenderer();
		      r.setLineWidth(3f);
		      r.setColor(color[i]);
		      r.setPointStyle(styles[i]);
		      r.setFillPoints(true);
		      renderer.addSeriesRenderer(r);
		    }

		    }

		  return renderer;
	  }

}
