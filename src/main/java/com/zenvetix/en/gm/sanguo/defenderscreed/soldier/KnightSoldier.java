/*
 * Defines a cavalry soldier that does not die at once on a fatal hit. Instead it charges right
 * along its row at 450 px per second and dies when it reaches targetX. Skills 0 and 2 fill
 * pendingBuffs, which is given to every enemy rammed. Skill 1 gives an AddAttack effect to allies
 * it passes in the rows above and below. switchLevelSprite builds this per-charge state, and
 * update moves the knight and applies the hits; hitUnits keeps any enemy from being rammed twice
 * in one charge. restartCharge runs a charge that returns the knight to its start instead of
 * killing it.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.EntityQuery;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;

/**
 * 骑兵 - 受到致命伤害时发动冲锋，冲撞同一行的敌兵
 * <p/>
 * 学习技能 0.增加冲锋距离，并给被冲撞的敌兵施加KitBack效果 1.冲锋经过时为相邻行的友军添加加攻效果
 * 2.给被冲撞的敌兵施加攻速、移速效果
 */
public class KnightSoldier extends Soldier {

    /**
     * 该技能的sprite, 只有在移动的时候才显示.
     */
    AnimatedSprite assaultSprite;
    /**
     * 本次冲锋已撞到的敌兵
     **/
    ArrayList<WeiSoldier> hitUnits;
    /**
     * 冲撞时施加给敌兵的效果
     **/
    ArrayList<SkillEffect> pendingBuffs;
    /**
     * 冲锋终点的X坐标
     **/
    float targetX;
    /**
     * 冲锋经过时给相邻行友军的效果
     **/
    SkillEffect assaultBuff;
    /**
     * Set by restartCharge. When such a charge ends with the unit alive, it snaps back to startX
     * and startY and stands instead of dying.
     */
    boolean returning;
    /**
     * Position recorded when a charge begins; only the returning path reads it.
     */
    float startX, startY;

    public KnightSoldier(BattleScene pScene) {
        super(pScene, UnitKind.SHUKnight);

        // The charge effect is hidden in enterBattle and shown by switchLevelSprite. update hides
        // it again in any state other than attack or run.
        assaultSprite = SpriteFactory.createAnimatedSprite(pScene, 40, -78, "KnightAssault");
        attachChild(assaultSprite);

        // All three skills use the Dead condition. Skill 0 holds a cell count and a KitBack value,
        // skill 1 the AddAttack arguments, and skill 2 the AttackSpeed and WalkSpeed arguments,
        // one row per level.
        skills = new SkillEntry[]{
                new SkillEntry(0, UnitState.Dead, new float[][]{
                        new float[]{3, 2}, // 冲锋格数, KitBack效果值
                        new float[]{4, 2.5f},
                        new float[]{5, 3}
                }),
                new SkillEntry(1, UnitState.Dead, new float[][]{
                        new float[]{5, 10}, // AddAttack效果参数
                        new float[]{5, 20},
                        new float[]{5, 30}
                }),
                new SkillEntry(2, UnitState.Dead, new float[][]{
                        new float[]{5, 0.1f, -0.2f}, // AttackSpeed、WalkSpeed效果参数
                        new float[]{5, 0.15f, -0.3f},
                        new float[]{5, 0.2f, -0.4f}
                })
        };
    }

    @Override
    public void enterBattle(Entity newSoldier, int col, int row) {
        super.enterBattle(newSoldier, col, row);

        maxHp = 900;
        minAttack = 120;
        maxAttack = 150;
        attackSpeed = 1.2f;

        attackRange = 1.5f; // 攻击范围
        baseRange = attackRange; // 基础攻击范围 用于和buff效果叠加

        // Clearing this keeps a restart left over from an earlier life from carrying into this
        // one.
        returning = false;
        applyLearnedSkills();
        hp = maxHp;
        moveCost = rollAttackDamage();
        attackInterval = attackSpeed;
        level = 1;
        bonusAttack = moveCost; // 默认伤害
        updateRange();
        // Default charge end, two 75 px cells past the entry position; it is used when skill 0 is
        // not learned.
        targetX = this.getX() + 150;

        assaultSprite.setVisible(false);
        setState(ActionType.stay);
    }

    /**
     * 开始冲锋
     */
    protected void switchLevelSprite() {
        // 兵死、在移动时 不能激活技能
        if (state != ActionType.run && state != ActionType.dead) {
            SoundManager.play("run");

            // Each charge gets fresh lists, so effects and hit records from an earlier charge are
            // dropped.
            attackPending = false;
            pendingBuffs = new ArrayList<SkillEffect>();
            hitUnits = new ArrayList<WeiSoldier>();

            if (learnedSkills != null && learnedSkills.size() > 0 && canMove) {
                if (learnedSkills.containsKey(0)) {
                    float[] values = learnedSkills.get(0).getValues();

                    // 冲锋距离，每格75像素
                    targetX = this.getX() + values[0] * 75;
                    // At level 3, skill 0 gives 5 cells, so the charge ends 375 px right of where
                    // it starts, and each rammed enemy gets KitBack with value 3.
                    pendingBuffs.add(new SkillEffect(0f, EffectType.KitBack, values[1], spawnTime));
                }

                if (learnedSkills.containsKey(1)) {
                    float[] values = learnedSkills.get(1).getValues();
                    // assaultBuff is kept as a template; update merges a copy into each ally, so
                    // allies do not share one instance.
                    assaultBuff = new SkillEffect(values[0], EffectType.AddAttack, values[1], spawnTime, true);
                }

                if (learnedSkills.containsKey(2)) {
                    float[] values = learnedSkills.get(2).getValues();

                    pendingBuffs.add(new SkillEffect(values[0], EffectType.AttackSpeed, values[1], spawnTime));
                    pendingBuffs.add(new SkillEffect(values[0], EffectType.WalkSpeed, values[2], spawnTime));
                }
            }

            // The start point is saved before switching to run, so a returning charge has
            // somewhere to go back to.
            startX = getX();
            startY = getY();
            setState(ActionType.run);
            assaultSprite.setVisible(true);
            // Calling animate with only a frame duration loops the animation, so it plays until
            // update stops it after the state leaves run.
            assaultSprite.animate(100);
        }
    }

    /**
     * If the state is already run or dead, switchLevelSprite does nothing, but returning stays
     * set.
     */
    public void restartCharge() {
        returning = true;
        switchLevelSprite();
    }

    /**
     * 攻击命中
     */
    @Override
    public void receiveHit(int damage, WeiSoldier fromUnit) {
        // 冲锋中不受伤害
        if (state != ActionType.run) {
            // 兵死不能触发技能
            if (state != ActionType.dead) {
                // A fatal hit starts the charge instead of setting the dead state. Death comes
                // later, when update sees the knight reach targetX.
                if (applyDamage(damage, fromUnit)) {
                    // 受到攻击但未死亡
                    if (isAlive()) {
                        setState(ActionType.Hurt);
                    } else {
                        // 受到致命伤害时发动冲锋
                        switchLevelSprite();
                    }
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
                SoundManager.play("ShortAttack");
                // -正常的攻击伤害
                reserve = bonusAttack + EntityQuery.getAdjacentDrummerBonus(scene, this);

                // 目标存活
                if (targets.size() > 0 && targets.get(0) != null && targets.get(0).hp > 0) {
                    // 基本兵种相克伤害加成
                    reserve += type.counterDamage(targets.get(0).soldierType, reserve);
                    targets.get(0).receiveDodgeableAttack(reserve, this);
                }else{
                    // 目标已死亡
                    targets.clear();
                }
                attackPending = true;
                attackTimer = 0;
            } else if (!currentSprite.isAnimationRunning()) {
                setState(ActionType.stay);
            }
        } else if (state == ActionType.run) {
            float pX = this.getX();
            float increment = 450.0f;
            // Moving 450 px per second, a 375 px charge at level 3 takes about 0.83 s.
            this.setPosition(pX + pSecondsElapsed * increment, this.getY()); // 一直移动

            // The end check runs right after the move and then returns, so the final step gives no
            // ally effects and rams no enemies.
            if (this.getX() >= targetX) {
                if (returning && isAlive()) {
                    DebugLog.debug("冲锋结束！切换到休息" + spawnTime);
                    returning = false;
                    this.setPosition(startX, startY);
                    hitUnits.clear();
                    setState(ActionType.stay);
                } else {
                    // 冲锋结束后死亡
                    DebugLog.debug("冲锋结束！播放死亡动画 " + spawnTime);
                    hitUnits.clear();
                    setState(ActionType.dead);
                }
                return;
            }

            // -学习技能：冲锋经过时为相邻行的友军添加效果
            if (assaultBuff != null) {
                // row-1 < 0 走到最上面了不管...
                if (this.row - 1 >= 0) {
                    // An ally counts as passed when its x lies between the knight's x before and
                    // after this frame's move, so each frame covers a fresh strip. Allies for
                    // which hasBuffOfType returns true get the knight's extra sprite and a copy of
                    // assaultBuff.
                    for (Soldier unit : scene.gridCells[row - 1]) {
                        if (unit != null && unit.getX() >= pX && unit.getX() <= this.getX()) {
                            if (unit.hasBuffOfType(assaultBuff)) {
                                unit.addExtraSprite(UnitKind.SHUKnight.getTypeId()*100+2);
                                unit.mergeBuff(assaultBuff.copy());
                            }
                        }
                    }
                }

                // Rows above 4 are not checked.
                if (this.row + 1 <= 4) {
                    for (Soldier unit : scene.gridCells[row + 1]) {
                        if (unit != null && unit.getX() >= pX && unit.getX() <= this.getX()) {
                            if (unit.hasBuffOfType(assaultBuff)) {
                                unit.addExtraSprite(UnitKind.SHUKnight.getTypeId()*100+2);
                                unit.mergeBuff(assaultBuff.copy());
                            }
                        }
                    }
                }
            }
            // 冲撞命中判定
            ArrayList<WeiSoldier> targets = new ArrayList<WeiSoldier>();
            // The ram point lies three quarters of the knight's sprite width ahead of its pre-move
            // x. An enemy is hit once that point has reached the enemy's x while the point minus
            // 75 px is still at or before the enemy's sprite centre. The local targets list holds
            // only enemies newly rammed this frame and is separate from the targets field.
            float attackX = pX + getCurrentSprite().getTextureRegion().getOrgWidth()* 3 / 4;
            boolean attack = false;

            for (WeiSoldier target : scene.getSortWeis(row)) {
                attack = attackX >= target.getX()
                        && attackX - 75 <= target.getX() + target.getCurrentSprite().getX()
                        + target.getCurrentSprite().getTextureRegion().getOrgWidth()/ 2;

                // !hitUnits.contains(target)的作用:保证不重复添加item
                if (attack && !hitUnits.contains(target)) {
                    targets.add(target);
                }
            }

            for (int idx = 0; idx < targets.size(); idx++) {
                hitUnits.add(targets.get(idx));
                // Each new enemy is recorded in hitUnits before receiveBuffs gets bonusAttack,
                // this knight and the pending effects.
                targets.get(idx).receiveBuffs(bonusAttack, this, pendingBuffs);
            }
        } else {
            // In any state other than attack or run, a charge effect that is still visible is
            // stopped and hidden.
            if (assaultSprite.isVisible()) {
                assaultSprite.stopAnimation();
                assaultSprite.setVisible(false);
            }
        }
    }
}
