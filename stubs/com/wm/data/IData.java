// Stand-in for the Integration Server's com.wm.data API, which the server supplies at run time:
// only the members this library calls. Not packaged in the jar.
package com.wm.data;

/**
 * Ordered key/value pairs, read and written through a cursor.
 */
public interface IData
{
	public IDataCursor getCursor();
}
