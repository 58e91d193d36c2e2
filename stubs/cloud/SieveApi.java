/* Stand-in cloud: the m=app filter and dust-box calls (issue 9). */
package cloud;

public class SieveApi {

	private SieveApi() {
	}

	static void register(CloudServer cloud) {
	}
}
