/*
 * Wraps an AndEngine text built from the config's font, text, maximum length and colour. A child
 * Text whose linkText matches this text's id, ignoring case, copies its text on attach and then
 * follows every setText.
 */
package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.entity.TextConfig;

import java.util.ArrayList;

public class Text extends BaseEntity {
	
	org.andengine.entity.text.Text mEntity;
	
	/**
	 * Child texts linked to this one; filled only in onChildAttached.
	 */
	private ArrayList<Text> mLinkTexts = new ArrayList<Text>();
	
	@Override
	public void onInit() {
		mEntity = new org.andengine.entity.text.Text(mConfig.getX(), 
				mConfig.getY(), 
				WSWAndEngineActivity.getResourceManager().getFont(mSceneBase, getConfig().getFont()), 
				getConfig().getText(), 
				getConfig().getMaxLength(), 
				WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
		
		mEntity.setColor(getConfig().getColorRed(), 
				getConfig().getColorGreen(), 
				getConfig().getColorBlue(), 
				getConfig().getColorAlpha());
	}

	@Override
	protected void onChildAttached(BaseEntity entity) {
		// 链接父节点
		if ( entity.getClass() != Text.class ) {
			return ;
		}
		
		Text child = (Text)entity;
		// A link needs both the child's linkText and this text's id.
		if ( child.getConfig().getLinkText() == null
				|| getConfig().getId() == null  ) {
			return ;
		}
		
		if ( child.getConfig().getLinkText().equalsIgnoreCase(getConfig().getId()) ) {
			child.setText(getConfig().getText());
			mLinkTexts.add(child);
		}
	}
	
	/**
	 * Propagates through the links: each linked child passes the text on to its own linked
	 * children.
	 */
	public void setText(String text) {
		mEntity.setText(text);
		
		// 更新链接文字
		for ( Text child: mLinkTexts ) {
			child.setText(text);
		}
	}
	
	public org.andengine.entity.Entity getEntity() {
		return mEntity;
	}
	
	public TextConfig getConfig() {
		return (TextConfig)super.getConfig();
	}
}
