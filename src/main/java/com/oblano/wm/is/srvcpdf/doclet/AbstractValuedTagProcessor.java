package com.oblano.wm.is.srvcpdf.doclet;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//----------------------------------------------------------------------------------------------------
/**
 * Utility class to process a text in order to extract various tag values (one for each tag).
 * <p>
 * During processing, a text is analyzed and all found tag values are memorized while tag lines are removed from
 * resulting output.
 * </p>
 * <p>
 * The processed text is available using method {@link #getProcessedText()}.
 * </p>
 */
public abstract class AbstractValuedTagProcessor extends AbstractTagProcessor
{
	/**
	 * Constructor charged with an original text to process.
	 * <p>
	 * Tag processing (through call to {@link #doProcessing()}) is left to subclasses.
	 * </p>
	 * @param aText
	 *          Text that could contain tags to process
	 */
	public AbstractValuedTagProcessor(String aText)
	{
		// Call parent constructor
		super(aText);
	}

	//--------------------------------------------------------------------------------------------------
	/**
	 * Do processing with tag definitions.
	 */
	protected void doProcessing()
	{
		// Check original text parameter
		String aOriginalText = getOriginalText();
		// getTagsPattern() is called here, so any subclass fields it reads must already be set.
		// Null or blank text, or an empty pattern, gives "" and no tag values; with an empty
		// pattern even plain text is dropped.
		if ((aOriginalText == null) || (aOriginalText.trim().length() == 0) || (getTagsPattern().length() == 0))
		{
			setProcessedText("");
		}
		else
		{

			// Compiled pattern to detect tags
			StringBuffer aResult = new StringBuffer();
			String aTagsPattern = getTagsPattern();
			// Compiled on each call. An invalid pattern throws PatternSyntaxException.
			Pattern aPattern = Pattern.compile(aTagsPattern);
			// These indexes require the layout "^(\\s*)(name)(\\s*)(.*)$": group 2 is the tag name
			// and group 4 is the value.
			final int TAG_NAME_GROUP = 2;
			final int TAG_VALUE_GROUP = 4;

			// Read line by line
			StringReader aSR = null;
			LineNumberReader aLNR = null;
			try
			{
				aSR = new StringReader(aOriginalText);
				aLNR = new LineNumberReader(aSR);
				String aTextLine = null;
				do
				{
					aTextLine = aLNR.readLine();
					if (aTextLine != null)
					{
						// Check if line is a tag
						Matcher aMatcher = aPattern.matcher(aTextLine);
						// A matching line is handed to setTagValue() and left out of the output,
						// even when its value is blank.
						if (aMatcher.find())
						{
							// Memorize tag (if a corresponding pattern exist)
							setTagValue(aMatcher.group(TAG_NAME_GROUP), aMatcher.group(TAG_VALUE_GROUP));
						}
						else
						{
							// Simply copy line
							aResult.append(aTextLine).append("\n");
						}
					}
				}
				while (aTextLine != null);

				// Memorize processed text
				setProcessedText(aResult.toString());
			}
			catch (IOException aThrownException)
			{
				// On failure the processed text keeps its earlier value, the original text.
				;// Simply exit
			}
			finally
			{
				// Close streams
				if (aLNR != null)
				{
					try
					{
						aLNR.close();
					}
					catch (IOException aThrownException)
					{
						;// Simply exit
					}
				}
				if (aSR != null)
				{
					// StringReader.close() declares no IOException, so no try block is needed
					// here.
					aSR.close();
				}
			}
		}
	}

	/**
	 * Get a pattern to identify tags in a regular expression.
	 * @return Pattern to recognize tags
	 *          Warning: this pattern must extract groups with tag name in second element (e.g. "^(\\s*)(@my_tag)(\\s*)(.*)$")
	 */
	protected abstract String getTagsPattern();
}
