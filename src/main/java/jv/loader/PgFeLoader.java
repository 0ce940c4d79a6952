package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;

/**
 * Reads and writes Surface Evolver datafiles. Read are the sections
 * <pre>
 *   vertices          lines "id x y z", the coordinates being the numbers after the id
 *   edges             lines "id tailVertex headVertex"
 *   faces (facets)    lines "id e1 e2 e3 ...", signed edge ids, a negative id reversing its edge
 * </pre>
 * each line starting with its id; words after the numbers (attributes such as "fixed") are
 * skipped. A section ends at the next line starting with a word. Comments in slash-star form and
 * the rest of a line after "//" are skipped, and so is everything outside the three sections.
 * The edges of a face must form a closed loop; the tails of its edges are the face's vertices.
 * Faces give an element set (type 33), edges alone a polygon set of edges (32), vertices alone a
 * point set (30).
 */
public class PgFeLoader {

	/** Read a datafile, or give null on bad input. */
	public PgJvxSrc read(BufferedReader reader) {
		if (reader == null) {
			PsDebug.warning("missing reader");
			return null;
		}
		Vector ver = new Vector(), ele = new Vector(), pol = new Vector();
		Hashtable verInd = new Hashtable(), edges = new Hashtable();
		String section = null;
		// Kept from one line to the next, so a slash-star comment may span lines.
		boolean bComment = false;
		int lineNo = 0, dim = 0;
		try {
			for (String line; (line = reader.readLine()) != null; ) {
				lineNo++;
				StringBuffer text = new StringBuffer();
				for (int i=0; i<line.length(); ) {
					if (bComment) {
						int end = line.indexOf("*/", i);
						bComment = end < 0;
						i = bComment ? line.length() : end+2;
					} else if (line.startsWith("/*", i)) {
						bComment = true;
						i += 2;
					} else if (line.startsWith("//", i)) {
						break;
					} else {
						text.append(line.charAt(i++));
					}
				}
				String[] t = text.toString().trim().split("\\s+");
				// Splitting an empty trimmed text gives one empty word.
				if (t[0].length() == 0)
					continue;
				// Any line whose first word does not start with a digit names a section; it is
				// lowercased, so "Vertices" also works.
				if (!Character.isDigit(t[0].charAt(0))) {
					section = t[0].toLowerCase();
					continue;
				}
				boolean bFace = "faces".equals(section) || "facets".equals(section);
				if (!bFace && !"vertices".equals(section) && !"edges".equals(section))
					continue;
				Integer id = Integer.valueOf(t[0]);
				// n counts the numbers after the id up to the first other word: "3 0 1 2 fixed"
				// gives n=3.
				int n = 0;
				try {
					for (; n+1 < t.length; n++)
						Double.parseDouble(t[n+1]);
				} catch (NumberFormatException e) {
				}
				if (section.equals("vertices")) {
					PdVector v = new PdVector(n);
					for (int k=0; k<n; k++)
						v.m_data[k] = Double.parseDouble(t[k+1]);
					// dim is the most coordinates of any vertex; shorter vertices keep their own
					// length.
					dim = Math.max(dim, n);
					// Ids map to indices in reading order and need not be consecutive; a repeated
					// id overwrites the mapping.
					verInd.put(id, new Integer(ver.size()));
					ver.addElement(v);
				} else if (section.equals("edges")) {
					if (n < 2)
						throw new IOException("two vertices expected");
					PiVector edge = new PiVector(2);
					for (int k=0; k<2; k++) {
						// An edge can only name vertices read before it.
						Integer ind = (Integer)verInd.get(Integer.valueOf(t[k+1]));
						if (ind == null)
							throw new IOException("vertex index out of range = "+t[k+1]);
						edge.m_data[k] = ind.intValue();
					}
					edges.put(id, edge);
					pol.addElement(edge);
				} else {
					PiVector face = new PiVector(n);
					int[] head = new int[n];
					for (int k=0; k<n; k++) {
						int e = Integer.parseInt(t[k+1]);
						PiVector edge = (PiVector)edges.get(new Integer(Math.abs(e)));
						if (edge == null)
							throw new IOException("edge index out of range = "+e);
						// Edge 5 = (2, 7) gives tail 2 and head 7; "-5" gives tail 7 and head 2.
						face.m_data[k] = edge.m_data[e > 0 ? 0 : 1];
						head[k] = edge.m_data[e > 0 ? 1 : 0];
					}
					// Each edge's head must be the next edge's tail, the last one wrapping to the
					// first.
					for (int k=0; k<n; k++)
						if (head[k] != face.m_data[(k+1)%n])
							throw new IOException("edges of face do not form a loop");
					ele.addElement(face);
				}
			}
		} catch (IOException | NumberFormatException e) {
			PsDebug.warning("error in line = "+lineNo+": "+e);
			return null;
		}
		int type = ele.size() > 0 ? PgJvxSrc.ELEMENT_SET : (pol.size() > 0 ? PgJvxSrc.POLYGON_SET : PgJvxSrc.POINT_SET);
		// Only the list matching the chosen type is passed on.
		return PgJvxUtil.make(type, dim > 0 ? dim : 3, ver, type == PgJvxSrc.ELEMENT_SET ? ele : null, type == PgJvxSrc.POLYGON_SET ? pol : null);
	}

	/**
	 * Write a geometry as a datafile: its vertices, the edges of its elements (or, if it has
	 * none, of its polygons) and its elements as faces.
	 */
	public static String write(PgJvxSrc geom) {
		if (geom == null) {
			PsDebug.warning("missing geometry");
			return null;
		}
		// The name goes into a "//" comment, which read() skips.
		StringBuffer buf = new StringBuffer("// "+geom.getName()+"\nvertices\n");
		PdVector[] ver = geom.getVertices();
		for (int i=0; i<ver.length; i++)
			buf.append((i+1)+" "+PuData.toString(ver[i].m_data)+"\n");
		StringBuffer edgeBuf = new StringBuffer("edges\n"), faceBuf = new StringBuffer("faces\n");
		Hashtable edges = new Hashtable();
		PiVector[] ele = geom.getElements();
		// Without elements the polygons are used, as open lines of c.length-1 edges with no wrap.
		boolean bPoly = ele.length == 0;
		PiVector[] cells = bPoly ? geom.getPolygons() : ele;
		for (int i=0; i<cells.length; i++) {
			int[] c = cells[i].m_data;
			faceBuf.append(i+1);
			for (int j=0; j<(bPoly ? c.length-1 : c.length); j++) {
				int a = c[j], b = c[(j+1)%c.length];
				// An edge is shared in either direction; met reversed it is written with a
				// negative id. Elements {0, 1, 2} then {2, 1, 3} reuse edge 1 as -1.
				Integer id = (Integer)edges.get(a+" "+b), back = (Integer)edges.get(b+" "+a);
				if (id == null && back == null) {
					// Edge ids count from 1 in the order the edges are first met.
					id = new Integer(edges.size()+1);
					edges.put(a+" "+b, id);
					edgeBuf.append(id+" "+(a+1)+" "+(b+1)+"\n");
				}
				faceBuf.append(" "+(id != null ? id.intValue() : -back.intValue()));
			}
			faceBuf.append("\n");
		}
		buf.append(edgeBuf);
		// Face lines are built for polygons too but written only for elements.
		if (!bPoly)
			buf.append(faceBuf);
		return buf.toString();
	}
}
