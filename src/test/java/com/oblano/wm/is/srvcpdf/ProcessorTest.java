/*
 * Renders documentation through Processor over a TestServer and checks its HTML and PDF output.
 * HTML is compared by substring after the white space around tags has been removed. A PDF must be
 * closed by createPdf, start with %PDF, and contain the expected text on page 1. The order-service
 * fixture exercises known tags, Markdown, a custom tag, optional and array fields, a
 * self-referencing document and an _env record. Further cases cover a web service descriptor with
 * two operations, rendering an XHTML file from a URI, and custom tags in argument comments.
 */
package com.oblano.wm.is.srvcpdf;

import static com.oblano.wm.is.srvcpdf.TestServer.data;
import static com.oblano.wm.is.srvcpdf.TestServer.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.oblano.wm.is.srvcpdf.doclet.CustomTag;
import com.wm.data.IData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ProcessorTest
{
  /**
   * The path is relative, so tests must run from the project root.
   */
  private static final File TEMPLATES = new File("templates");

  /** Records whether it was closed. */
  private static class Output extends ByteArrayOutputStream
  {
    /**
     * close only sets the flag, so the bytes stay readable after createPdf has closed the stream.
     */
    boolean mClosed = false;
    @Override public void close() { mClosed = true; }
  }

  /** The tidied XHTML of a service, without the white space around tags. */
  private static String html( Processor processor ) throws Exception
  {
    final ByteArrayOutputStream xOut = new ByteArrayOutputStream();
    processor.createHtml( TEMPLATES, xOut );
    // Runs of white space become one space, and then a space right after '>' or right before '<'
    // is dropped. For example, "Use <strong>find2</strong>." becomes "Use<strong>find2</strong>.",
    // which is why the expected strings below lack those spaces.
    return xOut.toString( processor.getCharsetName() ).replaceAll( "\\s+", " " ).replace( "> ", ">" ).replace( " <", "<" );
  }

  private static String pdfText( Output pdf ) throws Exception
  {
    assertTrue( pdf.mClosed );
    // The first four bytes must be the PDF header.
    assertEquals( "%PDF", new String(pdf.toByteArray(), 0, 4, "ISO-8859-1") );
    return new PdfTextExtractor( new PdfReader(pdf.toByteArray()) ).getTextFromPage( 1 );
  }

  private static TestServer orderService()
  {
    // field_opt and the second field_dim are passed as objects, Boolean.TRUE and Integer 2, rather
    // than strings. The null output list leaves sig_out without rec_fields.
    final TestServer xServer = new TestServer().service( "t:svc",
        "Finds an *order*.\n@author Ann\n@author R&D <team>\n@category Orders\n@since 3.1\n@deprecated Use **find2**.\n"
        + "@owner Sales\nOwner: ${custom.owner}",
        new IData[] { field("id", "string", "node_comment", "The **key**"), field("opt", "string", "field_opt", Boolean.TRUE),
                      field("list", "string", "field_dim", "1"), field("grid", "string", "field_dim", 2),
                      field("doc", "recref", "rec_ref", "t:Doc"),
                      field("_env", "record", "rec_fields", new IData[] { field("inner", "string") }) },
        null );
    // The doc field of t:Doc refers to t:Doc itself, which should give "(recursive...)" one level
    // down.
    xServer.mNodes.put( "t:Doc", data("rec_fields", new IData[] { field("name", "string"), field("doc", "recref", "rec_ref", "t:Doc") }) );
    return xServer;
  }

  @Test
  public void serviceAsHtml() throws Exception
  {
    final Processor xProcessor = orderService().processor( "t:svc" );
    // With @owner registered, its line leaves the text and ${custom.owner} becomes a span of class
    // "owner" holding "Sales".
    xProcessor.setServiceCustomTags( new CustomTag[] { new CustomTag("owner", CustomTag.SINGLE_INSTANCE, "owner") } );
    final String xHtml = html( xProcessor );

    // Expected results: type names come out capitalised, field_dim 1 and 2 give one and two pairs
    // of brackets, and the author text is entity-escaped. A field with field_opt gets "O" and one
    // without gets "M". Children of a document are indented with class l1, and _env gets "C" with
    // a fixed system comment. A null output list gives the "no output" sentence.
    for( String xExpected : new String[] {
        "<h1>t:svc</h1>", "<th>Package</th><td>Pkg</td>", "<th>Type</th><td>FLOW</td>", "<th>Version</th><td>2.5</td>",
        "<span class=\"serviceVersion\">3.1</span>", "<li>Ann</li>", "<li>R&amp;D &lt;team&gt;</li>",
        "<ul class=\"serviceCategories\"><li>Orders</li></ul>", "<div class=\"deprecated\"><p>Use<strong>find2</strong>.</p></div>",
        "<p>Finds an<em>order</em>. Owner:<span class=\"owner\">Sales</span>",
        "<td class=\"name\">id</td><td class=\"type\">String</td><td class=\"moc\">M</td><td class=\"comments\"><p>The<strong>key</strong></p>",
        "<td class=\"name\">opt</td><td class=\"type\">String</td><td class=\"moc\">O</td>",
        "<td class=\"name\">list</td><td class=\"type\">String[]</td>", "<td class=\"name\">grid</td><td class=\"type\">String[][]</td>",
        "<td class=\"name\">doc</td><td class=\"type\">Document</td>",
        "<td class=\"name\"><span class=\"indent l1\"></span>name</td>",
        "<td class=\"name\"><span class=\"indent l1\"></span>doc</td><td class=\"type\">Document</td><td class=\"moc\">M</td>"
        + "<td class=\"comments\"><span class=\"recurrence\">(recursive...)</span>",
        "<td class=\"name\">_env</td><td class=\"type\">Document</td><td class=\"moc\">C</td>"
        + "<td class=\"comments\"><p>A field used and set by the system when the document is published.</p></td></tr></tbody>",
        "<h2>Output</h2>This service returns no output." } )
      assertTrue( xExpected, xHtml.contains(xExpected) );
    // No tag line may survive into the page.
    assertFalse( xHtml.contains("@") );
  }

  @Test
  public void serviceAsPdf() throws Exception
  {
    final Output xPdf = new Output();
    orderService().processor( "t:svc" ).createPdf( TEMPLATES, xPdf );
    assertTrue( pdfText(xPdf).contains("t:svc") );
  }

  @Test
  public void webServiceDescriptorWithOperations() throws Exception
  {
    final TestServer xServer = new TestServer().service( "t:a", "Alpha text", new IData[] { field("a1", "string") }, null )
                                               .service( "t:b", "Beta text", null, new IData[] { field("b1", "string") } );
    // Two operations are listed in order, and inbound is given as a Boolean rather than a string.
    xServer.mNodes.put( "t:ws", data("node_pkg", "Pkg", "node_type", "webServiceDescriptor", "inbound", Boolean.TRUE,
        "operationList", new IData[] { data("serviceName", "t:a", "operationName", "opA"), data("serviceName", "t:b", "operationName", "opB") }) );
    final String xHtml = html( xServer.processor("t:ws") );

    assertTrue( xHtml.contains("<th>Type</th><td>Web Service Descriptor / WSDL</td>") );
    // Each operation should show its service's comment followed by that service's input; t:b has
    // only outputs, so it gets the "no input" sentence.
    final int xOpA = xHtml.indexOf( "<h2>Operations</h2><h3>Operation opA (t:a)</h3><p>Alpha text</p><h4>Input</h4><table" );
    final int xOpB = xHtml.indexOf( "<h3>Operation opB (t:b)</h3><p>Beta text</p><h4>Input</h4>This service takes no input." );
    // Testing greater than 0 rather than against -1 also rules out a match at the very start; xOpB
    // beyond xOpA keeps list order.
    assertTrue( xOpA>0 && xOpB>xOpA );
    // Each field must appear after its own operation's heading.
    assertTrue( xHtml.indexOf(">a1</td>")>xOpA && xHtml.indexOf(">b1</td>")>xOpB );
  }

  @Test
  public void xhtmlAtUriAsPdf() throws Exception
  {
    final File xPage = File.createTempFile( "page", ".xhtml" );
    xPage.deleteOnExit();
    Files.writeString( xPage.toPath(), "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Hello PDF</p></body></html>" );
    final Output xPdf = new Output();
    // With a URI, createPdf renders that XHTML page; the service name has no node in this empty
    // server.
    new TestServer().processor( "t:none" ).createPdf( xPage.toURI().toString(), xPdf );
    assertTrue( pdfText(xPdf).contains("Hello PDF") );
  }

  @Test
  public void argumentCustomTagsLoseTheirTagLine() throws Exception
  {
    // The argument comment carries a custom tag and the placeholder for it.
    final Processor xProcessor = new TestServer().service( "t:arg", "",
        new IData[] { field("id", "string", "node_comment", "The *id*\n@example 42\nSee ${custom.example}") }, null ).processor( "t:arg" );
    xProcessor.setArgumentCustomTags( new CustomTag[] { new CustomTag("example", CustomTag.SINGLE_INSTANCE, "ex") } );
    // The @example line disappears, and its value "42" replaces the placeholder inside a span of
    // class "ex".
    assertTrue( html(xProcessor).contains("<td class=\"comments\"><p>The<em>id</em>See<span class=\"ex\">42</span></p></td>") );
  }
}
