package com.zenvetix.en.gm.sanguo.defenderscreed.model;

/**
 * Item ID ranges used for purse items, heroes, sub items and creeps.
 */
public class ItemIds {

    /** Returns the display name for a given item ID, or null. */
    public static String getItemName(int itemId) {
        // Sub item and creep ids fall through and return null.
        String name = null;
        if (ItemIds.isPurseId(itemId)) {
            // Enum toString() gives the constant name, for example "Purse_SpeedUp", not the
            // display text.
            name = PurseItem.fromItemId(itemId).toString();
        } else if (ItemIds.isHeroId(itemId)) {
            name = Hero.fromHeroId(itemId).toString();
        } else if (ItemIds.isSubItemId(itemId)) {
        } else if (ItemIds.isCreepId(itemId)) {
        }
        return name;
    }

    public static boolean isPurseId(int id) {
        return 1 <= id && id <= 7;
    }

    public static boolean isHeroId(int id) {
        // Hero ids are exact hundreds and sub item ids are non-hundreds, so these two ranges never
        // overlap.
        return 100 <= id && id <= 700 && id % 100 == 0;
    }

    public static boolean isSubItemId(int id) {
        return 100 <= id && id <= 800 && 0 < (id % 100);
    }

    public static boolean isCreepId(int id) {
        return 1000 <= id && id <= 8000;
    }
}
