/*
 * Enumerates the soldier layout modes, each tied to an int code 0, 1 or 2.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

//出兵模式的枚举
public enum LayoutMode {
	//默认模式
	Default(0),
	//单排模式
	OneLine(1),
	//矩阵模式
	OneLineRow(2);
	
	LayoutMode(int v) {
		value = v;
	}
	int value;
	public int getValue() {
		return value;
	}
	
	public static LayoutMode fromValue(int v) {
		for (LayoutMode m : LayoutMode.values()) {
			if (m.getValue() == v) {
				return m;
			}
		}
		// Codes with no matching mode give null.
		return null;
	}
}
