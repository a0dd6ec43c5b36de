/*
 * Application subclass with no members; the base behavior applies unchanged.
 */
package com.zenvetix.kindomwar.wallcraft;

import android.app.Application;

public class WallCraftApplication extends Application {

}
