/*
 * Stand-in for the purifier cloud (interface.php?m=..&a=..): a small HTTP server on this machine.
 * It answers in the app's envelope {"result":int,"message":String,"content":...} from in-memory
 * state that the app's own requests change. It commands no purifier. The app reaches it when the
 * system property "vellero.server" holds getUrl().
 */
package cloud;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CloudServer {

	/** Answers one call: the returned object is the reply's content. */
	public interface Endpoint {
		Object handle(Request request) throws CloudException;
	}

	/** A refused call: its result code and message go back to the app. */
	public static class CloudException extends Exception {
		final int result;

		public CloudException(int result, String message) {
			super(message);
			this.result = result;
		}
	}

	/** One call's parameters, from the query and the form body. */
	public class Request {
		public final Map<String, String> params;

		Request(Map<String, String> params) {
			this.params = params;
		}

		public String param(String name) throws CloudException {
			String value = params.get(name);
			if (value == null || value.isEmpty()) {
				throw new CloudException(1, "missing " + name);
			}
			return value;
		}
	}

	private static final Gson GSON = new Gson();

	private final HttpServer mServer;
	private final Map<String, Endpoint> mEndpoints = new HashMap<>();

	/** An account: register creates it, login checks its password. */
	public static class Account {
		public final String uid;
		public final String phone;
		public String password;

		public Account(String uid, String phone, String password) {
			this.uid = uid;
			this.phone = phone;
			this.password = password;
		}
	}

	/**
	 * A purifier the cloud knows. It belongs to the account that activated it; each area's calls
	 * keep their values (readings, modes, settings) in state.
	 */
	public static class Device {
		public final String devid;
		public String owner;
		public boolean online;
		public String name;
		public final Map<String, Object> state = new LinkedHashMap<>();

		public Device(String devid, boolean online) {
			this.devid = devid;
			this.online = online;
		}
	}

	/** Purifiers by id. */
	public final Map<String, Device> devices = new LinkedHashMap<>();

	/** Accounts by phone number. */
	public final Map<String, Account> accounts = new LinkedHashMap<>();

	/** The last verification code sent to each phone (printed, as no SMS can be sent). */
	public final Map<String, String> smsCodes = new HashMap<>();

	/** PM2.5 of the cities the cloud reports on. */
	public final Map<String, Integer> cityPm25 = new LinkedHashMap<>();

	/** Where those cities lie: latitude, longitude. */
	public final Map<String, double[]> cityLocation = new LinkedHashMap<>();

	/** How long a self-clean runs before its purifier ends it; the app counts 25 s down. */
	public volatile long cleanRunMillis = 25000;

	/** The feedback sent by the app: uid, phone and content of each. */
	public final java.util.List<Map<String, String>> feedback = new java.util.ArrayList<>();

	public CloudServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/interface.php", this::serve);
		String[] cities = {"北京", "上海", "广州", "深圳", "成都", "重庆", "武汉", "南京", "西安", "哈尔滨", "拉萨", "乌鲁木齐"};
		double[][] locations = {{39.904, 116.407}, {31.230, 121.474}, {23.129, 113.264}, {22.543, 114.058},
				{30.573, 104.066}, {29.563, 106.551}, {30.593, 114.305}, {32.060, 118.797}, {34.342, 108.940},
				{45.803, 126.535}, {29.650, 91.117}, {43.826, 87.617}};
		for (int i = 0; i < cities.length; i++) {
			// City PM2.5 is fixed here and never changes while the server runs, where a live cloud
			// reports current readings: 20 for the first city and 23 more for each next one, so
			// the twelfth gets 273.
			cityPm25.put(cities[i], 20 + i * 23);
			cityLocation.put(cities[i], locations[i]);
		}
		for (int i = 1; i <= 4; i++) {
			String devid = String.format("A0C8D1E2F3%02d", i);
			devices.put(devid, new Device(devid, i <= 2));
		}
		UserApi.register(this);
		DeviceApi.register(this);
		MainApi.register(this);
		SettingApi.register(this);
		TimingApi.register(this);
		SieveApi.register(this);
		CityApi.register(this);
		ReportApi.register(this);
		on("app", "get_city_pm25", request -> {
			Map<String, Object> content = new HashMap<>();
			content.put("data", cityPm25);
			content.put("date", System.currentTimeMillis());
			return content;
		});
	}

	/**
	 * The calling account, from the auth parameters: uid, timesent and
	 * auth = MD5(phone + password + "YOUR_AUTH_SALT" + timesent).
	 */
	public Account account(Request request) throws CloudException {
		String uid = request.param("uid");
		for (Account account : accounts.values()) {
			if (account.uid.equals(uid) && md5(account.phone + account.password + "YOUR_AUTH_SALT"
					+ request.param("timesent")).equals(request.params.get("auth"))) {
				return account;
			}
		}
		throw new CloudException(2, "please log in again");
	}

	/** The calling account's purifier named by the devid parameter. */
	public Device device(Request request) throws CloudException {
		Account account = account(request);
		Device device = devices.get(request.param("devid"));
		if (device == null || !account.uid.equals(device.owner)) {
			throw new CloudException(3, "no such device");
		}
		DeviceApi.endCleanRun(this, device);
		return device;
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void on(String m, String a, Endpoint endpoint) {
		mEndpoints.put(m + "/" + a, endpoint);
	}

	public CloudServer start() {
		mServer.start();
		for (Device device : devices.values()) {
			System.out.println("cloud: purifier " + device.devid + (device.online ? " on line" : " off line")
					+ (device.owner == null ? "" : ", account " + device.owner));
		}
		return this;
	}

	public void stop() {
		mServer.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	private void serve(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
		Map<String, Object> reply = new LinkedHashMap<>();
		Endpoint endpoint = mEndpoints.get(params.get("m") + "/" + params.get("a"));
		try {
			if (endpoint == null) {
				throw new CloudException(404, "unknown call " + params.get("m") + "/" + params.get("a"));
			}
			Object content;
			synchronized (this) {
				content = endpoint.handle(new Request(params));
			}
			reply.put("result", 0);
			reply.put("message", "ok");
			reply.put("content", content);
		} catch (CloudException e) {
			reply.put("result", e.result);
			reply.put("message", e.getMessage());
		}
		byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
