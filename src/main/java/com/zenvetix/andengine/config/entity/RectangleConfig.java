/*
 * Holds the four color channel settings for a rectangle entity and builds the entity through the
 * entity manager. Each channel arrives as text under a named attribute. The listener registered
 * for that name calls the String setter, which parses the text to a float and delegates to the
 * float setter. onCreate then passes this config with Rectangle.class to EntityManager.create and
 * returns the result.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;
import com.zenvetix.andengine.entity.BaseEntity;
import com.zenvetix.andengine.entity.EntityManager;
import com.zenvetix.andengine.entity.Rectangle;

public class RectangleConfig extends BaseEntityConfig {
    /**
     * Each channel defaults to 1.0f. The setters store any float, so values above 1 or below 0 are
     * kept as given.
     */
    private float mColorRed;
    private float mColorGreen;
    private float mColorBlue;
    private float mColorAlpha;

    @Override
    protected void initAttributeListener() {
        // Keeps the inherited attribute listeners registered before adding the four color ones.
        super.initAttributeListener();

        addAttributeListener(new AttributeListener("ColorRed") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((RectangleConfig) item).setColorRed(value);
            }
        });
        addAttributeListener(new AttributeListener("ColorGreen") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((RectangleConfig) item).setColorGreen(value);
            }
        });
        addAttributeListener(new AttributeListener("ColorBlue") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((RectangleConfig) item).setColorBlue(value);
            }
        });
        addAttributeListener(new AttributeListener("ColorAlpha") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((RectangleConfig) item).setColorAlpha(value);
            }
        });
    }

    @Override
    protected BaseEntity onCreate(EntityManager entityManager) {
        return entityManager.create(Rectangle.class, this);
    }

    public RectangleConfig() {
        mColorRed = 1.0f;
        mColorGreen = 1.0f;
        mColorBlue = 1.0f;
        mColorAlpha = 1.0f;
    }

    public float getColorRed() {
        return mColorRed;
    }

    public void setColorRed(float colorRed) {
        mColorRed = colorRed;
    }

    /**
     * Float.parseFloat turns "0.5" into 0.5f and tolerates surrounding whitespace. Non-numeric
     * text throws NumberFormatException and null throws NullPointerException; in both cases the
     * channel keeps its previous value.
     */
    public void setColorRed(String colorRed){
        setColorRed(Float.parseFloat(colorRed));
    }

    public float getColorGreen() {
        return mColorGreen;
    }

    public void setColorGreen(float colorGreen) {
        mColorGreen = colorGreen;
    }

    public void setColorGreen(String colorGreen){
        setColorGreen(Float.parseFloat(colorGreen));
    }

    public float getColorBlue() {
        return mColorBlue;
    }

    public void setColorBlue(float colorBlue) {
        mColorBlue = colorBlue;
    }

    public void setColorBlue(String colorBlue){
        setColorBlue(Float.parseFloat(colorBlue));
    }

    public float getColorAlpha() {
        return mColorAlpha;
    }

    public void setColorAlpha(float colorAlpha) {
        mColorAlpha = colorAlpha;
    }

    /**
     * Follows the same parsing rules as setColorRed, so a bad value leaves alpha at its previous
     * value.
     */
    public void setColorAlpha(String colorAlpha){
        setColorAlpha(Float.parseFloat(colorAlpha));
    }
}
