/*
 * Runs one soldier type's build button in battle, with a remaining-use counter shown as text and a
 * dark cooldown overlay that shrinks as time passes. Each instance is built from one colon-split
 * config entry, and createButton then attaches the sprites and texts to a BaseBattleScene button.
 * start begins a cooldown, update counts it down each frame and re-enables the button, and consume
 * takes one use. createButton has to run before start, update and consume, because they use the
 * button and texts without null checks.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle;

import android.graphics.Point;

import com.zenvetix.andengine.entity.Button;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.color.Color;

public class SoldierTraining
{
    public int typeId;
    /**
     * In the 3- and 5-part forms this is 1 plus the number of sub-items.
     */
    public int capacity;
    public UnitKind unitType;
    public int maxCount;
    Button button;
    Sprite overlaySprite;

    public void setPoints(Point[] tmpvar)
    {
        this.points = tmpvar;
    }

    public Point[] points;
    public int remaining;
    Text countText;
    int usedCount;
    Text shadowText;
    /**
     * The cooldown time left, lowered by update's elapsed time.
     */
    private float progress;
    /**
     * The cooldown length at the last start or speedUp, used as the divisor when the overlay
     * shrinks.
     */
    float initialProgress;
    public float duration;
    /**
     * Captured in createButton so the overlay crop is offset from the region's original position.
     */
    float baseTextureY;
    public int interval;
    public String[] subItems;
    /**
     * Refills the uses to maxCount and clears the cooldown. The UI step is skipped before
     * createButton, since the constructor calls reset before any button exists.
     */
    public void reset()
    {
        remaining = maxCount;
        progress = 0;
        usedCount = 0;
        if (button != null)
        {
            button.setDisable(false);
            overlaySprite.setVisible(false);
            countText.setText(remaining + "");
            shadowText.setText(remaining + "");
        }
    }
    public SoldierTraining(UnitKind tmpType,int tmpCapacity)
    {
        typeId = tmpType.getTypeId();
        unitType = tmpType;
        capacity = tmpCapacity;
    }
    /**
     * A 2-part entry gives type and capacity. A 3-part entry gives type, a comma list of sub-items
     * and interval, so "7,8" as the second part yields capacity 3 and an empty one yields 1. The
     * 5-part form also sets maxCount and duration. In other forms maxCount stays 0, so reset
     * leaves no uses.
     */
    public SoldierTraining(String[] params)
    {
        if (params.length == 2)
        {
            unitType = UnitKind.fromTypeId(Integer.parseInt(params[0]));
            capacity = Integer.parseInt(params[1]);
        }
        else if (params.length == 3)
        {
            unitType = UnitKind.fromTypeId(Integer.parseInt(params[0]));
            //x:y,x:y....
            if (!params[1].equals(""))
            {
                subItems = params[1].split(",");
                capacity = subItems.length + 1;
            }
            else
            {
                subItems = null;
                capacity = 1;
            }
            interval = Integer.parseInt(params[2]);
        }
        else if (params.length == 5)
        {
            unitType = UnitKind.fromTypeId(Integer.parseInt(params[0]));
            //x:y,x:y....
            if (!params[1].equals(""))
            {
                subItems = params[1].split(",");
                capacity = subItems.length + 1;
            }
            else
            {
                subItems = null;
                capacity = 1;
            }
            interval = Integer.parseInt(params[2]);
            maxCount = Integer.parseInt(params[3]);
            duration = Float.parseFloat(params[4]);
        }
        
        typeId = unitType.getTypeId();
        reset();
    }

    public Button createButton(BaseBattleScene scnn, float leftX, float topY)
    {
        // topY is not used; the button sits at y 0.
        button = SpriteFactory.createButton(scnn, leftX, 0, unitType.toString(),
                "BUILD_SOLDIER_CLICK" + typeId);
        // A darkened copy of the same image, attached to the button and hidden until a cooldown
        // runs.
        overlaySprite = SpriteFactory.createSprite(scnn, 0, 0, unitType.toString());
        overlaySprite.setColor(.3f, .3f, .3f);
        overlaySprite.setVisible(false);
        baseTextureY = overlaySprite.getTextureRegion().getTextureY();
        button.getEntity().attachChild(overlaySprite);
        countText = SpriteFactory.createText(scnn, 65, 5, "autoFarmerFont", remaining + "", 5);
        // The shadow is a child of the count text, so its (-2,-2) position is relative to that
        // text.
        shadowText = SpriteFactory.createText(scnn, -2, -2, "autoFarmerFont", remaining + "", 5);
        countText.attachChild(shadowText);
        countText.setColor(Color.BLACK);
        shadowText.setColor(Color.YELLOW);
        button.getEntity().attachChild(countText);
        return button;
    }

    public void start()
    {
        progress = duration;
        initialProgress = progress;
        usedCount = 0;
        updateVisuals();
    }

    /**
     * With uses left, the overlay shows and the two-argument setDisable is used. With none left,
     * the overlay hides and the button is fully disabled, and update then skips it because it
     * requires remaining > 0.
     */
    private void updateVisuals()
    {

        overlaySprite.setVisible(true);
        if (this.remaining<=0)
        {
            overlaySprite.setVisible(false);
            button.setDisable(true);
        }
        else
        {
            button.setDisable(true, false);
        }
    }

    /**
     * Adds 3 to the time left, capped at duration, and restarts the overlay scaling from that
     * value.
     */
    public void speedUp()
    {
        progress += 3;
        if (progress > duration)
        {
            progress = duration;
        }
        initialProgress = progress;
        updateVisuals();
    }

    /**
     * With maxCount 0 this is always true.
     */
    public boolean isFinished()
    {
        return usedCount >= maxCount || remaining <= 0;
    }

    public void consume()
    {
        if (remaining > 0)
        {
            remaining--;
            if (remaining == 0)
            {
                // At zero the labels are cleared instead of showing "0".
                countText.setText("");
                shadowText.setText("");
            }
            else
            {
                countText.setText(remaining + "");
                shadowText.setText(remaining + "");
            }
            usedCount++;
        }
    }

    public void update(float tt)
    {
        if (button.isDisabled() && remaining > 0)
        {
            progress -= tt;
            // the 78-unit-high overlay shrinks from the top as the cooldown runs out
            float newHeight = 78f / initialProgress;
            if (overlaySprite != null)
            {
                
                float lessTime = initialProgress - progress;
                if (78 - newHeight * (lessTime) <= 0)
                {
                }
                else
                {
                    overlaySprite.setPosition(overlaySprite.getX(), newHeight * lessTime);
                    overlaySprite.setHeight(78-newHeight * (lessTime));                    
                    overlaySprite.getTextureRegion().setTextureY(baseTextureY+newHeight * (lessTime));                    
                    overlaySprite.getTextureRegion().setTextureHeight(78-newHeight * (lessTime));
                    overlaySprite.setFlippedHorizontal(false);
                }
            }
            // On expiry the button is re-enabled and blinks, its alpha going 1 to 0 to 1 over 0.8
            // seconds.
            if (progress <= 0)
            {
                progress = 0;
                overlaySprite.setVisible(false);
                button.setDisable(false);
                button.getEntity().registerEntityModifier(
                        new SequenceEntityModifier(new AlphaModifier(.4f, 1, 0),
                                                   new AlphaModifier(.4f, 0, 1)));
            }
        }
    }

}
