package com.zenvetix.en.gm.sanguo.defenderscreed.sprite;

import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.hazard.PurseItem;

import java.util.ArrayList;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A purse item card on the battle's item bar, with the effects it still carries; a used rune
 * clears them.
 */
public class CardSprite extends PurseItem {
	public ArrayList<SkillEffect> skill = new ArrayList<SkillEffect>();

	public CardSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}
}
