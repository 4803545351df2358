/*
 * Shows the support phone line. Tapping its button opens a confirmation dialog, and the dialog's
 * OK dials the number, logs the call to "phoneZCRecord.do" and closes. The displayed number and
 * the dialled number are both written out literally, so they must be changed together.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.util.PhoneUtil;

public class ContactAct extends BaseActivity implements View.OnClickListener
{
    
    private Button btnService;//支撑电话
    private TextView txtService;//回显支撑电话

    /**
     * Replaced by a new dialog on each button tap; the OK listener closes whichever one is
     * current.
     */
    private CommonDialog dialog;
    private View dialogContent;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_view);
        btnService = (Button)findViewById(R.id.btn_service);
        txtService = (TextView)findViewById(R.id.txt_service);
        btnService.setOnClickListener(this);
        ImageView iconImageView = (ImageView)findViewById(R.id.item_icon);
        iconImageView.setImageResource(R.drawable.grid_phone);
        // This text should match the number dialled and logged in onClick.
        txtService.setText("省10000号支撑电话: 055500000000");
        
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.btn_service://支撑电话
            dialog = new CommonDialog(ContactAct.this, "拨打支撑电话");
            
            dialogContent = dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
            
            TextView tv = (TextView)dialogContent.findViewById(R.id.order_id);
            tv.setText("请确认是故障工单的客户联系电话或受理账号出错！");
            
            dialog.setOkButtonClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Dials first and then logs the call with a default handler whose reply is
                    // ignored, so the dial happens whether or not logging succeeds.
                    PhoneUtil.callPhone(ContactAct.this, "055500000000");
                    HttpConnect conn = buildConnect("phoneZCRecord.do",new HttpResponseHandler.DefaultHttpResponseHandler());
        			conn.addParams("phone", "055500000000");
        			conn.start();
        			dialog.dismiss();
                }
            });
            break;
        }
    }
    
}
