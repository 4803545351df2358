/*
 * Alarm list for one path: overrides queryData so that listAlarm.do is filtered by level, node,
 * path, shelf, slot and port, using AlarmListAct's handler and fields, with cityid fixed at 1 and
 * database fixed at csnms.
 */
package com.lorrelix.android.tfms;

import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.util.Util;

public class PathAlarmListAct extends AlarmListAct
{
	@Override
	public void queryData(int page)
	{
		HttpConnect conn = buildConnect("listAlarm.do", handler);
		conn.addParams("page", page);
		conn.addParams("level", requestLevel);
		conn.addParams("nodeid",nodeid);
		conn.addParams("pathid",pathid);
		conn.addParams("cityid",1);
		conn.addParams("database","csnms");
		conn.addParams("shelf",shelf);
		conn.addParams("slot",slot);
		conn.addParams("port",port);
		Util.showDebugToast(conn.getRequestInfo());
		conn.start();
		txtInfo.setText("正在加载.....");
	}
}
