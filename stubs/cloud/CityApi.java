/*
 * Stand-in cloud: the city air, city list, ranking and map calls. A city's readings
 * follow its PM2.5 in cloud.cityPm25; a purifier's city (state "city") is the one set_city chose,
 * and its place (state "latitude", "longitude") the one save_jwd gave, at first near its city.
 */
package cloud;

import cloud.CloudServer.CloudException;
import cloud.CloudServer.Device;
import cloud.CloudServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityApi {

	/** Devices per ranking page. */
	static final int LIMIT = 3;

	/** PM2.5 breakpoints (μg/m³) and their AQI values, as China's air quality index reckons them. */
	private static final int[] PM25_BREAKS = {0, 35, 75, 115, 150, 250, 350, 500};
	private static final int[] AQI_BREAKS = {0, 50, 100, 150, 200, 300, 400, 500};

	private CityApi() {
	}

	static void register(CloudServer cloud) {
		String first = cloud.cityPm25.keySet().iterator().next();
		int i = 0;
		for (Device device : cloud.devices.values()) {
			device.state.putIfAbsent("city", first);
			double[] place = cloud.cityLocation.get(device.state.get("city"));
			// a few kilometres apart, so neighbours gather into one point on the map
			device.state.putIfAbsent("latitude", place[0] + 0.02 * i);
			device.state.putIfAbsent("longitude", place[1] - 0.03 * i);
			i++;
		}

		cloud.on("app", "get_city_ev_data", request -> {
			String city = request.params.get("city");
			Integer pm25 = cloud.cityPm25.get(city);
			if (pm25 == null) {
				return null;
			}
			Map<String, Object> content = new HashMap<>();
			content.put("city", city);
			content.put("pm25", pm25);
			content.put("AQI", aqi(pm25));
			// Here the other pollutants are worked out from PM2.5 alone, where a real feed reports
			// them measured: for 43 this gives AQI 60, pm10 68, co 0.6, so2 7, no2 26 and o3 80.
			content.put("pm10", String.valueOf(pm25 * 8 / 5));
			content.put("co", String.format("%.1f", 0.4 + pm25 / 200.0));
			content.put("so2", String.valueOf(4 + pm25 / 12));
			content.put("no2", String.valueOf(18 + pm25 / 5));
			content.put("o3", String.valueOf(Math.max(10, 90 - pm25 / 4)));
			content.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:00").format(new Date()));
			Device device = cloud.devices.get(request.params.get("devid"));
			content.put("sort", device == null ? null : String.valueOf(rank(cloud, city, device)));
			return content;
		});
		cloud.on("app", "get_city_list", request -> {
			List<Map<String, String>> citylist = new ArrayList<>();
			for (String city : cloud.cityPm25.keySet()) {
				citylist.add(Collections.singletonMap("city", city));
			}
			Map<String, Object> content = new HashMap<>();
			// the stand-in cannot place the caller: its located city is the first one it reports on
			content.put("auto", first);
			content.put("citylist", citylist);
			return content;
		});
		cloud.on("app", "set_city", request -> {
			Device device = cloud.device(request);
			device.state.put("city", city(cloud, request));
			return "city set";
		});
		cloud.on("app", "sort_pm25_list", request -> {
			Device self = cloud.device(request);
			String city = city(cloud, request);
			int page;
			try {
				page = Integer.parseInt(request.param("page"));
			} catch (NumberFormatException e) {
				throw new CloudException(1, "bad page");
			}
			List<Device> ranked = ranked(cloud, city);
			List<Map<String, Object>> list = new ArrayList<>();
			for (int n = Math.max(0, (page - 1) * LIMIT); n < Math.min(ranked.size(), page * LIMIT); n++) {
				list.add(item(ranked.get(n), rank(cloud, city, ranked.get(n))));
			}
			Map<String, Object> content = new HashMap<>();
			content.put("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			content.put("page", page);
			content.put("limit", LIMIT);
			content.put("total_page", Math.max(1, (ranked.size() + LIMIT - 1) / LIMIT));
			content.put("list", list);
			content.put("self", item(self, rank(cloud, city, self)));
			return content;
		});
		cloud.on("app", "machine_map_distrib", request -> {
			cloud.device(request);
			List<Map<String, Object>> content = new ArrayList<>();
			for (Device device : cloud.devices.values()) {
				if (device.state.get("latitude") == null) {
					continue; // no place yet: not on the map until save_jwd gives one
				}
				Map<String, Object> region = item(device, 0);
				region.remove("sort");
				region.put("city", device.state.get("city"));
				region.put("latitude", device.state.get("latitude"));
				region.put("longitude", device.state.get("longitude"));
				content.add(region);
			}
			return content;
		});
		cloud.on("app", "save_jwd", request -> {
			Device device = cloud.device(request);
			try {
				double latitude = Double.parseDouble(request.param("lati"));
				double longitude = Double.parseDouble(request.param("longi"));
				device.state.put("latitude", latitude);
				device.state.put("longitude", longitude);
			} catch (NumberFormatException e) {
				throw new CloudException(1, "bad location");
			}
			return "location saved";
		});
	}

	private static String city(CloudServer cloud, Request request) throws CloudException {
		String city = request.param("city");
		if (!cloud.cityPm25.containsKey(city)) {
			throw new CloudException(1, "unknown city " + city);
		}
		return city;
	}

	static int aqi(int pm25) {
		for (int n = 1; n < PM25_BREAKS.length; n++) {
			if (pm25 <= PM25_BREAKS[n]) {
				return AQI_BREAKS[n - 1] + (pm25 - PM25_BREAKS[n - 1]) * (AQI_BREAKS[n] - AQI_BREAKS[n - 1])
						/ (PM25_BREAKS[n] - PM25_BREAKS[n - 1]);
			}
		}
		return 500;
	}

	static int pm25(Device device) {
		Object pm25 = device.state.get("PM25");
		return pm25 instanceof Number ? ((Number) pm25).intValue() : 0;
	}

	/** The city's purifiers, the cleanest air first. */
	private static List<Device> ranked(CloudServer cloud, String city) {
		List<Device> ranked = new ArrayList<>();
		for (Device device : cloud.devices.values()) {
			if (city.equals(device.state.get("city"))) {
				ranked.add(device);
			}
		}
		ranked.sort(Comparator.comparingInt(CityApi::pm25));
		return ranked;
	}

	/** The purifier's place in the city's ranking: one after those with cleaner air (ties share it). */
	private static int rank(CloudServer cloud, String city, Device device) {
		int rank = 1;
		for (Device other : ranked(cloud, city)) {
			if (other != device && pm25(other) < pm25(device)) {
				rank++;
			}
		}
		return rank;
	}

	private static Map<String, Object> item(Device device, int sort) {
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("m_code", device.devid);
		item.put("devname", device.name == null ? device.devid : device.name);
		item.put("pm25", pm25(device));
		item.put("sort", sort);
		return item;
	}
}
