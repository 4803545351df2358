/*
 * Stand-in for the operator's field-operations server, which commands the network and cannot be
 * had here. It serves the paths the app calls, on 127.0.0.1, from a store read at start out of
 * stubs/server/data.json: sign-in checks the stored users, lists are filtered and paged from the
 * store, actions check their inputs and change the stored records. Started in-process by the tests
 * and by AppStart.
 */
package tfms.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT + "/";
	/** How long an SMS password stays valid. */
	static final long SMS_VALID_MS = 5 * 60 * 1000;

	/** One request: its parameters from the query string, the form or the multipart body. */
	public static class Request {
		public final String path;
		public final Map<String, List<String>> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public final String sessionUser;

		Request(String path, String sessionUser) {
			this.path = path;
			this.sessionUser = sessionUser;
		}

		public String get(String name) {
			List<String> v = params.get(name);
			return v == null ? null : v.get(0);
		}

		public String get(String name, String def) {
			String v = get(name);
			return v == null ? def : v;
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name));
			} catch (Exception e) {
				return def;
			}
		}

		/** The signed-in user: the session's, else the request's own user parameter. */
		public String user() {
			String u = get("user", "");
			return u.length() > 0 ? u : sessionUser == null ? "" : sessionUser;
		}

		void add(String name, String value) {
			params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
	}

	/** What a path answers: a body and its content type; a session id to set, if any. */
	public static class Reply {
		final byte[] body;
		final String type;
		String session;

		public Reply(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}

		public static Reply json(JSONObject o) {
			return new Reply(o.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
		}

		public static Reply html(String s) {
			return new Reply(s.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
		}
	}

	public interface Endpoint {
		Reply serve(Request r) throws Exception;
	}

	private static StandInServer running;

	public final JSONObject store;
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final Map<String, String> sessions = new ConcurrentHashMap<>();

	/**
	 * Starts the stand-in once per process and returns it. Each Robolectric sandbox loads its own
	 * copy of this class, so the one listening socket is kept where every copy finds it, and
	 * serves the copy that asked last.
	 */
	public static synchronized StandInServer start() throws IOException {
		if (running == null) running = new StandInServer("stubs/server/data.json");
		HttpServer http = (HttpServer) System.getProperties().get(StandInServer.class.getName());
		if (http == null) {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			// A thread a request: a long poll held open must not hold up the other requests.
			http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
			http.start();
			System.getProperties().put(StandInServer.class.getName(), http);
		} else {
			http.removeContext("/");
		}
		http.createContext("/", running::handle);
		return running;
	}

	/** Starts it afresh, its store as data.json has it, so each test begins from the shipped records. */
	public static synchronized StandInServer restart() throws IOException {
		running = null;
		return start();
	}

	StandInServer(String dataFile) throws IOException {
		try {
			store = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
			SignIn.register(this);
			Library.register(this);
			AreaInfo.register(this);
			Maintenance.register(this);
			WorkOrders.register(this);
			Complaints.register(this);
			Phone.register(this);
			ResourcesKpis.register(this);
			Online.register(this);
			Topology.register(this);
			NumLevelTickets.register(this);
			Tickets.register(this);
			EnterpriseSupport.register(this);
			LabelPrint.register(this);
			Ftth.register(this);
		} catch (JSONException e) {
			throw new IOException("bad data file " + dataFile, e);
		}
	}

	public void on(String path, Endpoint e) {
		endpoints.put(path, e);
	}

	/** What answers the path so far, or null: an area serving part of a shared path keeps the rest. */
	public Endpoint endpoint(String path) {
		return endpoints.get(path);
	}

	/** Opens a session for the user and returns its id. */
	String openSession(String user) {
		String id = Long.toHexString(new SecureRandom().nextLong());
		sessions.put(id, user);
		return id;
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] out;
		int code = 200;
		String type = "text/plain; charset=UTF-8";
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
			Endpoint e = endpoints.get(path.substring(path.lastIndexOf('/') + 1));
			if (e == null) {
				code = 404;
				out = ("no such path " + path).getBytes(StandardCharsets.UTF_8);
			} else {
				Request r = parse(ex, path);
				Reply reply;
				// One request at a time on the store; a long poll waits on this monitor and lets the
				// others in meanwhile.
				synchronized (this) {
					reply = e.serve(r);
				}
				if (reply.session != null)
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + reply.session + "; Path=/");
				out = reply.body;
				type = reply.type;
			}
		} catch (Exception e) {
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Request parse(HttpExchange ex, String path) throws IOException {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String session = null;
		if (cookie != null) {
			for (String c : cookie.split(";\\s*"))
				if (c.startsWith("JSESSIONID=")) session = sessions.get(c.substring(11));
		}
		Request r = new Request(path, session);
		addForm(r, ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			// httpmime adds "; charset=..." after the boundary.
			Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim(), r);
		} else if (body.length > 0) {
			addForm(r, new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private static void addForm(Request r, String form) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			r.add(decode(name), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			// The no-permission page's user is not URL-encoded: take it as it came.
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}

	// ---- helpers the endpoints share ----

	public static JSONObject status(boolean ok, String info) {
		JSONObject o = new JSONObject();
		try {
			o.put("STATUS", ok ? "OK" : "FAIL");
			o.put("INFO", info);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	public JSONObject user(String account) {
		return store.optJSONObject("users") == null ? null : store.optJSONObject("users").optJSONObject(account);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A page of the items, as the request asks for it (10 rows unless it gives a size). */
	public static JSONObject page(List<JSONObject> items, Request r) throws JSONException {
		return page(items, r.getInt("page", 1), Math.max(1, r.getInt("size", r.getInt("pagesize", 10))));
	}

	/** A page of the items: the list header (page, size, rows) and data. */
	public static JSONObject page(List<JSONObject> items, int page, int size) throws JSONException {
		page = Math.max(1, page);
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < items.size() && i < page * size; i++)
			data.put(items.get(i));
		return new JSONObject().put("page", page).put("size", size).put("rows", items.size()).put("data", data);
	}
}
