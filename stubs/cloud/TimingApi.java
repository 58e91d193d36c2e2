/* Stand-in cloud: the m=app timer calls (issue 8). */
package cloud;

public class TimingApi {

	private TimingApi() {
	}

	static void register(CloudServer cloud) {
	}
}
