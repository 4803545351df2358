/*
 * Reuses the ticket sheet screen and makes the titcket view open the sheet list tabs, passing the
 * current title as grid_item_title; no member extras are sent, so the tabs show plain titles.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ZWTicketInfoAct extends TicketSheetInfoAct {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titcket.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ZWTicketInfoAct.this, ZWSheetListTabAct.class);
				intent.putExtra("grid_item_title", getTitle());
				startActivity(intent);
			}
		});
	}

}
