/*
 * Handles pool events for entities placed in one scene at one layer. Allocation asks the subclass
 * for a new entity, then hides it and stops its updates; obtaining shows it and resumes updates,
 * and recycling hides and pauses it again. Three strategy fields decide whether the entity is also
 * attached to or detached from the scene at allocation, obtain or recycle, and the public scheme
 * methods set all three together. By default an entity joins the scene when obtained and leaves it
 * when recycled.
 */
package com.zenvetix.andengine.util.pool;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.DebugUtil;

import org.andengine.entity.IEntity;

/**
 * 可绘制池 接口实现
 */
public abstract class DrawablePoolHandlerBase implements IDrawablePoolHandler<IEntity> {
	
	// ===========================================================
	// Constants
	// ===========================================================
	
	private static final int STRATEGY_ALLOCATE_DO_NOTHING = 0;
	private static final int STRATEGY_ALLOCATE_ATTACH_TO_SCENE = 1;
	private static final int STRATEGY_OBTAIN_DO_NOTHING = 0;
	private static final int STRATEGY_OBTAIN_ATTACH_TO_SCENE = 1;
	private static final int STRATEGY_RECYCLE_DO_NOTHING = 0;
	private static final int STRATEGY_RECYCLE_DETACH_FROM_SCENE = 1;
	
	// ===========================================================
	// Fields
	// ===========================================================
	
	protected SceneBase mScene;
	/**
	 * Child index in the scene where items are attached; adjustLayer keeps it in step with the
	 * scene.
	 */
	private int mLayer = 0;
	
	private int mAllocateStrategy = STRATEGY_ALLOCATE_DO_NOTHING;
	private int mObtainStrategy = STRATEGY_OBTAIN_ATTACH_TO_SCENE;
	private int mRecycleStrategy = STRATEGY_RECYCLE_DETACH_FROM_SCENE;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	/**
	 * 创建可绘制池事件处理
	 * 
	 * @param scene 绘制管理场景
	 * @param mlayer 放置层次序
	 */
	public DrawablePoolHandlerBase(final SceneBase scene, final int mlayer) {
		this.mScene = scene;
		this.mLayer = mlayer;
	}
	
	// ===========================================================
	// Getter & Setter
	// ===========================================================
	
	/**
	 * 设置可绘制池层次序
	 * 
	 * @param layer 新的层次序
	 */
	public void adjustLayer(final int layer) {
		if (layer != this.mLayer) {
			// Swaps the scene children at the old and new indices before storing the new one, so
			// later attachChild calls use the index the layer now sits at.
			this.mScene.getScene().swapChildren(this.mLayer, layer);
			this.mLayer = layer;
		}
	}
	
	/**
	 * 生成物品附加到指定场景上
	 */
	public void attachAllItemsOnAllocation() {
		// Items stay attached from allocation on, so obtain and recycle only toggle visibility and
		// updates; obtain must not attach too, or an entity obtained right after allocation would
		// be attached a second time.
		this.mAllocateStrategy = STRATEGY_ALLOCATE_ATTACH_TO_SCENE;
		this.mObtainStrategy = STRATEGY_OBTAIN_DO_NOTHING;
		this.mRecycleStrategy = STRATEGY_RECYCLE_DO_NOTHING;
	}
	
	/**
	 * 动态管理物品
	 */
	public void dynamicManageAllItems() {
		this.mAllocateStrategy = STRATEGY_ALLOCATE_DO_NOTHING;
		this.mObtainStrategy = STRATEGY_OBTAIN_ATTACH_TO_SCENE;
		this.mRecycleStrategy = STRATEGY_RECYCLE_DETACH_FROM_SCENE;
	}
	
	/**
	 * 取消管理方案
	 */
	public void disableManageScheme() {
		// Leaves attaching and detaching entirely to the caller; visibility and update flags are
		// still toggled.
		this.mAllocateStrategy = STRATEGY_ALLOCATE_DO_NOTHING;
		this.mObtainStrategy = STRATEGY_OBTAIN_DO_NOTHING;
		this.mRecycleStrategy = STRATEGY_RECYCLE_DO_NOTHING;
	}
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces	
	// ===========================================================
	
	/**
	 * 载入物品
	 */
	@Override
	public abstract IEntity allocateItem(final int id);
	
	@Override
	public IEntity onHandleAllocatePoolItem(final int id) {
		final IEntity item = this.allocateItem(id);
		if (item != null) {
			// Hidden and not updated until obtained, so an entity attached here does not show in
			// the scene before it is handed out.
			item.setVisible(false);
			item.setIgnoreUpdate(true);
		}
		if (this.mAllocateStrategy == STRATEGY_ALLOCATE_ATTACH_TO_SCENE) {
			if (this.mScene != null) {
				this.mScene.getScene().attachChild(item, this.mLayer);
			} else {
				DebugUtil.w(DebugUtil.Module.CONFIG, "Scene can not be empty!");
			}
		}
		return item;
	}
	
	@Override
	public void onHandleRecycleItem(final int id, final IEntity item) {
		if (item != null) {
			item.setVisible(false);
			item.setIgnoreUpdate(true);
			// Under attachAllItemsOnAllocation the entity stays a child of the scene and is only
			// hidden.
			if (this.mRecycleStrategy == STRATEGY_RECYCLE_DETACH_FROM_SCENE) {
				if (this.mScene != null) {
					this.mScene.getScene().detachChild(item);
				} else {
					DebugUtil.w(DebugUtil.Module.CONFIG, "Scene can not be empty!");
				}
			}
		} else {
			DebugUtil.w(DebugUtil.Module.CONFIG, "Item can not be null!");
		}
	}
	
	@Override
	public void onHandleObtainItem(final int id, final IEntity item) {
		if (item != null) {
			item.setVisible(true);
			item.setIgnoreUpdate(false);
			// Example: with the default scheme and layer 2, each obtain attaches the entity at
			// index 2 and its recycle detaches it again.
			if (this.mObtainStrategy == STRATEGY_OBTAIN_ATTACH_TO_SCENE) {
				if (this.mScene != null) {
					this.mScene.getScene().attachChild(item, this.mLayer);
				} else {
					DebugUtil.w(DebugUtil.Module.CONFIG, "Scene can not be empty!");
				}
			}
		} else {
			DebugUtil.w(DebugUtil.Module.CONFIG, "Item can not be null!");
		}
	}
	
}
