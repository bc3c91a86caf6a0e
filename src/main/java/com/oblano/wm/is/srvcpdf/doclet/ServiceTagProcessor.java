package com.oblano.wm.is.srvcpdf.doclet;

import com.petebevin.markdown.MarkdownProcessor;

import java.util.HashSet;
import java.util.Set;

//----------------------------------------------------------------------------------------------------
/**
 * Utility class to process a text in order to extract service tags values (namely tags associated to all services).
 * <p>
 * At instantiation, a text is processed and all found tag values are memorized while tag lines are removed from
 * resulting output.
 * </p>
 * <p>
 * The processed text is available using method {@link #getProcessedText()}.
 * </p>
 */
public class ServiceTagProcessor extends AbstractValuedTagProcessor
{
  /**
   * These names include "@" and must equal the text matched in group 2, because setTagValue()
   * compares them directly.
   */
  private static final String TAG_AUTHOR = "@author";
  private static final String TAG_SINCE = "@since";
  private static final String TAG_CATEGORY = "@category";
  private static final String TAG_DEPRECATED = "@deprecated";

  /**
   * Authors of service.
   */
  private Set<String> mAuthors = new HashSet<String>();

  /**
   * Categories of service.
   */
  private Set<String> mCategories = new HashSet<String>();

  /**
   * Since mark for service (support for one value per service).
   */
  private String mSinceValue = null;

  /**
   * Deprecation text for service (support for one deprecation remark per service).
   */
  private String mDeprecationText = null;

  /**
   * Markdown processor to use with deprecation text. Use no processor if null.
   */
  private MarkdownProcessor mMarkdownProcessor = null;

  /**
   * Constructor charged with an original text to process.
   * Text is processed and tags replaced within same flow.
   * @param aText
   *          Text that could contain service's tags to process
   */
  public ServiceTagProcessor(String aText)
  {
    // Delegate to complete constructor
    this(aText, null);
  }

  /**
   * Constructor charged with an original text to process.
   * Text is processed and tags replaced within same flow.
   * @param aText
   *          Text that could contain service's tags to process
   * @param aMarkdownProcessor
   *          Markdown processor to use with deprecation remark
   */
  public ServiceTagProcessor(String aText, MarkdownProcessor aMarkdownProcessor)
  {
    // Execute parent constructor
    super(aText);

    // Remember Markdown processor
    mMarkdownProcessor = aMarkdownProcessor;
    
    // Process text
    doProcessing();
  }

  //--------------------------------------------------------------------------------------------------
  /**
   * Get HTML for a list representing authors.
   * @return HTML for authors list
   */
  public String getAuthorHtml()
  {
    // No author gives "" rather than an empty list. Items are encoded and follow HashSet order.
    return getItemsListHtml("serviceAuthors", mAuthors);
  }

  /**
   * Get HTML for a text representing since value.
   * @return HTML for since value
   */
  public String getSinceHtml()
  {
    String aResult = NO_HTML;
    // Only the last non-blank @since value is kept.
    if (mSinceValue != null)
    {
      aResult = getItemHtml("serviceVersion", mSinceValue);
    }
    else
    {
      aResult = NO_HTML;
    }
    return aResult;
  }

  /**
   * Get HTML for a list representing categories.
   * @return HTML for categories list
   */
  public String getCategoryHtml()
  {
    return getItemsListHtml("serviceCategories", mCategories);
  }

  /**
   * To know if a service is deprecated.
   * @return true if service is deprecated, false otherwise
   */
  public boolean isDeprecated()
  {
    boolean aResult = false;

    // A bare "@deprecated" line is removed from the text but does not mark the service deprecated,
    // because blank values are ignored.
    if (mDeprecationText != null)
    {
      aResult = true;
    }

    return aResult;
  }

  /**
   * Get HTML for a text representing deprecated service.
   * @return HTML for a deprecation remark
   */
  public String getDeprecationHtml()
  {
    String aResult = NO_HTML;
    if (mDeprecationText != null)
    {
      // The text is the rest of a single tag line, from the last @deprecated found.
      aResult = mDeprecationText;

      // Use Markdown processor if available
      if (mMarkdownProcessor != null)
      {
        // The Markdown output is HTML and is wrapped unencoded. Without a processor the raw text
        // is inserted as is.
        aResult = mMarkdownProcessor.markdown(aResult);
      }

      // Adapt replacement to HTML
      aResult = getTextBlockHtml("deprecated", aResult);
    }

    return aResult;
  }

  //--------------------------------------------------------------------------------------------------
  /**
   * Handle a tag value.
   * <p>Value is ignored if empty.</p>
   * <p>Unexpected tags are silently ignored.</p>
   * @param aTagName
   *          Name of concerned tag
   * @param aTagValue
   *          Value of tag
   */
  protected void setTagValue(String aTagName, String aTagValue)
  {
    // Only the four tags in getTagsPattern() can reach this method. Other "@" lines stay in the
    // processed text, and blank values are dropped.
    if ((aTagValue != null) && (aTagValue.trim().length() > 0))
    {
      // Copy value depending on tag
      if (TAG_AUTHOR.equals(aTagName))
      {
        mAuthors.add(aTagValue);
      }
      else if (TAG_CATEGORY.equals(aTagName))
      {
        mCategories.add(aTagValue);
      }
      else if (TAG_SINCE.equals(aTagName))
      {
        // A later @since replaces an earlier one.
        mSinceValue = aTagValue;
      }
      else if (TAG_DEPRECATED.equals(aTagName))
      {
        mDeprecationText = aTagValue;
      }
    }
  }

  //--------------------------------------------------------------------------------------------------
  /**
   * Get a pattern to identify tags in a regular expression.
   * @return Pattern to recognize handled tags
   */
  protected String getTagsPattern()
  {
    // Pattern limited to tags relevant for a service
    return "^(\\s*)(" + TAG_AUTHOR + "|" + TAG_SINCE + "|" + TAG_CATEGORY + "|" + TAG_DEPRECATED + ")(\\s*)(.*)$";
  }

}
