package com.oblano.wm.is.srvcpdf;

/**
 * Describes a service: its package, type, comments, arguments and operations.
 */
public interface IServiceComments 
{
	// constant types for a service
	public static final String SERVICE_TYPE_NOT_A_SERVICE 				= "unknown";
	/**
	 * getServiceType() results are compared with these exact, case-sensitive strings.
	 */
	public static final String SERVICE_TYPE_FLOW 	 					= "flow";
	public static final String SERVICE_TYPE_JAVA 	 					= "java";
	public static final String SERVICE_TYPE_C 		 					= "c";
	/**
	 * This value and SERVICE_TYPE_WEBSERVICEDESCRIPTOR use mixed case, unlike the others.
	 */
	public static final String SERVICE_TYPE_ADAPTER 					= "AdapterService";
	public static final String SERVICE_TYPE_XSLT 	 					= "xsltservice";
	public static final String SERVICE_TYPE_WEBSERVICECONNECTOR 		= "webservice";
	/**
	 * IOperationComments extends this interface, so operations also answer getOperations().
	 */
	public static final String SERVICE_TYPE_WEBSERVICEDESCRIPTOR 		= "webServiceDescriptor";

	/**
	 * Returns the package with which the service is registered.
	 * 
	 * @return The service's package.
	 */
	public String getPackageName();
	
	/**
	 * Returns the version of the package with which the service is registered.
	 * 
	 * @return The service's package version.
	 */
	public String getVersion();
	
	/**
	 * Returns the name of the service or operation (within a service).
	 * 
	 * @return The service or operation name.
	 */
	public String getServiceName();
	
	/**
	 * Returns the type of the service.
	 * 
	 * @return The service type.
	 */
	public String getServiceType();
	
	/**
	 * Return the comments for the service or operation (within a service)
	 * 
	 * @return The comments for this service or operation.
	 */
	public String getComments();
	
	/**
	 * Returns an array of arguments representing the inputs to the service or operation (within a service).
	 * 
	 * @return An array of arguments representing the inputs of a service or operation (within a service).
	 */
	public IServiceArgument[] getInputArguments();
	
	/**
	 * Returns an array of arguments representing the outputs from the service or operation (within a service).
	 * 
	 * @return An array of arguments representing the outputs of a service or operation (within a service).
	 */
	public IServiceArgument[] getOutputArguments();
	
	/**
	 * Returns the operations of the service.
	 * 
	 * @return An array of IOperationComments, one per operation.
	 */
	public IOperationComments[] getOperations();
}
