/*
 * Builds at class load a table from seven purse items to their configs. Each config pairs a cost,
 * a limit, a count and a template SkillEffect.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.buff;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;

import java.util.HashMap;

public final class PurseItems {
	public static HashMap<PurseItem, PurseItemConfig> items;
	static{
		items = new HashMap<PurseItem, PurseItemConfig>();
		// Each effect here is one shared instance per item, so changing its timeLeft or stacks
		// through this table changes it for every later reader; SkillEffect.copy gives a separate
		// instance.
		items.put(PurseItem.Purse_Block,new PurseItemConfig(PurseItem.Purse_Block,  1,  1,new SkillEffect(8.0f,EffectType.RuneStopWalk,0,0),2));
		// Only this entry uses the five-argument SkillEffect constructor, which sets permanent to
		// true; every other entry keeps permanent false.
		items.put(PurseItem.Purse_SpeedUp,new PurseItemConfig(PurseItem.Purse_SpeedUp,5,10,new SkillEffect(10.0f,EffectType.AttackSpeed,-0.5f,3L,true),1));
		items.put(PurseItem.Purse_HPRecovery,new PurseItemConfig(PurseItem.Purse_HPRecovery,5,10,new SkillEffect(0.0f,EffectType.RuneFullHP,1.0f,0),1));
		items.put(PurseItem.Purse_FortRepair,new PurseItemConfig(PurseItem.Purse_FortRepair,1,1,new SkillEffect(0.0f,EffectType.RuneFury,1.0f,0),1));
		items.put(PurseItem.Purse_Dizzy,new PurseItemConfig(PurseItem.Purse_Dizzy,3,3,new SkillEffect(5.0f,EffectType.Dizzy,0,0),2));
		items.put(PurseItem.Purse_SlowDown,new PurseItemConfig(PurseItem.Purse_SlowDown, 3,3, new SkillEffect(10.0f,EffectType.WalkSpeed,-0.5f,3L), 2));
		items.put(PurseItem.Purse_ExtraFood, new PurseItemConfig(PurseItem.Purse_ExtraFood, 1,1,new SkillEffect(0f,EffectType.RunneFood,1.0f,0),1));
	}
}
