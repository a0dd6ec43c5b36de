/*
 * Extends the image config with two progress bar attributes: SubEntity, kept as text, and
 * InitialProgress, parsed to a float. The EntityManager then builds a ProgressBar from the config,
 * and onCreate narrows its return type to ProgressBar.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.entity.EntityManager;
import com.zenvetix.andengine.entity.ProgressBar;

public class ProgressBarConfig extends ImageConfig {
	private String mSubEntity;
	/**
	 * This is a primitive, so it reads 0 when no InitialProgress attribute is given.
	 */
	private float mInitialProgress;

	@Override
	protected void initAttributeListener() {
		super.initAttributeListener();
		addAttributeListener(new ProgressBarSubEntityListener(this, "SubEntity"));
		addAttributeListener(new ProgressBarInitialProgressListener(this, "InitialProgress"));
	}

	@Override
	protected ProgressBar onCreate(EntityManager entityManager) {
		return entityManager.create(ProgressBar.class, this);
	}


	/*
	 * getter and setter
	 */
	public String getSubEntity() {
		return mSubEntity;
	}

	public void setSubEntity(String subEntity) {
		mSubEntity = subEntity;
	}

	public float getInitialProgress() {
		return mInitialProgress;
	}

	public void setInitialProgress(float initialProgress) {
		mInitialProgress = initialProgress;
	}

	/**
	 * Text such as "0.5" becomes 0.5f, while non-numeric text throws NumberFormatException.
	 */
	public void setInitialProgress(String initialProgress) {
		setInitialProgress(Float.parseFloat(initialProgress));
	}

}
