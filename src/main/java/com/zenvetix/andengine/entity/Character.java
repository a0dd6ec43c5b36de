/*
 * A character made of named states on a stack. setConfig keeps a clone of the config as the
 * baseline for hp resets and buffs. In onInit the subclass registers state classes. Each class
 * whose simple name matches an animation config, ignoring case, is then instantiated with its own
 * CharacterSprite. The state named by the default animation becomes current. setState pushes
 * states and popState returns to the one beneath. update runs the current state, then expires
 * buffs.
 */
package com.zenvetix.andengine.entity;

import android.graphics.Point;

import com.zenvetix.andengine.config.entity.BaseEntityConfig;
import com.zenvetix.andengine.config.entity.CharacterAnimationConfig;
import com.zenvetix.andengine.config.entity.CharacterConfig;

import org.andengine.entity.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Stack;

public abstract class Character extends BaseEntity {

	private Entity mEntity;
	private Stack<CharacterState> mStates;
	/**
	 * Keys are the registered classes; values stay null until onInit creates the states.
	 */
	private HashMap<Class<? extends CharacterState>, CharacterState> mAvailableStates;
	private Point mPosition = new Point();
	private CharacterConfig mOriginalConfig;
	
	/**
	 * Keyed by buff name, so adding a buff with an existing name replaces that map entry.
	 */
	private HashMap<String,Buff> mBuffs;
	/**
	 * Expired keys are collected and removed after the loop, because removing from a HashMap while
	 * iterating its entry set throws ConcurrentModificationException.
	 */
	private ArrayList<String> mRecycleBuffs;
	
	private Float mPowerFactor = 1.f;
	private Float mAttackSpeedFactor = 1.f;
	protected Boolean mHitBySkill = false;
	
	protected abstract void initStates();
	
	@Override
	public void setConfig(BaseEntityConfig config) {
		super.setConfig(config);
		// The clone taken here is the baseline that resetHp and buffs read while getConfig()
		// changes.
		mOriginalConfig = (CharacterConfig)config.clone();
	}	
	
	public void resetHp() {
		getConfig().setHp(mOriginalConfig.getHp());
	}
	
	public void setPowerFactor(Float powerFactor) {
		mPowerFactor = powerFactor;
	}
	public Float getPowerFactor() {
		return mPowerFactor;
	}
	
	public void setAttackSpeedFactor(Float factor) {
		mAttackSpeedFactor = factor;
	}
	public Float getAttackSpeedFactor() {
		return mAttackSpeedFactor;
	}
	
	public Boolean hitBySkill() {
		return mHitBySkill;
	}
	
	public void addBuff(Buff buff) {
		mBuffs.put(buff.getName(), buff);
		buff.apply(this, getConfig(), mOriginalConfig);
	}
	
	public Boolean isAlive() {
		return getConfig().getHp() > 0 ? true : false;
	}
	
	@Override
	public void onInit() {
		mBuffs = new HashMap<String,Buff>();
		mRecycleBuffs = new ArrayList<String>();
		mAvailableStates = new HashMap<Class<? extends CharacterState>, CharacterState>();
		mStates =  new Stack<CharacterState>();
		mEntity = new Entity(mConfig.getX(), mConfig.getY());
		initStates();
		
		Class<? extends CharacterState> defaultState = null;
		Iterator<Entry<Class<? extends CharacterState>, CharacterState>> it = mAvailableStates.entrySet().iterator();
	    while (it.hasNext()) {
	        Entry<Class<? extends CharacterState>, CharacterState> pairs = (Entry<Class<? extends CharacterState>, CharacterState>)it.next();
	        final Class<? extends CharacterState> stateClz = pairs.getKey();
	        // If no registered class matches the default animation name, defaultState stays null
	        // and setState pushes nothing.
	        if(stateClz.getSimpleName().equalsIgnoreCase(getConfig().getDefaultAnimation()))
	        {
	        	defaultState = stateClz;
	        }
	        for(final CharacterAnimationConfig config : getConfig().getAllCharacterAnimationConfig()) {
		        // Every registered class needs an animation config with its name. Otherwise its
		        // value stays null, and setState would call methods on it.
		        if(stateClz.getSimpleName().equalsIgnoreCase(config.getName()))
		        {
		        	try {
	        			// newInstance needs an accessible no-argument constructor; if it fails,
	        			// the trace is printed and the entry stays null.
	        			final CharacterState state = stateClz.newInstance();
	        			state.setCharacter(this);
	        			state.setSprite(new CharacterSprite(config, this));	        			
						pairs.setValue(state);
					} catch (Exception e) {
						e.printStackTrace();
					}
		        	break;
		        }
	        }
	    }
	    setState(defaultState);
	}
	
	@Override
	public void onRelease() {
		// The null checks and the nulling make a second call do nothing.
		if(mAvailableStates != null) {
			Iterator<Entry<Class<? extends CharacterState>, CharacterState>> it = mAvailableStates.entrySet().iterator();
		    while (it.hasNext()) {
		        Entry<Class<? extends CharacterState>, CharacterState> pairs = it.next();
		        CharacterState state = pairs.getValue();
		        if(state != null) {
		        	state.stop();
		        	state.release();
		        }
		    }
		    mAvailableStates.clear();
		    mAvailableStates = null;
		}
	    
	    if(mStates != null) {
	    	mStates.clear();
	    	mStates = null;
	    }
	}
	
	protected void registerState(Class<? extends CharacterState> state) {
		// Registering a class twice is ignored, so an already created state is never reset to
		// null.
		if(!mAvailableStates.containsKey(state)) {
			mAvailableStates.put(state, null);
		}
	}
	
	public CharacterState getCurrentState() {
		return mStates != null && !mStates.empty() ? mStates.peek() : null;
	}
	
	public void setState(Class<? extends CharacterState> state) {
		setState(state, null);
	}
	
	public void setState(Class<? extends CharacterState> state, Object arg) {
		// Asking for the current class restarts it with the new arg instead of pushing. Otherwise
		// the stopped state stays beneath the new one: with Idle current, setState(Attack) gives
		// [Idle, Attack], and popState returns to Idle.
		if(getCurrentState() != null) {
			getCurrentState().stop();
			if(getCurrentState().getClass() == state) {
				getCurrentState().setArg(arg);
				getCurrentState().start();
				return;
			}			
		}		
		
		if(mStates != null && mAvailableStates != null && 
				mAvailableStates.containsKey(state)) {
			mStates.push(mAvailableStates.get(state));
			getCurrentState().setArg(arg);
			getCurrentState().start();			
		}
	}
	
	public void popState() {		
		// Stops the top state, removes it and restarts the one beneath.
		getCurrentState().stop();
		mStates.pop();
		getCurrentState().start();		
	}
	
	@Override
	public void update(float secondsElapsed) {
		super.update(secondsElapsed);
		if(getCurrentState() != null) {
			getCurrentState().update(secondsElapsed);	
		}
		
		// Buffs whose timer has run out are unapplied against the current and original config,
		// then dropped below.
		for(Entry<String,Buff> entry : mBuffs.entrySet()) {
			if(!entry.getValue().active()) {
				entry.getValue().unapply(this, getConfig(), mOriginalConfig);
				mRecycleBuffs.add(entry.getKey());
			}
		}
		for(String recycleKey : mRecycleBuffs) {
			mBuffs.remove(recycleKey);
		}
		mRecycleBuffs.clear();
	}
	
	@Override
	public CharacterConfig getConfig() {
		return (CharacterConfig)super.getConfig();
	}	
	
	@Override
	public Entity getEntity() {
		return mEntity;
	}
	
	/**
	 * Example: x 100, width 80, bodyWidth 40, offset 10. Flipped, 100 - 80 + 40 + 10 = 70;
	 * otherwise 90. The returned Point is shared and overwritten by the next call of this,
	 * getScrrenSize or updateWorldPosition.
	 */
	public Point getScreenPosition() {
		mPosition.x = (int)getConfig().getX();
		mPosition.y = (int)getConfig().getY();
		if(getConfig().needFlip()) {
			mPosition.x = (int)(mPosition.x - getConfig().getWidth() + getConfig().getBodyWidth() + getConfig().getOffset());
		} else {
			mPosition.x = (int)(mPosition.x - getConfig().getOffset());
		}
		return mPosition;
	}
	
	public Point getScrrenSize() {
		mPosition.x = (int)getConfig().getWidth();
		mPosition.y = (int)getConfig().getHeight();
		return mPosition;
	}
	
	/**
	 * Inverse of getScreenPosition, using the current state's sprite: a flipped sprite at 70 gives
	 * 70 + 80 - 40 - 10 = 100 in the config.
	 */
	public void updateWorldPosition() {
		mPosition.x = (int)getCurrentState().getSprite().getAnimatedSprite().getX();
		mPosition.y = (int)getCurrentState().getSprite().getAnimatedSprite().getY();
		if(getConfig().needFlip()) {
			getConfig().setX(mPosition.x + getConfig().getWidth() - getConfig().getBodyWidth() - getConfig().getOffset());
		} else {			
			getConfig().setX(mPosition.x + getConfig().getOffset());        	
		}
		getConfig().setY(mPosition.y);
	}
}
