package jv.loader;

import java.util.Vector;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Helpers shared by the loaders of the BYU, OBJ, DXF, FE and ANS formats.
 */
final class PgJvxUtil {
	/**
	 * Make a geometry from the vertices and cells a loader collected.
	 * @param type	geometry type, 30, 32, 33 or 34.
	 * @param dim	dimension of vertices; shorter vertices are filled with zeros.
	 * @param ver	vertices, each a PdVector.
	 * @param ele	elements, each a PiVector, or null.
	 * @param pol	polygons, each a PiVector, or null.
	 */
	static PgJvxSrc make(int type, int dim, Vector ver, Vector ele, Vector pol) {
		// Every element of ver must be a PdVector, or copyInto throws ArrayStoreException; ele and
		// pol likewise need PiVector elements.
		PgJvxSrc geom = new PgJvxSrc();
		geom.setType(type);
		PdVector[] v = new PdVector[ver.size()];
		ver.copyInto(v);
		geom.setVertices(v);
		geom.setDimOfVertices(dim);
		if (ele != null)
			geom.setElements(toArray(ele));
		if (pol != null)
			geom.setPolygons(toArray(pol));
		// Only a tetra set is given 4 vertices an element here; other types keep what setElements
		// leaves.
		if (type == PgJvxSrc.TETRA_SET)
			geom.setDimOfElements(4);
		// Vertices are shown only for point sets, since other types show their cells.
		geom.showVertices(type == PgJvxSrc.POINT_SET);
		return geom;
	}
	private static PiVector[] toArray(Vector v) {
		PiVector[] a = new PiVector[v.size()];
		v.copyInto(a);
		return a;
	}
	/** Check that a geometry to write has elements, warning if not. */
	static boolean hasElements(PgJvxSrc geom) {
		// A null geometry and one without elements both give false after a warning.
		if (geom == null || geom.getNumElements() == 0) {
			PsDebug.warning("missing geometry or elements");
			return false;
		}
		return true;
	}
	/** Get coordinate k of a vertex, 0 where the vertex is shorter. */
	static double coord(PdVector v, int k) {
		// Coordinates past the end of a shorter vertex read as 0, so xyz of (1, 2) gives "1.0 2.0
		// 0.0".
		return k < v.getSize() ? v.m_data[k] : 0.;
	}
	/** Get the first three coordinates of a vertex separated by blanks. */
	static String xyz(PdVector v) {
		return coord(v, 0)+" "+coord(v, 1)+" "+coord(v, 2);
	}
}
