package com.oblano.wm.is.srvcpdf.data;

/**
 * Specific information of {@code wm.server.ns:getNode} to shape it to {@code input<service>} {@code output<service>}.
 * @see {@link com.oblano.wm.is.srvcpdf.data.NodeInfo}
 * @see {@link com.oblano.wm.is.srvcpdf.data.PackageInfo}
 */
public class ServiceInfo
extends AbstractNodeInfo
{
	
	/**
	 * Same lookup as NodeInfo. The only difference is that the node name is read back as the
	 * target service name.
	 */
	public ServiceInfo(String targetServiceName, IDataProvider dataProvider)
	{
		super(targetServiceName, dataProvider);
	}
	
	/**
	 * The mphNodeName, mandatory input, is going to be the target service name.
	 * @see AbstractNodeInfo.getNodeName()
	 */
	public String getTargetServiceName()
	{
		return super.getNodeName();
	}
	
}
