/*
 * Shows a scrollable history of online matches inside a parent scene: onStart adds a solid
 * background, clears the list layer and, depending on the parent's type, takes that parent's
 * Inventory2 reply and builds one 100-pixel row per record in one of two layouts. Each row holds a
 * numbered text line with name, result and token change, then unit head icons and an optional hero
 * icon. heroCount, the number of rows, decides in onSceneTouchEvent whether vertical dragging
 * scrolls the list.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.EnemySoldierConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameDialogs;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.net.message.Inventory2;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

public class ModeOnLineDetailFormationChildScene extends SceneBase{

	BattleFormationProvider parentScene;
	Entity formationLayer;
	int heroCount;
	float touchStartY;
	float totalDrag;
	
	@Override
	public void onStart() {
		super.onStart();
		// The parent must implement BattleFormationProvider, or this cast throws.
		parentScene = (BattleFormationProvider) getParent();
		/**背景*/
		org.andengine.entity.primitive.Rectangle rec = new Rectangle(0, 0, 1024, 600, WSWAndEngineActivity.getInstance()
				.getVertexBufferObjectManager());
		rec.setColor(new Color(0.305882353f, 0.396078431f, 0.517647059f));
		// Inserted at index 0 so the full-screen 1024 by 600 background sits behind the scene's
		// other entities.
		getScene().attachChild(rec, 0);
		if (formationLayer == null) {
			formationLayer = getEntityManager().getEntity("layerMain").getEntity();
		}
		
		// Cleared on each start so reopening the child does not stack rows from earlier replies.
		formationLayer.detachChildren();
		
		if (getParent() instanceof ModeOnLineRightScene) {
			Inventory2 reply = ((ModeOnLineRightScene) getParent()).getDetailReplyInfo();
			// The row count comes from ints1, one hero id per row; the row builders read the
			// records and ints arrays at the same index, so they need equal lengths.
			heroCount = reply.ints1.values.length;
			initShuFormation(reply);
		} else if(getParent() instanceof ModeOnLineLeftScene){
			Inventory2 reply = ((ModeOnLineLeftScene) getParent()).getDetailReplyInfo();
			heroCount = reply.ints1.values.length;
			initWeiFormation(reply);
		} else if(getParent() instanceof MyWallCraftScene){
			MyWallCraftScene parent = (MyWallCraftScene)getParent();
			Inventory2 reply = parent.getDetailReplyInfo();
			heroCount = reply.ints1.values.length;
			// showLeft on this parent picks which of the two row layouts is built.
			if(parent.showLeft)
				initWeiFormation(reply);
			else 
				initShuFormation(reply);
		}
	};
	
	private void initShuFormation(Inventory2 reply) {
		int loop = reply.records2.records.length;
		for (int i = 0; i < reply.records2.records.length; i++) {
			// chipChange is ints3 minus ints2 and the shown amount has its sign flipped, e.g. 100
			// to 130 gives won and -30, 130 to 100 gives lose and +30, and no change reads lose
			// +0.
			int chipChange = reply.ints3.values[i] - reply.ints2.values[i];
			// Numbering counts down from the record count, so the first row carries the highest
			// number.
			String text = loop +". ["+reply.records3.records[i].getText()+"] ";
			text += GameDialogs.urlDecode(reply.records1.records[i].getText()+" ");
			text += chipChange > 0 ? "won" : "lose";
			text += " => Formation Token Balance ";
			text += " " + (chipChange > 0 ? ("" + -chipChange) : ("+" + -chipChange));
			loop --;
			// Rows are 100 pixels apart starting at y 10, the same spacing the scroll limit uses.
			int y = i * 100 + 10;
			Text w12 = SpriteFactory.createAutoSizedText(this,  30, y, "skillNameFont18", text);
			formationLayer.attachChild(w12);

			// Each entry is typeId:level separated by semicolons; level 2 or 3 picks the Title2
			// image, 4 picks Title3, anything else Title1.
			String[] formations = reply.records2.records[i].getText().split(";");
			Entity formationEntity = new Entity(130, y);
			for (int j = 0; j < formations.length; j++) {
				String[] detail = formations[j].split(":");
				String headImage;
				UnitKind unitKind = UnitKind.fromTypeId(Integer.parseInt(detail[0]));
				switch (Integer.parseInt(detail[1])) {
				case 2:
				case 3:
					headImage = unitKind.toString() + "Title2";
					break;
				case 4:
					headImage = unitKind.toString() + "Title3";
					break;
				default:
					headImage = unitKind.toString() + "Title1";
					break;
				}
				WSWLog.i("shu Texture "+ headImage);
				// Unit heads start at x 60 and step 60, leaving x 0 for the hero head.
				Sprite head = SpriteFactory.createSprite(this, 60 + j * 60, 0, headImage);
				head.setScale(0.5f);
				formationEntity.attachChild(head);
			}

			// A hero id of 0 or below means the row has no hero icon.
			if (reply.ints1.values[i] > 0) {
				WSWLog.i("shu hero Texture "+ Hero.fromHeroId(reply.ints1.values[i]).toString() + "Head");
				Sprite hero = SpriteFactory.createSprite(this, 0, 0,
						Hero.fromHeroId(reply.ints1.values[i]).toString() + "Head");
				hero.setScale(0.5f);
				formationEntity.attachChild(hero);
			}
			formationLayer.attachChild(formationEntity);
		}
		
	}

	private void initWeiFormation(Inventory2 reply) {
		int loop = reply.records2.records.length;
		for (int i = 0; i < reply.records2.records.length; i++) {
			int chipChange = reply.ints3.values[i] - reply.ints2.values[i];
			String text = loop +". ["+reply.records3.records[i].getText()+"] ";
			text += GameDialogs.urlDecode(reply.records1.records[i].getText()+" ");
			text += chipChange > 0 ? "won" : "lose";
			text += " => Formation Token Balance ";
			// 筹码变化
			text += " " + (chipChange > 0 ? ("" + -chipChange) : ("+" + -chipChange));
			loop --;
			int y = i * 100 + 10;
			Text w12 = SpriteFactory.createAutoSizedText(this, 30, y, "skillNameFont18", text);
			formationLayer.attachChild(w12);

			// Here the entries are comma-separated ids looked up through EnemySoldierConfig, and
			// icons use the Icon image of each unit type.
			String[] formations = reply.records2.records[i].getText().split(",");
			Entity formationEntity = new Entity(130, y);
			for (int j = 0; j < formations.length; j++) {
				UnitType unitType = EnemySoldierConfig.getUnitType(Integer.parseInt(formations[j]));

				WSWLog.i("add head "+unitType.toString() + "Icon" + " x=" + (100 + j * 100)+" y="+0);
				Sprite head = SpriteFactory.createSprite(this, 60 + j * 60, 0, unitType.toString() + "Icon");
				head.setScale(0.5f);
				formationEntity.attachChild(head);
			}

			if (reply.ints1.values[i] > 0) {
				String heroIcon = UnitType.fromTypeId(reply.ints1.values[i]).toString() + "Icon";
				WSWLog.i("add wei hero head "+ heroIcon);
				Sprite hero = SpriteFactory.createSprite(this, 0, 0,heroIcon);
				hero.setScale(0.5f);
				formationEntity.attachChild(hero);
			}

			formationLayer.attachChild(formationEntity);
		}
		
	}
	
	public void onEvent(String name) {
		super.onEvent(name);
		 if (name.equals("btnClose")) {
			 showParentScene();
		 }
	}
	
	@Override
	public boolean onSceneTouchEvent(final Scene scene, final TouchEvent pTouchEvent) {
		// With six rows or fewer everything fits on screen, so touches pass through without
		// scrolling.
		if(heroCount <7 ){
			return super.onSceneTouchEvent(scene, pTouchEvent);
		} 
		float newY = 0;
		int total = heroCount;
		if (pTouchEvent.isActionDown()) {
			touchStartY = pTouchEvent.getY();
			totalDrag = 0;
		} else if (pTouchEvent.isActionUp() || pTouchEvent.isActionMove()) {

			// dragY is measured from the previous event, since touchStartY is moved to the current
			// position after each step.
			float dragY = pTouchEvent.getY() - touchStartY;
			totalDrag += Math.abs(dragY);
			
			newY = formationLayer.getY() + dragY;
			// Clamps the layer between its start position and (rows - 6) * 100 above it; e.g. 10
			// rows allow scrolling 400 pixels up.
			if (newY > formationLayer.getInitialY()) {
				newY = formationLayer.getInitialY();
			} else if (newY <= formationLayer.getInitialY() - (total-6)*100){
				newY = formationLayer.getInitialY() - (total-6)*100;
			}
			formationLayer.setPosition(formationLayer.getX(), newY);

			touchStartY = pTouchEvent.getY();
		}
		return super.onSceneTouchEvent(scene, pTouchEvent);
	}
	@Override
	public boolean onPressBack() {
		// Returns to the parent scene first, then lets the base class handle back.
		showParentScene();
		return super.onPressBack();
	}
	
}
