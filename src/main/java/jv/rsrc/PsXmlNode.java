package jv.rsrc;

import java.util.Vector;

import jv.object.PsDebug;

/**
 * Element of an XML document: a type (the tag name), attributes, child elements and a content.
 * The content is kept in its XML source form: entities stay encoded, and a paragraph with inline
 * tags keeps them as text (mixed mode), e.g. "see <b>this</b>". It is written as it is.
 */
public class PsXmlNode {
	/**
	 * Tag name, written unchanged in the opening and closing tags.
	 */
	protected String m_type;
	/**
	 * Null means no content; an empty string still gives an opening and a closing tag.
	 */
	protected String m_content;
	/** Attributes as pairs of name and value, in the order they were added. */
	protected Vector m_attributes = new Vector();
	protected Vector m_children = new Vector();

	public PsXmlNode(String type) {
		m_type = type;
	}
	/** Get the tag name of this element. */
	public String getType() {
		return m_type;
	}
	/** Get the text of this element in source form, or null if it has none. */
	public String getContent() {
		return m_content;
	}
	public void setContent(String content) {
		m_content = content;
	}
	/** Check whether the content holds inline tags besides text, as a paragraph "a <b>b</b>". */
	public boolean isMixedMode() {
		// Any '<' counts as a tag, because a literal '<' of the text is kept encoded as "&lt;".
		return m_content != null && m_content.indexOf('<') >= 0;
	}
	/** Add a new empty child of the given type and return it. */
	public PsXmlNode addChild(String type) {
		return addChild(new PsXmlNode(type));
	}
	/** Add a new child of the given type and content (may be null) and return it. */
	public PsXmlNode addChild(String type, String content) {
		PsXmlNode child = addChild(type);
		// Set directly, so a null content leaves the child without content.
		child.m_content = content;
		return child;
	}
	/** Add the given node as last child and return it. */
	public PsXmlNode addChild(PsXmlNode child) {
		// A null child warns and returns null, so m_children never holds null from here.
		if (child == null) {
			PsDebug.warning("missing child node.");
			return null;
		}
		m_children.addElement(child);
		return child;
	}
	public void addAttribute(String name, String value) {
		// Duplicate names are kept; getAttribute returns the first, but writeNode writes them all.
		m_attributes.addElement(new String[] {name, value});
	}
	/** Get the value of the attribute, or null if there is none of this name. */
	public String getAttribute(String name) {
		for (int i=0; i<m_attributes.size(); i++) {
			String[] attr = (String[])m_attributes.elementAt(i);
			if (attr[0].equals(name))
				return attr[1];
		}
		return null;
	}
	/** Get the first child of the given type, or null. */
	public PsXmlNode getChild(String type) {
		PsXmlNode[] children = getChildren(type);
		// getChildren never returns an empty array, so index 0 exists whenever the result is not
		// null.
		return children == null ? null : children[0];
	}
	/** Get all children, or null if there are none. */
	public PsXmlNode[] getChildren() {
		return getChildren(null);
	}
	/** Get the children of the given type (any type if null) in their order, or null if none. */
	public PsXmlNode[] getChildren(String type) {
		Vector list = new Vector();
		for (int i=0; i<m_children.size(); i++) {
			PsXmlNode child = (PsXmlNode)m_children.elementAt(i);
			if (type == null || type.equals(child.m_type))
				list.addElement(child);
		}
		// Callers get null instead of an empty array and must check for it.
		if (list.size() == 0)
			return null;
		// A new array on each call; changing it leaves the children list as it was, though the
		// nodes are shared.
		PsXmlNode[] res = new PsXmlNode[list.size()];
		list.copyInto(res);
		return res;
	}
	/**
	 * Append the node with its attributes, content and children (each on a new line, indented by
	 * a further tab) to the buffer, starting with the given indent; no line feed at the end.
	 * A bare '&' of the content is encoded; anything else is written as it is.
	 * @return the buffer, or null if an argument is missing.
	 */
	public static StringBuffer writeNode(StringBuffer buf, PsXmlNode node, String indent) {
		if (buf == null || node == null) {
			PsDebug.warning("missing argument.");
			return null;
		}
		buf.append(indent).append('<').append(node.m_type);
		for (int i=0; i<node.m_attributes.size(); i++) {
			String[] attr = (String[])node.m_attributes.elementAt(i);
			// '&' must be replaced first, or the '&' of the "&lt;" and "&quot;" added later would
			// be encoded twice. Example: a<b&"c is written as a&lt;b&amp;&quot;c. A null value is
			// written as "".
			String value = attr[1] == null ? "" : attr[1].replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;");
			buf.append(' ').append(attr[0]).append("=\"").append(value).append('"');
		}
		int num = node.m_children.size();
		// Only no children and null content give "<a/>"; content "" gives "<a></a>".
		if (num == 0 && node.m_content == null)
			return buf.append("/>");
		buf.append('>');
		if (node.m_content != null)
			buf.append(node.m_content.replaceAll("&(?![#\\w]+;)", "&amp;"));
		for (int i=0; i<num; i++) {
			buf.append('\n');
			writeNode(buf, (PsXmlNode)node.m_children.elementAt(i), indent+"\t");
		}
		// The closing tag gets its own line only after children, so content without children is
		// followed directly by its closing tag.
		if (num > 0)
			buf.append('\n').append(indent);
		return buf.append("</").append(node.m_type).append('>');
	}
}
