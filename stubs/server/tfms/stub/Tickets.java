/*
 * Part of the stand-in server: the device-maintenance trouble tickets (服保工单). Lists by filter
 * with counts and paging, the enterprise (csnms) list, search by serial number, a ticket's
 * processing flow, confirm, stage reply, suspend application, reply and the batch forms, and
 * tickets raised by the user. Tickets live in the store's "troubleTickets"; the 服保 account each
 * user is bound to in "troubleTicketAccounts".
 */
package tfms.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Tickets {
	/** Rows a list page holds. */
	static final int PAGE_SIZE = 5;
	static final String[] STATES = { "未受理", "未确认", "已确认", "已回单", "已归档", "已挂起", "整单挂起" };
	/** The fields a ticket goes out with; the store keeps more (user, flow, replies). */
	static final String[] FIELDS = { "id", "alarmid", "code", "subcode", "title", "content", "cityName", "billType",
			"keyWord", "level", "startTime", "sendTime", "updateTime", "type", "countTime", "nextReplyTime", "state" };

	static void register(StandInServer s) {
		s.on("listTroubleTicket.do", r -> list(s, r));
		s.on("gethistoryTicketInfo.do", r -> search(s, r));
		s.on("getTroubleTicketDispose.do", r -> flow(s, r));
		s.on("confirmTroubleTicket.do", r -> confirm(s, r));
		s.on("stageReplayTicket.do", r -> stageReply(s, r));
		s.on("apphungTicket.do", r -> applyHang(s, r));
		s.on("replyTroubleTicket.do", r -> reply(s, r));
		s.on("batchconfirmTroubleTicket.do", r -> batchConfirm(s, r));
		s.on("batchreplyTroubleTicket.do", r -> batchReply(s, r));
		s.on("newMobileSheet.do", r -> raise(s, r));
	}

	static JSONArray tickets(StandInServer s) throws JSONException {
		if (!s.store.has("troubleTickets")) s.store.put("troubleTickets", new JSONArray());
		return s.store.getJSONArray("troubleTickets");
	}

	/** The user's own tickets (the enterprise database's have no user). */
	static List<JSONObject> mine(StandInServer s, StandInServer.Request r) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray all = tickets(s);
		for (int i = 0; i < all.length(); i++)
			if (r.user().equals(all.getJSONObject(i).optString("user"))) out.add(all.getJSONObject(i));
		return out;
	}

	static JSONObject out(JSONObject t) throws JSONException {
		JSONObject o = new JSONObject();
		for (String f : FIELDS)
			if (t.has(f)) o.put(f, t.get(f));
		return o;
	}

	static JSONObject page(List<JSONObject> items, int page) throws JSONException {
		int pages = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject t : items)
			rows.add(out(t));
		return StandInServer.page(rows, Math.min(page, pages), PAGE_SIZE);
	}

	/**
	 * The filter codes are the app's buttons: 2 未确认 lists state 1, 1 未回单 lists state 2 (confirmed,
	 * awaiting the reply), 5 and 6 the hung ones.
	 */
	static int stateOf(int filter) {
		return filter == 2 ? 1 : filter == 1 ? 2 : filter;
	}

	static StandInServer.Reply list(StandInServer s, StandInServer.Request r) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		if (r.get("database") != null) {
			JSONArray all = tickets(s);
			for (int i = 0; i < all.length(); i++) {
				JSONObject t = all.getJSONObject(i);
				if (r.get("database").equals(t.optString("database")) && t.optInt("cityid") == r.getInt("cityid", 0))
					rows.add(t);
			}
			return StandInServer.Reply.json(page(rows, r.getInt("page", 1)));
		}
		int state = stateOf(r.getInt("status", 2));
		int[] counts = new int[STATES.length];
		for (JSONObject t : mine(s, r)) {
			counts[t.getInt("state")]++;
			if (t.getInt("state") == state) rows.add(t);
		}
		JSONObject accounts = s.store.optJSONObject("troubleTicketAccounts");
		return StandInServer.Reply.json(page(rows, r.getInt("page", 1))
				.put("account", accounts == null ? "" : accounts.optString(r.user(), ""))
				.put("acceptnum", counts[1]).put("replynum", counts[2])
				.put("btnHangnum", counts[5]).put("btnallHangnum", counts[6]));
	}

	/** Current tickets are the open ones, history the replied and archived; not found is an empty body. */
	static StandInServer.Reply search(StandInServer s, StandInServer.Request r) throws Exception {
		boolean history = "Y".equals(r.get("isHistory"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject t : mine(s, r)) {
			int state = t.getInt("state");
			if (t.getString("code").equalsIgnoreCase(r.get("code", "").trim()) && history == (state == 3 || state == 4))
				found.add(t);
		}
		if (found.isEmpty()) return StandInServer.Reply.html("");
		return StandInServer.Reply.json(page(found, 1));
	}

	static JSONObject row(String name, String info, String type) throws JSONException {
		JSONObject o = new JSONObject().put("NAME", name).put("INFO", info);
		if (type != null) o.put("TYPE", type);
		if ("header".equals(type)) o.put("EXPAND", "1");
		return o;
	}

	static StandInServer.Reply flow(StandInServer s, StandInServer.Request r) throws Exception {
		JSONObject t = null;
		JSONArray all = tickets(s);
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("code").equals(r.get("code"))) t = all.getJSONObject(i);
		if (t == null) return StandInServer.Reply.json(StandInServer.status(false, "工单不存在").put("DATA", new JSONArray()));
		JSONArray data = new JSONArray();
		data.put(row("工单信息", "", "header"));
		data.put(row("工单编号", t.getString("code"), null));
		data.put(row("工单状态", STATES[t.getInt("state")], null));
		data.put(row("故障现象描述", t.getString("title"), "content"));
		data.put(row("相关信息", t.getString("content").replace("\n", "；"), "content"));
		data.put(row("处理过程", "", "header"));
		data.put(row(t.getString("startTime"), "故障发生", null));
		data.put(row(t.getString("sendTime"), "派单至" + t.getString("cityName") + "维护班组", "content"));
		JSONArray steps = t.optJSONArray("flow");
		for (int i = 0; steps != null && i < steps.length(); i++)
			data.put(row(steps.getJSONObject(i).getString("time"), steps.getJSONObject(i).getString("info"), "content"));
		return StandInServer.Reply.json(StandInServer.status(true, "").put("title", "工单流程 " + t.getString("code")).put("DATA", data));
	}

	static void step(JSONObject t, String user, String info) throws JSONException {
		if (!t.has("flow")) t.put("flow", new JSONArray());
		t.getJSONArray("flow").put(new JSONObject().put("time", StandInServer.now()).put("user", user).put("info", info));
		t.put("updateTime", StandInServer.now());
	}

	static JSONObject bySubcode(StandInServer s, StandInServer.Request r, String subcode) throws JSONException {
		for (JSONObject t : mine(s, r))
			if (t.getString("subcode").equals(subcode)) return t;
		return null;
	}

	static StandInServer.Reply fail(String info) {
		return StandInServer.Reply.json(StandInServer.status(false, info));
	}

	static StandInServer.Reply ok(String info) {
		return StandInServer.Reply.json(StandInServer.status(true, info));
	}

	static StandInServer.Reply confirm(StandInServer s, StandInServer.Request r) throws Exception {
		JSONObject t = bySubcode(s, r, r.get("code", ""));
		if (t == null) return fail("工单不存在");
		if (t.getInt("state") != 1) return fail("工单" + STATES[t.getInt("state")] + ",不能确认");
		t.put("state", 2);
		step(t, r.user(), "确认受理");
		return ok("工单" + t.getString("code") + "已确认");
	}

	static StandInServer.Reply stageReply(StandInServer s, StandInServer.Request r) throws Exception {
		JSONObject t = bySubcode(s, r, r.get("code", ""));
		String content = r.get("content", "").trim();
		if (t == null) return fail("工单不存在");
		if (content.isEmpty()) return fail("请填写阶段回复内容");
		int state = t.getInt("state");
		if (state != 1 && state != 2 && state != 5) return fail("工单" + STATES[state] + ",不能阶段回复");
		step(t, r.user(), "阶段回复:" + content);
		return ok("阶段回复已提交");
	}

	static final List<String> HANG_REASONS = Arrays.asList("01", "02", "03", "99");
	static final String[] HANG_LABELS = { "预约用户", "联系不上用户", "用户不在家", "其他" };

	static StandInServer.Reply applyHang(StandInServer s, StandInServer.Request r) throws Exception {
		JSONObject t = bySubcode(s, r, r.get("code", ""));
		if (t == null) return fail("工单不存在");
		int reason = HANG_REASONS.indexOf(r.get("remark", ""));
		if (reason < 0) return fail("请选择挂起原因");
		Date limit;
		try {
			limit = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.get("timelimit", ""));
		} catch (ParseException e) {
			return fail("挂起时限格式错误");
		}
		if (!limit.after(new Date())) return fail("挂起时限须晚于当前时间");
		int state = t.getInt("state");
		if ((state != 1 && state != 2) || "P".equals(t.optString("billType"))) return fail("工单" + STATES[state] + ",不能申请挂起");
		t.put("hangApply", new JSONObject().put("remark", r.get("remark")).put("timelimit", r.get("timelimit")));
		step(t, r.user(), "申请挂起:" + HANG_LABELS[reason] + ",时限" + r.get("timelimit"));
		return ok("挂起申请已提交,待审核");
	}

	/** Checks the reply form's text and flags; returns what is wrong, or null. */
	static String replyForm(StandInServer.Request r) {
		if (r.get("reason", "").trim().isEmpty()) return "请填写故障原因";
		if (r.get("result", "").trim().isEmpty()) return "请填写处理结果";
		for (String flag : new String[] { "isWrongDisp", "isAcceptance", "isAuto" })
			if (r.get(flag) != null && !r.get(flag).matches("[YN]")) return flag + "取值错误";
		return null;
	}

	static void replied(JSONObject t, StandInServer.Request r) throws JSONException {
		t.put("state", 3);
		t.put("reply", new JSONObject().put("reason", r.get("reason")).put("result", r.get("result"))
				.put("isWrongDisp", r.get("isWrongDisp", "")).put("isAcceptance", r.get("isAcceptance", ""))
				.put("isAuto", r.get("isAuto", "")).put("attach", r.files.containsKey("attach") ? r.files.get("attach").length : 0));
		step(t, r.user(), "回单:原因 " + r.get("reason") + ";结果 " + r.get("result"));
	}

	static boolean replyable(JSONObject t) throws JSONException {
		return t.getInt("state") == 2 || t.getInt("state") == 5;
	}

	static StandInServer.Reply reply(StandInServer s, StandInServer.Request r) throws Exception {
		JSONObject t = null;
		for (JSONObject m : mine(s, r))
			if (m.getString("code").equals(r.get("code")) && (r.get("subcode") == null || m.getString("subcode").equals(r.get("subcode"))))
				t = m;
		if (t == null) return fail("工单不存在");
		String wrong = replyForm(r);
		if (wrong != null) return fail(wrong);
		if (!replyable(t)) return fail("工单" + STATES[t.getInt("state")] + ",不能回单");
		replied(t, r);
		return ok("工单" + t.getString("code") + "已回单");
	}

	static StandInServer.Reply batchConfirm(StandInServer s, StandInServer.Request r) throws Exception {
		List<JSONObject> picked = new ArrayList<>();
		for (String sub : r.get("codelist", "").split(",")) {
			if (sub.isEmpty()) continue;
			JSONObject t = bySubcode(s, r, sub);
			if (t == null || t.getInt("state") != 1) return fail("工单" + sub + "不能确认");
			picked.add(t);
		}
		if (picked.isEmpty()) return fail("请选择工单");
		for (JSONObject t : picked) {
			t.put("state", 2);
			step(t, r.user(), "批量确认受理");
		}
		return ok("已确认" + picked.size() + "张工单");
	}

	static StandInServer.Reply batchReply(StandInServer s, StandInServer.Request r) throws Exception {
		String wrong = replyForm(r);
		if (wrong != null) return fail(wrong);
		List<JSONObject> picked = new ArrayList<>();
		for (String pair : r.get("codelist", "").split(",")) {
			if (pair.isEmpty()) continue;
			String[] cs = pair.split("\\|");
			JSONObject t = cs.length == 2 ? bySubcode(s, r, cs[1]) : null;
			if (t == null || !t.getString("code").equals(cs[0]) || !replyable(t)) return fail("工单" + pair + "不能回单");
			picked.add(t);
		}
		if (picked.isEmpty()) return fail("请选择工单");
		for (JSONObject t : picked)
			replied(t, r);
		return ok("已回复" + picked.size() + "张工单");
	}

	/** A ticket the user raises waits for the dispatch centre: state 0 (未受理). */
	static StandInServer.Reply raise(StandInServer s, StandInServer.Request r) throws Exception {
		String title = r.get("title", "").trim(), desc = r.get("desc", "").trim();
		String name = r.get("name", "").trim(), phone = r.get("phone", "").trim();
		if (!"1".equals(r.get("proccode")) && !"2".equals(r.get("proccode"))) return fail("请选择工单类型");
		if (title.isEmpty() || desc.isEmpty()) return fail("请填写标题和故障描述");
		if (name.isEmpty() || !phone.matches("[0-9-]{7,13}")) return fail("请填写联系人和正确的联系电话");
		JSONArray all = tickets(s);
		long id = 0;
		for (int i = 0; i < all.length(); i++)
			id = Math.max(id, all.getJSONObject(i).getLong("id"));
		id++;
		String now = StandInServer.now();
		String code = "SA" + now.substring(0, 10).replace("-", "") + String.format("%05d", 900 + id);
		JSONObject user = s.user(r.user());
		JSONObject t = new JSONObject().put("id", id).put("user", r.user()).put("state", 0).put("code", code)
				.put("subcode", "FB-" + String.format("%04d", 900 + id)).put("title", title)
				.put("content", "故障描述:" + desc + "\n联系人:" + name + "\n联系电话:" + phone)
				.put("cityName", user == null ? "" : user.optString("cityName")).put("billType", "").put("keyWord", "")
				.put("level", "").put("type", "1".equals(r.get("proccode")) ? "网络类工单" : "用户类工单")
				.put("startTime", now).put("sendTime", now).put("updateTime", now).put("countTime", "").put("nextReplyTime", "")
				.put("alarmid", -1);
		all.put(t);
		step(t, r.user(), "主动申告");
		return ok("工单" + code + "已提交");
	}
}
