/*
 * Reads DXF entity sections into one geometry per layer, named after that layer, and writes a
 * geometry back as DXF. Faces share their common corners, while lines, points and polylines become
 * polygons.
 */
package jv.loader;

import static jv.loader.JvxAssert.assertSameGeometry;
import static jv.loader.JvxAssert.reader;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import jv.project.PgJvxSrc;

import org.junit.jupiter.api.Test;

class PgDxfLoaderTest {
	/** Make DXF text of group codes and values given separated by blanks. */
	static String dxf(String pairs) {
		return String.join("\n", pairs.split(" "))+"\n";
	}
	/**
	 * The second face repeats its last corner and shares (1,1) and (0,1) with the first face, so
	 * the layer has 5 vertices and that face becomes the triangle {2,4,3}.
	 */
	static final String FACES = "0 3DFACE 8 sq 10 0 20 0 30 0 11 1 21 0 31 0 12 1 22 1 32 0 13 0 23 1 33 0 "
		+ "0 3DFACE 8 sq 10 1 20 1 30 0 11 1 21 2 31 0 12 0 22 1 32 0 13 0 23 1 33 0 ";

	@Test
	void readLayersAndRoundTrip() {
		String text = dxf("0 SECTION 2 HEADER 9 $ACADVER 1 AC1009 0 ENDSEC 0 SECTION 2 ENTITIES "+FACES
			+ "0 LINE 8 ln 10 0 20 0 30 0 11 5 21 0 31 0 0 POINT 8 ln 10 7 20 7 30 7 "
			+ "0 POLYLINE 8 ln 70 1 0 VERTEX 10 5 20 0 30 0 0 VERTEX 10 5 20 5 30 0 0 SEQEND "
			+ "0 CIRCLE 8 other 40 1 0 ENDSEC 0 EOF");
		PgJvxSrc[] geom = new PgDxfLoader().read(reader(text));
		assertEquals(2, geom.length);
		assertEquals("sq", geom[0].getName());
		assertEquals(33, geom[0].getType());
		assertEquals(5, geom[0].getNumVertices());
		assertArrayEquals(new int[] {0, 1, 2, 3}, geom[0].getElements()[0].m_data);
		assertArrayEquals(new int[] {2, 4, 3}, geom[0].getElements()[1].m_data);
		assertEquals("ln", geom[1].getName());
		assertEquals(32, geom[1].getType());
		assertEquals(4, geom[1].getNumVertices());
		// The polyline reuses the line's end (5,0,0), its closed flag 70 = 1 repeats its first
		// vertex to give {1,3,1}, and the circle on layer other adds no geometry.
		assertArrayEquals(new int[] {1, 3, 1}, geom[1].getPolygons()[1].m_data);

		PgJvxSrc[] back = new PgDxfLoader().read(reader(PgDxfLoader.write(geom[0])));
		assertEquals(1, back.length);
		assertEquals("sq", back[0].getName());
		assertSameGeometry(geom[0], back[0]);
	}

	@Test
	void badInputGivesNull() {
		PgDxfLoader loader = new PgDxfLoader();
		// A section without EOF, a group code with no value after it, a non-number coordinate and
		// an empty entity section each give null.
		assertNull(loader.read(reader(dxf("0 SECTION 2 ENTITIES "+FACES+"0 ENDSEC"))));
		assertNull(loader.read(reader(dxf("0 SECTION 2 ENTITIES "+FACES+"0"))));
		assertNull(loader.read(reader(dxf("0 SECTION 2 ENTITIES 0 POINT 10 x 0 ENDSEC 0 EOF"))));
		assertNull(loader.read(reader(dxf("0 SECTION 2 ENTITIES 0 ENDSEC 0 EOF"))));
	}
}
