/*
 * Reads comma-separated node and element commands into a jvx geometry and answers null on bad
 * input.
 */
package jv.loader;

import static jv.loader.JvxAssert.reader;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import jv.project.PgJvxSrc;

import org.junit.jupiter.api.Test;

class PgAnsLoaderTest {
	/**
	 * Node 2 has an empty y and a trailing ! comment, node 3 has an exponent and no z, and the
	 * node numbers jump from 4 to 7.
	 */
	static final String NODES = "/PREP7\nN,1,0,0,0\nN,2,1,,0 ! y empty\nN,3,0,1.5E-1\nN,4,0,0,1\nN,7,1,1,1\n";

	@Test
	void readTetraAndElementSets() {
		PgJvxSrc geom = new PgAnsLoader().read(reader("et,1,SOLID187\n"+NODES+"E,1,2,3,4\ne,2,3,4,7\n"));
		assertEquals(34, geom.getType());
		assertEquals(5, geom.getNumVertices());
		assertArrayEquals(new double[] {0, 0.15, 0}, geom.getVertex(2).m_data);
		// Node 7 maps to vertex 4, so vertices follow the order in which nodes are defined;
		// lower-case commands are read as well.
		assertArrayEquals(new int[] {1, 2, 3, 4}, geom.getElements()[1].m_data);

		geom = new PgAnsLoader().read(reader("ET,1,SOLID187\nET,2,SHELL63\nTYPE,2\n"+NODES
			+ "E,1,2,3,3\nE,1,3,4,7\nTYPE,1\nE,1,2,3,4\n"));
		// Only two of the three E lines become elements; the first, 1,2,3,3, collapses its
		// repeated node into the triangle {0,1,2}.
		assertEquals(33, geom.getType());
		assertEquals(2, geom.getNumElements());
		assertArrayEquals(new int[] {0, 1, 2}, geom.getElements()[0].m_data);
	}

	@Test
	void badInputGivesNull() {
		// An element naming the undefined node 9 under type 72, and a number cut off after its E,
		// each give null.
		assertNull(new PgAnsLoader().read(reader("ET,1,72\n"+NODES+"E,1,2,3,9\n")));
		assertNull(new PgAnsLoader().read(reader(NODES+"N,8,0.5,1.5E")));
	}
}
