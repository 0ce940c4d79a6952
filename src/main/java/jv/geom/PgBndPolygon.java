package jv.geom;

import jv.object.PsDebug;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Boundary polygon of an element set: the indices of its vertices in order, with tags (tag 2
 * marks a boundary as deleted). An element set makes its boundaries with its neighbours.
 */
public class PgBndPolygon extends PiVector {
	/** Tag of a vertex which is constrained to its place. */
	public static final int TAG_CONSTRAINED = 3;
	/** Set whose vertices this boundary runs through. */
	protected PgPointSet m_geom;

	/** Create an empty boundary through vertices of the given set. */
	public PgBndPolygon(PgPointSet geom) {
		m_geom = geom;
	}
	/**
	 * Mark the vertices of this boundary as constrained, with tag TAG_CONSTRAINED.
	 * @return false if an index is no vertex of the set, e.g. after vertices were removed.
	 */
	public boolean constrain() {
		PdVector[] vertex = m_geom.getVertices();
		for (int i=0; i<m_data.length; i++)
			if (m_data[i] < 0 || m_data[i] >= vertex.length) {
				PsDebug.warning("boundary vertex "+m_data[i]+" is missing", this);
				return false;
			}
		for (int i=0; i<m_data.length; i++)
			vertex[m_data[i]].setTag(TAG_CONSTRAINED);
		return true;
	}
	/** Get the vertex indices, e.g. "4 vertices: 0 1 2 3". */
	public String toString() {
		StringBuffer buf = new StringBuffer(m_data.length+" vertices:");
		for (int i=0; i<m_data.length; i++)
			buf.append(' ').append(m_data[i]);
		return buf.toString();
	}
}
