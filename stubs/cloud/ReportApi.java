/*
 * Stand-in cloud: the run data, curves and feedback calls. Each purifier's hourly log
 * is reckoned from its state (PM25, co2, range) and its city's PM2.5, the same for every call, so
 * the 7-day report and the curves agree; feedback is kept in cloud.feedback.
 */
package cloud;

import cloud.CloudServer.Account;
import cloud.CloudServer.CloudException;
import cloud.CloudServer.Device;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportApi {

	/** Indoor PM2.5 above this (μg/m³) counts as an unclean hour. */
	private static final int CLEAN_LIMIT = 75;

	private ReportApi() {
	}

	static void register(CloudServer cloud) {
		cloud.on("app", "get_report", request -> {
			Device device = cloud.device(request);
			LocalDate first = LocalDate.now().minusDays(7);
			float[] home = new float[7];
			float[] city = new float[7];
			int clean = 0;
			float amount = 0;
			for (int day = 0; day < 7; day++) {
				long epochDay = first.plusDays(day).toEpochDay();
				for (int hour = 0; hour < 24; hour++) {
					float[] log = log(cloud, device, epochDay * 24 + hour);
					home[day] += log[0] / 24;
					clean += log[0] <= CLEAN_LIMIT ? 1 : 0;
					amount += log[2];
				}
				home[day] = round(home[day], 1);
				city[day] = round(cityPm25(cloud, device) * (0.7f + 0.1f * ((epochDay * 3) % 7)), 1);
			}
			float average = average(cloud, device, first);
			int worse = 0;
			for (Device other : cloud.devices.values()) {
				worse += average(cloud, other, first) > average ? 1 : 0;
			}
			Map<String, Object> content = new HashMap<>();
			content.put("home_pm25", home);
			content.put("city_pm25", city);
			content.put("xpm25", clean);
			content.put("dpm25", 7 * 24 - clean);
			content.put("avpm25", round(average, 1));
			content.put("pm25pm", cloud.devices.size() > 1 ? 100 * worse / (cloud.devices.size() - 1) : 0);
			content.put("amount_purification", Math.round(amount));
			return content;
		});
		cloud.on("app", "get_log", request -> {
			Device device = cloud.device(request);
			String type = request.param("type");
			LocalDate yesterday = LocalDate.now().minusDays(1);
			int count = type.equals("day") ? 24 : type.equals("week") ? 7 : type.equals("month") ? 30 : 0;
			if (count == 0) {
				throw new CloudException(1, "bad type " + type);
			}
			boolean hourly = count == 24;
			boolean co2 = device.state.get("co2") != null;
			List<float[]> points = new ArrayList<>();
			List<String> datelines = new ArrayList<>();
			for (int n = 0; n < count; n++) {
				if (hourly) {
					points.add(log(cloud, device, yesterday.toEpochDay() * 24 + n));
					datelines.add(String.format("%s %02d:00", yesterday, n));
					continue;
				}
				LocalDate date = yesterday.minusDays(count - 1 - n);
				float[] sum = new float[4];
				for (int hour = 0; hour < 24; hour++) {
					float[] log = log(cloud, device, date.toEpochDay() * 24 + hour);
					sum[0] += log[0] / 24;
					sum[1] += log[1] / 24;
					sum[2] += log[2];
					sum[3] += log[3];
				}
				points.add(sum);
				datelines.add(date.toString());
			}
			Map<String, Object> content = new HashMap<>();
			content.put("pm25", series(points, datelines, 0));
			content.put("co2", co2 ? series(points, datelines, 1) : null);
			content.put("purifytotle", series(points, datelines, 2));
			content.put("power_consumption", series(points, datelines, 3));
			return content;
		});
		cloud.on("user", "feedback", request -> {
			Account account = cloud.account(request);
			Map<String, String> feedback = new LinkedHashMap<>();
			feedback.put("uid", account.uid);
			feedback.put("phone", request.params.get("phone"));
			feedback.put("content", request.param("content"));
			cloud.feedback.add(feedback);
			return "feedback received";
		});
	}

	/**
	 * One hour of the purifier's log: indoor PM2.5, CO2 (ppm), purified air (m³), power (kWh). The
	 * readings rise and fall over the day around the purifier's present ones, and over the week.
	 */
	static float[] log(CloudServer cloud, Device device, long hour) {
		int seed = Math.abs(device.devid.hashCode());
		double wave = 0.7 + 0.3 * Math.sin(2 * Math.PI * (hour % 24) / 24 + seed % 6);
		double dayFactor = 0.7 + 0.1 * ((hour / 24 + seed) % 7);
		int range = device.state.get("range") instanceof Number ? ((Number) device.state.get("range")).intValue() : 2;
		float co2 = 0;
		try {
			co2 = Float.parseFloat(String.valueOf(device.state.get("co2")));
		} catch (NumberFormatException e) {
			// no CO2 sensor
		}
		return new float[]{round((float) (CityApi.pm25(device) * dayFactor * wave), 1), round((float) (co2 * (0.85 + 0.15 * wave)), 0),
				round((float) ((40 + 40 * range) * wave), 1), round((float) ((0.01 + 0.025 * range) * wave), 3)};
	}

	private static int cityPm25(CloudServer cloud, Device device) {
		Integer pm25 = cloud.cityPm25.get(device.state.get("city"));
		return pm25 == null ? 50 : pm25;
	}

	/** Mean indoor PM2.5 of the seven days from first on. */
	private static float average(CloudServer cloud, Device device, LocalDate first) {
		float sum = 0;
		for (long hour = first.toEpochDay() * 24; hour < (first.toEpochDay() + 7) * 24; hour++) {
			sum += log(cloud, device, hour)[0];
		}
		return sum / (7 * 24);
	}

	/** A LogDataValue: its points, and their mean as pravdata. */
	private static Map<String, Object> series(List<float[]> points, List<String> datelines, int index) {
		List<Map<String, Object>> datalist = new ArrayList<>();
		float sum = 0;
		for (int n = 0; n < points.size(); n++) {
			float data = round(points.get(n)[index], index == 3 ? 3 : 1);
			Map<String, Object> point = new HashMap<>();
			point.put("data", data);
			point.put("dateline", datelines.get(n));
			datalist.add(point);
			sum += data;
		}
		Map<String, Object> series = new HashMap<>();
		series.put("pravdata", index == 3 ? String.format("%.2f", sum / points.size()) : String.valueOf(Math.round(sum / points.size())));
		series.put("datalist", datalist);
		return series;
	}

	private static float round(float value, int digits) {
		float scale = (float) Math.pow(10, digits);
		return Math.round(value * scale) / scale;
	}
}
