/*
 * Checks that ServiceInfoCollector turns the nodes served by a TestServer into IServiceComments.
 * Each test builds its nodes, collects once per case, and reads the resulting values and argument
 * tree. The cases cover package, version, name, type and comments; signatures taken from a
 * specification or a record reference; how field types map; how the service type is chosen; and
 * the exception message for each kind of bad node.
 */
package com.oblano.wm.is.srvcpdf.data;

import static com.oblano.wm.is.srvcpdf.TestServer.data;
import static com.oblano.wm.is.srvcpdf.TestServer.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblano.wm.is.srvcpdf.IServiceArgument;
import com.oblano.wm.is.srvcpdf.IServiceComments;
import com.oblano.wm.is.srvcpdf.TestServer;
import com.wm.data.IData;

import org.junit.Test;

public class ServiceInfoCollectorTest
{
  private static IServiceComments collect( TestServer server, String name ) throws IDataProviderException
  {
    return new ServiceInfoCollector( name, server ).getServiceComments();
  }

  /**
   * The argument names in their given order, used to compare the shape of the argument tree.
   */
  private static String[] names( IServiceArgument[] arguments )
  {
    final String[] xResult = new String[arguments.length];
    for( int xIdx=0; xIdx<arguments.length; xIdx++ ) xResult[xIdx] = arguments[xIdx].getName();
    return xResult;
  }

  @Test
  public void collectsService() throws Exception
  {
    final TestServer xServer = new TestServer().service( "t:svc", "Text",
        new IData[] { field("id", "string", "field_opt", "true", "node_comment", "Key"), field("rows", "string", "field_dim", "2"),
                      field("doc", "record", "rec_fields", new IData[] { field("a", "string"), field("b", "string", "field_dim", 1) }) },
        new IData[] { field("out", "string") } );
    // The name is padded with spaces, and 461 expects it back trimmed.
    final IServiceComments xSC = collect( xServer, " t:svc " );

    assertEquals( "Pkg", xSC.getPackageName() );
    assertEquals( "2.5", xSC.getVersion() );
    assertEquals( "t:svc", xSC.getServiceName() );
    assertEquals( "flow", xSC.getServiceType() );
    assertEquals( "Text", xSC.getComments() );
    // A plain service has no operations and gives null, not an empty array.
    assertNull( xSC.getOperations() );
    final IServiceArgument[] xIn = xSC.getInputArguments();
    assertArrayEquals( new String[] {"id", "rows", "doc"}, names(xIn) );
    // field_opt "true" marks the field optional; without field_dim it is neither an array nor a
    // table.
    assertTrue( xIn[0].isOptional() && !xIn[0].isArray() && !xIn[0].isTable() );
    assertEquals( "Key", xIn[0].getComments() );
    // field_dim "2" makes a table, which is not counted as an array.
    assertTrue( !xIn[1].isOptional() && xIn[1].isTable() && !xIn[1].isArray() );
    assertEquals( "record", xIn[2].getType() );
    assertArrayEquals( new String[] {"a", "b"}, names(xIn[2].getChildren()) );
    // field_dim given as Integer 1 also makes an array.
    assertTrue( xIn[2].getChildren()[1].isArray() );
    // A field without children gives null, not an empty array.
    assertNull( xIn[0].getChildren() );
    assertArrayEquals( new String[] {"out"}, names(xSC.getOutputArguments()) );
  }

  @Test
  public void signatureFromSpecificationOrRecordReference() throws Exception
  {
    final TestServer xServer = new TestServer();
    // The specification's input has an empty field list plus a rec_ref, and 486 expects the
    // referenced document's fields.
    xServer.mNodes.put( "t:spec", data("svc_sig", data("sig_in", data("rec_fields", new IData[0], "rec_ref", "t:Doc"))) );
    xServer.mNodes.put( "t:Doc", data("rec_fields", new IData[] { field("fromDoc", "string") }) );
    // The service has no svc_sig of its own, only svc_spec pointing at the specification.
    xServer.mNodes.put( "t:svc", data("node_pkg", "Pkg", "node_type", "service", "svc_type", "java", "svc_spec", "t:spec") );
    final IServiceComments xSC = collect( xServer, "t:svc" );

    assertArrayEquals( new String[] {"fromDoc"}, names(xSC.getInputArguments()) );
    // The specification has no sig_out, so outputs are null.
    assertNull( xSC.getOutputArguments() );
  }

  @Test
  public void fieldTypes() throws Exception
  {
    // A byteArray with field_dim 2 is expected as a one-level array of java.lang.Byte. An object
    // field is java.lang.Object unless wrapper_type names a class. A recref to a node that does
    // not exist becomes a docref with no children.
    final IServiceArgument[] xIn = collect( new TestServer().service("t:svc", null, new IData[] {
        field("bytes", "byteArray", "field_dim", "2"), field("any", "object"), field("num", "object", "wrapper_type", "java.lang.Integer"),
        field("ref", "recref", "rec_ref", "t:missing") }, null), "t:svc" ).getInputArguments();

    assertEquals( "java.lang.Byte", xIn[0].getType() );
    assertTrue( xIn[0].isArray() && !xIn[0].isTable() );
    assertEquals( "java.lang.Object", xIn[1].getType() );
    assertEquals( "java.lang.Integer", xIn[2].getType() );
    assertEquals( "docref", xIn[3].getType() );
    assertFalse( xIn[3].isRecurrence() );
    assertNull( xIn[3].getChildren() );
  }

  @Test
  public void serviceTypes() throws Exception
  {
    final TestServer xServer = new TestServer();
    // Each row holds svc_type, svc_subtype and the expected result. AdapterService replaces the
    // type only when svc_type is java; a null, "default" or "unknown" subtype keeps svc_type.
    final String[][] xCases = { {"java", null, "java"}, {"flow", "default", "flow"}, {"java", "unknown", "java"},
                                {"java", "AdapterService", "AdapterService"}, {"webservice", "AdapterService", "webservice"} };
    for( String[] xCase : xCases ) {
      // Each case overwrites the same node, and a null subtype is left out of the node by
      // TestServer.data.
      xServer.mNodes.put( "t:svc", data("node_pkg", "Pkg", "node_type", "service", "svc_type", xCase[0], "svc_subtype", xCase[1]) );
      assertEquals( xCase[2], collect(xServer, "t:svc").getServiceType() );
    }
    // A node that is not a service reports "unknown".
    xServer.mNodes.put( "t:svc", data("node_pkg", "Pkg", "node_type", "interface") );
    assertEquals( "unknown", collect(xServer, "t:svc").getServiceType() );
  }

  @Test
  public void failures()
  {
    // Three failing nodes: a name with no node, an outbound descriptor, and a field of
    // unrecognised type.
    final TestServer xServer = new TestServer().service( "t:odd", null, new IData[] { field("x", "weird") }, null );
    xServer.mNodes.put( "t:out", data("node_pkg", "Pkg", "node_type", "webServiceDescriptor", "inbound", "false") );
    final String[][] xCases = { {"t:nothing", "Unknown node: 't:nothing'"}, {"t:out", "Outbound WSDs are not suited for commenting."},
                                {"t:odd", "Unexpected field type: 'weird'"} };
    for( String[] xCase : xCases ) {
      try {
        collect( xServer, xCase[0] );
        // If no exception comes, the case name is the failure message.
        fail( xCase[0] );
      } catch( IDataProviderException xExpected ) {
        assertEquals( xCase[1], xExpected.getMessage() );
      }
    }
  }
}
