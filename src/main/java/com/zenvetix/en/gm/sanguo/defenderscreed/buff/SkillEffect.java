/*
 * Holds one timed effect: its type, magnitude, remaining time, trigger flag, stacks, duration and
 * a permanent flag. Four constructors fill different sets of fields. copy makes an independent
 * instance, and reduceTime counts time down.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.buff;

public class SkillEffect {
	public EffectType type;
	public float period;
	public float amount;
	public float currentAmount;
	public float timeLeft;
	public boolean triggered;
	public int stacks;
	public long duration;
	public boolean permanent = false;
	public SkillEffect(float time,EffectType type,float amount,long duration){
		this.timeLeft = time;
		this.type = type;
		this.amount = amount;
		this.currentAmount = amount;
		this.duration = duration;
		this.triggered = false;
	}
	public SkillEffect(float time,EffectType type,float amount,long duration,boolean isPermanent){
		this.timeLeft = time;
		this.type = type;
		this.amount = amount;
		this.currentAmount =amount;
		this.duration = duration;
		this.triggered = false;
		this.permanent = isPermanent;
	}
	/**
	 * Leaves permanent at its false default and sets stacks and triggered from the arguments.
	 */
	public SkillEffect(float time,EffectType type,
			float amount,long duration,boolean triggered,int stacks){
		this.timeLeft = time;
		this.type = type;
		this.amount = amount;
		this.currentAmount = amount;
		this.duration = duration;
		this.triggered = triggered;
		this.stacks = stacks;
	}
	/**
	 * Built through the four-argument constructor, so currentAmount resets to amount and period is
	 * not carried over; triggered, stacks and permanent are copied after construction.
	 */
	public SkillEffect copy(){
		SkillEffect se = new SkillEffect(this.timeLeft,this.type,this.amount,this.duration);
		se.triggered = this.triggered;
		se.stacks = this.stacks;
		se.permanent = this.permanent;
		return se;
	}
	/**
	 * Unlike the other constructors, this one sets period and leaves currentAmount at 0 instead of
	 * amount; triggered stays false.
	 */
	public SkillEffect(float time,EffectType type,
			float amount,float period,long duration){
		this.timeLeft = time;
		this.type = type;
		this.amount = amount;
		this.duration = duration;
		this.period = period;
	}
	/**
	 * Subtracts with no floor, so timeLeft can go below zero. The permanent flag is not checked
	 * here.
	 */
	public void reduceTime(float time){
		// jump lightning effects do not expire over time
		if(this.type != EffectType.JumpLightning){
				this.timeLeft -= time;
		}
	}
}
