/*
 * Answers spatial queries for battle logic: which units stand near an entity across its own and
 * adjacent rows, which row units fall within a column span, and how much drummer bonus a grid
 * soldier receives. Lookups on row units go through scene.rowUnits keyed by row number. Grid
 * lookups index scene.gridCells directly by row and column. Results come back in newly built lists
 * or as a summed int, read from the scene at call time.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.util;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.DrummerUnit;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;

import java.util.ArrayList;

import org.andengine.entity.IEntity;

/**
 * Neighbour lookups over the battle scene's rowUnits map and its gridCells grid of 5 rows and
 * 10 columns.
 */
public final class EntityQuery
{
    /**
     * Gathers live units in row-1, row and row+1 whose X lies within eX ± 75*val, ends
     * included. Example: val 2 gives a window of ±150. Rows missing from the map are skipped.
     */
    public static ArrayList<WeiSoldier> findNearbyUnits(final IEntity entity,final int row,final BaseBattleScene scene,final float val )
    {
        final ArrayList<WeiSoldier> _ret = new ArrayList<WeiSoldier>();
        
        final float eX = entity.getX();
        
        // Rows are scanned above, then same, then below, so results keep that order.
        if( scene.rowUnits.containsKey(row - 1) )
        {
            
            final ArrayList<WeiSoldier> units = scene.rowUnits.get(row-1);
            for(int y=0; y <units.size(); y++)
            {
                if( units.get(y) != null )
                {
                    if( units.get(y).isAlive()){
                        // The window includes both ends, so a unit exactly 75*val away is still
                        // included.
                        if(eX-75.0F*val <= units.get(y).getX() && eX + 75.0F*val >= units.get(y).getX() )
                        {
                            _ret.add(units.get(y));
                        }
                    }
                }
            }
        }
        if( scene.rowUnits.containsKey(row) )
        {
            
            final ArrayList<WeiSoldier> units = scene.rowUnits.get(row);
            for(int y=0; y <units.size(); y++)
            {
                if( units.get(y) != null )
                {
                    // Only the centre row compares against the entity itself by reference, to
                    // leave the caller out of its own result.
                    if (    units.get(y).isAlive() 
                    		&&  eX-75.0F*val <= units.get(y).getX() 
                    		&&  eX + 75.0F*val >= units.get(y).getX()
                    		&&  entity != units.get(y) )
                    {
                    	
                        _ret.add(units.get(y));
                    }
                }
            }
        }
        
        
        if( scene.rowUnits.containsKey(row + 1) )
        {
        	final ArrayList<WeiSoldier> units = scene.rowUnits.get(row+1);
            for(int y=0; y <units.size(); y++)
            {
                if( units.get(y) != null )
                {
                    if( units.get(y).isAlive()){
                        if(eX-75.0F*val <= units.get(y).getX() && eX + 75.0F*val >= units.get(y).getX() )
                        {
                            _ret.add(units.get(y));
                        }
                    }
                }
            }
        }
        
        return _ret;
    }
    
    /**
     * Uses the same ±75*val window over gridCells. With val 1 and eX 300 it accepts X from 225 to
     * 375. Rows outside the grid are only guarded for row-1 and row+1, so row itself must be 0 to
     * 4 or indexing throws.
     */
    public static ArrayList<Soldier> findNearbyBattleUnits(final IEntity entity,final int row,final BaseBattleScene scene,final float val )
    {
        final ArrayList<Soldier> _ret = new ArrayList<Soldier>();
        
        final float eX = entity.getX();
        
        if(row-1 >=0 )
        {
        	final Soldier[] aboveCells = scene.gridCells[row-1];
        	for(int y=0; y <aboveCells.length; y++)
        	{
        		if( aboveCells[y] != null )
        		{
        			if(aboveCells[y].isAlive() && eX-75.0F*val <= aboveCells[y].getX() && 75.0F*val + eX >= aboveCells[y].getX() )
        			{
        				_ret.add(aboveCells[y]);
        			}
        		}
        	}
        }
        final Soldier[] cells = scene.gridCells[row];
        for(int y=0; y < cells.length; y++)
        {
        	if( cells[y] != null )
        	{

        		if(eX-75.0F*val <= cells[y].getX() && 75.0F*val + eX >= cells[y].getX()
        				&& entity != cells[y] && cells[y].isAlive())
        		{
        			_ret.add(cells[y]);
        		}
        	}
        }
        // 4 is the last row index, so the bottom row has no row below it to scan.
        if(row+1 <=4)
        {
        	final Soldier[] belowCells = scene.gridCells[row+1];
        	for(int y=0; y <belowCells.length; y++)
        	{
        		if( belowCells[y] != null )
        		{
        			if( belowCells[y].isAlive()){
        				if(eX-75.0F*val <= belowCells[y].getX() && 75.0F*val + eX >= belowCells[y].getX() )
        				{
        					_ret.add(belowCells[y]);
        				}
        			}
        		}
        	}
        }
        
        return _ret;
    }
    
    /**
     * Iterates rowUnits keys from minRow up to max(minRow, maxRow), so reversed bounds scan
     * only minRow. Every key in that range must be present, or get() returns null and size()
     * throws.
     */
    public static ArrayList<WeiSoldier> collectUnitsInRange(	
    		final BaseBattleScene scene,	
    		final int minRow,
    		final int maxRow, 
    		final int minCol, 
    		final int maxCol
    ){
        // Only the upper bounds are clamped. For example, minCol 2 with maxCol 1 gives cmax 2, so
        // the span is column 2 alone.
        final int rmax = maxRow > minRow ? maxRow : minRow;
        final int cmax = maxCol > minCol ? maxCol : minCol;
        
        final ArrayList<WeiSoldier> _ret = new ArrayList<WeiSoldier>();
        
        for(int r=minRow; r <= rmax; r ++ )
        {
        	final ArrayList<WeiSoldier> units = scene.rowUnits.get(r);
            for(int c = 0; c < units.size(); c++)
            {
                final WeiSoldier soldier = units.get(c);
                if( soldier != null )
                {
                    if(soldier.isAlive() && soldier.getCurrentSprite() != null ){
                        // horizontal centre of the soldier's current sprite
                        final float solX = soldier.getX() + soldier.getCurrentSprite().getX() + soldier.getCurrentSprite().getTextureRegion().getOrgWidth() / 2;
                        
                        // The span runs from the left edge of minCol to the end of column cmax,
                        // inclusive, and is tested against the sprite centre rather than the
                        // entity's X.
                        final float ltx = GridMath.columnToX(minCol);
                        if( ltx <= solX && GridMath.columnEndX(cmax) >= solX )
                        {
                            _ret.add(soldier);
                        }
                    }
                }
            }
        }
        
        return _ret;
    }

    
	/**
	 * Scans the soldier's own cell as well as its neighbours, so a drummer standing there adds its
	 * own getHitLimit for this soldier. Cells off the 5-by-10 grid are skipped. A soldier at row
	 * 0, column 9 therefore checks only four cells: rows 0 to 1, columns 8 to 9.
	 */
	public static int getAdjacentDrummerBonus(
			final BaseBattleScene battleScene,
			final Soldier soldier) {
		
		int hitLimit = 0;
		
		final int _r = soldier.row;
		final int _c = soldier.col;
		
		// sum the bonus of every drummer in the surrounding 3x3 cells
		for(int r = _r-1; r <= _r+1; r++){
			for(int c = _c-1; c <= _c+1; c++){
				
				if(r >= 0 		&& 
				   r <= 4 	&&
				   c >= 0 						&& 
				   c <= 9	){
					if(battleScene.gridCells[r][c] != null){
						// The cast assumes every cell typed SHUDrummer holds a DrummerUnit. Any
						// other class there would throw ClassCastException.
						if(battleScene.gridCells[r][c].type == UnitKind.SHUDrummer ){
							//get drummers hitlimit
							hitLimit += ((DrummerUnit)battleScene.gridCells[r][c]).getHitLimit(soldier);
						}
					}
				}
			}
		}
		
		return hitLimit;
	}

}
