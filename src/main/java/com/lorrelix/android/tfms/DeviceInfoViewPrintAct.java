/*
 * Looks up a record by the typed number and the chosen account type, then offers its details for
 * printing. The spinner listener maps the chosen label to requestType 1, 2 or 3, and the search
 * button sends the code and type to queryAllInfo.do. The response handler passes the JSON to
 * initContent, then scans its DATA array of NAME/INFO entries into fields, ending with a one-item
 * fblist. The menu sends fblist with type 003 to one of two print screens, or to CustomPrintAct
 * for editing, so a search should succeed before a menu item is used.
 */
package com.lorrelix.android.tfms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.FtthPrintBean;
import com.lorrelix.android.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfoViewPrintAct extends BaseMapContentViewActivity {
    private EditText txtCode;
    private Button btnSearch;
    /**
     * These are the spinner labels; TypeSpinnerListener matches on their text, so renaming one
     * changes which requestType it yields.
     */
    private static String[] accountTypes = new String[]
            {
                    "宽带账号",
                    "固话",
                    "产品",
            };
    private String abm;
    private String adz;
    private String zbm;
    private String zdz;
    private String serviceno;
    private String contact;
    private String obdnodecode;
    private String mainftcode;
    private String address;
    private List<FtthPrintBean> fblist;
    private ArrayAdapter<String> adapterftth;
    private Spinner ftthsprinner_type;
    /**
     * Sent as the type parameter; it starts at 1, matching the first spinner label.
     */
    private int requestType;
    private ResponseHandler handler = new ResponseHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftthprint_info_view);
        requestType = 1;
        txtCode = (EditText) findViewById(R.id.edit_text);
        ftthsprinner_type = (Spinner) findViewById(R.id.ftthsprinner_type);
        adapterftth = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accountTypes);
        adapterftth.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        ftthsprinner_type.setAdapter(adapterftth);
        ftthsprinner_type.setPadding(5, 0, 0, 0);
        ftthsprinner_type.setPrompt("请选择");
        ftthsprinner_type.setOnItemSelectedListener(new TypeSpinnerListener());
        btnSearch = (Button) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty code shows a toast and sends no request.
                if (txtCode.getText().toString().length() == 0) {
                    Util.showToastLong("请输入号码！");
                } else {
                    queryData();
                }
            }
        });
        String[] value = new String[]
                {
                        "业务编号",
                        "宽带账号",
                        "标准地址",
                        "地理范围",
                };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, value);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    }


    class TypeSpinnerListener implements AdapterView.OnItemSelectedListener {
        //选择项发生改变时调用的方法
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // 产品 maps to 3 and 固话 to 2; anything else, including 宽带账号, maps to 1.
            String selected = adapterView.getItemAtPosition(position).toString();
            if ("产品".equals(selected)) {
                requestType = 3;
            } else if ("固话".equals(selected)) {
                requestType = 2;
            } else {
                requestType = 1;
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
            System.out.println("nothingSelected");
        }
    }

    private void queryData() {
        // The dialog is closed by ResponseHandler.onResponse.
        showProgressDialog("请等待", "正在查询...");

        HttpConnect conn = buildConnect("queryAllInfo.do", handler);

        conn.addParams("code", txtCode.getText().toString());
        // The value reflects the spinner selection at the moment of the click.
        conn.addParams("type", requestType);
        Util.showDebugToast(conn.getRequestInfo());
        conn.start();
    }

    class ResponseHandler extends HttpResponseHandler {

        @Override
        protected void onHttpDataArrive(byte[] data) {
            try {
                JSONObject obj = new JSONObject(new String(data));

                // initContent receives the whole object first. If it or getJSONArray throws, the
                // catch shows the no-resource toast and fblist keeps its earlier value.
                initContent(obj);
                JSONArray arr = obj.getJSONArray("DATA");
                if (arr != null) {
                    // Cleared for each response, so a label missing from it is empty rather than
                    // the earlier query's, and a missing Z end falls back to the A end.
                    serviceno = contact = address = mainftcode = abm = adz = zbm = zdz = "";
                    // Each entry is matched by its exact NAME, and a repeated NAME keeps the last
                    // INFO. getString throws for an entry without NAME, which ends the scan
                    // through the catch.
                    for (int i = 0; i < arr.length(); i++) {
                        // This label ends in a space, so only a NAME carrying that same trailing
                        // space matches.
                        if (arr.getJSONObject(i).getString("NAME").equals("业务号 ")) {
                            if (arr.getJSONObject(i).optString("INFO") != null) {
                                serviceno = arr.getJSONObject(i).optString("INFO");
                            }
                            Log.d(TAG, serviceno);
                        }
                        if (arr.getJSONObject(i).getString("NAME").equals("用户姓名")) {
                            contact = arr.getJSONObject(i).optString("INFO");
                            Log.d(TAG, contact);
                        }
                        if (arr.getJSONObject(i).getString("NAME").equals("用户地址")) {
                            address = arr.getJSONObject(i).optString("INFO");
                            // Keeps only the last 12 characters; for example, a 20-character
                            // address loses its first 8.
                            if (address.length() > 12) {
                                address = address.substring(address.length() - 12, address.length());
                            }
                            Log.d(TAG, address);
                        }
                        if (arr.getJSONObject(i).getString("NAME").equals("主光路编码")) {
                            mainftcode = arr.getJSONObject(i).optString("INFO");
                            Log.d(TAG, mainftcode);
                        }
                        if (arr.getJSONObject(i).getString("NAME").equals("A端设备编码(光)")) {
                            abm = arr.getJSONObject(i).optString("INFO");
                        }
                        if (arr.getJSONObject(i).getString("NAME").equals("A端设备端子(光)")) {
                            adz = arr.getJSONObject(i).optString("INFO");
                        }
                        if (arr.getJSONObject(i).getString("NAME").equals("Z端设备编码(光)")) {
                            zbm = arr.getJSONObject(i).optString("INFO");
                        }
                        if (arr.getJSONObject(i).getString("NAME").equals("Z端设备端子(光)")) {
                            zdz = arr.getJSONObject(i).optString("INFO");
                        }
                    }
                    // The Z end is used when its code is non-empty and not the text null;
                    // otherwise the A end is used. For example, zbm X-OBD12 with zdz 3 gives
                    // X-OBD12/3, while two empty ends give just a slash.
                    if (!"null".equals(zbm) && zbm.length() > 0) {
                        obdnodecode = zbm + "/" + zdz;
                    }else{
                        obdnodecode = abm+"/"+adz;
                    }
                    // Keep from the last "OBD", else from the last "GF", to the end: "X-OBD12/3"
                    // becomes "OBD12/3". With neither, the chosen end's code and terminal stay as
                    // they are.
                    if (obdnodecode.lastIndexOf("OBD")!=-1) {
                        obdnodecode = obdnodecode.substring(obdnodecode.lastIndexOf("OBD"),
                                obdnodecode.length());
                    }else if(obdnodecode.lastIndexOf("GF")!=-1){
                        obdnodecode = obdnodecode.substring(obdnodecode.lastIndexOf("GF"),
                                obdnodecode.length());
                    }
                    Log.d(TAG, obdnodecode);
                    // Each successful scan replaces fblist with a new one-item list. Before the
                    // first successful scan fblist is null, and the menu sends it as it is.
                    fblist = new ArrayList<FtthPrintBean>();
                    FtthPrintBean fb = new FtthPrintBean();
                    fb.setAddress(address);
                    fb.setContact(contact);
                    fb.setObdnodecode(obdnodecode);
                    fb.setServiceno(serviceno);
                    fb.setMainftcode(mainftcode);
                    fblist.add(fb);

                }

            } catch (Exception e) {
                Log.e(TAG, "失败", e);
                Util.showToastLong("无此资源信息！");
                e.printStackTrace();
            }
        }

        @Override
        protected void onHttpRequestError(int code, String info) {
            // Only a toast is shown; fblist and the fields keep their earlier values.
            Util.showToastLong("查询资源失败,请检查网络！");
        }

        @Override
        protected void onResponse(Message msg) {
            // Closes the dialog opened in queryData.
            dismissProgressDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 to 3 match the cases in onOptionsItemSelected.
        this.buildOptionMenu(menu, 1, 1, 1, "依网打印", android.R.drawable.ic_popup_sync, "2201");
        this.buildOptionMenu(menu, 1, 2, 2, "品胜打印", android.R.drawable.ic_popup_sync, "2201");
        this.buildOptionMenu(menu, 1, 3, 3, "修改打印内容", android.R.drawable.ic_popup_sync, "2201");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All three items pass fblist under InfoList with type 003; CustomPrintAct reads element 0
        // of that list to prefill its fields.
        Intent t = new Intent();
        switch (item.getItemId()) {
            case 1:
                t = new Intent();
                t.setClass(this, PrintActivitynew.class);
                t.putExtra("InfoList", (Serializable) fblist);
                t.putExtra("type", "003");
                startActivity(t);
                break;
            case 2:
                t = new Intent();
                t.setClass(this, AnTestActivitynew.class);
                t.putExtra("InfoList", (Serializable) fblist);
                t.putExtra("type", "003");
                startActivity(t);

                break;
            case 3:
                Intent it3 = new Intent();
                it3.setClass(this, CustomPrintAct.class);
                // If no search has succeeded yet, fblist is null and CustomPrintAct opens with
                // empty fields.
                it3.putExtra("InfoList", (Serializable) fblist);
                it3.putExtra("type", "003");
                startActivity(it3);
                break;

            default:
                break;
        }

        // The superclass is called for every item id.
        return super.onOptionsItemSelected(item);
    }
}
