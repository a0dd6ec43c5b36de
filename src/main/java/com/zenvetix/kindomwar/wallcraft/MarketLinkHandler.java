/*
 * Callbacks for opening the store page and for activity events; WallCraft_Activity implements
 * both.
 */
package com.zenvetix.kindomwar.wallcraft;

public interface MarketLinkHandler {

	void openMarketPage();

	void onActivityEvent();
}
