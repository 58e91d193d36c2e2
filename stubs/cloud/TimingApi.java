/*
 * Stand-in cloud: the m=app timer calls. Each purifier's timers are kept in its state
 * under "timeOpList", as the list get_timeOpList answers: {tid, time "HH:mm", status 1 on/0 off,
 * operate "open"/"close", isloop "1,3,7" (Monday = 1 .. Sunday = 7) or "0" for once}. A purifier
 * without timers answers no content.
 */
package cloud;

import cloud.CloudServer.CloudException;
import cloud.CloudServer.Device;
import cloud.CloudServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TimingApi {

	private TimingApi() {
	}

	static void register(CloudServer cloud) {
		for (Device device : cloud.devices.values()) {
			device.state.putIfAbsent("timeOpList", new ArrayList<Map<String, Object>>());
		}
		cloud.on("app", "get_timeOpList", request -> {
			List<Map<String, Object>> timings = timings(cloud.device(request));
			return timings.isEmpty() ? null : timings;
		});
		cloud.on("app", "time_operate", request -> {
			List<Map<String, Object>> timings = timings(cloud.device(request));
			String type = request.param("type");
			if ("add".equals(type)) {
				int tid = 1;
				for (Map<String, Object> timing : timings) {
					tid = Math.max(tid, ((Number) timing.get("tid")).intValue() + 1);
				}
				Map<String, Object> timing = new LinkedHashMap<>();
				timing.put("tid", tid);
				fill(timing, request);
				timings.add(timing);
				return Collections.singletonMap("tid", tid);
			}
			Map<String, Object> timing = find(timings, request.param("tid"));
			switch (type) {
				case "status":
					timing.put("status", status(request));
					return "ok";
				case "del":
					timings.remove(timing);
					return "deleted";
				case "edit":
					fill(timing, request);
					return "saved";
				default:
					throw new CloudException(1, "unknown type");
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> timings(Device device) {
		return (List<Map<String, Object>>) device.state.get("timeOpList");
	}

	private static Map<String, Object> find(List<Map<String, Object>> timings, String tid) throws CloudException {
		for (Map<String, Object> timing : timings) {
			if (String.valueOf(timing.get("tid")).equals(tid)) {
				return timing;
			}
		}
		throw new CloudException(1, "no such timer");
	}

	private static int status(Request request) throws CloudException {
		String status = request.param("status");
		if (!status.equals("0") && !status.equals("1")) {
			throw new CloudException(1, "status must be 0 or 1");
		}
		return Integer.parseInt(status);
	}

	/** Checks and stores the time, repeat days, operate and status of an added or edited timer. */
	private static void fill(Map<String, Object> timing, Request request) throws CloudException {
		String time = request.param("timeline");
		String isloop = request.param("isloop");
		String operate = request.param("operate");
		if (!time.matches("([01]\\d|2[0-3]):[0-5]\\d") || !isloop.matches("0|[1-7](,[1-7])*")
				|| !operate.equals("open") && !operate.equals("close")) {
			throw new CloudException(1, "invalid timer");
		}
		timing.put("time", time);
		timing.put("status", status(request));
		timing.put("operate", operate);
		timing.put("isloop", isloop);
	}
}
