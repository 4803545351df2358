/*
 * Runs the login screen. It fills the form from saved settings or from a single-login intent,
 * sends the credentials to the server's login endpoint, and on success stores the user's profile
 * as application attributes before moving to the main grid. A second path asks the server to send
 * a one-time code by SMS: msmlogin generates the code and records it, the user name and the send
 * time as application attributes, and onClick later compares the typed password against them to
 * mark the request with msmtype "1". Every login response goes through RequestHandler, which
 * compares version codes first and offers an update download through DownloadTask instead of
 * logging in when the server is newer or a manual update was requested.
 */
package com.lorrelix.android.tfms;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpDownloader;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpUploader;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.lorrelix.android.tfms.tool.PermissionControl;
import com.lorrelix.android.tfms.ui.CommonDialog;
import com.lorrelix.android.util.PhoneUtil;
import com.lorrelix.android.util.Util;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login activity that handles its own buttons. It shares state with its inner handlers through the
 * views, the selfUpdate flag, the generated SMS code and the SMS confirmation dialog.
 */
public class LoginAct extends BaseActivity implements View.OnClickListener {
    Button btnLogin;
    Button btnExit;
    Button btnDxmm;
    TextView txtInfo;
    EditText txtName;
    EditText txtPassword;
    CheckBox chkSavePassword;
    /**
     * Set by the manual-update menu item so the next login response goes to the update dialog even
     * when the versions match. RequestHandler clears it once that dialog has been shown.
     */
    boolean selfUpdate = false;

    /**
     * Expected value of the "SINGLELOGIN_TAG" extra that switches onCreate into single-login mode.
     */
    public static final String SINGLELOGIN_TAG = "jxcdmaSingleLogin";
    public static final String SINGLELOGIN_LOGINNAME = "idealSingleLogin_loginName";
    public static final String SINGLELOGIN_SESSION = "idealSingleLogin_loginSession";
    /**
     * 密码
     */
    private String password;
    /**
     * 发送短信起始时间
     */
    private Date def_start;

    /**
     * 发送短信结束时间
     */
    private Date def_end;

    /**
     * Confirmation dialog created by msmlogin. RequestmsmHandler dismisses it when the SMS
     * response arrives, so it stays null until the first SMS request.
     */
    private CommonDialog dialog;

    private View dialogContent;

    private String def_start_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.showBaseInfo();
        //清除用户属性列表
        getCommonApplication().clearAttributePreference();
        exiting = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, because a window feature cannot
        // be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_view);

        txtName = (EditText) findViewById(R.id.txt_login_username);
        txtPassword = (EditText) findViewById(R.id.txt_login_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnExit = (Button) findViewById(R.id.btn_exit);
        btnDxmm = (Button) findViewById(R.id.btn_dxmm);
        txtInfo = (TextView) findViewById(R.id.txt_login_info);
        chkSavePassword = (CheckBox) findViewById(R.id.chk_save_password);

        btnLogin.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnDxmm.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();

        // Single-login mode reads its extras by literal key names and sends the session as the
        // password with msmtype "1". It skips the saved settings, the directory setup and the IMSI
        // auto-login.
        if (bundle != null && SINGLELOGIN_TAG.equals(bundle.getString("SINGLELOGIN_TAG"))) {
            String loginName = bundle.getString("SINGLELOGIN_LOGINNAME");
            Util.showToastLong(loginName);
            String loginSession = bundle.getString("SINGLELOGIN_SESSION");
            txtName.setText(loginName);
            login(loginName, loginSession, "1", true);
        } else {
            String phonenumber = Util.getPhoneNumber();
            // When no phone number is available, the defaultUser string resource is used as the
            // suggested account.
            if (phonenumber.length() == 0) {
                phonenumber = Util.getString(R.string.defaultUser);
            }
            SharedPreferences pref = getSharedPreferences("setting", MODE_PRIVATE);
            // A saved account overrides the phone number. The saved password is non-empty only if
            // "save password" was checked at the last successful login, because RequestHandler
            // stores "" otherwise.
            String user = pref.getString("account", phonenumber);
            String password = pref.getString("password", "");
            boolean savepassword = pref.getBoolean("save_password", false);
            txtName.setText(user);
            txtPassword.setText(password);
            chkSavePassword.setChecked(savepassword);

            initAppDirectory();
            initGeoptimaService();
            // autologin sends a request only when the device IMSI is in its table, so on most
            // devices the form just waits for input.
            autologin();
            Intent intent = null;
            try {
                // When that package is not installed, the launch intent is null and startActivity
                // throws. The catch block swallows this so the login screen still opens.
                intent = this.getPackageManager().getLaunchIntentForPackage("com.lorrelix.andorid.tfms.v3");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    private void initAppDirectory() {
        // mkdirs returns false when the directory already exists, and the result is ignored either
        // way.
        File f = new File("/sdcard/.TFMS");
        f.mkdirs();
    }


    private void initGISconfig() {
    }

    private void initGeoptimaService() {
    }


    /**
     * Used by both the Exit button and the back key. Only the positive button has a listener, so
     * cancelling just closes the dialog.
     */
    private void exitdialog(){
        showConfirmDialog(-1, "提示", "确认要退出系统?", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitApplication();

            }
        }, null);
    }
    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            //处理防误点击
            def_end = new Date();
            // def_start is written only when an SMS code is confirmed and sent. With the default
            // 0, timeF is the full epoch time, so the request falls through to a plain password
            // login.
            long timeF = def_end.getTime() - getCommonApplication().getAttributeLong("def_start", 0);
            // Within 5 minutes (300000 ms) of sending a code, the request uses msmtype "1" only if
            // the typed password equals the stored code, differs from the fixed default password,
            // and the name equals the user the code was sent for. For example, a click 120000 ms
            // after sending is checked; a click at 310000 ms is sent with msmtype "".
            if (timeF < 60000 * 5) {
                if ((txtPassword.getText().toString()).equals(getCommonApplication().getAttribute("msmake")) && !("YOUR_DEFAULT_PASSWORD".equals(txtPassword.getText().toString())) && (txtName.getText().toString()).equals(getCommonApplication().getAttribute("msuser")))
                {
                    login(txtName.getText().toString(), txtPassword.getText().toString(), "1", false);
                } else {
                    login(txtName.getText().toString(), txtPassword.getText().toString(), "", false);
                }
            } else {
                login(txtName.getText().toString(), txtPassword.getText().toString(), "", false);
            }


        } else if (v == btnExit) {
            exitdialog();
        } else if (v == btnDxmm) {
            // An empty name is reported here. The 11-character check is done inside msmlogin.
            if (txtName.getText().toString().length() == 0) {
                txtInfo.setText("请输入用户名!");
            } else {
                msmlogin();
            }
        }
    }


    /**
     * Sends the credentials asynchronously and shows a progress dialog, which
     * RequestHandler.onResponse later dismisses. msmtype is "" for an ordinary password and "1"
     * for an SMS code or a single-login session.
     */
    public void login(String name, String password, String msmtype, boolean singleLogin) {

        HttpConnect conn = buildConnect("login.do", new RequestHandler());
        conn.addParams("username", name);
        conn.addParams("msmtype", msmtype);
        conn.addParams("password", password);
        conn.addParams("imei", Util.getIMEI());
        conn.addParams("imsi", Util.getIMSI());
        conn.addParams("device", Util.getDeviceInfo());
        conn.addParams("phone", Util.getPhoneNumber());
        conn.addParams("version", Util.getVersionCode());

        conn.start();
        Util.showDebugToast(conn.getRequestInfo());

        if (singleLogin) {
            showProgressDialog(null, "单点登录认证中...");
        } else {
            showProgressDialog(null, "登录中...");
        }
        txtInfo.setText("");
    }

    /**
     * 随机生成6位验证码
     */
    public static String getPswd(String[] arr) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            SecureRandom r = new SecureRandom();
            int k = r.nextInt();
            // k % 36 lies between -35 and 35, so the absolute value is an index from 0 to 35, and
            // arr needs at least 36 entries. For example, k = -40 gives -4, then index 4, which is
            // "e" in the array built by msmlogin.
            b.append(String.valueOf(arr[Math.abs(k % 36)]));
        }

        return b.toString();
    }

    public void msmlogin() {

        StringBuffer buf = new StringBuffer("a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z");
        buf.append(",1,2,3,4,5,6,7,8,9,0");
        // Splitting gives exactly 36 tokens: the 26 letters followed by 1 to 9 and 0, which
        // matches the 36-entry range getPswd indexes.
        String[] arr = buf.toString().split(",");
        List list = new ArrayList();
        // Builds 26 codes, but only the first becomes the code that is sent.
        for (int i = 0; i < 26; i++) {
            list.add(getPswd(arr));
        }
        // The field is overwritten on every tap, even when a check below rejects the request. The
        // stored "msmake" attribute changes only when the send is confirmed.
        password = list.get(0).toString();
        // The user name must be exactly 11 characters before a code can be requested.
        if (txtName.getText().toString().length() != 11) {
            Util.showToastLong("请输入11位手机号码!");
        } else {
            //防误点击
            def_end = new Date();
            long ltime = (def_end.getTime() - getCommonApplication().getAttributeLong("def_start", 0)) ;
            // Enforces 30 seconds between SMS requests, using the same def_start attribute as the
            // 5-minute window in onClick. For example, a tap 12000 ms after sending gives
            // surplustime 18000 and the message shows 18 seconds. Integer division truncates, so
            // 18500 ms also shows 18.
            if ( ltime< 1000 * 30) {
                long surplustime=1000 * 30-ltime;
                Util.showToastLong("请于"+surplustime/1000+"秒后再次发送短信请求!");
            }else {
                dialog = new CommonDialog(LoginAct.this, "发送短信");
                dialogContent=dialog.showDialogWithContentView(R.layout.activorder_dialog_view);
                TextView tv=(TextView) dialogContent.findViewById(R.id.order_id);
                tv.setText("请确认发送短信密码?");
                dialog.setOkButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The server receives the locally generated code as "password". The code,
                        // the user name and the time are recorded only after the request starts,
                        // so cancelling the dialog leaves the earlier values in place.
                        HttpConnect conn = buildConnect("msmrequest.do", new RequestmsmHandler());
                        conn.addParams("username", txtName.getText().toString());
                        conn.addParams("password", password);
                        conn.start();
                        Util.showDebugToast(conn.getRequestInfo());
                        showProgressDialog(null, "发送...");
                        txtInfo.setText("");
                        //记录当前发送时间，防误点击
                        getCommonApplication().setAttribute("msmake", password);
                        getCommonApplication().setAttribute("msuser", txtName.getText().toString());
                        def_start = new Date();
                        // Stored as epoch milliseconds and read back with getAttributeLong in both
                        // onClick and msmlogin.
                        getCommonApplication().setAttribute("def_start", def_start.getTime());

                    }
                });
            }

        }

    }

    /**
     * Looks up the device IMSI in a fixed table. A match fills in the mapped account and logs in
     * with the fixed default password. Unlike login, no msmtype parameter is sent.
     */
    public void autologin() {
        HashMap<String, String> imsiMapping = new HashMap<String, String>();
        imsiMapping.put("460000000000001", "13800000001");
        imsiMapping.put("460000000000002", "13800000002");
        imsiMapping.put("460000000000003", "13800000003");
        imsiMapping.put("460000000000004", "13800000004");
        imsiMapping.put("460000000000005", "13800000005");
        String username = imsiMapping.get(Util.getIMSI());
        if (username != null) {
            txtName.setText(username);
            HttpConnect conn = buildConnect("login.do", new RequestHandler());
            conn.addParams("username", username);
            conn.addParams("password", "YOUR_DEFAULT_PASSWORD");
            conn.addParams("imei", Util.getIMEI());
            conn.addParams("imsi", Util.getIMSI());
            conn.addParams("device", Util.getDeviceInfo());
            conn.addParams("phone", Util.getPhoneNumber());
            conn.addParams("version", Util.getVersionCode());
            conn.start();
            Util.showDebugToast(conn.getRequestInfo());

            showProgressDialog(null, "自动登录账号" + username + "...");
            txtInfo.setText("");

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // The back key opens the exit confirmation and returns false without calling
        // super.onKeyDown, so the default back handling there is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitdialog();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The debug items are added only when this device's IMEI is in the debugIMEI array
        // resource. In that case the password field is also prefilled with the fixed default
        // password.
        String[] debugIMEI = Util.getResouces().getStringArray(R.array.debugIMEI);
        for (int i = 0; i < debugIMEI.length; i++) {
            if (Util.getIMEI().equals(debugIMEI[i])) {
                menu.add(0, 3, 3, "界面调试").setIcon(android.R.drawable.ic_menu_manage);
                menu.add(0, 2, 1, "开启调试").setIcon(android.R.drawable.ic_menu_manage);
                menu.add(0, 1, 2, "关闭调试").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
                txtPassword.setText("YOUR_DEFAULT_PASSWORD");
                break;
            }
        }
        // The item ids 1 to 5 are the cases handled in onOptionsItemSelected. The first group (0)
        // is the debug items and the second group (1) is shown to everyone.
        menu.add(1, 4, 4, "手动升级").setIcon(android.R.drawable.ic_menu_manage);
        menu.add(1, 5, 5, "关于").setIcon(android.R.drawable.ic_dialog_info);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                Util.showDebugToast("调试模式关闭");
                Util.setDebugMode(false);
                break;
            case 2:
                Util.setDebugMode(true);
                Util.showDebugToast("调试模式开启");
                break;
            // Opens the device-change screen with a fixed sample node code for checking its
            // layout.
            case 3:
                Intent intent = new Intent(this, FTTHDeviceChangeAct.class);
                intent.putExtra("nodecode", "示例区示例路示例营业厅");
                startActivity(intent);
                break;
            // Sends a login request with no parameters. Because selfUpdate is set, RequestHandler
            // takes the update branch whatever version the server returns.
            case 4:
                selfUpdate = true;
                HttpConnect conn = buildConnect("login.do", new RequestHandler());
                conn.start();
                Util.showDebugToast(conn.getRequestInfo());
                break;
            case 5:
                showAlertDialog("关于爱运维", Html.fromHtml(
                        "<center>示例运营商爱运维<br>" +
                                "(运维系统移动版综合客户端)<br><br>" +
                                "V " + Util.getVersionName() + " 内部版本号: " + Util.getVersionCode() + "<br><br>" +
                                "示例软件(ExampleSoft)" + " <br>" +
                                "2012</center>"));
                break;
        }

        return true;
    }


    class RequestHandler extends HttpResponseHandler {

        @Override
        protected void onHttpDataArrive(byte[] data) {
            // Reads version fields and login results from the same response, so one request serves
            // both the version check and the login.
            JSONObject obj = JSONObjectParser.parseObjectOpt(new String(data));

            int currentVersionCode = Util.getVersionCode();
            String currentVersionName = Util.getVersionName();
            // A missing VERSION_CODE defaults to the current code, so a response without it never
            // forces an update.
            int serverVersionCode = obj.optInt("VERSION_CODE", currentVersionCode);
            String serverVersionName = obj.optString("VERSION_NAME", "");
            String versionDesc = obj.optString("VERSION_DESC", "");
            final String updateurl = obj.optString("UPDATE_URL", "");
            int defaultpassword = obj.optInt("WARN_DEFAULTPASS",0);

            Util.showDebugToast("defaultpassword=="+defaultpassword);
            Util.showDebugToast("version:" + currentVersionCode + " sever:" + serverVersionCode);

            // For example, current 12 and server 13 leads to the update dialog. Current 13 and
            // server 13 with selfUpdate false leads to the login result.
            if (currentVersionCode >= serverVersionCode && !selfUpdate) {

                String result = obj.optString("STATUS", "FAIL");
                String info = obj.optString("INFO", "");

                if (result.equals("OK")) {
                    // A positive WARN_DEFAULTPASS sends the user to ChangePassWordAct instead of
                    // storing a session or saving settings.
                    if(defaultpassword>0) {
                        // 初始密码需先修改
                        Intent intent = new Intent();
                        intent.setClass(LoginAct.this, ChangePassWordAct.class);
                        intent.putExtra("username", txtName.getText().toString());
                        intent.putExtra("info",info);
                        startActivity(intent);
                    }else {
                        // The account and password are read from the form when the response
                        // arrives, not when the request was sent.
                        String user = txtName.getText().toString();
                        String password = txtPassword.getText().toString();
                        String name = obj.optString("NAME", "");
                        String depart = obj.optString("USERGROUP", "");
                        String permitlist = obj.optString("PERMIT_LIST", "");
                        String lastlogin = obj.optString("LAST_LOGIN");
                        String notice = obj.optString("LOGIN_NOTICE");
                        int num = obj.optInt("TROUBLETICKET_NUM", 0);
                        String cityname = obj.optString("CITY_NAME", "");
                        String citycode = obj.optString("CITY_CODE","");
                        JSONObject questiondata = obj.optJSONObject("QUESTION");
                        String title = Util.getString(R.string.app_name);
                        getCommonApplication().setAttribute("user", user);
                        getCommonApplication().setAttribute("name", name);
                        getCommonApplication().setAttribute("department", depart);
                        // Wrapping the list in commas puts every entry, including the first and
                        // last, between commas. For example, "A,B" is stored as ",A,B,".
                        getCommonApplication().setAttribute("permits", "," + permitlist + ",");
                        getCommonApplication().setAttribute("default_title", title + " - " + name + "<" + user + "> " + depart);
                        getCommonApplication().setAttribute("troubleticket_num", num);
                        getCommonApplication().setAttribute("last_login", lastlogin);
                        getCommonApplication().setAttribute("cityname", cityname);
                        getCommonApplication().setAttribute("citycode", citycode);
                        getCommonApplication().setAttribute("login_notice", notice);
                        getCommonApplication().setAttribute("question_data", questiondata);


                        // Clearing the password before saving makes onCreate restore an empty
                        // password next time while still remembering the account.
                        if (!chkSavePassword.isChecked())
                            password = "";

                        SharedPreferences pref = getSharedPreferences("setting", MODE_PRIVATE);
                        pref.edit().putString("account", user)
                                .putString("password", password)
                                .putBoolean("save_password", chkSavePassword.isChecked())
                                .commit();

                        txtInfo.setText("");
                        Util.showToastLong(name
                                + "\n<" + user
                                + ">\n[" + depart
                                + "]\n登录成功\n"
                                + "上次登录时间:" + lastlogin);

                        PermissionControl.directMainGrid(LoginAct.this);
                    }
                }else {
                    // An empty INFO is replaced with a generic "wrong user name or password"
                    // message.
                    if(info.length()==0)
                        info = "用户名或密码错误,请核对后重试";
                    Util.showToastLong(info);
                    txtInfo.setText(info);
                }

            } else {

                String msg = "发现客户端新版本,请点击确定开始下载,更新版本后才可以登陆系统<br>当前版本号:" + currentVersionName
                        + "<br>最新版本号:" + serverVersionName + "<p>"
                        + versionDesc;
                showConfirmDialog(android.R.drawable.ic_menu_info_details, "版本更新", Html.fromHtml(msg), 
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The package is downloaded to /sdcard/download/ under the
                                // apk_name resource plus ".apk". mkdirs makes sure the folder
                                // exists first.
                                String url = updateurl;
                                Util.showDebugToast(updateurl);
                                File f = new File("/sdcard/download/");
                                f.mkdirs();
                                new DownloadTask(url, "/sdcard/download/" + Util.getString(R.string.apk_name) + ".apk").execute();

                            }
                        }, null);

                txtInfo.setText("请更新最新版本后登陆");
                // selfUpdate is cleared as soon as the dialog is shown, whether or not the user
                // confirms the download.
                selfUpdate = false;
            }


        }

        /**
         * Only reports the failure in the info text. Dismissing the progress dialog is left to
         * onResponse.
         */
        protected void onHttpRequestError(int code, String info) {
            txtInfo.setText("服务器连接失败,请检查网络");
        }

        @Override
        protected void onResponse(Message msg) {
            dismissProgressDialog();
        }

    }

    private class RequestmsmHandler extends HttpResponseHandler {

        @Override
        protected void onResponse(Message msg) {
            dismissProgressDialog();
            // The null check covers a response arriving when no SMS dialog was ever created.
            if (dialog != null){
                dialog.dismiss();
            }

        }

        @Override
        protected void onHttpDataArrive(byte[] data) {
            try {
                // A strict parse, so a malformed body raises JSONException and shows the generic
                // failure toast. A successful send shows no message.
                JSONObject obj = new JSONObject(new String(data));
                String status = obj.optString("STATUS", "FAIL");
                String info = obj.optString("INFO", "");
                if (!status.equals("OK")) {
                    Util.showToastLong(info);
                }

            } catch (JSONException e) {
                Util.showToastLong("发送短信，操作失败!!");

            }

        }

        @Override
        protected void onHttpRequestError(int code, String info) {
            Util.showToastLong("发送短信，操作失败，请检查网络!!");

        }

    }

    /**
     * Shows a horizontal progress dialog as soon as it is constructed. Cancelling that dialog
     * calls setDownload(false) to stop the transfer.
     */
    class DownloadTask extends HttpDownloader implements DialogInterface.OnCancelListener {
        ProgressDialog dialog;

        public DownloadTask(String url, String filename) {
            super(url, filename);
            dialog = new ProgressDialog(LoginAct.this);
            dialog.setTitle("下载更新");
            dialog.setMessage("正在下载...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();
            dialog.setOnCancelListener(this);

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.setDownload(false);
        }

        protected void onPreExecute() {

        }

        protected void onProgressUpdate(Integer... values) {
            // values[0] is the amount received and values[1] the total. The multiply is done in
            // long so a large value times 100 cannot overflow an int; for example, 30000000 * 100
            // would exceed Integer.MAX_VALUE. A total of 0 gives 0%.
            int percent = values[1] > 0 ? (int) ((long) values[0] * 100 / values[1]) : 0;
            dialog.setMessage("正在下载..." + percent + "%");
            dialog.setProgress(values[0]);
            dialog.setMax(values[1]);

        }

        /**
         * A null filename means the download failed. Otherwise the file is opened with the
         * package-archive MIME type so the system installer handles it.
         */
        protected void onPostExecute(String filename) {
            dialog.dismiss();
            if (filename == null) {
                dialog.setMessage("下载更新失败...");
                Util.showToastLong("下载更新失败...");
            } else {
                Uri uri = Uri.fromFile(new File(filename));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code below is checked with its own if, and any unknown code only produces
        // the toast.
        Util.showToastLong("code:" + requestCode + " result:" + resultCode);
        if (requestCode == PhoneUtil.REQUEST_CAMERA_CAPTURE) {
            Bitmap img = PhoneUtil.analyzeCaptureResult(data);
            ImageView v = (ImageView) findViewById(R.id.img_logo);
            if (img != null) {
                v.setBackgroundDrawable(new BitmapDrawable(img));

                // The captured photo is saved to /sdcard/1.jpg and then uploaded to the
                // uploadPhoto endpoint under the server's base URL.
                File f = PhoneUtil.saveBitmap(img, "/sdcard/1.jpg");
                HttpUploader uploader = new HttpUploader(this.getBaseUrl() + "/test/uploadPhoto.do");
                uploader.addFile("testphoto", f);
                uploader.addParams("filename", "测试照片");
                uploader.start();

            } else {
                Util.showToastLong("更换背景失败");
            }
        }
        if (requestCode == PhoneUtil.REQUEST_CAMERA_SCAN) {
            String info = PhoneUtil.analyzeScanResult(data);
            Util.showToastLong(info);
        }
        if (requestCode == PhoneUtil.REQUEST_GALLERY_PHOTO) {
            // The toast reports whether the gallery result carried data before
            // analyzeGalleryPhotoResult tries to decode it.
            Util.showToastLong("data is null:" + (data == null));
            Bitmap img = PhoneUtil.analyzeGalleryPhotoResult(this, data);
            ImageView v = (ImageView) findViewById(R.id.img_logo);
            if (img != null) {
                v.setBackgroundDrawable(new BitmapDrawable(img));

            } else {
                Util.showToastLong("更换背景失败");
            }
        }

    }
}
