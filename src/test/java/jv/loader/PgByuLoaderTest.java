/*
 * Reads and writes a text mesh format whose header counts parts, vertices, polygons and indices;
 * coordinates and 1-based index lists follow, and a negative index ends a polygon.
 */
package jv.loader;

import static jv.loader.JvxAssert.assertSameGeometry;
import static jv.loader.JvxAssert.reader;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import jv.project.PgJvxSrc;

import org.junit.jupiter.api.Test;

class PgByuLoaderTest {
	/**
	 * The list 1 2 -3 ends at vertex 3, taken by its absolute value, so it reads as {0,1,2}; 1 3 4
	 * -2 gives {0,2,3,1}.
	 */
	static final String SQUARE = "1 4 2 7\n1 2\n0 0 0 1 0 0\n1 1 1.5e-1 0 1 0\n1 2 -3\n1 3 4 -2\n";

	@Test
	void readAndRoundTrip() {
		PgJvxSrc geom = PgByuLoader.read(reader(SQUARE));
		assertEquals(33, geom.getType());
		assertEquals(4, geom.getNumVertices());
		assertArrayEquals(new double[] {1, 1, 0.15}, geom.getVertex(2).m_data);
		assertArrayEquals(new int[] {0, 1, 2}, geom.getElements()[0].m_data);
		assertArrayEquals(new int[] {0, 2, 3, 1}, geom.getElements()[1].m_data);
		assertSameGeometry(geom, PgByuLoader.read(reader(PgByuLoader.write(geom))));
	}

	@Test
	void badInputGivesNull() {
		// Too few coordinates, an index 5 beyond four vertices, and a non-number each give null.
		assertNull(PgByuLoader.read(reader("1 4 2 7\n1 2\n0 0 0 1 0 0\n1 1 0\n")));
		assertNull(PgByuLoader.read(reader("1 4 1 3\n1 1\n0 0 0 1 0 0 1 1 0 0 1 0\n1 2 -5\n")));
		assertNull(PgByuLoader.read(reader("1 4 1 3\n1 1\n0 0 x 1 0 0 1 1 0 0 1 0\n1 2 -3\n")));
	}
}
