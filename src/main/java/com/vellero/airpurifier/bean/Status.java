package com.vellero.airpurifier.bean;

/**
 * activation的结果
 */
public class Status {
	/**
	 * 1:已绑定(在线), 2:未绑定
	 */
	public int status;
}
