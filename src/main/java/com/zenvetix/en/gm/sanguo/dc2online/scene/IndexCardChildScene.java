/*
 * Runs a card-flip draw screen: a strip of face-down card buttons, where each flip costs 10 tokens
 * and is sent to the server as message 33. A click records the chosen slot and disables drawing.
 * serverBack turns a card reply into a pending flag, and onUpdate then plays the flip animation.
 * When the animation ends, the card name and the drawn card appear, and once the title has faded
 * in, moveLeft adds a fresh block of four cards and slides the strip. Scrolling notices are
 * requested on start and every 70 seconds, and their reply is also shown from onUpdate.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import android.opengl.GLES20;

import app.wire.StringField;

import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.battle2.BattleCardUtil;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.message.PositionInfoEmptyPacket;
import com.zenvetix.net.message.ItemListEmptyPacket;
import com.zenvetix.net.message.ItemList;
import com.zenvetix.net.message.PositionInfo;
import com.zenvetix.net.util.BattleCard;

import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class IndexCardChildScene extends SceneBase implements ServerResponseListener{
	
	/**
	 * Slot number of the card last clicked. serverBack uses it to mark that slot as drawn, so it
	 * must keep its value until the reply arrives.
	 */
	int selectedIndex;

	/**
	 * Card buttons keyed by slot number as a string, e.g. "5" for the button whose event id is
	 * "btnCardClick_5".
	 */
	HashMap<String, Button> cardButtons;
	
	/**
	 * Slot number of the leftmost block of four cards. It grows by 4 each time moveLeft adds a
	 * block.
	 */
	int cardOffset;
	
	Button selectedButton;
	
	/**
	 * Slots already drawn, keyed like cardButtons. The value is always 0, so only the keys matter,
	 * and moveLeft counts them.
	 */
	HashMap<String, Integer> drawnCards;
	
	/**
	 * Seconds since the last draw request; onUpdate re-enables drawing when it reaches 5.
	 */
	float waitTime;
	Image background;
	Text yuanBaoTopText;
	Text yuanBaoBottomText;
	boolean drawEnabled;
	/**
	 * Position of the clicked card, where the flip animation and the drawn card's sprite are
	 * placed.
	 */
	float cardX;
	float cardY;
	/**
	 * Last PositionInfo reply. Its mapId is the drawn card, and 0 means no card.
	 */
	PositionInfo drawResult;
	
	Entity cardViewLayer;
	
	Entity cardLayer;
	
	Entity moveLayer;
	
	Entity movingLayer;
	
	Text titleText;
	
	Text costText;
	Text costText1;
	
	/**
	 * Seconds left before the next notice request (message 37).
	 */
	float countdown;
	
	/**
	 * Set by serverBack and cleared by onUpdate, so the flip sprite is built in the update pass
	 * rather than in the reply handler.
	 */
	boolean animationPending;

	/**
	 * Same hand-off as animationPending, for the notice list.
	 */
	boolean toastPending;
	ItemList toastData;
	
	private IAnimationListener animationListener = new IAnimationListener() {

		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
				int pInitialLoopCount) {
			
		}

		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
				int pRemainingLoopCount, int pInitialLoopCount) {
			
		}

		@Override
		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
				int pOldFrameIndex, int pNewFrameIndex) {
			
		}

		// When the flip animation ends, drawing is allowed again. The title then fades in over 0.3
		// s while rising 30 px from its initial y, and the face of the drawn card is placed over
		// the animation at cardX, cardY.
		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
			drawEnabled = true;

			titleText.setText("Got \"" + BattleCard.fromId(drawResult.mapId).getName() + "\"");
			// The fade carries modifierListener, so moveLeft runs only after the title is fully
			// visible.
			titleText.getEntity().registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.3f, 0, 1f, modifierListener)));

			titleText.getEntity().registerEntityModifier(new MoveYModifier(0.3f, titleText.getEntity().getInitialY(), titleText.getEntity().getInitialY() - 30.0f));
			
			cardViewLayer.attachChild(BattleCardUtil.createCardSprite(IndexCardChildScene.this, drawResult.mapId, cardX, cardY));
		}
		
	};
	
	// once the title has faded in, shift the card rows to the left
	IEntityModifierListener modifierListener = new IEntityModifierListener() {
	
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			
		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			moveLeft();
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
		
		animationPending = false;
		// Notices are requested at the end of onStart, so the countdown starts at the full 70
		// second period.
		countdown = 70.0f;

		drawnCards = new HashMap<String, Integer>();
		
		background = (Image)this.getEntityManager().getEntity("imgBg");
		// Grey tint dims the background behind the cards.
		background.getEntity().setColor(0.3f, 0.3f, 0.3f);
		
		yuanBaoBottomText = (Text)this.getEntityManager().getEntity("txt_YuanBaoBottom");
		yuanBaoTopText = (Text)this.getEntityManager().getEntity("txt_YuanBaoTop");
		
		yuanBaoBottomText.getEntity().setColor(Color.BLACK);
		yuanBaoTopText.getEntity().setColor(Color.WHITE);
		
		// The parent must already be an IndexScene here, since changeYuanBao casts it.
		changeYuanBao();
		
		cardLayer = this.getEntityManager().getEntity ("layerCard").getEntity();
		cardViewLayer = this.getEntityManager().getEntity ("layerCardView").getEntity();
		moveLayer = this.getEntityManager().getEntity ("layerMove").getEntity();
		movingLayer = this.getEntityManager().getEntity ("layerCardMoving").getEntity();
		
		// Standard alpha blending is set on the title so its alpha fade-in shows.
		titleText = (Text)this.getEntityManager().getEntity ("txt_Title");
		((org.andengine.entity.text.Text)titleText.getEntity()).setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		titleText.getEntity().setColor(Color.WHITE);
		
		titleText.setText("");
		
		costText1 = (Text)this.getEntityManager().getEntity ("txt_CostTitle1");
		costText1.getEntity().setColor(Color.BLACK);
		
		costText = (Text)this.getEntityManager().getEntity ("txt_CostTitle");
		costText.getEntity().setColor(0.59f, 0.9f, 0.97f);
		
		costText.setText("Flipping a card will cost 10 tokens.");
		costText1.setText("Flipping a card will cost 10 tokens.");
		
		
		cardButtons = new HashMap<String, Button>();
		
		drawEnabled = true;
		
		// initCard needs cardButtons, created just above, and the layers looked up earlier.
		initCard();
		
		// message 37: request the scrolling card notices
		MessageDispatcher.send((short) 37, this, new ItemListEmptyPacket());
	}
	
	/**
	 * Scrolls the notice texts from right to left as one strip. Each message sits 1024 px after
	 * the previous one in the layer, and the layer moves from x 1024 to -(n * 1024) - 1024 over n
	 * * 20 seconds. For two messages, the texts sit at 1024 and 2048 and the layer moves from 1024
	 * to -3072 in 40 s, leaving the last text at -1024. Old texts and any running scroll are
	 * dropped first, so an empty list just clears the strip.
	 */
	private void cardToastMoving (ItemList toast) {

		movingLayer.detachChildren();
		movingLayer.clearEntityModifiers();
		
		StringField[] msgs = toast.items.records;
		if (null == msgs || msgs.length <= 0) {
			return;
		}
		
		for (int i = 0; i < msgs.length; i++) {
			movingLayer.attachChild(SpriteFactory.createAutoSizedText(this, (i + 1) * 1024, 0.0f, "autoFarmerFont", msgs[i].getText()));
		}
		
		float duration = msgs.length * 20f;
		float x = -msgs.length * 1024 - 1024;
		
		movingLayer.registerEntityModifier(new MoveXModifier(duration, 1024.0f, x));
		
	}
	
	/**
	 * Builds the first three blocks of four slots, numbered 0 to 11. Block i starts at x i * 340 +
	 * 12, with its second column 170 px further right and rows at y 188 and 353. Slots run
	 * top-left, top-right, bottom-left, bottom-right, so block 1 holds slots 4 to 7 at x 352 and
	 * 522.
	 */
	private void initCard () {
		cardLayer.detachChildren();
		cardViewLayer.detachChildren();
		cardLayer.detachChildren();
		cardViewLayer.detachChildren();
		
		// Puts the sliding layer back at x 0 so block 0 is again at the left.
		moveLayer.setPosition(0.0f, moveLayer.getY());
		
		for (int i = 0; i < 3; i++) {

			int index = i * 4;
			Button button = SpriteFactory.createButton(this, i * 170 * 2 + 12, 188, "cardBG", "btnCardClick_" + index);
			((Sprite)button.getEntity()).setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			cardButtons.put(Integer.toString(index), button);
			cardLayer.attachChild(button.getEntity());
			
			index++;
			button = SpriteFactory.createButton(this, i * 170 * 2 + 182, 188, "cardBG", "btnCardClick_" + index);
			((Sprite)button.getEntity()).setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			cardButtons.put(Integer.toString(index), button);
			cardLayer.attachChild(button.getEntity());
			
			index++;
			button = SpriteFactory.createButton(this, i * 170 * 2 + 12, 353, "cardBG", "btnCardClick_" + index);
			((Sprite)button.getEntity()).setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			cardButtons.put(Integer.toString(index), button);
			cardLayer.attachChild(button.getEntity());
			
			index++;
			button = SpriteFactory.createButton(this, i * 2 * 170 + 182, 353, "cardBG", "btnCardClick_" + index);
			((Sprite)button.getEntity()).setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			cardButtons.put(Integer.toString(index), button);
			cardLayer.attachChild(button.getEntity());
		}
		
		cardOffset = 0;
	}

	/**
	 * Shows the player's token count in the black and white text pair, then has the parent
	 * IndexScene refresh its own display.
	 */
	public void changeYuanBao(){
		yuanBaoBottomText.setText(Integer.toString(PlayerData.instance.getYuanBao()));
		yuanBaoTopText.setText(Integer.toString(PlayerData.instance.getYuanBao()));

		IndexScene sc = (IndexScene)this.getParent();
		sc.changeYuanBao();
	}
	
	@Override
	public void onEvent(String id) {
		super.onEvent(id);
		
		if (id.equals("btnShop")) {
			this.showParentScene();
			IndexScene sc = (IndexScene)this.getParent();
			sc.showChildScene(ShopChildScene.class.getSimpleName());
		} else if (drawEnabled && id.contains("btnCardClick_")){
			// With fewer than 10 tokens, a card click opens the shop instead of drawing.
			if (PlayerData.instance.getYuanBao() < 10) {
				this.onEvent("btnShop");
			} else {
				// "btnCardClick_7" gives slot 7.
				selectedIndex = Integer.parseInt(id.replace("btnCardClick_", ""));
				
				selectedButton = cardButtons.get(Integer.toString(selectedIndex));

				float x = selectedButton.getEntity().getX();
				float y = selectedButton.getEntity().getY();
				
				// Blocks further card clicks until the animation ends or the 5 second timeout in
				// onUpdate passes.
				drawEnabled = false;
				waitTime = 0;
				cardX = x;
				cardY = y;
				
				// message 33: draw a card
				MessageDispatcher.send((short) 33, this, new PositionInfoEmptyPacket());

			}
		}
	}
	
	/**
	 * Once at least six slots have been drawn, adds the next block of four slots and slides the
	 * strip one block left. The leftmost block's slots (cardOffset to cardOffset + 3) are first
	 * dropped from drawnCards. The new block gets slots cardOffset + 12 onward at x (cardOffset /
	 * 2 + 6) * 170 + 12, the same spot block cardOffset / 4 + 3 would have in initCard. With
	 * cardOffset 0, that gives slots 12 to 15 at x 1032 and 1202.
	 */
	final void moveLeft () {
		if (drawnCards.size() < 6) {
			return;
		}
		
		DebugLog.info("之前抽奖数量：" + drawnCards.size());
		
		int i1 = cardOffset;
		DebugLog.info("判断去掉的索引：" + i1);
		if (drawnCards.containsKey(Integer.toString(i1))) {
			DebugLog.info("抽奖Remove:" + i1);
			drawnCards.remove(Integer.toString(i1));
		}
		
		i1 ++;
		DebugLog.info("判断去掉的索引：" + i1);
		
		if (drawnCards.containsKey(Integer.toString(i1))) {
			DebugLog.info("抽奖Remove:" + i1);
			drawnCards.remove(Integer.toString(i1));
		}
		
		i1 ++;
		DebugLog.info("判断去掉的索引：" + i1);
		if (drawnCards.containsKey(Integer.toString(i1))) {
			DebugLog.info("抽奖Remove:" + i1);
			drawnCards.remove(Integer.toString(i1));
		}
		
		i1 ++;
		DebugLog.info("判断去掉的索引：" + i1);
		if (drawnCards.containsKey(Integer.toString(i1))) {
			DebugLog.info("抽奖Remove:" + i1);
			drawnCards.remove(Integer.toString(i1));
		}
		
		DebugLog.info("已抽奖数量：" + drawnCards.size());
		
		int index = cardOffset + 12;
		Button button = SpriteFactory.createButton(this, (cardOffset/2 + 6) * 170 + 12, 188, "cardBG", "btnCardClick_" + index);
		((Sprite)button.getEntity()).setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		cardButtons.put(Integer.toString(index), button);
		cardLayer.attachChild(button.getEntity());
		
		index++;
		button = SpriteFactory.createButton(this, (cardOffset/2 + 6) * 170 + 182, 188, "cardBG", "btnCardClick_" + index);
		((Sprite)button.getEntity()).setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		cardButtons.put(Integer.toString(index), button);
		cardLayer.attachChild(button.getEntity());
		
		index++;
		button = SpriteFactory.createButton(this, (cardOffset/2 + 6) * 170 + 12, 353, "cardBG", "btnCardClick_" + index);
		((Sprite)button.getEntity()).setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		cardButtons.put(Integer.toString(index), button);
		cardLayer.attachChild(button.getEntity());
		
		index++;
		button = SpriteFactory.createButton(this, (cardOffset/2 + 6) * 170 + 182, 353, "cardBG", "btnCardClick_" + index);
		((Sprite)button.getEntity()).setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		cardButtons.put(Integer.toString(index), button);
		cardLayer.attachChild(button.getEntity());
		
		cardOffset += 4;
		
		// 340 px is one block's width: two 170 px columns.
		moveLayer.registerEntityModifier(new MoveXModifier(0.2f, moveLayer.getX(), moveLayer.getX() - 340f));
	}
	
	@Override
	public boolean onPressBack() {
		this.showParentScene();
		return super.onPressBack();
	}

	@Override
	public void serverBack(Object packet) {
		// Card replies and notice lists both arrive here; each only stores state for onUpdate to
		// act on.
		if (packet instanceof PositionInfo) {
			drawResult = (PositionInfo)packet;
			// With mapId 0, no card was drawn: the balance is reset to seed, and drawing stays
			// disabled until the 5 second timeout.
			if (0 == drawResult.mapId) {
				PlayerData.instance.setYuanBao(drawResult.seed);
				changeYuanBao();
			} else {
				drawnCards.put(Integer.toString(selectedIndex), 0);
				DebugLog.info("抽奖Add:" + selectedIndex);
				// The slot's button is removed from the map and hidden, leaving that spot to the
				// flipped card.
				cardButtons.remove(Integer.toString(selectedIndex));
				selectedButton.hide();

				// The 10 token cost is deducted locally, matching the check in onEvent, and the
				// card is added to the player's items.
				PlayerData.instance.trySpendYuanBao(10);
				changeYuanBao();
				PlayerData.instance.addItemCount(drawResult.mapId, 1);
				
				animationPending = true;
			}
		} else if (packet instanceof ItemList) {
			ItemList list = (ItemList)packet;
			toastPending = true;
			toastData = list;
		}
	}
	
	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);

		// If no card reply re-enables drawing within 5 seconds of the request, it is allowed again
		// here.
		if (!drawEnabled) {
			waitTime += pSecondsElapsed;
			if (waitTime >= 5f) {
				drawEnabled = true;
				DebugLog.info("time out ,continue drawLuck.");
			}
		}
		
		// Re-requests the notice list every 70 seconds.
		countdown -= pSecondsElapsed;
		if (countdown <= 0f) {
			countdown = 70f;
			MessageDispatcher.send((short) 37, this, new ItemListEmptyPacket());
		}
		
		if (animationPending) {
			AnimatedSprite sprite = SpriteFactory.createAnimatedSprite(this, cardX, cardY, "cardBG_sp");
			sprite.animate(100, false, animationListener);
			cardViewLayer.attachChild(sprite);
			animationPending = false;
		}
		
		// toastData is cleared after use so the same list is not scrolled twice.
		if (toastPending && null != toastData) {
			cardToastMoving(toastData);
			toastData = null;
			toastPending = false;
		}
	}
}
