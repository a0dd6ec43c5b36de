/*
 * Bundles a talk sprite with its side and text; right-side sprites are enlarged from their bottom
 * center.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import org.andengine.entity.sprite.Sprite;

class HeroTalkSprite {
final BattleHeroTalkChildScene scene;
	public Sprite sprite;
	public boolean isLeft;
	public String text;

	public HeroTalkSprite(BattleHeroTalkChildScene localBattleHeroTalkChildScene,Sprite pSprite, boolean left, String pText) {
		super();
		scene = localBattleHeroTalkChildScene;
		sprite = pSprite;
		isLeft = left;
		text = pText;
		// A non-left sprite must have a Sprite at child index 0; scaling it by 0.67 cancels most
		// of the parent's 1.5 (1.5 × 0.67 ≈ 1.0).
		if (left == false) {
			sprite.setScaleCenter(sprite.getWidth() / 2, sprite.getHeight());
			sprite.setScale(1.5f);
			((Sprite) sprite.getChild(0)).setScale(0.67f);
		}
	}
}
