/*
 * Part of the stand-in server: resource and line lookup, moving cabinets, boxes and cables to the
 * field engineer's GPS position, CRM contact changes, smart home-networking orders, installation
 * KPIs, recording rates, reward summaries and speed-test history. Records live under
 * "zwResources" in data.json.
 */
package tfms.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ResourcesKpis {
	/** Device kinds by the range search's sourcetype 1..7 (1 = every kind). */
	static final String[] RANGE_KINDS = { null, null, "交接箱", "分线盒", "光交接箱", "光分线盒", "光分路器", "综合配线箱" };
	/** Device kinds by the code search's sourcetype 2..4. */
	static final String[] CODE_KINDS = { null, null, "交接箱", "分线盒", "光缆" };
	static final int PAGE_SIZE = 10;

	static void register(StandInServer s) {
		s.on("queryAllInfo.do", r -> lineInfo(s, r));
		s.on("getGZDNumByProduc.do", r -> loid(s, r));
		s.on("queryGetRelaNetInfoByGHProduct.do", r -> relatedBroadband(s, r));
		s.on("queryOBDInfo.do", r -> obdInfo(s, r));
		s.on("checkoutRad.do", r -> radius(s));
		s.on("listFttAddresslist.do", r -> nearDevices(s, r));
		s.on("listExpQueryLoclist.do", r -> devicesByCode(s, r));
		s.on("checkoutDot.do", r -> moveDevice(s, r));
		s.on("checkoutDotcancel.do", r -> cancelMove(s, r));
		s.on("queryCrmInfo.do", r -> crmInfo(s, r));
		s.on("changeCustomerInfo.do", r -> changeContact(s, r));
		s.on("getQueryallprodinfo.do", r -> userType(s, r));
		s.on("orderProduct.do", r -> order(s, r));
		s.on("getDepts.do", r -> StandInServer.Reply.json(new JSONObject().put("depts", data(s).getJSONArray("depts"))
				.put("posts", data(s).getJSONArray("posts"))));
		s.on("searchIndex.do", r -> kpis(s, r));
		s.on("getRecordfile.do", r -> recordRate(s, r));
		s.on("queryReward.do", r -> reward(s, r));
		s.on("listSpeedHisroy.do", r -> speedTests(s, r));
	}

	static JSONObject data(StandInServer s) throws JSONException {
		return s.store.getJSONObject("zwResources");
	}

	static JSONObject row(String name, Object info) throws JSONException {
		return new JSONObject().put("NAME", name).put("INFO", String.valueOf(info));
	}

	static JSONObject header(String name) throws JSONException {
		return new JSONObject().put("NAME", name).put("TYPE", "HEADER").put("EXPAND", 1);
	}

	static StandInServer.Reply table(JSONArray rows) throws JSONException {
		return StandInServer.Reply.json(new JSONObject().put("DATA", rows));
	}

	/** The line whose field (account, phone or itv) is the number, or null. */
	static JSONObject line(StandInServer s, String field, String number) throws JSONException {
		JSONArray lines = data(s).getJSONArray("lines");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject l = lines.getJSONObject(i);
			if (number != null && number.length() > 0 && number.equals(l.optString(field))) return l;
		}
		return null;
	}

	static JSONObject device(StandInServer s, String code) throws JSONException {
		JSONArray devices = data(s).getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++)
			if (devices.getJSONObject(i).getString("code").equals(code)) return devices.getJSONObject(i);
		return null;
	}

	/** queryAllInfo.do: type 1 broadband account, 2 phone number, 3 ITV account. */
	static StandInServer.Reply lineInfo(StandInServer s, StandInServer.Request r) throws JSONException {
		String field = "2".equals(r.get("type")) ? "phone" : "3".equals(r.get("type")) ? "itv" : "account";
		JSONObject l = line(s, field, r.get("code"));
		JSONArray rows = new JSONArray();
		if (l == null) return table(rows);
		rows.put(header("用户信息"));
		rows.put(row("宽带账号", l.getString("account")));
		rows.put(row("固话号码", l.getString("phone")));
		rows.put(row("ITV账号", l.getString("itv")));
		rows.put(row("用户名称", l.getString("name")));
		rows.put(row("装机地址", l.getString("address")));
		rows.put(row("签约速率", l.getString("speed")));
		rows.put(header("线路资源"));
		rows.put(row("OLT端口", l.getString("olt")));
		rows.put(row("终端型号", l.getString("onu")));
		rows.put(row("LOID", l.getString("loid")));
		for (String key : new String[] { "obd", "box", "cabinet" }) {
			JSONObject d = device(s, l.getString(key));
			if (d == null) continue;
			rows.put(row(d.getString("kind"), d.getString("code")));
			rows.put(row(d.getString("kind") + "坐标", d.getString("x") + "," + d.getString("y")));
			rows.put(row(d.getString("kind") + "地址", d.getString("address")));
		}
		LabelPrint.labelRows(s, l, rows);
		return table(rows);
	}

	static String fieldOfProduct(String productId) {
		return "80000000".equals(productId) ? "phone" : "20107842".equals(productId) ? "itv"
				: "80000030".equals(productId) ? "account" : null;
	}

	/** getGZDNumByProduc.do: the LOID of the terminal the number shares. */
	static StandInServer.Reply loid(StandInServer s, StandInServer.Request r) throws JSONException {
		String field = fieldOfProduct(r.get("productId"));
		if (field == null) return StandInServer.Reply.json(StandInServer.status(false, "产品类型错误"));
		JSONObject l = line(s, field, r.get("accnbr"));
		if (l == null) return StandInServer.Reply.json(StandInServer.status(false, "未找到号码 " + r.get("accnbr", "") + " 的共终端信息"));
		return StandInServer.Reply.json(StandInServer.status(true, l.getString("loid")));
	}

	/** queryGetRelaNetInfoByGHProduct.do: the broadband line behind a number. */
	static StandInServer.Reply relatedBroadband(StandInServer s, StandInServer.Request r) throws JSONException {
		String field = fieldOfProduct(r.get("productId"));
		JSONObject l = field == null ? null : line(s, field, r.get("code"));
		JSONArray rows = new JSONArray();
		if (l != null) {
			rows.put(header("关联宽带信息"));
			rows.put(row("宽带账号", l.getString("account")));
			rows.put(row("签约速率", l.getString("speed")));
			rows.put(row("LOID", l.getString("loid")));
			rows.put(row("装机地址", l.getString("address")));
		}
		return table(rows);
	}

	/** queryOBDInfo.do: splitters whose code contains the text, with the lines hung on them. */
	static StandInServer.Reply obdInfo(StandInServer s, StandInServer.Request r) throws JSONException {
		String code = r.get("ObdCodestr", "").toUpperCase();
		JSONArray rows = new JSONArray();
		JSONArray devices = data(s).getJSONArray("devices");
		JSONArray lines = data(s).getJSONArray("lines");
		for (int i = 0; code.length() >= 4 && i < devices.length(); i++) {
			JSONObject d = devices.getJSONObject(i);
			if (!"光分路器".equals(d.getString("kind")) || !d.getString("code").contains(code)) continue;
			rows.put(header("分光器 " + d.getString("code")));
			rows.put(row("安装地址", d.getString("address")));
			rows.put(row("上联设备", d.getString("parent")));
			for (int j = 0; j < lines.length(); j++) {
				JSONObject l = lines.getJSONObject(j);
				if (l.getString("obd").equals(d.getString("code")))
					rows.put(row(l.getString("account"), l.getString("name") + " " + l.getString("address")));
			}
		}
		return table(rows);
	}

	static StandInServer.Reply radius(StandInServer s) throws JSONException {
		JSONArray radius = data(s).getJSONArray("radius");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < radius.length(); i++)
			rows.put(new JSONObject().put("PARAM_VALUE", radius.getString(i)));
		return table(rows);
	}

	/** Metres between two points given as longitude/latitude strings; -1 when one is missing. */
	static long metres(String x1, String y1, String x2, String y2) {
		try {
			double lon1 = Math.toRadians(Double.parseDouble(x1)), lat1 = Math.toRadians(Double.parseDouble(y1));
			double lon2 = Math.toRadians(Double.parseDouble(x2)), lat2 = Math.toRadians(Double.parseDouble(y2));
			double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
			return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static JSONObject deviceRow(JSONObject d, long tolen) throws JSONException {
		return new JSONObject().put("Sourcebm", d.getString("code")).put("tolen", tolen < 0 ? "" : String.valueOf(tolen))
				.put("x", d.getString("x")).put("y", d.getString("y")).put("Type", d.getString("kind"))
				.put("azdz", d.getString("address"));
	}

	/** A page of the rows, nearest first (rows without a distance keep their order), in the list format. */
	static StandInServer.Reply page(StandInServer.Request r, List<JSONObject> found) throws JSONException {
		found.sort((a, b) -> Long.compare(a.optLong("tolen", Long.MAX_VALUE), b.optLong("tolen", Long.MAX_VALUE)));
		int page = Math.max(1, r.getInt("page", 1));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++)
			rows.put(found.get(i));
		return StandInServer.Reply.json(new JSONObject().put("page", page).put("size", PAGE_SIZE)
				.put("rows", found.size()).put("data", rows));
	}

	/** listFttAddresslist.do: devices of a kind within the radius of the position. */
	static StandInServer.Reply nearDevices(StandInServer s, StandInServer.Request r) throws JSONException {
		int type = r.getInt("sourcetype", 1);
		String kind = type >= 2 && type < RANGE_KINDS.length ? RANGE_KINDS[type] : null;
		int rad = r.getInt("rad", 0);
		String code = r.get("sourcebm", "").trim().toUpperCase();
		JSONArray devices = data(s).getJSONArray("devices");
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < devices.length(); i++) {
			JSONObject d = devices.getJSONObject(i);
			long m = metres(r.get("x"), r.get("y"), d.getString("x"), d.getString("y"));
			if (m < 0 || m > rad || "光缆".equals(d.getString("kind"))) continue;
			if (kind != null && !kind.equals(d.getString("kind"))) continue;
			if (code.length() > 0 && !d.getString("code").contains(code)) continue;
			found.add(deviceRow(d, m));
		}
		return page(r, found);
	}

	/**
	 * listExpQueryLoclist.do: devices of a kind by code and/or address; a 分线盒 search whose code
	 * is a 交接箱's lists the boxes hung under that cabinet.
	 */
	static StandInServer.Reply devicesByCode(StandInServer s, StandInServer.Request r) throws JSONException {
		int type = r.getInt("sourcetype", 2);
		String kind = type >= 2 && type < CODE_KINDS.length ? CODE_KINDS[type] : CODE_KINDS[2];
		String code = r.get("sourcebm", "").trim().toUpperCase();
		String address = r.get("azdz", "").trim();
		JSONObject parent = device(s, code);
		boolean children = "分线盒".equals(kind) && parent != null && "交接箱".equals(parent.getString("kind"));
		JSONArray devices = data(s).getJSONArray("devices");
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < devices.length(); i++) {
			JSONObject d = devices.getJSONObject(i);
			if (!kind.equals(d.getString("kind"))) continue;
			if (children) {
				if (!code.equals(d.getString("parent"))) continue;
			} else if (code.length() > 0 && !d.getString("code").contains(code)
					|| address.length() > 0 && !d.getString("address").contains(address)) {
				continue;
			}
			found.add(deviceRow(d, metres(r.get("x"), r.get("y"), d.getString("x"), d.getString("y"))));
		}
		return page(r, found);
	}

	/** checkoutDot.do: moves the device to the current position if it still is where the list showed it. */
	static StandInServer.Reply moveDevice(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject d = device(s, r.get("sourcebm", "").trim().toUpperCase());
		if (d == null) return StandInServer.Reply.json(StandInServer.status(false, "资源编码 " + r.get("sourcebm", "") + " 不存在"));
		if (r.get("distance") == null) return StandInServer.Reply.json(StandInServer.status(false, "请选择误差范围"));
		if (r.get("x") == null || r.get("y") == null)
			return StandInServer.Reply.json(StandInServer.status(false, "未获取到当前坐标"));
		if (!d.getString("x").equals(r.get("oldx")) || !d.getString("y").equals(r.get("oldy")))
			return StandInServer.Reply.json(StandInServer.status(false, "设备坐标已变更,请重新查询"));
		data(s).getJSONArray("moves").put(new JSONObject().put("code", d.getString("code")).put("user", r.user())
				.put("oldx", d.getString("x")).put("oldy", d.getString("y")).put("x", r.get("x")).put("y", r.get("y"))
				.put("distance", r.get("distance")).put("time", StandInServer.now()).put("state", "moved"));
		d.put("x", r.get("x")).put("y", r.get("y"));
		return StandInServer.Reply.json(StandInServer.status(true, "修改资源位置成功"));
	}

	/** checkoutDotcancel.do: notes that the engineer declined to move the device. */
	static StandInServer.Reply cancelMove(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject d = device(s, r.get("sourcebm", "").trim().toUpperCase());
		if (d == null) return StandInServer.Reply.json(StandInServer.status(false, "资源编码不存在"));
		data(s).getJSONArray("moves").put(new JSONObject().put("code", d.getString("code")).put("user", r.user())
				.put("x", r.get("x", "")).put("y", r.get("y", "")).put("time", StandInServer.now()).put("state", "cancelled"));
		return StandInServer.Reply.json(StandInServer.status(true, "已取消"));
	}

	/** The line by CRM product type: 1 phone or mobile, 2 broadband, 3 ITV; any type when absent. */
	static JSONObject customer(StandInServer s, String producttype, String number) throws JSONException {
		if ("1".equals(producttype)) {
			JSONObject l = line(s, "phone", number);
			return l != null ? l : line(s, "mobile", number);
		}
		if ("2".equals(producttype)) return line(s, "account", number);
		if ("3".equals(producttype)) return line(s, "itv", number);
		for (String f : new String[] { "account", "phone", "mobile", "itv" })
			if (line(s, f, number) != null) return line(s, f, number);
		return null;
	}

	static StandInServer.Reply crmInfo(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject l = customer(s, r.get("producttype"), r.get("code"));
		JSONArray rows = new JSONArray();
		if (l == null) return table(rows);
		rows.put(row("用户ID", l.getString("custId")));
		rows.put(row("客户名称", l.getString("name")));
		rows.put(row("用户地址", l.getString("address")));
		rows.put(row("联系电话", l.getString("mobile")));
		rows.put(row("第二联系电话", l.getString("secondMobile")));
		rows.put(row("宽带账号", l.getString("account")));
		return table(rows);
	}

	static StandInServer.Reply changeContact(StandInServer s, StandInServer.Request r) throws JSONException {
		String phone = r.get("secondMobile", "").trim();
		JSONArray lines = data(s).getJSONArray("lines");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject l = lines.getJSONObject(i);
			if (!l.getString("custId").equals(r.get("custId"))) continue;
			if (!phone.matches("1\\d{10}|0\\d{9,11}"))
				return StandInServer.Reply.json(StandInServer.status(false, "联系电话格式不正确"));
			l.put("secondMobile", phone);
			return StandInServer.Reply.json(StandInServer.status(true, l.getString("name") + " 的第二联系电话已改为 " + phone));
		}
		return StandInServer.Reply.json(StandInServer.status(false, "用户 " + r.get("custId", "") + " 不存在"));
	}

	/** getQueryallprodinfo.do: the account's user type, 1 单宽带, 2 单宽带+ITV, 3 单宽带+ITV_CDMA. */
	static StandInServer.Reply userType(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject l = line(s, "account", r.get("accnbr"));
		if (l == null) return StandInServer.Reply.json(StandInServer.status(false, "宽带账号 " + r.get("accnbr", "") + " 不存在"));
		return StandInServer.Reply.json(StandInServer.status(true, l.getString("usertype")));
	}

	/** orderProduct.do: checks the priced items against the catalogue and the total, then stores the order. */
	static StandInServer.Reply order(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject l = line(s, "account", r.get("account"));
		if (l == null) return StandInServer.Reply.json(StandInServer.status(false, "宽带账号不存在"));
		JSONObject products = data(s).getJSONObject("products");
		JSONArray items = new JSONArray();
		int sum = 0;
		for (String entry : r.get("orderlist", "").split(",")) {
			if (entry.isEmpty()) continue;
			String[] p = entry.split("\\|");
			if (p.length != 2 || !products.has(p[0]) || !p[1].matches("\\d+"))
				return StandInServer.Reply.json(StandInServer.status(false, "订购项目有误:" + entry));
			items.put(new JSONObject().put("code", p[0]).put("name", products.getString(p[0])).put("amount", Integer.parseInt(p[1])));
			sum += Integer.parseInt(p[1]);
		}
		if (items.length() == 0) return StandInServer.Reply.json(StandInServer.status(false, "未选择订购项目"));
		if (sum != r.getInt("priceCount", -1))
			return StandInServer.Reply.json(StandInServer.status(false, "金额不符:项目合计" + sum + "元"));
		if (r.get("numberlist", "").split(",").length != 16)
			return StandInServer.Reply.json(StandInServer.status(false, "数量清单有误"));
		String id = "ZW" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", data(s).getJSONArray("orders").length() + 1);
		data(s).getJSONArray("orders").put(new JSONObject().put("id", id).put("account", l.getString("account"))
				.put("user", r.user()).put("items", items).put("total", sum).put("numbers", r.get("numberlist"))
				.put("time", StandInServer.now()));
		return StandInServer.Reply.json(StandInServer.status(true, "订单 " + id + " 已受理,金额" + sum + "元"));
	}

	static String percent(int part, int whole) {
		return whole == 0 ? "-" : String.format("%.1f%%", 100.0 * part / whole);
	}

	/** searchIndex.do: installation (0), repair (1) or IVR (2) figures of a department or post over the dates. */
	static StandInServer.Reply kpis(StandInServer s, StandInServer.Request r) throws JSONException {
		int type = r.getInt("indextype", 0);
		String dept = r.get("dept", ""), post = r.get("post", "");
		String from = r.get("startdate", ""), to = r.get("enddate", "");
		String[] keys = type == 1 ? new String[] { "repairs", "repairsOnTime" } : type == 2
				? new String[] { "ivrCalls", "ivrSatisfied" } : new String[] { "installs", "installsOnTime" };
		String[] titles = type == 1 ? new String[] { "修障工单数", "按时修复数", "修障及时率" } : type == 2
				? new String[] { "IVR回访数", "满意数", "IVR满意率" } : new String[] { "装移工单数", "按时完成数", "装移及时率" };
		int total = 0, good = 0;
		JSONArray works = data(s).getJSONArray("works");
		for (int i = 0; i < works.length(); i++) {
			JSONObject w = works.getJSONObject(i);
			String date = w.getString("date");
			if (date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
			if (dept.length() > 0 && !w.getString("dept").startsWith(dept)) continue;
			if (post.length() > 0 && !w.getString("post").equals(post)) continue;
			total += w.getInt(keys[0]);
			good += w.getInt(keys[1]);
		}
		JSONArray rows = new JSONArray();
		rows.put(new JSONObject().put("title", "统计周期").put("info", from + " 至 " + to));
		rows.put(new JSONObject().put("title", titles[0]).put("info", String.valueOf(total)));
		rows.put(new JSONObject().put("title", titles[1]).put("info", String.valueOf(good)));
		rows.put(new JSONObject().put("title", titles[2]).put("info", percent(good, total)));
		return StandInServer.Reply.json(new JSONObject().put("data", rows));
	}

	static StandInServer.Reply recordRate(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject rate = data(s).getJSONObject("recordRates").optJSONObject(r.get("account", ""));
		String text = rate == null ? "未查到该号码的通话记录"
				: "通话" + rate.getInt("calls") + "次,录音" + rate.getInt("recorded") + "次,录音率"
						+ percent(rate.getInt("recorded"), rate.getInt("calls"));
		return StandInServer.Reply.json(new JSONObject().put("data", text));
	}

	/** queryReward.do: the signed-in engineer's monthly summary (1) or piece counts (2) for the period. */
	static StandInServer.Reply reward(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONArray rewards = data(s).getJSONArray("rewards");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < rewards.length(); i++) {
			JSONObject w = rewards.getJSONObject(i);
			if (!w.getString("user").equals(r.user()) || !w.getString("cycle").equals(r.get("billCycle"))) continue;
			int install = w.getInt("installs") * w.getInt("installPrice"), move = w.getInt("moves") * w.getInt("movePrice"),
					repair = w.getInt("repairs") * w.getInt("repairPrice");
			rows.put(row("帐期", w.getString("cycle")));
			if ("2".equals(r.get("queryType"))) {
				rows.put(header("计件明细"));
				rows.put(row("装机", w.getInt("installs") + "件 × " + w.getInt("installPrice") + "元 = " + install + "元"));
				rows.put(row("移机", w.getInt("moves") + "件 × " + w.getInt("movePrice") + "元 = " + move + "元"));
				rows.put(row("修障", w.getInt("repairs") + "件 × " + w.getInt("repairPrice") + "元 = " + repair + "元"));
			} else {
				rows.put(row("装机量", w.getInt("installs")));
				rows.put(row("移机量", w.getInt("moves")));
				rows.put(row("修障量", w.getInt("repairs")));
			}
			rows.put(row("合计金额", (install + move + repair) + "元"));
		}
		return table(rows);
	}

	/** listSpeedHisroy.do: a number's speed tests between the times ("" = open end), newest first. */
	static StandInServer.Reply speedTests(StandInServer s, StandInServer.Request r) throws JSONException {
		String phone = r.get("phone", "").trim(), from = r.get("startTime", ""), to = r.get("endTime", "");
		JSONArray tests = data(s).getJSONArray("speedTests");
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < tests.length(); i++) {
			JSONObject t = tests.getJSONObject(i);
			String time = t.getString("SAVETIME");
			if (phone.length() > 0 && !t.getString("PHONE").equals(phone)) continue;
			if (from.length() > 0 && time.compareTo(from) < 0 || to.length() > 0 && time.compareTo(to) > 0) continue;
			found.add(t);
		}
		found.sort((a, b) -> b.optString("SAVETIME").compareTo(a.optString("SAVETIME")));
		return page(r, found);
	}
}
