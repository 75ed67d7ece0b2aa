/*
 * Converts a DC node tree to and from XML through the standard DOM and a JAXP transformer. encode
 * builds DOM elements recursively with encodeNode, serializes the document and writes the bytes.
 * decode reads the bytes, parses them with DOCTYPE declarations disallowed, and walks the elements
 * recursively with decodeNode. Any build, serialization or parse failure becomes
 * EElDCEncodingError "Invalid format".
 */
package ObnoRix.DC;

import ObnoRix.Base.EElDCEncodingError;
import ObnoRix.Base.TElDCEncoding;
import ObnoRix.Base.TElDCNode;
import ObnoRix.Base.TElStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Encodes a DC node as an XML element: &lt;node name="..." value="..."&gt; holding one &lt;param&gt;
 * element per parameter and one &lt;node&gt; element per sub-node, in order.
 */
public class TElDCXMLEncoding extends TElDCEncoding
{
	protected final Element encodeNode(Document Doc, TElDCNode Node)
	{
		Element result = Doc.createElement("node");
		int I;
		result.setAttribute("name", Node.getName());
		result.setAttribute("value", Node.getValue());
		for (I = 0; I <= (Node.getParams().getCount() - 1); ++I)
			result.appendChild(Doc.createElement("param")).setTextContent(Node.getParams().getString(I));
		for (I = 0; I <= (Node.getNodeCount() - 1); ++I)
			result.appendChild(encodeNode(Doc, Node.getNode(I)));
		return result;
	}

	protected final void decodeNode(TElDCNode Node, Element Elem)
	{
		org.w3c.dom.Node Child;
		// Only the name attribute is required. DOM getAttribute returns an empty string when value
		// is absent, so a missing value reads as empty.
		if (!Elem.getTagName().equals("node") || !Elem.hasAttribute("name"))
			throw new EElDCEncodingError("Invalid format");
		Node.setName(Elem.getAttribute("name"));
		Node.setValue(Elem.getAttribute("value"));
		// Non-element children such as whitespace text and comments are skipped. Any element other
		// than param is decoded as a sub-node, and the recursive call rejects any tag name that is
		// not node. Params and sub-nodes may interleave, and each kind keeps its order.
		for (Child = Elem.getFirstChild(); Child != null; Child = Child.getNextSibling())
		{
			if (Child.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE)
				continue;
			if (((Element)Child).getTagName().equals("param"))
				Node.getParams().add(Child.getTextContent());
			else
				decodeNode(Node.getNode(Node.addNode()), (Element)Child);
		}
	}

	public void encode(TElDCNode Root, TElStream Stream)
	{
		ByteArrayOutputStream Out = new ByteArrayOutputStream();
		byte[] Buf;
		try
		{
			Document Doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Doc.appendChild(encodeNode(Doc, Root));
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(Doc), new StreamResult(Out));
		}
		catch (Exception e)
		{
			throw new EElDCEncodingError("Invalid format");
		}
		Buf = Out.toByteArray();
		Stream.write(Buf, 0, Buf.length);
	}

	public void decode(TElDCNode Root, TElStream Stream, int Count)
	{
		// A Count of zero or less means the rest of the stream. For example, length 50 at position
		// 10 gives 40 bytes.
		int Cnt = (Count <= 0) ? (int)(Stream.getLength() - Stream.getPosition()) : Count;
		byte[] Buf = new byte[Cnt];
		Document Doc;
		if (Stream.read(Buf, 0, Cnt) != Cnt)
			throw new EElDCEncodingError("Invalid format");
		try
		{
			DocumentBuilderFactory Factory = DocumentBuilderFactory.newInstance();
			// With this feature set, a document that has a DOCTYPE declaration fails to parse and
			// raises the encoding error.
			Factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder Builder = Factory.newDocumentBuilder();
			// SAX DefaultHandler ignores warnings and recoverable errors and throws on fatal ones.
			// A fatal error then becomes the encoding error below.
			Builder.setErrorHandler(new DefaultHandler());
			Doc = Builder.parse(new ByteArrayInputStream(Buf));
		}
		catch (Exception e)
		{
			throw new EElDCEncodingError("Invalid format");
		}
		decodeNode(Root, Doc.getDocumentElement());
	}

	public String getName()
	{
		String result = "";
		result = "XML";
		return result;
	}

	public String getDescription()
	{
		String result = "";
		result = "XML DC encoding";
		return result;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
