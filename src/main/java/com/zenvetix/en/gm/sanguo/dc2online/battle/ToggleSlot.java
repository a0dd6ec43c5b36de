/*
 * Tracks on/off selection for one indexed button. The slot starts off with the button's entity
 * tinted 0.3 grey, and each toggle flips the flag, setting full white when on and grey when off.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle;

import com.zenvetix.andengine.entity.Button;

public class ToggleSlot {
	public int index;
	public Button button;
	private boolean selected;
	
	public ToggleSlot(int index, Button button) {
		this.index = index;
		selected = false;
		this.button = button;
		this.button.getEntity().setColor(0.3f, 0.3f, 0.3f);
	}
	
	public void toggle() {
		selected = !selected;
		if(selected)
			button.getEntity().setColor(1.0f, 1.0f, 1.0f);
		else
			button.getEntity().setColor(0.3f, 0.3f, 0.3f);		
	}	
	
	public boolean isSelected() {
		return selected;
	}
}
