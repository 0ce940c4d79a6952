package jv.project;

import java.awt.Color;
import java.awt.Image;

import jv.geom.PgElementSet;
import jv.geom.PgTetraSet;
import jv.object.PsObject;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Plain carrier of the data of a geometry: its type, vertices, polygons and elements with their
 * colours, normals and textures, a vector field, show flags and global colours and sizes.
 * Loaders fill it and writers read it; PgGeometry.setJvx fills a geometry from it and
 * PgGeometry.getJvx makes one from a geometry. The arrays returned by the getters are the
 * carrier's own, so a loader may fill them in place.
 */
public class PgJvxSrc extends PsObject {
	/** Geometry types: point set, polygon set, element set, tetra set. */
	public static final int POINT_SET = 30, POLYGON_SET = 32, ELEMENT_SET = 33, TETRA_SET = 34;

	/**
	 * A new carrier is a point set in dimension 3 without vertices, elements or polygons.
	 */
	protected int m_type = POINT_SET;
	protected int m_dimOfVertices = 3;
	/** Number of vertices of each element, or -1 if elements differ in size. */
	protected int m_dimOfElements = -1;
	/** Number of vertices of each polygon, or -1 if polygons differ in size. */
	protected int m_dimOfPolygons = -1;
	/** True while the name is the unique name given at construction. */
	boolean m_bDefaultName;

	/**
	 * Empty arrays, not null, so the getNum methods give 0; neighbours and the optional arrays
	 * below stay null until set.
	 */
	protected PdVector[] m_vertices = new PdVector[0];
	protected PiVector[] m_elements = new PiVector[0];
	protected PiVector[] m_polygons = new PiVector[0];
	protected PiVector[] m_neighbours;
	/**
	 * Colours, normals, textures and the vector field are kept as given, by their setters, without
	 * copying.
	 */
	protected Color[] m_vertexColors, m_elementColors, m_elementBackColors, m_polygonColors;
	protected PdVector[] m_vertexNormals, m_elementNormals;
	protected PdVector[] m_vertexTextures;
	protected PdVector[] m_vectorField;
	protected String m_textureImageName;
	protected Image m_textureImage;

	/**
	 * Defaults of the global colours and sizes, used when no per-vertex or per-element data is
	 * shown.
	 */
	protected Color m_globalVertexColor = Color.red;
	protected Color m_globalEdgeColor = Color.black;
	protected Color m_globalPolygonColor = Color.black;
	protected Color m_globalElementColor = Color.cyan;
	protected Color m_globalElementBackColor = Color.gray;
	protected double m_globalVertexSize = 2.;
	protected double m_globalEdgeSize = 1.;

	/**
	 * By default edges, elements and polygons are shown; vertices, colours, normals and the vector
	 * field are not.
	 */
	protected boolean m_bShowVertices, m_bShowEdges = true, m_bShowElements = true, m_bShowPolygons = true;
	protected boolean m_bShowVertexColors, m_bShowElementColors, m_bShowElementBackColors, m_bShowPolygonColors;
	protected boolean m_bShowVertexNormals, m_bShowElementNormals, m_bShowVectorField;

	/** Create an empty point set source with a unique name. */
	public PgJvxSrc() {
		// The generated name is flagged as default, so PgGeometry.setJvx does not copy it.
		m_name = "Geometry_"+getNumObjects();
		m_bDefaultName = true;
	}
	public void setName(String name) {
		// Any name set later clears the default flag, even the generated one.
		super.setName(name);
		m_bDefaultName = false;
	}
	/** Get the type: 30 point set, 32 polygon set, 33 element set, 34 tetra set. */
	public int getType() { return m_type; }
	public void setType(int type) { m_type = type; }

	public int getDimOfVertices() { return m_dimOfVertices; }
	/** Set the dimension of vertices, resizing the existing vertices. */
	public void setDimOfVertices(int dim) {
		m_dimOfVertices = dim;
		// Existing vertices are resized in place; null entries are skipped.
		for (int i=0; i<m_vertices.length; i++)
			if (m_vertices[i] != null)
				m_vertices[i].setSize(dim);
	}
	public void setDimOfElements(int dim) { m_dimOfElements = dim; }
	public void setDimOfPolygons(int dim) { m_dimOfPolygons = dim; }

	public int getNumVertices() { return m_vertices.length; }
	/** Set the number of vertices, keeping existing ones; new vertices have getDimOfVertices entries. */
	public void setNumVertices(int num) {
		PdVector[] v = new PdVector[num];
		// Keeps the first vertices as the same objects, e.g. 3 to 5 keeps three and adds two of
		// dimension getDimOfVertices, while 5 to 3 drops the last two.
		for (int i=0; i<num; i++)
			v[i] = i < m_vertices.length ? m_vertices[i] : new PdVector(m_dimOfVertices);
		m_vertices = v;
	}
	public PdVector[] getVertices() { return m_vertices; }
	/** Copy the given vertices, taking their number. */
	public void setVertices(PdVector[] vertices) {
		// vertices must not be null; the values are copied into the carrier's own vectors, so the
		// caller's array stays independent.
		if (vertices.length != m_vertices.length)
			setNumVertices(vertices.length);
		for (int i=0; i<vertices.length; i++)
			m_vertices[i].copy(vertices[i]);
	}
	public PdVector getVertex(int ind) { return m_vertices[ind]; }
	/**
	 * ind must be below getNumVertices; the vertex is copied into the existing one.
	 */
	public void setVertex(int ind, PdVector vertex) { m_vertices[ind].copy(vertex); }

	public int getNumElements() { return m_elements.length; }
	/** Set the number of elements, keeping existing ones; new elements have the set dimension of elements. */
	public void setNumElements(int num) {
		// A varying dimension of -1 gives new elements of size 0.
		m_elements = resize(m_elements, num, m_dimOfElements);
	}
	public PiVector[] getElements() { return m_elements; }
	/** Copy the given elements, taking their number. */
	public void setElements(PiVector[] elements) {
		// Each element becomes a new PiVector, so the caller's array stays independent.
		m_elements = copy(elements);
	}
	public void setElement(int ind, PiVector element) {
		// Only the first getSize entries of the data are copied.
		m_elements[ind].copy(element.m_data, element.getSize());
	}
	public PiVector[] getNeighbours() { return m_neighbours; }
	/**
	 * Copied like the elements; null clears the neighbours.
	 */
	public void setNeighbours(PiVector[] neighbours) { m_neighbours = copy(neighbours); }

	public int getNumPolygons() { return m_polygons.length; }
	/** Set the number of polygons, keeping existing ones; new polygons have the set dimension of polygons. */
	public void setNumPolygons(int num) {
		m_polygons = resize(m_polygons, num, m_dimOfPolygons);
	}
	public PiVector[] getPolygons() { return m_polygons; }
	/** Copy the given polygons, taking their number. */
	public void setPolygons(PiVector[] polygons) {
		m_polygons = copy(polygons);
	}

	/**
	 * Existing vectors are kept as the same objects; the dimension is clamped at 0 for the varying
	 * case.
	 */
	private static PiVector[] resize(PiVector[] old, int num, int dim) {
		PiVector[] v = new PiVector[num];
		for (int i=0; i<num; i++)
			v[i] = i < old.length ? old[i] : new PiVector(Math.max(dim, 0));
		return v;
	}
	private static PiVector[] copy(PiVector[] src) {
		// null passes through as null.
		if (src == null)
			return null;
		PiVector[] v = new PiVector[src.length];
		for (int i=0; i<src.length; i++) {
			v[i] = new PiVector();
			v[i].copy(src[i].m_data, src[i].getSize());
		}
		return v;
	}

	public Color[] getVertexColors() { return m_vertexColors; }
	public void setVertexColors(Color[] colors) { m_vertexColors = colors; }
	public Color[] getElementColors() { return m_elementColors; }
	public void setElementColors(Color[] colors) { m_elementColors = colors; }
	public Color[] getElementBackColors() { return m_elementBackColors; }
	public void setElementBackColors(Color[] colors) { m_elementBackColors = colors; }
	public Color[] getPolygonColors() { return m_polygonColors; }
	public void setPolygonColors(Color[] colors) { m_polygonColors = colors; }

	public PdVector[] getVertexNormals() { return m_vertexNormals; }
	public void setVertexNormals(PdVector[] normals) { m_vertexNormals = normals; }
	public PdVector[] getElementNormals() { return m_elementNormals; }
	public void setElementNormals(PdVector[] normals) { m_elementNormals = normals; }
	/** Make sure that there is a normal of dimension 3 for each element. */
	public void assureElementNormals() {
		int num = getNumElements();
		// Existing normals are kept when their number matches; otherwise all are replaced by new
		// vectors of dimension 3.
		if (m_elementNormals != null && m_elementNormals.length == num)
			return;
		m_elementNormals = new PdVector[num];
		for (int i=0; i<num; i++)
			m_elementNormals[i] = new PdVector(3);
	}

	public PdVector[] getVertexTextures() { return m_vertexTextures; }
	public void setVertexTextures(PdVector[] textures) { m_vertexTextures = textures; }
	public String getTextureImageName() { return m_textureImageName; }
	public void setTextureImageName(String name) { m_textureImageName = name; }
	public Image getTextureImage() { return m_textureImage; }
	public void setTextureImage(Image image) { m_textureImage = image; }
	/** Get the vector field, one vector at each vertex, or null. */
	public PdVector[] getVectorField() { return m_vectorField; }
	public void setVectorField(PdVector[] vectors) { m_vectorField = vectors; }

	public Color getGlobalVertexColor() { return m_globalVertexColor; }
	public void setGlobalVertexColor(Color color) { m_globalVertexColor = color; }
	public void setGlobalEdgeColor(Color color) { m_globalEdgeColor = color; }
	public Color getGlobalPolygonColor() { return m_globalPolygonColor; }
	public void setGlobalPolygonColor(Color color) { m_globalPolygonColor = color; }
	public Color getGlobalElementColor() { return m_globalElementColor; }
	public void setGlobalElementColor(Color color) { m_globalElementColor = color; }
	public Color getGlobalElementBackColor() { return m_globalElementBackColor; }
	public void setGlobalElementBackColor(Color color) { m_globalElementBackColor = color; }
	public double getGlobalVertexSize() { return m_globalVertexSize; }
	public void setGlobalVertexSize(double size) { m_globalVertexSize = size; }
	public void setGlobalEdgeSize(double size) { m_globalEdgeSize = size; }

	public boolean isShowingVertices() { return m_bShowVertices; }
	public void showVertices(boolean flag) { m_bShowVertices = flag; }
	public boolean isShowingEdges() { return m_bShowEdges; }
	public void showEdges(boolean flag) { m_bShowEdges = flag; }
	public boolean isShowingElements() { return m_bShowElements; }
	public void showElements(boolean flag) { m_bShowElements = flag; }
	public boolean isShowingPolygons() { return m_bShowPolygons; }
	public void showPolygons(boolean flag) { m_bShowPolygons = flag; }
	public boolean isShowingVertexColors() { return m_bShowVertexColors; }
	public void showVertexColors(boolean flag) { m_bShowVertexColors = flag; }
	public boolean isShowingElementColors() { return m_bShowElementColors; }
	public void showElementColors(boolean flag) { m_bShowElementColors = flag; }
	public boolean isShowingElementBackColors() { return m_bShowElementBackColors; }
	public void showElementBackColors(boolean flag) { m_bShowElementBackColors = flag; }
	public boolean isShowingPolygonColors() { return m_bShowPolygonColors; }
	public void showPolygonColors(boolean flag) { m_bShowPolygonColors = flag; }
	public boolean isShowingVertexNormals() { return m_bShowVertexNormals; }
	public void showVertexNormals(boolean flag) { m_bShowVertexNormals = flag; }
	public boolean isShowingElementNormals() { return m_bShowElementNormals; }
	public void showElementNormals(boolean flag) { m_bShowElementNormals = flag; }
	public boolean isShowingVectorField() { return m_bShowVectorField; }
	public void showVectorField(boolean flag) { m_bShowVectorField = flag; }

	/** Make the neighbours of the elements if they are missing, as an element or tetra set makes them. */
	public void assureNeighbours() {
		// Neighbours count as present when their number equals the number of elements; their
		// content is not checked.
		if (m_neighbours != null && m_neighbours.length == getNumElements())
			return;
		// A temporary element set is filled from this carrier to compute the neighbours, and its
		// result is taken over.
		PgElementSet set = getElementSet();
		set.makeNeighbour();
		m_neighbours = set.getJvx().getNeighbours();
	}
	/** Make the unit normals of the elements, as an element set makes them. */
	public void makeElementNormals() {
		PgElementSet set = getElementSet();
		set.makeElementNormals();
		// Replaces any existing element normals.
		m_elementNormals = set.getJvx().getElementNormals();
	}
	/** Get an element set, or a tetra set for that type, filled from this carrier. */
	private PgElementSet getElementSet() {
		// A tetra set type gets a PgTetraSet; every other type, point and polygon sets included,
		// gets a PgElementSet.
		PgElementSet set = m_type == TETRA_SET ? new PgTetraSet(m_dimOfVertices) : new PgElementSet(m_dimOfVertices);
		set.setJvx(this);
		return set;
	}
}
