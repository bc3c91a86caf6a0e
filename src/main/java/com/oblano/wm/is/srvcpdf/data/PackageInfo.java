/*
 * Looks up package details through wm.server.packages:packageInfo. The constructor checks and
 * keeps a package name, and getServiceInput wraps it as the single "package" entry that the
 * inherited getServiceResult sends to the IDataProvider. ServiceInfoCollector reads the "version"
 * value from that result.
 */
package com.oblano.wm.is.srvcpdf.data;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

/**
 * Information from {@code wm.server.packages:packageInfo}.
 */
public class PackageInfo
extends AbstractServiceAccess
{
	
	public PackageInfo(String packageName, IDataProvider dataProvider)
	{
		super(dataProvider);
		
		// This runs only after the superclass has checked the provider. A null or blank name fails
		// here, while a valid name is kept untrimmed, padding included.
		if ((packageName == null) || (packageName.trim().length() == 0))
			throw new IllegalArgumentException("The Package Name is mandatory");
		
		this.mphPackageName = packageName;
	}
	
	private String mphPackageName = null;
	
	public String getPackageName()
	{
		return mphPackageName;
	}
	
	/* (non-Javadoc)
	 * @see com.oblano.wm.is.srvcpdf.data.AbstractServiceAccess#getServiceName()
	 */
	@Override
	public String getServiceName()
	{
		return "wm.server.packages:packageInfo";
	}
	
	/* (non-Javadoc)
	 * @see com.oblano.wm.is.srvcpdf.data.AbstractServiceAccess#getServiceInput()
	 */
	@Override
	public IData getServiceInput()
	{
		IData xResult = null;
		
		xResult = IDataFactory.create();
		IDataCursor xResult_CUR = xResult.getCursor();
		{
			xResult_CUR.insertAfter("package", this.getPackageName());
		}
		xResult_CUR.destroy();
		
		return xResult;
	}
	
}
