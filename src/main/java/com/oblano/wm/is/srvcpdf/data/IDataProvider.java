package com.oblano.wm.is.srvcpdf.data;

import com.wm.data.IData;

/**
 * Runs a named service with the given input and returns its results.
 */
public interface IDataProvider
{
	
	/**
	 * Proxy over {@code wm.server.*} information.
	 */
	public IData getIDataResultsFor(String name, IData input)
	throws IDataProviderException;
	
}
