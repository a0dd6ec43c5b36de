/*
 * Common XML config for scene entities: id, position, size, texture region and visibility are read
 * as attributes, and any entity config class may appear as a nested element. create turns the
 * config subtree into an entity tree. The subclass builds this entity in onCreate, and then each
 * entity-config child is created recursively and attached.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;
import com.zenvetix.andengine.entity.BaseEntity;
import com.zenvetix.andengine.entity.EntityManager;
import com.zenvetix.andengine.util.ConfigUtil;
import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.DebugUtil.Module;

/**
 * 实体配置
 * 
 */
public abstract class BaseEntityConfig extends ConfigItem {
	/**
	 * ID
	 */
	protected String mId;
	/**
	 * x坐标
	 */
	protected float mX = 0;
	/**
	 * y坐标
	 */
	protected float mY = 0;
	/**
	 * 区域宽度
	 */
	protected float mWidth = -1;
	/**
	 * 区域高度
	 */
	protected float mHeight = -1;

	/**
	 * 纹理
	 */
	protected String mTextureRegion;
	/**
	 * 纹理序号
	 */
	protected int mTextureRegionIndex = -1;
	/**
	 * 是否可见
	 */
	protected boolean mVisible = true;

	/**
	 * 初始化
	 */
	protected abstract BaseEntity onCreate(EntityManager entityManager);

	/**
	 * 生成器
	 * @param entityManager
	 * @return
	 */
	public BaseEntity create(EntityManager entityManager) {
		DebugUtil.d(Module.ENTITY, getClass().getSimpleName() + ".create");
		// The parent entity is built before its children so they have something to attach to; the
		// children are created depth-first in mChildren order.
		BaseEntity parentEntity = onCreate(entityManager);

		//加入子项
		for (ConfigItem child : mChildren) {
			// Children that are not BaseEntityConfig instances are skipped and produce no entity.
			if (BaseEntityConfig.class.isAssignableFrom(child.getClass())) {
				((BaseEntityConfig) child).create(entityManager).attachTo(parentEntity);
			}
		}

		return parentEntity;
	}

	@Override
	protected void initChildListener() {
		// Every class from ConfigUtil.getEntityConfigs is accepted as a child element and matched
		// by its simple name in ConfigItem.createChild.
		for (Class<?> clazz : ConfigUtil.getEntityConfigs()) {
			addChildListener((Class<? extends ConfigItem>)clazz);
		}
	}

	@Override
	protected void initAttributeListener() {

		addAttributeListener(new AttributeListener("Id") {
			@Override
			public void setAttribute(ConfigItem configItem, String value) {
				((BaseEntityConfig) configItem).setId(value);
			}
		});

		addAttributeListener(new AttributeListener("X") {
			@Override
			public void setAttribute(ConfigItem configItem, String value) {
				((BaseEntityConfig) configItem).setX(value);
			}
		});
		addAttributeListener(new AttributeListener("Y") {
			@Override
			public void setAttribute(ConfigItem configItem, String value) {
				((BaseEntityConfig) configItem).setY(value);
			}
		});
		addAttributeListener(new AttributeListener("Width") {
			@Override
			public void setAttribute(ConfigItem configItem, String value) {
				((BaseEntityConfig) configItem).setWidth(value);
			}
		});
		addAttributeListener(new AttributeListener("Height") {
			@Override
			public void setAttribute(ConfigItem configItem, String value) {
				((BaseEntityConfig) configItem).setHeight(value);
			}
		});

		addAttributeListener(new AttributeListener("TextureRegion") {
			@Override
			public void setAttribute(ConfigItem configItem, String value) {
				((BaseEntityConfig) configItem).setTextureRegion(value);
			}
		});
		addAttributeListener(new AttributeListener("TextureRegionIndex") {
			@Override
			public void setAttribute(ConfigItem configItem, String value) {
				((BaseEntityConfig) configItem).setTextureRegionIndex(value);
			}
		});
		
		addAttributeListener(new AttributeListener("Visible") {
			@Override
			public void setAttribute(ConfigItem configItem, String value) {
				((BaseEntityConfig) configItem).setVisible(value);
			}
		});
	}
	
	/**
	 * 是否使用默认大小
	 * @return
	 */
	public boolean usingDefaultSize(){
		// -1 marks an unset side, so one missing side is enough: Width=50 with no Height still
		// counts as default size.
		return mWidth == -1 || mHeight == -1;
	}

	public String getId() {
		// Null when no Id attribute was read.
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public float getX() {
		return mX;
	}

	public void setX(float x) {
		mX = x;
	}

	public void setX(String value) {
		setX(Float.parseFloat(value));
	}

	public float getY() {
		return mY;
	}

	public void setY(float y) {
		mY = y;
	}
	
	public void setY(String value) {
		setY(Float.parseFloat(value));
	}

	public float getWidth() {
		// Returns -1 when no Width was set; see usingDefaultSize.
		return mWidth;
	}

	public void setWidth(float width) {
		mWidth = width;
	}

	public void setWidth(String value) {
		setWidth(Float.parseFloat(value));
	}

	public float getHeight() {
		return mHeight;
	}

	/**
	 * 高度
	 * @param height
	 */
	public void setHeight(float height) {
		mHeight = height;
	}
	
	/**
	 * 高度
	 * @param value
	 */
	public void setHeight(String value) {
		setHeight(Float.parseFloat(value));
	}

	/**
	 * 纹理
	 * @return
	 */
	public String getTextureRegion() {
		return mTextureRegion;
	}
	
	public void setTextureRegion(String textureRegion) {
		mTextureRegion = textureRegion;
	}

	public int getTextureRegionIndex() {
		// Returns -1 when TextureRegionIndex was never set.
		return mTextureRegionIndex;
	}

	public void setTextureRegionIndex(int index) {
		mTextureRegionIndex = index;
	}

	/**
	 * 设置纹理序号
	 * @param value
	 */
	public void setTextureRegionIndex(String value) {
		setTextureRegionIndex(Integer.parseInt(value));
	}
	
	public boolean getVisible() {
		return mVisible;
	}
	
	public void setVisible(boolean value) {
		mVisible = value;
	}
	
	public void setVisible(String value) {
		// Boolean.parseBoolean yields true only for "true" ignoring case, so Visible="1" stores
		// false.
		setVisible(Boolean.parseBoolean(value));
	}
}
