// Example: writes <out>.pdf and <out>.html for one service. Its IDataProvider stands in for the
// Integration Server: it answers wm.server.ns:getNode and wm.server.packages:packageInfo from a
// small namespace built here with the com.wm.data stand-in in stubs/.
import com.oblano.wm.is.srvcpdf.Processor;
import com.oblano.wm.is.srvcpdf.data.IDataProvider;
import com.oblano.wm.is.srvcpdf.data.IDataProviderException;
import com.oblano.wm.is.srvcpdf.doclet.CustomTag;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GenerateDocs
{
	/**
	 * Needs exactly two arguments: the service name to document and an output path without
	 * extension. It builds a small in-memory namespace and serves it through an IDataProvider. It
	 * loads the settings file and writes the PDF before the HTML, both from the same Processor.
	 */
	public static void main(String[] args)
	throws Exception
	{
		// A wrong argument count prints the usage line and ends the JVM with status 1 before any
		// file is read.
		if (args.length != 2)
		{
			System.err.println("usage: GenerateDocs <service name> <out>");
			System.exit(1);
		}
		// Full node names map to their node IData, and getNode answers by looking the requested
		// name up here.
		final Map<String, IData> xNodes = new HashMap<String, IData>();
		// The comment mixes Markdown, known tags, the custom @owner tag and its ${custom.owner}
		// placeholder. The input fields vary by field_opt, field_dim and a recref to the document
		// node below.
		xNodes.put("demo.customer:getCustomer", data(
			"node_pkg", "DemoCustomer", "node_type", "service", "svc_type", "flow", "svc_subtype", "default",
			"node_comment", "Returns a customer by its **id**.\n\n* looks the customer up\n* follows its referrer\n\n"
				+ "Owner: ${custom.owner}\n@author Jane Doe\n@author R&D <team>\n@since 1.0\n@category Customers\n"
				+ "@deprecated Use `getCustomer2` instead.\n@owner CRM team",
			"svc_sig", data(
				"sig_in", data("rec_fields", new IData[] {
					data("field_name", "customerId", "field_type", "string", "node_comment", "The customer's *id*."),
					data("field_name", "region", "field_type", "string", "field_opt", "true"),
					data("field_name", "tags", "field_type", "string", "field_dim", "1"),
					data("field_name", "customer", "field_type", "recref", "rec_ref", "demo.customer.docs:Customer") }),
				"sig_out", data("rec_fields", new IData[] {
					data("field_name", "status", "field_type", "string", "node_comment", "`found` or `missing`") }))));
		// The referrer field points back at this same record, so the document refers to itself.
		xNodes.put("demo.customer.docs:Customer", data("node_pkg", "DemoCustomer", "node_type", "record",
			"rec_fields", new IData[] {
				data("field_name", "name", "field_type", "string"),
				data("field_name", "referrer", "field_type", "recref", "rec_ref", "demo.customer.docs:Customer") }));
		// The descriptor is inbound and has one operation, which names the service above.
		xNodes.put("demo.customer.ws:CustomerService", data(
			"node_pkg", "DemoCustomer", "node_type", "webServiceDescriptor", "inbound", "true",
			"node_comment", "The customer web service.",
			"operationList", new IData[] { data("serviceName", "demo.customer:getCustomer", "operationName", "getCustomer") }));

		// Any request other than the two it knows gets an empty IData rather than an exception,
		// unlike TestServer.
		IDataProvider xServer = new IDataProvider()
		{
			public IData getIDataResultsFor(String name, IData input)
			throws IDataProviderException
			{
				IDataCursor xInput = input.getCursor();
				try
				{
					if ("wm.server.ns:getNode".equals(name))
					{
						IData xNode = xNodes.get(IDataUtil.getString(xInput, "name"));
						// An unknown name yields an IData without a "node" key.
						return (xNode == null) ? data() : data("node", xNode);
					}
					// Only package DemoCustomer has a version, "1.2.0".
					if ("wm.server.packages:packageInfo".equals(name) && "DemoCustomer".equals(IDataUtil.getString(xInput, "package")))
						return data("version", "1.2.0");
					return data();
				}
				finally
				{
					// The cursor is destroyed in finally, so this happens on every return path and
					// on exceptions.
					xInput.destroy();
				}
			}
		};

		Properties xConfig = new Properties();
		// The path is relative, so the program must run from the directory that holds templates/.
		try (InputStream xIn = new FileInputStream("templates/srvcpdf.properties"))
		{
			xConfig.load(xIn);
		}
		Processor xProcessor = new Processor(args[0], xServer, xConfig);
		// @owner is registered as a single-instance tag with style class "owner", so its value can
		// fill ${custom.owner}.
		xProcessor.setServiceCustomTags(new CustomTag[] { new CustomTag("owner", CustomTag.SINGLE_INSTANCE, "owner") });
		// ProcessorTest expects createPdf to close the stream it is given, so no
		// try-with-resources wraps this one.
		xProcessor.createPdf(new File("templates"), new FileOutputStream(args[1] + ".pdf"));
		try (OutputStream xOut = new FileOutputStream(args[1] + ".html"))
		{
			xProcessor.createHtml(new File("templates"), xOut);
		}
		System.out.println("wrote " + args[1] + ".pdf and " + args[1] + ".html");
	}

	// Builds an IData from key, value, key, value...
	static IData data(Object... keysAndValues)
	{
		IData xResult = IDataFactory.create();
		IDataCursor xCursor = xResult.getCursor();
		// Keys and values are read two at a time. An odd-length array fails on the last key, a
		// non-String key fails the cast, and unlike TestServer.data a null value is still
		// inserted.
		for (int xIdx = 0; xIdx < keysAndValues.length; xIdx += 2)
			xCursor.insertAfter((String) keysAndValues[xIdx], keysAndValues[xIdx + 1]);
		// insertAfter has already moved the cursor onto each new pair, which keeps the pairs in
		// argument order. Destroying the cursor leaves the IData itself usable.
		xCursor.destroy();
		return xResult;
	}
}
