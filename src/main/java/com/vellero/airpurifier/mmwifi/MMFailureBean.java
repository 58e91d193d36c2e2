/*
 * Gson target for checkSys failure replies; connection.station.failure becomes the listener
 * message.
 */
package com.vellero.airpurifier.mmwifi;

public class MMFailureBean {
	public Connection connection;

	public class Connection {
		public Station station;
	}

	public class Station {
		public String failure;
	}
}
