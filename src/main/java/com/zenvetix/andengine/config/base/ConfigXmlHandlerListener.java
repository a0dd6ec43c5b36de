package com.zenvetix.andengine.config.base;

import org.xml.sax.Attributes;

/**
 * An item that ConfigXmlHandler fills from XML: it makes the child for a tag, takes the element's
 * attributes and hands back its parent when the element ends.
 */
public interface ConfigXmlHandlerListener {
	ConfigXmlHandlerListener createChild(String name);

	void loadAttributes(Attributes attrs);

	ConfigXmlHandlerListener getParent();

	String getTitle();
}
