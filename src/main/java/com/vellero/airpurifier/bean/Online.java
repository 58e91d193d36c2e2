package com.vellero.airpurifier.bean;

/**
 * check_online的结果
 */
public class Online {
	/**
	 * 1:在线
	 */
	public int online;
}
