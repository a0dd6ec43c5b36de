package com.zenvetix.plugins.moreapps;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * update local database from web servers
 */
class ServerDataThread extends Thread {

    final WSWMoreAppsActivity activity;

    ServerDataThread(WSWMoreAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // one update at a time: the threads share WSWGameRule and its database helper
        synchronized (ServerDataThread.class) {
        try {
            if (WSWGameRule.Instance == null) {
                WSWGameRule.Instance = new WSWGameRule(activity);
            }
            // the system property "moreapps.serviceUrl" points the plug-in at another service
            String serverAddress = System.getProperty("moreapps.serviceUrl",
                    "http://api.publisher.example:8080/service");
            String ServerEquesData =
                    WSWGameRule.Instance.GetServerEquesData(
                            serverAddress, activity.getLanguage());

            // http post ( net service data )
            String xmlStr =
                    NetScoreBO.getInstance().GetServiceData(activity,
                            ServerEquesData);
            // Document
            StringReader sr = new StringReader(xmlStr);
            InputSource is = new InputSource(sr);
            DocumentBuilderFactory factory =
                    DocumentBuilderFactory.newInstance();
            // keep external entities out of the server response
            try {
                factory.setFeature(
                        "http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parser does not support this feature
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(is);

            WSWGameRule.Instance.ServerDataToLocal(doc, serverAddress,
                    activity);

            activity.handle.sendEmptyMessage(1000);
        } catch (Exception e) {
            Log.i("WSWEngine", getClass().getSimpleName() + ".onCreate"
                    + " update more data :" + e.getMessage());
        }
        }

    }
}
