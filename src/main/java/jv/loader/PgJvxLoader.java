/*
 * Converts between geometry objects and an XML tree of this library's format. read lets
 * PsXmlLoader parse the text, then readGeometry fills one PgJvxSrc per "geometry" child of the
 * root, from its attributes and optional lists. readList collects the item texts of a list;
 * readVectors, readIndices and readColors turn them into data through numbers. write builds the
 * same tree through writeGeometry and the write helpers and serializes it with PsXmlSrc.write.
 * SHOW ties the attribute names of the show flags to the positions used by getShowFlags and
 * setShowFlags.
 */
package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;

/**
 * Loader and writer of the library's own XML geometry format. A document holds any number of
 * geometries:
 * <pre>
 * &lt;jvx-model&gt;
 *   &lt;geometry name="cube" type="33" dim="3"&gt;
 *     &lt;vertices&gt;&lt;v&gt;0 0 0&lt;/v&gt; ...&lt;/vertices&gt;
 *     &lt;elements&gt;&lt;e&gt;0 1 2 3&lt;/e&gt; ...&lt;/elements&gt;
 *     &lt;polygons&gt;&lt;e&gt;0 1 2&lt;/e&gt; ...&lt;/polygons&gt;
 *     &lt;vertexColors&gt;&lt;c&gt;255 0 0&lt;/c&gt; ...&lt;/vertexColors&gt;
 *     ... elementColors, elementBackColors, polygonColors (c), vertexNormals, elementNormals,
 *     vertexTextures, vectorField (v) ...
 *     &lt;textureImage&gt;cube.gif&lt;/textureImage&gt;
 *     &lt;show vertices="true" edges="true" .../&gt;
 *   &lt;/geometry&gt;
 * &lt;/jvx-model&gt;
 * </pre>
 * Each list is optional; a geometry of type 30 has vertices only.
 */
public class PgJvxLoader {
	/** Names of the show flags, in the order of showFlags. */
	private static final String[] SHOW = {"vertices", "edges", "elements", "polygons",
		"vertexColors", "elementColors", "elementBackColors", "polygonColors",
		"vertexNormals", "elementNormals", "vectorField"};

	/**
	 * Read the geometries of a document.
	 * @return the geometries, or null if the document is broken.
	 */
	public static PgJvxSrc[] read(BufferedReader reader) {
		PsXmlSrc xml = PsXmlLoader.read(reader);
		if (xml == null)
			return null;
		// A missing geometry list yields an empty array rather than null, so callers can tell an
		// empty document from a broken one.
		PsXmlNode[] nodes = xml.getRootNode().getChildren("geometry");
		if (nodes == null) {
			PsDebug.warning("no geometry in jvx document");
			return new PgJvxSrc[0];
		}
		PgJvxSrc[] srcs = new PgJvxSrc[nodes.length];
		// Any runtime error in one geometry discards the whole document. Examples are a missing or
		// non-numeric type or dim, an index out of range, or a colour with fewer than three
		// numbers.
		try {
			for (int i=0; i<nodes.length; i++)
				srcs[i] = readGeometry(nodes[i]);
		} catch (RuntimeException e) {
			PsDebug.warning("wrong data in jvx document, "+e);
			return null;
		}
		return srcs;
	}

	private static PgJvxSrc readGeometry(PsXmlNode node) {
		PgJvxSrc src = new PgJvxSrc();
		if (node.getAttribute("name") != null)
			src.setName(node.getAttribute("name"));
		// type and dim are required: Integer.parseInt of a missing attribute, which is null,
		// throws NumberFormatException.
		src.setType(Integer.parseInt(node.getAttribute("type")));
		src.setDimOfVertices(Integer.parseInt(node.getAttribute("dim")));
		// Vertices are read before elements and polygons because readIndices checks each index
		// against their count. Without a vertex list, every index fails.
		PdVector[] vertices = readVectors(node, "vertices");
		if (vertices != null)
			src.setVertices(vertices);
		PiVector[] elements = readIndices(node, "elements", vertices);
		if (elements != null)
			src.setElements(elements);
		PiVector[] polygons = readIndices(node, "polygons", vertices);
		if (polygons != null)
			src.setPolygons(polygons);
		// Each setter gets null when its list is absent from the node.
		src.setVertexColors(readColors(node, "vertexColors"));
		src.setElementColors(readColors(node, "elementColors"));
		src.setElementBackColors(readColors(node, "elementBackColors"));
		src.setPolygonColors(readColors(node, "polygonColors"));
		src.setVertexNormals(readVectors(node, "vertexNormals"));
		src.setElementNormals(readVectors(node, "elementNormals"));
		src.setVertexTextures(readVectors(node, "vertexTextures"));
		src.setVectorField(readVectors(node, "vectorField"));
		src.setTextureImageName(PsXmlSrc.getRsrc(node, "textureImage"));
		PsXmlNode show = node.getChild("show");
		if (show != null) {
			// A flag counts as set only for the exact text "true", so "TRUE" or "1" gives false.
			// Without a show node, the geometry keeps its own flags.
			boolean[] flags = new boolean[SHOW.length];
			for (int i=0; i<SHOW.length; i++)
				flags[i] = "true".equals(show.getAttribute(SHOW[i]));
			setShowFlags(src, flags);
		}
		return src;
	}
	/** Get the contents of the children of the list of the given name, or null if the list is missing. */
	private static String[] readList(PsXmlNode node, String name) {
		PsXmlNode list = node.getChild(name);
		if (list == null)
			return null;
		PsXmlNode[] items = list.getChildren();
		// A list that is present but empty gives a zero-length array, not null, so it stays
		// distinct from a missing list.
		String[] data = new String[items == null ? 0 : items.length];
		for (int i=0; i<data.length; i++)
			data[i] = items[i].getContent() == null ? "" : items[i].getContent();
		return data;
	}
	private static PdVector[] readVectors(PsXmlNode node, String name) {
		String[] data = readList(node, name);
		if (data == null)
			return null;
		PdVector[] v = new PdVector[data.length];
		for (int i=0; i<data.length; i++)
			v[i] = vector(data[i]);
		return v;
	}
	private static PiVector[] readIndices(PsXmlNode node, String name, PdVector[] vertices) {
		String[] data = readList(node, name);
		if (data == null)
			return null;
		int numVertices = vertices == null ? 0 : vertices.length;
		PiVector[] v = new PiVector[data.length];
		for (int i=0; i<data.length; i++) {
			double[] d = numbers(data[i]);
			v[i] = new PiVector(d.length);
			for (int j=0; j<d.length; j++) {
				// The cast truncates, so "2.7" gives index 2.
				v[i].m_data[j] = (int)d[j];
				if (v[i].m_data[j] < 0 || v[i].m_data[j] >= numVertices)
					throw new IllegalArgumentException("vertex index out of range = "+v[i].m_data[j]);
			}
		}
		return v;
	}
	private static Color[] readColors(PsXmlNode node, String name) {
		String[] data = readList(node, name);
		if (data == null)
			return null;
		Color[] c = new Color[data.length];
		for (int i=0; i<data.length; i++)
			c[i] = color(data[i]);
		return c;
	}
	/** Get the numbers of a text separated by blanks, or null for null. */
	static double[] numbers(String text) {
		if (text == null)
			return null;
		StringTokenizer st = new StringTokenizer(text);
		// Tokens are counted before parsing. Blanks, tabs and line ends separate numbers, and any
		// token that is not a number throws NumberFormatException.
		double[] d = new double[st.countTokens()];
		for (int i=0; i<d.length; i++)
			d[i] = Double.parseDouble(st.nextToken());
		return d;
	}
	/** Get the vector of the numbers of a text, or null for null. */
	static PdVector vector(String text) {
		double[] d = numbers(text);
		if (d == null)
			return null;
		PdVector v = new PdVector(d.length);
		v.set(d, d.length);
		return v;
	}
	/** Get the colour of the numbers "r g b" of a text, or null for null. */
	static Color color(String text) {
		double[] d = numbers(text);
		// Only the first three numbers are used. Fewer throws ArrayIndexOutOfBoundsException,
		// values outside 0 to 255 make Color throw IllegalArgumentException, and the colour is
		// opaque.
		return d == null ? null : new Color((int)d[0], (int)d[1], (int)d[2]);
	}

	/** Write the geometries as a document; null entries are skipped. */
	public static String write(PgJvxSrc[] srcs) {
		if (srcs == null) {
			PsDebug.warning("missing geometries");
			return null;
		}
		PsXmlNode root = new PsXmlNode("jvx-model");
		for (int i=0; i<srcs.length; i++) {
			// Because null entries are skipped, the document can hold fewer geometries than the
			// array has entries.
			if (srcs[i] != null)
				root.addChild(writeGeometry(srcs[i]));
		}
		PsXmlSrc xml = new PsXmlSrc();
		xml.setRootNode(root);
		return PsXmlSrc.write(xml);
	}
	/** Write the geometries as a document to the writer. */
	public static boolean write(PrintWriter writer, PgJvxSrc[] srcs) {
		String text = write(srcs);
		if (text == null || writer == null)
			return false;
		writer.print(text);
		// PrintWriter does not throw on failure; checkError flushes and reports whether any write
		// failed.
		return !writer.checkError();
	}

	private static PsXmlNode writeGeometry(PgJvxSrc src) {
		PsXmlNode node = new PsXmlNode("geometry");
		node.addAttribute("name", src.getName());
		node.addAttribute("type", String.valueOf(src.getType()));
		node.addAttribute("dim", String.valueOf(src.getDimOfVertices()));
		writeVectors(node, "vertices", src.getVertices());
		// Empty element and polygon lists are not written at all, so reading the document back
		// gives no such list rather than an empty one.
		if (src.getNumElements() > 0)
			writeIndices(node, "elements", src.getElements());
		if (src.getNumPolygons() > 0)
			writeIndices(node, "polygons", src.getPolygons());
		writeColors(node, "vertexColors", src.getVertexColors());
		writeColors(node, "elementColors", src.getElementColors());
		writeColors(node, "elementBackColors", src.getElementBackColors());
		writeColors(node, "polygonColors", src.getPolygonColors());
		writeVectors(node, "vertexNormals", src.getVertexNormals());
		writeVectors(node, "elementNormals", src.getElementNormals());
		writeVectors(node, "vertexTextures", src.getVertexTextures());
		writeVectors(node, "vectorField", src.getVectorField());
		if (src.getTextureImageName() != null)
			node.addChild("textureImage", src.getTextureImageName());
		// The show node is always written with all eleven flags, so a read of this output restores
		// every flag.
		PsXmlNode show = node.addChild("show");
		boolean[] flags = getShowFlags(src);
		for (int i=0; i<SHOW.length; i++)
			show.addAttribute(SHOW[i], String.valueOf(flags[i]));
		return node;
	}
	private static void writeVectors(PsXmlNode node, String name, PdVector[] v) {
		if (v == null)
			return;
		PsXmlNode list = node.addChild(name);
		for (int i=0; i<v.length; i++)
			list.addChild("v", PuData.toString(v[i].m_data));
	}
	private static void writeIndices(PsXmlNode node, String name, PiVector[] v) {
		PsXmlNode list = node.addChild(name);
		// Indices are written zero-based as stored, matching the range check in readIndices.
		for (int i=0; i<v.length; i++) {
			StringBuffer buf = new StringBuffer();
			for (int j=0; j<v[i].getSize(); j++)
				buf.append(j == 0 ? "" : " ").append(v[i].m_data[j]);
			list.addChild("e", buf.toString());
		}
	}
	private static void writeColors(PsXmlNode node, String name, Color[] c) {
		if (c == null)
			return;
		PsXmlNode list = node.addChild(name);
		// Only red, green and blue are written, so the alpha of a colour is lost and it reads back
		// opaque.
		for (int i=0; i<c.length; i++)
			list.addChild("c", c[i].getRed()+" "+c[i].getGreen()+" "+c[i].getBlue());
	}

	/**
	 * The order here must match SHOW and the indices used in setShowFlags, or flags would be
	 * written under the wrong names.
	 */
	private static boolean[] getShowFlags(PgJvxSrc src) {
		return new boolean[] {src.isShowingVertices(), src.isShowingEdges(), src.isShowingElements(),
			src.isShowingPolygons(), src.isShowingVertexColors(), src.isShowingElementColors(),
			src.isShowingElementBackColors(), src.isShowingPolygonColors(),
			src.isShowingVertexNormals(), src.isShowingElementNormals(), src.isShowingVectorField()};
	}
	private static void setShowFlags(PgJvxSrc src, boolean[] f) {
		src.showVertices(f[0]);
		src.showEdges(f[1]);
		src.showElements(f[2]);
		src.showPolygons(f[3]);
		src.showVertexColors(f[4]);
		src.showElementColors(f[5]);
		src.showElementBackColors(f[6]);
		src.showPolygonColors(f[7]);
		src.showVertexNormals(f[8]);
		src.showElementNormals(f[9]);
		src.showVectorField(f[10]);
	}
}
