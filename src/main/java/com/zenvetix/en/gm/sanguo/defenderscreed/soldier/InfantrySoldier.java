/*
 * Defines an infantry soldier with three learnable skills: a chance to dodge a hit entirely, bonus
 * attack after enough damage has been taken, and a chance of fixed extra damage when it attacks.
 * receiveHit runs the dodge check first. It then applies damage and feeds damageCounter. On death
 * the unit either blasts nearby enemies in its row or simply dies. update settles one hit per
 * attack animation, at the frame equal to type.population. Each of the two effect sprites hides
 * itself through its listener when its fade or animation ends.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.dc2online.battle.UnitHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.HeroSkillParams;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.EntityQuery;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.RandomHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

/**
 * 步兵
 * <p/>
 * 学习技能
 * 0.受到伤害时增加自身攻击力。
 * 1.受到攻击时按概率闪避。
 * 2.攻击时按概率造成额外伤害。
 */
public class InfantrySoldier extends Soldier {

	/** 技能：累计受到伤害值 **/
	public int damageCounter;
	Sprite dodgeSprite;
	AnimatedSprite explodeSprite;

	/**
	 * 技能结束接口
	 */
	IEntityModifier.IEntityModifierListener dodgeListener = new IEntityModifier.IEntityModifierListener() {

		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			// Alpha is restored because the fade leaves it at 0, and the next dodge only makes the
			// sprite visible again.
			dodgeSprite.setVisible(false);
			dodgeSprite.setAlpha(1.0f);
		}
	};

	/**
	 * 技能释放动效
	 */
	AnimatedSprite.IAnimationListener attackListener = new AnimatedSprite.IAnimationListener() {

		@Override
		public void onAnimationStarted(AnimatedSprite animatedSprite, int arg1) {
		}

		@Override
		public void onAnimationLoopFinished(AnimatedSprite animatedSprite, int arg1, int arg2) {
		}

		@Override
		public void onAnimationFrameChanged(AnimatedSprite arg0, int arg1, int arg2) {
		}

		@Override
		public void onAnimationFinished(AnimatedSprite animatedSprite) {
			// Hiding the sprite when it finishes lets the next successful extra-damage roll show
			// it again.
			explodeSprite.setVisible(false);
		}
	};


	/**
	 * @param pScene 关卡场景
	 */
	public InfantrySoldier(BattleScene pScene) {
		super(pScene, UnitKind.SHUInfantry);
		// Skill 0 holds a fraction of maxHp and an attack bonus, skill 1 a dodge chance, and skill
		// 2 a trigger chance and a fixed extra damage, with one row per skill level.
		skills = new SkillEntry[] {
				new SkillEntry(0, UnitState.LoseBlood, new float[][] { new float[] { 0.1f, 10 },
						new float[] { 0.1f, 20 }, new float[] { 0.1f, 30 } }),
				new SkillEntry(1, UnitState.UnderAttack, new float[][] { new float[] { 0.3f },
						new float[] { 0.4f }, new float[] { 0.5f } }),
				new SkillEntry(2, UnitState.Attack, new float[][] { new float[] { 0.3f, 120 },
						new float[] { 0.3f, 240 }, new float[] { 0.3f, 360 } }) };

		dodgeSprite = SpriteFactory.createSprite(pScene, -20, -30, "noHurt");
		dodgeSprite.setVisible(false);
		attachChild(dodgeSprite);

		// 攻击额外伤害技能触发时播放的动画
		explodeSprite = SpriteFactory.createAnimatedSprite(pScene, 0, -20, "infantry");
		explodeSprite.setVisible(false);
		attachChild(explodeSprite);
	}

	/**
	 * 进入战场
	 */
	@Override
	public void enterBattle(Entity newSoldier, int col, int row) {
		super.enterBattle(newSoldier, col, row);

		// When UnitHelper.isFeatureDisabled returns true, the unit gets a LoseFire effect here,
		// and receiveHit also treats it as self-exploding when it dies.
		if (UnitHelper.isFeatureDisabled()) {
			addBuffColor(new SkillEffect(2.1474836E9f, EffectType.LoseFire, 0, 0));
		}

		maxHp = 390;
		minAttack = 105;
		maxAttack = 130;
		attackSpeed = 1.3f;

		attackRange = 0.6f; // 攻击范围
		baseRange = attackRange; // 基础攻击范围 用于和buff效果叠加
		applyLearnedSkills();
		hp = maxHp;
		// The counter restarts at 0 on each entry, so damage taken earlier does not count toward
		// the attack bonus.
		damageCounter = 0;
		moveCost = rollAttackDamage();
		attackInterval = attackSpeed;
		level = 1;
		bonusAttack = moveCost;
		setState(ActionType.stay);
	}

	/**
	 * 攻击命中
	 */
	@Override
	public void receiveHit(int damage, WeiSoldier fromUnit) {
		// 闪避技能，对与LV1wei_Tank同类的敌兵无效
		if (learnedSkills != null && canMove && learnedSkills.containsKey(1) && fromUnit != null
				&& fromUnit.soldierType.getTypeId()/10 != UnitType.LV1wei_Tank.getTypeId()/10) {
			// Dividing type ids by 10 compares them by their tens, so any attacker sharing the
			// tens value of LV1wei_Tank bypasses the dodge. At level 3 the chance is 0.5, so rolls
			// from 1 to 50 dodge.
			SkillEntry skill = learnedSkills.get(1);
			// 1-100区间内产出数字 判断数字是否小于技能发动概率
			if (RandomHelper.randomInteger(1, 100) <= (int) (skill.getValues()[0] * 100)) {
				DebugLog.debug("[步兵技能]_躲避");
				dodgeSprite.setVisible(true);
				AlphaModifier modifier = new AlphaModifier(0.3f, 1.0f, 0.0f, dodgeListener);
				dodgeSprite.registerEntityModifier(modifier);
				// Returning here skips applyDamage, the counter and any state change, so a dodged
				// hit has no effect beyond the fade.
				return;
			}
		}

		// 受到攻击
		if (applyDamage(damage, fromUnit)) {

			damageCounter += damage;
			// 受到伤害时增加自身攻击力
			if (learnedSkills != null &&learnedSkills.containsKey(0)) {
				SkillEntry skill = learnedSkills.get(0);
				float maxDmg = this.maxHp * skill.getValues()[0];
				// Example at level 3 with maxHp 390: the threshold is 39. Hits of 30 and 25 bring
				// the counter to 55, so it resets to 0 (the extra 16 is lost) and bonusAttack
				// grows by 30. Unlike the other skills, this one does not require canMove.
				if (damageCounter >= maxDmg) {
					damageCounter = 0;
					DebugLog.debug("[步兵技能]_伤血加攻击值:" + skill.getValues()[1]);
					bonusAttack += skill.getValues()[1];
				}
			}

			if (isAlive()) {
				setState(ActionType.Hurt);
			} else{
				if (selfExploding || UnitHelper.isFeatureDisabled()) {
					// The blast is centred on the middle of this unit's current sprite. An enemy
					// is hit when its left edge, right edge or centre lies within 75 px either
					// side of that point.
					float attackX = this.getX() + this.getCurrentSprite().getX()
							+ this.getCurrentSprite().getTextureRegion().getOrgWidth()/ 2;
					DebugLog.debug("当前步兵死亡处于自爆状态!!!");
					for (WeiSoldier target : scene.getSortWeis(row)) {
						if(target==null || !target.isAlive()){
							continue;
						}
						
						//范围是以步兵中心为准，向左右各75像素。
						boolean attack = false;
						
						//敌兵左边缘位置
						float targetXLt = target.getX() + target.getCurrentSprite().getX();
						//冲突判定
						attack = targetXLt>=attackX-75 && targetXLt<=attackX+75;
						
						if (!attack) {
							//敌兵右边缘位置
							float targetXRt = target.getX() + target.getCurrentSprite().getX() 
									+ target.getCurrentSprite().getTextureRegion().getOrgWidth();
							attack = targetXRt>=attackX-75 && targetXRt<=attackX+75;
						}
						
						if (!attack) {
							//敌兵中心位置
							float targetXMd = target.getX() + target.getCurrentSprite().getX() 
									+ target.getCurrentSprite().getTextureRegion().getOrgWidth()/ 2;
							attack = targetXMd>=attackX-75 && targetXMd<=attackX+75;
						}
						if (attack) {
							DebugLog.info("关羽武将技能步兵自爆 魏兵伤血:" + HeroSkillParams.skillParams.get(Hero.GuanYu).get(11)[1] + " " + target.soldierType.toString());
							// Each enemy in range takes the value at index 1 of GuanYu's entry 11,
							// through the dodgeable attack path.
							target.receiveDodgeableAttack(HeroSkillParams.skillParams.get(Hero.GuanYu).get(11)[1], this);
						}
					}
					DebugLog.debug("yes_步兵自爆死亡:" + this.spawnTime);
					setState(ActionType.Explode);
				} else {
					DebugLog.debug("no_步兵自爆死亡:" + this.spawnTime);
					setState(ActionType.dead);
				}
			}
		}
	}

	@Override
	public void update(float pSecondsElapsed) {
		super.update(pSecondsElapsed);
		// 攻击状态
		if (state == ActionType.attack) {

			// 到达攻击判定帧时结算伤害
			// !attackPending 这样可以保证攻击的那一帧只执行一次
			if (currentSprite.getCurrentTileIndex() == type.population && !attackPending) {
				DebugLog.debug("[步兵][攻击力]默认:" + bonusAttack);
				SoundManager.play("ShortAttack");

				// 默认伤害
				reserve = bonusAttack + EntityQuery.getAdjacentDrummerBonus(scene, this);
				DebugLog.debug("[步兵][攻击力]额外加成后:" + reserve);
				DebugLog.debug("[步兵]_默认伤害敌兵 值:" + reserve);

				// -学习技能：攻击额外伤害
				if (learnedSkills != null && canMove && learnedSkills.containsKey(2)) {
					SkillEntry perk = learnedSkills.get(2);
					int chance = RandomHelper.randomInteger(1, 100);

					if (chance <= (int) (perk.getValues()[0] * 100)) {
						DebugLog.debug("[步兵技能]_攻击额外伤害:" + perk.getValues()[1]);

						// 附加固定伤害
						reserve += (int) perk.getValues()[1];

						// 播放额外伤害动画
						explodeSprite.setVisible(true);
						// The effect and the sound both play even when there is no live target to
						// take the hit.
						explodeSprite.animate(100, false, attackListener);
					}
				}

				if (targets.size() > 0 && targets.get(0) != null && targets.get(0).hp > 0) {
					// 基本兵种相克伤害加成
					reserve += type.counterDamage(targets.get(0).soldierType, reserve);
					// 第一个目标承受默认伤害
					targets.get(0).receiveDodgeableAttack(reserve, this); 
				}else{
					targets.clear();
				}
				
				// Marks this attack as settled, so the damage frame is not counted twice.
				attackPending = true;
				attackTimer = 0;
			} else if (!currentSprite.isAnimationRunning()) {
				setState(ActionType.stay);
			}
		}
	}
}
