/*
 * Overlay shown over the battle for a selected soldier: it frames the current cell with border
 * sprites and passes frame updates and every touch straight to the battle scene. onStart reads the
 * selected soldier's position and sets the foodChanged flag, which callers read and change through
 * foodChange and setFoodChange. Back presses are consumed.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import android.graphics.Point;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.dc2online.battle.UnitHelper;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class BattleEmptyScene extends SceneBase {


	protected Sprite leftBg;
	protected Sprite rightBg;
	protected Sprite topBg;
	protected Sprite bottomBg;
	
	   Soldier selectedSoldier;
	   boolean foodChanged;
	   float soldierX;
	   float soldierY;
	   final float margin = 0.1f;
	
    @Override
    public void onStart() {
        super.onStart();
        // reset
        foodChanged = true; 
        this.getScene().setBackgroundEnabled(false);
        // Requires a selected soldier, since its coordinates are read without a check.
        selectedSoldier = getParent().getSelectBaseShuSolider();
        
        soldierX = selectedSoldier.getX();
        soldierY = selectedSoldier.getY();
        
        // fetch border sprites
        leftBg =  ((Sprite) getEntityManager().getEntity("bgLeft").getEntity());
        rightBg =  ((Sprite) getEntityManager().getEntity("bgRight").getEntity());
        topBg =  ((Sprite) getEntityManager().getEntity("bgTop").getEntity());
        bottomBg =  ((Sprite) getEntityManager().getEntity("bgBottom").getEntity());
        // border framing is skipped for boss battles
        if(!UnitHelper.isBossBattle(getParent()))
        {
	 
	        // The borders show only while the second battle layer is visible. They frame a 225 by
	        // 225 square starting 75 up and left of the cell point, e.g. point (300, 200) starts
	        // at (225, 125).
	        if(this.getParent().battleLayer2.isVisible())
	        {
	            leftBg.setVisible(true);
	            rightBg.setVisible(true);
	            topBg.setVisible(true);
	            bottomBg.setVisible(true);  	
	            Point p = GridMath.cellToPoint(getParent().currentRow, getParent().currentCol);
	    		SpriteFactory.layoutBorderSprites(p.x - 75, p.y - 75, 225, 225, leftBg, rightBg, topBg, bottomBg);
	        }
	        else {
	        	leftBg.setVisible(false);
	            rightBg.setVisible(false);
	            topBg.setVisible(false);
	            bottomBg.setVisible(false);
	        }
        }
    }

    public boolean foodChange() {
        return foodChanged;
    }

    public void setFoodChange(boolean foodChanged) {
        this.foodChanged = foodChanged;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        // Does not call super; each frame is delegated to the battle scene.
        getParent().onUpdate(pSecondsElapsed);
    }


    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent touchEvent) {
    	// forward every touch to the battle scene
    	if(touchEvent.isActionUp()){
			getParent().onSceneTouchEvent(pScene,touchEvent);
		}else{
			getParent().onSceneTouchEvent(pScene,touchEvent);
		}
      	// Returning true marks every touch as handled by this scene.
      	return true;
    }

    @Override
    public BattleScene getParent() {
        return (BattleScene) super.getParent();
    }

    @Override
    public boolean onPressBack() {

        // Consumes the back press without any action.
        return true;
    }
}
