/*
 * A purse item sprite that the player drags onto the battle grid to use an item. A press starts a
 * drag; each move centres the sprite on the finger, snaps a highlight to the grid cell underneath
 * and remembers that cell. A release over a remembered cell asks useItem to charge for the use,
 * then applies the item's effect and snaps the sprite home, or slides it home if there is no cell
 * or the charge fails. setup must run before any touch, because it supplies the scene, item kind,
 * label, icon and counters, and refreshLabel keeps the count text and icon in step with useCount.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.hazard;

import android.graphics.Point;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ShopChildScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.PurseItems;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.EntityQuery;

import java.util.ArrayList;

import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class PurseItem extends Sprite {

    /**
     * The spawn position becomes the home the sprite returns to after every drop.
     */
    public PurseItem(float pX, float pY, ITextureRegion pTextureRegion,
                     VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
        homeX = pX;
        homeY = pY;
    }

    /**
     * Set by setup; touches read this scene's grids, highlight layers, indicators and pools.
     */
    BaseBattleScene scene;

    public com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem purseType;
    float homeX;
    float homeY;
    Text label;
    Sprite icon;
    /**
     * Passed to the PlayerData YuanBao checks when the counters cannot pay.
     */
    int itemId;
    /**
     * Uses left; while positive it is shown as the label text and the icon is hidden.
     */
    int useCount;
    /**
     * Spent together with useCount while both are positive, in which case PlayerData is not
     * consulted.
     */
    int secondaryCount;
    /**
     * Cell under the finger at the last move, or null when that move found no valid cell; a
     * release acts on this cell.
     */
    private Point gridCell;

    /**
     * True from a press until the release or cancel; moves and releases are ignored while it is
     * false.
     */
    private boolean dragging;


    public void setup(
            BaseBattleScene baseBattleScene,
            com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem purseItem,
            Text text, Sprite iconY, int itemId, int useCount, int secondaryCount) {
        scene = baseBattleScene;
        dragging = false;
        this.purseType = purseItem;
        this.label = text;
        this.icon = iconY;
        this.itemId = itemId;
        this.useCount = useCount;
        this.secondaryCount = secondaryCount;

        // refreshLabel needs label and icon, so it runs only after they are assigned.
        refreshLabel();
    }


    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                                 float pTouchAreaLocalY) {
        // A new press clears any cell left from an earlier drag.
        if (pSceneTouchEvent.isActionDown()) {
            dragging = true;
            gridCell = null;
        }
        if (pSceneTouchEvent.isActionMove() && dragging) {
            setPosition(pSceneTouchEvent.getX() - getWidth() / 2,
                    pSceneTouchEvent.getY() - getHeight() / 2);

            // ExtraFood and FortRepair take their cell from the unbounded conversion, and every
            // other item uses pixelToCell; a null result counts as no target.
            switch (purseType) {
                case Purse_ExtraFood:
                case Purse_FortRepair:
                    gridCell = GridMath.pixelToCellUnbounded(
                            pSceneTouchEvent.getX(),
                            pSceneTouchEvent.getY());
                    break;
                default:
                    gridCell = GridMath.pixelToCell(pSceneTouchEvent.getX(),
                            pSceneTouchEvent.getY());
                    break;
            }

            boolean pointFound = (gridCell != null);

            // A rock cannot go on a cell that already holds a soldier or a rock.
            if (pointFound
                    && purseType == com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem.Purse_Block
                    && (scene.gridCells[gridCell.x][gridCell.y] != null
                        || scene.rockGrid[gridCell.x][gridCell.y] != null)) {
                pointFound = false;
            } else if (pointFound &&
                    purseType == com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem.Purse_Block
                    && gridCell.y - 1 >= 0
                    && scene.gridCells[gridCell.x][gridCell.y - 1] != null
                    && scene.gridCells[gridCell.x][gridCell.y - 1].type
                        == UnitKind.SHUCatapult) {
                pointFound = false;
            }

            if (pointFound) {
                // Every indicator is hidden, then the ones for this cell are shown again; indices
                // 0 to 8 form a 3x3 block with index 3*(dx+1) + (dy+1), so 4 is the centre.
                for (Sprite indicator : scene.moveCheckers) {
                    indicator.setVisible(false);
                }
                scene.bgLayer.setVisible(true);

                Point pixelPos = GridMath.cellToPoint(gridCell.x, gridCell.y);
                scene.bgLayer.setPosition(pixelPos.x, pixelPos.y);

                scene.moveCheckers.get(4).setVisible(true);

                // Items without a PurseItems entry show only the centre indicator.
                if (PurseItems.items.get(purseType) != null) {
                    // HPRecovery and SpeedUp show the fixed fgLayer area instead of indicators and
                    // return early, because their effect ignores the drop cell.
                    if (purseType ==
                            com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem.Purse_HPRecovery
                            || purseType ==
                            com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem.Purse_SpeedUp) {
                        // Show the affected area for the recovery options
                        scene.fgLayer.setPosition(143, 107);
                        scene.fgLayer.setVisible(true);
                        return true;
                    }

                    // cost and limit set the highlighted area: cost 3 adds the x neighbours (1 and
                    // 7), limit 3 adds the y neighbours (3 and 5), and both together add the four
                    // corners.
                    if (PurseItems.items.get(purseType).cost == 3) {
                        scene.moveCheckers.get(1).setVisible(true);
                        scene.moveCheckers.get(7).setVisible(true);
                    }
                    if (PurseItems.items.get(purseType).limit == 3) {
                        scene.moveCheckers.get(3).setVisible(true);
                        scene.moveCheckers.get(5).setVisible(true);
                    }
                    if (PurseItems.items.get(purseType).limit == 3
                            && PurseItems.items.get(purseType).cost == 3) {
                        scene.moveCheckers.get(0).setVisible(true);
                        scene.moveCheckers.get(2).setVisible(true);
                        scene.moveCheckers.get(6).setVisible(true);
                        scene.moveCheckers.get(8).setVisible(true);
                    }

                    // Indicators that would fall off the grid (x 0 to 4, y 0 to 9) are hidden
                    // again; at cell (0, 9), a full 3x3 area keeps only 3, 4, 6 and 7.
                    if (gridCell.x == 0) {
                        scene.moveCheckers.get(0).setVisible(false);
                        scene.moveCheckers.get(1).setVisible(false);
                        scene.moveCheckers.get(2).setVisible(false);
                    }
                    if (gridCell.x == 4) {
                        scene.moveCheckers.get(6).setVisible(false);
                        scene.moveCheckers.get(7).setVisible(false);
                        scene.moveCheckers.get(8).setVisible(false);
                    }
                    if (gridCell.y == 0) {
                        scene.moveCheckers.get(0).setVisible(false);
                        scene.moveCheckers.get(3).setVisible(false);
                        scene.moveCheckers.get(6).setVisible(false);
                    }
                    if (gridCell.y == 9) {
                        scene.moveCheckers.get(2).setVisible(false);
                        scene.moveCheckers.get(5).setVisible(false);
                        scene.moveCheckers.get(8).setVisible(false);
                    }
                }
                return true;
            } else {
                // With no valid cell the target is cleared, so a release here fails, and both
                // highlight layers are hidden.
                gridCell = null;
                scene.bgLayer.setVisible(false);
                scene.fgLayer.setVisible(false);
            }
        } else if (dragging && (pSceneTouchEvent.isActionUp()
                || pSceneTouchEvent.isActionCancel()
                || pSceneTouchEvent.isActionCancel())) {
            // With no target cell useItem is never called, so nothing is charged; a refused charge
            // also slides the sprite home.
            if (gridCell == null || !useItem()) {
                returnHome();
            }else {
                SoundManager.play("blrClick");
                // On success the sprite snaps home at once instead of sliding.
                setPosition(homeX, homeY);
                // Unfold the item
                DebugLog.info("锦囊释放后 位置恢复到：x:" + homeX + " y:" + homeY);
                // Effects act on gridCell from the last move, except SpeedUp and HPRecovery, which
                // use a fixed block of cells, and FortRepair, which ignores the cell; item kinds
                // without a case do nothing after being charged.
                switch (purseType) {
                    case Purse_Block:
                        // A rock is taken from effectPool under the Rock key and placed at the
                        // target cell with the Block entry from PurseItems.
                        DebugLog.info("[锦囊][[岩石]]触发");
                        ((RockObstacle)scene.effectPool.obtainPoolItem(RockType.Rock.getValue())).
                        place(PurseItems.items.get(
                                com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem.Purse_Block),
                                gridCell.x, gridCell.y);
                        break;
                    case Purse_Dizzy:
                    // Dizzy
                        DebugLog.info("[锦囊][群体眩晕]触发");
                        // Each soldier in the 3x3 area gets its own copy of the Dizzy effect; a
                        // living, fleeing soldier in the assassin type group is first made visible
                        // at full alpha.
                        for (WeiSoldier weiSoldier : findTargets(gridCell)) {
                            // 出现刺客，打眩晕刺客会出现
                            if (weiSoldier.isAlive()
                                    && weiSoldier.soldierType.getTypeId() / 10
                                    == UnitType.LV1Wei_Assassin.getTypeId() / 10
                                    && weiSoldier.isFleeing) {
                                weiSoldier.isHidden = false;
                                weiSoldier.getCurrentSprite().setAlpha(1f);
                            }
                            weiSoldier.addBuff(PurseItems.items.get(
                                    com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem.Purse_Dizzy)
                                    .effect.copy());
                        }
                        break;
                    case Purse_ExtraFood:
                        DebugLog.info("[增加粮草]300金币加400粮草");
                        // Passes the target cell and the amount 400 to the scene.
                        scene.useEMPExtraFood(gridCell, 400);
                        break;
                    case Purse_SlowDown:
                        DebugLog.info("[锦囊][群体减速]触发");
                        // Purse Effect
                        for (WeiSoldier weiSoldier : findTargets(gridCell)) {
                            // Works like Dizzy, but null entries are skipped, and the reveal
                            // checks isHidden instead of isFleeing.
                            if (weiSoldier != null && weiSoldier.isAlive()) {
                                // A hidden assassin becomes visible again
                                if (weiSoldier.soldierType.getTypeId() / 10
                                        == UnitType.LV1Wei_Assassin.getTypeId() / 10
                                        && weiSoldier.isHidden) {
                                    weiSoldier.isHidden = false;
                                    weiSoldier.getCurrentSprite().setAlpha(1f);
                                }
                                weiSoldier.addBuff(PurseItems.items.get(
                                        com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem.Purse_SlowDown).effect
                                        .copy());
                            }
                        }
                        break;
                    case Purse_SpeedUp:
                        // Purse Effect
                        for (int j = 0; j < PurseItems.items.get(purseType).limit; j++) {
                            for (int i = 0; i < PurseItems.items.get(purseType).cost; i++) {
                                if (i >= 0 && i < 10 && scene.gridCells[i][j] != null
                                        && scene.gridCells[i][j].isAlive()) {
                                    DebugLog.info("[锦囊][提振士气]触发");
                                    // The extra sprite id is the SpeedUp item id times 1000.
                                    scene.gridCells[i][j].addExtraSprite(
                                            com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem.Purse_SpeedUp
                                            .getItemId() * 1000);
                                    scene.gridCells[i][j].mergeBuff(PurseItems.items.get(purseType)
                                            .effect.copy());
                                }
                            }
                        }
                        break;
                    case Purse_HPRecovery:
                        // Purse Effect
                        for (int j = 0; j < PurseItems.items.get(purseType).limit; j++) {
                            for (int i = 0; i < PurseItems.items.get(purseType).cost; i++) {
                                // Uses the same fixed block, with x also kept below 5; each living
                                // soldier in it is restored through resetHp.
                                if (i >= 0 && i < 5 && scene.gridCells[i][j] != null
                                        && scene.gridCells[i][j].isAlive()) {
                                    DebugLog.info("[锦囊][生命恢复]触发");
                                    scene.gridCells[i][j].resetHp();
                                }
                            }
                        }
                        break;
                    case Purse_FortRepair:
                        DebugLog.info("[锦囊][[怒气恢复]]触发");
                        scene.useFuryEMP();
                        break;
                }
            }
            // Whatever the outcome, the highlights are hidden and the drag ends, so moves are
            // ignored until the next press.
            scene.bgLayer.setVisible(false);
            scene.fgLayer.setVisible(false);
            dragging = false;
        }

        // Every touch is reported as handled, including moves made while not dragging.
        return true;
    }

    //　使用锦囊
    public boolean useItem(){
        // Payment order: if useCount and secondaryCount are both positive, both drop by one; else
        // if useCount is positive and useGoods succeeds, only useCount drops; else without YuanBao
        // for itemId the shop opens and the use fails; else a YuanBao spend decides, leaving both
        // counts unchanged. Example: useCount 2 and secondaryCount 0 go to useGoods.
        boolean result = true;
        if (useCount > 0 && secondaryCount > 0){
            useCount--;
            secondaryCount--;
        } else if(useCount > 0 && PlayerData.instance.useGoods(purseType,scene)){
            useCount--;
        } else if(!PlayerData.instance.hasYuanBao(itemId)){
            scene.showChildScene(ShopChildScene.class.getSimpleName());
            result = false;
        } else if(!PlayerData.instance.spendYuanBaoFor(" by Use " + purseType.toString(),itemId,scene)) {
            result = false;
        }
        // The label is refreshed whether or not the use succeeded.
        refreshLabel();
        return result;
    }

    private void refreshLabel() {
        if (useCount > 0){
            icon.setVisible(false);
            label.setText(""+useCount );
        } else {
            icon.setVisible(true);
            label.setText("");
        }
    }

    /**
     * Clips the 3x3 area around pCenter to x 0 to 4 and y 0 to 9, then asks EntityQuery for the
     * units inside those bounds.
     */
    private ArrayList<WeiSoldier> findTargets(Point pCenter) {
        int minX = -1, minY = -1;
        int maxX = -1, maxY = -1;
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                int finalX = pCenter.x + x;
                int finalY = pCenter.y + y;
                if (finalX >= 0 && finalX < 5 && finalY >= 0 && finalY < 10) {
                    // The first in-bounds cell sets both minimums and each later one overwrites
                    // both maximums; x is the outer loop, so the last in-bounds cell has the
                    // largest x and y. Example: centre (0, 9) gives min (0, 8) and max (1, 9).
                    if (minX == -1) {
                        minX = finalX;
                    } else
                        maxX = finalX;
                    if (minY == -1)
                        minY = finalY;
                    else
                        maxY = finalY;
                }
            }
        }
        return EntityQuery.collectUnitsInRange(scene,
                minX, maxX, minY, maxY);
    }

    private void returnHome() {
        final float x0 = this.getX();
        final float y0 = this.getY();
        // Slides from the drop point back home over 0.1 seconds instead of jumping.
        registerEntityModifier(new MoveModifier(0.1f, x0, homeX, y0, homeY));
    }
}
