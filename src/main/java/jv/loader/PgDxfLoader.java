package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Reads and writes AutoCAD DXF files in their text form: lines in pairs of a group code and a
 * value. Read are the entities of the ENTITIES section:
 * <pre>
 *   3DFACE     corners 10/20/30 to 13/23/33, a fourth corner equal to the third gives a triangle
 *   LINE       end points 10/20/30 and 11/21/31, a polygon of two vertices
 *   POINT      position 10/20/30
 *   POLYLINE   its VERTEX entities up to SEQEND form a polygon, closed if flag 70 has bit 1;
 *              polygon and polyface meshes (flag 16 or 64) are skipped
 * </pre>
 * Each layer (group 8, default "0") gives a geometry named after it: an element set (type 33) if
 * it has faces, a polygon set (32) if it has lines, a point set (30) else. Points at equal
 * positions within a layer become one vertex. All other sections, entities and groups are skipped;
 * the file ends with the pair 0 EOF.
 */
public class PgDxfLoader {
	/** Geometry data of one layer. */
	private static class Layer {
		String m_name;
		Vector m_ver = new Vector(), m_ele = new Vector(), m_pol = new Vector();
		Hashtable m_index = new Hashtable();
		/** Get the index of the vertex at the position, adding one if there is none. */
		int vertex(double[] c, int k) {
			// Corner k has x, y and z at k, k+4 and k+8; positions are merged only if their
			// printed numbers are equal.
			String key = c[k]+" "+c[k+4]+" "+c[k+8];
			Integer ind = (Integer)m_index.get(key);
			if (ind == null) {
				ind = new Integer(m_ver.size());
				m_index.put(key, ind);
				m_ver.addElement(new PdVector(c[k], c[k+4], c[k+8]));
			}
			return ind.intValue();
		}
	}
	/** Layers by name, and in the order they appear. */
	private Hashtable m_layers;
	private Vector m_layerList;
	/** Polyline being read, or null; its layer (null if it is skipped) and whether it is closed. */
	private PiVector m_polyline;
	private Layer m_polyLayer;
	private boolean m_bClosed;

	/** Read a DXF file into one geometry per layer, or give null on bad input. */
	public PgJvxSrc[] read(BufferedReader reader) {
		if (reader == null) {
			PsDebug.warning("missing reader");
			return null;
		}
		// State is reset at the start, so one loader can read several files.
		m_layers = new Hashtable();
		m_layerList = new Vector();
		m_polyline = null;
		String section = null, entity = null, layer = "0";
		// Group g goes to index (g/10-1)*4+g%10, e.g. group 21, the y of corner 1, goes to 5.
		double[] c = new double[12];	// x of the four corners, then y, then z
		int flags = 0, lineNo = 0;
		try {
			for (;;) {
				String code = reader.readLine(), value = reader.readLine();
				lineNo += 2;
				// A missing code line also leaves value null, so this covers a file ending after
				// either line of a pair.
				if (value == null)
					throw new IOException("unexpected end of file");
				int g = Integer.parseInt(code.trim());
				value = value.trim();
				if (g == 0) {
					// The groups of an entity follow its name, so it is complete and added only
					// when the next group 0 starts; this also adds the last entity before EOF.
					if ("ENTITIES".equals(section) && entity != null)
						addEntity(entity, layer, c, flags);
					if (value.equals("EOF"))
						break;
					if (value.equals("ENDSEC"))
						section = null;
					entity = value;
					// Layer, flags and corners are reset for each entity; coordinates it leaves
					// out stay 0.
					layer = "0";
					flags = 0;
					Arrays.fill(c, 0.);
				} else if (g == 2 && "SECTION".equals(entity)) {
					section = value;
				} else if (g == 8) {
					layer = value;
				} else if (g == 70) {
					flags = Integer.parseInt(value);
				} else if (g >= 10 && g <= 33 && g%10 < 4) {
					c[(g/10-1)*4+g%10] = Double.parseDouble(value);
				}
			}
		} catch (IOException | NumberFormatException e) {
			PsDebug.warning("error in line = "+lineNo+": "+e);
			return null;
		}
		if (m_layerList.size() == 0) {
			PsDebug.warning("no entities found");
			return null;
		}
		PgJvxSrc[] geom = new PgJvxSrc[m_layerList.size()];
		for (int i=0; i<geom.length; i++) {
			Layer l = (Layer)m_layerList.elementAt(i);
			// Faces win over lines and lines over points, so a layer with both faces and lines
			// becomes an element set.
			int type = l.m_ele.size() > 0 ? PgJvxSrc.ELEMENT_SET : (l.m_pol.size() > 0 ? PgJvxSrc.POLYGON_SET : PgJvxSrc.POINT_SET);
			geom[i] = PgJvxUtil.make(type, 3, l.m_ver, l.m_ele, l.m_pol);
			geom[i].setName(l.m_name);
		}
		return geom;
	}
	/** Add an entity of the ENTITIES section to its layer. */
	private void addEntity(String entity, String name, double[] c, int flags) {
		// A VERTEX counts only inside a polyline and goes to the polyline's layer, not its own; in
		// a skipped mesh it is read and dropped.
		if (entity.equals("VERTEX") && m_polyline != null) {
			if (m_polyLayer != null)
				m_polyline.addEntry(m_polyLayer.vertex(c, 0));
		} else if (entity.equals("SEQEND") && m_polyline != null) {
			// A closed polyline repeats its first index at the end.
			if (m_bClosed && m_polyline.getSize() > 0)
				m_polyline.addEntry(m_polyline.m_data[0]);
			if (m_polyLayer != null)
				m_polyLayer.m_pol.addElement(m_polyline);
			m_polyline = null;
		} else if (entity.equals("3DFACE")) {
			Layer layer = layer(name);
			PiVector face = new PiVector(3);
			for (int k=0; k<3; k++)
				face.m_data[k] = layer.vertex(c, k);
			// The fourth corner is compared exactly; equal to the third, it gives a triangle.
			if (c[3] != c[2] || c[7] != c[6] || c[11] != c[10])
				face.addEntry(layer.vertex(c, 3));
			layer.m_ele.addElement(face);
		} else if (entity.equals("LINE")) {
			Layer layer = layer(name);
			PiVector line = new PiVector(2);
			line.m_data[0] = layer.vertex(c, 0);
			line.m_data[1] = layer.vertex(c, 1);
			layer.m_pol.addElement(line);
		} else if (entity.equals("POINT")) {
			layer(name).vertex(c, 0);
		} else if (entity.equals("POLYLINE")) {
			m_polyline = new PiVector();
			m_bClosed = (flags & 1) != 0;
			m_polyLayer = (flags & (16|64)) != 0 ? null : layer(name);
			if (m_polyLayer == null)
				PsDebug.warning("polygon and polyface meshes are not read, skipped");
		}
	}

	/** Get the layer of the name, adding it if it is new. */
	private Layer layer(String name) {
		Layer layer = (Layer)m_layers.get(name);
		if (layer == null) {
			layer = new Layer();
			layer.m_name = name;
			m_layers.put(name, layer);
			m_layerList.addElement(layer);
		}
		return layer;
	}

	/**
	 * Write the elements of a geometry as 3DFACE entities on a layer named after it; elements of
	 * more than four vertices are split into a fan of triangles. Gives null if there are no elements.
	 */
	public static String write(PgJvxSrc geom) {
		if (!PgJvxUtil.hasElements(geom))
			return null;
		PdVector[] ver = geom.getVertices();
		PiVector[] ele = geom.getElements();
		String layer = geom.getName() != null ? geom.getName() : "0";
		StringBuffer buf = new StringBuffer("0\nSECTION\n2\nENTITIES\n");
		for (int i=0; i<ele.length; i++) {
			int[] e = ele[i].m_data;
			// A quad gives one face: after j=1 the step is 2 and j+1=4 ends the loop. Other sizes
			// give a fan of n-2 triangles, a pentagon three; elements of fewer than three vertices
			// give none.
			for (int j=1; j+1<e.length; j += e.length == 4 ? 2 : 1) {
				buf.append("0\n3DFACE\n8\n"+layer+"\n");
				// A triangle's fourth corner repeats the third, which read() turns back into a
				// triangle.
				int[] corner = {e[0], e[j], e[j+1], e[e.length == 4 ? 3 : j+1]};
				for (int k=0; k<4; k++)
					for (int d=0; d<3; d++)
						buf.append((10*(d+1)+k)+"\n"+PgJvxUtil.coord(ver[corner[k]], d)+"\n");
			}
		}
		buf.append("0\nENDSEC\n0\nEOF\n");
		return buf.toString();
	}
}
