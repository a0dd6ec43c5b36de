/*
 * Builds battle effects, projectiles and overlay sprites for a drawable pool bound to the battle
 * scene, choosing what to build from an EffectType decoded from the int key. The constructor
 * passes the scene and pool size to the base handler, turns off its manage scheme and keeps the
 * scene as a BattleScene. allocateItem either constructs a dedicated effect class with that scene
 * or asks SpriteFactory for a named sprite, animated sprite or text, so each type has exactly one
 * recipe.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.pool;

import android.opengl.GLES20;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.pool.DrawablePoolHandlerBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.effects.ExplosionEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.effects.FireEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.effects.HuangZhongArrow;
import com.zenvetix.en.gm.sanguo.defenderscreed.effects.IceEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.effects.LightningEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.effects.RockThrow;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Arrow;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.CatapultProjectile;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.IceBolt;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.PoisonCloud;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.FireProjectile;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.FireRockProjectile;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;

public class EffectPool extends DrawablePoolHandlerBase{

	BattleScene scene;
	public EffectPool(SceneBase scene, int poolsize) {
		super(scene, poolsize);
		super.disableManageScheme();
		this.scene = (BattleScene) scene;
	}

	@Override
	public IEntity allocateItem(int extraInfo) {
		IEntity entity = null;
		// The int key is decoded once, and every case below is chosen from the decoded enum.
		EffectType type = EffectType.fromValue(extraInfo);
		switch (type) {
		case Arrow:
			entity = new Arrow(scene);
			break;
		case Poison:
			entity = new PoisonCloud(scene);
			break;
		case Ice:
			entity = new IceBolt(scene);
			break;
		case Rock:
			entity = new CatapultProjectile(scene);
			break;
		case Dizzy:
			entity = SpriteFactory.createAnimatedSprite(scene, 0, 0, "Dizzy");
			break;
		case WenguanFire:
			entity = new FireRockProjectile(scene);
			break;
		case SiMaYiFire:
			entity = new FireProjectile(scene);
			break;

		case rain_thick:
			// These plain sprites start at (-1000, -1000) rather than at the origin used for
			// Dizzy, so whoever takes them from the pool must set their position.
			entity = SpriteFactory.createSprite(scene, -1000, -1000, "rain_thick");
			break;
		case rain_long:
			entity = SpriteFactory.createSprite(scene, -1000, -1000, "rain_long");
			break;
		case rain_normal:
			entity = SpriteFactory.createSprite(scene, -1000, -1000, "rain_normal");
			break;
		case rain_ground:
			entity = SpriteFactory.createSprite(scene, -1000, -1000, "rain_ground");
			break;
		case Lightning:
			entity = SpriteFactory.createAnimatedSprite(scene, -1000, -1000, "Lightning");
			break;

		// Farmer yields a composite: a number bar whose first child is a text and whose second
		// child is a flash overlay, in the order they are attached.
		case Farmer:
			entity = SpriteFactory.createSprite(scene, -1000, -1000, "product_number_bar");
			((Sprite)entity).setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			// The text sits at (35, 6) inside the bar and starts empty; its content is set later,
			// up to the capacity given by the last argument.
			entity.attachChild(SpriteFactory.createText(scene, 35, 6, "autoFarmerFont", "", 500));
			Sprite sprite = SpriteFactory.createSprite(scene, -1000, -1000, "product_number_bar_flash");
			// The flash overlay starts hidden and is only seen once something sets it visible.
			sprite.setVisible(false);
			entity.attachChild(sprite);
			break;
			
		case HuangzhongArrow:
			entity = new HuangZhongArrow(scene);
			break;
			
		case GuanYuExplosion:
			entity = new ExplosionEffect(scene);
			break;
			
		case ZhaoYunRock:
			entity = new RockThrow(scene);
			break;
			
		case SunShangXiangIce:
			entity = new IceEffect(scene);
			break;
			
		case LiuBeiFire:
			entity = new FireEffect(scene);
			break;
			
		case ZhuGeLiangLightning:
			entity = new LightningEffect(scene);
			break;
			
		case WallDeadRock:
			entity = SpriteFactory.createSprite(scene, -1000, -1000, "Rock");
			break;
			
		// Any type without a case here leaves entity null, so the pool gets null back.
		default:
			break;
		}
		return entity;
	}

}
