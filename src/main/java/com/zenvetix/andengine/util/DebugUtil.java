/*
 * Filters log output by module. A message reaches WSWLog under the fixed tag, prefixed with its
 * module name, only when the global switch sEnable is on and the module is in sModule. ALL is
 * matched like any other entry, so listing ALL does not let CONFIG messages through.
 */
package com.zenvetix.andengine.util;

import com.zenvetix.andengine.defs.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DebugUtil implements Constants
{
	private static final String sTag = "WSWEngine";
	
	/**
	 * Starts on, but nothing logs until a module is added.
	 */
	private static boolean sEnable = true;
	private static ArrayList<Module> sModule = new ArrayList<Module>();
	private static HashMap<Module, String> sModuleName = new HashMap<Module, String>();	
	
	public static enum Module
	{
		ALL,
		CONFIG,
		RESOURCE,
		PACK,
		ENTITY,
		SCENE,
		MEMORY,
	}	
	
	/**
	 * Replaces the whole list rather than adding to it.
	 */
	public static void addShowModule(Module[] modules)
	{
		sModule.clear();
		Collections.addAll(sModule, modules);
	}
	
	public static void enable()
	{
		enable(true);
	}
	
	public static void enable(boolean enable)
	{
		sEnable = enable;
	}
	
	public static void enableAll(boolean enabled)
	{
		enable(Module.ALL, enabled);
	}
	
	public static void enable(Module module)
	{
		enable(module, true);
	}
	
	/**
	 * The global switch follows the flag, so disabling any one module also silences every other
	 * module until enable is called again.
	 */
	public static void enable(Module module, boolean enabled)
	{
		enable(enabled);
		
		if (enabled == true && sModule.contains(module) == false)
			sModule.add(module);
		else if (enabled == false && sModule.contains(module) == true)
			sModule.remove(module);
	}
	
	public static void v(Module module, String msg)
	{
		if (debugEnabled(module) == true)
			WSWLog.v(sTag, getModuleName(module) + msg);
	}

	public static void d(Module module, String msg)
	{
		if (debugEnabled(module) == true)
			WSWLog.d(sTag, getModuleName(module) + msg);
	}

	public static void i(Module module, String msg)
	{
		if (debugEnabled(module) == true)
			WSWLog.i(sTag, getModuleName(module) + msg);
	}

	public static void w(Module module, String msg)
	{
		if (debugEnabled(module) == true)
			WSWLog.w(sTag, getModuleName(module) + msg);
	}

	public static void e(Module module, String msg)
	{
		if (debugEnabled(module) == true)
			WSWLog.e(sTag, getModuleName(module) + msg);
	}
	
	/**
	 * Builds a prefix such as "[CONFIG]" once per module and caches it.
	 */
	public static String getModuleName(Module module)
	{
		if (sModuleName.containsKey(module) == false)
			sModuleName.put(module, "[" + module + "]");
		
		return sModuleName.get(module);
	}
	
	public static boolean debugEnabled(Module module)
	{
		return sEnable == true && sModule.contains(module) == true;
	}
}
