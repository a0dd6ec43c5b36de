/*
 * Turns one Generals row into an object whose comma-separated skill strings become lists, and maps
 * its ID back to a Hero.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.database;

import java.util.Collections;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;

import org.andengine.util.adt.list.SmartList;

public class GeneralInfo {
	private int generalId;
	private String generalName;
	private boolean isStart;
	private SmartList<String> skillIds;
	private SmartList<String> skillIndexs;

	public SmartList<String> getSkillIndexs() {
		return skillIndexs;
	}

	public SmartList<String> getSkillIds() {
		return skillIds;
	}

	public GeneralInfo(int id, String name, int isStart, String skillIDs,
			String skillIndexs) {
		this.generalId = id;
		this.generalName = name;
		this.isStart = (isStart == 1) ? true : false;
		this.skillIds = new SmartList<String>();
		this.skillIndexs = new SmartList<String>();
		// Split keeps the parts in order, so "3,5" gives ["3","5"]; an empty string gives one
		// empty entry, not an empty list.
		Collections.addAll(this.skillIds, skillIDs.split(","));
		Collections.addAll(this.skillIndexs, skillIndexs.split(","));
	}

	public Hero getGeneralType() {
		for (Hero type : Hero.values()) {
			if (type.getHeroId() == generalId) {
				return type;
			}
		}
		// Null when no Hero has this ID.
		return null;
	}
}
