/*
 * Sets up an archer unit and, during its attack animation, fires one pooled Arrow per attack
 * cycle. The constructor defines three learnable skills with three levels each: pierce with
 * decaying damage, a slow debuff and a chance of bonus damage. In update, the arrow type is chosen
 * from the learned skills and the arrow's skill data is filled in after launch. The arrow is then
 * handed to the scene's active effects, and attackPending keeps each cycle to one shot.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.EntityQuery;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.RandomHelper;

import java.util.ArrayList;

import org.andengine.entity.Entity;

public class ArcherUnit extends Soldier {

	public ArcherUnit(BattleScene _scene) {
		super(_scene, UnitKind.SHUArcher);

		// 技能2: 触发机率 追加伤害值
		skills = new SkillEntry[3];
		// Pierce values are {start factor, step}; level 1 {.5, .2} yields hit factors 0.5, 0.3 and
		// 0.1 in update.
		skills[0] = new SkillEntry(0, UnitState.Attack, new float[][] { { .5f, .2f }, { .5f, 0.15f }, { 1f, 0.2f } });
		// Slow values are {attack speed ratio, walk speed ratio, value passed first to each
		// SkillEffect}.
		skills[1] = new SkillEntry(1, UnitState.Attack, new float[][] { { .1f, -0.25f, 10 }, { .15f, -0.37f, 10 },
				{ .2f, -0.5f, 10 } });
		// At level 1 a random roll is compared against 10 out of 100, and success adds 100 damage.
		skills[2] = new SkillEntry(2, UnitState.Attack, new float[][] { { 0.1f, 100 }, { 0.1f, 200 }, { 0.1f, 300 } });

	}

	@Override
	public void enterBattle(Entity _panel, int _row, int _col) {
		super.enterBattle(_panel, _row, _col);
		// 属性：
		// 1.血量300
		// 2.攻击22-24
		// 3.攻击流度0.95
		// 4.攻击范围7.5
		maxHp = 300;
		minAttack = 22;
		maxAttack = 24;
		attackSpeed = 0.95f;
		attackRange = 7.5f;
		baseRange = attackRange;
		// This runs after the base values are set and before hp is filled, so hp starts at
		// whatever maxHp this call leaves.
		applyLearnedSkills();
		hp = maxHp;
		// The rolled damage is kept in both moveCost and bonusAttack, and bonusAttack is what each
		// shot starts from.
		moveCost = rollAttackDamage();
		attackInterval = attackSpeed;
		level = 1;
		bonusAttack = moveCost;
		updateRange();
		setState(ActionType.stay);
	}

	@Override
	public void update(float _dt) {
		super.update(_dt);
		if (state == ActionType.attack) {
			// A shot fires only on the frame whose index equals type.population, and only once per
			// cycle because attackPending is set below.
			if (currentSprite.getCurrentTileIndex() == type.population && !attackPending) {
				if (targets.size() > 0 && targets.get(0) != null && targets.get(0).hp > 0) {
					// Damage for this shot is the rolled attack plus any bonus from adjacent
					// drummers.
					reserve = bonusAttack + EntityQuery.getAdjacentDrummerBonus(scene, this);
					Arrow arrow;
					arrow = (Arrow) scene.bulletPool.obtainPoolItem(EffectType.Arrow.getValue());
					// Skills apply only while canMove is true; otherwise a plain arrow is fired.
					if (learnedSkills != null && canMove) {

						// launch clears falloffValues, effects and bonusDamage, so the skill data
						// below must be assigned after launch.
						if (learnedSkills.containsKey(0) && learnedSkills.containsKey(1)) {
							// 0 贯穿
							// 1 减速
							arrow.launch(this, ArrowType.ArrowAll, scene.getEntityManager().getEntity("layerRowTop" + row)
									.getEntity(), reserve, row, col);
							// 学了贯穿的 计算衰减的打击力
							float[] values = learnedSkills.get(0).getValues();
							arrow.falloffValues = new ArrayList<Float>();
							arrow.falloffValues.add(values[0]);
							// At most six factors are kept: the start value plus up to five steps,
							// stopping before a factor would reach zero or below.
							for (int i = 1; i <= 5 && values[0] - values[1] * i > 0; i++) {
								arrow.falloffValues.add(values[0] - values[1] * i);
							}
							// 学了减速的 计算debuff
							values = learnedSkills.get(1).getValues();
							ArrayList<SkillEffect> effects = new ArrayList<SkillEffect>();
							// 攻速和移速 values[0] 是减攻速比例；1是减移速比例
							effects.add(new SkillEffect(values[2], com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.AttackSpeed, values[0], 1));
							effects.add(new SkillEffect(values[2], com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.WalkSpeed, values[1], 1));
							arrow.effects = effects;
						} else if (learnedSkills.containsKey(0)) {
							// 贯穿
							arrow.launch(this, ArrowType.ArrowThrough, scene.getEntityManager()
									.getEntity("layerRowTop" + row).getEntity(), reserve, row, col);
							// 学了贯穿的 计算衰减的打击力
							float[] values = learnedSkills.get(0).getValues();
							arrow.falloffValues = new ArrayList<Float>();
							arrow.falloffValues.add(values[0]);
							for (int i = 1; i <= 5 && values[0] - values[1] * i > 0; i++) {
								arrow.falloffValues.add(values[0] - values[1] * i);
							}
						} else if (learnedSkills.containsKey(1)) {
							// 1 减速
							arrow.launch(this, ArrowType.ArrowDeceleration, scene.getEntityManager().getEntity(
									"layerRowTop" + row).getEntity(), reserve, row, col);
							// 学了减速的 计算debuff
							float[] values = learnedSkills.get(1).getValues();
							ArrayList<SkillEffect> effects = new ArrayList<SkillEffect>();
							// 攻速和移速 values[0] 是减攻速比例；1是减移速比例
							effects.add(new SkillEffect(values[2], com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.AttackSpeed, values[0], spawnTime));
							effects.add(new SkillEffect(values[2], com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.WalkSpeed, values[1], spawnTime));
							arrow.effects = effects;
						} else {
							// 普通箭
							arrow.launch(this, ArrowType.ArrowNormal, scene.getEntityManager()
									.getEntity("layerRowTop" + row).getEntity(), reserve, row, col);
						}
						// This is checked after the arrow type is chosen, so the bonus can ride on
						// any arrow type.
						if (learnedSkills.containsKey(2)) {
							// 按机率触发追加伤害
							float[] values = learnedSkills.get(2).getValues();
							if (RandomHelper.randomInteger(1, 100) <= (int) (values[0] * 100)) {
								arrow.bonusDamage = (int) values[1];
								arrow.showGlow();
							}
						}
					} else {
						arrow.launch(this, ArrowType.ArrowNormal, scene.getEntityManager()
								.getEntity("layerRowTop" + row).getEntity(), reserve, row, col);
					}
					SoundManager.play("shoot");
					scene.activeEffects.add(arrow);
				} else {
					// With no living target the list is cleared and nothing is fired, yet the
					// cycle still counts as spent.
					targets.clear();
				}
				attackPending = true;
				attackTimer = 0;
			} else {
				// Once the attack animation stops, the unit goes back to standing.
				if (!currentSprite.isAnimationRunning()) {
					setState(ActionType.stay);
				}
			}
		}
	}

}
