/*
 * Holds city and topc pairs in citylist, plus a separate auto string.
 */
package com.vellero.airpurifier.bean;

import java.util.ArrayList;

public class CityListBean{
	public class TopcCity{
		public String city;
		public String topc;
	}
	
	public ArrayList<TopcCity> citylist;
	public String auto;
	
}
