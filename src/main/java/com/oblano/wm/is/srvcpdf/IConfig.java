/*
 * Holds string constants shaped as dotted property keys, grouped by what they configure: the
 * charset, the arguments table header and footer, input and output messages, custom doclet tags
 * and special argument names. Every key begins with the text of PROP_PREFIX.
 */
package com.oblano.wm.is.srvcpdf;

public interface IConfig 
{
	public static final String PROP_PREFIX 								= "srvcpdf";
	
	// PDF charset name
	public static final String PROP_CharsetName 						= "srvcpdf.charsetname";

	// Arguments table fields
	public static final String PROP_ARGSTAB_HEAD_PREFIX 				= "srvcpdf.argstable.header";
	/**
	 * Each header key extends PROP_ARGSTAB_HEAD_PREFIX with a dot and a column name.
	 */
	public static final String PROP_ARGSTAB_HEAD_Name 					= "srvcpdf.argstable.header.name";
	public static final String PROP_ARGSTAB_HEAD_Type 					= "srvcpdf.argstable.header.type";
	public static final String PROP_ARGSTAB_HEAD_Importance 			= "srvcpdf.argstable.header.importance";
	public static final String PROP_ARGSTAB_HEAD_Comments 				= "srvcpdf.argstable.header.comments";

	/**
	 * Despite its name, this footer key also begins with PROP_ARGSTAB_HEAD_PREFIX.
	 */
	public static final String PROP_ARGSTAB_FOOT_Text					= "srvcpdf.argstable.header.footer.text";
	
	// I/O messages
	public static final String PROP_ARGS_IN_PREFIX						= "srvcpdf.arguments.input";
	/**
	 * Each NONE key is its matching PREFIX key followed by .none.
	 */
	public static final String PROP_ARGS_IN_NONE						= "srvcpdf.arguments.input.none";
	public static final String PROP_ARGS_OUT_PREFIX						= "srvcpdf.arguments.output";
	public static final String PROP_ARGS_OUT_NONE						= "srvcpdf.arguments.output.none";
	
	// Configuration of custom doclet tags
	public static final String PROP_CUSTOM_DOCLET_TAG_PREFIX 			= "srvcpdfdoclettag.custom";
	
	// special notifications for argument names
	public static final String PROP_ARGSSPECIAL_PREFIX 					= "srvcpdfargname.special";
}
