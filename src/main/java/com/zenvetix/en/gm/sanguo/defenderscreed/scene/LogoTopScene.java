/*
 * Plays a timed splash logo and then moves to the login scene. onStart creates the animated logo
 * fully transparent, attaches it and fades it in over 0.3 s. When the fade-in finishes,
 * fadeInListener starts the frame animation, waits 2.6 s and fades out over 0.3 s. fadeOutListener
 * then calls goOn, which transits to LoginScene. Touch and back presses are swallowed, so the
 * splash can't be skipped.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import javax.microedition.khronos.opengles.GL10;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.scene.LoginScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class LogoTopScene extends SceneBase {

	AnimatedSprite logoSprite;

	public LogoTopScene() {
		super(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		showWSWLogo();
	}

	IEntityModifierListener noopListener = new IEntityModifierListener() {
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		}
	};

	IEntityModifierListener fadeInListener = new IEntityModifierListener() {
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			// Frames advance every 100 ms without looping. They play during the 2.6 s delay, since
			// the delay and fade-out are queued right after animate.
			logoSprite.animate(100, false);
			// fadeOutListener is declared below this field. It is still initialized by the time
			// this callback runs, because that happens only after construction.
			logoSprite.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(2.6f), new AlphaModifier(0.3f, 1, 0,
							fadeOutListener)));
		}
	};
	void showWSWLogo() {
		logoSprite = SpriteFactory.createAnimatedSprite(this, 443, 219,
				"logoFlash");
		// Standard alpha blending makes the AlphaModifier changes visible as a fade.
		logoSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		logoSprite.setAlpha(0);
		getScene().attachChild(logoSprite);
		logoSprite.registerEntityModifier(new AlphaModifier(0.3f, 0, 1,
				fadeInListener));
	}

	IEntityModifierListener fadeOutListener = new IEntityModifierListener() {
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			goOn();
		}
	};

	/**
	 * Returning true consumes every touch, so no input reaches the logo or skips it.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return true;
	}

	final void goOn() {
		transitScene(LoginScene.class);
	}

	/**
	 * Returning true consumes back presses during the splash.
	 */
	@Override
	public boolean onPressBack() {
		return true;
	}

}
