/*
 * A siege-cart enemy that sets its stats at spawn from a key taken from spawnY. On each update
 * while walking, it strikes every living unit in its row whose center lies within a short window
 * of its own center. spawnInto must run before updateSoldier, because buffLevel, the strike
 * amount, is only set there. Before defecting it hits defenders from battleScene.gridCells and the
 * general soldiers; after defecting it hits Wei soldiers from getSortWeis; on reaching the wall it
 * passes itself to volidateFailure.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;

public class SiegeCart extends WeiSoldier {

	public SiegeCart(BattleScene battleScene, UnitType type) {
		super(battleScene, type);
	}
	
	@Override
	public void spawnInto(Entity layerWeiSoldiers, int spawnX, int spawnY) {
		super.spawnInto(layerWeiSoldiers, spawnX, spawnY);
		skills = new HashMap<>();
		attackDamageMin = 600;
		attackDamageMax = 600;
		bonusRange = 1.0f;
		attackRange = 0.65f;
		attackThreshold = 0;

		// spawnY doubles as the variant key: it looks up maxHp in soldierPrices and picks the
		// speed and damage case below. Keys outside 40–49 keep the 600 damage set above and
		// whatever baseMoveSpeed the superclass left.
		int soldierKey = spawnY;
		maxHp = soldierPrices.get(soldierKey);
		switch(soldierKey){
			case 40:
			case 41:
			case 42:
				baseMoveSpeed = 0.3f;
				break;
				
			case 43:
			case 45:
				attackDamageMin = 800;
				attackDamageMax = 800;
				baseMoveSpeed = 0.35f;
				break;
				
			case 44:
				attackDamageMin = 800;
				attackDamageMax = 800;
				baseMoveSpeed = 0.4f;
				break;
				
			case 46:
				attackDamageMin = 1000;
				attackDamageMax = 1000;
				baseMoveSpeed = 0.35f;
				// Only variant 46 gets an extra skill, entry 18 from skillConfigs, and it is added
				// before applySkills runs.
				skills.put(18, skillConfigs.get(18));
				break;
				
			case 47:
			case 48:
				attackDamageMin = 1000;
				attackDamageMax = 1000;
				baseMoveSpeed = 0.45f;
				break;
				
			case 49:
				attackDamageMin = 1200;
				attackDamageMax = 1200;
				baseMoveSpeed = 0.45f;
				break;
		}
		
		// hp and moveSpeed are copied after applySkills, so they start from whatever values it
		// leaves in maxHp and baseMoveSpeed.
		applySkills();
		
		hp = maxHp;
		moveSpeed = baseMoveSpeed;
		// The rolled value goes into soldierLevel and buffLevel; buffLevel is the amount every
		// strike in updateSoldier passes on.
		soldierLevel = rollDamage();
		attackInterval = bonusRange;
		buffLevel=soldierLevel;
		applyHardModeBoost();
		setAnimState(SoldierState.Walk);
	}

	@Override
	public void updateSoldier(float pSecondsElapsed) {
		super.updateSoldier(pSecondsElapsed);
		if (this.animState == SoldierState.Walk){
			if (!this.isTraitor) {
				if (!this.reachedWall){	// 攻击本行蜀军
					float pixX = this.getX() + this.getCurrentSprite().getX() + this.getCurrentSprite().getTextureRegion().getOrgWidth() / 2;
					for (int i = 0; i < battleScene.gridCells[this.row].length; i++) {
						Soldier shu = battleScene.gridCells[this.row][i];
						if (shu != null && shu.isAlive()) {
							float shuPixX = shu.getX() + shu.getCurrentSprite().getX() + shu.getCurrentSprite().getTextureRegion().getOrgWidth() / 2 ;
							// Hits when the cart's center is at or to the right of the defender's
							// center by at most attackRange * 75 px (0.65 * 75 = 48.75 px). The
							// hit repeats on every update while that window holds.
							if (pixX >= shuPixX && pixX <= shuPixX + attackRange * 75.0f){
								shu.receiveHit(buffLevel,this);
								DebugLog.warn("[攻城车]秒杀蜀军_Shu.Type=" + shu.type.toString() + " Shu.GUID:"+shu.spawnTime);
							}
						}
					}

					// 攻击本行魏军
					ArrayList<WeiSoldier> generalSoliders = battleScene.generalSoliders;
					for (WeiSoldier generalSoldier : generalSoliders){
						if (generalSoldier.row == this.row && generalSoldier.isAlive()) {
							float gsPixX = generalSoldier.getX() + generalSoldier.getCurrentSprite().getX() + generalSoldier.getCurrentSprite().getTextureRegion().getOrgWidth() / 2 ;
							if (pixX >= gsPixX && pixX <= gsPixX + attackRange * 75.0f){
								generalSoldier.receiveDodgeableAttack(buffLevel,null);
								DebugLog.warn("[攻城车]秒杀魏军_Wei.Type=" + generalSoldier.soldierType.toString() + " Wei.GUID:"+generalSoldier.guid);
							}
						}
					}
				}
				else {
					// Reaching the wall ends the advance: the stay flag and timer are set, and the
					// scene is told through volidateFailure.
					staySwitched = true;
					stayTimer = 0;
					battleScene.volidateFailure(this);
				}
			}
			else {
				// 倒戈后攻击本行魏军
				float pixX = this.getX() + this.getCurrentSprite().getX();
				// pixR is the cart's center. A Wei soldier is hit when that center lies between
				// wei.getX() - 75 and the soldier's own center.
				float pixR = this.getCurrentSprite().getTextureRegion().getOrgWidth() / 2 + pixX;
				ArrayList<WeiSoldier> weis = battleScene.getSortWeis(this.row);
				for (int i = 0; i < weis.size(); i++){
					WeiSoldier wei = weis.get(i);
					if (wei != null && wei.isAlive()
							&& pixR <= wei.getX() + wei.getCurrentSprite().getX() + wei.getCurrentSprite().getTextureRegion().getOrgWidth() / 2
							&& pixR + 75.0f >= wei.getX()) {
						wei.receiveDodgeableAttack(buffLevel, null);
						DebugLog.warn("[攻城车]秒杀魏军_Wei.Type=" + wei.soldierType.toString()+ " Wei.GUID:"+wei.guid);
					}
				}
			}
		}
	}
}
