/*
 * Drives a pooled catapult rock. launch attaches it to a layer, and reset(owner) hides every
 * sprite and takes the start point and level from the owning catapult. fire or fireWithEffect then
 * sets the damage and starts a PhysicsHandler flight toward a Wei target. While active, update
 * lands the rock after one second, applies damage in the owner's row through applyDamage, and
 * plays an impact animation chosen by level. When that animation stops, the no-argument reset
 * detaches the rock, removes it from the scene's active effects and returns it to the bullet pool
 * under the Rock code.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Task;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.SoldierState;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.EntityQuery;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import java.util.ArrayList;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.Sprite;

public class CatapultProjectile extends Entity implements Task {

	PhysicsHandler physics;

	/**
	 * Owner's level tier, copied on reset; values 1 to 3 choose which soldierRock impact animation
	 * plays.
	 */
	int level;
	int effectMode;
	float[] effectParams;
	AnimatedSprite currentAnim;
	int damage;
	int hits;
	long startTime;
	int rowIndex;
	CatapultUnit owner;
	float elapsed;
	float startX;
	float startY;
	public ArrayList<SkillEffect> pendingBuffs;
	boolean active;
	boolean ready;
	/**
	 * Set for owner tier 3 and above; it switches flight and impact to the Lv3 sprites.
	 */
	boolean enhanced;
	boolean usesEffect;
	public final int kind;
	public final int range;
	WeiSoldier target;

	public CatapultProjectile(BattleScene scene) {
		this.kind = 1;
		this.range = 100;
		this.rockSprite = SpriteFactory.createSprite(scene, 0, 0,
				"CatapultShuSoliderRock");
		this.rockEndSprite = SpriteFactory.createAnimatedSprite(scene, -40, 25,
				"CatapultShuSoliderRockEnd");
		this.enhancedRockSprite = SpriteFactory.createSprite(scene, 0, 0,
				"CatapultShuSoliderRockLv3");
		this.enhancedEndSprite = SpriteFactory.createAnimatedSprite(scene,
				-40, 25, "CatapultShuSoliderRockLv3End");
		this.enhancedFireSprite = SpriteFactory.createAnimatedSprite(scene,
				-17, -18, "mFireRockAnimatedSpriteEndLv3");
		this.soldierRock1 = SpriteFactory.createAnimatedSprite(scene, -40, 25,
				"CatapultShuSoliderRock1");
		this.soldierRock2 = SpriteFactory.createAnimatedSprite(scene, -40, 25,
				"CatapultShuSoliderRock2");
		this.soldierRock3 = SpriteFactory.createAnimatedSprite(scene, -40, 25,
				"CatapultShuSoliderRock3");

		// Every sprite is attached once here and only toggled visible later, so reuse from the
		// pool creates no new sprites.
		this.attachChild(this.rockSprite);
		this.attachChild(this.rockEndSprite);
		this.attachChild(this.enhancedRockSprite);
		this.attachChild(this.enhancedFireSprite);
		this.attachChild(this.enhancedEndSprite);
		this.attachChild(this.soldierRock1);
		this.attachChild(this.soldierRock2);
		this.attachChild(this.soldierRock3);

		this.scene = scene;
	}

	AnimatedSprite enhancedFireSprite;
	/**
	 * Hides the impact sprite when its non-looping animation ends.
	 */
	IAnimationListener animListener = new IAnimationListener() {

		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
				int pInitialLoopCount) {

		}

		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
				int pRemainingLoopCount, int pInitialLoopCount) {

		}

		@Override
		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
				int pOldFrameIndex, int pNewFrameIndex) {

		}

		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
			pAnimatedSprite.setVisible(false);
		}
	};
	BattleScene scene;
	Sprite rockSprite;
	AnimatedSprite rockEndSprite;
	Sprite enhancedRockSprite;
	AnimatedSprite enhancedEndSprite;
	AnimatedSprite soldierRock1;
	AnimatedSprite soldierRock2;
	AnimatedSprite soldierRock3;

	public void launch(CatapultUnit owner, Entity pLayer) {
		if (hasParent())
			detachSelf();

		pLayer.attachChild(this);
		this.reset(owner);
	}

	/**
	 * Prepares a pooled rock for a new shot: all sprites hidden, flags cleared, no target or
	 * buffs, and the start point taken from the owner.
	 */
	public void reset(CatapultUnit owner) {
		this.rowIndex = owner.row;
		this.owner = owner;
		this.rockSprite.setVisible(false);
		this.rockEndSprite.setVisible(false);
		this.enhancedRockSprite.setVisible(false);
		this.enhancedEndSprite.setVisible(false);
		this.enhancedFireSprite.setVisible(false);
		this.soldierRock1.setVisible(false);
		this.soldierRock2.setVisible(false);
		this.soldierRock3.setVisible(false);
		this.currentAnim = null;
		this.setRotation(0);
		this.elapsed = 0;
		this.active = false;
		this.ready = true;
		this.usesEffect = false;
		level = owner.getLevelTier();
		startTime = System.currentTimeMillis();
		hits = 0;
		pendingBuffs = null;
		target = null;
		// The launch point sits 15 right of and 30 above the owner; enhanced rocks start 15 higher
		// still.
		startX = owner.getX() + 15;
		startY = owner.getY() - 30;

		if (owner.getLevelTier() < 3) {
			enhanced = false;
			this.rockSprite.setVisible(true);
		} else {
			enhanced = true;

			this.enhancedRockSprite.setVisible(true);
			startY -= 15;
		}

		this.setPosition(startX, startY);
	}

	/**
	 * Must follow reset(owner), which sets the startX, startY and enhanced values used here.
	 */
	public void fire(WeiSoldier target, int damage) {

		DebugLog.info("[投石车]"+"目标:"+target.guid+"x:"+target.getX()+" y:"+target.getY()+" rowIndex:"+target.row);
		this.active = true;
		this.damage = damage;
		this.setPosition(startX, startY);

		if (this.enhanced) {
			enhancedRockSprite.setVisible(false);
			enhancedFireSprite.setVisible(true);
			enhancedFireSprite.animate(100);
		}
		float targetOffset = 0;
		// Leads a walking target by moveSpeed times 75 in the direction it faces; a speed of 0.2
		// facing left gives -15, and a target that isn't walking gets no lead.
		float distance = target.isFacingRight() ? target.moveSpeed * 75
				: -target.moveSpeed * 75;
		if (target.getAnimState() == SoldierState.Walk) {
			targetOffset = distance;
		}
		// The returned handler is kept so update can unregister it at impact.
		physics = SpriteFactory.launchProjectile(this, getX(),
				target.getX(), targetOffset, 1f);

	}

	/**
	 * Records the effect mode and parameters before firing; usesEffect stays set until the next
	 * reset(owner), so applyDamage takes the effect path.
	 */
	public void fireWithEffect(WeiSoldier target, int damage, int effectType,
			float[] effectParams) {
		this.active = true;
		this.damage = damage;
		this.usesEffect = true;
		this.effectMode = effectType;
		this.effectParams = effectParams;
		this.fire(target, damage);
	}

	@Override
	public void update(float dt) {

		if (active) {
			elapsed += dt;
			if (!enhanced) {
				// Once the level impact animation has stopped, the rock recycles itself.
				if (currentAnim != null && !currentAnim.isAnimationRunning()) {
					this.reset();
				} else if (elapsed >= 1 && rockSprite.isVisible()) {
					// Moving the rock to child index 0 draws the impact beneath its siblings.
					if(getParent()!=null&&hasParent())
						getParent().setChildIndex(this, 0);

					setRotation(0);
					applyDamage();
					rockSprite.setVisible(false);

					unregisterUpdateHandler(physics);
					rockEndSprite.setVisible(true);
					rockEndSprite.animate(100, false, animListener);
					// Level picks the impact animation; a level outside 1 to 3 plays none and
					// leaves currentAnim null.
					switch (level) {
					case 1:
						soldierRock1.setVisible(true);
						soldierRock1.animate(100, false);
						currentAnim = soldierRock1;
						break;
					case 2:
						soldierRock2.setVisible(true);
						soldierRock2.animate(100, false);
						currentAnim = soldierRock2;
						break;
					case 3:
						soldierRock3.setVisible(true);
						soldierRock3.animate(100, false);
						currentAnim = soldierRock3;
						break;

					}
				}
			} else {
				// Same sequence as the normal rock, with the burning sprite as the in-flight
				// marker and the Lv3 end animation.
				if (currentAnim != null && !currentAnim.isAnimationRunning()) {
					this.reset();
				}
				else if (elapsed >= 1 && enhancedFireSprite.isVisible()) {
					if (getParent() != null)
						getParent().setChildIndex(this, 0);
					setRotation(0);
					applyDamage();
					enhancedFireSprite.setVisible(false);
					unregisterUpdateHandler(physics);
					enhancedEndSprite.setVisible(true);
					enhancedEndSprite.animate(100, false, animListener);
					switch (level) {
					case 1:
						soldierRock1.setVisible(true);
						soldierRock1.animate(100, false);
						currentAnim = soldierRock1;
						break;
					case 2:
						soldierRock2.setVisible(true);
						soldierRock2.animate(100, false);
						currentAnim = soldierRock2;
						break;
					case 3:
						soldierRock3.setVisible(true);
						soldierRock3.animate(100, false);
						currentAnim = soldierRock3;
						break;

					}
				}
			}

		}

	}

	/**
	 * Damages Wei soldiers in the owner's row around the impact x; modes 0 and 1 and the plain hit
	 * compare x positions only, and every hit adds counterDamage from the owner's kind.
	 */
	public void applyDamage() {

		int row = owner.row;
		float currentX = this.getX();
		// The rock sprite's full width serves as the hit distance on each side of the impact.
		float halfWidth = this.rockSprite.getWidth();
		SoundManager.play("bomb");
		if (usesEffect) {
			WeiSoldier target;
			int i;
			switch (this.effectMode)// corresponding effect
			{
			// Mode 0: within 75 times param 3 of impact (param 3 of 2 gives 150 each side),
			// targets inside the width window take param 1 plus counter damage with a Dizzy effect
			// built from param 2 and the launch time; the rest take a dodgeable param 4.
			case 0:
				ArrayList<WeiSoldier> weis = scene.getSortWeis(row);
				int damage = this.damage;
				float x = this.effectParams[3];
				for (i = 0; i < weis.size(); ++i) {
					target = weis.get(i);
					if ((target.getX() >= currentX - 75 * x)
							&& (target.getX() <= currentX + 75 * x)) {
						if (target.getX() >= currentX - halfWidth
								&& target.getX() <= currentX + halfWidth) {
							ArrayList<SkillEffect> buffs = new ArrayList<SkillEffect>();
							buffs.add(new SkillEffect(effectParams[2],
									com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.Dizzy, 0, this.startTime));
							target.receiveBuffs(effectParams[1]
									+ owner.type.counterDamage(
											target.soldierType,
											effectParams[1]), owner, buffs);
						} else {
							target.receiveDodgeableAttack(
									effectParams[4], owner);
						}
					}
				}
				break;
			// Mode 1: targets inside the width window take the shot's damage plus counter damage.
			case 1:
				weis = scene.getSortWeis(row);
				x = (int) (this.damage * this.effectParams[1]);
				for (i = 0; i < weis.size(); ++i) {
					target = weis.get(i);
					if ((target.getX() >= currentX - halfWidth)
							&& (target.getX() <= currentX + halfWidth)) {

						target.receiveDodgeableAttack(
								(int) (this.damage + owner.type
										.counterDamage(target.soldierType,
												this.damage)), this.owner);
					}
				}
				break;
			// Mode 2: param 2 is split evenly among the units findNearbyUnits returns for param 1,
			// with the last unit taking the remainder; 100 over 3 units gives 33, 33 and 34.
			case 2:
				ArrayList<WeiSoldier> nears = EntityQuery.findNearbyUnits(owner,owner.row,
						scene, this.effectParams[1]);
				int attack = (int) (this.effectParams[2] / nears.size());
				int balance = (int) this.effectParams[2];
				for (i = 0; i < nears.size(); ++i) {
					target = nears.get(i);
					if (i != nears.size() - 1) {
						target.receiveDodgeableAttack(
								attack
										+ owner.type.counterDamage(
												target.soldierType, attack),
								this.owner);
						balance -= attack;
					} else {
						target.receiveDodgeableAttack(
								balance
										+ owner.type.counterDamage(
												target.soldierType, balance),
								this.owner);
					}
				}
				break;
			}
		} else {
			// Without an effect, every soldier within 37.5 of the impact takes damage plus counter
			// damage.
			ArrayList<WeiSoldier> weis = scene.getSortWeis(row);
			WeiSoldier target;
			for (int i = 0; i < weis.size(); ++i) {
				target = weis.get(i);
				if (target.getX() >= currentX - 37.5f
						&& target.getX() <= currentX + 37.5f) {
					target.receiveDodgeableAttack(
							(int) (this.damage + owner.type.counterDamage(
									target.soldierType, this.damage)),
							this.owner);
				}
			}

		}
	}

	/**
	 * Acts only while attached, so a second call after detaching cannot recycle the rock twice.
	 */
	@Override
	public void reset() {
		if (hasParent()) {
			detachSelf();
			this.active = false;
			scene.activeEffects.remove(this);
			scene.bulletPool.recyclePoolItem(EffectType.Rock.getValue(), this);
		}

	}

	/**
	 * Never reports done; the rock leaves the scene through reset() instead.
	 */
	@Override
	public boolean isDone() {
		return false;
	}
}
