package com.oblano.wm.is.srvcpdf;

/**
 * Arguments form a tree through getChildren.
 */
public interface IServiceArgument 
{
	// constant types for an argument
	public static final String ARGTYPE_DOCUMENT				= "record";
	/**
	 * This value and ARGTYPE_DOCUMENT are not Java class names; the others are fully qualified
	 * class names.
	 */
	public static final String ARGTYPE_DOCUMENT_REFERENCE	= "docref";
	/**
	 * Shares its value with a plain Object argument, so getType() can't tell the two apart.
	 */
	public static final String ARGTYPE_UNKNOWN				= "java.lang.Object";
	public static final String ARGTYPE_STRING				= "java.lang.String";
	public static final String ARGTYPE_INTEGER				= "java.lang.Integer";
	public static final String ARGTYPE_LONG					= "java.lang.Long";
	public static final String ARGTYPE_BYTE					= "java.lang.Byte";
	public static final String ARGTYPE_FLOAT				= "java.lang.Float";
	public static final String ARGTYPE_DOUBLE				= "java.lang.Double";
	public static final String ARGTYPE_BOOLEAN				= "java.lang.Boolean";
	public static final String ARGTYPE_CHARACTER			= "java.lang.Character";
	public static final String ARGTYPE_SHORT				= "java.lang.Short";
	public static final String ARGTYPE_DATE					= "java.util.Date";

	
	/**
	 * The name of this argument (or the name of the argument for which this member is a section for).
	 * 
	 * @return The name of this argument.
	 */
	public String getName();
	/**
	 * The type of the argument.
	 * 
	 * @return The type of this argument.
	 */
	public String getType();
	/**
	 * The comments to associate with this argument.
	 * 
	 * @return The comments for this argument.
	 */
	public String getComments();
	/**
	 * Is this argument is an optional field.
	 * 
	 * @return True if the argument is optional, otherwise false. 
	 */
	public boolean isOptional();
	/**
	 * Is this argument is a conditional field.
	 * 
	 * @return True if the argument is conditional, otherwise false.
	 */
	public boolean isConditional();
	/**
	 * Is this argument is an array type.
	 * 
	 * @return True if the argument is an array, otherwise false.
	 */
	public boolean isArray();
	/**
	 * Is this argument is a table type?
	 * 
	 * @return True if the argument is a table, otherwise false.
	 */
	public boolean isTable();
	/**
	 * Is this argument is a recurrence (repeating/multi)?
	 * 
	 * @return True if the argument is a recurrence, otherwise false.
	 */
	public boolean isRecurrence();
	
	/**
	 * Returns all of the children of this argument (if any).
	 * 
	 * @return The children of this argument.
	 */
	public IServiceArgument[] getChildren();
}
