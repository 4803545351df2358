/*
 * Part of the stand-in server: sign-in (password, SMS password, single sign-on), password change,
 * the login questionnaire, the no-permission page and the app update download.
 */
package tfms.stub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SignIn {

	static void register(StandInServer s) throws JSONException {
		s.on("login.do", r -> login(s, r));
		s.on("msmrequest.do", r -> smsRequest(s, r));
		s.on("changeUserPassword.do", r -> changePassword(s, r));
		s.on("questionResultCheck.do", r -> answer(s, r));
		s.on("showInfo.do", r -> StandInServer.Reply.html("<html><body><h3>没有权限</h3><p>用户 "
				+ r.get("user", "") + " 没有可用的功能模块,请联系管理员开通。</p></body></html>"));
		s.on(s.store.getJSONObject("version").getString("file"), r -> update(s));
	}

	static StandInServer.Reply login(StandInServer s, StandInServer.Request r) throws Exception {
		JSONObject version = s.store.getJSONObject("version");
		JSONObject o = new JSONObject();
		o.put("VERSION_CODE", version.getInt("code"));
		o.put("VERSION_NAME", version.getString("name"));
		o.put("VERSION_DESC", version.getString("desc"));
		o.put("UPDATE_URL", StandInServer.BASE + "download/" + version.getString("file"));
		String account = r.get("username");
		if (account == null) {
			// The manual update check sends only the user: it wants the version alone.
			return StandInServer.Reply.json(o.put("STATUS", "FAIL").put("INFO", "请输入用户名"));
		}
		JSONObject user = s.user(account);
		if (user == null || !passwordMatches(s, user, account, r.get("password", ""), "1".equals(r.get("msmtype")))) {
			return StandInServer.Reply.json(o.put("STATUS", "FAIL").put("INFO", "用户名或密码错误"));
		}
		o.put("STATUS", "OK");
		if (user.optBoolean("defaultPassword")) {
			return StandInServer.Reply.json(o.put("WARN_DEFAULTPASS", 1).put("INFO", "您使用的是初始密码,请先修改密码"));
		}
		o.put("INFO", "登录成功");
		o.put("NAME", user.getString("name"));
		o.put("USERGROUP", user.getString("group"));
		o.put("PERMIT_LIST", user.getString("permits"));
		o.put("CITY_NAME", user.getString("cityName"));
		o.put("CITY_CODE", user.getString("cityCode"));
		o.put("LAST_LOGIN", user.optString("lastLogin", ""));
		o.put("LOGIN_NOTICE", s.store.optString("loginNotice", ""));
		o.put("TROUBLETICKET_NUM", openTickets(s, account));
		JSONObject answers = s.store.getJSONObject("answers");
		JSONObject question = s.store.getJSONObject("question");
		o.put("QUESTION", answers.has(account + ":" + question.getInt("ID")) ? new JSONObject() : question);
		user.put("lastLogin", StandInServer.now());
		StandInServer.Reply reply = StandInServer.Reply.json(o);
		reply.session = s.openSession(account);
		return reply;
	}

	private static boolean passwordMatches(StandInServer s, JSONObject user, String account, String password,
			boolean oneTime) throws JSONException {
		if (!oneTime) return password.equals(user.optString("password"));
		// An SMS password, within its five minutes, or a single sign-on session of this account.
		JSONObject sms = user.optJSONObject("sms");
		if (sms != null && sms.optString("code").equals(password)
				&& System.currentTimeMillis() - sms.optLong("time") < StandInServer.SMS_VALID_MS) return true;
		return account.equals(s.store.getJSONObject("sso").optString(password, null));
	}

	private static int openTickets(StandInServer s, String account) throws JSONException {
		JSONArray tickets = s.store.optJSONArray("troubleTickets");
		int n = 0;
		for (int i = 0; tickets != null && i < tickets.length(); i++) {
			JSONObject t = tickets.getJSONObject(i);
			if (account.equals(t.optString("user")) && t.optInt("state") < 3) n++;
		}
		return n;
	}

	static StandInServer.Reply smsRequest(StandInServer s, StandInServer.Request r) throws Exception {
		String account = r.get("username", "");
		String code = r.get("password", "");
		JSONObject user = s.user(account);
		if (user == null) return StandInServer.Reply.json(StandInServer.status(false, "用户" + account + "不存在"));
		if (!code.matches("[a-z0-9]{6}")) return StandInServer.Reply.json(StandInServer.status(false, "短信密码格式错误"));
		user.put("sms", new JSONObject().put("code", code).put("time", System.currentTimeMillis()));
		return StandInServer.Reply.json(StandInServer.status(true, "短信密码已发送至" + account));
	}

	static StandInServer.Reply changePassword(StandInServer s, StandInServer.Request r) throws Exception {
		JSONObject user = s.user(r.get("username", ""));
		String next = r.get("password_new", "");
		if (user == null || !user.optString("password").equals(r.get("password")))
			return StandInServer.Reply.json(StandInServer.status(false, "原密码错误"));
		if (next.length() < 8 || next.equals(r.get("password")))
			return StandInServer.Reply.json(StandInServer.status(false, "新密码不符合要求"));
		user.put("password", next);
		user.remove("defaultPassword");
		return StandInServer.Reply.json(StandInServer.status(true, "请使用新密码重新登录"));
	}

	static StandInServer.Reply answer(StandInServer s, StandInServer.Request r) throws Exception {
		JSONObject question = s.store.getJSONObject("question");
		String result = r.get("result", "");
		String[] answers = result.split("\\|");
		if (r.getInt("question_id", -1) != question.getInt("ID") || answers.length != question.getJSONArray("DATA").length())
			return StandInServer.Reply.json(StandInServer.status(false, "问卷答案不完整"));
		s.store.getJSONObject("answers").put(r.user() + ":" + question.getInt("ID"), result);
		return StandInServer.Reply.json(StandInServer.status(true, "感谢参与"));
	}

	static StandInServer.Reply update(StandInServer s) throws JSONException {
		// The package itself is out of reach: its bytes are a placeholder of the stated size.
		byte[] apk = new byte[s.store.getJSONObject("version").getInt("size")];
		Arrays.fill(apk, (byte) 'x');
		return new StandInServer.Reply(apk, "application/vnd.android.package-archive");
	}
}
