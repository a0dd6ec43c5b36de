/*
 * HuangZhongArrow is a pooled arrow that flies right along one lane and damages the first enemy
 * soldier it overlaps. launch places it, picks a random speed, attaches it to the renderer and
 * clears its hit list. Each update moves it by speed times the frame time and checks the soldiers
 * in its lane. isDone reports true once the arrow is detached or has passed x 890, and in that
 * second case it first recycles itself through reset.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.Task;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.RandomHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class HuangZhongArrow extends Entity implements Task {
	Sprite arrowSprite;
	Sprite shadowSprite;
	/**
	 * The speed is in pixels per second; launch sets it to 800 plus a random extra.
	 */
	public int speed = 800;
	int lane;
	BattleScene scene;
	long launchTime;
	/**
	 * This holds the guid of each soldier already hit since the last launch or reset, so one
	 * soldier is not damaged twice.
	 */
	ArrayList<Long> hitTargetIds;

    public HuangZhongArrow(BattleScene pScene) {
    	arrowSprite = SpriteFactory.createSprite(pScene, 0, 31, "HuangZhong_Arrow");
    	shadowSprite = SpriteFactory.createSprite(pScene, 10, 72, "HuangZhong_ArrowShadow");
    	attachChild(arrowSprite);
    	attachChild(shadowSprite);
    	
    	scene = pScene;
    	
    	hitTargetIds = new ArrayList<Long>();
    }
    
    public void launch(Entity renderer, int _lane, float x, float y) {
    	DebugLog.info("[武将必杀技][黄忠]箭支\t初始化 ");
    	// The x is shifted back 40 pixels for each lane below 5; for example, lane 2 starts at x −
    	// 120.
    	setPosition(x-(5-_lane)*40, y);
    	
    	speed = 800 + RandomHelper.randomInteger(0, 340);
    	lane = _lane;
    	
    	launchTime = System.currentTimeMillis();
    	
    	// The arrow attaches itself to the renderer only when it has no parent, so relaunching an
    	// arrow that is still attached does not attach it twice.
    	if (!hasParent())
    		renderer.attachChild(this);
    	
    	hitTargetIds.clear();
    }
    
	@Override
	public void update(float tpf) {
		setPosition(getX() + speed * tpf, getY());
		
		/* Soldiers overlapping the arrow */
		ArrayList<WeiSoldier> colliders = new ArrayList<WeiSoldier>();
		
		ArrayList<WeiSoldier> list = scene.rowUnits.get(lane);
		for (int i=0; i<list.size(); i++) {
			// A soldier counts as overlapping when its X lies between arrowX − 37 and arrowX + 90.
			// For example, an arrow at 300 overlaps soldiers at X 263 through 390. Escaping
			// soldiers are skipped.
			if (getX()+90 >= list.get(i).getX() && getX()-37 <= list.get(i).getX() && !list.get(i).isEscaping) {
				colliders.add(list.get(i));
			}
		}
		
		if (colliders == null || colliders.size() == 0) {
			/* Do nothing */
		} else {
			// Only the first overlapping soldier in rowUnits order is checked.
			WeiSoldier soldier = colliders.get(0);

			if (!hitTargetIds.contains(soldier.guid)) {
				hitTargetIds.add(soldier.guid);
				soldier.receiveHpDamage(40);
				// One hit ends the arrow: it deals 40 damage and then reset detaches and recycles
				// the arrow.
				reset();
			}
		}
	}

	@Override
	public boolean isDone() {
		// A detached arrow is done. An arrow past x 890 is recycled and also done. Any other arrow
		// is still flying.
		if (!hasParent())
			return true;
		else if (getX() > 890)
			reset();
		else
			return false;
		
		return true;
	}

	@Override
	public void reset() {
		// The hit list is cleared before the arrow goes back to the pool under the HuangzhongArrow
		// key.
		hitTargetIds.clear();
		
		detachSelf();
		scene.bulletPool.recyclePoolItem(EffectType.HuangzhongArrow.getValue(), this);
	}
}
