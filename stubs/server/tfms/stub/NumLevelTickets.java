/*
 * Part of the stand-in server: the device-maintenance 10000号 work items (list, process info,
 * claim, release, reply, dispatch down or sideways, flow) and the peer-level (平级任务) tickets
 * (stage lists, specialities, the department tree as XML, create, detail, accept, reply, audit,
 * archive, withdraw), from the store's numWorkItems, numHandlers, levelTickets, levelSpecialties
 * and departTree.
 */
package tfms.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NumLevelTickets {
	static final int PAGE_SIZE = 5;

	static void register(StandInServer s) {
		s.on("listTroublenumTicket.do", r -> listNum(s, r));
		s.on("queryProcessInfoService.do", r -> processInfo(s, r));
		s.on("claimWorkItemService.do", r -> claim(s, r));
		s.on("releaseWorkItemService.do", r -> release(s, r));
		s.on("replyWorkItemService.do", r -> reply(s, r));
		s.on("underDispatchWorkItemService.do", r -> dispatch(s, r, "under", "下派"));
		s.on("sameLevelDispatchWorkItemService.do", r -> dispatch(s, r, "same", "转派"));
		s.on("getTroublenumTicketDispose.do", r -> numFlow(s, r));

		s.on("listWorkSheetlevel.do", r -> listLevel(s, r));
		s.on("listTicklevelUnitMember.do", r -> StandInServer.Reply.json(
				new JSONObject().put("DATA", s.store.getJSONArray("levelSpecialties"))));
		s.on("getTicketLevelDepartTreeXML.do", r -> departTree(s, r));
		s.on("newWorkSheet.do", r -> newLevel(s, r));
		s.on("queryWorkSheetDetaillevel.do", r -> levelDetail(s, r));
		s.on("acceptWorkSheetlevel.do", r -> acceptLevel(s, r));
		s.on("replayWorkSheetlevel.do", r -> replyLevel(s, r));
		s.on("auditWorkSheetlevel.do", r -> auditLevel(s, r));
		s.on("confirmWorkSheetlevel.do", r -> confirmLevel(s, r));
		s.on("stopWorkSheetlevel.do", r -> stopLevel(s, r));
	}

	static StandInServer.Reply ok(String info) {
		return StandInServer.Reply.json(StandInServer.status(true, info));
	}

	static StandInServer.Reply fail(String info) {
		return StandInServer.Reply.json(StandInServer.status(false, info));
	}

	/** One page of the rows: the header page, size, rows and the page's data. */
	static JSONObject page(List<JSONObject> rows, int page) throws JSONException {
		int pages = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return StandInServer.page(rows, Math.min(page, pages), PAGE_SIZE);
	}

	static String userName(StandInServer s, String account) {
		JSONObject u = s.user(account);
		return u == null ? account : u.optString("name", account);
	}

	static JSONObject row(String name, String info) throws JSONException {
		return new JSONObject().put("NAME", name).put("INFO", info);
	}

	// ---- 10000号 work items ----

	static StandInServer.Reply listNum(StandInServer s, StandInServer.Request r) throws JSONException {
		int status = r.getInt("status", 2);
		JSONArray items = s.store.getJSONArray("numWorkItems");
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject t = items.getJSONObject(i);
			// Status 2 is the pool nobody has claimed; status 1 the items this user holds.
			if (t.getInt("state") != status || (status == 1 && !r.user().equals(t.optString("handler")))) continue;
			JSONObject o = new JSONObject();
			for (String k : new String[] { "id", "serialno", "activityid", "workItemId", "srTypeFullName",
					"workItemDeadlineTime", "processDeadLineTime", "creationtime", "level", "callerno", "city", "content",
					"state" })
				o.put(k, t.get(k));
			rows.add(o);
		}
		return StandInServer.Reply.json(page(rows, r.getInt("page", 1)));
	}

	static JSONObject workItem(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONArray items = s.store.getJSONArray("numWorkItems");
		for (int i = 0; i < items.length(); i++) {
			JSONObject t = items.getJSONObject(i);
			if (t.getString("workItemId").equals(r.get("workItemId")) && t.getString("serialno").equals(r.get("serialno"))
					&& t.getString("activityid").equals(r.get("activityId")))
				return t;
		}
		return null;
	}

	static void log(StandInServer s, JSONObject t, String step, String account, String info) throws JSONException {
		t.getJSONArray("flow").put(new JSONObject().put("time", StandInServer.now().substring(0, 16)).put("step", step)
				.put("user", userName(s, account)).put("info", info));
	}

	static String stateName(int state) {
		return state == 1 ? "已认领" : state == 2 ? "待认领" : state == 3 ? "已回单" : "其他";
	}

	static StandInServer.Reply processInfo(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject t = workItem(s, r);
		JSONArray data = new JSONArray();
		if (t != null) {
			data.put(new JSONObject().put("NAME", "工单信息").put("TYPE", "header").put("EXPAND", "1"));
			data.put(row("流水号", t.getString("serialno")));
			data.put(row("服务请求类别", t.getString("srTypeFullName")));
			data.put(row("主叫号码", t.getString("callerno")));
			data.put(row("地市", t.getString("city")));
			data.put(row("工单内容", t.getString("content")).put("TYPE", "content"));
			data.put(new JSONObject().put("NAME", "处理时限").put("TYPE", "header").put("EXPAND", "1"));
			data.put(row("环节时限", t.getString("workItemDeadlineTime")));
			data.put(row("整体时限", t.getString("processDeadLineTime")));
			data.put(row("当前状态", stateName(t.getInt("state"))));
			String h = t.optString("handler");
			data.put(row("处理人", h.isEmpty() ? "" : userName(s, h)));
		}
		return StandInServer.Reply.json(new JSONObject().put("DATA", data));
	}

	static StandInServer.Reply claim(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject t = workItem(s, r);
		if (t == null) return fail("工单不存在");
		if (t.getInt("state") != 2) return fail("工单已被认领");
		t.put("state", 1).put("handler", r.user());
		log(s, t, "认领", r.user(), "已认领");
		return ok("工单" + t.getString("workItemId") + "已认领");
	}

	/** The work item, if this user holds it; else null. */
	static JSONObject held(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject t = workItem(s, r);
		return t != null && t.getInt("state") == 1 && r.user().equals(t.optString("handler")) ? t : null;
	}

	static StandInServer.Reply release(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject t = held(s, r);
		if (t == null) return fail("您未认领该工单");
		t.put("state", 2).put("handler", "");
		log(s, t, "释放", r.user(), "已释放");
		return ok("工单" + t.getString("workItemId") + "已释放");
	}

	/** The reply form's values, or a reason to refuse them. */
	static String checkReply(StandInServer.Request r) {
		if (r.get("handlingComment", "").isEmpty()) return "请输入处理意见";
		if (r.get("nextDeadline", "").isEmpty()) return "请输入时限";
		if (!r.get("allocationAppraise", "").matches("[012]")) return "请选择派单评价";
		if (!r.get("preDispatchIfSure", "").matches("[012]")) return "请选择预派单是否准确";
		return null;
	}

	static StandInServer.Reply reply(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject t = held(s, r);
		if (t == null) return fail("您未认领该工单");
		String refused = checkReply(r);
		if (refused != null) return fail(refused);
		t.put("state", 3).put("reply", new JSONObject().put("comment", r.get("handlingComment"))
				.put("appraise", r.get("allocationAppraise")).put("preDispatchIfSure", r.get("preDispatchIfSure"))
				.put("nextDeadline", r.get("nextDeadline")));
		log(s, t, "回复", r.user(), r.get("handlingComment"));
		return ok("工单" + t.getString("workItemId") + "已回复");
	}

	/**
	 * Without a next handler it answers the handlers to pick from, as "id|name,..." in INFO; with
	 * one of them it hands the item over.
	 */
	static StandInServer.Reply dispatch(StandInServer s, StandInServer.Request r, String kind, String verb)
			throws JSONException {
		JSONObject t = held(s, r);
		if (t == null) return fail("您未认领该工单");
		String refused = checkReply(r);
		if (refused != null) return fail(refused);
		JSONArray handlers = s.store.getJSONObject("numHandlers").getJSONArray(kind);
		String role = r.get("nextHandlingRole", "");
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < handlers.length(); i++) {
			JSONObject h = handlers.getJSONObject(i);
			if (h.getString("id").equals(role)) {
				t.put("handler", role);
				log(s, t, verb, r.user(), verb + "至" + h.getString("name") + ":" + r.get("handlingComment"));
				return ok("工单" + t.getString("workItemId") + "已" + verb + "至" + h.getString("name"));
			}
			list.append(i > 0 ? "," : "").append(h.getString("id")).append('|').append(h.getString("name"));
		}
		if (!role.isEmpty()) return fail("处理人" + role + "不存在");
		return fail(list.toString());
	}

	static StandInServer.Reply numFlow(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONArray items = s.store.getJSONArray("numWorkItems");
		for (int i = 0; i < items.length(); i++) {
			JSONObject t = items.getJSONObject(i);
			if (!t.getString("serialno").equals(r.get("serialno"))) continue;
			JSONArray data = new JSONArray();
			JSONArray flow = t.getJSONArray("flow");
			for (int j = 0; j < flow.length(); j++) {
				JSONObject f = flow.getJSONObject(j);
				data.put(new JSONObject().put("NAME", f.getString("step")).put("INFO", f.getString("time"))
						.put("TYPE", "header").put("EXPAND", "1"));
				data.put(row("处理人", f.getString("user")));
				data.put(row("处理意见", f.getString("info")).put("TYPE", "content"));
			}
			return StandInServer.Reply.json(new JSONObject().put("STATUS", "OK").put("DATA", data));
		}
		return fail("流水号" + r.get("serialno") + "不存在");
	}

	// ---- peer-level tickets ----

	static final String[] DEGREES = { "普通", "特急", "紧急" };
	static final String[] SECRETS = { "普通", "保密", "绝密" };

	static boolean handles(JSONObject t, String account) throws JSONException {
		JSONArray h = t.getJSONArray("handlers");
		for (int i = 0; i < h.length(); i++)
			if (h.getString(i).equals(account)) return true;
		return false;
	}

	static StandInServer.Reply listLevel(StandInServer s, StandInServer.Request r) throws JSONException {
		String stage = r.get("subProcessFlag", "");
		JSONArray all = s.store.getJSONArray("levelTickets");
		List<JSONObject> rows = new ArrayList<>();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject t = all.getJSONObject(i);
			String at = t.getString("stage");
			JSONObject o;
			if ("DISTRIBUTE".equals(stage)) {
				// What this user sent out and is still under way.
				if (!r.user().equals(t.getString("creator")) || at.equals("ARCHIVED") || at.equals("STOPPED")) continue;
				o = new JSONObject().put("eProcessFlag", at);
			} else {
				if (!at.equals(stage) || !handles(t, r.user())) continue;
				o = new JSONObject();
			}
			for (String k : new String[] { "mainSn", "title", "processFlag", "appTime", "taskId" })
				o.put(k, t.getString(k));
			rows.add(o);
		}
		return StandInServer.Reply.json(page(rows, r.getInt("page", 1)));
	}

	/** The tree's node with the id, or null. */
	static JSONObject node(JSONObject n, String id) throws JSONException {
		if (n.getString("id").equals(id)) return n;
		JSONArray c = n.optJSONArray("children");
		for (int i = 0; c != null && i < c.length(); i++) {
			JSONObject found = node(c.getJSONObject(i), id);
			if (found != null) return found;
		}
		return null;
	}

	static String esc(String v) {
		return v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	static void xml(JSONObject n, String parentid, StringBuilder b) throws JSONException {
		b.append("<node id=\"").append(esc(n.getString("id"))).append("\" name=\"").append(esc(n.getString("name")))
				.append("\" type=\"").append(n.getString("type")).append("\" parentid=\"").append(esc(parentid)).append('"');
		if (n.has("expand")) b.append(" expand=\"").append(n.getString("expand")).append('"');
		JSONArray c = n.optJSONArray("children");
		if (c == null) {
			b.append("/>");
			return;
		}
		b.append('>');
		for (int i = 0; i < c.length(); i++)
			xml(c.getJSONObject(i), n.getString("id"), b);
		b.append("</node>");
	}

	static StandInServer.Reply departTree(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject root = s.store.getJSONObject("departTree");
		JSONObject unit = node(root, r.get("treecode", ""));
		if (unit == null) unit = root;
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tree>");
		xml(unit, "", b);
		return new StandInServer.Reply(b.append("</tree>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8),
				"text/xml; charset=UTF-8");
	}

	/**
	 * The accounts a recipient string names: "id,USER,parentid,POST,name" is a person, and
	 * "id,POST,parentid,UNIT,name" every person under that post. Null if it names none of the tree.
	 */
	static JSONArray recipients(StandInServer s, String list) throws JSONException {
		JSONArray out = new JSONArray();
		if (list == null || list.isEmpty()) return out;
		JSONObject root = s.store.getJSONObject("departTree");
		for (String entry : list.split(";")) {
			String[] f = entry.split(",");
			JSONObject n = f.length == 5 ? node(root, f[0]) : null;
			if (n == null) return null;
			if (f[1].equals("USER")) {
				out.put(f[0]);
			} else if (f[1].equals("POST")) {
				JSONArray c = n.optJSONArray("children");
				for (int i = 0; c != null && i < c.length(); i++)
					out.put(c.getJSONObject(i).getString("id"));
			} else {
				return null;
			}
		}
		return out;
	}

	static boolean isTime(String v) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setLenient(false);
		try {
			f.parse(v);
			return v.length() == 19;
		} catch (ParseException e) {
			return false;
		}
	}

	static String nextTask(StandInServer s) throws JSONException {
		int n = s.store.getInt("levelTaskSeq") + 1;
		s.store.put("levelTaskSeq", n);
		return "T" + n;
	}

	static void move(StandInServer s, JSONObject t, String stage, String flag, JSONArray handlers, String account,
			String info) throws JSONException {
		t.put("stage", stage).put("processFlag", flag).put("taskId", nextTask(s));
		if (handlers != null) t.put("handlers", handlers);
		t.getJSONArray("log").put(new JSONObject().put("time", StandInServer.now()).put("user", userName(s, account))
				.put("info", info));
	}

	static StandInServer.Reply newLevel(StandInServer s, StandInServer.Request r) throws JSONException {
		if (r.get("title", "").trim().isEmpty()) return fail("请输入标题");
		if (r.get("content", "").trim().isEmpty()) return fail("请输入内容");
		if (!r.get("degree", "").matches("[012]") || !r.get("secret", "").matches("[012]")) return fail("请选择等级和密级");
		if (!isTime(r.get("acceptTime", ""))) return fail("请选择受理时间");
		if (!isTime(r.get("replyTime", ""))) return fail("请选择限定时间");
		if (r.get("replyTime").compareTo(r.get("acceptTime")) < 0) return fail("限定时间不能早于受理时间");
		if (specialityName(s, r.get("speciality", "")) == null) return fail("请选择所属专业");
		JSONArray audit = recipients(s, r.get("audit"));
		JSONArray repair = recipients(s, r.get("repair"));
		JSONArray copies = recipients(s, r.get("make"));
		if (audit == null || repair == null || copies == null) return fail("所选对象不存在");
		if (audit.length() == 0 && repair.length() == 0) return fail("请选择审核或执行对象");
		JSONArray all = s.store.getJSONArray("levelTickets");
		String day = StandInServer.now().substring(0, 10).replace("-", "");
		String sn = String.format("PJ%s%03d", day, all.length() + 1);
		JSONObject t = new JSONObject().put("mainSn", sn).put("title", r.get("title")).put("content", r.get("content"))
				.put("degree", r.get("degree")).put("secret", r.get("secret")).put("speciality", r.get("speciality"))
				.put("acceptTime", r.get("acceptTime")).put("replyTime", r.get("replyTime"))
				.put("appTime", StandInServer.now()).put("creator", r.user()).put("copies", copies)
				.put("repair", repair).put("attach", r.files.containsKey("attach") ? r.files.get("attach").length : 0)
				.put("log", new JSONArray());
		if (audit.length() > 0) move(s, t, "AUDIT", "待审核", audit, r.user(), "新建工单,送审核");
		else move(s, t, "STAY_ACCEPT", "待接受", repair, r.user(), "新建工单");
		all.put(t);
		return ok(sn);
	}

	static String specialityName(StandInServer s, String id) throws JSONException {
		JSONArray sp = s.store.getJSONArray("levelSpecialties");
		for (int i = 0; i < sp.length(); i++)
			if (sp.getJSONObject(i).getString("SPECIALTYID").equals(id)) return sp.getJSONObject(i).getString("SPECIALTYNAME");
		return null;
	}

	static JSONObject levelTicket(StandInServer s, String mainSn) throws JSONException {
		JSONArray all = s.store.getJSONArray("levelTickets");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("mainSn").equals(mainSn)) return all.getJSONObject(i);
		return null;
	}

	static StandInServer.Reply levelDetail(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject t = levelTicket(s, r.get("mainSn", ""));
		JSONArray data = new JSONArray();
		if (t != null) {
			data.put(new JSONObject().put("NAME", "工单信息").put("TYPE", "header").put("EXPAND", "1"));
			data.put(row("工单号", t.getString("mainSn")));
			data.put(row("标题", t.getString("title")));
			data.put(row("内容", t.getString("content")).put("TYPE", "content"));
			data.put(row("等级", DEGREES[t.getInt("degree")]));
			data.put(row("密级", SECRETS[t.getInt("secret")]));
			data.put(row("所属专业", String.valueOf(specialityName(s, t.getString("speciality")))));
			data.put(row("受理时间", t.getString("acceptTime")));
			data.put(row("限定时间", t.getString("replyTime")));
			data.put(row("发起人", userName(s, t.getString("creator"))));
			data.put(row("工单状态", t.getString("processFlag")));
			data.put(new JSONObject().put("NAME", "处理记录").put("TYPE", "header").put("EXPAND", "1"));
			JSONArray log = t.getJSONArray("log");
			for (int i = 0; i < log.length(); i++) {
				JSONObject l = log.getJSONObject(i);
				data.put(row(l.getString("time").substring(5, 16), l.getString("user") + ":" + l.getString("info")));
			}
		}
		return StandInServer.Reply.json(new JSONObject().put("DATA", data));
	}

	/** The ticket, if it is at the stage, its task is the one named and the user handles it. */
	static JSONObject task(StandInServer s, StandInServer.Request r, String stage) throws JSONException {
		JSONObject t = levelTicket(s, r.get("mainSn", ""));
		if (t == null || !t.getString("stage").equals(stage) || !t.getString("taskId").equals(r.get("taskId"))
				|| !handles(t, r.user()))
			return null;
		return t;
	}

	static StandInServer.Reply acceptLevel(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject t = task(s, r, "STAY_ACCEPT");
		if (t == null) return fail("该工单不在您的待接受环节");
		JSONArray me = new JSONArray().put(r.user());
		move(s, t, "STAY_REVERT", "待回复", me, r.user(), "认领工单");
		return ok("已认领");
	}

	static StandInServer.Reply replyLevel(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject t = task(s, r, "STAY_REVERT");
		if (t == null) return fail("该工单不在您的待回复环节");
		if (r.get("remark", "").trim().isEmpty()) return fail("请输入回复内容");
		byte[] photo = r.files.get("attach");
		if (photo != null) t.put("replyAttach", photo.length);
		move(s, t, "CONFIRM", "待发起人确认", new JSONArray().put(t.getString("creator")), r.user(),
				"回复:" + r.get("remark") + (photo != null ? "(附照片)" : ""));
		return ok("已回复,待发起人确认");
	}

	static StandInServer.Reply auditLevel(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject t = task(s, r, "AUDIT");
		if (t == null) return fail("该工单不在您的审核环节");
		if (!isTime(r.get("dealTime", ""))) return fail("请选择处理时限");
		String action = r.get("action", "");
		JSONArray audit = recipients(s, r.get("audit"));
		JSONArray repair = recipients(s, r.get("repair"));
		if (audit == null || repair == null || recipients(s, r.get("make")) == null) return fail("所选对象不存在");
		String remark = r.get("remark", "");
		if (action.equals("1")) {
			if (repair.length() == 0) repair = t.optJSONArray("repair");
			if (repair == null || repair.length() == 0) return fail("请选择执行对象");
			move(s, t, "STAY_ACCEPT", "待接受", repair, r.user(), "审核同意下发:" + remark);
			return ok("已下发");
		} else if (action.equals("2")) {
			if (audit.length() == 0) return fail("请选择审核对象");
			move(s, t, "AUDIT", "待审核", audit, r.user(), "送上级审核:" + remark);
			return ok("已送上级审核");
		} else if (action.equals("0")) {
			move(s, t, "STOPPED", "审核不通过", new JSONArray(), r.user(), "审核不同意:" + remark);
			return ok("已退回");
		}
		return fail("请选择审核结果");
	}

	static StandInServer.Reply confirmLevel(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject t = task(s, r, "CONFIRM");
		if (t == null) return fail("该工单不在您的归档环节");
		move(s, t, "ARCHIVED", "已归档", new JSONArray(), r.user(), "归档:" + r.get("remark", ""));
		return ok("已归档");
	}

	static StandInServer.Reply stopLevel(StandInServer s, StandInServer.Request r) throws JSONException {
		JSONObject t = levelTicket(s, r.get("mainSn", ""));
		if (t == null || !r.user().equals(t.getString("creator"))) return fail("只有发起人可以撤单");
		String at = t.getString("stage");
		if (at.equals("CONFIRM") || at.equals("ARCHIVED") || at.equals("STOPPED")) return fail("该工单已不能撤单");
		if (r.get("remark", "").trim().isEmpty()) return fail("请输入撤单原因");
		move(s, t, "STOPPED", "已撤单", new JSONArray(), r.user(), "撤单:" + r.get("remark"));
		return ok("已撤单");
	}
}
