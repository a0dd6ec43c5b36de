/*
 * Overlay for merging a soldier into the selected cell and choosing one of three skills to raise.
 * onStart picks the soldier from the parent BattleScene and builds the three skill buttons once
 * through initEditSoliderLayer. On later starts it only re-tags the buttons and toggles their
 * children. It then snaps the overlay to the cell and lays the buttons out toward the board side
 * with more room. A "<index>_UpLevel" event calls battleScene.moveUpLv(true, index), tag events on
 * disabled buttons are ignored, and any other id cancels through moveUpLv(false, 0).
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import android.graphics.Point;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.EntityUtil;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;

public class BattleMoveUpLvScene extends SceneBase {

	private final String upLevelTag = "_UpLevel";
	private final String noUpLevelTag = "_NoUpLevel";
	private final String maxUpLevelTag = "_MAXUpLevel";

	/**
	 * textPosition and arrowOffset place each skill text and its arrow when buttons open to the
	 * right; the hidden* pair is used for the left layout in initSkillPosition.
	 */
	private static final Point textPosition;
	private static final Point arrowOffset;
	private static final Point hiddenTextOffset;
	private static final Point hiddenArrowOffset;

	static {
		textPosition = new Point(80, 13);
		arrowOffset = new Point(-32, -11);

		hiddenTextOffset = new Point(0, 13);
		hiddenArrowOffset = new Point(-55, -11);
	}

	/**
	 * Button offsets for the right-opening layout; the length of this array (3) sets how many
	 * skill buttons are built and updated.
	 */
	public final Point[] rightPositions = new Point[] {
			new Point(8, -97), new Point(87, -53), new Point(108, 43) };
	public final Point[] leftPositions = new Point[] {
			new Point(8, -97), new Point(-77, -53), new Point(-112, 43) };

	protected Sprite leftBg, rightBg, topBg, bottomBg;
	protected Text pointText;
	protected Entity layer;

	BaseBattleScene battleScene;
	ArrayList<Button> skillButtons;
	Soldier soldier;
	int targetCol;
	/**
	 * Number of per-type unit sprites attached first to each button. Each button's later children
	 * sit at fixed offsets from it: mask at skillCount, "no" at +1, level bars at +2..+4, and
	 * skill text at +5.
	 */
	int skillCount;

	protected Text newHpText, newAttackText, oldHpText, oldAttackText;
	protected org.andengine.entity.text.Text skillText1, skillText2, skillText3;
	public Image selectImage, hpImage;
	Entity lvCountLayer;

	/**
	 * Keyed by button index plus one (1..3); each inner map holds that button's sprite for every
	 * UnitKind.
	 */
	HashMap<Integer, HashMap<UnitKind, Sprite>> levelSprites;

	@Override
	public void onStart() {
		super.onStart();
		getScene().setBackgroundEnabled(false);
		battleScene = getParent();
		selectImage = battleScene.getSelectImage();
		soldier = null;
		float x = battleScene.getSelectBaseShuSolider().tilePoint.x;
		float y = battleScene.getSelectBaseShuSolider().tilePoint.y;
		Point p = GridMath.pixelToCell(
				battleScene.getSelectBaseShuSolider().tilePoint.x,
				battleScene.getSelectBaseShuSolider().tilePoint.y);
		if (p == null) {
			DebugLog.info("合并目标位置为null");
		} else {
			targetCol = p.y;
			DebugLog.info("合并目标:(" + x + "," + y + ") r:" + p.x + " c:" + p.y);
		}

		// If the soldier at the target cell is level 1, the selected soldier is used; otherwise
		// the one at the target cell is used.
		if (battleScene.getSelectBaseShuSolider(p.x, p.y).level == 1) {
			soldier = battleScene.getSelectBaseShuSolider();
		} else {
			soldier = battleScene.getSelectBaseShuSolider(p.x, p.y);
		}

		if (soldier == null)
			showParentScene();
		DebugLog.info("合并升级兵，当前选中的兵 r:" + soldier.row + " c:" + soldier.col + " current lv:" + soldier.level);

		pointText = (Text) getEntityManager().getEntity("txt_Point");
		layer = getEntityManager().getEntity("layerBattleMoveUpLvScene").getEntity();

		// Shows levels still available; for example maxLevel 5 and level 2 display "3".
		pointText.setText(soldier.maxLevel - soldier.level + "");
		hpImage = (Image) getEntityManager().getEntity("jp_imgHP");

		if (!initialized) {
			pointText = (Text) getEntityManager().getEntity("txt_Point");
			oldHpText = (Text) getEntityManager().getEntity("txtOldHP");
			oldAttackText = (Text) getEntityManager().getEntity("txtOldAttack");
			newHpText = (Text) getEntityManager().getEntity("txtNewHP");
			newAttackText = (Text) getEntityManager().getEntity("txtNewAttack");

			newHpText.getEntity().setColor(Color.GREEN);
			newAttackText.getEntity().setColor(Color.GREEN);

			lvCountLayer = getEntityManager().getEntity("lvCount").getEntity();
		}

		// On the first start, layer and soldier are already set above, and initEditSoliderLayer
		// needs both.
		if (!initialized) {
			levelSprites = new HashMap<>();
			initEditSoliderLayer();
			leftBg = (Sprite) getEntityManager().getEntity("bgLeft").getEntity();
			rightBg = (Sprite) getEntityManager().getEntity("bgRight").getEntity();
			topBg = (Sprite) getEntityManager().getEntity("bgTop").getEntity();
			bottomBg = (Sprite) getEntityManager().getEntity("bgBottom").getEntity();
		} else {
			for (int i = 0; i < rightPositions.length; i++) {
				Button b = skillButtons.get(i);

				// Hides children 0..skillCount+4 (unit sprites, mask, "no" and bars) but not the
				// skill text at skillCount+5. The matching ones are then re-shown for the current
				// soldier.
				for (int j = 0; j < skillCount + 5; j++) {
					if (b.getEntity().getChildCount() > j)
						b.getEntity().getChild(j).setVisible(false);
					else {
						DebugLog.info("索引 :" + j + " 为null");
					}
				}

				levelSprites.get(i + 1).get(soldier.type).setVisible(true);

				// A skill already at level 3 gets the un-indexed max tag, which onEvent ignores,
				// and only its third bar is shown.
				if (soldier.learnedSkills != null
						&& soldier.learnedSkills.containsKey(i)
						&& soldier.learnedSkills.get(i).getLevel() == 3) {
					b.getConfig().setOnButtonUp(maxUpLevelTag);
					b.getEntity().getChild(skillCount + 4).setVisible(true);
				} else if (soldier.isAtMaxLevel()) {
					b.getConfig().setOnButtonUp(i + noUpLevelTag);
					b.getEntity().getChild(skillCount + 0).setVisible(true);
					b.getEntity().getChild(skillCount + 1).setVisible(true);

					if (soldier.learnedSkills != null
							&& soldier.learnedSkills.containsKey(i)) {
						switch (soldier.learnedSkills.get(i).getLevel()) {
						case 1:
							b.getEntity().getChild(skillCount + 2)
									.setVisible(true);
							break;
						case 2:
							b.getEntity().getChild(skillCount + 3)
									.setVisible(true);
							break;
						case 3:
							b.getEntity().getChild(skillCount + 4)
									.setVisible(true);
							break;
						}
					}

					b.getEntity().setColor(0.3f, 0.3f, 0.3f);

					levelSprites.get(i + 1).get(soldier.type)
							.setColor(0.3f, 0.3f, 0.3f);
				} else {
					// Otherwise the button is armed with "<i>_UpLevel" and restored to full
					// colour, undoing any earlier dimming.
					b.getConfig().setOnButtonUp(i + upLevelTag);
					b.getEntity().setColor(1, 1, 1);
					levelSprites.get(i + 1).get(soldier.type)
							.setColor(1, 1, 1);

					if (soldier.learnedSkills != null
							&& soldier.learnedSkills.containsKey(i)) {
						switch (soldier.learnedSkills.get(i).getLevel()) {
						case 1:
							b.getEntity().getChild(skillCount + 2)
									.setVisible(true);
							break;
						case 2:
							b.getEntity().getChild(skillCount + 3)
									.setVisible(true);
							break;
						case 3:
							b.getEntity().getChild(skillCount + 4)
									.setVisible(true);
							break;
						}
					}
				}
			}
		}

		Sprite s = selectImage.getEntity();
		// Converting to a cell and back snaps the highlight and its four border sprites to the
		// cell origin, not the soldier's raw pixel position.
		Point c = GridMath.pixelToCell(
				battleScene.getSelectBaseShuSolider().tilePoint.x,
				battleScene.getSelectBaseShuSolider().tilePoint.y);
		Point p2 = GridMath.cellToPoint(c.x, c.y);
		SpriteFactory.layoutBorderSprites(p2.x, p2.y, s.getWidth(), s.getHeight(),
				leftBg, rightBg, topBg, bottomBg);
		s.setPosition(p2.x, p2.y);

		// The skill layer is placed relative to the snapped cell, adjusted by the parent's current
		// row and column.
		Point p5 = GridMath.adjustForDirection(p2, battleScene.currentRow,
				battleScene.currentCol);
		layer.setPosition(p5.x, p5.y);

		// initSoldierInfo must run before initSkillPosition: it sets the skill texts, and their
		// widths drive the left-hand layout.
		initSoldierInfo();
		selectImage.show();
		if (!soldier.isAtMaxLevel()) {
			skillText1.setVisible(true);
			skillText2.setVisible(true);
			skillText3.setVisible(true);
			initSkillPosition();
		} else {
			// At max level the predicted values written by initSoldierInfo are cleared again, so
			// only the current HP and attack remain.
			newAttackText.setText("");
			newHpText.setText("");

			skillText1.setVisible(false);
			skillText2.setVisible(false);
			skillText3.setVisible(false);
		}

		layer.setPosition(p5.x, p5.y);
	}

	private void initSkillPosition() {
		boolean left = true;
		DebugLog.info("目标：" + targetCol);
		// Columns 0..4 open the buttons to the right with the level counter at (-100, 55); higher
		// columns mirror them to the left with the counter at (-20, 55).
		if (targetCol <= 4) {
			lvCountLayer.setPosition(-100, 55);
		} else {
			lvCountLayer.setPosition(-20, 55);
			left = false;
		}
		for (int i = 0; i < skillButtons.size(); i++) {
			Entity btnEntity = skillButtons.get(i).getEntity();

			// a target in the left columns opens the skill buttons to the right
			if (left) {
				btnEntity.setPosition(rightPositions[i].x, rightPositions[i].y);
				switch (i) {
				case 0:
					skillText1.setPosition(textPosition.x,
							textPosition.y);
					skillText1.getChild(0).setPosition(arrowOffset.x,
							arrowOffset.y);
					DebugLog.info(" txtSkill1 width:" + skillText1.getWidth());
					break;
				case 1:
					skillText2.setPosition(textPosition.x,
							textPosition.y);
					skillText2.getChild(0).setPosition(arrowOffset.x,
							arrowOffset.y);
					break;
				case 2:
					skillText3.setPosition(textPosition.x,
							textPosition.y);
					skillText3.getChild(0).setPosition(arrowOffset.x,
							arrowOffset.y);
					break;
				}

			} else {
				btnEntity.setPosition(leftPositions[i].x, leftPositions[i].y);

				switch (i) {
				case 0:
					// Right-aligns the text so it ends at x = -15 (width -55 +40). The arrow child
					// is offset by the text's own x, so it always lands at -20 in button space.
					// For example, width 60 puts the text at -75 and the arrow child at 55.
					skillText1.setPosition(-skillText1.getWidth()
							+ hiddenArrowOffset.x + 40, hiddenTextOffset.y);
					skillText1.getChild(0).setPosition(
							hiddenArrowOffset.x - skillText1.getX() + 35,
							hiddenArrowOffset.y);
					break;
				case 1:
					skillText2.setPosition(-skillText2.getWidth()
							+ hiddenArrowOffset.x + 40, hiddenTextOffset.y);
					skillText2.getChild(0).setPosition(
							hiddenArrowOffset.x - skillText2.getX() + 35,
							hiddenArrowOffset.y);
					break;
				case 2:
					skillText3.setPosition(-skillText3.getWidth()
							+ hiddenArrowOffset.x + 40, hiddenTextOffset.y);
					skillText3.getChild(0).setPosition(
							hiddenArrowOffset.x - skillText3.getX() + 35,
							hiddenArrowOffset.y);
					break;
				}
			}
		}
	}

	private void initSoldierInfo() {
		hpImage.getEntity().setPosition(-3, 25);
		oldHpText.getEntity().setPosition(30, 35);
		newHpText.getEntity().setPosition(60, 35);
		// Predicted values: HP grows by 10% truncated (250 -> 275) and attack by a flat 5 (40 ->
		// 45).
		oldHpText.setText(Integer.toString(soldier.getMaxHp()));
		oldAttackText.setText(Integer.toString(soldier.getTotalAttack()));
		newHpText.setText("->"
				+ Integer.toString((int) (soldier.getMaxHp() * 1.1f)));
		newAttackText
				.setText("->" + Integer.toString(soldier.getTotalAttack() + 5));

		// HP above 999 has four or more digits, so the icon and both texts shift left to fit.
		if (soldier.getMaxHp() > 999) {
			hpImage.getEntity().setPosition(-23, 25);
			oldHpText.getEntity().setPosition(10, 35);
			newHpText.getEntity().setPosition(50, 35);
		}
		String[][] s = GameText.soldierSkills.get(soldier.type);
		// Needs at least four rows: rows 1..3 supply the three skill names from column 2, and row
		// 0 is not read here.
		if (s == null || s.length < 4) {
			skillText1.setText("");
			skillText2.setText("");
			skillText3.setText("");
		} else {
			skillText1.setText(s[1][2]);
			skillText2.setText(s[2][2]);
			skillText3.setText(s[3][2]);
		}

	}

	/**
	 * Set by initEditSoliderLayer, so the button layer is built only on the first onStart and
	 * reused afterwards.
	 */
	boolean initialized = false;

	private void initEditSoliderLayer() {
		initialized = true;
		skillButtons = new ArrayList<>();

		for (int i = 0; i < rightPositions.length; i++) {
			// Mask, "no" and the three level bars are created once per button and later found by
			// child index, not by reference.
			Sprite mask = SpriteFactory.createSprite(battleScene, 0, 0, "mask");
			Sprite no = SpriteFactory.createSprite(battleScene, 0, 0, "no");
			Sprite lvBar1 = SpriteFactory.createSprite(battleScene, -4, -7,
					"skiilLV_bar1");
			lvBar1.setVisible(false);
			Sprite lvBar2 = SpriteFactory.createSprite(battleScene, -4, -7,
					"skiilLV_bar2");
			lvBar2.setVisible(false);
			Sprite lvBar3 = SpriteFactory.createSprite(battleScene, -4, -7,
					"skiilLV_bar3");
			lvBar3.setVisible(false);

			Button b = null;
			// The event tag is fixed at creation from the soldier at that moment; later starts
			// rewrite it through getConfig().setOnButtonUp.
			if (soldier.isAtMaxLevel()) {
				b = SpriteFactory.createButtonWithSound(this, rightPositions[i].x,
						rightPositions[i].y, "SHUSkill", i + noUpLevelTag, false);
				b.getEntity().setColor(0.3f, 0.3f, 0.3f);
				mask.setVisible(true);
				no.setVisible(true);
			} else {
				b = SpriteFactory.createButtonWithSound(this, rightPositions[i].x,
						rightPositions[i].y, "SHUSkill", i + upLevelTag, false);
				b.getEntity().setColor(1, 1, 1);
				mask.setVisible(false);
				no.setVisible(false);
			}
			if (soldier.learnedSkills != null
					&& soldier.learnedSkills.containsKey(i)) {
				switch (soldier.learnedSkills.get(i).getLevel()) {
				case 1:
					lvBar1.setVisible(true);
					break;
				case 2:
					lvBar2.setVisible(true);
					break;
				case 3:
					lvBar3.setVisible(true);
					break;
				}
			}

			// my soliders pictures
			HashMap<UnitKind, Sprite> map = new HashMap<>();
			// Reset for each button, so it ends equal to the number of entries in
			// battleScene.allSoliders, the same count for all three buttons.
			skillCount = 0;
			for (int type : battleScene.allSoliders.keySet()) {
				UnitKind k = battleScene.allSoliders.get(type).soldierType;

				// The sprite name is the unit kind plus the button number, so the second button
				// uses the kind followed by "2".
				Sprite baseUniBg = SpriteFactory.createSprite(battleScene, 0, 0,
						k.toString() + "" + (1 + i));
				map.put(k, baseUniBg);
				if (soldier.type != k)
					baseUniBg.setVisible(false);
				b.getEntity().attachChild(baseUniBg);
				skillCount++;
			}
			levelSprites.put(i + 1, map);

			// This attach order fixes the child indexes (skillCount, +1 .. +4) that onStart relies
			// on when re-showing children.
			b.getEntity().attachChild(mask);
			b.getEntity().attachChild(no);

			b.getEntity().attachChild(lvBar1);
			b.getEntity().attachChild(lvBar2);
			b.getEntity().attachChild(lvBar3);

			// Each button gets its own arrow, attached to that button's skill text so it moves
			// with the text in initSkillPosition.
			Sprite jp_imgarrowUP = EntityUtil.createSprite(this,
					arrowOffset.x, arrowOffset.y, "jp_imgarrowUP");
			// skills info

			if (i == 0) {
				skillText1 = EntityUtil.createText(this, textPosition.x,
						textPosition.y, "font16", "", 100);
				skillText1.attachChild(jp_imgarrowUP);
				b.getEntity().attachChild(skillText1);
			} else if (i == 1) {
				skillText2 = EntityUtil.createText(this, textPosition.x,
						textPosition.y, "font16", "", 100);
				skillText2.attachChild(jp_imgarrowUP);
				b.getEntity().attachChild(skillText2);
			} else if (i == 2) {
				skillText3 = EntityUtil.createText(this, textPosition.x,
						textPosition.y, "font16", "", 100);
				skillText3.attachChild(jp_imgarrowUP);
				b.getEntity().attachChild(skillText3);
			}

			layer.attachChild(b.getEntity());

			skillButtons.add(b);
		}

	}

	@Override
	public void onEvent(String id) {
		super.onEvent(id);
		// Neither "_NoUpLevel" nor "_MAXUpLevel" contains "_UpLevel", so only armed buttons reach
		// here; "2_UpLevel" parses to skill index 2.
		if (id.contains(upLevelTag)) {
			SoundManager.play("blrClick");
			int replaceSkillUid = Integer
					.parseInt(id.replace(upLevelTag, ""));
			battleScene.moveUpLv(true, replaceSkillUid);
			selectImage.hide();
			showParentScene();
		} else if (id.contains(noUpLevelTag) || id.equals(maxUpLevelTag)) {
		} else {
			selectImage.hide();
			battleScene.moveUpLv(false, 0);
			showParentScene();
		}
	}

	@Override
	public BattleScene getParent() {
		return (BattleScene) super.getParent();
	}

	@Override
	public boolean onPressBack() {
		return true;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		// Forwards elapsed time to the parent battle instead of calling the base update, so the
		// battle keeps advancing under this overlay.
		this.getParent().onUpdate(pSecondsElapsed);
	}
}
