package jv.geom;

import java.awt.Color;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Vector;

import jv.number.PuColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Set of vertices with per-vertex colours, normals, textures and vector fields, which are kept
 * in step with the vertices: each per-vertex array is null or has one entry a vertex.
 * Subclasses keep their own data in step by extending selectVertices; they extend init, setJvx,
 * getJvx, merge and clone by calling the superclass first. A constructor calls init only for
 * its exact class, so a subclass constructor calls init itself.
 */
public class PgPointSet extends PgGeometry {
	/** Modes of colours from the bounding box: x-y-z as red-green-blue, z blue to red, z as hue. */
	protected static final int COLOR_XYZ = 0, COLOR_Z = 1, COLOR_Z_HUE = 2;

	protected int m_dim;
	protected PdVector[] m_vertex = new PdVector[0];
	protected Color[] m_vertexColor;
	protected PdVector[] m_vertexNormal;
	/** Texture coordinates (u,v) of the vertices. */
	protected PdVector[] m_vertexTexture;
	/** Vector fields, each a PdVector[] with one vector a vertex. */
	protected Vector m_vectorField = new Vector();

	protected boolean m_bShowVertices, m_bShowVertexColors, m_bShowVertexNormals, m_bShowVertexNormalArrow;
	protected boolean m_bShowVectorField, m_bShowVectorArrow, m_bShowVertexLabels, m_bShowIndices;
	protected boolean m_bShowTaggedVertices, m_bShowTitle, m_bDefaultLabel;

	public PuDouble m_globalVertexSize, m_globalVertexNormalLength, m_globalVertexNormalSize;
	public PuDouble m_globalVectorLength, m_globalVectorSize;
	public PuColor m_globalVertexColor, m_globalVertexNormalColor, m_globalVectorColor;

	/** Create an empty point set whose vertices have dim coordinates. */
	public PgPointSet(int dim) {
		m_type = PgJvxSrc.POINT_SET;
		m_dim = dim;
		m_globalVertexSize = new PuDouble(PsConfig.getMessage("globalVertexSize"), this);
		m_globalVertexNormalLength = new PuDouble(PsConfig.getMessage("globalVertexNormalLength"), this);
		m_globalVertexNormalSize = new PuDouble(PsConfig.getMessage("globalVertexNormalSize"), this);
		m_globalVectorLength = new PuDouble(PsConfig.getMessage("globalVectorLength"), this);
		m_globalVectorSize = new PuDouble(PsConfig.getMessage("globalVectorSize"), this);
		m_globalVertexColor = new PuColor(PsConfig.getMessage("globalVertexColor"), this);
		m_globalVertexNormalColor = new PuColor(PsConfig.getMessage("globalVertexNormalColor"), this);
		m_globalVectorColor = new PuColor(PsConfig.getMessage("globalVectorColor"), this);
		if (getClass() == PgPointSet.class)
			init();
	}
	/** Remove all vertices with their data and set the show flags and global values to defaults. */
	public void init() {
		super.init();
		m_vertex = new PdVector[0];
		m_vertexColor = null;
		m_vertexNormal = null;
		m_vertexTexture = null;
		m_vectorField.removeAllElements();
		m_bShowVertices = true;
		m_bShowVertexColors = m_bShowVertexNormals = m_bShowVertexNormalArrow = false;
		m_bShowVectorField = m_bShowVectorArrow = m_bShowVertexLabels = m_bShowIndices = false;
		m_bShowTaggedVertices = m_bShowTitle = m_bDefaultLabel = false;
		m_globalVertexSize.setValue(2.);
		m_globalVertexNormalLength.setValue(1.);
		m_globalVertexNormalSize.setValue(1.);
		m_globalVectorLength.setValue(1.);
		m_globalVectorSize.setValue(1.);
		m_globalVertexColor.setColor(Color.red);
		m_globalVertexNormalColor.setColor(Color.blue);
		m_globalVectorColor.setColor(Color.green);
	}

	public int getDimOfVertices() { return m_dim; }
	public int getNumVertices() { return m_vertex.length; }
	/** Get the vertices themselves, e.g. to move or tag them. */
	public PdVector[] getVertices() { return m_vertex; }
	public boolean hasVertexNormals() { return m_vertexNormal != null; }
	/** Set the number of vertices, keeping the leading ones; all per-vertex data follow. */
	public void setNumVertices(int num) {
		int[] ind = new int[num];
		for (int i=0; i<num; i++)
			ind[i] = i;
		selectVertices(ind);
	}
	/**
	 * Keep the vertices of the given old indices in this order, with their per-vertex data; an
	 * index out of range gives a new zero vertex. Subclasses renumber their cells here.
	 */
	protected void selectVertices(int[] ind) {
		m_vertex = fill((PdVector[])select(m_vertex, ind), m_dim);
		m_vertexNormal = fill((PdVector[])select(m_vertexNormal, ind), m_dim);
		m_vertexTexture = fill((PdVector[])select(m_vertexTexture, ind), 2);
		m_vertexColor = fill((Color[])select(m_vertexColor, ind), m_globalVertexColor.getColor());
		for (int k=0; k<m_vectorField.size(); k++)
			m_vectorField.setElementAt(fill((PdVector[])select(getVectorField(k), ind), m_dim), k);
	}
	/**
	 * Remove the vertices tagged 2 (to be removed); the others keep their order.
	 * @return false if no vertex was removed.
	 */
	public boolean removeMarkedVertices() {
		int[] ind = new int[m_vertex.length];
		int num = 0;
		for (int i=0; i<m_vertex.length; i++)
			if (!m_vertex[i].hasTag(2))
				ind[num++] = i;
		if (num == m_vertex.length)
			return false;
		int[] keep = new int[num];
		System.arraycopy(ind, 0, keep, 0, num);
		selectVertices(keep);
		return true;
	}

	/** Get the first vector field, or null if there is none. */
	public PdVector[] getVectorField() {
		return m_vectorField.isEmpty() ? null : getVectorField(0);
	}
	public PdVector[] getVectorField(int ind) { return (PdVector[])m_vectorField.elementAt(ind); }
	public void removeAllVectorFields() { m_vectorField.removeAllElements(); }

	public boolean isShowingVertices() { return m_bShowVertices; }
	public void showVertices(boolean flag) { m_bShowVertices = flag; }
	public boolean isShowingVertexColors() { return m_bShowVertexColors; }
	public void showVertexColors(boolean flag) { m_bShowVertexColors = flag; }
	public boolean isShowingVertexNormals() { return m_bShowVertexNormals; }
	public void showVertexNormals(boolean flag) { m_bShowVertexNormals = flag; }
	public boolean isShowingVertexNormalArrow() { return m_bShowVertexNormalArrow; }
	public void showVertexNormalArrow(boolean flag) { m_bShowVertexNormalArrow = flag; }
	public boolean isShowingVectorField() { return m_bShowVectorField; }
	public void showVectorField(boolean flag) { m_bShowVectorField = flag; }
	public boolean isShowingVectorArrow() { return m_bShowVectorArrow; }
	public void showVectorArrow(boolean flag) { m_bShowVectorArrow = flag; }
	public boolean isShowingVertexLabels() { return m_bShowVertexLabels; }
	public void showVertexLabels(boolean flag) { m_bShowVertexLabels = flag; }
	/** Check whether all labels, i.e. the indices of vertices and cells, are shown. */
	public boolean isShowingIndices() { return m_bShowIndices; }
	public void showIndices(boolean flag) { m_bShowIndices = flag; }
	/** Check whether marked vertices are shown highlighted. */
	public boolean isShowingTaggedVertices() { return m_bShowTaggedVertices; }
	public void showTaggedVertices(boolean flag) { m_bShowTaggedVertices = flag; }
	public boolean isShowingTitle() { return m_bShowTitle; }
	public void showTitle(boolean flag) { m_bShowTitle = flag; }
	/** Called by the material panel's bounding box checkbox; a point set keeps no such flag. */
	public void showBndBox(boolean flag) {}
	/** Check whether labels show default text, i.e. their index, where none is given. */
	public boolean isDefaultLabelEnabled() { return m_bDefaultLabel; }
	public void setDefaultLabelEnabled(boolean flag) { m_bDefaultLabel = flag; }

	/** Get the centre of mass of the vertices, or null if there are none. */
	public PdVector getCenter() {
		if (m_vertex.length == 0)
			return null;
		PdVector center = new PdVector(m_dim);
		for (int i=0; i<m_vertex.length; i++)
			center.add(m_vertex[i]);
		center.multScalar(1./m_vertex.length);
		return center;
	}
	/** Get the centre of mass of the vertices of the given indices, e.g. of an element. */
	public PdVector getCenter(PiVector cell) {
		PdVector center = new PdVector(m_dim);
		for (int i=0; i<cell.getSize(); i++)
			center.add(m_vertex[cell.m_data[i]]);
		center.multScalar(1./Math.max(1, cell.getSize()));
		return center;
	}
	/** Get the lower and upper corner of the bounding box, or null if there are no vertices. */
	public PdVector[] getBounds() {
		if (m_vertex.length == 0)
			return null;
		PdVector[] bnd = {PdVector.copyNew(m_vertex[0]), PdVector.copyNew(m_vertex[0])};
		for (int i=1; i<m_vertex.length; i++)
			for (int k=0; k<m_dim; k++) {
				bnd[0].m_data[k] = Math.min(bnd[0].m_data[k], m_vertex[i].m_data[k]);
				bnd[1].m_data[k] = Math.max(bnd[1].m_data[k], m_vertex[i].m_data[k]);
			}
		return bnd;
	}
	/**
	 * Move the vertices so that the centre of their bounding box is at the given point.
	 * @return false if there are no vertices.
	 */
	public boolean setCenterOfBndBox(PdVector center) {
		PdVector[] bnd = getBounds();
		if (bnd == null || center == null)
			return false;
		PdVector shift = PdVector.blendNew(1., center, -.5, bnd[0]);
		shift.blend(1., shift, -.5, bnd[1]);
		for (int i=0; i<m_vertex.length; i++)
			m_vertex[i].add(shift);
		return true;
	}
	/**
	 * Move each vertex along its ray from the centre to the given distance from the centre; a
	 * vertex at the centre stays.
	 * @return false if the centre is missing.
	 */
	public boolean projectToSphere(PdVector center, double radius) {
		if (center == null) {
			PsDebug.warning("missing center", this);
			return false;
		}
		for (int i=0; i<m_vertex.length; i++) {
			PdVector dir = PdVector.subNew(m_vertex[i], center);
			if (dir.normalize())
				m_vertex[i].blend(1., center, radius, dir);
		}
		return true;
	}
	/** Reverse the orientation: the vertex normals point the other way; subclasses flip cells. */
	public void flipOrientation() {
		for (int i=0; m_vertexNormal!=null && i<m_vertexNormal.length; i++)
			m_vertexNormal[i].multScalar(-1.);
	}

	public void makeVertexColorsFromXYZ() { m_vertexColor = makeColors(null, COLOR_XYZ); }
	public void makeVertexColorsFromZ() { m_vertexColor = makeColors(null, COLOR_Z); }
	public void makeVertexColorsFromZHue() { m_vertexColor = makeColors(null, COLOR_Z_HUE); }
	/**
	 * Colour the vertices by the length of the vectors of the first vector field, as hue from
	 * blue (shortest) to red (longest).
	 * @return false if there is no vector field.
	 */
	public boolean makeColorFromVectorLength() {
		PdVector[] field = getVectorField();
		if (field == null) {
			PsDebug.warning("missing vector field", this);
			return false;
		}
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i=0; i<field.length; i++) {
			min = Math.min(min, field[i].length());
			max = Math.max(max, field[i].length());
		}
		m_vertexColor = new Color[field.length];
		for (int i=0; i<field.length; i++)
			m_vertexColor[i] = hue(ratio(field[i].length(), min, max));
		return true;
	}
	/**
	 * Colours of the vertices, or of the centres of the given cells, from their place in the
	 * bounding box, each coordinate scaled to 0..1 between the box's sides.
	 * @param mode COLOR_XYZ, COLOR_Z or COLOR_Z_HUE.
	 */
	protected Color[] makeColors(PiVector[] cells, int mode) {
		PdVector[] bnd = getBounds();
		Color[] color = new Color[cells == null ? m_vertex.length : cells.length];
		for (int i=0; i<color.length; i++) {
			PdVector p = cells == null ? m_vertex[i] : getCenter(cells[i]);
			float[] t = new float[3];
			for (int k=0; k<Math.min(3, m_dim); k++)
				t[k] = (float)ratio(p.m_data[k], bnd[0].m_data[k], bnd[1].m_data[k]);
			if (mode == COLOR_XYZ)
				color[i] = new Color(t[0], t[1], t[2]);
			else if (mode == COLOR_Z)
				color[i] = new Color(t[2], 0f, 1f-t[2]);
			else
				color[i] = hue(t[2]);
		}
		return color;
	}
	/** Get the colour of hue from blue at 0 to red at 1. */
	protected static Color hue(double t) {
		return Color.getHSBColor((float)(2./3.*(1.-t)), 1f, 1f);
	}
	/** Get the place of the value between lower and upper, 0 to 1, or 0 if they agree. */
	protected static double ratio(double value, double lower, double upper) {
		return upper > lower ? (value-lower)/(upper-lower) : 0.;
	}
	/**
	 * Make texture coordinates (u,v) of the vertices from their x and y place in the bounding box.
	 * @return false if there are no vertices.
	 */
	public boolean makeVertexTextureFromBndBox() {
		PdVector[] bnd = getBounds();
		if (bnd == null)
			return false;
		m_vertexTexture = new PdVector[m_vertex.length];
		for (int i=0; i<m_vertex.length; i++) {
			m_vertexTexture[i] = new PdVector(2);
			for (int k=0; k<Math.min(2, m_dim); k++)
				m_vertexTexture[i].m_data[k] = ratio(m_vertex[i].m_data[k], bnd[0].m_data[k], bnd[1].m_data[k]);
		}
		return true;
	}

	/** Fill this point set with copies of the vertex data, global values and show flags of the carrier. */
	public boolean setJvx(PgJvxSrc src) {
		if (!super.setJvx(src))
			return false;
		m_dim = src.getDimOfVertices();
		m_vertex = copy(src.getVertices());
		m_vertexColor = copy(src.getVertexColors());
		m_vertexNormal = copy(src.getVertexNormals());
		m_vertexTexture = copy(src.getVertexTextures());
		removeAllVectorFields();
		if (src.getVectorField() != null)
			m_vectorField.addElement(copy(src.getVectorField()));
		m_globalVertexColor.setColor(src.getGlobalVertexColor());
		m_globalVertexSize.setValue(src.getGlobalVertexSize());
		m_bShowVertices = src.isShowingVertices();
		m_bShowVertexColors = src.isShowingVertexColors();
		m_bShowVertexNormals = src.isShowingVertexNormals();
		m_bShowVectorField = src.isShowingVectorField();
		return true;
	}
	/** Make a carrier with copies of the vertex data, the first vector field, global values and show flags. */
	public PgJvxSrc getJvx() {
		PgJvxSrc src = super.getJvx();
		src.setDimOfVertices(m_dim);
		src.setVertices(m_vertex);
		src.setVertexColors(copy(m_vertexColor));
		src.setVertexNormals(copy(m_vertexNormal));
		src.setVertexTextures(copy(m_vertexTexture));
		src.setVectorField(copy(getVectorField()));
		src.setGlobalVertexColor(m_globalVertexColor.getColor());
		src.setGlobalVertexSize(m_globalVertexSize.getValue());
		src.showVertices(m_bShowVertices);
		src.showVertexColors(m_bShowVertexColors);
		src.showVertexNormals(m_bShowVertexNormals);
		src.showVectorField(m_bShowVectorField);
		return src;
	}
	/**
	 * Append copies of the vertices of another point set of the same dimension with their
	 * per-vertex data; data which only one of the sets has are filled with zero vectors or,
	 * for colours, with the global vertex colour of this set.
	 * @return false if the geometry is no point set of this dimension.
	 */
	public boolean merge(PgGeometryIf geom) {
		if (!(geom instanceof PgPointSet) || ((PgPointSet)geom).m_dim != m_dim) {
			PsDebug.warning("can only merge a point set of the same dimension", this);
			return false;
		}
		PgPointSet set = (PgPointSet)geom;
		int n = m_vertex.length, m = set.m_vertex.length;
		m_vertex = (PdVector[])join(m_vertex, n, copy(set.m_vertex), m);
		m_vertexNormal = fill((PdVector[])join(m_vertexNormal, n, copy(set.m_vertexNormal), m), m_dim);
		m_vertexTexture = fill((PdVector[])join(m_vertexTexture, n, copy(set.m_vertexTexture), m), 2);
		m_vertexColor = fill((Color[])join(m_vertexColor, n, set.m_vertexColor, m), m_globalVertexColor.getColor());
		int num = Math.max(m_vectorField.size(), set.m_vectorField.size());
		for (int k=0; k<num; k++) {
			PdVector[] field = fill((PdVector[])join(k < m_vectorField.size() ? getVectorField(k) : null, n,
				k < set.m_vectorField.size() ? copy(set.getVectorField(k)) : null, m), m_dim);
			if (k < m_vectorField.size())
				m_vectorField.setElementAt(field, k);
			else
				m_vectorField.addElement(field);
		}
		return true;
	}
	/** Duplicate this point set with copies of its data and global values. */
	public Object clone() {
		PgPointSet set = (PgPointSet)super.clone();
		if (set == null)
			return null;
		set.m_vertex = copy(m_vertex);
		set.m_vertexColor = copy(m_vertexColor);
		set.m_vertexNormal = copy(m_vertexNormal);
		set.m_vertexTexture = copy(m_vertexTexture);
		set.m_vectorField = new Vector();
		for (int k=0; k<m_vectorField.size(); k++)
			set.m_vectorField.addElement(copy(getVectorField(k)));
		set.m_globalVertexSize = (PuDouble)adopt(m_globalVertexSize, set);
		set.m_globalVertexNormalLength = (PuDouble)adopt(m_globalVertexNormalLength, set);
		set.m_globalVertexNormalSize = (PuDouble)adopt(m_globalVertexNormalSize, set);
		set.m_globalVectorLength = (PuDouble)adopt(m_globalVectorLength, set);
		set.m_globalVectorSize = (PuDouble)adopt(m_globalVectorSize, set);
		set.m_globalVertexColor = (PuColor)adopt(m_globalVertexColor, set);
		set.m_globalVertexNormalColor = (PuColor)adopt(m_globalVertexNormalColor, set);
		set.m_globalVectorColor = (PuColor)adopt(m_globalVectorColor, set);
		return set;
	}

	/** Get copies of the vectors, or null. */
	protected static PdVector[] copy(PdVector[] v) {
		if (v == null)
			return null;
		PdVector[] res = new PdVector[v.length];
		for (int i=0; i<v.length; i++)
			res[i] = PdVector.copyNew(v[i]);
		return res;
	}
	/** Get copies of the index vectors, or null. */
	protected static PiVector[] copy(PiVector[] v) {
		return copy(v, 0);
	}
	/** Get copies of the index vectors with the offset added to each index, or null. */
	protected static PiVector[] copy(PiVector[] v, int offset) {
		if (v == null)
			return null;
		PiVector[] res = new PiVector[v.length];
		for (int i=0; i<v.length; i++) {
			res[i] = new PiVector();
			res[i].copy(v[i].m_data, v[i].getSize());
			for (int j=0; j<res[i].m_data.length; j++)
				res[i].m_data[j] += offset;
		}
		return res;
	}
	protected static Color[] copy(Color[] c) {
		return c == null ? null : c.clone();
	}
	/**
	 * Get a new array of the entries of the given indices; an index out of range gives null.
	 * @return null if the array is null.
	 */
	protected static Object[] select(Object[] a, int[] ind) {
		if (a == null)
			return null;
		Object[] res = (Object[])Array.newInstance(a.getClass().getComponentType(), ind.length);
		for (int i=0; i<ind.length; i++)
			if (ind[i] >= 0 && ind[i] < a.length)
				res[i] = a[ind[i]];
		return res;
	}
	/** Get the first n entries of a, or nulls if a is short, followed by the first m of b; null if both are null. */
	protected static Object[] join(Object[] a, int n, Object[] b, int m) {
		Object[] type = a != null ? a : b;
		if (type == null)
			return null;
		Object[] res = (Object[])Array.newInstance(type.getClass().getComponentType(), n+m);
		if (a != null)
			System.arraycopy(a, 0, res, 0, Math.min(n, a.length));
		if (b != null)
			System.arraycopy(b, 0, res, n, Math.min(m, b.length));
		return res;
	}
	/** Replace null entries by new zero vectors of the given size; answers the array. */
	protected static PdVector[] fill(PdVector[] v, int dim) {
		for (int i=0; v!=null && i<v.length; i++)
			if (v[i] == null)
				v[i] = new PdVector(dim);
		return v;
	}
	/** Replace null entries by the given colour; answers the array. */
	protected static Color[] fill(Color[] c, Color color) {
		for (int i=0; c!=null && i<c.length; i++)
			if (c[i] == null)
				c[i] = color;
		return c;
	}
	/**
	 * Renumber the vertex indices of cells by a map from old to new index (-1 for a removed
	 * vertex) and get the indices of the cells whose vertices all remain.
	 */
	protected static int[] renumber(PiVector[] cells, int[] map) {
		int[] keep = new int[cells.length];
		int num = 0;
		for (int i=0; i<cells.length; i++) {
			boolean kept = true;
			for (int j=0; j<cells[i].getSize(); j++) {
				int ind = cells[i].m_data[j];
				kept &= ind >= 0 && ind < map.length && map[ind] >= 0;
				if (kept)
					cells[i].m_data[j] = map[ind];
			}
			if (kept)
				keep[num++] = i;
		}
		int[] res = new int[num];
		System.arraycopy(keep, 0, res, 0, num);
		return res;
	}
	/** Get the map from old to new index of a selection of num old indices (see selectVertices). */
	protected static int[] inverse(int[] ind, int num) {
		int[] map = new int[num];
		Arrays.fill(map, -1);
		for (int i=0; i<ind.length; i++)
			if (ind[i] >= 0 && ind[i] < num)
				map[ind[i]] = i;
		return map;
	}
	/** Reverse the order of the indices of each cell. */
	protected static void reverse(PiVector[] cells) {
		for (int i=0; cells!=null && i<cells.length; i++) {
			int[] d = cells[i].m_data;
			for (int j=0; j<d.length/2; j++) {
				int t = d[j];
				d[j] = d[d.length-1-j];
				d[d.length-1-j] = t;
			}
		}
	}
}
