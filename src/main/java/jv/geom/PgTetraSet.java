package jv.geom;

import java.util.Vector;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PiVector;

/**
 * Set of tetrahedra, elements of four vertices. Face j of a tetrahedron is the triangle opposite
 * its vertex j, ordered so that it faces outward when the tetrahedron (v0, v1, v2, v3) is
 * positive, i.e. v3-v0 lies on the side of (v1-v0)x(v2-v0); entry j of its neighbours is the
 * tetrahedron across that face, or -1. The boundary polygons are the faces without neighbour.
 */
public class PgTetraSet extends PgElementSet {
	/** Orders of the three grid directions along the edges of the six tetrahedra of a cell, even ones first. */
	private static final int[][] PATH = {{0, 1, 2}, {1, 2, 0}, {2, 0, 1}, {0, 2, 1}, {2, 1, 0}, {1, 0, 2}};

	/** Create an empty tetra set whose vertices have dim coordinates. */
	public PgTetraSet(int dim) {
		super(dim);
		m_type = PgJvxSrc.TETRA_SET;
		if (getClass() == PgTetraSet.class)
			init();
	}
	/** Get the vertices of the face opposite vertex j of a tetrahedron, facing outward. */
	protected int[] getFace(PiVector cell, int j) {
		int[] c = cell.m_data;
		int a = c[(j+1)%4], b = c[(j+2)%4], d = c[(j+3)%4];
		// For odd j the last two vertices swap so the face stays outward. j=3 gives (c0, c2, c1),
		// whose normal points away from c3.
		return j%2 == 0 ? new int[] {a, b, d} : new int[] {a, d, b};
	}
	/** Get the faces without neighbour, each a boundary polygon of three vertices. */
	protected PgBndPolygon[] makeBoundaries() {
		Vector list = new Vector();
		for (int i=0; i<m_element.length; i++)
			for (int j=0; j<4; j++)
				if (m_neighbour[i].m_data[j] < 0) {
					PgBndPolygon bnd = new PgBndPolygon(this);
					bnd.copy(getFace(m_element[i], j), 3);
					list.addElement(bnd);
				}
		return (PgBndPolygon[])list.toArray(new PgBndPolygon[list.size()]);
	}
	/**
	 * Fill the cells of a grid of nu by nv by nw vertices, vertex i+nu*j+nu*nv*k at grid place
	 * (i, j, k), with tetrahedra: the cell of the lowest vertex v = i+nu*j+nu*nv*k gives six
	 * tetrahedra 6*(i+(nu-1)*j+(nu-1)*(nv-1)*k) and on, each along a path of edges from v to the
	 * opposite corner of the cell, positive in the grid directions. Element colours are dropped.
	 * @return false if the number of vertices is not nu*nv*nw.
	 */
	public boolean makeQuadrConn(int nu, int nv, int nw) {
		if (nu < 1 || nv < 1 || nw < 1 || nu*nv*nw != m_vertex.length) {
			PsDebug.warning("grid of "+nu+" by "+nv+" by "+nw+" needs as many vertices, not "+m_vertex.length, this);
			return false;
		}
		int[] step = {1, nu, nu*nv};
		// A dimension of 1 gives no cells and an empty array. A 2 by 2 by 2 grid gives one cell
		// with v = 0, w = 7 and six tetrahedra.
		PiVector[] ele = new PiVector[6*(nu-1)*(nv-1)*(nw-1)];
		int num = 0;
		for (int k=0; k<nw-1; k++)
			for (int j=0; j<nv-1; j++)
				for (int i=0; i<nu-1; i++) {
					int v = i+nu*j+nu*nv*k, w = v+step[0]+step[1]+step[2];
					for (int p=0; p<6; p++) {
						int a = v+step[PATH[p][0]], b = a+step[PATH[p][1]];
						// Along directions d0, d1, d2, (v, a, b, w) has the sign of det(e_d0,
						// e_d0+e_d1, e_d0+e_d1+e_d2) = det(e_d0, e_d1, e_d2). That is positive for
						// the three even orders, so the odd ones swap a and b.
						ele[num++] = p < 3 ? new PiVector(v, a, b, w) : new PiVector(v, b, a, w);
					}
				}
		setElements(ele, null);
		return true;
	}
}
