/*
 * Stand-in for a purifier's set-up web server, which the purifier serves at 192.168.10.1 on its own
 * access point in engineer mode: a small HTTP server on this machine. It takes a home network's
 * configuration (POST /sys/network), reports its station's progress (GET /sys/), forgets the
 * configuration on a reset (POST /sys/ connection.station.configured 0) and, once it has joined
 * the router and the phone has acknowledged (POST /sys/ prov.client_ack), its purifier is on line
 * in the cloud stand-in. It can reach one router, given with its security, channel and password:
 * another password fails with "auth_failed", another network, or another security or channel,
 * with "network_not_found". The app reaches it when the system property "vellero.device" holds
 * getUrl().
 */
package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class PurifierSetupServer {

	private static final Gson GSON = new Gson();

	private final HttpServer mServer;
	private final CloudServer mCloud;
	private final CloudServer.Device mDevice;
	private final String mRouterSsid;
	private final int mRouterSecurity;
	private final int mRouterChannel;
	private final String mRouterKey;

	/** The network configuration taken, or null. */
	private JsonObject mNetwork;
	/** Station polls since the configuration was taken: the first finds the station still joining. */
	private int mPolls;

	public PurifierSetupServer(CloudServer cloud, String devid, String routerSsid, int routerSecurity, int routerChannel,
			String routerKey) throws IOException {
		mCloud = cloud;
		mDevice = cloud.devices.get(devid);
		mRouterSsid = routerSsid;
		mRouterSecurity = routerSecurity;
		mRouterChannel = routerChannel;
		mRouterKey = routerKey;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/sys/", this::serve);
	}

	public PurifierSetupServer start() {
		mServer.start();
		System.out.println("purifier " + mDevice.devid + ": set-up server at " + getUrl() + ", router " + mRouterSsid);
		return this;
	}

	public void stop() {
		mServer.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	private synchronized void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String reply;
		try {
			if ("GET".equals(exchange.getRequestMethod()) && path.equals("/sys/")) {
				reply = "{\"connection\":{\"station\":" + station() + "}}";
			} else if ("POST".equals(exchange.getRequestMethod())) {
				JsonObject body = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
				reply = path.equals("/sys/network") ? network(body) : path.equals("/sys/") ? sys(body) : null;
			} else {
				reply = null;
			}
		} catch (JsonParseException | NullPointerException | UnsupportedOperationException e) {
			reply = "{\"error\":\"bad request\"}";
		}
		byte[] bytes = (reply == null ? "{\"error\":\"not found\"}" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String network(JsonObject body) {
		body.get("ssid").getAsString();
		body.get("key").getAsString();
		mNetwork = body;
		mPolls = 0;
		System.out.println("purifier " + mDevice.devid + ": network " + body);
		return "{\"success\":0}";
	}

	private String station() {
		if (mNetwork == null) {
			return "{\"configured\":0,\"status\":1}";
		}
		if (mPolls++ == 0) {
			return "{\"configured\":1,\"status\":1}";
		}
		if (!mRouterSsid.equals(mNetwork.get("ssid").getAsString()) || mRouterSecurity != mNetwork.get("security").getAsInt()
				|| mRouterChannel != mNetwork.get("channel").getAsInt()) {
			return "{\"failure\":\"network_not_found\"}";
		}
		if (!mRouterKey.equals(mNetwork.get("key").getAsString())) {
			return "{\"failure\":\"auth_failed\"}";
		}
		return "{\"configured\":1,\"status\":2}";
	}

	private String sys(JsonObject body) {
		if (body.has("prov") && body.getAsJsonObject("prov").get("client_ack").getAsInt() == 1) {
			if (!"{\"configured\":1,\"status\":2}".equals(station())) {
				return "{\"error\":\"not joined\"}";
			}
			synchronized (mCloud) {
				mDevice.online = true;
			}
			System.out.println("purifier " + mDevice.devid + ": on line through " + mRouterSsid);
			return "{\"success\":0}";
		}
		if (body.getAsJsonObject("connection").getAsJsonObject("station").get("configured").getAsInt() == 0) {
			mNetwork = null;
			return "{\"success\":0}";
		}
		return null;
	}
}
