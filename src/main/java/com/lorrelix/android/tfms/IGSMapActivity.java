/*
 * Declares a map activity with no behaviour beyond what BaseActivity provides.
 */
package com.lorrelix.android.tfms;

public class IGSMapActivity extends BaseActivity {

}
