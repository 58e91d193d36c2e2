/* Stand-in cloud: the m=app device list and add-device calls (issues 4, 6). */
package cloud;

public class DeviceApi {

	private DeviceApi() {
	}

	static void register(CloudServer cloud) {
	}
}
