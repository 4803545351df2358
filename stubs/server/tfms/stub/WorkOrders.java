/*
 * Part of the stand-in server: the installation and repair work orders (装维工单). The repair and
 * installation lists, a team's members, an installation ticket's details, its actions (pre-return,
 * field feedback, activation, rescheduling, assignment, address), the broadband account actions
 * and the feedback history, all from the store's "workOrders"; calls and contacts are Phone's.
 */
package tfms.stub;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WorkOrders {

	static void register(StandInServer s) {
		WorkOrders w = new WorkOrders(s);
		s.on("listWorkSheet.do", r -> w.list("repair", r));
		s.on("listOpenSheet.do", r -> w.list("install", r));
		s.on("listAsigUnitMember.do", w::members);
		s.on("batchAttention.do", w::batchAttention);
		s.on("getOpenSheetInfo.do", w::info);
		s.on("openReplayTicket.do", r -> w.feedback(r, "预回单"));
		s.on("attenTion.do", r -> w.feedback(r, "外线反馈"));
		s.on("openActTicket.do", w::activate);
		s.on("changeAgreed.do", w::reschedule);
		s.on("assignedList.do", w::assignees);
		s.on("crmAssigned.do", w::assign);
		s.on("crmAddress.do", w::address);
		s.on("updateUserStat.do", w::openAccount);
		s.on("forceUserOffLine.do", w::offline);
		s.on("updatePwd.do", w::password);
		s.on("getWosheetTicketDispose.do", w::history);
	}

	private final StandInServer s;

	private WorkOrders(StandInServer s) {
		this.s = s;
	}

	private JSONObject store() throws JSONException {
		return s.store.getJSONObject("workOrders");
	}

	private static StandInServer.Reply ok(String info) {
		return StandInServer.Reply.json(StandInServer.status(true, info));
	}

	private static StandInServer.Reply fail(String info) {
		return StandInServer.Reply.json(StandInServer.status(false, info));
	}

	/** The ticket of a kind whose row field has the value, or null. */
	private JSONObject ticket(String kind, String field, String value) throws JSONException {
		JSONArray all = store().getJSONArray(kind);
		for (int i = 0; value != null && value.length() > 0 && i < all.length(); i++) {
			JSONObject t = all.getJSONObject(i);
			if (value.equals(t.getJSONObject("row").optString(field))) return t;
		}
		return null;
	}

	private JSONObject member(String asiguser) throws JSONException {
		JSONArray members = store().getJSONArray("members");
		for (int i = 0; i < members.length(); i++)
			if (members.getJSONObject(i).getString("ASIGUSER").equals(asiguser)) return members.getJSONObject(i);
		return null;
	}

	private String group(String account) {
		JSONObject user = s.user(account);
		return user == null ? "" : user.optString("group");
	}

	private void record(JSONObject t, String account, String action, String remark) throws JSONException {
		JSONObject user = s.user(account);
		t.getJSONArray("history").put(new JSONObject().put("time", StandInServer.now().substring(0, 16))
				.put("user", user == null ? account : user.getString("name")).put("action", action).put("remark", remark));
	}

	/** The tickets dispatched to the team member asked for, else to the user, a page at a time. */
	StandInServer.Reply list(String kind, StandInServer.Request r) throws Exception {
		String owner = r.get("unituser", r.user());
		int size = store().getInt("pageSize");
		int page = Math.max(1, r.getInt("page", 1));
		JSONArray all = store().getJSONArray(kind), data = new JSONArray();
		int rows = 0;
		SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (int i = 0; i < all.length(); i++) {
			JSONObject t = all.getJSONObject(i);
			if (!owner.equals(t.getString("owner"))) continue;
			if (rows++ / size + 1 != page) continue;
			JSONObject row = new JSONObject(t.getJSONObject("row").toString());
			long due = System.currentTimeMillis() + (long) (t.getDouble("dueHours") * 3600000);
			data.put(row.put("REQRVERTTIME", minutes.format(new Date(due))));
		}
		return StandInServer.Reply.json(new JSONObject().put("page", page).put("size", size).put("rows", rows).put("data", data));
	}

	/** The other members of the user's team. */
	StandInServer.Reply members(StandInServer.Request r) throws Exception {
		String group = group(r.user());
		JSONArray members = store().getJSONArray("members"), data = new JSONArray();
		for (int i = 0; i < members.length(); i++) {
			JSONObject m = members.getJSONObject(i);
			if (m.getString("group").equals(group) && !m.getString("ASIGUSER").equals(r.user()))
				data.put(new JSONObject().put("USERNAME", m.getString("USERNAME")).put("ASIGUSER", m.getString("ASIGUSER")));
		}
		return StandInServer.Reply.json(new JSONObject().put("DATA", data));
	}

	/** Field feedback on several repair tickets: by MAINSN, or by DISPSN|USERID for those without. */
	StandInServer.Reply batchAttention(StandInServer.Request r) throws Exception {
		String remark = r.get("remark", "").trim();
		if (remark.isEmpty()) return fail("请填写反馈内容");
		JSONArray found = new JSONArray();
		for (String sn : r.get("snlist", "").split(",")) {
			if (sn.isEmpty()) continue;
			JSONObject t = ticket("repair", "MAINSN", sn);
			if (t == null) return fail("工单" + sn + "不存在");
			found.put(t);
		}
		for (String acc : r.get("acountlist", "").split(",")) {
			if (acc.isEmpty()) continue;
			String[] part = acc.split("\\|");
			JSONObject t = ticket("repair", "DISPSN", part[0]);
			if (t == null || part.length < 2 || !part[1].equals(t.getJSONObject("row").optString("USERID")))
				return fail("工单" + part[0] + "不存在");
			found.put(t);
		}
		if (found.length() == 0) return fail("请选择工单");
		for (int i = 0; i < found.length(); i++) {
			JSONObject t = found.getJSONObject(i);
			record(t, r.user(), "外线反馈", remark);
			if (t.getJSONObject("row").optInt("flag") == 0) t.getJSONObject("row").put("flag", 1);
		}
		return ok("已反馈" + found.length() + "张工单");
	}


	/** An installation ticket's details as NAME/INFO rows; the state and account rows from the store. */
	StandInServer.Reply info(StandInServer.Request r) throws Exception {
		JSONObject t = ticket("install", "MAINSN", r.get("sn"));
		JSONArray data = new JSONArray();
		if (t == null) return StandInServer.Reply.json(new JSONObject().put("DATA", data));
		JSONObject row = t.getJSONObject("row");
		String[] states = {"待接收", "待处理", "已预回单"};
		data.put(cell("工单编号", row.getString("MAINSN"))).put(cell("业务号码", row.getString("CLOGCODE")))
				.put(cell("工单状态", states[row.optInt("flag")]));
		JSONArray detail = t.getJSONArray("detail");
		for (int i = 0; i < detail.length(); i++)
			data.put(cell(detail.getJSONArray(i).getString(0), detail.getJSONArray(i).getString(1)));
		if (t.has("account")) {
			JSONObject acct = store().getJSONObject("accounts").getJSONObject(t.getString("account"));
			data.put(cell("用户账号/\n用户密码", t.getString("account") + "/" + acct.getString("password")));
			data.put(cell("宽带状态", acct.getString("state") + (acct.optBoolean("online") ? "（在线）" : "（离线）")));
		}
		if (t.has("activated")) data.put(cell("激活状态", "已激活 " + t.getString("activated")));
		return StandInServer.Reply.json(new JSONObject().put("DATA", data));
	}

	private static JSONObject cell(String name, String info) throws JSONException {
		return new JSONObject().put("NAME", name).put("INFO", info);
	}

	private static void setDetail(JSONObject t, String name, String info) throws JSONException {
		JSONArray detail = t.getJSONArray("detail");
		for (int i = 0; i < detail.length(); i++)
			if (detail.getJSONArray(i).getString(0).equals(name)) {
				detail.getJSONArray(i).put(1, info);
				return;
			}
		detail.put(new JSONArray().put(name).put(info));
	}

	/** The ticket an action names by sn (or mainsn), held by the user. */
	private JSONObject mine(StandInServer.Request r, String key) throws JSONException {
		JSONObject t = ticket("install", "MAINSN", r.get(key));
		return t != null && t.getString("owner").equals(r.user()) ? t : null;
	}

	/** Pre-return (flag 2) or field feedback on an installation ticket. */
	StandInServer.Reply feedback(StandInServer.Request r, String action) throws Exception {
		JSONObject t = mine(r, "sn");
		if (t == null) return fail("工单不存在或不属于您");
		String remark = r.get("remark", "").trim();
		if (remark.isEmpty()) return fail("请填写" + action + "内容");
		if (action.equals("预回单")) {
			if (t.getJSONObject("row").optInt("flag") == 2) return fail("工单已预回单");
			t.getJSONObject("row").put("flag", 2);
		}
		record(t, r.user(), action, remark);
		return ok(action + "已提交");
	}

	StandInServer.Reply activate(StandInServer.Request r) throws Exception {
		JSONObject t = mine(r, "sn");
		if (t == null) return fail("工单不存在或不属于您");
		String kind = t.getJSONArray("detail").getJSONArray(0).getString(1);
		if (!kind.matches("光纤施工和光纤宽带|固话和虚拟网|软交换AG|软交换IAD")) return fail(kind + "工单不能平移激活");
		if (t.has("activated")) return fail("工单已激活");
		t.put("activated", StandInServer.now().substring(0, 16));
		record(t, r.user(), "平移激活", "号码" + r.get("clogcode", "") + "已激活");
		return ok("号码" + r.get("clogcode", "") + "平移激活成功");
	}

	StandInServer.Reply reschedule(StandInServer.Request r) throws Exception {
		JSONObject t = mine(r, "mainsn");
		if (t == null) return fail("工单不存在或不属于您");
		String[] reasons = {"预约用户", "用户改约", "综调改约", "社区经理改约"};
		String[] slots = {"08:00-12:00", "12:00-18:00", "18:00-20:00"};
		int reason = r.getInt("proccode", 0), slot = r.getInt("bookingtime", 0);
		String date = r.get("ordertime", "");
		if (reason < 1 || reason > 4) return fail("请选择改约原因");
		if (slot < 1 || slot > 3) return fail("请选择预约时段");
		if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) return fail("预约日期格式错误");
		if (date.compareTo(StandInServer.now().substring(0, 10)) < 0) return fail("预约日期不能早于今天");
		setDetail(t, "预约时间", date + " " + slots[slot - 1]);
		record(t, r.user(), "CRM改约", reasons[reason - 1] + "：" + r.get("procdes", ""));
		return ok("预约时间已改为" + date + " " + slots[slot - 1]);
	}

	/** Who an installation ticket (by DISPATCHSN) may go to: the holder's team mates. */
	StandInServer.Reply assignees(StandInServer.Request r) throws Exception {
		JSONObject t = ticket("install", "DISPATCHSN", r.get("sn"));
		JSONArray data = new JSONArray();
		JSONObject holder = t == null ? null : member(t.getString("owner"));
		JSONArray members = store().getJSONArray("members");
		for (int i = 0; holder != null && i < members.length(); i++) {
			JSONObject m = members.getJSONObject(i);
			if (m.getString("group").equals(holder.getString("group")) && m != holder)
				data.put(new JSONObject().put("userid", m.getString("ASIGUSER")).put("useriname", m.getString("USERNAME")));
		}
		return StandInServer.Reply.json(new JSONObject().put("asignedata", data));
	}

	StandInServer.Reply assign(StandInServer.Request r) throws Exception {
		JSONObject t = mine(r, "sn");
		if (t == null) return fail("工单不存在或不属于您");
		JSONObject to = member(r.get("asigname", ""));
		JSONObject from = member(t.getString("owner"));
		if (to == null || from == null || !to.getString("group").equals(from.getString("group")) || to == from)
			return fail("指派人员不在本班组");
		String reason = "01".equals(r.get("assignedreason")) ? "调度指派" : "超时未指派";
		t.put("owner", to.getString("ASIGUSER"));
		record(t, r.user(), "指派", reason + "，指派给" + to.getString("USERNAME") + "（" + ("2".equals(r.get("assignednotice")) ? "已通知" : "未通知")
				+ "）" + r.get("assigneddesc", "") + " " + r.get("assignedcontent", ""));
		return ok("已指派给" + to.getString("USERNAME"));
	}

	StandInServer.Reply address(StandInServer.Request r) throws Exception {
		JSONObject t = mine(r, "mainsn");
		if (t == null) return fail("工单不存在或不属于您");
		String address = r.get("instaddress", "").trim();
		if (address.length() < 4) return fail("请输入完整的装机地址");
		setDetail(t, "新装机地址", address);
		t.getJSONObject("row").put("ADDRESS", address);
		record(t, r.user(), "修改装机地址", address);
		return ok("装机地址已修改");
	}

	private JSONObject account(StandInServer.Request r) throws JSONException {
		return store().getJSONObject("accounts").optJSONObject(r.get("account", ""));
	}

	StandInServer.Reply openAccount(StandInServer.Request r) throws Exception {
		JSONObject a = account(r);
		if (a == null) return fail("宽带账号不存在");
		if (a.getString("state").equals("正常")) return fail("宽带账号已开通");
		a.put("state", "正常");
		return ok("宽带账号" + r.get("account") + "已开通");
	}

	StandInServer.Reply offline(StandInServer.Request r) throws Exception {
		JSONObject a = account(r);
		if (a == null) return fail("宽带账号不存在");
		if (!a.optBoolean("online")) return fail("用户不在线");
		a.put("online", false);
		return ok("用户" + r.get("account") + "已强制下线");
	}

	StandInServer.Reply password(StandInServer.Request r) throws Exception {
		JSONObject a = account(r);
		String pwd = r.get("password_new", "");
		if (a == null) return fail("宽带账号不存在");
		if (!r.get("typeuser", "").matches("[145]")) return fail("请选择用户类型");
		if (pwd.length() < 8 || pwd.length() > 10) return fail("密码须为8到10位");
		a.put("password", pwd);
		return ok("上网密码已修改");
	}



	/** The installation ticket's feedback history: a header per entry and its rows. */
	StandInServer.Reply history(StandInServer.Request r) throws Exception {
		JSONObject t = ticket("install", "MAINSN", r.get("mainsn"));
		if (t == null || !"SVR".equals(r.get("type"))) return fail("未找到工单");
		JSONArray data = new JSONArray(), history = t.getJSONArray("history");
		for (int i = 0; i < history.length(); i++) {
			JSONObject h = history.getJSONObject(i);
			data.put(cell(h.getString("time"), "").put("TYPE", "header"));
			data.put(cell("处理环节", h.getString("action")));
			data.put(cell("处理人", h.getString("user")));
			data.put(cell("处理内容", h.getString("remark")).put("TYPE", "content"));
		}
		if (data.length() == 0) data.put(cell("反馈记录", "暂无反馈"));
		return StandInServer.Reply.json(StandInServer.status(true, "共" + history.length() + "条").put("DATA", data));
	}
}
