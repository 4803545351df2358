package com.lorrelix.android.tfms;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
