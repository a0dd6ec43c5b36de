/*
 * Holds the settings read for a button entity and builds the Button from them.
 * initAttributeListener keeps whatever the parent registers, then adds one listener per button
 * attribute, and each listener calls a setter here. onCreate later hands this object to the
 * EntityManager, so every attribute must be read before creation for the Button to see it.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.entity.BaseEntity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.EntityManager;

public class ButtonConfig extends BaseEntityConfig {
	/**
	 * Sound stays on unless an EnableSound attribute turns it off.
	 */
	private boolean mEnableSound = true;
	private String mOnButtonDown;
	private String mOnButtonUp;
	private String mOnButtonCancel;

	@Override
	protected void initAttributeListener() {
		super.initAttributeListener();
		addAttributeListener(new ButtonEnableSoundListener(this, "EnableSound"));
		addAttributeListener(new ButtonDownListener(this, "OnButtonDown"));
		addAttributeListener(new ButtonUpListener(this, "OnButtonUp"));
		addAttributeListener(new ButtonCancelListener(this, "OnButtonCancel"));
	}

	@Override
	protected BaseEntity onCreate(EntityManager entityManager) {
		// The EntityManager receives this config together with the Button class, so the values set
		// above travel with it into creation.
		return entityManager.create(Button.class, this);
	}

	/*
	 * getter and setter
	 */
	public boolean getEnableSound() {
		return mEnableSound;
	}

	public void setEnableSound(boolean enableSound) {
		mEnableSound = enableSound;
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, so "yes", "1" or null
	 * all turn sound off instead of throwing.
	 */
	public void setEnableSound(String enableSound) {
		setEnableSound(Boolean.parseBoolean(enableSound));
	}

	public String getOnButtonDown() {
		return mOnButtonDown;
	}

	public void setOnButtonDown(String onButtonDown) {
		mOnButtonDown = onButtonDown;
	}

	public String getOnButtonUp() {
		return mOnButtonUp;
	}

	public void setOnButtonUp(String onButtonUp) {
		mOnButtonUp = onButtonUp;
	}

	public String getOnButtonCancel() {
		return mOnButtonCancel;
	}

	public void setOnButtonCancel(String onButtonCancel) {
		mOnButtonCancel = onButtonCancel;
	}

}
