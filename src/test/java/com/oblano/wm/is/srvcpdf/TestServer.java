package com.oblano.wm.is.srvcpdf;

import com.oblano.wm.is.srvcpdf.data.IDataProvider;
import com.oblano.wm.is.srvcpdf.data.IDataProviderException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Test helper: answers wm.server.ns:getNode and wm.server.packages:packageInfo (package "Pkg" is
 * at version "2.5") from the nodes that a test puts in.
 */
public class TestServer implements IDataProvider
{
  public final Map<String, IData> mNodes = new HashMap<>();

  public IData getIDataResultsFor( String name, IData input ) throws IDataProviderException
  {
    final IDataCursor xCursor = input.getCursor();
    if( "wm.server.ns:getNode".equals(name) ) {
      final IData xNode = mNodes.get( IDataUtil.getString(xCursor, "name") );
      return xNode==null ? data() : data( "node", xNode );
    }
    if( "wm.server.packages:packageInfo".equals(name) && "Pkg".equals(IDataUtil.getString(xCursor, "package")) )
      return data( "version", "2.5" );
    throw new IDataProviderException( "Not served: " + name );
  }

  /**
   * Puts a flow service of package "Pkg" with the given comment and signature (null leaves a part out).
   */
  public TestServer service( String name, String comment, IData[] inputs, IData[] outputs )
  {
    mNodes.put( name, data("node_pkg", "Pkg", "node_type", "service", "svc_type", "flow", "node_comment", comment,
                           "svc_sig", data("sig_in", data("rec_fields", inputs), "sig_out", data("rec_fields", outputs))) );
    return this;
  }

  /**
   * A Processor over this server with the shipped settings.
   */
  public Processor processor( String serviceName ) throws IOException
  {
    final Properties xConfig = new Properties();
    try( InputStream xIn = new FileInputStream("templates/srvcpdf.properties") ) { xConfig.load( xIn ); }
    return new Processor( serviceName, this, xConfig );
  }

  public static IData field( String name, String type, Object... more )
  {
    final Object[] xAll = Arrays.copyOf( more, more.length+4 );
    System.arraycopy( new Object[] {"field_name", name, "field_type", type}, 0, xAll, more.length, 4 );
    return data( xAll );
  }

  /**
   * Builds an IData from key, value, key, value... (null values are left out).
   */
  public static IData data( Object... keysAndValues )
  {
    final IData       xResult = IDataFactory.create();
    final IDataCursor xCursor = xResult.getCursor();
    for( int xIdx=0; xIdx<keysAndValues.length; xIdx+=2 )
      if( keysAndValues[xIdx+1]!=null ) xCursor.insertAfter( (String)keysAndValues[xIdx], keysAndValues[xIdx+1] );
    xCursor.destroy();
    return xResult;
  }
}
