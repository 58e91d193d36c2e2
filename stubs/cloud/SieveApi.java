/*
 * Stand-in cloud: the m=app filter and dust-box calls. Each purifier's filter ("lw") and
 * dust box ("jcd") keep {last: % of life left, days: days left} in its state, and "nextdaynum"
 * {days} the days to the next self-clean; get_live answers them and unsetlive puts a part back to
 * full life. The self-clean command itself (auto_clean) is the device list's call (DeviceApi).
 */
package cloud;

import cloud.CloudServer.CloudException;
import cloud.CloudServer.Device;

import java.util.LinkedHashMap;
import java.util.Map;

public class SieveApi {

	/** Days a new filter and an empty dust box last. */
	static final int LW_DAYS = 180;
	static final int JCD_DAYS = 60;
	/** Days between two self-cleans. */
	static final int CLEAN_DAYS = 14;

	private SieveApi() {
	}

	static void register(CloudServer cloud) {
		int index = 0;
		for (Device device : cloud.devices.values()) {
			index++;
			device.state.putIfAbsent("lw", life(100 - 24 * index, LW_DAYS));
			device.state.putIfAbsent("jcd", life(110 - 25 * index, JCD_DAYS));
			device.state.putIfAbsent("nextdaynum", new LinkedHashMap<>(Map.of("days", CLEAN_DAYS - 3 * index)));
		}
		cloud.on("app", "get_live", request -> {
			Device device = cloud.device(request);
			Map<String, Object> content = new LinkedHashMap<>();
			for (String part : new String[]{"lw", "jcd", "nextdaynum"}) {
				content.put(part, device.state.get(part));
			}
			return content;
		});
		cloud.on("app", "unsetlive", request -> {
			Device device = SettingApi.online(cloud, request);
			String type = request.param("type");
			if (!type.equals("lw") && !type.equals("jcd")) {
				throw new CloudException(1, "unknown type");
			}
			device.state.put(type, life(100, type.equals("lw") ? LW_DAYS : JCD_DAYS));
			return "reset";
		});
	}

	/** A part with the given % of life left, out of fullDays. */
	private static Map<String, Object> life(int last, int fullDays) {
		Map<String, Object> life = new LinkedHashMap<>();
		life.put("last", last);
		life.put("days", last * fullDays / 100);
		return life;
	}
}
