/*
 * Checks the three tag processors: which tag lines are removed from a comment, how tag values
 * become HTML, and what the remaining text looks like. The service cases cover authors, versions,
 * categories and deprecation. The custom cases cover single and multiple instances, defaults,
 * style classes, and names that prefix each other. The argument cases cover how @conditional is
 * matched.
 */
package com.oblano.wm.is.srvcpdf.doclet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.petebevin.markdown.MarkdownProcessor;

import org.junit.Test;

public class TagProcessorsTest
{
  @Test
  public void serviceTags()
  {
    // @author with a leading space is still recognised. The later @since wins, the bare @author at
    // the end adds nothing, and the unknown @other line is kept.
    final ServiceTagProcessor xSTP = new ServiceTagProcessor(
        "Intro\n @author R&D <team>\n@since 1.0\n@since 2.0\n@category A\n@deprecated Use *other*\n@other 1\n@author", new MarkdownProcessor() );

    // Kept lines are each followed by a newline.
    assertEquals( "Intro\n@other 1\n", xSTP.getProcessedText() );
    assertEquals( "<ul class=\"serviceAuthors\"><li>R&amp;D &lt;team&gt;</li></ul>", xSTP.getAuthorHtml() );
    assertEquals( "<span class=\"serviceVersion\">2.0</span>", xSTP.getSinceHtml() );
    assertEquals( "<ul class=\"serviceCategories\"><li>A</li></ul>", xSTP.getCategoryHtml() );
    assertTrue( xSTP.isDeprecated() );
    // The deprecation text goes through Markdown, so *other* becomes emphasis.
    assertEquals( "<div class=\"deprecated\"><p>Use <em>other</em></p>\n</div>", xSTP.getDeprecationHtml() );

    // @deprecated without text does not count, and every result is empty.
    final ServiceTagProcessor xNone = new ServiceTagProcessor( "@deprecated" );
    assertFalse( xNone.isDeprecated() );
    assertEquals( "", xNone.getAuthorHtml() + xNone.getSinceHtml() + xNone.getDeprecationHtml() + xNone.getProcessedText() );
  }

  @Test
  public void customTags()
  {
    final CustomTag[] xTags = { new CustomTag("zeta", CustomTag.MULTIPLE_INSTANCE, "z", "none"),
                                new CustomTag("alpha", CustomTag.SINGLE_INSTANCE, " ", "dflt"),
                                new CustomTag("mid", CustomTag.SINGLE_INSTANCE, "m") };
    final CustomTagProcessor xCTP = new CustomTagProcessor( "Text\n@mid one\n@zeta x\n@mid two\n@zeta y\n@zeta x\n@mid \n@unknown 1", xTags );

    // After the processor is built, the caller's array is expected sorted by name, with "@" added
    // to each name.
    assertArrayEquals( new String[] {"@alpha", "@mid", "@zeta"}, new String[] {xTags[0].getName(), xTags[1].getName(), xTags[2].getName()} );
    assertEquals( "Text\n@unknown 1\n", xCTP.getProcessedText() );
    // For a single-instance tag the last non-empty value wins: "@mid " is ignored, so the result
    // is "two".
    assertEquals( "<span class=\"m\">two</span>", xCTP.getTagHtml("@mid") );
    // An absent tag uses its default, and a blank style class gives a span with no class
    // attribute.
    assertEquals( "<span>dflt</span>", xCTP.getTagHtml("@alpha") );
    final String xZeta = xCTP.getTagHtml( "@zeta" );
    // Repeated values of a multiple-instance tag appear once, in either order.
    assertTrue( xZeta, xZeta.equals("<ul class=\"z\"><li>x</li><li>y</li></ul>") || xZeta.equals("<ul class=\"z\"><li>y</li><li>x</li></ul>") );
    // Tags that were not registered give an empty string.
    assertEquals( "", xCTP.getTagHtml("@unknown") );
    assertEquals( "<ul class=\"z\"><li>none</li></ul>", new CustomTagProcessor("Text", xTags).getTagHtml("@zeta") );

    // @midway must not be taken as @mid followed by "way"; the one-argument constructor gives no
    // class.
    final CustomTagProcessor xPrefixed = new CustomTagProcessor( "@midway far\n@mid near", new CustomTag[] {new CustomTag("mid"), new CustomTag("midway")} );
    assertEquals( "<span>far</span><span>near</span>", xPrefixed.getTagHtml("@midway") + xPrefixed.getTagHtml("@mid") );
  }

  @Test
  public void conditionalArgumentTag()
  {
    // @conditional is found despite surrounding spaces, and its line is removed.
    final ArgumentTagProcessor xBare = new ArgumentTagProcessor( "Value\n  @conditional  \nMore" );
    assertTrue( xBare.isConditional() );
    assertEquals( "Value\nMore\n", xBare.getProcessedText() );

    // Text after @conditional is removed along with the tag.
    final ArgumentTagProcessor xWithText = new ArgumentTagProcessor( "@conditional when set\nValue" );
    assertTrue( xWithText.isConditional() );
    assertEquals( "Value\n", xWithText.getProcessedText() );

    // @conditionalX is a different word, so it does not match and its line stays.
    final ArgumentTagProcessor xNot = new ArgumentTagProcessor( "@conditionalX\nValue" );
    assertFalse( xNot.isConditional() );
    assertEquals( "@conditionalX\nValue\n", xNot.getProcessedText() );
  }
}
