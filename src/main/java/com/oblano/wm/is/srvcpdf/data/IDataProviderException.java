/*
 * Checked exception for failed lookups or unreadable results, built from either a cause or a
 * message.
 */
package com.oblano.wm.is.srvcpdf.data;

public class IDataProviderException
extends Exception
{
	
	private static final long serialVersionUID = 1343266553991969240L;
	
	public IDataProviderException(Throwable throwable)
	{
		super(throwable);
	}
	
	public IDataProviderException(String message)
	{
		super(message);
	}
	
}
