/*
 * Runs one enemy unit of the Wei side as an AndEngine Entity. It builds one animated sprite per
 * SoldierState, normally walks the unit toward smaller x along its row, decides when it attacks,
 * and resolves damage, deaths and timed buffs. BattleScene attaches and resets the unit through
 * spawnInto, then calls updateSoldier every frame. updateSoldier counts down tints and buffs,
 * moves the unit or runs its stay timer, calls checkEnemyInRange to fill targetShuSoldiers or
 * targetWeis, and runs updateStateTimer while a hurt or death is playing. All the receive methods
 * end in applyDamage, which lowers hp, fires the hp-threshold skills in checkHpSkills and starts
 * Dead; the fade-out then removes the unit from the scene.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import android.graphics.Point;

import com.zenvetix.andengine.util.RandomUtil;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.PurseItems;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.TimedColor;
import com.zenvetix.en.gm.sanguo.defenderscreed.hazard.RockObstacle;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Task;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.TutorialStep;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.ActionType;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.EntityQuery;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.RandomHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.adt.list.SmartList;
import org.andengine.util.color.Color;

/**
 * spawnInto resets the per-life flags and lists, so a new per-life field should also be reset
 * there, or it carries over when an instance is spawned again.
 */
public class WeiSoldier extends Entity {
	/**
	 * Holds the states this type has sprites for, chosen in the constructor from typeId / 10.
	 * setAnimState and the flip loops touch only these keys.
	 */
	protected SoldierState[] stateList;
	// 当前动画状态
	protected SoldierState animState;
	/**
	 * Maps each state in stateList to its sprite. Every sprite is attached as a child and hidden
	 * except the current one. getCurrentSprite looks up animState here, so it returns null for
	 * Explode, which has no entry.
	 */
	protected HashMap<SoldierState, AnimatedSprite> stateSprites;
	AnimatedSprite explosionSprite;
	AnimatedSprite explosionManSprite;
	protected boolean isHurting;
	protected boolean hurtPlaying;
	protected boolean dying;
	/**
	 * Seconds since a hurt or death began. updateStateTimer reads it in 100 ms buckets to drive
	 * the fade-out and the removal.
	 */
	protected float stateTimer;
	protected boolean isDizzy;
	protected boolean staySwitched;
	protected float stayTimer;
	// 是否已经抵达左侧墙壁
	protected boolean reachedWall = false;
	protected BattleScene battleScene;
	// 兵种 类型
	public UnitType soldierType;
	// 动画帧信息
	String animPrefix;
	// 单个精灵图的高宽
	int spriteHeight;
	int spriteWidth;
	protected AnimatedSprite currentSprite;
	Sprite sendSoldierSprite;
	boolean isPlacing = false;
	protected int maxHp;
	protected int attackDamageMin;
	protected int attackDamageMax;
	protected float attackRange;
	protected float bonusRange;
	protected float baseMoveSpeed;
	protected int attackThreshold;
	/**
	 * Set by spawnInto. updateSoldier skips the wall step for spawn ids 26 and 28.
	 */
	protected int spawnId;

	/**
	 * Passed only when the explosion animation starts. Every callback is empty, so the end of the
	 * explosion is timed in updateStateTimer instead.
	 */
	AnimatedSprite.IAnimationListener attackListener = new AnimatedSprite.IAnimationListener() {
		public void onAnimationFinished(AnimatedSprite sprite) {
		}

		public void onAnimationFrameChanged(AnimatedSprite sprite,
				int frameIndex, int frameCount) {
		};

		public void onAnimationLoopFinished(AnimatedSprite sprite,
				int remainingLoopCount, int initialLoopCount) {
		};

		public void onAnimationStarted(AnimatedSprite sprite, int frameCount) {
		};

	};
	/**
	 * Despite its name, this listener is passed to every non-explosion animate call in
	 * setAnimState, looping or not. All its callbacks are empty.
	 */
	AnimatedSprite.IAnimationListener deadListener = new AnimatedSprite.IAnimationListener() {
		public void onAnimationFinished(AnimatedSprite sprite) {
		}

		public void onAnimationFrameChanged(AnimatedSprite sprite,
				int frameIndex, int frameCount) {
		};

		public void onAnimationLoopFinished(AnimatedSprite sprite,
				int remainingLoopCount, int initialLoopCount) {
		};

		public void onAnimationStarted(AnimatedSprite sprite, int frameCount) {
		};

	};
	/**
	 * Holds at most one Shu target after checkEnemyInRange, which clears the list and refills it
	 * with the single best candidate. The same list object is handed to that target through
	 * joinGroup.
	 */
	public ArrayList<Soldier> targetShuSoldiers = new ArrayList<Soldier>();
	/**
	 * Follows the same single-target rule as targetShuSoldiers, but is filled only while this unit
	 * is a traitor.
	 */
	public ArrayList<WeiSoldier> targetWeis = new ArrayList<WeiSoldier>();
	/**
	 * Lists that contain this unit. On death the unit removes itself from each one.
	 */
	public ArrayList<ArrayList<WeiSoldier>> groups = new ArrayList<ArrayList<WeiSoldier>>();
	/**
	 * Maps a skill number to this unit's parameters. Skills 3, 4, 5, 9, 14, 15 and 17 remove their
	 * own key once they fire, so each fires at most once per unit.
	 */
	protected HashMap<Integer, LevelValue> skills = new HashMap<Integer, LevelValue>();
	public boolean isTraitor;
	// 兵力，0代表死亡
	public int hp;
	/**
	 * Damage summed since the last row shift, used only by units with type id 1000 or more.
	 * applyDamage resets it to zero once it reaches a quarter of maxHp.
	 */
	public int damageTaken;
	// 攻击间隔
	protected float attackInterval;
	public float moveSpeed;
	public boolean isHidden;
	public boolean isFleeing;
	public boolean isEscaping;
	/**
	 * Seconds left in a skill 19 pause. While this is positive, the stay state counts it down
	 * instead of running the attack timer.
	 */
	protected float pauseTimer;
	/**
	 * Pixels walked since the last skill 18 or 19 trigger. It is compared against a cell count
	 * times 75.
	 */
	protected float walkAccum;
	public int row;
	public int column;
	/**
	 * Assigned at each spawn as the current time in milliseconds plus a random offset of 0 to
	 * 1000. It is used in log output, such as the jump-lightning traces.
	 */
	public long guid;
	public boolean isDead;
	/**
	 * True for normal units, which move toward smaller x. turnTraitor and the skill 17 turn set it
	 * false, after which updateSoldier moves the unit toward larger x.
	 */
	protected boolean facingRight;
	AnimatedSprite bossBuffSprite;
	/**
	 * A looped fade that lasts 1.4 seconds per cycle. The constructor keeps only the last loop it
	 * builds, and that one modifier is what showSendSoldier, applySkills and clearEffects register
	 * and unregister on both marker sprites.
	 */
	LoopEntityModifier blinkModifier;
	/**
	 * Seconds the hp bar stays visible after showHpBar. updateSoldier hides the bar once this
	 * drops below zero.
	 */
	protected float hpBarTimer;
	protected Sprite hpFullBar;
	protected Sprite hpEmptyBar;
	public int buffLevel;
	protected int extraLevel;
	protected int soldierLevel;

	// 技能编号对应的技能参数
	protected static HashMap<Integer, LevelValue> skillConfigs = new HashMap<Integer, LevelValue>();
	/**
	 * Maps a unit type id to an integer price. Keys include literal ids and ids read from
	 * UnitType.
	 */
	public static HashMap<Integer, Integer> soldierPrices = new HashMap<Integer, Integer>();

	static {
		// Within this class only entries 7, 14 and 15 are read. tryDodgeCloud uses entry 7 at
		// index 3 as a dodge chance (0.5, so 50 of 100 rolls), and the death paths hand entry 7's
		// whole array to SmokeEffect. checkEnemyInRange reads index 0 of entry 14 and indexes 0
		// and 1 of entry 15.
		skillConfigs.put(4, new LevelValue(4, new float[] { 0.25F, 1.5F, 300.0F }));
		skillConfigs.put(6, new LevelValue(6, new float[] { 2.0F, 3.0F, 3.0F, -0.5F }));
		skillConfigs.put(7, new LevelValue(7, new float[] { 1.0F, 1.0F, 10.0F, 0.5F }));
		skillConfigs.put(8, new LevelValue(8, new float[] { 1.5F }));
		skillConfigs.put(14, new LevelValue(14, new float[] { 0.2F }));
		skillConfigs.put(16, new LevelValue(16, null));
		skillConfigs.put(17, new LevelValue(17, null));
		skillConfigs.put(20, new LevelValue(20, new float[] { 6.0F, 0.5F }));
		skillConfigs.put(0, new LevelValue(0, null));
		skillConfigs.put(1, new LevelValue(1, null));
		skillConfigs.put(2, new LevelValue(2, null));
		skillConfigs.put(3, new LevelValue(3, new float[] { 0.6F, -0.25F, 0.5F }));
		skillConfigs.put(9, new LevelValue(9, new float[] { 0.4F }));
		skillConfigs.put(10, new LevelValue(10, new float[] { 15.0F }));
		skillConfigs.put(12, new LevelValue(12, new float[] { 1500.0F }));
		skillConfigs.put(13, new LevelValue(13, new float[] { 4500.0F }));
		skillConfigs.put(19, new LevelValue(19, new float[] { 2.0F, 3.0F }));
		skillConfigs.put(5, new LevelValue(5, new float[] { 0.5F, -0.5F }));
		skillConfigs.put(11, new LevelValue(11, new float[] { 0.4F }));
		// Index 0 holds a unit type id stored as a float. checkEnemyInRange compares it with the
		// first target's type id to decide whether skill 15 stops on that target.
		skillConfigs.put(15, new LevelValue(15, new float[] {
				UnitKind.SHUHeavyArmor.getTypeId(), 0.25F }));
		skillConfigs.put(18, new LevelValue(18, new float[] { 1.5F }));
		skillConfigs.put(21, new LevelValue(21, new float[] { -0.1F }));
		skillConfigs.put(22, new LevelValue(22, new float[] { 0.1F }));
		skillConfigs.put(23, new LevelValue(23, new float[] { 0.1F }));
		skillConfigs.put(24, new LevelValue(24, new float[0]));
		skillConfigs.put(25, new LevelValue(25, new float[] { -0.05F, 3.0F, 5.0F, 0.2F }));
		skillConfigs.put(26, new LevelValue(26, new float[] { 0.1F }));
		soldierPrices.put(0, 370);
		soldierPrices.put(1, 370);
		soldierPrices.put(2, 370);
		soldierPrices.put(3, 740);
		soldierPrices.put(4, 740);
		soldierPrices.put(5, 740);
		soldierPrices.put(6, 1370);
		soldierPrices.put(7, 1370);
		soldierPrices.put(8, 1370);
		soldierPrices.put(9, 1800);
		soldierPrices.put(10, 650);
		soldierPrices.put(13, 1270);
		soldierPrices.put(14, 1270);
		soldierPrices.put(15, 1270);
		soldierPrices.put(16, 1770);
		soldierPrices.put(17, 1770);
		soldierPrices.put(19, 7000);
		soldierPrices.put(20, 300);
		soldierPrices.put(23, 360);
		soldierPrices.put(26, 470);
		soldierPrices.put(27, 470);
		soldierPrices.put(28, 470);
		soldierPrices.put(29, 470);
		soldierPrices.put(30, 660);
		soldierPrices.put(31, 660);
		soldierPrices.put(32, 660);
		soldierPrices.put(33, 840);
		soldierPrices.put(34, 840);
		soldierPrices.put(35, 840);
		soldierPrices.put(36, 1050);
		soldierPrices.put(37, 1800);
		soldierPrices.put(38, 1050);
		soldierPrices.put(39, 2200);
		soldierPrices.put(40, 850);
		soldierPrices.put(41, 850);
		soldierPrices.put(42, 850);
		soldierPrices.put(43, 1000);
		soldierPrices.put(44, 1200);
		soldierPrices.put(45, 1000);
		soldierPrices.put(46, 1350);
		soldierPrices.put(47, 1350);
		soldierPrices.put(48, 1350);
		soldierPrices.put(49, 1800);
		soldierPrices.put(1000, 3000);
		soldierPrices.put(1001, 4000);
		soldierPrices.put(1002, 4500);
		soldierPrices.put(1003, 5000);
		soldierPrices.put(1004, 5500);
		soldierPrices.put(1005, 7000);
		soldierPrices.put(1006, 8500);
		soldierPrices.put(1007, 9000);
		soldierPrices.put(2000, 7000);
		soldierPrices.put(2001, 3000);
		soldierPrices.put(2002, 3500);
		soldierPrices.put(2003, 4500);
		soldierPrices.put(2004, 5500);
		soldierPrices.put(2005, 6500);
		soldierPrices.put(2006, 7500);
		soldierPrices.put(2007, 8500);
		soldierPrices.put(UnitType.Wu_ShiA1.getTypeId(), 2500);
		soldierPrices.put(UnitType.Wu_CaoRen3.getTypeId(), 3500);
		soldierPrices.put(UnitType.Wu_CaoCun4.getTypeId(), 4000);
		soldierPrices.put(UnitType.Wu_ZhouYu5.getTypeId(), 5500);
		soldierPrices.put(UnitType.Wu_SiMaYi7.getTypeId(), 7000);
		soldierPrices.put(UnitType.Wu_DengAi8.getTypeId(), 8000);
	}

	public String getAnimPrefix() {
		return animPrefix;
	}

	public float getBaseMoveSpeed() {
		return baseMoveSpeed;
	}

	/**
	 * Also resets the current moveSpeed, which discards any buff deltas that had been added to it.
	 */
	public void setBaseMoveSpeed(float moveSpeed) {
		this.baseMoveSpeed = moveSpeed;
		this.moveSpeed = this.baseMoveSpeed;
	}

	/**
	 * Scales both damage bounds and maxHp by 1.2 with truncation, only when GameState.killCount is
	 * exactly 1. For example, 250 becomes 300 and 101 becomes 121.
	 */
	protected void applyHardModeBoost() {
		if (GameState.killCount == 1) {
			this.attackDamageMin = ((int) (this.attackDamageMin * 1.2F));
			this.attackDamageMax = ((int) (this.attackDamageMax * 1.2F));
			this.maxHp = ((int) (this.maxHp * 1.2F));
		}
	}

	/**
	 * Does nothing for units without a send-soldier marker, which are group 4 and WeiWenguan.
	 * Otherwise it shows the marker and starts the shared blink loop on it.
	 */
	public void showSendSoldier() {
		if (this.sendSoldierSprite != null) {
			DebugLog.info("文官招兵，显示脚底色块 " + this.soldierType.toString());
			this.sendSoldierSprite.setVisible(true);
			this.sendSoldierSprite.registerEntityModifier(this.blinkModifier);
		}
	}

	/**
	 * Order matters here. initSprites runs first because both markers are positioned from the Walk
	 * sprite it creates, and the hp bar is attached last so it draws above the other children.
	 */
	public WeiSoldier(BattleScene battleScene, UnitType st) {
		this.battleScene = battleScene;
		this.soldierType = st;
		// Type ids are grouped by tens. Group 2 also gets an Escape sprite, group 4 gets only Dead
		// and Walk, and every other group gets stay, Attack, Dead and Walk.
		switch (st.getTypeId() / 10) {
		case 2:
			stateList = new SoldierState[] { SoldierState.stay,
					SoldierState.Attack, SoldierState.Dead, SoldierState.Walk,
					SoldierState.Escape };
			break;
		case 4:
			stateList = new SoldierState[] { SoldierState.Dead,
					SoldierState.Walk };
			break;
		default:
			stateList = new SoldierState[] { SoldierState.stay,
					SoldierState.Attack, SoldierState.Dead, SoldierState.Walk };
			break;
		}

		stateSprites = new HashMap<SoldierState, AnimatedSprite>();
		initSprites();
		// Group 4 and WeiWarrior get no boss-buff marker. Before the tutorial is done, the marker
		// is built only when some entry of battleScene.cardIds is 1000 or more; afterwards every
		// other unit gets one.
		if (!((st.getTypeId() / 10 == 4) || (st == UnitType.WeiWarrior))) {
			if (!GameState.tutorialDone) {
				boolean hasSoldier = false;
				for (Integer cardId : battleScene.cardIds) {
					if (cardId.intValue() >= 1000) {
						hasSoldier = true;
						break;
					}
				}
				if (hasSoldier) {
					AnimatedSprite bossMaotai = this.stateSprites
							.get(SoldierState.Walk);
					this.bossBuffSprite = SpriteFactory.createAnimatedSprite(
							battleScene, 0.0F, 0.0F, "BossBuffer");
					// Centres the marker horizontally on the Walk sprite and aligns its bottom
					// with the sprite's bottom edge. getOrgWidth() / 2 is integer division, so an
					// odd width drops half a pixel.
					float x = bossMaotai.getX() + bossMaotai.getTextureRegion()
							.getOrgWidth() / 2
							- this.bossBuffSprite.getWidth() / 2.0F;

					float y = bossMaotai.getY()
							+ bossMaotai.getTextureRegion().getOrgHeight()
							- this.bossBuffSprite.getHeight();

					this.bossBuffSprite.setPosition(x, y);
					this.bossBuffSprite.setVisible(false);
					attachChild(this.bossBuffSprite);

					// Fades from 0 to 1 over 0.7 s and back over another 0.7 s. LoopEntityModifier
					// repeats this with no end.
					AlphaModifier fadeInModifier = new AlphaModifier(0.7F,
							0.0F, 1.0F);
					AlphaModifier fadeOutModifier = new AlphaModifier(0.7F,
							1.0F, 0.0F);
					SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(
							fadeInModifier, fadeOutModifier);

					this.blinkModifier = new LoopEntityModifier(
							sequenceEntityModifier);
				}
			} else {
				// Builds the same marker as the tutorial branch above, without the card check.
				AnimatedSprite bossMaotai = this.stateSprites
						.get(SoldierState.Walk);
				this.bossBuffSprite = SpriteFactory.createAnimatedSprite(
						battleScene, 0.0F, 0.0F, "BossBuffer");
				float x = bossMaotai.getX()
						+ bossMaotai.getTextureRegion().getOrgWidth() / 2
						- this.bossBuffSprite.getWidth() / 2.0F;
				float y = bossMaotai.getY()
						+ bossMaotai.getTextureRegion().getOrgHeight()
						- this.bossBuffSprite.getHeight();
				this.bossBuffSprite.setPosition(x, y);
				this.bossBuffSprite.setVisible(false);
				attachChild(this.bossBuffSprite);

				AlphaModifier fadeInModifier = new AlphaModifier(0.7F,
						0.0F, 1.0F);
				AlphaModifier fadeOutModifier = new AlphaModifier(0.7F,
						1.0F, 0.0F);
				SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(
						fadeInModifier, fadeOutModifier);

				this.blinkModifier = new LoopEntityModifier(
						sequenceEntityModifier);
			}
		}
		// Every unit outside group 4 except WeiWenguan gets the send-soldier marker, which stays
		// hidden until showSendSoldier.
		if ((st.getTypeId() / 10 != 4) && (st != UnitType.WeiWenguan)) {
			AnimatedSprite stay = this.stateSprites.get(SoldierState.Walk);
			this.sendSoldierSprite = SpriteFactory.createSprite(battleScene,
					0.0F, 0.0F, "BossSendSolider");
			// Centred under the Walk sprite and pushed 10 px below its bottom. Index 0 makes it
			// the first child, so it draws behind the unit sprites.
			float x = stay.getX() + stay.getWidth() / 2.0F
					- this.sendSoldierSprite.getWidth() / 2.0F;
			float y = stay.getY() + 10.0F + stay.getHeight()
					- this.sendSoldierSprite.getHeight();
			this.sendSoldierSprite.setPosition(x, y);
			this.sendSoldierSprite.setVisible(false);
			attachChild(this.sendSoldierSprite, 0);

			AlphaModifier fadeInModifier = new AlphaModifier(0.7F, 0.0F, 1.0F);
			AlphaModifier fadeOutModifier = new AlphaModifier(0.7F, 1.0F, 0.0F);
			SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(
					fadeInModifier, fadeOutModifier);

			// Overwrites any blinkModifier built for the boss-buff marker, so from here on both
			// markers use this one instance.
			this.blinkModifier = new LoopEntityModifier(sequenceEntityModifier);
		}

		// The empty bar sits at (60, 15) inside the unit, and the full bar is its child at (0, 0),
		// so the two move together. showHpBar scales the full bar in y around pivot 40 to show the
		// hp fraction.
		this.hpEmptyBar = SpriteFactory.createSprite(battleScene, 60.0F, 15.0F,
				"HPempyt");
		this.hpFullBar = SpriteFactory.createSprite(battleScene, 0.0F, 0.0F,
				"HPfull");
		this.hpFullBar.setScaleCenterY(40.0F);
		this.hpEmptyBar.attachChild(this.hpFullBar);
		attachChild(this.hpEmptyBar);
	}

	/**
	 * Creates one hidden, flipped sprite per state in stateList, named as the type and state
	 * joined by an underscore. Each sprite is attached as a child and recorded in stateSprites.
	 */
	private void initSprites() {
		// Every stateList built in the constructor contains Walk, so this prefix always names an
		// animation the unit has.
		this.animPrefix = (String.valueOf(this.soldierType.toString()) + "_" + SoldierState.Walk
				.toString());
		for (SoldierState state : stateList) {
			String animFile = this.soldierType.toString() + "_"
					+ state.toString();
			AnimatedSprite sprite = SpriteFactory.createAnimatedSprite(
					battleScene, 0.0F, 0.0F, animFile);
			DebugLog.info("加敌兵 :"+ this.soldierType.toString());
			// These are overwritten on every pass, so they end up holding the size of the last
			// state's sprite.
			this.spriteHeight = sprite.getTextureRegion().getOrgHeight();
			this.spriteWidth = sprite.getTextureRegion().getOrgWidth();

			sprite.setFlippedHorizontal(true);
			// Places each sprite in a 75 by 75 cell, centred horizontally and bottom-aligned. A 95
			// by 90 frame lands at (-10, -15), reaching past the cell.
			sprite.setPosition((75 - this.spriteWidth) / 2.0F, 75
					- this.spriteHeight);
			sprite.setVisible(false);
			attachChild(sprite);

			if (state == SoldierState.Dead) {
				// 770 and 771 are the OpenGL constants GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA,
				// the usual alpha blend. It lets the alpha steps of the death fade show through.
				sprite.setBlendFunction(770, 771);
			}

			stateSprites.put(state, sprite);
		}

		// The three assassin levels also get the explosion sprites used by the Explode state. The
		// man sprite is positioned from the explosion sprite's size, so both share one offset.
		switch (soldierType) {
		case LV1Wei_Assassin:
		case LV2Wei_Assassin:
		case LV3Wei_Assassin:
			this.explosionSprite = SpriteFactory.createAnimatedSprite(
					battleScene, 0.0F, 0.0F, "Explosion");
			this.explosionSprite
					.setPosition((75 - this.explosionSprite.getWidth()) / 2.0F,
							75 - this.explosionSprite.getHeight());

			this.explosionSprite.setVisible(false);
			attachChild(this.explosionSprite);

			this.explosionManSprite = SpriteFactory.createAnimatedSprite(
					battleScene, 0.0F, 0.0F, "Explosion_man");
			this.explosionManSprite
					.setPosition(
							(75 - this.explosionSprite.getWidth()) / 2.0F,
							75 - this.explosionSprite.getHeight());

			this.explosionManSprite.setVisible(false);
			attachChild(this.explosionManSprite);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears tints, buffs, target lists, group links, locks, hp-bar state and flags left from a
	 * previous life, then places the unit on its row. hp, animState and the stats are not set
	 * here.
	 */
	public void spawnInto(Entity spawnLayer, int row, int spawnId) {
		spawnLayer.attachChild(this);
		this.isDead = false;
		for (SoldierState state : stateList) {
			AnimatedSprite sprite = stateSprites.get(state);
			// Re-flips every sprite, because turnTraitor and the skill 17 turn unflip them.
			sprite.setFlippedHorizontal(true);
		}
		this.tintEffects.clear();
		this.isEscaping = false;
		this.reachedWall = false;
		this.isPlacing = false;
		this.isHidden = false;
		this.isFleeing = false;
		this.damageTaken = 0;
		this.pauseTimer = 0.0F;
		this.walkAccum = 0.0F;
		// A value of -1 means no target is locked for skills 14 and 15.
		this.lockedTargetId = -1L;
		this.facingRight = true;
		this.isTraitor = false;
		this.hpEmptyBar.setPosition(this.hpEmptyBar.getInitialX(),
				this.hpEmptyBar.getInitialY());
		this.hpFullBar.setScaleY(1.0F);
		this.hpEmptyBar.setVisible(false);

		// Two spawns in the same millisecond that draw the same offset get the same guid.
		this.guid = (System.currentTimeMillis() + RandomHelper.randomInteger(0,
				1000).intValue());
		for (SoldierState state : stateList) {
			stateSprites.get(state).setVisible(false);
		}
		resetStateFlags();
		this.spawnId = spawnId;
		this.targetShuSoldiers.clear();
		this.targetWeis.clear();
		this.groups.clear();

		this.activeBuffs.clear();

		// Places the unit at the column 9 cell of the row plus 225 px, which is three 75 px cells
		// past column 9.
		moveToRow(row);
		if (this.bossBuffSprite != null) {
			this.bossBuffSprite.setVisible(false);
		}
		if ((this.explosionSprite != null) && (this.explosionSprite.isVisible())) {
			this.explosionSprite.setVisible(false);
		}
		DebugLog.warn("加入敌军:" + guid + " "+ this.soldierType.toString() );
	}

	/**
	 * Shows the bar for 3 seconds. The expression for per reduces to hp / maxHp, so 300 hp of 1000
	 * gives a scale of 0.3.
	 */
	public void showHpBar() {
		this.hpBarTimer = 3.0F;
		this.hpEmptyBar.setVisible(true);

		float per = this.hp * 0.1F / this.maxHp * 10.0F;

		this.hpFullBar.setScaleY(per);
	}

	/**
	 * spawnInto calls this so a new life starts with no hurt, stun or dying state and with every
	 * timer at zero.
	 */
	void resetStateFlags() {
		this.isHurting = false;
		this.isDizzy = false;
		this.hurtPlaying = false;
		this.dying = false;
		this.stateTimer = 0.0F;
		this.staySwitched = false;
		this.stayTimer = 0.0F;
	}

	/**
	 * Applies stat changes from the current route's general skills and, while
	 * battleScene.isDragging is set, from this unit's skills 21 to 23. The changes multiply the
	 * current values, so a second call on the same life compounds them.
	 */
	public void applySkills() {
		if (this.battleScene.currentRoute != null) {
			SmartList<String> ids = this.battleScene.currentRoute
					.getSkillIds();
			// Only the SunShangXiang and LiuBei general types are handled here. Skill ids arrive
			// as strings and are parsed, so a non-numeric id throws NumberFormatException.
			switch (this.battleScene.currentRoute.getGeneralType()) {
			case SunShangXiang:
				for (String id : ids) {
					int skillId = Integer.parseInt(id);
					switch (skillId) {
					case 27:
						float[] v1 = this.battleScene.generalSkillData
								.get(skillId);
						// Adds a fraction of maxHp, with the product truncated. For example, a
						// value of 0.2 turns 1000 into 1200.
						this.maxHp = (int) (v1[0] * this.maxHp) + this.maxHp;
						break;
					case 29:
						float[] v2 = this.battleScene.generalSkillData
								.get(skillId);
						// Only baseMoveSpeed changes here; moveSpeed is left as it is.
						this.baseMoveSpeed = (v2[0] * this.baseMoveSpeed)
								+ this.baseMoveSpeed;
						break;
					}

				}
				break;
			case LiuBei:
				for (String id : ids) {
					int skillId = Integer.parseInt(id);
					switch (skillId) {
					case 34:
						float[] v = this.battleScene.generalSkillData
								.get(skillId);
						// Both damage bounds grow by the same fraction with truncation. For
						// example, 0.1 turns 55..80 into 60..88.
						this.attackDamageMin += (int) (this.attackDamageMin * v[0]);
						this.attackDamageMax = (int) (v[0] * this.attackDamageMax)
								+ this.attackDamageMax;
						break;
					}

				}
				break;
			default:
				break;
			}
		}
		// WeiWarrior and WeiWenguan never receive these boosts.
		if ((this.battleScene.isDragging)
				&& ((this.soldierType != UnitType.WeiWarrior) && (this.soldierType != UnitType.WeiWenguan))) {
			DebugLog.warn("武将Boss在场，天下我闯！！！");
			// The cast applies to getSkillDamage() before the integer division. A skill damage of
			// 25 gives 25 / 10 + 1 = 3, and anything from 0 to 9 gives 1.
			float baseDamage = (int) this.battleScene.hoveredUnit.getSkillDamage()
					/ 10 + 1;

			DebugLog.warn("*基数：" + baseDamage);

			// With the table value -0.1 and a base of 3, bonusRange becomes bonusRange * (1 -
			// 0.3), which is 70% of its old value.
			if (this.skills.containsKey(21)) {
				float[] v = (float[]) this.skills.get(21).getValues();
				this.bonusRange = (this.bonusRange + this.bonusRange * v[0]
						* baseDamage);
			}

			// With 0.1 and a base of 3, each damage bound gains 30%, truncated, so 50 becomes 65.
			if (this.skills.containsKey(22)) {
				float[] v = (float[]) this.skills.get(22).getValues();
				this.attackDamageMin = (int) (v[0] * this.attackDamageMin * baseDamage)
						+ this.attackDamageMin;
				this.attackDamageMax = (int) (v[0] * this.attackDamageMax * baseDamage)
						+ this.attackDamageMax;
			}

			// maxHp grows the same way, by 0.1 times the base, truncated.
			if (this.skills.containsKey(23)) {
				float[] v = (float[]) this.skills.get(23).getValues();
				this.maxHp = (int) (v[0] * this.maxHp * baseDamage) + this.maxHp;
			}

			if (this.bossBuffSprite != null) {
				DebugLog.info("武将在场，显示脚底色块 " + this.soldierType.toString());
				this.bossBuffSprite.setVisible(true);
				// animate(long) gives each frame 1400 ms and loops the animation.
				this.bossBuffSprite.animate(1400L);
				this.bossBuffSprite.registerEntityModifier(this.blinkModifier);
			}
		}
	}

	public float getSkillDamage() {
		return 0.0F;
	}

	/**
	 * Records the row without touching column.
	 */
	public void moveToRow(int row) {
		Point coords = GridMath.cellToPoint(row, 9);
		setPosition(coords.x + 225, coords.y);
		this.row = row;
	}

	/**
	 * isPlacing freezes walking and the stay timer in updateSoldier until finishPlacing or
	 * pushOffScreen clears it.
	 */
	public void placeAt(int row, int column) {
		this.isPlacing = true;
		switch (this.soldierType) {
		case LV1wei_Tank:
		case LV2wei_Tank:
		case LV3wei_Tank:
			setAnimState(SoldierState.Walk);
			break;
		default:
			setAnimState(SoldierState.stay);
		}
		Point coords = GridMath.cellToPoint(row, column);
		int subX = 0;

		// Per-type x offsets in pixels: tanks shift 40 px right, knights shift 20 px left, and
		// other types use the cell x as it is.
		switch (this.soldierType) {
		case LV1wei_Tank:
		case LV2wei_Tank:
		case LV3wei_Tank:
			subX = 40;
			break;
		case LV1Wei_Knight:
		case LV2Wei_Knight:
		case LV3Wei_Knight:
			subX = -20;
			break;
		}

		setPosition(coords.x + subX, coords.y);

		this.row = row;
		this.column = column;
	}

	public void finishPlacing() {
		this.isPlacing = false;
	}

	/**
	 * Moves the unit 1024 px toward larger x and ends placing.
	 */
	public void pushOffScreen() {
		setPosition(getX() + 1024.0F, getY());
		this.isPlacing = false;
	}

	public int getMaxHp() {
		return this.maxHp;
	}

	/**
	 * For a WeiSkillUnit, subtracts the int returned by its initSprites() from maxHp, with
	 * negative values counted as zero. Every other unit reports maxHp.
	 */
	public int getRemainingHp() {
		int remainingHp = 0;
		if ((this instanceof WeiSkillUnit)) {
			int skillDamage = ((WeiSkillUnit) this).initSprites();
			int loseHp = skillDamage;

			DebugLog.info("魏国藤甲兵计算血量减少技能血量=" + loseHp);
			if (loseHp < 0) {
				loseHp = 0;
			}

			remainingHp = this.maxHp - loseHp;
		} else {
			remainingHp = this.maxHp;
		}
		return remainingHp;
	}

	/**
	 * Returns null while animState is null or Explode, since neither has an entry in stateSprites.
	 */
	public AnimatedSprite getCurrentSprite() {
		return (AnimatedSprite) this.stateSprites.get(this.animState);
	}

	/**
	 * Hurt never replaces animState: it only raises the hurt flags, restarts stateTimer and shows
	 * the hp bar, so the current animation keeps playing. A request for Dead while already Dead is
	 * ignored. Any other call, including the same non-Dead state again, hides the old sprite and
	 * restarts the new one.
	 */
	public void setAnimState(SoldierState rel) {
		if (isTraitor) {
			DebugLog.warn("策反兵 切换动作:" + rel.toString());
		}
		if (this.animState == SoldierState.Dead) {
			DebugLog.warn("Error:播放死亡动画时 不应该切换到动作:" + rel.toString());
		}
		if (rel == SoldierState.Hurt) {
			this.hurtPlaying = true;
			this.stateTimer = 0.0F;
			this.isHurting = true;
			showHpBar();
		} else if ((this.animState == rel) && (this.animState == SoldierState.Dead)) {
			DebugLog.warn("重复动作不重复播放:" + this.animState.toString());
		} else {
			if (rel == SoldierState.Attack) {
				this.isHidden = false;
			}
			// Resets the outgoing sprite's tint and alpha, so a tinted or dimmed pose does not
			// carry over the next time it is shown.
			if ((this.animState != null)
					&& (stateSprites.containsKey(this.animState))) {
				AnimatedSprite currentSprite = (AnimatedSprite) stateSprites
						.get(this.animState);
				currentSprite.setColor(1.0F, 1.0F, 1.0F);
				currentSprite.setAlpha(1.0F);
				currentSprite.stopAnimation();
				currentSprite.setVisible(false);
			}
			this.animState = rel;

			if (this.animState != null) {
				AnimatedSprite newCurrentSprite = null;
				switch (this.animState) {
				// Explode has no state sprite, so it plays the explosion overlay once and leaves
				// currentSprite pointing at the previous pose. Both paths set dying so that
				// updateStateTimer times the removal.
				case Explode:
				case Dead:
					if (this.animState == SoldierState.Dead) {
						newCurrentSprite = (AnimatedSprite) stateSprites
								.get(this.animState);
						newCurrentSprite.animate(100L, false, this.deadListener);
						newCurrentSprite.setVisible(true);
						this.currentSprite = newCurrentSprite;
						this.currentSprite.setAlpha(1.0F);
					} else {
						this.explosionSprite.setVisible(true);
						this.explosionSprite
								.animate(100L, false, this.attackListener);
					}
					this.dying = true;
					this.stateTimer = 0.0F;
					this.hpEmptyBar.setVisible(false);
					// A dying WeiWarrior clears the scene's drag flag and hovered unit. A dying
					// WeiWenguan does so only once the tutorial is done.
					if (this.soldierType == UnitType.WeiWarrior) {
						this.battleScene.isDragging = false;
						this.battleScene.hoveredUnit = null;

					} else if ((this.soldierType == UnitType.WeiWenguan)
							&& (GameState.tutorialDone)) {
						this.battleScene.isDragging = false;
						this.battleScene.hoveredUnit = null;
					}
					break;
				default:
					newCurrentSprite = (AnimatedSprite) this.stateSprites
							.get(this.animState);
					// Walk and stay loop at 100 ms per frame; Attack and the other states play
					// once.
					if ((this.animState == SoldierState.Walk)
							|| (this.animState == SoldierState.stay)) {
						newCurrentSprite.animate(100L, this.deadListener);
					} else {
						newCurrentSprite.animate(100L, false, this.deadListener);
					}
					newCurrentSprite.setVisible(true);
					this.currentSprite = newCurrentSprite;
					this.currentSprite.setAlpha(1.0F);
				}
			}
			// Reapplies the newest tint, because a tint lives on whichever sprite is current.
			updateColorTint();
		}
	}

	/**
	 * Spreads a chain effect from user, with effect.period as the search radius and
	 * effect.timeLeft as the hits left. With 3 hits left and 5 units nearby, the first 3 are hit
	 * and the chain ends. With 3 left and 2 nearby, both are hit, the count drops to 1, and the
	 * same effect object is added to both so their updateBuffs carry it on.
	 */
	protected void performJumpLightning(WeiSoldier user, SkillEffect effect) {
		ArrayList<WeiSoldier> nearby = EntityQuery.findNearbyUnits(user,
				user.row, this.battleScene, effect.period);
		// When no units are nearby, the chain ends at once with no damage.
		if ((nearby.size() >= effect.timeLeft) || (nearby.size() == 0)) {
			if (nearby.size() == 0) {
				effect.timeLeft = 0.0F;
				DebugLog.warn("[跳跃闪电]跳跃完成");
			} else {
				DebugLog.warn("[跳跃闪电]跳跃马上完成");
				// The loop compares an int index against a float count, so a count of 2.5 hits
				// three units.
				for (int i = 0; i < effect.timeLeft; i++) {
					DebugLog.warn("[跳跃闪电]伤害:" + effect.amount + " Solider:GUID:"
							+ ((WeiSoldier) nearby.get(i)).guid);
					((WeiSoldier) nearby.get(i)).receiveDodgeableAttack(
							effect.amount, null);
				}
				effect.timeLeft = 0.0F;
				DebugLog.warn("[跳跃闪电]跳跃完成");
			}
		} else {
			DebugLog.warn("[跳跃闪电]本次跳跃未全部完成:");
			for (int i = 0; i < nearby.size(); i++) {
				DebugLog.warn("[跳跃闪电]伤害:" + effect.amount + " Solider:GUID:"
						+ ((WeiSoldier) nearby.get(i)).guid);
				((WeiSoldier) nearby.get(i)).receiveDodgeableAttack(
						effect.amount, null);
				// Each hit spends one jump before the effect is passed on.
				effect.timeLeft -= 1.0F;
				((WeiSoldier) nearby.get(i)).addBuff(effect);
			}
			DebugLog.warn("[跳跃闪电]本次跳跃未全部完成:");
		}
	}

	/**
	 * Timed colour overlays. The last one added is the one shown, and updateBuffs removes each one
	 * when its countdown ends.
	 */
	ArrayList<TimedColor> tintEffects = new ArrayList<TimedColor>();

	/**
	 * With no tints, a hidden unit in the assassin group shows its Walk sprite grey at half alpha.
	 * Any other unit has its current sprite reset to white, with its alpha left as it is.
	 */
	protected void updateColorTint() {
		if (getCurrentSprite() != null) {
			if (this.tintEffects.size() > 0) {
				getCurrentSprite()
						.setColor(
								this.tintEffects.get(this.tintEffects.size() - 1)
										.getColor());
			} else {
				if (((this.soldierType.getTypeId() / 10) == (UnitType.LV1Wei_Assassin
						.getTypeId() / 10))
						&& (this.isHidden)) {
					AnimatedSprite stay = (AnimatedSprite) this.stateSprites
							.get(SoldierState.Walk);
					if (stay != null) {
						stay.setColor(0.5F, 0.5F, 0.5F);
						stay.setAlpha(0.5F);
					} else {
						getCurrentSprite().setColor(1.0F, 1.0F, 1.0F);
						getCurrentSprite().setAlpha(1.0F);
					}
				} else {
					getCurrentSprite().setColor(1.0F, 1.0F, 1.0F);
				}
			}
		}
	}

	/**
	 * LoseBlood adds a green tint and a slow (a negative WalkSpeed) adds a blue one, each lasting
	 * the effect's timeLeft. Other effect types add no tint.
	 */
	protected void addBuffTint(SkillEffect effect) {
		if (effect.type == EffectType.LoseBlood) {
			this.tintEffects
					.add(new TimedColor(
							effect.timeLeft,
							new org.andengine.util.color.Color(0.0F, 1.0F, 0.0F)));
			updateColorTint();
		} else if ((effect.type == EffectType.WalkSpeed)
				&& (effect.amount < 0.0F)) {
			this.tintEffects
					.add(new TimedColor(
							effect.timeLeft,
							new org.andengine.util.color.Color(
									0.078431375F,
									0.627451F,
									1.0F)));
			updateColorTint();
		}
	}

	/**
	 * Both loops remove the current element and step the index back, so the next element is not
	 * skipped.
	 */
	private void updateBuffs(float elapsed) {
		if (this.tintEffects.size() > 0) {
			for (int i = 0; i < this.tintEffects.size(); i++) {
				if (!this.tintEffects.get(i).countDown(elapsed)) {
					this.tintEffects.remove(i);
					updateColorTint();
					i--;
				}
			}
		}
		// Every buff's timer is reduced first. A jump-lightning buff then runs each frame while
		// its timeLeft stays positive, and is dropped once that reaches zero.
		if ((this.activeBuffs != null) && (this.activeBuffs.size() > 0)) {
			for (int i = 0; i < this.activeBuffs.size(); i++) {
				SkillEffect buff = (SkillEffect) this.activeBuffs.get(i);
				buff.reduceTime(elapsed);
				if (buff.type == EffectType.JumpLightning) {
					if (buff.timeLeft > 0.0F) {
						DebugLog.warn("[跳跃闪电]:剩余跳跃次数：" + buff.timeLeft
								+ " Solider:GUID" + this.guid);
						performJumpLightning(this, buff);
					}
					if (buff.timeLeft <= 0.0F) {
						DebugLog.warn("[跳跃闪电]跳跃闪电结束");
						this.activeBuffs.remove(buff);
						i--;

					}

				} else {
					// Expiry undoes what applying the buff did by subtracting the stored
					// currentAmount: a slow that took 0.4 off a speed of 0.8 gives the 0.4 back.
					// LoseBlood deals its amount once, at expiry, through the hurt path, which
					// hidden units ignore.
					if (buff.timeLeft <= 0.0F) {
						switch (buff.type) {
						case WalkSpeed:
							this.moveSpeed -= buff.currentAmount;
							break;
						case AttackSpeed:
							this.attackInterval -= buff.currentAmount;
							break;
						case LoseBlood:
							DebugLog.warn("[毒物] 1秒伤血:"+buff.amount);
							takeHurtDamage(buff.amount);
							break;
						// Ending a stun releases the pooled stun sprite and restarts the current
						// animation, but only while hp is positive. A dead unit keeps the sprite
						// until clearEffects.
						case Dizzy:
							this.isDizzy = false;
							if (hp > 0) {
								if (this.dizzySprite != null) {
									this.dizzySprite.stopAnimation();
									this.battleScene.bulletPool.recyclePoolItem(
											com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType.Dizzy.getValue(),
											this.dizzySprite);

									this.dizzySprite.detachSelf();
									this.dizzySprite = null;
								}
								getCurrentSprite().animate(100L);
							}
							break;
						}

						this.activeBuffs.remove(buff);
						i--;
						DebugLog.warn("[Buff] " + buff.type + "时间到");
					}
				}
			}
		}
	}

	/**
	 * Runs in this order each frame: hp-bar timer, buffs, then movement or the stay timer unless
	 * stunned, then hurt and death timing. While stunned, only the current animation is stopped
	 * each frame, so the unit neither moves nor changes pose.
	 */
	public void updateSoldier(float delta) {
		if (this.hpBarTimer > 0.0F) {
			this.hpBarTimer -= delta;
			if (this.hpBarTimer < 0.0F) {
				this.hpEmptyBar.setVisible(false);
			}
		}
		updateBuffs(delta);
		if (!this.isDizzy) {
			if (this.animState == SoldierState.Walk) {
				if (this.isPlacing) {
					return;
				}
				// A fleeing unit walks whatever is in range. Otherwise checkEnemyInRange runs
				// first, and when it returns true the unit does not move this frame.
				if ((this.isFleeing) || (!checkEnemyInRange())) {
					// moveSpeed is in cells per second: a speed of 0.5 at a 0.016 s frame moves
					// 0.5 * 75 * 0.016 = 0.6 px.
					float moveDist = this.moveSpeed * 75.0F * delta;
					if (!this.isEscaping) {
						// x is reduced by the signed step, so facing units move toward smaller x
						// and turned units toward larger x.
						int direction = this.facingRight ? 1 : -1;
						float adjustedMove = direction * moveDist;
						// Any rock in the row that this unit stands within stops movement for
						// the whole frame.
						for (RockObstacle obstacle : this.battleScene.rockRows[this.row]) {
							if ((obstacle != null)
									&& (!obstacle
											.isOutOfRange(this, this.facingRight))) {
								adjustedMove = 0.0F;
								break;
							}
						}
						// Keeps a negative moveSpeed from reversing the direction of travel.
						if ((this.facingRight) && (adjustedMove < 0.0F)) {
							adjustedMove = 0.0F;
						} else if ((!this.facingRight) && (adjustedMove > 0.0F)) {
							adjustedMove = 0.0F;
						}

						setPosition(getX() - adjustedMove, getY());
						// The tutorial and help checks run after every move step.
						tryAutoMoveSoldier();

						// Skill 19 pauses the unit: after v[0] cells of walking (150 px for 2.0)
						// it stands for v[1] seconds. Skill 18 is checked only when 19 is absent;
						// every v[0] cells (112.5 px for 1.5) it asks the scene to add a unit.
						if (this.skills.containsKey(Integer.valueOf(19))) {
							this.walkAccum += adjustedMove;
							float[] v = ((LevelValue) this.skills.get(Integer
									.valueOf(19))).getValues();
							if (this.walkAccum >= v[0] * 75.0F) {
								this.walkAccum = 0;
								this.pauseTimer = v[1];
								setAnimState(SoldierState.stay);
							}
						} else if (this.skills.containsKey(Integer.valueOf(18))) {
							this.walkAccum += adjustedMove;
							float[] v = ((LevelValue) this.skills.get(Integer
									.valueOf(18))).getValues();
							if (this.walkAccum >= v[0] * 75.0F) {
								this.walkAccum = 0;
								this.battleScene.addWeiSoliderBySkill(this, 18);
							}

						}
						// Skill 17 fires once, at x 71 or less. The unit is revealed and stops
						// fleeing, turns to face larger x by unflipping all sprites, and moves its
						// hp bar to x -10.
						if ((this.skills.containsKey(Integer.valueOf(17)))
								&& (getX() <= 71.0F)) {
							this.isHidden = false;
							this.isFleeing = false;
							AnimatedSprite stay = (AnimatedSprite) this.stateSprites
									.get(SoldierState.Walk);
							stay.setColor(1.0F, 1.0F, 1.0F);
							stay.setAlpha(1.0F);
							this.hpEmptyBar.setPosition(-10.0F,
									this.hpEmptyBar.getInitialY());
							for (SoldierState state : this.stateList) {
								((AnimatedSprite) this.stateSprites.get(state))
										.setFlippedHorizontal(false);
							}
							this.skills.remove(Integer.valueOf(17));
							this.facingRight = false;
						}

						// The first time a unit reaches x 40 it becomes the scene's
						// selectedSoldier and, outside group 4, switches to Attack. A unit already
						// at the wall dies once x reaches 0. Spawn ids 26 and 28 never set
						// reachedWall, so neither step fires for them.
						if (getX() <= 40.0F) {
							if ((!this.reachedWall)
									&& (this.spawnId != 26)
									&& (this.spawnId != 28)) {
								this.battleScene.selectedSoldier = this;
								this.reachedWall = true;
								if (this.soldierType.getTypeId() / 10 != 4) {
									setAnimState(SoldierState.Attack);
								}

							} else if ((this.reachedWall) && (getX() <= 0.0F)
									&& (isAlive())) {
								dieByWall();
							}
						}
						// A turned unit that walks past x 800 is cleaned up and removed from the
						// scene.
						if ((getX() > 800.0F) && (!this.facingRight)) {
							clearEffects();
							this.battleScene.removeWeiSolider(this);
						}
					} else {
						// Escaping units move toward larger x regardless of rocks and facing, and
						// are removed past x 800.
						setPosition(getX() + moveDist, getY());
						if (getX() > 800.0F) {
							clearEffects();
							this.battleScene.removeWeiSolider(this);
						}
					}
				}
			} else if (this.animState == SoldierState.stay) {
				if (this.isPlacing) {
					return;
				}
				// The stay timer counts up to attackInterval, then switches to Attack when skill 6
				// is present or a target is in range, and back to Walk otherwise. With skill 6,
				// checkEnemyInRange is not called here.
				if (this.pauseTimer <= 0.0F) {
					this.stayTimer += delta;
					float atkInterval = this.attackInterval;
					if (this.stayTimer >= atkInterval) {
						this.staySwitched = false;
						this.stayTimer = 0.0F;
						if ((this.skills.containsKey(Integer.valueOf(6)))
								|| (checkEnemyInRange())) {
							setAnimState(SoldierState.Attack);
						} else {
							setAnimState(SoldierState.Walk);
						}
					}
				} else {
					// Counts down a skill 19 pause and resumes walking when it ends.
					this.pauseTimer -= delta;
					if (this.pauseTimer <= 0.0F) {
						this.pauseTimer = 0.0F;
						setAnimState(SoldierState.Walk);
					}
				}
			}
		} else if (getCurrentSprite() != null) {
			getCurrentSprite().stopAnimation();
		}
		// Hurt recovery and death or explosion timing run even while the unit is stunned.
		if ((this.hurtPlaying) || (this.dying)) {
			updateStateTimer(delta);
		}
	}

	/**
	 * Returns true when a target is in reach, which stops walking for that frame, and usually
	 * switches to Attack itself. Outside skill 6, ranges are attackRange cells of 75 px, measured
	 * from the centre of this unit's current sprite.
	 */
	boolean checkEnemyInRange() {
		// Skill 6 looks only at the scene's general units in the same row, for one whose centre
		// lies between attackCheckPoint - attackRange and attackCheckPoint. Here attackRange is
		// used in pixels, not multiplied by 75.
		if (this.skills.containsKey(Integer.valueOf(6))) {
			float startX = getX() + getCurrentSprite().getX();
			float attackCheckPoint = startX
					+ getCurrentSprite().getTextureRegion().getOrgWidth() / 2;
			WeiSoldier target = null;
			for (WeiSoldier w : this.battleScene.generalSoliders) {
				if (w.row == this.row) {
					float wSx = w.getX() + w.getCurrentSprite().getX();
					float wLineX = wSx + w.getCurrentSprite().getTextureRegion().getOrgWidth()
							/ 2;
					if ((wLineX <= attackCheckPoint)
							&& (attackCheckPoint - this.attackRange <= wLineX)) {
						if ((target == null) || (target.getX() < w.getX())) {
							target = w;
						}
					}
				}
			}
			if (target != null) {
				setAnimState(SoldierState.Attack);
				return true;
			}
			return false;
		}
		// Units with type id 41 to 43 and no skill 6 never find a target here.
		if ((this.soldierType.getTypeId() >= 41)
				&& (this.soldierType.getTypeId() <= 43)) {
			return false;
		}

		// Clearing first means a frame with no valid target leaves the list empty.
		this.targetShuSoldiers.clear();
		float punchX;
		if (this.facingRight) {
			// Facing units look for living Shu units in the row that are not running or dead. A
			// unit counts when this unit's centre lies between the target's centre and a point
			// attackRange cells past the target's right edge.
			punchX = getX() + getCurrentSprite().getX() + getCurrentSprite().getTextureRegion().getOrgWidth()
					/ 2;

			ArrayList<Soldier> shuList = this.battleScene.getShuSoliders(this.row);
			for (Soldier soldier : shuList) {
				if ((soldier == null) || (!soldier.isAlive())) continue;

						boolean isTarget = (soldier.state != ActionType.run)
								&& (soldier.state != ActionType.dead);

						float shuSx = soldier.getX()
								+ soldier.getCurrentSprite().getX();
						float shuLineX = shuSx
								+ soldier.getCurrentSprite().getTextureRegion()
										.getOrgWidth();

						boolean shuHitRange = true;
						if (soldier.type == UnitKind.SHUKnight) {
							shuHitRange = punchX <= shuLineX + this.attackRange
									* 75.0F - 75.0F / 2;
						}

						// With a target sprite at x 300 and width 60 and an attackRange of 1, the
						// right edge is 360, so the centre must fall between 330 and 435. A
						// SHUKnight also caps it at 360 + 75 - 37.5 = 397.5.
						isTarget = (isTarget)
								&& (punchX >= shuLineX
										- soldier.getCurrentSprite()
												.getTextureRegion()
												.getOrgWidth() / 2)
								&& (punchX <= shuLineX + this.attackRange * 75.0F)
								&& (shuHitRange);

						if (!isTarget) continue;

						// Among matches, the one with the largest right edge is kept. joinGroup is
						// called each time a candidate is kept, including candidates that are
						// later replaced.
						if (this.targetShuSoldiers.size() == 0) {
							this.targetShuSoldiers.add(soldier);
							soldier.joinGroup(this.targetShuSoldiers);

						} else {
							float soldierSx = ((Soldier) this.targetShuSoldiers
									.get(0))
									.getX()
									+ ((Soldier) this.targetShuSoldiers.get(0))
											.getCurrentSprite().getX();
							float soldierLineX = soldierSx
									+ ((Soldier) this.targetShuSoldiers.get(0))
											.getCurrentSprite()
											.getTextureRegion().getOrgWidth();
							if (shuLineX > soldierLineX) {
								this.targetShuSoldiers.clear();
								this.targetShuSoldiers.add(soldier);
								soldier.joinGroup(this.targetShuSoldiers);

							}
						}
					}
			if (this.targetShuSoldiers.size() > 0) {
				// Skill 14 lets the unit pass its first target: the target's spawnTime is locked
				// and false is returned while that target stays first. When a different target
				// comes first, moveSpeed is set outright to the table value 0.2 and the lock is
				// cleared.
				if ((this.skills.containsKey(Integer.valueOf(14)))
						&& (this.lockedTargetId == -1L)) {
					this.lockedTargetId = this.targetShuSoldiers.get(0).spawnTime;
					this.skills.remove(Integer.valueOf(14));
					return false;
				}
				if (this.lockedTargetId != -1L) {
					if (this.lockedTargetId == this.targetShuSoldiers.get(0).spawnTime) {
						return false;
					}
					DebugLog.warn("忽视 第一个敌军技能完成，以后就没这事情了,速度降低到0.2");
					this.moveSpeed = ((LevelValue) this.skillConfigs
							.get(Integer.valueOf(14))).getValues()[0];
					this.lockedTargetId = -1L;
				}
				// Skill 15 passes a first target that is not of the configured type, locking it as
				// skill 14 does. A matching target sets moveSpeed to 0.25 instead. Either way the
				// skill is removed.
				if (this.skills.containsKey(Integer.valueOf(15))) {
					if (this.targetShuSoldiers.get(0).type.getTypeId() != ((LevelValue) this.skillConfigs
							.get(Integer.valueOf(15))).getValues()[0]) {
						this.lockedTargetId = this.targetShuSoldiers.get(0).spawnTime;
						this.skills.remove(Integer.valueOf(15));
						return false;
					}
					this.moveSpeed = ((LevelValue) this.skillConfigs
							.get(Integer.valueOf(15))).getValues()[1];
					this.skills.remove(Integer.valueOf(15));
				}
				// At or below attackThreshold hp, the unit keeps its pose but still returns true,
				// so it stops without attacking.
				if (this.hp > this.attackThreshold) {
					setAnimState(SoldierState.Attack);
				}
				return true;
			}
		} else if (!this.isTraitor) {
			// A turned unit that is not a traitor targets Shu units toward larger x and keeps the
			// one with the smallest left edge. Candidates here are filtered by state only.
			punchX = getX() + getCurrentSprite().getX() + getCurrentSprite().getTextureRegion().getOrgWidth()
					/ 2;
			ArrayList<Soldier> shuList = this.battleScene.getShuSoliders(this.row);
			for (Soldier soldier : shuList) {
				boolean isTarget = (soldier.state != ActionType.run)
						&& (soldier.state != ActionType.dead);

				float shuSx = soldier.getX()
						+ soldier.getCurrentSprite().getX();
				isTarget = (isTarget)
						&& (punchX <= shuSx
								+ soldier.getCurrentSprite().getTextureRegion()
										.getOrgWidth()
								/ 2)
						&& (punchX + this.attackRange * 75.0F >= shuSx);
				if ((isTarget)) {
					if ((this.targetShuSoldiers.size() == 0)) {
						this.targetShuSoldiers.add(soldier);
						soldier.joinGroup(this.targetShuSoldiers);

					} else {
						float soldierSx = ((Soldier) this.targetShuSoldiers
								.get(0)).getX();
						if (shuSx < soldierSx
								+ ((Soldier) this.targetShuSoldiers.get(0))
										.getCurrentSprite().getX()) {
							this.targetShuSoldiers.clear();
							this.targetShuSoldiers.add(soldier);

							soldier.joinGroup(this.targetShuSoldiers);
						}
					}
				}
			}
			if (this.targetShuSoldiers.size() > 0) {
				if (this.hp > this.attackThreshold) {
					setAnimState(SoldierState.Attack);
				}
				return true;
			}
		} else {
			// A traitor targets Wei units from getSortWeis in its row with the same range test,
			// keeping the one with the smallest left edge.
			punchX = getX() + getCurrentSprite().getX() + getCurrentSprite().getTextureRegion().getOrgWidth()
					/ 2;
			this.targetWeis.clear();
			for (WeiSoldier weiSoldier : this.battleScene.getSortWeis(this.row)) {
				float sx = weiSoldier.getX();
				float weiSx = sx + weiSoldier.getCurrentSprite().getX();
				boolean isTarget = (punchX <= weiSx
						+ weiSoldier.getCurrentSprite().getTextureRegion().getOrgWidth() / 2)
						&& (punchX + this.attackRange * 75.0F >= weiSx);
				if ((isTarget)) {
					if ((this.targetWeis.size() == 0)) {
						this.targetWeis.add(weiSoldier);
					} else {
						float sx2 = ((WeiSoldier) this.targetWeis.get(0))
								.getX();
						if (weiSx < sx2
								+ ((WeiSoldier) this.targetWeis.get(0)).getCurrentSprite()
										.getX()) {
							this.targetWeis.clear();
							this.targetWeis.add(weiSoldier);
						}
					}
				}
			}
			if (this.targetWeis.size() > 0) {
				if (this.hp > this.attackThreshold) {
					setAnimState(SoldierState.Attack);
				}
				return true;
			}
		}

		// Non-traitors whose own search found nothing fall back to the scene's general units in
		// the row. A facing unit needs a general whose centre is at or left of its own centre by
		// at most attackRange cells; a turned unit mirrors that test.
		if ((!this.isTraitor) && (this.battleScene.generalSoliders.size() > 0)) {
			float sx = getX() + getCurrentSprite().getX();
			float attackCheckPoint = sx
					+ getCurrentSprite().getTextureRegion().getOrgWidth() / 2;
			for (WeiSoldier w : this.battleScene.generalSoliders) {
				if ((w != null) && (w.getCurrentSprite() != null) && (w.row == this.row)) {
					if (this.facingRight) {

						float wSx = w.getX() + w.getCurrentSprite().getX();
						float wLineX = wSx + w.getCurrentSprite().getTextureRegion().getOrgWidth()
								/ 2;
						if ((wLineX <= attackCheckPoint)
								&& (attackCheckPoint <= wLineX + this.attackRange
										* 75.0F)) {
							setAnimState(SoldierState.Attack);
							return true;
						}
					} else {
						float wSx = w.getX() + w.getCurrentSprite().getX();
						float wLineX = wSx + w.getCurrentSprite().getTextureRegion().getOrgWidth()
								/ 2;
						if ((wLineX >= attackCheckPoint)
								&& (attackCheckPoint + this.attackRange * 75.0F >= wLineX)) {
							setAnimState(SoldierState.Attack);
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Called only while hurtPlaying or dying. It times the death fade, the explosion and the end
	 * of a hurt.
	 */
	void updateStateTimer(float delta) {
		this.stateTimer += delta;
		if (this.animState == SoldierState.Dead) {
			// Works in 100 ms buckets. Alpha stays 1 from 0 to 399 ms, then steps to 0.7, 0.5, 0.3
			// and 0 over the next four buckets; from 800 ms the unit is cleaned up and removed.
			int timeMs = (int) (this.stateTimer * 1000.0F);
			switch (timeMs / 100) {
			case 0:
			case 1:
			case 2:
			case 3:
				this.currentSprite.setAlpha(1.0F);
				break;
			case 4:
				this.currentSprite.setAlpha(0.7F);
				break;
			case 5:
				this.currentSprite.setAlpha(0.5F);
				break;
			case 6:
				this.currentSprite.setAlpha(0.3F);
				break;
			case 7:
				this.currentSprite.setAlpha(0.0F);
				break;
			default:
				this.dying = false;
				this.stateTimer = 0.0F;
				DebugLog.warn("兵死亡");
				clearEffects();
				this.battleScene.removeWeiSolider(this);
			}
		} else if (this.animState == SoldierState.Explode) {
			// Buckets 1 to 7 do nothing. Bucket 0 and buckets 8 onward fall to default, which
			// removes the unit only past bucket 27, that is from 2.8 seconds.
			int timeMs = (int) (this.stateTimer * 1000.0F);
			switch (timeMs / 100) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				break;
			default:
				if (timeMs / 100 > 27) {
					this.explosionManSprite.setVisible(false);
					this.dying = false;
					this.stateTimer = 0.0F;
					DebugLog.warn("刺客死亡");
					clearEffects();
					this.battleScene.removeWeiSolider(this);
				}
				break;
			}
		} else {
			// A hurt ends on the first update after it starts, because this branch does not check
			// stateTimer.
			if (this.isHurting) {
				this.hurtPlaying = false;
				this.stateTimer = 0.0F;

				this.isHurting = false;
			}
		}
	}

	public boolean isAlive() {
		return this.hp > 0;
	}

	/**
	 * Also false when the sprite's left edge is past x 893, or when getCurrentSprite is null, as
	 * during Explode.
	 */
	public boolean isAttackable() {
		return (getCurrentSprite() != null) && (isAlive())
				&& (getX() + getCurrentSprite().getX() <= 893.0F);
	}

	/**
	 * Returns min plus a RandomUtil integer drawn between 0 and max - min; equal bounds skip the
	 * random call.
	 */
	protected int rollDamage() {
		return this.attackDamageMax == this.attackDamageMin ? this.attackDamageMin
				: this.attackDamageMin
						+ RandomUtil
								.getInteger(
										Integer.valueOf(0),
										Integer.valueOf(this.attackDamageMax
												- this.attackDamageMin))
								.intValue();
	}

	/**
	 * The hurt path: hidden units ignore positive damage, and survivors raise the Hurt flags.
	 */
	protected void takeHurtDamage(float amount) {
		applyDamage(amount, true, false);
	}

	/**
	 * Deals maxHp through the hurt path, so a hidden unit survives this call.
	 */
	public void killInstantly() {
		applyDamage(this.maxHp, true, false);
	}

	/**
	 * The silent path has no hidden-unit immunity; survivors still raise the Hurt flags.
	 */
	protected void takeDamageSilently(float amount) {
		applyDamage(amount, false, false);
	}

	/**
	 * Mirrors the death branch of applyDamage: hp goes to 0, group links are dropped, skill 7
	 * leaves a smoke effect, and Dead starts the fade.
	 */
	private void dieByWall() {
		DebugLog.warn("魏国兵 " + this.guid + " 确定要要被城墙干死了");
		this.hp = 0;
		DebugLog.warn(this.soldierType.toString() + "剩余血量:"
				+ this.hp);
		for (int i = 0; i < this.groups.size(); i++) {
			ArrayList<WeiSoldier> sub = this.groups.get(i);
			if ((sub != null) && (sub.contains(this))) {
				sub.remove(this);
			}
		}
		if (this.skills.containsKey(Integer.valueOf(7))) {
			LevelValue v = (LevelValue) this.skillConfigs
					.get(Integer.valueOf(7));
			this.battleScene.activeEffects.add(new SmokeEffect(
					this.battleScene, this, v.getValues()));
		}

		DebugLog.warn("no_自爆死亡");
		setAnimState(SoldierState.Dead);
	}

	/**
	 * processTint turns on the hidden-unit immunity. onlyKnockback replaces the Hurt state with a
	 * colour flash on the current sprite, 0.5 s red then 0.5 s white.
	 */
	private void applyDamage(float amount, boolean processTint,
			boolean onlyKnockback) {
		if ((processTint) && (this.isHidden) && (amount > 0.0F)) {
			DebugLog.warn("魏国兵 " + this.guid + " 无视任何伤害 因为 isNoHurt ");
		} else {
			// An amount of exactly -1 is turned into a kill for maxHp.
			if (amount == -1.0F) {
				DebugLog.warn("被蜀军 关羽技能 直接爆死");
				amount = this.maxHp;
			}
			DebugLog.warn("魏国兵 " + this.guid + " 确定要受伤了");
			DebugLog.warn(this.soldierType.toString() + "伤血:"
					+ amount);
			// The cast truncates before subtracting, so 12.9 damage removes 12 hp; hp can go below
			// zero.
			this.hp -= (int) amount;
			DebugLog.warn(this.soldierType.toString() + "剩余血量:"
					+ this.hp);
			// Death removes the unit from every group list and, with skill 7, adds a SmokeEffect
			// built from the table parameters. checkHpSkills and the row shift are skipped.
			if (this.hp <= 0) {
				for (int i = 0; i < this.groups.size(); i++) {
					ArrayList<WeiSoldier> sub = this.groups.get(i);
					if ((sub != null) && (sub.contains(this))) {
						sub.remove(this);
					}
				}
				if (this.skills.containsKey(Integer.valueOf(7))) {
					LevelValue v = (LevelValue) this.skillConfigs
							.get(Integer.valueOf(7));
					this.battleScene.activeEffects.add(new SmokeEffect(
							this.battleScene, this, v.getValues()));
				}

				DebugLog.warn("no_自爆死亡");
				setAnimState(SoldierState.Dead);
				return;
			}
			if (!onlyKnockback) {
				setAnimState(SoldierState.Hurt);
			} else {
				DebugLog.info("快速反击 ...");
				showHpBar();
				IEntity spr = this.stateSprites.get(this.animState);
				spr.registerEntityModifier(new SequenceEntityModifier(
						new ColorModifier(
								0.5F,
								new org.andengine.util.color.Color(1.0F, 0.0F,
										0.0F),
								new org.andengine.util.color.Color(1.0F, 0.0F,
										0.0F)),
						new ColorModifier(
								0.5F,
								new org.andengine.util.color.Color(1.0F, 1.0F,
										1.0F),
								new org.andengine.util.color.Color(1.0F, 1.0F,
										1.0F))));
			}
			// Runs after every non-lethal hit, so hp-threshold skills can fire.
			checkHpSkills();
			// Units with type id 1000 or more shift rows each time their summed damage reaches a
			// quarter of maxHp. With maxHp 4000, hits of 600 and 400 sum to 1000, and 1000 / 4000
			// = 0.25, so the unit shifts and the sum restarts.
			if (this.soldierType.getTypeId() >= 1000) {
				this.damageTaken = ((int) (this.damageTaken + amount));
				float percentLost = this.damageTaken * 0.01F * 100.0F
						/ this.maxHp;
				if (percentLost >= 0.25F) {
					this.damageTaken = 0;
					// The unit must leave its row's rowUnits list and scene layer before row
					// changes, because both are looked up by row. Rows run 0..4, 75 px apart. Edge
					// rows always step inward; middle rows pick up or down with equal odds.
					this.battleScene.rowUnits.get(this.row).remove(this);
					detachSelf();
					if (this.row == 0) {
						this.row = 1;
						setPosition(getX(), getY() + 75.0F);

					} else if (this.row == 4) {
						this.row -= 1;
						setPosition(getX(), getY() - 75.0F);
					} else if (RandomHelper.randomInteger(1, 100).intValue() <= 50) {
						this.row += 1;
						setPosition(getX(), getY() + 75.0F);

					} else {
						this.row -= 1;
						setPosition(getX(), getY() - 75.0F);
					}
					(this.battleScene.rowUnits.get(this.row)).add(this);
					this.battleScene.getEntityManager()
							.getEntity("layerRow" + this.row).getEntity()
							.attachChild(this);
					setAnimState(SoldierState.Walk);
				}
				// In chapter 2 at difficulty 4, a Wu_DengAi8 at 1000 hp or less calls
				// storyEndTalk, on this hit and on any later non-lethal hit.
				if ((this.hp <= 1000) && (GameData.currentChapter == 2)
						&& (GameState.difficulty == 4)
						&& (this.soldierType == UnitType.Wu_DengAi8)) {
					this.battleScene.storyEndTalk(this);
				}
			}
		}
	}

	/**
	 * per is hp / maxHp. Each skill fires once and removes its key, and several can fire on one
	 * hit when hp drops below more than one threshold. The values come from this unit's skills
	 * map.
	 */
	public void checkHpSkills() {
		float per = this.hp * 0.1F / this.maxHp * 10.0F;
		if (this.skills.containsKey(Integer.valueOf(3))) {
			float[] v = ((LevelValue) this.skills.get(Integer.valueOf(3)))
					.getValues();
			// With the table values 0.6, -0.25 and 0.5, a unit below 60% hp gets attackInterval
			// times 0.75 and moveSpeed times 1.5.
			if (per < v[0]) {
				this.attackInterval += this.attackInterval * v[1];
				this.moveSpeed += this.moveSpeed * v[2];
				DebugLog.warn(this.soldierType.toString()
						+ "_狂暴状态[当血量降至60%以下时，攻击速度提升25%，移动速度提升50%；] 触发");
				this.skills.remove(Integer.valueOf(3));
			}
		}
		if (this.skills.containsKey(Integer.valueOf(4))) {
			float[] v = ((LevelValue) this.skills.get(Integer.valueOf(4)))
					.getValues();
			// With the table values, below 25% hp every battle unit within 1.5 cells takes 300
			// damage. hp is then set to 0 and Explode starts instead of Dead.
			if (per < v[0]) {
				DebugLog.warn(this.soldierType.toString()
						+ "_自爆[血量低于25%时自爆，自爆对以自身为中心，1.5格半径内所有单位造成300伤害；] 触发");
				ArrayList<Soldier> nearby = EntityQuery.findNearbyBattleUnits(this,
						this.row, this.battleScene, v[1]);
				for (int i = 0; i < nearby.size(); i++) {
					((Soldier) nearby.get(i)).receiveHit((int) v[2], null);
				}
				this.hp = 0;
				DebugLog.warn("no_自爆死亡");
				setAnimState(SoldierState.Explode);
				this.skills.remove(Integer.valueOf(4));
			}
		}
		if (this.skills.containsKey(Integer.valueOf(5))) {
			float[] v = ((LevelValue) this.skills.get(Integer.valueOf(5)))
					.getValues();
			// With the table values 0.5 and -0.5, below half hp the unit halves its speed and asks
			// the scene for summoned units.
			if (per < v[0]) {
				this.moveSpeed += this.moveSpeed * v[1];
				this.battleScene.addWeiSoliderBySkill(this, 5);
				DebugLog.warn(this.soldierType.toString()
						+ "_召唤步卒[血量降至50%以下时，在自身所在单元格的前左右单元格各召唤一名1级步兵，同时移动速度降低50%；] 触发");
				this.skills.remove(Integer.valueOf(5));
			}
		}
		if (this.skills.containsKey(Integer.valueOf(9))) {
			float[] v = ((LevelValue) this.skills.get(Integer.valueOf(9)))
					.getValues();
			// Below 40% hp with the table value, the unit turns around; isEscaping makes
			// updateSoldier move it toward larger x until it leaves past x 800.
			if (per < v[0]) {
				setAnimState(SoldierState.Walk);
				getCurrentSprite().setFlippedHorizontal(false);
				this.isEscaping = true;
				this.isFleeing = true;
				DebugLog.warn(this.soldierType.toString()
						+ "逃兵[血量降低到40%时，开始转身逃跑，逃跑过程中仍然吸收伤害；] 触发");
				this.skills.remove(Integer.valueOf(9));
			}
		}
	}

	/**
	 * Ignores hits on units that are dead or detached. Otherwise the damage takes the flash path,
	 * so a survivor keeps its pose.
	 */
	public void receiveAttack(float amount, Soldier attacker) {
		DebugLog.warn("魏国兵 " + this.guid + " 即将受到伤害:" + amount);
		if ((this.hp <= 0) || (!hasParent())) {
			DebugLog.warn("魏国兵 " + this.guid + " 忽略伤害 ");
		} else {
			applyDamage(amount, true, true);
		}
	}

	/**
	 * Positive damage first gets a smoke dodge roll. Catapult hits add a 0.6 s tint by tier, one
	 * colour for tier 1 and another for tiers 2 and 3, before the hurt path.
	 */
	public void receiveDodgeableAttack(float amount, Soldier attacker) {
		DebugLog.warn("魏国兵 " + this.guid + " 即将受到伤害:" + amount);
		if ((this.hp <= 0) || (!hasParent())) {
			DebugLog.warn("魏国兵 " + this.guid + " 忽略伤害 ");
		} else {
			if ((amount <= 0.0F) || (!tryDodgeCloud())) {
				if (attacker != null) {
					if (attacker.type == UnitKind.SHUCatapult) {
						switch (attacker.getLevelTier()) {
						case 1:
							this.tintEffects.add(new TimedColor(0.6F,
									new org.andengine.util.color.Color(
											0.627451F, 0.078431375F, 0.9411765F)));

							updateColorTint();
							break;
						case 2:
						case 3:
							this.tintEffects.add(new TimedColor(0.6F,
									new org.andengine.util.color.Color(1.0F,
											0.0F, 0.19607843F)));

							updateColorTint();
						}
					}

				}

				takeHurtDamage(amount);
			} else {
				DebugLog.warn("魏国兵 " + this.guid + " 闪避伤害 ");
			}
		}
	}

	/**
	 * isDead is set before the damage is applied when the hit is lethal. On a ZhuGeLiang route, a
	 * surviving unit is revealed if it is a fleeing member of the assassin group, and it gains a
	 * copy of the purse stun effect.
	 */
	public void receiveHpDamage(int lostHp) {
		if (this.hp - lostHp <= 0) {
			this.isDead = true;
			takeDamageSilently(lostHp);
		} else {
			takeDamageSilently(lostHp);

			if (this.battleScene.currentRoute.getGeneralType() == Hero.ZhuGeLiang) {
				if ((this.soldierType.getTypeId() / 10 == UnitType.LV1Wei_Assassin
						.getTypeId() / 10)
						&& (this.isFleeing)) {
					this.isHidden = false;
					getCurrentSprite().setAlpha(1.0F);
				}

				addBuff(PurseItems.items
						.get(PurseItem.Purse_Dizzy).effect.copy());
			}
		}
	}

	/**
	 * Each live smoke covering x from its smokeX to smokeX + 75 gives an independent roll from 1
	 * to 100, and with the table value 0.5 a roll of 50 or less dodges. Two overlapping smokes
	 * give two chances.
	 */
	public boolean tryDodgeCloud() {
		for (Task t : this.battleScene.activeEffects) {
			if ((t instanceof SmokeEffect)) {
				SmokeEffect effect = (SmokeEffect) t;
				if ((effect.timeLeft <= 0.0F)
						|| (effect.getSmokeX() > getX())
						|| (effect.getSmokeX() + 75.0F < getX()))
					continue;
				float random = RandomHelper.randomInteger(1, 100).intValue();
				DebugLog.warn("蘑菇云闪避随机数" + random);

				if (random <= ((LevelValue) skillConfigs.get(Integer
						.valueOf(7))).getValues()[3] * 100.0F) {
					DebugLog.warn("蘑菇云帮助我免疫本次伤害");
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * When buffs are present, one dodge roll blocks both the buffs and the damage. If that roll
	 * fails, the buffs are applied and the damage goes through receiveDodgeableAttack, which rolls
	 * again.
	 */
	public void receiveBuffs(float amount, Soldier attacker, ArrayList<SkillEffect> buffs) {
		if ((buffs == null) || (buffs.size() == 0)) {
			receiveDodgeableAttack(amount, attacker);
		} else {
			if (tryDodgeCloud()) {
				return;
			}
			for (int i = 0; i < buffs.size(); i++) {
				SkillEffect buff = (SkillEffect) buffs.get(i);
				DebugLog.warn("收到蜀军buff : " + ((SkillEffect) buffs.get(i)).type.toString());

				// Any of skills 0, 1 or 2 blocks AttackSpeed buffs. Skill 0 also blocks slows,
				// skill 1 blocks stuns, and skill 2 blocks jump lightning.
				if ((this.skills.containsKey(Integer.valueOf(0)))
						|| (this.skills.containsKey(Integer.valueOf(1)))
						|| (this.skills.containsKey(Integer.valueOf(2)))) {
					if ((buff.type == EffectType.AttackSpeed)
							|| ((buff.type == EffectType.WalkSpeed)
									&& (buff.amount < 0.0F) && (this.skills
									.containsKey(Integer.valueOf(0))))) {
						continue;
					}
					if ((buff.type == EffectType.Dizzy)
							&& (this.skills.containsKey(Integer.valueOf(1)))) {
						continue;
					}
					if ((buff.type == EffectType.JumpLightning)
							&& (this.skills.containsKey(Integer.valueOf(2)))) {
						continue;
					}

				}

				// KitBack pushes the unit amount cells toward larger x over 0.3 s, so an amount of
				// 1 moves it 75 px.
				if (buff.type == EffectType.KitBack) {
					float xx = getX();
					float xxTo = getX() + buff.amount * 75.0F;
					registerEntityModifier(new MoveXModifier(0.3F, xx, xxTo));
				} else {
					boolean matched = false;
					for (SkillEffect buff2 : this.activeBuffs) {
						// A buff matching an active one by duration and type refreshes the old
						// one's time when the amounts are equal, or replaces its delta when the
						// new amount is stronger. A weaker different amount only marks the match
						// and is dropped.
						if ((buff2.duration == buff.duration) && (buff2.type == buff.type)) {
							if (buff2.amount == buff.amount) {
								buff2.timeLeft = buff.timeLeft;

								addBuffTint(buff);
							} else if (Math.abs(buff2.amount) < Math
									.abs(buff.amount)) {
								switch (buff2.type) {
								// Replacing a slow first removes the old delta, then computes the
								// new one from the restored speed. A speed of 1.0 slowed by -0.2
								// is 0.8; a -0.5 slow then restores 1.0 and sets 0.5.
								case WalkSpeed:
									this.moveSpeed -= buff2.currentAmount;
									buff2.amount = buff.amount;
									buff2.currentAmount = (buff2.amount * this.moveSpeed);
									buff2.timeLeft = buff.timeLeft;
									this.moveSpeed += buff2.currentAmount;
									addBuffTint(buff);
									break;
								case AttackSpeed:
									this.attackInterval -= buff2.currentAmount;
									buff2.amount = buff.amount;
									buff2.currentAmount = (buff2.amount * this.attackInterval);
									buff2.timeLeft = buff.timeLeft;
									this.attackInterval += buff2.currentAmount;
									break;
								}

							}
							matched = true;
							DebugLog.warn("[Buff]状态变化 攻击速度："
									+ this.attackInterval + " 移动速度:"
									+ this.moveSpeed);
						}
						// A stun matching an active stun only extends it when the new one is
						// longer. The incoming buff is not stored.
						if ((buff2.type == buff.type)
								&& (buff.type == EffectType.Dizzy)) {
							if (buff2.timeLeft < buff.timeLeft) {
								this.isDizzy = true;
								buff2.timeLeft = buff.timeLeft;
							}
							matched = true;
						}
					}
					// An unmatched buff is applied, stored as the same object, and tinted. A stun
					// attaches a pooled stun sprite once and freezes the current animation.
					if (!matched) {
						switch (buff.type) {
						case WalkSpeed:
							buff.currentAmount = (buff.amount * this.moveSpeed);
							this.moveSpeed += buff.currentAmount;
							break;
						case AttackSpeed:
							buff.currentAmount = (buff.amount * this.attackInterval);
							this.attackInterval += buff.currentAmount;
							break;
						case Dizzy:
							this.isDizzy = true;
							if (this.dizzySprite == null) {
								this.dizzySprite = this.battleScene.bulletPool
										.obtainAnimatedSprite(com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType.Dizzy
												.getValue());
								this.dizzySprite
										.setPosition(
												17.0F,
												-6.0F
														- this.dizzySprite
																.getHeight());
								attachChild(this.dizzySprite);
							}
							this.dizzySprite.animate(100L);
							getCurrentSprite().stopAnimation();
							break;
						}

						this.activeBuffs.add(buff);
						DebugLog.warn("[Buff]加状态 " + buff.type.toString() + " 时间:"
								+ buff.timeLeft);
						addBuffTint(buff);
					}
				}
			}
			receiveDodgeableAttack(amount, attacker);
		}
	}

	/**
	 * Buffs now affecting this unit. WalkSpeed and AttackSpeed entries keep in currentAmount the
	 * exact delta that was added, so expiry can subtract it.
	 */
	protected ArrayList<SkillEffect> activeBuffs = new ArrayList<SkillEffect>();
	/**
	 * Extra child entities tied to this unit. clearEffects detaches them one by one, and both
	 * users skip when the list is null.
	 */
	protected ArrayList<IEntity> attachedEntities;

	/**
	 * The pooled stun animation, non-null while attached. It goes back to battleScene.bulletPool
	 * when a living unit's stun ends or in clearEffects.
	 */
	protected AnimatedSprite dizzySprite;
	/**
	 * spawnTime of the target being passed under skill 14 or 15, or -1 for none.
	 */
	protected long lockedTargetId;

	/**
	 * A second LoseBlood from the same source is dropped. A longer Dizzy only extends the existing
	 * one. A slow from source 3 (the purse slow) only refreshes its duration, keeping the original delta.
	 */
	public void addBuff(SkillEffect buff) {
		// A null buff is ignored. The checks below return early, so a matched buff is neither
		// applied nor stored.
		if (buff != null) {
			for (SkillEffect buff2 : this.activeBuffs) {
				if ((buff2.type == EffectType.LoseBlood)
						&& (buff.type == EffectType.LoseBlood)
						&& (buff2.duration == buff.duration)) {
					return;
				}
				if ((buff2.type == buff.type) && (buff.type == EffectType.Dizzy)) {
					if (buff2.timeLeft < buff.timeLeft) {
						DebugLog.info("重置晕眩时间:" + buff.timeLeft);
						this.isDizzy = true;
						buff2.timeLeft = buff.timeLeft;
						addBuffTint(buff);
						return;
					}
					return;
				}
				if ((buff2.type == buff.type)
						&& (buff.type == EffectType.WalkSpeed)
						&& (buff2.duration == 3L)) {
					DebugLog.info("重置减速时间:" + buff.timeLeft);
					buff2.timeLeft = buff.timeLeft;
					return;
				}
			}
			// Uses the same delta bookkeeping as receiveBuffs: a speed of 0.8 with amount -0.5
			// stores -0.4 and leaves 0.4.
			switch (buff.type) {
			case WalkSpeed:
				DebugLog.info("中了减速锦囊:" + buff.timeLeft);
				buff.currentAmount = (buff.amount * this.moveSpeed);
				this.moveSpeed += buff.currentAmount;
				break;
			case AttackSpeed:
				buff.currentAmount = (buff.amount * this.attackInterval);
				this.attackInterval += buff.currentAmount;
				break;
			case Dizzy:
				this.isDizzy = true;
				DebugLog.info("中了晕眩锦囊:" + buff.timeLeft);
				if (this.dizzySprite == null) {
					float curX = getCurrentSprite().getX();
					float curY = getCurrentSprite().getY();
					this.dizzySprite = this.battleScene.bulletPool
							.obtainAnimatedSprite(com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType.Dizzy.getValue());
					// The stun sprite's offset depends on the type group typeId / 10. Groups
					// without a case get no setPosition call here.
					switch (this.soldierType.getTypeId() / 10) {
					case 0:
						this.dizzySprite.setPosition(17.0F,
								-6.0F - this.dizzySprite.getHeight());
						break;
					case 1:
						this.dizzySprite.setPosition(curX + 75, curY);
						break;
					case 2:
						if (this.facingRight) {
							this.dizzySprite.setPosition(curX + 79 - 25, curY
									- 30.0F);

						} else {
							this.dizzySprite.setPosition(curX + 79, curY
									- 30.0F);
						}
						break;
					case 3:
						this.dizzySprite.setPosition(curX + 95, curY);

						break;
					case 4:
						this.dizzySprite.setPosition(curX + 67, curY - 15.0F);

						break;
					case 100:
						this.dizzySprite.setPosition(curX + 183 - 70, curY
								- 15.0F);

						break;
					case 200:
						this.dizzySprite.setPosition(curX + 132, curY - 15.0F);

						break;
					}

					attachChild(this.dizzySprite);
				}
				this.dizzySprite.animate(100L);
				getCurrentSprite().stopAnimation();
				break;
			}

			// Other types, such as jump lightning, are stored with no immediate change, and
			// updateBuffs handles them.
			this.activeBuffs.add(buff);
			addBuffTint(buff);
		}
	}

	/**
	 * Detaches the entity only when this unit's list holds it.
	 */
	public void removeAttachedEntity(IEntity entity) {
		if (this.attachedEntities != null
				&& this.attachedEntities.contains(entity)) {
			entity.detachSelf();
			this.attachedEntities.remove(entity);
		}
	}

	/**
	 * Runs before every removal from the scene in this class. It returns the stun sprite to the
	 * pool, detaches the tracked entities, and hides both markers while stopping their blink.
	 */
	public void clearEffects() {
		if (this.dizzySprite != null) {
			DebugLog.warn("魏兵 清除晕眩buff");
			this.dizzySprite.stopAnimation();
			this.battleScene.bulletPool.recyclePoolItem(
					com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType.Dizzy.getValue(), this.dizzySprite);
			this.dizzySprite.detachSelf();
			this.dizzySprite = null;
		}
		if (this.attachedEntities != null)
		while (this.attachedEntities.size() > 0) {
			removeAttachedEntity(this.attachedEntities.get(0));
		}

		if (this.bossBuffSprite != null) {
			this.bossBuffSprite.setVisible(false);
			this.bossBuffSprite.stopAnimation();
			this.bossBuffSprite.unregisterEntityModifier(this.blinkModifier);
		}
		if (this.sendSoldierSprite != null) {
			this.sendSoldierSprite.setVisible(false);
			this.sendSoldierSprite.unregisterEntityModifier(this.blinkModifier);
		}
	}

	/**
	 * Turns the unit against its own side: it faces larger x, its sprites are unflipped, all its
	 * skills are dropped, and the scene sets it up as a traitor. From then on checkEnemyInRange
	 * targets Wei units.
	 */
	public void turnTraitor() {
		DebugLog.warn("策反魏军成功 " + this.guid);
		this.facingRight = false;
		this.isTraitor = true;
		this.isFleeing = false;
		this.isHidden = false;
		for (SoldierState state : this.stateList) {
			AnimatedSprite sprite = (AnimatedSprite) this.stateSprites
					.get(state);
			sprite.setFlippedHorizontal(false);

			// Resets only the current sprite, once for each state in the loop.
			this.currentSprite.setColor(1.0F, 1.0F, 1.0F);
			this.currentSprite.setAlpha(1.0F);
		}
		this.skills.clear();
		// Units in the infantry group put the hp bar at x 0; others put it at -10.
		if (this.soldierType.getTypeId() / 10 != UnitType.LV1WEIInfantry
				.getTypeId() / 10) {
			this.hpEmptyBar.setPosition(-10.0F, this.hpEmptyBar.getInitialY());
		} else {
			this.hpEmptyBar.setPosition(0.0F, this.hpEmptyBar.getInitialY());
		}
		this.battleScene.initTraitorSolider(this);
	}

	public boolean isFacingRight() {
		return this.facingRight;
	}

	public SoldierState getAnimState() {
		return this.animState;
	}

	/**
	 * Tutorial hooks that fire once the unit's sprite reaches x 687.5 or less while tutorial steps
	 * are pending. A pending BuilderDefender step takes this unit as its tutorial enemy.
	 * Otherwise, with at least 250 food and MoveSoliderShu pending, it looks for a Shu unit to
	 * move into an adjacent row where a Wei unit is coming.
	 */
	void tryAutoMoveSoldier() {
		if ((getX() + getCurrentSprite().getX() <= 687.5F)
				&& (GameState.pendingIds != null)
				&& (GameState.pendingIds.size() >= 1)) {
			if (GameState.pendingIds
					.contains(Integer.valueOf(TutorialStep.BuilderDefender.getStepId()))) {
				GameState.tutorialEnemy = this;
				GameState.currentStep = TutorialStep.BuilderDefender;
			} else if ((GameState.food >= 250)
					&& (GameState.pendingIds
							.contains(Integer.valueOf(TutorialStep.MoveSoliderShu.getStepId())))) {
				for (int rowss = 0; rowss < 5; rowss++) {
					ArrayList<WeiSoldier> weis = this.battleScene
							.getSortWeis(rowss);
					for (int columns = 9; columns >= 0; columns--) {
						Soldier shu = (Soldier) this.battleScene.gridCells[rowss][columns];
						if ((shu != null) && (shu.isAlive())
								&& (shu.type != UnitKind.SHUFarmer)
								&& (shu.type != UnitKind.SHUCatapult)) {
							// A Shu unit qualifies only when every Wei unit in its row has a
							// smaller x, or when the row has none.
							boolean canMove = true;
							if (weis.size() > 0) {
								for (WeiSoldier wei : weis) {
									if (shu.getX() <= wei.getX()) {
										canMove = false;
										break;
									}
								}
							}

							if (canMove) {
								// The row above is tried first. It needs an empty cell in the same
								// column and a Wei unit there at x 725 or less whose x is not
								// below the Shu unit's. The row above sets cursorCell to (-1, -1)
								// and the row below to (1, 1).
								if ((rowss - 1 >= 0)
										&& (this.battleScene.gridCells[(rowss - 1)][columns] == null)) {
									ArrayList<WeiSoldier> weisTo = this.battleScene
											.getSortWeis(rowss - 1);
									if (weisTo.size() > 0) {
										for (WeiSoldier wei : weisTo) {
											if ((wei.getX() <= 725.0F)
													&& (shu.getX() <= wei.getX())) {
												GameState.tutorialSoldier = shu;
												GameState.cursorCell = new Point(
														-1, -1);
												GameState.currentStep = TutorialStep.MoveSoliderShu;
												return;
											}
										}
									}
								}
								if ((rowss + 1 < 5)
										&& (this.battleScene.gridCells[(rowss + 1)][columns] == null)) {
									ArrayList<WeiSoldier> weisTo = this.battleScene
											.getSortWeis(rowss + 1);
									if (weisTo.size() > 0) {
										for (WeiSoldier wei : weisTo) {
											if ((wei.getX() <= 725.0F)
													&& (shu.getX() <= wei.getX())) {
												GameState.tutorialSoldier = shu;
												GameState.cursorCell = new Point(
														1, 1);
												GameState.currentStep = TutorialStep.MoveSoliderShu;
												return;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// Skipped only when a MoveSoliderShu step was chosen through an early return.
		this.battleScene.volidateFuryHelpShow();
	}

	public int getSpawnId() {
		return this.spawnId;
	}
}
