/*
 * Runs a SAX parse with the caller's handler over XML from an asset name, a URL or a stream. The
 * first two open a stream and hand it to the InputStream overload. A null source or handler makes
 * every overload return without parsing.
 */
package com.zenvetix.andengine.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlUtil {
	public static void parse(String assetName, DefaultHandler sh) throws IOException, ParserConfigurationException, SAXException {
		if (assetName != null && sh != null) {
			parse(FileUtil.open(assetName), sh);
		}
	}
	
	public static void parseFromUrl(String pUrl, DefaultHandler sh) throws IOException, ParserConfigurationException, SAXException {
		if (pUrl != null && sh != null) {
			URL url = new URL(pUrl);
			URLConnection uc = url.openConnection();
			parse(uc.getInputStream(), sh);
		}
	}

	public static void parse(final InputStream pInputStream, DefaultHandler sh) throws IOException, ParserConfigurationException, SAXException {
		if (pInputStream != null && sh != null) {
			InputSource is = new InputSource(new BufferedInputStream(pInputStream));
	    	SAXParserFactory spf = SAXParserFactory.newInstance();
	    	// Namespace awareness makes the handler receive namespace URIs and local names.
	    	spf.setNamespaceAware(true);
	    	SAXParser sp = spf.newSAXParser();
	    	XMLReader reader = sp.getXMLReader();
	    	
	    	// 不解析外部实体
	    	try {
	    		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	} catch (SAXException e) {
	    		// 解析器不支持这些特性
	    	}
	    	
	    	// Only the ContentHandler role of sh is registered, so its error, DTD and
	    	// entity-resolver methods are not called by this reader.
	    	reader.setContentHandler(sh);
	    	reader.parse(is);
		}
	}
}
