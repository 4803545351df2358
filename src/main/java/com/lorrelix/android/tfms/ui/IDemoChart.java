package com.lorrelix.android.tfms.ui;

import android.content.Context;
import android.content.Intent;

/**
 * A chart is described by a name and a description, and NAME and DESC are the matching key names.
 */
public interface IDemoChart {

    /**
     * Key name for the chart name
     */
    String NAME = "name";

    /**
     * Key description for the chart description
     */
    String DESC = "desc";

    /**
     * Builds the Intent for this chart from the given context.
     */
    Intent execute(Context context);

    /**
     * Returns the name of the chart.
     * 
     * @return the name of the chart
     */
    String getName();

    /**
     * Returns the description of the chart.
     * 
     * @return the description of the chart
     */
    String getDesc();
}
