/*
 * Part of the stand-in server: the wireless area lists (base stations, WLAN hotspots), the
 * enterprise area information (vendors, models, router archives, support contacts, circuits) and
 * the inspection status and plans.
 */
package tfms.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AreaInfo {

	static void register(StandInServer s) throws JSONException {
		JSONObject area = s.store.getJSONObject("areaInfo");
		s.on("listManageDepsituation.do", r -> paged(area, "depSituation", r));
		s.on("listManagePersonalsituation.do", r -> paged(area, "personalSituation", r));
		s.on("listManageDepnextsituation.do", r -> paged(area, "depPlan", r));
		s.on("listManagePersonextsituation.do", r -> paged(area, "personalPlan", r));
	}

	static StandInServer.Reply paged(JSONObject area, String key, StandInServer.Request r) throws JSONException {
		return StandInServer.Reply.json(StandInServer.page(Library.all(area.getJSONArray(key)), r));
	}

	/**
	 * listAreaCustomer.do for the wireless and enterprise search types (Maintenance hands them
	 * on): the wireless lists answer a page of stations; the enterprise lists every contact of the
	 * search type whose name or class holds the typed sStation.
	 */
	static StandInServer.Reply customers(JSONObject area, StandInServer.Request r) throws JSONException {
		String type = r.get("searchType", "");
		if (type.equals("netclan") || type.equals("netwlan"))
			return paged(area, type, r);
		String text = r.get("sStation", "").trim();
		JSONArray contacts = new JSONArray();
		for (JSONObject c : Library.all(area.optJSONArray(type) == null ? new JSONArray() : area.getJSONArray(type)))
			if (c.optString("cusName").contains(text) || c.optString("cusClass").contains(text)) contacts.put(c);
		return StandInServer.Reply.json(new JSONObject().put("data", contacts));
	}
}
