package jv.loader;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import jv.object.PsDebug;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;

/**
 * Reads an XML file into a PsXmlSrc with the XML parser of the JDK. The document type definition
 * a doctype names is never fetched; the document is not validated.
 */
public class PsXmlLoader {
	/**
	 * Read the XML file. Text is kept in source form (entities encoded) and trimmed; an element
	 * with both text and child elements keeps its inner markup as content (mixed mode).
	 * @return the document, or null if the file is missing or not well-formed.
	 */
	public static PsXmlSrc read(String file) {
		// A null name is rejected here, because new File(null) would throw outside the guarded
		// parse.
		if (file == null) {
			PsDebug.warning("missing file name.");
			return null;
		}
		// The file goes in as a URI so the parser opens it itself. A missing file then fails
		// inside parse and yields null, just as a broken one does.
		PsXmlSrc src = parse(new InputSource(new File(file).toURI().toString()), file);
		// The source file is recorded only when parsing succeeded.
		if (src != null)
			src.setRsrcFile(file);
		return src;
	}
	/**
	 * Read an XML document from the reader, as read(file) does.
	 * @return the document, or null if it is not well-formed.
	 */
	public static PsXmlSrc read(BufferedReader reader) {
		if (reader == null) {
			PsDebug.warning("missing reader.");
			return null;
		}
		// "reader" serves only as the source name in the warning.
		return parse(new InputSource(reader), "reader");
	}

	private static PsXmlSrc parse(InputSource input, String name) {
		Document doc;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// An empty definition stands for every external entity; parse errors only throw.
			DefaultHandler handler = new DefaultHandler() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			};
			builder.setEntityResolver(handler);
			builder.setErrorHandler(handler);
			doc = builder.parse(input);
		} catch (Exception e) {
			PsDebug.warning("could not read xml from "+name+", "+e.getMessage());
			return null;
		}
		PsXmlSrc src = new PsXmlSrc();
		DocumentType type = doc.getDoctype();
		if (type != null) {
			src.setDocName(type.getName());
			// DOM gives null here when the doctype names no external definition.
			src.setDocType(type.getSystemId());
		}
		src.setRootNode(toNode(doc.getDocumentElement()));
		return src;
	}

	/** Convert an element with its attributes and children. */
	private static PsXmlNode toNode(Element elem) {
		PsXmlNode node = new PsXmlNode(elem.getTagName());
		NamedNodeMap attrs = elem.getAttributes();
		for (int i=0; i<attrs.getLength(); i++)
			node.addAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		NodeList list = elem.getChildNodes();
		boolean hasElement = false, hasText = false;
		for (int i=0; i<list.getLength(); i++) {
			Node item = list.item(i);
			if (item instanceof Element)
				hasElement = true;
			else if (isText(item) && item.getNodeValue().trim().length() > 0)
				hasText = true;
		}
		// Mixed mode applies when there is no child element or there is any non-blank text. For
		// example, <a>x<b/></a> keeps "x" and the markup of b as content. Whitespace-only text
		// between child elements is dropped.
		if (!hasElement || hasText) {
			String content = inner(elem).trim();
			if (content.length() > 0)
				node.setContent(content);
			return node;
		}
		// Only element children become nodes. Comments and other node kinds are skipped.
		for (int i=0; i<list.getLength(); i++) {
			if (list.item(i) instanceof Element)
				node.addChild(toNode((Element)list.item(i)));
		}
		return node;
	}

	private static boolean isText(Node node) {
		return node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE;
	}

	/** Get the children of the node in source form, with text encoded and without comments. */
	private static String inner(Node node) {
		StringBuffer buf = new StringBuffer();
		NodeList list = node.getChildNodes();
		for (int i=0; i<list.getLength(); i++) {
			Node item = list.item(i);
			// Nested elements are converted and written back as markup, so they appear in the
			// parent's content.
			if (item instanceof Element)
				PsXmlNode.writeNode(buf, toNode((Element)item), "");
			else if (isText(item))
				buf.append(encode(item.getNodeValue()));
		}
		return buf.toString();
	}

	private static String encode(String text) {
		// The & must be replaced first, or the & of &lt; and &gt; would be encoded again. For
		// example, "a<b&c" gives "a&lt;b&amp;c".
		return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}
}
