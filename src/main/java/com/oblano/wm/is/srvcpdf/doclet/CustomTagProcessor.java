package com.oblano.wm.is.srvcpdf.doclet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

//----------------------------------------------------------------------------------------------------
/**
 * Utility class to process a text in order to extract various defined tags values (latest value for single instance
 * tags, all values for multiple instance tags).
 * <p>
 * At instantiation, a text is processed and all found defined tag values are memorized while tag lines are removed from
 * resulting output.
 * </p>
 * <p>
 * The processed text is available using method {@link #getProcessedText()}.
 * </p>
 */
public class CustomTagProcessor extends AbstractValuedTagProcessor
{
	/**
	 * List of tags to process.
	 */
	private CustomTag[] mTags = null;
	
	/**
	 * Associative array between a tag name and its values (support for several instances of a same tag).
	 */
	private Map<String, Set<String>> mTagMultiValues = null;

	/**
	 * Associative array between a tag name and its value (support for a single instance of a tag).
	 */
	private Map<String, String> mTagSingleValues = null;
		
  /**
   * Constructor charged with an original text to process and accepted tag definitions.
   * Text is processed and tags replaced within same flow.
   * @param aText
   *          Text that could contain tags to process
   * @param aTagDefinitions
   *          Definition of accepted tags (only those that are handled are processed)
   */
  public CustomTagProcessor(String aText, CustomTag[] aTagDefinitions)
  {
    // Execute parent constructor
    super(aText);

		// Null is rejected. The array is kept by reference and sorted in place, so the caller's
		// order changes. An empty array yields an empty pattern, and the processed text becomes
		// "".
		if (aTagDefinitions == null)
		{
			throw new IllegalArgumentException("Tag definitions are mandatory");
		}
		
    // Remember tag definitions
    mTags = aTagDefinitions;
    // Sort for later usage with class facilities (i.e. Arrays.binarySearch)
    Arrays.sort(mTags);
    
    // Initialize tag values (keyed by tag name) 
    mTagMultiValues = new HashMap<String, Set<String>>();
    // The sorted tags and both maps must exist before doProcessing(), because getTagsPattern() and
    // setTagValue() read them during processing.
    mTagSingleValues = new HashMap<String, String>();

    // Process text
    doProcessing();
  }

  //--------------------------------------------------------------------------------------------------
	/**
	 * Get tag instance for a given tag name.
	 * @param aTagName
	 *          Name of tag
	 * @return Tag instance if found, null otherwise 
	 */
	private CustomTag getTag(String aTagName)
	{
		CustomTag aResult = null;
		
		// The key is rebuilt from the full name, e.g. "@author" to "author" to "@author". A null
		// name, or one that is blank once the marker is dropped, makes the CustomTag constructor
		// throw IllegalArgumentException.
		int aIdxTag = Arrays.binarySearch(mTags, new CustomTag(getRawTagName(aTagName)));
		// Valid only because mTags was sorted in the constructor; a negative index means the tag
		// is not defined.
		if (aIdxTag >= 0)
		{
			aResult = mTags[aIdxTag];
		}
		
		return aResult;
	}
	
	//--------------------------------------------------------------------------------------------------
	/**
	 * Get HTML code for a text to replace tag.
	 * @param aTag
	 *          Tag being processed (namely to get CSS class name)
	 * @param aValue
	 *          Value to use
	 * @return HTML code for a SPAN tag containing value
	 */
	protected String getItemHtml(CustomTag aTag, String aValue)
	{
		// aTag must not be null.
		return super.getItemHtml(aTag.getCssClassName(), aValue);
	}
	
	//--------------------------------------------------------------------------------------------------
	/**
	 * Get HTML code for an HTML list representing tag values.
	 * @param aTag
	 *          Tag being processed (namely to get CSS class name)
	 * @param aValues
	 *          Values to use as list items
	 * @return HTML code for a non-ordered list
	 */
	protected String getItemsListHtml(CustomTag aTag, Set<String> aValues)
	{
		return super.getItemsListHtml(aTag.getCssClassName(), aValues);
	}

  //--------------------------------------------------------------------------------------------------
  /**
   * Get processed HTML for a tag name.
   * Warning: there is no check if tag is well formed.
   * @param aName
   *          Name of tag for which HTML is needed
   * @return HTML for given tag, empty string if tag is not defined
   */
  public String getTagHtml(final String aName) {
    String aResult = null;

		// Get tag
		CustomTag aTag = getTag(aName);
		// aName must be the full name including "@", exactly as matched in the text. Unknown names
		// render nothing.
		if (aTag == null)
		{
			// Tag not managed, force empty result 
			aResult = NO_HTML;
		}
		else
		{
			if (aTag.isMultipleInstance())
			{
				// Get tag values for multiple tag
				Set<String> aTagValue = mTagMultiValues.get(aName);
				// With no value found, the list holds the single default value, so a defined
				// multiple-instance tag always renders a list.
				if (aTagValue == null)
				{
					aTagValue = new HashSet<String>(1);
					aTagValue.add(aTag.getDefaultValue());
				}
				// Format values 
				aResult = getItemsListHtml(aTag, aTagValue);
			}
			else
			{
				// Get tag value for single tag
				String aTagValue = mTagSingleValues.get(aName);
				if (aTagValue == null)
				{
					aTagValue = aTag.getDefaultValue();
				}
				// Format value 
				aResult = getItemHtml(aTag, aTagValue);
			}
		}
    return aResult;
  }

  //--------------------------------------------------------------------------------------------------
	/**
	 * Handle a tag value.
	 * <p>Value is ignored if empty or tag is not among expected tags.</p>
	 * @param aTagName
	 *          Name of concerned tag
	 * @param aTagValue
	 *          Value of tag 
	 */
  protected void setTagValue(String aTagName, String aTagValue) {
  	// Blank values are ignored. Others are kept untrimmed, so trailing spaces from the line stay
  	// in the value.
  	if ((aTagValue != null) && (aTagValue.trim().length() > 0))
  	{
  		// Copy value depending on existence of tag in list (and related configuration)
  		CustomTag aTag = getTag(aTagName);
  		if (aTag != null)
  		{
  			// Duplicate values collapse in the HashSet, and the source order is not kept.
  			if (aTag.isMultipleInstance())
  			{
  				// Get tag values for multiple tag
  				Set<String> aTagValues = mTagMultiValues.get(aTagName);
  				if (aTagValues == null)
  				{
  					aTagValues = new HashSet<String>(1);
  				}
  				// Add value to existing ones
  				aTagValues.add(aTagValue);
  				// Update collection
  				mTagMultiValues.put(aTagName, aTagValues);
  			}
  			else
  			{
  				// Supersede previous value
  				mTagSingleValues.put(aTagName, aTagValue);
  			}
  		}
  	}
  }

  //--------------------------------------------------------------------------------------------------
	/**
   * Get a pattern to identify tags in a regular expression.
   * <p>Extract groups with tag name in second element (e.g. "^(\\s*)(@my_tag)(\\s*)(.*)$").</p>
   * @return Pattern to recognize tags
	 */
  protected String getTagsPattern()
  {
		// Build pattern with tags definitions 
		StringBuffer aResult = new StringBuffer();
		// No definitions gives "", which makes doProcessing() discard the whole text.
		if (mTags.length > 0)
		{
			aResult.append("^(\\s*)(");
			for (int aIdx = 0; aIdx < mTags.length; aIdx++)
			{
				if (aIdx > 0)
				{
					aResult.append('|');
				}
				// Names go into the alternation verbatim and in sorted order. The name must end at
				// whitespace or the line end, so "@ab" is not read as "@a" followed by "b".
				aResult.append(mTags[aIdx].getName());
			}
			aResult.append(")(?!\\S)(\\s*)(.*)$");
		}
	
  	// The groups follow the layout that AbstractValuedTagProcessor expects: group 2 is the name
  	// and group 4 is the value.
  	return aResult.toString();
  }

}
