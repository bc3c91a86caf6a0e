package com.oblano.wm.is.srvcpdf.doclet;

import com.oblano.wm.is.srvcpdf.Processor;

//----------------------------------------------------------------------------------------------------
/**
 * Custom tag definition.
 * <p>This class is immutable.</p>
 */
public class CustomTag implements Comparable<CustomTag>
{
  //--------------------------------------------------------------------------------------------------
  /**
   * Constant to specify single instance tag (see {@link #CustomTag(String,boolean,String)}).
   */
	public final static boolean SINGLE_INSTANCE = false;
  /**
   * Constant to specify multiple instance tag (see {@link #CustomTag(String,boolean,String)}).
   */
	public final static boolean MULTIPLE_INSTANCE = true;

	/**
	 * Default constructor that is not accessible simply by commodity.
	 */
	private CustomTag()
	{
		super();
		// No specific processing here, private usage only
	}

	//--------------------------------------------------------------------------------------------------
	/**
	 * Remembered tag name.
	 */
	private String mphName = null;
	/**
	 * Get tag name.
	 * @return Tag name
	 */
	public String getName()
	{
		// Includes the "@" marker, e.g. new CustomTag("author") gives "@author".
		return mphName;
	}

	/**
	 * Remembered indicator for multiple instance tag.
	 */
	private boolean mphMultipleInstance = SINGLE_INSTANCE;
	/**
	 * Get indicator for multiple instance tag.
	 * @return {@link #mphMultipleInstance} content
	 */
	public boolean isMultipleInstance()
	{
		return mphMultipleInstance;
	}
	
	/**
	 * Remembered CSS class name (namely a PDF style definition).
	 */
	private String mphCssClassName = null;
	/**
	 * Get CSS class name.
	 * @return CSS class name
	 */
	public String getCssClassName()
	{
		// Null when a blank class name was given, in which case the generated HTML has no class
		// attribute.
		return mphCssClassName;
	}
	
	/**
	 * Remembered default value (empty string if none is provided).
	 */
	private String mphDefaultValue = null;
	/**
	 * Get default value for tag.
	 * @return Default value
	 */
	public String getDefaultValue()
	{
		// Never null for instances built by the public constructors; a blank default is stored as
		// "".
		return mphDefaultValue;
	}

	/**
	 * Remembered replacement marker.
	 */
	private String mphReplacementMarker = null;
	/**
	 * Get replacement marker.
	 * @return Replacement marker
	 */
	public String getReplacementMarker()
	{
		return mphReplacementMarker;
	}
	
	//--------------------------------------------------------------------------------------------------
  /**
	 * Constructor of a single instance tag definition.
	 * No CSS class and no default value are provided for this tag.
   * @param aTagName
   *          Tag name (without any starting marker)
	 */
	public CustomTag(String aTagName)
	{	
		// Delegate to more complete constructor
		this(aTagName, SINGLE_INSTANCE, null);
	}
	
	//--------------------------------------------------------------------------------------------------
  /**
	 * Constructor of a tag definition with parameters describing tag.
	 * No default value is provided for this tag.
   * @param aTagName
   *          Tag name (without any starting marker)
   * @param aMultipleInstance
   *          {@link #MULTIPLE_INSTANCE} or {@link #SINGLE_INSTANCE} constants indicating if tag may have multiple values or not
   * @param aCssClassName
   *          CSS class name to link with tag when generating PDF documentation
	 */
	public CustomTag(String aTagName, boolean aMultipleInstance, String aCssClassName)
	{	
		// Delegate to complete constructor
		this(aTagName, aMultipleInstance, aCssClassName, null);
	}
	
	//--------------------------------------------------------------------------------------------------
  /**
	 * Constructor of a tag definition with parameters describing tag.
   * @param aTagName
   *          Tag name (without any starting marker)
   * @param aMultipleInstance
   *          {@link #MULTIPLE_INSTANCE} or {@link #SINGLE_INSTANCE} constants indicating if tag may have multiple values or not
   * @param aCssClassName
   *          CSS class name to link with tag when generating PDF documentation
   * @param aDefaultValue
   *          Default value for tag
	 */
  public CustomTag(String aTagName, boolean aMultipleInstance, String aCssClassName, String aDefaultValue)
	{
		// Process tag definition with given parameters
		super();
	
		// Check mandatory of tag name
		if (isEmpty(aTagName))
		{
			// Null and whitespace-only names are rejected.
			throw new IllegalArgumentException("Tag name is mandatory");
		}
		// The name is stored with the marker, so equals(), compareTo() and the tag regex all see
		// "@name". It is neither trimmed nor regex-escaped.
		mphName = AbstractTagProcessor.TAG_DEF_STARTMARK + aTagName;
		
		mphMultipleInstance = aMultipleInstance;
		
		if (!isEmpty(aCssClassName))
		{
			// A whitespace-only class name counts as none. A non-blank one is kept untrimmed.
			mphCssClassName = aCssClassName;
		}
		
		if (! isEmpty(aDefaultValue))
		{
			mphDefaultValue = aDefaultValue;
		}
		else
		{
			// Guarantees that getDefaultValue() never returns null.
			mphDefaultValue = ""; 
		}
		
		// Initialize replacement marker for tag
		mphReplacementMarker = Processor.buildReplacementMarkerFor("custom." + aTagName);
	}

	//--------------------------------------------------------------------------------------------------
	/**
	 * Check object equality (based on tag name).
	 * @return true if other object is an instance of same class and considered equal
	 */
	public boolean equals(Object aObj)
	{
		boolean aResult = false;
		
		// Check if other object is from same class
		if ((aObj != null) && (aObj instanceof CustomTag))
		{
			// Equality depends only on the name; instance mode, CSS class and default value are
			// ignored.
			aResult = this.equals((CustomTag) aObj);
		}
		return aResult;
	}
	
	//--------------------------------------------------------------------------------------------------
	/**
	 * Check object equality (based on tag name) with strongly typed other object.
	 * @return true if other object is not null and has the same tag name
	 */
	public boolean equals(CustomTag aObj)
	{
		boolean aResult = false;
		
		// Check if other object is from same class
		if (aObj != null)
		{
			// getName() is non-null for every instance built by a public constructor.
			aResult = this.getName().equals(aObj.getName());
		}
		return aResult;
	}
	
	//--------------------------------------------------------------------------------------------------
	/**
	 * To check if a string is empty
	 * @param aString
	 *          String to check
	 * @return true if String is null or does not contain any character
	 */
	private boolean isEmpty(String aString)
	{
		boolean aResult = false;
		// Whitespace-only strings count as empty.
		if ((aString == null) || (aString.trim().length() == 0))
		{
			aResult = true;
		}
		return aResult;
	}

	/**
	 * Compares this object with the specified object for order.
	 * The specified object must be of type {@link com.oblano.wm.is.srvcpdf.doclet.CustomTag}.
	 * 
	 * The object comparison is done on the tag name returned by {@link #getName()}.
	 */
	public int compareTo(CustomTag aObj)
	{
		// Perform comparison on tag name
		int aResult = 0;
		if (aObj == null)
		{
			// This ends in String.compareTo(null), which throws NullPointerException.
			aResult = compareTo((String)null);
		}
		else
		{
			aResult = compareTo(aObj.getName());
		}
		return aResult;
	}

	/**
	 * Compares this object with the specified other tag name for order.
	 * 
	 * The object comparison is done on the tag name returned by {@link #getName()}.
	 */
	public int compareTo(String aOtherTagName)
	{
		// Perform comparison on tag name
		int aResult = 0;
		// Ordinal String comparison of the names including "@". It agrees with equals(), which the
		// sort and binary search in CustomTagProcessor rely on.
		aResult = this.getName().compareTo(aOtherTagName);
		return aResult;
	}

}
