package jv.rsrc;

import jv.object.PsDebug;
import jv.object.PsObject;

/**
 * Authors of a model: for each author the fields named in FIELDS, read from and written to an
 * "authors" element holding one "author" element per author.
 */
public class PsAuthorInfo extends PsObject {
	/** Element names of the fields of an author, also the columns of the editor. */
	public static final String[] FIELDS = {"firstname", "lastname", "organization", "address", "email", "url"};
	/** Maximal number of authors. */
	public static final int MAX_AUTHORS = 4;

	/**
	 * Number of used rows of m_author, from 0 to MAX_AUTHORS.
	 */
	protected int m_numAuthors;
	/** Field j of author i, or null. */
	protected String[][] m_author;

	public PsAuthorInfo() {
		init();
	}
	/** Remove all authors. */
	public void init() {
		super.init();
		m_numAuthors = 0;
		// A fresh array drops all old authors; rows beyond m_numAuthors hold only null.
		m_author = new String[MAX_AUTHORS][FIELDS.length];
	}
	/** Get the "authors" element with one "author" element per author. */
	public PsXmlNode getXmlNode() {
		PsXmlNode node = new PsXmlNode("authors");
		for (int i=0; i<m_numAuthors; i++) {
			PsXmlNode author = node.addChild("author");
			for (int j=0; j<FIELDS.length; j++)
				author.addChild(FIELDS[j], m_author[i][j]);
		}
		return node;
	}
	/** Take the authors of an "authors" element, at most MAX_AUTHORS; null leaves none. */
	public void setXmlNode(PsXmlNode node) {
		// Cleared first, so a missing element leaves no authors instead of the old ones.
		init();
		if (node == null) {
			PsDebug.warning("missing element: authors.");
			return;
		}
		PsXmlNode[] authors = node.getChildren("author");
		if (authors == null)
			return;
		m_numAuthors = authors.length;
		// Extra authors are dropped, e.g. 6 authors keep the first 4.
		if (m_numAuthors > MAX_AUTHORS) {
			PsDebug.warning("too many authors, some are ignored.");
			m_numAuthors = MAX_AUTHORS;
		}
		for (int i=0; i<m_numAuthors; i++) {
			for (int j=0; j<FIELDS.length; j++)
				m_author[i][j] = PsXmlSrc.getRsrc(authors[i], FIELDS[j]);
		}
	}
}
