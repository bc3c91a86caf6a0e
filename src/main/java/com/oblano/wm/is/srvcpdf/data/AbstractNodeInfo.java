/*
 * Builds lookups through wm.server.ns:getNode: the constructor checks and keeps a node name, and
 * getServiceInput wraps it as the single "name" entry that the inherited getServiceResult sends,
 * with this service name, to the IDataProvider.
 */
package com.oblano.wm.is.srvcpdf.data;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

/**
 * Information from {@code wm.server.ns:getNode}.
 */
public abstract class AbstractNodeInfo
extends AbstractServiceAccess
{
	
	public AbstractNodeInfo(String nodeName, IDataProvider dataProvider)
	{
		super(dataProvider);
		
		// A null provider is already rejected by the superclass before this check. A blank or
		// whitespace-only name fails here, but a valid name is stored untrimmed.
		if ((nodeName == null) || (nodeName.trim().length() == 0))
			throw new IllegalArgumentException("The Node Name is mandatory");
		
		this.mphNodeName = nodeName;
	}
	
	private String mphNodeName = null;
	
	public String getNodeName()
	{
		return mphNodeName;
	}
	
	/* (non-Javadoc)
	 * @see com.oblano.wm.is.srvcpdf.data.AbstractServiceAccess#getServiceName()
	 */
	@Override
	public String getServiceName()
	{
		return "wm.server.ns:getNode";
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
			xResult_CUR.insertAfter("name", this.getNodeName());
		}
		xResult_CUR.destroy();
		
		return xResult;
	}
	
}
