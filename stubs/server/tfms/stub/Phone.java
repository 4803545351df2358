/*
 * Part of the stand-in server: the call log and the back-office contacts that the repair,
 * installation and complaint tickets share (phoneRecord.do, phoneZCRecord.do, savephone.do,
 * getphone.do). Records live under "phone" in data.json.
 */
package tfms.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Phone {

	static void register(StandInServer s) throws JSONException {
		JSONObject phone = s.store.getJSONObject("phone");
		s.on("phoneRecord.do", r -> call(phone, r, r.get("type", "")));
		s.on("phoneZCRecord.do", r -> call(phone, r, "ZC"));
		s.on("savephone.do", r -> saveContact(phone, r));
		s.on("getphone.do", r -> contacts(phone, r));
	}

	static StandInServer.Reply call(JSONObject phone, StandInServer.Request r, String type) throws JSONException {
		phone.getJSONArray("calls").put(new JSONObject().put("user", r.user()).put("type", type)
				.put("maisn", r.get("maisn", "")).put("phone", r.get("phone", "")).put("time", StandInServer.now()));
		return StandInServer.Reply.json(StandInServer.status(true, "已记录"));
	}

	static StandInServer.Reply saveContact(JSONObject phone, StandInServer.Request r) throws JSONException {
		String clogcode = r.get("clogcode", "");
		String name = r.get("name", "").trim();
		String number = r.get("phone", "").trim();
		if (clogcode.isEmpty() || name.isEmpty())
			return StandInServer.Reply.json(StandInServer.status(false, "缺少联系人或工单号码"));
		if (!number.matches("\\d{8}|\\d{11}"))
			return StandInServer.Reply.json(StandInServer.status(false, "号码应为8位或11位数字"));
		JSONObject all = phone.getJSONObject("contacts");
		if (!all.has(clogcode)) all.put(clogcode, new JSONArray());
		all.getJSONArray(clogcode).put(new JSONObject().put("NAME", name).put("PHONE", number));
		return StandInServer.Reply.json(StandInServer.status(true, name + "已保存"));
	}

	static StandInServer.Reply contacts(JSONObject phone, StandInServer.Request r) throws JSONException {
		JSONArray list = phone.getJSONObject("contacts").optJSONArray(r.get("clogcode", ""));
		return StandInServer.Reply.json(new JSONObject().put("DATA", list == null ? new JSONArray() : list));
	}
}
