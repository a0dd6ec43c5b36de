package com.zenvetix.en.gm.sanguo.defenderscreed.common;

import com.zenvetix.net.util.BattleCard;

/**
 * Texture of a reward card, named the way BattleCardUtil.createCardSprite names the card
 * pictures: the card's name without its prefix, plus "Big" for a purse card and "_card" for the
 * others.
 */
public class CardData {
	/**
	 * Null for an id that is no card.
	 */
	public static String getTextureName(int cardId) {
		BattleCard card = BattleCard.fromId(cardId);
		if (card == null) {
			return null;
		}
		if (card.getId() < 10) {
			return card.toString().replace("Logic_", "") + "Big";
		} else if (card.getId() < 1000 && card.getId() % 100 == 0) {
			return card.toString().replace("Logic_SHU_HERO_", "") + "_card";
		} else if (card.getId() < 1000) {
			return card.toString().replace("Logic_SHU_SKILL_", "") + "_card";
		}
		return card.toString().replace("Logic_WEI_HERO_", "") + "_card";
	}
}
