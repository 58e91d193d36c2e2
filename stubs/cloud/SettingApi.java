/* Stand-in cloud: the m=app device settings calls (issue 7). */
package cloud;

public class SettingApi {

	private SettingApi() {
	}

	static void register(CloudServer cloud) {
	}
}
