/*
 * Animated sprite that plays named actions: registAction stores a tile range, per-frame duration
 * and flip flags under a name. Each playAnimate variant looks the name up, records it as the
 * current action, applies any non-null flip flags and starts the engine's animate over that range.
 * getCurrentPlayIndex and getBeginFrameIndex read the recorded action, so they need a successful
 * playAnimate first. Touches on the sprite go to an optional listener before the engine's own
 * handling.
 */
package com.zenvetix.andengine.sprite;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.EntityUtil;

import java.util.Arrays;
import java.util.HashMap;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.input.touch.TouchEvent;

public class WSWAnimatedSprite extends AnimatedSprite{

	/**
	 * Registering an existing name replaces its earlier info.
	 */
	private HashMap<String, AnimatedSpriteInfo> hsActions = new HashMap<String, AnimatedSpriteInfo>();
	private AnimatedSpriteInfo currentInfo = null;
	private IWSWAreaTouched iWSWAreaTouched = null;
	/**
	 * Set together with currentInfo by each successful playAnimate; getCurrentPlayIndex looks the
	 * info up again by this name.
	 */
	String currentActionName;

	public WSWAnimatedSprite(SceneBase p, String atlasKey){
		// Starts at 0,0 with the tiled region the resource manager returns for this scene and
		// atlas key.
		super(0, 0, WSWAndEngineActivity.getResourceManager().getTiledTextureRegion(p, atlasKey), EntityUtil.sVertexBufferObjectManager);
	}

	/**
	 * The same duration applies to every frame of the range; when played, flip horizontal is set
	 * to false and vertical stays unchanged.
	 */
	public void registAction(String actionName, int minFrameIndex, int maxFrameIndex, int durationInMilliseconds){
		AnimatedSpriteInfo info = new AnimatedSpriteInfo(this, minFrameIndex, maxFrameIndex, durationInMilliseconds);
		hsActions.put(actionName, info);
	}

	public void registAction(String actionName, int minFrameIndex, int maxFrameIndex, int durationInMilliseconds, boolean isSetFlippedHorizontal){
		AnimatedSpriteInfo info = new AnimatedSpriteInfo(this, minFrameIndex, maxFrameIndex, durationInMilliseconds, isSetFlippedHorizontal);
		hsActions.put(actionName, info);
	}
	
	public void registAction(String actionName, int minFrameIndex, int maxFrameIndex, int durationInMilliseconds, boolean isSetFlippedHorizontal, boolean isSetFlippedVertical){
		AnimatedSpriteInfo info = new AnimatedSpriteInfo(this, minFrameIndex, maxFrameIndex, durationInMilliseconds, isSetFlippedHorizontal, isSetFlippedVertical);
		hsActions.put(actionName, info);
	}
	
	public void playAnimate(String actionName, IAnimationListener listener){
		if(hsActions == null || hsActions.size() == 0)
			return;
			
		AnimatedSpriteInfo info = hsActions.get(actionName);
		// An unknown name or a range with min above max returns before anything changes, so the
		// previous action stays current.
		if(info == null || info.minFrameIndex > info.maxFrameIndex)
			return;
		
		currentActionName = actionName;
		currentInfo = info;
		
		if(info.isSetFlippedHorizontal() != null)
			this.setFlippedHorizontal(info.isSetFlippedHorizontal());

		if(info.isSetFlippedVertical() != null)
			this.setFlippedVertical(info.isSetFlippedVertical());
		
		// Always loops; the listener receives the engine's animation callbacks.
		animate(info.getFrameDurations(), info.getMinFrameIndex(), info.getMaxFrameIndex(), true, listener);
	}

	//根据公式从0开始index
	public int getCurrentPlayIndex(){
		// currentActionName is null until a playAnimate succeeds, so the lookup returns null and
		// the next line throws; e.g. tile 7 in an action starting at 5 gives 2.
		AnimatedSpriteInfo info = hsActions.get(currentActionName);
		return getCurrentTileIndex() - info.minFrameIndex;
	}
	
	public void playAnimate(String actionName){
		if(hsActions == null || hsActions.size() == 0)
			return;
			
		AnimatedSpriteInfo info = hsActions.get(actionName);
		if(info == null || info.minFrameIndex > info.maxFrameIndex)
			return;
		
		currentActionName = actionName;
		currentInfo = info;
		
		if(info.isSetFlippedHorizontal() != null)
			this.setFlippedHorizontal(info.isSetFlippedHorizontal());

		if(info.isSetFlippedVertical() != null)
			this.setFlippedVertical(info.isSetFlippedVertical());
		
		animate(info.getFrameDurations(), info.getMinFrameIndex(), info.getMaxFrameIndex(), true);
	}
	public void playAnimate(String actionName, boolean isLoop){
		if(hsActions == null || hsActions.size() == 0)
			return;
			
		AnimatedSpriteInfo info = hsActions.get(actionName);
		if(info == null || info.minFrameIndex > info.maxFrameIndex)
			return;
		
		currentActionName = actionName;
		currentInfo = info;
		
		if(info.isSetFlippedHorizontal() != null)
			this.setFlippedHorizontal(info.isSetFlippedHorizontal());

		if(info.isSetFlippedVertical() != null)
			this.setFlippedVertical(info.isSetFlippedVertical());
		
		animate(info.getFrameDurations(), info.getMinFrameIndex(), info.getMaxFrameIndex(), isLoop);
	}
	public void playAnimate(String actionName, int PlayFromOffset, boolean isLoop){
		if(hsActions == null || hsActions.size() == 0)
			return;
			
		AnimatedSpriteInfo info = hsActions.get(actionName);
		if(info == null || info.minFrameIndex > info.maxFrameIndex)
			return;
		
		currentActionName = actionName;
		currentInfo = info;
		
		if(info.isSetFlippedHorizontal() != null)
			this.setFlippedHorizontal(info.isSetFlippedHorizontal());

		if(info.isSetFlippedVertical() != null)
			this.setFlippedVertical(info.isSetFlippedVertical());

		// An offset that puts the start at or below tile 0 or past the last tile falls back to the
		// full range; e.g. min 4, max 9: offset 6 plays 4 to 9, offset 2 plays 6 to 9 with four
		// 100 ms frames, offset -2 plays 2 to 9 with eight.
		if(info.getMinFrameIndex() + PlayFromOffset <= 0 || info.getMinFrameIndex() + PlayFromOffset > info.getMaxFrameIndex())
			animate(info.getFrameDurations(), info.getMinFrameIndex(), info.getMaxFrameIndex(), isLoop);
		else
			animate(info.getFrameDurations(PlayFromOffset), info.getMinFrameIndex() + PlayFromOffset, info.getMaxFrameIndex(), isLoop);
	}
	
	public void playAnimate(String actionName, boolean isLoop, IAnimationListener listener){
		if(hsActions == null || hsActions.size() == 0)
			return;
			
		AnimatedSpriteInfo info = hsActions.get(actionName);
		if(info == null || info.minFrameIndex > info.maxFrameIndex)
			return;
		
		currentActionName = actionName;
		currentInfo = info;
		
		if(info.isSetFlippedHorizontal() != null)
			this.setFlippedHorizontal(info.isSetFlippedHorizontal());

		if(info.isSetFlippedVertical() != null)
			this.setFlippedVertical(info.isSetFlippedVertical());
		
		animate(info.getFrameDurations(), info.getMinFrameIndex(), info.getMaxFrameIndex(), isLoop, listener);
	}
	
	public void playAnimate(String actionName, long durationInOneFrame, boolean isLoop){
		if(hsActions == null || hsActions.size() == 0)
			return;
			
		AnimatedSpriteInfo info = hsActions.get(actionName);
		if(info == null || info.minFrameIndex > info.maxFrameIndex)
			return;
		
		currentActionName = actionName;
		// Durations built from the argument replace the registered ones for this run only; the
		// stored info keeps its own array.
		long[] durations = new long[info.getMaxFrameIndex() - info.getMinFrameIndex() + 1];
		Arrays.fill(durations, durationInOneFrame);
		
		currentInfo = info;
		
		if(info.isSetFlippedHorizontal() != null)
			this.setFlippedHorizontal(info.isSetFlippedHorizontal());

		if(info.isSetFlippedVertical() != null)
			this.setFlippedVertical(info.isSetFlippedVertical());
		
		animate(durations, info.getMinFrameIndex(), info.getMaxFrameIndex(), isLoop);
	}
	
	public void registAreaTouched(IWSWAreaTouched iWSWAreaTouched){
		this.iWSWAreaTouched = iWSWAreaTouched;
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// The listener's result is not used; the method returns what the engine's own handling
		// returns.
		if(iWSWAreaTouched != null)
			iWSWAreaTouched.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		
		return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
				pTouchAreaLocalY);
	}
	
	public int getBeginFrameIndex(){
		// Throws NullPointerException if no playAnimate has succeeded yet, since currentInfo
		// starts null.
		return currentInfo.getMinFrameIndex();
	}
}
