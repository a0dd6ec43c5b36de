/*
 * Hands out Grid objects from one shared static GenericPool. Both obtain overloads behave the same
 * and ignore the cell indices. recycle empties a grid's shape list before returning it to the
 * pool.
 */
package org.andengine.grid;

import org.andengine.util.adt.pool.GenericPool;

public class GridPool
{
	private static final GenericPool<Grid> sInstance = new GenericPool<Grid>()
	{

		@Override
		protected Grid onAllocatePoolItem()
		{
			return new Grid();
		}
	};

	public static Grid obtain (final int i, final int j)
	{
		final Grid grid = sInstance.obtainPoolItem();
		return grid;
	}
	
	public static Grid obtain ()
	{
		return sInstance.obtainPoolItem();
	}
	
	public static void recycle(Grid grid)
	{
		if (grid != null)
		{
			grid.detachSprites();
			sInstance.recyclePoolItem(grid);
		}
	}
}
