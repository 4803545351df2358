/*
 * Part of the stand-in server: device maintenance. Network alarms (list, search lists, manual
 * ticket dispatch, expert advice), the area/site tree with its devices, boards and ports, a port's
 * traffic chart page, work plans and their execution, and the area maintenance contacts. Records
 * live under "maintenance" in data.json.
 */
package tfms.stub;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Maintenance {
	static final int PAGE_SIZE = 5;
	static final String[] LEVELS = { "", "", "WARNING", "MINOR", "MAJOR", "CRITICAL" };

	static void register(StandInServer s) {
		Maintenance m = new Maintenance(s);
		s.on("listAlarm.do", m::listAlarm);
		s.on("queryEmsDetail.do", m::emsList);
		s.on("queryAreaid.do", m::areasOfCity);
		s.on("queryAreabyname.do", m::sitesOfArea);
		s.on("sendTicket.do", m::sendTicket);
		s.on("getAlarmAdvice.do", m::advice);
		s.on("listAreaTreeNode.do", m::areaTree);
		s.on("listNode.do", m::listNode);
		s.on("listSlot.do", m::listSlot);
		s.on("listPort.do", m::listPort);
		s.on("viewChart_portflow.do", m::portFlowChart);
		s.on("listScheduler.do", m::listScheduler);
		s.on("executeScheduler.do", m::executeScheduler);
		s.on("listAreaSite.do", m::listAreaSite);
		s.on("listAreaCustomer.do", m::listAreaCustomer);
	}

	private final StandInServer s;

	Maintenance(StandInServer s) {
		this.s = s;
	}

	private JSONObject store() {
		return s.store.optJSONObject("maintenance");
	}

	private List<JSONObject> all(String key) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = store().getJSONArray(key);
		for (int i = 0; i < a.length(); i++)
			out.add(a.getJSONObject(i));
		return out;
	}

	private static List<JSONObject> filter(List<JSONObject> in, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : in)
			if (p.test(o)) out.add(o);
		return out;
	}

	private JSONObject find(String key, String field, Object value) throws JSONException {
		for (JSONObject o : all(key))
			if (String.valueOf(value).equals(o.optString(field))) return o;
		return null;
	}

	static long getLong(StandInServer.Request r, String name, long def) {
		try {
			return Long.parseLong(r.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** One page of rows in the reply shape the lists parse: page, size, rows, data. */
	static JSONObject page(List<JSONObject> rows, int page) throws JSONException {
		return StandInServer.page(rows, page, PAGE_SIZE);
	}

	// ---- the network: areas, sites, devices and their alarms ----

	private JSONObject siteOf(long siteId) throws JSONException {
		for (JSONObject area : all("areas")) {
			JSONArray sites = area.getJSONArray("sites");
			for (int i = 0; i < sites.length(); i++)
				if (sites.getJSONObject(i).getLong("id") == siteId) return sites.getJSONObject(i);
		}
		return null;
	}

	private JSONObject areaOfSite(long siteId) throws JSONException {
		for (JSONObject area : all("areas")) {
			JSONArray sites = area.getJSONArray("sites");
			for (int i = 0; i < sites.length(); i++)
				if (sites.getJSONObject(i).getLong("id") == siteId) return area;
		}
		return null;
	}

	private JSONObject node(long id) throws JSONException {
		return find("nodes", "id", id);
	}

	private long siteOfNode(long nodeId) throws JSONException {
		JSONObject n = node(nodeId);
		return n == null ? -1 : n.getLong("siteId");
	}

	/** The highest-level alarm among those that match, or null. */
	private JSONObject worst(Predicate<JSONObject> p) throws JSONException {
		JSONObject w = null;
		for (JSONObject a : filter(all("alarms"), p))
			if (w == null || a.getInt("level") > w.getInt("level")) w = a;
		return w;
	}

	private int levelOfSite(long siteId) throws JSONException {
		JSONObject w = worst(a -> siteOfNodeOr(a.optLong("nodeId")) == siteId);
		return w == null ? 0 : w.getInt("level");
	}

	private long siteOfNodeOr(long nodeId) {
		try {
			return siteOfNode(nodeId);
		} catch (JSONException e) {
			return -1;
		}
	}

	private JSONObject person(String tel) throws JSONException {
		return tel == null ? null : find("people", "tel", tel);
	}

	private static boolean holds(JSONArray a, long v) {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optLong(i) == v) return true;
		return false;
	}

	StandInServer.Reply listAlarm(StandInServer.Request r) throws Exception {
		long nodeid = getLong(r, "nodeid", -1), pathid = getLong(r, "pathid", -1);
		int shelf = r.getInt("shelf", -1), slot = r.getInt("slot", -1), port = r.getInt("port", -1);
		long newcityid = getLong(r, "newcityid", 0), areaid = getLong(r, "areaid", 0), siteid = getLong(r, "siteid", 0);
		int indry = r.getInt("indry", 0), emsid = r.getInt("emsid", 0);
		boolean circuits = "csnms".equals(r.get("database"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject a : all("alarms")) {
			long site = siteOfNode(a.getLong("nodeId"));
			JSONObject area = areaOfSite(site);
			if (nodeid != -1 && a.getLong("nodeId") != nodeid) continue;
			if (pathid != -1 && a.getLong("pathId") != pathid) continue;
			if (circuits && a.getLong("pathId") <= 0) continue;
			if (shelf != -1 && a.getInt("shelf") != shelf || slot != -1 && a.getInt("slot") != slot
					|| port != -1 && a.getInt("port") != port) continue;
			if (siteid != 0 && site != siteid) continue;
			if (areaid != 0 && (area == null || area.getLong("id") != areaid)) continue;
			if (newcityid != 0 && (area == null || area.getLong("cityid") != newcityid)) continue;
			if (indry != 0 && a.getInt("indry") != indry || emsid != 0 && a.getInt("emsId") != emsid) continue;
			found.add(a);
		}
		int[] counts = new int[6];
		for (JSONObject a : found)
			counts[a.getInt("level")]++;
		String level = r.get("level", "");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : found) {
			if (level.length() > 0 && !LEVELS[a.getInt("level")].equalsIgnoreCase(level)) continue;
			JSONObject n = node(a.getLong("nodeId"));
			rows.add(new JSONObject(a.toString()).put("nodeName", n == null ? "" : n.getString("name"))
					.put("nodeType", n == null ? 0 : n.getInt("vendorType")));
		}
		rows.sort((x, y) -> y.optString("startTime").compareTo(x.optString("startTime")));
		JSONObject o = page(rows, r.getInt("page", 1));
		o.put("total_alarm", found.size()).put("critical_alarm", counts[5]).put("major_alarm", counts[4])
				.put("minor_alarm", counts[3]).put("warning_alarm", counts[2]);
		return StandInServer.Reply.json(o);
	}

	StandInServer.Reply emsList(StandInServer.Request r) throws Exception {
		int indry = r.getInt("indry", 0);
		String city = r.get("cityname", "");
		JSONArray out = new JSONArray();
		for (JSONObject e : all("ems"))
			if ((indry == 0 || e.getInt("proid") == indry) && ("省中心".equals(city) || city.equals(e.getString("city"))))
				out.put(new JSONObject().put("proid", e.getInt("proid")).put("proname", e.getString("proname"))
						.put("id", e.getInt("id")).put("name", e.getString("name")));
		return StandInServer.Reply.json(new JSONObject().put("emsnodedata", out));
	}

	StandInServer.Reply areasOfCity(StandInServer.Request r) throws Exception {
		long city = getLong(r, "newcityid", 0);
		JSONArray out = new JSONArray();
		for (JSONObject a : all("areas"))
			if (a.getLong("cityid") == city)
				out.put(new JSONObject().put("cityid", city).put("areaid", a.getLong("id")).put("name", a.getString("name"))
						.put("sitied", -1));
		return StandInServer.Reply.json(new JSONObject().put("mapnodedata", out));
	}

	StandInServer.Reply sitesOfArea(StandInServer.Request r) throws Exception {
		JSONArray out = new JSONArray();
		JSONObject area = find("areas", "name", r.get("areaname", ""));
		JSONArray sites = area == null ? new JSONArray() : area.getJSONArray("sites");
		for (int i = 0; i < sites.length(); i++)
			out.put(new JSONObject().put("cityid", area.getLong("cityid")).put("areaid", area.getLong("id"))
					.put("name", sites.getJSONObject(i).getString("name")).put("sitied", sites.getJSONObject(i).getLong("id")));
		return StandInServer.Reply.json(new JSONObject().put("mapnodedata", out));
	}

	StandInServer.Reply sendTicket(StandInServer.Request r) throws Exception {
		JSONObject alarm = find("alarms", "id", getLong(r, "almId", -1));
		if (alarm == null) return StandInServer.Reply.json(StandInServer.status(false, "告警不存在"));
		if (alarm.optString("troubleTicketCode").length() > 0)
			return StandInServer.Reply.json(StandInServer.status(false, "该告警已派单:" + alarm.getString("troubleTicketCode")));
		if (r.get("title", "").trim().isEmpty())
			return StandInServer.Reply.json(StandInServer.status(false, "请填写工单标题"));
		int seq = store().getInt("ticketSeq");
		store().put("ticketSeq", seq + 1);
		String code = "GZ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%03d", seq);
		alarm.put("troubleTicketCode", code).put("ticketTitle", r.get("title").trim()).put("ticketContent", r.get("content", ""))
				.put("ticketTime", r.get("time", "")).put("ticketBy", r.user()).put("updateTime", StandInServer.now());
		return StandInServer.Reply.json(StandInServer.status(true, "已生成故障单" + code));
	}

	StandInServer.Reply advice(StandInServer.Request r) throws Exception {
		JSONObject alarm = find("alarms", "id", getLong(r, "alarmid", -1));
		String key = r.get("content", alarm == null ? "" : alarm.optString("keyword"));
		String text = store().getJSONObject("advice").optString(key, "");
		if (text.isEmpty()) text = "暂无关键字为" + key + "的告警的专家建议,请联系专业支撑人员。";
		return new StandInServer.Reply(text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
	}

	StandInServer.Reply areaTree(StandInServer.Request r) throws Exception {
		String tel = r.get("custom_user");
		JSONObject who = person(tel);
		JSONArray areas = new JSONArray();
		for (JSONObject area : all("areas")) {
			JSONArray sites = new JSONArray();
			int areaLevel = 0;
			JSONArray stored = area.getJSONArray("sites");
			for (int i = 0; i < stored.length(); i++) {
				long id = stored.getJSONObject(i).getLong("id");
				if (tel != null && (who == null || !holds(who.optJSONArray("sites"), id))) continue;
				int level = levelOfSite(id);
				int alarms = filter(all("alarms"), a -> siteOfNodeOr(a.optLong("nodeId")) == id).size();
				areaLevel = Math.max(areaLevel, level);
				sites.put(new JSONObject().put("ID", id).put("NAME", stored.getJSONObject(i).getString("name"))
						.put("ALARM", alarms).put("LEVEL", String.valueOf(level)));
			}
			if (sites.length() > 0 || tel == null)
				areas.put(new JSONObject().put("ID", area.getLong("id")).put("NAME", area.getString("name"))
						.put("LEVEL", String.valueOf(areaLevel)).put("SITES", sites));
		}
		return StandInServer.Reply.json(new JSONObject().put("AREAS", areas));
	}

	StandInServer.Reply listNode(StandInServer.Request r) throws Exception {
		long stationid = getLong(r, "stationid", -1), areaid = getLong(r, "areaid", -1), siteid = getLong(r, "siteid", -1);
		String name = r.get("nodename", "").trim().toLowerCase();
		String tel = r.get("custom_user");
		JSONObject who = person(tel);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject n : all("nodes")) {
			JSONObject area = areaOfSite(n.getLong("siteId"));
			if (siteid != -1 && n.getLong("siteId") != siteid) continue;
			if (areaid != -1 && (area == null || area.getLong("id") != areaid)) continue;
			if (stationid != -1 && n.optLong("stationId", -1) != stationid) continue;
			if (tel != null && (who == null || !holds(who.optJSONArray("nodes"), n.getLong("id")))) continue;
			if (name.length() > 0 && !(n.getString("name") + n.getString("fullName")).toLowerCase().contains(name)) continue;
			JSONObject w = worst(a -> a.optLong("nodeId") == n.optLong("id"));
			rows.add(new JSONObject(n.toString()).put("alarmLevel", w == null ? 0 : w.getInt("level"))
					.put("alarmContent", w == null ? "" : w.getString("content")));
		}
		return StandInServer.Reply.json(page(rows, r.getInt("page", 1)));
	}

	StandInServer.Reply listSlot(StandInServer.Request r) throws Exception {
		long nodeid = getLong(r, "nodeid", 1);
		return StandInServer.Reply.json(page(filter(all("slots"), o -> o.optLong("nodeId") == nodeid), r.getInt("page", 1)));
	}

	StandInServer.Reply listPort(StandInServer.Request r) throws Exception {
		long nodeid = getLong(r, "nodeid", -1);
		int shelf = r.getInt("shelfno", -1), slot = r.getInt("slotno", -1);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : all("ports")) {
			if (nodeid != -1 && p.getLong("nodeId") != nodeid || shelf != -1 && p.getInt("shelfNo") != shelf
					|| slot != -1 && p.getInt("slotNo") != slot) continue;
			JSONObject w = worst(a -> a.optLong("nodeId") == p.optLong("nodeId") && a.optInt("shelf") == p.optInt("shelfNo")
					&& a.optInt("slot") == p.optInt("slotNo") && a.optInt("port") == p.optInt("portNo"));
			rows.add(new JSONObject(p.toString()).put("alarmLevel", w == null ? 0 : w.getInt("level")));
		}
		return StandInServer.Reply.json(page(rows, r.getInt("page", 1)));
	}

	/** The traffic page: hourly in/out rates of the port between start and end. */
	StandInServer.Reply portFlowChart(StandInServer.Request r) throws Exception {
		String title;
		long seed;
		double mbps;
		if (r.get("pathid") != null) {
			seed = getLong(r, "pathid", 0);
			title = "电路 " + seed;
			mbps = 100;
		} else {
			JSONObject port = null;
			for (JSONObject p : all("ports"))
				if (p.getLong("nodeId") == getLong(r, "nodeid", -2) && p.getInt("shelfNo") == r.getInt("shelf", -2)
						&& p.getInt("slotNo") == r.getInt("slot", -2) && p.getInt("portNo") == r.getInt("port", -2)) port = p;
			if (port == null) return StandInServer.Reply.html("<html><body><h3>未找到该端口的流量数据</h3></body></html>");
			JSONObject n = node(port.getLong("nodeId"));
			title = (n == null ? "" : n.getString("name") + " ") + port.getString("remark");
			seed = port.getLong("id");
			mbps = port.getLong("bandwidth") / 1e6;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date start, end;
		try {
			start = f.parse(r.get("start", ""));
			end = f.parse(r.get("end", ""));
		} catch (Exception e) {
			return StandInServer.Reply.html("<html><body><h3>时间格式错误</h3></body></html>");
		}
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body><h3>")
				.append(title).append(" 流量</h3><p>").append(r.get("start")).append(" 至 ").append(r.get("end"))
				.append("</p><table border=\"1\"><tr><th>时间</th><th>流入(Mbps)</th><th>流出(Mbps)</th></tr>");
		SimpleDateFormat hour = new SimpleDateFormat("MM-dd HH:00");
		int rows = 0;
		for (long t = start.getTime(); t <= end.getTime() && rows < 48; t += 3600000L, rows++) {
			long h = t / 3600000L;
			double in = mbps * (10 + (h * 7 + seed) % 50) / 100, out = mbps * (5 + (h * 3 + seed) % 30) / 100;
			b.append(String.format("<tr><td>%s</td><td>%.1f</td><td>%.1f</td></tr>", hour.format(new Date(t)), in, out));
		}
		return StandInServer.Reply.html(b.append("</table></body></html>").toString());
	}

	// ---- work plans ----

	StandInServer.Reply listScheduler(StandInServer.Request r) throws Exception {
		String user = r.user();
		return StandInServer.Reply.json(page(filter(all("plans"), p -> user.equals(p.optString("user"))), r.getInt("page", 1)));
	}

	StandInServer.Reply executeScheduler(StandInServer.Request r) throws Exception {
		JSONObject plan = find("plans", "jobid", r.get("id", ""));
		if (plan == null || !r.user().equals(plan.optString("user")))
			return StandInServer.Reply.json(StandInServer.status(false, "计划不存在"));
		if (!"UNFINISH".equals(plan.getString("status")))
			return StandInServer.Reply.json(StandInServer.status(false, "该计划已执行"));
		String content = r.get("content", "").trim(), amount = r.get("finishamount", "").trim();
		if (content.isEmpty()) return StandInServer.Reply.json(StandInServer.status(false, "请填写执行内容"));
		if ("数量".equals(plan.optString("filltype")) && !amount.matches("\\d+"))
			return StandInServer.Reply.json(StandInServer.status(false, "请填写工作量"));
		plan.put("status", "FINISHED").put("finishamount", amount).put("result", content).put("finishedAt", StandInServer.now());
		return StandInServer.Reply.json(StandInServer.status(true, "执行操作已提交"));
	}

	// ---- area maintenance contacts ----

	StandInServer.Reply listAreaSite(StandInServer.Request r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject area : all("areas")) {
			JSONArray sites = area.getJSONArray("sites");
			for (int i = 0; i < sites.length(); i++)
				out.put(new JSONObject().put("NAME", sites.getJSONObject(i).getString("name")));
		}
		return StandInServer.Reply.json(new JSONObject().put("DATA", out));
	}

	private static JSONObject contact(JSONObject p) throws JSONException {
		return new JSONObject().put("id", p.getString("id")).put("cusName", p.getString("name")).put("cusTel", p.getString("tel"))
				.put("cusType", p.getString("role")).put("cusClass", p.getString("dept"));
	}

	StandInServer.Reply listAreaCustomer(StandInServer.Request r) throws Exception {
		String type = r.get("searchType", "");
		JSONArray out = new JSONArray();
		if ("sbwh".equals(type)) {
			String name = r.get("name", "").trim();
			JSONObject site = null;
			for (JSONObject area : all("areas")) {
				JSONArray sites = area.getJSONArray("sites");
				for (int i = 0; i < sites.length(); i++)
					if (sites.getJSONObject(i).getString("name").equals(name)) site = sites.getJSONObject(i);
			}
			for (JSONObject p : all("people")) {
				boolean hit = r.getInt("type", 0) == 0 ? site != null && holds(p.optJSONArray("sites"), site.getLong("id"))
						: name.length() > 0 && p.getString("name").contains(name);
				if (hit) out.put(contact(p));
			}
		} else if ("sbwh_node".equals(type)) {
			long node = getLong(r, "nodeid", -1);
			for (JSONObject p : all("people"))
				if (holds(p.optJSONArray("nodes"), node)) out.put(contact(p));
		} else if (type.isEmpty()) {
			// The installation customer search: service number, cross box or zone, none given = all.
			String station = r.get("sStation", "").trim();
			for (JSONObject p : all("installers"))
				if (station.isEmpty() || station.equals(p.optString("serviceNo")) || station.equals(p.optString("box"))
						|| station.equals(p.optString("zone"))) out.put(contact(p));
		} else {
			return AreaInfo.customers(s.store.getJSONObject("areaInfo"), r);
		}
		return StandInServer.Reply.json(new JSONObject().put("data", out));
	}
}
