/* Stand-in cloud: the m=app main control screen calls (issue 5). */
package cloud;

public class MainApi {

	private MainApi() {
	}

	static void register(CloudServer cloud) {
	}
}
