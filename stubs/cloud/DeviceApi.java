/*
 * Stand-in cloud: the m=app device list and add-device calls. A purifier belongs to
 * the account that activated it; its name, standby/auto (run_statu) and self-clean (auto_clean)
 * live on the Device; a self-clean ends by itself after CloudServer.cleanRunMillis. A purifier
 * comes on line by itself only through its set-up server (PurifierSetupServer); no smart-config
 * broadcast can reach it here.
 */
package cloud;

import cloud.CloudServer.Account;
import cloud.CloudServer.CloudException;
import cloud.CloudServer.Device;
import cloud.CloudServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceApi {

	private DeviceApi() {
	}

	static void register(CloudServer cloud) {
		cloud.on("app", "getDevList", request -> {
			String uid = cloud.account(request).uid;
			List<Map<String, Object>> list = new ArrayList<>();
			for (Device device : cloud.devices.values()) {
				if (uid.equals(device.owner)) {
					Map<String, Object> item = new LinkedHashMap<>();
					item.put("m_code", device.devid);
					item.put("devname", device.name == null ? "" : device.name);
					item.put("online", device.online ? 1 : 0);
					item.put("status", device.state.getOrDefault("run_statu", 0));
					item.put("pm25", device.state.getOrDefault("PM25", 0));
					list.add(item);
				}
			}
			// no purifier: no list, which the app shows as its empty view
			return list.isEmpty() ? null : list;
		});
		cloud.on("app", "set_mode_name", request -> {
			cloud.device(request).name = request.param("devname");
			return "name saved";
		});
		cloud.on("app", "get_dev_name", request -> {
			String name = cloud.device(request).name;
			return name == null ? "" : name;
		});
		cloud.on("app", "operate", request -> {
			set(cloud, request, "run_statu", "auto", 1, "close", 0);
			return null;
		});
		cloud.on("app", "auto_clean", request -> {
			String reply = set(cloud, request, "auto_clean", "on", 1, "off", 2);
			Map<String, Object> state = cloud.device(request).state;
			if (state.get("auto_clean").equals(1)) {
				state.put("clean_started", System.currentTimeMillis());
			} else {
				state.remove("clean_started");
			}
			return reply;
		});
		cloud.on("app", "delDev", request -> {
			Device device = cloud.device(request);
			device.owner = null;
			device.name = null;
			return "device deleted";
		});
		cloud.on("app", "activation", request -> {
			Account account = cloud.account(request);
			Device device = cloud.devices.get(request.param("devid"));
			if (device == null) {
				throw new CloudException(3, "no such device");
			}
			if (device.owner != null && !device.owner.equals(account.uid)) {
				throw new CloudException(5, "this purifier belongs to another account");
			}
			device.owner = account.uid;
			return Collections.singletonMap("status", device.online ? 1 : 2);
		});
		cloud.on("app", "check_online", request ->
				Collections.singletonMap("online", cloud.device(request).online ? 1 : 0));
	}

	/** Ends a self-clean whose run is over, and starts the days to the next one again. */
	static void endCleanRun(CloudServer cloud, Device device) {
		Long started = (Long) device.state.get("clean_started");
		if (started != null && System.currentTimeMillis() - started >= cloud.cleanRunMillis) {
			device.state.remove("clean_started");
			device.state.put("auto_clean", 2);
			device.state.put("nextdaynum", new LinkedHashMap<>(Map.of("days", SieveApi.CLEAN_DAYS)));
		}
	}

	/** A command whose operate parameter takes one of two words: stores the word's value under key. */
	private static String set(CloudServer cloud, Request request, String key, String word1, int value1,
			String word2, int value2) throws CloudException {
		String word = request.param("operate");
		if (!word.equals(word1) && !word.equals(word2)) {
			throw new CloudException(1, "bad operate " + word);
		}
		Device device = cloud.device(request);
		if (!device.online) {
			throw new CloudException(4, "device off line");
		}
		device.state.put(key, word.equals(word1) ? value1 : value2);
		return "ok";
	}
}
