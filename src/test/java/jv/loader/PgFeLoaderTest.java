/*
 * Reads and writes a text format of vertex, edge, face and body sections, where faces list signed
 * edge numbers; comments and trailing attributes are skipped.
 */
package jv.loader;

import static jv.loader.JvxAssert.assertSameGeometry;
import static jv.loader.JvxAssert.reader;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import jv.project.PgJvxSrc;

import org.junit.jupiter.api.Test;

class PgFeLoaderTest {
	static final String VERTICES = "vertices\n1 0 0 0 fixed\n2 1 0 0\n3 1 1 0 // corner\n4 0 1 0\n";
	static final String EDGES = "EDGES\n1 1 2\n2 2 3\n3 3 1\n4 3 4\n5 4 1\n";

	@Test
	void readAndRoundTrip() {
		// Face 2 runs edge 3 backwards, from 1 to 3, then 3 to 4 and 4 to 1, so it reads as
		// {0,2,3}; the numbers inside the block comment are skipped.
		String fe = "// square\nSPACE_DIMENSION 3\n/* block\n 7 8 */ " + VERTICES + EDGES
			+ "faces\n1 1 2 3\n2 -3 4 5 color red\nbodies\n1 1 2\n";
		PgJvxSrc geom = new PgFeLoader().read(reader(fe));
		assertEquals(33, geom.getType());
		assertEquals(4, geom.getNumVertices());
		assertArrayEquals(new double[] {1, 1, 0}, geom.getVertex(2).m_data);
		assertArrayEquals(new int[] {0, 1, 2}, geom.getElements()[0].m_data);
		assertArrayEquals(new int[] {0, 2, 3}, geom.getElements()[1].m_data);
		assertSameGeometry(geom, new PgFeLoader().read(reader(PgFeLoader.write(geom))));

		// Without a faces section the type read is 32.
		assertEquals(32, new PgFeLoader().read(reader(VERTICES+EDGES)).getType());
	}

	@Test
	void badInputGivesNull() {
		PgFeLoader loader = new PgFeLoader();
		// A face line that ends the input after edges 1 and 2, an unknown edge 9, and an edge to
		// an unknown vertex 5 each give null.
		assertNull(loader.read(reader(VERTICES+EDGES+"faces\n1 1 2")));
		assertNull(loader.read(reader(VERTICES+EDGES+"faces\n1 1 2 9\n")));
		assertNull(loader.read(reader(VERTICES+"edges\n1 1 5\n")));
	}
}
