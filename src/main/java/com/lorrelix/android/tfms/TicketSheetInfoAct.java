/*
 * Shows the ticket-sheet info screen over a semi-transparent background. The notes button opens
 * NoticeListAct and passes along this screen's title.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/*
 * 工单信息选择页面
 */
public class TicketSheetInfoAct extends BaseActivity {

	LinearLayout info;

	Button titcket, note;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheet_info_view);
		titcket = (Button) findViewById(R.id.moreTicket);
		note = (Button) findViewById(R.id.moreNote);
		info = (LinearLayout) findViewById(R.id.info);
		// Drawable alpha runs from 0 to 255, so 110 leaves the panel background a little under
		// half opaque.
		info.getBackground().setAlpha(110);

		note.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(TicketSheetInfoAct.this, NoticeListAct.class);
				// The current title is forwarded so that NoticeListAct can show it.
				i.putExtra("grid_item_title", getTitle());
				startActivity(i);
			}
		});
	}
}
