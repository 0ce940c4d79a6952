package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsUtil;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * This class implements a loader and writer for data in VRML format. Only a
 * subset of the VRML nodes is evaluated when reading; the writer produces
 * VRML2 output consisting of IndexedFaceSet, IndexedLineSet and PointSet
 * nodes.
 */
public final class PgWrlLoader {
	// Create class variables
	private static Hashtable m_namedItems = new Hashtable();

	// create class variables for geometry
	private static Hashtable m_geometries = new Hashtable();

	private static final String StrSpace = " ";
	private static final String StrNL = "\n";
	private static final String Str1CBracket = "}\n";
	private static final String Str2CBracket = "}\n}\n";
	private static final String Str1Bracket = "]\n";
	private static final String StrNegOne = "-1";
	private static final String Str1Zero = "0";
	private static final String Str2Zero = "0 0";
	private static final String Str3Zero = "0 0 0";
	private static final String Str1One = "1";
	private static final String Str3One = "1 1 1";
	private static final String FALSE = "FALSE\n";
	private static final String TRUE = "TRUE\n";
	private static final String App = "appearance Appearance {\nmaterial Material {\n";
	private static final String Colors = "color Color {\ncolor [\n";
	private static final String ColorPV = "colorPerVertex ";
	private static final String Coord = "coord Coordinate {\n";
	private static final String CoordIdx = "coordIndex [\n";
	private static final String Diff = "diffuseColor ";
	private static final String Emiss = "emissiveColor ";
	private static final String Group = "Group {\nchildren [\n";
	private static final String IdxFS = "IndexedFaceSet {\n";
	private static final String IdxLS = "IndexedLineSet {\n";
	private static final String PointSet = "PointSet {\n";
	private static final String Solid = "solid ";
	private static final String Point = "point [\n";
	private static final String Shape = "Shape {\ngeometry ";
	private static final String ID = "#VRML V2.0 utf8\n";

	/**
	 * Parse a VRML stream and return the geometries found in it.
	 */
	protected static synchronized PgJvxSrc[] parse(BufferedReader reader) {

		// Read the first line
		// check whether this is a valid vrml stream
		try {
			String str = reader.readLine();
			if (str == null || !str.startsWith("#VRML")) {
				PsDebug.warning("not a a VRML stream");
				return null;
			}
		} catch (IOException e) {
			PsDebug.warning("Failed to parse header of VRML reader");
			return null;
		}

		// Construct the StreamTokenizer
		StreamTokenizer st = new StreamTokenizer(reader);

		// Numbers are read as word tokens rather than parsed by the tokenizer: the sign, dot and
		// digits are first made ordinary, which drops the tokenizer's built-in number parsing, and
		// then made word characters, so "-1.5e3" arrives whole in sval and is converted by
		// PgLoader.parseDouble or Integer.parseInt.
		st.eolIsSignificant(false);

		// Comments start with a '#'
		st.commentChar('#');
		// Quotes enclose a String
		st.quoteChar('\"');
		// Minus sign is not part of words or numbers!
		st.ordinaryChar('-');
		st.ordinaryChar('+');
		st.ordinaryChar('.');
		st.ordinaryChars('0', '0');
		st.ordinaryChars('1', '9');

		// the word Characters are set up
		st.wordChars('^', '^');
		st.wordChars('&', '&');
		st.wordChars('$', '$');
		st.wordChars('(', '(');
		st.wordChars(')', ')');
		st.wordChars('~', '~');
		st.wordChars('@', '@');
		st.wordChars('-', '-');
		st.wordChars('+', '+');
		st.wordChars('*', '*');

		st.wordChars('0', '0');
		st.wordChars('1', '9');
		st.wordChars('.', '.');
		st.wordChars(',', ',');
		st.wordChars(';', ';');
		st.wordChars('_', '_');
		st.wordChars(':', ':');

		// commas should be considered whitespace characters
		st.whitespaceChars(',', ',');
		st.whitespaceChars('=', '=');

		// Start parsing
		m_geometries.clear();
		parseVrml(st, 0, null);

		// change to PgJvxSrc
		PgJvxSrc[] srcs = null;
		// The geometries come from the static table m_geometries, cleared where the parse starts.
		// Their order follows the Hashtable enumeration, not the file.
		if (m_geometries.size() > 0) {
			srcs = new PgJvxSrc[m_geometries.size()];
			int i = 0;
			for (Enumeration e = m_geometries.elements(); e.hasMoreElements();) {
				// Entries are keyed by geometry name, so two geometries with the same name keep
				// only the last one stored.
				srcs[i++] = (PgJvxSrc) e.nextElement();
			}
			return srcs;
		}
		// Reached only when no geometry was found; it returns null, which read(BufferedReader)
		// reports as a parse error.
		return srcs;
	}

	private static Hashtable parseChildren(StreamTokenizer st)
			throws IOException {
		String key = null;
		Hashtable children = new Hashtable();

		// now read all the children untill the closing '}'
		st.nextToken();
		// The loop ends at the first token that is not a word, normally the closing bracket.
		// Children other than Shape, Group and DEF are skipped one word at a time.
		while ((key = parseWord(st)) != null) {
			// should test for USE commands
			if (key.equals("DEF")) {
				parseWord(st); // skip the name of the definition
			} else if (key.equals("Shape")) {
				children.put("Shape", parseShape(st));
			} else if (key.equals("Group")) {
				st.nextToken(); // skip '{'
				children.put("Group", parseGroup(st));
			}
		}
		return children;
	}

	/**
	 * Read VRML file.
	 */
	public static PgJvxSrc[] read(String filename) {
		// Open an equivalent ASCII Reader
		BufferedReader wrlfile = PsUtil.open(filename);
		if (wrlfile == null) {
			PsDebug.warning("could not open = " + filename);
			return null;
		}

		// Pass the ASCII Reader to lower level routine
		PgJvxSrc[] srcs;
		try {
			srcs = read(wrlfile);
		} finally {
			// The reader is closed even when parsing failed; a failure to close is ignored.
			try {
				wrlfile.close();
			} catch (IOException e) {
			}
		}

		// Postprocessing
		if (srcs != null) {
			// Add base name of file as geometry name
			for (int i = 0; i < srcs.length; i++) {
				// Only unnamed geometries get a name, built from the file base name and the array
				// index, for example "cube[0]".
				if (srcs[i] != null && srcs[i].getName() == null)
					srcs[i].setName(PsUtil.getFileBaseName(filename) + "[" + i
							+ "]");
			}
		}
		return srcs;
	}

	/**
	 * Read VRML data from a reader.
	 */
	public static PgJvxSrc[] read(BufferedReader wrlfile) {
		// Check Reader
		if (wrlfile == null) {
			PsDebug.warning("missing buffered reader");
			return null;
		}

		// Parse the Reader
		PgJvxSrc[] srcs = parse(wrlfile);
		if (srcs == null) {
			PsDebug.warning("error when parsing reader");
			return null;
		}

		return srcs;
	}

	/**
	 * Auxiliary function to recursively parse the JvxGeometries according to
	 * VRML2 syntax
	 */
	private static PgJvxSrc parseGeometry(StreamTokenizer st)
			throws IOException {
		String key = null;
		// parse the general shape
		while ((key = parseWord(st)) != null) {
			// test for "DEF" commands
			if (key.equals("DEF")) {
				parseWord(st); // skip the name of the definition
			} else if (key.equals("IndexedFaceSet")) {
				// Only an IndexedFaceSet gives a result. Any other geometry node makes the loop
				// run on until a non-word token, and null is returned.
				return parseIndexedFaceSet(st);
			}
		}
		return null;
	}

	/**
	 * Construct coordinates
	 */
	protected static void createIdxCoord(StringBuffer comp, int dim,
			PdVector[] vertices, PiVector[] elements) {

		// Append coordinates of geometry
		createCoord(comp, dim, vertices);

		// Append element set
		comp.append(CoordIdx);
		for (int i = 0; i < elements.length; i++) {
			int[] elm = elements[i].m_data;
			for (int j = 0; j < elm.length; j++) {
				comp.append(elm[j]);
				// At most 11 indices go on one line. The line break is written after every
				// eleventh index except the last one of an element, so "-1" stays on that
				// element's last line.
				comp.append((j < elm.length - 1 && j % 11 == 10) ? StrNL
						: StrSpace);
			}
			// Every element ends with -1, which VRML uses to separate faces inside coordIndex.
			comp.append(StrNegOne);
			comp.append(StrNL);
		}
		comp.append(Str1Bracket);
	}

	/**
	 * Produce a VRML representation of the vertices
	 */
	protected static void drawVertices(StringBuffer comp, PgJvxSrc geom) {

		// Is color fixed?
		boolean fixed = (geom.getVertexColors() == null);

		// Append start of Shape
		comp.append(Shape);

		comp.append(PointSet);
		createCoord(comp, geom.getDimOfVertices(), geom.getVertices());
		// Vertex colors are written only when present; createColors writes one entry per vertex.
		if (!fixed)
			createColors(comp, geom.getNumVertices(), geom.getVertexColors());
		comp.append(Str1CBracket);

		// Append appearance info
		createDiffuseColor(comp, geom.getGlobalVertexColor());

		// Append end of Shape
		comp.append(Str1CBracket);
	}

	/**
	 * Write in vrml-ASCII format the specified geometry array in form of a
	 * string. Returns null if no geometries are given.
	 */
	public static String write(PgJvxSrc[] srcs) {
		// Both null and an empty array give null instead of an output with just a header.
		if (srcs == null || srcs.length == 0) {
			PsDebug.warning("missing geometries");
			return null;
		}
		StringBuffer out = new StringBuffer(2000);
		out.append(ID);
		out.append("# Produced with JavaView v." + PsConfig.getVersion()
				+ " by " + PsConfig.getAuthors() + "\n");
		out.append("#     File Format = WRL\n");
		out.append("#     Date        = " + new Date().toString() + "\n#\n");

		// Append info
		for (int i = 0; i < srcs.length; i++) {
			if (srcs[i] != null) {
				// Header lines are written only for non-null entries. They are plain comments, and
				// the parser skips them because '#' is the comment character.
				out.append("#     Geometry    = " + srcs[i].getName() + "\n");
				out.append("#     Number of Vertices = " + srcs[i].getNumVertices() + "\n");
				out.append("#     Number of Polygons = " + srcs[i].getNumPolygons() + "\n");
				out.append("#     Number of Elements = " + srcs[i].getNumElements() + "\n");
			}
		}
		out.append("#\n" + "# End of Header\n");

		// Append the geometries as a VRML Group
		out.append(Group);
		// Append geometry elements
		String geom;
		// Null entries give null from createVRMLdesc and are left out of the Group.
		for (int i = 0; i < srcs.length; i++) {
			// Construct geometry string
			geom = createVRMLdesc(srcs[i]);
			// Append geometry string
			if (geom != null)
				out.append(geom);
		}
		// These close the children list and the Group opened above.
		out.append(Str1Bracket);
		out.append(Str1CBracket);
		return out.toString();
	}

	/**
	 * Parse an index vector terminated by -1.
	 */
	private static PiVector parsePiVector(StreamTokenizer st, int n)
			throws IOException {

		PiVector w = new PiVector(n);
		int i = 0;
		try {
			// A non-word token, such as ']', ends the vector without a -1. It is pushed back and
			// ends the element list in parseElementArray with the next call, which gives null.
			while (st.nextToken() == StreamTokenizer.TT_WORD) {
				int ind = Integer.parseInt(st.sval);
				if (ind == -1) { // end of this int vector
					// The vector starts with n entries; setEntry is expected to grow it when a
					// face has more than n indices. setSize trims it to the number actually read,
					// for example 3 for "0 1 2 -1".
					w.setSize(i);
					return w;
				}
				w.setEntry(i++, ind);
			}
		} catch (NumberFormatException e) {
			PsDebug.warning("wrong format in integer string = " + st.sval);
			return null;
		}
		if (i > 0) { // last vector without terminating -1
			st.pushBack();
			w.setSize(i);
			return w;
		}
		return null; // no terminating -1 found
	}

	/**
	 * parse a String for a double value
	 */
	private static Double parseDouble(StreamTokenizer st) throws IOException {
		if (st.nextToken() != StreamTokenizer.TT_WORD)
			return null;
		// A non-word token returns null and leaves that token consumed.
		return new Double(PgLoader.parseDouble(st.sval));
	}

	/**
	 * parse a String for an integer value
	 */
	private static Integer parseInteger(StreamTokenizer st) throws IOException {
		if (st.nextToken() != StreamTokenizer.TT_WORD)
			return null;
		try {
			return new Integer(Integer.parseInt(st.sval));
		} catch (NumberFormatException e) {
			PsDebug.warning("wrong format in integer string = " + st.sval);
		}
		return null;
	}

	/**
	 * Routine for PointSet color vector
	 */
	private static Color[] parseColorArray(StreamTokenizer st)
			throws IOException {

		Color[] color = null;
		String str;
		st.nextToken();
		// The two skipped tokens are expected to be the node name "Color" and its '{'. The loop
		// then looks for the inner "color" field and returns at the first non-word token, normally
		// the closing '}'.
		st.nextToken(); // skip color and Color
		while (true) {
			str = parseWord(st);
			if (str == null)
				return color;
			if (str.equals("color")) {
				// This skips the '[' that opens the color list.
				st.nextToken();

				Vector colors = new Vector();
				Color col = null;

				// Reading stops at the first token that is not a number word, normally ']'. If
				// several "color" fields appear, the last non-empty one is kept.
				while ((col = parseColor(st)) != null)
					colors.addElement(col);

				if (colors.size() != 0) {
					color = new Color[colors.size()];
					for (int i = 0; i < color.length; i++)
						color[i] = (Color) colors.elementAt(i);
				}
			}
		}
	}

	/**
	 * Routine for IndexedFaceSet. Reads coordinates, indices and colors.
	 */
	private static PgJvxSrc parseIndexedFaceSet(StreamTokenizer st)
			throws IOException {

		PgJvxSrc ifs = new PgJvxSrc();
		ifs.setType(PgJvxSrc.ELEMENT_SET);
		String str = null;
		PdVector points[] = null;
		PiVector indexes[] = null;

		st.nextToken(); // to left curly bracket

		// parse all of the Face Set until we reach
		// right curly brcket
		boolean colPerVrtx = true;
		Color[] colors = null;
		while ((str = parseWord(st)) != null) {
			if (str.equals("DEF")) {
				parseWord(st); // skip the name of the definition
			} else if (str.equals("coord")) {
				points = parseVertexArray(st);
				if (points == null)
					return null;
				ifs.setNumVertices(points.length);
				ifs.setVertices(points);
			} else if (str.equals("coordIndex")) {
				st.nextToken();

				indexes = parseElementArray(st);

				if (indexes == null)
					return null;
				ifs.setNumElements(indexes.length);
				ifs.setElements(indexes);
			} else if (str.equals("colorPerVertex")) {
				String pervert = parseWord(st);
				if (pervert != null)
					colPerVrtx = pervert.equalsIgnoreCase("true");
			} else if (str.equals("color")) {
				// color, used when all fields are read
				colors = parseColorArray(st);
			}
		}
		if (colors != null) {
			// Colors are used only when their count equals the vertex count or the element
			// count; otherwise they are dropped without a warning.
			if (colPerVrtx && colors.length == ifs.getNumVertices())
				ifs.setVertexColors(colors);
			else if (!colPerVrtx
					&& colors.length == ifs.getNumElements())
				ifs.setElementColors(colors);
		}
		return ifs;
	}

	/*
	 * Get all material information
	 */
	private static Hashtable parseMaterial(StreamTokenizer st)
			throws IOException {

		Hashtable material = new Hashtable();

		String str = null;
		while ((str = parseWord(st)) != null) {
			if (str.equals("DEF")) {
				parseWord(st); // skip the name of the definition
			} else if (str.equals("ambientIntensity")) {
				material.put("ambientIntensity", parseDouble(st));
			} else if (str.equals("diffuseColor")) {
				material.put("diffuseColor", parseColor(st));
			} else if (str.equals("emissiveColor")) {
				material.put("emissiveColor", parseColor(st));
			} else if (str.equals("shininess")) {
				material.put("shininess", parseDouble(st));
			} else if (str.equals("specularColor")) {
				material.put("specularColor", parseColor(st));
			} else if (str.equals("transparency")) {
				material.put("transparency", parseDouble(st));
			}
		}
		return material;
	}

	/**
	 * Create a Color field using the specified colors
	 */
	protected static void createColors(StringBuffer comp, int n, Color[] color) {
		Color col = null;
		comp.append(Colors);
		for (int i = 0; i < n; i++) {
			// When fewer colors than n are given, the last available color is repeated. If the
			// array is empty, appendColor gets null and writes white.
			if (i < color.length)
				col = color[i];
			appendColor(comp, col);
		}
		comp.append(StrNL);
		comp.append(Str1Bracket);
		comp.append(Str1CBracket);
	}

	/**
	 * Read the next token and return it if it is a word, otherwise null.
	 */
	private static String parseWord(StreamTokenizer st) throws IOException {
		if (st.nextToken() != StreamTokenizer.TT_WORD)
			return null;
		return st.sval;
	}

	/*
	 * Start the parsing loop of the VRML file
	 */
	private static Hashtable parseVrml(StreamTokenizer st, int level,
			Hashtable material) {
		String key = null;
		Object obj;
		Hashtable newChild = new Hashtable();

		// find out what object/class that is: initialise Hashtable newChild
		int numOpenNodes = level;
		PgJvxSrc currentGeom = null;

		// now simply read everything from the stream and see what happens
		while (true) {
			try {
				switch (st.nextToken()) {
				case StreamTokenizer.TT_WORD:
					key = st.sval;
					break;

				case StreamTokenizer.TT_EOF: // end of file
					if (numOpenNodes != 0)
						PsDebug.warning("numOpenNodes = " + numOpenNodes);
					// At end of file the nodes collected so far are returned, even when brackets
					// are unbalanced.
					return newChild;

				case StreamTokenizer.TT_EOL:
				case '\"':
					break;

				case '[':
				case '{':
					numOpenNodes++;
					// A bracket with no keyword before it still counts as an open node, so it must
					// be matched by a closing bracket.
					if (key == null)
						break; // test for key not being null
					// Encouter a new Object
					if (key.equals("Group"))
						newChild.put("Group", parseGroup(st));
					else if (key.equals("Transform"))
						// Transform nodes are not evaluated; their fields are skipped
						while (st.nextToken() != '}' && st.ttype != StreamTokenizer.TT_EOF);
					else if (key.equals("WorldInfo"))
						newChild.put("WorldInfo", parseWorldInfo(st));
					else {
						// The Separator contents are parsed recursively. Their result is thrown
						// away; geometries reach the caller only through m_geometries.
						if (key.equals("Separator"))
							parseVrml(st, 1, material);

						// From now on define geometry elements
						else if (key.equals("Coordinate3")) {
							PdVector[] vertexArray = parseVertexArray(st);
							if (vertexArray != null) {
								currentGeom = new PgJvxSrc();
								// The geometry is stored under the name it has at creation, before
								// vertices are set. Geometries with the same name overwrite each
								// other in the table.
								m_geometries.put(currentGeom.getName(), currentGeom);
								currentGeom.setNumVertices(vertexArray.length);
								currentGeom.setVertices(vertexArray);
								currentGeom.setType(PgJvxSrc.POINT_SET);
							}
						} else if (key.equals("IndexedFaceSet")) {
							// These skip the "coordIndex" field name and its '['; the indices
							// follow.
							st.nextToken();
							st.nextToken(); // skip '['
							PiVector[] elementArray = parseElementArray(st);
							if ((currentGeom != null) && (elementArray != null)) {
								currentGeom.setNumElements(elementArray.length);
								currentGeom.setElements(elementArray);
								currentGeom.setType(PgJvxSrc.ELEMENT_SET);
							}
							// This consumes the '}' of the IndexedFaceSet, so the decrement below
							// balances the '{' counted above.
							st.nextToken(); // skip '}'
						}

						// Define other elements
						else if (key.equals("Material")) {
							// The material is kept for the rest of this level and also applies to
							// geometries read later in it.
							material = parseMaterial(st);
						}

						// Unknown nodes stay open
						else
							break;

						// Set properties of Geometry
						if (currentGeom != null && material != null) {
							obj = material.get("diffuseColor");
							if (obj != null)
								currentGeom.setGlobalElementColor((Color) obj);
						}
					}
					// the node has been parsed including its closing bracket
					numOpenNodes--;
					break;

				case ']':
				case '}': // the parse was correct and we can go on
					// if we are at 0, end recursion
					if (--numOpenNodes == 0)
						return newChild;
					break;

				default:
					PsDebug.warning("parsing broke abnormally\n"
							+ "\t in line=" + st.lineno() + " reading st.sval="
							+ st.sval + ", st.ttype=" + st.ttype);
					// Any other ordinary character, such as a stray symbol, stops the whole parse,
					// and the caller gets null from this method.
					return null;
				} // end of the case loop
			} // end of the try
			catch (IOException e) {
				PsDebug.warning("Parsing broke abnormally, "
						+ "IOException thrown e = " + e + "\n"
						+ "\t in line=" + st.lineno() + " reading st.sval="
						+ st.sval + ", st.ttype=" + st.ttype);
				return null;
			}
		} // end of while loop
	}

	/**
	 * Parse appearance node info
	 */
	private static Hashtable parseAppearance(StreamTokenizer st)
			throws IOException {
		String str = null;
		Hashtable appear = new Hashtable();

		st.nextToken();
		st.nextToken(); // skip {, appearance Appearance
		// now read all the children untill the right curly bracket
		while ((str = parseWord(st)) != null) {
			if (str.equals("DEF")) {
				parseWord(st); // skip the name of the definition
			}
			// next token must be be material node, a hashtable itselfs
			else if (str.equals("material")) {
				st.nextToken();
				st.nextToken(); // skip {, material Material
				appear.put("material", parseMaterial(st));
			}
		}
		return appear;
	}

	/**
	 * Read the vertex array from the stream and return it
	 */
	private static PdVector[] parseVertexArray(StreamTokenizer st)
			throws IOException {
		PdVector[] points = null;
		String str = null;

		while ((str = parseWord(st)) != null) {
			// Skip the Coordinate node name and the following bracket
			if (str.equals("Coordinate")) {
				// This skips the '{' after "Coordinate".
				st.nextToken();
				continue;
			} else if (str.equals("point")) { // Read coordinates
				st.nextToken();

				Vector vertices = new Vector();
				PdVector vec = null;

				// Points are read in groups of three. A group cut short by ']' is dropped and the
				// list ends. Returns null when no "point" field or no points were found, which
				// makes the IndexedFaceSet parse fail.
				while ((vec = parsePdVector(st, 3)) != null)
					vertices.addElement(vec);

				int n = vertices.size();
				if (n != 0) {
					points = new PdVector[n];
					for (int i = 0; i < n; i++ )
						points[i] = (PdVector) vertices.elementAt(i);
				}
			}
		}
		return points;
	}

	/**
	 * Routine for IndexedFaceSet and IndexedLineSet
	 */
	private static PiVector[] parseElementArray(StreamTokenizer st)
			throws IOException {

		Vector elements = new Vector();
		PiVector element = null;
		// The hint of 4 indices is only the starting capacity of each vector.
		while ((element = parsePiVector(st, 4)) != null)
			elements.addElement(element);

		PiVector[] indexes;
		int numElms = elements.size();
		if (numElms == 0)
			indexes = null;
		else {
			indexes = new PiVector[numElms];
			for (int i = 0; i < numElms; i++ )
				indexes[i] = (PiVector) elements.elementAt(i);
		}

		return indexes;
	}

	/**
	 * Get a quoted string from the stream
	 */
	private static String parseString(StreamTokenizer st) throws IOException {
		// will return the whole quoted string
		if (st.nextToken() != '\"')
			return null;
		return st.sval;
	}

	/**
	 * Append the specified color to the specified stringbuffer
	 */
	private static void appendColor(StringBuffer comp, Color col) {
		if (col == null)
			comp.append(Str3One);
		else {
			// Color channels are written as floats in [0, 1], for example red 255 becomes 1.0. A
			// null color is written as white.
			comp.append(col.getRed() / 255.0f);
			comp.append(StrSpace);
			comp.append(col.getGreen() / 255.0f);
			comp.append(StrSpace);
			comp.append(col.getBlue() / 255.0f);
		}
		comp.append(StrNL);
	}

	/**
	 * Create an VRML diffuse color node
	 */
	protected static void createDiffuseColor(StringBuffer comp, Color col) {
		comp.append(App);
		comp.append(Diff);
		appendColor(comp, col);
		comp.append(Str2CBracket);
	}

	/**
	 * Create an VRML emissive color node
	 */
	protected static void createEmissiveColor(StringBuffer comp, Color col) {
		comp.append(App);
		comp.append(Emiss);
		appendColor(comp, col);
		comp.append(Str2CBracket);
	}

	/**
	 * Parse the Shape information by calling other parsing routines
	 * Appearance and Geometry
	 */
	private static Hashtable parseShape(StreamTokenizer st) throws IOException {
		Hashtable shape = new Hashtable();
		String str = null;
		String def = null;

		st.nextToken();
		while ((str = parseWord(st)) != null) {
			if (str.equals("DEF")) {
				parseWord(st); // skip the name of the definition
			} else if (str.equals("appearance"))
				// next token must be the appear node, a hashtable itself
				shape.put("appearance", parseAppearance(st));
			else if (str.equals("geometry")) {
				// now comes the geometry
				PsObject geom = parseGeometry(st);
				if (geom != null) {
					// link the geometry in with the toplevel and the
					// name of the geometry
					if (def != null)
						geom.setName(def);
					shape.put("geometry", geom);
					// The geometry is also registered under its name in the static table, which is
					// where parse collects its results from.
					m_geometries.put(geom.getName(), geom);
				}
			}
		}
		return shape;
	}

	/**
	 * Construct coordinates
	 */
	protected static void createCoord(StringBuffer comp, int dim,
			PdVector[] vertices) {

		// Append start of Coord Node
		comp.append(Coord);

		// Insert vertices
		double[] crd;
		comp.append(Point);
		for (int i = 0; i < vertices.length; i++) {
			crd = vertices[i].m_data;
			// Output always has three coordinates. Missing dimensions are filled with 0, and any
			// coordinates beyond the third are dropped.
			if (dim < 1)
				comp.append(Str3Zero);
			else {
				comp.append((float) crd[0]);
				comp.append(StrSpace);
				if (dim < 2)
					comp.append(Str2Zero);
				else {
					comp.append((float) crd[1]);
					comp.append(StrSpace);
					if (dim < 3)
						comp.append(Str1Zero);
					else
						comp.append((float) crd[2]);
				}
			}
			comp.append(StrNL);
		}
		comp.append(Str1Bracket);

		// Append end of Coord
		comp.append(Str1CBracket);
	}

	/**
	 * Produce a VRML representation of the geometry, returns null if the
	 * geometry is missing.
	 */
	protected static String createVRMLdesc(PgJvxSrc geom) {
		if (geom == null)
			return null;

		StringBuffer str = new StringBuffer("");

		// Elements take priority over polygons, and polygons over vertices, so only one
		// representation is written for each geometry.
		if (geom.getNumElements() != 0)
			drawElements(str, geom);
		else if (geom.getNumPolygons() != 0)
			drawPolygons(str, geom);
		else
			drawVertices(str, geom);
		return str.toString();
	}

	/**
	 * Route to create a VRML string representation of the element set.
	 */
	protected static void drawElements(StringBuffer comp, PgJvxSrc geom) {
		// Store flag of element coloring
		boolean fixed = (geom.getElementColors() == null);

		// Append start of Shape
		comp.append(Shape);

		// Append IndexedFaceSet
		comp.append(IdxFS);
		comp.append(Solid);
		// "solid FALSE" makes viewers draw both sides of each face.
		comp.append(FALSE);
		createIdxCoord(comp, geom.getDimOfVertices(), geom.getVertices(),
				geom.getElements());
		if (!fixed) {
			comp.append(ColorPV);
			// Element colors are written per face because colorPerVertex is set to FALSE.
			comp.append(FALSE);
			createColors(comp, geom.getNumElements(), geom.getElementColors());
		}
		comp.append(Str1CBracket);

		// Append appearance info
		createDiffuseColor(comp, geom.getGlobalElementColor());

		// Append end of shape
		comp.append(Str1CBracket);
	}

	/**
	 * Create the Separator node
	 */
	private static Hashtable parseSeparator(StreamTokenizer st)
			throws IOException {
		String key = null;
		Hashtable oneSep = new Hashtable();

		// now read all the children untill the right curly bracket
		while ((key = parseWord(st)) != null) {
			// test for USE and DEF commands
			if (key.equals("DEF")) {
				parseWord(st); // skip the name of the definition
			} else if (key.equals("USE"))
				parseWord(st);
			else if (key.equals("children"))
				oneSep.put("children", parseChildren(st));
			else if (key.equals("bboxCenter")) {
				PdVector w = parsePdVector(st, 3);
				if (w != null)
					oneSep.put("bboxCenter", w);
			} else if (key.equals("bboxSize")) {
				PdVector w = parsePdVector(st, 3);
				if (w != null)
					oneSep.put("bboxSize", w);
			}
		}
		return oneSep;
	}

	/**
	 * Create PolyEdges in drawable element format
	 */
	protected static void drawPolygons(StringBuffer comp, PgJvxSrc geom) {
		// Store flag of polygon coloring
		boolean fixed = (geom.getPolygonColors() == null);

		// Append start of Shape
		comp.append(Shape);

		// Append IndexedLineSet
		comp.append(IdxLS);
		createIdxCoord(comp, geom.getDimOfVertices(), geom.getVertices(),
				geom.getPolygons());
		if (!fixed) {
			comp.append(ColorPV);
			comp.append(FALSE);
			createColors(comp, geom.getNumPolygons(), geom.getPolygonColors());
		}
		comp.append(Str1CBracket);

		// Append appearance info
		createDiffuseColor(comp, geom.getGlobalPolygonColor());

		// Append end of shape
		comp.append(Str1CBracket);
	}

	/**
	 * Parse the global group that consists of separators and could be many
	 * things outside any other Nodes but the Header Node
	 */
	private static Hashtable parseGroup(StreamTokenizer st) throws IOException {
		String str = null;
		Hashtable group = new Hashtable();

		// now parse Group, should be any combination of VRML
		// untill the right curly bracket
		while ((str = parseWord(st)) != null) {
			// test for DEF commands
			if (str.equals("DEF")) {
				parseWord(st); // skip the name of the definition
			} else if (str.equals("children")) {
				group.put("children", parseChildren(st));
			} else if (str.equals("bboxCenter")) {
				PdVector w = parsePdVector(st, 3);
				if (w != null)
					group.put("bboxCenter", w);
			} else if (str.equals("bboxSize")) {
				PdVector w = parsePdVector(st, 3);
				if (w != null)
					group.put("bboxSize", w);
			}
		}
		return group;
	}

	/**
	 * parse a String for a color vector
	 */
	private static Color parseColor(StreamTokenizer st) throws IOException {

		float rgb[] = new float[3];

		for (int i = 0; i < rgb.length; ++i) {
			if (st.nextToken() != StreamTokenizer.TT_WORD)
				return null;
			// Each channel must be in [0, 1], otherwise the Color float constructor throws
			// IllegalArgumentException, which is not an IOException and is not caught by the parse
			// methods.
			rgb[i] = (float) PgLoader.parseDouble(st.sval);
		}
		return new Color(rgb[0], rgb[1], rgb[2]);
	}

	/**
	 * parse a String for a double vector
	 */
	private static PdVector parsePdVector(StreamTokenizer st, int n)
			throws IOException {
		PdVector vec = new PdVector(n);
		for (int i = 0; i < n; ++i) {
			if (st.nextToken() != StreamTokenizer.TT_WORD)
				return null;
			vec.setEntry(i, PgLoader.parseDouble(st.sval));
		}
		return vec;
	}

	/**
	 * Parse the global header node
	 */
	private static Hashtable parseWorldInfo(StreamTokenizer st)
			throws IOException {

		String str = null;
		Hashtable worldInfo = new Hashtable();

		while ((str = parseWord(st)) != null) {
			// test for DEF commands
			if (str.equals("DEF")) {
				parseWord(st); // skip the name of the definition
			} else if (str.equals("info")) {
				st.nextToken();
				String data = null;

				// Quoted strings are joined with newlines until the first token that is not a
				// string. That token, normally ']', is consumed.
				while ((str = parseString(st)) != null) {
					if (data == null)
						data = st.sval;
					else
						data = data + "\n" + st.sval;
				}

				// An info field without any string raises an IOException, which makes the parse
				// stop with a warning.
				if (data != null) {
					worldInfo.put("info", data);
				} else
					throw (new IOException());
			} else if (str.equals("title")) {
				worldInfo.put("title", parseString(st));
			}
		}
		return worldInfo;
	}
}
