/*
 * Runs a timed rain effect for a battle scene: setConfig loads rain level, wind, length, start
 * delay and lightning times, and update counts the delay down, starts the rain and then counts its
 * length. startRain plays the sound, spawns the first wave of drops and gives walk-speed and wind
 * attack-speed changes to units on the field. spawnRain adds a wave of drops and ground splashes,
 * then arms an interval timer whose onTick spawns the next wave. The sprite batch made by
 * createBatch moves, draws and recycles the drops each frame. clearDrops ends the visuals when the
 * rain runs out, and createBatch must run before any wave spawns.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.hazard;

import android.graphics.Point;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.andengine.time.IntervalTimer;
import com.zenvetix.andengine.time.IntervalTimer.IntervalTimerListener;
import com.zenvetix.andengine.time.TimeManager;
import com.zenvetix.andengine.time.Timer;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.ProgressData;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.RandomHelper;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.DynamicSpriteBatch;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.util.modifier.IModifier;

public class RainController implements IntervalTimerListener
{
	BaseBattleScene scene;
	/**
	 * Rotation in degrees given to each drop sprite when it is made; setConfig maps windLevel
	 * -3..3 to 45, 35, 20, 10, -20, -35 and -45.
	 */
	float windAngle=10; //风向角度
	/**
	 * Drops now falling; the batch moves, draws and removes these each frame, and clearDrops
	 * empties the list.
	 */
	List<RainDrop> drops;
	List<Sprite> groundSprites;
	private Timer tickTimer;
	//粗雨滴生成的x范围
	private  Integer  thickMin =0,thickMax=80;
	//长雨滴生成的x范围
	private  Integer longMin=0, longMax = 60;
	//普通雨滴生成的x范围
	private  Integer normalMin=0, normalMax = 30;
	/**
	 * Drops of each type added in the current wave; spawnRain fills these to a target, the batch
	 * lowers them on recycling, and onTick and clearDrops zero them.
	 */
	int thickCount=0;
	int normalCount=0;
	int longCount=0;
	int groundCount=0;
	/**
	 * Base drop count per wave, set from level in setConfig: 3, 6 or 9.
	 */
	Integer intensity;
	int level;
	int windLevel;
	/**
	 * Seconds of rain left while active; it is also the length of every buff made, so buffs from
	 * startRain last the whole rain.
	 */
	public float duration;
	public float startDelay;
	/**
	 * Multiplier for drop speed and splash time: 0.3, 0.6 or 1 for levels 1 to 3.
	 */
	float speedScale;
	boolean active;
	/**
	 * Each entry holds a countdown in seconds at index 0 and a value at index 1 that is passed to
	 * scene.appearLight; this is the config's own points list, not a copy.
	 */
	public ArrayList<Float[]> lightningFlashes;
	private SpriteBatch rainBatch;
	public float soundTimer;
	/**
	 * Kept so update can reload the same settings when a rain ends and the config is still
	 * enabled.
	 */
	private ProgressData config;


	public RainController(BaseBattleScene scene)
	{
		this.scene=scene;
		this.drops=new ArrayList<RainDrop>();
		this.groundSprites=new ArrayList<Sprite>();
	}


	/**
	 * Copies the progress data into the rain settings and resets active, so rain waits for update
	 * to count startDelay down. A level outside 1..3 or a wind outside -3..3 leaves the earlier
	 * intensity, speedScale or windAngle in place.
	 */
	public void setConfig(ProgressData prData)
	{
		this.config=prData;

		level = prData.count;
		windLevel = prData.level;
		duration = prData.rate;
		startDelay = prData.duration;
		lightningFlashes = prData.points;
		active = false;

		switch (level)
		{
			case 1:
				intensity = 3;
				speedScale = 0.3f;
				break;
			case 2:
				intensity = 6;
				speedScale = 0.6f;
				break;
			case 3:
				intensity = 9;
				speedScale = 1f;
				break;
			default:
				break;
		}

		switch(windLevel)
		{
			case -3:
				windAngle=45;
				break;
			case -2:
				windAngle=35;
				break;
			case -1:
				windAngle=20;
				break;
			case 0:
				windAngle=10;
				break;
			case 1:
				windAngle=-20;
				break;
			case 2:
				windAngle=-35;
				break;
			case 3:
				windAngle=-45;
				break;
			default:
				break;
		}
		// Wind at or below zero starts the spawn ranges near the left edge; positive wind moves
		// them to near x 720 to 800.
		if (windLevel <= 0)
		{
			thickMin =0;
			thickMax=80;

			longMin=0;
			longMax=60;

			normalMin=0;
			normalMax=30;
		}
		else
		{
			thickMin =700+20;
			thickMax=800;

			longMin=700+40;
			longMax=800;

			normalMin=700+70;
			normalMax=800;
		}
	}


	/**
	 * active must be true before the buff factories are called, because they return null while
	 * inactive.
	 */
	public void startRain()
	{
		SoundManager.play("rain");

		soundTimer=0;
		active = true;

		spawnRain();

		// Walks rows 0 to 4 of rowUnits, skipping null, dead or hidden units.
		for (int i = 0; i <=4; i++)
		{
			for (WeiSoldier s : scene.rowUnits.get(i))
			{
				if ((s != null) && (s.isAlive()) && (!s.isHidden))
				{
					DebugLog.info("下雨天气给魏国兵加减速buff" + s.guid);
					SkillEffect sf = createWalkSpeedBuff();
					s.addBuff(sf);

					// With wind, Wei units also get an attack-speed change whose sign is the
					// opposite of the one grid soldiers get below.
					if(windLevel!=0)
					{
						DebugLog.info("刮风天气给魏国兵加增/减速buff" + s.guid);
						SkillEffect sf2 = createAttackSpeedBuff();
						s.addBuff(sf2);
					}
				}
			}
		}

		if(windLevel!=0) // 有风时更改蜀国兵的攻速buff
		{
			for (Soldier soldier[]: scene.gridCells)
			{
				for (Soldier s2 : soldier)
				{
					if ((s2 != null) && (s2.isAlive()))
					{
						DebugLog.info("刮风天气给蜀国兵加增/减 攻速buff" + s2.spawnTime);

						SkillEffect sf3 = createAttackSpeedPenalty();
						s2.mergeBuff(sf3);
					}
				}
			}
		}
	}


	/**
	 * Walk-speed change of -0.1, -0.2 or -0.3 for levels 1, 2 and 3, lasting the remaining
	 * duration; null when inactive or for any other level.
	 */
	public SkillEffect createWalkSpeedBuff()
	{
		SkillEffect sf=null;
		if (this.active)
		{
			switch(level)
			{
				case 1:
					sf = new SkillEffect(duration, com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.WalkSpeed, -0.1f, 0L);
					break;
				case 2:
					sf = new SkillEffect(duration, com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.WalkSpeed, -0.2f, 0L);
					break;
				case 3:
					sf = new SkillEffect(duration, com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.WalkSpeed, -0.3f, 0L);
					break;
				default:
					break;
			}
		}
		return sf;
	}


	/**
	 * Attack-speed change of 0.1 to 0.3 by wind strength, negative when windLevel is positive:
	 * windLevel 2 gives -0.2 and windLevel -2 gives +0.2. Null when inactive or with no wind.
	 */
	public SkillEffect createAttackSpeedBuff()
	{
		SkillEffect sf=null;
		if (this.active)
		{
			switch(Math.abs(windLevel))
			{
				case 1:
					sf = new SkillEffect(duration, com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.AttackSpeed, (windLevel > 0?-1:1) * 0.1f, 0L);
					break;
				case 2:
					sf = new SkillEffect(duration, com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.AttackSpeed, (windLevel > 0?-1:1) * 0.2f, 0L);
					break;
				case 3:
					sf = new SkillEffect(duration, com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.AttackSpeed, (windLevel > 0?-1:1) * 0.3f, 0L);
					break;
				default:
					break;
			}
		}
		return sf;
	}


	/**
	 * Same as createAttackSpeedBuff with the sign flipped: windLevel 2 gives +0.2 and windLevel -2
	 * gives -0.2.
	 */
	public SkillEffect createAttackSpeedPenalty()
	{
		SkillEffect sf=null;
		if (this.active)
		{
			switch(Math.abs(windLevel))
			{
				case 1:
					sf = new SkillEffect(duration, com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.AttackSpeed, (windLevel > 0?1:-1) * 0.1f, 0L);
					break;
				case 2:
					sf = new SkillEffect(duration, com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.AttackSpeed, (windLevel > 0?1:-1) * 0.2f, 0L);
					break;
				case 3:
					sf = new SkillEffect(duration, com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType.AttackSpeed, (windLevel > 0?1:-1) * 0.3f, 0L);
					break;
				default:
					break;
			}
		}
		return sf;
	}


	public void update(float secondsElapsed)
	{
		// Once the delay falls below zero this block is skipped, so startRain runs once per loaded
		// delay.
		if (startDelay >= 0 )
		{
			startDelay -= secondsElapsed;
			if (startDelay <= 0)
			{
				DebugLog.info("时间到开始下雨");
				startRain();
			}
		}

		if(active)
		{
			duration-=secondsElapsed;
			if (duration <= 0)
			{
				active = false;
				clearDrops();

				// Reloading resets duration and startDelay, so an enabled config repeats the rain
				// after another delay.
				if ((this.config != null) && (this.config.enabled))
				{
					setConfig(this.config);
				}
			}
			else
			{
				soundTimer+=secondsElapsed;
				if(soundTimer >= 2.5f)
				{
					SoundManager.play("rain");
					soundTimer=0;
				}
			}

			// Lightning counts down only while rain is active. Fired entries leave the shared
			// list, so a reload does not bring them back; i-- stops the next entry from being
			// skipped.
			if ((lightningFlashes != null) && (lightningFlashes.size() > 0))
			{
				for(int i = 0; i < lightningFlashes.size(); i++)
				{
					Float[] f = lightningFlashes.get(i);
					f[0] -= secondsElapsed;
					lightningFlashes.set(i, f);

					//闪电来啦！！！
					if (lightningFlashes.get(i)[0] <= 0)
					{
						float dx = lightningFlashes.get(i)[1];
						scene.appearLight((int)dx);
						DebugLog.info("闪电来啦！！！类型：" + f[1]);
						lightningFlashes.remove(i);
						i--;
					}
				}
			}
		}
	}


	/**
	 * Does nothing once inactive or out of time, which also ends the chain of wave timers.
	 */
	public void spawnRain()
	{
		if (active && duration>0)
		{
			rainBatch.setVisible(true);
			rainBatch.setIgnoreUpdate(false);

			// Each drop moves its x range one step right so a wave spreads across the width: thick
			// ranges go 80-480, 480-880, 880-1280 and 1280-1680, then wrap to 0-400; long ranges
			// step by 300 and normal ranges by 200.
			if(windLevel <= 0){
				// Each wave adds intensity thick, intensity+2 long and intensity+1 normal drops,
				// for example 9, 11 and 10 at level 3.
				while(thickCount < intensity){
					thickMin = thickMax;
					thickMax += 400; //增加thickMax的值
					addDrop(EffectType.rain_thick);
					if(thickMax >= 1400) // 还原thickMax的值
					{
						thickMax=0;
					}
				}

				while(longCount < intensity + 2)
				{
					longMin=longMax;
					longMax+=300; //增加longMax的值
					addDrop(EffectType.rain_long);
					if(longMax>=1400) // 还原longMax的值
					{
						longMax=0;
					}
				}

				while(normalCount < intensity + 1)
				{
					normalMin=normalMax;
					normalMax+=200; //增加normalMax的值
					addDrop(EffectType.rain_normal);
					if(normalMax>=1400) // 还原normalMax的值
					{
						normalMax=0;
					}
				}
			}
			else
			{
				DebugLog.info("下雨的风向往右");
				// Here the drop is added before its range moves left: thick goes 720-800, 320-720,
				// -80-320, -480 to -80 and -880 to -480, then resets once the max reaches -800.
				while(thickCount < intensity)
				{
					addDrop(EffectType.rain_thick);
					thickMax=thickMin;
					thickMin-=400;//减小ThickMin的值

					if(thickMax<=-800){
						thickMin=700+20;
						thickMax=800;
					}
					
				}

				while(longCount < intensity + 2)
				{
					addDrop(EffectType.rain_long);
					longMax=longMin;
					longMin-=300;//减小longMin的值

					if (longMax <= -800)
					{
						longMin=700+40;
						longMax=800;
					}
				}

				while(normalCount < intensity + 1)
				{
					addDrop(EffectType.rain_normal);
					normalMax=normalMin;
					normalMin-=200;//减小normalMin的值

					if(normalMax<=-800)
					{
						normalMin=700+70;
						normalMax=800;
					}
				}
			}


			while(groundCount < 2)
			{
				spawnGroundSplash();
			}

			// Delay to the next wave: 0.2 s at level 1, 0.15 s at level 2, 0.1 s otherwise.
			float f=0.1f;
			switch(level)
			{
				case 1:
					f=0.2f;
					break;
				case 2:
					f=0.15f;
					break;
				default:
					break;
			}

			tickTimer=TimeManager.createIntervalTimer(f, this);
		}
	}


	/**
	 * Takes a pooled sprite for the type, puts it at a random start, turns it by windAngle and
	 * tracks it in drops with its type and speed.
	 */
	public void addDrop(EffectType effectType)
	{
		String s = effectType.toString();
		Point pt = randomDropStart(effectType);
		// This item feeds the debug logs and is then used as the drop.
		IEntity ie = scene.bulletPool.obtainPoolItem(effectType.getValue());

		if(!(ie instanceof Sprite))
		{
			AnimatedSprite s2 = (AnimatedSprite)ie.getChild(0);

			DebugLog.info("" + s2.getTextureRegion().getTexture().getTextureOptions());
			DebugLog.info("" + s2.getTextureRegion().getTexture());
			DebugLog.info("" + s2.getTextureRegion());
			DebugLog.info("" + ((AnimatedSprite)ie.getChild(1)).getTiledTextureRegion().getTextureRegion(0));
		}

		DebugLog.info("下雨 ： " + effectType.toString() + " =" + ie);
		Sprite rd = (Sprite)ie;

		rd.setIgnoreUpdate(false);

		RainDrop rd2 = new RainDrop();
		rd.setPosition(pt.x, pt.y);
		rd.setRotation(windAngle);
		rd.setVisible(true);
		rd2.setSprite(rd);
		rd2.type = effectType;
		rd2.setLabel(s);

		// These counters end the wave loops in spawnRain; without the increment those loops would
		// never stop.
		if(effectType == EffectType.rain_thick)
		{
			thickCount++;
		}
		else if (effectType == EffectType.rain_long)
		{
			longCount++;
		}
		else if (effectType == EffectType.rain_normal)
		{
			normalCount++;
		}

		// Speed in pixels per batch update, drawn between 10*speedScale and 20*speedScale
		// truncated: 3 and 6 at level 1, 10 and 20 at level 3.
		rd2.setSpeed((float)RandomHelper.randomInteger((int)(10 * speedScale), (int)(20 * speedScale)));
		this.drops.add(rd2);
	}


	/**
	 * The batch uses the texture of the rain_thick region, holds up to 1000 sprites and is
	 * attached to the layerRain entity.
	 */
	public void createBatch()
	{
		rainBatch = new DynamicSpriteBatch(WallCraft_Activity.getResourceManager().getTextureRegion(this.scene, "rain_thick").getTexture(), 1000, WSWAndEngineActivity.getInstance().getVertexBufferObjectManager())
		{

			@Override
			public boolean onUpdateSpriteBatch()
			{
				for(int i = 0; i < drops.size(); i++)
				{
					RainDrop rd = drops.get(i);
					// Drops start at y -100 and are recycled at y 500, so a drop at speed 10 lasts
					// about 60 updates.
					if(rd.getSprite().getY() >= 500)
					{
						rd.getSprite().setVisible(false);
						DebugLog.info("y>=500 回收雨" + rd.type.toString());
						scene.bulletPool.recyclePoolItem(rd.type.getValue(), rd.getSprite());
						DebugLog.info("y>=500 回收雨完成");
						rd.getSprite().setIgnoreUpdate(true);
						// Removing in place and stepping i back keeps the next drop from being
						// skipped; the lowered counter lets spawnRain refill that type.
						drops.remove(i);
						if (rd.type == EffectType.rain_thick)
						{
							thickCount--;
						}
						else if (rd.type == EffectType.rain_long)
						{
							longCount--;
						}
						else if (rd.type == EffectType.rain_normal)
						{
							normalCount--;
						}
						i--;
						continue;
					}

					// x follows the wind, moving right when windLevel is positive and left
					// otherwise, while y falls by the same speed.
					rd.getSprite().setPosition(rd.getSprite().getX() - (windLevel > 0 ? -1 : 1) * rd.getSpeed(), rd.getSprite().getY() + rd.getSpeed());
					draw(rd.getSprite());
				}
				return true;
			}
		};

		this.scene.getEntityManager().getEntity("layerRain").getEntity().attachChild(rainBatch);
	}


	/**
	 * Shows one pooled ground splash at a random point and grows it from scale 0 to 2; the
	 * modifier's listener returns it to the pool when the growth ends.
	 */
	public void spawnGroundSplash()
	{
		Point pt = randomGroundPoint();
		final Sprite cc = (Sprite)scene.bulletPool.obtainPoolItem(EffectType.rain_ground.getValue());
		cc.setIgnoreUpdate(false);
		cc.setPosition(pt.x, pt.y);
		cc.setVisible(true);

		// A pooled sprite may still be attached from an earlier use, so only a sprite with no
		// parent is attached to layerRainGround.
		if(cc.hasParent() == false)
		{
			this.scene.getEntityManager().getEntity("layerRainGround").getEntity().attachChild(cc);
		}

		// Splash time follows the level: 0.15 s at level 1, 0.3 s at level 2, 0.5 s at level 3.
		Float seconds = 0.5f * speedScale;

		ScaleModifier sm = new ScaleModifier(seconds, 0, 2, new IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity)
			{

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity)
			{
				DebugLog.info("雨滴回收1:" + EffectType.rain_ground.toString());
				RainController.this.scene.bulletPool.recyclePoolItem(EffectType.rain_ground.getValue(), cc);
				DebugLog.info("雨滴回收1完成");
				cc.setVisible(false);
				groundCount--;
				groundSprites.remove(cc);
			}
		});

		// spawnRain stops adding splashes once this count reaches 2.
		groundCount++;
		cc.registerEntityModifier(sm);
		groundSprites.add(cc);
	}


	public Point randomGroundPoint()
	{
		Integer x = RandomHelper.randomInteger(20, 780);
		Integer y = RandomHelper.randomInteger(35, 470);
		return new Point(x, y);
	}


	public Point randomDropStart(EffectType et)
	{
 		// Types other than the three drop types start at x 0; every drop starts 600 pixels above
 		// the recycle line at y 500.
 		Integer x= 0;
		if(et == EffectType.rain_thick)
		{
			x = RandomHelper.randomInteger(thickMin, thickMax);
		}
		else if(et == EffectType.rain_long)
		{
			x = RandomHelper.randomInteger(longMin, longMax);
		}
		else if(et == EffectType.rain_normal)
		{
			x = RandomHelper.randomInteger(normalMin, normalMax);
		}
		return new Point(x, -100);
	}


	@Override
	public void onTick(IntervalTimer pIntervalTimer)
	{
		// Only its own wave timer is handled here: the timer is destroyed and spawnRain makes a
		// new one. Zeroing the counters lets the next wave add a full set on top of drops still
		// falling.
		if(pIntervalTimer == tickTimer)
		{
			thickCount=0;
			normalCount=0;
			longCount=0;
			groundCount=0;

			TimeManager.destroyTimer(tickTimer);
			tickTimer=null;
			spawnRain();
		}
	}


	/**
	 * Drops are moved to (900, -100), hidden and pooled. Splashes are only hidden and unlisted,
	 * since their modifier listener pools them. The timer is destroyed and the batch hidden, so no
	 * waves spawn or move.
	 */
	public void clearDrops()
	{
		for(int i = 0; i < drops.size(); i++)
		{
			RainDrop rd = drops.get(i);

			rd.getSprite().setPosition(900, -100);
			rd.getSprite().setVisible(false);
			scene.bulletPool.recyclePoolItem(rd.type.getValue(), rd.getSprite());
		}
		drops.clear();

		for(Sprite cc : groundSprites)
		{
			cc.setPosition(900, -100);
			cc.setVisible(false);
			DebugLog.info("雨滴回收隐藏");
		}
		groundSprites.clear();

		thickCount=0;
		normalCount=0;
		longCount=0;
		groundCount=0;

		if (tickTimer != null)
		{
			TimeManager.destroyTimer(tickTimer);
			tickTimer = null;
		}

		rainBatch.setVisible(false);
		rainBatch.setIgnoreUpdate(true);
	}
}
