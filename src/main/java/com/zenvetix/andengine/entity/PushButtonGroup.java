/*
 * Makes its PushButton children act as a radio group: pressing a released button pushes it and
 * posts its push events while every other button is set released without posting events.
 */
package com.zenvetix.andengine.entity;

import java.util.ArrayList;

public class PushButtonGroup extends Entity {
	private ArrayList<PushButton> mChildButtons = new ArrayList<PushButton>();

	@Override
	protected void onChildAttached(BaseEntity entity) {
		// Exact class check, so subclasses of PushButton are not joined.
		if ( entity.getClass() == PushButton.class ) {
			PushButton child = (PushButton)entity;
			child.setGroup(this);
			mChildButtons.add(child);
		}
	}
	
	public void onPushed(PushButton sender) {
		// Pressing the button already pushed changes nothing and posts no event.
		if ( sender.isPushed() ) {
			return ;
		}
		
		for ( PushButton button: mChildButtons ) {
			if ( sender == button ) {
				button.setPushed();
				button.onPushButton();
			} else {
				button.setReleased();
			}
		}
	}
}
