// Stand-in for AndEngine: reads SAX attributes by name.
package org.andengine.util;

import org.xml.sax.Attributes;

public final class SAXUtils {
	private SAXUtils() {
	}

	/** The attribute without namespace (looked up by local name, else by qualified name), or pDefaultValue. */
	public static String getAttribute(final Attributes pAttributes, final String pName, final String pDefaultValue) {
		String value = pAttributes.getValue("", pName);
		if (value == null) {
			value = pAttributes.getValue(pName);
		}
		return value != null ? value : pDefaultValue;
	}
}
