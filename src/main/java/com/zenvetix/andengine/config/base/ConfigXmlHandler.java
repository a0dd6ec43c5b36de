/*
 * Drives a SAX parse into a ConfigItem tree. The first element matching the root's title selects
 * the root, each later element asks the current item for a matching child, and closing an element
 * steps back to the parent.
 */
package com.zenvetix.andengine.config.base;

import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.DebugUtil.Module;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 配置类xml解析
 * 
 */
public class ConfigXmlHandler extends DefaultHandler {
	/**
	 * False when the last started element had no matching child class.
	 */
	private boolean mValidElement;
	/**
	 * mValidElement of each open element. endElement keeps the current item for an element that
	 * had no matching child class.
	 */
	private final ArrayDeque<Boolean> mValidElementStack = new ArrayDeque<Boolean>();
	private ConfigXmlHandlerListener mRootListener;
	private ConfigXmlHandlerListener mCurrentListener;
	
	public ConfigXmlHandler(ConfigXmlHandlerListener rootListener) {
		mRootListener = rootListener;
		mCurrentListener = null;
	}
	
	/**
	 * 清空监听
	 */
	public void release() {
		mRootListener = null;
		mCurrentListener = null;
	}
	
	@Override
	public void startElement(String name, String localName, String qName, Attributes attrs) {
		DebugUtil.d(Module.CONFIG, getClass().getSimpleName() + ".startElement " + name + "/" + localName + "/" + qName);
		mValidElement = true;
		// The root is taken only while no item is current, so a nested element that carries the
		// root's title is treated as a possible child.
		if (localName.equalsIgnoreCase(mRootListener.getTitle()) && mCurrentListener == null) {
			mCurrentListener = mRootListener;
			mCurrentListener.loadAttributes(attrs);
		}else{
			ConfigXmlHandlerListener child = mCurrentListener.createChild(localName);
			if (child != null) {
				mCurrentListener = child;
				mCurrentListener.loadAttributes(attrs);
			} else {
				mValidElement = false;
			}
		}
		// Records whether this element moved to a new item, so endElement steps back only for
		// those. An element with no matching child is transparent, and its nested elements are
		// offered to the same current item.
		mValidElementStack.push(mValidElement);
	}

	@Override
	public void endElement(final String name, final String localName, final String qName) {
		DebugUtil.d(Module.CONFIG, getClass().getSimpleName() + ".endElement " + name + "/" + localName + "/" + qName);
		if (mValidElementStack.pop()) {
			mCurrentListener  = mCurrentListener.getParent();
		}
	}
	
}
