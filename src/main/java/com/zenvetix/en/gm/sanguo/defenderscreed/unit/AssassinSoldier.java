/*
 * A Wei assassin unit that extends WeiSoldier with per-type stats, stealth and an ambush attack.
 * spawnInto picks stats and skills by type code, applies the skills and sets starting values. If
 * the unit has skill 16 or 17, its walk sprite is made grey and half transparent. updateSoldier
 * runs the parent update first, then adds its own handling of the Walk, Escape and Attack states.
 * With skill 6, a walking unit that finds a living enemy close ahead on its row turns hidden,
 * plays Escape, reappears 75 units left of that enemy and attacks it. Damage is dealt once per
 * attack animation, at ATTACK_FRAME, guarded by staySwitched.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;

//刺客兵
public class AssassinSoldier extends WeiSoldier{
	/**
	 * The enemy picked by the ambush; it is set to null when it leaves attack range or dies.
	 */
	public Soldier target;
	/**
	 * The x position of the ambushed enemy when the ambush began; the unit reappears 75 units to
	 * its left.
	 */
	float ambushX=0;

	public AssassinSoldier(BattleScene battleScene, UnitType owner) {
		super(battleScene, owner);
	}
	/**  
	 * @Description: 重写生成士兵方法
	 * @see com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier#spawnInto(org.andengine.entity.Entity, int, int) 
	 */
	@Override
	public void spawnInto(Entity entity, int newRow, int type) {
		// The parent spawn runs first, so each value assigned below takes effect over any the
		// parent set.
		super.spawnInto(entity, newRow, type);
		//初始化技能
		skills = new HashMap<>();
		//基础属性
		attackDamageMin=55;
		attackDamageMax=65;
		bonusRange=0.6f;
		attackRange=0.45f;
		attackThreshold=0;
		// The maximum hp is read from soldierPrices using the same type code.
		maxHp=soldierPrices.get(type);
		// Type codes not listed here keep the defaults set above and get no skills; type 23, for
		// example, moves at 0.4 and deals 65 to 75.
		switch (type) {
		case 20:
			baseMoveSpeed=0.25f;
			skills.put(16, skillConfigs.get(16));
			break;
		case 23:
			baseMoveSpeed=0.4f;
			skills.put(7, skillConfigs.get(7));
			attackDamageMin=65;
			attackDamageMax=75;
			break;
		case 26:
			baseMoveSpeed=0.45f;
			skills.put(17, skillConfigs.get(17));
			attackDamageMin=75;
			attackDamageMax=85;
			break;
		case 27:
			baseMoveSpeed=0.45f;
			bonusRange=0.5f;
			skills.put(16, skillConfigs.get(16));
			skills.put(4, skillConfigs.get(4));
			attackDamageMin=75;
			attackDamageMax=85;
			break;
		case 28:
			baseMoveSpeed=0.45f;
			bonusRange=0.6f;
			skills.put(17, skillConfigs.get(17));
			skills.put(20, skillConfigs.get(20));
			skills.put(4, skillConfigs.get(4));
			attackDamageMin=75;
			attackDamageMax=85; 
			break;
		case 29:
			baseMoveSpeed=0.45f;
			bonusRange=0.6f;
			skills.put(6, skillConfigs.get(6));
			skills.put(8, skillConfigs.get(8));
			skills.put(20, skillConfigs.get(20));
			attackDamageMin=75;
			attackDamageMax=85;
			break;
		default:
			break;
		}
		// applySkills runs only after every skill for this type is in the map. hp is then set, so
		// the unit starts at full maxHp.
		applySkills();
		hp=this.maxHp;
		moveSpeed=baseMoveSpeed;
		// rollDamage sets soldierLevel, and buffLevel copies it; buffLevel is the base for
		// extraLevel when attacks land.
		this.soldierLevel =rollDamage();
		this.attackInterval=bonusRange;  
		buffLevel = soldierLevel;  
		//根据难度调整士兵数值
		applyHardModeBoost();
		setAnimState(SoldierState.Walk);  
		//隐身技能：行走动画半透明
		if(skills.containsKey(17)){
			isHidden=true;
			isFleeing=true;
			stateSprites.get(SoldierState.Walk).setColor(0.5f, 0.5f, 0.5f);   
			stateSprites.get(SoldierState.Walk).setAlpha(0.5f);       
		}else if(skills.containsKey(16)){
			isHidden=true;
			stateSprites.get(SoldierState.Walk).setColor(0.5f, 0.5f, 0.5f);
			stateSprites.get(SoldierState.Walk).setAlpha(0.5f); 
		}
	}
	/*
	 * 描述: 移到指定列后立即自爆，只剩1点血
	 */
	public void selfDestruct(int row) {
		// Puts x at row*75+143 plus half the sprite width; row 2 with a 60-wide sprite gives
		// 150+143+30 = 323.
		setPosition(row*75+143+getCurrentSprite().getWidth()/2, getY());
		DebugLog.info("陆逊 刺客兵 立马自爆死 当前血量="+hp);
		isHidden = false;
		// isHidden is cleared before the damage; from full health this leaves exactly 1 hp.
		takeHurtDamage(maxHp-1);
		DebugLog.info("陆逊  刺客兵剩余血量："+hp);
	}
	/**  
	 * @Description: 更新刺客兵行为
	 * @see com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier#updateSoldier(float) 
	 */
	@Override
	public void updateSoldier(float deltaTime) {
		super.updateSoldier(deltaTime);
		//行走中且有突袭技能时 检测突袭目标
		if(animState==SoldierState.Walk&&skills.containsKey(6)){
			float[] param = skills.get(6).getValues();   
			//检测突袭范围内的敌人
			float myDistance =this.getX()-75*(1+param[0]);
			// The row is scanned from the highest index down, and the first living enemy inside
			// the window wins.
			for(int i=battleScene.gridCells[row].length-1;i>=0;i--){
				Soldier soldier=battleScene.gridCells[row][i];
				if(soldier!=null&&soldier.isAlive()){ 
					if(this.getX()>=soldier.getX()&&myDistance<=soldier.getX()){
						isHidden = true;
						//隐身持续时间
						pauseTimer = param[1]-stateSprites.get(SoldierState.Escape).getTileCount()*0.1f;
						DebugLog.warn("刺客时间初始化:"+pauseTimer);
						ambushX = soldier.getX();
						target = soldier;  
						DebugLog.warn("刺客闪烁突袭 隐身");
						setAnimState(SoldierState.Escape);
						// Escape is flipped while the unit hides; when it reappears, every sprite
						// except Walk is unflipped.
						stateSprites.get(SoldierState.Escape).setFlippedHorizontal(true);
						break;  
					}
				}
			}  
		}else if(animState==SoldierState.Escape){
			AnimatedSprite cSprtie = getCurrentSprite();
			// After the Escape animation ends while the unit is still hidden, the sprite is made
			// invisible until the timer runs out.
			if(!cSprtie.isAnimationRunning()&&isHidden){
				getCurrentSprite().setVisible(false);
			}
			pauseTimer-=deltaTime;
			if(pauseTimer<=0){
				//现身
				if(isHidden){
					isHidden = false;
					//除行走外的动画取消水平翻转
					for(SoldierState s : stateList)  
					{
						if(s!=SoldierState.Walk)
							stateSprites.get(s).setFlippedHorizontal(false);  
					}
					getCurrentSprite().setVisible(true);
					DebugLog.warn("刺客闪烁突袭 现身");
					SpriteFactory.playAnimationReversed(cSprtie);   
					setPosition(ambushX-75, getY());          
					// Waits the length of the reversed Escape animation, at 0.1 s per frame,
					// before the attack phase.
					pauseTimer = cSprtie.getTileCount()*0.1f;
				}//突袭结束 攻击目标
				else{
					pauseTimer = 0;
					if(this.target!=null&&target.isAlive()&&skills.containsKey(6)){
						float[] param = skills.get(6).getValues();
						//增加攻速
						addBuff(new SkillEffect(param[2], EffectType.AttackSpeed,param[3],guid));
						// attackThreshold is set to 0 at spawn, so any unit with positive hp moves
						// to Attack here.
						if(hp>attackThreshold){
							DebugLog.warn("刺客闪烁突袭 攻击敌方");
							setAnimState(SoldierState.Attack);
						}
					}else{
						setAnimState(SoldierState.Walk);
					}				
				}
			}
		}
		if (animState == SoldierState.Attack) {
				// Hits land only on ATTACK_FRAME, and staySwitched stops the same animation from
				// hitting again on later frames.
				if (currentSprite.getCurrentTileIndex() == TileConstants.ATTACK_FRAME&&!staySwitched) {
					extraLevel = buffLevel;
					//当士兵不是奸细时
					if(!isTraitor){
						//靠近城门会发生游戏失败
						if(reachedWall){
							staySwitched = true;
							stayTimer = 0; 
							battleScene.volidateFailure(this);
								return;
						}
						WeiSoldier coverSold = null;
						// When targets exist, the last general in this row whose x is past the
						// first target's x wins. With no targets, the general with the largest x
						// in the row wins.
						for (WeiSoldier s : battleScene.generalSoliders) {
							if (s.row == row) {//寻找同一行最前方的总兵
								if(targetShuSoldiers.size()>0){
									if (s.getX() > targetShuSoldiers.get(0).getX())
										coverSold = s;
								}else{
									if (coverSold==null) {
										coverSold = s;
									}else if(coverSold.getX()<s.getX())
										coverSold = s;
								} 
							}
						}
						//没有突袭技能时
						if(!skills.containsKey(6)){
							extraLevel = buffLevel;
							//伤害加成
							if (skills.containsKey(8)) {
								float[] param = skills.get(8).getValues();
								// The bonus multiplies buffLevel and drops the fraction; 80 * 1.5
								// gives 120.
								extraLevel = (int) (buffLevel * param[0]);
							}
							if (coverSold != null) {
								//附带攻速状态
								if (skills.containsKey(20)) {
									float[] param = skills.get(20).getValues();
									SkillEffect skillEffect =new SkillEffect(param[0], EffectType.AttackSpeed,
											param[1],guid);
									ArrayList<SkillEffect> statues = new ArrayList<SkillEffect>();
									statues.add(skillEffect);
									coverSold.receiveBuffs(extraLevel, null, statues);
								} else {
									coverSold.receiveDodgeableAttack(extraLevel, null);
								}
							} else if (targetShuSoldiers.size() > 0 && targetShuSoldiers.get(0) != null
									&& targetShuSoldiers.get(0).isAlive()) {
								if (skills.containsKey(20)) {
									float[] param = skills.get(20).getValues();
									SkillEffect skillEffect = new SkillEffect(param[0], EffectType.AttackSpeed,
											param[1],guid);
									targetShuSoldiers.get(0).addBuff(extraLevel, this, skillEffect);
								} else {
									targetShuSoldiers.get(0).receiveHit(extraLevel, this);		
								}
							}
						}else{
							//伤害加成
							if (skills.containsKey(8)) {
								float[] param = skills.get(8).getValues();
								extraLevel = (int) (buffLevel * param[0]);
							}
							if (coverSold != null) {
								//附带攻速状态
								if (skills.containsKey(20)) {
									float[] param = skills.get(20).getValues();
									SkillEffect skillEffect =new SkillEffect(param[0], EffectType.AttackSpeed,
											param[1],guid);
									ArrayList<SkillEffect> statues = new ArrayList<SkillEffect>();
									statues.add(skillEffect);
									coverSold.receiveBuffs(extraLevel, null, statues);
								} else {
									coverSold.receiveDodgeableAttack(extraLevel, null);
								}
							} else if (target!=null&&target.isAlive()) { 
								// Both x values are the sprite centers. The target's center must
								// be at or right of this unit's center, its left edge within
								// attackRange*75 (33.75 units at 0.45), and both must share a row.
								float mainX = this.getX() + this.getCurrentSprite().getX()
										+ this.getCurrentSprite().getTextureRegion().getOrgWidth() / 2;
								float targetMainX = target.getX() + target.getCurrentSprite().getX()
										+ target.getCurrentSprite().getTextureRegion().getOrgWidth() / 2;
								//攻击当前对象不在攻击范围内则放弃目标
								if (mainX <= targetMainX
										&& mainX + this.attackRange * 75 >= target.getX() + target.getCurrentSprite().getX()
										&& this.row == target.row) {
									if (skills.containsKey(20)) {
										float[] param = skills.get(20).getValues();
										SkillEffect skillEffect = new SkillEffect(param[0], EffectType.AttackSpeed,
												param[1],guid);
										target.addBuff(extraLevel, this, skillEffect);
									} else {
										target.receiveHit(extraLevel, this);
									}
								} else {
									target = null;
								}
							}else{
								target=null;
							}
						}
					}else{
						// A traitor attacks only the first entry of targetWeis, and only if it is
						// alive.
						if(targetWeis.size()>0&&targetWeis.get(0)!=null&&targetWeis.get(0).isAlive()){
							targetWeis.get(0).receiveDodgeableAttack(extraLevel, null);
						}
					}
					// Set after every landing frame, so the next hit waits until the animation
					// ends and staySwitched is cleared.
					staySwitched = true;
					stayTimer = 0;
				} else if (!currentSprite.isAnimationRunning()) {
					if (!isTraitor) {//如果不是奸细
							if (!skills.containsKey(6)) {
								//目标仍存活则停留 否则继续行走
								if (targetShuSoldiers.size() != 0 && targetShuSoldiers.get(0) != null
										&& targetShuSoldiers.get(0).isAlive()) {
									setAnimState(SoldierState.stay);
								} else {
									staySwitched = false;
									stayTimer = 0;
									setAnimState(SoldierState.Walk);
								}
							} else {
								// 刺客兵突袭
									if (target != null && target.isAlive()) {
										setAnimState(SoldierState.stay);
									} else {
										staySwitched = false;
										stayTimer = 0;
										setAnimState(SoldierState.Walk);
									}
							}
					} else {
						if (targetWeis.size() == 0 || targetWeis.get(0) == null
								|| !targetWeis.get(0).isAlive()) {
							staySwitched = false;
							stayTimer = 0;
							setAnimState(SoldierState.Walk);
						}else{
							setAnimState(SoldierState.stay);
						}
					}
				}
		}
	}
}
