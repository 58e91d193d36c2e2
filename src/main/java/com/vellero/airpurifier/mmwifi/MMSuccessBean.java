/*
 * Gson target for checkSys status replies; configured 1 with status 2 ends polling.
 */
package com.vellero.airpurifier.mmwifi;

public class MMSuccessBean {
	public Connection connection;

	public class Connection {
		public Station station;
	}

	public class Station {
		public int configured;
		public int status;
	}
}
