/*
 * Static helpers that build sprites, buttons and text from the activity's shared resource manager
 * and vertex buffer manager. The class also launches a parabolic projectile through
 * ProjectileHandler, plays an animation backwards, and sizes four border sprites around a
 * rectangular opening in a 1024 by 600 area.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.util;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.entity.ButtonConfig;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.sprite.GameSprite;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class SpriteFactory {
	
	/**
	 * create sprite
	 * @param scene sprite belong to 
	 * @param x  Sprite.x 
	 * @param y  Sprite.y
	 * @param textureName texture name
	 */
	public static Sprite createSprite(SceneBase scene,float x,float y,String textureName){
		Sprite sprite = new Sprite(
				x, 
				y, 
				WSWAndEngineActivity.getResourceManager().getTextureRegion(scene,textureName), 
				WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
		return sprite;
	}
	
	/**
	 * Width and height override the texture region's own size.
	 */
	public static Sprite createSpriteSized(SceneBase scene,float x,float y,int width,int height,String textureName){
		Sprite sprite = new Sprite(
				x, 
				y,
				width,
				height,
				WSWAndEngineActivity.getResourceManager().getTextureRegion(scene,textureName), 
				WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
		return sprite;
	}
	
	public static AnimatedSprite createAnimatedSprite(SceneBase scene,float x,float y,String textureName){
		// Any exception during construction is caught, and null is returned, so callers must check
		// the result.
		AnimatedSprite sprite = null;
		try{
			 sprite = new AnimatedSprite(
					x, 
					y, 
					WSWAndEngineActivity.getResourceManager().getTiledTextureRegion(scene,textureName), 
					WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
		}catch (Exception e) {
			e.getMessage();
		}
		
		return sprite;
	}
	/**
	 * Builds a GameSprite from the same arguments that createSprite uses.
	 */
	public static GameSprite createGameSprite(SceneBase scene,float x,float y,String textureName){
		return new GameSprite(
				x, 
				y, 
				WSWAndEngineActivity.getResourceManager().getTextureRegion(scene,textureName), 
				WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
	}
	/**
	 * bintNmae serves as both the button id and its button-up handler name, and the entity manager
	 * of the given scene creates the button.
	 */
	public static Button createButton(SceneBase scene,float x,float y,String textureName,String bintNmae){
		ButtonConfig config = new ButtonConfig();
		config.setX(x);
		config.setY(y);
		config.setId(bintNmae);
		config.setTextureRegion(textureName);
		config.setOnButtonUp(bintNmae);
		return  scene.getEntityManager().create(Button.class,config);
	}
	/**
	 * Same as createButton, plus the sound flag.
	 */
	public static Button createButtonWithSound(SceneBase scene,
				float x,float y,String textureName,String bintNmae,boolean enableSound){
		ButtonConfig config = new ButtonConfig();
		config.setX(x);
		config.setY(y);
		config.setId(bintNmae);
		config.setTextureRegion(textureName);
		config.setOnButtonUp(bintNmae);
		config.setEnableSound(enableSound);
		return  scene.getEntityManager().create(Button.class,config);
	}
	/**
	 * maxCount caps how many characters this Text can ever hold; the font is looked up with null
	 * in place of the scene, so the scene argument is unused.
	 */
	public static Text createText(SceneBase scene,float x,float y,String fontId,String text,int maxCount){
		Text t = new Text(
				x,y, 
				WSWAndEngineActivity.getResourceManager().getFont(null,fontId), 
				text,
				maxCount,
				WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
		return t;
	}
	/**
	 * The capacity is the text length plus one, so "Score" gives 6, and a longer string set later
	 * will not fit. A null text throws on length().
	 */
	public static Text createAutoSizedText(SceneBase scene,float x,float y,String fontId,String text){
		Text t = new Text(
				x,y, 
				WSWAndEngineActivity.getResourceManager().getFont(null,fontId), 
				text,
				text.length()+1,
				WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
		return t;
	}
	
	/**
	 * 创建抛物线轨迹
	 */
	public static PhysicsHandler launchProjectile(IEntity entity, float startX,
			float endX , float targetSpeed , float secondToTarget){
		// Average horizontal speed to cover the distance in the given time, minus targetSpeed; for
		// example, start 100, end 400, 2 s and targetSpeed 30 give vx 120. A secondToTarget of
		// zero divides by zero.
		float vx = (endX-startX)/secondToTarget - targetSpeed;
		
		// The same secondToTarget becomes the flight time, so the handler stops itself when the
		// arc should land.
		PhysicsHandler physicsHandler = new ProjectileHandler(entity,secondToTarget);
		physicsHandler.setVelocityX(vx);
		
		float startAngle = -45f;
		// Math.tan takes radians, so the angle is converted first and tan(-45°) is -1. With vx 150
		// this gives vy of -150.
		float vy = (float)(vx/Math.tan(Math.toRadians(startAngle)));
		// Chosen so that y(T) = vy*T + ay*T²/2 = 0, landing at the starting height. E.g. vy -150
		// over T 2 gives ay 150.
		float ay = -(2*vy)/secondToTarget;
		
		physicsHandler.setAccelerationY(ay);
		physicsHandler.setVelocityY(vy);
		// Registering starts the motion on the next engine update; the handler is returned so
		// callers can change or stop it.
		entity.registerUpdateHandler(physicsHandler);
		return physicsHandler;
	}
	
	
	public static void  playAnimationReversed(AnimatedSprite sprite){
		// Runs once at 100 ms per frame with no loop. Each frame change overwrites the tile with
		// its mirror, so a 4-tile sprite shows tiles 3, 2, 1, 0.
		sprite.animate(100, false,new IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
				pAnimatedSprite.setCurrentTileIndex(pAnimatedSprite.getTileCount()-1-pNewFrameIndex);
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				
			}
		});
	}
	
	/**
	 * Needs at least four sprites in the order left, right, top, bottom; with fewer, nothing
	 * changes, and any extra sprites are ignored.
	 */
	public static void layoutBorderSprites(float unitWidth,float fortWidth,float openningX,float openningY,Sprite... sprites){
		if(sprites.length >= 4){
			Sprite leftSprite = sprites[0];
			Sprite rightSprite = sprites[1];
			Sprite topSprite = sprites[2];
			Sprite bottomSprite =sprites[3];
			
			leftSprite.setWidth(unitWidth);
			leftSprite.setHeight(600f);
			leftSprite.setPosition(0f, 0f);
			
			// The right strip runs from the opening's right edge to x 1024; unitWidth 100 and
			// openningX 300 give width 624 at x 400. If their sum exceeds 1024, the width goes
			// negative.
			rightSprite.setWidth(1024f-unitWidth-openningX);
			rightSprite.setHeight(600f);
			rightSprite.setPosition(unitWidth+openningX,0f);
			
			// The top and bottom strips span the opening's width beside the left strip, leaving a
			// hole from y fortWidth to fortWidth plus openningY.
			topSprite.setWidth(openningX);
			topSprite.setHeight(fortWidth);
			topSprite.setPosition(unitWidth,0f);
			
			bottomSprite.setWidth(openningX);
			// The bottom strip fills below the opening down to y 600; fortWidth 50 and openningY
			// 200 give height 350 at y 250.
			bottomSprite.setHeight(600f-fortWidth-openningY);
			bottomSprite.setPosition(unitWidth,fortWidth+openningY);
			
		}
	}
}
