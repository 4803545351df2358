/*
 * Lets the user edit the five printed values (service number, address, contact, obdnodecode and
 * mainftcode) before sending them to one of two print screens. onCreate fills the edit fields from
 * the first FtthPrintBean of the InfoList extra, if one was passed. Each menu selection reads the
 * current text back and builds a fresh one-item list. It then starts PrintActivitynew for item 1
 * or AnTestActivitynew for item 2, with type 004. Neither screen is started while the service
 * number field is empty.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.lorrelix.android.tfms.bean.FtthPrintBean;
import com.lorrelix.android.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomPrintAct extends BaseActivity {

    private EditText businessedit;
    private EditText addressedit;
    private EditText nameedit;
    private EditText odbedit;
    private EditText lightedit;
    private String serviceno;
    private String address;
    private String contact;
    private String obdnodecode;
    private String mainftcode;
    /**
     * Holds the list handed in by the caller; only its first element is read.
     */
    private List<FtthPrintBean> InfoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cutom_print_view);
        businessedit = (EditText) findViewById(R.id.businessedit_code);
        addressedit = (EditText) findViewById(R.id.addressedit_code);
        nameedit = (EditText) findViewById(R.id.nameedit_code);
        odbedit = (EditText) findViewById(R.id.odbedit_code);
        lightedit = (EditText) findViewById(R.id.lightedit_code);
        // When the extra is absent, all five fields start empty. When it is present, element 0 is
        // read, so the list must hold at least one bean.
        InfoList = (ArrayList<FtthPrintBean>) getIntent().getSerializableExtra("InfoList");
        if (InfoList != null) {
            serviceno = InfoList.get(0).getServiceno();
            businessedit.setText(serviceno);
            address = InfoList.get(0).getAddress();
            addressedit.setText(address);
            contact = InfoList.get(0).getContact();
            nameedit.setText(contact);
            obdnodecode = InfoList.get(0).getObdnodecode();
            odbedit.setText(obdnodecode);
            mainftcode = InfoList.get(0).getMainftcode();
            lightedit.setText(mainftcode);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items are in group 1, with ids 1 and 2; those ids are what onOptionsItemSelected
        // switches on.
        this.buildOptionMenu(menu, 1, 1, 1, "依网打印", android.R.drawable.ic_popup_sync, "2201");
        this.buildOptionMenu(menu, 1, 2, 2, "品胜打印", android.R.drawable.ic_popup_sync, "2201");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fields are re-read on every selection, so whatever the user typed after onCreate is
        // what gets sent.
        serviceno = businessedit.getText().toString();
        address = addressedit.getText().toString();
        contact = nameedit.getText().toString();
        obdnodecode = odbedit.getText().toString();
        mainftcode = lightedit.getText().toString();
        // A new bean is made for each selection, and it is filled only in the branches that start
        // a print screen.
        FtthPrintBean fb = new FtthPrintBean();
        switch (item.getItemId()) {
            case 1:
                // Only the service number is required; the other four values may be blank.
                if (serviceno.length() == 0) {
                    Util.showToastLong("请输入业务号码!");
                } else {
                    Intent t = new Intent();
                    t.setClass(this, PrintActivitynew.class);
                    List<FtthPrintBean> fblist = new ArrayList<FtthPrintBean>();
                    fb.setServiceno(serviceno);
                    fb.setAddress(address);
                    fb.setContact(contact);
                    fb.setObdnodecode(obdnodecode);
                    fb.setMainftcode(mainftcode);
                    fblist.add(fb);
                    // The list is cast to Serializable so putExtra takes it whole, under the same
                    // InfoList key this screen reads in onCreate.
                    t.putExtra("InfoList", (Serializable) fblist);
                    // Always 004 here; DeviceInfoViewPrintAct sends 003 to the same two screens.
                    t.putExtra("type", "004");
                    startActivity(t);
                }
                break;
            case 2:
                if (serviceno.length() == 0) {
                    Util.showToastLong("请输入业务号码!");
                } else {
                    Intent t = new Intent();
                    List<FtthPrintBean> fblist = new ArrayList<FtthPrintBean>();
                    // Same bean and extras as item 1; only the target screen differs.
                    t.setClass(this, AnTestActivitynew.class);
                    fb.setServiceno(serviceno);
                    fb.setAddress(address);
                    fb.setContact(contact);
                    fb.setObdnodecode(obdnodecode);
                    fb.setMainftcode(mainftcode);
                    fblist.add(fb);
                    t.putExtra("InfoList", (Serializable) fblist);
                    t.putExtra("type", "004");
                    startActivity(t);
                }
                break;
            default:
                break;
        }

        // The superclass is called for every item id, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

}
