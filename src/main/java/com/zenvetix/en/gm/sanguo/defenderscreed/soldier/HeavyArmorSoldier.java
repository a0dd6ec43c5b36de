/*
 * Defines a heavy armor soldier with three skills, each read from a per-level SkillEntry table: a
 * chance to counterattack when hurt, a max HP multiplier, and a splash attack. enterBattle sets
 * the base stats, applies learned skills and fills hp. update settles one hit per attack
 * animation, at the frame equal to type.population. receiveHit applies incoming damage and may
 * strike back at the first target. A squelch effect plays when a skilled attack starts and hides
 * itself through animationListener when it ends.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.EntityQuery;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.RandomHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;

/**
 * 重甲兵
 */
public class HeavyArmorSoldier extends Soldier {

    /**
     * 技能释放动效
     */
    AnimatedSprite.IAnimationListener animationListener = new AnimatedSprite.IAnimationListener() {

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
            // Hiding the sprite here lets update start it again, because update only triggers it
            // while it is invisible.
            squelchSprite.setVisible(false);
        }
    };

    /**
     * 强压技能发动时播放的动效
     */
    AnimatedSprite squelchSprite;
    /**
     * Created only when the current route's general is ZhangFei, so it stays null otherwise;
     * enterBattle checks for null before touching it.
     */
    public AnimatedSprite missSprite;

    /**
     * @param pScene 关卡场景
     */
    public HeavyArmorSoldier(BattleScene pScene) {
        // In the table below, each row is one skill level. Skill 0 holds a trigger chance and
        // counter damage, skill 1 a max HP multiplier, and skill 2 a main target multiplier and a
        // ratio for the other targets.
        super(pScene, UnitKind.SHUHeavyArmor);
        // 重甲兵技能配置
        skills = new SkillEntry[] {
                new SkillEntry(0, UnitState.UnderAttack, new float[][] {
                        new float[] { 0.15f, 60 }, // 发动概率, 反击伤害
                        new float[] { 0.25f, 60 },
                        new float[] { 0.35f, 60}
                } ),
                new SkillEntry(1, UnitState.Now, new float[][] {
                        new float[] { 1.4f }, // 系数 血量上限 提升倍数
                        new float[] { 1.8f },
                        new float[] { 2.2f}
                } ),
                new SkillEntry(2, UnitState.Attack, new float[][] {
                        new float[] { 1.0f, 0.2f }, // 第一个 主目标伤害倍数, 第二个 其余目标伤害比例
                        new float[] { 1.0f, 0.3f },
                        new float[] { 1.0f, 0.4f }
                } )
        };

        squelchSprite = SpriteFactory.createAnimatedSprite(pScene, -10, -50, "squelch");
        if (squelchSprite != null) {
            squelchSprite.setVisible(false);
            attachChild(squelchSprite);
        }
        // The level 1 stay sprite is the reference point for the miss sprite, which is placed 25
        // px to its right.
        animations = animationsByLevel.get(1);
        AnimatedSprite firstSprite = animations.get(ActionType.stay);

        // 如果是张飞出场的画面 就要预设miss的精灵
        if(scene.currentRoute!=null && scene.currentRoute.getGeneralType() == Hero.ZhangFei){
            missSprite = SpriteFactory.createAnimatedSprite(pScene, firstSprite.getX() + 25, firstSprite.getY(), "HeavyArmorMiss");
            missSprite.setVisible(false);
            attachChild(missSprite);
        }
    }

    @Override
    public void boostStats(int pLevel) {
        super.boostStats(pLevel);
        // Only level 1 scales health. With skill 1 at level 3 the ratio is 2.2, so a maxHp of 3000
        // becomes 6600, and hp is refilled to the new cap.
        if (pLevel == 1) {
            // 血量提升
            SkillEntry hpSkill = learnedSkills.get(1);
            float ratio = hpSkill.getValues()[0];
            maxHp = (int) (maxHp * ratio);
            hp = maxHp;
        }
    }

    /**
     * 攻击命中
     */
    @Override
    public void receiveHit(int damage, WeiSoldier fromUnit) {
        if (applyDamage(damage, fromUnit)) {
            if (isAlive()) {
                setState(ActionType.Hurt);
                // 检测是否发动技能（快速反击）
                if (learnedSkills != null && canMove && learnedSkills.containsKey(0)) {
                    // At skill level 3 the values are 0.35 and 60, so a roll from 1 to 35 sends 60
                    // damage back to the first target.
                    SkillEntry perk = learnedSkills.get(0);
                    // 1-100区间内产出数字 判断数字是否小于技能发动概率
                    if (RandomHelper.randomInteger(1, 100) <= (int) (perk.getValues()[0] * 100)) {
                        DebugLog.debug("[藤甲兵技能]_快速反击:" + perk.getValues()[1]);
                        // Without a live first target the counter is dropped and the stale target
                        // list is cleared.
                        if (targets.size() > 0 && targets.get(0) != null && targets.get(0).hp > 0) {
                            targets.get(0).receiveAttack(perk.getValues()[1], this);
                        }else{
                            targets.clear();
                        }
                    }
                }
            } else{
                setState(ActionType.dead);
            }
        }
    }

    /**
     * 进入战场
     */
    @Override
    public void enterBattle(Entity newSoldier, int col, int row) {
        super.enterBattle(newSoldier, col, row);

        // Base stats are set before applyLearnedSkills, and hp is filled only afterwards, so the
        // unit starts at whatever maxHp is at that point.
        maxHp = 3000;
        minAttack = 45;
        maxAttack = 50;
        attackSpeed = 1.5f;

        attackRange = 1;    // 攻击范围
        baseRange = attackRange; // 基础攻击范围 用于和buff效果叠加
        applyLearnedSkills();
        hp = maxHp;
        // One rolled attack value is stored in both moveCost and bonusAttack; update uses
        // bonusAttack as the base damage for every hit.
        moveCost = rollAttackDamage();
        attackInterval = attackSpeed;
        level = 1;
        bonusAttack = moveCost;

        // 隐藏并停止miss动画
        if (missSprite != null && missSprite.isVisible()) {
            missSprite.setVisible(false);
            missSprite.stopAnimation();
        }

        setState(ActionType.stay);
    }

    @Override
    public void update(float pSecondsElapsed) {
        super.update(pSecondsElapsed);
        // 攻击状态
        if (state == ActionType.attack) {
            // -学习技能：主动技能 强压
            if (currentSprite.getCurrentTileIndex() == 0 && learnedSkills != null && canMove && learnedSkills.containsKey(2) && !squelchSprite.isVisible()) {
                squelchSprite.setVisible(true);
                squelchSprite.animate(100, false, animationListener);
                SoundManager.play("ShortAttack");
            }

            // 到达攻击判定帧时结算伤害
            // !attackPending 这样可以保证攻击的那一帧只执行一次
            if (currentSprite.getCurrentTileIndex() == type.population && !attackPending) {
                if (targets.size() > 0 && targets.get(0) != null && targets.get(0).hp > 0) {
                    // Base damage is bonusAttack plus any bonus from adjacent drummers, worked out
                    // once per hit.
                    reserve = bonusAttack + EntityQuery.getAdjacentDrummerBonus(scene, this);
                    // -学习技能：主动技能 强压
                    if (learnedSkills != null && canMove && learnedSkills.containsKey(2)) {
                        SkillEntry perk = learnedSkills.get(2);
                        WeiSoldier defender = targets.get(0);
                        // The main target takes the counterDamage bonus plus reserve times the
                        // first value, and every later target takes reserve times the second
                        // value. Example: with reserve 50 at level 3, the main target takes the
                        // bonus plus 50 and each other target takes 20.
                        float skillDamage = reserve * perk.getValues()[0];
                        defender.receiveDodgeableAttack(type.counterDamage(targets.get(0).soldierType, reserve) + skillDamage, this);

                        // -学习技能：主动技能 强压
                        // 对第2（下标1）个及之后的敌人造成比例伤害
                        int nextTarget = 1;
                        while (nextTarget < targets.size()) {
                            defender = targets.get(nextTarget);
                            float attDamage = reserve * perk.getValues()[1];
                            defender.receiveDodgeableAttack(attDamage, this);
                            nextTarget++;
                        }
                    } else {
                        SoundManager.play("ShortAttack");
                        // Without skill 2 the first target takes reserve unchanged. The sound
                        // plays here because the squelch branch above did not run.
                        targets.get(0).receiveDodgeableAttack(reserve, this);
                    }
                } else {
                    targets.clear();
                }
                // Marking the hit as settled keeps this frame from dealing damage twice, and this
                // also happens when the target was gone.
                attackPending = true;
                attackTimer = 0;
            } else if (!currentSprite.isAnimationRunning()) {
                setState(ActionType.stay);
            }
        }
    }
}
