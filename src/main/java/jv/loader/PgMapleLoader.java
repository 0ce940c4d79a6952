package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Reads and writes Maple plot structures (.mpl).
 * <p>
 * The subset read: the first PLOT(...) or PLOT3D(...) in the text, which may stand after an
 * assignment and end with ';'. '#' starts a comment up to the line end, a backslash continues a
 * line. Numbers are decimals with an optional exponent (-.5, 1.5e-3), also combined with
 * + - * / ^ and parentheses. Points are lists of 2 numbers in PLOT and of 3 in PLOT3D.
 * <ul>
 * <li>POLYGONS(poly, ...), each poly a list of points: an element set (type 33), one element of
 *     its own vertices a polygon;</li>
 * <li>MESH([[p, ...], ...]), rows of points of equal length: an element set of quads;</li>
 * <li>CURVES(curve, ...), each a list of points: a polygon set (type 32), one polygon a curve;</li>
 * <li>POINTS(p, ...): a point set (type 30);</li>
 * <li>COLOR or COLOUR(RGB, r, g, b, ...), (HSV, h, s, v, ...) or (HUE, h, ...) as argument of an
 *     object or of the PLOT: one colour for all items (polygons, quads, curves, points) of the
 *     object, or one colour an item. An object without COLOR takes the one of the PLOT;</li>
 * <li>ANIMATE([objects], [objects], ...): each list is a frame, isAnimation() becomes true.</li>
 * </ul>
 * Each object of a still plot gives one geometry. The objects of a frame of the type of its first
 * object are joined to the one geometry of the frame; others are ignored with a warning.
 * Everything else (STYLE, TITLE, VIEW, AXESSTYLE, GRID, TEXT, Array data, ...) is skipped.
 */
public class PgMapleLoader {
	/** Flag: true if the last structure read was an animation. */
	protected static boolean m_bIsAnimation = false;

	/** Names of the objects read, and the type of geometry each gives. */
	private static final String[] KINDS = {"POINTS", "CURVES", "POLYGONS", "MESH"};
	/**
	 * Parallel to KINDS. makeGeometry relies on the order: index 0 holds points, 1 and 2 lists of
	 * points, 3 rows of a mesh.
	 */
	private static final int[] TYPES = {PgJvxSrc.POINT_SET, PgJvxSrc.POLYGON_SET, PgJvxSrc.ELEMENT_SET, PgJvxSrc.ELEMENT_SET};
	/** Binary operators, ".." standing as '.', and their precedences. */
	private static final String OPS = "=.+-*/^";
	/**
	 * Parallel to OPS. parseExpr parses a right operand at one level higher, so equal operators
	 * group left: 8-2-1 is 5 and 2^3^2 is 64. x=0..1 parses as x=(0..1).
	 */
	private static final int[] PREC = {0, 1, 2, 2, 3, 3, 4};

	/** A function call, e.g. CURVES(...), or a binary operation with two arguments. */
	private static class Node {
		String m_name;
		Vector m_args;
		Node(String name, Vector args) { m_name = name; m_args = args; }
	}

	private String m_text;
	private int m_pos;
	/** Type of the current token: 'n' number, 'a' name, '"' string, '.' for "..", 0 at the end, else the character. */
	private char m_type;
	/** Text of the current token, the contents of a string. */
	private String m_tok;

	/**
	 * The first token is read at once, so m_type and m_tok always hold the current token.
	 */
	private PgMapleLoader(String text, int pos) {
		m_text = text;
		m_pos = pos;
		next();
	}

	/** Check if the last structure read was an animation, i.e. held ANIMATE. */
	public static boolean isAnimation() {
		return m_bIsAnimation;
	}

	/**
	 * Read a Maple plot structure.
	 * @param reader reader of the text
	 * @return the geometries of a still plot, or one geometry a frame of an animation; null on failure
	 */
	public static PgJvxSrc[] read(BufferedReader reader) {
		// Reset first, so that every failure leaves the flag false.
		m_bIsAnimation = false;
		if (reader == null) {
			PsDebug.warning("missing reader");
			return null;
		}
		try {
			StringBuffer buf = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null)
				buf.append(line.endsWith("\\") ? line.substring(0, line.length()-1) : line+"\n");
			// \b keeps names such as MYPLOT( from matching. Text before the match, such as an
			// assignment, is never parsed, nor is anything after the closing parenthesis.
			Matcher m = Pattern.compile("\\bPLOT(3D)?\\s*\\(").matcher(buf);
			if (!m.find()) {
				PsDebug.warning("missing PLOT or PLOT3D structure");
				return null;
			}
			// Parsing starts at the name PLOT or PLOT3D followed by '(', which parseFactor turns
			// into a Node of that name.
			Node plot = (Node)new PgMapleLoader(buf.toString(), m.start()).parseExpr(0);
			int dim = "PLOT3D".equals(plot.m_name) ? 3 : 2;
			Color[] plotColor = null;
			Vector frames = null;
			for (int i=0; i<plot.m_args.size(); i++) {
				Object arg = plot.m_args.elementAt(i);
				// A later COLOR or ANIMATE among the PLOT arguments replaces an earlier one.
				if (isNode(arg, "COLOR") || isNode(arg, "COLOUR"))
					plotColor = readColors((Node)arg);
				else if (isNode(arg, "ANIMATE"))
					frames = ((Node)arg).m_args;
			}
			Vector geoms = new Vector();
			// In an animation only ANIMATE supplies geometry; objects beside it in the PLOT are
			// not read. A frame that is not a list or holds no object fails the whole read.
			if (frames != null) {
				for (int i=0; i<frames.size(); i++) {
					if (!(frames.elementAt(i) instanceof Vector))
						throw new IllegalArgumentException("list of objects expected as frame "+i+" of ANIMATE");
					PgJvxSrc geom = makeGeometry((Vector)frames.elementAt(i), dim, plotColor);
					if (geom == null)
						throw new IllegalArgumentException("frame "+i+" of ANIMATE holds no geometry");
					geoms.addElement(geom);
				}
			} else {
				// Each argument is wrapped alone so that each object gives its own geometry.
				// Arguments such as COLOR or STYLE give null and are dropped.
				for (int i=0; i<plot.m_args.size(); i++) {
					Vector obj = new Vector();
					obj.addElement(plot.m_args.elementAt(i));
					PgJvxSrc geom = makeGeometry(obj, dim, plotColor);
					if (geom != null)
						geoms.addElement(geom);
				}
			}
			if (geoms.size() == 0) {
				PsDebug.warning("no POLYGONS, MESH, CURVES or POINTS found");
				return null;
			}
			PgJvxSrc[] res = new PgJvxSrc[geoms.size()];
			geoms.copyInto(res);
			// Set only once every frame has been read.
			m_bIsAnimation = frames != null;
			return res;
		} catch (Exception e) {
			PsDebug.warning("failed reading Maple plot: "+e.getMessage());
			return null;
		}
	}

	/**
	 * Make a geometry of the objects of the type of the first object in the list.
	 * @return the geometry, or null if the list holds no object read
	 */
	private static PgJvxSrc makeGeometry(Vector objects, int dim, Color[] plotColor) {
		int kind = -1;
		Vector verts = new Vector(), items = new Vector(), colors = new Vector();
		boolean hasColor = false;
		for (int o=0; o<objects.size(); o++) {
			if (!(objects.elementAt(o) instanceof Node))
				continue;
			Node obj = (Node)objects.elementAt(o);
			// k ends as -1 for names not in KINDS, and such objects are skipped.
			int k = KINDS.length-1;
			while (k >= 0 && !KINDS[k].equals(obj.m_name))
				k--;
			if (k < 0)
				continue;
			// The first object read fixes the type. Later objects join only if they give the same
			// geometry type, so POLYGONS and MESH may share one element set.
			if (kind < 0)
				kind = k;
			else if (TYPES[k] != TYPES[kind]) {
				PsDebug.warning(obj.m_name+" ignored in a frame of "+KINDS[kind]);
				continue;
			}
			// Points are the items of POINTS, else polygons, curves or quads.
			Vector list = k == 0 ? verts : items;
			// Items added by this object are counted from here, to match them against its colours.
			int first = list.size();
			// An object without its own COLOR keeps the colour of the PLOT.
			Color[] color = plotColor;
			for (int a=0; a<obj.m_args.size(); a++) {
				Object arg = obj.m_args.elementAt(a);
				if (isNode(arg, "COLOR") || isNode(arg, "COLOUR"))
					color = readColors((Node)arg);
				else if (!(arg instanceof Vector))
					continue;
				else if (k == 0)
					verts.addElement(point(arg, dim));
				else if (k < 3)
					items.addElement(addPoints(verts, (Vector)arg, dim));
				else
					addMesh(verts, items, (Vector)arg, dim);
			}
			int num = list.size()-first;
			// Allowed counts are one colour for all items or one per item. With, say, 2 colours
			// for 3 quads, all 3 take the first colour.
			if (color != null && color.length != 1 && color.length != num)
				PsDebug.warning(color.length+" colours for "+num+" items of "+obj.m_name+", first colour taken");
			for (int i=0; i<num; i++)
				colors.addElement(color == null ? null : color[color.length == num ? i : 0]);
			hasColor |= color != null;
		}
		if (kind < 0)
			return null;
		PgJvxSrc src = new PgJvxSrc();
		int type = TYPES[kind];
		src.setType(type);
		src.setDimOfVertices(dim);
		PdVector[] v = new PdVector[verts.size()];
		verts.copyInto(v);
		src.setVertices(v);
		PiVector[] e = new PiVector[items.size()];
		items.copyInto(e);
		Color[] col = null;
		// Items whose object had no colour take the global colour of the geometry, so that a mix
		// of coloured and uncoloured objects still gives one colour for every item.
		if (hasColor) {
			Color def = type == PgJvxSrc.POINT_SET ? src.getGlobalVertexColor() : type == PgJvxSrc.POLYGON_SET ? src.getGlobalPolygonColor() : src.getGlobalElementColor();
			col = new Color[colors.size()];
			for (int i=0; i<col.length; i++)
				col[i] = colors.elementAt(i) == null ? def : (Color)colors.elementAt(i);
		}
		if (type == PgJvxSrc.POINT_SET) {
			src.showVertices(true);
			src.setVertexColors(col);
			src.showVertexColors(hasColor);
		} else if (type == PgJvxSrc.POLYGON_SET) {
			src.setPolygons(e);
			src.setPolygonColors(col);
			src.showPolygonColors(hasColor);
		} else {
			// Only a frame whose first object is MESH, where every element is a quad, fixes 4
			// vertices an element.
			src.setDimOfElements(kind == 3 ? 4 : -1);
			src.setElements(e);
			src.setElementColors(col);
			src.showElementColors(hasColor);
		}
		return src;
	}

	/** Append the points of a list to the vertices and get their indices. */
	private static PiVector addPoints(Vector verts, Vector points, int dim) {
		PiVector ind = new PiVector(points.size());
		for (int i=0; i<points.size(); i++) {
			// Every point becomes a new vertex, so polygons and curves never share vertices.
			ind.m_data[i] = verts.size();
			verts.addElement(point(points.elementAt(i), dim));
		}
		return ind;
	}

	/** Append the points of a list of rows to the vertices and its quads to the elements. */
	private static void addMesh(Vector verts, Vector elements, Vector rows, int dim) {
		int first = verts.size(), nu = -1;
		for (int iv=0; iv<rows.size(); iv++) {
			if (!(rows.elementAt(iv) instanceof Vector))
				throw new IllegalArgumentException("list of points expected as row of MESH");
			Vector row = (Vector)rows.elementAt(iv);
			if (nu >= 0 && row.size() != nu)
				throw new IllegalArgumentException("rows of MESH differ in length");
			nu = row.size();
			addPoints(verts, row, dim);
			// Quads join row iv-1 to row iv. The first row, and rows of a single point, give none.
			for (int iu=0; iv>0 && iu<nu-1; iu++) {
				// For rows of nu=3 starting at vertex 0, row 1 with iu=0 gives the quad (0, 3, 4,
				// 1).
				int i = first+(iv-1)*nu+iu;
				elements.addElement(new PiVector(i, i+nu, i+nu+1, i+1));
			}
		}
	}

	/** Get the point of a list of dim numbers. */
	private static PdVector point(Object list, int dim) {
		// The count must match the plot: 2 coordinates in PLOT, 3 in PLOT3D.
		if (!(list instanceof Vector) || ((Vector)list).size() != dim)
			throw new IllegalArgumentException("point of "+dim+" coordinates expected");
		PdVector p = new PdVector(dim);
		for (int i=0; i<dim; i++)
			p.m_data[i] = number(((Vector)list).elementAt(i));
		return p;
	}

	/** Get the value of a number or of an arithmetic expression of numbers. */
	private static double number(Object val) {
		if (val instanceof Double)
			return ((Double)val).doubleValue();
		// A negation is parsed as 0 minus its operand, so it is evaluated here. Names, '=' and
		// '..' nodes reach the exception.
		if (val instanceof Node && ((Node)val).m_args.size() == 2) {
			Node op = (Node)val;
			double a = number(op.m_args.elementAt(0)), b = number(op.m_args.elementAt(1));
			switch (op.m_name.charAt(0)) {
				case '+': return a+b;
				case '-': return a-b;
				case '*': return a*b;
				case '/': return a/b;
				case '^': return Math.pow(a, b);
			}
		}
		throw new IllegalArgumentException("number expected instead of "+(val instanceof Node ? ((Node)val).m_name : val));
	}

	/** Get the colours of COLOR(RGB, ...), COLOR(HSV, ...) or COLOR(HUE, ...). */
	private static Color[] readColors(Node node) {
		Vector args = node.m_args;
		Object model = args.size() > 0 ? args.elementAt(0) : null;
		// HUE takes one value a colour, RGB and HSV take three.
		int per = "HUE".equals(model) ? 1 : 3;
		// && binds tighter than ||. The check rejects an unknown model, a model without values, or
		// values that do not fill whole colours. COLOR(RGB, 1,0,0, 0,0,1) gives 2 colours.
		if (!"RGB".equals(model) && !"HSV".equals(model) && per != 1 || args.size() == 1 || (args.size()-1)%per != 0)
			throw new IllegalArgumentException("bad "+node.m_name+", RGB, HSV or HUE and their values expected");
		Color[] res = new Color[(args.size()-1)/per];
		for (int i=0; i<res.length; i++) {
			// Three entries even for HUE, which fills only c[0] and uses saturation and brightness
			// 1.
			float[] c = new float[3];
			for (int j=0; j<per; j++)
				c[j] = (float)number(args.elementAt(1+i*per+j));
			// new Color(float, float, float) throws IllegalArgumentException for values outside 0
			// to 1; read catches it.
			if ("RGB".equals(model))
				res[i] = new Color(c[0], c[1], c[2]);
			else
				res[i] = Color.getHSBColor(c[0], per == 1 ? 1f : c[1], per == 1 ? 1f : c[2]);
		}
		return res;
	}

	private static boolean isNode(Object obj, String name) {
		return obj instanceof Node && name.equals(((Node)obj).m_name);
	}

	/** Move to the next token. */
	private void next() {
		int len = m_text.length();
		while (m_pos < len) {
			char c = m_text.charAt(m_pos);
			// A comment runs up to the newline, which the loop then skips as whitespace. A '#'
			// inside a string is never seen here, because strings are scanned as one token.
			if (c == '#')
				while (m_pos < len && m_text.charAt(m_pos) != '\n')
					m_pos++;
			else if (Character.isWhitespace(c))
				m_pos++;
			else
				break;
		}
		int start = m_pos;
		char c = m_pos < len ? m_text.charAt(m_pos) : 0;
		char d = m_pos+1 < len ? m_text.charAt(m_pos+1) : 0;
		if (c == 0) {
			m_type = 0;
			m_tok = "end of text";
			return;
		} else if (Character.isDigit(c) || c == '.' && Character.isDigit(d)) {
			m_type = 'n';
			// A '.' stays in the number unless it starts "..", so "1..2" lexes as 1, .., 2.
			while (m_pos < len && (Character.isDigit(c = m_text.charAt(m_pos))
					|| c == '.' && (m_pos+1 == len || m_text.charAt(m_pos+1) != '.')))
				m_pos++;
			// The exponent is taken only when digits follow. Otherwise "2e" leaves "e" to be read
			// as a name.
			if (m_pos+1 < len && (c == 'e' || c == 'E')) {
				int exp = m_pos+1;
				if (m_text.charAt(exp) == '-' || m_text.charAt(exp) == '+')
					exp++;
				if (exp < len && Character.isDigit(m_text.charAt(exp))) {
					m_pos = exp;
					while (m_pos < len && Character.isDigit(m_text.charAt(m_pos)))
						m_pos++;
				}
			}
		} else if (Character.isLetter(c) || c == '_') {
			m_type = 'a';
			while (m_pos < len && (Character.isLetterOrDigit(c = m_text.charAt(m_pos)) || c == '_'))
				m_pos++;
		} else if (c == '"' || c == '`') {
			// Both quote kinds close on the same character, with no escapes. The token is the
			// contents without the quotes.
			m_type = '"';
			m_pos = m_text.indexOf(c, start+1);
			if (m_pos < 0)
				throw new IllegalArgumentException("unclosed string");
			m_tok = m_text.substring(start+1, m_pos++);
			return;
		} else {
			m_type = c;
			// ".." becomes one token of type '.', which is how OPS finds it.
			m_pos += c == '.' && d == '.' ? 2 : 1;
		}
		m_tok = m_text.substring(start, m_pos);
	}

	/** Parse an expression of binary operators of at least the given precedence. */
	private Object parseExpr(int prec) {
		Object val = parseFactor();
		int op;
		// An operator binds only at or above prec, so a lower one is left for the caller.
		while (m_type != 0 && (op = OPS.indexOf(m_type)) >= 0 && PREC[op] >= prec) {
			Vector args = new Vector();
			args.addElement(val);
			// The node takes the token text as its name, so number() dispatches on the first
			// character.
			String name = m_tok;
			next();
			args.addElement(parseExpr(PREC[op]+1));
			val = new Node(name, args);
		}
		return val;
	}

	/** Parse a number, string, name, call, list, negation or expression in parentheses. */
	private Object parseFactor() {
		char type = m_type;
		String tok = m_tok;
		if (type == 0)
			throw new IllegalArgumentException("unexpected end of text");
		// Position after the token, quoted in the error message.
		int pos = m_pos;
		next();
		switch (type) {
			case 'n':
				try {
					return Double.valueOf(tok);
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("bad number "+tok);
				}
			case '"': return tok;
			case 'a':
				// Only a name followed by '(' or '[' is a call; a bare name such as RGB stays a
				// String for readColors.
				if (m_type != '(' && m_type != '[')
					return tok;
				char close = m_type == '(' ? ')' : ']';
				next();
				return new Node(tok, parseList(close));
			case '-':
				Vector args = new Vector();
				args.addElement(Double.valueOf(0.));
				// Negation binds like '*', so -2^2 is -4 and -2*3 is 0-(2*3).
				args.addElement(parseExpr(3));
				return new Node("-", args);
			case '(':
				Object val = parseExpr(0);
				expect(')');
				return val;
			case '[': return parseList(']');
			case '{': return parseList('}');
		}
		throw new IllegalArgumentException("unexpected '"+tok+"' before position "+pos);
	}

	/** Parse expressions separated by ',' up to the closing character, after the opening one. */
	private Vector parseList(char close) {
		Vector list = new Vector();
		// An empty list is accepted, but a trailing comma is not.
		if (m_type == close) {
			next();
			return list;
		}
		while (true) {
			list.addElement(parseExpr(0));
			if (m_type == close) {
				next();
				return list;
			}
			expect(',');
		}
	}

	private void expect(char c) {
		if (m_type != c)
			throw new IllegalArgumentException("'"+c+"' expected instead of '"+m_tok+"' before position "+m_pos);
		next();
	}

	/**
	 * Write a geometry as a PLOT3D structure: an element set as POLYGONS, a polygon set as CURVES,
	 * a point set as POINTS, with a COLOR of one colour an item when the geometry shows such colours.
	 * Vertices are written with 3 coordinates, more are cut and missing ones are 0.
	 * @return the text, or null for a missing geometry or another type
	 */
	public static String write(PgJvxSrc geom) {
		if (geom == null) {
			PsDebug.warning("missing geometry");
			return null;
		}
		int type = geom.getType();
		if (type != PgJvxSrc.POINT_SET && type != PgJvxSrc.POLYGON_SET && type != PgJvxSrc.ELEMENT_SET) {
			PsDebug.warning("only point, polygon and element sets are written, not type "+type);
			return null;
		}
		// Header lines start with '#', which read skips as comments.
		StringBuffer sb = new StringBuffer("# Maple plot structure written by "+PsConfig.getProgram()
			+" v."+PsConfig.getVersion()+"\n# Geometry = "+geom.getName()+"\nPLOT3D(");
		PdVector[] verts = geom.getVertices();
		PiVector[] items = null;
		Color[] color;
		if (type == PgJvxSrc.POINT_SET) {
			sb.append("POINTS(");
			for (int i=0; i<verts.length; i++)
				writePoint(sb.append(i > 0 ? ",\n" : ""), verts[i]);
			color = geom.isShowingVertexColors() ? geom.getVertexColors() : null;
		} else {
			// Always PLOT3D, so the text reads back with 3 coordinates.
			sb.append(type == PgJvxSrc.POLYGON_SET ? "CURVES(" : "POLYGONS(");
			items = type == PgJvxSrc.POLYGON_SET ? geom.getPolygons() : geom.getElements();
			for (int i=0; i<items.length; i++) {
				sb.append(i > 0 ? ",\n[" : "[");
				for (int j=0; j<items[i].getSize(); j++)
					writePoint(sb.append(j > 0 ? ", " : ""), verts[items[i].m_data[j]]);
				sb.append(']');
			}
			color = type == PgJvxSrc.POLYGON_SET ? (geom.isShowingPolygonColors() ? geom.getPolygonColors() : null)
				: (geom.isShowingElementColors() ? geom.getElementColors() : null);
		}
		// COLOR is written only when there is exactly one colour per item, or per vertex for point
		// sets.
		if (color != null && color.length == (items == null ? verts.length : items.length)) {
			sb.append(",\nCOLOR(RGB");
			for (int i=0; i<color.length; i++)
				sb.append(", "+color[i].getRed()/255.+", "+color[i].getGreen()/255.+", "+color[i].getBlue()/255.);
			sb.append(')');
		}
		return sb.append("));\n").toString();
	}

	/** Append a point with 3 coordinates. */
	private static void writePoint(StringBuffer sb, PdVector p) {
		sb.append('[');
		for (int i=0; i<3; i++)
			sb.append(i > 0 ? ", " : "").append(i < p.getSize() ? p.m_data[i] : 0.);
		sb.append(']');
	}
}
