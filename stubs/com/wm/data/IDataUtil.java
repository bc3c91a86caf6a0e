// Stand-in for the Integration Server's com.wm.data API, which the server supplies at run time:
// only the members this library calls. Not packaged in the jar.
package com.wm.data;

/**
 * Typed reads of the first value under a key. Values come as strings ("true", "1") or as objects.
 */
public class IDataUtil
{
	public static Object get(IDataCursor cursor, String key)
	{
		return ((IDataFactory.Cursor) cursor).get(key);
	}
	
	public static String getString(IDataCursor cursor, String key)
	{
		Object xValue = get(cursor, key);
		return (xValue instanceof String) ? (String) xValue : null;
	}
	
	public static IData[] getIDataArray(IDataCursor cursor, String key)
	{
		Object xValue = get(cursor, key);
		return (xValue instanceof IData[]) ? (IData[]) xValue : null;
	}
	
	public static boolean getBoolean(IDataCursor cursor, String key)
	{
		return getBoolean(cursor, key, false);
	}
	
	public static boolean getBoolean(IDataCursor cursor, String key, boolean defaultValue)
	{
		Object xValue = get(cursor, key);
		if (xValue == null)
			return defaultValue;
		if (xValue instanceof Boolean)
			return ((Boolean) xValue).booleanValue();
		return Boolean.parseBoolean(xValue.toString().trim());
	}
	
	public static int getInt(IDataCursor cursor, String key, int defaultValue)
	{
		Object xValue = get(cursor, key);
		if (xValue == null)
			return defaultValue;
		if (xValue instanceof Number)
			return ((Number) xValue).intValue();
		return Integer.parseInt(xValue.toString().trim());
	}
}
