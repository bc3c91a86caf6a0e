package com.oblano.wm.is.srvcpdf.data;

import com.wm.data.IData;

/**
 * Not a generic implementation.
 * @see This helps me retrieve information about an IS service/node from the services like
 * wm.server.ns:getNode or wm.server.packages:packageInfo.
 * @see com.oblano.wm.is.srvcpdf.data.PackageInfo
 * @see com.oblano.wm.is.srvcpdf.data.ServiceInfo
 */
public abstract class AbstractServiceAccess
{
	
	/**
	 * Leaves the provider null. Only the other constructor sets it, and getServiceResult depends
	 * on it.
	 */
	protected AbstractServiceAccess()
	{
		// Nothing doing
	}
	
	protected AbstractServiceAccess(IDataProvider dataProvider)
	{
		super();
		if (dataProvider == null)
			throw new IllegalArgumentException("The IDataProvider is mandatory.");
		this.mIDataProvider = dataProvider;
	}
	
	private IDataProvider mIDataProvider = null;
	
	public IDataProvider getIDataProvider()
	{
		return this.mIDataProvider;
	}
	
	///////////////////////////////////////////////
	// Service access helpers.
	
	public abstract String getServiceName();
	
	public abstract IData getServiceInput();
	
	/**
	 * Builds the input afresh and calls the provider on every call. Nothing is cached between
	 * calls.
	 */
	public IData getServiceResult()
	throws IDataProviderException
	{
		return this.mIDataProvider.getIDataResultsFor(this.getServiceName(), this.getServiceInput());
	}
	
}
