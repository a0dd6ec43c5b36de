package com.zenvetix.plugins.moreapps;

/**
 * The game bean as the web-service side (WSWGameRule) names it: the same row as AppInfo.
 */
public class WSWGameInfo extends AppInfo {
}
