package com.oblano.wm.is.srvcpdf;

import com.lowagie.text.DocumentException;
import com.petebevin.markdown.MarkdownProcessor;
import com.oblano.logging.LogBridge;
import com.oblano.wm.is.srvcpdf.data.IDataProvider;
import com.oblano.wm.is.srvcpdf.data.IDataProviderException;
import com.oblano.wm.is.srvcpdf.data.ServiceInfoCollector;
import com.oblano.wm.is.srvcpdf.doclet.ArgumentTagProcessor;
import com.oblano.wm.is.srvcpdf.doclet.CustomTag;
import com.oblano.wm.is.srvcpdf.doclet.CustomTagProcessor;
import com.oblano.wm.is.srvcpdf.doclet.ServiceTagProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.tidy.Tidy;
import org.xhtmlrenderer.pdf.ITextRenderer;

/**
 * PDF document generator and Javadoc Markdown/Custom Tag processor.
 * <br><br>
 */
public class Processor implements IConfig
{
  //
  // Well known (to Processor) HTML document template file names.
  //
  public static final String FILE_NAME_SERVICE_TEMPLATE           = "service.html";
  public static final String FILE_NAME_WEBSERVICE_TEMPLATE        = "webservice.html";
  public static final String FILE_NAME_OPERATION_SNIPPET_TEMPLATE = "operation-snippet.html";

  //
  // HTML Markers for moving data from ProcessedServiceComments to the HTML template.
  //
  public static final String HTML_MARKER_ServiceName        = buildReplacementMarkerFor("service.name");
  public static final String HTML_MARKER_ServiceType        = buildReplacementMarkerFor("service.type");
  public static final String HTML_MARKER_ServiceVersion     = buildReplacementMarkerFor("service.version");
  public static final String HTML_MARKER_ServiceSince       = buildReplacementMarkerFor("service.since");
  public static final String HTML_MARKER_Deprecated         = buildReplacementMarkerFor("service.deprecated");
  public static final String HTML_MARKER_PackageName        = buildReplacementMarkerFor("package.name");
  public static final String HTML_MARKER_Author             = buildReplacementMarkerFor("service.author");
  public static final String HTML_MARKER_Category           = buildReplacementMarkerFor("service.category");
  public static final String HTML_MARKER_ServiceComments    = buildReplacementMarkerFor("service.comments");
  public static final String HTML_MARKER_ServiceInput       = buildReplacementMarkerFor("service.arguments.input");
  public static final String HTML_MARKER_ServiceOutput      = buildReplacementMarkerFor("service.arguments.output");
  //
  public static final String HTML_MARKER_ServiceOperations = buildReplacementMarkerFor("service.operations");
  //
  public static final String HTML_MARKER_OperationName      = buildReplacementMarkerFor("service.operation.name");

  //
  // User Data.
  //
  private ServiceInfoCollector mSIC    = null;
  private Properties           mConfig = null;
  // argument name -> imposed comments ("@ignore" skips processing of the argument)
  private Map<String, String>  mSpecialArgs = new HashMap<>();

  // should be private due to the great
  // complexity placed on the proper use.
  private Processor() {}

  // ---------- ---------- ----------

  /**
   * Build a new processor for the given service name using the dataProvider
   * to access data.
   * @throws IllegalArgumentException - For invalid or not provided parameter values.
   */
  public Processor( String serviceNameOnly, IDataProvider dataProvider, Properties config )
  {
    if( config==null ) throw new IllegalArgumentException("The configuration properties are mandatory.");
    else {
      mConfig = config;
      // An argument named "_env" gets this text in place of its own comments and loses its
      // children (see ProcessedArgument). The text still goes through argument tag processing.
      mSpecialArgs.put("_env", "@conditional\nA field used and set by the system when the document is published.");
    }
    // check if we need to overwrite default values with config:
    String xCharsetName = mConfig.getProperty(PROP_CharsetName);
    // Field initializers run before this body, so a configured charset overrides the "iso-8859-15"
    // default; it is used both to decode templates and to encode HTML for Tidy.
    if( xCharsetName!=null ) mphCharsetName = xCharsetName;

    // get the stuff ready
    mSIC = new ServiceInfoCollector( serviceNameOnly, dataProvider );
  } // Processor(String,IDataProvider,Properties)

  // ---------- ---------- ----------

  /**
   * The <i>charset name</i> used by {@link #createPdf(File, OutputStream)} and
   * {@link #createHtml(File, OutputStream)}.
   * <br><br>
   * Default value is set to <tt>ISO-8859-15</tt>.
   */
  public String getCharsetName() { return mphCharsetName; }
  private String mphCharsetName = "iso-8859-15";

  // ---------- ---------- ----------

  public void setServiceCustomTags( CustomTag[] newValue )
  {
    mphServiceCustomTags = newValue;
    // Sorts the given array in place and keeps a reference to it. CustomTag must be Comparable, or
    // Arrays.sort throws ClassCastException.
    if( mphServiceCustomTags!=null ) Arrays.sort( mphServiceCustomTags );
  }
  public CustomTag[] getServiceCustomTags() { return mphServiceCustomTags; }
  private CustomTag[] mphServiceCustomTags = null;

  // ---------- ---------- ----------

  public void setArgumentCustomTags( CustomTag[] newValue )
  {
    mphArgumentCustomTags = newValue;
    if( mphArgumentCustomTags!=null ) Arrays.sort( mphArgumentCustomTags );
  }
  public CustomTag[] getArgumentCustomTags() { return mphArgumentCustomTags; }
  private CustomTag[] mphArgumentCustomTags = null;

  // ---------- ---------- ----------

  public LogBridge getLogger() { return mSIC.getLogger(); }

  // ---------- ---------- ----------

  /**
   * Writes an HTML/XHTML representation of the final documentation using the
   * {@link IDataProvider} instance passed in during construction.
   * <br><br>
   * How this works:<br>
   * - {@link OutputStream#write(byte[]) Writes} a byte array representing the output stream from Tidy to the htmlStream parameter:<br>
   * <pre>
   *  &nbsp;&nbsp;&nbsp;getTidyUp( {@link #getHtmlDocument(File)} )
   * </pre>
   */
  public void createHtml( File templateRootPath, OutputStream htmlStream ) throws IOException, IDataProviderException
  {
    // generate the HTML
    final String xHTML = getHtmlDocument( templateRootPath );
    //
    // tidy it up
    htmlStream.write( getTidyUp(xHTML) );
    // Flushed but not closed: the caller keeps ownership of htmlStream.
    htmlStream.flush();
  }

  // ---------- ---------- ----------

  /**
   * Writes a PDF representation of the final documentation using the
   * {@link IDataProvider} instance passed in during construction.
   * <br><br>
   * This process is pretty straight forward:<br>
   * - First builds the HTML document from a template (*.html) with the proper replacements.<br>
   * - Parse the XHTML (well-formed HTML) into a DOM using Tidy.<br>
   * - Generate the .PDF
   * <br><br>
   * The method will look for a file named <i>service.html</i> or <i>webservice.html</i>
   * (plus <i>operation-snippet.html</i>) inside <b>templatePath</b>, depending on the service type.
   * <br><br><b>Warning:</b> this method will run out of memory in case of large files.
   */
  public void createPdf( File templatePath, OutputStream pdfStream ) throws IOException, DocumentException, IDataProviderException
  {
    // generate the HTML
    final String xHTML = getHtmlDocument( templatePath );
    //
    // tidy it up
    final ByteArrayInputStream  xBAIS = new ByteArrayInputStream(xHTML.getBytes(getCharsetName()));
    final ByteArrayOutputStream xBAOS = new ByteArrayOutputStream();
    final Tidy                  xTidy = getNewTidyInstance();
    // Tidy's own text output in xBAOS is discarded; only the DOM is rendered.
    final Document              xDOM  = xTidy.parseDOM( xBAIS, xBAOS );
    //
    // output stuff as PDF on the stream set
    final ITextRenderer renderer = new ITextRenderer();
    // The base URL is the template directory, so relative stylesheet and image references in the
    // template resolve there. For an existing directory, File.toURI ends with "/", so "style.css"
    // resolves inside that directory rather than beside it.
    renderer.setDocument( xDOM, templatePath.toURI().toURL().toString() );
    renderer.layout();
    renderer.createPDF( pdfStream );
    // This closes the caller's stream, unlike createHtml, which only flushes.
    pdfStream.close();
  }

  /**
   * Convenience method: renders the XHTML document found at the given URI as PDF
   * into pdfStream and closes the stream.
   * @param uri - the URI (URL, Windows URI, etc) of the document in XHTML format.
   */
  public void createPdf( String uri, OutputStream pdfStream ) throws IOException, DocumentException
  {
    // output stuff as PDF on the stream set
    final ITextRenderer renderer = new ITextRenderer();
    // No Tidy pass here, so the document at uri must already be well-formed XHTML.
    renderer.setDocument( uri );
    renderer.layout();
    renderer.createPDF( pdfStream );
    pdfStream.close();
  }

  // ---------- ---------- ----------

  /**
   * Returns a string representation of a replacement marker.
   * <br><br>
   * E.g.: buildReplacementMarkerFor( "INTERMEDIARY" ) returns a string that contains "${INTERMEDIARY}".
   * @param name - the name of the marker
   * @return "${" + name + "}"
   */
  public static String buildReplacementMarkerFor( String name )
  {
    // Markers are plain text: "service.name" gives "${service.name}", and it is matched literally
    // by String.replace, not as a pattern.
    return "${" + name + "}";
  }

  /**
   * Retrieves all Javadoc Tag found on the service this object is processing.
   */
  public ProcessedServiceComments getServiceComments() throws IDataProviderException
  {
    // Each call rebuilds the processed comments and reruns all Markdown and tag processing;
    // getHtmlDocument calls it once per document.
    return new ProcessedServiceComments( mSIC.getServiceComments() );
  }

  /**
   * Returns the HTML document to be <i>tidied</i> during PDF generation.
   * @throws IOException if something goes wrong :)
   * @throws IDataProviderException if error occurs while getting the local data.
   */
  private String getHtmlDocument( File templatePath ) throws IOException, IDataProviderException
  {
    String xResult = null;

    // prepare
    final ProcessedServiceComments xSC = getServiceComments();
    final IOperationComments[]     xServiceOperations  = xSC.getOperations();
    String                         xOperationHtmlTemplate    = null;
    FileInputStream                xTemplateFileStream       = null;
    FileInputStream                xOperationTemplateFileStream = null;

    // load HTML res
    try {
      // A null operations array selects the plain service template. A non-null array, even an
      // empty one, selects the web service template, and the operations marker becomes an empty
      // string.
      if( xServiceOperations==null )
           xTemplateFileStream = new FileInputStream(new File(templatePath, FILE_NAME_SERVICE_TEMPLATE));
      else xTemplateFileStream = new FileInputStream(new File(templatePath, FILE_NAME_WEBSERVICE_TEMPLATE));
      xResult                = getTemplateBody( xTemplateFileStream );
      if( xServiceOperations!=null ) {
        xOperationTemplateFileStream = new FileInputStream(new File(templatePath, FILE_NAME_OPERATION_SNIPPET_TEMPLATE));
        xOperationHtmlTemplate = getTemplateBody( xOperationTemplateFileStream );
      }
    } finally {
      // Safe Closure Idiom -- eat the exceptions.
      if( xOperationTemplateFileStream!=null ) try {xOperationTemplateFileStream.close();} catch( IOException ioe ) {}
      if( xTemplateFileStream!=null ) try {xTemplateFileStream.close();} catch( IOException ioe ) {}
    }

    // basic HTML replacements
    xResult = getHtmlDocument( xSC, xResult );

    // if it started OK, do the operations
    if( xServiceOperations!=null ) {
      // resolve the operations snippets, build a single large string
      final StringBuffer xOperationsHtml = new StringBuffer();
      for( int xIdx=0; xIdx<xServiceOperations.length; xIdx++) {
        // Each operation gets its own processed comments, built from its own Markdown and tags,
        // rendered into a copy of the snippet template.
        xOperationsHtml.append( getHtmlDocument(new ProcessedOperationComments( xServiceOperations[xIdx] ),xOperationHtmlTemplate) );
      }
      // now the replacement
      xResult = xResult.replace(HTML_MARKER_ServiceOperations, xOperationsHtml.toString());
    }

    return xResult;
  } // getHtmlDocument

  /**
   * Resolve place holders in the HTML template. Replacements include:<br>
   * <ul>
   *  <li><b>{@link #HTML_MARKER_PackageName}</b>: package</li>
   *  <li><b>{@link #HTML_MARKER_ServiceName}</b>: service name</li>
   *  <li><b>{@link #HTML_MARKER_ServiceType}</b>: service type (java, flow, etc)</li>
   *  <li><b>{@link #HTML_MARKER_ServiceVersion}</b>: version</li>
   *  <li><b>{@link #HTML_MARKER_ServiceInput}</b>: service input fields table</li>
   *  <li><b>{@link #HTML_MARKER_ServiceOutput}</b>: service output fields table</li>
   *  <li><b>{@link #HTML_MARKER_ServiceComments}</b>: All other TAGs found on service comments</li>
   * </ul>
   * @return service documentation page content.
   */
  private String getHtmlDocument( ProcessedServiceComments sc, String htmlTemplate ) throws IOException
  {
    // Every replacement value below must be non-null, because String.replace throws
    // NullPointerException on a null replacement. This covers a service type of null and any
    // "srvcpdf.arguments.*.none" key missing from the configuration.
    String xResult = htmlTemplate;
    // direct (no doclet) taglets
    xResult = xResult.replace(HTML_MARKER_Author,          sc.getServiceDocletProcessor().getAuthorHtml());
    xResult = xResult.replace(HTML_MARKER_Category,        sc.getServiceDocletProcessor().getCategoryHtml());
    xResult = xResult.replace(HTML_MARKER_ServiceSince,    sc.getServiceDocletProcessor().getSinceHtml());
    xResult = xResult.replace(HTML_MARKER_Deprecated,      sc.getServiceDocletProcessor().getDeprecationHtml());
    // "normal" ones
    xResult = xResult.replace(HTML_MARKER_PackageName,     sc.getPackageName());
    xResult = xResult.replace(HTML_MARKER_ServiceName,     sc.getServiceName());
    xResult = xResult.replace(HTML_MARKER_ServiceType,     getHumanReadableServiceType(sc));
    xResult = xResult.replace(HTML_MARKER_ServiceVersion,  sc.getVersion());
    xResult = xResult.replace(HTML_MARKER_ServiceComments, sc.getComments());
    // operation related
    if( sc instanceof IOperationComments ) xResult = xResult.replace(HTML_MARKER_OperationName,    ((IOperationComments)sc).getOperationName());
    // service input/output snippets
    xResult = xResult.replace(HTML_MARKER_ServiceInput,    sc.getInputArgumentsHtml());
    xResult = xResult.replace(HTML_MARKER_ServiceOutput,   sc.getOutputArgumentsHtml());
    // custom tags
    xResult = doReplacements( xResult, getServiceCustomTags(), sc.getServiceCustomTagProcessor() );
    return xResult;
  }

  /**
   * Reads the whole template from the stream, decoded with {@link #getCharsetName()}.
   * @throws IOException if something bad happens :)
   */
  private String getTemplateBody( InputStream htmlTemplateStream ) throws IOException
  {
    String xResult = null;
    final ByteArrayOutputStream xBAOS = new ByteArrayOutputStream();
    final byte[] xReadBuffer   = new byte[8192];
    int          xReadCount    = 0;

    while( (xReadCount=htmlTemplateStream.read(xReadBuffer))>0 ) xBAOS.write( xReadBuffer, 0, xReadCount );
    // Decoding with the same charset used later to encode for Tidy keeps characters intact across
    // the round trip, as long as the charset can represent them.
    xResult = xBAOS.toString( getCharsetName() );

    return xResult;
  }

  // ---------- ---------- ----------

  /**
   * Returns a human-readable representation of the IS service type.
   */
  public CharSequence getHumanReadableServiceType( ProcessedServiceComments psc )
  {
    String xResult = null;
    // Matching is case-sensitive; an unlisted type is shown as is, and a null type yields null.
    final String xServiceType = psc.getServiceType();
    if( IServiceComments.SERVICE_TYPE_ADAPTER.equals(xServiceType) )              xResult = "Adapter Service";
    else
    if( IServiceComments.SERVICE_TYPE_C.equals(xServiceType) )                    xResult = "C/C++";
    else
    if( IServiceComments.SERVICE_TYPE_FLOW.equals(xServiceType) )                 xResult = "FLOW";
    else
    if( IServiceComments.SERVICE_TYPE_JAVA.equals(xServiceType) )                 xResult = "Java";
    else
    if( IServiceComments.SERVICE_TYPE_WEBSERVICECONNECTOR.equals(xServiceType) )  xResult = "Web Service Connector";
    else
    if( IServiceComments.SERVICE_TYPE_WEBSERVICEDESCRIPTOR.equals(xServiceType) ) xResult = "Web Service Descriptor / WSDL";
    else
    if( IServiceComments.SERVICE_TYPE_XSLT.equals(xServiceType) )                 xResult = "XSLT Service";
    else                                                                          xResult = xServiceType;
    return xResult;
  }

  // ---------- ---------- ----------

  /**
   * Runs the HTML document through a configured {@link Tidy} instance.
   * @param html - HTML document
   * @return the tidied document bytes.
   * @throws UnsupportedEncodingException if the character set is not valid (see {@link #getCharsetName()}).
   */
  private byte[] getTidyUp( String html ) throws UnsupportedEncodingException
  {
    final ByteArrayInputStream  bais = new ByteArrayInputStream(html.getBytes(getCharsetName()));
    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    final Tidy                  xTidy = getNewTidyInstance();
    xTidy.parse(bais, baos);
    return baos.toByteArray();
  }

  /**
   * Configures the {@link Tidy} instance to be used on all processing.
   * @return the Tidy instance properly configured
   * @see #getTidyUp(String)
   */
  private Tidy getNewTidyInstance()
  {
    Tidy xResult = new Tidy();
    xResult.setQuiet(true);
    xResult.setShowWarnings(false);
    // Tidy must emit XHTML, because createPdf hands the parsed DOM to ITextRenderer, which lays
    // out XML documents.
    xResult.setXHTML(true);
    // Named entities such as the "&nbsp;" written by htmlOnBlank come out as numeric references,
    // which an XML consumer reads without the HTML entity definitions.
    xResult.setNumEntities(true);
    xResult.setMakeClean(false);
    xResult.setDropEmptyParas(false);
    // Keep empty elements and paragraphs, so the empty indentation spans from getIdentationHtml
    // reach the renderer and keep their CSS width.
    xResult.setTrimEmptyElements(false);
    xResult.setIndentContent(true);
    xResult.setTabsize(2);
    return xResult;
  }

  // ---------- ---------- ----------

  /**
   * Inner HTML replacement method.
   * @param template - the HTML template to have fields replaced.
   * @param customTags - an array of custom tag descriptors
   * @param processor is a {@link CustomTagProcessor} instance where to look for tags.
   * @return the template parameter value, after replacements.
   */
  private String doReplacements( String        template,
                                 CustomTag[]   customTags,
                                 CustomTagProcessor processor )
  {
    if( customTags!=null )
    {
      // Markers are replaced in the sorted tag order, and every occurrence of each marker is
      // replaced.
      for( int xIdx=0; xIdx<customTags.length; xIdx++ ) {
        template = template.replace( customTags[xIdx].getReplacementMarker()
                                   , processor.getTagHtml(customTags[xIdx].getName()));
      }
    }
    return template;
  }

  /**
   * @return - &amp;nbsp; if s is null or an empty/blank String
   */
  private static String htmlOnBlank( String s )
  {
    // A blank comment becomes a non-breaking space, so the table cell is not left empty.
    return (s==null || s.trim().length()==0) ? "&nbsp;" : s;
  }

  // ---------- ---------- ----------

  /**
   * Implementation of {@link IServiceComments} that turns all the service data into a Markdown format, with some
   * basic HTML formatting provided. Also provides access to the Javadoc TAGs processors of the comments field.
   */
  public class ProcessedServiceComments implements IServiceComments
  {
    /**
     * Constructor.
     * <br><br>
     * The main structural tags are processed here, also building the internal HTML formatted arguments lists, both input and output.
     */
    ProcessedServiceComments( IServiceComments comments )
    {
      mphPackageName     = comments.getPackageName();
      mphVersion         = comments.getVersion();
      mphServiceName     = comments.getServiceName();
      mphServiceType     = comments.getServiceType();
      mphComments        = comments.getComments();
      mphInputArguments  = comments.getInputArguments();
      mphOutputArguments = comments.getOutputArguments();
      mphOperations      = comments.getOperations();

      //
      // generate the markdown of the comments
      //
      final MarkdownProcessor xMarkdownProcessor = new MarkdownProcessor();

      //process TAGs from the "comments" field, the service entry point, if any.
      mServiceDocletProcessor = new ServiceTagProcessor( mphComments, xMarkdownProcessor );
      // Order matters here: the service tags are taken first, then custom tags from what remains,
      // and Markdown runs last on the text the tag processors have already handled.
      mphComments            = mServiceDocletProcessor.getProcessedText();

      // process any custom tags, if any
      if( getServiceCustomTags()!=null ) {
        mServiceCustomTagProcessor = new CustomTagProcessor(mphComments, getServiceCustomTags());
        mphComments                = mServiceCustomTagProcessor.getProcessedText();
      }

      // now do the remaining long text in this object
      mphComments = xMarkdownProcessor.markdown(mphComments);

      // arguments HTML formatting
      processAllArguments( xMarkdownProcessor );
      // A null or empty argument list shows the configured "none" text instead of a table.
      if( mphInputArguments!=null && mphInputArguments.length>0 ) mphInputArgumentsHtml = getArgumentsAsHtml(mphInputArguments);
      else                                                        mphInputArgumentsHtml =               mConfig.getProperty(PROP_ARGS_IN_NONE);

      if( mphOutputArguments!=null && mphOutputArguments.length>0 ) mphOutputArgumentsHtml = getArgumentsAsHtml(mphOutputArguments);
      else                                                           mphOutputArgumentsHtml =               mConfig.getProperty(PROP_ARGS_OUT_NONE);
    } // Constructor

    // Fields

    private String mphPackageName = null;
    public String getPackageName() { return mphPackageName; }

    private String mphVersion = null;
    public String getVersion() { return mphVersion; }

    private String mphServiceName = null;
    public String getServiceName() { return mphServiceName; }

    private String mphServiceType = null;
    public String getServiceType() { return mphServiceType; }

    private String mphComments = null;
    public String getComments() { return mphComments; }

    private IServiceArgument[] mphInputArguments = null;
    public IServiceArgument[] getInputArguments() { return mphInputArguments; }

    private IServiceArgument[] mphOutputArguments = null;
    public IServiceArgument[] getOutputArguments() { return mphOutputArguments; }

    private IOperationComments[] mphOperations = null;
    public IOperationComments[] getOperations() { return mphOperations; }

    // HTML formatted stuff
    private String mphInputArgumentsHtml = null;
    public String getInputArgumentsHtml() { return mphInputArgumentsHtml; }
    private String mphOutputArgumentsHtml = null;
    public String getOutputArgumentsHtml() { return mphOutputArgumentsHtml; }

    ServiceTagProcessor mServiceDocletProcessor = null;
    public ServiceTagProcessor getServiceDocletProcessor() { return mServiceDocletProcessor; }

    CustomTagProcessor  mServiceCustomTagProcessor = null;
    public CustomTagProcessor getServiceCustomTagProcessor() { return mServiceCustomTagProcessor; }

    /**
     * Do the double (Markdown + Custom Javadoc TAGs) processing in all arguments (input,
     * output, children, recursively). Ah ... pure OOP poetry.
     * <p>
     * @param xMarkdownProcessor -- an initialized {@link MarkdownProcessor} instance
     */
    private void processAllArguments( MarkdownProcessor xMarkdownProcessor )
    {
      if( mphInputArguments!=null && mphInputArguments.length>0 ) {
        for( int xIdx=0; xIdx<mphInputArguments.length; xIdx++ ) {
          // Each element of the held array is replaced by its processed wrapper, so later calls to
          // getInputArguments see ProcessedArgument instances.
          mphInputArguments[xIdx] = new ProcessedArgument( mphInputArguments[xIdx], xMarkdownProcessor );
        }
      }
      if( mphOutputArguments!=null && mphOutputArguments.length>0 ) {
        for( int xIdx=0; xIdx<mphOutputArguments.length; xIdx++ ) {
          mphOutputArguments[xIdx] = new ProcessedArgument( mphOutputArguments[xIdx], xMarkdownProcessor );
        }
      }
    }

    private String getArgumentsAsHtml( IServiceArgument[] arguments ) { return getArgumentsAsHtml( arguments, 0 ); };

    /**
     * The mother of all ugliest thing man has ever seen. You should avoid seeing it, ever.<br>
     * <br>
     * &nbsp;&nbsp;&nbsp;Some sample code can be seen below:
     * <pre>
     * &lt;table class="serviceArguments"&gt;
     * &lt;thead&gt;...column names here...&lt;/thead&gt;
     * &lt;tbody&gt;
     *   &lt;tr&gt;&lt;td class="name"&gt;argument_level_1&lt;/td&gt;...&lt;/tr&gt;
     *   &lt;tr&gt;&lt;td class="name"&gt;&lt;span class="indent l1"&gt;&lt;/span&gt;argument_level_2&lt;/td&gt;...&lt;/tr&gt;
     * &lt;/tbody&gt;
     * &lt;tfoot&gt;...footer text here...&lt;/tfoot&gt;
     * &lt;/table&gt;
     * </pre>
     * <div class="allright">HTML, although semantic, is almost always implemented with "cell-painting-like" instructions of some sort.</div>
     * @return the arguments in HTML format, wrapped in a &lt;table&gt;&lt;/table&gt; tag on level 0.
     * @see #getIdentationHtml(int)
     */
    private String getArgumentsAsHtml( IServiceArgument[] arguments, int level )
    {
      final StringBuffer xResult = new StringBuffer();
      // finished kaos?
      if( arguments!=null && arguments.length>0 )
      {
        // Only the outermost call opens and closes the table. Nested levels append plain rows into
        // the same tbody, so the tree is flattened and depth shows only through the indentation
        // spans.
        if( level==0 ) {
          xResult.append("<table class=\"serviceArguments\">").append("<thead>")
                 .append("<tr>")
                 .append("<td class=\"name\">").append(mConfig.getProperty(PROP_ARGSTAB_HEAD_Name)).append("</td>")
                 .append("<td class=\"type\">").append(mConfig.getProperty(PROP_ARGSTAB_HEAD_Type)).append("</td>")
                 .append("<td class=\"moc\">").append(mConfig.getProperty(PROP_ARGSTAB_HEAD_Importance)).append("</td>")
                 .append("<td class=\"comments\">").append(mConfig.getProperty(PROP_ARGSTAB_HEAD_Comments)).append("</td>")
                 .append("</tr>")
                 .append("</thead>")
                 .append("<tbody>");
        }
        for( int xIdx=0; xIdx<arguments.length; xIdx++ ) {
          xResult.append("<tr>")
                 .append("<td class=\"name\">").append(getIdentationHtml(level)).append(arguments[xIdx].getName()).append("</td>")
                 .append("<td class=\"type\">").append(getArgumentType(arguments[xIdx])).append("</td>")
                 .append("<td class=\"moc\">").append(getArgumentImportance(arguments[xIdx])).append("</td>")
                 .append("<td class=\"comments\">");
          // commets or <span> indicator
          if( arguments[xIdx].isRecurrence() ) xResult.append("<span class=\"recurrence\">(recursive...)</span>");
          else                                 xResult.append(htmlOnBlank(arguments[xIdx].getComments()))
                 ;
          xResult.append("</td>")
                 .append("</tr>");
          // sub-lists -- this is where the whole thing gets funky...
          xResult.append(getArgumentsAsHtml(arguments[xIdx].getChildren(), level+1));
        }
        if( level==0 ) {
          xResult.append("</tbody>")
                 .append("<tfoot>")
                 .append("<tr>")
                 .append("<td colspan=\"4\">").append(mConfig.getProperty(PROP_ARGSTAB_FOOT_Text)).append("</td>")
                 .append("</tr>")
                 .append("</tfoot>")
                 .append("</table>");
        }
      }
      // that's it, thanks
      return xResult.toString();
    } // getArgumentsAsHtml

    /**
     * @return the basic type of argument (String, Numeric, Object, etc), with '[]' appended for arrays and '[][]' for tables.
     */
    private String getArgumentType( IServiceArgument serviceArgument )
    {
      final StringBuffer xResult = new StringBuffer();
      // put the right value here
      if( IServiceArgument.ARGTYPE_BOOLEAN.equals(serviceArgument.getType()) )                 xResult.append("Boolean");
      else if( IServiceArgument.ARGTYPE_BYTE.equals(serviceArgument.getType()) )               xResult.append("Byte");
      else if( IServiceArgument.ARGTYPE_CHARACTER.equals(serviceArgument.getType()) )          xResult.append("Character");
      else if( IServiceArgument.ARGTYPE_DATE.equals(serviceArgument.getType()) )               xResult.append("Date");
      else if( IServiceArgument.ARGTYPE_DOCUMENT.equals(serviceArgument.getType()) )           xResult.append("Document"); // supposedly replaced by docref
      else if( IServiceArgument.ARGTYPE_DOCUMENT_REFERENCE.equals(serviceArgument.getType()) ) xResult.append("Document");
      else if( IServiceArgument.ARGTYPE_DOUBLE.equals(serviceArgument.getType()) )             xResult.append("Numeric");
      else if( IServiceArgument.ARGTYPE_FLOAT.equals(serviceArgument.getType()) )              xResult.append("Numeric");
      else if( IServiceArgument.ARGTYPE_INTEGER.equals(serviceArgument.getType()) )            xResult.append("Numeric");
      else if( IServiceArgument.ARGTYPE_LONG.equals(serviceArgument.getType()) )               xResult.append("Numeric");
      else if( IServiceArgument.ARGTYPE_SHORT.equals(serviceArgument.getType()) )              xResult.append("Numeric");
      else if( IServiceArgument.ARGTYPE_STRING.equals(serviceArgument.getType()) )             xResult.append("String");
      else if( "java.lang.Object".equals(serviceArgument.getType()) )                          xResult.append("Object");
      else xResult.append("Unknown");
      // array and table indicators
      if( serviceArgument.isArray() ) {
        // Array is checked before table, so an argument flagged as both gets only "[]".
        xResult.append("[]");
      } else if( serviceArgument.isTable() ) xResult.append("[][]");
      // return value
      return xResult.toString();
    }


    /**
     * @return C - conditional, O - optional, M - mandatory
     */
    private String getArgumentImportance( IServiceArgument serviceArgument )
    {
      final StringBuffer xResult = new StringBuffer();
      // put the right value here
      if( serviceArgument.isConditional() ) xResult.append('C');
      else if( serviceArgument.isOptional() ) xResult.append('O');
      else xResult.append('M');
      return xResult.toString();
    }

    /**
     * Generates identation signs based on level number.
     * <br><br>
     * Warning: must be directly coupled to CSS styles.
     */
    private String getIdentationHtml( int level )
    {
      if( level > 0 ) {
        final StringBuffer xResult = new StringBuffer();
        for( int xIdx=0; xIdx<level; xIdx++ ) {
          // Each level adds one span per ancestor depth: level 3 gives classes l1, l2 and l3. The
          // CSS must define every level that can occur.
          xResult.append( "<span class=\"indent l" + (xIdx+1) + "\"></span>" );
        }
        return xResult.toString();
      } else
        return "";
    } // getIdentationHtml
  } // class ProcessedServiceComments

  // ---------- ---------- ----------

  /**
   * Implementation of ProcessedServiceComments for Operations.
   */
  public class ProcessedOperationComments extends ProcessedServiceComments implements IOperationComments
  {
    /**
     * Constructor -- all logic in inherited constructor; the operation name is left unset.
     */
    ProcessedOperationComments( IServiceComments comments ) { super(comments); };

    /**
     * Constructor.
     */
    public ProcessedOperationComments( IOperationComments comments )
    {
      // The inherited constructor runs all the Markdown and tag processing before the operation
      // name is set.
      super( comments );
      mphOperationName = comments.getOperationName();
    }

    // Fields

    private String mphOperationName = null;
    public String getOperationName() { return mphOperationName; }
  } // class ProcessedOperationComments

  // ---------- ---------- ----------

  private class ProcessedArgument implements IServiceArgument
  {
    /**
     * Constructor.
     */
    ProcessedArgument( IServiceArgument argument, MarkdownProcessor markdownProcessor )
    {
      // basic attribution
      mphName        = argument.getName();
      mphType        = argument.getType();
      mphComments    = argument.getComments();
      mphOptional    = argument.isOptional();
      mphArray       = argument.isArray();
      mphTable       = argument.isTable();
      mphRecurrence  = argument.isRecurrence();
      mphChildren    = argument.getChildren();

      // check if we need to deal with imposed values for this argument, first special:
      // The lookup is by bare argument name, so it applies at every nesting depth, since children
      // are also wrapped here.
      final String xSpecialArgumentValue = mSpecialArgs.get(mphName);
      boolean      xIgnoreArgument      = false;
      if( xSpecialArgumentValue!=null ) {
        // "@ignore" skips only the processing: the comments stay raw, conditional stays false, and
        // children stay unwrapped. The argument and its children are still listed in the table.
        if( "@ignore".equals(xSpecialArgumentValue) ) {
          xIgnoreArgument = true;
        } else {
          mphComments = xSpecialArgumentValue;
          // The imposed text stands for the whole argument, so its children are dropped and no
          // sub-rows are rendered.
          mphChildren = null;
        }
      }

      // don't process the argument if not to be included:
      if( !xIgnoreArgument ) {
        // process any special Argument Tags:
        final ArgumentTagProcessor xAP = new ArgumentTagProcessor( mphComments );
        mphComments                    = xAP.getProcessedText();
        // Conditional comes only from ArgumentTagProcessor; an ignored argument keeps false.
        mphConditional                 = xAP.isConditional();

        // process any custom tags, if any
        final CustomTag[] xCustomTags = getArgumentCustomTags();
        if( xCustomTags!=null ) {
          // The processor takes the tag lines out; markers in the remaining text are replaced by
          // the HTML of the tag values it found.
          final CustomTagProcessor xCP = new CustomTagProcessor( mphComments, xCustomTags );
          mphComments = doReplacements( xCP.getProcessedText(), xCustomTags, xCP );
        }

        // process any markdown stuff for this argument and children (recursively):
        mphComments = markdownProcessor.markdown(mphComments);
        if( mphChildren!=null && mphChildren.length>0 )
        {
          // wrap each child in a ProcessedArgument, which recurses into its own children
          ProcessedArgument[] xAux = new ProcessedArgument[mphChildren.length];
          for( int xIdx=0; xIdx<mphChildren.length; xIdx++ ) {
            xAux[xIdx] = new ProcessedArgument( mphChildren[xIdx], markdownProcessor );
          }
          mphChildren = xAux;
        } // iterate through all the children
      } // include/ignore IServiceArgument
    } // ProcessedArgument(IServiceArgument,MarkdownProcessor)

    // ---------- ---------- ----------

    private String mphName = null;
    public String getName() { return mphName; }

    private String mphType = null;
    public String getType() { return mphType; }

    private String mphComments = null;
    public String getComments() { return mphComments; }

    private boolean mphOptional = false;
    public boolean isOptional() { return mphOptional; }

    private boolean mphConditional = false;
    public boolean isConditional() { return mphConditional; }

    private boolean mphArray = false;
    public boolean isArray() { return mphArray; }

    private boolean mphTable = false;
    public boolean isTable() { return mphTable; }

    private boolean mphRecurrence = false;
    public boolean isRecurrence() { return mphRecurrence; }

    private IServiceArgument[] mphChildren = null;
    public IServiceArgument[] getChildren() { return mphChildren; }
  }

} // class Processor
