/*
 * Part of the stand-in server: notices, help topics, the modules' knowledge bases, package offers
 * and promotions, and the pages and files their items name (served without a session).
 */
package tfms.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Library {

	static void register(StandInServer s) throws JSONException {
		JSONObject library = s.store.getJSONObject("library");
		s.on("listNotice.do", r -> StandInServer.Reply.json(StandInServer.page(all(library.getJSONArray("notices")), r)));
		s.on("listHelp.do", r -> StandInServer.Reply.json(StandInServer.page(all(library.getJSONArray("help")), r)));
		JSONObject bases = library.getJSONObject("knowledge");
		s.on("listKnowledgeEquipmebase.do", r -> knowledge(bases.getJSONArray("equipment"), r));
		s.on("listKnowledgenetworkbase.do", r -> knowledge(bases.getJSONArray("network"), r));
		s.on("listKnowledgeSupportbase.do", r -> knowledge(bases.getJSONArray("support"), r));
		s.on("listKnowledgealarmbase.do", r -> knowledge(bases.getJSONArray("alarm"), r));
		s.on("listKnowledgeInstallmainkbase.do", r -> knowledge(bases.getJSONArray("install"), r));
		s.on("listPackageActivities.do", r -> packages(library.getJSONArray("packages"), r));
		s.on("listPromotionActivities.do", r -> promotions(library.getJSONArray("promotions"), r));
		// The help pages and the knowledge items' pages and files, by the last segment of their url.
		List<JSONObject> named = all(library.getJSONArray("help"));
		for (java.util.Iterator<String> base = bases.keys(); base.hasNext();)
			named.addAll(all(bases.getJSONArray(base.next())));
		for (JSONObject item : named) {
			String url = item.optString("url");
			if (url.length() > 0) s.on(url.substring(url.lastIndexOf('/') + 1), r -> file(item));
		}
	}

	static List<JSONObject> all(JSONArray a) {
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			items.add(a.optJSONObject(i));
		return items;
	}

	/** A knowledge base's items: code narrows by the item's code, type "66" to the first kind. */
	static StandInServer.Reply knowledge(JSONArray base, StandInServer.Request r) throws JSONException {
		String code = r.get("code", ""), type = r.get("type", "");
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject k : all(base))
			if (k.optString("code").contains(code) && (type.isEmpty() || type.equals(k.optString("protype"))))
				items.add(k);
		return StandInServer.Reply.json(StandInServer.page(items, r));
	}

	/** Package offers: with type "66" (名称), those whose title holds the name. */
	static StandInServer.Reply packages(JSONArray all, StandInServer.Request r) throws JSONException {
		String name = r.get("name", "");
		boolean byName = "66".equals(r.get("type"));
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject p : all(all))
			if (!byName || p.optString("title").contains(name))
				items.add(p);
		return StandInServer.Reply.json(StandInServer.page(items, r));
	}

	/** Promotions: a day narrows them by their begin (type "66") or end (type "67") date. */
	static StandInServer.Reply promotions(JSONArray all, StandInServer.Request r) throws JSONException {
		String day = r.get("time", ""), type = r.get("type", "");
		String field = "66".equals(type) ? "begintime" : "67".equals(type) ? "endtime" : null;
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject p : all(all))
			if (day.isEmpty() || field == null || p.optString(field).startsWith(day))
				items.add(p);
		return StandInServer.Reply.json(StandInServer.page(items, r));
	}

	/** A help or knowledge page as HTML; a file as its content, typed by the url's extension. */
	static StandInServer.Reply file(JSONObject item) {
		String url = item.optString("url");
		if (url.endsWith(".html"))
			return StandInServer.Reply.html("<html><body><h3>" + item.optString("title") + "</h3><p>"
					+ item.optString("content") + "</p></body></html>");
		String type = url.endsWith(".pdf") ? "application/pdf" : url.endsWith(".doc") ? "application/msword"
				: url.endsWith(".xls") ? "application/vnd.ms-excel" : "application/vnd.ms-powerpoint";
		return new StandInServer.Reply(item.optString("content").getBytes(StandardCharsets.UTF_8), type);
	}
}
