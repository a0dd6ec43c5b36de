/*
 * Holds one grid position with a unit kind resolved from a type id at construction, plus a sprite
 * and a Soldier attached afterwards.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle;

import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;

import org.andengine.entity.sprite.Sprite;

public class Slot
{

    public UnitKind getUnit()
    {
        return unit;
    }
    public Soldier getListener()
    {
        return listener;
    }
    private int posX;
    private int posY;
    private UnitKind unit;
    public int getPosX()
    {
        return posX;
    }

    public int getPosY()
    {
        return posY;
    }

    public Slot(int x, int y, int tmpType)
    {
        posX = x;
        posY = y;
        type = tmpType;
        // The unit is resolved only here, so the stored type is not re-read later.
        unit = UnitKind.fromTypeId(type);
    }

    public void setSprite(Sprite tmpSprite)
    {
        sprite = tmpSprite;
    }

    /**
     * Calls markFlagged on the soldier every time one is attached, including when the same soldier
     * is attached again.
     */
    public void setListener(Soldier tmpSpd)
    {
        listener = tmpSpd;
        listener.markFlagged();
    }

    private Sprite sprite;
    private int type;
    private Soldier listener;

}
