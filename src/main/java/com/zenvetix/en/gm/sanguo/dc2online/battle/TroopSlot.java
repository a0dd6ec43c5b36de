/*
 * Holds one troop slot's icon, plus and minus buttons and count label, with a selected flag and a
 * count kept between 1 and 4, shown as "n/4". Every toggle or reset puts the count back to 1.
 * Selecting lights the icon and enables plus and minus; deselecting dims the icon and disables
 * them.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle;

import com.zenvetix.andengine.entity.Button;

import org.andengine.entity.text.Text;

import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;

public class TroopSlot {
	public int index;
	public Button iconButton;
	public Button plusButton;
	public Button minusButton;
	public Text countText;
	private int count;
	private boolean selected;
	public UnitKind unitType;
	
	public TroopSlot(int index, Button iconButton, Button plusButton, Button minusButton, Text countText) {
		this.index = index;
		this.iconButton = iconButton;
		this.plusButton = plusButton;
		this.minusButton = minusButton;
		this.countText = countText;		
		count = 1;
		selected = false;
		// The unit kind is derived from the slot index through UnitKind.fromTypeId.
		unitType = UnitKind.fromTypeId(this.index);
		
		this.iconButton.getEntity().setColor(0.3f, 0.3f, 0.3f);
		plusButton.setDisable(true);
		minusButton.setDisable(true);
	}
	
	public void reset() {
		selected = false;
		count = 1;
		countText.setText("1/4");
		iconButton.getEntity().setColor(0.3f, 0.3f, 0.3f);
		plusButton.setDisable(true);
		minusButton.setDisable(true);
	}
	
	public void toggleSelected() {
		selected = !selected;
		count = 1;
		countText.setText("1/4");
		if(selected) {
			iconButton.getEntity().setColor(1.0f, 1.0f, 1.0f);
			plusButton.setDisable(false);
			minusButton.setDisable(false);
		}
		else {
			iconButton.getEntity().setColor(0.3f, 0.3f, 0.3f);	
			plusButton.setDisable(true);
			minusButton.setDisable(true);
		}
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Returns false if the count was already 4; the label is still rewritten, so it stays "4/4".
	 */
	public boolean increment() {
		boolean ok = true;
		count++;
		if(count > 4) {
			count = 4;
			ok = false;
		}
		countText.setText(count+"/4");
		return ok;
	}
	
	/**
	 * Mirrors increment at the lower bound: from 1 it returns false and the label stays "1/4".
	 */
	public boolean decrement() {
		count--;
		boolean ok = true;
		if(count < 1) {
			count = 1;
			ok = false;
		}
		countText.setText(count+"/4");
		return ok;		
	}
	
	public int getCount() {
		return count;
	}
}
