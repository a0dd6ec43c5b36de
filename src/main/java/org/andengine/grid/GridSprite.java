/*
 * A rectangular shape that keeps its membership in a GridScene's cells current and checks
 * collisions only against shapes sharing those cells. It is treated as a circle when its radius is
 * positive and as its rectangle otherwise. The position, size, centre and radius setters call
 * updateGrid. When the scene reports changed indices, updateGrid detaches the sprite from its
 * current Grids and lets the scene attach the new ones. Registering a scene builds nothing until
 * the next such change.
 */
package org.andengine.grid;

import java.util.ArrayList;

import org.andengine.entity.shape.IShape;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.shader.ShaderProgram;

public abstract class GridSprite extends RectangularShape
{
	/**
	 * 场景
	 */
	private GridScene mGridScene = null;

	/**
	 * 占的方格
	 */
	protected ArrayList<Grid> mGrids = null;

	/**
	 * 半径
	 */
	private int mRadius = 0;

	/**
	 * 中心点
	 */
	private int mCenterX = 0;

	private int mCenterY = 0;

	/**
	 * 位置信息
	 */
	private int mGridX = -1;

	private int mGridY = -1;

	private int mGridRow = -1;

	private int mGridCol = -1;

	public GridSprite(float pX, float pY, float pWidth, float pHeight,
			ShaderProgram pShaderProgram)
	{
		super(pX, pY, pWidth, pHeight, pShaderProgram);

		// The centre is kept as truncated ints from position plus half the size; setWidth,
		// setHeight and setSize do not recompute it.
		mCenterX = (int) ((mWidth / 2) + pX);
		mCenterY = (int) ((mHeight / 2) + pY);
	}

	public void getCollidesWith(ArrayList<IShape> pEntities)
	{
		if (pEntities == null || mGrids == null)
		{
			System.out.println("Please pass the parameter to get the collided entities");
			return;
		}

		// 碰撞检测
		for (final Grid grid : mGrids)
		{
			if (grid != null)
			{
				// Every cell appends to the same list, and Grid skips shapes already in it, so a
				// neighbour sharing several cells is reported once.
				grid.getCollidesWith(this, pEntities);
			}
		}
	}

	public IShape getCollidesWith()
	{
		IShape sprite = null;

		// 碰撞检测
		if (mGrids != null)
		{
			for (final Grid grid : mGrids)
			{
				if (grid != null)
				{
					sprite = grid.getCollidesWith(this);
					if (sprite != null)
					{
						break;
					}
				}
			}
		}

		return sprite;
	}

	private void updateGrid()
	{
		if (mGridScene != null && mGridScene.isGridEnabled()
				&& mGridScene.isGridChanged(this))
		{
			if (mGrids != null)
			{
				for (final Grid grid : mGrids)
				{
					if (grid != null)
					{
						grid.detachSprite(this);
					}
				}

				// Detaching from each Grid before clearing keeps both sides of the link in step
				// before the scene attaches the new cells.
				mGrids.clear();
			}

			mGridScene.updateGrid(this);
		}
	}

	@Override
	public void setPosition(float pX, float pY)
	{
		final float oldX = mX;
		final float oldY = mY;

		super.setPosition(pX, pY);

		if (oldX != pX || oldY != pY)
		{
			mCenterX = (int) ((mWidth / 2) + pX);
			mCenterY = (int) ((mHeight / 2) + pY);

			updateGrid();
		}
	}

	@Override
	public void setWidth(float pWidth)
	{
		final float oldWidth = mWidth;

		super.setWidth(pWidth);

		// Size matters only for rectangles; with a positive radius, the cells depend on centre and
		// radius alone.
		if (mRadius <= 0 && oldWidth != pWidth)
		{
			updateGrid();
		}
	}

	@Override
	public void setHeight(float pHeight)
	{
		final float oldHeight = mHeight;

		super.setHeight(pHeight);

		if (mRadius <= 0 && oldHeight != pHeight)
		{
			updateGrid();
		}
	}

	@Override
	public void setSize(float pWidth, float pHeight)
	{
		final float oldWidth = mWidth;
		final float oldHeight = mHeight;

		super.setSize(pWidth, pHeight);

		if (mRadius <= 0 && (oldWidth != pWidth || oldHeight != pHeight))
		{
			updateGrid();
		}
	}

	/**
	 * 
	 * 注册场景
	 * 
	 */
	public void registerGridScene(GridScene scene)
	{
		if (mGridScene != scene)
		{
			mGridScene = scene;
		}
	}

	/**
	 * 
	 * 取消注册场景
	 * 
	 */
	public void unregisterGridScene()
	{
		mGridScene = null;

		mGridX = -1;
		mGridY = -1;
		mGridRow = -1;
		mGridCol = -1;

		if (mGrids != null)
		{
			for (final Grid grid : mGrids)
			{
				if (grid != null)
				{
					grid.detachSprite(this);
				}
			}

			mGrids.clear();
		}
	}

	/**
	 * 
	 * 绑定Grid
	 * 
	 */
	public void attachGrid(Grid g)
	{
		if (g != null)
		{
			if (mGrids == null)
			{
				mGrids = new ArrayList<Grid>();
			}

			// Keeps the two-way link unique: each Grid holds this sprite once, and this sprite
			// holds each Grid once.
			if (!mGrids.contains(g))
			{
				g.attachSprite(this);
				mGrids.add(g);
			}
		}
	}

	/**
	 * 设置中心
	 */
	public void setCenter(int pX, int pY)
	{
		if (mCenterX != pX || mCenterY != pY)
		{
			mCenterX = pX;
			mCenterY = pY;

			// Moves the top-left corner through the parent's setPosition, bypassing this class's
			// override, so the grid is updated only once.
			super.setPosition(pX - (mWidth / 2), pY - (mHeight / 2));

			updateGrid();
		}
	}

	public void setRadius(int pRadius)
	{
		if (mRadius != pRadius)
		{
			mRadius = pRadius;

			updateGrid();
		}
	}

	public void setGridXY(int pX, int pY, int pRow, int pCol)
	{
		mGridX = pX;
		mGridY = pY;
		mGridRow = pRow;
		mGridCol = pCol;
	}

	/* Getter */
	// ===========================================================
	public int getRadius()
	{
		return mRadius;
	}

	public int getCenterX()
	{
		return mCenterX;
	}

	public int getCenterY()
	{
		return mCenterY;
	}

	public int getGridX()
	{
		return mGridX;
	}

	public int getGridY()
	{
		return mGridY;
	}

	public int getGridRow()
	{
		return mGridRow;
	}

	public int getGridCol()
	{
		return mGridCol;
	}

	/**
	 * Grids report this value instead of the sprite, so a subclass can return another shape to
	 * stand for it in collision results.
	 */
	public IShape getCollidesEntity()
	{
		return this;
	}
	// ===========================================================
}
