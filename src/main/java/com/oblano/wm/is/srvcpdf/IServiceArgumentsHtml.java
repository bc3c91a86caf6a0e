package com.oblano.wm.is.srvcpdf;

/**
 * Converts an array of IServiceArgument's into a HTML formatted String.
 */
public interface IServiceArgumentsHtml extends IConfig 
{
	/**
	 * Extends IConfig so implementations can use the property keys unqualified.
	 */
	public String getArgumentsAsHtml(IServiceArgument args[]);
}
