/*
 * Shows a parameter screen with two spinners offering the same three interval choices; the cancel
 * button closes the screen.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

public class CXParaSetAct extends BaseCxActivity implements View.OnClickListener{

	public Button save;
	public Button canle;
	public Spinner new_e_pw;
	public Spinner sd_set_spinner;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cx_paraset_view);
		setTxtInfo();
		
		save = (Button) findViewById(R.id.sd_set_save);
		canle = (Button) findViewById(R.id.sd_set_canle);
		
		new_e_pw = (Spinner)findViewById(R.id.new_e_pw);
		sd_set_spinner = (Spinner)findViewById(R.id.sd_set_spinner);
		String[] value={"2分钟","5分钟","8分钟"};    
		// One adapter backs both spinners, so both always offer the same list.
		ArrayAdapter<String> adapter =new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, value);    
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    
		new_e_pw.setAdapter(adapter);    
		sd_set_spinner.setAdapter(adapter);    
		// Only cancel gets this listener, which is why onClick finishes without checking which
		// view was clicked.
		canle.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		finish();
	}
	

	
	
	
}
