/*
 * Extends the service comments contract with an operation name.
 */
package com.oblano.wm.is.srvcpdf;

public interface IOperationComments extends IServiceComments 
{
	public String getOperationName();
}
