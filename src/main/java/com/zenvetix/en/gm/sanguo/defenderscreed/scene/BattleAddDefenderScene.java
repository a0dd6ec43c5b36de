/*
 * Shows a ring of soldier buttons around the selected grid cell so the player can place a defender
 * there. On each start, `onStart` rebuilds the button layer through `initBuliderSoliderLayer` if
 * the difficulty or soldier set changed; otherwise it only re-evaluates the existing buttons with
 * `initSoldierButton`. It then positions the pulsing preview image, the border sprites and the
 * layer at the cell. Each button fires "<key>_Builder" when the soldier is affordable and
 * placeable, or "<key>_NoBuilder" otherwise. `onEvent` parses the key and asks the battle scene to
 * add that soldier, and `foodChange` re-evaluates the buttons when food changes.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import android.graphics.Point;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.EmpInfo;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.dc2online.battle.UnitHelper;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

import java.util.HashMap;

public class BattleAddDefenderScene extends SceneBase {
	BaseBattleScene battleScene;
	/**
	 * True only when the last refresh enabled every button it looked at.
	 */
	boolean allAffordable;
	/**
	 * Static, so it is shared by every instance and only ever raised. It holds the highest cost of
	 * any button built so far.
	 */
	static int maxSoldierCost = 0;
	public Image soliderImage;
	protected Entity builderLayer;
	protected Sprite leftBg;
	protected Sprite rightBg;
	protected Sprite topBg;
	protected Sprite bottomBg;
	private final String builderSuffix = "_Builder";
	private final String noBuilderSuffix = "_NoBuilder";
	/**
	 * Offsets relative to `builderLayer`. They are filled in order by a running slot counter, not
	 * by soldier key, so a skipped key leaves no gap in the ring.
	 */
	public final Point[] slotPositions =
		{
			new Point(-67, -66), new Point(8, -97), new Point(82, -65), new Point(111, 8),
			new Point(82, 81), new Point(8, 107), new Point(-66, 81), new Point(-96, 8) };
	boolean builderLayerReady = false;
	/**
	 * Set to 1.5 in an early stage and applied only to the soldier whose type id equals
	 * `stageLevel`.
	 */
	float costScale = 1f;
	/**
	 * Starts at -1 so the first start always builds the layer.
	 */
	int cachedLevel = -1;
	/** The battle's soldier set that the buttons were built for; each start of a battle makes a new one. */
	HashMap<Integer, EmpInfo> cachedSoldiers;
	int availableFood = 0;

	@Override
	public void onStart() {
		super.onStart();
		battleScene = this.getParent();
		this.getScene().setBackgroundEnabled(false);
		initFood();
		allAffordable = false;
		soliderImage = battleScene.getAddSoldierImage();
		builderLayer = getEntityManager().getEntity("layerBuilder").getEntity();
		// Cost labels are fixed when the buttons are built, so the layer is rebuilt only when the
		// difficulty or the battle's soldier set changes.
		if (cachedLevel != GameState.difficulty || cachedSoldiers != battleScene.allSoliders) {
			builderLayer.detachChildren();
			builderLayerReady = false;
		}
		if (!builderLayerReady) {
			cachedLevel = GameState.difficulty;
			cachedSoldiers = battleScene.allSoliders;
			costScale = UnitHelper.isEarlyStage() ? 1.5f : 1;
			initBuliderSoliderLayer();
			// The border sprites are fetched only on a rebuild; later starts reuse these fields.
			leftBg = (Sprite) getEntityManager().getEntity("bgLeft").getEntity();
			rightBg = (Sprite) getEntityManager().getEntity("bgRight").getEntity();
			topBg = (Sprite) getEntityManager().getEntity("bgTop").getEntity();
			bottomBg = (Sprite) getEntityManager().getEntity("bgBottom").getEntity();
		} else {
			// The buttons already exist, so only their colours and events are refreshed, with a
			// pop-in animation.
			initSoldierButton(true);
		}

		Sprite imageEntity = soliderImage.getEntity();
		Point cellPoint = GridMath.cellToPoint(battleScene.currentRow, battleScene.currentCol);
		imageEntity.setPosition(cellPoint.x, cellPoint.y);
		SpriteFactory.layoutBorderSprites(cellPoint.x, cellPoint.y, imageEntity.getWidth(), imageEntity.getHeight(), leftBg, rightBg, topBg, bottomBg);
		// The cell point positions the image and borders, while the layer uses a copy adjusted for
		// the cell's row and column.
		Point p = GridMath.adjustForDirection(cellPoint, battleScene.currentRow, battleScene.currentCol);
		builderLayer.setPosition(p.x, p.y);
		soliderImage.show();
		ScaleModifier modifier1 = new ScaleModifier(0.3f, 1f, 0.85f);
		DelayModifier modifier2 = new DelayModifier(0.5f);
		ScaleModifier modifier3 = new ScaleModifier(0.3f, 0.85f, 1f);
		// The pulse shrinks 1 → 0.85 over 0.3 s, grows back over 0.3 s, then holds for 0.5 s, so
		// each loop takes 1.1 s.
		SequenceEntityModifier smod = new SequenceEntityModifier(modifier1, modifier3, modifier2);
		soliderImage.getEntity().registerEntityModifier(new LoopEntityModifier(smod));
	}

	/** A catapult also needs the free cell to its right; column 10 is past the grid edge. */
	private boolean catapultBlocked() {
		// The edge test comes first, so the grid lookup never indexes past the last column.
		return battleScene.currentCol + 1 == BaseBattleScene.COLUMNS || battleScene.gridCells[battleScene.currentRow][battleScene.currentCol + 1] != null;
	}

	private void initFood() {
		int row = battleScene.currentRow;
		int column = battleScene.currentCol;
		// In battle type 24, a cell with an enemy keyed row * 10 + column uses the summed gold and
		// food; for example, row 2, column 3 gives key 23.
		if (battleScene.enemies != null && battleScene.battleType == 24 && battleScene.enemies.containsKey(row * 10 + column)) {
			availableFood = battleScene.getSumGoldFood();
		} else {
			availableFood = GameState.food;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// `soliderImage` is null only if `onStart` never ran.
		if (soliderImage != null) {
			soliderImage.getEntity().clearEntityModifiers();
			soliderImage.hide();
		}
	}

	private void initSoldierButton(boolean sizeChanged) {
		// Starts true, and any disabled button below clears it.
		allAffordable = true;

		for (int k = 0; k < slotPositions.length; k++) {
			if (battleScene.allSoliders.containsKey(k)) {
				// 教学完成后跳过第一个仆人
				if (GameState.tutorialDone && k == 0)
					continue;
				EmpInfo inf = battleScene.allSoliders.get(k);

				Button btn = inf.button;
				if (sizeChanged) {
					btn.getEntity().registerEntityModifier(new ScaleModifier(0.15f, 0, 1));
				}
				boolean canPlace = true;
				if (inf.soldierType == UnitKind.SHUCatapult && catapultBlocked()) {
					canPlace = false;
				}
				int soldierCost = 0;
				if (GameState.stageLevel == inf.soldierType.getTypeId()) {
					// The scaled cost is truncated to int; for example, 45 * 1.5 = 67.5 gives 67.
					soldierCost = (int) (inf.soldierType.getCostWithBonus(battleScene.currentRoute) * costScale);
				} else {
					soldierCost = inf.soldierType.getCostWithBonus(battleScene.currentRoute);
				}
				// Children 0 and 1 are the mask and the "no" icon, in the order they were attached
				// at build time.
				if (soldierCost <= availableFood && canPlace) {
					btn.getEntity().setColor(1, 1, 1);
					btn.getConfig().setOnButtonDown(Integer.toString(k) + builderSuffix);
					btn.getEntity().getChild(0).setVisible(false);
					btn.getEntity().getChild(1).setVisible(false);
				} else {
					btn.getEntity().setColor(0.3f, 0.3f, 0.3f);
					btn.getConfig().setOnButtonDown(Integer.toString(k) + noBuilderSuffix);
					btn.getEntity().getChild(0).setVisible(true);
					btn.getEntity().getChild(1).setVisible(false);
					allAffordable = false;
				}
			}
		}
	}

	/**
	 * Skips the refresh when every button was already enabled and food still covers the dearest
	 * one. For example, with a max cost of 80 and 100 food nothing changes. Otherwise it
	 * re-evaluates without the pop-in.
	 */
	public void foodChange() {
		initFood();
		if (allAffordable && maxSoldierCost <= availableFood)
			return;
		initSoldierButton(false);
	}
	private void initBuliderSoliderLayer() {
		builderLayerReady = true;
		int nextSlot = 0;
		for (int k = 0; k < slotPositions.length; k++) {
			if (battleScene.allSoliders.containsKey(k)) {
				// 教学完成后跳过第一个仆人
				if (GameState.tutorialDone && k == 0)
					continue;

				EmpInfo inf = battleScene.allSoliders.get(k);

				int soldierCost = 0;
				if (GameState.stageLevel == inf.soldierType.getTypeId()) {
					soldierCost = (int) (inf.soldierType.getCostWithBonus(battleScene.currentRoute) * costScale);
				} else {
					soldierCost = inf.soldierType.getCostWithBonus(battleScene.currentRoute);
				}

				String assetName = UnitKind.nameOf(inf.empId);
				String label = "";
				// The button goes in the next free ring slot, while its events carry the soldier
				// key k.
				Button btn = SpriteFactory.createButtonWithSound(this, slotPositions[nextSlot].x, slotPositions[nextSlot].y, assetName, label, false);
				btn.getConfig().setOnButtonDown(Integer.toString(k) + builderSuffix);
				builderLayer.attachChild(btn.getEntity());

				Sprite mask = SpriteFactory.createSprite(battleScene, 0, 0, "mask");
				btn.getEntity().attachChild(mask);
				Sprite icon = SpriteFactory.createSprite(battleScene, 6, 6, "no");
				btn.getEntity().attachChild(icon);

				Sprite costBg = SpriteFactory.createSprite(battleScene, -2, 45, "LVUPCost_bar");
				btn.getEntity().attachChild(costBg);

				Text costText = SpriteFactory.createText(battleScene, costBg.getX() + 30, costBg.getY() + 5, "BattlecostFont", "" + soldierCost, 10);
				btn.getEntity().attachChild(costText);

				// Kept on the `EmpInfo` so `initSoldierButton` can later recolour the same button.
				inf.button = btn;

				// Tracks the highest cost so `foodChange` can tell when a refresh is unnecessary.
				if (maxSoldierCost < soldierCost)
					maxSoldierCost = soldierCost;

				// When first built, a catapult is blocked in the last column or when the next cell
				// is occupied, as on refresh.
				if (soldierCost <= availableFood && !(inf.soldierType == UnitKind.SHUCatapult && catapultBlocked())) {
					btn.getEntity().setColor(1, 1, 1);
					mask.setVisible(false);
					icon.setVisible(false);
				} else {
					btn.getEntity().setColor(0.3f, 0.3f, 0.3f);
					btn.getConfig().setOnButtonUp("");
					btn.getConfig().setOnButtonDown(Integer.toString(k) + noBuilderSuffix);
					mask.setVisible(true);
					icon.setVisible(false);
				}

				// Each button pops in from scale 0 to 1 over 0.15 s.
				btn.getEntity().registerEntityModifier(new ScaleModifier(0.15f, 0, 1));
				nextSlot++;
			}
		}
	}

	@Override
	public void onEvent(String eventName) {
		super.onEvent(eventName);
		DebugLog.info("event: " + eventName);
		// "_NoBuilder" does not contain "_Builder" because its underscore comes before "No", so a
		// disabled button never matches here. An event such as "3_Builder" parses to key 3.
		if (eventName.contains(builderSuffix)) {
			int empId = Integer.parseInt(eventName.replace(builderSuffix, ""));
			SoundManager.play("blrClick");
			// Passes `costScale` only for the stage-type soldier, which matches the cost shown on
			// its button.
			if (GameState.stageLevel == battleScene.allSoliders.get(empId).soldierType.getTypeId()) {
				battleScene.soliderAddNew(empId, costScale);
			} else {
				battleScene.soliderAddNew(empId, 1);
			}
			soliderImage.hide();
			this.showParentScene();
		} else {
			// A disabled button's press is ignored and the scene stays open; any other event hides
			// the preview and closes it.
			if (eventName.contains(noBuilderSuffix)) {
			} else {
				soliderImage.hide();
				this.showParentScene();
			}
		}
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		// Forwards frame updates so the battle keeps running while this overlay is shown.
		this.getParent().onUpdate(pSecondsElapsed);
	}

	@Override
	public BattleScene getParent() {
		return (BattleScene) super.getParent();
	}

	@Override
	public boolean onPressBack() {
		// Consumes the back key, so it cannot close this scene.
		return true;
	}

}
