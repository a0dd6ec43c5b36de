/*
 * Divides a scene rectangle into fixed-size cells and attaches each GridSprite to every cell its
 * bounding box touches. Bounds are measured relative to this entity's position. isGridChanged
 * compares the computed left, top, right and bottom cell indices with those stored on the sprite.
 * updateGrid stores fresh indices and attaches the sprite to each covered Grid from GridPool. The
 * cell array is sized on the first updateGrid, so later size changes do not resize it.
 */
package org.andengine.grid;

import android.util.Log;

import org.andengine.entity.Entity;

public class GridScene extends Entity
{
	/**
	 * 宽度
	 */
	private int mGridWidth = 50;

	/**
	 * 高度
	 */
	private int mGridHeight = 40;

	/**
	 * 场景宽度
	 */
	private int mSceneWidth = 800;

	/**
	 * 场景高度
	 */
	private int mSceneHeight = 480;

	/**
	 * 方格的二维数组
	 */
	private Grid[][] mGrids = null;

	/**
	 * X轴方格的个数
	 */
	private int mGridX = 0;

	/**
	 * Y轴方格的个数
	 */
	private int mGridY = 0;

	/**
	 * Both sizes start at zero, so the grid stays disabled until setSceneSize and setGridSize give
	 * positive values.
	 */
	public GridScene()
	{
		super();
		setSceneSize(0, 0);
		setGridSize(0, 0);
	}

	public boolean isGridEnabled()
	{
		return mGridWidth > 0 && mGridHeight > 0 && mSceneWidth > 0
				&& mSceneHeight > 0;
	}

	public boolean isGridChanged(GridSprite pSprite)
	{
		if (pSprite == null) return false;

		if (!isGridEnabled()) return false;

		boolean r = false;

		// 以圆为基数的对象，直径作为取整后四个边框的长度
		// 以矩形为基数的对象，宽和高作为取则后四个边框的长度
		int radius = pSprite.getRadius();
		boolean isCricle = radius > 0 ? true : false;
		
		// 最终需要处理的四个边线
		int left = (isCricle ? pSprite.getCenterX() - radius : (int) pSprite
				.getX())
				- (int) mX;
		int top = (isCricle ? pSprite.getCenterY() - radius : (int) pSprite
				.getY())
				- (int) mY;
		
		// 比较左边线
		int _grid_x = left / mGridWidth;
		// Integer division truncates toward zero, so a left edge up to one cell past the scene's
		// left side still gives cell 0. An edge further left gives a negative index, which this
		// clamp raises to 0.
		_grid_x = (_grid_x < 0) ? 0 : _grid_x;
		if (_grid_x != pSprite.getGridX())
		{
			r = true;
		}
		else
		{
			// 比较上边线
			int _grid_y = top / mGridHeight;
			_grid_y = (_grid_y < 0) ? 0 : _grid_y;
			if (_grid_y != pSprite.getGridY())
			{
				r = true;
			}
			else
			{
				// 比较右边线
				int right = left + (isCricle ? radius * 2 : (int) pSprite.getWidth());
				int _grid_row = right / mGridWidth;
				// Clamped to the last column, and an edge landing exactly on a cell boundary
				// belongs to the cell before it. With 50-wide cells, right = 100 gives 100/50 = 2,
				// reduced to 1, while right = 101 stays at 2.
				_grid_row = (_grid_row >= mGridX) ? mGridX - 1 : ((_grid_row > 0 && right % mGridWidth == 0) ? _grid_row - 1 : _grid_row);
				if (_grid_row != pSprite.getGridRow())
				{
					r = true;
				}
				else
				{
					// 比较下边线
					int buttom = top
							+ (isCricle ? radius * 2 : (int) pSprite.getHeight());
					int _grid_col = buttom / mGridHeight;
					_grid_col = (_grid_col >= mGridY) ? mGridY - 1 : ((_grid_col > 0 && buttom % mGridHeight == 0) ? _grid_col - 1 : _grid_col);

					if (_grid_col != pSprite.getGridCol())
					{
						r = true;
					}
				}
			}
		}

		return r;
	}

	public void updateGrid(GridSprite pSprite)
	{
		if (pSprite == null) return;
		
		if (!isGridEnabled()) return;

		if (mGrids == null)
		{
			// Cell counts use integer division, so a leftover strip narrower than one cell at the
			// right or bottom is folded into the last cell by the clamps below.
			mGridX = mSceneWidth / mGridWidth;
			mGridY = mSceneHeight / mGridHeight;

			mGrids = new Grid[mGridX][mGridY];
		}

		// 以圆为基数的对象，直径作为取整后四个边框的长度
		// 以矩形为基数的对象，宽和高作为取则后四个边框的长度
		int radius = pSprite.getRadius();
		boolean isCricle = radius > 0 ? true : false;
		
		// 最终需要处理的四个边线
		int left = (isCricle ? pSprite.getCenterX() - radius : (int) pSprite
				.getX())
				- (int) mX;
		int top = (isCricle ? pSprite.getCenterY() - radius : (int) pSprite
				.getY())
				- (int) mY;
		int right = left + (isCricle ? radius * 2 : (int) pSprite.getWidth());
		int buttom = top + (isCricle ? radius * 2 : (int) pSprite.getHeight());
		
		int _grid_x = left / mGridWidth;
		_grid_x = (_grid_x < 0) ? 0 : _grid_x;

		int _grid_y = top / mGridHeight;
		_grid_y = (_grid_y < 0) ? 0 : _grid_y;

		int _grid_row = right / mGridWidth;
		_grid_row = (_grid_row >= mGridX) ? mGridX - 1 : ((_grid_row > 0 && right % mGridWidth == 0) ? _grid_row - 1 : _grid_row);

		int _grid_col = buttom / mGridHeight;
		_grid_col = (_grid_col >= mGridY) ? mGridY - 1 : ((_grid_col > 0 && buttom % mGridHeight == 0) ? _grid_col - 1 : _grid_col);

		// 设置对象属于哪几个Grid的标识（左，上，右，下）
		pSprite.setGridXY(_grid_x, _grid_y, _grid_row, _grid_col);

		// 设置对象属于哪几个Grid区域
		for (int i = _grid_x; i <= _grid_row; i++)
		{
			for (int j = _grid_y; j <= _grid_col; j++)
			{
				// Cells are taken from the pool only when first touched, so untouched areas of the
				// scene hold no Grid.
				Grid grid = mGrids[i][j];
				if (grid == null)
				{
					Log.d("WSW", "obtainGrid: (i, j)(" + i + "," + j + ")");
					grid = GridPool.obtain(i, j);
					mGrids[i][j] = grid;
				}

				pSprite.attachGrid(grid);
			}
		}
	}

	@Override
	public void dispose()
	{
		if (mGrids != null)
		{
			int count = 0;
			
			for (int i = 0; i < mGridX; i++)
			{
				for (int j = 0; j < mGridY; j++)
				{
					if (mGrids[i][j] != null)
					{
						GridPool.recycle(mGrids[i][j]);
						// The slot is cleared so a later dispose does not recycle the same Grid
						// twice.
						mGrids[i][j] = null;
						
						count++;
					}
				}
			}
			
			Log.d("WSW", "Pool the grids: " + count + ", " + GridScene.this.getClass().getSimpleName());
		}

		super.dispose();
	}

	/**
	 * 
	 * 设置场景宽和高
	 * 
	 */
	public void setSceneSize(int width, int height)
	{
		// Negative values are ignored, while zero is accepted and disables the grid.
		if (width >= 0 && height >= 0)
		{
			mSceneWidth = width;
			mSceneHeight = height;
		}
	}

	/**
	 * 
	 * 设置格的宽和高
	 * 
	 */
	public void setGridSize(int width, int height)
	{
		if (width >= 0 && height >= 0)
		{
			mGridWidth = width;
			mGridHeight = height;
		}
	}
}
