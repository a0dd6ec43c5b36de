/*
 * Creates AndEngine sprites, animated sprites, texts, lines, rectangles and buttons that all share
 * the activity's VertexBufferObjectManager. Textures and fonts are resolved by name through the
 * resource manager for a given scene. init must run before any creation or scheduling, since it
 * sets the shared manager and the detach handler. Entities passed to secheduleDetach are detached
 * only when update is called, so update belongs in the per-frame update.
 */
package com.zenvetix.andengine.util;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.entity.ButtonConfig;
import com.zenvetix.andengine.entity.BaseEntity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.scene.SceneBase;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.EntityDetachRunnablePoolUpdateHandler;
import org.andengine.util.color.Color;

public class EntityUtil
{
	/**
	 * Queues entities to be detached on a later update rather than during the current one.
	 */
	private static EntityDetachRunnablePoolUpdateHandler	sEntityDetachHandler;
	
	public static VertexBufferObjectManager					sVertexBufferObjectManager;
	
	public static void init()
	{
		// Each call makes a new handler, so entities still queued in the old one are never
		// detached.
		sEntityDetachHandler		= new EntityDetachRunnablePoolUpdateHandler();
		sVertexBufferObjectManager	= WSWAndEngineActivity.getInstance().getVertexBufferObjectManager();
	}
	
	public static void release()
	{
		// Only the manager is cleared. Sprites created after this get a null manager, while the
		// detach handler is kept.
		sVertexBufferObjectManager	= null;
	}
	
	public static void secheduleDetach(Entity entity)
	{
		sEntityDetachHandler.scheduleDetach(entity);
	}
	
	public static void update(float elapsedSecond)
	{
		sEntityDetachHandler.onUpdate(elapsedSecond);
	}

	/**
	 * Does not go through the detach queue; the entity's own release does the work.
	 */
	public static void detach(BaseEntity entity)
	{
		entity.release();		
	}
	
	public static Sprite createSprite(SceneBase scene, float x, float y, String textureName)
	{
		return createSprite(
			x, 
			y, 
			WSWAndEngineActivity.getResourceManager().getTextureRegion(scene, textureName));
	}
	
	/**
	 * index selects one tile of the tiled region named textureName, and the sprite shows only that
	 * tile.
	 */
	public static Sprite createSprite(SceneBase scene, float x, float y, String textureName, int index)
	{
		return createSprite(
			x, 
			y, 
			WSWAndEngineActivity.getResourceManager().getTiledTextureRegion(scene, textureName).getTextureRegion(index));
	}
	
	public static Sprite createSprite(float x, float y, ITextureRegion region)
	{
		return new Sprite(x, y, region, sVertexBufferObjectManager);
	}

	public static Sprite createSprite(SceneBase scene, float x, float y, float width, float height, String textureName)
	{
		return createSprite(
			x, 
			y, 
			width, 
			height, 
			WSWAndEngineActivity.getResourceManager().getTextureRegion(scene, textureName));
	}
	
	public static Sprite createSprite(SceneBase scene, float x, float y, float width, float height, String textureName, int index)
	{
		return createSprite(
			x, 
			y, 
			width, 
			height, 
			WSWAndEngineActivity.getResourceManager().getTiledTextureRegion(scene, textureName).getTextureRegion(index));
	}
	
	/**
	 * width and height set the sprite's size independently of the region's own size, so the image
	 * is stretched to fit.
	 */
	public static Sprite createSprite(float x, float y, float width, float height, ITextureRegion region)
	{
		return new Sprite(x, y, width, height, region, sVertexBufferObjectManager);
	}
	
	public static AnimatedSprite createAnimatedSprite(SceneBase scene, float x, float y, String textureName)
	{
		return new AnimatedSprite(
			x,
			y,
			WSWAndEngineActivity.getResourceManager().getTiledTextureRegion(scene, textureName),
			sVertexBufferObjectManager);
	}
	
	public static AnimatedSprite createAnimatedSprite(SceneBase scene, float x, float y, int width, int height, String textureName)
	{
		return new AnimatedSprite(
			x,
			y,
			width,
			height,
			WSWAndEngineActivity.getResourceManager().getTiledTextureRegion(scene, textureName),
			sVertexBufferObjectManager);		
	}
	
	/**
	 * The sprite stays at 0, 0 until it is moved.
	 */
	public static AnimatedSprite createAnimatedSprite(SceneBase scene, String textureName)
	{
		return new AnimatedSprite(
			0.0f,
			0.0f,
			WSWAndEngineActivity.getResourceManager().getTiledTextureRegion(scene, textureName),
			sVertexBufferObjectManager);					
	}
	
	/**
	 * The id doubles as the button-up handler name, and the scene's entity manager builds the
	 * button from the config.
	 */
	public static Button createButton(SceneBase scene, float x, float y, String textureName, String id)
	{
		ButtonConfig config = new ButtonConfig();
		config.setX(x);
		config.setY(y);
		config.setId(id);
		config.setTextureRegion(textureName);
		config.setOnButtonUp(id);
		
		return scene.getEntityManager().create(Button.class, config);			
	}
	
	/**
	 * Same as the overload above, but it also sets whether the button plays its sound; the other
	 * overload leaves the config's default.
	 */
	public static Button createButton(SceneBase scene, float x, float y, String textureName, String id, boolean enableSound)
	{
		ButtonConfig config = new ButtonConfig();
		config.setX(x);
		config.setY(y);
		config.setId(id);
		config.setTextureRegion(textureName);
		config.setOnButtonUp(id);
		config.setEnableSound(enableSound);
		
		return scene.getEntityManager().create(Button.class, config);								
	}	
	
	/**
	 * maxCharacters fixes the text buffer size, so any later text for this entity must fit within
	 * it.
	 */
	public static Text createText(SceneBase scene, float x, float y, String fontName, String text, int maxCharacters)
	{
		return new Text(x, y, WSWAndEngineActivity.getResourceManager().getFont(scene, fontName), text, maxCharacters, sVertexBufferObjectManager);
	}

	public static Text createText(SceneBase scene, float x, float y, String fontName, String text)
	{
		// Leaves room for one more character than the initial text, so a later, longer string will
		// not fit.
		return new Text(x, y, WSWAndEngineActivity.getResourceManager().getFont(scene, fontName), text, text.length() + 1, sVertexBufferObjectManager);
	}
	
	public static Line createLine(float x1, float y1, float x2, float y2)
	{
		return createLine(x1, y1, x2, y2, 1.0f);
	}
	
	public static Line createLine(float x1, float y1, float x2, float y2, Color color)
	{
		return createLine(x1, y1, x2, y2, 1.0f, color);
	}
		
	/**
	 * A null color leaves the line's default color.
	 */
	public static Line createLine(float x1, float y1, float x2, float y2, float lineWidth, Color color)
	{
		Line line = createLine(x1, y1, x2, y2, lineWidth);
		if (line != null && color != null)
			line.setColor(color);
		
		return line;
	}
	
	/**
	 * Lines made by the shorter overloads are 1.0 wide.
	 */
	public static Line createLine(float x1, float y1, float x2, float y2, float lineWidth)
	{
		return new Line(x1, y1, x2, y2, lineWidth, sVertexBufferObjectManager);
	}

	/**
	 * A null color leaves the rectangle's default color.
	 */
	public static Rectangle createRectangle(float pX, float pY, float pWidth, float pHeight, Color color)
	{
		Rectangle rectangle = createRectangle(pX, pY, pWidth, pHeight);
		if (rectangle != null && color != null)
			rectangle.setColor(color);

		return rectangle;
	}

	public static Rectangle createRectangle(float pX, float pY, float pWidth, float pHeight)
	{
		return new Rectangle(pX, pY, pWidth, pHeight, sVertexBufferObjectManager);

	}


}
