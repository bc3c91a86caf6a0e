// Stand-in for the Integration Server's com.wm.data API, which the server supplies at run time:
// only the members this library calls. Not packaged in the jar.
package com.wm.data;

/**
 * An object that can be read as an IData.
 */
public interface IDataPortable
{
	public IData getAsData();
}
