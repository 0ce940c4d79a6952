package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Reads and writes Wavefront OBJ files and their line variant EDG. The statements read, one per
 * line, '#' starting a comment:
 * <pre>
 *   v x y z          vertex (a fourth weight is ignored)
 *   vn x y z         normal
 *   f 1 2 3          face; its entries may be v, v/vt, v/vt/vn or v//vn
 *   l 1 2 3          line, a polygon
 *   o name, g name   the first of them names the geometry
 *   grid nu nv [nw]  the vertices form a regular grid of nu by nv (by nw) vertices
 * </pre>
 * Indices count from 1, negative ones back from the last vertex read. Faces give an element set
 * (type 33), lines alone a polygon set (32), vertices alone a point set (30). A normal given with
 * a face corner becomes the normal of that vertex. All other statements are skipped. A grid gives
 * an element set of quadrilaterals (or, with three sizes, a tetra set) whose cells PgLoader
 * builds from m_meshType.
 */
public class PgObjLoader {
	/**
	 * Regular grid of the last file read: 1, the number of grid directions (2 or 3), then the
	 * sizes in reverse order, so that m_meshType = {1, 2, nv, nu} for "grid nu nv".
	 */
	public int[] m_meshType;
	/** Number of entries of m_meshType, 0 if the file gives no grid. */
	public int m_numMeshType;

	/** Read an OBJ or EDG file, or give null on bad input. */
	public PgJvxSrc read(BufferedReader reader) {
		m_numMeshType = 0;
		if (reader == null) {
			PsDebug.warning("missing reader");
			return null;
		}
		Vector ver = new Vector(), nor = new Vector(), ele = new Vector(), pol = new Vector();
		Hashtable verNor = new Hashtable();
		String name = null;
		int lineNo = 0;
		try {
			for (String line; (line = reader.readLine()) != null; ) {
				lineNo++;
				int hash = line.indexOf('#');
				// An empty or comment-only line splits to {""}, whose command matches no
				// statement.
				String s = (hash < 0 ? line : line.substring(0, hash)).trim();
				String[] t = s.split("\\s+");
				String cmd = t[0];
				if (cmd.equals("v") || cmd.equals("vn")) {
					if (t.length < 4)
						throw new IOException("three coordinates expected");
					// A fourth value, the weight, is ignored.
					PdVector v = new PdVector(Double.parseDouble(t[1]), Double.parseDouble(t[2]),
						Double.parseDouble(t[3]));
					(cmd.equals("v") ? ver : nor).addElement(v);
				} else if (cmd.equals("f") || cmd.equals("l")) {
					PiVector poly = new PiVector(t.length-1);
					for (int i=1; i<t.length; i++) {
						// "7//2" splits to {"7", "", "2"}, so c[2] is the normal. "7/3" has no
						// c[2], and a texture index is never read.
						String[] c = t[i].split("/");
						// Indices resolve against the vertices read so far, so a face may only
						// refer to earlier vertices.
						poly.m_data[i-1] = index(c[0], ver.size());
						if (c.length > 2 && c[2].length() > 0)
							verNor.put(new Integer(poly.m_data[i-1]),
								PdVector.copyNew((PdVector)nor.elementAt(index(c[2], nor.size()))));
					}
					(cmd.equals("f") ? ele : pol).addElement(poly);
				} else if ((cmd.equals("o") || cmd.equals("g")) && name == null && t.length > 1) {
					// The name is the rest of the line and may contain blanks.
					name = s.substring(1).trim();
				} else if (cmd.equals("grid") && (t.length == 3 || t.length == 4)) {
					// A later grid statement replaces an earlier one.
					m_numMeshType = t.length+1;
					m_meshType = new int[m_numMeshType];
					m_meshType[0] = 1;
					m_meshType[1] = t.length-1;
					for (int i=1; i<t.length; i++) {
						// Sizes are stored in reverse: "grid 4 3" gives {1, 2, 3, 4}, and "grid 2
						// 3 4" gives {1, 3, 4, 3, 2}.
						m_meshType[t.length+1-i] = Integer.parseInt(t[i]);
						if (m_meshType[t.length+1-i] < 2)
							throw new IOException("grid size below 2");
					}
				}
			}
		} catch (IOException | NumberFormatException e) {
			PsDebug.warning("error in line = "+lineNo+": "+e);
			return null;
		}
		int type = ele.size() > 0 ? PgJvxSrc.ELEMENT_SET : (pol.size() > 0 ? PgJvxSrc.POLYGON_SET : PgJvxSrc.POINT_SET);
		if (m_numMeshType > 0) {
			int num = 1;
			for (int i=2; i<m_numMeshType; i++)
				num *= m_meshType[i];
			// The product of the sizes must equal the vertex count; "grid 4 3" needs 12 vertices.
			if (num != ver.size()) {
				PsDebug.warning("grid of "+num+" vertices, but "+ver.size()+" vertices read");
				return null;
			}
			// A grid sets the type even when faces were read.
			type = m_numMeshType == 4 ? PgJvxSrc.ELEMENT_SET : PgJvxSrc.TETRA_SET;
		}
		PgJvxSrc geom = PgJvxUtil.make(type, 3, ver, ele, pol);
		if (name != null)
			geom.setName(name);
		if (!verNor.isEmpty()) {
			PdVector[] n = new PdVector[ver.size()];
			for (int i=0; i<n.length; i++) {
				PdVector v = (PdVector)verNor.get(new Integer(i));
				// Vertices without a normal get a new PdVector(3), so the array covers every
				// vertex.
				n[i] = v != null ? v : new PdVector(3);
			}
			geom.setVertexNormals(n);
		}
		return geom;
	}
	/** Get the index from 0 of an OBJ index among num items. */
	private static int index(String s, int num) throws IOException {
		int i = Integer.parseInt(s);
		// "3" among 5 gives 2, and "-1" among 5 gives 4, the last vertex read.
		i = i < 0 ? num+i : i-1;
		if (i < 0 || i >= num)
			throw new IOException("index out of range = "+s);
		return i;
	}

	/** Write vertices, vertex normals, elements as faces and polygons as lines in OBJ format. */
	public static String write(PgJvxSrc geom) {
		if (geom == null) {
			PsDebug.warning("missing geometry");
			return null;
		}
		StringBuffer buf = new StringBuffer();
		if (geom.getName() != null)
			buf.append("o "+geom.getName()+"\n");
		PdVector[] ver = geom.getVertices();
		for (int i=0; i<ver.length; i++)
			buf.append("v "+PgJvxUtil.xyz(ver[i])+"\n");
		PdVector[] nor = geom.getVertexNormals();
		// Normals are written only when there is one per vertex. Faces then use the vertex index
		// as the normal index too.
		boolean bNor = nor != null && nor.length == ver.length;
		for (int i=0; bNor && i<nor.length; i++)
			buf.append("vn "+PgJvxUtil.xyz(nor[i])+"\n");
		writeCells(buf, "f", geom.getElements(), bNor);
		writeCells(buf, "l", geom.getPolygons(), false);
		return buf.toString();
	}
	private static void writeCells(StringBuffer buf, String cmd, PiVector[] cells, boolean bNor) {
		for (int i=0; i<cells.length; i++) {
			buf.append(cmd);
			for (int j=0; j<cells[i].getSize(); j++) {
				// OBJ indices count from 1.
				int ind = cells[i].m_data[j]+1;
				buf.append(" "+ind+(bNor ? "//"+ind : ""));
			}
			buf.append("\n");
		}
	}
}
