// Stand-in for AndEngine: a string in a font; its size follows the text, its lines and word wrap (no rendering).
package org.andengine.entity.text;

import java.util.ArrayList;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	private final Font mFont;
	private final int mMaxLength;
	private CharSequence mText;
	private TextOptions.AutoWrap mAutoWrap = TextOptions.AutoWrap.NONE;
	private float mAutoWrapWidth;
	private final ArrayList<CharSequence> mLines = new ArrayList<CharSequence>();

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pMaxLength, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, (ShaderProgram) null);
		mFont = pFont;
		mMaxLength = pMaxLength;
		setText(pText);
		setRotationCenter(mWidth / 2, mHeight / 2);
		setScaleCenter(mWidth / 2, mHeight / 2);
	}

	public CharSequence getText() { return mText; }

	public void setText(final CharSequence pText) {
		// Nothing checks the text against mMaxLength, whereas AndEngine's Text throws
		// OutOfCharactersException when the text has more characters than its maximum.
		mText = pText;
		updateLines();
	}

	public void setAutoWrap(final TextOptions.AutoWrap pAutoWrap) {
		mAutoWrap = pAutoWrap;
		updateLines();
	}

	public void setAutoWrapWidth(final float pAutoWrapWidth) {
		mAutoWrapWidth = pAutoWrapWidth;
		updateLines();
	}

	/** Splits at line breaks and, with word wrap, between words that would pass the wrap width. */
	private void updateLines() {
		mLines.clear();
		for (final String paragraph : mText.toString().split("\n", -1)) {
			if (mAutoWrap != TextOptions.AutoWrap.WORDS || mAutoWrapWidth <= 0) {
				mLines.add(paragraph);
				continue;
			}
			String line = null;
			for (final String word : paragraph.split(" ")) {
				if (line != null && mFont.getTextWidth(line + " " + word) > mAutoWrapWidth) {
					mLines.add(line);
					line = null;
				}
				line = line == null ? word : line + " " + word;
			}
			mLines.add(line == null ? "" : line);
		}
		float width = 0;
		for (final CharSequence line : mLines) {
			width = Math.max(width, mFont.getTextWidth(line));
		}
		mWidth = width;
		mHeight = mLines.size() * mFont.getLineHeight();
	}

	public static class TextOptions {
		public static enum AutoWrap {
			NONE, WORDS
		}
	}
}
