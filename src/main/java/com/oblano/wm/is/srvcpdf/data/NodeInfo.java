package com.oblano.wm.is.srvcpdf.data;

/**
 * {@code wm.server.ns:getNode}.
 * Extending the identical implementations without any substantial changes.
 * @see {@link com.oblano.wm.is.srvcpdf.data.ServiceInfo}
 * @see {@link com.oblano.wm.is.srvcpdf.data.PackageInfo}
 */
public class NodeInfo
extends AbstractNodeInfo
{
	
	/**
	 * Plain getNode lookup, used for specifications, record references and document types.
	 */
	public NodeInfo(String nodeName, IDataProvider dataProvider)
	{
		super(nodeName, dataProvider);
	}
	
}
