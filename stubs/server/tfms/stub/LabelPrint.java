/*
 * Part of the stand-in server: label printing. The open installation orders waiting for their
 * labels (listOpenPrintSheet.do), the label rows of the resource lookup (added to queryAllInfo.do's
 * table by ResourcesKpis) and the log of printed labels (printRecord.do). Records live under
 * "labelPrint" in data.json.
 */
package tfms.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LabelPrint {

	static void register(StandInServer s) {
		s.on("listOpenPrintSheet.do", r -> sheets(s, r));
		s.on("printRecord.do", r -> record(s, r));
	}

	static JSONObject data(StandInServer s) throws JSONException {
		return s.store.getJSONObject("labelPrint");
	}

	/** listOpenPrintSheet.do: the user's orders, within starttime..endtime when they are given. */
	static StandInServer.Reply sheets(StandInServer s, StandInServer.Request r) throws JSONException {
		String from = r.get("starttime", ""), to = r.get("endtime", "");
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject sheet : Library.all(data(s).getJSONArray("sheets"))) {
			String time = sheet.getString("time");
			if (!sheet.getString("staff").equals(r.user())) continue;
			if (from.length() > 0 && time.compareTo(from) < 0) continue;
			if (to.length() > 0 && time.substring(0, Math.min(time.length(), to.length())).compareTo(to) > 0) continue;
			mine.add(sheet);
		}
		return StandInServer.Reply.json(StandInServer.page(mine, r));
	}

	/** printRecord.do: logs one printed label; an order whose number it is shows as printed. */
	static StandInServer.Reply record(StandInServer s, StandInServer.Request r) throws JSONException {
		String serviceno = r.get("serviceno", ""), printype = r.get("printype", "");
		if (serviceno.length() == 0 || printype.length() == 0)
			return StandInServer.Reply.json(StandInServer.status(false, "缺少业务号或打印机类型"));
		// Locked with the tests that read the log.
		JSONArray records = data(s).getJSONArray("records");
		synchronized (records) {
			records.put(new JSONObject().put("serviceno", serviceno).put("type", r.get("type", ""))
					.put("printype", printype).put("user", r.user()).put("time", StandInServer.now()));
			for (JSONObject sheet : Library.all(data(s).getJSONArray("sheets")))
				if (sheet.getString("log").equals(serviceno)) sheet.put("flag", "1");
		}
		return StandInServer.Reply.json(StandInServer.status(true, "打印记录已保存"));
	}

	/** The label group of a line's resource table: the rows the print screen takes its label from. */
	static void labelRows(StandInServer s, JSONObject line, JSONArray rows) throws JSONException {
		for (JSONObject res : Library.all(data(s).getJSONArray("resources"))) {
			if (!res.getString("account").equals(line.getString("account"))) continue;
			rows.put(ResourcesKpis.header("标签信息"));
			rows.put(ResourcesKpis.row("业务号 ", res.getString("serviceno")));
			rows.put(ResourcesKpis.row("用户姓名", line.getString("name")));
			rows.put(ResourcesKpis.row("用户地址", line.getString("address")));
			rows.put(ResourcesKpis.row("主光路编码", res.getString("mainftcode")));
			rows.put(ResourcesKpis.row("A端设备编码(光)", res.getString("aCode")));
			rows.put(ResourcesKpis.row("A端设备端子(光)", res.getString("aPort")));
			// A line without a Z end has no Z rows at all.
			if (res.has("zCode")) {
				rows.put(ResourcesKpis.row("Z端设备编码(光)", res.getString("zCode")));
				rows.put(ResourcesKpis.row("Z端设备端子(光)", res.getString("zPort")));
			}
		}
	}
}
