/*
 * Image that shows progress by scaling one child entity horizontally. The child is the one whose
 * config id matches the subEntity setting, ignoring case.
 */
package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.config.entity.ProgressBarConfig;

public class ProgressBar extends Image {
	
	private BaseEntity mSubEntity;
	private float mProgress;
	
	public float getProgress() {
		return mProgress;
	}

	public void setProgress(float value) {
		
		// Clamps the value into 0 to 1: 1.5 becomes 1 and -0.2 becomes 0.
		if ( value > 1 ) {
			value = 1;
		}
		
		if ( value < 0 ) {
			value = 0;
		}
		
		mSubEntity.getEntity().setScaleX(value);
		mProgress = value;
	}

	@Override
	protected void onChildAttached(BaseEntity entity) {
		if ( getConfig().getSubEntity().equalsIgnoreCase(entity.getConfig().getId()) ) {
			mSubEntity = entity;
			// Pivot at the left edge, so the bar grows to the right.
			mSubEntity.getEntity().setScaleCenterX(0);
			setProgress(getConfig().getInitialProgress());
		}
	}
	
	public ProgressBarConfig getConfig() {
		return (ProgressBarConfig)super.getConfig();
	}
}
