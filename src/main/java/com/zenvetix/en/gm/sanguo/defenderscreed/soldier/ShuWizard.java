/*
 * A ranged wizard soldier deals its attack on one animation frame. It either casts one learned
 * skill (chain lightning, a pooled IceBolt carrying slow effects, or a pooled PoisonCloud) or
 * falls back to a plain lightning strike on every current target. Casting is gated by
 * cooldownTimer, which grows with elapsed time and drops to 0 after a cast. enterBattle sets base
 * stats, may scale the cooldown through a hero skill, and starts the timer full so the first
 * attack can cast. The skill tables hold one row per level, and the first value in each row is
 * that skill's weight in the cast roll.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.HeroSkillParams;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.EntityQuery;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.RandomHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

public class ShuWizard extends Soldier {
	public float cooldownTimer;
	/**
	 * Used as the first value of every skill row; update turns it into 11 points on a 1 to 100
	 * roll.
	 */
	public final float baseDelay = 0.11f;
	
	public float cooldown = 9f;
	AnimatedSprite lightningSprite;

	public ShuWizard(BattleScene scene) {
		super(scene, UnitKind.SHUWizard);

		// Lightning rows: v[1] is direct damage, and v[2] and v[3] go to the JumpLightning buff.
		float[][] param1 = new float[][] { { baseDelay, 100f, 3, 0.5f }, { baseDelay, 100f, 4, 0.5f }, { baseDelay, 100f, 5, 0.5f } };	
		// Ice rows: v[2] is bolt damage, v[3] is the walk speed effect amount, v[4] the attack
		// speed amount, and v[5] the first argument of both effects.
		float[][] param2 = new float[][] { 
				{ baseDelay, 0.5f, 50, -0.15f, 0.1f, 3}, 
				{ baseDelay, 0.5f, 75, -0.25f, 0.15f, 4},
				{ baseDelay, 0.5f, 100, -0.35f, 0.2f, 5 }
			};
		
		// Poison rows: v[1] is the LoseBlood amount and v[2] the first argument of the effect the
		// cloud reads its time from.
		float[][] param3 = new float[][] { { baseDelay, 25, 8 }, { baseDelay, 50, 8 }, { baseDelay, 75, 8} };

		skills = new SkillEntry[] {
			new SkillEntry(0, UnitState.Attack, param1),
			new SkillEntry(1, UnitState.Attack, param2),
			new SkillEntry(2, UnitState.Attack, param3),
		};
		
		lightningSprite = SpriteFactory.createAnimatedSprite(scene, 75f, -37f, "WizardShuSoliderLightning");
		attachChild(lightningSprite);
	}

	@Override
	public void enterBattle(Entity layer, int row, int col) {
		super.enterBattle(layer, row, col);

		maxHp = 450;
		minAttack = 50;
		maxAttack = 60;
		attackSpeed = 1.50f;
		attackRange = 4.5f;
		baseRange = attackRange;

		applyLearnedSkills();
		
		if(scene.currentRoute!=null) {
			switch (scene.currentRoute.getGeneralType()) {
			case ZhuGeLiang:
				if (scene.currentRoute.getSkillIds().contains("24")) {
					// The cooldown is scaled by one plus the hero parameter; for example, a value
					// of -0.2 turns 9 s into 7.2 s.
					cooldown *= (HeroSkillParams.skillParams.get(Hero.ZhuGeLiang).get(24)[0]+1);
				}
				break;
			default:
				break;
			}			
		}

		hp = maxHp;
		// The rolled damage is stored both here and in bonusAttack, which update uses as the base
		// of each hit.
		moveCost = rollAttackDamage();
		attackInterval = attackSpeed;

		level = 1;
		bonusAttack = moveCost;
		updateRange();
		lightningSprite.setVisible(false);
		
		// The timer starts full, so the first attack after entering battle may already cast a
		// skill.
		cooldownTimer = cooldown;
		setState(ActionType.stay);
	}
	
	@Override
	public void boostStats(int level) {
		super.boostStats(level);

		// A level boost refills the cooldown, so a skill can be cast on the next attack.
		cooldownTimer = cooldown;
	}

	@Override
	public void update(float elapsed) {
		super.update(elapsed);
		
		cooldownTimer += elapsed;

		if(state==ActionType.attack) {
			// Damage lands once per attack animation, on the frame whose index equals
			// type.population; attackPending stops it from repeating on later updates.
			if(currentSprite.getCurrentTileIndex()==type.population && !attackPending) {
				if(targets.size()>0 && targets.get(0)!=null && targets.get(0).hp>0) {
					reserve = bonusAttack + EntityQuery.getAdjacentDrummerBonus(scene, this);

					boolean msgShot = false;				
					
					if(learnedSkills!=null && learnedSkills.size()>0 && canMove && cooldownTimer>=cooldown) {						
						// Weighted roll over the learned skills
						int weight = RandomHelper.randomInteger(1, 100), sum = 0;
						for(int i = 0; i<= 2; i++) {
							if (learnedSkills.containsKey(i)) {
								sum += (int)(learnedSkills.get(i).getValues()[0]*100);
								if (weight <= sum) {
									SkillEntry skill;
									switch(i) {
									case 0:
										SoundManager.play("WizardShuSoliderLightning");
										
										skill = learnedSkills.get(0);										
										float[] v = skill.getValues();
										// Each target takes v[1] plus the counter bonus as a
										// dodgeable hit and gets a JumpLightning buff that carries
										// reserve.
										for(int j=0; j<targets.size(); j++) {
											SkillEffect se = new SkillEffect(v[2],com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.JumpLightning, reserve, v[3], spawnTime);
											
											WeiSoldier wei = targets.get(j);											
											wei.receiveDodgeableAttack(v[1] + type.counterDamage(targets.get(j).soldierType,v[1]), this);
											targets.get(j).addBuff(se);
										}
										lightningSprite.setVisible(true);
										lightningSprite.animate(100, false, animationListener);
										msgShot = true;
										break;

									case 1:
										SoundManager.play("WizardShuSoliderIce");
										
										// Any lightning still showing from an earlier strike is
										// hidden, since this cast shows no lightning.
										lightningSprite.setVisible(false);
										lightningSprite.stopAnimation();
										
										IceBolt ice = (IceBolt) scene.bulletPool.obtainPoolItem(EffectType.Ice.getValue());
										
										skill = learnedSkills.get(1);										
										v = skill.getValues();
										
										// The bolt goes into this row's bottom layer and starts
										// from the wizard's own cell.
										ice.launch(this,scene.getEntityManager().getEntity("layerRowBottom"+row).getEntity(), (int)v[2], row, col);
										ArrayList<SkillEffect> effects = new ArrayList<SkillEffect>();
										
										// The effects are built after launch because launch clears
										// the bolt's effect list.
										effects.add(new SkillEffect(v[5], com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.AttackSpeed, v[4], 2L));
										effects.add(new SkillEffect(v[5], com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.WalkSpeed, v[3], 2L));

										ice.effects = effects;
										// Registering the bolt in activeEffects lets the scene
										// call its update and isDone.
										scene.activeEffects.add(ice);
										msgShot = true;
										break;
										
									case 2:
										PoisonCloud pc = (PoisonCloud) scene.bulletPool.obtainPoolItem(EffectType.Poison.getValue());
										
										skill = learnedSkills.get(2);
										v = skill.getValues();																		
										SkillEffect effect = new SkillEffect(v[2], com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.LoseBlood, v[1], spawnTime);
										
										// The cloud is centred on the first target's x.
										float x = targets.get(0).getX();
										float y = targets.get(0).getY();
										
										pc.spawn(this, effect, scene.getEntityManager().getEntity("layerRowBottom"+row).getEntity(), row, x, y);
										scene.activeEffects.add(pc);
										msgShot = true;
										
										break;
									}
									
									// The cooldown restarts only after a cast, and the break ends
									// the roll, so at most one skill fires per attack.
									cooldownTimer = 0;
									break;
								}
							}
						}
					}
					
					// With no skill cast, every target takes reserve as a dodgeable hit.
					if(!msgShot) {
						SoundManager.play("WizardShuSoliderLightning");
						for(int j=0; j<targets.size(); j++) {
							targets.get(j).receiveDodgeableAttack(reserve,this);
						}
						lightningSprite.setVisible(true);
						lightningSprite.animate(100, false, animationListener);
					}
				} else {
					// If the first target is missing or dead, the target list is emptied and this
					// swing deals no damage.
					targets.clear();
				}				
				// The swing is marked done whether or not it hit, so the hit frame cannot trigger
				// twice.
				attackPending = true;
				attackTimer = 0;
			} else {
				// On any frame other than the hit frame, the wizard goes back to stay once the
				// attack animation has stopped.
				if(!currentSprite.isAnimationRunning()) {
					setState(ActionType.stay);
				}
			}	
		}
	}
	
	/**
	 * Shared by both lightning strikes; it hides the sprite when its one-shot animation ends.
	 */
	IAnimationListener animationListener = new IAnimationListener() {
		@Override
		public void onAnimationStarted(AnimatedSprite animatedSprite,
				int initialLoopCount) {						
		}
		
		@Override
		public void onAnimationLoopFinished(AnimatedSprite animatedSprite,
				int loopNumber, int initialLoopCount) {										
		}
		
		@Override
		public void onAnimationFrameChanged(AnimatedSprite animatedSprite,
				int frameNumberOld, int frameNumberNew) {										
		}
		
		@Override
		public void onAnimationFinished(AnimatedSprite animatedSprite) {
			animatedSprite.setVisible(false);
		}
	};	
}
