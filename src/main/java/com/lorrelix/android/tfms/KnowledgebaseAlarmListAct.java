/*
 * Shows a paged, searchable list of knowledge-base entries fetched from listKnowledgealarmbase.do,
 * beneath a header with the creation time, fixed position and status text, and two buttons that
 * open CXAlarmListAct. onCreate wires the views and queries page 1. queryData sends the page, the
 * search text and the type code, and ResponseHandler parses the reply into pagebean, installs a
 * fresh KnowledgebaseListAdapter and writes the page counter. The spinner listener only stores a
 * type code in the shared type field, which the next query picks up. Tapping a row opens a viewer
 * chosen by the entry's type.
 */
package com.lorrelix.android.tfms;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.bean.KnowledgeBase;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.ui.KnowledgeListAdapter;
import com.lorrelix.android.util.DateUtil;
import com.lorrelix.android.util.Util;

import java.util.Date;
import java.util.List;

public class KnowledgebaseAlarmListAct extends
        BaseSwitchPageListActivityAlarm<KnowledgeBase> implements
        AdapterView.OnItemClickListener {
    /**
     * A single handler instance serves every query, so each reply, whichever request it answers,
     * overwrites the same pagebean and status text.
     */
    private ResponseHandler handler = new ResponseHandler();
    private TextView know_code;
    private EditText knowedit_code = null;
    private Spinner knowsprinner_type;
    ArrayAdapter<String> adaptertype;
    /**
     * These are the spinner labels. getType maps only the first one to a code, so choosing FTTH
     * sends an empty type.
     */
    private static String arr[] = { "光缆", "FTTH" };
    /**
     * This is the type code sent with each query. It stays empty until the spinner listener
     * reports a selection.
     */
    String type = "";
    private Button knowbtnfind = null;
    TextView txtInfo;
    Button btnAlarm1;
    Button btnAlarm2;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTxtInfo must run after this call because it looks up txtInfo and both alarm buttons
        // in the layout installed here.
        this.initBaseContent(R.layout.knowledgealarm_list_switch_view);
        setTxtInfo();

        know_code = (TextView) this.findViewById(R.id.know_code);
        know_code.setText("名称");

        knowedit_code = (EditText) findViewById(R.id.knowedit_code);
        knowsprinner_type = (Spinner) findViewById(R.id.knowsprinner_type);
        knowbtnfind = (Button) findViewById(R.id.knowbtnfind);

        adaptertype = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arr);
        adaptertype
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        knowsprinner_type.setAdapter(adaptertype);
        knowsprinner_type.setPadding(5, 0, 0, 0);
        knowsprinner_type.setPrompt("请选择");

        knowsprinner_type.setOnItemSelectedListener(new TypeSpinnerListener());
        knowbtnfind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search always restarts at page 1, so the counter reflects the current
                // filter.
                queryData(1);
            }
        });

        // This first request runs before onCreate ends, while type still holds its initial empty
        // value, because type changes only in the spinner listener.
        queryData(1);
    }

    public void onItemClick(AdapterView<?> list, View view, int index, long id) {
        KnowledgeBase n = pagebean.get(index);
        // An entry whose type is 2 opens in KnowbaseWebViewAct. Any other value, for example 1,
        // opens in KnowbaseContentViewAct.
        Class<?> c = n.getType() == 2 ? KnowbaseWebViewAct.class : KnowbaseContentViewAct.class;
        this.showContentView(c, n);
    }

    @Override
    public void queryData(int pageid) {
        HttpConnect conn = buildConnect("listKnowledgealarmbase.do",
                handler);
        conn.addParams("page", pageid);
        conn.addParams("code", knowedit_code.getText().toString());
        conn.addParams("type", type);
        conn.start();
        // The loading text is set after start() and is later replaced by the handler with either
        // the page counter or a failure message.
        txtInfotwo.setText("正在加载.....");
    }

    class ResponseHandler extends HttpResponseHandler {
        protected void onHttpDataArrive(byte[] data) {
            try {
                // If parsing throws, this assignment never happens, so pagebean and the list on
                // screen keep the previous page and only the status text changes.
                pagebean = JSONObjectParser
                        .parseKnowledgebaseList(new String(data));

                KnowledgebaseListAdapter adp = new KnowledgebaseListAdapter(
                        KnowledgebaseAlarmListAct.this, pagebean,
                        R.layout.knowledge_list_item);
                setCurrentListView(adp);
                // For example, page 2 of 5 with 43 rows puts 2, 5 and 43 into the three slots of
                // this counter text.
                txtInfotwo.setText("第 " + pagebean.getCurrentPage() + " 页/共 "
                        + pagebean.getTotalPage() + " 页 ,共 "
                        + pagebean.getTotalRow() + "条知识信息 ");
            } catch (Exception e) {
                Log.e("", "转换失败", e);
                txtInfotwo.setText("查询通知列表失败");
            }

        }

        public void onHttpRequestError(int code, String msg) {
            System.out.println(code + " " + msg);
            txtInfotwo.setText("查询通知列表失败");

        }

    }

    class KnowledgebaseListAdapter extends
            KnowledgeListAdapter<KnowledgeBase> {
        public KnowledgebaseListAdapter(Context context,
                List<KnowledgeBase> list, int itemViewLayout) {
            super(context, list, itemViewLayout);
        }

        public Drawable createIcon(KnowledgeBase item) {
            return Util.getDrawable(R.drawable.icon_book_01);
        }

        public CharSequence createName(KnowledgeBase item) {
            return item.getTitle();
        }

    }

    class TypeSpinnerListener implements Spinner.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                long id) {
            String selected = adapterView.getItemAtPosition(position).toString();
            // This only records the code. No request is issued here, so the list changes on the
            // next queryData call.
            type = getType(selected);
        }

        public void onNothingSelected(AdapterView<?> adapterView) {
            System.out.println("nothingSelected");
        }
    }

    /**
     * The label 光缆 maps to 66 and every other label, including FTTH, maps to the empty string. A
     * null label would throw a NullPointerException at equals.
     */
    public String getType(String label) {
        String code = "";
        if (label.equals("光缆"))
            code = "66";
        return code;
    }

    public void setTxtInfo() {
        txtInfo = (TextView) this.findViewById(R.id.txtInfo);

        // The time is read once, when the activity is created. Nothing in this class refreshes it
        // afterwards.
        String time = DateUtil.formatDateTime(new Date());

        StringBuffer sb = new StringBuffer();
        sb.append(time);
        sb.append("\n");
        sb.append("经度: 115.911389 纬度: 28.705625");
        sb.append("\n");
        sb.append("工作状态: 工作正常");

        txtInfo.setText(sb.toString());

        btnAlarm1 = (Button) findViewById(R.id.btn_alarm1);
        btnAlarm2 = (Button) findViewById(R.id.btn_alarm2);
        btnAlarm1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(KnowledgebaseAlarmListAct.this, CXAlarmListAct.class);
                // The two buttons differ only in this alarmType extra, 1 here and 2 in the handler
                // below.
                i.putExtra("alarmType", "1");
                startActivity(i);
            }
        });
        btnAlarm2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(KnowledgebaseAlarmListAct.this, CXAlarmListAct.class);
                i.putExtra("alarmType", "2");
                startActivity(i);
            }
        });
    }

}
