/*
 * Describes one named animation of a character. On top of the tiled texture region settings it
 * inherits, it reads Name, Fps, Prelude, Power and Interval through one listener each, and the
 * numeric values are parsed from their text. CharacterConfig collects these objects as its
 * children and looks them up by name.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.resource.TiledTextureRegionConfig;

public class CharacterAnimationConfig extends TiledTextureRegionConfig {
	private static final String NAME = "Name";
	private static final String FPS = "Fps";
	private static final String PRELUDE = "Prelude";
	private static final String POWER = "Power";
	private static final String INTERVAL = "Interval";
	
	private String mName;
	/**
	 * When an attribute is absent, frames per second default to 8 and the three float values
	 * default to 0.
	 */
	private Integer mFps = 8;
	private Float mPrelude = 0f;
	private Float mPower = 0f;
	private Float mInterval = 0f;
	

	/*
	 * getter and setter
	 */
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public Integer getFps() {
		return mFps;
	}
	public void setFps(Integer fps) {
		mFps = fps;
	}
	/**
	 * Integer.parseInt does not trim input or accept decimals, so " 8" and "8.5" both throw
	 * NumberFormatException.
	 */
	public void setFps(String fps) {
		setFps(Integer.parseInt(fps));
	}
	public Float getPrelude() {
		return mPrelude;
	}
	public void setPrelude(Float prelude) {
		mPrelude = prelude;
	}
	/**
	 * Float.parseFloat ignores surrounding spaces, so " 0.5" stores 0.5f. Non-numeric text throws
	 * NumberFormatException, and the same holds for Power and Interval.
	 */
	public void setPrelude(String prelude) {
		setPrelude(Float.parseFloat(prelude));
	}
	public Float getPower() {
		return mPower;
	}
	public void setPower(Float power) {
		mPower = power;
	}
	public void setPower(String power) {
		setPower(Float.parseFloat(power));
	}
	public Float getInterval() {
		return mInterval;
	}
	public void setInterval(Float interval) {
		mInterval = interval;
	}
	public void setInterval(String interval) {
		setInterval(Float.parseFloat(interval));
	}
	
	@Override
	protected void initAttributeListener() {
		// The parent's attribute handling is set up first. Each string below is the attribute name
		// its listener answers to.
		super.initAttributeListener();
		addAttributeListener(new CharacterAnimationNameListener(this, "Name"));
		addAttributeListener(new CharacterAnimationFpsListener(this, "Fps"));
		addAttributeListener(new CharacterAnimationPreludeListener(this, "Prelude"));
		addAttributeListener(new CharacterAnimationPowerListener(this, "Power"));
		addAttributeListener(new CharacterAnimationIntervalListener(this, "Interval"));
	}
	
	/**
	 * Left empty without calling super, so an animation adds no child listeners of its own,
	 * including any the parent class would register.
	 */
	@Override
	protected void initChildListener() {
		
	}
	
}
