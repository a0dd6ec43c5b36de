package com.zenvetix.en.gm.sanguo.dc2online.battle;

/**
 * One line of a troop list: a category, a unit type id and how many of it.
 */
public class TroopEntry {
	private int category;
	private int typeId;
	private int count;

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
