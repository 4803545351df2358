/*
 * Part of the stand-in server: FTTH (PON) line tests and ITMS home-gateway management. It also
 * stands in for the EPON test server (SearchEpon.jsp, PonTestLogList.jsp under
 * /JX_EPONSERVER/data/), which answers in XML text rather than JSON. All from the store's "ftth".
 */
package tfms.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Ftth {

	/** The ITMS user keys by userInfotype 1-5. */
	static final String[] USER_KEYS = {"", "account", "loid", "iptv", "voip", "voipAuth"};

	static void register(StandInServer s) {
		Ftth f = new Ftth(s);
		s.on("SearchEpon.jsp", f::search);
		s.on("PonTestLogList.jsp", f::testLog);
		s.on("ponFind.do", r -> f.log(r, "ponFind"));
		s.on("ponTest.do", r -> f.log(r, "ponTest"));
		s.on("lightglTestInfo.do", f::lightPower);
		s.on("bindingequIpmentsearch.do", f::binding);
		s.on("reboot.do", f::reboot);
		s.on("reset.do", f::reset);
		s.on("serviceDone.do", f::pushService);
		s.on("devOnline.do", f::online);
		s.on("passFind.do", f::password);
		s.on("bind.do", f::bind);
		s.on("bridgeToRout.do", f::bridgeOrRoute);
		s.on("queryBssSheetAndOpenStatus.do", f::bssStatus);
	}

	private final StandInServer s;

	private Ftth(StandInServer s) {
		this.s = s;
	}

	private JSONObject store() throws JSONException {
		return s.store.getJSONObject("ftth");
	}

	private static StandInServer.Reply ok(String info) {
		return StandInServer.Reply.json(StandInServer.status(true, info));
	}

	private static StandInServer.Reply fail(String info) {
		return StandInServer.Reply.json(StandInServer.status(false, info));
	}

	private static StandInServer.Reply text(String data) throws JSONException {
		return StandInServer.Reply.json(new JSONObject().put("data", data));
	}

	/** The EPON server's JSP output: blank lines from its directives, then the XML. */
	private static StandInServer.Reply xml(String body) {
		return StandInServer.Reply.html("\r\n\r\n<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + body + "\r\n");
	}

	// ---- the EPON test server ----

	/** The ONUs a lookup finds: by phone or account (tel), service number, OLT IP or ONU IP. */
	List<JSONObject> onus(StandInServer.Request r) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject o : Library.all(store().getJSONArray("onus"))) {
			boolean match = false;
			if (r.get("tel") != null) match = contains(o.getJSONArray("tel"), r.get("tel").trim());
			else if (r.get("productid") != null) match = o.getString("productid").equals(r.get("productid").trim());
			else if (r.get("ip") != null) match = o.getString("ip").equals(r.get("ip").trim());
			else if (r.get("onuip") != null) match = o.getString("onuIp").equals(r.get("onuip").trim());
			if (match) found.add(o);
		}
		return found;
	}

	private static boolean contains(JSONArray a, String v) {
		for (int i = 0; i < a.length(); i++)
			if (a.optString(i).equals(v)) return true;
		return false;
	}

	private JSONObject onu(String id) throws JSONException {
		for (JSONObject o : Library.all(store().getJSONArray("onus")))
			if (o.getString("id").equals(id)) return o;
		return null;
	}

	/** SearchEpon.jsp: each ONU found, then its subscriber (type linkman). */
	StandInServer.Reply search(StandInServer.Request r) throws JSONException {
		List<JSONObject> found = onus(r);
		if (found.isEmpty()) return xml("<Onus msg='未找到该号码对应的ONU设备'></Onus>");
		StringBuilder b = new StringBuilder("<Onus>");
		for (JSONObject o : found)
			b.append("<onu  id='").append(o.getString("id")).append("' fname='").append(o.getString("fname")).append("' ip='")
					.append(o.getString("ip")).append("' onuport='").append(o.getString("onuport")).append("' type='onu' />");
		for (JSONObject o : found)
			b.append("<onu type='linkman' fname='").append(o.getString("name")).append("' sname='").append(o.getString("address"))
					.append("' />");
		return xml(b.append("</Onus>").toString());
	}

	/**
	 * PonTestLogList.jsp: with mid and onuport it starts a test on that ONU and answers its number;
	 * with no it answers the test's log. The test runs its steps within the client's wait, so the
	 * first read finds it ended, its steps taken from the ONU's state at that moment.
	 */
	StandInServer.Reply testLog(StandInServer.Request r) throws JSONException {
		JSONObject tests = store().getJSONObject("tests");
		if (r.get("no") == null) {
			JSONObject o = onu(r.get("mid", ""));
			if (o == null || !o.getString("onuport").equals(r.get("onuport")))
				return xml("<PonTest msg='ONU不存在或端口不符'></PonTest>");
			long no = store().getLong("nextTest");
			store().put("nextTest", no + 1);
			tests.put(String.valueOf(no), new JSONObject().put("mid", o.getString("id")).put("onuport", r.get("onuport"))
					.put("type", r.get("type", "")).put("started", StandInServer.now()).put("testend", "0"));
			return xml("<PonTest mid='" + o.getString("id") + "'><input type='hidden' name='no' value='" + no + "' /></PonTest>");
		}
		JSONObject t = tests.optJSONObject(r.get("no"));
		if (t == null) return xml("<Ponlogs/>");
		JSONObject o = onu(t.getString("mid"));
		if (!t.has("steps")) {
			JSONArray steps = new JSONArray();
			if (o.getBoolean("online")) {
				double rx = o.getDouble("rx");
				steps.put(step(1, "ONU在线检测", "ONU在线", rx + "dBm"));
				steps.put(step(2, "光功率检测", rx < -27 ? "收光过低" : "收光正常", rx + "dBm"));
				steps.put(step(3, "PON口检测", "端口正常", "PON" + o.getString("pon") + " ONU" + o.getString("onuport")));
			} else {
				steps.put(step(1, "ONU在线检测", "ONU离线", o.getString("offlineCause") + " " + o.getString("lastOffline")));
			}
			t.put("steps", steps).put("testend", "1").put("ended", StandInServer.now());
			o.put("lastTest", t.getString("ended"));
		}
		StringBuilder b = new StringBuilder("<Ponlogs testend='").append(t.getString("testend")).append("' dev='")
				.append(o.getString("fname")).append("'>");
		for (JSONObject st : Library.all(t.getJSONArray("steps")))
			b.append("<Ponlog setupno='").append(st.getInt("setupno")).append("' setupname='").append(st.getString("setupname"))
					.append("' resultdesc='").append(st.getString("resultdesc")).append("' resultvalue='")
					.append(st.getString("resultvalue")).append("' />");
		return xml(b.append("</Ponlogs>").toString());
	}

	private static JSONObject step(int no, String name, String desc, String value) throws JSONException {
		return new JSONObject().put("setupno", no).put("setupname", name).put("resultdesc", desc).put("resultvalue", value);
	}

	/** ponFind.do and ponTest.do: the app server keeps a record of who looked up or tested what. */
	StandInServer.Reply log(StandInServer.Request r, String action) throws JSONException {
		if (r.get("num", "").isEmpty()) return fail("号码为空");
		store().getJSONArray("log").put(new JSONObject().put("action", action).put("num", r.get("num"))
				.put("user", r.user()).put("time", StandInServer.now()));
		return ok("已记录");
	}

	/** lightglTestInfo.do: the ONU's optical power, read now. */
	StandInServer.Reply lightPower(StandInServer.Request r) throws JSONException {
		String account = r.get("account", "").trim();
		JSONObject o = null;
		for (JSONObject c : Library.all(store().getJSONArray("onus")))
			if (contains(c.getJSONArray("tel"), account) || c.getString("productid").equals(account)) o = c;
		if (o == null) return fail("无此账号");
		String head = "光功率测试：" + account + "\nONU：" + o.getString("fname") + "\n测试时间：" + StandInServer.now() + "\n";
		if (!o.getBoolean("online"))
			return text(head + "ONU状态：离线（" + o.getString("offlineCause") + "，" + o.getString("lastOffline") + "）\n无法读取光功率");
		double rx = o.getDouble("rx");
		return text(head + "ONU收光功率：" + rx + "dBm\nONU发光功率：" + o.getDouble("tx") + "dBm\nOLT收光功率："
				+ o.getDouble("oltRx") + "dBm\n判断：" + (rx < -27 ? "收光过低，请检查光路" : "收光正常（-8～-27dBm）"));
	}

	// ---- ITMS ----

	/** The ITMS user a request names by userInfo (or userName) and userInfotype. */
	JSONObject user(StandInServer.Request r) throws JSONException {
		String key = r.get("userInfo", r.get("userName", "")).trim();
		int type = r.getInt("userInfotype", 0);
		if (key.isEmpty() || type < 1 || type >= USER_KEYS.length) return null;
		for (JSONObject u : Library.all(store().getJSONObject("itms").getJSONArray("users")))
			if (key.equals(u.optString(USER_KEYS[type]))) return u;
		return null;
	}

	private JSONObject device(String sn) throws JSONException {
		return sn == null || sn.isEmpty() ? null : store().getJSONObject("itms").getJSONObject("devices").optJSONObject(sn);
	}

	/** The device a request names: by devsn, else through the user's binding. */
	private JSONObject target(StandInServer.Request r) throws JSONException {
		if (r.get("devsn") != null) return device(r.get("devsn").trim());
		JSONObject u = user(r);
		return u == null ? null : device(u.optString("sn"));
	}

	private String missing(StandInServer.Request r) throws JSONException {
		if (r.get("devsn") != null) return "ITMS中无此设备";
		return user(r) == null ? "无此用户信息" : "该用户未绑定设备";
	}

	/** bindingequIpmentsearch.do: the user and the device bound to it. */
	StandInServer.Reply binding(StandInServer.Request r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) return text("");
		JSONObject d = device(u.optString("sn"));
		StringBuilder b = new StringBuilder("用户名称:").append(u.getString("name")).append("\n用户宽带帐号:")
				.append(u.getString("account")).append("\nLOID账号:").append(u.getString("loid")).append("\n设备序列号:");
		if (d == null) return text(b.append("未绑定设备").toString());
		b.append(u.getString("sn")).append("\n设备厂商:").append(d.getString("vendor")).append("\n设备型号:").append(d.getString("model"))
				.append("\n绑定时间:").append(u.getString("bindTime")).append("\n在线状态:").append(d.getBoolean("online") ? "在线" : "离线")
				.append("\n最近上报:").append(d.getString("inform")).append("\n工作模式:").append(d.getString("mode"))
				.append("\n最近重启:").append(d.optString("lastReboot", "无")).append("\n最近恢复出厂:").append(d.optString("lastReset", "无"))
				.append("\n最近业务下发:").append(d.optString("lastService", "无"));
		return text(b.toString());
	}

	StandInServer.Reply reboot(StandInServer.Request r) throws JSONException {
		JSONObject d = target(r);
		if (d == null) return fail(missing(r));
		if (!d.getBoolean("online")) return fail("设备不在线，无法重启");
		d.put("reboots", d.optInt("reboots") + 1).put("lastReboot", StandInServer.now()).put("inform", StandInServer.now());
		return ok("重启命令已下发，设备正在重启");
	}

	StandInServer.Reply reset(StandInServer.Request r) throws JSONException {
		JSONObject d = target(r);
		if (d == null) return fail(missing(r));
		if (!d.getBoolean("online")) return fail("设备不在线，无法恢复出厂设置");
		d.put("lastReset", StandInServer.now()).put("mode", "路由").put("services", new JSONObject()).remove("lastService");
		return ok("恢复出厂设置命令已下发");
	}

	static String serviceName(String type) {
		switch (type) {
		case "0": return "所有业务";
		case "10": return "上网";
		case "11": return "IPTV多端口";
		case "14": return "VOIP";
		default: return null;
		}
	}

	/** serviceDone.do: pushes the user's services (or one of them) to the device. */
	StandInServer.Reply pushService(StandInServer.Request r) throws JSONException {
		String name = serviceName(r.get("serviceType", ""));
		if (name == null) return fail("业务类型错误");
		JSONObject d = target(r);
		if (d == null) return fail(missing(r));
		if (!d.getBoolean("online")) return fail("设备不在线，业务下发失败");
		JSONObject u = owner(d);
		if (u != null && "11".equals(r.get("serviceType")) && u.optString("iptv").isEmpty()) return fail("该用户未订购IPTV业务");
		if (u != null && "14".equals(r.get("serviceType")) && u.optString("voip").isEmpty()) return fail("该用户未订购VOIP业务");
		String now = StandInServer.now();
		d.getJSONObject("services").put(name, now);
		d.put("lastService", name + " " + now);
		return ok(name + "下发工单已生成");
	}

	/** The user a device belongs to. */
	private JSONObject owner(JSONObject d) throws JSONException {
		for (JSONObject u : Library.all(store().getJSONObject("itms").getJSONArray("users")))
			if (device(u.optString("sn")) == d) return u;
		return null;
	}

	StandInServer.Reply online(StandInServer.Request r) throws JSONException {
		JSONObject d = target(r);
		if (d == null) return fail(missing(r));
		return d.getBoolean("online") ? ok("设备在线，最近上报时间:" + d.getString("inform"))
				: fail("设备不在线，最近上报时间:" + d.getString("inform"));
	}

	StandInServer.Reply password(StandInServer.Request r) throws JSONException {
		JSONObject d = target(r);
		if (d == null) return text("");
		return text("设备型号:" + d.getString("model") + "\n超级管理员帐号:telecomadmin\n超级管理员密码:" + d.getString("password")
				+ "\n普通用户帐号:useradmin\n普通用户密码:" + d.getString("userPassword"));
	}

	/** bind.do: bindType 1 binds the serial to the user, 2 releases it. */
	StandInServer.Reply bind(StandInServer.Request r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) return fail("无此用户信息");
		String sn = r.get("devsn", "").trim();
		if (sn.isEmpty()) return fail("请输入设备序列号");
		if (device(sn) == null) return fail("ITMS中无此设备");
		if ("2".equals(r.get("bindType"))) {
			if (!sn.equals(u.optString("sn"))) return fail("用户未绑定该设备");
			u.put("sn", "").put("bindTime", "").put("bindDesc", r.get("desc", ""));
			return ok("已解除用户" + u.getString("loid") + "与设备" + sn + "的绑定");
		}
		if (!"1".equals(r.get("bindType"))) return fail("绑定类型错误");
		if (!u.optString("sn").isEmpty()) return fail("用户已绑定设备" + u.getString("sn") + "，请先解除绑定");
		for (JSONObject other : Library.all(store().getJSONObject("itms").getJSONArray("users")))
			if (sn.equals(other.optString("sn"))) return fail("设备已绑定用户" + other.getString("loid"));
		u.put("sn", sn).put("bindTime", StandInServer.now()).put("bindDesc", r.get("desc", ""));
		return ok("用户" + u.getString("loid") + "已绑定设备" + sn);
	}

	/** bridgeToRout.do: operateType 1 bridge, 2 route. */
	StandInServer.Reply bridgeOrRoute(StandInServer.Request r) throws JSONException {
		if (r.get("userInfo", "").trim().isEmpty()) return fail("请输入号码");
		String mode = "1".equals(r.get("operateType")) ? "桥接" : "2".equals(r.get("operateType")) ? "路由" : null;
		if (mode == null) return fail("切换类型错误");
		JSONObject d = target(r);
		if (d == null) return fail(missing(r));
		if (!d.getBoolean("online")) return fail("设备不在线，无法切换");
		if (mode.equals(d.getString("mode"))) return fail("设备当前已是" + mode + "模式");
		d.put("mode", mode);
		return ok("已切换至" + mode + "模式");
	}

	/** queryBssSheetAndOpenStatus.do: the user's service orders, then each service's opening. */
	StandInServer.Reply bssStatus(StandInServer.Request r) throws JSONException {
		JSONArray rows = new JSONArray();
		JSONObject u = user(r);
		if (u != null) {
			for (JSONObject o : Library.all(u.getJSONArray("orders"))) {
				rows.put(row("BSS工单 " + o.getString("sheet"), "", "header"));
				rows.put(row("业务类型", o.getString("kind"), "content"));
				rows.put(row("产品", o.getString("product"), "content"));
				rows.put(row("工单状态", o.getString("state"), "content"));
				rows.put(row("受理时间", o.getString("time"), "content"));
			}
			JSONObject d = device(u.optString("sn"));
			rows.put(row("开通状态", "", "header"));
			rows.put(opening("上网", u.getString("account"), d, "上网"));
			rows.put(opening("IPTV", u.optString("iptv"), d, "IPTV多端口"));
			rows.put(opening("VOIP", u.optString("voip"), d, "VOIP"));
		}
		return StandInServer.Reply.json(new JSONObject().put("DATA", rows));
	}

	private static JSONObject row(String name, String info, String type) throws JSONException {
		return new JSONObject().put("NAME", name).put("INFO", info).put("TYPE", type);
	}

	private static JSONObject opening(String name, String number, JSONObject d, String service) throws JSONException {
		if (number.isEmpty()) return row(name, "未订购", "content");
		if (d == null) return row(name, "待开通（未绑定设备）", "content").put("FGCOLOR", "-65536");
		String pushed = d.getJSONObject("services").optString(service, d.getJSONObject("services").optString("所有业务"));
		if (pushed.isEmpty()) return row(name, "待下发", "content").put("FGCOLOR", "-65536");
		return row(name, "已下发 " + pushed, "content");
	}
}
