/* Stand-in cloud: the city air, city list, ranking and map calls (issue 10). */
package cloud;

public class CityApi {

	private CityApi() {
	}

	static void register(CloudServer cloud) {
	}
}
