/*
 * Holds a min and max int; the setters store any values without checking their order.
 */
package com.zenvetix.net.model;

public class Range {

	private int min;
	private int max;

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

}
