/*
 * Tracks how many soldiers of one type can still be built and shows that number on a build button
 * in the battle scene. For a limited item the count is money divided by the unit's price from
 * WeiSoldier.soldierPrices, and ids 40 to 49 are held to at most five. updateCount and consumeOne
 * change the count. They redraw the button only once createButton has built it, since both skip
 * drawing while buildButton is null.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle;

import android.graphics.Point;

import com.zenvetix.andengine.entity.Button;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.EnemySoldierConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.andengine.util.EntityUtil;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.color.Color;

public class SoldierBuildItem {
    public int unitId;
    public UnitType unitType;
    int count;
    /**
     * Holds the unit's price rather than a limit, because every limited count is money divided by
     * it; for example, money 250 at price 50 gives 5.
     */
    int maxCount;
    boolean unlimited;
    Button buildButton;
    Text countText;
    Sprite numBgSprite;
    Text countOutlineText;
    boolean capped = false;

    /**
     * Unlimited item: updateCount always resets count to 1, so a unit used by consumeOne is back
     * after the next update.
     */
    public SoldierBuildItem(int unitId) {
        this.unitId = unitId;
        this.unitType = EnemySoldierConfig.getUnitType(unitId);
        this.maxCount = WeiSoldier.soldierPrices.get(unitId);
        this.count = 1;
        this.unlimited = true;
    }

    /**
     * Limited item: money 370 at price 60 gives 6, which is cut to 5 when the id is capped.
     */
    public SoldierBuildItem(int unitId, int money) {
        this.unitId = unitId;
        this.unitType = EnemySoldierConfig.getUnitType(unitId);
        this.maxCount = WeiSoldier.soldierPrices.get(unitId);
        this.count = money / maxCount;
        this.unlimited = false;
        // Capped when the tens digit is 4, meaning unitId 40 to 49.
        this.capped = (this.unitId / 10) == 4;
        if (capped && count > 5) count = 5;
    }

    public void updateCount(int money, int specificSoldier) {
        if (unlimited) {
            count = 1;
        } else if (specificSoldier == -1) {
            count = money / maxCount;
            if (capped && count > 5) count = 5;
        } else if (capped) {
            // With -2 the count stays as it is, but the button still refreshes below.
            if (specificSoldier != -2) {
                if ((specificSoldier / 10) == 4) {
                    int prev = count - 1;
                    count = money / maxCount;
                    if (count > prev) count = prev;
                } else {
                    int prev2 = count;
                    count = money / maxCount;
                    if (count > prev2) count = prev2;
                }
            }
        } else {
            count = money / maxCount;
        }
        // The button is disabled and the badge is hidden at zero, so a sold-out type can't be
        // clicked.
        if (buildButton != null) {
            if (count > 0) {
                buildButton.setDisable(false);
            } else {
                buildButton.setDisable(true);
            }
            if (count <= 0) {
                countText.setText("");
                countOutlineText.setText("");
                numBgSprite.setVisible(false);
            } else {
                countText.setText(count + "");
                countOutlineText.setText(count + "");
                numBgSprite.setVisible(true);
            }
        }
    }

    public boolean hasUnits() {
        return count > 0;
    }

    /**
     * Places the icon at a fixed y of 491 and tags its click with "BUILD_SOLDIER_CLICK" plus
     * unitId, so that each type raises its own event. The texts show the count as it stands until
     * the next update.
     */
    public Button createButton(BaseBattleScene scene, float posX) {
        buildButton = EntityUtil.createButton(scene, posX, 491.0f, unitType.toString() + "Icon", "BUILD_SOLDIER_CLICK" + unitId);
        numBgSprite = EntityUtil.createSprite(scene, -13.0f, -31.0f, "numBg");
        buildButton.getEntity().attachChild(numBgSprite);

        countText = EntityUtil.createText(scene, 40.0f, -17.0f, "autoFarmerFont", count + "", 5);
        // Attached under countText with a -2,-2 offset, so the white copy is drawn as an outline
        // of the black number.
        countOutlineText = EntityUtil.createText(scene, -2.0f, -2.0f, "autoFarmerFont", count + "", 5);
        countText.attachChild(countOutlineText);
        countText.setColor(Color.BLACK);
        countOutlineText.setColor(Color.WHITE);
        buildButton.getEntity().attachChild(countText);
        return buildButton;
    }

    /**
     * Needs createButton first; adds 35 and 39 to the button's origin.
     */
    public Point getButtonPosition() {
        return new Point((int) buildButton.getEntity().getX() + 35,
                (int) (buildButton.getEntity().getY() + 39.0f));
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    /**
     * Leaves unlimited items alone, so their count is not reset to 1.
     */
    public void updateIfLimited(int money, int specificSoldier) {
        if (!unlimited) {
            updateCount(money, specificSoldier);
        }
    }

    /**
     * Does nothing at zero, so the count never goes negative.
     */
    public void consumeOne() {
        if (count > 0) {
            count--;
            if (buildButton != null) {
                if (count > 0) {
                    buildButton.setDisable(false);
                } else {
                    buildButton.setDisable(true);
                }
                if (count <= 0) {
                    countText.setText("");
                    countOutlineText.setText("");
                    numBgSprite.setVisible(false);
                } else {
                    countText.setText(count + "");
                    countOutlineText.setText(count + "");
                    numBgSprite.setVisible(true);
                }
            }
        }
    }
}
