/*
 * Builds and runs the chapter selection screen: loadBattle lays out one horizontal page per
 * chapter on a single layer, each with up to six stage buttons drawn from the stage table, plus a
 * trailing extra page, and loadCheckRemark draws a row of page markers with a moving selection
 * marker. Left and right buttons slide the layer one page width and move battleIndex, which
 * selectBattle keeps in range and mirrors on the markers and arrow buttons. Tapping a stage button
 * stores its difficulty and the current page as the stage level, then moves to the shop scene.
 * onStart must call loadCheckRemark before loadBattle, since selectBattle needs the selection
 * marker.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import android.graphics.Point;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.audio.MusicManager;
import com.zenvetix.andengine.entity.BaseEntity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.AppConfigRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.ShopScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.Lookups;
import com.zenvetix.en.gm.sanguo.dc2online.battle.SoldierTraining;
import com.zenvetix.en.gm.sanguo.dc2online.battle.StageConfig;

import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

/** 战斗选关 */
public class ModeBattleFieldScene extends SceneBase {
	/**
	 * Layer holding every chapter page side by side; shifting its x by pageWidth (560) turns one
	 * page.
	 */
	BaseEntity battleLayer;

	int chapter;
	boolean isLoaded;

	/**背景图片*/
	Image scoreBar;
	Button leftButton;
	Button rightButton;
	/**
	 * False while a page slide runs; modifierListener sets it back to true when the slide ends, so
	 * a second tap cannot start an overlapping move.
	 */
	boolean canSwipe;

	/**
	 * 页数
	 */
	private final int pageCount = 4;
	/**
	 * 点击后缀
	 */
	private final String clickSuffix = "_CheckPointClick";
	/**
	 * 第一行Y坐标
	 */
	public final int firstRowY = 104;
	/**
	 * 第二行Y坐标
	 */
	public final int secondRowY = 264;
	/**
	 * 第一列X坐标
	 */
	public final int firstColumnX = 180;
	/**
	 * 列间距大小
	 */
	public final int columnSpacing = 160;
	/**
	 * 每个关卡的Point坐标
	 */
	private final Point[] checkPointPositions = new Point[] {
			new Point(firstColumnX, firstRowY),
			new Point(firstColumnX + 1 * columnSpacing, firstRowY),
			new Point(firstColumnX + 2 * columnSpacing, firstRowY),
			new Point(firstColumnX, secondRowY),
			new Point(firstColumnX + 1 * columnSpacing, secondRowY),
			new Point(firstColumnX + 2 * columnSpacing, secondRowY)
	};

	/**
	 * 关卡之间标靶的X轴坐标
	 */
	private final int[] markerXs = new int[] { 318, 366, 415, 463, 511 };
	/**
	 * 关卡之间标靶的Y轴坐标
	 */
	private final int markerY = 430;
	/**
	 * 当前选中坐标Y
	 */
	private final int selectionY = markerY + 11;
	/**
	 * 当前选择
	 */
	private Sprite selectionMarker;
	/**
	 * 页宽度
	 */
	private final int pageWidth = 560;
	/**
	 * 士兵图片设置
	 */
	private final int soldierStartX = -70;
	/**
	 * 士兵列间距
	 */
	private final int soldierSpacing = 35;
	/**
	 * 第一行士兵Y坐标
	 */
	private final int soldierRowY = 45;
	/**
	 * page位置
	 */
	private final int layerY = 30;
	/**
	 * 当前选择的战场
	 */
	private int battleIndex;

	public void onStart() {
		super.onStart();
		chapter = 1;
		canSwipe = true;
		battleLayer = getEntityManager().getEntity("layerBattle");
		MusicManager.play("bgMusic");
		// chapter is 1 here, so integer division gives a stage level of 0 and battleIndex -1,
		// which selectBattle raises to 0.
		GameState.stageLevel = chapter / 10;
		isLoaded = false;
		battleIndex = GameState.stageLevel - 1;

		((Image) getEntityManager().getEntity("bgRight")).getEntity().setFlippedHorizontal(true);
		leftButton = (Button) getEntityManager().getEntity("btn_left");
		rightButton = (Button) getEntityManager().getEntity("btn_right");
		((Sprite) rightButton.getEntity()).setFlippedHorizontal(true);
		leftButton.hide();

		scoreBar = (Image)getEntityManager().getEntity("scorebar");
		if(scoreBar!=null){
			scoreBar.getEntity().setFlippedHorizontal(true);
		}
		// The markers must exist before loadBattle, because loadBattle ends by calling
		// selectBattle, which moves selectionMarker.
		loadCheckRemark();
		loadBattle();
	}

	public void onStop() {
		super.onStop();
	};

	/**
	 * 加载战场
	 */
	private void loadBattle() {
		// Stored level, divided by 10 below to decide which unit types still lock a stage.
		int currentLevel = LocalSettings.getLocal();
		HashMap<Integer, StageConfig> sessionData = GameData.stageConfigs;
		// The stage table is built once and kept in GameData, so later visits reuse it.
		if (sessionData == null) {
			GameData.stageConfigs = Lookups.buildStageConfigMap();
			sessionData = GameData.stageConfigs;
		}
		// Pages 1 to pageCount hold stages and page pageCount + 1 (the fifth) only shows an event
		// icon; page i starts at x (i - 1) * 560, e.g. page 3 at 1120.
		for (int i = 1; i < pageCount + 2; i++) {
			Entity chapterLayer = new Entity((i - 1) * pageWidth, layerY);
			if (i != pageCount + 1) {
				Sprite chapterTitle = SpriteFactory.createSprite(this, 165, 20, "Rtitle" + i);
				chapterLayer.attachChild(chapterTitle);

				int indexCount = 0;
				for (int index = 1; index < checkPointPositions.length + 1; index++) {
					// Stage keys combine page and slot, e.g. page 2 slot 3 is 203; a missing key
					// leaves that slot empty, and the button is named like 2-3_CheckPointClick for
					// onEvent to parse.
					StageConfig level = sessionData.get(i * 100 + index);

					if (level != null) {
						Point point = checkPointPositions[index - 1];
						// Buttons sit 8 left and 9 above their grid point; the grid has three
						// columns at x 180, 340, 500 and two rows at y 104, 264.
						Button checkPoint = SpriteFactory.createButton(this,point.x - 8, point.y - 9,
								"checkPointbg", i + "-" + index + clickSuffix);
						AnimatedSprite checkPointImg = SpriteFactory.createAnimatedSprite(this, 64, 10, "checkPointbgNum");

						boolean isDisable = false;
						int soldierIconIndex = 0;
						// 当前关卡出现的士兵兵种图片
						for (SoldierTraining soldierTraining : level.getBuildings()) {
							Sprite soldier;
							// The first three icons share one row at x -70, -35 and 0; the fourth
							// onward start a second row 30 pixels lower, e.g. the fourth icon at
							// (-70, 75).
							if (soldierIconIndex <= 2) {
								soldier = getSoldierSprite(soldierStartX + soldierIconIndex * soldierSpacing, soldierRowY,
										soldierTraining.unitType);
							} else {
								soldier = getSoldierSprite(soldierStartX + (soldierIconIndex - 3) * soldierSpacing,
										soldierRowY + 1 * 30, soldierTraining.unitType);
							}

							// Any unit type id at or above the stored level divided by 10 locks
							// the whole stage and greys that icon; e.g. a level of 35 locks type
							// ids 3 and up.
							if (soldierTraining.unitType.getTypeId() >= currentLevel / 10) {
								isDisable = true;
								soldier.setColor(0.3f, 0.3f, 0.3f);
							}
							checkPointImg.attachChild(soldier);
							soldierIconIndex++;
						}

						if (isDisable) {
							checkPoint.setDisable(true);
							Sprite lockSprite = SpriteFactory.createSprite(this, 20, 15, "checkPointLock");
							checkPointImg.attachChild(lockSprite);
							// indexCount counts stages already placed on this page, so the tile
							// depends on both slot and earlier stages; a locked first stage uses
							// tile 0, an unlocked one tile 1.
							checkPointImg.setCurrentTileIndex(index - 1 + indexCount);
						} else {
							checkPointImg.setCurrentTileIndex(index + indexCount);
							Sprite starBgSprite = SpriteFactory.createSprite(this, -45, 55, "starBg");
							starBgSprite.attachChild(SpriteFactory.createSprite(this, -5, -10, "emptyStar"));
							starBgSprite.attachChild(SpriteFactory.createSprite(this, 30, -10, "emptyStar"));
							starBgSprite.attachChild(SpriteFactory.createSprite(this, 65, -10, "emptyStar"));

							// Difficulty 1 to 3 adds that many red stars over the three empty
							// ones; any other value leaves only empty stars.
							switch (level.getDifficulty()) {
								case 1:
									starBgSprite.attachChild(SpriteFactory.createSprite(this, 1, -5, "redStar"));
									break;
								case 2:
									starBgSprite.attachChild(SpriteFactory.createSprite(this, 1, -5, "redStar"));
									starBgSprite.attachChild(SpriteFactory.createSprite(this, 35, -5, "redStar"));
									break;
								case 3:
									starBgSprite.attachChild(SpriteFactory.createSprite(this, 1, -5, "redStar"));
									starBgSprite.attachChild(SpriteFactory.createSprite(this, 35, -5, "redStar"));
									starBgSprite.attachChild(SpriteFactory.createSprite(this, 70, -5, "redStar"));
									break;
							}
							checkPointImg.attachChild(starBgSprite);
						}

						// 技能类型图标
						if (level.getType() != null) {
							Sprite stageTypeSprite = SpriteFactory.createSprite(this, -20, -20, level.getType().toString() + "Head");
							stageTypeSprite.setScale(0.7f);
							checkPoint.getEntity().attachChild(stageTypeSprite);
						}

						checkPoint.getEntity().attachChild(checkPointImg);
						chapterLayer.attachChild(checkPoint.getEntity());
						// Counts only stages actually placed, which shifts the tile index of later
						// stages on the same page.
						indexCount++;
					}
				}
				battleLayer.getEntity().attachChild(chapterLayer);
			} else {
				Sprite eventTip = SpriteFactory.createSprite(this, 248, 82, "R9Icon");
				chapterLayer.attachChild(eventTip);
				battleLayer.getEntity().attachChild(chapterLayer);
			}
		}
		// Run after layout so the arrows and the selection marker match the starting battleIndex.
		selectBattle();
	}

	/**
	 * 生成士兵图片
	 * @param x x坐标
	 * @param y y坐标
	 * @param unitKind 单位类型
	 * @return Sprite
	 */
	private Sprite getSoldierSprite(int x, int y, UnitKind unitKind) {
		Sprite soldier;
		soldier = SpriteFactory.createSprite(this, x, y, unitKind.toString());
		// The second setScale replaces the first, so each icon ends at 0.4 of its size.
		soldier.setScale(soldier.getWidth() / 2, soldier.getHeight() / 2);
		soldier.setScale(0.4f);
		return soldier;
	}
	
	/**
	 * 加载标尺
	 */
	private void loadCheckRemark() {
		// The whole marker group is shifted 30 pixels left; the five unchecked markers sit at
		// markerXs on y 430.
		Entity marks = new Entity(-30, 0);

		for (int i = 0; i < markerXs.length; i++) {
			Sprite unchecked = new Sprite(markerXs[i], markerY,
					WSWAndEngineActivity.getResourceManager().getTextureRegion(this, "campaincheckpoint_unchecked"),
					WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
			marks.attachChild(unchecked);
		}

		// The start position is overwritten by selectBattle, which places it at
		// markerXs[battleIndex] + 11 and y 441.
		selectionMarker = new Sprite(0, 436,
				WSWAndEngineActivity.getResourceManager().getTextureRegion(this, "campaincheckpoint_checked"),
				WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
		marks.attachChild(selectionMarker);
		getEntityManager().getEntity("layerOperation").getEntity().attachChild(marks);
	}

	/**
	 * 选择关卡,设置当前battleIndex
	 */
	private void selectBattle() {
		// Keeps battleIndex from going negative before it indexes markerXs; e.g. the -1 set in
		// onStart becomes 0.
		if (battleIndex < 0) {
			battleIndex = 0;
		} else if (battleIndex > 5) {
			battleIndex = 5;
		}
		// Both arrows are shown first, then one is hidden at an end: left at index 0, right at
		// index 4, the last of the five markers.
		leftButton.show();
		rightButton.show();
		selectionMarker.setPosition(markerXs[battleIndex] + 11, selectionY);
		if (battleIndex == 0) {
			leftButton.hide();
		} else if (battleIndex == 4) {
			rightButton.hide();
		}
	}

	/**
	 * Shared by both slide directions; finishing either slide re-enables swiping.
	 */
	IEntityModifierListener modifierListener = new IEntityModifierListener() {
		@Override
		public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
		}

		@Override
		public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
			// swipe completed
			canSwipe = true;
		}
	};

	public void onEvent(String name) {
		super.onEvent(name);
		if (name.equals("btnBack")) {
			transitScene(IndexScene.class);
		} else if (name.equals("btn_left")) {
			if (!canSwipe) {
				return;
			}
			// Blocks further arrow taps until the move below finishes.
			canSwipe = false;
			float pageX = battleLayer.getEntity().getX();
			// The left arrow moves the layer 560 pixels right over 0.3 seconds, bringing the
			// previous page into view.
			MoveXModifier move = new MoveXModifier(0.3f, pageX, pageWidth + pageX, modifierListener);
			battleLayer.getEntity().registerEntityModifier(move);
			battleIndex--;
			selectBattle();
		} else if (name.equals("btn_right")) {
			if (!canSwipe) {
				return;
			}
			canSwipe = false;
			float pageX = battleLayer.getEntity().getX();
			// The right arrow moves the layer 560 pixels left, bringing the next page into view.
			MoveXModifier move = new MoveXModifier(0.3f, pageX, pageX - pageWidth, modifierListener);
			battleLayer.getEntity().registerEntityModifier(move);
			battleIndex++;
			selectBattle();
		} else if (name.contains(clickSuffix)) {

			// For 2-3_CheckPointClick, removing the suffix leaves 2-3, and the part after the
			// dash, 3, becomes the difficulty.
			GameState.difficulty = Integer.parseInt(name.replace(clickSuffix, "").split("-")[1]);
			
			// The stage level follows the page on screen, e.g. battleIndex 1 gives level 2.
			if(GameState.stageLevel != battleIndex + 1){
				GameState.stageLevel = battleIndex + 1;
			}
			// Goes to the shop only when the tapped button belongs to the current page, e.g. 2-3
			// with stage level 2 and difficulty 3.
			if (name.contains(GameState.stageLevel + "-" + GameState.difficulty)) {
				transitScene(ShopScene.class);
			}
		}
	}

	@Override
	public boolean onPressBack() {
		// The last configuration is saved before leaving for the index scene.
		new AppConfigRule(WSWAndEngineActivity.getInstance()).saveLastConfig();
		transitScene(IndexScene.class);
		return true;
	}
	
}
