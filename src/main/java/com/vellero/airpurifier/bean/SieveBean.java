/*
 * Groups day counts for three parts, jcd, lw and nextdaynum; jcd and lw also carry a last value.
 */
package com.vellero.airpurifier.bean;

public class SieveBean {
	public class nextdaynum{
		public int days;
	}
	public class jcd{
		public int days;
		public int last;	
	}
	public class lw{
		public int days;
		public int last;
	}
	
	public jcd jcd;
	public nextdaynum nextdaynum;
	public lw lw;

}
