/*
 * Checks the lower layers under Robolectric: typed attributes kept across a restart through
 * Jobs.server(), page arithmetic in PageBean, HttpConnect and HttpUploader against a local JDK
 * HttpServer, and the list parsers of JSONObjectParser. The HTTP tests share one pattern. Each
 * connection carries a Result handler, send starts it, and Jobs.waitFor polls until the handler
 * holds a body or an error code, so the asserts run only after a callback has fired. The echo
 * server returns the method, cookie and body as plain text, which lets each assert see exactly
 * what the client sent.
 */
package com.lorrelix.android.tfms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrelix.android.app.CommonApplication;
import com.lorrelix.android.bean.PageBean;
import com.lorrelix.android.http.HttpConnect;
import com.lorrelix.android.http.HttpResponseHandler;
import com.lorrelix.android.http.HttpUploader;
import com.lorrelix.android.tfms.bean.Help;
import com.lorrelix.android.tfms.bean.Notice;
import com.lorrelix.android.tfms.tool.JSONObjectParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The layers every job rests on: the attribute store, paging, the HTTP connection, the parser. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	@Test
	public void attributesSurviveARestartWithTheirTypes() throws Exception {
		// Called before Jobs.app() so the attributes below are set on the app of this start; the
		// later calls are what stand for a restart.
		Jobs.server();
		CommonApplication app = Jobs.app();
		// One attribute of each kind the store must round-trip (String, int, JSONObject, String
		// array); the asserts check each comes back with its own type, not as text.
		app.setAttribute("user", "13900000001");
		app.setAttribute("troubleticket_num", 3);
		app.setAttribute("question_data", new JSONObject("{\"ID\":7}"));
		app.setAttribute("frr", new String[] { "a", "b" });
		Jobs.server(); // the process is gone: only the preferences remain
		// Fills the emptied map again from the preferences written by the setAttribute calls.
		app.restoreAttributes();
		assertEquals("13900000001", app.getAttribute("user"));
		assertEquals(3, app.getAttributeInt("troubleticket_num", 0));
		assertEquals(7, ((JSONObject) app.getAttribute("question_data")).getInt("ID"));
		assertArrayEquals(new String[] { "a", "b" }, (String[]) app.getAttribute("frr"));
		app.setAttribute("user", "other");
		app.restoreAttributes(); // a live map is never overwritten
		assertEquals("other", app.getAttribute("user"));
		// With the preferences cleared before the restart, there is nothing to restore, so user
		// reads back null.
		app.clearAttributePreference();
		Jobs.server();
		app.restoreAttributes();
		assertNull(app.getAttribute("user"));
	}

	@Test
	public void pagesRoundUpAndClampAtBothEnds() {
		// Worked case, matching 10 rows a page: 25 rows round up to 3 pages, page 3 is the last so
		// next stays 3, prev is 2, and its first row is 2*10+1 = 21.
		PageBean<String> page = new PageBean<String>();
		page.setTotalRow(25);
		page.setCurrentPage(3);
		assertEquals(3, page.getTotalPage());
		assertEquals(3, page.getNextPage());
		assertEquals(2, page.getPrevPage());
		assertEquals(21, page.getStartRow());
		// On page 1 the previous page clamps to 1, not 0.
		page.setCurrentPage(1);
		assertEquals(1, page.getPrevPage());
		// Zero rows still give one page, never zero.
		page.setTotalRow(0);
		assertEquals(1, page.getTotalPage());
	}

	/** Echoes the method, cookie and body, and sets a session on the first call. */
	private static HttpServer echo() throws Exception {
		// Port 0 lets the system pick a free port; the test reads it back through getAddress().
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			String body = ex.getRequestMethod() + " " + cookie + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A path ending in fail answers 403 with no body (length -1), so the client gets an
			// error callback instead of data.
			if (ex.getRequestURI().getPath().endsWith("fail")) {
				ex.sendResponseHeaders(403, -1);
				return;
			}
			// Only a request without a Cookie header gets a session. A follow-up that echoes
			// JSESSIONID=s42 therefore proves the client sent the session back.
			if (cookie == null) ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s42; Path=/");
			byte[] out = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		s.start();
		return s;
	}

	/**
	 * Keeps the last body or error code. A null body with a zero error means no callback has
	 * arrived yet, which is what send polls on.
	 */
	static class Result extends HttpResponseHandler {
		String body;
		int error;

		@Override
		protected void onHttpDataArrive(byte[] data) {
			body = new String(data, StandardCharsets.UTF_8);
		}

		@Override
		protected void onHttpRequestError(int code, String info) {
			error = code;
		}
	}

	/**
	 * The handler is taken back from the connection, so the connection must have been built with a
	 * Result or the cast fails. The wait ends on whichever callback fires first.
	 */
	private static Result send(HttpConnect conn) {
		Result r = (Result) conn.getHandler();
		conn.start();
		Jobs.waitFor(() -> r.body != null || r.error != 0);
		return r;
	}

	@Test
	public void connectionPostsFormsGetsWithoutParamsAndKeepsTheSession() throws Exception {
		HttpServer s = echo();
		String base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
		try {
			String[] session = new String[1];
			HttpConnect post = new HttpConnect(base + "login.do", new Result());
			post.addParams("user", "张明");
			// A null value does not reach the form: the echoed body holds only user,
			// percent-encoded as UTF-8.
			post.addParams("msmtype", null);
			post.setSessionIdUpdateListener(id -> session[0] = id);
			// No cookie was sent yet, so the echo shows null and the server sets the session that
			// the listener captures.
			assertEquals("POST null user=%E5%BC%A0%E6%98%8E", send(post).body);
			assertEquals("s42", session[0]);

			HttpConnect get = new HttpConnect(base + "showInfo.do", new Result());
			get.setSessionid(session[0]);
			// The GET carries no params, so nothing follows the trailing space.
			assertEquals("GET JSESSIONID=s42 ", send(get).body);

			Result up = new Result();
			HttpUploader upload = new HttpUploader(base + "reply.do", up);
			upload.setSessionid(session[0]);
			upload.start();
			Jobs.waitFor(() -> up.body != null);
			// Only the method and cookie prefix are checked; the upload body after it is not
			// asserted.
			assertTrue(up.body, up.body.startsWith("POST JSESSIONID=s42 "));

			assertEquals(403, send(new HttpConnect(base + "fail", new Result())).error);
		} finally {
			s.stop(0);
		}
		// The server is stopped, so no HTTP status comes back; HttpConnect reports this failure as
		// code 10000.
		assertEquals(10000, send(new HttpConnect(base + "gone", new Result())).error);
	}

	@Test
	public void lenientListsTakeDefaultsAndStrictListsRefuseAMissingHeader() throws Exception {
		// The notice JSON has no page, size or rows, and the parser fills in page 1 and size 10.
		PageBean<Notice> notices = JSONObjectParser.parseNoticeList(
				"{\"data\":[{\"id\":5,\"title\":\"停电通知\",\"name\":\"网络部\",\"time\":\"2026-12-01\"}]}");
		assertEquals(1, notices.getCurrentPage());
		assertEquals(10, notices.getPageSize());
		assertEquals("停电通知", notices.get(0).getTitle());
		try {
			// A help list without rows must throw JSONException rather than default.
			JSONObjectParser.parseHelpList("{\"page\":1,\"size\":10,\"data\":[]}");
			fail("a strict list needs rows");
		} catch (JSONException expected) {
		}
		// 6 rows at size 5 give 2 pages.
		PageBean<Help> help = JSONObjectParser.parseHelpList(
				"{\"page\":2,\"size\":5,\"rows\":6,\"data\":[{\"id\":1,\"title\":\"登录\"}]}");
		assertEquals(2, help.getTotalPage());
		assertEquals("登录", help.get(0).getTitle());
		// Text that is not JSON yields an empty object instead of an exception.
		assertTrue(JSONObjectParser.parseObjectOpt("<html>").length() == 0);
	}
}
