package com.zenvetix.andengine.config.base;

import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.DebugUtil.Module;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 配置类xml解析
 * 
 */
public class ConfigXmlHandler extends DefaultHandler {
	/**
	 * False when the last started element had no matching child class. In that case endElement
	 * keeps the current item.
	 */
	private boolean mValidElement;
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
		// The root is taken only while nothing is current, and the tag is compared with getTitle
		// ignoring case. A later element with the root's name goes through createChild.
		if (localName.equalsIgnoreCase(mRootListener.getTitle()) && mCurrentListener == null) {
			mCurrentListener = mRootListener;
			mCurrentListener.loadAttributes(attrs);
		}else{
			// The document's first element must match the root title, otherwise mCurrentListener
			// is null here.
			ConfigXmlHandlerListener child = mCurrentListener.createChild(localName);
			if (child != null) {
				mCurrentListener = child;
				mCurrentListener.loadAttributes(attrs);
			} else {
				mValidElement = false;
			}
		}
	}

	@Override
	public void endElement(final String name, final String localName, final String qName) {
		DebugUtil.d(Module.CONFIG, getClass().getSimpleName() + ".endElement " + name + "/" + localName + "/" + qName);
		if (mValidElement) {
			mCurrentListener  = mCurrentListener.getParent();
		}
	}
	
}
