/*
 * Checks the format dispatch of PgLoader. A geometry saved in each file format must load back as
 * an element set with the same faces. Loading picks the geometry class from the data and reuses a
 * passed geometry when it fits. Further tests cover bad files, texture images written beside a
 * model, image and text export, model lists, number parsing and VRML reading. Files go to a fresh
 * temporary directory in each test, and faces compare by corner positions, so renumbered or
 * duplicated vertices still match.
 */
package jv.loader;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import javax.imageio.ImageIO;

import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.geom.PgPolygonSet;
import jv.geom.PgTetraSet;
import jv.object.PsConfig;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

class PgLoaderTest {
	/**
	 * JUnit fills this with a new empty directory for each test.
	 */
	@TempDir
	File m_dir;

	/** The unit cube with outward quadrilaterals. */
	static PgElementSet cube() {
		PgJvxSrc src = new PgJvxSrc();
		src.setType(33);
		src.setNumVertices(8);
		for (int i=0; i<8; i++)
			src.getVertex(i).set(new double[] {i&1, (i>>1)&1, (i>>2)&1}, 3);
		int[][] faces = {{0, 2, 3, 1}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 4, 6, 2}, {1, 3, 7, 5}, {4, 5, 7, 6}};
		src.setDimOfElements(4);
		src.setNumElements(6);
		for (int i=0; i<6; i++)
			src.getElements()[i].set(faces[i], 4);
		PgElementSet cube = new PgElementSet(3);
		cube.setJvx(src);
		return cube;
	}
	/** Get each face as the cycle of its corner positions, starting at its least corner, sorted. */
	static List<String> faces(PgJvxSrc src) {
		List<String> list = new ArrayList<String>();
		PdVector[] v = src.getVertices();
		for (PiVector e : src.getElements()) {
			String[] c = new String[e.getSize()];
			int first = 0;
			for (int j=0; j<c.length; j++) {
				// Corners are written with six decimals, so values that round alike compare equal.
				c[j] = String.format("%.6f %.6f %.6f", v[e.m_data[j]].m_data[0], v[e.m_data[j]].m_data[1], v[e.m_data[j]].m_data[2]);
				// Rotating each face to start at its least corner keeps its cycle direction, so a
				// reversed face still differs, while sorting the list removes the effect of face
				// order.
				if (c[j].compareTo(c[first]) < 0)
					first = j;
			}
			StringBuilder face = new StringBuilder();
			for (int j=0; j<c.length; j++)
				face.append(c[(first+j)%c.length]).append(" | ");
			list.add(face.toString());
		}
		Collections.sort(list);
		return list;
	}

	@ParameterizedTest
	@ValueSource(strings = {"byu", "dxf", "fe", "jvx", "mgs", "mpl", "obj", "off", "stl", "wrl"})
	void savedFileLoadsBackToTheSameGeometry(String format) throws Exception {
		PgElementSet cube = cube();
		cube.setName("box");
		String file = new File(m_dir, "cube."+format).getPath();
		assertTrue(PgLoader.save(new PgGeometryIf[] {cube}, file));
		PgGeometry[] geom = PgLoader.load(null, file);
		// If loading fails, the message shows the written file.
		assertNotNull(geom, new String(Files.readAllBytes(new File(file).toPath())));
		assertEquals(1, geom.length);
		assertTrue(geom[0] instanceof PgElementSet, geom[0].getClass().getName());
		assertEquals(faces(cube.getJvx()), faces(geom[0].getJvx()));
		// For these three formats the loaded geometry must carry neighbours; the check is a
		// substring test on the list.
		if ("byu dxf off".contains(format))
			assertNotNull(geom[0].getJvx().getNeighbours());
		// formats which store no name give the file's base name
		if (!format.equals("mgs"))
			assertEquals("dxf jvx obj stl".contains(format) ? "box" : "cube[0]", geom[0].getName());
	}

	File write(String name, String text) throws IOException {
		File file = new File(m_dir, name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	@Test
	void loadGivesGeometriesOfTheirClassesAndReusesThePassedOnes() throws Exception {
		// ans: tetrahedra with neighbours
		String ans = "ET,1,SOLID187\nN,1,0,0,0\nN,2,1,0,0\nN,3,0,1,0\nN,4,0,0,1\nN,5,1,1,1\nE,1,2,3,4\nE,2,3,4,5\n";
		PgGeometry[] geom = PgLoader.load(null, write("t.ans", ans).getPath());
		assertTrue(geom[0] instanceof PgTetraSet);
		assertNotNull(geom[0].getJvx().getNeighbours());
		assertEquals(6, ((PgTetraSet)geom[0]).getBoundaries().length);
		// bd: two bilinear patches merged into one element set with neighbours
		String bd = "1 1\n0 0 0  1 0 0\n0 1 0  1 1 0\n1 1\n1 0 0  2 0 0\n1 1 0  2 1 1\n";
		geom = PgLoader.load(null, write("p.bd", bd).getPath());
		PgElementSet eset = (PgElementSet)geom[0];
		assertEquals(2*PgBdLoader.NUM_INTERVALS*PgBdLoader.NUM_INTERVALS, eset.getNumElements());
		assertNotNull(eset.getJvx().getNeighbours());
		assertEquals(2, eset.getBoundaries().length);
		// edg: lines give a polygon set, and a passed polygon set of the same dimension is reused
		PgPolygonSet poly = new PgPolygonSet(3);
		PgGeometry[] passed = {poly};
		geom = PgLoader.load(passed, write("l.edg", "v 0 0 0\nv 1 0 0\nv 1 1 0\nl 1 2 3\n").getPath());
		// The passed array and set are returned, filled with the three vertices of the file.
		assertSame(passed, geom);
		assertSame(poly, geom[0]);
		assertEquals(3, poly.getNumVertices());
		// a point set from a string; a passed set of another dimension is not reused
		geom = PgLoader.load(new PgGeometry[] {new PgPointSet(2)}, "v 0 0 0\nv 1 2 3\n", "obj");
		// The class must be exactly PgPointSet, and its dimension comes from the data, not from
		// the passed set.
		assertEquals(PgPointSet.class, geom[0].getClass());
		assertEquals(3, geom[0].getDimOfVertices());
		// Mathematica graphics hand their display options to the caller
		geom = PgLoader.load(null, "Graphics3D[{Polygon[{{0,0,0},{1,0,0},{0,1,0}}]}, Boxed -> False]", "mgs");
		assertTrue(geom[0] instanceof PgElementSet);
		assertFalse(PgLoader.getDisplayOption().hasTag(8));
		// a display configuration is read, and the call answers null by design
		assertNull(PgLoader.load(null, write("d.jvd", "<displays><display><tags>3</tags></display></displays>").getPath()));
		assertNull(PgLoader.getDisplayOption());
	}

	@Test
	void badFilesGiveNull() throws Exception {
		// An unknown extension, a missing file, an empty file, a file without extension and
		// unfinished XML each give null; saving to an unknown format or to a name without
		// extension fails.
		assertNull(PgLoader.load(null, write("x.xyz", "1 2 3").getPath()));
		assertNull(PgLoader.load(null, new File(m_dir, "missing.off").getPath()));
		assertNull(PgLoader.load(null, write("empty.off", "").getPath()));
		assertNull(PgLoader.load(null, write("noext", "OFF").getPath()));
		assertNull(PgLoader.load(null, write("broken.jvx", "<jvx-model><geometry").getPath()));
		assertNull(PgLoader.saveToString(new PgGeometryIf[] {cube()}, "xyz"));
		assertFalse(PgLoader.save(new PgGeometryIf[] {cube()}, new File(m_dir, "cube").getPath()));
	}

	@Test
	void textureImageIsSavedAsGifBesideTheFileAndLoadedBack() throws Exception {
		BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		img.setRGB(1, 1, 0xff0000);
		PgElementSet cube = cube();
		cube.setName("box");
		cube.setTextureImage(img);
		String file = new File(m_dir, "tex.jvx").getPath();
		assertTrue(PgLoader.save(new PgGeometryIf[] {cube}, file));
		// The image name joins the file's base name and the geometry name; the mask drops the
		// alpha byte that the gif gives back.
		assertEquals("tex_box.gif", cube.getTextureImageName());
		assertEquals(0xff0000, ImageIO.read(new File(m_dir, "tex_box.gif")).getRGB(1, 1) & 0xffffff);
		Image loaded = PgLoader.load(null, file)[0].getTextureImage();
		assertEquals(3, loaded.getWidth(null));
	}

	@Test
	void imagesAreWrittenAsGifAndPpm() throws Exception {
		BufferedImage img = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		img.setRGB(2, 1, 0x00ff00);
		img.setRGB(3, 2, 0x0000ff);
		File gif = new File(m_dir, "a.gif"), ppm = new File(m_dir, "a.ppm");
		// The gif must give back every pixel of these three colors unchanged.
		assertTrue(PgLoader.save(img, gif.getPath()));
		BufferedImage back = ImageIO.read(gif);
		assertEquals(4, back.getWidth());
		for (int x=0; x<4; x++)
			for (int y=0; y<3; y++)
				assertEquals(img.getRGB(x, y), back.getRGB(x, y));
		assertTrue(PgLoader.save(img, ppm.getPath()));
		byte[] data = Files.readAllBytes(ppm.toPath());
		String header = "P6\n4 3\n255\n";
		assertEquals(header, new String(data, 0, header.length(), "US-ASCII"));
		// After the header come three bytes per pixel, row by row, so pixel (2, 1) starts
		// 3*(1*4+2) = 18 bytes in.
		int at = header.length()+3*(1*4+2);
		assertArrayEquals(new byte[] {0, (byte)255, 0}, Arrays.copyOfRange(data, at, at+3));
		// Other image extensions are refused.
		assertFalse(PgLoader.save(img, new File(m_dir, "a.png").getPath()));
	}

	@Test
	void textIsWrittenOrShownInADialog() throws Exception {
		File file = new File(m_dir, "t.txt");
		assertTrue(PgLoader.save("some text", file.getPath()));
		assertEquals("some text", new String(Files.readAllBytes(file.toPath())).trim());
		// Outside application mode, saving shows the text in a dialog instead of writing it and
		// still answers true; the finally block restores application mode for later tests.
		PsConfig.setApplication(false);
		try {
			assertTrue(PgLoader.save("other text", new File(m_dir, "u.txt").getPath()));
		} finally {
			PsConfig.setApplication(true);
		}
		assertFalse(new File(m_dir, "u.txt").exists());
		PgExport_Dialog dialog = null;
		// The visible export dialog is found among all windows and disposed of after the check.
		for (Window w : Window.getWindows())
			if (w instanceof PgExport_Dialog && w.isVisible())
				dialog = (PgExport_Dialog)w;
		assertEquals("other text", dialog.m_text.getText());
		dialog.dispose();
	}

	@Test
	void modelListsFillTheList() throws Exception {
		String jvl = "<list><directories><directory><name>sub</name></directory><directory><name>more</name></directory>"
			+"</directories><models><model>a.jvx</model></models></list>";
		String file = write("models.jvl.xml", jvl).getPath();
		java.awt.List list = new java.awt.List();
		// readAll lists the directories and then the models, readDirs lists '..' and the
		// directories only, and a missing list file gives false.
		assertTrue(PgLoader.readAll(list, file));
		assertArrayEquals(new String[] {"sub", "more", "a.jvx"}, list.getItems());
		assertTrue(PgLoader.readDirs(list, file));
		assertArrayEquals(new String[] {"..", "sub", "more"}, list.getItems());
		assertFalse(PgLoader.readAll(list, new File(m_dir, "none.jvl.xml").getPath()));
	}

	@Test
	void parseDoubleReadsExponents() throws Exception {
		// StreamTokenizer ends a number at the letter e, so parseDouble must join the exponent
		// word; the final word edge gives 0.
		StreamTokenizer st = new StreamTokenizer(new StringReader("1.5e-3 2.5E+2 4e2 7 edge"));
		double[] expected = {1.5e-3, 250, 400, 7};
		for (double d : expected)
			assertEquals(d, PgLoader.parseDouble(st), 1e-12);
		assertEquals(0, PgLoader.parseDouble(st));
		// The string form parses a whole number and gives 0 for text that is not a number, and for
		// null.
		assertEquals(-1.25e3, PgLoader.parseDouble("-1.25e3"));
		assertEquals(0, PgLoader.parseDouble("abc"));
		assertEquals(0, PgLoader.parseDouble((String)null));
	}

	@Test
	void vrmlReadsEachStreamAlone() {
		String one = PgLoader.saveToString(new PgGeometryIf[] {cube()}, "wrl");
		// Reading the same text twice gives one geometry each time, so no state carries over
		// between reads.
		assertEquals(1, PgWrlLoader.read(new BufferedReader(new StringReader(one))).length);
		assertEquals(1, PgWrlLoader.read(new BufferedReader(new StringReader(one))).length);
		// A nested group is read, and a last face without -1 is kept.
		String shape = one.substring(one.indexOf("Shape {"), one.lastIndexOf("]")).replace("4 5 7 6 -1", "4 5 7 6");
		// The slice holds one Shape node; placed once in a nested group and once directly, it
		// gives two geometries.
		PgJvxSrc[] srcs = PgWrlLoader.read(new BufferedReader(new StringReader(
			"#VRML V2.0 utf8\nGroup { children [ Group { children [ "+shape+" ] } "+shape+" ] }")));
		assertEquals(2, srcs.length);
		assertEquals(faces(cube().getJvx()), faces(srcs[1]));
	}

	@Test
	void offWritesAPointSetWithoutFaces() {
		PgPointSet points = new PgPointSet(3);
		points.setJvx(cube().getJvx());
		// The expected text ends with the count line for 8 vertices and 0 faces, followed by the
		// eight corners in index order and no face lines.
		String text = PgLoader.saveToString(new PgGeometryIf[] {points}, "off");
		assertTrue(text.endsWith("8 0 100\n0.0 0.0 0.0\n1.0 0.0 0.0\n0.0 1.0 0.0\n1.0 1.0 0.0\n"
			+"0.0 0.0 1.0\n1.0 0.0 1.0\n0.0 1.0 1.0\n1.0 1.0 1.0\n"), text);
	}
}
