/*
 * When its modifier finishes, this listener splits zhangFeiSkillDamage evenly over the attackable,
 * non-escaping units in every row. A first pass counts the eligible units across all ROWS lists. A
 * second pass applies the per-unit share to units that pass the same test.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class BaseBattleScene$11 implements IEntityModifierListener {
    final BaseBattleScene scene;

    BaseBattleScene$11(BaseBattleScene scene) {
        this.scene = scene;
    }

    @Override
    public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
        this.distributeBonus(modifier, item);
    }

    @Override
    public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
        this.handleStart(modifier, item);
    }

    public void handleStart(IModifier<IEntity> mod, IEntity entity) {
    }

    public void distributeBonus(IModifier<IEntity> mod, IEntity entity) {
        int aliveNum = 0;
       // Assumes rowUnits holds a list for each row.
       for(int i=0;i<BaseBattleScene.ROWS;i++)
       {
    	   for(WeiSoldier w:this.scene.rowUnits.get(i))
    	   {
    		   // The same two checks gate the second pass. The divisor therefore equals the number
    		   // of units damaged, as long as no unit's state changes between the passes.
    		   if(w.isAttackable() && !w.isEscaping)
    		   {
    			   aliveNum++;
    		   }
    	   }
       }
        // With no eligible unit nothing is dealt, which also keeps the division below from
        // dividing by zero.
        if (aliveNum != 0) {
            // the total is split evenly among all attackable units that are not escaping
            int hp = BaseBattleScene.zhangFeiSkillDamage / aliveNum;
            // Integer division drops the remainder. For example, 100 damage over 3 units gives 33
            // each, so 99 is dealt in total.
            for(int i=0;i<BaseBattleScene.ROWS;i++)
            {
         	   for(int j=0;j<this.scene.rowUnits.get(i).size();j++)
         	   {
         		   WeiSoldier w = this.scene.rowUnits.get(i).get(j);
         		   if (w.isAttackable() && !w.isEscaping) {
                        w.receiveHpDamage(hp);
                    }
         	   }
            }
        }
    }
}
