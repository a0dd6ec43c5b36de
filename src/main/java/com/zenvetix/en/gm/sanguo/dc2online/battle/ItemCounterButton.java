/*
 * Keeps one battle card's on-screen counter in step with the count PlayerData reports. It shows
 * the number while stock remains and shows the action button once the count runs out.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle;

import com.zenvetix.andengine.entity.Button;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.net.util.BattleCard;

import org.andengine.entity.text.Text;

public class ItemCounterButton {
	Button closeButton;
	Button actionButton;
	Text countText;
	BattleCard item;
	
	int count;
	
	public ItemCounterButton(Button closeButton,Button actionButton,
			Text countText,BattleCard item){
		this.closeButton = closeButton;
		this.actionButton = actionButton;
		this.countText = countText;
		this.item = item;
		count = PlayerData.instance.getCategoryCount(item.getId());
		updateView();
	}
	
	public void refresh(){
		count = PlayerData.instance.getCategoryCount(item.getId());
		updateView();
	}
	
	/**
	 * Lowers the local count before calling useHeroSkill, so the view updates without rereading
	 * PlayerData.
	 */
	public void consume(BaseBattleScene scene){
		count--;
		PlayerData.instance.useHeroSkill(item.getId(), scene);
		updateView();
	}
	
	/**
	 * At zero or below, the action button is shown and enabled; above zero, it is hidden and
	 * disabled.
	 */
	private void updateView(){
		if(count <=0){
			countText.setVisible(false);
			actionButton.getEntity().setVisible(true);
			actionButton.setDisable(false);
		}else{
			countText.setText(Integer.toString(count));
			countText.setVisible(true);
			actionButton.getEntity().setVisible(false);
			actionButton.setDisable(true);
		}
	}
	
	public boolean hasCount(){
		return count > 0; 
	}
}
