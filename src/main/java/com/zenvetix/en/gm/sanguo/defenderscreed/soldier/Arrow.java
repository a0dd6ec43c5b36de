/*
 * A pooled projectile that flies right along one row, hits the enemy soldiers it overlaps and
 * returns itself to the bullet pool. launch readies it for a new shot and resets the per-shot
 * state, update moves it and applies damage, and isDone reports when the task can be dropped.
 * Without falloffValues it strikes a single enemy and is recycled. With falloffValues it passes
 * through enemies and uses one damage factor per target.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

import android.graphics.Point;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Task;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;

public class Arrow extends Entity implements Task {

	Sprite normalSprite;
	Sprite throughSprite;
	Sprite allSprite;
	AnimatedSprite decelSprite;
	AnimatedSprite decelGlowSprite; // 追加伤害触发时显示
	Sprite shadowSprite; // 箭影

	public ArrowType arrowType;
	boolean firstHitDone; // 用于标记 出击次数
	int damage;
	int bonusDamage; // 追加伤害
	int row;
	BattleScene scene;
	long spawnTime;
	ArcherUnit owner;
	/**
	 * Guids of soldiers already struck, so that no soldier takes damage twice from one shot.
	 */
	ArrayList<Long> hitTargets;
	public ArrayList<SkillEffect> effects; // 减速技能的效果
	public ArrayList<Float> falloffValues; // 贯穿技能每个目标的实际百分比
	public final int hitRangeFront = 45; // 打击范围前宽度
	public final int lifeRange = 100; // 生存范围

	public Arrow(BattleScene _scene) {
		normalSprite = SpriteFactory.createSprite(_scene, 0f, 31, "ArrowNormal");
		allSprite = SpriteFactory.createSprite(_scene, 0f, 31, "ArrowAll");
		throughSprite = SpriteFactory.createSprite(_scene, 0f, 31, "ArrowThrough");
		decelSprite = SpriteFactory.createAnimatedSprite(_scene, 0f, 31, "ArrowDeceleration");
		decelGlowSprite = SpriteFactory.createAnimatedSprite(_scene, 0f, 31, "ArrowDeceleration");
		decelGlowSprite.setBlendFunction(770, 771);
		decelGlowSprite.setColor(1, 0, 0);
		// 箭影
		shadowSprite = SpriteFactory.createSprite(_scene, 0, 72, "ArrowShadow");
		attachChild(normalSprite);
		attachChild(throughSprite);
		attachChild(decelSprite);
		attachChild(decelGlowSprite);
		attachChild(allSprite);
		attachChild(shadowSprite);
		this.scene = _scene;
	}

	public void launch(ArcherUnit _owner, ArrowType _arrowType, Entity _rowLayer, int _damage, int _row, int _col) {
		Point pos = GridMath.cellToPoint(_row, _col);
		// The arrow starts 37 units to the right of the owner's cell point.
		setPosition(pos.x + 37, pos.y);
		row = _row;
		owner = _owner;
		firstHitDone = false;
		// normalSprite and shadowSprite are never hidden here, so the variant sprite is drawn
		// together with them.
		allSprite.setVisible(false);
		throughSprite.setVisible(false);
		decelGlowSprite.setVisible(false);
		decelSprite.setVisible(false);
		spawnTime = System.currentTimeMillis();
		if (!hasParent()) {
			_rowLayer.attachChild(this);
		}
		arrowType = _arrowType;
		switch (_arrowType) {

			case ArrowNormal:
				break;
			case ArrowThrough:
				throughSprite.setVisible(true);
				break;
			case ArrowAll:
				allSprite.setVisible(true);
				break;
			case ArrowDeceleration:
				decelSprite.setVisible(true);
				decelSprite.animate(100);
				break;
			default:
				break;

		}
		damage = _damage;
		bonusDamage = 0;
		hitTargets = new ArrayList<Long>();
		falloffValues = null;
		effects = null;
	}

	/**
	 * 显示追加伤害效果
	 */
	public void showGlow() {
		decelGlowSprite.setVisible(true);
		decelGlowSprite.animate(100);
	}

	@Override
	public void update(float _dt) {
		// 飞行速度 400
		setPosition(getX() + 400 * _dt, getY());
		// 判断是否遇到对方单位，如果有，造成打击
		ArrayList<WeiSoldier> enemy = new ArrayList<WeiSoldier>();
		ArrayList<WeiSoldier> weis = scene.getSortWeis(row);
		for (int i = 0; i < weis.size(); i++) {
			// An enemy counts as overlapping when its x lies between 37 behind and hitRangeFront
			// (45) ahead of the arrow.
			if (getX() + hitRangeFront >= weis.get(i).getX() && getX() - 37 <= weis.get(i).getX()) {
				enemy.add(weis.get(i));
			}
		}
		if (enemy != null && enemy.size() != 0) {
			// Null falloffValues means a single-target arrow, either normal or slow.
			if (falloffValues == null) {
				// 打向敌人的第一个目标
				WeiSoldier enemy_unit = enemy.get(0);
				// 算上克制关系
				damage += owner.type.counterDamage(enemy_unit.soldierType, damage);
				// By this point damage has already been raised by the owner's counter bonus
				// against this soldier type. The hit adds bonusDamage, uses receiveBuffs when slow
				// effects are carried, and then recycles the arrow.
				if (!hitTargets.contains(enemy_unit.guid)) {
					hitTargets.add(enemy_unit.guid);
					SoundManager.play("hit");
					// 保存目标数据，每个目标只保存一次
					if (effects != null) {
						enemy_unit.receiveBuffs(damage + bonusDamage, owner, effects);
					} else {
						enemy_unit.receiveDodgeableAttack(damage + bonusDamage, owner);
					}
					reset();
				}
			} else {
				boolean isAll = arrowType == ArrowType.ArrowAll;
				// 衰减打击，依次打击范围内的每个敌人
				for (WeiSoldier _enemy_unit : enemy) {
					// Piercing hits use a narrower window than the one above, because the enemy
					// must not be behind the arrow.
					if (getX() + hitRangeFront >= _enemy_unit.getX() && getX() <= _enemy_unit.getX()
							&& !hitTargets.contains(_enemy_unit.guid)) {
						hitTargets.add(_enemy_unit.guid); // 加入命中目标列表
						// Once every factor is used, the arrow is recycled at the next new target;
						// that target is recorded but not hit.
						if (falloffValues.size() == 0) {
							reset();
							break;
						}
						// For example, damage 23 with factors 0.5, 0.3 and 0.1 deals 11, 6 and 2
						// to successive targets, with bonusDamage added to the first.
						int realHurt = (int) (damage * falloffValues.get(0));
						if (!isAll) {
							// 第一次命中加上追加伤害
							if (!firstHitDone) {
								realHurt += bonusDamage;
							}
							if (realHurt > 0) {
								SoundManager.play("hit");
								_enemy_unit.receiveDodgeableAttack(realHurt, owner);
							}
							firstHitDone = true;
						} else {
							// An ArrowAll's first target takes the bonus damage and the slow
							// effects; later targets take plain hits.
							if (!firstHitDone) {
								if (realHurt + bonusDamage > 0) {
									SoundManager.play("hit");
									_enemy_unit.receiveBuffs(realHurt + bonusDamage, owner, effects);
								}
							} else {
								if (realHurt > 0) {
									SoundManager.play("hit");
									_enemy_unit.receiveDodgeableAttack(realHurt, owner);
								}
							}
						}
						falloffValues.remove(0);
						// After its first hit an ArrowAll looks like a plain piercing arrow.
						if (!firstHitDone && isAll) {
							// 改变相应表现
							allSprite.setVisible(false);
							throughSprite.setVisible(true);
							firstHitDone = true;
						}
					}
				}
			}
		}
	}

	@Override
	public boolean isDone() {
		// Detached means already recycled; past x 1069 the arrow recycles itself and is also
		// reported done.
		boolean done = true;
		if (!hasParent()) {
			done = true;
		} else {
			// 飞出范围后回收
			if (getX() > 1069) {
				reset();
			} else {
				done = false;
			}
		}
		return done;
	}

	@Override
	public void reset() {
		detachSelf();
		// The arrow is returned under the Arrow key, the same key ArcherUnit uses to obtain
		// arrows.
		scene.bulletPool.recyclePoolItem(EffectType.Arrow.getValue(), this);
	}

}
