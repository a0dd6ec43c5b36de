/*
 * Runs a catapult unit that throws a pooled CatapultProjectile once per attack animation,
 * sometimes as a skill shot. A rock is loaded by loadRock, thrown from update, and a new one is
 * loaded when the attack animation ends. shotTimer must reach reloadTime before any skill can
 * fire, and each skill shot resets it.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.EntityQuery;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.RandomHelper;

import org.andengine.entity.Entity;

public class CatapultUnit extends Soldier {
	CatapultProjectile rock;

	public CatapultUnit(BattleScene _scene) {
		super(_scene, UnitKind.SHUCatapult);
		// 每个技能的第一个值为触发机率
		skills = new SkillEntry[3];
		skills[0] = new SkillEntry(0, UnitState.Attack, new float[][] { { .11f, 150f, 3, .5f, 50f },
				{ .11f, 200f, 4, .5f, 75f }, { .11f, 250f, 5, .5f, 100f } });
		skills[1] = new SkillEntry(1, UnitState.Attack, new float[][] { { .11f, 6 }, { .11f, 12 }, { .11f, 18 } });
		skills[2] = new SkillEntry(2, UnitState.Attack, new float[][] { { .11f, 1.5f, 600 }, { .11f, 1.5f, 800 },
				{ .11f, 1.5f, 1000 } });
	}

	public final float frameTime = 0.11f;
	public final int reloadTime = 9;
	public float shotTimer; // 投石计时器

	@Override
	public void enterBattle(Entity _panel, int _col, int _row) {
		super.enterBattle(_panel, _col, _row);
		maxHp = 825;
		minAttack = 100;
		maxAttack = 150;
		attackSpeed = 2.5f;
		attackRange = 8f;
		baseRange = attackRange;
		applyLearnedSkills();
		hp = maxHp;
		moveCost = rollAttackDamage();
		attackInterval = attackSpeed;
		level = 1;
		bonusAttack = moveCost;
		// Starting shotTimer at reloadTime lets the first attack use a skill at once, and
		// boostStats resets it the same way.
		shotTimer = reloadTime;
		idleTimer = 1;
		updateRange();
		loadRock();
		setState(ActionType.stay);
	}

	@Override
	public void boostStats(int _level) {
		super.boostStats(_level);
		shotTimer = reloadTime;
	}

	/**
	 * 装载岩石
	 */
	private void loadRock() {
		// Returns a previous unfired rock to the pool before taking a new one; a rock in flight is left alone.
		if (rock != null && rock.hasParent() && !rock.active) {
			rock.detachSelf();
			scene.bulletPool.recyclePoolItem(EffectType.Rock.getValue(), rock);
		}
		rock = (CatapultProjectile) scene.bulletPool.obtainPoolItem(EffectType.Rock.getValue());
		rock.launch(this, scene.getEntityManager().getEntity("layerRow" + row).getEntity());
	}

	public void switchLevelSprite() {
		// 石头未发射时才回收
		if (!rock.active) {
			scene.activeEffects.remove(this);
			rock.detachSelf();
			scene.bulletPool.recyclePoolItem(EffectType.Rock.getValue(), rock);
		}

	}

	@Override
	public void update(float _dt) {
		super.update(_dt);
		// The reload timer runs in every state, not only while attacking.
		shotTimer += _dt;
		if (state == ActionType.attack) {
			DebugLog.info("[投石车]" + spawnTime + " 攻击状态，要投时候在第一帧 ;当前帧索引：" + currentSprite.getCurrentTileIndex() + " isAttack=" + bonusAttack);
			// A throw happens once per cycle, guarded by attackPending; if the animation has
			// already moved past frame 0, it is restarted from frame 0 without looping.
			if (currentSprite.getCurrentTileIndex() >= 0 && !attackPending) {
				if (currentSprite.getCurrentTileIndex() > 0) {
					// 帧索引大于0时重置到第一帧重新播放
					DebugLog.info("[投石车] 卡了 帧数变化 " + currentSprite.getCurrentTileIndex() + "->0 ");
					currentSprite.setCurrentTileIndex(0);
					currentSprite.animate(100, false);
				}
				DebugLog.info("[投石车]" + spawnTime + " 攻击状态 这里执行到扔石头代码了");
				if (level >= 7) {
					SoundManager.play("FireRock");
				}
				reserve = bonusAttack + EntityQuery.getAdjacentDrummerBonus(scene, this);
				// isAlive decides whether the first target can still be attacked; otherwise the
				// target list is cleared and no rock is thrown.
				if (targets.size() > 0 && targets.get(0) != null && targets.get(0).isAlive()) {
					if (learnedSkills != null && learnedSkills.size() > 0 && canMove && shotTimer >= reloadTime) {
						// 技能释放条件满足，开始判断学了什么技能
						float[] values = null;
						// One roll j is checked against a running sum of the learned skills'
						// chances in order 0, 1, 2. With all three learned at 11 each, j of 1–11
						// picks skill 0, 12–22 picks skill 1, 23–33 picks skill 2, and higher
						// gives a normal throw. Unlearned skills add nothing to the sum.
						int j = RandomHelper.randomInteger(1, 100), s = 0;
						int skillIndex = 0;
						boolean releasedSkill = false;
						for (int i = 0; i <= 2; i++) {
							if (learnedSkills.containsKey(i)) {
								s += (int) (learnedSkills.get(i).getValues()[0] * 100);
								if (j <= s) {
									// 释放该技能
									switch (i) {
										case 0:
											values = learnedSkills.get(0).getValues();
											break;
										case 1:
											values = learnedSkills.get(1).getValues();
											break;
										case 2:
											values = learnedSkills.get(2).getValues();
											break;
									}
									// Only a skill shot restarts the reload timer; normal throws
									// leave it running.
									shotTimer = 0;
									skillIndex = i;
									releasedSkill = true;
									break;
								}
							}
						}
						if (!releasedSkill) {
							rock.fire(targets.get(0), reserve);
							scene.activeEffects.add(rock);
						} else {
							rock.fireWithEffect(targets.get(0), reserve, skillIndex, values);
							scene.activeEffects.add(rock);
						}
					} else {
						// 普攻
						rock.fire(targets.get(0), reserve);
						scene.activeEffects.add(rock);
					}
				} else {
					targets.clear();
				}
				attackPending = true;
				attackTimer = 0;
			} else {
				if (!currentSprite.isAnimationRunning()) {
					DebugLog.info("[投石车]" + spawnTime + " 攻击结束，加入石头武器，切换成休息");
					// Loading here, after the throw animation, means the next attack has a rock
					// ready.
					loadRock();
					currentSprite.setCurrentTileIndex(0);
					setState(ActionType.stay);
				}
			}
		}

	}
}
