/*
 * A pooled ice projectile flies right along one grid row and stops at the first enemy in that row
 * that lies just ahead of it. It then plays an impact animation, and when that ends it damages the
 * target and nearby enemies and returns itself to the scene's bullet pool. launch must be called
 * before each use because it clears the per-shot state, and the caller assigns effects afterwards.
 * The scene drives it each frame through update, and isDone recycles the bolt once it passes x
 * 845.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

import android.graphics.Point;

import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Task;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.EntityQuery;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;

public class IceBolt extends Entity implements Task {
	AnimatedSprite iceSprite;
	AnimatedSprite impactSprite;
	Sprite shadowSprite;
	BattleScene scene;
	ShuWizard owner;
	WeiSoldier target;

	int row;
	int damage;
	int hitCount;
	long launchTime;

	boolean hasHit;
	boolean moving;

	public ArrayList<SkillEffect> effects;
	public final int hitRange = 45;
	public final int duration = 100;
	public final float splashRadius = 0.5f;

	public IceBolt(final BattleScene scene) {
		// Init Sprites		
		iceSprite = SpriteFactory.createAnimatedSprite(scene,0,0,"WizardShuSoliderIce1");
		// The sprites are built once and reused by every launch, which only toggles their
		// visibility; the impact frame sits 36 px above the bolt and the shadow 72 px below it.
		impactSprite = SpriteFactory.createAnimatedSprite(scene,0,-36,"WizardShuSoliderIce2");

		shadowSprite = SpriteFactory.createSprite(scene, 0, 72,"ArrowShadow");

		// Attach to spite
		attachChild(iceSprite);
		attachChild(impactSprite);
		attachChild(shadowSprite);

		this.scene = scene;
	}

	public void launch(ShuWizard owner, Entity layer, int damage, int row, int col) {
		Point p = GridMath.cellToPoint(row, col);
		// The bolt starts 37 px right of the cell's point, so it leaves from in front of the
		// caster's cell.
		setPosition(p.x+37, p.y);
		
		this.row = row;
		this.owner = owner;
		hasHit = false;
		moving = true;

		launchTime = System.currentTimeMillis();

		layer.attachChild(this);

		iceSprite.setVisible(true);
		iceSprite.animate(100);
		impactSprite.setVisible(false);
		shadowSprite.setVisible(true);
		
		this.damage = damage;
		hitCount = 0;
		// Effects are cleared so a recycled bolt never carries the previous shot's effects; the
		// caster assigns new ones after launch returns.
		effects = null;
		target = null;
	}

	@Override
	public void update(float elapsed) {
		if (moving) {
			// Speed is 400 px per second of elapsed time, so a frame of 0.016 s moves the bolt 6.4
			// px.
			float x = getX() + 400 * elapsed;
			setPosition(x, getY());
			// Check collision
			ArrayList<WeiSoldier> targets = scene.getSortWeis(row);
			// The target is cleared on every moving frame, so it is only non-null once a hit has
			// been found.
			target = null;
			if (targets == null || targets.size() == 0)
				return;
			
			for (int j = 0; j < targets.size(); j++) {
				float tx = targets.get(j).getX();

				// An enemy is hit when its x lies in [x, x + 45]: a bolt at 300 hits an enemy at
				// 340, but not one at 350 or one already behind it at 299; the first match in list
				// order wins.
				if (x + hitRange >= tx &&
					x <= tx) {
					// Reset animations
					iceSprite.stopAnimation();
					iceSprite.setVisible(false);
					
					impactSprite.setVisible(true);
					moving = false;
					impactSprite.animate(100, false);
					
					target = targets.get(j);
					break;
				}					
			}
		}
		// Once moving is false the flight block is skipped, so target stays set until the one-shot
		// impact animation finishes and damage lands.
		if (target != null && impactSprite.isVisible() && !impactSprite.isAnimationRunning()) {
			DebugLog.debug("[]\u51fb\u4e2d\u52a8\u753b\u64ad\u653e\u5b8c\u6210");
			impactSprite.setVisible(false);
			shadowSprite.setVisible(false);

			// Units within splashRadius of the target take damage plus hitCount with no counter
			// bonus; launch resets hitCount to 0 and nothing here changes it.
			ArrayList<WeiSoldier> list = EntityQuery.findNearbyUnits(target, target.row, scene, splashRadius);
			for (int k = 0; k < list.size(); k++) {
				list.get(k).receiveBuffs(damage + hitCount, owner, effects);
			}			
			
			// Only the main target gets the owner's counter bonus against its soldier type on top
			// of the base damage.
			int attack = damage + hitCount + owner.type.counterDamage(target.soldierType, damage + hitCount);
			target.receiveBuffs(attack, owner, effects);
			
			reset();
		}
	}

	@Override
	public boolean isDone() {
		boolean done = true;
		if (hasParent()) {
			float x = getX();
			// Past x 845 the bolt recycles itself and reports done; a detached bolt also counts as
			// done.
			if (x > 845) {
				reset();
			} else
				done = false;
		}
		return done;
	}

	@Override
	public void reset() {
		detachSelf();
		scene.bulletPool.recyclePoolItem(EffectType.Ice.getValue(), this);
	}
}
