/*
 * Holds the shapes in one grid cell and answers collision queries against them. The shape list is
 * created lazily, and shapes are added without duplicates. Queries scan the list from last to
 * first and skip the querying shape itself. A colliding GridSprite is reported through its
 * getCollidesEntity() value rather than as itself.
 */
package org.andengine.grid;

import android.util.Log;

import java.util.ArrayList;

import org.andengine.entity.shape.IShape;

public class Grid 
{
	/**
	 * Stays null until attachSprite or getSprites creates it, so the query and detach methods
	 * check for null first.
	 */
	private ArrayList<IShape> mSprites = null;
	
	/**
	 * 
	 * 不做任何处理
	 * 
	 */
	public void set(int i, int j)
	{
		
	}
	
	/**
	 * 
	 * 获取跟指定对象碰撞的对象
	 * 
	 */
	public void getCollidesWith(IShape shape, ArrayList<IShape> toCollideEntities)
	{
		if (toCollideEntities == null)
		{
			Log.d("WSW", "Please pass the parameter to get the collided entities");
			return;
		}
		
		if (shape == null || mSprites == null) return;
		
		// 碰撞检测
		IShape sprite = null;
		for(int i = mSprites.size() - 1; i >= 0; i--)
		{
			sprite = mSprites.get(i);
			// The contains check lets one result list be shared across several cells without
			// adding shapes that are already in it.
			if (!shape.equals(sprite) && !toCollideEntities.contains(sprite) && shape.collidesWith(sprite))
			{
				if (sprite instanceof GridSprite)
				{
					toCollideEntities.add(((GridSprite) sprite).getCollidesEntity());
				}
				else
				{
					toCollideEntities.add(sprite);
				}
			}
		}
		
	}
	
	/**
	 * 
	 * 获取第一个跟指定对象碰撞的对象
	 * 
	 */
	public IShape getCollidesWith(GridSprite pSprite)
	{
		if (pSprite == null || mSprites == null) return null;
		
		// 碰撞检测
		IShape sprite = null;
		for(int i = mSprites.size() - 1; i >= 0; i--)
		{
			sprite = mSprites.get(i);
			if (!pSprite.equals(sprite) && pSprite.collidesWith(sprite))
			{
				if (sprite instanceof GridSprite)
				{
					sprite = ((GridSprite) sprite).getCollidesEntity();
				}
				
				// Returns the first hit in reverse insertion order, so the most recently attached
				// colliding shape wins.
				return sprite;
			}
		}
		
		return null;
	}
	
	/**
	 * 
	 * 往Grid里添加一个Sprite
	 * 
	 */
	public void attachSprite(IShape sprite)
	{
		if (sprite != null)
		{
			if (mSprites == null)
			{
				mSprites = new ArrayList<IShape>();
			}
			
			if (!mSprites.contains(sprite))
			{
				mSprites.add(sprite);
			}
		}
	}
	
	/**
	 * 
	 * 从Grid里移除一个指定的Sprite
	 * 
	 */
	public void detachSprite(IShape sprite)
	{
		if (sprite != null && mSprites != null && mSprites.contains(sprite))
		{
			mSprites.remove(sprite);
		}
	}
	
	/**
	 * 
	 * 从Grid里移除所有Sprite
	 * 
	 */
	public void detachSprites()
	{
		if (mSprites != null)
		{
			mSprites.clear();
		}
	}
	
	/**
	 * 
	 * 获取所有在Grid里的Sprite
	 * 
	 */
	public ArrayList<IShape> getSprites()
	{
		if (mSprites == null)
		{
			mSprites = new ArrayList<IShape>();
		}
		
		// Returns the live list, so a caller's changes alter this cell's contents directly.
		return mSprites;
	}
}
