/*
 * Reuses the ticket info screen from TicketSheetInfoAct, and makes a click on titcket open
 * CsnmsTroubleTicketListAct, passing this activity's title as "grid_item_title".
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class GOVTicketInfoAct extends TicketSheetInfoAct
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		titcket.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent i = new Intent();
				i.setClass(GOVTicketInfoAct.this,
						CsnmsTroubleTicketListAct.class);
				i.putExtra("grid_item_title", getTitle());
				startActivity(i);
			}
		});
	}
}
