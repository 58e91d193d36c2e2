/*
 * Wraps an int price, which its only constructor requires.
 */
package com.vellero.airpurifier.bean;

public class Order {
	public Order(int price) {
		mPrice = price;
	}
	
	public int mPrice;
}
