/*
 * Builds the stage-selection panel for one unit chapter. After a stage is tapped, it also builds
 * that unit's detail panel. onStart reads the chapter from GameState.stageLevel, looks up three
 * layers by name and calls loadCheckPointBattle. That method lays out eight stage buttons and
 * locks those beyond the saved progress from LocalSettings.getLocal(). A stage click in onEvent
 * stores the stage number in selectedCheckPoint and GameState.difficulty, then selectCheckPoint
 * rebuilds the detail panel with initSolider and tints its three skill images with selectSolider.
 * Layers are shown and hidden by moving them between x 0 and x 1024, not by detaching them.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import android.graphics.Point;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.AppConfigRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.BattleRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL11;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.Text.TextOptions.AutoWrap;
import org.andengine.input.touch.TouchEvent;

public class ModeSingleChildScene extends SceneBase {
	/**
	 * Appended to each stage button's event name after "<chapter>-<stage>"; onEvent looks for it
	 * to recognise a stage click and strips it to recover the stage number.
	 */
	private final String checkPointClickSuffix = "_CheckPointClick";
	/**
	 * Title image offset inside a stage button, indexed by chapter minus one, so chapter 3 uses
	 * (17, 5).
	 */
	private final Point[] titleOffsets = { new Point(26, 4), new Point(26, 4),
			new Point(17, 5), new Point(11, 4),
			new Point(27, 3), new Point(15, 4),
			new Point(28, 0) };

	/**
	 * Rows are indexed by unit type id minus one; this class reads only column 3 of a row, as the
	 * x, y of the skill description group in initSolider.
	 */
	static final Point[][] skillSlotPositions = { {
					new Point(52, 77), new Point(53, 269),
					new Point(274, 73), new Point(349, 118) },
			{
					new Point(61, 86), new Point(52, 269),
					new Point(274, 73), new Point(349, 129) },
			{
					new Point(45, 82), new Point(50, 270),
					new Point(274, 73), new Point(349, 125) },
			{
					new Point(40, 72), new Point(53, 269),
					new Point(274, 73), new Point(349, 118) },
			{
					new Point(-6, 70), new Point(51, 270),
					new Point(274, 73), new Point(349, 116) },
			{
					new Point(35, 134), new Point(51, 271),
					new Point(274, 73), new Point(349, 121) },
			{
					new Point(58, 88), new Point(50, 272),
					new Point(274, 73), new Point(349, 120) },
			{
					new Point(50, 140), new Point(52, 269),
					new Point(274, 93), new Point(349, 129) }
	};
	/**
	 * Stage buttons form a 4 by 2 grid: x is 191 plus column times 172 for columns 0 to 3, and y
	 * is 119 for the top row and 270 for the bottom row.
	 */
	public final int topRowY = 119;
	public final int bottomRowY = 270;
	public final int leftColumnX = 191;
	public final int columnSpacing = 172;
	/**
	 * Positions for stages 1 to 8 in order; for example, stage 6 is column 1 of the bottom row at
	 * (363, 270).
	 */
	private final Point[] checkPointPositions = {
			new Point(leftColumnX, topRowY),
			new Point(leftColumnX + columnSpacing, topRowY),
			new Point(leftColumnX + 2 * columnSpacing, topRowY),
			new Point(leftColumnX + 3 * columnSpacing, topRowY),
			new Point(leftColumnX, bottomRowY),
			new Point(leftColumnX + columnSpacing, bottomRowY),
			new Point(leftColumnX + 2 * columnSpacing, bottomRowY),
			new Point(leftColumnX + 3 * columnSpacing, bottomRowY) };
	Entity soliderInfoLayer;
	Entity checkPointLayer;
	Entity soliderSkillLayer;
	/**
	 * Recreated on every initSolider call, so it holds only the most recently built unit panel;
	 * selectSolider expects currentSolider to be a key here.
	 */
	HashMap<UnitKind, Entity> soliderEntities;
	HashMap<UnitKind, Entity> soliderSkillEntities;
	int selectState;
	BattleRule soliderInfoPanel;
	AppConfigRule battleStateHelper;
	UnitKind currentSolider;
	int chapter;
	/**
	 * Stage number 1 to 8 from the last stage click, and 0 until one is clicked.
	 */
	int selectedCheckPoint; // 已选中关卡

	@Override
	public void onStart() {
		super.onStart();
		// Turns off this scene's background drawing, so whatever is rendered beneath the child
		// scene shows through.
		getScene().setBackgroundEnabled(false);
		WallCraft_Activity.updateAdPositionOnUi(true, Direction.BOTTOM);
		// 所选章节，也就是兵种Id
		chapter = GameState.stageLevel;
		// The chapter number doubles as the unit type id, so chapter 3 shows the unit with type id
		// 3.
		currentSolider = UnitKind.fromTypeId(chapter);
		soliderInfoPanel = new BattleRule(WSWAndEngineActivity.getInstance());
		battleStateHelper = new AppConfigRule(WSWAndEngineActivity.getInstance());
		// 兵种属性图层
		soliderInfoLayer = getEntityManager().getEntity("layerSoliderInfo").getEntity();
		// 关卡
		checkPointLayer = getEntityManager().getEntity("layerCheckPoint").getEntity();
		// 兵种介绍与技能
		soliderSkillLayer = getEntityManager().getEntity("layerSoldierSkill").getEntity();
		// The skill layer starts off-screen at x 1024 and the stage grid on-screen; initSolider
		// later swaps the two.
		soliderSkillLayer.setPosition(1024, 0);
		checkPointLayer.setPosition(0, 0);
		loadCheckPointBattle();
	}

	/**
	 * 显示相应关卡的信息
	 */
	private void selectCheckPoint() {
		// initSolider must run first because it fills soliderEntities, which selectSolider reads.
		this.initSolider(currentSolider);
		selectState = GameData.maxChapter;
		// Chapters up to 7 keep the chapter's unit; any higher chapter selects SHUArcher before
		// tinting.
		if (chapter <= 7) {
			selectSolider();
		} else {
			currentSolider = UnitKind.SHUArcher;
			selectSolider();
		}
	}

	/**
	 * Adds a heading from text[0] at y and a body from text[1] 25 pixels lower, word-wrapped at
	 * 450 pixels; text needs at least two entries.
	 */
	void addText(Entity ent, int y, String[] text) {
		Text t1 = SpriteFactory.createAutoSizedText(this, 0, y, "skillNameFont18", text[0]);
		// Heading tinted orange, RGB (1, 0.68, 0).
		t1.setColor(1, 0.68f, 0);
		ent.attachChild(t1);
		Text t2 = SpriteFactory.createAutoSizedText(this, 0, y + 25 + 0, "skillInfoFont", text[1]);
		t2.setAutoWrap(AutoWrap.WORDS);
		t2.setAutoWrapWidth(450);
		ent.attachChild(t2);
	}

	/**
	 * Groups three skill descriptions, taken from skillText rows 1 to 3, at y offsets from
	 * skillPos entries 3 to 5, inside one entity placed at x, y.
	 */
	Entity addSoliderSkillEntity(int x, int y, UnitKind kind,
			String[][] skillText, String[] skillPos) {
		Entity ent = new Entity(x, y);
		addText(ent, Integer.parseInt(skillPos[3]), skillText[1]);
		addText(ent, Integer.parseInt(skillPos[4]), skillText[2]);
		addText(ent, Integer.parseInt(skillPos[5]), skillText[3]);
		return ent;
	}

	/**
	 * 兵种详细介绍信息
	 */
	void initSolider(UnitKind kind) {
		// Swapping layer positions shows the detail panel and moves the stage grid off-screen to x
		// 1024.
		checkPointLayer.setPosition(1024, 0);
		soliderSkillLayer.setPosition(0, 0);
		soliderInfoLayer.detachChildren();
		soliderEntities = new HashMap<UnitKind, Entity>();
		soliderSkillEntities = new HashMap<UnitKind, Entity>();
		// Row 0, column 1 of the unit's text table is a comma list of at least six integers:
		// entries 0 to 2 are the y positions of the three skill images, and 3 to 5 those of the
		// three descriptions.
		String[][] skillText = GameText.soldierSkills.get(kind);
		String[] skillPos = skillText[0][1].split(",");
		Entity ent = new Entity(0, 0);
		Entity ent2 = new Entity(0, 0);
		// Type id 1 maps to row 0 of skillSlotPositions.
		int index = kind.getTypeId() - 1;
		// Skill images are named by the unit name plus 1, 2 or 3, drawn at x 276 and scaled to 90
		// percent from their top-left corner.
		Sprite skin = SpriteFactory.createSprite(this, 276, Integer
				.parseInt(skillPos[0]), kind.toString() + "1");
		// Standard alpha blending, so the transparent parts of the image mix with what lies under
		// them.
		skin.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		skin.setScaleCenter(0, 0);
		skin.setScale(0.9f);
		ent2.attachChild(skin);

		skin = SpriteFactory.createSprite(this, 276, Integer
				.parseInt(skillPos[1]), kind.toString() + "2");
		skin.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		skin.setScaleCenter(0, 0);
		skin.setScale(0.9f);
		ent2.attachChild(skin);

		skin = SpriteFactory.createSprite(this, 276, Integer
				.parseInt(skillPos[2]), kind.toString() + "3");
		skin.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		skin.setScaleCenter(0, 0);
		skin.setScale(0.9f);
		ent2.attachChild(skin);
		// ent2's children are the three skill images at indexes 0 to 2, then the text group at
		// index 3; selectSolider tints by these indexes, so this attach order must stay.
		ent2.attachChild(addSoliderSkillEntity(skillSlotPositions[index][3].x,
				skillSlotPositions[index][3].y, kind, skillText, skillPos));
		ent.attachChild(ent2);
		// The panel is parked at x 800 until selectSolider moves it back to its initial position.
		ent.setPosition(800, 0);
		soliderInfoLayer.attachChild(ent);
		soliderEntities.put(kind, ent);
	}

	/**
	 * 选择兵种
	 */
	void selectSolider() {
		// Child 0 of the panel is the group holding the skill images and the description text.
		Entity ent = soliderEntities.get(currentSolider);
		IEntity skillEntity = ent.getChild(0);
		// All three images are reset to full colour before the stage-specific dimming, so dimming
		// from a previous stage does not carry over.
		skillEntity.getChild(0).setColor(1, 1, 1);
		skillEntity.getChild(1).setColor(1, 1, 1);
		skillEntity.getChild(2).setColor(1, 1, 1);
		// 根据选中关卡的状态来显示兵种技能的描述灰色
		switch (selectedCheckPoint) {
		case 1:
			skillEntity.getChild(0).setColor(0.2f, 0.2f, 0.2f);
			skillEntity.getChild(1).setColor(0.2f, 0.2f, 0.2f);
			skillEntity.getChild(2).setColor(0.2f, 0.2f, 0.2f);
			break;
		case 2:
		case 3:
			skillEntity.getChild(1).setColor(0.2f, 0.2f, 0.2f);
			skillEntity.getChild(2).setColor(0.2f, 0.2f, 0.2f);
			break;
		case 4:
		case 5:
			skillEntity.getChild(0).setColor(0.2f, 0.2f, 0.2f);
			skillEntity.getChild(2).setColor(0.2f, 0.2f, 0.2f);
			break;
		case 6:
		case 7:
			skillEntity.getChild(0).setColor(0.2f, 0.2f, 0.2f);
			skillEntity.getChild(1).setColor(0.2f, 0.2f, 0.2f);
			break;
		}
		// Starts the group 1024 pixels right of its initial x, then waits 0.15 s and slides it
		// back over 0.2 s; getX is read after this setPosition, so the slide begins off-screen.
		skillEntity.setPosition(skillEntity.getInitialX() + 1024, skillEntity
				.getInitialY());
		skillEntity.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.15f), new MoveXModifier(0.2f, skillEntity
						.getX(), skillEntity.getInitialX())));
		// Moves the outer panel from x 800 straight to its initial position (0, 0).
		ent.setPosition(ent.getInitialX(), ent.getInitialY());
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
	}

	/**
	 * Rebuilds the stage grid for the current chapter: the unit's name image with its info image
	 * attached, then eight stage buttons.
	 */
	private void loadCheckPointBattle() {
		checkPointLayer.detachChildren();
		UnitKind kind = currentSolider;
		Entity ent = new Entity(0, 0);
		Sprite skin = SpriteFactory.createSprite(this, 199, 82, kind.toString() + "InfoName");
		skin.attachChild(SpriteFactory.createSprite(this, -9, 340, kind.toString() + "InfoMessage"));
		ent.attachChild(skin);
		Point point = null;
		Sprite titleImage = null;
		Sprite skillImage0 = null;
		Sprite skillImage1 = null;
		Sprite skillImage2 = null;
		for (int loop = 1; loop <= 8; loop++) {
			point = checkPointPositions[loop - 1];
			// Progress is coded as chapter times 10 plus stage; with saved progress 34, chapter 3
			// stage 4 (34) is open and stage 5 (35) is locked.
			int status = chapter * 10 + loop;
			boolean locked = status > LocalSettings.getLocal();
			// The event name is "<chapter>-<stage>" plus the suffix, for example
			// "3-5_CheckPointClick", which onEvent parses back.
			Button btn = SpriteFactory.createButton(this, point.x + 0, point.y + 0, "cpNew", chapter
					+ "-" + loop + checkPointClickSuffix);
			ent.attachChild(btn.getEntity());
			Entity ent2 = new Entity(43, 33);
			ent2.setScale(0.4f);
			btn.getEntity().attachChild(ent2);
			int x = titleOffsets[chapter - 1].x;
			int y = titleOffsets[chapter - 1].y;
			// Three placeholder skill icons are created for every stage; the cases below replace
			// the first one, or for stage 8 all three, with the unit's skill images at half scale.
			skillImage0 = SpriteFactory.createSprite(this, 10, 84, "noSkill");
			skillImage1 = SpriteFactory.createSprite(this, 48, 84, "noSkill");
			skillImage2 = SpriteFactory.createSprite(this, 86, 84, "noSkill");
			// Stage 1 uses title 1 with only placeholders; stages 2 and 3, 4 and 5, and 6 and 7
			// use title 2 with skill image 1, 2 or 3; stage 8 uses title 3 with all three images.
			switch (loop) {
			case 1:
				titleImage = SpriteFactory.createSprite(this, x, y, currentSolider.toString()
						+ "Title1");
				btn.getEntity().attachChild(titleImage);
				btn.getEntity().attachChild(skillImage0);
				btn.getEntity().attachChild(skillImage1);
				btn.getEntity().attachChild(skillImage2);
				break;
			case 2:
			case 3:
				titleImage = SpriteFactory.createSprite(this, x, y, currentSolider.toString()
						+ "Title2");
				btn.getEntity().attachChild(titleImage);
				skillImage0 = SpriteFactory.createSprite(this, -7, 64, kind.toString() + "1");
				skillImage0.setScale(0.5f);
				btn.getEntity().attachChild(skillImage0);
				btn.getEntity().attachChild(skillImage1);
				btn.getEntity().attachChild(skillImage2);
				break;
			case 4:
			case 5:
				titleImage = SpriteFactory.createSprite(this, x, y, currentSolider.toString()
						+ "Title2");
				btn.getEntity().attachChild(titleImage);
				skillImage0 = SpriteFactory.createSprite(this, -7, 64, kind.toString() + "2");
				skillImage0.setScale(0.5f);
				btn.getEntity().attachChild(skillImage0);
				btn.getEntity().attachChild(skillImage1);
				btn.getEntity().attachChild(skillImage2);
				break;
			case 6:
			case 7:
				titleImage = SpriteFactory.createSprite(this, x, y, currentSolider.toString()
						+ "Title2");
				btn.getEntity().attachChild(titleImage);
				skillImage0 = SpriteFactory.createSprite(this, -7, 64, kind.toString() + "3");
				skillImage0.setScale(0.5f);
				btn.getEntity().attachChild(skillImage0);
				btn.getEntity().attachChild(skillImage1);
				btn.getEntity().attachChild(skillImage2);
				break;
			case 8:
				titleImage = SpriteFactory.createSprite(this, x, y, currentSolider.toString()
						+ "Title3");
				btn.getEntity().attachChild(titleImage);
				skillImage0 = SpriteFactory.createSprite(this, -8, 64, kind.toString() + "1");
				skillImage0.setScale(0.5f);
				btn.getEntity().attachChild(skillImage0);
				skillImage1 = SpriteFactory.createSprite(this, 28, 64, kind.toString() + "2");
				skillImage1.setScale(0.5f);
				btn.getEntity().attachChild(skillImage1);
				skillImage2 = SpriteFactory.createSprite(this, 64, 64, kind.toString() + "3");
				skillImage2.setScale(0.5f);
				btn.getEntity().attachChild(skillImage2);
				break;
			}
			// Locked stages grey their images to 0.8 and are disabled. A lock sprite is added to
			// the grid entity 14 pixels left of and 50 pixels below the button's position.
			if (locked) {
				if (titleImage != null)
					titleImage.setColor(0.8f, 0.8f, 0.8f);
				if (skillImage0 != null)
					skillImage0.setColor(0.8f, 0.8f, 0.8f);
				if (skillImage0 != null)
					skillImage1.setColor(0.8f, 0.8f, 0.8f);
				if (skillImage0 != null)
					skillImage2.setColor(0.8f, 0.8f, 0.8f);
				ent.attachChild(SpriteFactory.createSprite(this, point.x - 14, point.y + 50,
						"cpNewLock"));
				btn.setDisable(true);
			}
		}
		// Attached only after all eight buttons are built.
		checkPointLayer.attachChild(ent);
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Returns true for every touch event, reporting it as handled.
		return true;
	}

	@Override
	public void onEvent(String event) {
		// Opens the battle scene while GameState.difficulty still holds the last clicked stage.
		if (event.equals("btn_Start")) {
			transitScene(BattleScene.class);
		} else if (event.equals("btnClose")) {
			showParentScene();
			// Closing restores the ad position that ModeSingleScene sets in its onStart.
			WallCraft_Activity.updateAdPositionOnUi(true, Direction.BottomLeft);
		} else if (event.contains(checkPointClickSuffix)) {
			// Takes the number after the dash, so "3-5_CheckPointClick" gives 5.
			selectedCheckPoint = Integer.parseInt(event.replace(checkPointClickSuffix, "").split("-")[1]);
			GameState.difficulty = selectedCheckPoint;
			// The detail panel opens only for events that carry this scene's chapter.
			if (event.contains(this.chapter + "-" + selectedCheckPoint)) {
				this.selectCheckPoint();
			}
		}
		// Base handling runs after this scene's own handling, for every event.
		super.onEvent(event);
	}
	
	@Override
	public ModeSingleScene getParent() {
		// Throws ClassCastException if this child is shown under a parent of another type.
		return (ModeSingleScene) super.getParent();
	}

	@Override
	public boolean onPressBack() {
		showParentScene();
		WallCraft_Activity.updateAdPositionOnUi(true, Direction.BOTTOM);
		return true;
	}
}
