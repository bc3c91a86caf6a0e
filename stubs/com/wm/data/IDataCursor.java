// Stand-in for the Integration Server's com.wm.data API, which the server supplies at run time:
// only the members this library calls. Not packaged in the jar.
package com.wm.data;

/**
 * A position in an IData.
 */
public interface IDataCursor
{
	/**
	 * Inserts the pair after the cursor's position and moves the cursor onto it.
	 */
	public void insertAfter(String key, Object value);
	
	public void destroy();
}
