/*
 * Part of the stand-in server: the network and business topologies (EPON levels and ONU details,
 * customer-group levels, a circuit's route), moving a customer's line to another port, the
 * enterprise circuits with their customer groups and alarms, the power and environment stations,
 * the IP network-management lookup, station details, circuit performance and its report page.
 * Records live under "topology" in data.json.
 */
package tfms.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Topology {
	/** The circuit service types counted as transmission circuits (the rest are data circuits). */
	private static final List<Integer> TRANSMISSION = java.util.Arrays.asList(17, 18, 23, 24, 25);
	private static final String[] LEVELS = { "", "", "WARNING", "MINOR", "MAJOR", "CRITICAL" };

	static void register(StandInServer s) throws JSONException {
		JSONObject t = s.store.getJSONObject("topology");
		s.on("listTopoMenu.do", r -> page(r, filter(t.getJSONArray("eponNodes"),
				n -> n.getInt("displayType") / 10000 == 10047 && n.getString("name").contains(r.get("name", ""))),
				"id", "name", "ip", "alarmLevel"));
		s.on("listTopoInfo.do", r -> topoLevel(t, r));
		s.on("getEponNodeInfo.do", r -> onuInfo(t, r));
		s.on("listDeviceViewTopoInfo.do", r -> deviceView(t, r));
		s.on("listDeviceViewNodename.do", r -> deviceNames(t, r));
		s.on("listDevicePortChangeList.do", r -> slotPorts(t, r));
		s.on("changeUserPort.do", r -> changePort(t, r));
		s.on("listGroupTopoInfo.do", r -> groupLevel(t, r));
		s.on("listGroupTree.do", r -> StandInServer.Reply.json(new JSONObject().put("GROUP", t.getJSONArray("customerGroups"))));
		s.on("listPath.do", r -> circuits(t, r));
		s.on("listRouteTopoInfo.do", r -> route(t, r));
		StandInServer.Endpoint alarms = s.endpoint("listAlarm.do");
		// The enterprise database's, or a circuit's own (a pathid other than -1); else maintenance's.
		s.on("listAlarm.do", r -> "csnms".equals(r.get("database")) || !"-1".equals(r.get("pathid", "-1")) || alarms == null
				? circuitAlarms(t, r) : alarms.serve(r));
		s.on("listPowerStation.do", r -> page(r, filter(t.getJSONArray("powerStations"),
				n -> n.getString("name").contains(r.get("name", ""))), "id", "name", "alarmLevel", "extraInfo"));
		s.on("listPowerStationSignal.do", r -> signals(t, r));
		s.on("queryIP.do", r -> queryIp(t, r));
		s.on("getStationInfo.do", r -> {
			JSONObject st = find(t.getJSONArray("stations"), "id", r.get("stationid", ""));
			return StandInServer.Reply.json(st == null ? new JSONObject() : copy(st, "id"));
		});
		s.on("getPathByCustomer.do", r -> performance(t, r.get("customer_name", "").trim(), true));
		s.on("getPathByPathId.do", r -> performance(t, r.get("pathid", "").trim(), false));
		s.on("servletreport2", r -> StandInServer.Reply.html("<html><body><h3>电路性能报表</h3><p>设备 " + r.get("nodeId", "")
				+ " 端口 " + r.get("shelfId", "") + "/" + r.get("slotId", "") + "/" + r.get("portId", "") + "</p><p>"
				+ r.get("FromDate", "") + " 至 " + r.get("ToDate", "") + "</p></body></html>"));
	}

	interface Test {
		boolean test(JSONObject o) throws JSONException;
	}

	static List<JSONObject> filter(JSONArray a, Test test) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			if (test.test(a.getJSONObject(i))) out.add(a.getJSONObject(i));
		return out;
	}

	static JSONObject find(JSONArray a, String key, String value) throws JSONException {
		List<JSONObject> f = filter(a, o -> o.optString(key).equals(value));
		return f.isEmpty() ? null : f.get(0);
	}

	/** The record without the keys named. */
	static JSONObject copy(JSONObject o, String... drop) throws JSONException {
		JSONObject c = new JSONObject(o.toString());
		for (String k : drop)
			c.remove(k);
		return c;
	}

	/** One page (page, size 10) of the records, with the keys named, in the paged reply. */
	static StandInServer.Reply page(StandInServer.Request r, List<JSONObject> all, String... keys) throws JSONException {
		return StandInServer.Reply.json(pageOf(r, all, keys));
	}

	static JSONObject pageOf(StandInServer.Request r, List<JSONObject> all, String... keys) throws JSONException {
		int size = 10;
		int page = Math.max(1, r.getInt("page", 1));
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			JSONObject row = new JSONObject();
			for (String k : keys)
				if (all.get(i).has(k)) row.put(k, all.get(i).get(k));
			data.put(row);
		}
		return new JSONObject().put("page", page).put("size", size).put("rows", all.size()).put("data", data);
	}

	static JSONObject node(JSONObject n, int x, int y) throws JSONException {
		return new JSONObject().put("id", n.getLong("id")).put("name", n.getString("name")).put("refNodeId", n.getLong("id"))
				.put("displayType", n.getInt("displayType")).put("alarmLevel", n.optInt("alarmLevel")).put("x", x).put("y", y);
	}

	static JSONObject path(long a, long z, int level) throws JSONException {
		return new JSONObject().put("anodeId", a).put("znodeId", z).put("alarmLevel", level);
	}

	static StandInServer.Reply topo(String name, JSONArray nodes, JSONArray paths) throws JSONException {
		return StandInServer.Reply.json(new JSONObject().put("toponame", name).put("nodedata", nodes).put("pathdata", paths));
	}

	/**
	 * One EPON level: an OLT or ODN (sourcetype 10047/30047, nodeid) at the top with the nodes
	 * under it, or else the nodes under parentid.
	 */
	static StandInServer.Reply topoLevel(JSONObject t, StandInServer.Request r) throws JSONException {
		int sourcetype = r.getInt("sourcetype", 2);
		boolean epon = sourcetype == 10047 || sourcetype == 30047;
		String key = epon ? r.get("nodeid", "0") : r.get("parentid", "0");
		JSONArray all = t.getJSONArray("eponNodes");
		JSONArray nodes = new JSONArray();
		JSONArray paths = new JSONArray();
		JSONObject top = epon ? find(all, "id", key) : null;
		if (top != null) nodes.put(node(top, 160, 60));
		for (JSONObject n : filter(all, n -> n.optString("parent").equals(key))) {
			nodes.put(node(n, n.getInt("x"), n.getInt("y")));
			if (top != null) paths.put(path(top.getLong("id"), n.getLong("id"), n.optInt("alarmLevel")));
		}
		return topo(r.get("parentName", ""), nodes, paths);
	}

	static JSONObject row(String name, String info, String type) throws JSONException {
		return new JSONObject().put("NAME", name).put("INFO", info).put("TYPE", type).put("EXPAND", "1");
	}

	static StandInServer.Reply onuInfo(JSONObject t, StandInServer.Request r) throws JSONException {
		JSONArray all = t.getJSONArray("eponNodes");
		JSONObject onu = find(all, "id", r.get("onuindex", ""));
		JSONArray data = new JSONArray();
		if (onu != null && onu.getInt("displayType") / 10000 == 20047) {
			data.put(row("ONU信息", "", "HEADER"));
			data.put(row("名称", onu.getString("name"), "CONTENT"));
			data.put(row("序列号", onu.getString("sn"), "CONTENT"));
			data.put(row("型号", onu.getString("model"), "CONTENT"));
			data.put(row("状态", onu.getString("state"), "CONTENT"));
			data.put(row("收光功率", onu.getString("rxPower"), "CONTENT"));
			data.put(row("用户", onu.getString("customer"), "CONTENT"));
			data.put(row("上联", "", "HEADER"));
			for (JSONObject up = find(all, "id", onu.optString("parent")); up != null; up = find(all, "id", up.optString("parent")))
				data.put(row(up.getInt("displayType") / 10000 == 10047 ? "所属OLT" : "所属ODN", up.getString("name"), "CONTENT"));
		}
		return StandInServer.Reply.json(new JSONObject().put("DATA", data));
	}

	static String remark(JSONObject port) {
		String service = port.optString("service");
		return service.isEmpty() ? "空闲" : "已占用 " + service;
	}

	/**
	 * A device's shelves and slots, found by the customer's service number (remembered per user,
	 * so a later look-up by device name still carries the customer's port) or by device name.
	 */
	static StandInServer.Reply deviceView(JSONObject t, StandInServer.Request r) throws JSONException {
		JSONObject last = t.getJSONObject("lastService");
		String serviceno = r.get("serviceno");
		if (serviceno != null) last.put(r.user(), serviceno);
		else serviceno = last.optString(r.user(), "");
		String service = serviceno;
		List<JSONObject> held = filter(t.getJSONArray("ports"), p -> p.optString("service").equals(service) && !service.isEmpty());
		JSONObject userPort = held.isEmpty() ? null : held.get(0);
		JSONObject device = r.get("nodename") != null ? find(t.getJSONArray("portDevices"), "name", r.get("nodename"))
				: userPort == null ? null : find(t.getJSONArray("portDevices"), "id", userPort.optString("nodeId"));
		float density = Float.parseFloat(r.get("density", "1"));
		JSONArray nodes = new JSONArray();
		JSONArray paths = new JSONArray();
		JSONObject o = new JSONObject();
		if (device != null) {
			long id = device.getLong("id");
			JSONArray shelves = device.getJSONArray("shelves");
			JSONArray slots = device.getJSONArray("slots");
			for (int i = 0; i < shelves.length(); i++) {
				int shelf = shelves.getInt(i);
				nodes.put(new JSONObject().put("id", id * 10 + shelf).put("name", "机框" + shelf).put("displayType", 1)
						.put("refNodeId", id).put("x", (int) ((60 + 45 * (slots.length() - 1)) * density)).put("y", (int) (70 * density)));
			}
			for (int i = 0; i < slots.length(); i++) {
				int shelf = slots.getJSONArray(i).getInt(0);
				int slot = slots.getJSONArray(i).getInt(1);
				boolean users = userPort != null && userPort.getLong("nodeId") == id && userPort.getInt("shelf") == shelf
						&& userPort.getInt("slot") == slot;
				long slotId = id * 100 + shelf * 10 + slot;
				nodes.put(new JSONObject().put("id", slotId).put("name", shelf + "/" + slot).put("displayType", 2).put("refNodeId", id)
						.put("alarmLevel", users ? 1 : 0).put("x", (int) ((60 + 90 * i) * density)).put("y", (int) (200 * density)));
				paths.put(path(id * 10 + shelf, slotId, 0));
			}
			o.put("toponame", device.getString("name"));
		}
		if (userPort != null) {
			JSONObject s = t.getJSONObject("services").optJSONObject(serviceno);
			o.put("portno", userPort.getInt("portNo")).put("slotno", userPort.getInt("slot")).put("shelfno", userPort.getInt("shelf"))
					.put("portid", userPort.getLong("id")).put("status", s == null ? -1 : s.getInt("status"))
					.put("productno", s == null ? "" : s.getString("productno"));
		}
		return StandInServer.Reply.json(o.put("nodedata", nodes).put("pathdata", paths));
	}

	static StandInServer.Reply deviceNames(JSONObject t, StandInServer.Request r) throws JSONException {
		String name = r.get("nodename", "");
		JSONArray data = new JSONArray();
		if (name.length() >= 4)
			for (JSONObject d : filter(t.getJSONArray("portDevices"), d -> d.getString("name").contains(name)))
				data.put(new JSONObject().put("NODENAME", d.getString("name")));
		return StandInServer.Reply.json(new JSONObject().put("DATA", data));
	}

	static StandInServer.Reply slotPorts(JSONObject t, StandInServer.Request r) throws JSONException {
		String nodeid = r.get("nodeid", "");
		int shelf = r.getInt("shelfno", -1);
		int slot = r.getInt("slotno", -1);
		List<JSONObject> ports = filter(t.getJSONArray("ports"),
				p -> p.optString("nodeId").equals(nodeid) && p.getInt("shelf") == shelf && p.getInt("slot") == slot);
		JSONArray data = new JSONArray();
		for (JSONObject p : ports)
			data.put(new JSONObject().put("id", p.getLong("id")).put("nodeId", p.getLong("nodeId")).put("shelfNo", shelf)
					.put("slotNo", slot).put("portNo", p.getInt("portNo")).put("name", p.getString("name")).put("remark", remark(p)));
		JSONObject device = find(t.getJSONArray("portDevices"), "id", nodeid);
		return StandInServer.Reply.json(new JSONObject().put("page", 1).put("size", ports.size()).put("rows", ports.size())
				.put("data", data).put("slotinfo", (device == null ? "" : device.getString("name")) + " 机框" + shelf + " 槽位" + slot));
	}

	static StandInServer.Reply changePort(JSONObject t, StandInServer.Request r) throws JSONException {
		String serviceno = r.get("serviceno", "");
		JSONObject service = t.getJSONObject("services").optJSONObject(serviceno);
		JSONObject from = find(t.getJSONArray("ports"), "id", r.get("oldportid", ""));
		JSONObject to = find(t.getJSONArray("ports"), "id", r.get("newportid", ""));
		if (service == null) return fail("业务号码" + serviceno + "不存在");
		if (service.getInt("status") != 0) return fail("只支持在途业务");
		if (from == null || !serviceno.equals(from.optString("service"))) return fail("原端口与业务号码不符");
		if (to == null || !to.optString("service").isEmpty()) return fail("目标端口不是空闲端口");
		to.put("service", serviceno);
		from.put("service", "");
		return StandInServer.Reply.json(StandInServer.status(true, serviceno + "已改至" + to.getString("name")));
	}

	static StandInServer.Reply fail(String info) {
		return StandInServer.Reply.json(StandInServer.status(false, info));
	}

	static StandInServer.Reply groupLevel(JSONObject t, StandInServer.Request r) throws JSONException {
		String parent = r.get("parentid", "-1");
		JSONArray nodes = new JSONArray();
		List<String> ids = new ArrayList<>();
		for (JSONObject n : filter(t.getJSONArray("groupNodes"), n -> n.optString("parent").equals(parent))) {
			nodes.put(node(n, n.getInt("x"), n.getInt("y")));
			ids.add(n.optString("id"));
		}
		JSONArray paths = new JSONArray();
		for (JSONObject p : filter(t.getJSONArray("groupPaths"), p -> ids.contains(p.optString("anodeId")) && ids.contains(p.optString("znodeId")))) {
			JSONObject c = find(t.getJSONArray("circuits"), "id", p.optString("refPathId"));
			paths.put(path(p.getLong("anodeId"), p.getLong("znodeId"), c == null ? 0 : c.getInt("alarmLevel"))
					.put("refPathId", p.getLong("refPathId")));
		}
		return topo("", nodes, paths);
	}

	static StandInServer.Reply circuits(JSONObject t, StandInServer.Request r) throws JSONException {
		String pathid = r.get("pathid");
		String name = r.get("name", "");
		String lineno = r.get("lineno", "");
		int type = r.getInt("servicetype", -1);
		String group = r.get("groupid", "-1");
		List<JSONObject> found = filter(t.getJSONArray("circuits"), c -> pathid != null ? c.optString("id").equals(pathid)
				: c.getString("name").contains(name) && c.getString("lineNo").contains(lineno)
						&& (type == -1 || (type == 17) == TRANSMISSION.contains(c.getInt("serviceType")))
						&& (group.equals("-1") || group.equals(c.optString("agroupId")) || group.equals(c.optString("zgroupId"))));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : found)
			rows.add(copy(c, "route", "lineNo"));
		JSONArray keys = rows.isEmpty() ? new JSONArray() : rows.get(0).names();
		String[] k = new String[keys.length()];
		for (int i = 0; i < k.length; i++)
			k[i] = keys.getString(i);
		return page(r, rows, k);
	}

	/** A circuit's route: its hops left to right (x, y in dip), joined in order. */
	static StandInServer.Reply route(JSONObject t, StandInServer.Request r) throws JSONException {
		JSONObject c = find(t.getJSONArray("circuits"), "id", r.get("pathid", ""));
		JSONArray nodes = new JSONArray();
		JSONArray paths = new JSONArray();
		if (c != null) {
			JSONArray hops = c.getJSONArray("route");
			for (int i = 0; i < hops.length(); i++) {
				JSONObject h = hops.getJSONObject(i);
				long id = c.getLong("id") * 100 + i;
				nodes.put(new JSONObject().put("id", id).put("name", h.getString("name")).put("displayType", h.getInt("type"))
						.put("alarmLevel", h.getInt("type") == 4 ? c.getInt("alarmLevel") : 0).put("x", 50 + 90 * i)
						.put("y", 50 + 40 * (i % 2)).put("extraData", h.optString("extra")));
				if (i > 0) paths.put(path(id - 1, id, c.getInt("alarmLevel")));
			}
		}
		return topo(c == null ? "" : c.getString("name"), nodes, paths);
	}

	/** The enterprise database's circuit alarms, by level, device and circuit (-1 = any). */
	static StandInServer.Reply circuitAlarms(JSONObject t, StandInServer.Request r) throws JSONException {
		String nodeid = r.get("nodeid", "-1");
		String pathid = r.get("pathid", "-1");
		int level = java.util.Arrays.asList(LEVELS).indexOf(r.get("level", ""));
		List<JSONObject> scope = filter(t.getJSONArray("pathAlarms"), a -> (nodeid.equals("-1") || nodeid.equals(a.optString("nodeId")))
				&& (pathid.equals("-1") || pathid.equals(a.optString("pathId"))));
		List<JSONObject> rows = new ArrayList<>();
		int[] count = new int[6];
		for (JSONObject a : scope) {
			count[a.getInt("level")]++;
			if (level <= 0 || a.getInt("level") == level) {
				JSONObject row = copy(a, "pathId");
				row.put("troubleTicketCode", a.optString("troubleTicketCode")).put("alarmAffirm", "").put("nodeType", 0);
				rows.add(row);
			}
		}
		JSONObject o = pageOf(r, rows, "id", "nodeId", "nodeName", "level", "content", "description", "keyword",
				"startTime", "updateTime", "state", "type", "troubleTicketCode", "alarmAffirm", "nodeType");
		o.put("total_alarm", scope.size()).put("critical_alarm", count[5]).put("major_alarm", count[4]).put("minor_alarm", count[3])
				.put("warning_alarm", count[2]);
		return StandInServer.Reply.json(o);
	}

	static StandInServer.Reply signals(JSONObject t, StandInServer.Request r) throws JSONException {
		JSONObject st = find(t.getJSONArray("powerStations"), "id", r.get("stationid", ""));
		if (st == null) return StandInServer.Reply.json(new JSONObject());
		JSONArray data = new JSONArray();
		JSONArray sig = st.getJSONArray("signals");
		for (int i = 0; i < sig.length(); i++) {
			JSONArray s = sig.getJSONArray(i);
			boolean header = "HEADER".equals(s.getString(1));
			data.put(row(s.getString(0), header ? "" : s.getString(1), header ? "HEADER" : "CONTENT"));
		}
		return StandInServer.Reply.json(new JSONObject().put("DATA", data));
	}

	/** The device's network-management data and a ping of num (1-10, default 4) packets. */
	static StandInServer.Reply queryIp(JSONObject t, StandInServer.Request r) throws JSONException {
		String ip = r.get("deviceip", "");
		String city = r.get("citycode", "");
		List<JSONObject> found = filter(t.getJSONArray("ipDevices"), d -> d.getString("ip").equals(ip) && d.getString("city").equals(city));
		if (found.isEmpty()) return StandInServer.Reply.json(new JSONObject());
		JSONObject d = found.get(0);
		int num = Math.max(1, Math.min(10, r.getInt("num", 4)));
		StringBuilder b = new StringBuilder();
		b.append("设备名称: ").append(d.getString("name")).append("\n设备型号: ").append(d.getString("model"))
				.append("\n所属网管: ").append(d.getString("ems")).append("\n\n正在 Ping ").append(ip).append(":\n");
		for (int i = 0; i < num; i++)
			b.append("来自 ").append(ip).append(" 的回复: 字节=32 时间=").append(d.getInt("delay") + i % 3).append("ms TTL=254\n");
		b.append(ip).append(" 的 Ping 统计: 已发送 = ").append(num).append(", 已接收 = ").append(num).append(", 丢失 = 0 (0% 丢失)");
		return StandInServer.Reply.json(new JSONObject().put("data", b.toString()));
	}

	/** A circuit found by customer name or by circuit (line) number or id; {} when none. */
	static StandInServer.Reply performance(JSONObject t, String key, boolean byCustomer) throws JSONException {
		List<JSONObject> found = filter(t.getJSONArray("circuits"), c -> !key.isEmpty() && (byCustomer
				? c.getString("agroupName").contains(key) || c.getString("acustomerName").contains(key)
				: c.getString("lineNo").equals(key) || c.optString("id").equals(key)));
		if (found.isEmpty()) return StandInServer.Reply.json(new JSONObject());
		JSONObject c = found.get(0);
		return StandInServer.Reply.json(new JSONObject().put("CUSTOMER_NAME", c.getString("agroupName"))
				.put("PHONE", c.getString("acustomerContactPhone")).put("PATH_ID", c.getString("lineNo"))
				.put("ADDRESS", c.getString("acustomerAddr")).put("PATH_NAME", c.getString("name"))
				.put("BANDWIDTH", c.getInt("bandwidth") / 1000000 + "M"));
	}
}
