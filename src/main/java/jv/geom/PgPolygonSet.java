package jv.geom;

import java.awt.Color;

import jv.number.PuColor;
import jv.object.PsConfig;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.vecmath.PiVector;

/**
 * Set of polygons, i.e. polylines through vertices given by their indices, with colours.
 */
public class PgPolygonSet extends PgPointSet {
	protected PiVector[] m_polygon = new PiVector[0];
	protected Color[] m_polygonColor;
	protected boolean m_bShowPolygons, m_bShowPolygonColors;
	public PuColor m_globalPolygonColor;

	/** Create an empty polygon set whose vertices have dim coordinates. */
	public PgPolygonSet(int dim) {
		super(dim);
		m_type = PgJvxSrc.POLYGON_SET;
		// Must be created before init, which sets its colour to black.
		m_globalPolygonColor = new PuColor(PsConfig.getMessage("globalPolygonColor"), this);
		// Only the exact class calls init here. A subclass does it at the end of its own
		// constructor, as PgTetraSet does, so that overridden init sees its fields set.
		if (getClass() == PgPolygonSet.class)
			init();
	}
	/** Remove all vertices and polygons and set the defaults. */
	public void init() {
		super.init();
		m_polygon = new PiVector[0];
		m_polygonColor = null;
		m_bShowPolygons = true;
		m_bShowPolygonColors = false;
		m_globalPolygonColor.setColor(Color.black);
	}
	public void showPolygonColors(boolean flag) { m_bShowPolygonColors = flag; }
	/** Colour each polygon by the place of its centre in the bounding box, x-y-z as red-green-blue. */
	public void makePolygonColorsFromXYZ() {
		m_polygonColor = makeColors(m_polygon, COLOR_XYZ);
	}
	/** Reverse the direction of the vertex normals and of the polygons. */
	public void flipOrientation() {
		super.flipOrientation();
		reverse(m_polygon);
	}
	/** Keep the selected vertices; polygons through a removed vertex are removed, the others renumbered. */
	protected void selectVertices(int[] ind) {
		// Computed before super.selectVertices changes the vertex count that inverse needs. keep
		// then selects the surviving polygons and their colours alike.
		int[] keep = renumber(m_polygon, inverse(ind, getNumVertices()));
		super.selectVertices(ind);
		m_polygon = (PiVector[])select(m_polygon, keep);
		m_polygonColor = (Color[])select(m_polygonColor, keep);
	}

	public boolean setJvx(PgJvxSrc src) {
		if (!super.setJvx(src))
			return false;
		m_polygon = copy(src.getPolygons());
		m_polygonColor = copy(src.getPolygonColors());
		m_globalPolygonColor.setColor(src.getGlobalPolygonColor());
		m_bShowPolygons = src.isShowingPolygons();
		m_bShowPolygonColors = src.isShowingPolygonColors();
		return true;
	}
	public PgJvxSrc getJvx() {
		PgJvxSrc src = super.getJvx();
		src.setPolygons(m_polygon);
		src.setPolygonColors(copy(m_polygonColor));
		src.setGlobalPolygonColor(m_globalPolygonColor.getColor());
		src.showPolygons(m_bShowPolygons);
		src.showPolygonColors(m_bShowPolygonColors);
		return src;
	}
	/**
	 * Append the vertices of another point set and, of a polygon set, its polygons with their
	 * colours; missing colours are the global polygon colour of this set.
	 */
	public boolean merge(PgGeometryIf geom) {
		// Read before super.merge appends the other vertices. Vertex 0 of geom becomes vertex n
		// here, so its polygons are offset by n, and they start at polygon index num.
		int n = getNumVertices(), num = m_polygon.length;
		if (!super.merge(geom))
			return false;
		// Geometries that are not polygon sets contribute only their vertices.
		if (!(geom instanceof PgPolygonSet))
			return true;
		PgPolygonSet set = (PgPolygonSet)geom;
		PiVector[] poly = copy(set.m_polygon, n);
		m_polygon = (PiVector[])join(m_polygon, num, poly, poly.length);
		// Colours missing on either side, such as from a set without polygon colours, become this
		// set's global polygon colour.
		m_polygonColor = fill((Color[])join(m_polygonColor, num, set.m_polygonColor, poly.length), m_globalPolygonColor.getColor());
		return true;
	}
	public Object clone() {
		PgPolygonSet set = (PgPolygonSet)super.clone();
		if (set == null)
			return null;
		set.m_polygon = copy(m_polygon);
		set.m_polygonColor = copy(m_polygonColor);
		// The colour is adopted with the clone as owner, not shared with this set.
		set.m_globalPolygonColor = (PuColor)adopt(m_globalPolygonColor, set);
		return set;
	}
}
