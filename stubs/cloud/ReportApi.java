/* Stand-in cloud: the run data, curves and feedback calls (issue 11). */
package cloud;

public class ReportApi {

	private ReportApi() {
	}

	static void register(CloudServer cloud) {
	}
}
