/*
 * Holds the settings for a push button entity: a sound flag and three action strings for push,
 * release and click. Each setting arrives as text under a named attribute, and the listener
 * registered for that name in initAttributeListener passes it to the matching setter. onCreate
 * then hands the whole config to an EntityManager to build a PushButton.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;
import com.zenvetix.andengine.entity.BaseEntity;
import com.zenvetix.andengine.entity.EntityManager;
import com.zenvetix.andengine.entity.PushButton;

public class PushButtonConfig extends BaseEntityConfig {

    /**
     * Starts true in the constructor, so sound stays on unless an EnableSound attribute turns it
     * off.
     */
    private boolean mEnableSound;
    private String mOnPush;
    private String mOnRelease;
    private String mOnClick;

    @Override
    protected void initAttributeListener() {
        // Runs the base class's registrations first, so inherited attributes are still handled
        // alongside the four added here.
        super.initAttributeListener();
        
        addAttributeListener(new AttributeListener("EnableSound") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((PushButtonConfig)item).setEnableSound(value);
            }
        });
        addAttributeListener(new AttributeListener("OnPush") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((PushButtonConfig)item).setOnPush(value);
            }
        });
        addAttributeListener(new AttributeListener("OnRelease") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((PushButtonConfig)item).setOnRelease(value);
            }
        });
        addAttributeListener(new AttributeListener("OnClick") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((PushButtonConfig)item).setOnClick(value);
            }
        });
    }

    @Override
    protected BaseEntity onCreate(EntityManager entityManager) {
        return entityManager.create(PushButton.class, this);
    }

    public PushButtonConfig() {
        mEnableSound = true;
    }

    public boolean getEnableSound() {
        return mEnableSound;
    }

    public void setEnableSound(boolean enableSound) {
        mEnableSound = enableSound;
    }

    /**
     * Boolean.parseBoolean treats only "true", in any letter case, as true: "TRUE" gives true,
     * while "yes", "1" or null give false, and nothing throws.
     */
    public void  setEnableSound(String enableSound) {
        setEnableSound(Boolean.parseBoolean(enableSound));
    }

    public String getOnPush() {
        return mOnPush;
    }

    public void setOnPush(String onPush) {
        mOnPush = onPush;
    }

    public String getOnRelease() {
        return mOnRelease;
    }

    public void setOnRelease(String onRelease) {
        mOnRelease = onRelease;
    }

    public String getOnClick() {
        return mOnClick;
    }

    public void setOnClick(String onClick) {
        mOnClick = onClick;
    }
}
