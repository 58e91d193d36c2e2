/*
 * Stand-in cloud: the m=app device settings calls. Each purifier's settings are kept in
 * its state under SettingBean's field names; get_status_sys answers them and each command changes
 * them. A command for a purifier that is off line is refused, as the purifier cannot carry it out.
 * The phones allowed to control a purifier are kept in its state under "priv_list".
 */
package cloud;

import cloud.CloudServer.Account;
import cloud.CloudServer.CloudException;
import cloud.CloudServer.Device;
import cloud.CloudServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SettingApi {

	/** The firmware the cloud offers. */
	static final double NEW_VERSION = 1.4;

	private static final String[] FIELDS = {"privctrl", "isshowctrl", "prompt_tone", "auto_sleep", "power_light",
			"run_favor", "night_light_status", "night_light_model", "power_button_mode", "firmware_version",
			"new_version", "is_update", "update_content", "lock_status"};

	private SettingApi() {
	}

	static void register(CloudServer cloud) {
		int index = 0;
		for (Device device : cloud.devices.values()) {
			index++;
			Map<String, Object> state = device.state;
			// 1 on, 2 off; run_favor 1 quiet, 2 balance, 3 effective; night_light_status 0 off, 1 on,
			// 2 auto; night_light_model 0 PM2.5, 1 HCHO; power_button_mode 1 simple, 0 complex;
			// privctrl 0 anyone may control, 1 only the listed phones
			state.putIfAbsent("privctrl", index % 2 == 0 ? 1 : 0);
			state.putIfAbsent("isshowctrl", 1);
			state.putIfAbsent("prompt_tone", 1);
			state.putIfAbsent("auto_sleep", index % 2 == 0 ? 1 : 2);
			state.putIfAbsent("power_light", 1);
			state.putIfAbsent("run_favor", index % 3 + 1);
			state.putIfAbsent("night_light_status", index % 3);
			state.putIfAbsent("night_light_model", index % 2);
			state.putIfAbsent("power_button_mode", 1);
			state.putIfAbsent("firmware_version", (12 + index % 3) / 10.0);
			state.putIfAbsent("new_version", NEW_VERSION);
			state.putIfAbsent("is_update", ((Number) state.get("firmware_version")).doubleValue() < NEW_VERSION ? 1 : 0);
			state.putIfAbsent("update_content", "Quieter night mode, steadier Wi-Fi");
			state.putIfAbsent("lock_status", 0);
			state.putIfAbsent("priv_list", new ArrayList<String>());
		}

		cloud.on("app", "get_status_sys", request -> {
			Device device = cloud.device(request);
			Map<String, Object> content = new LinkedHashMap<>();
			for (String field : FIELDS) {
				content.put(field, device.state.get(field));
			}
			return content;
		});
		cloud.on("app", "set_prompt_tone", request -> command(cloud, request, "prompt_tone", "yes", 1, "no", 2));
		cloud.on("app", "set_auto_sleep", request -> command(cloud, request, "auto_sleep", "yes", 1, "no", 2));
		cloud.on("app", "power_light", request -> command(cloud, request, "power_light", "on", 1, "off", 2));
		cloud.on("app", "run_favor", request -> command(cloud, request, "run_favor", "aj", 1, "ph", 2, "gx", 3));
		cloud.on("app", "night_light", request -> command(cloud, request, "night_light_status", "on", 1, "bl", 2, "off", 0));
		cloud.on("app", "night_light_operate", request -> command(cloud, request, "night_light_model", "0", 0, "1", 1));
		cloud.on("app", "set_power_button_mode", request -> command(cloud, request, "power_button_mode", "simple", 1, "complex", 0));

		cloud.on("app", "firmware_pdate", request -> {
			Device device = online(cloud, request);
			if (!"update".equals(request.param("operate")) || ((Number) device.state.get("is_update")).intValue() != 1) {
				throw new CloudException(1, "no new firmware");
			}
			device.state.put("firmware_version", device.state.get("new_version"));
			device.state.put("is_update", 0);
			return "upgrading";
		});
		cloud.on("app", "check_version", request -> {
			Device device = cloud.device(request);
			Map<String, Object> content = new LinkedHashMap<>();
			content.put("isupdate", device.state.get("is_update"));
			content.put("newversion", String.valueOf(device.state.get("new_version")));
			content.put("nowversion", String.valueOf(device.state.get("firmware_version")));
			return content;
		});

		cloud.on("app", "get_priv_list", request -> privList(cloud.device(request)));
		cloud.on("app", "set_priv_user", request -> {
			Device device = cloud.device(request);
			List<String> phones = privList(device);
			switch (request.param("type")) {
				case "set":
					String isctrl = request.param("isctrl");
					if (!isctrl.equals("0") && !isctrl.equals("1")) {
						throw new CloudException(1, "isctrl must be 0 or 1");
					}
					device.state.put("privctrl", Integer.parseInt(isctrl));
					return "saved";
				case "add":
					String phone = request.param("userphone");
					if (!phone.matches("1\\d{10}")) {
						throw new CloudException(1, "invalid phone number");
					}
					if (phones.contains(phone)) {
						throw new CloudException(1, "this user may already control the purifier");
					}
					phones.add(phone);
					return "added";
				case "del":
					if (!phones.remove(request.param("userphone"))) {
						throw new CloudException(1, "no such user");
					}
					return "deleted";
				default:
					throw new CloudException(1, "unknown type");
			}
		});
		cloud.on("app", "change_master_user", request -> {
			Device device = cloud.device(request);
			Account account = cloud.accounts.get(request.param("changephone"));
			if (account == null) {
				throw new CloudException(1, "this phone number is not registered");
			}
			device.owner = account.uid;
			return "handed over";
		});
	}

	@SuppressWarnings("unchecked")
	private static List<String> privList(Device device) {
		return (List<String>) device.state.get("priv_list");
	}

	/** The caller's purifier, if it is on line to take a command. */
	static Device online(CloudServer cloud, Request request) throws CloudException {
		Device device = cloud.device(request);
		if (!device.online) {
			throw new CloudException(4, "the purifier is off line");
		}
		return device;
	}

	/** Sets the state key to the value paired with the operate parameter: operate, value, ... */
	private static String command(CloudServer cloud, Request request, String key, Object... pairs) throws CloudException {
		Device device = online(cloud, request);
		String operate = request.param("operate");
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i].equals(operate)) {
				device.state.put(key, pairs[i + 1]);
				return "ok";
			}
		}
		throw new CloudException(1, "unknown operate " + operate);
	}
}
