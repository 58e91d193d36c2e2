/*
 * Stand-in cloud: the m=app main control screen calls. Each purifier's readings, mode,
 * UV, fan speed and child lock live in its state; the commands change them and the next
 * get_status_index returns them. A purifier that is off line refuses sync, polls and commands.
 */
package cloud;

import cloud.CloudServer.CloudException;
import cloud.CloudServer.Device;
import cloud.CloudServer.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainApi {

	/** The state keys a poll answers with (IndexPollingBean's fields). */
	private static final List<String> POLLED = Arrays.asList("PM25", "humidity", "temperature", "co2", "voc", "hcho",
			"run_statu", "range", "run_favor", "lock_status", "night_light_status", "auto_clean", "uv_statu",
			"night_light_model", "model_type");

	private MainApi() {
	}

	static void register(CloudServer cloud) {
		List<String> cities = new ArrayList<>(cloud.cityPm25.keySet());
		int i = 0;
		for (Device device : cloud.devices.values()) {
			Map<String, Object> state = device.state;
			// readings and modes differ per purifier: 01 and 03 measure VOC, 02 and 04 formaldehyde
			state.putIfAbsent("PM25", 35 + i * 70);
			state.putIfAbsent("temperature", String.valueOf(21 + i));
			state.putIfAbsent("humidity", String.valueOf(45 + i * 5));
			state.putIfAbsent("co2", String.valueOf(550 + i * 300));
			state.putIfAbsent("voc", new String[]{"低", "中", "高", "低"}[i % 4]);
			state.putIfAbsent("hcho", String.format("0.%02d\r\nmg/m³", 4 + i * 3));
			state.putIfAbsent("model_type", i % 2 == 0 ? 2 : 1);
			state.putIfAbsent("run_statu", i % 2 == 0 ? 1 : 0);
			state.putIfAbsent("range", 2);
			state.putIfAbsent("uv_statu", 0);
			state.putIfAbsent("lock_status", 0);
			state.putIfAbsent("auto_clean", 2);
			state.putIfAbsent("city", cities.get(i % cities.size()));
			// yesterday's PM2.5 figures
			state.putIfAbsent("minPm25", 12 + i * 20);
			state.putIfAbsent("maxPm25", 69 + i * 60);
			state.putIfAbsent("pm25Weight", 180.5f + i * 150);
			i++;
		}

		cloud.on("app", "get_devstatus", request -> polled(cloud.device(request)));
		cloud.on("app", "startSync", request -> {
			Device device = cloud.devices.get(request.param("devids"));
			if (device == null || !cloud.account(request).uid.equals(device.owner)) {
				throw new CloudException(3, "no such device");
			}
			online(device);
			return "sync started";
		});
		cloud.on("app", "get_city", request -> {
			Object city = cloud.device(request).state.get("city");
			Map<String, Object> content = new HashMap<>();
			content.put("city", city);
			content.put("pm25", String.valueOf(cloud.cityPm25.get(city)));
			return content;
		});
		cloud.on("app", "last_day_report", request -> {
			Map<String, Object> state = cloud.device(request).state;
			Map<String, Object> content = new HashMap<>();
			for (String key : new String[]{"minPm25", "maxPm25", "pm25Weight"}) {
				content.put(key, state.get(key));
			}
			return content;
		});
		cloud.on("app", "get_status_index", request -> polled(online(cloud.device(request))));
		cloud.on("app", "change_mode", request -> set(cloud, request, "mode", "run_statu", "auto", 1, "manual", 2));
		cloud.on("app", "uv_operate", request -> set(cloud, request, "status", "uv_statu", "open", 1, "close", 0));
		cloud.on("app", "child_lock", request -> set(cloud, request, "operate", "lock_status", "lock", 1, "unlock", 0));
		cloud.on("app", "shift", request -> {
			String range = request.param("range");
			if (range.length() != 1 || range.charAt(0) < 'A' || range.charAt(0) > 'E') {
				throw new CloudException(1, "bad range " + range);
			}
			online(cloud.device(request)).state.put("range", range.charAt(0) - 'A' + 1);
			return "ok";
		});
	}

	private static Map<String, Object> polled(Device device) {
		Map<String, Object> content = new LinkedHashMap<>();
		for (String key : POLLED) {
			content.put(key, device.state.get(key));
		}
		return content;
	}

	static Device online(Device device) throws CloudException {
		if (!device.online) {
			throw new CloudException(4, "device off line");
		}
		return device;
	}

	/** A command whose parameter takes one of two words: stores the word's value under key. */
	private static String set(CloudServer cloud, Request request, String param, String key, String word1, int value1,
			String word2, int value2) throws CloudException {
		String word = request.param(param);
		if (!word.equals(word1) && !word.equals(word2)) {
			throw new CloudException(1, "bad " + param + " " + word);
		}
		online(cloud.device(request)).state.put(key, word.equals(word1) ? value1 : value2);
		return "ok";
	}
}
