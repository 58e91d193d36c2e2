/*
 * Maps each light operation to the string that setRingLampColorByOperate sends, 0 or 1.
 */
package com.vellero.airpurifier.bean;

public enum RingOperate{
	PM_OPERATE("0"),
	HCHO_OPERATE("1");
	
	public String operate;
	
	private RingOperate(String operate) {
		this.operate = operate;
	}
}
