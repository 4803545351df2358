/*
 * Shows a grid of sub-features that the launching intent passes in as "griditems", above a
 * scrolling welcome line built from application attributes and a banner chosen by the "banner"
 * extra. A login notice and a questionnaire stored on the application are each shown once and then
 * cleared, so later screens skip them. Tapping a grid cell starts that item's activity with a
 * breadcrumb title, or shows a toast when the item has no activity. The options menu has two
 * entries: a password change, checked locally and then posted to the server with RequestHandler
 * reporting the result, and a confirmed exit.
 */
package com.lorrelix.android.tfms;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.app.CommonApplication;
import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.tfms.tool.QuestionnaireCreator;
import com.lorrelix.android.tfms.tool.Toolkit;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.ui.MarqueeTextView;
import com.lorrelix.android.ui.NumberIcon;
import com.lorrelix.android.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子功能网格界面
 * 
 */
public class SubGridAct extends BaseActivity {
    GridView grid;
    /**
     * Replaced in onCreate by the "griditems" extra; the adapter reads it with no null check, so
     * callers must supply that extra.
     */
    List<MainGridAct.GridItemInfo> items = new ArrayList();
    ImageView btnHome;
    ImageView btnBack;
    ImageView imgBanner;
    MarqueeTextView txtInfo;
    /**
     * Breadcrumb prefix for child screens, forced to "" when the extra is absent so it never reads
     * "null".
     */
    String parentTitle;
    /**
     * Login name from the application, sent as "username" and passed to the password strength
     * check.
     */
    String user;

    boolean iconupdated;

    /**
     * A subclass assigns this before calling super.onCreate, because setContentView below reads
     * it.
     */
    protected int content_layout = R.layout.main_grid_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (List<MainGridAct.GridItemInfo>) this.getIntent().getSerializableExtra("griditems");
        parentTitle = this.getIntent().getStringExtra("grid_item_title");
        if (parentTitle == null)
            parentTitle = "";
        // Must run before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content_layout);

        CommonApplication app = (CommonApplication) getApplication();
        String title = app.getAttributeString("default_title", getApplicationContext().getString(R.string.app_name));
        String name = app.getAttributeString("name", "---");
        user = app.getAttributeString("user", "---");
        String dept = app.getAttributeString("department", "---");
        setTitle(title);

        grid = (GridView) findViewById(R.id.main_grid);
        txtInfo = (MarqueeTextView) findViewById(R.id.item_info);
        String lastlogin = getCommonApplication().getAttributeString("last_login", "");
        // An empty "last_login" adds no suffix to the welcome text.
        if (lastlogin.length() > 0) {
            lastlogin = " 最后一次登录时间: " + lastlogin;
        }
        txtInfo.setText("欢迎使用移动巡检平台！" + "	当前登陆用户：" + name + "<" + user + ">  "
                + "部门：" + dept + lastlogin);
        GridAdapter adapter = new GridAdapter();
        grid.setAdapter(adapter);
        // One object serves as both adapter and click listener, so a click index maps straight
        // into items.
        grid.setOnItemClickListener(adapter);

        btnHome = (ImageView) findViewById(R.id.btn_home);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        imgBanner = (ImageView) findViewById(R.id.img_banner);

        btnHome.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        // The value is 0 when the extra is absent.
        int banner = this.getIntent().getIntExtra("banner", 0);
        imgBanner.setImageResource(banner);

        String notice = getCommonApplication().getAttributeString("login_notice", "");
        if (notice.length() > 0) {
            showAlertDialog("公告提示", Html.fromHtml(notice));
            // Clearing the attribute keeps the notice to a single showing per login.
            getCommonApplication().setAttribute("login_notice", "");
        }
        JSONObject data = (JSONObject) getCommonApplication().getAttribute("question_data");
        if (data != null) {
            QuestionnaireCreator creator = new QuestionnaireCreator(data);
            creator.showQuestion(this, this.buildConnect("questionResultCheck.do",
                    new HttpResponseHandler.DefaultHttpResponseHandler()));
            // Removed once shown, so no other screen presents the same questionnaire again.
            getCommonApplication().removeAttribute("question_data");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item ids Menu.FIRST and Menu.FIRST + 1 are the cases matched in
        // onOptionsItemSelected.
        menu.add(Menu.FIRST, Menu.FIRST, 1, "修改密码").setIcon(android.R.drawable.ic_secure);
        menu.add(Menu.FIRST, Menu.FIRST + 1, 2, "退出").setIcon(android.R.drawable.ic_menu_set_as);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case Menu.FIRST:

                // The dialog and its fields live in outer fields so RequestHandler can close the
                // dialog after a successful change.
                dialog = new CommonDialog(SubGridAct.this, "修改密码");

                dialogContent = dialog.showDialogWithContentView(R.layout.chang_password_view);

                editOldpassd = (EditText) dialogContent.findViewById(R.id.ext_changeold_password);
                passd = (EditText) dialogContent.findViewById(R.id.ext_change_password);
                passdag = (EditText) dialogContent.findViewById(R.id.ext_changeag_password);

                dialog.setOkButtonClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        //执行个人信息的修改密码
                        String oldpass_str = editOldpassd.getText().toString();
                        String newpass_str = passd.getText().toString();
                        String newpass_str2 = passdag.getText().toString();

                        // Checks run in order (empty, mismatch, strength), and only the first
                        // failure is toasted; an empty confirmation with a filled new password
                        // fails as a mismatch.
                        if (oldpass_str.length() == 0 || newpass_str.length() == 0) {
                            Util.showToastLong("请输入密码!");
                        } else if (!newpass_str.equals(newpass_str2)) {
                            Util.showToastLong("两次输入密码不一致");
                        } else if (!Toolkit.checkPasswordStrength(user, newpass_str)) {
                            Util.showToastLong("密码必须包含数字和字母,8位到10位");
                        } else {
                            HttpConnect conn = buildConnect("changeUserPassword.do", new RequestHandler());
                            conn.addParams("username", user);
                            conn.addParams("password", oldpass_str);
                            conn.addParams("password_new", newpass_str);
                            Util.showDebugToast(conn.getRequestInfo());
                            // The progress dialog shown next is dismissed in
                            // RequestHandler.onResponse; the password dialog stays open until the
                            // server reports success.
                            conn.start();
                            showProgressDialog("密码修改", "确认中...");
                        }
                    }
                });
                break;

            case Menu.FIRST + 1:
                exitdialog();
                break;
        }
        // super is called for both items as well as for unknown ids.
        return super.onOptionsItemSelected(item);
    }

    private void exitdialog() {

        showConfirmDialog(-1, "提示", "确认要退出系统?", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Runs only on the positive button; the negative listener is null.
                exitApplication();
            }
        }, null);

    }

    class GridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View item = LayoutInflater.from(SubGridAct.this).inflate(
                    R.layout.main_grid_item, null);

            TextView txt = (TextView) item.findViewById(R.id.item_name);
            ImageView img = (ImageView) item.findViewById(R.id.item_icon);
            MainGridAct.GridItemInfo iteminfo = (MainGridAct.GridItemInfo) getItem(position);
            txt.setText(iteminfo.name);
            img.setImageResource(iteminfo.icon);

            // The trouble-ticket entry gets a number badge from "troubleticket_num", which falls
            // back to 99 when the attribute is unset.
            if (iteminfo.actClass == TroubleTicketListAct.class) {
                Log.i(TAG, "get numbericon!!");
                int num = getCommonApplication().getAttributeInt("troubleticket_num", 99);
                img.setImageDrawable(new NumberIcon(Util.getBitmap(iteminfo.icon), num));
            }

            return item;
        }

        public void onItemClick(AdapterView<?> adview, View view, int index, long l) {
            Class c = items.get(index).actClass;
            // A null activity class marks a feature not yet built, and the user gets a toast
            // instead.
            if (c != null) {
                Intent i = new Intent();
                i.setClass(SubGridAct.this, c);
                // For example, a parent title "A" and item "B" give "A > B".
                i.putExtra("grid_item_title", parentTitle + " > " + items.get(index).name);
                startActivity(i);
            } else {
                Util.showToastShort(items.get(index).name + " 功能正在建设中....");
            }
        }
    }

    private CommonDialog dialog;
    private View dialogContent;
    private EditText editOldpassd, passd, passdag;

    class RequestHandler extends HttpResponseHandler {

        @Override
        protected void onResponse(Message msg) {
            // Closes the progress dialog opened when the request was started.
            dismissProgressDialog();
        }

        @Override
        protected void onHttpDataArrive(byte[] data) {
            try {
                // The body is decoded with the platform default charset before JSON parsing.
                JSONObject obj = new JSONObject(new String(data));
                // A missing STATUS counts as "FAIL", so only an exact "OK" is treated as success.
                String status = obj.optString("STATUS", "FAIL");
                String info = obj.optString("INFO", "");

                if (status.equals("OK")) {
                    showAlertDialog("修改密码", "修改密码成功!!\n" + info);
                    // Closed only on success, so after a failure the user can correct the fields
                    // and try again.
                    dialog.dismiss();
                } else {
                    showAlertDialog("修改密码", "修改密码失败!!\n" + info);
                }
            } catch (JSONException e) {
                // A body that is not valid JSON is reported as a failure with no server info.
                showAlertDialog("修改密码", "修改密码失败!!");
            }
        }

        @Override
        protected void onHttpRequestError(int errorcode, String errorinfo) {
            // Network errors go to the welcome marquee rather than to a dialog.
            txtInfo.setText("服务器连接失败,请检查网络");
        }
    }
}
