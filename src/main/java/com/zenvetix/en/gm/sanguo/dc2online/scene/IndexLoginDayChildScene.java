/*
 * Shows the daily login reward from the parent IndexScene's login-day string, split on ";" into a
 * token amount and a comma-separated card list, optionally followed by a second amount and list.
 * The first pair fills layerDayLogin. The second fills layerDayLogin3 and shows imgTitle3. The
 * parent is then told the reward has been shown.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle2.BattleCardUtil;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class IndexLoginDayChildScene extends SceneBase {

	Entity dayLayer;
	Entity dayLayer3;
	Image titleImage;
	
	@Override
	public void onStart() {
		super.onStart();
		
		this.getScene().setBackgroundEnabled(false);
		
		dayLayer = this.getEntityManager().getEntity("layerDayLogin").getEntity();
		dayLayer3 = this.getEntityManager().getEntity("layerDayLogin3").getEntity();

		titleImage = (Image)this.getEntityManager().getEntity("imgTitle3");
		
		String loginDay = ((IndexScene)this.getParent()).getLoginDayString();
		// Java's split drops trailing empty parts, so a string ending in ";;" after the first list
		// yields two parts, and only the first reward is drawn.
		String[] days = loginDay.split(";");
		
		// With fewer than 2 parts nothing is drawn; with exactly 3, only the first reward is shown
		// and the title stays hidden.
		if (days.length >= 2) {
			dayLayer.attachChild(SpriteFactory.createSprite(this, 90f, 10f, "shopyuanbao"));
			dayLayer.attachChild(SpriteFactory.createText(this, 100f, 70f, "scoreFont", "+" + days[0], 10));
			
			Entity entity = new Entity(140f, -40f);
			
			String[] ins = days[1].split(",");
			int x = 0;
			int y = 0;
			
			for (String in : ins) {
				if (null == in || in.equals("")) {
					continue;
				}
				
				// Only the part before ":" is used, as the card id; a non-numeric id makes
				// parseInt throw.
				String[] item = in.split(":");
				
				Sprite sprite = BattleCardUtil.createCardSprite(this, Integer.parseInt(item[0]), x * 80, y * 120);
				Text text = SpriteFactory.createAutoSizedText(this, 50f, 160f, "scoreFont", "+" + "1");
				// Scale 2 on the label cancels the card's 0.5, so the "+1" draws at its own size.
				text.setScale(2.0f);
				sprite.attachChild(text);
				sprite.setScale(0.5f);
				entity.attachChild(sprite);
				
				// eight cards per row
				x++;
				// With eight per row, the ninth card goes to x 0, y 120.
				if (x % 8 == 0) {
					y++;
					x = 0;
				}
			}

			dayLayer.attachChild(entity);
			
			titleImage.hide();
		}
		
		if (days.length == 4) {
			dayLayer3.attachChild(SpriteFactory.createSprite(this, 90f, 10f, "shopyuanbao"));
			dayLayer3.attachChild(SpriteFactory.createText(this, 100f, 70f, "scoreFont", "+" + days[2], 10));
			
			Entity entity = new Entity(140f, -40f);
			
			
			String[] ins = days[3].split(",");
			int x = 0;
			
			for (String in : ins) {
				if (null == in || in.equals("")) {
					continue;
				}
				
				String[] item = in.split(":");
				
				// The second list stays on a single row with no wrapping.
				Sprite sprite = BattleCardUtil.createCardSprite(this, Integer.parseInt(item[0]), x * 80, 0f);
				Text text = SpriteFactory.createAutoSizedText(this, 50f, 160f, "scoreFont", "+" + "1");
				text.setScale(2.0f);
				sprite.attachChild(text);
				sprite.setScale(0.5f);
				entity.attachChild(sprite);
				
				x++;
			}

			dayLayer3.attachChild(entity);
			
			titleImage.show();
		}
		
		IndexScene scene = (IndexScene)this.getParent();

		scene.dayLoginShowed();
	}
	
	@Override
	public void onEvent(String id) {
		super.onEvent(id);
		
		if (id.equals("btnClose")) {
			this.showParentScene();
		}
	}

	@Override
	public boolean onPressBack() {
		this.showParentScene();
		return super.onPressBack();
	}
}
