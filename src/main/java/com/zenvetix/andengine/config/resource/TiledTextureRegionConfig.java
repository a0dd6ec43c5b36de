/*
 * Describes a texture region cut into a grid of tiles, filled from string attributes and then
 * turned into an AndEngine TiledTextureRegion. initAttributeListener keeps the parent's handlers
 * and adds handlers for Column, Row, x, y, width, height, id and source, each parsing or storing
 * its string value on this object. The column and row counts come from either the Column and Row
 * attributes or the id text, and create reads whichever values were stored last.
 */
package com.zenvetix.andengine.config.resource;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;
import com.zenvetix.andengine.util.StringCut;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.BaseTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class TiledTextureRegionConfig extends TextureRegionConfig
{
    private int  mColumn=1; // default: a single tile column
    private int  mRow=1;    // default: a single tile row
    public int x;
    public int y;
    public int width;
    public int height;
    protected void initChildListener() {
    	super.initChildListener();
    }
    
    /**
     * Calls the parent first so its handlers are kept. The Column and Row handlers throw
     * NumberFormatException on empty or non-numeric text.
     */
    protected void initAttributeListener() 
    {
        super.initAttributeListener();
        
        this.addAttributeListener(new AttributeListener("Column"){
    	   @Override
    	   public void setAttribute(ConfigItem item,String value)
           {
        	   ((TiledTextureRegionConfig)item).setColumn(value);
           }
       }
       );
       
       this.addAttributeListener(new AttributeListener("Row"){
    	   @Override
    	   public void setAttribute(ConfigItem item,String value)
           {
        	   ((TiledTextureRegionConfig)item).setRow(value);
           }	
       });
       // The x, y, width and height handlers write to the fields of the enclosing instance rather
       // than through item, and create does not read these fields because it takes its bounds as
       // parameters.
       this.addAttributeListener(new AttributeListener("x"){
    	   @Override
    	   public void setAttribute(ConfigItem item,String value)
           {
        	   x = Integer.parseInt(value);
           }	
       });
       this.addAttributeListener(new AttributeListener("y"){
    	   @Override
    	   public void setAttribute(ConfigItem item,String value)
           {
        	   y = Integer.parseInt(value);
           }	
       });
       this.addAttributeListener(new AttributeListener("width"){
    	   @Override
    	   public void setAttribute(ConfigItem item,String value)
           {
        	   width = Integer.parseInt(value);
           }	
       });
       this.addAttributeListener(new AttributeListener("height"){
    	   @Override
    	   public void setAttribute(ConfigItem item,String value)
           {
        	   height = Integer.parseInt(value);
           }	
       });
       this.addAttributeListener(new AttributeListener("id"){
    	   @Override
    	   public void setAttribute(ConfigItem item,String value)
           {
        	   TiledTextureRegionConfig.this.setId(value);
        	   // 分析它的 行和列
        	   String[] strArr = StringCut.getStringCut().getStringforSign(value, "title_", "Column_");
        	   if (strArr!=null){
        	       ((TiledTextureRegionConfig)item).setColumn(new Integer(strArr[0]).intValue());
        	   }
        	   String[] strArr2 = StringCut.getStringCut().getStringforSign(value, "Column_", "Row_");
        	   if (strArr2!=null){
        	       ((TiledTextureRegionConfig)item).setRow(new Integer(strArr2[0]).intValue());
        	   }
           }	
       });
       this.addAttributeListener(new AttributeListener("source"){
    	   @Override
    	   public void setAttribute(ConfigItem item,String value)
           {
    		   TiledTextureRegionConfig.this.setFile(value);
           }	
       });
    
    }
    /**
     * Splits the given atlas area into mColumn by mRow equal tiles, so a 256 by 64 area with 4
     * columns and 1 row yields four 64 by 64 tiles.
     */
    public BaseTextureRegion create(BitmapTextureAtlas bitmap,int x,int y,int width,int height)
    {
    	return TiledTextureRegion.create(bitmap, x,y, width, height, mColumn, mRow);
    	
    }
    public int getRow() {
		return mRow;
	}
	public void setRow(int mRow) {
		this.mRow = mRow;
	}
	public void setRow(String value)
	{
		this.setRow(Integer.parseInt(value));
	}
	public int getColumn() {
		return mColumn;
	}
	public void setColumn(int mColumn) {
		this.mColumn = mColumn;
	}
	public void setColumn(String value)
	{
		this.setColumn(Integer.parseInt(value));
	}
}
