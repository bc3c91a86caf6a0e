package com.oblano.net;

/**
 * Writes the markup characters of a text as character entities, so the text reaches HTML as text.
 */
public class CharacterEntitiesEncoder
{
	/**
	 * @param aText
	 *          Text to encode
	 * @param aEncodeNonAscii
	 *          True to also write characters outside ASCII as numeric references
	 * @return The encoded text
	 */
	public static String encode(String aText, boolean aEncodeNonAscii)
	{
		StringBuffer aResult = new StringBuffer(aText.length());
		for (int aIdx = 0; aIdx < aText.length(); aIdx = aText.offsetByCodePoints(aIdx, 1))
		{
			int aChar = aText.codePointAt(aIdx);
			if (aChar == '&')
				aResult.append("&amp;");
			else if (aChar == '<')
				aResult.append("&lt;");
			else if (aChar == '>')
				aResult.append("&gt;");
			else if (aChar == '"')
				aResult.append("&quot;");
			else if (aEncodeNonAscii && (aChar > 127))
				aResult.append("&#").append(aChar).append(';');
			else
				aResult.appendCodePoint(aChar);
		}
		return aResult.toString();
	}
}
