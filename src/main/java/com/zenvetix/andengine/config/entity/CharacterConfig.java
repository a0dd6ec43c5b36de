/*
 * Abstract base for character configs. It keeps a character's name, default animation, orientation
 * and numeric stats, each filled from an attribute by its own listener, and holds its animations
 * as CharacterAnimationConfig children. Setters that take text parse it before delegating to the
 * typed setter. Callers read stats through boxed getters and fetch a single animation by name
 * through getCharacterAnimationConfig.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.util.DisplayUtil;
import com.zenvetix.andengine.util.DisplayUtil.Orientation;

import java.util.ArrayList;

/**
 * Common configuration of a character: its attributes and its animations,
 * which are read as CharacterAnimationConfig children.
 */
public abstract class CharacterConfig extends BaseEntityConfig {
	private static final String ORIENTATION = "Orientation";
	private static final String DEFAULT_ANIMATION = "DefaultAnimation";
	private static final String NAME = "Name";
	private static final String HP = "Hp";
	private static final String OFFSET = "Offset";
	private static final String BODY_WIDTH = "BodyWidth";
	private static final String ROW = "Row";
	private static final String FOOD = "Food";
	private static final String RANGE = "Range";
	private static final String SPEED = "Speed";

	/**
	 * Each field stays null until its attribute is read, so unboxing a getter result for a missing
	 * attribute throws NullPointerException.
	 */
	private String mName;
	private String mDefaultAnimation;
	private Orientation mOrientation;
	private Float mHp;
	private Float mOffset;
	private Float mBodyWidth;
	private Integer mRow;
	private Integer mFood;
	private Float mRange;
	private Float mSpeed;
	

	/*
	 * getter and setter
	 */
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getDefaultAnimation() {
		return mDefaultAnimation;
	}

	public void setDefaultAnimation(String defaultAnimation) {
		mDefaultAnimation = defaultAnimation;
	}

	public Orientation getOrientation() {
		return mOrientation;
	}

	public void setOrientation(Orientation orientation) {
		mOrientation = orientation;
	}

	public void setOrientation(String orientation) {
		// DisplayUtil turns the text into an Orientation, and needFlip reads the stored result.
		setOrientation(DisplayUtil.getOrientationbyString(orientation));
	}
	
	public Float getHp() {
		return mHp;
	}

	public void setHp(Float hp) {
		mHp = hp;
	}
	
	/**
	 * Float.parseFloat trims surrounding whitespace but throws NumberFormatException on
	 * non-numeric text and NullPointerException on null. The same holds for the Offset, BodyWidth,
	 * Range and Speed setters below.
	 */
	public void setHp(String hp) {
		setHp(Float.parseFloat(hp));
	}
	
	public Float getOffset() {
		return mOffset;
	}
	
	public void setOffset(Float offset) {
		mOffset = offset;
	}
	
	public void setOffset(String offset) {
		setOffset(Float.parseFloat(offset));
	}

	public Float getBodyWidth() {
		return mBodyWidth;
	}

	public void setBodyWidth(Float bodyWidth) {
		mBodyWidth = bodyWidth;
	}
	
	public void setBodyWidth(String bodyWidth) {
		setBodyWidth(Float.parseFloat(bodyWidth));
	}

	public Integer getRow() {
		return mRow;
	}

	public void setRow(Integer row) {
		mRow = row;
	}
	
	public void setRow(String row) {
		// Integer.parseInt accepts only a whole decimal number with no spaces, so "3.0" or " 3"
		// throws NumberFormatException. Food is parsed the same way.
		setRow(Integer.parseInt(row));
	}
	
	public Integer getFood() {
		return mFood;
	}
	
	public void setFood(Integer food) {
		mFood = food;
	}
	
	public void setFood(String food) {
		setFood(Integer.parseInt(food));
	}
	
	public Float getRange() {
		return mRange;
	}
	
	public void setRange(Float range) {
		mRange = range;
	}
	
	public void setRange(String range) {
		setRange(Float.parseFloat(range));
	}
	
	public Float getSpeed() {
		return mSpeed;
	}
	
	public void setSpeed(Float speed) {
		mSpeed = speed;
	}
	
	public void setSpeed(String speed) {
		setSpeed(Float.parseFloat(speed));
	}
	


	/*
	 * ======================================================================
	 * Children Methods
	 * ======================================================================
	 */
	public ArrayList<CharacterAnimationConfig> getAllTextureRegionConfig() {
		// Returns the same children as getAllCharacterAnimationConfig.
		return getChildren(CharacterAnimationConfig.class);
	}

	// 获取所有动画的配置
	public ArrayList<CharacterAnimationConfig> getAllCharacterAnimationConfig() {
		return getChildren(CharacterAnimationConfig.class);
	}

	// 根据名称获取一个动画的配置
	public CharacterAnimationConfig getCharacterAnimationConfig(String name) {
		// Checks the children in order and returns the first whose name matches while ignoring
		// case. With two animations named "Walk" and "walk", only the earlier one can be reached.
		for (CharacterAnimationConfig config : getAllCharacterAnimationConfig()) {
			// Every child needs a Name, because a child whose name is null throws
			// NullPointerException here. A null argument matches nothing.
			if (config.getName().equalsIgnoreCase(name)) {
				return config;
			}
		}
		// No match, or no animation children at all, yields null, so callers must check the
		// result.
		return null;
	}
	
	public Boolean needFlip() {
		// Returns true only for LEFT. Any other orientation, and an orientation that was never set
		// (null), gives false.
		return mOrientation == Orientation.LEFT ? true : false;
	}
	
	@Override
	protected void initAttributeListener() {
		// The parent's attribute handling is set up first. Each string below is the attribute name
		// its listener answers to, and each listener stores through the matching setter.
		super.initAttributeListener();
		addAttributeListener(new CharacterNameListener(this, "Name"));
		addAttributeListener(new CharacterDefaultAnimationListener(this, "DefaultAnimation"));
		addAttributeListener(new CharacterOrientationListener(this, "Orientation"));
		addAttributeListener(new CharacterHpListener(this, "Hp"));
		addAttributeListener(new CharacterOffsetListener(this, "Offset"));
		addAttributeListener(new CharacterBodyWidthListener(this, "BodyWidth"));
		addAttributeListener(new CharacterRowListener(this, "Row"));
		addAttributeListener(new CharacterFoodListener(this, "Food"));
		addAttributeListener(new CharacterRangeListener(this, "Range"));
		addAttributeListener(new CharacterSpeedListener(this, "Speed"));
	}
	
	@Override
	protected void initChildListener() {
		super.initChildListener();
		// Declares CharacterAnimationConfig as the child type read for a character, which is the
		// same class the child getters above filter by.
		addChildListener(CharacterAnimationConfig.class);
	}

}
