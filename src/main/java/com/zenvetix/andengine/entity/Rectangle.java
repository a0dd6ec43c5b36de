/*
 * Coloured box entity: onInit builds an engine Rectangle from the config's position and size, then
 * tints it with the config's four colour channels.
 */
package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.entity.RectangleConfig;

public class Rectangle extends BaseEntity {

	private org.andengine.entity.primitive.Rectangle mEntity;

	@Override
	public void onInit() {
		mEntity = new org.andengine.entity.primitive.Rectangle(mConfig.getX(), mConfig.getY(), mConfig.getWidth(), mConfig.getHeight(),
				WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
		// getConfig narrows the config to RectangleConfig, which supplies the red, green, blue and
		// alpha passed to setColor.
		mEntity.setColor(getConfig().getColorRed(),
				getConfig().getColorGreen(),
				getConfig().getColorBlue(),
				getConfig().getColorAlpha());
	}

	@Override
	public org.andengine.entity.primitive.Rectangle getEntity() {
		return mEntity;
	}

	@Override
	public RectangleConfig getConfig() {
		return (RectangleConfig)super.getConfig();
	}
}
