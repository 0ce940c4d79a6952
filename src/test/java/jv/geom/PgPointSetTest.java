/*
 * Tests merging, vertex removal, coloring from coordinates and sphere projection on point and
 * polygon sets built from jvx sources. The shared builder gives a four-vertex polygon set with
 * vertex colors, a vector field, polygon colors and display flags. Each test builds fresh copies,
 * so no state passes between tests.
 */
package jv.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

class PgPointSetTest {
	/** Polygon set of a square's corners (z = index) with the polylines 0-1-2 and 2-3. */
	static PgJvxSrc polygons() {
		PgJvxSrc src = new PgJvxSrc();
		src.setType(32);
		src.setNumVertices(4);
		src.setVertices(new PdVector[] {new PdVector(0, 0, 0), new PdVector(1, 0, 1), new PdVector(1, 1, 2), new PdVector(0, 1, 3)});
		src.setPolygons(new PiVector[] {new PiVector(0, 1, 2, 0), new PiVector(2, 3, 3, 3)});
		src.getPolygons()[0].setSize(3);
		src.getPolygons()[1].setSize(2);
		src.setVertexColors(new Color[] {Color.red, Color.green, Color.blue, Color.white});
		src.setVectorField(new PdVector[] {new PdVector(1, 0, 0), new PdVector(2, 0, 0), new PdVector(3, 0, 0), new PdVector(4, 0, 0)});
		src.setPolygonColors(new Color[] {Color.red, Color.blue});
		src.setGlobalVertexSize(7.);
		src.showPolygonColors(true);
		src.showVectorField(true);
		return src;
	}

	@Test
	void mergeAppendsVerticesAndPolygonsWithTheirData() {
		PgPolygonSet set = new PgPolygonSet(3);
		set.setJvx(polygons());
		PgPointSet points = new PgPointSet(3);
		points.setNumVertices(2);
		// Merging a bare point set adds its two vertices; the new vertices take the global vertex
		// color and zero vectors, since the merged set brings no colors or vectors.
		assertTrue(set.merge(points));
		assertEquals(6, set.getNumVertices());
		assertEquals(set.m_globalVertexColor.getColor(), set.getJvx().getVertexColors()[5]);
		assertEquals(0., set.getVectorField()[5].length());
		PgPolygonSet other = new PgPolygonSet(3);
		PgJvxSrc src = polygons();
		src.getPolygonColors()[1] = null;
		other.setJvx(src);
		// The second merge offsets the other set's indices by the 6 vertices already present, so
		// its polygon {2,3} becomes {8,9}; its null polygon color becomes the global polygon
		// color.
		assertTrue(set.merge(other));
		assertEquals(10, set.getNumVertices());
		assertEquals(4, set.getJvx().getNumPolygons());
		assertArrayEquals(new int[] {8, 9}, set.getJvx().getPolygons()[3].m_data);
		assertEquals(set.m_globalPolygonColor.getColor(), set.getJvx().getPolygonColors()[3]);
		// A set whose vertices have dimension 2 is refused.
		assertFalse(set.merge(new PgPointSet(2)));
	}

	@Test
	void polygonColorsFromXYZAndVertexRemovalKeepPolygonsInStep() {
		PgPolygonSet set = new PgPolygonSet(3);
		set.setJvx(polygons());
		set.makePolygonColorsFromXYZ();
		set.showPolygonColors(true);
		// The expected colors match each polygon's vertex average scaled from the bounding box (x
		// and y 0..1, z 0..3) to 0..255: polygon 0 averages (2/3, 1/3, 1), giving (170, 85, 85);
		// polygon 1 averages (0.5, 1, 2.5), giving (128, 255, 213).
		assertEquals(new Color(170, 85, 85), set.getJvx().getPolygonColors()[0]);
		assertEquals(new Color(128, 255, 213), set.getJvx().getPolygonColors()[1]);
		Color second = set.getJvx().getPolygonColors()[1];
		set.getVertices()[0].setTag(2);
		// Removing vertex 0 drops polygon {0,1,2}, which uses it, renumbers {2,3} to {1,2} and
		// keeps that polygon's color object; a second call finds no tag left and answers false.
		assertTrue(set.removeMarkedVertices());
		assertFalse(set.removeMarkedVertices());
		assertEquals(3, set.getNumVertices());
		assertEquals(1, set.getJvx().getNumPolygons());
		assertArrayEquals(new int[] {1, 2}, set.getJvx().getPolygons()[0].m_data);
		assertSame(second, set.getJvx().getPolygonColors()[0]);
		assertEquals(2., set.getVectorField()[0].m_data[0]);
		// Flipping reverses the index order of each polygon.
		set.flipOrientation();
		assertArrayEquals(new int[] {2, 1}, set.getJvx().getPolygons()[0].m_data);
		// Growing to 5 vertices extends the vector field and gives the new vertex the global
		// color.
		set.setNumVertices(5);
		assertEquals(5, set.getVectorField().length);
		assertEquals(set.m_globalVertexColor.getColor(), set.getJvx().getVertexColors()[4]);
	}

	@Test
	void projectToSphereAboutCenterOffOrigin() {
		PgPointSet set = new PgPointSet(3);
		set.setNumVertices(3);
		set.getVertices()[0].set(new double[] {5, 5, 9}, 3);
		set.getVertices()[1].set(new double[] {2, 5, 5}, 3);
		set.getVertices()[2].set(new double[] {5, 5, 5}, 3);
		// Each vertex moves along its ray from the center to distance 2: (5,5,9) becomes (5,5,7)
		// and (2,5,5) becomes (3,5,5), while the vertex at the center stays where it is.
		assertTrue(set.projectToSphere(new PdVector(5, 5, 5), 2.));
		assertArrayEquals(new double[] {5, 5, 7}, set.getVertices()[0].m_data, 1e-12);
		assertArrayEquals(new double[] {3, 5, 5}, set.getVertices()[1].m_data, 1e-12);
		assertArrayEquals(new double[] {5, 5, 5}, set.getVertices()[2].m_data, 1e-12);
		// A null center gives false, and a set without vertices has no bounding-box center and no
		// center.
		assertFalse(set.projectToSphere(null, 1.));
		assertFalse(new PgPointSet(3).setCenterOfBndBox(new PdVector(3)));
		assertNull(new PgPointSet(3).getCenter());
	}
}
