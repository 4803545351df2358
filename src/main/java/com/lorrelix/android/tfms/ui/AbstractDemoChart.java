package com.lorrelix.android.tfms.ui;

/**
 * Base class of the charts; each subclass supplies execute, getName and getDesc.
 */
public abstract class AbstractDemoChart implements IDemoChart {
}
