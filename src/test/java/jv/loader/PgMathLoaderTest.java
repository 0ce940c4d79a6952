/*
 * Tests PgMathLoader, which reads graphics expressions such as Graphics3D, SurfaceGraphics and
 * Animation into frames of geometries plus display options, and its static write. read returns an
 * array of frames, each an array of PgJvxSrc, or null when the input is rejected. Display options
 * and animation flags stay on the loader instance and describe its latest read. The helper read
 * therefore stores a fresh loader in the static m_loader, which later assertions query. Written
 * text is fed back through read, and the geometry is compared by element corners.
 */
package jv.loader;

import static jv.loader.JvxAssert.corners;
import static jv.loader.JvxAssert.reader;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.time.Duration;

import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

import org.junit.jupiter.api.Test;

class PgMathLoaderTest {
	/**
	 * Loader of the latest read, shared by the tests, so each test reads before it inspects the
	 * options.
	 */
	static PgMathLoader m_loader;

	static PgJvxSrc[][] read(String text) {
		m_loader = new PgMathLoader();
		return m_loader.read(reader(text));
	}
	/**
	 * Compares tags 3, 4, 8 and 16 of the option with the four flags in that order, packed in one
	 * array so a failure shows all four.
	 */
	static void assertTags(PvDisplayOption opt, boolean axes, boolean labels, boolean boxed, boolean lighting) {
		assertArrayEquals(new boolean[] {axes, labels, boxed, lighting},
			new boolean[] {opt.hasTag(3), opt.hasTag(4), opt.hasTag(8), opt.hasTag(16)});
	}
	@Test
	void readGraphics3DWithColoursAndOptions() {
		// A white ambient light makes the lit face colours equal to the colours given.
		PgJvxSrc[][] g = read("(* a comment *)\nGraphics3D[{EdgeForm[Thickness[0.01]], SurfaceColor[RGBColor[0,0,1]], "
			+ "Polygon[{{0,0,0},{1,0,0},{0,1,0}}],\n {RGBColor[0,1,0], Line[{{0,0,0},{1,2,3}}], Point[{1,2,3}]}, Point[{0,0,1}],"
			+ " {FaceForm[RGBColor[1,1,0], GrayLevel[0.5]], CMYKColor[0,1,1,0], Cuboid[{0,0,0}]}},\n"
			+ " Boxed->False, Axes->True, AxesLabel->{\"x\",\"y\",\"z\"}, Lighting->False, AmbientLight->GrayLevel[1],"
			+ " LightSources->{{{1,0,1},RGBColor[1,0,0]},{{0,1,1},Hue[0.5]}}, ViewPoint->{1,-2,3},"
			+ " ViewVertical->{0,0,-1}, Background->GrayLevel[0.5]]");
		// All primitives, even from nested lists, land in one frame.
		assertEquals(1, g.length);
		// The frame holds elements, then points, then lines, which is not the order of the input.
		assertEquals(3, g[0].length);
		PgJvxSrc elem = g[0][0], points = g[0][1], lines = g[0][2];
		assertEquals(33, elem.getType());
		// The triangle gives 3 vertices and the unit Cuboid 8 more with 6 faces, making 11
		// vertices and 7 elements; the first cuboid face therefore starts at vertex 3.
		assertEquals(11, elem.getNumVertices());
		assertEquals(7, elem.getNumElements());
		assertArrayEquals(new int[] {3, 7, 8, 4}, elem.getElements()[1].m_data);
		assertArrayEquals(new double[] {1, 1, 1}, elem.getVertex(9).m_data);
		Color gray = new Color(128, 128, 128);
		// The triangle takes its colour from SurfaceColor. Cuboid faces take the two FaceForm
		// colours for front and back, and the CMYKColor before the Cuboid does not change them.
		// GrayLevel 0.5 becomes 128, since 0.5 times 255 = 127.5 rounds to 128.
		Color[] front = {Color.blue, Color.yellow, Color.yellow, Color.yellow, Color.yellow, Color.yellow, Color.yellow};
		Color[] back = {Color.blue, gray, gray, gray, gray, gray, gray};
		assertArrayEquals(front, elem.getElementColors());
		assertArrayEquals(back, elem.getElementBackColors());
		// Plain colours in 3D colour points and lines, within their braces.
		assertEquals(30, points.getType());
		// The green set inside the braces colours the point there; the point after the braces
		// keeps the default white.
		assertArrayEquals(new Color[] {Color.green, Color.white}, points.getVertexColors());
		assertEquals(32, lines.getType());
		assertArrayEquals(new int[] {0, 1}, lines.getPolygons()[0].m_data);
		assertArrayEquals(new Color[] {Color.green}, lines.getPolygonColors());

		PvDisplayOption opt = m_loader.getDisplayOption();
		// Axes->True and AxesLabel set tags 3 and 4; Boxed->False and Lighting->False clear tags 8
		// and 16.
		assertTags(opt, true, true, false, false);
		assertArrayEquals(new String[] {"x", "y", "z"}, opt.getAxesLabel());
		assertEquals(gray, opt.getBackgroundColor());
		assertEquals(2, opt.getNumLights());
		assertEquals(Color.red, opt.getLightColor(0));
		// Hue[0.5] gives cyan.
		assertEquals(Color.cyan, opt.getLightColor(1));
		// The view point is scaled by the bounding box [0,1]x[0,2]x[0,3] from its centre, and
		// the camera is rolled upside down.
		assertArrayEquals(new double[] {.5, 1, 1.5}, opt.getCameraInterest(0).m_data, 1e-12);
		// Per axis, centre plus ViewPoint times box size: 0.5 + 1·1, 1 − 2·2, 1.5 + 3·3 gives 1.5,
		// −3, 10.5. ViewVertical {0,0,-1} gives a roll of π of either sign.
		assertArrayEquals(new double[] {1.5, -3, 10.5}, opt.getCameraPosition(0).m_data, 1e-12);
		assertEquals(Math.PI, Math.abs(opt.getCameraRoll(0)), 1e-6);
	}

	@Test
	void surfaceGridTakesPositionsFromMeshRange() {
		PgJvxSrc[][] g = read("SurfaceGraphics[{{0,1,2},{3,4,-5}}, MeshRange->{{0,2},{-1,1}}, Mesh->False, EdgeForm[RGBColor[1,0,0]], Boxed->False]");
		PgJvxSrc s = g[0][0];
		assertEquals(33, s.getType());
		// MeshRange spreads the 3 columns over x in [0,2] in steps of 1 and the 2 rows over y in
		// [-1,1], and the heights become z; row two, column three is therefore (2, 1, -5).
		double[][] expected = {{0, -1, 0}, {1, -1, 1}, {2, -1, 2}, {0, 1, 3}, {1, 1, 4}, {2, 1, -5}};
		for (int i=0; i<6; i++)
			assertArrayEquals(expected[i], s.getVertex(i).m_data, 1e-12);
		assertArrayEquals(new int[] {0, 3, 4, 1}, s.getElements()[0].m_data);
		assertArrayEquals(new int[] {1, 4, 5, 2}, s.getElements()[1].m_data);
		// Mesh->False hides the edges even though EdgeForm gives them a colour.
		assertFalse(s.isShowingEdges());
		assertFalse(m_loader.getDisplayOption().hasTag(8));
	}

	@Test
	void read2DGraphicsWithRectangle() {
		PgJvxSrc[][] g = read("Graphics[{RGBColor[1,0,0], Rectangle[{0,0},{2,1}], Line[{{0,0},{1,1}}]}, AxesLabel->\"y\"]");
		PgJvxSrc rect = g[0][0];
		assertEquals(2, rect.getDimOfVertices());
		// The Rectangle with corners {0,0} and {2,1} gives four corners counterclockwise from the
		// first, so vertex 1 is (2,0) and vertex 3 is (0,1).
		assertArrayEquals(new double[] {2, 0}, rect.getVertex(1).m_data);
		assertArrayEquals(new double[] {0, 1}, rect.getVertex(3).m_data);
		// The colour set before the Rectangle colours its single element.
		assertArrayEquals(new Color[] {Color.red}, rect.getElementColors());
		assertEquals(32, g[0][1].getType());
		// A 2D graphics is looked at from above, without a box.
		PvDisplayOption opt = m_loader.getDisplayOption();
		// A single AxesLabel string labels the second axis and leaves the first empty.
		assertArrayEquals(new String[] {"", "y"}, opt.getAxesLabel());
		assertTags(opt, false, true, false, true);
		assertEquals(1, opt.getCameraProjection(0));
		assertArrayEquals(new double[] {0, 0, 1}, opt.getCameraPosition(0).m_data);
	}

	@Test
	void optionDefaultsAndSeveralGraphicsJoined() {
		read("Graphics3D[{Point[{0,0,0}], Point[{1,1,1}]}]");
		PvDisplayOption opt = m_loader.getDisplayOption();
		// These are the defaults a Graphics3D without options gets.
		assertTags(opt, false, false, true, true);
		assertEquals(5, opt.getNumLights());
		assertEquals(Color.red, opt.getLightColor(0));
		assertEquals(Color.black, opt.getAmbientLight());
		assertNull(opt.getBackgroundColor());
		assertNull(opt.getAxesLabel());
		assertArrayEquals(new int[6], opt.getAxesEdge().m_data);

		// Graphics which are no animation are joined into one frame, shown without a box.
		PgJvxSrc[][] g = read("Graphics3D[{Point[{0,0,0}]}]\nGraphics3D[{Line[{{0,0,0},{1,1,1}}], Point[{1,1,1}]}, Boxed->True]");
		// The two Graphics3D give one frame of three geometries: the point of the first, then the
		// point and the line of the second.
		assertEquals(1, g.length);
		assertArrayEquals(new int[] {30, 30, 32}, new int[] {g[0][0].getType(), g[0][1].getType(), g[0][2].getType()});
		assertFalse(m_loader.isAnimation() || m_loader.isKeyAnimation());
		// Boxed->True in the second graphics does not bring the box back.
		assertFalse(m_loader.getDisplayOption().hasTag(8));
	}

	@Test
	void brokenOrUnknownInputEndsTheRead() {
		assertNull(new PgMathLoader().read(null));
		// Cases: empty text, an unknown head, an empty primitive list, one bracket too many, one
		// too few, Rectangle in 3D, Cuboid in 2D, a ragged height list, an animation of a
		// non-graphics, an unclosed label, and lists cut off at the end of the text.
		String[] broken = {"", "Plot3D[x]", "Graphics3D[{}]", "Graphics3D[{Point[{0,0,0}]}]]",
			"Graphics3D[{Point[{0,0,0}]}", "Graphics3D[{Rectangle[{0,0},{1,1}]}]", "Graphics[{Cuboid[{0,0,0}]}]",
			"SurfaceGraphics[{{0,1},{2}}]", "Animation[{Plot[x]}]", "Graphics3D[{Point[{0,0,0}]}, AxesLabel->\"y]",
			"Graphics3D[{Line[{{0,0,0},{1,", "SurfaceGraphics[{{0,1"};
		// An unterminated label, list or comment ends the read at the end of the file.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			for (int i=0; i<broken.length; i++)
				assertNull(read(broken[i]), broken[i]);
			// A comment left open after a complete graphics does not lose the graphics read before
			// it.
			assertEquals(1, read("Graphics3D[{Point[{0,0,0}]}] (* open")[0][0].getNumVertices());
			// Unknown edge directives are skipped with their arguments.
			read("Graphics3D[{EdgeForm[{Dashing[{0.1}], GrayLevel[0]}], Point[{0,0,0}]}, Boxed->False]");
			// Tag 8 stays off only if Boxed->False, which follows the skipped directive, was still
			// read.
			assertFalse(m_loader.getDisplayOption().hasTag(8));
			read("SurfaceGraphics[{{0,1},{2,3}}, EdgeForm[AbsoluteThickness[2]], Boxed->False]");
			assertFalse(m_loader.getDisplayOption().hasTag(8));
		});
	}

	@Test
	void writtenGraphicsReadBack() {
		PgJvxSrc elem = new PgJvxSrc();
		elem.setType(33);
		elem.setVertices(new PdVector[] {new PdVector(0, 0, 0), new PdVector(1, 0, 0),
			new PdVector(1, 1, 0.5), new PdVector(0, 1, -1e-7)});
		elem.setElements(new PiVector[] {new PiVector(0, 1, 2, 3), new PiVector(0, 3, 2, 1)});
		elem.setElementColors(new Color[] {Color.red, Color.blue});
		elem.showElementColors(true);
		PgJvxSrc poly = new PgJvxSrc();
		poly.setType(32);
		poly.setVertices(elem.getVertices());
		poly.setPolygons(new PiVector[] {new PiVector(0, 1, 2, 3), new PiVector(3, 1, 0, 2)});
		PgJvxSrc points = new PgJvxSrc();
		points.setVertices(elem.getVertices());
		points.showVertices(true);
		PgJvxSrc[] src = {elem, poly, points};
		// A single element over the four vertices, used to compare the point positions of the
		// point set, which was given no elements or polygons.
		PiVector[] all = {new PiVector(0, 1, 2, 3)};
		for (int i=0; i<src.length; i++) {
			String text = PgMathLoader.write(src[i]);
			// Every write, whatever the type, produces Graphics3D text.
			assertTrue(text.contains("Graphics3D["), text);
			PgJvxSrc back = read(text)[0][0];
			assertEquals(src[i].getType(), back.getType());
			// Element and polygon corners are both compared, so each type must come back with the
			// same kind of cells.
			assertArrayEquals(corners(src[i], src[i].getElements()), corners(back, back.getElements()));
			assertArrayEquals(corners(src[i], src[i].getPolygons()), corners(back, back.getPolygons()));
			if (i == 2)
				assertArrayEquals(corners(points, all), corners(back, all));
		}
	}
}
