/*
 * Builds the battle HUD's card sprites, hero info, coin-price icons and skill buttons, and drives
 * a two-half card flip animation on a skill button. Card and digit sprites come from texture keys
 * built out of card ids and amounts. playFlipAnimation expects the button entity's child 0 to hold
 * five face sprites. It rotates them with FaceSwapListener swapping faces midway and
 * SkillUnlockListener finishing the flip. That listener sets the scene's canSelect or canPlace
 * flag, then calls updateSkillButtonState, which enables the button or shows its overlay depending
 * on the anger value.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle2;

import android.graphics.Point;

import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.EntityUtil;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.net.util.BattleCard;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;

public class BattleCardUtil {

    /**
     * Picks the background by id range, then attaches a face sprite whose key is the card name
     * with its prefix stripped. Examples: 200 is a multiple of 100 below 1000, so it gets the Shu
     * hero look; 205 gets the skill look; 1500 gets the Wei look. The background sits 2 px right
     * and down of (x, y), and children are placed relative to it.
     */
    public static Sprite createCardSprite(SceneBase scene, int cardId, float x, float y) {
        Sprite result;
        BattleCard card = BattleCard.fromId(cardId);
        // Catches every id below 10, negatives included; ids 10 to 99 are not multiples of 100 and
        // so fall to the skill branch.
        if (card.getId() < 10) {
            result = SpriteFactory.createSprite(scene, x + 2, y + 2, "cardPurse");
            Sprite sprite = SpriteFactory.createSprite(scene, 8, 13, card.toString().replace("Logic_", "") + "Big");
            result.attachChild(sprite);
        } else if (card.getId() < 1000 && card.getId() % 100 == 0) {
            result = SpriteFactory.createSprite(scene, x + 2, y + 2, "cardShuBG");
            Sprite sprite = SpriteFactory.createSprite(scene, 0, 0, card.toString().replace("Logic_SHU_HERO_", "") + "_card");
            result.attachChild(sprite);
            sprite = SpriteFactory.createSprite(scene, 86, 11, "cardShuTitle");
            result.attachChild(sprite);
        } else if (card.getId() < 1000 && card.getId() % 100 > 0) {
            result = SpriteFactory.createSprite(scene, x + 2, y + 2, "cardSkill");
            Sprite sprite = SpriteFactory.createSprite(scene, 0, 0, card.toString().replace("Logic_SHU_SKILL_", "") + "_card");
            result.attachChild(sprite);
        } else {
            result = SpriteFactory.createSprite(scene, x + 2, y + 2, "cardWeiBG");
            Sprite sprite = SpriteFactory.createSprite(scene, 0, 0, card.toString().replace("Logic_WEI_HERO_", "") + "_card");
            result.attachChild(sprite);
            sprite = SpriteFactory.createSprite(scene, 86, 11, "cardWeiTitle");
            result.attachChild(sprite);
        }
        return result;
    }

    /**
     * Indexed by stageId - 1 in refreshHeroInfo, so stageId must be 1 to 8 to stay in bounds.
     */
    final static Point[] offsets = {new Point(-50, -75), new Point(-50, -75), new Point(-100, -75), new Point(-90, -75),
            new Point(-100, -80), new Point(-70, -60), new Point(-90, -75), new Point(-90, -75)};

    /**
     * Clears the single-hero layer and rebuilds it from GameState: an info sprite for the unit
     * kind given by stageLevel, placed at the per-stage offset, plus badges chosen by difficulty.
     */
    public static void refreshHeroInfo(BaseBattleScene scene) {
        Entity heroListEntity = ((Entity) scene.getEntityManager().getEntity("layerSingle").getEntity());
        // Detaching first keeps repeated calls from stacking sprites on the layer.
        heroListEntity.detachChildren();
        Sprite nameBG;
        UnitKind unitKind = UnitKind.fromTypeId(GameState.stageLevel);
        nameBG = SpriteFactory.createSprite(scene, offsets[scene.stageId - 1].x, offsets[scene.stageId - 1].y, unitKind.toString() + "Info");
        // Scaling about the centre keeps the 0.4 shrink centred on the sprite instead of pulling
        // it toward its top-left corner.
        nameBG.setScaleCenter(nameBG.getWidth() / 2, nameBG.getHeight() / 2);
        nameBG.setScale(0.4f);
        heroListEntity.attachChild(nameBG);
        // Difficulties 2–3, 4–5 and 6–7 each add one badge with suffix 1, 2 or 3; 8 adds all
        // three; any other value adds none.
        switch (GameState.difficulty) {
            case 2:
            case 3:
                nameBG = SpriteFactory.createSprite(scene, 90, 5, unitKind.toString() + 1);
                nameBG.setScale(0.6f);
                heroListEntity.attachChild(nameBG);
                break;
            case 4:
            case 5:
                nameBG = SpriteFactory.createSprite(scene, 90, 5, unitKind.toString() + 2);
                nameBG.setScale(0.6f);
                heroListEntity.attachChild(nameBG);
                break;
            case 6:
            case 7:
                nameBG = SpriteFactory.createSprite(scene, 90, 5, unitKind.toString() + 3);
                nameBG.setScale(0.6f);
                heroListEntity.attachChild(nameBG);
                break;
            // The three badges are spaced 45 px apart, at x 90, 135 and 180.
            case 8:
                nameBG = SpriteFactory.createSprite(scene, 90, 5, unitKind.toString() + 1);
                nameBG.setScale(0.6f);
                heroListEntity.attachChild(nameBG);
                nameBG = SpriteFactory.createSprite(scene, 135, 5, unitKind.toString() + 2);
                nameBG.setScale(0.6f);
                heroListEntity.attachChild(nameBG);
                nameBG = SpriteFactory.createSprite(scene, 180, 5, unitKind.toString() + 3);
                nameBG.setScale(0.6f);
                heroListEntity.attachChild(nameBG);
                break;
        }
        Entity foodEntity = ((Entity) scene.getEntityManager().getEntity("layerFood").getEntity());
        foodEntity.setPosition(60, 0);
    }

    /**
     * Builds a hidden five-child flip entity: two red faces (one mirrored), two black faces (one
     * mirrored) rotating about (33, 33), and a hidden mirrored red face. playFlipAnimation reads
     * these children by position 0–4, so the attach order matters.
     */
    public static Entity createCardFlipEntity(BaseBattleScene scene) {
        Entity cardBack = new Entity(0, 0);
        Sprite sprite = SpriteFactory.createSprite(scene, 3, 3, "jp_cdRed");
        cardBack.attachChild(sprite);
        sprite = SpriteFactory.createSprite(scene, 3, 3, "jp_cdRed");
        sprite.setFlippedHorizontal(true);
        cardBack.attachChild(sprite);
        sprite = SpriteFactory.createSprite(scene, 3, 3, "jp_cdBlack");
        sprite.setRotationCenter(33, 33);
        cardBack.attachChild(sprite);
        sprite = SpriteFactory.createSprite(scene, 3, 3, "jp_cdBlack");
        sprite.setFlippedHorizontal(true);
        sprite.setRotationCenter(33, 33);
        cardBack.attachChild(sprite);
        sprite = SpriteFactory.createSprite(scene, 3, 3, "jp_cdRed");
        sprite.setVisible(false);
        sprite.setFlippedHorizontal(true);
        cardBack.attachChild(sprite);
        // The whole entity starts hidden; playFlipAnimation makes it visible when a flip begins.
        cardBack.setVisible(false);
        return cardBack;
    }

    /**
     * Resets the five faces to their rest state, then animates in two halves. child3 turns 0→180°
     * over duration/2 and is swapped for child4. After a delay of duration/2, child2 turns 0→180°
     * and SkillUnlockListener ends the flip. The integer division means duration 3 gives halves of
     * 1, so the whole flip lasts 2.
     */
    public static void playFlipAnimation(final BaseBattleScene scene, final Button button, int duration, final int index) {
        // The button ends disabled so it cannot fire again while the flip runs.
        button.setDisable(false);
        button.setDisable(true);
        IEntity skillEntity = button.getEntity().getChild(0);
        IEntity cardButtonTransitionEntity = button.getEntity().getChild(1);
        cardButtonTransitionEntity.setVisible(false);
        skillEntity.setVisible(true);

        final IEntity child0 = ((IEntity) skillEntity.getChild(0));
        final IEntity child1 = ((IEntity) skillEntity.getChild(1));
        final IEntity child2 = ((IEntity) skillEntity.getChild(2));
        final IEntity child3 = ((IEntity) skillEntity.getChild(3));
        final IEntity child4 = ((IEntity) skillEntity.getChild(4));
        // Clearing modifiers and zeroing rotation lets a flip restart cleanly if an earlier one is
        // still running.
        child3.clearEntityModifiers();
        child2.clearEntityModifiers();
        child0.setVisible(true);
        child1.setVisible(true);
        child2.setVisible(true);
        child2.setRotation(0);
        child3.setVisible(true);
        child3.setRotation(0);
        child4.setVisible(false);
        final FaceSwapListener listener1 = new FaceSwapListener(child3, child4);

        final SkillUnlockListener listener2 = new SkillUnlockListener(skillEntity, child0, child1,
                child2, child3, child4, index, scene, button);
        // 前半段转动 child3，结束后换成 child4；延时后再转动 child2，结束后重置按钮
        child3.registerEntityModifier(new RotationModifier(duration / 2, 0, 180, listener1));
        // The delay matches the first half's length, so child2 starts turning just as child3
        // finishes.
        child2.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(duration / 2),
                new RotationModifier(duration / 2, 0, 180, listener2)));
    }

    /**
     * The button's action string carries the price, card id and index. The price is drawn as one
     * digit sprite or a tens sprite with the units sprite nested inside it.
     */
    public static Button createSkillButton(BaseBattleScene scene, final int spendYuanbao, final int cardId, int index) {
        Button button = EntityUtil.createButton(scene, 13, 24, "yuanbao_small", "useHeroSkill_" + spendYuanbao + "_" + cardId + "_" + index, true);
        Sprite sprite;
        if (spendYuanbao < 10) {
            sprite = EntityUtil.createSprite(scene, 16, -8, "yuanbao_" + spendYuanbao);
        } else {
            // Example: 25 gives "yuanbao_2" at (8, -8) and, attached to it, "yuanbao_5" at (19, 0)
            // relative to that tens sprite.
            sprite = EntityUtil.createSprite(scene, 8, -8, "yuanbao_" + (spendYuanbao / 10));
            Sprite sprite1 = EntityUtil.createSprite(scene, 19, 0, "yuanbao_" + (spendYuanbao % 10));
            sprite.attachChild(sprite1);
        }
        button.getEntity().attachChild(sprite);
        return button;
    }

    /**
     * Unlike createSkillButton, both digits here are children of the coin sprite. For example, 37
     * puts "yuanbao_3" at (8, -8) and "yuanbao_7" at (27, -8).
     */
    public static Sprite createYuanbaoIcon(BaseBattleScene scene, int amount) {
        WSWLog.i("锦囊元宝 " + amount);
        Sprite sprite = EntityUtil.createSprite(scene, 5, -3, "yuanbao_small");
        if (amount < 10) {
            sprite.attachChild(EntityUtil.createSprite(scene, 16, -8, "yuanbao_" + amount));
        } else {
            sprite.attachChild(EntityUtil.createSprite(scene, 8, -8, "yuanbao_" + amount / 10));
            sprite.attachChild(EntityUtil.createSprite(scene, 27, -8, "yuanbao_" + amount % 10));
        }
        return sprite;
    }

    /**
     * Index 0 needs anger of at least 1.5 and is gated by canSelect; index 1 needs at least 3.0
     * and is gated by canPlace. Any other index changes nothing. If the gating flag is false, the
     * enabled state is left as it is and only the overlay changes.
     */
    public static void updateSkillButtonState(BaseBattleScene scene, Button button, int index, float anger) {
        switch (index) {
            case 0:
                // Skips a null button and any button whose child 0 is still visible, which keeps
                // the state from changing mid-flip.
                if (button != null && !button.getEntity().getChild(0).isVisible()) {
                    if (1.5F <= anger) {
                        button.getEntity().getChild(1).setVisible(false);
                        if (scene.canSelect)
                            button.setDisable(false);
                    } else if (scene.monsterMap.get(index).hasCount()) {
                        button.getEntity().getChild(1).setVisible(false);
                        if (scene.canSelect)
                            button.setDisable(false);
                    } else {
                        // Below the threshold with no count, the overlay is shown and the button
                        // is put back into a disabled state.
                        button.getEntity().getChild(1).setVisible(true);
                        if (scene.canSelect) {
                            button.setDisable(false);
                            button.setDisable(true, false);
                        }
                    }
                }
                break;
            case 1:
                if (button != null && !button.getEntity().getChild(0).isVisible()) {
                    if (3.0F <= anger) {
                        button.getEntity().getChild(1).setVisible(false);
                        if (scene.canPlace)
                            button.setDisable(false);
                    } else if (scene.monsterMap.get(index).hasCount()) {
                        button.getEntity().getChild(1).setVisible(false);
                        if (scene.canPlace)
                            button.setDisable(false);
                    } else {
                        button.getEntity().getChild(1).setVisible(true);
                        if (scene.canPlace) {
                            button.setDisable(false);
                            button.setDisable(true, false);
                        }
                    }
                }
                break;
        }
    }
}
