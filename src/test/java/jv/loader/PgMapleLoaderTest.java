/*
 * Tests reading PLOT and PLOT3D text into geometries and writing geometries back as that text.
 * Text goes through a BufferedReader into the static PgMapleLoader.read. It returns one PgJvxSrc
 * per plot object, or one per frame for ANIMATE, and null for input it rejects.
 * PgMapleLoader.isAnimation reports on the most recent read, so each check of it follows the read
 * it describes. Round trips pass the text from write straight back into read.
 */
package jv.loader;

import static jv.loader.JvxAssert.corners;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.StringReader;

import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

import org.junit.jupiter.api.Test;

class PgMapleLoaderTest {
	/**
	 * Wraps the text in a reader, because the loader reads from a BufferedReader and not from a
	 * string.
	 */
	private static PgJvxSrc[] read(String text) {
		return PgMapleLoader.read(new BufferedReader(new StringReader(text)));
	}

	private static void assertPoint(double[] expected, PdVector p) {
		assertArrayEquals(expected, p.m_data, 1e-12);
	}

	@Test
	void readsEachObjectKindWithColours() {
		// The triangle and the quadrilateral share one vertex list of 3 + 4 = 7 vertices, so the
		// second polygon refers to vertices 3 to 6. The six RGB values give one colour per
		// polygon. The other lines test 1.5e-1 and -.5 as numbers and 1/2 as a fraction. They also
		// test a backslash and line break inside 1.2\ 5 being joined to 1.25, and a comma inside a
		// quoted title.
		PgJvxSrc[] geom = read("# a plot\np := PLOT3D(\n"
			+ "POLYGONS([[0,0,0],[1,0,0],[0,1,0]], [[0,0,1],[1,0,1],[1,1,1],[0,1,1]], COLOR(RGB, 1, 0, 0, 0, 0, 1)),\n"
			+ "CURVES([[0,0,0],[1.5e-1,2,-.5]], COLOUR(HUE, 0)),\n"
			+ "POINTS([1,2,3], [4,5,1/2]),\n"
			+ "MESH([[[0,0,0],[1,0,0],[2,0,0]], [[0,1,0],[1,1,0],[2,1,1.2\\\n5]]]),\n"
			+ "STYLE(PATCH), TITLE(\"a, b\"), VIEW(0..1, DEFAULT), AXESSTYLE(BOX));");
		// STYLE, TITLE, VIEW and AXESSTYLE add no geometry, so only the four objects are returned.
		assertEquals(4, geom.length);
		assertFalse(PgMapleLoader.isAnimation());

		PgJvxSrc poly = geom[0];
		assertEquals(33, poly.getType());
		assertEquals(7, poly.getNumVertices());
		assertEquals(2, poly.getNumElements());
		assertArrayEquals(new int[] {3, 4, 5, 6}, poly.getElements()[1].m_data);
		assertPoint(new double[] {1, 1, 1}, poly.getVertex(5));
		assertTrue(poly.isShowingElementColors());
		assertArrayEquals(new Color[] {Color.red, Color.blue}, poly.getElementColors());

		PgJvxSrc curve = geom[1];
		assertEquals(32, curve.getType());
		assertEquals(1, curve.getNumPolygons());
		assertPoint(new double[] {0.15, 2, -0.5}, curve.getVertex(1));
		// HUE 0 gives red.
		assertArrayEquals(new Color[] {Color.red}, curve.getPolygonColors());

		PgJvxSrc points = geom[2];
		assertEquals(30, points.getType());
		assertPoint(new double[] {4, 5, 0.5}, points.getVertex(1));
		assertNull(points.getVertexColors());

		// Rows of three MESH points make a 2 by 3 grid of 6 vertices and two quads, each joining
		// two neighbouring points of row one with the points below them in row two, as 0, 3, 4, 1.
		PgJvxSrc mesh = geom[3];
		assertEquals(33, mesh.getType());
		assertEquals(6, mesh.getNumVertices());
		assertPoint(new double[] {2, 1, 1.25}, mesh.getVertex(5));
		assertEquals(2, mesh.getNumElements());
		assertArrayEquals(new int[] {0, 3, 4, 1}, mesh.getElements()[0].m_data);
		assertArrayEquals(new int[] {1, 4, 5, 2}, mesh.getElements()[1].m_data);
	}

	@Test
	void plotColourAppliesToObjectsWithoutOwnColourIn2D() {
		// The plot-level COLOR comes after the objects, yet it still colours both polygons of the
		// first CURVES, which has no colour of its own; the second CURVES keeps its green.
		PgJvxSrc[] geom = read("PLOT(CURVES([[0,0],[1,1]], [[1,0],[2,2],[3,1]]), "
			+ "CURVES([[5,5],[6,6]], COLOR(RGB, 0, 1, 0)), COLOR(RGB, 0, 0, 1))");
		assertEquals(2, geom.length);
		assertEquals(2, geom[0].getDimOfVertices());
		// The first curve holds vertices 0 and 1, so the third point of the second curve is vertex
		// 4.
		assertPoint(new double[] {3, 1}, geom[0].getVertex(4));
		assertArrayEquals(new Color[] {Color.blue, Color.blue}, geom[0].getPolygonColors());
		assertArrayEquals(new Color[] {Color.green}, geom[1].getPolygonColors());
	}

	@Test
	void writeThenReadGivesTheGeometryBack() {
		PgJvxSrc elem = new PgJvxSrc();
		elem.setType(33);
		elem.setVertices(new PdVector[] {new PdVector(0, 0, 0), new PdVector(1, 0, 0),
			new PdVector(1, 1, 0.25), new PdVector(0, 1, -1e-7)});
		elem.setElements(new PiVector[] {new PiVector(0, 1, 2, 3), new PiVector(0, 3, 2, 1)});
		elem.setElementColors(new Color[] {Color.red, new Color(0, 255, 255)});
		elem.showElementColors(true);
		PgJvxSrc[] back = read(PgMapleLoader.write(elem));
		assertEquals(1, back.length);
		assertEquals(33, back[0].getType());
		assertArrayEquals(corners(elem, elem.getElements()), corners(back[0], back[0].getElements()));
		assertArrayEquals(elem.getElementColors(), back[0].getElementColors());

		PgJvxSrc poly = new PgJvxSrc();
		poly.setType(32);
		poly.setVertices(elem.getVertices());
		poly.setPolygons(new PiVector[] {new PiVector(0, 1, 2, 3)});
		back = read(PgMapleLoader.write(poly));
		assertEquals(32, back[0].getType());
		assertArrayEquals(corners(poly, poly.getPolygons()), corners(back[0], back[0].getPolygons()));
		// A polygon set written without colours comes back with polygon colours not shown.
		assertFalse(back[0].isShowingPolygonColors());

		// A point set of 2D vertices is written in 3D, with z = 0.
		PgJvxSrc points = new PgJvxSrc();
		points.setDimOfVertices(2);
		points.setVertices(new PdVector[] {new PdVector(1, 2), new PdVector(3, 4)});
		back = read(PgMapleLoader.write(points));
		assertEquals(30, back[0].getType());
		assertPoint(new double[] {3, 4, 0}, back[0].getVertex(1));
	}

	@Test
	void animationGivesOneGeometryAFrame() {
		// The first frame has one curve; the second has two curves, the second one red, and a
		// point set.
		PgJvxSrc[] frames = read("PLOT(ANIMATE([CURVES([[0,0],[1,0]])], "
			+ "[CURVES([[0,0],[1,1]]), CURVES([[2,2],[3,3]], COLOR(RGB,1,0,0)), POINTS([9,9])]), AXESSTYLE(NONE))");
		assertTrue(PgMapleLoader.isAnimation());
		assertEquals(2, frames.length);
		assertEquals(1, frames[0].getNumPolygons());
		// The curves of a frame are joined; the points of another type are left out.
		assertEquals(32, frames[1].getType());
		assertEquals(4, frames[1].getNumVertices());
		assertArrayEquals(new int[] {2, 3}, frames[1].getPolygons()[1].m_data);
		assertEquals(Color.red, frames[1].getPolygonColors()[1]);

		// A plain PLOT3D read afterwards clears the animation flag set by the read above.
		read("PLOT3D(POINTS([0,0,0]))");
		assertFalse(PgMapleLoader.isAnimation());
	}

	@Test
	void brokenInputGivesNull() {
		assertNull(PgMapleLoader.read(null));
		// Each string breaks one rule: empty text, a command instead of a PLOT structure, a plot
		// with only options, an unclosed bracket, a 2D point in PLOT3D, a symbol or malformed
		// number as a coordinate, a stray bracket, too few RGB values, an unknown colour model,
		// mesh rows of different length, an unclosed string, a frame holding only TEXT, and
		// ANIMATE without frame lists.
		String[] broken = {
			"",
			"plot(x^2, x=0..1);",
			"PLOT3D(STYLE(LINE))",
			"PLOT3D(POLYGONS([[0,0,0],[1,0,0],[0,1,0]])",
			"PLOT3D(POINTS([0,0]))",
			"PLOT3D(POINTS([0,0,x]))",
			"PLOT3D(POINTS([0,0,1.2.3]))",
			"PLOT3D(POINTS([0,0,0]) ] )",
			"PLOT(CURVES([[0,0],[1,1]], COLOR(RGB, 1, 0)))",
			"PLOT(CURVES([[0,0],[1,1]], COLOR(CMYK, 1, 0, 0)))",
			"PLOT3D(MESH([[[0,0,0],[1,0,0]], [[0,1,0]]]))",
			"PLOT3D(TITLE(\"open))",
			"PLOT(ANIMATE([CURVES([[0,0],[1,0]])], [TEXT([0,0], \"none\")]))",
			"PLOT(ANIMATE(CURVES([[0,0],[1,0]])))"};
		for (int i=0; i<broken.length; i++) {
			assertNull(read(broken[i]), broken[i]);
			// A failed read also leaves isAnimation false.
			assertFalse(PgMapleLoader.isAnimation());
		}
		assertNull(PgMapleLoader.write(null));
		PgJvxSrc tetra = new PgJvxSrc();
		// An empty source of type 34 is refused by write, unlike the types 30, 32 and 33 written
		// above.
		tetra.setType(34);
		assertNull(PgMapleLoader.write(tetra));
	}
}
