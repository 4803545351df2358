/*
 * Part of the stand-in server: the enterprise-support sheets (客户响应 / 跨域协同: the to-do lists,
 * a sheet's details and records, reply / forward / return, the department tree), and the
 * industry platform the online customer chat talks to (its chat list and history here, and the
 * platform's own paths getIndustryInfoQuestion.do, a bounded long poll, and saveManagerResponse.do).
 */
package tfms.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EnterpriseSupport {
	/** How long the platform holds a question poll open when no question comes. */
	static final long POLL_MS = 20000;
	static final String PENDING = "待处理";

	static void register(StandInServer s) throws JSONException {
		JSONObject es = s.store.getJSONObject("enterpriseSupport");
		s.on("listAgenTask.do", r -> tasks(es, r));
		s.on("getSheetInfo.do", r -> sheetInfo(es, r));
		s.on("coordinationRecords.do", r -> records(s, es, r));
		s.on("listIctDept.do", r -> depts(es, r));
		s.on("listIctChildrenDept.do", r -> childDepts(es, r));
		s.on("listIctManagerDept.do", r -> managerDepts(es, r));
		s.on("preMarketreq.do", r -> handle(s, es, r, "2"));
		s.on("multiAreas.do", r -> handle(s, es, r, "1"));
		s.on("listICTChat.do", r -> chats(es, r));
		s.on("listICTChatLog.do", r -> chatLog(es, r));
		s.on("getIndustryInfoQuestion.do", r -> question(s, es, r));
		s.on("saveManagerResponse.do", r -> answer(es, r));
	}

	// ---- sheets ----

	/** The user's pending sheets of one kind (status 2 客户响应, 1 跨域协同), a page of them. */
	static StandInServer.Reply tasks(JSONObject es, StandInServer.Request r) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject sheet : Library.all(es.getJSONArray("sheets")))
			if (sheet.getString("KIND").equals(r.get("status", "")) && PENDING.equals(sheet.getString("STATE"))) {
				JSONObject row = new JSONObject();
				for (String key : new String[] { "LOG_ID", "SHEET_TITLE", "SEND_DATE", "SHEET_CODE", "TIME_LIMIT" })
					row.put(key, sheet.getString(key));
				rows.add(row);
			}
		return StandInServer.Reply.json(StandInServer.page(rows, r));
	}

	static JSONObject sheet(JSONObject es, String logId) throws JSONException {
		for (JSONObject sheet : Library.all(es.getJSONArray("sheets")))
			if (sheet.getString("LOG_ID").equals(logId)) return sheet;
		return null;
	}

	static JSONObject row(String name, String info, String type) throws JSONException {
		return new JSONObject().put("NAME", name).put("INFO", info).put("TYPE", type).put("EXPAND", "1");
	}

	static StandInServer.Reply sheetInfo(JSONObject es, StandInServer.Request r) throws JSONException {
		JSONObject s = sheet(es, r.get("logId", ""));
		JSONArray data = new JSONArray();
		if (s != null) {
			data.put(row("工单信息", "", "header"));
			data.put(row("工单ID", s.getString("SHEET_ID"), ""));
			data.put(row("工单编号", s.getString("SHEET_CODE"), ""));
			data.put(row("工单标题", s.getString("SHEET_TITLE"), "content"));
			data.put(row("派发时间", s.getString("SEND_DATE"), ""));
			data.put(row("处理时限", s.getString("TIME_LIMIT"), ""));
			data.put(row("工单状态", s.getString("STATE"), ""));
			data.put(row("当前处理部门", s.getString("HANDLER"), ""));
			data.put(row("当前步骤", s.getString("CURR_STEP_CODE"), ""));
			if ("1".equals(s.getString("KIND"))) {
				data.put(row("是否有阶段任务", s.getString("VAL_STEP_TASK"), ""));
				data.put(row("阶段任务数量", s.getString("NUM_STEPS"), ""));
				data.put(row("当前要回复第几个阶段任务", s.getString("CURR_STEP"), ""));
			}
			data.put(row("客户信息", "", "header"));
			data.put(row("客户名称", s.getString("CUSTOMER"), ""));
			data.put(row("联系人", s.getString("CONTACT"), ""));
			data.put(row("联系电话", s.getString("PHONE"), ""));
			data.put(row("工单内容", "", "header"));
			data.put(row("内容", s.getString("CONTENT"), "content"));
		}
		return StandInServer.Reply.json(new JSONObject().put("DATA", data));
	}

	/** A sheet's processing records, newest last; the sheet is found by its id and kind. */
	static StandInServer.Reply records(StandInServer s, JSONObject es, StandInServer.Request r) throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject sheet : Library.all(es.getJSONArray("sheets")))
			if (sheet.getString("SHEET_ID").equals(r.get("sheetId", "")) && sheet.getString("KIND").equals(r.get("status", "")))
				for (JSONObject rec : Library.all(sheet.getJSONArray("RECORDS"))) {
					data.put(row(rec.getString("TIME"), "", "header"));
					data.put(row("操作", rec.getString("OP"), ""));
					data.put(row("处理人", rec.getString("USER"), ""));
					if (rec.optString("TARGET").length() > 0) data.put(row("目标部门", rec.getString("TARGET"), ""));
					data.put(row("处理意见", rec.getString("CONTENT"), "content"));
				}
		return StandInServer.Reply.json(new JSONObject().put("DATA", data));
	}

	/** The city's departments and the province's (江西: the province's alone). */
	static StandInServer.Reply depts(JSONObject es, StandInServer.Request r) throws JSONException {
		String city = r.get("cityname", "");
		JSONArray nodes = new JSONArray();
		for (JSONObject d : Library.all(es.getJSONArray("depts")))
			if (d.getString("city").equals(city) || d.getString("city").equals("江西"))
				nodes.put(new JSONObject().put("idval", d.getString("idval")).put("idname", d.getString("idname"))
						.put("type", d.getString("type")));
		return StandInServer.Reply.json(new JSONObject().put("mapnodedata", nodes));
	}

	static StandInServer.Reply childDepts(JSONObject es, StandInServer.Request r) throws JSONException {
		JSONArray nodes = new JSONArray();
		for (JSONObject d : Library.all(es.getJSONArray("depts")))
			if (d.getString("idval").equals(r.get("sumdeptid", "")))
				for (JSONObject c : Library.all(d.getJSONArray("children")))
					nodes.put(new JSONObject().put("chidval", c.getString("chidval")).put("chidname", c.getString("chidname"))
							.put("chtype", c.getString("chtype")));
		return StandInServer.Reply.json(new JSONObject().put("mapnodedata", nodes));
	}

	static StandInServer.Reply managerDepts(JSONObject es, StandInServer.Request r) throws JSONException {
		JSONArray nodes = new JSONArray();
		for (JSONObject d : Library.all(es.getJSONArray("depts")))
			for (JSONObject c : Library.all(d.getJSONArray("children")))
				if (c.getString("chidval").equals(r.get("chiddeptid", "")))
					for (JSONObject m : Library.all(c.getJSONArray("managers")))
						nodes.put(m);
		return StandInServer.Reply.json(new JSONObject().put("mapnodedata", nodes));
	}

	/** The name of the department with the id, at any level of the tree, or null. */
	static String deptName(JSONObject es, String id) throws JSONException {
		for (JSONObject d : Library.all(es.getJSONArray("depts"))) {
			if (d.getString("idval").equals(id)) return d.getString("idname");
			for (JSONObject c : Library.all(d.getJSONArray("children"))) {
				if (c.getString("chidval").equals(id)) return c.getString("chidname");
				for (JSONObject m : Library.all(c.getJSONArray("managers")))
					if (m.getString("mandidval").equals(id)) return m.getString("mandname");
			}
		}
		return null;
	}

	/**
	 * Reply (1), forward (2) or return (3, 客户响应 only) of a pending sheet at its current step.
	 * A 跨域协同 sheet with stage tasks is replied stage by stage: it stays pending until the
	 * last stage is replied. A forward needs known target departments and moves the sheet to them.
	 */
	static synchronized StandInServer.Reply handle(StandInServer s, JSONObject es, StandInServer.Request r, String kind)
			throws JSONException {
		JSONObject sheet = sheet(es, r.get("logId", ""));
		if (sheet == null || !sheet.getString("KIND").equals(kind))
			return StandInServer.Reply.json(StandInServer.status(false, "工单不存在"));
		if (!PENDING.equals(sheet.getString("STATE")))
			return StandInServer.Reply.json(StandInServer.status(false, "工单已" + sheet.getString("STATE").substring(1)));
		if (!sheet.getString("CURR_STEP_CODE").equals(r.get("currstepcode", "")))
			return StandInServer.Reply.json(StandInServer.status(false, "工单当前步骤已变化,请刷新后再处理"));
		String op = r.get("sheetreplyop", "");
		String content = r.get("replycontent", "").trim();
		JSONObject rec = new JSONObject().put("TIME", StandInServer.now()).put("USER", userName(s, r.user()));
		String info;
		if (op.equals("1") || (op.equals("3") && kind.equals("2"))) {
			if (content.isEmpty()) return StandInServer.Reply.json(StandInServer.status(false, "请填写处理意见"));
			int step = Integer.parseInt(sheet.optString("CURR_STEP", "0"));
			if (op.equals("1") && "1".equals(r.get("valstepdeal")) && step < Integer.parseInt(sheet.optString("NUM_STEPS", "0"))) {
				if (!String.valueOf(step).equals(r.get("currstep")))
					return StandInServer.Reply.json(StandInServer.status(false, "阶段任务已变化,请刷新后再处理"));
				sheet.put("CURR_STEP", String.valueOf(step + 1));
				rec.put("OP", "阶段回复(" + step + "/" + sheet.getString("NUM_STEPS") + ")");
				info = "第" + step + "个阶段任务已回复";
			} else {
				sheet.put("STATE", op.equals("1") ? "已回单" : "已退单");
				rec.put("OP", op.equals("1") ? "回单" : "退单");
				info = "工单" + sheet.getString("STATE");
			}
			rec.put("CONTENT", content);
		} else if (op.equals("2")) {
			List<String> names = new ArrayList<>();
			for (String id : r.get("targetids", "").split(","))
				if (id.trim().length() > 0) {
					String name = deptName(es, id.trim());
					if (name == null) return StandInServer.Reply.json(StandInServer.status(false, "部门不存在: " + id));
					names.add(name);
				}
			if (names.isEmpty()) return StandInServer.Reply.json(StandInServer.status(false, "请选择转派部门"));
			String limit = r.get("timelimit", "").trim();
			if (limit.length() > 0) {
				try {
					new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(limit);
				} catch (ParseException e) {
					return StandInServer.Reply.json(StandInServer.status(false, "处理时限格式应为 yyyy-MM-dd HH:mm"));
				}
				sheet.put("TIME_LIMIT", limit);
			}
			String target = String.join("、", names);
			sheet.put("STATE", "已转派").put("HANDLER", target);
			String note = (content + " " + r.get("forwardcontent", "") + " " + r.get("stagecontent", "")).trim();
			rec.put("OP", "转派").put("TARGET", target).put("CONTENT", note);
			info = "工单已转派至" + target;
		} else {
			return StandInServer.Reply.json(StandInServer.status(false, "请选择处理方式"));
		}
		sheet.getJSONArray("RECORDS").put(rec);
		return StandInServer.Reply.json(StandInServer.status(true, info));
	}

	static String userName(StandInServer s, String account) {
		JSONObject user = s.user(account);
		return user == null ? account : user.optString("name", account);
	}

	// ---- the industry platform's chats ----

	static JSONObject chat(JSONObject es, String key, String value) throws JSONException {
		for (JSONObject chat : Library.all(es.getJSONArray("chats")))
			if (chat.getString(key).equals(value)) return chat;
		return null;
	}

	/** The user's unanswered chats: those whose last message is the customer's. */
	static StandInServer.Reply chats(JSONObject es, StandInServer.Request r) throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject chat : Library.all(es.getJSONArray("chats"))) {
			synchronized (chat) {
				JSONArray log = chat.getJSONArray("LOG");
				JSONObject last = log.getJSONObject(log.length() - 1);
				if (!chat.getString("MANAGER").equals(r.user()) || last.getInt("TYPE") != 1) continue;
				JSONObject row = new JSONObject();
				for (String key : new String[] { "PRODUCT_NAME", "SENDER_ID", "ROOM_ID", "PRODUCT_ID", "CUSTOM_NAME", "CUSTOM_PHONE" })
					row.put(key, chat.getString(key));
				data.put(row.put("SEND_TIME_STR", last.getString("TIME")).put("CONTENT", last.getString("CONTENT")));
			}
		}
		return StandInServer.Reply.json(new JSONObject().put("DATA", data));
	}

	static StandInServer.Reply chatLog(JSONObject es, StandInServer.Request r) throws JSONException {
		JSONObject chat = chat(es, "ROOM_ID", r.get("roomid", ""));
		JSONArray data = new JSONArray();
		if (chat != null)
			synchronized (chat) {
				for (JSONObject m : Library.all(chat.getJSONArray("LOG")))
					data.put(new JSONObject().put("CONTENT", m.getString("CONTENT")).put("TIME", m.getString("TIME"))
							.put("TYPE", m.getInt("TYPE")));
			}
		return StandInServer.Reply.json(new JSONObject().put("DATA", data).put("HB", POLL_MS));
	}

	static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * The customer's first question after lasttimestamp; held open until one comes or POLL_MS
	 * has passed, when it answers with no question.
	 */
	static StandInServer.Reply question(StandInServer s, JSONObject es, StandInServer.Request r) throws Exception {
		JSONObject chat = chat(es, "SENDER_ID", r.get("feedbackid", ""));
		long after = Long.parseLong(r.get("lasttimestamp", "-1"));
		long end = System.currentTimeMillis() + POLL_MS;
		JSONObject reply = new JSONObject().put("HB", POLL_MS);
		while (chat != null) {
			synchronized (chat) {
				for (JSONObject m : Library.all(chat.getJSONArray("LOG")))
					if (m.getInt("TYPE") == 1 && millis(m.getString("TIME")) > after)
						return StandInServer.Reply.json(reply.put("CHAT", new JSONObject().put("content", m.getString("CONTENT"))
								.put("type", 1).put("timestamp", millis(m.getString("TIME")))));
			}
			if (System.currentTimeMillis() >= end) break;
			// The server serves one request at a time under its monitor: waiting lets the others in.
			s.wait(100);
		}
		return StandInServer.Reply.json(reply);
	}

	/** The manager's answer joins the chat's history. */
	static StandInServer.Reply answer(JSONObject es, StandInServer.Request r) throws JSONException {
		JSONObject chat = chat(es, "SENDER_ID", r.get("feedbackid", ""));
		String content = r.get("content", "").trim();
		if (chat == null || !chat.getString("PRODUCT_ID").equals(r.get("productid", "")))
			return StandInServer.Reply.json(StandInServer.status(false, "会话不存在"));
		if (content.isEmpty() || r.user().isEmpty())
			return StandInServer.Reply.json(StandInServer.status(false, "答复内容或答复人为空"));
		synchronized (chat) {
			chat.getJSONArray("LOG").put(new JSONObject().put("CONTENT", content).put("TIME", StandInServer.now())
					.put("TYPE", 2).put("USER", r.user()));
		}
		return StandInServer.Reply.json(StandInServer.status(true, "答复已发送"));
	}
}
