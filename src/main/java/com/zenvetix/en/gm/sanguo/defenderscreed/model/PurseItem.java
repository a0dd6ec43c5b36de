/*
 * Lists the seven purse items with ids 1 to 7, which is exactly the range ItemIds.isPurseId
 * accepts. So ItemIds.getItemName always finds a constant through fromItemId. Each constant's
 * logicId comes from the matching BattleCard constant's getCost(), and its display name and
 * description currently hold identical text.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.model;

import com.zenvetix.net.util.BattleCard;

public enum PurseItem {
    Purse_Block(1, BattleCard.Logic_Purse_Block.getCost(), "Block", "Block"),
    Purse_SpeedUp(2, BattleCard.Logic_Purse_SpeedUp.getCost(),
            "Speed up", "Speed up"),
    Purse_HPRecovery(3, BattleCard.Logic_Purse_HPRecovery.getCost(),
            "HP recovery", "HP recovery"),
    Purse_FortRepair(4, BattleCard.Logic_Purse_FortRepair.getCost(),
            "Fort Repair", "Fort Repair"),
    Purse_Dizzy(5, BattleCard.Logic_Purse_Dizzy.getCost(),
            "Dizzy", "Dizzy"),
    Purse_SlowDown(6, BattleCard.Logic_Purse_SlowDown.getCost(),
            "Slow down", "Slow down"),
    Purse_ExtraFood(7, BattleCard.Logic_Purse_ExtraFood.getCost(),
            "Extra food", "Extra food"),
    ;

    private String displayName;
    private String description;
    private int itemId;

    public int getItemId() {
        return itemId;
    }

    public int getLogicId() {
        return logicId;
    }

    /**
     * Public and non-final, so callers can read it directly or through getLogicId.
     */
    public int logicId;

    PurseItem(int itemId, int logicId, String displayName, String description) {
        this.itemId = itemId;
        this.logicId = logicId;
        this.displayName = displayName;
        this.description = description;
    }

    /**
     * Linear scan over values(). An id outside 1 to 7 returns null.
     */
    public static PurseItem fromItemId(int itemId) {
        for (PurseItem value : PurseItem.values()) {
            if (value.getItemId() == itemId) {
                return value;
            }
        }

        return null;
    }

}
