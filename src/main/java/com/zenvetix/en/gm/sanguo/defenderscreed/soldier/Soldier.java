/*
 * Manages one friendly unit that sits in a cell of the battle grid. The grid is scene.gridCells,
 * with 5 rows and 10 columns. The constructor builds every sprite once: the animation sets for
 * each level tier, the optional explosion, the hp bar, and the digit icons for buff stacks and
 * level. enterBattle resets the unit each time it is placed. After that the scene drives it
 * through update every frame. update counts down the hp bar and tint timers, plays queued skill
 * and buff icons, expires timed buffs, scans the unit's row for enemies to switch between stay and
 * attack, and runs the hurt and death fades. When a death fade ends, the unit asks the scene to
 * remove it. Damage enters through receiveHit or receiveDamage and then applyDamage. learnSkill
 * raises the level and the stats, and swaps in a higher tier's sprites when the tier changes.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

import android.graphics.Point;

import com.zenvetix.andengine.util.RandomUtil;
import com.zenvetix.andengine.util.WSWEntity;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.HeroSkillParams;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.TimedColor;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.EmpInfo;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.TutorialStep;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.EntityQuery;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.UnitHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.adt.list.SmartList;
import org.andengine.util.color.Color;
import org.andengine.util.system.WSWLoadTextureConfig;

/**
 * 小兵基类
 */
public class Soldier extends Entity {
	
	/**
	 * Scratch values that each placement calculation overwrites: the constructor, the texture
	 * loaders, the frame listener and the icon placement all write them. At any moment they hold
	 * the size of whichever sprite was measured last.
	 */
	int spriteHeight;
	int spriteWidth;
	/**
	 * 士兵动作贴图
	 */
	protected HashMap<ActionType, AnimatedSprite> animations;
	/**
	 * 士兵位置
	 */
	public Point tilePoint;

	/**
	 * Null after resetStates until the first setState call. getCurrentSprite looks up the
	 * animation by this key, so while it is null there is no current sprite.
	 */
	public ActionType state;
	protected boolean hurtPlaying;
	protected boolean hurting;
	protected boolean dying;
	/**
	 * Seconds since the hurt or death phase started. updateDeathAnim turns this into 100 ms steps
	 * to choose the alpha.
	 */
	protected float stateTime;
	//攻击间隔
	protected boolean attackPending;
	/**
	 * Grows while attackPending is set. Once it reaches attackInterval, update clears both values
	 * and searches for targets again.
	 */
	protected float attackTimer;
	
	/**
	 * 初始化时间ID
	 */
	public long spawnTime;
	/**
	 * canMove is cleared by a StopSkill buff and set again when that buff expires. noHurt comes
	 * from a NoHurt buff; while it is set, applyDamage ignores hits unless the attacker is in the
	 * same tens group of type ids as LV1wei_Tank.
	 */
	public boolean canMove;
	public boolean noHurt;
	/**
	 * Set by an AllDead buff. While it is set, an infantry unit whose hp drops to zero damages
	 * every enemy whose right edge lies inside its own column.
	 */
	boolean selfExploding;
	/**
	 * Clock for the icon at the head of the skill or extra queue. The icon rests for 0.5 s, then
	 * shrinks and flies for 0.5 s.
	 */
	float buffAnimTime;
	/**
	 * Centre of the current body sprite, where each queued icon starts its flight toward the buff
	 * icon.
	 */
	float buffTargetX, buffTargetY;
	/**
	 * All three multipliers are reset to 1 by enterBattle. applyLearnedSkills replaces them with 1
	 * plus a skill parameter.
	 */
	private float rewardFactor;
	private float attackFactor;
	private float hitFactor;

	protected int maxHp;
	protected int minAttack;
	protected int maxAttack;
	protected float attackRange;
	protected float baseRange;
	protected float attackSpeed;
	protected int moveCost;
	protected int hp;
	protected float attackInterval;
	/**
	 * Raised by AddAttack buffs and by boostStats, and lowered again when an AddAttack buff
	 * expires. getTotalAttack adds the drummer bonus of neighbouring units on top.
	 */
	protected int bonusAttack;
	protected int reserve;
	
	/**
	 * Starts at 1 in enterBattle and goes up by one per successful learnSkill. getLevelTier maps
	 * it to a texture tier, and levelIcons shows it as a digit.
	 */
	public int level;
	/**
	 * Number shown on the buff icon. The digit sprites exist only for keys 1 to 10.
	 */
	public int buffStacks;
	public int maxLevel;
	
	public int row;
	public int col;
	protected float hpBarTimer;
	/**
	 * While this is positive, a unit in the stay state does not search for targets.
	 */
	protected float idleTimer;
	protected AnimatedSprite currentSprite;
	/**
	 * Indexed by the choice passed to learnSkill. learnedSkills stores these same entries under
	 * that index.
	 */
	protected SkillEntry[] skills;
	public HashMap<Integer, SkillEntry> learnedSkills = new HashMap<Integer, SkillEntry>();
	/**
	 * Covers the 3x3 block around the unit, including its own cell at (0,0). Each x is added to
	 * the row and each y to the column.
	 */
	public final Point[] neighborOffsets = { new Point(1, 1), new Point(1, 0),
			new Point(1, -1), new Point(0, 1), new Point(0, 0),
			new Point(0, -1), new Point(-1, 1), new Point(-1, 0),
			new Point(-1, -1) };
	public final float moveSpeed = 4f;
	public boolean forceAttack;
	
	/**
	 * Listener attached to most animations that setState and resumeAnimation start. Without
	 * looping, it keeps the sprite width matched to each frame.
	 */
	AnimatedSprite.IAnimationListener animListener = new AnimatedSprite.IAnimationListener() {
		@Override
		public void onAnimationStarted(
				AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
		}

		@Override
		public void onAnimationLoopFinished(
				AnimatedSprite pAnimatedSprite,
				int pLoopCount, int pRemainingLoopCount) {
		}

		@Override
		public void onAnimationFrameChanged(
				AnimatedSprite pAnimatedSprite,
				int pOldFrameIndex, int pNewFrameIndex) {
			// Frames in one strip can differ in width, so the width is reset on every frame
			// change.
			pAnimatedSprite.setWidth(pAnimatedSprite.getTiledTextureRegion().getTextureRegion(pNewFrameIndex).getWidth());
			
			// 重甲兵特殊处理
			if (state == ActionType.stay && level >= 7 && type == UnitKind.SHUHeavyArmor) {
				// Recentres each frame of this idle strip inside the 75-wide box. Frames 1 to 7
				// sit 4 units further left. For a frame 60 wide: x = (75 - 60) / 2 = 7.5, and 3.5
				// for frames 1 to 7.
				spriteHeight = pAnimatedSprite.getTextureRegion().getOrgHeight();
				spriteWidth = pAnimatedSprite.getTextureRegion().getOrgWidth();
				if (pNewFrameIndex > 0 && pNewFrameIndex < 8) {
					pAnimatedSprite.setPosition((75 - spriteWidth) / 2f - 4,  75 - spriteHeight);
				} else {
					pAnimatedSprite.setPosition((75 - spriteWidth) / 2f,  75 - spriteHeight);
				}
			}
		}

		@Override
		public void onAnimationFinished(
				AnimatedSprite pAnimatedSprite) {
		}
	};
	
	/**
	 * Set to type.cost in enterBattle and raised by addPower. Both reward methods are derived from
	 * it.
	 */
	private int power = 0;
	boolean flagged = false;
	protected BattleScene scene;
	public UnitKind type;
	/**
	 * Timed tints. Only the most recently added entry colours the sprite.
	 */
	protected ArrayList<TimedColor> colorEffects;
	/**
	 * Groups this unit has joined. release removes the unit from each of them.
	 */
	public ArrayList<ArrayList<Soldier>> groups;

	ArrayList<SkillEffect> buffs;
	/**
	 * skillSprites and skillPoolIds are parallel lists: the sprite at index i came from
	 * effectPool2 under the id at index i. Both must be removed together so the sprite is recycled
	 * under the right id.
	 */
	ArrayList<Sprite> skillSprites ;
	ArrayList<Integer> skillPoolIds;
	/**
	 * Parallel pair like the skill lists, except the sprites come from and return to
	 * scene.buffPool.
	 */
	ArrayList<Sprite> extraSprites;
	ArrayList<Integer> extraPoolIds;
	/**
	 * Rebuilt by each findTargets call. It holds enemies in the same row that are within reach.
	 */
	public ArrayList<WeiSoldier> targets ;
	/**
	 * 动作列表
	 */
	protected ActionType[] states;
	/**
	 * Animation sets keyed by tier 1 to 3. Only the tiers loaded in the constructor are present.
	 */
	protected HashMap<Integer, HashMap<ActionType, AnimatedSprite>> animationsByLevel;

	/**
	 * Texture key of the stay animation for the current tier, returned by getTextureKey.
	 */
	String baseName;
	protected Sprite hpEmpty;
	protected Sprite hpFull;
	Sprite buffIcon;
	HashMap<Integer, Sprite> buffIcons;
	Sprite levelIcon ;
	HashMap<Integer, Sprite> levelIcons ;
	AnimatedSprite explosion;

	/**
	 * Creates every child sprite up front and leaves them hidden. enterBattle resets the
	 * per-battle state later, so the same instance can be placed again.
	 */
	public Soldier(BattleScene battleScene, UnitKind kind) {
		scene = battleScene;
		type = kind;
		colorEffects = new ArrayList<TimedColor>();
		groups = new ArrayList<ArrayList<Soldier>>();
		buffs = new ArrayList<SkillEffect>();
		skillSprites = new ArrayList<Sprite>();
		skillPoolIds= new ArrayList<Integer>();
		extraSprites = new ArrayList<Sprite>();
		extraPoolIds=  new ArrayList<Integer>();
		targets =new ArrayList<WeiSoldier>();
		// The farmer gets a dead2 animation as well, which plays its fade before the explosion.
		states = new ActionType[] { ActionType.stay, ActionType.attack, ActionType.dead};
		if (kind == UnitKind.SHUFarmer) {
			states = new ActionType[] { ActionType.stay, ActionType.attack, ActionType.dead, ActionType.dead2};
		}
		animationsByLevel = new HashMap<Integer, HashMap<ActionType, AnimatedSprite>>();
		int epicTier;
		// Picks how many tiers to load. When the chapter is 1 and the type id equals stageLevel,
		// all three are loaded. Otherwise the friendInfos count decides: 4 or more gives 3, 2 or 3
		// gives 2, below 2 gives 1. That result is forced down to 1 when not all textures are
		// configured to load.
		if (GameData.currentChapter == 1 && type.getTypeId() == GameState.stageLevel) {
			epicTier = 3;
		} else {
			// Expects scene.friendInfos to hold an entry for this unit type's id.
			EmpInfo unitInfo = scene.friendInfos.get(kind.getTypeId());
			if (unitInfo.count >= 4) {
				epicTier = 3;
			} else if (unitInfo.count >= 2) {
				epicTier = 2;
			} else {
				epicTier = 1;
			}
			
			// 只加载Level1
			if (!WSWLoadTextureConfig.isLoadTextureAll()) {
				epicTier = 1;
			}
		}
		// 初始化所有史诗移动枚举的贴图对象
		baseName = type.toString() + "LV1_" + ActionType.stay.toString();
		// 现有移动贴图加载
		for (int tier = 1; tier <= epicTier; tier++) {
			loadLevelAnimations(tier);
		}
		
		
		// Only these three kinds get an explosion sprite; for every other kind explosion stays
		// null. The Explode branches of setState and updateDeathAnim use it.
		switch (kind) {
		case SHUInfantry: 
		case SHUDrummer:
		case SHUFarmer:
			explosion = WSWEntity.createAnimatedSprite(battleScene, 0.0F, 0.0F, "Explosion");
			// 设置和角色的一个相对位置
			spriteHeight = (int) explosion.getHeight();
			spriteWidth = (int) explosion.getWidth();
			//设置混合模式
			explosion.setBlendFunction(  GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
			// Centres the sprite horizontally in a 75-wide box and aligns its bottom at 75. A 45
			// by 50 sprite lands at (15, 25).
			explosion.setPosition((75 - spriteWidth) / 2f,  75 - spriteHeight);
			explosion.setVisible(false);
			attachChild(explosion);
			break;
		}
		
		// The full bar is a child of the empty bar, so it moves with it. updateHpBar scales the
		// full bar vertically around Y 40.
		hpEmpty = WSWEntity.createSprite(battleScene, 0.0F, 30.0F, "HPempyt");
		hpFull = WSWEntity.createSprite(battleScene, 0.0F, 0.0F, "HPfull");
		hpFull.setScaleCenterY(40);
		hpEmpty.attachChild(hpFull);
		attachChild(hpEmpty);
		
		// The buff icon sits 45 above the hp bar. It holds ten hidden digit sprites keyed 1 to 10,
		// and the tenth is shifted 3 left.
		buffIcon = WSWEntity.createSprite(scene, 0.0F, hpEmpty.getY() - 45.0F, "buffIcon");
		buffIcon.setVisible(false);
		buffIcons = new HashMap<Integer, Sprite>();
		for (int i = 1; i <= 10; i++) {
			BattleScene battleScene2 = scene;
			int adjustX;
			if (i < 10) {
				adjustX = 0;
			} else {
				adjustX = -3;
			}
			Sprite num = WSWEntity.createSprite(battleScene2, 10 + adjustX, 10, "buff" + i);
			num.setVisible(false);
			buffIcon.attachChild(num);
			buffIcons.put(i, num);
		}
		attachChild(buffIcon);
		
		// The level badge reuses the same digit textures, offset 3 right and 11 up compared with
		// the buff digits.
		levelIcon = WSWEntity.createSprite(scene, buffIcon.getX() - 3.0F, buffIcon.getY() + 29.0F, "lvIcon");
		levelIcons = new HashMap<Integer, Sprite>();
		for (int i = 1; i <= 10; i++) {
			BattleScene battleScene2 = scene;
			int adjustX;
			if (i < 10) {
				adjustX = 0;
			} else {
				adjustX = -3;
			}
			Sprite num = WSWEntity.createSprite(battleScene2, 10 + adjustX + 3, 10 - 11, "buff" + i);
			num.setVisible(false);
			levelIcon.attachChild(num);
			levelIcons.put(i, num);
		}
		// Only digit 1 is visible at first, matching the starting level.
		levelIcons.get(1).setVisible(true);
		attachChild(levelIcon);
		levelIcon.setVisible(false);
	}

	public String getTextureKey() {
		return baseName;
	}
	
	/**
	 * 加载士兵某一等级的动画资源,level 等级
	 */
	private void loadLevelAnimations(int level) {
		// Loads one sprite per action for a tier and registers the set in animationsByLevel. If a
		// texture for the tier is missing, it falls back to the LV1 texture and keeps level at 1
		// for the remaining actions and for the key the set is stored under.
		HashMap<ActionType, AnimatedSprite> map = new HashMap<ActionType, AnimatedSprite>();
		for (ActionType actionType : states) {
			AnimatedSprite temp = WSWEntity.createAnimatedSprite(scene, 0.0F,0.0F, type.toString() + "LV" + level + "_" + (actionType).toString());
			if (temp == null) {
				level = 1;
				temp = WSWEntity.createAnimatedSprite(scene, 0.0F,0.0F, type.toString() + "LV" + 1 + "_" + (actionType).toString());
			}
			// 设置和角色的一个相对位置
			spriteHeight = temp.getTextureRegion().getOrgHeight();
			spriteWidth = temp.getTextureRegion().getOrgWidth();
			// The catapult and the knight use fixed horizontal offsets, and tier-3 infantry uses a
			// fixed position. Every other case is centred and bottom-aligned in the 75-wide box.
			if (UnitKind.SHUCatapult == type) {
				temp.setPosition(-15F, 75 - spriteHeight);
			} else if (UnitKind.SHUKnight == type) {
				temp.setPosition(-37.5F, 75 - spriteHeight + 10);
			} else if (UnitKind.SHUInfantry == type && level == 3) {
				temp.setPosition(-11.0F, -35.0F);
			} else {
				temp.setPosition((75 - spriteWidth) / 2f,  75 - spriteHeight);
			}
			temp.setVisible(false);
			attachChild(temp);
			// Alpha blending on the death strip lets updateDeathAnim's alpha steps show as a fade.
			if (actionType == ActionType.dead) {
				temp.setBlendFunction(  GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
			}
			map.put(actionType, temp);
		}
		// Only the knight has a run animation.
		if (type == UnitKind.SHUKnight) {
			loadRunAnimation(level, map);
		}
		animationsByLevel.put(level, map);
	}

	/**
	 * Adds the run strip to the given set, centred and bottom-aligned like the other strips, with
	 * no texture fallback.
	 */
	void loadRunAnimation(int level, HashMap<ActionType, AnimatedSprite> map) {
			AnimatedSprite temp = WSWEntity.createAnimatedSprite(scene, 0.0F,0.0F, type.toString() + "LV" + level + "_" + (ActionType.run).toString());
			// 设置和角色的一个相对位置
			spriteHeight = temp.getTextureRegion().getOrgHeight();
			spriteWidth = temp.getTextureRegion().getOrgWidth();
			temp.setPosition((75 - spriteWidth) / 2f,  75 - spriteHeight);
			temp.setVisible(false);
			attachChild(temp);
	
			map.put(ActionType.run, temp);
	}
	
	/**
	 * The range is recomputed after a move because updateRange depends on the column.
	 */
	public void setGridPosition(int r, int c) {
		this.row = r;
		this.col = c;
		Point point = GridMath.cellToPoint(this.row, this.col);
		setPosition(point.x, point.y);
		updateRange();
	}
	
	/**
	 * Shows the bar for 3 seconds, counted down in update, and scales it to hp / maxHp. For
	 * example, hp 45 with maxHp 150 gives 4.5 / 150 * 10 = 0.3.
	 */
	public void updateHpBar() {
		hpBarTimer = 3.0F;
		hpEmpty.setVisible(true);
		float scale = hp * 0.1F / maxHp * 10;
		hpFull.setScaleY(scale);
		// At 30% hp or less, while the pending tutorial ids include the hurt step, this unit and
		// that step are recorded as the current tutorial.
		if (hp * 10 * 0.1F /maxHp <= 0.3F && GameState.pendingIds != null && GameState.pendingIds.size() >= 1
				&& GameState.pendingIds.contains(TutorialStep.ShuHurt.getStepId())) {
			GameState.tutorialSoldier = this;
			GameState.currentStep = TutorialStep.ShuHurt;
		}
	}
	
	/**
	 * Resets a unit for a new placement. It re-parents the unit, clears buffs, icons, tints,
	 * groups and targets, and sets level 1, multipliers of 1 and tier-1 animations. Stat fields
	 * such as maxHp, the attack values and the ranges are not changed here.
	 */
	public void enterBattle(Entity parent, int r, int c) {
		if (this.hasParent()) {
			this.detachSelf();
		}
		forceAttack = false;
		parent.attachChild(this);
		// Later compared in update against the spawnTime of the unit the scene is moving, to
		// recognise this unit.
		spawnTime = System.currentTimeMillis();
		groups.clear();
		buffs.clear();
		skillSprites.clear();
		skillPoolIds.clear();
		for (Sprite sprite : extraSprites) {
			sprite.detachSelf();
		}
		extraSprites.clear();
		extraPoolIds.clear();
		colorEffects.clear();
		buffIcon.setVisible(false);
		canMove = true;
		noHurt = false;
		selfExploding = false;
		flagged = false;
		rewardFactor = 1.0F;
		attackFactor = 1.0F;
		hitFactor = 1.0F;
		level = 1;
		hpFull.setScaleY(1f);
		hpEmpty.setVisible(false);
		buffStacks = 0;
		// Also clears learnedSkills and sets state to null. No animation is visible until the next
		// setState call.
		resetStates();
		targets.clear();
		// Power starts at the type's cost each time the unit is placed.
		power = type.cost;
		idleTimer = 0.0F;
		this.row = r;
		this.col = c;
		Point point = GridMath.cellToPoint(this.row, this.col);
		setPosition(point.x, point.y);
		animations = animationsByLevel.get(1);
		baseName = type.toString() + "LV1_" + ActionType.stay.toString();
		// Skill entries are shared objects, so their levels must be reset along with
		// learnedSkills.
		if (this.skills != null) {
			for (SkillEntry skillEntry : skills) {
				skillEntry.resetLevel();
			}
		}
		for (int i : buffIcons.keySet()) {
			buffIcons.get(i).setVisible(false);
		}
		for (int i : levelIcons.keySet()) {
			levelIcons.get(i).setVisible(false);
		}
		levelIcon.setVisible(true);
		levelIcon.setVisible(false);
		// Shows the digit for level 1, which was just reset.
		levelIcons.get(level).setVisible(true);
		if(explosion != null && explosion.isVisible()){
			explosion.setVisible(false);
		}
	}
	
	void resetStates() {
		hurtPlaying =false;
		hurting = false;
		dying = false;
		stateTime = 0.0F;
		attackPending = false;
		attackTimer = 0.0F;
		learnedSkills.clear();
		state = null;
	}
	
	public void markFlagged() {
		flagged = true;
	}

	public boolean isFlagged() {
		return flagged;
	}
	
	public void applyLearnedSkills() {
		// Does nothing when the scene has no route. Each skill id string must parse as an integer.
		if(scene.currentRoute != null){
			SmartList<String> skillStrs = scene.currentRoute.getSkillIds();
			// For most general types, only one matching unit kind gets boosts, each tied to three
			// skill ids: attack, max hp and attack speed. The other two cases change multipliers
			// for every kind. Each call multiplies the stats again, so repeated calls compound.
			switch (scene.currentRoute.getGeneralType()) {
			case HuangZhong:
				if (type == UnitKind.SHUArcher) {
					for (String str : skillStrs) {
						int skillId = Integer.parseInt(str);
						float[] params;
						switch (skillId) {
						case 2:
							params = HeroSkillParams.skillParams.get(Hero.HuangZhong).get(skillId);
							// Adds a fraction params[0] of the current value, truncated to int.
							// For example, minAttack 20 with 0.15 gains 3, giving 23.
							minAttack += (int) (minAttack * params[0]);
							maxAttack += ((int) (maxAttack * params[0]));
							break;
						case 3:
							params = HeroSkillParams.skillParams.get(Hero.HuangZhong).get(skillId);
							maxHp += ((int) (maxHp * params[0]));
							break;
						case 4:
							params = HeroSkillParams.skillParams.get(Hero.HuangZhong).get(skillId);
							// attackSpeed grows by the same fraction, without truncation.
							attackSpeed += (attackSpeed * params[0]);
							break;
						}
					}
				}
				break;
			case ZhangFei:
				if (type == UnitKind.SHUHeavyArmor) {
					for (String str : skillStrs) {
						int skillId = Integer.parseInt(str);
						float[] params;
						switch (skillId) {
						case 7:
							params = HeroSkillParams.skillParams.get(Hero.ZhangFei).get(skillId);
							minAttack += (int) (minAttack * params[0]);
							maxAttack += ((int) (maxAttack * params[0]));
							break;
						case 8:
							params = HeroSkillParams.skillParams.get(Hero.ZhangFei).get(skillId);
							maxHp += ((int) (maxHp * params[0]));
							break;
						case 9:
							params = HeroSkillParams.skillParams.get(Hero.ZhangFei).get(skillId);
							attackSpeed += (attackSpeed * params[0]);
							break;
						}
					}
				}
				break;
			case GuanYu:
				if (type == UnitKind.SHUInfantry) {
					for (String str : skillStrs) {
						int skillId = Integer.parseInt(str);
						float[] params;
						switch (skillId) {
						case 12:
							params = HeroSkillParams.skillParams.get(Hero.GuanYu).get(skillId);
							minAttack += (int) (minAttack * params[0]);
							maxAttack += ((int) (maxAttack * params[0]));
							break;
						case 13:
							params = HeroSkillParams.skillParams.get(Hero.GuanYu).get(skillId);
							maxHp += ((int) (maxHp * params[0]));
							break;
						case 14:
							params = HeroSkillParams.skillParams.get(Hero.GuanYu).get(skillId);
							attackSpeed += (attackSpeed * params[0]);
							break;
						}
					}
				}
				break;
			case ZhaoYun:
				if (type == UnitKind.SHUKnight) {
					for (String str : skillStrs) {
						int skillId = Integer.parseInt(str);
						float[] params;
						switch (skillId) {
						case 17:
							params = HeroSkillParams.skillParams.get(Hero.ZhaoYun).get(skillId);
							minAttack += (int) (minAttack * params[0]);
							maxAttack += ((int) (maxAttack * params[0]));
							break;
						case 18:
							params = HeroSkillParams.skillParams.get(Hero.ZhaoYun).get(skillId);
							maxHp += ((int) (maxHp * params[0]));
							break;
						case 19:
							params = HeroSkillParams.skillParams.get(Hero.ZhaoYun).get(skillId);
							attackSpeed += (attackSpeed * params[0]);
							break;
						}
					}
				}
				break;
			case SunShangXiang:
				for (String str : skillStrs) {
					int skillId = Integer.parseInt(str);
					float[] params;
					switch (skillId) {
					case 28:
						params = HeroSkillParams.skillParams.get(Hero.SunShangXiang).get(skillId);
						// hitFactor becomes 1 + params[0]; scaleByHitFactor later uses it.
						hitFactor = 1 + params[0];
						break;
					}
				}
				break;
			case LiuBei:
				for (String str : skillStrs) {
					int skillId = Integer.parseInt(str);
					float[] params;
					switch (skillId) {
					case 32:
						params = HeroSkillParams.skillParams.get(Hero.LiuBei).get(skillId);
						// attackFactor scales scaleAttack, and rewardFactor scales getRewardGold
						// outside chapter 3.
						attackFactor = 1 + params[0];
						break;
					case 33:
						params = HeroSkillParams.skillParams.get(Hero.LiuBei).get(skillId);
						rewardFactor = 1 + params[0];
						break;
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Returns only the bonus part: buff and level bonus plus the adjacent drummer bonus. minAttack
	 * and maxAttack are not included.
	 */
	public int getTotalAttack() {
		return  bonusAttack + EntityQuery.getAdjacentDrummerBonus(scene, this);
	}

	public int getMaxHp() {
		return maxHp;
	}
	
	public int getBaseHp() {
		return maxHp;
	}
	
	/**
	 * The newest tint wins. With no tints left, the sprite goes back to white, meaning no tint.
	 */
	protected void updateColorEffect() {
		if (getCurrentSprite() != null) {
			if (colorEffects.size() > 0) {
				getCurrentSprite().setColor(colorEffects.get(colorEffects.size() - 1).getColor());
			} else {
				getCurrentSprite().setColor(1.0F, 1.0F, 1.0F);
			}
		}
	}
	
	/**
	 * Only LoseFire buffs add a tint, a red colour that lasts the buff's remaining time.
	 */
	public void addBuffColor(SkillEffect buff) {

		if (buff.type == EffectType.LoseFire) {
			colorEffects.add(new TimedColor(buff.timeLeft, new Color(1.0F, 0.0F, 50.0F / 255.0F)));
			updateColorEffect();
		}

	}
	
	public boolean isAtMaxLevel() {
		return level == maxLevel;
	}
	
	public void resetHp() {
		hp = maxHp;
		updateHpBar();
	}
	
	/**
	 * Applies only in an early stage and only when this type's id equals stageLevel. The choice is
	 * difficulty / 2 - 1; difficulty 4 learns index 1.
	 */
	public void autoLevelUp() {
		if (UnitHelper.isEarlyStage() && type.getTypeId() == GameState.stageLevel) {
			learnSkill(GameState.difficulty / 2 - 1);
		}
	}
	
	/**
	 * Deals damage equal to maxHp with no attacker, so no counter bonus applies. When hp does not
	 * exceed maxHp, this drops hp to zero or below unless noHurt blocks the hit.
	 */
	public void attackNow() {
		forceAttack = true;
		this.receiveHit(maxHp, null);

	}
	
	/**
	 * Applies only in boss battles. The ids are 1-based strings and are turned into 0-based
	 * choices for learnSkill. Empty strings are skipped.
	 */
	public void applyAutoSkills(String[] toLearn) {
		if(toLearn != null){
			DebugLog.info(type + "自动升级技能：" + toLearn.toString());
			if (UnitHelper.isBossBattle(scene)) {
				for (String str : toLearn) {
					if (!"".equals(str)) {
						learnSkill(Integer.parseInt(str) - 1);
					}
				}
			}
		}
	}
	
	/**
	 * Joins the learned choice indexes with commas, in HashMap key order, and cuts the leading
	 * comma. Returns null when nothing has been learned.
	 */
	public String getLearnedSkillIds() {
		if (learnedSkills == null || learnedSkills.size() == 0) {
			return null;
		}
		StringBuilder skills = new StringBuilder();
		Iterator<Integer> iterator = learnedSkills.keySet().iterator();
		while (iterator.hasNext()) {
			int skillId = iterator.next();
			skills.append("," + skillId);
		}
		return skills.toString().substring(1);
	}
	
	/**
	 * A new choice stores the shared skills entry. A known choice is levelled up until it reaches
	 * 3, after which the call returns false and changes nothing. On success the level and its
	 * digit go up, the stats are boosted, and the sprites swap when the tier changes. For example,
	 * level 1 to 2 moves from tier 1 to 2 and swaps; level 2 to 3 stays in tier 2.
	 */
	public boolean learnSkill(int choice) {
		if (!learnedSkills.containsKey(choice)) {
			learnedSkills.put(choice, skills[choice]);
		} else {
			if (learnedSkills.get(choice).getLevel() >= 3) {
				return false;
			}
			learnedSkills.get(choice).levelUp();
		}
		int oldTier = getLevelTier();
		levelIcons.get(level).setVisible(false);
		level++;
		levelIcons.get(level).setVisible(true);
		boostStats(choice);
		int newTier = getLevelTier();
		if (oldTier != newTier) {
			switchLevelSprite();
		}
		return true;
	}
	
	/**
	 * The skill id is not used. Each call gives the same boost: maxHp times 1.1 truncated (100
	 * becomes 110), +5 to both attack bounds and to bonusAttack, then a full heal.
	 */
	public void boostStats(int skillId) {
		maxHp = (int) (maxHp * 1.1F);
		maxAttack += 5;
		minAttack += 5;
		bonusAttack += 5;
		hp = maxHp;
		updateHpBar();
	}
	
	/**
	 * Swaps only when the tier is above 1 and that tier was loaded. The current frame index
	 * carries over, so the new strip continues where the old one stopped.
	 */
	private void switchLevelSprite() {
		int epicLv = getLevelTier();
		AnimatedSprite original;
		if (epicLv > 1 && animationsByLevel.containsKey(epicLv)) {
			original = animations.get(state);
			int tileIndex = original.getCurrentTileIndex();
			original.stopAnimation();
			original.setVisible(false);
			this.animations = animationsByLevel.get(epicLv);
			this.resumeAnimation(tileIndex);
			baseName = type.toString() + "LV" + epicLv + "_" + ActionType.stay.toString();
		}
	}
	
	/**
	 * 获取当前士兵的等级所处的阶段，1，2，3
	 */
	public int getLevelTier() {
		// Levels 1 to 1 give tier 1, 2 to 3 give tier 2, and 4 or more give tier 3. When not all
		// textures load, this always returns 1, so sprites never swap.
		int levelTier;
		if (level >= 4) {
			levelTier = 3;
		} else if (level >= 2) {
			levelTier = 2;
		} else {
			levelTier = 1;
		}
		
		boolean isGuanKaJaiZai = WSWLoadTextureConfig.isLoadTextureAll();
		return isGuanKaJaiZai ? levelTier : 1;
	}

	/**
	 * Removes one buff stack from every live unit of a listed kind in the 3x3 block, including
	 * this unit's own cell. Cells outside the 5 by 10 grid and empty cells are skipped.
	 */
	public void decayNeighborBuffs() {
		for (int i = 0; i < neighborOffsets.length; i++) {
			int r = row + neighborOffsets[i].x;
			int c = col + neighborOffsets[i].y;
			if (r < 0 || r >= 5 || c < 0 || c >= 10){
				continue;
			} else if (scene.gridCells[r][c] == null) {
				continue;
			}
			if (scene.gridCells[r][c].isAlive()) {
			switch (scene.gridCells[r][c].type) {
			case SHUFarmer:
				scene.gridCells[r][c].removeBuffStack();
				break;
				
			case SHUArcher:
			case SHUWizard:
			case SHUCatapult:
				scene.gridCells[r][c].removeBuffStack();
				break;
				
			case SHUInfantry:
			case SHUKnight:
			case SHUHeavyArmor:
				scene.gridCells[r][c].removeBuffStack();
				break;
			default:
				break;
			}
			}
		}
	}

	/**
	 * 从战场移除士兵
	 */
	public void release() {
		// Undoes side effects before the unit leaves. A drummer takes one stack from each live
		// neighbour in the 3x3 block. Queued skill icons go back to effectPool2, animations stop,
		// hp is set to 0 so isAlive is false, and the unit leaves its groups.
		if (type == UnitKind.SHUCatapult) {
			((CatapultUnit)this).switchLevelSprite();
		} else if (type == UnitKind.SHUDrummer) {
			// 两边加攻速buff的清除
			for (int i = 0; i < neighborOffsets.length; i++) {
				int r = this.row + neighborOffsets[i].x;
				int c = this.col + neighborOffsets[i].y;
				if (r < 0 || r >= 5 || c < 0 || c >= 10) {
					continue;
				} else if (scene.gridCells[r][c] == null) {
					continue;
				}
				if (scene.gridCells[r][c].isAlive()) {
					switch (scene.gridCells[r][c].type) {
					case SHUFarmer:
						scene.gridCells[r][c].removeBuffStack();
						break;
						
					case SHUArcher:
					case SHUWizard:
					case SHUCatapult:
						scene.gridCells[r][c].removeBuffStack();
						break;
						
					case SHUInfantry:
					case SHUKnight:
					case SHUHeavyArmor:
						scene.gridCells[r][c].removeBuffStack();
						break;
					}
				}
			}
		}
		// Recycles from the front so the sprite and id lists stay paired.
		while (this.skillSprites.size() > 0) {
			this.scene.effectPool2.recyclePoolItem(skillPoolIds.get(0), skillSprites.get(0));
			skillSprites.get(0).detachSelf();
			skillSprites.remove(0);
			this.skillPoolIds.remove(0);
		}

		for (ActionType actionType : animations.keySet()) {
			AnimatedSprite temp = animations.get(actionType);
			temp.stopAnimation();
			temp.setVisible(false);
		}
		this.hp = 0;
		for (int i = 0; i < this.groups.size(); ++i) {
			ArrayList<Soldier> group = this.groups.get(i);
			if (group != null && group.contains(this)) {
				group.remove(this);
			}
		}
		detachSelf();
	}
	
	/**
	 * Null while state is null or when the current set has no strip for the state.
	 */
	public AnimatedSprite getCurrentSprite() {
		return this.animations.get(this.state);
	}

	/**
	 * Adds the stay sprite's offset to the entity position, giving the body's top-left in the
	 * parent's coordinates.
	 */
	public Point getScreenPosition() {
		AnimatedSprite as = this.animations.get(ActionType.stay);
		int x = (int) (this.getX() + as.getX());
		int y = (int) (this.getY() + as.getY());
		return new Point(x, y);
	}

	/**
	 * Switches the visible strip. A dead or exploding unit ignores further changes. Hurt does not
	 * change state: it only starts the hurt flags and shows the hp bar. A repeated dead is
	 * ignored, and any other change first hides and untints the previous strip.
	 */
	public void setState(ActionType state) {
		if (!isAlive() && (this.state == ActionType.dead || this.state == ActionType.Explode)) {
			DebugLog.debug("Error:播放死亡动画时 不应该切换到动作:" + state.toString() + " 屏蔽 不做处理");
			return;
		}
		if (state == ActionType.Hurt) {
			hurting = true;
			stateTime = 0.0f;
			hurtPlaying = true;
			updateHpBar();
			return;
		}  else if (this.state == state && state == ActionType.dead) {
			DebugLog.debug("重复动作不重复播放:" + state.toString());
			return;
		} else if (this.state != null && animations.containsKey(this.state)) {
			AnimatedSprite as = animations.get(this.state);
			as.setColor(1.0F, 1.0F, 1.0F);
			as.stopAnimation();
			as.setVisible(false);
		}
		this.state = state;
		if (this.state != null) {
			switch (state) {
			case dead:
			case Explode:
			case dead2:
				AnimatedSprite as;
				// Here this.state already equals state, so the dead and dead2 strips play once.
				// The Explode case shows the explosion sprite and leaves currentSprite unchanged.
				if (this.state == ActionType.dead) {
					as = animations.get(state);
					as.animate(100, false, animListener);
					as.setVisible(true);
					this.currentSprite = as;
					this.currentSprite.setAlpha(1.0F);
				} else if (state == ActionType.dead2) {
					as = animations.get(state);
					as.animate(100, false, animListener);
					as.setVisible(true);
					this.currentSprite = as;
					this.currentSprite.setAlpha(1.0F);
				} else {
					explosion.setVisible(true);
					explosion.animate(100, false);
				}
				// Setting dying makes update call updateDeathAnim every frame until the fade
				// finishes and the scene removes the unit.
				dying = true;
				attackPending = false;
				hurtPlaying = false;
				hurting = false;
				stateTime = 0.0F;
				hpEmpty.setVisible(false);
				levelIcons.get(level).setVisible(false);
				levelIcon.setVisible(false);
				buffIcon.setVisible(false);
				// Queued skill icons are recycled immediately so they do not play over the dying
				// unit.
				if (skillSprites.size() > 0) {
					while (skillSprites.size() > 0) {
						Sprite sprite = skillSprites.get(0);
						sprite.detachSelf();
						scene.effectPool2.recyclePoolItem(skillPoolIds.get(0), sprite);
						skillSprites.remove(0);
						skillPoolIds.remove(0);
					}
				}
				break;
			default:
				as = animations.get(state);
				// Stay and run loop; every other action plays once.
				if(state==ActionType.stay||state==ActionType.run){
					as.animate(100, animListener);
				} else {
					as.animate(100, false, animListener);
				}
				as.setVisible(true);
				this.currentSprite = as;
				this.currentSprite.setAlpha(1.0F);
				break;
			}
		}
		// Reapplies the newest tint to the sprite that is now current.
		updateColorEffect();
	}

	/**
	 * Used after a tier swap. Stay and run restart their loop. Other states play the remaining
	 * frames from index to the last frame, at 100 ms each. For example, 8 tiles and index 3 give 5
	 * durations for frames 3 to 7. When index is on the last frame or past it, the sprite is only
	 * shown.
	 */
	public void resumeAnimation(int index) {
		if (this.state == null) {
			return;
		}
		AnimatedSprite as = this.animations.get(state);
		
		if (state == ActionType.stay || state == ActionType.run) {
			as.animate(100, animListener);
		} else {
			long[] duration = new long[as.getTileCount() - index];
			for (int i = 0; i < duration.length; i++) {
				duration[i] = 100;
			}
			int endFrame = as.getTileCount() - 1 - index;
			if (endFrame < 1) {
				as.setVisible(true);
				currentSprite = as;
				currentSprite.setAlpha(1.0F);
			} else {
				as.animate(duration, index, as.getTileCount() - 1, false,
						animListener);
			}
		}
		as.setVisible(true);
		currentSprite = as;
		currentSprite.setAlpha(1.0F);
	}

	/**
	 * Plays one queued icon at a time, skill icons first and extra icons only when the skill queue
	 * is empty. Nothing moves while the unit is dead.
	 */
	void updateSkillSprites(float pSecondsElapsed) {
		if (!isAlive()) {
			return;
		}
		if (this.skillSprites.size() > 0) {
			this.buffAnimTime += pSecondsElapsed;
			Sprite sprite = skillSprites.get(0);
			// For the first 0.5 s the icon rests at the body centre. For the next 0.5 s it shrinks
			// linearly (scale 0.5 at 0.75 s) and moves toward the buff icon's centre. The velocity
			// is the distance divided by 0.5, so it arrives at about 1 s.
			if (this.buffAnimTime < 1.0F) {
				if (this.buffAnimTime > 0.5F) {
					sprite.setScale(1.0F - ((this.buffAnimTime - 0.5F) / 0.5F));
					float dx = (buffIcon.getX() + buffIcon.getWidth() / 2.0F - this.buffTargetX)/ 0.5F;
					float dy = (buffIcon.getY() + buffIcon.getHeight() / 2.0F - this.buffTargetY) / 0.5F;
					sprite.setPosition(dx * pSecondsElapsed + sprite.getX(), dy * pSecondsElapsed + sprite.getY());
				}
			} else {
				if (!buffIcon.isVisible()) {
					buffIcon.setVisible(true);
				}
				// When the flight ends, the stack count goes up by one and its digit replaces the
				// previous one. The icon goes back to its pool, and the next queued icon starts at
				// the body centre.
				if (this.buffStacks > 0) {
					buffIcons.get(this.buffStacks).setVisible(false);
				}
				this.buffStacks += 1;
				if (this.buffStacks > 0) {
					buffIcons.get(this.buffStacks).setVisible(true);
				} else {
					buffIcon.setVisible(false);
				}
				sprite.detachSelf();
				scene.effectPool2.recyclePoolItem(this.skillPoolIds.get(0), sprite);
				skillSprites.remove(0);
				skillPoolIds.remove(0);
				this.buffAnimTime = 0.0F;
				if (this.skillSprites.size() > 0) {
					this.buffAnimTime = 0.0F;
					this.skillSprites.get(0).setVisible(true);
					this.skillSprites.get(0).setScale(1.0F);
					AnimatedSprite as = getCurrentSprite();
					spriteHeight = as.getTextureRegion().getOrgHeight();
					spriteWidth = as.getTextureRegion().getOrgWidth();
					this.buffTargetX = as.getX() + (spriteWidth / 2);
					this.buffTargetY = as.getY() + (spriteHeight / 2);
					this.skillSprites.get(0).setPosition(this.buffTargetX - this.skillSprites.get(0).getWidth() / 2.0F,
							this.buffTargetY - this.skillSprites.get(0).getHeight() / 2.0F);
				}
			}
		} else if (this.extraSprites.size() > 0) {
			this.buffAnimTime += pSecondsElapsed;
			Sprite sprite = extraSprites.get(0);
			// Extra icons are queued hidden at the origin. The first frame they reach the head,
			// they are shown, the clock restarts, and they are placed at the body centre.
			if (!sprite.isVisible()) {
				sprite.setVisible(true);
				this.buffAnimTime = 0.0F;
				sprite.setVisible(true);
				sprite.setScale(1.0F);
				AnimatedSprite as = getCurrentSprite();
				spriteHeight = as.getTextureRegion().getOrgHeight();
				spriteWidth = as.getTextureRegion().getOrgWidth();
				buffTargetX = as.getX() + (spriteWidth / 2);
				buffTargetY = as.getY() + (spriteHeight / 2);
				sprite.setPosition(buffTargetX - sprite.getWidth() / 2.0F,
						buffTargetY - sprite.getHeight() / 2.0F);
			}
			if (this.buffAnimTime < 1.0F) {
				if (this.buffAnimTime > 0.5F) {
					sprite.setScale(1.0F - ((this.buffAnimTime - 0.5F) / 0.5F));
					float dx = (buffIcon.getX() + buffIcon.getWidth() / 2.0F - this.buffTargetX)/ 0.5F;
					float dy = (buffIcon.getY() + buffIcon.getHeight() / 2.0F - this.buffTargetY) / 0.5F;
					sprite.setPosition(dx * pSecondsElapsed + sprite.getX(), dy * pSecondsElapsed + sprite.getY());
				}
			} else {
				if (!buffIcon.isVisible()) {
					buffIcon.setVisible(true);
				}
				if (this.buffStacks > 0) {
					buffIcons.get(this.buffStacks).setVisible(false);
				}
				this.buffStacks += 1;
				if (this.buffStacks > 0) {
					buffIcons.get(this.buffStacks).setVisible(true);
				} else {
					buffIcon.setVisible(false);
				}
				sprite.detachSelf();
				// Extra icons return to buffPool, unlike skill icons, which return to effectPool2.
				scene.buffPool.recyclePoolItem(this.extraPoolIds.get(0), sprite);
				extraSprites.remove(0);
				extraPoolIds.remove(0);
				this.buffAnimTime = 0.0F;
				if (this.extraSprites.size() > 0) {
					this.buffAnimTime = 0.0F;
					extraSprites.get(0).setVisible(true);
					extraSprites.get(0).setScale(1.0F);
					AnimatedSprite as = getCurrentSprite();
					spriteHeight = as.getTextureRegion().getOrgHeight();
					spriteWidth = as.getTextureRegion().getOrgWidth();
					buffTargetX = as.getX() + (spriteWidth / 2);
					buffTargetY = as.getY() + (spriteHeight / 2);
					extraSprites.get(0).setPosition(
							buffTargetX - extraSprites.get(0).getWidth()/ 2.0F,
							buffTargetY - extraSprites.get(0).getHeight()/ 2.0F);
				}
			}
		}
	}
	
	/**
	 * Counts every buff down. An expired buff is undone using the amount stored when it was
	 * applied; for example, an AttackSpeed buff that added 0.5 s to the interval takes 0.5 s back
	 * off. Triggered buffs with a stack showing, and permanent buffs, also lower the stack count.
	 */
	void updateBuffs(float pSecondsElapsed) {
		if(buffs != null && buffs.size() > 0) {
			for (int i = 0; i < buffs.size(); i++) {
				SkillEffect buff = buffs.get(i);
				buff.reduceTime(pSecondsElapsed);
				if (buff.timeLeft <= 0.0F) {
					switch (buff.type) {
					case AttackSpeed:
						attackInterval -= buff.currentAmount;
						DebugLog.info(type + " 攻击速度：" + attackSpeed + " buff消失后:" + attackInterval);
						break;
					case AddAttack:
						bonusAttack -= (int)buff.currentAmount;
						break;
					case StopSkill:
						canMove = true;
						break;
					case NoHurt:
						noHurt = false;
						// Only a heavy-armor unit's miss animation was started for a triggered
						// NoHurt buff, so only that one is hidden here.
						if (type == UnitKind.SHUHeavyArmor && ((HeavyArmorSoldier)this).missSprite != null && buff.triggered) {
							((HeavyArmorSoldier)this).missSprite.setVisible(false);
							((HeavyArmorSoldier)this).missSprite.stopAnimation();
						}
						break;
					case AllDead:
						DebugLog.debug("自爆buff消失");
						selfExploding = false;
						break;
					}
					if ((buff.triggered && buffStacks >= 1) || buff.permanent) {
						if (buffIcons != null && buffIcons.get(buffStacks) != null) {
							buffIcons.get(buffStacks).setVisible(false);
						}
						this.buffStacks--;
						if (buffStacks > 0) {
							if (buffIcons != null && buffIcons.get(buffStacks) != null) {
								buffIcons.get(buffStacks).setVisible(true);
							}
						} else {
							buffIcon.setVisible(false);
						}
					}
					buffs.remove(buff);
					// Steps back after removal so the element shifted into index i is not skipped.
					i--;
					DebugLog.debug(type.toString() + "[Buff] " + buff.type + "时间到");
				}
			}
		}
	}
	
	/**
	 * Removes one stack from this unit for each live drummer in the adjacent offsets.
	 */
	public void clearNeighbors(BaseBattleScene scene) {
		for (int i = 0; i < BaseBattleScene.adjacentOffsets.length; i++) {
			int r = this.row + BaseBattleScene.adjacentOffsets[i].x;
			int c = this.col + BaseBattleScene.adjacentOffsets[i].y;
			if (r < 0 || r >= 5 || c < 0 || c >= 10
					|| scene.gridCells[r][c] == null || !scene.gridCells[r][c].isAlive()) {
				continue;
			}
			switch (scene.gridCells[r][c].type) {
			case SHUDrummer:
				this.removeBuffStack();
				break;
			}
		}
	}
	
	public void removeBuffStack() {
		if (buffStacks >= 1) {
			// Hides the current digit and shows the one below. When the count reaches 0, the whole
			// buff icon is hidden.
			buffIcons.get(buffStacks).setVisible(false);
			this.buffStacks--;
			if (buffStacks > 0) {
				buffIcons.get(buffStacks).setVisible(true);
			} else {
				buffIcon.setVisible(false);
			}
		} else {
			this.buffStacks--;
			buffIcon.setVisible(false);
		}
	}
	
	/**
	 * Per-frame driver. Timers and tints count down first, then the icon queues and the buffs.
	 * While the scene is moving this unit, it is held in stay and the rest is skipped. Otherwise
	 * it runs the attack cycle or the idle target search, then the hurt or death fades.
	 */
	public void update(float pSecondsElapsed) {
		if (hpBarTimer > 0.0F) {
			hpBarTimer -= pSecondsElapsed;
			if (hpBarTimer < 0.0F) {
				hpEmpty.setVisible(false);
			}
		}
		if (colorEffects.size() > 0) {
			for (int i = 0; i < colorEffects.size(); i++) {
				if (colorEffects.get(i).countDown(pSecondsElapsed) == false) {
					// Each expired tint is dropped and the colour recomputed at once, so the next
					// newest tint takes over.
					colorEffects.remove(i);
					updateColorEffect();
					i--;
				}
			}
		}
		if (this.idleTimer > 0.0F) {
			this.idleTimer -= pSecondsElapsed;
		}
		this.updateSkillSprites(pSecondsElapsed);
		this.updateBuffs(pSecondsElapsed);
		if (this.scene.isCurrentSoldierMoveing()) {
			Soldier moveSolider = scene.getMovingSolider();
			DebugLog.info("soldierID="+ spawnTime + " ,movingSoliderID=" + moveSolider.spawnTime);
			// Two units are treated as the same when their spawnTime values match.
			if (spawnTime == moveSolider.spawnTime) {
				DebugLog.info("找到移动兵1");
				setState(ActionType.stay);
				return;
			}
		}
		// After an attack interval, the unit attacks if any target is in reach and otherwise
		// returns to stay.
		if (this.attackPending) {
			this.attackTimer += pSecondsElapsed;
			if (this.attackTimer >= this.attackInterval) {
				DebugLog.debug("攻击间隔结束，找到敌人就可以攻击了  this.mAttackUpdateTimes="+this.attackTimer+" this.mRecharge="+this.attackInterval);
				this.attackPending = false;
				this.attackTimer = 0.0F;
				findTargets();
				if (targets.size() > 0) {
					setState(ActionType.attack); // 找到敌人时转为攻击状态
				} else {
					setState(ActionType.stay); // 找不到敌人时转为站立状态
				}
			}
		} else if (state == ActionType.stay && idleTimer <= 0.0F) {
			findTargets();
			if (targets.size() > 0) {
				DebugLog.debug("正常休息中搜索到敌人 this.mAttackUpdateTimes="+attackTimer+" this.mRecharge="+attackInterval);
				setState(ActionType.attack);
			}
		}
		// Hurting or dying hands the frame to updateDeathAnim.
		if ((hurting || dying)) {
			updateDeathAnim(pSecondsElapsed);
		}
	}
	
	/**
	 * Farmers, drummers, dead units and units without a current sprite never get targets. ex is
	 * the centre x of the unit's sprite. An enemy qualifies when its left x is at most 915.5 and
	 * at most ex + attackRange * 75, and its centre is at least ex + minRangeWidth. For example,
	 * ex 200 and range 2 reach to 350: an enemy with left 340 and width 60 qualifies.
	 */
	void findTargets() {
		targets.clear();
		if (!this.isAlive() || this.getCurrentSprite() == null
				|| this.type == UnitKind.SHUFarmer
				|| this.type == UnitKind.SHUDrummer) {
			return;
		}
		UnitKind st = UnitKind.SHUWizard;
		float attackRangeWidth = attackRange *75;
		float minRangeWidth;
		// A catapult ignores any enemy whose centre is not more than 300 beyond its own centre.
		if (type == UnitKind.SHUCatapult) {
			minRangeWidth = 300.0F;
		} else {
			minRangeWidth = 0.0F;
		}
		float sx = getX() + getCurrentSprite().getX();
        float ex = sx + getCurrentSprite().getTextureRegion().getOrgWidth() / 2;

		ArrayList<WeiSoldier> sortedWeis = scene.getSortWeis(row);
		for (WeiSoldier enemy : sortedWeis) {
			// 遍历所在行的所有敌人，找出射程范围内的敌人
			float enemyLeftX = enemy.getX() + enemy.getCurrentSprite().getX();
			if (enemyLeftX > 915.5F) {
				// 超出范围的敌人不攻击
				continue;
			}
			// 攻城机攻击兵种不能攻击小于300的范围
            if (ex + minRangeWidth  > enemyLeftX + enemy.getCurrentSprite().getTextureRegion().getOrgWidth() / 2) {
            	continue;
            }
            if (ex + attackRangeWidth >= enemyLeftX) {
            	targets.add(enemy);
            }
		}
	}

	/**
	 * 更新死亡动画相关数据
	 */
	void updateDeathAnim(float pSecondsElapsed) {
		this.stateTime += pSecondsElapsed;
		if (this.state == ActionType.dead) {
			switch ((int) (this.stateTime * 1000.0F) / 100) {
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
				this.stateTime = 0.0F;
				DebugLog.debug(this.type.toString() + this.spawnTime + "死亡动作播放完毕");
				this.scene.removeShuSolider(this);
				break;
			}
		} else if (state == ActionType.dead2) {
			// The dead2 fade starts at 0.7 and reaches 0 within 0.4 s. It then switches to
			// Explode, and setState resets stateTime for the explosion.
			switch ((int) (stateTime * 1000.0F) / 100) {
			case 0:
				currentSprite.setAlpha(0.7F);
				break;
			case 1:
				currentSprite.setAlpha(0.5F);
				break;
			case 2:
				currentSprite.setAlpha(0.3F);
				break;
			case 3:
				currentSprite.setAlpha(0.0F);
				break;
			default:
				this.stateTime = 0.0F;
				DebugLog.debug(this.type.toString() + this.spawnTime + "辎重兵自爆死亡动作播放完毕");
				setState(ActionType.Explode);
				break;
			}
		} else if (this.state == ActionType.Explode) {
			// The explosion shows for 0.7 s, then it is hidden and the unit is removed.
			switch ((int) (this.stateTime * 1000.0F) / 100) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				break;
			default:
				this.dying = false;
				this.stateTime = 0.0F;
				this.explosion.setVisible(false);
				DebugLog.debug(this.type.toString() + this.spawnTime + "自爆动作播放完毕");
				this.scene.removeShuSolider(this);
				break;
			}
		} else if (hurtPlaying) {
			hurting = false;
			stateTime = 0.0F;
			hurtPlaying = false;
		}
	}

	/**
	 * Equal bounds return at once. Otherwise an offset from RandomUtil.getInteger between 0 and
	 * the spread is added to minAttack.
	 */
	protected int rollAttackDamage() {
		if (maxAttack == minAttack) {
			return minAttack;
		}
		return minAttack + RandomUtil.getInteger(0, maxAttack - minAttack);
	}

	public boolean isAlive() {
		return hp > 0;
	}
	
	/**
	 * The attacker's counter bonus against this kind is added first. If the hit applies, a live
	 * unit plays hurt. A drummer or farmer that has learned choice 2 damages every live enemy in
	 * its row within info[0] cells of its centre before dying. For example, info[0] 1 and centre
	 * 300 give a window of 225 to 375. The check uses the enemy's left edge, then its right edge,
	 * then its centre.
	 */
	public void receiveHit(int damage, WeiSoldier attacker) {
		if (attacker != null) {
			damage += attacker.soldierType.getCounterBonus(type, damage);
		}
		boolean applied = this.applyDamage(damage, attacker);
		if (applied) {
			if (this.isAlive()) {
				setState(ActionType.Hurt);
			} else {
				float enemyStayX = getX() + getCurrentSprite().getX()+ getCurrentSprite().getTextureRegion().getOrgWidth() / 2;
				switch (type) {
				case SHUDrummer:
					if (learnedSkills.containsKey(2)) {
						float[] info = learnedSkills.get(2).getValues();
						ArrayList<WeiSoldier> sortedEnemies = scene.getSortWeis(this.row);
						for (WeiSoldier enemy : sortedEnemies) {
							if ((enemy != null && enemy.isAlive()) == false) {
								continue;
							}
							float enemyLeftX = enemy.getX() + enemy.getCurrentSprite().getX();
							boolean inRange = enemyLeftX >= enemyStayX - info[0] * 75.0F &&
									enemyLeftX <= info[0] * 75.0F + enemyStayX;
							if (inRange == false) {
								enemyLeftX = enemy.getX() + enemy.getCurrentSprite().getX() + enemy.getCurrentSprite().getTextureRegion().getOrgWidth();
								inRange = enemyLeftX >= enemyStayX - info[0] * 75.0F &&
										enemyLeftX <= info[0] * 75.0F + enemyStayX;
							}
							if (inRange == false) {
								enemyLeftX = enemy.getX() + enemy.getCurrentSprite().getX() + enemy.getCurrentSprite().getTextureRegion().getOrgWidth() / 2;
								inRange = enemyLeftX >= enemyStayX - info[0] * 75.0F &&
										enemyLeftX <= info[0] * 75.0F + enemyStayX;
							}
							if (inRange == true) {
								enemy.receiveDodgeableAttack(info[1], this);
							}
						}
						// The drummer blows up at once, while the farmer plays its dead2 fade
						// before the explosion.
						setState(ActionType.Explode);
						return;
					}
					break;
				case SHUFarmer:
					if (learnedSkills.containsKey(2)) {
						float[] info = learnedSkills.get(2).getValues();
						ArrayList<WeiSoldier> sortedEnemies = scene.getSortWeis(this.row);
						for (WeiSoldier enemy : sortedEnemies) {
							if ((enemy != null && enemy.isAlive()) == false) {
								continue;
							}
							float enemyLeftX = enemy.getX() + enemy.getCurrentSprite().getX();
							boolean inRange = enemyLeftX >= enemyStayX - info[0] * 75.0F &&
									enemyLeftX <= info[0] * 75.0F + enemyStayX;
							if (inRange == false) {
								enemyLeftX = enemy.getX() + enemy.getCurrentSprite().getX() + enemy.getCurrentSprite().getTextureRegion().getOrgWidth();
								inRange = enemyLeftX >= enemyStayX - info[0] * 75.0F &&
										enemyLeftX <= info[0] * 75.0F + enemyStayX;
							}
							if (inRange == false) {
								enemyLeftX = enemy.getX() + enemy.getCurrentSprite().getX() + enemy.getCurrentSprite().getTextureRegion().getOrgWidth() / 2;
								inRange = enemyLeftX >= enemyStayX - info[0] * 75.0F &&
										enemyLeftX <= info[0] * 75.0F + enemyStayX;
							}
							if (inRange == true) {
								enemy.receiveDodgeableAttack(info[1], this);
							}
						}
						setState(ActionType.dead2);
						return;
					}
					break;
				}
				setState(ActionType.dead);
			}
		}
	}
	
	/**
	 * A hit with no attacker: no counter bonus, no death blast, and the unit goes straight to dead
	 * at zero hp.
	 */
	public void receiveDamage(int damage) {
		boolean applied = applyDamage(damage, null);
		if (applied) {
			if (isAlive()) {
				setState(ActionType.Hurt);
			} else {
				setState(ActionType.dead);
			}
		}
	}
	
	/**
	 * Returns true only when hp was positive, the unit had a parent, and noHurt did not block the
	 * hit. The tank exception compares type ids divided by 10; ids 31 and 35 both give 3.
	 */
	protected boolean applyDamage(int damage, WeiSoldier attacker) {
		boolean applied = false;
		if (this.hp > 0 && this.hasParent()) {
			if (!noHurt || (attacker != null && attacker.soldierType.getTypeId()/10 == UnitType.LV1wei_Tank.getTypeId()/10)) {
				this.hp -= damage;
				// An infantry unit with selfExploding damages every enemy whose right edge lies
				// between its column's left and right x.
				if (this.hp <= 0 && type == UnitKind.SHUInfantry && selfExploding) {
					float lx = GridMath.columnToX(col);
					float rx = GridMath.columnToX(col + 1);
					ArrayList<WeiSoldier> sortedEnemies = scene.getSortWeis(row);
					for (WeiSoldier enemy : sortedEnemies) {
						float enemyRightX = enemy.getX() + enemy.getCurrentSprite().getX() + enemy.getCurrentSprite().getTextureRegion().getOrgWidth();
						if (enemyRightX >= lx && enemyRightX <= rx) {
							enemy.receiveDodgeableAttack(HeroSkillParams.skillParams.get(Hero.GuanYu).get(11)[1], this);
						}
					}
				}
				applied =  true;
			}
		} else {
			DebugLog.debug(this.type.toString() + this.spawnTime + " 血量：" + this.hp + " 不继续伤血，后面方法不执行了");
		}
		return applied;
	}

	/**
	 * 添加Buff并受到伤害
	 */
	public void addBuff(int damage, WeiSoldier attacker, SkillEffect skill) {
		if (this.buffs != null) {
			for (int i = 0; i < buffs.size(); i++) {
				SkillEffect buff = buffs.get(i);
				if (buff.duration == skill.duration && buff.type == skill.type) {
					buff.timeLeft = skill.timeLeft;
					this.receiveHit(damage, attacker);
					return;
				}
			}
		} else {
			this.buffs = new ArrayList<SkillEffect>();
		}
		switch (skill.type) {
		case AttackSpeed:
			skill.currentAmount = skill.amount * this.attackInterval;
			this.attackInterval += skill.currentAmount;
			DebugLog.debug(this.type.toString()+ " 受到减溢buff 攻击速度变化为:"+ this.attackInterval);
			break;
		case StopSkill:
			this.canMove = false;
			break;
		}
		buffs.add(skill);
		this.receiveHit(damage, attacker);
	}
	
	/**
	 * An existing triggered buff of the same type, or an existing AttackSpeed buff with duration
	 * 3, just takes the new timer. Anything else is added and applied. Triggered buffs also queue
	 * a skill icon whose pool id is the buff's stacks value.
	 */
	public void mergeBuff(SkillEffect thisBuff) {
		if (thisBuff == null) {
			return;
		}
		for (SkillEffect buff : buffs) {
			if (buff.triggered) {
				if (buff.type == thisBuff.type) {
					buff.timeLeft = thisBuff.timeLeft;
					return;
				}
			}
			if ((buff.duration != 3L || buff.type != thisBuff.type)) {
				continue;
			}
			if (buff.type == EffectType.AttackSpeed) {
				buff.timeLeft = thisBuff.timeLeft;
				return;
			}
		}
		buffs.add(thisBuff);
		switch (thisBuff.type) {
		case AttackSpeed:
			DebugLog.debug("[兵]当前攻击间隔:" + attackInterval);
			thisBuff.currentAmount = thisBuff.amount * attackInterval;
			attackInterval += thisBuff.currentAmount;
			DebugLog.debug("[兵]Buff加攻击间隔:"+ thisBuff.currentAmount);
			DebugLog.debug("[兵]Buff加成后，攻击间隔:" + attackInterval);
			break;
		case AddAttack:
			thisBuff.currentAmount = thisBuff.amount;
			bonusAttack += (int) thisBuff.currentAmount;
			DebugLog.debug("[兵]加攻击力:"+ thisBuff.currentAmount);
			break;
		case NoHurt:
			noHurt = true;
			break;
		case AllDead:
			selfExploding = true;
			break;
		}
		if (thisBuff.triggered) {
			addSkillSprite(thisBuff.stacks);
			// A triggered NoHurt buff casts this unit to HeavyArmorSoldier, so on any other
			// subclass it throws ClassCastException.
			if (thisBuff.type == EffectType.NoHurt && ((HeavyArmorSoldier)this).missSprite != null){
				((HeavyArmorSoldier)this).missSprite.setVisible(true);
				((HeavyArmorSoldier)this).missSprite.animate(100);
			}
		}
	}

	/**
	 * 加入小组
	 */
	public void joinGroup(ArrayList<Soldier> group) {
		// The same group is never recorded twice, so release removes the unit from each group
		// once.
		if (!this.groups.contains(group)) {
			this.groups.add(group);
		}
	}

	
	/**
	 * 获取奖励金币
	 */
	public int getRewardGold() {
		// Special battles pay nothing. Chapter 3 pays 30% of power. Elsewhere the reward is 10% of
		// power times rewardFactor; power 100 with factor 1.2 gives 12.
		if (UnitHelper.isSpecialBattle()) {
			return 0;
		} else if (GameData.currentChapter == 3) {
			return (int) (this.power * 0.3F);
		} else {
			return (int) (this.power * 0.1F * rewardFactor);
		}
	}

	/**
	 * Gets reward gold.
	 *
	 * @return the reward gold
	 */
	public int getBaseReward() {
		// Always 30% of power, truncated, with no battle checks and no multiplier.
		return (int) (this.power * 0.3F);
	}
	
	/**
	 * 按系数缩放数值
	 */
	public int scaleByHitFactor(int factor) {
		// Truncates after scaling: 50 with hitFactor 1.2 gives 60.
		return (int) (factor * hitFactor);
	}

	/**
	 * 增加power
	 */
	public void addPower(int value) {
		power += value;
	}

	/**
	 * 获取处于某级别的数值，按攻击系数缩放
	 */
	public int scaleAttack(int level) {
		// Truncates the type's value for the given level after multiplying by attackFactor.
		return (int)(type.getCostForLevel(level) * attackFactor);
	}
	
	/**
	 * 添加新的技能图标
	 */
	public void addSkillSprite(int id) {
		// The icon is queued hidden. Only when it is the sole entry is it shown at the body centre
		// with a fresh clock, so a current sprite is needed then. Later entries wait for
		// updateSkillSprites.
		Sprite sprite = (Sprite) scene.effectPool2.obtainPoolItem(id);
		sprite.setVisible(false);
		this.skillSprites.add(sprite);
		this.skillPoolIds.add(id);
		this.attachChild(sprite);
		if (this.skillSprites.size() == 1) {
			this.buffAnimTime = 0.0F;
			skillSprites.get(0).setVisible(true);
			skillSprites.get(0).setScale(1.0F);
			AnimatedSprite as = getCurrentSprite();
			spriteHeight = as.getTextureRegion().getOrgHeight();
			spriteWidth = as.getTextureRegion().getOrgWidth();
			this.buffTargetX = as.getX() + (spriteWidth / 2);
			this.buffTargetY = as.getY() + (spriteHeight / 2);
			skillSprites.get(0).setPosition(this.buffTargetX - skillSprites.get(0).getWidth() / 2.0F,
					this.buffTargetY - skillSprites.get(0).getHeight() / 2.0F);
		}
	}

	/**
	 * 为当前英雄的技能添加技能图标
	 */
	public void applyCompanionSkills() {
		// Queues an icon for each route skill id that matches this unit kind, using the skill id
		// as the pool id. The ids are the same groups applyLearnedSkills boosts. Afterwards the
		// head of the queue is shown at the body centre with a fresh clock.
		if(scene.currentRoute != null){
			SmartList<String> skillStrs;
			switch (type) {
			case SHUArcher:
				skillStrs = scene.currentRoute.getSkillIds();
				for (String str : skillStrs) {
					int skillId = Integer.parseInt(str);
					Sprite sprite;
					switch (skillId) {
					case 2:
					case 3:
					case 4:
						sprite = (Sprite) scene.effectPool2.obtainPoolItem(Integer.parseInt(str));
						sprite.setVisible(false);
						this.skillSprites.add(sprite);
						this.skillPoolIds.add(Integer.parseInt(str));
						this.attachChild(sprite);
						break;
					}
				}
				break;
			case SHUInfantry:
				skillStrs = scene.currentRoute.getSkillIds();
				for (String str : skillStrs) {
					int skillId = Integer.parseInt(str);
					Sprite sprite;
					switch (skillId) {
					case 12:
					case 13:
					case 14:
						sprite = (Sprite) scene.effectPool2.obtainPoolItem(Integer.parseInt(str));
						sprite.setVisible(false);
						this.skillSprites.add(sprite);
						this.skillPoolIds.add(Integer.parseInt(str));
						this.attachChild(sprite);
						break;
					}
				}
				break;
			case SHUKnight:
				skillStrs = scene.currentRoute.getSkillIds();
				for (String str : skillStrs) {
					int skillId = Integer.parseInt(str);
					Sprite sprite;
					switch (skillId) {
					case 17:
					case 18:
					case 19:
						sprite = (Sprite) scene.effectPool2.obtainPoolItem(Integer.parseInt(str));
						sprite.setVisible(false);
						this.skillSprites.add(sprite);
						this.skillPoolIds.add(Integer.parseInt(str));
						this.attachChild(sprite);
						break;
					}
				}
				break;
			case SHUHeavyArmor:
				skillStrs = scene.currentRoute.getSkillIds();
				for (String str : skillStrs) {
					int skillId = Integer.parseInt(str);
					Sprite sprite;
					switch (skillId) {
					case 7:
					case 8:
					case 9:
						sprite = (Sprite) scene.effectPool2.obtainPoolItem(Integer.parseInt(str));
						sprite.setVisible(false);
						this.skillSprites.add(sprite);
						this.skillPoolIds.add(Integer.parseInt(str));
						this.attachChild(sprite);
						break;
					}
				}
				break;
			}
			if (skillSprites.size() > 0) {
				this.buffAnimTime = 0.0F;
				skillSprites.get(0).setVisible(true);
				skillSprites.get(0).setScale(1.0F);
				AnimatedSprite as = getCurrentSprite();
				spriteHeight = as.getTextureRegion().getOrgHeight();
				spriteWidth = as.getTextureRegion().getOrgWidth();
				buffTargetX = as.getX() + (spriteWidth / 2);
				buffTargetY = as.getY() + (spriteHeight / 2);
				skillSprites.get(0).setPosition(buffTargetX - skillSprites.get(0).getWidth() / 2.0F,
						buffTargetY - skillSprites.get(0).getHeight() / 2.0F);

			}
		}
	}
	
	/**
	 * 向node中添加一个skillImg的Sprite
	 */
	public void addExtraSprite(int id) {
		DebugLog.debug("给友军加技能buff！" + type.toString() + " r:" + row + " c:" + col+" mPoolSoliderSkillID:"+id);
		// The icon waits hidden at the origin. updateSkillSprites shows and places it when it
		// reaches the head of the queue and no skill icons remain.
		Sprite sprite = (Sprite) scene.buffPool.obtainPoolItem(id);
		sprite.setPosition(0.0F, 0.0F);
		sprite.setVisible(false);
		this.extraSprites.add(sprite);
		this.extraPoolIds.add(id);
		this.attachChild(sprite);
	}

	public boolean hasBuffOfType(SkillEffect buff) {
		for (SkillEffect temp : buffs) {
			if (temp.type == buff.type) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 更新攻击兵种的射程，最小0.6个格子
	 */
	public void updateRange() {
		// Applies only when the scene's range passes isInDistanceRange. Column 5 or more gives
		// 0.6. A base above 5 uses base - (10 - base) - 0.5 - col: base 7 at column 2 gives 1.5. A
		// base of 5 or less stays as it is when base < 5 - col, and otherwise drops by col: base 3
		// at column 3 gives 0, clamped to 0.6.
		if (UnitHelper.isInDistanceRange(scene.attackRange)) {
			if (col >= 5) {
				attackRange = 0.6F;
			} else {
				if (baseRange > 5) {
					attackRange = baseRange - (10 - baseRange) - 0.5F - col;
				} else {
					if (baseRange < 5 - col) {
						attackRange = baseRange;
					} else {
						attackRange = baseRange - col;
					}
				}
				if (attackRange < 0.6F) {
					attackRange = 0.6F;
				}
			}
		}
	}

	/**
	 * allPower of 800 or more restores the full base range. Below that, column 5 or more gives
	 * 0.6, and other columns use the above-5 formula for any base: base 4 at column 0 gives -2.5,
	 * clamped to 0.6.
	 */
	public void updateRangeForLevel(int allPower) {
		if (allPower >= 800) {
			attackRange = baseRange;
		} else if (col >= 5) {
			attackRange = 0.6F;
		} else {
			attackRange = baseRange - (10 - baseRange) - 0.5F - col;
			if (attackRange < 0.6F) {
				attackRange = 0.6F;
			}
		}
	}
	
	/**
	 * Queues one drummer icon on this unit for each live adjacent drummer. The id is the drummer
	 * type id times 100 plus a suffix for this kind's group: 1 for infantry, knight and heavy
	 * armor, 2 for archer, wizard and catapult, 3 for farmer.
	 */
	public void buffNeighbors(BaseBattleScene scene, int r, int c) {
		for (int i = 0; i < BaseBattleScene.adjacentOffsets.length; i++) {
			int nr = r + BaseBattleScene.adjacentOffsets[i].x;
			int nc = c + BaseBattleScene.adjacentOffsets[i].y;
			if (nr < 0 || nr >= 5 || nc < 0 || nc >= 10 || scene.gridCells[nr][nc] == null
					|| !scene.gridCells[nr][nc].isAlive()) {
				continue;
			}
			switch (scene.gridCells[nr][nc].type) {
			case SHUDrummer:
				switch (this.type) {
				case SHUInfantry:
				case SHUKnight:
				case SHUHeavyArmor:
					addExtraSprite(UnitKind.SHUDrummer.getTypeId() * 100 + 1);
					break;
				case SHUArcher:
				case SHUWizard:
				case SHUCatapult:
					addExtraSprite(UnitKind.SHUDrummer.getTypeId() * 100 + 2);
					break;
				case SHUFarmer:
					addExtraSprite(UnitKind.SHUDrummer.getTypeId() * 100 + 3);
					break;
				}
				break;
			}
		}
	}
	
	/**
	 * The reverse of buffNeighbors, run from a drummer's cell: each live adjacent unit of a listed
	 * kind gets the matching drummer icon. Drummers and unlisted kinds get none.
	 */
	public static void buffNearby(BaseBattleScene scene, int r, int c) {
		for (int i = 0; i < BaseBattleScene.adjacentOffsets.length; i++) {
			int nr = r + BaseBattleScene.adjacentOffsets[i].x;
			int nc = c + BaseBattleScene.adjacentOffsets[i].y;
			if (nr < 0 || nr >= 5 || nc < 0 || nc >= 10) {
				continue;
			} else if (scene.gridCells[nr][nc] != null) {
				if ((scene.gridCells[nr][nc].isAlive()) == false) {
					continue;
				}
				switch (scene.gridCells[nr][nc].type) {
				case SHUFarmer:
					scene.gridCells[nr][nc].addExtraSprite(UnitKind.SHUDrummer.getTypeId() * 100 + 3);
					break;
				case SHUInfantry:
				case SHUKnight:
				case SHUHeavyArmor:
					scene.gridCells[nr][nc].addExtraSprite(UnitKind.SHUDrummer.getTypeId() * 100 + 1);
					break;
				case SHUArcher:
				case SHUWizard:
				case SHUCatapult:
					scene.gridCells[nr][nc].addExtraSprite(UnitKind.SHUDrummer.getTypeId() * 100 + 2);
					break;
				}
			}
		}
	}
	
	/**
	 * 根据士兵的row,col来获取位置信息
	 */
	public void refreshPosition() {
		// Snaps the entity back to the grid point for its current row and column, dropping any
		// offset applied elsewhere.
		Point point = getPosition();
		setPosition(point.x, point.y);
	}
	
	public Point getPosition() {
		return GridMath.cellToPoint(row, col);
	}
}
