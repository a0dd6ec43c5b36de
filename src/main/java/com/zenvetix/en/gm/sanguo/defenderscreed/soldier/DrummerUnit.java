/*
 * Runs a drummer that deals no damage: every attackInterval seconds while it is alive, it plays a
 * drum sound and its attack animation, then returns to stay. getHitLimit gives a per-kind count
 * for another soldier, which a learned skill can replace while canMove is set.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;

import org.andengine.entity.Entity;

public class DrummerUnit extends Soldier {

	private float drumTimer;

	public DrummerUnit(BattleScene scene) {
		super(scene, UnitKind.SHUDrummer);
		this.skills = new SkillEntry[] {
				new SkillEntry(0, UnitState.Now, new float[][] { { 15 }, { 20 },
						{ 30 } }),
				new SkillEntry(1, UnitState.Now, new float[][] { { 4 }, { 5 },
						{ 12 } }),
				new SkillEntry(2, UnitState.Dead, new float[][] { { 1, 200 },
						{ 1, 250 }, { 1, 500 } })

		};
	}

	@Override
	public void enterBattle(Entity pLayer, int index, int r) {

		super.enterBattle(pLayer, index, r);
		this.maxHp = 225;
		this.minAttack = 0;
		this.maxAttack = this.minAttack;
		this.attackSpeed = 5;
		this.attackRange = 1.0f;
		this.baseRange = this.attackRange;
		this.applyLearnedSkills();
		this.hp = this.maxHp;
		this.moveCost = this.rollAttackDamage();
		this.attackInterval = this.attackSpeed;
		this.level = 1;
		this.bonusAttack = this.moveCost;
		this.drumTimer = 0;
		this.setState(ActionType.stay);
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		if (this.state == ActionType.attack && !currentSprite.isAnimationRunning()) {
			this.setState(ActionType.stay);
		}

		// The timer keeps running while the attack animation plays; once it reaches attackInterval
		// (5 seconds, from attackSpeed) and the unit is alive, it restarts at zero.
		drumTimer += dt;
		if (this.attackInterval <= drumTimer && isAlive()) {
			this.drumTimer = 0;
			SoundManager.play("Drumming");
			this.setState(ActionType.attack);
		}
	}

	/**
	 * Ranged kinds default to 2 and use skill 1, melee kinds default to 5 and use skill 0, and
	 * farmers default to 1 and use skill 2. Skill values apply only when that skill is learned and
	 * canMove is true; drummers and any other kind get 0.
	 */
	public int getHitLimit(Soldier soldier) {
		int hitLimit = 2;
		switch (soldier.type) {
		case SHUArcher:
		case SHUWizard:
		case SHUCatapult:
			hitLimit = 2;
			if (learnedSkills.containsKey(1) && canMove) {
				hitLimit = (int) this.learnedSkills.get(1).getValues()[0];
			}
			break;
		case SHUInfantry:
		case SHUKnight:
		case SHUHeavyArmor:
			hitLimit = 5;
			if (learnedSkills.containsKey(0) && canMove) {
				hitLimit = (int) this.learnedSkills.get(0).getValues()[0];
			} else {
				hitLimit = 5;
			}
			break;
		case SHUFarmer:
			hitLimit = 1;
			if (learnedSkills.containsKey(2) && canMove) {
				hitLimit = (int) this.learnedSkills.get(2).getValues()[0];
			}
			break;
		default:
			hitLimit = 0;
			break;
		}
		return hitLimit;
	}
	

}
