/*
 * Binder that carries the WallCraftService instance passed to its constructor.
 */
package com.zenvetix.kindomwar.wallcraft;

import android.os.Binder;

public class WallCraftBinder extends Binder {

	final WallCraftService service;

	public WallCraftBinder(WallCraftService wallCraftService) {
		this.service = wallCraftService;
	}
}
