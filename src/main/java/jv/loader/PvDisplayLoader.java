package jv.loader;

import java.io.BufferedReader;

import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;

/**
 * Loader of display configurations (.jvd files): an XML document with one display element for
 * each configuration.
 */
public class PvDisplayLoader {
	/**
	 * Read the display configurations of a document.
	 * @return one configuration for each display element, or null if the document is broken.
	 */
	public static PvDisplayOption[] read(BufferedReader reader) {
		PsXmlSrc xml = PsXmlLoader.read(reader);
		if (xml == null)
			return null;
		PsXmlNode[] nodes = xml.getRootNode().getChildren("display");
		// A document without display elements gives an empty array rather than null, so null still
		// means a broken document.
		PvDisplayOption[] opts = new PvDisplayOption[nodes == null ? 0 : nodes.length];
		for (int i=0; i<opts.length; i++)
			opts[i] = new PvDisplayOption();
		return opts;
	}
}
