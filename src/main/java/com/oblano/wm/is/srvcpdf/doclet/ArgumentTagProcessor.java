package com.oblano.wm.is.srvcpdf.doclet;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//----------------------------------------------------------------------------------------------------
/**
 * Utility class to process a text that represents an argument in order to extract tags values.
 * <p>
 * At instantiation, a text is processed and all found tag values are memorized and removed.
 * </p>
 * <p>
 * Remaining parts of the processed text are available using method {@link #getProcessedText()}.
 * </p>
 */
public class ArgumentTagProcessor extends AbstractTagProcessor
{
	/**
	 * Name of the only recognized tag.
	 */
	private static final String TAG_CONDITIONAL = "@conditional";

	/**
	 * Reconstruct processor with an original text for an argument.
	 * Argument comment is processed during instantiation.
	 * @param aText
	 *          Text resulting from argument comment (without start marker and argument name)
	 */
	public ArgumentTagProcessor(String aText)
	{
		// Execute parent constructor
		super(aText);

		// Process argument comment
		doProcessing();
	}

	//--------------------------------------------------------------------------------------------------
	/**
	 * Indicator representing if argument is conditional (i.e. managed with a dedicated element attribute).
	 */
	private boolean mphConditional = false;

	/**
	 * To know if argument is conditional (i.e. managed by a dedicated element attribute).
	 * @return {@link #mphConditional} content
	 */
	public boolean isConditional()
	{
		// True once any line consists of @conditional, with or without trailing text.
		return mphConditional;
	}

	//--------------------------------------------------------------------------------------------------
	/**
	 * Handle a tag value.
	 * @param aTagName
	 *          Name of concerned tag
	 * @param aTagValue
	 *          Value of (last) tag found
	 */
	protected void setTagValue(String aTagName, String aTagValue)
	{
		// No specific processing here (see doProcessing() for explanations)
	}

	/**
	 * Do processing with tag definitions.
	 */
	protected void doProcessing()
	{

		// Check original text parameter
		String aOriginalText = getOriginalText();
		// Null or blank text gives "" and leaves the argument non-conditional.
		if ((aOriginalText == null) || (aOriginalText.trim().length() == 0))
		{
			setProcessedText("");
		}
		else
		{
			// Compiled pattern to detect tags
			StringBuffer aResult = new StringBuffer();
			// Pattern 0 needs whitespace and then text after the tag, and pattern 1 allows only
			// trailing whitespace. So "@conditionalX" matches neither and is kept as text.
			String[] aTagPatterns = new String[] {
				// Tags with values
				"^(\\s*)(" + TAG_CONDITIONAL + ")(\\s+)(.+)$"
				// Tags without value
				, "^(\\s*)(" + TAG_CONDITIONAL + ")(\\s*)$"
			};

			// Meta-information about patterns (no pattern is handled as carrying a value)
			boolean[] aWithValue = new boolean[2];

			// Compile patterns
			Pattern[] aPattern = new Pattern[]
																				{
				Pattern.compile(aTagPatterns[0])
				, Pattern.compile(aTagPatterns[1])
			};
			// Group indexes follow the shared pattern layout: group 2 is the name and group 4 is
			// the value.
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
						// Check if line is a tag (through a loop on each pattern)
						boolean aIsMatch = false;
						// The loop stops at the first matching pattern. Since every aWithValue
						// entry is false, each match takes the branch that only sets
						// mphConditional, and any value after the tag is discarded along with the
						// line.
						for (int aIdx = 0; !aIsMatch && (aIdx < aPattern.length); aIdx++)
						{
							Matcher aMatcher = aPattern[aIdx].matcher(aTextLine);
							if (aMatcher.find())
							{
								aIsMatch = true;

								// Memorize tag information (if a corresponding tag exist)
								if (aWithValue[aIdx] == true)
								{
									if (TAG_CONDITIONAL.equals(aMatcher.group(TAG_NAME_GROUP)))
									{
										// Memorize that argument is conditional
										mphConditional = true;
									}
									else
									{
										setTagValue(aMatcher.group(TAG_NAME_GROUP), aMatcher.group(TAG_VALUE_GROUP));
									}
								}
								else
								{
									// Only the @conditional tag is considered
									if (TAG_CONDITIONAL.equals(aMatcher.group(TAG_NAME_GROUP)))
									{
										// Memorize that argument is conditional
										mphConditional = true;
									}
								}
							}
						}

						// Lines that are not tags are kept, each followed by "\n".
						if (!aIsMatch)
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
				// On failure the processed text stays equal to the original text.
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
					// StringReader.close() declares no IOException.
					aSR.close();
				}
			}
		}
	}
}
