package com.oblano.wm.is.srvcpdf.data;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.oblano.logging.LogBridge;
import com.oblano.wm.is.srvcpdf.IOperationComments;
import com.oblano.wm.is.srvcpdf.IServiceArgument;
import com.oblano.wm.is.srvcpdf.IServiceComments;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Gathers the comments, signature, operations and package version of one service through getNode
 * and packageInfo calls. Every nested lookup runs through the same provider.
 */
public class ServiceInfoCollector
{
	
	@SuppressWarnings("unused")
	private ServiceInfoCollector()
	{
		// Nothing doing.
	}
	
	/**
	 * @param serviceName. I will not do the more intensive validations like {@code String.indexOf(':') != -1} as I am
	 * not expecting all noise for this.
	 * @param dataProvider. Take care of a merit service execution cost where in several <em>impl</em> of this interface
	 * shall be made available.
	 * @see IDataProvider
	 */
	public ServiceInfoCollector(String serviceName, IDataProvider dataProvider)
	{
		super();
		if ((serviceName == null) || (serviceName.trim().length() == 0))
			throw new IllegalArgumentException("The Service Name is mandatory");
		if (dataProvider == null)
			throw new IllegalArgumentException("The IDataProvider is mandatory.");
		
		// Trimmed here, unlike the names held by the lookup classes, so " a:b " is looked up as
		// "a:b".
		this.mphServiceName = serviceName.trim();
		this.mIDataProvider = dataProvider;
	}
	
	private IDataProvider mIDataProvider = null;
	
	public IDataProvider getIDataProvider()
	{
		return this.mIDataProvider;
	}
	
	private LogBridge mphLogger = new LogBridge();
	
	public LogBridge getLogger()
	{
		return this.mphLogger;
	}
	
	private String mphServiceName = null;
	
	public String getServiceName()
	{
		return this.mphServiceName;
	}
	
	/**
	 * I will collect required information from <em>n</em> number of sources like {@code wm.server.packages} and
	 * {@code wm.server.ns}.
	 */
	public IServiceComments getServiceComments()
	throws IDataProviderException
	{
		IServiceComments xResult = null;
		
		ServiceInfo xServiceInfo = new ServiceInfo(this.getServiceName(), this.getIDataProvider());
		{
			IData xServiceResult = xServiceInfo.getServiceResult();
			IDataCursor xDataCursor = xServiceResult.getCursor();
			{
				// An absent "node" means the server knows no such node. That case is reported as
				// an exception, never as a null result.
				IData xServiceInfoOutput = ServiceInfoCollector.getIData(xDataCursor, "node");
				if (xServiceInfoOutput != null)
				{
					// Collection runs inside this constructor, so every nested lookup has finished
					// before it returns.
					xResult = new ServiceComments(this.getServiceName(), xServiceInfoOutput);
				}
				else
				{
					throw new IDataProviderException("Unknown node: '" + this.getServiceName() + "'");
				}
			}
			xDataCursor.destroy();
		}
		
		return xResult;
	}
	
	private void collectServiceInto(ServiceComments target, IData serviceInfoOutput)
	throws IDataProviderException
	{
		IDataCursor xDataCursor = serviceInfoOutput.getCursor();
		{
			// Package Name
			target.mphPackageName = IDataUtil.getString(xDataCursor, "node_pkg");
			
			// Service Comments
			target.mphComments = IDataUtil.getString(xDataCursor, "node_comment");
			
			// Service type
			target.mphServiceType = this.getServiceType(xDataCursor);
				
			// Service Arguments
			IData[] xInputArguments = null, xOutputArguments = null;
			IData xInputSignature = null, xOutputSignature = null;
			// A service with no signature of its own falls back to its specification's signature.
			// Only one level is followed.
			IData xSignature = ServiceInfoCollector.getIData(xDataCursor, "svc_sig");
			if (xSignature == null)
			{
				// Look for specification configuration.
				String xSpecificationName = IDataUtil.getString(xDataCursor, "svc_spec");
				if (xSpecificationName != null)
				{
					NodeInfo xSpecInfoObj = new NodeInfo(xSpecificationName, this.getIDataProvider());
					IData xSpecInfo = xSpecInfoObj.getServiceResult();
					{
						IDataCursor xSpecInfo_CUR = xSpecInfo.getCursor();
						{
							IData xNode = ServiceInfoCollector.getIData(xSpecInfo_CUR, "node");
							// A specification the server no longer knows leaves no signature.
							if (xNode != null)
							{
								IDataCursor xNode_CUR = xNode.getCursor();
								{
									xSignature = ServiceInfoCollector.getIData(xNode_CUR, "svc_sig");
								}
								xNode_CUR.destroy();
							}
						}
						xSpecInfo_CUR.destroy();
					}
				}
			}
			if (xSignature != null)
			{
				IDataCursor xSignature_CUR = xSignature.getCursor();
				{
					xInputSignature = ServiceInfoCollector.getIData(xSignature_CUR, "sig_in");
					xOutputSignature = ServiceInfoCollector.getIData(xSignature_CUR, "sig_out");
				}
				xSignature_CUR.destroy();
			}
			
			if (xInputSignature != null)
			{
				xInputArguments = this.getSignaturePartArguments(xInputSignature);
			}
			
			if (xOutputSignature != null)
			{
				xOutputArguments = this.getSignaturePartArguments(xOutputSignature);
			}
			
			// A missing or empty argument list leaves the target field null rather than an empty
			// array.
			if (xInputArguments != null)
				target.mphInputArguments = this.getArguments(xInputArguments);
			if (xOutputArguments != null)
				target.mphOutputArguments = this.getArguments(xOutputArguments);
			
			// Service Operations.
			IData[] xOperations = IDataUtil.getIDataArray(xDataCursor, "operationList");
			if ((xOperations != null) && (xOperations.length > 0))
			{
				Vector<IOperationComments> xImplementedOperations = new Vector<IOperationComments>();
				for (int xIdx = 0; xIdx < xOperations.length; xIdx++)
				{
					IDataCursor xOperations_CUR = xOperations[xIdx].getCursor();
					{
						String xOperationServiceName = IDataUtil.getString(xOperations_CUR, "serviceName");
						String xOperationName = IDataUtil.getString(xOperations_CUR, "operationName");
						// Entries without a serviceName are skipped, so the result may be shorter
						// than operationList or even empty. Once the list has entries, the result
						// is never null.
						if (xOperationServiceName != null)
						{
							// Each operation service gets its own collector and its own full set
							// of lookups, including its own operations.
							ServiceInfoCollector xSIC = new ServiceInfoCollector(xOperationServiceName, this.getIDataProvider());
							OperationComments xSO = new OperationComments((ServiceComments) xSIC.getServiceComments());
							xSO.mphOperationName = xOperationName;
							xImplementedOperations.add(xSO);
						}
					}
					xOperations_CUR.destroy();
				}
				target.mphOperations = xImplementedOperations.toArray(new IOperationComments[0]);
			}
		}
		xDataCursor.destroy();
		
		// Depends on node_pkg read above. A node without it makes the PackageInfo constructor
		// throw IllegalArgumentException.
		PackageInfo xPackageInfo = new PackageInfo(target.getPackageName(), this.getIDataProvider());
		{
			IData xPackageInfoOutput = xPackageInfo.getServiceResult();
			xDataCursor = xPackageInfoOutput.getCursor();
			target.mphVersion = IDataUtil.getString(xDataCursor,"version");
		}
		xDataCursor.destroy();
	}
	
	/**
	 * Judges the service type of a specified target node.
	 */
	private String getServiceType(IDataCursor nodeDataCursor)
	throws IDataProviderException
	{
		String xResult = null;
		
		String xNodeType = IDataUtil.getString(nodeDataCursor, "node_type");
		// For a service, the subtype wins unless it is absent, "default" or "unknown", or the
		// svc_type is "webservice". For example, subtype "default" yields the svc_type value. Any
		// node type other than these two becomes "unknown" rather than being rejected.
		if ("service".equals(xNodeType))
		{
			String xServiceType = IDataUtil.getString(nodeDataCursor, "svc_type");
			String xServiceSubType = IDataUtil.getString(nodeDataCursor, "svc_subtype");
			if (xServiceSubType == null)
			{
				xResult = xServiceType;
			}
			else if ("default".equals(xServiceSubType)
			|| ("unknown".equals(xServiceSubType))
			|| (IServiceComments.SERVICE_TYPE_WEBSERVICECONNECTOR.equals(xServiceType)))
			{
				xResult = xServiceType;
			}
			else
			{
				xResult = xServiceSubType;
			}
		}
		else if (IServiceComments.SERVICE_TYPE_WEBSERVICEDESCRIPTOR.equals(xNodeType))
		{
			// Only inbound descriptors are typed. An outbound one aborts the whole collection with
			// an exception.
			boolean xIsInbound = IDataUtil.getBoolean(nodeDataCursor, "inbound", false);
			if (xIsInbound)
				xResult = xNodeType;
			else
				throw new IDataProviderException("Outbound WSDs are not suited for commenting.");
		}
		else
			xResult = IServiceComments.SERVICE_TYPE_NOT_A_SERVICE;
		
		return xResult;
	}
	
	private IData[] getSignaturePartArguments(IData signaturePart)
	throws IDataProviderException
	{
		IData[] xResult = null;
		
		if (signaturePart != null)
		{
			IDataCursor xDataCursor = signaturePart.getCursor();
			{
				xResult = IDataUtil.getIDataArray(xDataCursor, "rec_fields");
				// An empty rec_fields counts as absent, so rec_ref is tried instead. The
				// referenced node's fields are returned as found, possibly null or empty.
				if ((xResult != null) && (xResult.length == 0))
					xResult = null;
				if (xResult == null)
				{
					String xRecRef = IDataUtil.getString(xDataCursor, "rec_ref");
					if (xRecRef != null)
					{
						NodeInfo xRecRefInfoObj = new NodeInfo(xRecRef, this.getIDataProvider());
						IData xRecRefInfo = xRecRefInfoObj.getServiceResult();
						IDataCursor xRecRefInfo_CUR = xRecRefInfo.getCursor();
						{
							IData xNode = ServiceInfoCollector.getIData(xRecRefInfo_CUR, "node");
							// A record reference the server no longer knows leaves no fields.
							if (xNode != null)
							{
								IDataCursor xNode_CUR = xNode.getCursor();
								{
									xResult = IDataUtil.getIDataArray(xNode_CUR, "rec_fields");
								}
								xNode_CUR.destroy();
							}
						}
						xRecRefInfo_CUR.destroy();
					}
				}
			}
			xDataCursor.destroy();
		}
		
		return xResult;
	}
	
	private IServiceArgument[] getArguments(IData[] argNodes)
	throws IDataProviderException
	{
		IServiceArgument[] xResult = null;
		Vector<IServiceArgument> xTempDynamicStore = new Vector<IServiceArgument>();
		for (int xIdx = 0; xIdx < argNodes.length; xIdx++)
		{
			xTempDynamicStore.add(new ServiceArgument(argNodes[xIdx]));
		}
		// Empty input yields null, not an empty array, and callers test for null.
		if (xTempDynamicStore.size() > 0)
			xResult = xTempDynamicStore.toArray(new IServiceArgument[1]);
		
		return xResult;
	}
	
	/**
	 * Looks up {@code wm.server.ns:getNode} to identify the arguments of a reference document type.
	 * The {@code documentReferences} map holds, per referenced document type, the field names it has already been
	 * expanded under. A document type referenced again under the same field name is not expanded again, which breaks
	 * recursive references. The same document type can still be expanded under different field names.
	 */
	private void collectArgumentInto(ServiceArgument instance, IData serviceInfoOutput, Map<String,Set<?>> documentReferences)
	throws IDataProviderException
	{
		// Only a top-level argument arrives here with null. Its fresh map is then handed to every
		// descendant, so all branches of one argument share it.
		if (documentReferences == null)
			documentReferences = new HashMap<String,Set<?>>();
		
		IDataCursor xDataCursor = serviceInfoOutput.getCursor();
		{
			// Field Comments.
			instance.mphComments = IDataUtil.getString(xDataCursor, "node_comment");
			
			// Field Name.
			instance.mphName = IDataUtil.getString(xDataCursor, "field_name");
			
			// Optionality
			instance.mphOptional = IDataUtil.getBoolean(xDataCursor, "field_opt"); // False for 'null'.
			
			// Type
			String xType = IDataUtil.getString(xDataCursor, "field_type");
			
			// Array or Table.
			int xDimCount = IDataUtil.getInt(xDataCursor, "field_dim", 0); // 1==array,2==table
			// Any other dimension leaves both flags false, meaning a single value.
			if (xDimCount == 1)
				instance.mphArray = true;
			else if (xDimCount == 2)
				instance.mphTable = true;
			
			// A byte array is always reported as an array of java.lang.Byte, overriding whatever
			// field_dim said.
			if ("byteArray".equals(xType))
			{
				instance.mphArray = true;
				instance.mphTable = false;
				instance.mphType = IServiceArgument.ARGTYPE_BYTE;
			}
			else if ("string".equals(xType))
			{
				instance.mphType = IServiceArgument.ARGTYPE_STRING;
			}
			else if ("object".equals(xType))
			{
				// What exotic types can be stored.
				String xWrapperType = IDataUtil.getString(xDataCursor, "wrapper_type");
				if (xWrapperType == null)
					instance.mphType = "java.lang.Object"; // My convention, to identify a generic bundle type.
				else
					instance.mphType = xWrapperType;
			}
			else if ("record".equals(xType))
			{
				instance.mphType = IServiceArgument.ARGTYPE_DOCUMENT; // My convention, to identify an inline record.
				
				IData[] xDocuments = IDataUtil.getIDataArray(xDataCursor, "rec_fields");
				if ((xDocuments != null) && (xDocuments.length > 0))
				{
					for (int xIdx = 0; xIdx < xDocuments.length; xIdx++)
					{
						instance.mChildren.add(new ServiceArgument(xDocuments[xIdx], documentReferences));
					}
				}
			}
			else if ("recref".equals(xType))
			{
				instance.mphType = IServiceArgument.ARGTYPE_DOCUMENT_REFERENCE; // My convention, to identify a reference record.
				
				IData[] xFields = null;
				String xDocumentType = IDataUtil.getString(xDataCursor, "rec_ref");
				boolean xIsAlreadyReferenced = false;
				
				// Figure out if there was already one reference document of this type.
				// Registered under the same field name.
				Set<String> xFieldNames = (Set<String>) documentReferences.get(xDocumentType);
				if (xFieldNames == null)
				{
					xFieldNames = new HashSet<String>();
					xFieldNames.add(instance.getName());
				}
				else if (!xFieldNames.contains(instance.getName()))
				{
					xFieldNames.add(instance.getName());
				}
				else
				{
					xIsAlreadyReferenced = true;
				}
				
				if (!xIsAlreadyReferenced)
				{
					// First occurrence, let me recurse its children under the field name.
					documentReferences.put(xDocumentType, xFieldNames);
					this.getLogger().log(5, "... recursing '" + xDocumentType + "' named as '" + instance.getName() + "'");
					
					NodeInfo xDocRef = new NodeInfo(xDocumentType, this.getIDataProvider());
					IData xDocRefInfo = xDocRef.getServiceResult();
					{
						IDataCursor xDocRefInfo_CUR = xDocRefInfo.getCursor();
						IData xNode = ServiceInfoCollector.getIData(xDocRefInfo_CUR, "node");
						xDocRefInfo_CUR.destroy();
						// A missing node gives null here, so the reference simply gets no
						// children.
						xFields = this.getSignaturePartArguments(xNode);
					}
				}
				else
				{
					// A cut reference keeps the type "docref" but gets no children.
					instance.mphRecurrence = true;
					this.getLogger().log(5, "break recurrence of '" + xDocumentType + "' named as '" + instance.getName() + "'");
				}
				
				if ((xFields != null) && (xFields.length > 0))
				{
					for (int xIdx = 0; xIdx < xFields.length; xIdx++)
					{
						instance.mChildren.add(new ServiceArgument(xFields[xIdx], documentReferences));
					}
				}
			}
			else
			{
				// An unknown field type aborts the whole collection, not just this argument.
				throw new IDataProviderException("Unexpected field type: '" + xType + "'");
			}
		}
		xDataCursor.destroy();
	}
	
	/**
	 * Returns null for a missing key and converts an IDataPortable to IData. Any other value type
	 * is rejected.
	 */
	private static IData getIData(IDataCursor source, String name)
	throws IDataProviderException
	{
		IData xResult = null;
		
		Object xValue = IDataUtil.get(source, name);
		if (xValue!=null)
		{
			if (xValue instanceof IData)
			{
				xResult = (IData) xValue;
			}
			else if (xValue instanceof IDataPortable)
			{
				xResult = ((IDataPortable)xValue).getAsData();
			}
			else
				throw new IDataProviderException("Unexpected field type: '" + xValue.getClass().getName() + "'");
		}
		
		return xResult;
	}
	
	/**
	 * It has to be an inner class to access and benefit from my 'outer class > IDataProvider'.
	 */
	public class ServiceComments
	implements IServiceComments
	{
		private ServiceComments()
		{
			// Not used.
		}
		
		/**
		 * Fills this instance from the node information.
		 * @see #collectServiceInto(...);
		 */
		public ServiceComments(String serviceName, IData serviceInfoOutput)
		throws IDataProviderException
		{
			this.mphServiceName = serviceName;
			
			ServiceInfoCollector.this.collectServiceInto(this, serviceInfoOutput);
		}
		
		/**
		 * Copies all values from the source.
		 * <p>
		 * This lets an {@link OperationComments} be built from a collected <code>ServiceComments</code> without
		 * setting inaccessible instance fields from the outside.
		 * @see ServiceInfoCollector.ServiceComments.ServiceComments(String,IData)
		 */
		public ServiceComments(ServiceComments source)
		{
			this.mphPackageName = source.getPackageName();
			this.mphVersion = source.getVersion();
			this.mphServiceName = source.getServiceName();
			this.mphServiceType = source.getServiceType();
			this.mphComments = source.getComments();
			// Array references are assigned rather than copied, so the source and the copy share
			// the same argument and operation arrays.
			this.mphInputArguments = source.getInputArguments();
			this.mphOutputArguments = source.getOutputArguments();
			this.mphOperations = source.getOperations();
		}
		
		private String mphPackageName = null;
		
		@Override
		public String getPackageName()
		{
			return this.mphPackageName;
		}
		
		private String mphVersion = null;
		
		@Override
		public String getVersion()
		{
			return this.mphVersion;
		}
		
		private String mphServiceName = null;
		
		/* (non-Javadoc)
		 * @see com.oblano.wm.is.srvcpdf.IServiceComments#getServiceName()
		 */
		@Override
		public String getServiceName()
		{
			return this.mphServiceName;
		}
		
		private String mphServiceType = null;
		
		@Override
		public String getServiceType()
		{
			return this.mphServiceType;
		}
		
		private String mphComments = null;
		
		@Override
		public String getComments()
		{
			return this.mphComments;
		}
		
		private IServiceArgument[] mphInputArguments = null;
		
		@Override
		public IServiceArgument[] getInputArguments()
		{
			return this.mphInputArguments;
		}
		
		private IServiceArgument[] mphOutputArguments = null;
		
		@Override
		public IServiceArgument[] getOutputArguments()
		{
			return this.mphOutputArguments;
		}
		
		private IOperationComments[] mphOperations = null;
		
		@Override
		public IOperationComments[] getOperations()
		{
			return this.mphOperations;
		}
		
	}
	
	/**
	 * The outer class sets the operation name after copying, through private field access.
	 */
	public class OperationComments
	extends ServiceComments
	implements IOperationComments
	{
		public OperationComments(String serviceName, IData serviceInfoOutput)
		throws IDataProviderException
		{
			super(serviceName, serviceInfoOutput);
		}
		
		public OperationComments(ServiceComments source)
		{
			super(source);
		}
		
		private String mphOperationName = null;
		
		@Override
		public String getOperationName()
		{
			return this.mphOperationName;
		}
		
	}
	
	public class ServiceArgument
	implements IServiceArgument
	{
		private ServiceArgument()
		{
			super();
		}
		
		public ServiceArgument(IData argumentInfoOutput)
		throws IDataProviderException
		{
			// Starts a fresh reference map, so cutting of repeated references is limited to this
			// argument's own tree.
			this(argumentInfoOutput, null);
		}
			
		public ServiceArgument(IData argumentInfoOutput, Map<String,Set<?>> documentReferences)
		throws IDataProviderException
		{
			super();
			
			ServiceInfoCollector.this.collectArgumentInto(this, argumentInfoOutput, documentReferences);
		}
		
		private String mphName = null;
		
		@Override
		public String getName()
		{
			return this.mphName;
		}
		
		private String mphType = null;
		
		@Override
		public String getType()
		{
			return this.mphType;
		}
		
		private String mphComments = null;
		
		@Override
		public String getComments()
		{
			return this.mphComments;
		}
		
		private boolean mphOptional = false;
		
		@Override
		public boolean isOptional()
		{
			return this.mphOptional;
		}
		
		@Override
		public boolean isConditional()
		{
			// Always false; conditional fields are never reported.
			return false;
		}
		
		private boolean mphArray = false;
		
		@Override
		public boolean isArray()
		{
			return this.mphArray;
		}
		
		private boolean mphTable = false;
		
		@Override
		public boolean isTable()
		{
			return this.mphTable;
		}
		
		private boolean mphRecurrence = false; // identifies the <em>recursion</em> has been interrupted for a reference document.
		
		@Override
		public boolean isRecurrence()
		{
			return this.mphRecurrence;
		}
		
		private Vector<ServiceArgument> mChildren = new Vector<ServiceArgument>();
		
		@Override
		public IServiceArgument[] getChildren()
		{
			IServiceArgument[] xResult = null;
			
			// Returns null rather than an empty array when there are no children.
			if (this.mChildren.size() > 0)
				xResult = this.mChildren.toArray(new ServiceArgument[1]);
			
			return xResult;
		}
		
	}
	
}
