package jv.rsrc;

import jv.object.PsDebug;

/**
 * XML document: its root element, the document name and type of its doctype declaration
 * (written as &lt;!DOCTYPE name SYSTEM "type"&gt;), and the file it was read from.
 */
public class PsXmlSrc {
	protected PsXmlNode m_root;
	protected String m_docName;
	protected String m_docType;
	protected String m_rsrcFile;

	public PsXmlNode getRootNode() {
		return m_root;
	}
	public void setRootNode(PsXmlNode root) {
		m_root = root;
	}
	/** Set the name of the doctype declaration, i.e. the type of the root element. */
	public void setDocName(String name) {
		m_docName = name;
	}
	/** Set the system identifier of the document type definition. */
	public void setDocType(String type) {
		m_docType = type;
	}
	/** Get the file this document was read from, or null. */
	public String getRsrcFile() {
		return m_rsrcFile;
	}
	public void setRsrcFile(String file) {
		m_rsrcFile = file;
	}
	/** Get the content of the first child of the node with the given type, or null. */
	public static String getRsrc(PsXmlNode node, String name) {
		// A null node gives null, so lookups can be chained without checks, e.g.
		// getRsrc(getRsrcNode(root, "a"), "b").
		PsXmlNode child = getRsrcNode(node, name);
		return child == null ? null : child.getContent();
	}
	/** Get the first child of the node with the given type, or null. */
	public static PsXmlNode getRsrcNode(PsXmlNode node, String name) {
		return node == null ? null : node.getChild(name);
	}
	/** Get all children of the node, or null if there are none. */
	public static PsXmlNode[] getRsrcNodes(PsXmlNode node) {
		return getRsrcNodes(node, null);
	}
	/** Get the children of the node with the given type, or null if there are none. */
	public static PsXmlNode[] getRsrcNodes(PsXmlNode node, String name) {
		// A null name matches children of any type.
		return node == null ? null : node.getChildren(name);
	}
	/**
	 * Write the document with XML declaration and, if a type is set, its doctype declaration.
	 * @return the text, or null if the document has no root.
	 */
	public static String write(PsXmlSrc doc) {
		if (doc == null || doc.m_root == null) {
			PsDebug.warning("missing document or root node.");
			return null;
		}
		// The declaration names UTF-8, so whoever turns the returned text into bytes must use that
		// encoding.
		StringBuffer buf = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// Without a type no doctype line is written, even if a name is set.
		if (doc.m_docType != null) {
			// Without a name the root's tag is used, so the doctype matches the root by default.
			String name = doc.m_docName != null ? doc.m_docName : doc.m_root.getType();
			buf.append("<!DOCTYPE ").append(name).append(" SYSTEM \"").append(doc.m_docType).append("\">\n");
		}
		// writeNode returns non-null here since both arguments are set; the newline ends the last
		// line.
		return PsXmlNode.writeNode(buf, doc.m_root, "").append('\n').toString();
	}
}
