/*
 * Holds the settings for a text entity: font name, text, a maximum length, four color channels and
 * a link text. Attribute listeners registered in initAttributeListener map each named string
 * attribute onto a setter, parsing numbers for MaxLength and the colors. onCreate passes the
 * filled config with Text.class to EntityManager.create. The String fields stay null and
 * mMaxLength stays 0 unless the matching attribute is seen.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;
import com.zenvetix.andengine.entity.BaseEntity;
import com.zenvetix.andengine.entity.EntityManager;
import com.zenvetix.andengine.entity.Text;

public class TextConfig extends BaseEntityConfig {
    
    private String mFont;
    private String mText;
    /**
     * Defaults to 0 because the constructor never sets it, and nothing here rejects negative
     * values.
     */
    private int mMaxLength;
    /**
     * Each color channel starts at 1.0f and accepts any float value without clamping.
     */
    private float mColorRed;
    private float mColorGreen;
    private float mColorBlue;
    private float mColorAlpha;
    private String mLinkText;

    @Override
    protected void initAttributeListener() {
        // Calls the base registrations first so inherited attributes keep working; the eight
        // listeners below only add to them.
        super.initAttributeListener();

        addAttributeListener(new AttributeListener("Font") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((TextConfig)item).setFont(value);
            }
        });
        addAttributeListener(new AttributeListener("Text") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((TextConfig)item).setText(value);
            }
        });
        addAttributeListener(new AttributeListener("MaxLength") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((TextConfig)item).setMaxLength(value);
            }
        });
        addAttributeListener(new AttributeListener("ColorRed") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((TextConfig)item).setColorRed(value);
            }
        });
        addAttributeListener(new AttributeListener("ColorGreen") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((TextConfig)item).setColorGreen(value);
            }
        });
        addAttributeListener(new AttributeListener("ColorBlue") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((TextConfig)item).setColorBlue(value);
            }
        });
        addAttributeListener(new AttributeListener("ColorAlpha") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((TextConfig)item).setColorAlpha(value);
            }
        });
        addAttributeListener(new AttributeListener("LinkText") {
            @Override
            public void setAttribute(ConfigItem item, String value) {
                ((TextConfig)item).setLinkText(value);
            }
        });
    }

    @Override
    protected BaseEntity onCreate(EntityManager entityManager) {
        return entityManager.create(Text.class, this);
    }

    public TextConfig() {
        // The explicit super() matches the implicit call, so the base constructor runs before the
        // color defaults are set.
        super();
        mColorRed = 1.0f;
        mColorGreen = 1.0f;
        mColorBlue = 1.0f;
        mColorAlpha = 1.0f;
    }

    public String getFont() {
        return mFont;
    }

    public void setFont(String font) {
        mFont = font;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public void  setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    /**
     * Integer.parseInt turns "32" into 32 but throws NumberFormatException for "32.0", " 32", an
     * empty string or null. When it throws, the previous length stays in place.
     */
    public void  setMaxLength(String maxLength){
        setMaxLength(Integer.parseInt(maxLength));
    }
    
    public float getColorRed() {
        return mColorRed;
    }

    public void setColorRed(float colorRed) {
        mColorRed = colorRed;
    }

    /**
     * Float.parseFloat turns "0.25" into 0.25f. Non-numeric text throws NumberFormatException and
     * null throws NullPointerException, so the field keeps its old value.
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

    public void setColorAlpha(String colorAlpha){
        setColorAlpha(Float.parseFloat(colorAlpha));
    }

    public String getLinkText() {
        return mLinkText;
    }

    /**
     * The link text is stored as given, with no parsing or check, and passing null clears it.
     */
    public void setLinkText(String linkText) {
        mLinkText = linkText;
    }
}
