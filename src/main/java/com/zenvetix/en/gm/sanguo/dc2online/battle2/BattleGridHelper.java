/*
 * Static helpers for the battle grid, a 5-row by 10-column board of 75-pixel cells. They lay out
 * and refresh the move-checker sprites around the selected soldier, turn a touch into that
 * soldier's tilePoint target, and place units from server data, stage configuration, the player's
 * saved layouts or drag touches. The checker path needs its calls in order: layoutMoveCheckers
 * builds the sprites once, updateMoveCheckers or refreshMoveCheckers sets which ones show for the
 * current selection, and updateMoveTarget hit-tests the visible ones. In boss battles the layout
 * is a full column, a full row and four diagonals instead of a 3x3 block, and the refresh fills
 * battleScene.entityList, which the boss hit test then walks. Cells are addressed by row and
 * column, and the enemies marker map keys a cell as row * 10 + column.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle2;

import android.graphics.Point;

import com.zenvetix.andengine.util.RandomUtil;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.SoldierBuildItem;
import com.zenvetix.en.gm.sanguo.dc2online.battle.SoldierTraining;
import com.zenvetix.en.gm.sanguo.dc2online.battle.Slot;
import com.zenvetix.en.gm.sanguo.dc2online.battle.UnitHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ToastHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleEventListener;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.AssassinSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.EnemySoldierConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.net.model.ServerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

/**
 * Holds no state of its own; every method reads and writes fields of the scene passed in, such as
 * currentRow, currentCol, entityList, enemies and touchPoint.
 */
public class BattleGridHelper {

	/**
	 * Builds the checker sprites that the refresh methods later only show or hide; each call
	 * attaches a fresh set, and the later methods rely on the child indices this produces.
	 */
	public static void layoutMoveCheckers(BaseBattleScene battleScene,
			Entity layerFriendlySoliderBorder) {
		
        if (UnitHelper.isBossBattle(battleScene)) {
        	
        	// The three groups start at the same point, which updateCheckerLayout later offsets by
        	// the selected column, row or both.
        	Entity verticalEntity = new Entity(143f, 107f);
        	Entity horizontalEntity = new Entity(143f, 107f);
        	Entity diagonalEntity = new Entity(143f, 107f);
         
            // Five sprites stacked down one column, one per grid row; updateHorizontalCheckers
            // indexes them by row.
            for(int i=0; i < 5; i++)
            {
            	verticalEntity.attachChild(SpriteFactory.createSprite(battleScene, 0, i * 75, "movechecker"));
            }
            
        	// Ten sprites across one row, one per grid column; updateVerticalCheckers indexes them
        	// by column.
        	for(int i=0; i < 10; i++)
            {
            	horizontalEntity.attachChild(SpriteFactory.createSprite(battleScene, i * 75, 0, "movechecker"));
            }
        	
        	// Appended in this order, so child 0 is up-left, 1 up-right, 2 down-left and 3
        	// down-right, the indices updateDiagonalCheckers uses.
        	diagonalEntity.attachChild(SpriteFactory.createSprite(battleScene, -75, -75, "movechecker"));
        	diagonalEntity.attachChild(SpriteFactory.createSprite(battleScene, 75, -75, "movechecker"));
        	diagonalEntity.attachChild(SpriteFactory.createSprite(battleScene, -75, 75, "movechecker"));
        	diagonalEntity.attachChild(SpriteFactory.createSprite(battleScene, 75, 75, "movechecker"));
        	
        	// Each group goes in at index 0, so after these three calls the vertical group is
        	// child 0, the horizontal group child 1 and the diagonal group child 2; whatever the
        	// layer held before starts at child 3, which the boss methods use as the selection
        	// frame.
        	layerFriendlySoliderBorder.attachChild(diagonalEntity, 0);
        	layerFriendlySoliderBorder.attachChild(horizontalEntity, 0);
        	layerFriendlySoliderBorder.attachChild(verticalEntity, 0);
        	
		} else {
			
	        // Nine sprites at offsets -75, 0 and +75 around the layer's origin, which
	        // updateMoveCheckers later moves onto the selected soldier.
	        for (int j = -1; j <= 1; j++) {
	            for (int index = -1; index <= 1; index++) {
	                // Inserting each at index 0 reverses creation order: child 0 is the
	                // bottom-right cell, child 4 the centre and child 8 the top-left, which is why
	                // the edge checks hide 6 to 8 on row 0 and 0, 3, 6 on column 9. Child i must
	                // also match BattleEventListener.neighborOffsets[i].
	                layerFriendlySoliderBorder.attachChild(SpriteFactory.createSprite(battleScene, index * 75, j * 75, "movechecker"), 0);
	            }
	        }
	        // Child 9 is the first child the layer held before the nine checkers; the 3x3 path
	        // uses it as the pointer over a touched checker.
	        layerFriendlySoliderBorder.getChild(9).setVisible(false);
	        
		}
		
	}


	/**
	 * Sets which 3x3 checkers show for the selected soldier, or in boss battles hands off to
	 * updateCheckerLayout. An empty neighbour shows when GameState.food covers the soldier's
	 * getRewardGold cost and no enemy marker sits there; an occupied one shows only for a merge:
	 * same type id, one of the pair at level 1, the other not at max level, and the neighbour not
	 * flagged. getSelectBaseShuSolider() is dereferenced directly, so a soldier must be selected.
	 */
	public static void updateMoveCheckers(BaseBattleScene battleScene,
			Entity layerFriendlySoliderBorder) {
		if (!UnitHelper.isBossBattle(battleScene))
        {
			Soldier shuSolider = null;
		    shuSolider = battleScene.getSelectBaseShuSolider();
		    shuSolider.setScaleY(shuSolider.getCurrentSprite().getTextureRegion().getOrgHeight());
		    // Enlarges the selected soldier to 1.1 as a selection cue.
		    shuSolider.setScale(1.1f);
		    
		    layerFriendlySoliderBorder.setVisible(true);
		    layerFriendlySoliderBorder.getChild(9).setVisible(false); // 关闭鼠标指示器
		    
		    // 设置鼠标位置为整个格子
		    Point p = shuSolider.getPosition();
		    // Moving the whole layer puts the centre checker, child 4 at offset (0, 0), on the
		    // soldier's position.
		    layerFriendlySoliderBorder.setPosition(p.x, p.y);
		    
		    for (int i = 0; i < BattleEventListener.neighborOffsets.length; i++)
		    {
		    	// 显示九宫格9个位置
		        layerFriendlySoliderBorder.getChild(i).setVisible(true);
		        // .x is the row offset and .y is the column offset.
		        int r = battleScene.currentRow + (BattleEventListener.neighborOffsets[i]).x;
		        int c = battleScene.currentCol + (BattleEventListener.neighborOffsets[i]).y;
		        // Null for an empty cell; off-board r and c are looked up as they are, before the
		        // range check below.
		        Soldier neighborSolider = battleScene.getSelectBaseShuSolider(r, c);

		        // Only the eight true neighbours are judged; the centre offset (0, 0) falls to the
		        // else branch and stays hidden.
		        if ((BattleEventListener.neighborOffsets[i]).x != 0 || (BattleEventListener.neighborOffsets[i]).y != 0)
		        {  	
		        	// 如果当前格子上没有兵
		            if (neighborSolider == null)
		            {
		            	//判断 当前关卡食物 与 移动消耗
		                if (GameState.food < shuSolider.getRewardGold() || (battleScene.enemies != null && battleScene.enemies.containsKey(r * 10 + c)))
		                {
		                	// 食物不足 或已经打上标记
		                    layerFriendlySoliderBorder.getChild(i).setVisible(false);
		                }
		            }
		            
		            // 如果不在出兵区范围
	                if (r < 0 || r > 4 || c < 0 || c > 9)
	                {
	                	// Off-board neighbours skip the merge and catapult checks; the edge
	                	// clean-up after the loop hides their checkers.
	                	continue;
	                }
	                
		            if (neighborSolider != null)
		            {
		            	// flag starts false, so an occupied neighbour shows only when one of the
		            	// merge branches below sets it.
		            	boolean flag = false;

	            		// 如果该格子的兵为1级
		                if(neighborSolider.level==1){
		                	// 如果自己已经为最高等级，则不显示移动指示器
		                    if (shuSolider.isAtMaxLevel())
		                    {
		                    }
		                    else
		                    {
		                    	// 如果该格子的兵和自己种类一致
		                        if (shuSolider.type.getTypeId() == battleScene.getSelectBaseShuSolider(r, c).type.getTypeId())
		                    	{
		                    		// 如果该格子的兵等级也为1
		                            if (1 == battleScene.getSelectBaseShuSolider(r, c).level)
		                            {
		                                // 显示移动指示器
		                                flag = true;
		                            }
		                    	}
		                    }
		                } else {
		                	// 如果自己为1级
		                    if (shuSolider.level == 1)
		                    {
		                    	// touchPoint is cleared for every level-above-1 neighbour a
		                    	// level-1 soldier examines, so after the loop it holds the (row,
		                    	// column) of the last such neighbour only if that one matched,
		                    	// otherwise null.
		                    	battleScene.touchPoint = null;
		                    	// 如果该格子的兵已经为最高等级
		                    	if (neighborSolider.isAtMaxLevel())
		                    	{
		                    	}
		                    	else
		                    	{
		                    		if (neighborSolider.type.getTypeId() == shuSolider.type.getTypeId())
		                    		{
		                    			if (1 == shuSolider.level)
		                    			{
		                    				// Stored in row-column order, unlike tilePoint, which
		                    				// holds pixel coordinates.
		                    				battleScene.touchPoint = new Point(r, c);
		                    				flag = true;
		                    			}
		                    		}
		                    	}
		                    }
		                }

		            	if (neighborSolider != null && neighborSolider.isFlagged())
		            	{
		            		// 包含被旗标的兵 flag置false 不显示移动指示器
		            		flag = false;
		            	}
		            	
		                if (flag)
		                {
		                    layerFriendlySoliderBorder.getChild(i).setVisible(true);
		                }
		                else
		                {
		                    layerFriendlySoliderBorder.getChild(i).setVisible(false);
		                }
		            }
		            
		            // 左侧格子为投石车时不显示
		            if (c - 1 >= 0 && battleScene.gridCells[r][c - 1] != null && battleScene.gridCells[r][c - 1].type == UnitKind.SHUCatapult)
		            {
		            	// r and c are on the board here thanks to the range check above, so
		            	// gridCells can be indexed; this runs for empty and occupied neighbours
		            	// alike and overrides any earlier decision to show.
		            	layerFriendlySoliderBorder.getChild(i).setVisible(false);
		            }
		        }
		        else
		        {
		        	// 自己所在的格子不显示
		        	layerFriendlySoliderBorder.getChild(i).setVisible(false);
		        }
		    }

		    // 如果选中的兵排在最上面
		    if (battleScene.currentRow == 0)
		    {
		    	// Children 6 to 8 are the top-row checkers at offset y -75, so on row 0 they are
		    	// hidden whatever the loop decided.
		    	layerFriendlySoliderBorder.getChild(8).setVisible(false);
		        layerFriendlySoliderBorder.getChild(7).setVisible(false);
		        layerFriendlySoliderBorder.getChild(6).setVisible(false);
		    }
		    else if (battleScene.currentRow == 4) //如果选中的兵排在5
		    {
		        // Children 0 to 2 are the bottom-row checkers at offset y +75.
		        layerFriendlySoliderBorder.getChild(0).setVisible(false);
		        layerFriendlySoliderBorder.getChild(1).setVisible(false);
		        layerFriendlySoliderBorder.getChild(2).setVisible(false);
		    }
		    
		    
		    //如果选中的兵在第一列或最后一列
		    if (battleScene.currentCol == 0)
		    {
		    	// Children 8, 5 and 2 sit at offset x -75, the left column of the block.
		    	layerFriendlySoliderBorder.getChild(8).setVisible(false);
		    	layerFriendlySoliderBorder.getChild(5).setVisible(false);
		    	layerFriendlySoliderBorder.getChild(2).setVisible(false);
		    }
		    else if (battleScene.currentCol == 9)
		    {
		    	// Children 6, 3 and 0 sit at offset x +75, the right column of the block.
		    	layerFriendlySoliderBorder.getChild(6).setVisible(false);
		    	layerFriendlySoliderBorder.getChild(3).setVisible(false);
		    	layerFriendlySoliderBorder.getChild(0).setVisible(false);
		    }
        } else {
        	// Boss battles use the line-and-diagonal groups built by layoutMoveCheckers.
        	updateCheckerLayout(battleScene, layerFriendlySoliderBorder);
        }
	}
	
	
	/**
	 * Works on the five-sprite column group: scans up and then down from the selected row within
	 * the selected column, stopping at the first cell that holds a soldier or has a catapult in
	 * the cell to its left, then shows the checkers between the stops and adds each shown one to
	 * entityList. Example: selected row 2, row 1 empty, row 0 occupied and rows 3 and 4 empty give
	 * startRow 1 and endRow 4, so children 1, 3 and 4 show.
	 */
	private static void updateHorizontalCheckers(BaseBattleScene battleScene, Entity entity)
	{
		int currentRow = battleScene.currentRow;
		int currentCol = battleScene.currentCol;
	    int startRow = currentRow;
	    
	    for (int r = currentRow - 1; r >= 0; r--)
        {
            Soldier solider = battleScene.getSelectBaseShuSolider(r, currentCol);
            // The cell to the left is read too, so a catapult there stops the scan; in column 0
            // this asks for column -1.
            Soldier solider2 = battleScene.getSelectBaseShuSolider(r, currentCol - 1);

            boolean flag = (solider == null && (solider2 == null || solider2.type != UnitKind.SHUCatapult));
            if (flag)
            {
                startRow = r;
            }
            else
            {
                break;
            }
        }
	    
	    int endRow = currentRow;
	    
	    for (int r = currentRow + 1; r < 5; r++)
        {
	    	Soldier solider = battleScene.getSelectBaseShuSolider(r, currentCol);
	    	Soldier solider2 = battleScene.getSelectBaseShuSolider(r, currentCol - 1);

            boolean flag = (solider == null && (solider2 == null || solider2.type != UnitKind.SHUCatapult));
            if (flag)
            {
                endRow = r;
            }
            else
            {
                break;
            }
        }
	    
	    // Every child is set on each call, so checkers left visible by an earlier selection are
	    // reset.
	    for(int r=0; r<5; r++) {
	        if (r != currentRow && startRow <= r && r <= endRow)
	        {
	            battleScene.entityList.add(entity.getChild(r));
	            entity.getChild(r).setVisible(true);
	        }
	        else
	        {
	        	entity.getChild(r).setVisible(false);
	        }
	    }
	    entity.getChild(currentRow).setVisible(false);
	}
	
	/**
	 * Same scan as updateHorizontalCheckers but across the ten-sprite row group: left and right
	 * from the selected column within the selected row, with the same occupied-or-catapult stop
	 * rule, adding each shown checker to entityList.
	 */
	private static void updateVerticalCheckers(BaseBattleScene battleScene, Entity entity)
	{
		int currentRow = battleScene.currentRow;
		int currentCol = battleScene.currentCol;
	    int startCol = currentCol;
	    
	    for (int c = currentCol - 1; c >= 0; c--)
        {
            Soldier solider1 = battleScene.getSelectBaseShuSolider(currentRow, c);
            Soldier solider2 = battleScene.getSelectBaseShuSolider(currentRow, c - 1);

            boolean flag = (solider1 == null && (solider2 == null || solider2.type != UnitKind.SHUCatapult));
            if (flag)
            {
                startCol = c;
            }
            else
            {
                break;
            }
        }
	    
	    int endCol = currentCol;
	    
	    for (int c = currentCol + 1; c < 10; c++)
        {
	    	Soldier solider1 = battleScene.getSelectBaseShuSolider(currentRow, c);
	    	// On the rightward scan the cell to the left of c is the one just passed; the first
	    	// step checks the selected cell itself, so a selected catapult reaches no cell to its
	    	// right.
	    	Soldier solider2 = battleScene.getSelectBaseShuSolider(currentRow, c - 1);

            boolean flag = (solider1 == null && (solider2 == null || solider2.type != UnitKind.SHUCatapult));
            if (flag)
            {
                endCol = c;
            }
            else
            {
                break;
            }
        }
	    
	    // Children outside [startCol, endCol], and the selected column itself, are hidden; shown
	    // ones go into entityList for updateMoveTargetFromHighlight.
	    for(int c=0; c<10; c++) {
        	
	        if(c != currentCol && startCol <= c && c <= endCol)
	        {
	            battleScene.entityList.add(entity.getChild(c));
	            entity.getChild(c).setVisible(true);
	        }
	        else
	        {
	        	entity.getChild(c).setVisible(false);
	        }
        }
	    
	    entity.getChild(currentCol).setVisible(false);
	}
	
	/**
	 * Shows those of the four diagonal cells that are free by the same rule as the line scans:
	 * empty, with no catapult directly to their left.
	 */
	private static void updateDiagonalCheckers(BaseBattleScene battleScene, Entity entity)
	{
		int currentRow = battleScene.currentRow;
		int currentCol = battleScene.currentCol;
		
		Soldier soldier = battleScene.getSelectBaseShuSolider(currentRow - 1, currentCol - 1);
		Soldier soldier2 = battleScene.getSelectBaseShuSolider(currentRow - 1, currentCol - 2);
		// The second lookup is the cell left of the diagonal target: column currentCol - 2 for the
		// left diagonals and currentCol for the right ones.
		boolean upLeftFree = (soldier == null && (soldier2 == null || soldier2.type != UnitKind.SHUCatapult));
		
		soldier = battleScene.getSelectBaseShuSolider(currentRow - 1, currentCol + 1);
		soldier2 = battleScene.getSelectBaseShuSolider(currentRow - 1, currentCol);
		boolean upRightFree = (soldier == null &&  (soldier2 == null || soldier2.type != UnitKind.SHUCatapult));
		
		soldier = battleScene.getSelectBaseShuSolider(currentRow + 1, currentCol - 1);
		soldier2 = battleScene.getSelectBaseShuSolider(currentRow + 1, currentCol - 2);
		boolean downLeftFree = (soldier == null && (soldier2 == null || soldier2.type != UnitKind.SHUCatapult));
		
		soldier = battleScene.getSelectBaseShuSolider(currentRow + 1, currentCol + 1);
		soldier2 = battleScene.getSelectBaseShuSolider(currentRow + 1, currentCol);
		boolean downRightFree = (soldier == null && (soldier2 == null || soldier2.type != UnitKind.SHUCatapult));

        // All four start hidden; only the branches below turn checkers on.
        entity.getChild(0).setVisible(false);
        entity.getChild(1).setVisible(false);
        entity.getChild(2).setVisible(false);
        entity.getChild(3).setVisible(false);
        
        // A corner cell has only one diagonal on the board, so corners get their own branches.
        boolean atTopLeft = currentCol == 0 && currentRow == 0;
        boolean atBottomLeft = currentCol == 0 && currentRow == 4;
        boolean atTopRight = currentCol == 9 && currentRow == 0;
        boolean atBottomRight = currentCol == 9 && currentRow == 4;
        if (!atTopLeft && !atBottomLeft && !atTopRight && !atBottomRight)
        {
        	// 不是4个角的情况
        	
        	// 不在第一排 允许往上排靠近
        	if (currentRow > 0)
        	{
        		// 上左
	            if (upLeftFree && currentCol > 0) {
	            	battleScene.entityList.add(entity.getChild(0));
	            	entity.getChild(0).setVisible(true);
	            }
	            
	            // 上右
	            if (upRightFree && currentCol < 9) {
	            	battleScene.entityList.add(entity.getChild(1));
	            	entity.getChild(1).setVisible(true);
	            }
        	}
        	
        	// 不在第5排 允许往下排靠近
        	if (currentRow < 4)
        	{
        		// 下左
        		if (downLeftFree && currentCol > 0) {
	            	battleScene.entityList.add(entity.getChild(2));
	            	entity.getChild(2).setVisible(true);
	            }
	            
        		// 下右
	            if (downRightFree && currentCol < 9) {
	            	battleScene.entityList.add(entity.getChild(3));
	            	entity.getChild(3).setVisible(true);
	            }
        	}
        	
        	// 不在第一列 允许往左排靠近
        	if (currentCol > 0)
        	{
        		// 左上
	            if (upLeftFree && currentRow > 0) {
	            	// The same checker can pass both the row test above and this column test, so
	            	// contains stops it being added to entityList twice.
	            	if (!battleScene.entityList.contains(entity.getChild(0))) {
		            	battleScene.entityList.add(entity.getChild(0));
	            	}
		            entity.getChild(0).setVisible(true);
	            }
	            
	            // 左下
	            if (downLeftFree && currentRow < 4) {
	            	if (!battleScene.entityList.contains(entity.getChild(2))) {
		            	battleScene.entityList.add(entity.getChild(2));
	            	}
	            	entity.getChild(2).setVisible(true);
	            }
        	}
        	
        	if (currentCol < 9)
        	{
        		// 右上
        		if (upRightFree && currentRow > 0)
	            {
        			if (!battleScene.entityList.contains(entity.getChild(1))) {
		            	battleScene.entityList.add(entity.getChild(1));
	            	}
		            entity.getChild(1).setVisible(true);
	            }
	            
        		// 右下
        		if (downRightFree && currentRow < 4)
	            {
        			if (!battleScene.entityList.contains(entity.getChild(3))) {
	            		battleScene.entityList.add(entity.getChild(3));
        			}
	            	entity.getChild(3).setVisible(true);
	            }
        	}

        }
        else if (atTopLeft && downRightFree) //如果 在 左上角
        {
        	// Top-left corner: only down-right (child 3) exists; if it is blocked nothing shows.
        	battleScene.entityList.add(entity.getChild(3));
        	entity.getChild(3).setVisible(true);
        }
        else if (atBottomLeft && upRightFree) // 如果在 左下角
        {
            battleScene.entityList.add(entity.getChild(1));
            entity.getChild(1).setVisible(true);
        }
        else if (atTopRight && downLeftFree) // 如果在 右上角
        {
        	battleScene.entityList.add(entity.getChild(2));
        	entity.getChild(2).setVisible(true);
        }
        else if (atBottomRight && upLeftFree) //如果在 右下角
        {
        	battleScene.entityList.add(entity.getChild(0));
        	entity.getChild(0).setVisible(true);
        }
	}
	
	
	
	
	/**
	 * Refreshes the boss layout: rebuilds entityList from scratch, enlarges the selected soldier,
	 * hides the selection frame (child 3), moves the three groups onto the selected row and
	 * column, then lets the three scans choose visible checkers. entityList must be cleared first
	 * because each scan only appends.
	 */
	private static void updateCheckerLayout(BaseBattleScene battleScene, Entity customCheckerBorder)
    {
        if (battleScene.entityList == null)
        {
        	battleScene.entityList = new ArrayList<IEntity>();
        }
        battleScene.entityList.clear();
        Soldier shuSolider = battleScene.getSelectBaseShuSolider();
        shuSolider.setScaleY(shuSolider.getCurrentSprite().getTextureRegion().getOrgHeight());
        shuSolider.setScale(1.1f);
        customCheckerBorder.setVisible(true);
        // 取消选择格子点击效果
        customCheckerBorder.getChild(3).setVisible(false);
        
        Entity entity = (Entity) customCheckerBorder.getChild(0);
        Entity entity2 = (Entity) customCheckerBorder.getChild(1);
        Entity entity3 = (Entity) customCheckerBorder.getChild(2);
        
        // 移动格子框
        // 竖列对准当前列
        entity.setPosition(entity.getInitialX() + battleScene.currentCol * 75, entity.getInitialY());
        // 横排对准当前行
        entity2.setPosition(entity2.getInitialX(), entity2.getInitialY() + battleScene.currentRow * 75);
        // 斜角对准当前格子
        entity3.setPosition(entity2.getInitialX() + battleScene.currentCol * 75, entity2.getInitialY() + battleScene.currentRow * 75);
        
        // The diagonal group goes to updateDiagonalCheckers, the ten-sprite row group to
        // updateVerticalCheckers and the five-sprite column group to updateHorizontalCheckers;
        // each expects that child layout.
        BattleGridHelper.updateDiagonalCheckers(battleScene, entity3);
        BattleGridHelper.updateVerticalCheckers(battleScene, entity2);
        BattleGridHelper.updateHorizontalCheckers(battleScene, entity);

        return;
    }
	
	
	/**
	 * Turns a touch at scene point (x, y) into the selected soldier's tilePoint. Boss battles
	 * hit-test entityList; otherwise the nine checkers are tested in child order, the pointer
	 * (child 9) moves onto a touched visible checker, and tilePoint is set only if that checker
	 * maps to a cell at most one row and one column away that is not a gold-soldier position.
	 * Every miss leaves tilePoint null and the pointer hidden.
	 */
	public static void updateMoveTarget(float x, float y,
			BattleScene scene, Entity layerFriendlySoliderBorder) {
		if (UnitHelper.isBossBattle(scene)) {
			updateMoveTargetFromHighlight(x, y, scene, layerFriendlySoliderBorder);
		} else {
			AnimatedSprite springAnimatedSprite = scene.getSelectBaseShuSolider().getCurrentSprite();
	        if (springAnimatedSprite == null)
	        {
	            return;
	        }
	        // Stores the current sprite's original texture height and width in these scene fields.
	        scene.goldAmount = springAnimatedSprite.getTextureRegion().getOrgHeight();
	        scene.scoreAmount = springAnimatedSprite.getTextureRegion().getOrgWidth();
	        Soldier soldier = scene.getSelectBaseShuSolider();
	        for (int i = 0; i < 9; i++)
	        {
	        	// 判断当前格子是否显示 只有在玩家可移动的格子之上，才可移动，九宫格
	            IEntity customSprite = layerFriendlySoliderBorder.getChild(i);
	            // A hidden checker clears tilePoint and hides the pointer but the loop goes on, so
	            // a later visible checker can still match.
	            if (!customSprite.isVisible())
	            {
	                soldier.tilePoint = null;
	                layerFriendlySoliderBorder.getChild(9).setVisible(false);
	            }
	            else
	            {
	                float x2 = customSprite.getX() + layerFriendlySoliderBorder.getX(); // 格子在场景中的坐标
	                float y2 = customSprite.getY() + layerFriendlySoliderBorder.getY();
	               
	                // The hit box spans 75 pixels from the checker's top-left, inclusive on both
	                // sides. Example: layer at (300, 182) and checker at (75, 0) give (375, 182);
	                // a touch at (400, 200) falls inside.
	                if (x2 <= x && x2 + 75 >= x && y2 <= y && y2 + 75 >= y)
	                {
	                    // The pointer takes the checker's own offset because it is a child of the
	                    // same layer.
	                    layerFriendlySoliderBorder.getChild(9).setPosition(customSprite.getX(), customSprite.getY());
	                    layerFriendlySoliderBorder.getChild(9).setVisible(true); // 显示9的指示器
	                    Point singlePoint = GridMath.pixelToCellCeil(x2, y2);
	                    boolean goldSoldierPosition = false;
	                    if (singlePoint != null) {
	                    	goldSoldierPosition = scene.isGoldSoldierPosition(singlePoint.x, singlePoint.y);
	                    }
	                    // The move-cost badge appears only over an empty, non-gold target and
	                    // shows getRewardGold, the amount compared with GameState.food when the
	                    // checkers were shown.
	                    if (singlePoint != null && scene.getSelectBaseShuSolider(singlePoint.x, singlePoint.y) == null && 
	                    		!goldSoldierPosition)
	                    {
	                    	scene.moveCostImage.getEntity().setPosition(x2 + 9, y2); // 显示移动消耗指示器
	                    	scene.moveCostImage.show();
	                    	scene.moveCostText.setText(Integer.toString(soldier.getRewardGold()));
	                    }
	                    
	                    if (singlePoint == null)
	                    {
	                        soldier.tilePoint = null;
	                        layerFriendlySoliderBorder.getChild(9).setVisible(false);
	                        return;
	                    }
	                    // Rejects a hit on a checker that maps farther than one step from the
	                    // selected cell, or onto a gold-soldier position.
	                    if (Math.abs(singlePoint.x - scene.currentRow) > 1 || Math.abs(singlePoint.y - scene.currentCol) > 1 || goldSoldierPosition)
	                    {
	                    	soldier.tilePoint = null;
	                        layerFriendlySoliderBorder.getChild(9).setVisible(false);
	                        return;
	                    }

                        DebugLog.info("找到 目的地格子" + " r:" + singlePoint.x + " c:" + singlePoint.y + "x:" + x2 + " y:" + y2);
	                    // tilePoint is in pixels, one cell right and down of the checker's
	                    // top-left; in the example above it becomes (450, 257).
	                    soldier.tilePoint = new Point((int) x2 + 75, (int) y2 + 75); // 指向+1区域
	                    return;
	                }

	            }
	        }

	        // Reached only when no visible checker contains the touch.
	        scene.getSelectBaseShuSolider().tilePoint = null;
	        // 禁用layerFriendlySoldierBorder的移动格子
	        layerFriendlySoliderBorder.getChild(9).setVisible(false);
		}
		
	}

	/**
	 * Boss-battle hit test: walks entityList in order and takes the first checker whose 75-pixel
	 * box holds the touch. A checker's scene position is its own offset plus its group's and the
	 * layer's. A hit moves the selection frame (child 3) there and sets tilePoint; no hit clears
	 * tilePoint and hides the frame. There is no distance or gold-soldier check here; reachability
	 * is decided when the scans fill entityList.
	 */
	public static void updateMoveTargetFromHighlight(float touchX, float touchY,
			BattleScene scene, Entity layerFriendlySoliderBorder) {
		float x;
        float y;
        Soldier soldier = scene.getSelectBaseShuSolider();
        AnimatedSprite currentSprite = soldier.getCurrentSprite();
        if (currentSprite == null)
        {
            return;
        }
        scene.goldAmount = currentSprite.getTextureRegion().getOrgHeight();
        scene.scoreAmount = currentSprite.getTextureRegion().getOrgWidth();
        // entityList is created only in updateCheckerLayout, so that must have run for the current
        // selection before touches arrive.
        for (IEntity rs : scene.entityList)
        {
            // Example: layer at (0, 0), column group at (368, 107) and its child 2 at (0, 150)
            // give (368, 257).
            x = rs.getX() + rs.getParent().getX() + layerFriendlySoliderBorder.getX();
            y = rs.getY() + rs.getParent().getY() + layerFriendlySoliderBorder.getY();

            if (x <= touchX && x + 75 >= touchX && y <= touchY && y + 75 >= touchY)
            {
            	// 显示格子选中点击框
                layerFriendlySoliderBorder.getChild(3).setPosition(x, y);
                layerFriendlySoliderBorder.getChild(3).setVisible(true);

                Point p2 = GridMath.pixelToCellCeil(x, y);
                if (p2 == null)
                {
                    soldier.tilePoint = null;
                    layerFriendlySoliderBorder.getChild(3).setVisible(false);
                    return;
                }
                DebugLog.info("找到 目的地格子" + " r:" + p2.x + " c:" + p2.y + "x:" + x + " y:" + y);
                // Same pixel convention as the 3x3 path: one cell right and down of the checker's
                // top-left.
                scene.getSelectBaseShuSolider().tilePoint = new Point((int) x + 75, (int) y + 75);
                return;
            }
        }
        //取消兵选择附近的篮框
        scene.getSelectBaseShuSolider().tilePoint = null;
        layerFriendlySoliderBorder.getChild(3).setVisible(false);
		
	}

	/**
	 * 判断是否显示上下左右范围可移动格子
	 */
	public static boolean refreshMoveCheckers(
			BaseBattleScene battleScene, Entity layerFriendlySoliderBorder) {
		// hasTile becomes true once any non-centre neighbour that is not a gold-soldier position
		// is either occupied or an empty cell the food can pay for, even if the merge, catapult or
		// edge rules hide its checker afterwards.
		boolean hasTile = false;
		DebugLog.info("Battle foodTomoveShuSolider() " + GameState.food);
        // A null selection returns false before any checker visibility changes.
        Soldier shuSolider = battleScene.getSelectBaseShuSolider();
        if (shuSolider == null)
        {
            return hasTile;
        }
        layerFriendlySoliderBorder.setVisible(true);
        layerFriendlySoliderBorder.getChild(9).setVisible(false);
        for (int i = 0; i < BattleEventListener.neighborOffsets.length; i++)
        {
        	// 该格子是否可被点击
        	layerFriendlySoliderBorder.getChild(i).setVisible(true);
        	// 取得周边点击的行列坐标
            int r = battleScene.currentRow + (BattleEventListener.neighborOffsets[i]).x;
            int c = battleScene.currentCol + (BattleEventListener.neighborOffsets[i]).y;
            
            // Gold-soldier positions are hidden before any other rule and never count towards
            // hasTile.
            if (battleScene.isGoldSoldierPosition(r, c)) {
            	layerFriendlySoliderBorder.getChild(i).setVisible(false);
            	continue;
            }
            
            // Unlike updateMoveCheckers, this skips the enemy-marker and flagged-soldier tests and
            // does not rescale the soldier.
            if ((BattleEventListener.neighborOffsets[i]).x != 0 || (BattleEventListener.neighborOffsets[i]).y != 0)
            {
                //判断点击的格子是否可移动
            	//空格子
                if (battleScene.getSelectBaseShuSolider(r, c) == null)
                {
                	//判断 当前关卡食物 与 移动消耗
                    if (GameState.food >= shuSolider.getRewardGold())
                    {
                        hasTile = true;
                    }
                    else //食物不足
                    {
                        layerFriendlySoliderBorder.getChild(i).setVisible(false);
                        continue;
                    }
                } else {
                	hasTile = true;
                }
                //如果不在出兵区范围
                if (r < 0 || r > 4 || c < 0 || c > 9)
                {
                    // Off-board neighbours still count in hasTile because it was set above; the
                    // edge clean-up after the loop hides their checkers.
                    continue;
                }
                // 格子上有兵
                if (battleScene.getSelectBaseShuSolider(r, c) != null)
                {
                	// Same merge rule as updateMoveCheckers: same type id, one of the pair at
                	// level 1 and the other not at max level.
                	boolean flag = false;
                    //如果当前点击的兵为1级
                    if (battleScene.getSelectBaseShuSolider(r, c).level == 1)
                    {
                        if (shuSolider.isAtMaxLevel())
                        {
                        	// 自己已为最高等级 不显示移动范围框
                        }
                        else
                        {
                            if (battleScene.getSelectBaseShuSolider(r, c).type.getTypeId() == shuSolider.type.getTypeId())
                            {
                                if (1 == battleScene.getSelectBaseShuSolider(r, c).level)
                                {
                                	//显示移动范围框
                                    flag = true;
                                }
                            }
                        }
                    }
                    else
                    {
                        if (shuSolider.level == 1)
                        {
                            // As in updateMoveCheckers, touchPoint ends up reflecting only the
                            // last level-above-1 neighbour a level-1 soldier examined.
                            battleScene.touchPoint = null;
                        	Soldier tmpSolider = battleScene.getSelectBaseShuSolider(r, c);
                            if (tmpSolider.isAtMaxLevel())
                            {
                            	// 该格子的兵已为最高等级 不显示移动范围框
                            }
                            else
                            {
                                if (tmpSolider.type.getTypeId() == shuSolider.type.getTypeId())
                                {
                                    if (1 == shuSolider.level)
                                    {
                                        flag = true;
                                        battleScene.touchPoint = new Point(r, c);
                                    }
                                }
                            }
                        }
                    }

                    if (flag)
                    {
                        layerFriendlySoliderBorder.getChild(i).setVisible(true);
                    }
                    else
                    {
                        layerFriendlySoliderBorder.getChild(i).setVisible(false);
                    }
                }
                //如果要移动的位置左侧为投石车所占的位置
                if (c - 1 >= 0 && battleScene.gridCells[r][c - 1] != null && battleScene.gridCells[r][c - 1].type == UnitKind.SHUCatapult)
                {
                	// gridCells can be indexed here because off-board r and c left this iteration
                	// above.
                	layerFriendlySoliderBorder.getChild(i).setVisible(false);
                }
                hasTile = true;
            }
            else
            {
            	// 自己所在的格子不显示
            	layerFriendlySoliderBorder.getChild(i).setVisible(false);
            }
        }
        // Same edge clean-up as updateMoveCheckers, relying on the reversed child order from
        // layoutMoveCheckers.
        if (battleScene.currentRow == 0)
        {
            layerFriendlySoliderBorder.getChild(8).setVisible(false);
            layerFriendlySoliderBorder.getChild(7).setVisible(false);
            layerFriendlySoliderBorder.getChild(6).setVisible(false);
        }
        else if (battleScene.currentRow == 4)
        {
            layerFriendlySoliderBorder.getChild(0).setVisible(false);
            layerFriendlySoliderBorder.getChild(1).setVisible(false);
            layerFriendlySoliderBorder.getChild(2).setVisible(false);
        }
        if (battleScene.currentCol == 0)
        {
            layerFriendlySoliderBorder.getChild(8).setVisible(false);
            layerFriendlySoliderBorder.getChild(5).setVisible(false);
            layerFriendlySoliderBorder.getChild(2).setVisible(false);
        }
        else if (battleScene.currentCol == 9)
        {
            layerFriendlySoliderBorder.getChild(6).setVisible(false);
            layerFriendlySoliderBorder.getChild(3).setVisible(false);
            layerFriendlySoliderBorder.getChild(0).setVisible(false);
        }
        return hasTile;
	}	
	
	/**
	 * Reads enemy markers from the server name: the text after the first '#' is a ';'-separated
	 * list of 'a:b:c' entries, each parsed into a Slot from its three integers and keyed by
	 * getPosX() * 10 + getPosY(). A Slot at x 2, y 7 is keyed 27, the key updateMoveCheckers and
	 * triggerMarkerOnSoldier look up.
	 */
	public static void loadMarkers(BaseBattleScene battleScene, ServerInfo serverInfo)
    {
        String[] strArray = serverInfo.getName().split("#");
        // Without a '#' there is nothing to load and the existing enemies map is left as it was.
        if (strArray == null || strArray.length < 2)
        {
            return;
        }
        String[] strArray2 = strArray[1].split(";");
        // The map is replaced whenever a '#' is present, so entries from an earlier call are
        // dropped even if none parse.
        battleScene.enemies = new HashMap<Integer, Slot>();
        for (String s : strArray2)
        {
            String[] strArray3 = s.split(":");
            // Entries without exactly three fields are skipped; a non-numeric field makes
            // Integer.parseInt throw NumberFormatException.
            if (strArray3.length == 3)
            {
                Slot slot = new Slot(Integer.parseInt(strArray3[0]), Integer.parseInt(strArray3[1]), Integer.parseInt(strArray3[2]));
                battleScene.enemies.put(slot.getPosX() * 10 + slot.getPosY(), slot);
            }
        }
    }
	
	/**
	 * Replaces all children of markerContainer with one translucent sprite per Slot, named by its
	 * unit's toString, and stores each sprite back on its Slot.
	 */
	public static void attachMarkerSprites(BaseBattleScene battleScene, HashMap<Integer, Slot> dict, Entity markerContainer)
    {
        markerContainer.detachChildren();
        for (Slot slot : dict.values()) {
            // getPosY picks the x position and getPosX the y position; a slot at x 2, y 7 lands at
            // (671, 260).
            Sprite markerSprite = SpriteFactory.createSprite(battleScene, slot.getPosY() * 75 + 146, slot.getPosX() * 75 + 110, slot.getUnit().toString());
            markerSprite.setBlendFunction(770, 771);
            markerSprite.setAlpha(0.3f);
            slot.setSprite(markerSprite);
            markerContainer.attachChild(markerSprite);
        }
    }
	
	/**
	 * Places the stage's building list, found under stageLevel * 100 + difficulty (stage 3,
	 * difficulty 2 gives 302), in order: each record adds interval soldiers, filling
	 * first-argument positions 0 to 4 before advancing the second argument.
	 */
	public static void loadWaveSoldiers(BaseBattleScene battleScene, ServerInfo serverInfo)
    {
        int row = 0;
        int col = 0;
        UnitKind unitKind = null;
        List<SoldierTraining> foodList = GameData.stageConfigs.get(GameState.stageLevel * 100 + GameState.difficulty).getBuildings();
        for (SoldierTraining foodBuyRecord : foodList) {
            for (int i = 0; i < foodBuyRecord.interval; i++) {
            	if (foodBuyRecord.unitType == UnitKind.SHUCatapult)
                {
            		unitKind = UnitKind.SHUCatapult;
                }
            	// col is passed first and row second; col runs 0 to 4.
            	battleScene.soliderAddNew(col, row, foodBuyRecord.unitType, foodBuyRecord.capacity, foodBuyRecord.subItems);
                col++;
                if (col == 5)
                {
                	// If a catapult was placed since the last wrap, the next batch skips one extra
                	// row. Example: five soldiers including one catapult put the sixth at col 0,
                	// row 2 instead of row 1.
                	if(unitKind == UnitKind.SHUCatapult)
                    {
	                	row += 1;
	                    unitKind = null;
                    }
                    row += 1;
                    col = 0;
                }
            }
        }
	}

	/**
	 * Places story soldiers: records with explicit points use them, the rest draw random cells
	 * without repeats from a pool of rows 0 to 4 by columns 0 to 4, or 2 to 6 when any record is a
	 * catapult. Explicit cells leave the pool first, so a random draw never lands on a cell any
	 * record names.
	 */
	public static void autoBuildStorySoldiers(BaseBattleScene battleScene,
			List<SoldierTraining> list) {
		DebugLog.info("autoBuildStorySoldier innner ");
        int minRow = 0;
        int maxRow = 4;
        boolean hasCatapult = false;
        for (SoldierTraining foodBuyRecord : list) {
        	if (foodBuyRecord.unitType == UnitKind.SHUCatapult)
            {
        		hasCatapult = true;
        		break;
            }
        }
        if(hasCatapult) {
        	// minRow and maxRow bound the inner loop's col, the second argument to soliderAddNew,
        	// not the row.
        	minRow = 2;
        	maxRow = 6;
        }
        // 5 x 5 = 25 cells either way.
        List<Point> availablePoints = new ArrayList<Point>();
        for (int row = 0; row <= 4; row++) {
            for (int col = minRow; col <= maxRow; col++)
            {
                availablePoints.add(new Point(row, col));
            }
        }
        // Cells given as explicit points are taken out of the random pool up front.
        for (SoldierTraining foodBuyRecord : list) {
            if (foodBuyRecord.points != null) {
                for (int i = 0; i < foodBuyRecord.interval && i < foodBuyRecord.points.length; i++) {
                    // android.graphics.Point compares by x and y, so a fresh Point removes the
                    // matching pool entry; a point not in the pool leaves it unchanged.
                    availablePoints.remove(new Point(foodBuyRecord.points[i].x, foodBuyRecord.points[i].y));
                }
            }
        }
        for (SoldierTraining foodBuyRecord : list) {
            DebugLog.info("autoBuildStorySoldier :" + foodBuyRecord.interval);
            for (int i = 0; i < foodBuyRecord.interval; i++) {
            	int row = 0;
            	int col = 0;
            	if (foodBuyRecord.points != null && foodBuyRecord.points.length > i) {
            		row = foodBuyRecord.points[i].x;
	            	col = foodBuyRecord.points[i].y;
            	} else {
	                // Draws an index into the remaining pool, passing the last valid index as the
	                // upper bound.
	                int point = RandomUtil.getInteger(0, availablePoints.size() - 1);
	            	row = availablePoints.get(point).x;
	            	col = availablePoints.get(point).y;
	            	// remove here takes the int overload and removes by index, unlike the Point
	            	// removal above.
	            	availablePoints.remove(point);
            		DebugLog.info("autoBuildStorySoldier r:" + row + " c:" + col);
            	}
            	// row is passed first here, the reverse of loadWaveSoldiers.
            	battleScene.soliderAddNew(row, col, foodBuyRecord.unitType, foodBuyRecord.capacity, foodBuyRecord.subItems);
            }
        }
		
	}

	/**
	 * Only for battleType 23: moves the scene's layerFood entity to (800, 0) and attaches one
	 * button per enemy template to the given layer, from x 293 and 75 pixels apart, in the
	 * values() order of enemyTemplates.
	 */
	public static void layoutFoodBar(BaseBattleScene battleScene,
			Entity layerFood) {
		if (battleScene.battleType == 23) {
			
			battleScene.getEntityManager()
    		.getEntity("layerFood")
    		.getEntity()
    		.setPosition(800, 0);
			
			int offsetX = 293;
			int offsetY = 0;
			
			for(SoldierTraining foodBuyRecord : battleScene.enemyTemplates.values()) {
				layerFood.attachChild(foodBuyRecord.createButton(battleScene, offsetX, offsetY).getEntity());
				offsetX += 75;
			}
			
		}
	}
	
	/**
	 * Only for battle types 33 and 34: moves layerFood to (1024, 0) and layerYuanBao to (0, 800),
	 * then adds one hero button per template in ascending WeiSoldier.soldierPrices order, 120
	 * pixels apart from x 66.
	 */
	public static void layoutWeiSoldierList(BaseBattleScene battleScene,
			Entity layerHero) {
		if (battleScene.battleType == 33 || battleScene.battleType == 34) {
			
			battleScene.getEntityManager()
    		.getEntity("layerFood")
    		.getEntity()
    		.setPosition(1024, 0);
			
			battleScene.getEntityManager()
			.getEntity("layerYuanBao")
			.getEntity()
			.setPosition(0, 800);
			
			int offsetX = 66;
			
			List<Integer> prices = new ArrayList<Integer>();
			List<Integer> addedIds = new ArrayList<Integer>();
			
			for(SoldierBuildItem item : battleScene.heroTemplates.values()) {
				prices.add(WeiSoldier.soldierPrices.get(item.unitId));
			}
			
			// Sorting the prices rather than the templates, then matching each price back, is how
			// the buttons get price order.
			Collections.sort(prices);
			
			for(Integer price : prices) {
				for(SoldierBuildItem item : battleScene.heroTemplates.values()) {
					// Templates sharing a price put it in the list twice; addedIds stops the
					// second pass adding them again. Example: prices 50, 50, 80 add both 50-priced
					// buttons on the first 50 and none on the second.
					if (price == WeiSoldier.soldierPrices.get(item.unitId).intValue() && !addedIds.contains(item.unitId)) {
						layerHero.attachChild(item.createButton(battleScene, offsetX).getEntity());
						addedIds.add(item.unitId);
						offsetX += 120;
					}
				}
			}
		}
	}

	/**
	 * Drag-to-deploy for the enemy template of this type: while the touch is inside the grid, each
	 * down, move or up on a cell canBuilderSoldier accepts adds a soldier and consumes one use, so
	 * one drag can drop several. The selection resets on an up, on any other action, on release
	 * outside the grid, or once the template isFinished.
	 */
	public static void handleSoliderTouch(BaseBattleScene battleScene, int type,
			TouchEvent touch) {
		
	    SoldierTraining trainItem = battleScene.enemyTemplates.get(type);
	    
	    float x = touch.getX();
        float y = touch.getY();
        
        if (trainItem == null) {return;}
        
        if (!(touch.isActionDown() || touch.isActionMove() || touch.isActionUp())) {
        	// 其他触摸事件 取消选择
            resetSoliderSelection(battleScene, type, trainItem);
        	return;
        }

        // Computed before the inside-grid check but used only after it.
        Point locatePoint = GridMath.pixelToCellStrict(x, y);
        
        if (!GridMath.isInsideGrid(x, y)) {
        	if (touch.isActionUp()) {
        		// 手拖到格子外松开鼠标
        		resetSoliderSelection(battleScene, type, trainItem);
        	}
        	return;
        }
        // Inside the grid but with no strict cell, the event is ignored without a reset.
        if (locatePoint == null ) {
        	return;
        }
        
        int row = locatePoint.x;
        int col = locatePoint.y;
        
        if (battleScene.canBuilderSoldier(row, col)) {
        	battleScene.soliderAddNew(row, col, trainItem.unitType, trainItem.capacity, trainItem.subItems);
        	trainItem.consume();
        	
            if (trainItem.isFinished()) {
            	resetSoliderSelection(battleScene, type, trainItem);
                return;
            }
        }
        // Release on a cell ends the drag whether or not a soldier was placed.
        if (touch.isActionUp())
        {
            resetSoliderSelection(battleScene, type, trainItem);
        }
	}

	/**
	 * Ends a deploy gesture: for a positive type it calls speedUp on every other enemy template,
	 * sets lastWaveIndex to 0 and calls start on the touched template; type 0 or below does
	 * nothing.
	 */
	private static void resetSoliderSelection(BaseBattleScene battleScene,
			int type, SoldierTraining trainItem) {
		if (type <= 0) {
			return;
		}
		for(SoldierTraining soldierTrainItem : battleScene.enemyTemplates.values()) {
			if (type != soldierTrainItem.typeId) {
				soldierTrainItem.speedUp();
			}
		}
		
		battleScene.lastWaveIndex = 0;
        trainItem.start();
	}

	/**
	 * Registers the soldier as listener on the marker Slot at its cell, using the row * 10 + col
	 * key loadMarkers writes; with no map or no marker nothing happens.
	 */
	public static void triggerMarkerOnSoldier(BaseBattleScene battleScene,
			Soldier shuSolider) {
		int key = shuSolider.row * 10 + shuSolider.col;
        if (battleScene.enemies != null && battleScene.enemies.containsKey(key))
        {
        	battleScene.enemies.get(key).setListener(shuSolider);
        }
		
	}

	
	/**
	 * Drag-to-deploy for hero templates with row limits: a limited template needs the row's
	 * levelCaps to cover the unit's price, a unit whose id divides by 10 to 4 is refused if its
	 * row already holds one, and a two-slot unit also takes the cell to its right. After placing,
	 * limited templates charge baseFoodValue and levelCaps; unlimited ones call consumeOne.
	 */
	public static void handleWeiSoliderTouch(BaseBattleScene battleScene,
			int type, TouchEvent touch) {
		SoldierBuildItem trainItem = battleScene.heroTemplates.get(type);
		float x = touch.getX();
        float y = touch.getY();
        
        if (trainItem == null) {return;}
        
        if (!(touch.isActionDown() || touch.isActionMove() || touch.isActionUp())) {
        	// 其他触摸事件 取消选择
            updateWeiSoliderHp(battleScene, -2);
        	return;
        }
	    
	    Point locatePoint = GridMath.pixelToCellStrict(x, y);
        
        if (!GridMath.isInsideGrid(x, y)) {
        	if (touch.isActionUp()) {
        		// 手拖到格子外松开鼠标
        		updateWeiSoliderHp(battleScene, -2);
        	}
        	return;
        }
        
        if (locatePoint == null ) {
        	return;
        }
        
        int row = locatePoint.x;
        int col = locatePoint.y;
        if (battleScene.canBuilderWeiSoldier(row, col, trainItem.unitType))
        {
        	if (!battleScene.heroTemplates.get(type).isUnlimited()) {
	            // Price check against the row cap; isLocked makes the toast show once, and later
	            // refusals return silently. Example: cap 100 and price 150 refuse.
	            if (battleScene.levelCaps.get(row) < WeiSoldier.soldierPrices.get(trainItem.unitId)) {
	            	if (!battleScene.isLocked) {
		            	battleScene.isLocked = true;
	            		ToastHelper.showToast("The invading power for the row exceeded the limit!");
	            	}
	            	return;
	            }
        	}
        	// 如果添加的是塔
        	if (trainItem.unitId / 10 == 4) {
        		for(int c=0;c<10;c++) {
        			if (battleScene.soldierGrid[row][c] != null && battleScene.soldierGrid[row][c].getSpawnId() / 10 == 4){
        				if (!battleScene.isFinished) {
        					battleScene.isFinished = true;
        					ToastHelper.showToast("You can not deploy the remaining Turrets because of the maximum limitation.");
        				}
        				return;
        			}
        		}
        	}
        	// Reached only when every check passed; the unit is created before it is stored in
        	// soldierGrid.
        	WeiSoldier soldier = battleScene.drawWeiSolider(row, col, trainItem.unitId, trainItem.unitType);
        	battleScene.soldierGrid[row][col] = soldier;
        	// 占两格的兵同时占用右侧格子
        	if (UnitType.getSlotSize(trainItem.unitType) == 2 && col <= 9) {
        		if (row < battleScene.soldierGrid.length) {
        			// With no column to the right the method returns after storing the left cell,
        			// before the budget updates below.
        			if (col + 1 < battleScene.soldierGrid[row].length) {
        				battleScene.soldierGrid[row][col + 1] = soldier;
        			} else {return;}
        		} else {return;}
        	}
        	if (!battleScene.heroTemplates.get(type).isUnlimited()) {
	        	// The food pool is charged the new unit's remaining HP and the row cap its max HP.
	        	// Example: cap 500 and max HP 120 leave 380, so a unit priced 400 is refused next.
	        	battleScene.baseFoodValue -= soldier.getRemainingHp();
	        	int sumHP = battleScene.levelCaps.get(row);
	        	DebugLog.info("begin row:" + row + " sumHP:" + String.valueOf(sumHP));
	        	sumHP = sumHP - soldier.getMaxHp();
	        	battleScene.levelCaps.put(row,sumHP);
	        	DebugLog.info("end row:" + row + " sumHP:" + sumHP);
        	} else {
        		battleScene.heroTemplates.get(type).consumeOne();
        	}
        	// Refreshes every template against the new baseFoodValue.
        	updateWeiSoliderHp(battleScene, type);
        	if (!trainItem.hasUnits()) {
        		// When the template has no units left, lastWaveIndex becomes -1 and the cursor
        		// moves to x 1024 at its initial y.
        		battleScene.lastWaveIndex = -1;
                battleScene.cursorImage.getEntity().setPosition(1024, battleScene.cursorImage.getEntity().getInitialY());
        	}
        }
        return;
	}

	/**
	 * Passes baseFoodValue and type to updateIfLimited on every hero template; negative types,
	 * such as the -2 the touch handler sends on cancel, skip the loop.
	 */
	private static void updateWeiSoliderHp(BaseBattleScene battleScene,
			int type) {
        if (type > -1) {
        	for(SoldierBuildItem trainItem : battleScene.heroTemplates.values()) {
        		trainItem.updateIfLimited(battleScene.baseFoodValue, type);
        	}
        }
	}

	/**
	 * Draws the player's saved hero layout, ';'-separated 'a:b:id' entries with the second field
	 * plus 10 passed second, then gives every unit the average base move speed and calls
	 * finishPlacing. Example: speeds 2, 3 and 4 set each unit to 3.
	 */
	public static void loadInitialWeiSoliders(BaseBattleScene battleScene) {
		String[] heroses = GameData.player.getWeiSoldierLayout().split(";");
		float speed = 0;
		int count = 0;
		List<WeiSoldier> list = new ArrayList<WeiSoldier>();
		for(String item:heroses) {
			String[] attributes = item.split(":");
	        int col = Integer.parseInt(attributes[0]);
	        int row = 10 + Integer.parseInt(attributes[1]);
	        int dropPoint = Integer.parseInt(attributes[2]);
	        WeiSoldier soldier = battleScene.drawWeiSolider(col, row, dropPoint, EnemySoldierConfig.getUnitType(dropPoint));
	        speed += soldier.getBaseMoveSpeed();
	        count++;
	        list.add(soldier);
		}
		// The count check keeps an empty list from dividing by zero; with speed 0 the loop below
		// leaves speeds as they are.
		if (count > 0) {
			speed = speed / count;
		} else {
			speed = 0f;
		}
		for(WeiSoldier soldier:list) {
			if (speed > 0) {
				soldier.setBaseMoveSpeed(speed);
			}
			soldier.finishPlacing();
		}
	}

	/**
	 * Places the player's saved soldier layout, ';'-separated 'a:b:typeId' entries with an
	 * optional fourth comma list; the kind comes from UnitKind.fromTypeId. Every numeric field
	 * must parse, or Integer.parseInt throws NumberFormatException.
	 */
	public static void loadInitialSoliders(BaseBattleScene battleScene) {
		String data = GameData.player.getShuSoldierLayout();
	    for (String item : data.split(";"))
	    {
	        String[] attributes = item.split(":");
	        int col = Integer.parseInt(attributes[0]);
	        int row = Integer.parseInt(attributes[1]);
	        int dropPoint = Integer.parseInt(attributes[2]);
	        UnitKind type = UnitKind.fromTypeId(dropPoint);
	        if (attributes.length > 3)
	        {
	        	// Capacity is the list length plus one, and the list is passed too. Example:
	        	// '2:4:7:3,3' gives capacity 3 and items {"3", "3"}.
	        	battleScene.soliderAddNew(col, row, type, attributes[3].split(",").length + 1, attributes[3].split(","));
	        }
	        else
	        {
	            battleScene.soliderAddNew(col, row, type, 1, null);
	        }

	    }
	}

	/**
	 * Averages base move speed over every WeiSoldier in rowUnits rows 0 to 4, sets each to that
	 * average when it is positive, and calls pushOffScreen on each, including when the average is
	 * 0.
	 */
	public static void normalizeWeiSoliderHp(BaseBattleScene battleScene) {
		int count = 0;
		float speed = 0;
		for(int i=0; i<5;i++) {
			// rowUnits must hold a list for each index 0..4.
			for(WeiSoldier soldier:battleScene.rowUnits.get(i)) {
				speed += soldier.getBaseMoveSpeed();
				count++;
			}
		}
		if (count > 0) {
			speed = speed / count;
		} else {
			speed = 0f;
		}
		for(int i=0; i<5;i++) {
			for(WeiSoldier soldier:battleScene.rowUnits.get(i)) {
				if (speed > 0) {
					soldier.setBaseMoveSpeed(speed);
				}
				soldier.pushOffScreen();
			}
		}
		
	}

	/**
	 * Resets cellList, then calls addDeadDrummer on all 15 cells of rows 0 to 4, columns 7 to 9,
	 * each with 2 and the list {"3"}.
	 */
	public static void addDrummersAcross(BaseBattleScene battleScene, float dist) {
		// Drummers in a 5x3 range
        battleScene.cellList = new ArrayList<>();
		for (int r=0;r<=4;r++) {
			for (int c=7;c<=9;c++) {
		        battleScene.addDeadDrummer(r, c, UnitKind.SHUDrummer, 2, new String[]{"3"});
			}
		}
	}

	/**
	 * Places 15 units on distinct random cells of the 50-cell board: cells are coded row * 10 +
	 * col, and each drawn code is removed after use so it cannot repeat. Example: code 37 is row
	 * 3, column 7.
	 */
	public static void scatterRandomWeiSoliders(BaseBattleScene battleScene) {
		List<Integer> availablePoints = new ArrayList<Integer>();
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 10; col++) {
                availablePoints.add(row * 10 + col);
            }
        }
        int totalWeiBoss = 15;
        for (int i = 0; i < totalWeiBoss; i++) {
            int point = RandomUtil.getInteger(0, availablePoints.size() - 1);
        	int row = 0;
        	int col = 0;
    		row = availablePoints.get(point) / 10;
        	col = availablePoints.get(point) % 10;
        	// addWeiSolider must return an AssassinSoldier here or the cast throws
        	// ClassCastException; the column is passed third and again to selfDestruct.
        	AssassinSoldier assassin = (AssassinSoldier) battleScene.addWeiSolider(row, 27, col);
        	assassin.selfDestruct(col);
        	availablePoints.remove(point);
        }
		
	}

	/**
	 * Calls addDeadDrummer on a three-column band in every row, centred on a column derived from
	 * scene x; x left of 143 adds nothing. Another example: x = 400 gives dy 257, 3 remainder 32,
	 * so the centre is 4 and columns 3 to 5 are filled.
	 */
	public static void addDrummersNearPoint(BaseBattleScene battleScene,
			float x, float y) {
        // Drummers in a 5x3 range
        battleScene.cellList = new ArrayList<>();
        int dy = (int) (x - 143);
        if (dy < 0) {
        	return;
        }
		// This rounds up: x = 300 gives dy = 157, which is 2 remainder 7, so the result is 3. The
		// clamp to 1 keeps row - 1 from going negative.
		int row = dy / 75;
		if (dy % 75 > 0) {
			row++;
		}
		if (row - 1 < 0) {
			row = 1;
		}
		// x from 143 to 218 ends with centre 1 by rounding or clamping, so columns 0 to 2.
		for (int r=0;r<=4;r++) {
			for (int c=row - 1;c<=row + 1;c++) {
		        battleScene.addDeadDrummer(r, c, UnitKind.SHUDrummer, 2, new String[]{"3"});
			}
		}
	}

}
