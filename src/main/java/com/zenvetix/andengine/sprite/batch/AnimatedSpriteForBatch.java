/*
 * Animated sprite that can live in DynamicDrawableSpriteBatch: it carries an integer type that the
 * batch groups entities by and the pool recycles by, plus a free state field. The batch calls
 * onEntityUpdateForBatch on each batch update to advance the animation, then draws it through
 * asSprite. Each constructor forwards its arguments to an AnimatedSprite constructor and then
 * records the type.
 */
package com.zenvetix.andengine.sprite.batch;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.sprite.TiledSprite.ITiledSpriteVertexBufferObject;
import org.andengine.opengl.shader.PositionColorTextureCoordinatesShaderProgram;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObject.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Implements IBatchEntity so batches and pools handle it through asSprite, asAnimatedSprite,
 * getType and the state accessors.
 */
public class AnimatedSpriteForBatch  extends AnimatedSprite implements IBatchEntity {

	/**
	 * Starts at 0 and is only read or written through getState and setState here; its meaning is
	 * left to callers.
	 */
	protected int mState = 0;
	/**
	 * Grouping key in the batch's type map; assigned only by the constructors of this class.
	 */
	protected int mType;

	/**
	 * Passes the shared position, color and texture-coordinate shader instance, so callers with a
	 * prebuilt vertex buffer need not supply a shader.
	 */
	public AnimatedSpriteForBatch(int type, final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pTiledSpriteVertexBufferObject, PositionColorTextureCoordinatesShaderProgram.getInstance());
		mType = type;
	}
	
	public AnimatedSpriteForBatch(int type, final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject, final ShaderProgram pShaderProgram) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pTiledSpriteVertexBufferObject, pShaderProgram);
		mType = type;
	}

	/**
	 * Variants taking a VertexBufferObjectManager let the superclass build the vertex buffer;
	 * those taking an ITiledSpriteVertexBufferObject use the given one.
	 */
	public AnimatedSpriteForBatch(int type, final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
		mType = type;
	}
	
	public AnimatedSpriteForBatch(int type, final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final ShaderProgram pShaderProgram) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager, pShaderProgram);
		mType = type;
	}

	/**
	 * The DrawType variants set the usage hint for the buffer the superclass creates.
	 */
	public AnimatedSpriteForBatch(int type, final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, pDrawType);
		mType = type;
	}

	public AnimatedSpriteForBatch(int type, final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
		mType = type;
	}

	/**
	 * Constructors without width and height take the size from the tiled region.
	 */
	public AnimatedSpriteForBatch(int type, final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject) {
		super(pX, pY, pTiledTextureRegion, pTiledSpriteVertexBufferObject);
		mType = type;
	}

	public AnimatedSpriteForBatch(int type, final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject, final ShaderProgram pShaderProgram) {
		super(pX, pY, pTiledTextureRegion, pTiledSpriteVertexBufferObject, pShaderProgram);
		mType = type;
	}

	public AnimatedSpriteForBatch(int type, final float pX, final float pY, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		mType = type;
	}

	public AnimatedSpriteForBatch(int type, final float pX, final float pY, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final ShaderProgram pShaderProgram) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager, pShaderProgram);
		mType = type;
	}

	public AnimatedSpriteForBatch(int type, final float pX, final float pY, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager, pDrawType);
		mType = type;
	}
	
	public AnimatedSpriteForBatch(int type, final float pX, final float pY, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
		mType = type;
	}

	/**
	 * Calls the inherited managed update directly with dt in seconds, so the animation advances on
	 * the batch's clock; e.g. dt 0.05 moves the frame timer 50 ms.
	 */
	public void onEntityUpdateForBatch(float dt){
		super.onManagedUpdate(dt);
	}
	
	public Sprite asSprite(){
		return this;
	}
	
	/**
	 * Returns null rather than this, so callers wanting the tiled view must use asAnimatedSprite.
	 */
	public TiledSprite asTiledSprite(){
		return null;
	}

	public AnimatedSprite asAnimatedSprite(){
		return this;
	}
	
	public int getState(){
		return mState;
	}

	public void setState(int state){
		mState = state;
	}

	/**
	 * Read by the batch on push and pull and by the pool subclass when recycling.
	 */
	@Override
	public int getType() {
		return mType;
	}
}
