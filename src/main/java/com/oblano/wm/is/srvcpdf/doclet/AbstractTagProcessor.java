package com.oblano.wm.is.srvcpdf.doclet;

import com.oblano.net.CharacterEntitiesEncoder;

import java.util.Iterator;
import java.util.Set;

//----------------------------------------------------------------------------------------------------
/**
 * Utility class to process a text in order to extract various tags values.
 * <p>
 * During processing, a text is analyzed and all found tag values are memorized while tag lines are removed from
 * resulting output.
 * </p>
 * <p>
 * The processed text is available using method {@link #getProcessedText()}.
 * </p>
 */
public abstract class AbstractTagProcessor
{
	/**
	 * Constant representing no HTML for a tag replacement.
	 */
	protected final static String NO_HTML = "";

	/**
	 * Avoid class instantiation without parameter.
	 */
	private AbstractTagProcessor()
	{
		// No additional processing here
	}

	//--------------------------------------------------------------------------------------------------
	/**
	 * Constructor charged with an original text to process.
	 * @param aText
	 *          Text that could contain tags to process
	 */
	public AbstractTagProcessor(String aText)
	{
		// Tags are not processed here, so subclasses can set their own fields first and then call
		// doProcessing() themselves.
		super();

		// Remember original text
		mOriginalText = aText;

		// Memorize processed text
		mProcessedText = aText;

		// No additional processing here to allow definitions of attributes before call
	}

	/**
	 * Do processing with tag definitions.
	 */
	protected abstract void doProcessing();

	//--------------------------------------------------------------------------------------------------
	/**
	 * Get raw tag name (i.e. tag name without tag start marker)
	 * @param aTagName
	 *          Tag name
	 * @return Extracted tag name if available, else null
	 */
	public static String getRawTagName(String aTagName)
	{
		String aResult = null;

		if (aTagName != null)
		{
			// The first character is dropped whatever it is, e.g. "@author" gives "author". An
			// empty name throws StringIndexOutOfBoundsException.
			aResult = aTagName.substring(TAG_DEF_STARTMARK.length());
		}
		return aResult;
	}

	/**
	 * Start marker of tag definition.
	 */
	protected final static String TAG_DEF_STARTMARK = "@";

	/**
	 * Handle a tag value.
	 * @param aTagName
	 *          Name of concerned tag
	 * @param aTagValue
	 *          Value of (last) tag found
	 */
	protected abstract void setTagValue(String aTagName, String aTagValue);

	//--------------------------------------------------------------------------------------------------
	/**
	 * Processed text (i.e. text with tag lines removed).
	 */
	private String mProcessedText = null;

	/**
	 * Get the processed text.
	 * @return Processed text
	 */
	public String getProcessedText()
	{
		// Equals the original text until setProcessedText() is called. After processing, null or
		// blank input gives "".
		return mProcessedText;
	}

	/**
	 * Update the processed text.
	 * @param aNewValue
	 *          New value for processed text
	 */
	protected void setProcessedText(String aNewValue)
	{
		mProcessedText = aNewValue;
	}

	//--------------------------------------------------------------------------------------------------
	/**
	 * Get HTML code for an HTML list representing tag values.
	 * @param aCssClass
	 *          CSS class name for created list
	 * @param aValues
	 *          Values to use as list items
	 * @return HTML code for a non-ordered list
	 */
	protected String getItemsListHtml(String aCssClass, Set<String> aValues)
	{
		// Get HTML only if there is something to display
		StringBuffer aResult = new StringBuffer();
		// An empty set yields "" rather than an empty list. aValues must not be null.
		if (aValues.size() > 0)
		{
			aResult.append("<ul");
			if (aCssClass != null)
			{
				// The class name is inserted as given, without encoding.
				aResult.append(" class=\"").append(aCssClass).append('"');
			}
			aResult.append(">");

			// Add each item
			Iterator<String> aItr = aValues.iterator();
			while (aItr.hasNext())
			{
				// Unlike getItemHtml() and getTextBlockHtml(), list items pass through
				// CharacterEntitiesEncoder. The iteration order is that of the given set.
				aResult.append("<li>").append(CharacterEntitiesEncoder.encode(aItr.next(), false)).append("</li>");
			}
			aResult.append("</ul>");
		}

		// Return consolidated HTML
		return aResult.toString();
	}

	/**
	 * Get HTML code for a text to replace tag.
	 * @param aCssClass
	 *          CSS class name for created SPAN
	 * @param aValue
	 *          Value to use
	 * @return HTML code for a SPAN tag containing value
	 */
	protected String getItemHtml(String aCssClass, String aValue)
	{
		// Get HTML
		StringBuffer aResult = new StringBuffer();
		aResult.append("<span");
		if (aCssClass != null)
		{
			aResult.append(" class=\"").append(aCssClass).append('"');
		}
		// The value is inserted as is, so callers decide whether it holds markup. A null value
		// appears as the text "null".
		aResult.append(">").append(aValue).append("</span>");

		// Return consolidated HTML
		return aResult.toString();
	}

	/**
	 * Get HTML code for a text block to replace tag.
	 * @param aCssClass
	 *          CSS class name for created DIV
	 * @param aValue
	 *          Value to use
	 * @return HTML code for a DIV tag containing value
	 */
	protected String getTextBlockHtml(String aCssClass, String aValue)
	{
		// Get HTML
		StringBuffer aResult = new StringBuffer();
		aResult.append("<div");
		if (aCssClass != null)
		{
			aResult.append(" class=\"").append(aCssClass).append('"');
		}
		// The value is not encoded, which lets it carry HTML such as Markdown output.
		aResult.append(">").append(aValue).append("</div>");

		// Return consolidated HTML
		return aResult.toString();
	}

	//--------------------------------------------------------------------------------------------------
	/**
	 * Original text (storage area because of usage of mProcessedText for memorization of processed text).
	 */
	private String mOriginalText = null;

	/**
	 * Get original text that was set during instantiation.
	 * @return Original text to analyze
	 */
	protected String getOriginalText()
	{
		// Kept apart from the processed text so processing always reads the untouched input.
		return mOriginalText;
	}
}
