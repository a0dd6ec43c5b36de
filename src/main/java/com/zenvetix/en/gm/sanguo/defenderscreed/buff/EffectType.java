package com.zenvetix.en.gm.sanguo.defenderscreed.buff;

public enum EffectType {
	WalkSpeed,
	AttackSpeed,
	LoseBlood,    //失血
	LoseFire,
	/**
	 * SkillEffect.reduceTime skips this type, so its timeLeft never decreases.
	 */
	JumpLightning,
	KitBack	,     // 击退
	AddAttack,    //伤害增加
	Dizzy,        //眩晕
	StopSkill,    //技能封禁
	RunneFire,    //符文火焰
	RuneStopWalk, //路障封禁
	RuneFullHP,   //符文回血
	RuneFury,
	RunneFood,    //符文增加食物
	NoHurt,              //免疫伤害
	AllDead, 
}
