/*
 * Part of the stand-in server: the online processing console (在线处理). Looking up a broadband,
 * IPTV or leased-line account, the broadband account actions (open, password, force offline,
 * counters, MAC/VLAN/PIN, port activation, IPv6), the IPTV password and set-top box binding, the
 * diagnostics queries, speed-test records (kept in the KPI area's history) and call records, the
 * rest from the store's "online".
 */
package tfms.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Online {

	static final String[] USER_TYPES = {"", "普通用户", "", "", "卡式用户", "VPDN用户"};
	static final String[] V6_TYPES = {"", "公网单栈", "公网双栈", "私网单栈", "私网双栈", "IPv6单栈"};

	static void register(StandInServer s) {
		Online o = new Online(s);
		s.on("zwonlineProcessInfo.do", o::lookup);
		// The installation tickets' accounts stay with WorkOrders, registered before.
		StandInServer.Endpoint open = s.endpoint("updateUserStat.do"), pwd = s.endpoint("updatePwd.do"),
				off = s.endpoint("forceUserOffLine.do");
		s.on("updateUserStat.do", r -> o.console(r) ? o.openAccount(r) : open.serve(r));
		s.on("updatePwd.do", r -> o.console(r) ? o.password(r) : pwd.serve(r));
		s.on("forceUserOffLine.do", r -> o.console(r) ? o.offline(r) : off.serve(r));
		s.on("cleanWlanUserNum.do", r -> o.clearCount(r, "wlanUsers", "WLAN用户数"));
		s.on("cleanRealUserNum.do", r -> o.clearCount(r, "realUsers", "登录用户数"));
		s.on("cleanMacInfo.do", r -> o.unbind(r, "typeuser", "mac", "MAC地址"));
		s.on("cleanVlanInfo.do", r -> o.unbind(r, "typeuser", "vlan", "VLAN"));
		s.on("cleanUserPin.do", r -> o.unbind(r, "userType", "pin", "PIN码"));
		s.on("portActivation.do", o::activatePort);
		s.on("getUserInfoForV6.do", o::v6);
		s.on("updateUserInfoForV6.do", o::changeV6);
		s.on("updateIptvPassword.do", o::iptvPassword);
		s.on("unbindIptvStbMac.do", o::unbindStb);
		s.on("findbymac.do", o::findStb);
		s.on("speedRecord.do", o::speedRecord);
		s.on("queryObstacleNow.do", o::obstacles);
		s.on("queryObstacleGH.do", o::phoneObstacles);
		s.on("getFailCause.do", r -> o.diag(r, "failCause"));
		s.on("getUserOnLineInfo.do", r -> o.diag(r, "onlineInfo"));
		s.on("getUserNetRecord.do", r -> o.diag(r, "netRecord"));
		s.on("getTermCause.do", r -> o.diag(r, "termCause"));
		s.on("getVpiVciInfo.do", r -> o.diag(r, "vpiVci"));
		s.on("accessSwitchCheck.do", r -> o.lineDiag(r, "switch"));
		s.on("affectUserList.do", r -> o.lineDiag(r, "affected"));
		s.on("queryUserLineData.do", o::lineData);
		s.on("UserPortCheck.do", r -> o.lineDiag(r, "port"));
		s.on("userFlowQry.do", r -> o.lineDiag(r, "flow"));
		s.on("networkInvoiceQry.do", r -> o.lineDiag(r, "invoice"));
	}

	private final StandInServer s;

	private Online(StandInServer s) {
		this.s = s;
	}

	private JSONObject store() throws JSONException {
		return s.store.getJSONObject("online");
	}

	private JSONObject account(String key) throws JSONException {
		return key == null ? null : store().getJSONObject("accounts").optJSONObject(key);
	}

	/** Whether the request's account is one of the console's (else an installation ticket's). */
	private boolean console(StandInServer.Request r) throws JSONException {
		return account(r.get("account")) != null;
	}

	/** An IPTV account by its own number or by the broadband account it belongs to. */
	private JSONObject itv(String key) throws JSONException {
		JSONObject itv = store().getJSONObject("itv");
		if (key == null) return null;
		if (itv.has(key)) return itv.getJSONObject(key);
		for (String k : keys(itv))
			if (key.equals(itv.getJSONObject(k).optString("account"))) return itv.getJSONObject(k);
		return null;
	}

	private static Iterable<String> keys(JSONObject o) {
		return o::keys;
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

	// ---- the lookup ----

	StandInServer.Reply lookup(StandInServer.Request r) throws Exception {
		String key = r.get("editSearch", "").trim();
		String type = r.get("sType", "2");
		if (type.equals("3")) {
			JSONObject t = itv(key);
			return text(t == null ? "" : itvText(t));
		}
		if (type.equals("4")) {
			JSONObject l = store().getJSONObject("lines").optJSONObject(key);
			return text(l == null ? "" : "专线编号：" + key + "\n客户名称：" + l.getString("name") + "\n联系电话："
					+ l.getString("contact") + "\n\n带宽：" + l.getString("bandwidth") + "\n用户IP：" + l.getString("ip")
					+ "\n接入交换机：" + l.getString("switch") + " " + l.getString("port"));
		}
		JSONObject a = account(key);
		if (a == null) return text("");
		return text("宽带账号：" + key + "\n用户名称：" + a.getString("name") + "\n装机地址：" + a.getString("address")
				+ "\n联系电话：" + a.getString("contact") + "\n\n产品：" + a.getString("product") + "\n用户类型："
				+ USER_TYPES[a.getInt("userType")] + "\n账号状态：" + a.getString("state") + "\n在线状态："
				+ (a.optBoolean("online") ? "在线 " + a.getString("ip") : "离线") + "\nWLAN用户数：" + a.getInt("wlanUsers")
				+ "\n登录用户数：" + a.getInt("realUsers") + "\nMAC绑定：" + orNone(a, "mac") + "\nVLAN绑定：" + orNone(a, "vlan")
				+ "\nPIN码：" + (a.optString("pin").isEmpty() ? "无" : "已设置") + "\n接入端口：" + a.getString("port") + "（"
				+ a.getString("portState") + "）\nIPv6类型：" + V6_TYPES[a.getInt("ipv6")] + "\n密码修改时间："
				+ a.optString("pwdTime", "无"));
	}

	private static String itvText(JSONObject t) throws JSONException {
		return "IPTV账号：" + t.getString("id") + "\n用户名称：" + t.getString("name") + "\n联系电话：" + t.getString("contact")
				+ "\n\n关联宽带：" + t.getString("account") + "\n机顶盒MAC：" + orNone(t, "stbMac") + "\n端口状态："
				+ t.getString("portState") + "\n密码修改时间：" + t.optString("pwdTime", "无");
	}

	private static String orNone(JSONObject o, String key) {
		String v = o.optString(key);
		return v.isEmpty() ? "未绑定" : v;
	}

	// ---- broadband account actions ----

	StandInServer.Reply openAccount(StandInServer.Request r) throws Exception {
		JSONObject a = account(r.get("account"));
		if (a == null) return fail("宽带账号不存在");
		if (a.getString("state").equals("正常")) return fail("宽带账号已开通");
		a.put("state", "正常");
		return ok("宽带账号" + r.get("account") + "已开通");
	}

	StandInServer.Reply password(StandInServer.Request r) throws Exception {
		JSONObject a = account(r.get("account"));
		String pwd = r.get("password_new", "");
		if (a == null) return fail("宽带账号不存在");
		if (!r.get("typeuser", "").equals(a.getString("userType"))) return fail("用户类型不符");
		if (pwd.length() < 8 || pwd.length() > 10) return fail("密码须为8到10位");
		a.put("password", pwd).put("pwdTime", StandInServer.now());
		return ok("上网密码已修改");
	}

	StandInServer.Reply offline(StandInServer.Request r) throws Exception {
		JSONObject a = account(r.get("account"));
		if (a == null) return fail("宽带账号不存在");
		if (!a.optBoolean("online")) return fail("用户不在线");
		a.put("online", false).put("termCause", "Admin-Reset 管理员强制下线（" + StandInServer.now() + "）");
		JSONArray sessions = a.getJSONArray("sessions");
		if (sessions.length() > 0 && sessions.getJSONArray(0).getString(1).equals("在线"))
			sessions.getJSONArray(0).put(1, StandInServer.now());
		return ok("用户" + r.get("account") + "已强制下线");
	}

	StandInServer.Reply clearCount(StandInServer.Request r, String field, String label) throws Exception {
		JSONObject a = account(r.get("account"));
		if (a == null) return fail("宽带账号不存在");
		if (a.getInt(field) == 0) return fail(label + "已为0");
		a.put(field, 0);
		return ok(label + "已清零");
	}

	/** MAC, VLAN or PIN: the account comes as sn (MAC, VLAN) or account (PIN), with its user type. */
	StandInServer.Reply unbind(StandInServer.Request r, String typeParam, String field, String label) throws Exception {
		JSONObject a = account(r.get("sn", r.get("account")));
		if (a == null) return fail("宽带账号不存在");
		if (!r.get(typeParam, "").equals(a.getString("userType"))) return fail("用户类型不符");
		if (a.optString(field).isEmpty()) return fail("该账号无" + label + "绑定");
		a.put(field, "");
		return ok(label + "已清除");
	}

	StandInServer.Reply activatePort(StandInServer.Request r) throws Exception {
		String key = r.get("consequent");
		JSONObject a = "3".equals(r.get("queryType")) ? itv(key) : "2".equals(r.get("queryType")) ? account(key) : null;
		if (a == null) return fail("账号不存在");
		if (a.getString("portState").equals("已激活")) return fail("端口已是激活状态");
		a.put("portState", "已激活");
		return ok("端口已激活");
	}

	StandInServer.Reply v6(StandInServer.Request r) throws Exception {
		JSONObject a = account(r.get("account"));
		if (a == null) return fail("宽带账号不存在");
		return ok(V6_TYPES[a.getInt("ipv6")]);
	}

	StandInServer.Reply changeV6(StandInServer.Request r) throws Exception {
		JSONObject a = account(r.get("account"));
		int code = r.getInt("optcode", 0);
		if (a == null) return fail("宽带账号不存在");
		if (code < 1 || code > 5) return fail("请选择IPv6类型");
		a.put("ipv6", code);
		return ok("IPv6类型已改为" + V6_TYPES[code]);
	}

	// ---- IPTV and set-top boxes ----

	StandInServer.Reply iptvPassword(StandInServer.Request r) throws Exception {
		JSONObject t = itv(r.get("account"));
		String pwd = r.get("password_new", "");
		if (t == null) return fail("IPTV账号不存在");
		if (pwd.length() < 6) return fail("新密码不能少于6位");
		t.put("password", pwd).put("pwdTime", StandInServer.now());
		return ok("IPTV密码已修改");
	}

	StandInServer.Reply unbindStb(StandInServer.Request r) throws Exception {
		JSONObject t = null;
		String mac = r.get("mac");
		if (mac != null) {
			JSONObject itv = store().getJSONObject("itv");
			for (String k : keys(itv))
				if (mac.equals(itv.getJSONObject(k).optString("stbMac"))) t = itv.getJSONObject(k);
			if (t == null) return fail("未找到绑定该MAC地址的IPTV账号");
		} else {
			t = itv(r.get("account"));
			if (t == null) return fail("IPTV账号不存在");
			if (t.optString("stbMac").isEmpty()) return fail("该账号未绑定机顶盒");
		}
		String old = t.getString("stbMac");
		t.put("stbMac", "");
		return ok("已解除" + t.getString("id") + "与机顶盒" + old + "的绑定");
	}

	StandInServer.Reply findStb(StandInServer.Request r) throws Exception {
		String mac = r.get("mac", "").toLowerCase();
		if (!mac.matches("[0-9a-f]{12}")) return fail("MAC地址格式错误");
		JSONObject box = store().getJSONObject("stbs").optJSONObject(mac);
		if (box == null) return fail("未找到该MAC地址的机顶盒");
		String info = "型号:" + box.getString("model") + " 厂家:" + box.getString("vendor");
		return box.optBoolean("custom") ? ok(info) : fail("非定制机顶盒!! " + info);
	}

	// ---- diagnostics ----

	StandInServer.Reply obstacles(StandInServer.Request r) throws Exception {
		String key = r.get("account");
		if ("2".equals(r.get("type"))) key = related(key);
		if (account(key) == null) return StandInServer.Reply.json(StandInServer.status(false, "无此账号"));
		return text(obstacleText("宽带", key));
	}

	StandInServer.Reply phoneObstacles(StandInServer.Request r) throws Exception {
		String phone = r.get("account");
		if (related(phone) == null) return StandInServer.Reply.json(StandInServer.status(false, "无此号码"));
		return text(obstacleText("固话", phone));
	}

	/** The broadband account whose related fixed-line number is the one given. */
	private String related(String phone) throws JSONException {
		JSONObject accounts = store().getJSONObject("accounts");
		for (String k : keys(accounts))
			if (accounts.getJSONObject(k).optString("related").equals(phone)) return k;
		return null;
	}

	private String obstacleText(String kind, String member) throws JSONException {
		JSONArray list = store().getJSONArray("obstacles");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			if (!o.getString("kind").equals(kind) || !o.getJSONArray("members").toString().contains("\"" + member + "\"")) continue;
			b.append(kind).append("片障：").append(o.getString("desc")).append("\n影响区域：").append(o.getString("area"))
					.append("\n发生时间：").append(o.getString("start")).append("\n预计恢复：").append(o.getString("expect"))
					.append("\n\n");
		}
		return b.length() == 0 ? "该号码当前无" + kind + "片障" : b.toString().trim();
	}

	StandInServer.Reply diag(StandInServer.Request r, String what) throws Exception {
		JSONObject a = account(r.get("account"));
		if (a == null) return StandInServer.Reply.json(StandInServer.status(false, "无此账号"));
		String head = "宽带账号：" + r.get("account") + "\n";
		switch (what) {
		case "failCause":
			return text(head + "最近拨号错误：" + a.optString("failCause", "近期无拨号失败记录"));
		case "onlineInfo":
			return text(head + (a.optBoolean("online") ? "在线状态：在线\nIP地址：" + a.getString("ip") + "\nBRAS：" + a.getString("nas")
					+ "\nWLAN用户数：" + a.getInt("wlanUsers") + "\n登录用户数：" + a.getInt("realUsers") : "在线状态：离线"));
		case "netRecord": {
			StringBuilder b = new StringBuilder(head);
			JSONArray rec = a.getJSONArray("sessions");
			for (int i = 0; i < rec.length(); i++)
				b.append("上线：").append(rec.getJSONArray(i).getString(0)).append(" 下线：").append(rec.getJSONArray(i).getString(1))
						.append(" IP：").append(rec.getJSONArray(i).getString(2)).append('\n');
			return text(rec.length() == 0 ? head + "无上网记录" : b.toString().trim());
		}
		case "termCause":
			return text(head + "最近下线原因：" + a.optString("termCause", "无下线记录"));
		default:
			return text(head + "VPI/VCI：" + a.getString("vpiVci") + "\nVLAN：" + orNone(a, "vlan") + "\n接入端口：" + a.getString("port"));
		}
	}

	StandInServer.Reply lineData(StandInServer.Request r) throws Exception {
		JSONObject lines = store().getJSONObject("lines");
		String key = r.get("account", ""), type = r.get("type", "1");
		StringBuilder b = new StringBuilder();
		for (String k : keys(lines)) {
			JSONObject l = lines.getJSONObject(k);
			boolean hit = type.equals("2") ? l.getString("ip").equals(key)
					: type.equals("3") ? !key.isEmpty() && l.getString("name").contains(key) : k.equals(key);
			if (hit) b.append("专线编号：").append(k).append("\n客户名称：").append(l.getString("name")).append("\n带宽：")
					.append(l.getString("bandwidth")).append("\n用户IP：").append(l.getString("ip")).append("\n路由：")
					.append(l.getString("route")).append("\n\n");
		}
		if (b.length() == 0) return StandInServer.Reply.json(StandInServer.status(false, "无此专线"));
		return text(b.toString().trim());
	}

	StandInServer.Reply lineDiag(StandInServer.Request r, String what) throws Exception {
		JSONObject lines = store().getJSONObject("lines");
		JSONObject l = lines.optJSONObject(r.get("account", ""));
		if (l == null) return StandInServer.Reply.json(StandInServer.status(false, "无此专线"));
		String head = "专线编号：" + r.get("account") + "\n";
		switch (what) {
		case "switch":
			return text(head + "接入交换机：" + l.getString("switch") + "\n交换机状态：" + l.getString("switchState"));
		case "affected": {
			StringBuilder b = new StringBuilder(head + "同交换机" + l.getString("switch") + "的用户：");
			for (String k : keys(lines))
				if (lines.getJSONObject(k).getString("switch").equals(l.getString("switch")))
					b.append('\n').append(k).append(' ').append(lines.getJSONObject(k).getString("name"));
			return text(b.toString());
		}
		case "port":
			return text(head + "端口：" + l.getString("port") + "\n端口状态：" + l.getString("portState"));
		case "flow":
			return text(head + "入流量：" + l.getString("flowIn") + "\n出流量：" + l.getString("flowOut"));
		default:
			return text(head + "发票：" + l.getString("invoice"));
		}
	}

	// ---- speed records and call records ----

	/** Kept in the speed-test history that listSpeedHisroy.do reads, in its keys. */
	StandInServer.Reply speedRecord(StandInServer.Request r) throws Exception {
		String phone = r.get("phone", "");
		JSONObject a = account(phone);
		if (a == null) return fail("无此宽带账号,无法保存测速信息");
		JSONObject speed = a.getJSONObject("speed");
		ResourcesKpis.data(s).getJSONArray("speedTests").put(new JSONObject().put("PHONE", phone).put("SAVETIME", StandInServer.now())
				.put("DOWNMAXACESS", speed.getString("max")).put("DOWNREALITY", speed.getString("real"))
				.put("CRMDOWNCONFIG", speed.getString("contract")));
		return ok("测速信息已保存");
	}

}
