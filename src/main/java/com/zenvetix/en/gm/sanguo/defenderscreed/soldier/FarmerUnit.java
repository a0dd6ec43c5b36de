/*
 * Runs a farmer that never fights and instead drops food into the battle scene in timed cycles.
 * update counts time in attackTimer2 and calls switchLevelSprite to start each cycle. During the
 * attack animation, one frame triggers a single addFood call, guarded by attackPending, and the
 * end of the animation returns the unit to stay.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.EntityQuery;

import org.andengine.entity.Entity;

public class FarmerUnit extends Soldier {
	private int attackCount;
	private float attackTimer2;

	public FarmerUnit(BattleScene scene) {
		super(scene, UnitKind.SHUFarmer);
		this.skills = new SkillEntry[] {
				new SkillEntry(0, UnitState.Now, new float[][] { { 5 }, { 10 },
						{ 15 } }),
				new SkillEntry(1, UnitState.Now, new float[][] { { -5 },
						{ -10 }, { -15 } }),
				new SkillEntry(2, UnitState.Dead, new float[][] { { 1, 200 },
						{ 1, 250 }, { 1, 300 } })
		};
	}

	@Override
	public void enterBattle(Entity pLayer, int index, int r) {

		super.enterBattle(pLayer, index, r);
		this.maxHp = 175;
		this.minAttack = 35;
		this.maxAttack = this.minAttack;
		this.attackSpeed = 20;
		this.attackRange = 0.0f;
		this.baseRange = this.attackRange;
		this.applyLearnedSkills();
		this.hp = this.maxHp;
		this.moveCost = this.rollAttackDamage();
		this.attackInterval = this.attackSpeed;
		this.level = 1;
		this.bonusAttack = this.moveCost;
		this.attackCount = 0;
		this.attackTimer2 = 0;
		this.setState(ActionType.stay);
	}

	@Override
	public void boostStats(int skillIndex) {
		super.boostStats(skillIndex);
		switch (skillIndex) {
		case 0:
			this.bonusAttack = (int) this.skills[skillIndex].getValues()[0]
					+ this.moveCost;
			break;
		case 1:
			this.attackInterval = this.skills[skillIndex].getValues()[0]
					+ this.attackSpeed;
			break;
		}
	}

	/**
	 * Clearing attackPending lets this cycle's animation add food once more.
	 */
	public void switchLevelSprite() {
		this.attackTimer2 = 0;
		this.attackCount++;
		this.attackPending = false;
		DebugLog.debug("[辎重兵]切换到攻击动作");
		this.setState(ActionType.attack);
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// attack
		if (this.state == ActionType.attack) {
			// Food appears on the frame whose index equals the kind's population value (8 for
			// farmers); attackPending stops repeated updates on that frame from adding food again.
			if (currentSprite.getCurrentTileIndex() == this.type.population
					&& !this.attackPending) {

				DebugLog.debug("[辎重兵]" + "[攻击力]" + "默认:" + this.bonusAttack);
				this.reserve = this.bonusAttack
						+ EntityQuery.getAdjacentDrummerBonus((BattleScene)scene, this);
				float bx = getX() + getCurrentSprite().getX();
				float by = getY() + getCurrentSprite().getY();
				((BattleScene)scene).addFood(bx, by, this.reserve);
				this.attackPending = true;
				this.attackTimer = 0;
			} else if (!currentSprite.isAnimationRunning()) {
				this.setState(ActionType.stay);
				return;
			}
		}
		if (this.isAlive()) {
			this.attackTimer2 += dt;

			// By completed cycles: the first comes after 5 seconds, the second 10 seconds later,
			// the third after 15 seconds or attackInterval if sooner, and then one every
			// attackInterval.
			switch (this.attackCount) {
			case 0:
				if (this.attackTimer2 >= 5)
					switchLevelSprite();
				break;
			case 1:
				if (this.attackTimer2 >= 10)
					switchLevelSprite();
				break;
			case 2:
				if (this.attackTimer2 >= 15
						|| this.attackTimer2 >= this.attackInterval)
					switchLevelSprite();
				break;
			default:
				if (this.attackTimer2 >= this.attackInterval)
					switchLevelSprite();
				break;
			}
		}
	}
}
