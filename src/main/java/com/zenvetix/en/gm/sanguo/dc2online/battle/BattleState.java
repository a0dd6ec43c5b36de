package com.zenvetix.en.gm.sanguo.dc2online.battle;

import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The online battle about to be fought or built (GameData.player): the opponent's formation as
 * the server sent it and the player's own choices.
 *
 * Formations are "col:row:id[:a,b]" entries joined by ";": rawConfig holds a defending (shu)
 * formation, rawList an invading (wei) one. summary is the shu selection "typeId:count;...",
 * title the wei selection "id,id", and host the opponent's selection in one of those forms.
 */
public class BattleState {
	/**
	 * PK-history rematch: opponent name, shu categories (cols), skill points (rows), initial food
	 * (stage), battle id (turn), wei categories (wave), invading power (score), PK round id
	 * (lives, 0 for an ordinary challenge) and the round's stake (total).
	 */
	public String name;
	public int cols, rows, stage, turn, wave, score, lives, total;
	public ArrayList<UnitKind> units;
	public ArrayList<HashMap<Integer, UnitType>> slots;

	private String rawList;
	private String rawConfig;
	private String summary;
	private String title;
	private String host;
	private String label;
	private int speed;
	private int gold;
	private int attack;
	private int hp;
	private int level;
	private int exp;
	private int rank;
	private int star;
	private int tier;
	private int count;
	private boolean active;
	private ArrayList<Integer> itemIds;

	/**
	 * The defending formation the battle lays out on the grid.
	 */
	public String getShuSoldierLayout() {
		return rawConfig;
	}

	/**
	 * The invading formation the battle lays out beyond the right edge.
	 */
	public String getWeiSoldierLayout() {
		return rawList;
	}

	/**
	 * The wei unit ids of this battle: the player's own selection when invading, otherwise the
	 * ids of the invading formation, each once, in order of first appearance.
	 */
	public ArrayList<Integer> getSoldierIds() {
		if (itemIds != null) {
			return itemIds;
		}
		ArrayList<Integer> ids = new ArrayList<Integer>();
		if (rawList != null && rawList.length() > 0) {
			for (String item : rawList.split(";")) {
				int id = Integer.parseInt(item.split(":")[2]);
				if (!ids.contains(id)) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	public String getRawList() {
		return rawList;
	}

	public void setRawList(String rawList) {
		this.rawList = rawList;
	}

	public String getRawConfig() {
		return rawConfig;
	}

	public void setRawConfig(String rawConfig) {
		this.rawConfig = rawConfig;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Initial food of the defending side.
	 */
	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * Invading power of the wei side.
	 */
	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	/**
	 * Entry fee of the challenged formation.
	 */
	public int getAttack() {
		return attack;
	}

	public void setAttack(int attack) {
		this.attack = attack;
	}

	public int getHp() {
		return hp;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Wei hero id (0 for none).
	 */
	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	/**
	 * Shu hero id (0 for none).
	 */
	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Rank place challenged from the rank list, and that player's user id (tier).
	 */
	public void setStar(int star) {
		this.star = star;
	}

	public void setTier(int tier) {
		this.tier = tier;
	}

	/** Places at stake in a PK for a rank place. */
	public int getStar() {
		return star;
	}

	/** The player put to a PK for a rank place. */
	public int getTier() {
		return tier;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setItemIds(ArrayList<Integer> itemIds) {
		this.itemIds = itemIds;
	}
}
