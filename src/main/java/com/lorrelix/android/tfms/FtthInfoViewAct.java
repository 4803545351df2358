/*
 * Runs a lookup screen where the user types a code and presses search. The code is sent as
 * "connectno" to queryFtthInfo.do through the inherited buildConnect. The reply bytes are parsed
 * as JSON and rendered by the inherited initContent. The subtitle shows progress while the request
 * runs, then is cleared on success or replaced with a failure message. One response handler
 * instance serves all queries.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FTTH用户信息查询界面, 界面风格同MapContentViewActivity
 *
 */
public class FtthInfoViewAct extends BaseMapContentViewActivity
{

	EditText txtCode;
	Button btnSearch;
	/**
	 * Every query reuses this one handler, so its callbacks cannot tell which search a reply
	 * belongs to.
	 */
	private ResponseHandler handler = new ResponseHandler();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftth_info_view);
		txtCode = (EditText) findViewById(R.id.edit_text);
		btnSearch = (Button) findViewById(R.id.btn_search);

		setInfoIcon(Util.getDrawable(R.drawable.icon_ftth_0));
		setInfoTitle("FTTH用户信息查询");
		btnSearch.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				queryData();
			}
		});

		// Prefills the input so a search can be run without typing.
		txtCode.setText("079100000000");
	}

	private void loadSampleData()
	{
		String data = "{DATA:[" + "{NAME:用户编号,INFO:CJJDJFDF},"
				+ "{NAME:用户住址,INFO:的数据库是东方丽景 },{NAME:设备编号,INFO:的史蒂夫的时空裂缝F},"
				+ "{NAME:用户编号2,INFO:"
				+ "CJJFFFFFFFFFSDFDSFSDFSDFSFSDFSDFSDFSDFDJFDF},"
				+ "{NAME:用户编号3,INFO:CJJDJFDF},"
				+ "{NAME:用户编号4,INFO:CJJDJFDF},"
				+ "{NAME:用户编号65,INFO:CJJDJFDF},"
				+ "{NAME:用户编号653,INFO:CJJDJFDF}]}";

		try
		{
			JSONObject obj = new JSONObject(data);
			// Renders the literal string through the same initContent path as a live reply;
			// org.json's lenient parser accepts the unquoted names and values.
			initContent(obj);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void queryData()
	{
		HttpConnect conn = buildConnect("queryFtthInfo.do", handler);
		conn.addParams("connectno", txtCode.getText().toString());
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		// The handler later clears this text on success or replaces it with the failure message.
		setInfoSubTitle("正在查询.....");
	}

	class ResponseHandler extends HttpResponseHandler
	{

		@Override
		protected void onHttpDataArrive(byte[] data)
		{
			try
			{
				// new String(data) decodes the bytes with the platform default charset.
				JSONObject obj = new JSONObject(new String(data));
				initContent(obj);
				setInfoSubTitle("");
			}
			catch (JSONException e)
			{
				// A reply that is not valid JSON shows the same message as a transport error.
				setInfoSubTitle("查询失败,请检查网络连接");
				e.printStackTrace();
			}

		}

		@Override
		protected void onHttpRequestError(int code, String info)
		{
			setInfoSubTitle("查询失败,请检查网络连接");
		}

	}
}
