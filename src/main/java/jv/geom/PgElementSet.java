package jv.geom;

import java.awt.Color;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import jv.number.PuColor;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Set of elements, i.e. polygonal faces given by the indices of their vertices, with colours,
 * back colours and normals, the neighbours of the elements and the boundary polygons.
 * Face j of an element is its edge from vertex j to vertex j+1 (the last to the first); entry j
 * of the neighbours of an element is the element across face j, or -1 at the boundary.
 * Per-element arrays are null or have one entry an element. When the elements change, the
 * neighbours and element normals are made anew if the set has them. Normals have three
 * coordinates; areas and volumes take the first three coordinates of the vertices.
 */
public class PgElementSet extends PgPointSet {
	protected PiVector[] m_element = new PiVector[0];
	/** Neighbours of the elements, or null if not made (see makeNeighbour). */
	protected PiVector[] m_neighbour;
	/** Boundary polygons, made with the neighbours, or null. */
	protected PgBndPolygon[] m_bndList;
	protected Color[] m_elementColor, m_elementBackColor;
	protected PdVector[] m_elementNormal;

	protected boolean m_bShowElements, m_bShowEdges, m_bShowElementColors, m_bShowElementNormals;
	protected boolean m_bShowElementBackColor, m_bShowElementBackColors, m_bShowElementNormalArrow;
	protected boolean m_bShowElementLabels, m_bShowEdgeLabels, m_bShowTaggedElements, m_bShowBackface;
	public PuColor m_globalElementColor, m_globalElementBackColor;

	/** Create an empty element set whose vertices have dim coordinates. */
	public PgElementSet(int dim) {
		super(dim);
		m_type = PgJvxSrc.ELEMENT_SET;
		m_globalElementColor = new PuColor(PsConfig.getMessage("Face"), this);
		m_globalElementBackColor = new PuColor(PsConfig.getMessage("FaceBack"), this);
		if (getClass() == PgElementSet.class)
			init();
	}
	/** Remove all vertices and elements and set the defaults. */
	public void init() {
		super.init();
		m_element = new PiVector[0];
		m_neighbour = null;
		m_bndList = null;
		m_elementColor = m_elementBackColor = null;
		m_elementNormal = null;
		m_bShowElements = m_bShowEdges = m_bShowBackface = true;
		m_bShowElementColors = m_bShowElementNormals = m_bShowElementBackColor = false;
		m_bShowElementBackColors = m_bShowElementNormalArrow = m_bShowElementLabels = false;
		m_bShowEdgeLabels = m_bShowTaggedElements = false;
		m_globalElementColor.setColor(Color.cyan);
		m_globalElementBackColor.setColor(Color.gray);
	}

	public int getNumElements() { return m_element.length; }
	/** Get the elements themselves, e.g. to tag them. */
	public PiVector[] getElements() { return m_element; }
	public boolean hasElementNormals() { return m_elementNormal != null; }
	/** Get the boundary polygons; the neighbours are made if they are missing. */
	public PgBndPolygon[] getBoundaries() {
		if (m_bndList == null)
			makeNeighbour();
		return m_bndList;
	}

	/** Keep the selected vertices; elements through a removed vertex are removed, the others renumbered. */
	protected void selectVertices(int[] ind) {
		int[] keep = renumber(m_element, inverse(ind, getNumVertices()));
		super.selectVertices(ind);
		setElements((PiVector[])select(m_element, keep), keep);
	}
	/**
	 * Take the given elements, new element i with the colours of old element ind[i] (the global
	 * colours for an index out of range, none if ind is null).
	 */
	protected void setElements(PiVector[] ele, int[] ind) {
		m_element = ele;
		m_elementColor = ind == null ? null : fill((Color[])select(m_elementColor, ind), m_globalElementColor.getColor());
		m_elementBackColor = ind == null ? null : fill((Color[])select(m_elementBackColor, ind), m_globalElementBackColor.getColor());
		renew();
	}
	/** Make the element normals and neighbours anew if the set has them, after the elements changed. */
	protected void renew() {
		if (m_elementNormal != null)
			makeElementNormals();
		if (m_neighbour != null)
			makeNeighbour();
	}
	/**
	 * Remove the elements tagged 2 (to be removed); the others keep their order.
	 * @return false if no element was removed.
	 */
	public boolean removeMarkedElements() {
		boolean[] keep = new boolean[m_element.length];
		for (int i=0; i<keep.length; i++)
			keep[i] = !m_element[i].hasTag(2);
		int[] ind = which(keep);
		if (ind.length == keep.length)
			return false;
		setElements((PiVector[])select(m_element, ind), ind);
		return true;
	}
	/**
	 * Remove the vertices of no element; the elements are renumbered.
	 * @return false if every vertex is used.
	 */
	public boolean removeUnusedVertices() {
		boolean[] used = new boolean[m_vertex.length];
		for (int i=0; i<m_element.length; i++)
			for (int j=0; j<m_element[i].getSize(); j++)
				used[m_element[i].m_data[j]] = true;
		int[] ind = which(used);
		if (ind.length == used.length)
			return false;
		selectVertices(ind);
		return true;
	}
	/** Get the indices of the true entries. */
	private static int[] which(boolean[] flag) {
		int[] ind = new int[flag.length];
		int num = 0;
		for (int i=0; i<flag.length; i++)
			if (flag[i])
				ind[num++] = i;
		return Arrays.copyOf(ind, num);
	}

	/** Get the vertices of face j of an element: its edge from vertex j to vertex j+1. */
	protected int[] getFace(PiVector cell, int j) {
		return new int[] {cell.m_data[j], cell.m_data[(j+1)%cell.getSize()]};
	}
	/** Get a key of a face which does not depend on the order of its vertices. */
	private static String key(int[] face) {
		int[] f = face.clone();
		Arrays.sort(f);
		return Arrays.toString(f);
	}
	/**
	 * Make the neighbours of the elements, the element across each face or -1, and the boundary
	 * polygons. Where more than two elements meet at a face, they are paired in turn.
	 */
	public void makeNeighbour() {
		m_neighbour = new PiVector[m_element.length];
		Hashtable open = new Hashtable();
		for (int i=0; i<m_element.length; i++) {
			m_neighbour[i] = new PiVector(m_element[i].getSize());
			m_neighbour[i].setConstant(-1);
			for (int j=0; j<m_element[i].getSize(); j++) {
				String key = key(getFace(m_element[i], j));
				int[] other = (int[])open.remove(key);
				if (other == null) {
					open.put(key, new int[] {i, j});
				} else {
					m_neighbour[i].m_data[j] = other[0];
					m_neighbour[other[0]].m_data[other[1]] = i;
				}
			}
		}
		m_bndList = makeBoundaries();
	}
	/**
	 * Chain the faces without neighbour into boundary polygons, each running the way of its
	 * elements; a chain that cannot be closed ends where it breaks off.
	 */
	protected PgBndPolygon[] makeBoundaries() {
		Hashtable out = new Hashtable();
		for (int i=0; i<m_element.length; i++)
			for (int j=0; j<m_element[i].getSize(); j++)
				if (m_neighbour[i].m_data[j] < 0) {
					int[] edge = getFace(m_element[i], j);
					Vector ends = (Vector)out.get(Integer.valueOf(edge[0]));
					if (ends == null)
						out.put(Integer.valueOf(edge[0]), ends = new Vector());
					ends.addElement(Integer.valueOf(edge[1]));
				}
		Vector list = new Vector();
		while (!out.isEmpty()) {
			Integer start = (Integer)out.keys().nextElement(), v = start;
			PgBndPolygon bnd = new PgBndPolygon(this);
			do {
				bnd.addEntry(v.intValue());
				Vector ends = (Vector)out.get(v);
				if (ends == null)
					break;
				Integer w = (Integer)ends.remove(ends.size()-1);
				if (ends.isEmpty())
					out.remove(v);
				v = w;
			} while (!v.equals(start));
			list.addElement(bnd);
		}
		return (PgBndPolygon[])list.toArray(new PgBndPolygon[list.size()]);
	}
	/**
	 * Check that the neighbours are made and that each neighbour has this element as neighbour
	 * across the same face; the result is printed.
	 * @return false if the neighbours are missing or inconsistent.
	 */
	public boolean checkNeighbour() {
		boolean ok = m_neighbour != null && m_neighbour.length == m_element.length;
		for (int i=0; ok && i<m_element.length; i++) {
			ok = m_neighbour[i].getSize() == m_element[i].getSize();
			for (int j=0; ok && j<m_neighbour[i].getSize(); j++) {
				int k = m_neighbour[i].m_data[j];
				ok = k < m_element.length;
				if (k < 0 || !ok)
					continue;
				String key = key(getFace(m_element[i], j));
				ok = false;
				for (int l=0; l<m_neighbour[k].getSize(); l++)
					ok |= m_neighbour[k].m_data[l] == i && key.equals(key(getFace(m_element[k], l)));
			}
			if (!ok)
				PsDebug.warning("neighbours of element "+i+" are inconsistent", this);
		}
		PsDebug.message(ok ? "neighbours are consistent" : "neighbours are missing or inconsistent");
		return ok;
	}
	/**
	 * Fill each boundary not tagged 2 by a fan of triangles around a new vertex at its centre,
	 * oriented like the elements along the boundary.
	 * @return false if there is no boundary to fill.
	 */
	public boolean close() {
		PgBndPolygon[] bnd = getBoundaries();
		int n = m_vertex.length, num = m_element.length, added = 0;
		Vector ele = new Vector(Arrays.asList(m_element));
		PdVector[] center = new PdVector[bnd.length];
		for (int b=0; b<bnd.length; b++) {
			if (bnd[b].hasTag(2))
				continue;
			int[] v = bnd[b].m_data;
			for (int j=0; j<v.length; j++)
				ele.addElement(triangle(v[(j+1)%v.length], v[j], n+added));
			center[added++] = getCenter(bnd[b]);
		}
		if (added == 0)
			return false;
		setNumVertices(n+added);
		for (int k=0; k<added; k++)
			m_vertex[n+k].copy(center[k]);
		int[] ind = new int[ele.size()];
		for (int i=0; i<ind.length; i++)
			ind[i] = i < num ? i : -1;
		setElements((PiVector[])ele.toArray(new PiVector[ind.length]), ind);
		if (hasVertexNormals())
			makeVertexNormals();
		return true;
	}
	private static PiVector triangle(int a, int b, int c) {
		PiVector t = new PiVector(3);
		t.m_data[0] = a;
		t.m_data[1] = b;
		t.m_data[2] = c;
		return t;
	}

	/** Get the first three coordinates of a vertex. */
	private PdVector point(int ind) {
		PdVector p = new PdVector(3);
		p.set(m_vertex[ind].m_data, Math.min(3, m_dim));
		return p;
	}
	/** Get the vector area of an element, half the sum of the cross products of its fan of triangles. */
	protected PdVector getVectorArea(PiVector cell) {
		PdVector area = new PdVector(3), p = point(cell.m_data[0]);
		for (int j=1; j+1<cell.getSize(); j++)
			area.add(PdVector.crossNew(PdVector.subNew(point(cell.m_data[j]), p), PdVector.subNew(point(cell.m_data[j+1]), p)));
		area.multScalar(.5);
		return area;
	}
	/** Make the unit normal of each element; it is zero for a degenerate element. */
	public void makeElementNormals() {
		m_elementNormal = new PdVector[m_element.length];
		for (int i=0; i<m_element.length; i++) {
			m_elementNormal[i] = getVectorArea(m_element[i]);
			m_elementNormal[i].normalize();
		}
	}
	/** Make the unit normal of each vertex, the mean of the normals of its elements weighted by their area. */
	public void makeVertexNormals() {
		m_vertexNormal = fill(new PdVector[m_vertex.length], 3);
		for (int i=0; i<m_element.length; i++) {
			PdVector area = getVectorArea(m_element[i]);
			for (int j=0; j<m_element[i].getSize(); j++)
				m_vertexNormal[m_element[i].m_data[j]].add(area);
		}
		for (int i=0; i<m_vertex.length; i++)
			m_vertexNormal[i].normalize();
	}
	/** Get the sum of the areas of the elements. */
	public double getArea() {
		double area = 0.;
		for (int i=0; i<m_element.length; i++)
			area += getVectorArea(m_element[i]).length();
		return area;
	}
	/**
	 * Get the signed volume enclosed by the elements with the origin: positive for a closed
	 * surface whose elements are oriented outward.
	 */
	public double getVolume() {
		double vol = 0.;
		for (int i=0; i<m_element.length; i++)
			vol += PdVector.dot(point(m_element[i].m_data[0]), getVectorArea(m_element[i]))/3.;
		return vol;
	}
	/**
	 * Get the L2 matrix of the linear vertex functions on the fans of triangles of the elements:
	 * entry k of row i is the integral of the product of the functions of vertex i and of vertex
	 * col[i].m_data[k]. The matrix is sparse, a row has the entries of the vertices next to it.
	 * @param col null, or an array of one entry a vertex, which receives the columns of each row.
	 * @return the entries of each row.
	 */
	public PdVector[] getL2Matrix(PiVector[] col) {
		int nv = m_vertex.length;
		if (col == null)
			col = new PiVector[nv];
		PdVector[] val = new PdVector[nv];
		for (int i=0; i<nv; i++) {
			col[i] = new PiVector();
			val[i] = new PdVector();
		}
		for (int i=0; i<m_element.length; i++)
			for (int j=1; j+1<m_element[i].getSize(); j++) {
				int[] t = {m_element[i].m_data[0], m_element[i].m_data[j], m_element[i].m_data[j+1]};
				double area = getVectorArea(triangle(t[0], t[1], t[2])).length();
				for (int r=0; r<3; r++)
					for (int s=0; s<3; s++) {
						int k = 0;
						while (k < col[t[r]].getSize() && col[t[r]].m_data[k] != t[s])
							k++;
						if (k == col[t[r]].getSize()) {
							col[t[r]].addEntry(t[s]);
							val[t[r]].setEntry(k, 0.);
						}
						val[t[r]].m_data[k] += area*(r == s ? 2. : 1.)/12.;
					}
			}
		return val;
	}
	/** Get the L2 norm of the identity map of the surface, with the L2 matrix of getL2Matrix. */
	public double getL2Norm() {
		PiVector[] col = new PiVector[m_vertex.length];
		PdVector[] val = getL2Matrix(col);
		double sum = 0.;
		for (int i=0; i<val.length; i++)
			for (int k=0; k<col[i].getSize(); k++)
				sum += val[i].m_data[k]*PdVector.dot(m_vertex[i], m_vertex[col[i].m_data[k]]);
		return Math.sqrt(Math.max(0., sum));
	}

	/**
	 * Split each element of more than three vertices into a fan of triangles from its first
	 * vertex, which is right for convex elements; the triangles keep the colours of their element.
	 */
	public static void triangulate(PgElementSet set) {
		Vector ele = new Vector();
		PiVector parent = new PiVector();
		for (int i=0; i<set.m_element.length; i++) {
			PiVector e = set.m_element[i];
			if (e.getSize() <= 3) {
				ele.addElement(e);
				parent.addEntry(i);
			}
			for (int j=1; j+1<e.getSize() && e.getSize()>3; j++) {
				ele.addElement(triangle(e.m_data[0], e.m_data[j], e.m_data[j+1]));
				parent.addEntry(i);
			}
		}
		set.setElements((PiVector[])ele.toArray(new PiVector[ele.size()]), parent.m_data);
	}
	/**
	 * Flip each edge between two triangles of the same orientation where the two angles opposite
	 * the edge sum to more than pi, in passes until no edge flips (at most one pass an element).
	 * Leaves the neighbours made.
	 * @return false if no edge was flipped.
	 */
	public boolean flipEdges() {
		boolean any = false, flipped = true;
		for (int pass=0; flipped && pass<=m_element.length; pass++) {
			flipped = false;
			makeNeighbour();
			boolean[] done = new boolean[m_element.length];
			for (int i=0; i<m_element.length; i++)
				for (int j=0; j<3 && m_element[i].getSize()==3 && !done[i]; j++) {
					int k = m_neighbour[i].m_data[j];
					if (k < 0 || done[k] || m_element[k].getSize() != 3)
						continue;
					int[] ei = m_element[i].m_data, ek = m_element[k].m_data;
					int a = ei[j], b = ei[(j+1)%3], c = ei[(j+2)%3], l = 0;
					while (l < 3 && !(ek[l] == b && ek[(l+1)%3] == a))
						l++;
					if (l == 3 || c == ek[(l+2)%3])
						continue;
					int d = ek[(l+2)%3];
					if (angle(a, c, b)+angle(a, d, b) <= Math.PI)
						continue;
					m_element[i] = triangle(a, d, c);
					m_element[k] = triangle(b, c, d);
					done[i] = done[k] = flipped = any = true;
				}
		}
		renew();
		return any;
	}
	/** Get the angle at vertex b between the edges to vertex a and to vertex c. */
	private double angle(int a, int b, int c) {
		return PdVector.angle(PdVector.subNew(m_vertex[a], m_vertex[b]), PdVector.subNew(m_vertex[c], m_vertex[b]));
	}
	/**
	 * Split each triangle into four by the midpoints of its edges, which neighbouring triangles
	 * share; the new triangles keep the colours of their triangle.
	 * @return false if an element is no triangle; the set is left unchanged.
	 */
	public boolean refineGlobalIntoFour() {
		int n = m_vertex.length, num = m_element.length;
		for (int i=0; i<num; i++)
			if (m_element[i].getSize() != 3) {
				PsDebug.warning("can only refine triangles", this);
				return false;
			}
		Hashtable mid = new Hashtable();
		PiVector ends = new PiVector();
		PiVector[] ele = new PiVector[4*num];
		int[] parent = new int[4*num];
		for (int i=0; i<num; i++) {
			int[] t = m_element[i].m_data, m = new int[3];
			for (int j=0; j<3; j++) {
				int[] edge = {t[j], t[(j+1)%3]};
				Integer v = (Integer)mid.get(key(edge));
				if (v == null) {
					mid.put(key(edge), v = Integer.valueOf(n+ends.getSize()/2));
					ends.addEntry(edge[0]);
					ends.addEntry(edge[1]);
				}
				m[j] = v.intValue();
			}
			ele[4*i] = triangle(t[0], m[0], m[2]);
			ele[4*i+1] = triangle(m[0], t[1], m[1]);
			ele[4*i+2] = triangle(m[2], m[1], t[2]);
			ele[4*i+3] = triangle(m[0], m[1], m[2]);
			Arrays.fill(parent, 4*i, 4*i+4, i);
		}
		setNumVertices(n+ends.getSize()/2);
		for (int k=0; k<ends.getSize()/2; k++) {
			int a = ends.m_data[2*k], b = ends.m_data[2*k+1];
			m_vertex[n+k].blend(.5, m_vertex[a], .5, m_vertex[b]);
			if (m_vertexTexture != null)
				m_vertexTexture[n+k].blend(.5, m_vertexTexture[a], .5, m_vertexTexture[b]);
		}
		setElements(ele, parent);
		if (hasVertexNormals())
			makeVertexNormals();
		return true;
	}
	/**
	 * Get the list of faces, each once: its vertices and the elements on either side, -1 at the
	 * boundary. The neighbours are made if they are missing.
	 */
	public String printEdgeList() {
		if (m_neighbour == null)
			makeNeighbour();
		StringBuffer buf = new StringBuffer();
		int num = 0;
		for (int i=0; i<m_element.length; i++)
			for (int j=0; j<m_element[i].getSize(); j++) {
				int k = m_neighbour[i].m_data[j];
				if (k >= 0 && k < i)
					continue;
				buf.append("\t edge["+(num++)+"] = ");
				int[] face = getFace(m_element[i], j);
				for (int l=0; l<face.length; l++)
					buf.append(face[l]+" ");
				buf.append(", elements "+i+" "+k+"\n");
			}
		return buf.toString();
	}
	/** Reverse the orientation of the vertex normals and of the elements. */
	public void flipOrientation() {
		super.flipOrientation();
		reverse(m_element);
		renew();
	}
	/**
	 * Make the elements of a grid of nu by nv vertices, vertex i+nu*j at grid place (i, j):
	 * element i+(nu-1)*j is the quadrilateral of the vertices i+nu*j, i+1+nu*j, i+1+nu*(j+1),
	 * i+nu*(j+1). Element colours are dropped.
	 * @return false if the number of vertices is not nu*nv.
	 */
	public boolean makeQuadrConn(int nu, int nv) {
		if (nu < 1 || nv < 1 || nu*nv != m_vertex.length) {
			PsDebug.warning("grid of "+nu+" by "+nv+" needs as many vertices, not "+m_vertex.length, this);
			return false;
		}
		PiVector[] ele = new PiVector[(nu-1)*(nv-1)];
		for (int j=0; j<nv-1; j++)
			for (int i=0; i<nu-1; i++) {
				int v = i+nu*j;
				ele[i+(nu-1)*j] = new PiVector(v, v+1, v+1+nu, v+nu);
			}
		setElements(ele, null);
		return true;
	}

	public void makeElementColorsFromXYZ() { m_elementColor = makeColors(m_element, COLOR_XYZ); }
	public void makeElementColorsFromZ() { m_elementColor = makeColors(m_element, COLOR_Z); }
	public void makeElementColorsFromZHue() { m_elementColor = makeColors(m_element, COLOR_Z_HUE); }

	public void showElements(boolean flag) { m_bShowElements = flag; }
	/** Check whether the individual element colours are shown rather than the global colour. */
	public boolean isShowingElementColors() { return m_bShowElementColors; }
	public void showElementColors(boolean flag) { m_bShowElementColors = flag; }
	/** Check whether back faces are shown in the global element back colour. */
	public boolean isShowingElementBackColor() { return m_bShowElementBackColor; }
	public void showElementBackColor(boolean flag) { m_bShowElementBackColor = flag; }
	/** Check whether back faces are shown in their individual back colours. */
	public boolean isShowingElementBackColors() { return m_bShowElementBackColors; }
	public void showElementBackColors(boolean flag) { m_bShowElementBackColors = flag; }
	public boolean isShowingElementNormalArrow() { return m_bShowElementNormalArrow; }
	public void showElementNormalArrow(boolean flag) { m_bShowElementNormalArrow = flag; }
	public boolean isShowingElementLabels() { return m_bShowElementLabels; }
	public void showElementLabels(boolean flag) { m_bShowElementLabels = flag; }
	public boolean isShowingEdgeLabels() { return m_bShowEdgeLabels; }
	public void showEdgeLabels(boolean flag) { m_bShowEdgeLabels = flag; }
	/** Check whether marked elements are shown highlighted. */
	public boolean isShowingTaggedElements() { return m_bShowTaggedElements; }
	public void showTaggedElements(boolean flag) { m_bShowTaggedElements = flag; }
	/** Check whether the back sides of elements are shown. */
	public boolean isShowingBackface() { return m_bShowBackface; }
	public void showBackface(boolean flag) { m_bShowBackface = flag; }

	/**
	 * Fill this element set with copies of the data of the carrier. Neighbours are made anew
	 * from the elements if the carrier has them.
	 */
	public boolean setJvx(PgJvxSrc src) {
		if (!super.setJvx(src))
			return false;
		m_element = copy(src.getElements());
		m_elementColor = copy(src.getElementColors());
		m_elementBackColor = copy(src.getElementBackColors());
		m_elementNormal = copy(src.getElementNormals());
		m_globalElementColor.setColor(src.getGlobalElementColor());
		m_globalElementBackColor.setColor(src.getGlobalElementBackColor());
		m_bShowElements = src.isShowingElements();
		m_bShowEdges = src.isShowingEdges();
		m_bShowElementColors = src.isShowingElementColors();
		m_bShowElementBackColors = src.isShowingElementBackColors();
		m_bShowElementNormals = src.isShowingElementNormals();
		m_neighbour = null;
		m_bndList = null;
		if (src.getNeighbours() != null)
			makeNeighbour();
		return true;
	}
	public PgJvxSrc getJvx() {
		PgJvxSrc src = super.getJvx();
		src.setElements(m_element);
		src.setNeighbours(m_neighbour);
		src.setElementColors(copy(m_elementColor));
		src.setElementBackColors(copy(m_elementBackColor));
		src.setElementNormals(copy(m_elementNormal));
		src.setGlobalElementColor(m_globalElementColor.getColor());
		src.setGlobalElementBackColor(m_globalElementBackColor.getColor());
		src.showElements(m_bShowElements);
		src.showEdges(m_bShowEdges);
		src.showElementColors(m_bShowElementColors);
		src.showElementBackColors(m_bShowElementBackColors);
		src.showElementNormals(m_bShowElementNormals);
		return src;
	}
	/**
	 * Append the vertices of another point set and, of an element set, its elements with their
	 * colours and normals; missing colours are the global colours of this set, and if normals
	 * are missing on one side, all element normals are made anew.
	 */
	public boolean merge(PgGeometryIf geom) {
		int n = getNumVertices(), num = m_element.length;
		if (!super.merge(geom))
			return false;
		if (!(geom instanceof PgElementSet))
			return true;
		PgElementSet set = (PgElementSet)geom;
		PiVector[] ele = copy(set.m_element, n);
		int m = ele.length;
		m_element = (PiVector[])join(m_element, num, ele, m);
		m_elementColor = fill((Color[])join(m_elementColor, num, set.m_elementColor, m), m_globalElementColor.getColor());
		m_elementBackColor = fill((Color[])join(m_elementBackColor, num, set.m_elementBackColor, m), m_globalElementBackColor.getColor());
		m_elementNormal = (PdVector[])join(m_elementNormal, num, copy(set.m_elementNormal), m);
		if (m_elementNormal != null && Arrays.asList(m_elementNormal).contains(null))
			makeElementNormals();
		if (m_neighbour != null || set.m_neighbour != null)
			makeNeighbour();
		return true;
	}
	public Object clone() {
		PgElementSet set = (PgElementSet)super.clone();
		if (set == null)
			return null;
		set.m_element = copy(m_element);
		set.m_elementColor = copy(m_elementColor);
		set.m_elementBackColor = copy(m_elementBackColor);
		set.m_elementNormal = copy(m_elementNormal);
		set.m_globalElementColor = (PuColor)adopt(m_globalElementColor, set);
		set.m_globalElementBackColor = (PuColor)adopt(m_globalElementBackColor, set);
		set.m_bndList = null;
		if (m_neighbour != null)
			set.makeNeighbour();
		return set;
	}
}
