/*
 * Part of the stand-in server: complaint tickets (list, detail, claim, pre-return, feedback,
 * assignment, control content) and the sub-light-path and FTTH drop-port changes of an
 * installation. Works on the store's "complaints" record; calls and contacts are Phone's.
 */
package tfms.stub;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Complaints {
	/** The fields of a stored ticket that its list row carries. */
	private static final String[] ROW = { "DISPSN", "MAINSN", "CLOGCODE", "USERID", "PROCESSNAME", "PROCESSFLAG",
			"flag", "REQRVERTTIME", "ADDRESS", "CONTACTPHONE", "ORDERFLAG", "SUBCLASS", "HastenNum", "WORKTYPE",
			"ASSCBSSORDERID" };
	private static final int PAGE_SIZE = 5;

	static void register(StandInServer s) throws JSONException {
		JSONObject c = s.store.getJSONObject("complaints");
		s.on("listCombillSheet.do", r -> list(c, r));
		s.on("getCombillSheetInfo.do", r -> detail(c, r));
		s.on("combillaccept.do", r -> accept(c, r));
		s.on("combillReplayTicket.do", r -> replay(c, r));
		s.on("combillfeedback.do", r -> feedback(c, r));
		// The installation tickets' assignees stay with WorkOrders, registered before.
		StandInServer.Endpoint installation = s.endpoint("assignedList.do");
		s.on("assignedList.do", r -> sheet(c, "DISPSN", r.get("sn")) == null ? installation.serve(r) : assignees(c, r));
		s.on("combilldispatchbill.do", r -> dispatch(c, r));
		s.on("getCosheetTicketDispose.do", r -> control(c, r));
		s.on("listLightWay.do", r -> lightWays(c, r));
		s.on("changeUserLightWay.do", r -> changeLightWay(c, r));
		s.on("listFtthFreeDevicePort.do", r -> freePorts(c, r));
		s.on("changeFtthDevicePort.do", r -> changePort(c, r));
	}

	private static StandInServer.Reply json(JSONObject o) {
		return StandInServer.Reply.json(o);
	}

	private static StandInServer.Reply result(boolean ok, String info) {
		return json(StandInServer.status(ok, info));
	}

	/** The ticket whose key field holds the value, or null. */
	private static JSONObject sheet(JSONObject c, String key, String value) throws JSONException {
		JSONArray sheets = c.getJSONArray("sheets");
		for (int i = 0; value != null && i < sheets.length(); i++)
			if (value.equals(sheets.getJSONObject(i).optString(key))) return sheets.getJSONObject(i);
		return null;
	}

	/** Adds a line to the ticket's handling record, which its detail shows. */
	private static void log(JSONObject sheet, String name, String info) throws JSONException {
		if (!sheet.has("log")) sheet.put("log", new JSONArray());
		sheet.getJSONArray("log").put(new JSONObject().put("NAME", name + "\n" + StandInServer.now().substring(5, 16))
				.put("INFO", info));
	}

	// ---- complaint tickets ----

	static StandInServer.Reply list(JSONObject c, StandInServer.Request r) throws JSONException {
		// A team member's tickets by their handler id, else the signed-in user's own.
		String unit = r.get("unituser");
		JSONArray mine = new JSONArray();
		JSONArray sheets = c.getJSONArray("sheets");
		for (int i = 0; i < sheets.length(); i++) {
			JSONObject t = sheets.getJSONObject(i);
			if (unit != null ? unit.equals(t.optString("USERID")) : r.user().equals(t.optString("user"))) mine.put(t);
		}
		int page = Math.max(1, r.getInt("page", 1));
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < mine.length() && i < page * PAGE_SIZE; i++) {
			JSONObject row = new JSONObject();
			for (String k : ROW)
				if (mine.getJSONObject(i).has(k)) row.put(k, mine.getJSONObject(i).getString(k));
			data.put(row);
		}
		return json(new JSONObject().put("page", page).put("size", PAGE_SIZE).put("rows", mine.length()).put("data", data));
	}


	static StandInServer.Reply detail(JSONObject c, StandInServer.Request r) throws JSONException {
		JSONObject t = sheet(c, "DISPSN", r.get("sn"));
		JSONArray rows = new JSONArray();
		if (t == null) return json(new JSONObject().put("DATA", rows));
		String[][] fields = { { "投诉号码", "CLOGCODE" }, { "工单状态", "PROCESSNAME" }, { "客户名称", "customer" },
				{ "联系电话", "CONTACTPHONE" }, { "主叫号码", "caller" }, { "投诉地址", "ADDRESS" }, { "业务类型", "WORKTYPE" },
				{ "产品", "product" }, { "投诉内容", "content" }, { "处理时限", "REQRVERTTIME" }, { "催单次数", "HastenNum" },
				{ "处理人", "handler" } };
		for (String[] f : fields)
			if (t.has(f[1])) rows.put(new JSONObject().put("NAME", f[0]).put("INFO", t.getString(f[1])));
		JSONArray log = t.optJSONArray("log");
		if (log != null) {
			rows.put(new JSONObject().put("NAME", "处理记录").put("INFO", "").put("TYPE", "header").put("EXPAND", 1));
			for (int i = 0; i < log.length(); i++)
				rows.put(log.getJSONObject(i));
		}
		return json(new JSONObject().put("DATA", rows));
	}

	static StandInServer.Reply accept(JSONObject c, StandInServer.Request r) throws JSONException {
		JSONObject t = sheet(c, "MAINSN", r.get("mainSn"));
		if (t == null) return result(false, "工单不存在");
		if (!"ACCEPT".equals(t.optString("PROCESSFLAG"))) return result(false, "工单已被接单,无需重复认领");
		t.put("PROCESSFLAG", "REVERT").put("PROCESSNAME", "处理中").put("flag", "1");
		log(t, "接单", "工号" + r.get("asiguserid", "") + "认领工单");
		return result(true, "接单成功");
	}

	/** A ticket the user may act on now: one being handled (REVERT), else the reason why not. */
	private static String handling(JSONObject t) {
		if (t == null) return "工单不存在";
		if (!"REVERT".equals(t.optString("PROCESSFLAG"))) return "工单当前状态为" + t.optString("PROCESSNAME") + ",不能操作";
		return null;
	}

	static StandInServer.Reply replay(JSONObject c, StandInServer.Request r) throws JSONException {
		JSONObject t = sheet(c, "DISPSN", r.get("sn"));
		String refused = handling(t);
		if (refused != null) return result(false, refused);
		String cause = c.getJSONObject("causes").optString(r.get("code", ""), null);
		if (cause == null) return result(false, "故障原因编码无效:" + r.get("code", ""));
		t.put("PROCESSFLAG", "AUDIT").put("PROCESSNAME", "已预回单").put("flag", "2").put("cause", r.get("code"));
		log(t, "预回工单", cause + (r.get("remark", "").isEmpty() ? "" : "\n" + r.get("remark")));
		return result(true, "预回单成功,等待审核");
	}

	static StandInServer.Reply feedback(JSONObject c, StandInServer.Request r) throws JSONException {
		JSONObject t = sheet(c, "DISPSN", r.get("sn"));
		String refused = handling(t);
		if (refused != null) return result(false, refused);
		String percent = r.get("percent", "").trim();
		if (!percent.matches("\\d{1,3}") || Integer.parseInt(percent) > 100) return result(false, "完成比例应为0到100的整数");
		t.put("percent", percent);
		log(t, "外线反馈", "完成" + percent + "%" + (r.get("remark", "").isEmpty() ? "" : "\n" + r.get("remark")));
		return result(true, "反馈成功");
	}

	static StandInServer.Reply assignees(JSONObject c, StandInServer.Request r) throws JSONException {
		JSONObject t = sheet(c, "DISPSN", r.get("sn"));
		JSONArray team = t == null ? new JSONArray() : c.getJSONObject("teams").optJSONArray(t.optString("team"));
		JSONArray out = new JSONArray();
		for (int i = 0; team != null && i < team.length(); i++)
			if (!team.getJSONObject(i).optString("userid").equals(t.optString("USERID"))) out.put(team.getJSONObject(i));
		return json(new JSONObject().put("asignedata", out));
	}

	static StandInServer.Reply dispatch(JSONObject c, StandInServer.Request r) throws JSONException {
		JSONObject t = sheet(c, "DISPSN", r.get("sn"));
		String refused = handling(t);
		if (refused != null) return result(false, refused);
		JSONArray team = c.getJSONObject("teams").optJSONArray(t.optString("team"));
		JSONObject to = null;
		for (int i = 0; team != null && i < team.length(); i++)
			if (team.getJSONObject(i).optString("userid").equals(r.get("asigname"))) to = team.getJSONObject(i);
		if (to == null) return result(false, "指派人员不在本班组");
		// The ticket moves to the chosen member: it leaves this user's list.
		t.put("USERID", to.getString("userid")).put("handler", to.getString("useriname"));
		if (to.has("account")) t.put("user", to.getString("account"));
		else t.remove("user");
		log(t, "指派", "指派给" + to.getString("useriname") + ("2".equals(r.get("assignednotice")) ? "(短信通知)" : "")
				+ "\n" + r.get("assignedrmark", "") + " " + r.get("assignedcontent", ""));
		return result(true, "已指派给" + to.getString("useriname"));
	}

	static StandInServer.Reply control(JSONObject c, StandInServer.Request r) throws JSONException {
		JSONObject t = sheet(c, "MAINSN", r.get("mainsn"));
		if (t == null || !t.has("control")) return result(false, "没有管控内容");
		return json(StandInServer.status(true, "").put("DATA", t.getJSONArray("control")));
	}



	// ---- sub-light-paths ----

	/** Who holds the sub-light-path: the service number on it, or null when it is free. */
	private static String holder(JSONObject services, JSONObject way) throws JSONException {
		for (Iterator<String> it = services.keys(); it.hasNext();) {
			String no = it.next();
			JSONObject s = services.getJSONObject(no);
			if (s.optString("anodecode").equals(way.optString("anodecode"))
					&& s.optString("aconnector").equals(way.optString("aconnector"))) return no;
		}
		return null;
	}

	static StandInServer.Reply lightWays(JSONObject c, StandInServer.Request r) throws JSONException {
		JSONObject lw = c.getJSONObject("lightWays");
		JSONObject service = lw.getJSONObject("services").optJSONObject(r.get("serviceno", ""));
		JSONArray out = new JSONArray();
		JSONArray ways = lw.getJSONArray("ways");
		for (int i = 0; service != null && i < ways.length(); i++) {
			JSONObject w = ways.getJSONObject(i);
			if (!w.optString("area").equals(service.optString("area"))) continue;
			out.put(new JSONObject().put("anodecode", w.getString("anodecode")).put("aconnector", w.getString("aconnector"))
					.put("znodecode", w.optString("znodecode")).put("zconnector", w.optString("zconnector"))
					.put("status", holder(lw.getJSONObject("services"), w) == null ? "空闲" : "占用"));
		}
		return json(new JSONObject().put("DATA", out));
	}

	static StandInServer.Reply changeLightWay(JSONObject c, StandInServer.Request r) throws JSONException {
		JSONObject lw = c.getJSONObject("lightWays");
		String no = r.get("serviceno", "");
		JSONObject service = lw.getJSONObject("services").optJSONObject(no);
		if (service == null) return result(false, "业务号码" + no + "不存在");
		JSONObject way = null;
		JSONArray ways = lw.getJSONArray("ways");
		for (int i = 0; i < ways.length(); i++)
			if (ways.getJSONObject(i).optString("anodecode").equals(r.get("nodecode"))
					&& ways.getJSONObject(i).optString("aconnector").equals(r.get("nodeconnector"))) way = ways.getJSONObject(i);
		if (way == null || !way.optString("area").equals(service.optString("area"))) return result(false, "子光路不存在");
		String holder = holder(lw.getJSONObject("services"), way);
		if (no.equals(holder)) return result(false, "业务已在该子光路上");
		if (holder != null) return result(false, "该子光路已被" + holder + "占用");
		service.put("anodecode", way.getString("anodecode")).put("aconnector", way.getString("aconnector"));
		return result(true, "已修改至" + way.getString("anodecode") + "/" + way.getString("aconnector"));
	}

	// ---- FTTH drop-device ports ----

	static StandInServer.Reply freePorts(JSONObject c, StandInServer.Request r) throws JSONException {
		String node = r.get("nodecode", "");
		JSONArray devices = c.getJSONArray("ftthDevices");
		JSONArray out = new JSONArray();
		for (int i = 0; i < devices.length(); i++) {
			JSONObject d = devices.getJSONObject(i);
			if (!node.equals(d.getString("code")) && !node.equals(d.getString("site"))) continue;
			JSONObject ports = d.getJSONObject("ports");
			for (Iterator<String> it = ports.keys(); it.hasNext();) {
				String port = it.next();
				if (!ports.getString(port).isEmpty()) continue;
				out.put(new JSONObject().put("末梢设备名称", d.getString("name")).put("末梢设备端子", port)
						.put("末梢设备编码", d.getString("code")).put("OLT名称", d.getString("olt"))
						.put("OLTPON口", d.getString("pon")).put("OLTIP", d.getString("oltip")));
			}
		}
		return json(new JSONObject().put("DATA", out));
	}

	static StandInServer.Reply changePort(JSONObject c, StandInServer.Request r) throws JSONException {
		String no = r.get("serviceno", "");
		if (no.isEmpty()) return json(new JSONObject().put("STATUS", "FAIL").put("MESSAGE", "业务号码不能为空"));
		JSONArray devices = c.getJSONArray("ftthDevices");
		JSONObject target = null, current = null;
		String currentPort = null;
		for (int i = 0; i < devices.length(); i++) {
			JSONObject d = devices.getJSONObject(i);
			if (d.getString("code").equals(r.get("nodecode"))) target = d;
			for (Iterator<String> it = d.getJSONObject("ports").keys(); it.hasNext();) {
				String p = it.next();
				if (no.equals(d.getJSONObject("ports").getString(p))) {
					current = d;
					currentPort = p;
				}
			}
		}
		String port = r.get("port", "");
		String fault = current == null ? "业务号码" + no + "不是FTTH业务"
				: target == null || !target.getJSONObject("ports").has(port) ? "末梢设备端子不存在"
				: !target.getJSONObject("ports").getString(port).isEmpty() ? "端子" + port + "已被占用" : null;
		if (fault != null) return json(new JSONObject().put("STATUS", "FAIL").put("MESSAGE", fault));
		current.getJSONObject("ports").put(currentPort, "");
		target.getJSONObject("ports").put(port, no);
		return json(new JSONObject().put("STATUS", "OK").put("MESSAGE", "端子修改成功"));
	}
}
