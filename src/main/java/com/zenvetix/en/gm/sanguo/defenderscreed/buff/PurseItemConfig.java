/*
 * Holds the shop settings for one purse item: the item, its cost, a limit, the effect it grants
 * and a count, all public and mutable.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.buff;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;

public class PurseItemConfig {
	/**
	 * The argument order is item, cost, limit, effect, count.
	 */
	public PurseItemConfig(PurseItem item,int cost,int limit,SkillEffect effect,int count){
		this.item = item;
		this.limit = limit;
		this.cost = cost;
		this.effect = effect;
		this.count = count;
	}
	public PurseItem item;
	public SkillEffect effect;
	public int count;
	public int cost;
	public int limit;
	
}
