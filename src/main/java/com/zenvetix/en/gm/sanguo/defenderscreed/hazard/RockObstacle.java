/*
 * Shows a rock in a grid cell together with a countdown of numbered icons buff1 to buffN. The
 * constructor builds the hidden icons, and place attaches the rock to its row layer, records it in
 * scene.rockGrid and shows the top icon. update runs the countdown from the config's timeLeft and
 * sets expired when time runs out or no config is held. reset hides the icons and detaches the
 * rock, and isOutOfRange checks a soldier's x against the rock's width.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.hazard;

import android.graphics.Point;
import android.opengl.GLES20;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.PurseItemConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.PurseItems;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class RockObstacle extends Entity{
	/**
	 * 岩石障碍物类型
	 */
	public RockType type;
	/**
	 * 到期
	 */
	public boolean expired;
	/**
	 * 障碍物图片
	 */
	public Sprite rockSprite;
	/**
	 * 当前BUFF的倒计时
	 */
	float remainingTime;
	/**
	 * 总时间
	 */
	int totalTime;
	/**
	 * 隶属buffer
	 */
	PurseItemConfig target=null;
	/**
	 * buff图标总数
	 */
	int buffCount;
	/**
	 * BaseBattleScene
	 */
	BaseBattleScene scene;
	/**
	 * buff的图标orMap
	 */
	HashMap<Integer,Sprite> buffSprites;
	/**
	 * 所在行
	 */
	int row;
	/**
	 * 所在行的列数
	 */
	int column;

	/**
	 * 构建障碍物
	 * @param scene
	 * @param type
	 */
	public RockObstacle(BaseBattleScene scene, RockType type) {
		super();
		this.scene=scene;
		this.type=type;
		this.rockSprite = SpriteFactory.createSprite(scene, 0, 0, "Rock");
		rockSprite.setVisible(false);
		this.attachChild(rockSprite);
		// There is one icon per whole second of the Purse_Block effect's timeLeft, truncated: 5.0
		// gives icons buff1 to buff5, all hidden and transparent.
		buffCount= (int) PurseItems.items.get(PurseItem.Purse_Block).effect.timeLeft;
		buffSprites=new HashMap<Integer, Sprite>();
		for (int i = 1; i <= buffCount; i++) {
			//buff数字达到10时，其x坐标位置需要向左移
			int x= i<10?3:0;
			Sprite tempSprite=SpriteFactory.createSprite(scene, 40+x, 38, "buff"+i);
			tempSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			tempSprite.setAlpha(0);
			tempSprite.setVisible(false);
			attachChild(tempSprite);
			buffSprites.put(i, tempSprite);
		}
	}
	/**
	 * 放置障碍物
	 * @param pi
	 * @param row
	 * @param column
	 */
	public void place(PurseItemConfig pi,int row,int column) {
		// The rock sits at (-10, -20) from the cell's point; the countdown starts from this
		// config's timeLeft.
		this.expired=false;
		this.scene.getEntityManager().getEntity("layerRow"+row).getEntity().attachChild(this);;
		rockSprite.setVisible(true);
		this.target=pi;
		this.remainingTime=pi.effect.timeLeft;
		this.totalTime=(int) pi.effect.timeLeft;;
		this.row=row;
		this.column=column;
		Point point=GridMath.cellToPoint(this.row, this.column);
		this.setPosition(point.x-10, point.y-20);
		scene.rockGrid[row][column]=this;
		buffSprites.get(buffCount).setVisible(true);
		buffSprites.get(buffCount).setAlpha(1);
	}
	/**
	 * 更新周期
	 * @param secondsElapsed
	 */
	public void update(float secondsElapsed) {
		if(target==null||remainingTime<=0)
		{
			this.expired=true;
		}else
		{
			remainingTime-=secondsElapsed;
			// Icon index+1 fades in and shrinks from 2x to 1x over its second: at 3.4 s left icon
			// 4 has alpha 0.6 and scale 1.4, and at 2.99 s icon 3 appears and icon 4 is hidden.
			int index=((int)remainingTime);
			float per=1-(remainingTime-index);
			buffSprites.get(index+1).setVisible(true);
			buffSprites.get(index+1).setAlpha(per);
			buffSprites.get(index+1).setScale(1-per+1);
			if (buffSprites.containsKey(index+2)&&buffSprites.get(index+2).isVisible()) 
			{
				buffSprites.get(index+2).setVisible(false);
			}
		}
	}
	/**
	 * 是否在障碍物范围之外
	 * @param soldier
	 * @param isWeiUnit 是否魏国计较单位
	 */
	public boolean isOutOfRange(WeiSoldier soldier,boolean isWeiUnit) {
		// True when the soldier's x lies left of the rock's x or right of that x plus the rock
		// width; both branches test these same two conditions.
		if (isWeiUnit) 
		{
			return !(soldier.getX()<=this.getX()+rockSprite.getWidth())||!(soldier.getX()>=this.getX());
		}else {
			return !(soldier.getX()>=this.getX())||!(soldier.getX()<=this.getX()+rockSprite.getWidth());
		}
	}
	/**
	 * 清除
	 */
	public void reset() {
		// Icons are reset only if the rock was placed; the rock is detached either way.
		if(target!=null)
		{
			target=null;
			for (int i = 1; i <= buffCount; i++) {
				buffSprites.get(i).setVisible(false);
				buffSprites.get(i).setAlpha(1);
			}
		}
		this.detachSelf();
	}
}
