/*
 * A pooled poison cloud sits on one row at a chosen x and, for as long as its effect lasts, adds a
 * short LoseBlood buff each frame to every enemy on that row inside its 75 px span. spawn attaches
 * it and copies the duration and damage from a SkillEffect. update counts remainingTime down and
 * replays the sound once per whole second. isDone recycles the cloud when the time runs out.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

import android.graphics.Point;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Task;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;

public class PoisonCloud extends AnimatedSprite implements Task {
	BattleScene scene;
	ShuWizard owner;
	public float tickDamage;
	public float remainingTime;
	public long startTime;
	int row;
	int lastTick;

	public PoisonCloud(final BattleScene scene) {
		super(0, 0, WSWAndEngineActivity.getResourceManager()
				.getTiledTextureRegion(scene, "WizardShuSoliderPoison"),
				WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());

		this.scene = scene;
	}

	public void spawn(ShuWizard owner, SkillEffect skillEffect, Entity layer, int row, float x,
			float y) {
		layer.attachChild(this);
		startTime = System.currentTimeMillis();
		Point point = GridMath.cellToPoint(row, row);

		// The sprite is centred horizontally on x, and its height is taken from the row's grid
		// point raised by 20 px.
		setPosition(x - getWidth() / 2, point.y - 20);

		this.row = row;
		this.owner = owner;
		this.animate(100);

		remainingTime = skillEffect.timeLeft;
		tickDamage = skillEffect.amount;
		// A lastTick of 0 marks the first update, which plays the opening sound.
		lastTick = 0;
	}

	@Override
	public void update(float elapsed) {
		if(lastTick==0) {
			SoundManager.play("WizardShuSoliderPoison");
			// On the first update with 8 s left and an elapsed time of 0.016 s, lastTick becomes
			// 7, so the next replay waits until fewer than 7 whole seconds remain.
			lastTick = (int)(remainingTime - elapsed);
		}
		
		remainingTime -= elapsed;
		
		// Replays the sound as each whole second passes; with 8 s that is at 6, 5 … down to 1.
		if(lastTick!=(int)remainingTime && remainingTime>=1) {
			SoundManager.play("WizardShuSoliderPoison");
			lastTick= (int)remainingTime;
		}

		if (remainingTime > 0) {
			ArrayList<WeiSoldier> targets = scene.getSortWeis(row);
			for (WeiSoldier wei : targets) {
				// Only enemies whose x is between the cloud's left edge and 75 px to its right are
				// poisoned.
				if (wei.getX() >= this.getX() &&
					wei.getX() <= this.getX() + 75) {
					// A new buff is added on every frame an enemy stays inside the span. Its first
					// argument is 1, and its amount is tickDamage plus the owner's counter bonus
					// against that soldier type.
					float attack = tickDamage + owner.type.counterDamage(wei.soldierType, tickDamage);
					wei.addBuff(new SkillEffect(1f, com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.LoseBlood, attack, startTime));
				}
			}
		}
	}

	@Override
	public boolean isDone() {
		boolean done = false;
		if (remainingTime <= 0) {
			// The cloud detaches and returns to the pool before it reports done, so callers need
			// not recycle it.
			reset();
			done = true;
		}
		return done;
	}

	@Override
	public void reset() {
		detachSelf();
		scene.bulletPool.recyclePoolItem(EffectType.Poison.getValue(), this);
	}
}
