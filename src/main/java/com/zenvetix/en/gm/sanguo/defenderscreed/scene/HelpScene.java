/*
 * Runs the in-battle tutorial overlay. On start it reads the current tutorial step from GameState,
 * covers the screen with one stretched mask image, and builds that step's page into layer1: hint
 * strips and images, copies of the units involved, and looping pointer animations. The FirstPlay
 * step also fills a second page in layer2. Touches are consumed and, after a one-second gate,
 * advance the step; finishing always goes through volidateContinue, which records the step, may
 * refresh GameState.pendingIds, returns to the parent battle scene and clears
 * GameState.currentStep. Grid positions are built from 75-pixel cells, and the pointer animations
 * of one step share a 1.7-second loop whose fade listeners snap sprites back to their start
 * positions.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import android.graphics.Point;

import javax.microedition.khronos.opengles.GL10;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.BattleRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.effects.SkillCaster;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.TutorialStep;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * Tutorial overlay that runs over a battle; getParent casts the parent to BattleScene, so the
 * scene must be shown with a BattleScene as its parent.
 */
public class HelpScene extends SceneBase {

    Image bgLeft;// 左边遮挡层
    Image bgRight;
    Image bgTop;
    Image bgBottom;
    Entity layer1;// 帮助层(提示层和透明activity区域)
    Entity layer2;// 帮助层(提示层和透明activity区域)
    Entity layer3;// 帮助层(提示层和透明activity区域)
    public Image selectImage;// 武将形象显示
    BaseBattleScene parentScene;
    // 帮助种类
    TutorialStep helpType;
    /**
     * Seconds counted by onUpdate since onStart, or since the first tap of the
     * FirstDrawWeiSoldiers step; taps that close a page are ignored until it exceeds 1.
     */
    float elapsedTime;
    Entity layer4;
    Entity layer5;
    /**
     * Pointer hand for the MoveSoliderShu and MergerLvUpShu steps; the fade listeners below move
     * it back to its initial position at the end of each loop.
     */
    Sprite handSprite;
    Sprite extraSprite;
    Sprite dialogSprite;
    Text skillInfoText;
    Sprite tapHandSprite;
    /**
     * Assigned only by the MoveSoliderShu step; MergerLvUpShu declares a local of the same name
     * instead, so unitFadeListener, which writes to this field, relies on MoveSoliderShu having
     * run.
     */
    Sprite selectedSprite;
    Sprite arrowSprite;
    /**
     * Added as a child of arrowSprite in MergerLvUpShu, so it follows the arrow's position and
     * rotation.
     */
    Sprite mergePlusSprite;
    Sprite rightSprite;
    /**
     * Copy of the tutorial soldier at 0.7 alpha that slides toward the target cell, while a
     * separate opaque copy stays on the soldier's own cell.
     */
    AnimatedSprite unitSprite;
    /**
     * Reset to 81 and 28 on each addLayerChild call; MergerLvUpShu later overwrites both with the
     * distance its hand and unit copy travel.
     */
    float offsetX;
    float offsetY;
    /**
     * Four fixed Point offsets; final fixes only the array reference, so callers can still change
     * the Points inside it.
     */
    public final Point[] anchorPoints = { new Point(-67, -66),
            new Point(8, -97), new Point(82, -65), new Point(111, 8) };
    /**
     * Listener on the last fade of unitSprite's loop in MoveSoliderShu. When that fade ends it
     * returns the hand, the unit copy and the highlight to their initial positions and makes the
     * highlight opaque again, so the next cycle starts on the soldier's own cell.
     */
    IEntityModifier.IEntityModifierListener unitFadeListener = new IEntityModifierListener() {

        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier,
                IEntity pItem) {
            onStarted(pModifier, pItem);
        }

        public void onStarted(IModifier<IEntity> pModifier, IEntity pItem) {

        }

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier,
                IEntity pItem) {
            resetPositions(pModifier, pItem);
        }

        public void resetPositions(IModifier<IEntity> pModifier, IEntity pItem) {
            handSprite
                    .setPosition(handSprite.getInitialX(),
                            handSprite.getInitialY());
            unitSprite.setPosition(unitSprite.getInitialX(),
                    unitSprite.getInitialY());
            selectedSprite.setAlpha(1);
            selectedSprite.setPosition(selectedSprite.getInitialX(),
                    selectedSprite.getInitialY());
        }
    };
    /**
     * Same reset as unitFadeListener, used by the MergerLvUpShu step; it leaves selectedSprite
     * alone because that step animates no highlight.
     */
    IEntityModifier.IEntityModifierListener mergeFadeListener = new IEntityModifierListener() {

        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier,
                IEntity pItem) {
            onStarted(pModifier, pItem);
        }

        public void onStarted(IModifier<IEntity> pModifier, IEntity pItem) {

        }

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier,
                IEntity pItem) {
            resetPositions(pModifier, pItem);
        }

        public void resetPositions(IModifier<IEntity> pModifier, IEntity pItem) {
            handSprite
                    .setPosition(handSprite.getInitialX(),
                            handSprite.getInitialY());
            unitSprite.setPosition(unitSprite.getInitialX(),
                    unitSprite.getInitialY());
        }
    };
    /**
     * Returns the hand and rightSprite to their initial positions when the modifier it listens to
     * finishes; starting that modifier does nothing.
     */
    IEntityModifierListener pointerFadeListener = new IEntityModifierListener() {

        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier,
                IEntity pItem) {
            onStarted(pModifier, pItem);
        }

        public void onStarted(IModifier<IEntity> pModifier, IEntity pItem) {

        }

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier,
                IEntity pItem) {
            resetPositions(pModifier, pItem);
        }

        public void resetPositions(IModifier<IEntity> pModifier, IEntity pItem) {
            handSprite
                    .setPosition(handSprite.getInitialX(),
                            handSprite.getInitialY());
            rightSprite.setPosition(rightSprite.getInitialX(),
                    rightSprite.getInitialY());
        }
    };
    /**
     * Makes the hand visible and resets extraSprite's scale to 1 when its modifier starts, then
     * hides the hand when the modifier finishes, so the hand shows only while that modifier runs.
     */
    IEntityModifierListener hintFadeListener = new IEntityModifierListener() {
        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier,
                IEntity pItem) {
            showHint(pModifier, pItem);
        }

        public void showHint(IModifier<IEntity> pModifier, IEntity pItem) {
            handSprite.setVisible(true);
            extraSprite.setScale(1);
        }

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier,
                IEntity pItem) {
            hideHint(pModifier, pItem);
        }

        public void hideHint(IModifier<IEntity> pModifier, IEntity pItem) {
            handSprite.setVisible(false);
        }



    };

    @Override
    public void onStart() {
        super.onStart();

        // With background drawing turned off, the scene behind the overlay is not painted over by
        // a background.
        this.getScene().setBackgroundEnabled(false);
        elapsedTime = 0;
        // parentScene must be set before addLayerChild runs, since every page passes it to
        // SpriteFactory and BuilderDefender and MergerLvUpShu read its gridCells.
        parentScene = this.getParent();
        selectImage = parentScene.getSelectImage();

        bgLeft = (Image) getEntityManager().getEntity("bgLeft");
        bgRight = (Image) getEntityManager().getEntity("bgRight");
        bgTop = (Image) getEntityManager().getEntity("bgTop");
        bgBottom = (Image) getEntityManager().getEntity("bgBottom");
        // Only the left mask is used: it is stretched to 1024 by 600 to cover the whole screen,
        // and the other three are hidden.
        bgLeft.show();
        bgLeft.getEntity().setWidth(1024);
        bgLeft.getEntity().setHeight(600);
        bgBottom.hide();
        bgRight.hide();
        bgTop.hide();

        layer1 = (Entity) getEntityManager().getEntity("layer1").getEntity();
        // layer2 must be fetched before addLayerChild, because the FirstPlay page adds its second
        // part to this field directly.
        layer2 = (Entity) getEntityManager().getEntity("layer2").getEntity();
        layer3 = (Entity) getEntityManager().getEntity("layer3").getEntity();
        layer4 = (Entity) getEntityManager().getEntity("layer4").getEntity();
        layer5 = (Entity) getEntityManager().getEntity("layer5").getEntity();

        // The step is read once here; volidateContinue later clears GameState.currentStep but
        // keeps using helpType for the step id.
        helpType = GameState.currentStep;
        addLayerChild(layer1, helpType);
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        elapsedTime += pSecondsElapsed;
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

        // Only presses are handled, but true is returned for every touch, so no touch passes
        // through the overlay.
        if (pSceneTouchEvent.isActionDown()) {
            if (helpType == TutorialStep.FirstPlay) {
                // The first page turns over on the first tap with no wait. elapsedTime is not
                // reset here, so the second page can close as soon as one second has passed since
                // onStart.
                if (layer1.isVisible()) {
                    layer1.setVisible(false);
                    layer2.setVisible(true);
                } else if (layer2.isVisible() && elapsedTime > 1) {
                    layer2.setVisible(false);
                    volidateContinue();
                }
            } else if (helpType == TutorialStep.FirstDrawWeiSoldiers) {
                // Both taps of this step go through drawWeiHelp2, which resets elapsedTime on the
                // first, so each tap needs its own one-second gap.
                if (elapsedTime > 1) {
                    drawWeiHelp2();
                }
            } else {
                // Every other step is a single page in layer1 that closes on a tap after one
                // second.
                if (layer1.isVisible() && elapsedTime > 1) {
                    layer1.setVisible(false);
                    volidateContinue();
                }
            }
        }
        return true;
    }

    /**
     * 是否要继续
     * **/
    public void volidateContinue() {
        // Finishes the current step by recording its id through BattleRule.markHelpShown, showing
        // the parent scene and clearing GameState.currentStep. In chapter 3 the pending list is
        // dropped entirely; otherwise it is re-read from WallCraft_Activity.battleRule only when
        // it still holds this step's id, and that re-read happens after the step has been marked.
        BattleRule mr = new BattleRule(WSWAndEngineActivity.getInstance());

        if (GameData.currentChapter == 3) {
            mr.markHelpShown(helpType.getStepId());
            GameState.pendingIds = null;
            this.showParentScene();
            GameState.currentStep = null;
        } else {

            mr.markHelpShown(helpType.getStepId());
            // A null pending list stays null, and a list without this step's id is kept unchanged.
            if (GameState.pendingIds != null
                    && GameState.pendingIds.contains(helpType.getStepId()))
                GameState.pendingIds = WallCraft_Activity.battleRule.getNeedHelps();
            this.showParentScene();
            GameState.currentStep = null;
        }
    }

    /**
     * Two-tap flow. The first tap shows the dialog, swaps the prompt to GameText.deployHint,
     * restarts the one-second gate and starts the hand loop; the next tap after the gate finishes
     * the step. It relies on dialogSprite, skillInfoText and tapHandSprite, which only the
     * FirstDrawWeiSoldiers branch of addLayerChild creates.
     */
    private void drawWeiHelp2() {
        if (!dialogSprite.isVisible()) {
            elapsedTime = 0;
            dialogSprite.setVisible(true);
            skillInfoText.setText(GameText.deployHint);
            // The hand leaves its first-page spot (121, 509) for (177, 129), then loops: it slides
            // 300 pixels to y 429 in 0.75 s, pauses 1.5 s and jumps back to 129.
            tapHandSprite.setPosition(177, 129);
            LoopEntityModifier loopEntityModifier = new LoopEntityModifier(
                    new SequenceEntityModifier(
                            new MoveYModifier(0.75f, 129, 429),
                            new DelayModifier(1.5f)));
            tapHandSprite.registerEntityModifier(loopEntityModifier);
        } else {
            volidateContinue();
        }
    }

    /**
     * 加载帮助
     **/
    void addLayerChild(Entity layer, TutorialStep type) {
        // Rebuilds one page for the given step and stores that step in helpType; text and images
        // sit in a 161-pixel band near y 440, and pointers are placed over the 75-pixel grid.
        final int startY = 440;// 提示显示起始点
        helpType = type;
        // Only the target layer is cleared; the FirstPlay branch also adds to layer2, which this
        // line does not clear.
        layer.detachChildren();
        // These must be reset on every call because the MergerLvUpShu branch overwrites them with
        // its travel distance.
        offsetX = 81;
        offsetY = 28;

        // A step with no case here adds nothing and leaves an empty layer that is still made
        // visible.
        switch (type) {
        case FirstPlay: {
            Sprite helpBlureBar = SpriteFactory.createSpriteSized(parentScene,
                    0, startY, 1024, 161, "helpBlureBar");
            layer.attachChild(helpBlureBar);
            Sprite helpSprite = SpriteFactory.createSprite(parentScene, 39,
                    startY + 30, "help1");
            layer.attachChild(helpSprite);

            // The second page goes into layer2 whatever layer is passed in, and stays hidden until
            // the first tap in onSceneTouchEvent reveals it.
            Sprite helpBlureBar1 = SpriteFactory.createSpriteSized(parentScene,
                    0, startY + 10, 1024, 161, "helpBlureBar");
            layer2.attachChild(helpBlureBar1);
            Sprite helpSprite1 = SpriteFactory.createSprite(parentScene, 202,
                    startY + 50, "help2");
            layer2.attachChild(helpSprite1);

            // With the 81 and 28 offsets the highlight lands at (143, 107) and the hand at (160,
            // 143).
            Sprite selected = SpriteFactory.createSprite(parentScene, 62 + offsetX, 79 + offsetY,
                    "selected");
            layer2.attachChild(selected);
            Sprite hand = SpriteFactory.createSprite(parentScene, 79 + offsetX,
                    115 + offsetY, "hand_for_help");
            layer2.attachChild(hand);
            layer2.setVisible(false);

            break;
        }
        case BuilderDefender: {
            WeiSoldier c = GameState.tutorialEnemy;
            Sprite dialogBack1 = SpriteFactory.createSpriteSized(parentScene, 0,
                    startY + 52, 1024, 161, "helpBlureBar");
            layer.attachChild(dialogBack1);

            // The copy's screen position is the enemy's entity position plus its current sprite's
            // offset; it is then flipped horizontally.
            float startX = c.getX() + c.getCurrentSprite().getX();
            float startYy = c.getY() + c.getCurrentSprite().getY();
            AnimatedSprite mrSprite = SpriteFactory.createAnimatedSprite(
                    parentScene, startX, startYy, c.getAnimPrefix());
            mrSprite.setFlippedHorizontal(true);
            layer.attachChild(mrSprite);


            // 得到灰色可编辑区域的坐标
            float grayCellX = -1;
            float grayCellY = c.row * 75;
            // Scans columns 1 to 9 of the enemy's row for the first empty cell, so column 0 is
            // never checked. For example, if column 3 is the first empty cell in row 2, grayCellX
            // is 225 and grayCellY is 150, so the highlight lands at (295, 256) and the hand at
            // (326, 296).
            for (int col = 1; col < 10; col++) {
                if (parentScene.gridCells[c.row][col] == null) {
                    grayCellX = col * 75;
                    break;
                }
            }
            // 灰色可编辑区域位置
            if (grayCellX > -1) {
                Sprite selectedSprite = SpriteFactory.createSprite(
                        parentScene, 70 + grayCellX, 106 + grayCellY,
                        "selected");
                layer.attachChild(selectedSprite);
                Sprite hand = SpriteFactory.createSprite(parentScene,
                        101 + grayCellX, 146 + grayCellY, "hand_for_help");
                layer.attachChild(hand);

            } else {
                // With no empty cell, the highlight goes to (145, 106), the spot the formula above
                // gives for row 0, column 1.
                Sprite selectedSprite = SpriteFactory.createSprite(parentScene,
                        145, 106, "selected");
                layer.attachChild(selectedSprite);
                Sprite hand = SpriteFactory.createSprite(parentScene, 176, 146,
                        "hand_for_help");
                layer.attachChild(hand);
            }

            Sprite helpSprite2 = SpriteFactory.createSprite(parentScene, 59,
                    startY + 78, "help4");
            layer.attachChild(helpSprite2);
            break;
        }
        case MoveSoliderShu: {
            Soldier c = GameState.tutorialSoldier;
            DebugLog.info("移动 r:" + c.row + " c:" + c.col);
            // The soldier's column and row minus one, scaled to 75-pixel cells; for column 3, row
            // 2 these are 150 and 75.
            float cursorx = (c.col - 1) * 75;
            float cursory = (c.row - 1) * 75;
            // The highlight uses its own formula: for column 3, row 2 it sits at (368, 257).
            selectedSprite = SpriteFactory.createSprite(parentScene, 143
                    + c.col * 75, 107 + c.row * 75, "selected");
            selectedSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
                    GL10.GL_ONE_MINUS_SRC_ALPHA);
            layer.attachChild(selectedSprite);

            float startX = c.getX() + c.getCurrentSprite().getX();
            float startYy = c.getY() + c.getCurrentSprite().getY();
            unitSprite = SpriteFactory.createAnimatedSprite(parentScene,
                    startX, startYy, c.getTextureKey());
            unitSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
                    GL10.GL_ONE_MINUS_SRC_ALPHA);
            unitSprite.setAlpha(0.7f);
            // icon stays opaque on the soldier's cell. unitSprite is attached after it, so it
            // draws on top as the moving 0.7-alpha copy.
            Sprite icon = SpriteFactory.createAnimatedSprite(parentScene,
                    startX, startYy, c.getTextureKey());
            layer.attachChild(icon);
            layer.attachChild(unitSprite);

            // cursorCell.x is the row step of the move. A value of -1 puts the arrow at (265 +
            // cursorx, 108 + cursory); any other value puts it at (195 + cursorx, 214 + cursory).
            if (GameState.cursorCell.x == -1) {
                arrowSprite = SpriteFactory.createSprite(parentScene, 134
                        + cursorx + 50 + offsetX, 155 + cursory - 75 + offsetY,
                        "Arrow_for_help");
                layer.attachChild(arrowSprite);
            } else {
                arrowSprite = SpriteFactory.createSprite(parentScene, 134
                        + cursorx + 50 - 70 + offsetX, 155 + cursory - 75 + 106 + offsetY,
                        "Arrow_for_help");
                layer.attachChild(arrowSprite);

            }

            arrowSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
                    GL10.GL_ONE_MINUS_SRC_ALPHA);
            arrowSprite.setAlpha(0);

            // The hand starts invisible at (240 + cursorx, 220 + cursory); its loop fades it in.
            handSprite = SpriteFactory.createSprite(parentScene,
                    159 + cursorx + offsetX, 192 + cursory + offsetY, "hand_for_help");
            handSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
                    GL10.GL_ONE_MINUS_SRC_ALPHA);
            handSprite.setAlpha(0);
            layer.attachChild(handSprite);

            Sprite dialogBack2 = SpriteFactory.createSpriteSized(parentScene, 0,
                    startY + 40, 1024, 161, "helpBlureBar");
            layer.attachChild(dialogBack2);
            Sprite helpSprite4 = SpriteFactory.createSprite(parentScene, 52,
                    startY + 60, "help11");
            layer.attachChild(helpSprite4);

            // Hand loop: wait 0.3 s, fade in 0.3 s, slide 0.5 s by cursorCell.x * 75 along y, fade
            // out 0.3 s, wait 0.3 s, for 1.7 s in all. For example, a row step of 1 moves it one
            // 75-pixel cell.
            DelayModifier dm1 = new DelayModifier(0.3f);
            AlphaModifier am1 = new AlphaModifier(0.3f, 0, 1);
            MoveYModifier mym2 = new MoveYModifier(0.5f,
                    handSprite.getInitialY(),
                    handSprite.getInitialY() + GameState.cursorCell.x * 75);
            AlphaModifier am2 = new AlphaModifier(0.3f, 1, 0);
            DelayModifier dm2 = new DelayModifier(0.3f);
            LoopEntityModifier loopEntityModifier = new LoopEntityModifier(
                    new SequenceEntityModifier(dm1, am1, mym2, am2, dm2));
            handSprite.registerEntityModifier(loopEntityModifier);

            // The arrow loop has the same 1.7 s total (0.3 + 0.3 + 0.5 + 0.3 + 0.3), with a hold
            // in place of the slide, so it blinks in step with the hand.
            DelayModifier dm3 = new DelayModifier(0.3f);
            AlphaModifier am3 = new AlphaModifier(0.3f, 0, 1);
            DelayModifier dm4 = new DelayModifier(0.5f);
            AlphaModifier am4 = new AlphaModifier(0.3f, 1, 0);
            DelayModifier dm5 = new DelayModifier(0.3f);
            LoopEntityModifier loopEntityModifier2 = new LoopEntityModifier(
                    new SequenceEntityModifier(dm3, am3, dm4, am4, dm5));
            arrowSprite.registerEntityModifier(loopEntityModifier2);

            // 选中框
            AlphaModifier am5 = new AlphaModifier(1, 1, 1);
            // Highlight loop: 1 s held at full alpha, a 0.1 s jump by the same row step, a 0.3 s
            // fade out and a 0.3 s wait, again 1.7 s.
            DebugLog.info("selected y=" + selectedSprite.getInitialY());
            MoveYModifier mym7 = new MoveYModifier(0.1f,
                    selectedSprite.getInitialY(), selectedSprite.getInitialY()
                            + GameState.cursorCell.x * 75);
            AlphaModifier am7 = new AlphaModifier(0.3f, 1, 0);
            DelayModifier dm6 = new DelayModifier(0.3f);
            LoopEntityModifier loopEntityModifier3 = new LoopEntityModifier(
                    new SequenceEntityModifier(am5, mym7, am7, dm6));
            selectedSprite.registerEntityModifier(loopEntityModifier3);

            // 图标
            AlphaModifier am6 = new AlphaModifier(0.6f, 0.7f, 0.7f);
            // Unit copy loop: 0.6 s held at 0.7 alpha, a 0.5 s slide, a 0.3 s wait, then the 0.3 s
            // fade whose listener resets the sprites, 1.7 s in all.
            MoveYModifier mym = new MoveYModifier(0.5f, unitSprite.getInitialY(),
                    unitSprite.getInitialY() + GameState.cursorCell.x * 75);
            DelayModifier dm7 = new DelayModifier(0.3f);
            // Reassigning the local am4 does not change the arrow loop, which already holds the
            // earlier modifier.
            am4 = new AlphaModifier(0.3f, 0.7f, 0, unitFadeListener);
            LoopEntityModifier loopEntityModifier1 = new LoopEntityModifier(
                    new SequenceEntityModifier(am6, mym, dm7, am4));
            unitSprite.registerEntityModifier(loopEntityModifier1);

            break;
        }
        case MergerLvUpShu: {
            Soldier c = GameState.tutorialSoldier;
            DebugLog.info("移动 r:" + c.row + " c:" + c.col);
            // Here cursorCell is a step from the soldier to its merge partner: x is added to the
            // row and y to the column. For a soldier at row 2, column 3 and cursorCell (0, 1), the
            // partner is row 2, column 4, giving grayCellX3 225 and grayCellY3 75.
            float grayCellX3 = (c.col + GameState.cursorCell.y - 1) * 75;
            float grayCellY3 = (c.row + GameState.cursorCell.x - 1) * 75;
            Sprite selectedSprite1 = SpriteFactory.createSprite(parentScene,
                    134 + grayCellX3 + offsetX, 155 + grayCellY3 + offsetY, "selected");
            layer.attachChild(selectedSprite1);

            float cursorx = (c.col - 1) * 75;
            float cursory = (c.row - 1) * 75;
            Sprite selectedSprite = SpriteFactory.createSprite(parentScene,
                    134 + cursorx + offsetX, 155 + cursory + offsetY, "selected");
            layer.attachChild(selectedSprite);

            // The partner cell must hold a soldier, because its position and texture are read with
            // no check; an index outside gridCells throws.
            Soldier k = parentScene.gridCells[c.row + GameState.cursorCell.x][c.col
                    + GameState.cursorCell.y];
            float startX1 = k.getX() + k.getCurrentSprite().getX();
            float startY1 = k.getY() + k.getCurrentSprite().getY();
            AnimatedSprite triSprite = SpriteFactory.createAnimatedSprite(
                    parentScene, startX1, startY1, k.getTextureKey());
            layer.attachChild(triSprite);

            float startX2 = c.getX() + c.getCurrentSprite().getX();
            float startY2 = c.getY() + c.getCurrentSprite().getY();
            unitSprite = SpriteFactory.createAnimatedSprite(parentScene,
                    startX2, startY2, c.getTextureKey());
            unitSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
                    GL10.GL_ONE_MINUS_SRC_ALPHA);
            unitSprite.setAlpha(0.7f);
            Sprite mrSprite = SpriteFactory.createAnimatedSprite(parentScene,
                    startX2, startY2, c.getTextureKey());
            layer.attachChild(mrSprite);
            layer.attachChild(unitSprite);
            DebugLog.info("GameConfig.mHelpPointValue.x="
                    + GameState.cursorCell.x
                    + ",GameConfig.mHelpPointValue.y="
                    + GameState.cursorCell.y);

            // The arrow base depends on the row step: row above (x = -1) uses (195 + cursorx, 108
            // + cursory), while the same row and the row below use (195 + cursorx, 214 + cursory).
            // Each case then rotates and shifts the arrow for a column step of -1 or 1; any other
            // column step leaves it unrotated at the base.
            if (GameState.cursorCell.x == -1) {
                arrowSprite = SpriteFactory.createSprite(parentScene, 134
                        + cursorx + 50 - 70 + offsetX, 155 + cursory - 75 + offsetY,
                        "Arrow_for_help");
                layer.attachChild(arrowSprite);
                switch (GameState.cursorCell.y) {
                case -1:
                    arrowSprite.setRotation(-45);
                    break;
                case 1:
                    // offsetX and offsetY still hold 81 and 28 at this point; they are repurposed
                    // as the travel distance further down.
                    arrowSprite.setPosition(arrowSprite.getX()+offsetX,
                            arrowSprite.getY()+offsetY);
                    arrowSprite.setRotation(45);
                    break;
                }
            } else if (GameState.cursorCell.x == 0) {
                arrowSprite = SpriteFactory.createSprite(parentScene, 134
                        + cursorx + 50 - 70 + offsetX, 155 + cursory - 75 + 106 + offsetY,
                        "Arrow_for_help");
                layer.attachChild(arrowSprite);
                switch (GameState.cursorCell.y) {
                case -1:
                    arrowSprite.setRotation(90);
                    arrowSprite.setPosition(arrowSprite.getX(),arrowSprite.getY()-37);
                    break;
                case 1:
                    arrowSprite.setPosition(arrowSprite.getX()+offsetX,
                            arrowSprite.getY()+offsetY-37);
                    arrowSprite.setRotation(-90);
                    break;
                }

            }else {
                arrowSprite = SpriteFactory.createSprite(parentScene, 134
                        + cursorx + 50 - 70 + offsetX, 155 + cursory - 75 + 106 + offsetY,
                        "Arrow_for_help");
                layer.attachChild(arrowSprite);
                switch (GameState.cursorCell.y) {
                case -1:
                    arrowSprite.setRotation(45);
                    break;
                case 1:
                    arrowSprite.setPosition(arrowSprite.getX()+75, arrowSprite.getY());
                    arrowSprite.setRotation(-45);
                    break;
                }
            }
            // The plus sign sits at (-2, 35) in the arrow's own coordinates, so it moves and
            // rotates with the arrow but fades on its own loop.
            mergePlusSprite = SpriteFactory.createSprite(parentScene, -2, 35,
                    "Merge_plus");
            mergePlusSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
                    GL10.GL_ONE_MINUS_SRC_ALPHA);
            mergePlusSprite.setAlpha(0);
            arrowSprite.attachChild(mergePlusSprite);

            arrowSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
                    GL10.GL_ONE_MINUS_SRC_ALPHA);
            arrowSprite.setAlpha(0);

            // Unlike the other sprites in this step, the hand adds no 81 and 28 offset: it starts
            // at (159 + col * 75, 192 + cursory).
            handSprite = SpriteFactory.createSprite(parentScene, 159
                    + c.col * 75, 192 + cursory, "hand_for_help");
            handSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
                    GL10.GL_ONE_MINUS_SRC_ALPHA);
            handSprite.setAlpha(0);
            layer.attachChild(handSprite);

            Sprite dialog1BackSprite = SpriteFactory.createSpriteSized(
                    parentScene, 0, startY - 1, 1024, 161, "helpBlureBar");
            layer.attachChild(dialog1BackSprite);
            Sprite dialog1HelpSprite = SpriteFactory.createSprite(parentScene,
                    31, startY + 18, "help12");
            layer.attachChild(dialog1HelpSprite);

            // From here offsetX and offsetY are the distance to the partner cell: cursorCell (0,
            // 1) gives 75 and 0, a one-cell move along x only.
            offsetX=GameState.cursorCell.y*75;
            offsetY=GameState.cursorCell.x*75;
            DelayModifier dm1 = new DelayModifier(0.3f);
            AlphaModifier am1 = new AlphaModifier(0.3f, 0, 1);
            MoveModifier mym2 = new MoveModifier(0.5f, handSprite.getInitialX(), handSprite.getInitialX()+offsetX,handSprite.getInitialY(), handSprite.getInitialY()+offsetY);
            AlphaModifier am2 = new AlphaModifier(0.3f, 1, 0);
            DelayModifier dm2 = new DelayModifier(0.3f);
            LoopEntityModifier loopEntityModifier = new LoopEntityModifier(
                    new SequenceEntityModifier(dm1, am1, mym2, am2, dm2));
            handSprite.registerEntityModifier(loopEntityModifier);

            DelayModifier dm3 = new DelayModifier(0.3f);
            AlphaModifier am3 = new AlphaModifier(0.3f, 0, 1);
            DelayModifier dm4 = new DelayModifier(0.5f);
            AlphaModifier am4 = new AlphaModifier(0.3f, 1, 0);
            DelayModifier dm5 = new DelayModifier(0.3f);
            LoopEntityModifier loopEntityModifier2 = new LoopEntityModifier(
                    new SequenceEntityModifier(dm3, am3, dm4, am4, dm5));
            arrowSprite.registerEntityModifier(loopEntityModifier2);

            // The plus sign uses the same 1.7 s fade timing as the arrow, so both blink together,
            // in step with the hand and unit loops.
            DelayModifier dm10 = new DelayModifier(0.3f);
            AlphaModifier am10 = new AlphaModifier(0.3f, 0, 1);
            DelayModifier dm11 = new DelayModifier(0.5f);
            AlphaModifier am11 = new AlphaModifier(0.3f, 1, 0);
            DelayModifier dm12 = new DelayModifier(0.3f);
            LoopEntityModifier loopEntityModifier10 = new LoopEntityModifier(
                    new SequenceEntityModifier(dm10, am10, dm11, am11, dm12));
            mergePlusSprite.registerEntityModifier(loopEntityModifier10);

            // Unit copy loop: hold 0.6 s at 0.7 alpha, slide 0.5 s by (offsetX, offsetY), wait 0.3
            // s, fade 0.3 s; mergeFadeListener then returns the hand and the copy to their start
            // positions.
            AlphaModifier am6 = new AlphaModifier(0.6f, 0.7f, 0.7f);
            MoveModifier mym = new MoveModifier(0.5f, unitSprite.getInitialX(), unitSprite.getInitialX()+offsetX,unitSprite.getInitialY(),unitSprite.getInitialY()+offsetY);

            DelayModifier dm7 = new DelayModifier(0.3f);
            am4 = new AlphaModifier(0.3f, 0.7f, 0, mergeFadeListener);
            LoopEntityModifier loopEntityModifier1 = new LoopEntityModifier(
                    new SequenceEntityModifier(am6, mym, dm7, am4));
            unitSprite.registerEntityModifier(loopEntityModifier1);

            break;
        }
        case ClickKongMing: {

            // In this step cursorCell holds pixel coordinates, not a grid step: (300, 200) puts
            // the light at (288, 172) and the hand at (338, 227).
            float cursorx3 = GameState.cursorCell.x - 12;
            float cursory3 = GameState.cursorCell.y - 28;
            AnimatedSprite kongMing = SpriteFactory.createAnimatedSprite(
                    parentScene, cursorx3, cursory3, "KongMingLight");
            layer.attachChild(kongMing);

            Sprite hand = SpriteFactory.createSprite(parentScene, cursorx3
                    + 30 + 20, cursory3 + 35 + 20, "hand_for_help");
            layer.attachChild(hand);

            Sprite dialog2BackSprite = SpriteFactory.createSpriteSized(
                    parentScene, 0, startY - 31, 1024, 161, "helpBlureBar");
            layer.attachChild(dialog2BackSprite);
            Sprite helpSprite4 = SpriteFactory.createSprite(parentScene, 128,
                    startY - 13, "help14");
            layer.attachChild(helpSprite4);

            break;
        }
        case FirstDrawWeiSoldiers: {
            // Builds the dialog, which stays hidden until drawWeiHelp2 shows it, the prompt set to
            // GameText.selectHint, a blinking yellow label and a hand at (121, 509). drawWeiHelp2
            // later reuses the dialog, the prompt and the hand through their fields.
            dialogSprite = SpriteFactory.createSprite(this, 0, startY,
                    "dialogBg");
            dialogSprite.setVisible(false);
            layer.attachChild(dialogSprite);
            skillInfoText = (Text) SpriteFactory.createText(this, 420, startY
                    + 55, "skillInfoFont", GameText.selectHint, 100);
            Text text4 = SpriteFactory.createAutoSizedText(this, 740, startY
                    + 125, "skillNameFont", "TAP TO CONTINUE");
            text4.setColor(Color.YELLOW);
            text4.setBlendFunction(GL10.GL_SRC_ALPHA,
                    GL10.GL_ONE_MINUS_SRC_ALPHA);
            // Blink cycle: 1 s fully visible, 0.5 s fade out, 0.5 s fade in, repeating every 2 s.
            text4.registerEntityModifier(new LoopEntityModifier(
                    new SequenceEntityModifier(new DelayModifier(1f),
                            new AlphaModifier(0.5f, 1, 0), new AlphaModifier(
                            0.5f, 0, 1))));
            layer.attachChild(skillInfoText);
            layer.attachChild(text4);

            tapHandSprite = SpriteFactory.createSprite(parentScene, 121,
                    startY + 69, "hand_for_help");
            layer.attachChild(tapHandSprite);
            break;
        }
        }

        // onSceneTouchEvent hides layer1 when a page closes, so the layer is made visible again
        // here; otherwise a later build could land in a hidden layer.
        layer.setVisible(true);
    }

    /**
     * On btnDoSkill, calls SkillCaster.castSkill on the parent battle scene and then finishes the
     * step, so the cast happens before control returns to the battle; every event also reaches the
     * base class first.
     */
    @Override
    public void onEvent(String event) {
        super.onEvent(event);
        if (event.equals("btnDoSkill")) {
            SkillCaster.castSkill(parentScene, 0, 0, false);
            volidateContinue();
        }
    }

    /**
     * Narrows the base class's parent to BattleScene; a parent of any other type throws
     * ClassCastException here and in onStart.
     */
    @Override
    public BattleScene getParent() {
        return (BattleScene) super.getParent();
    }

    /**
     * Returns true with no other action, whatever step is showing.
     */
    @Override
    public boolean onPressBack() {
        return true;
    }

}
