/*
 * Reuses the ticket sheet screen and adds one behaviour: tapping titcket opens
 * TroubleTicketListAct and passes the current title as grid_item_title.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class EQTicketInfoAct extends TicketSheetInfoAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		titcket.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(EQTicketInfoAct.this, TroubleTicketListAct.class);
					i.putExtra("grid_item_title", getTitle());
				startActivity(i);
			}
			
		});
	}
	
}
