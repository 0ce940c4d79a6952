package jv.loader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;

import jv.project.PgJvxSrc;
import jv.vecmath.PiVector;

/** Helpers of the loader tests. */
final class JvxAssert {
	static BufferedReader reader(String text) {
		return new BufferedReader(new StringReader(text));
	}
	/** Assert that both geometries have the same type, vertices, elements and polygons. */
	static void assertSameGeometry(PgJvxSrc a, PgJvxSrc b) {
		// Vertices must keep their order and cells their indices, so a writer may not renumber.
		assertEquals(a.getType(), b.getType());
		assertEquals(a.getNumVertices(), b.getNumVertices());
		for (int i=0; i<a.getNumVertices(); i++)
			assertArrayEquals(a.getVertex(i).m_data, b.getVertex(i).m_data, 1e-12);
		assertCells(a.getElements(), b.getElements());
		assertCells(a.getPolygons(), b.getPolygons());
	}
	/**
	 * Entries are compared in order, so a cell with its corners rotated does not match.
	 */
	static void assertCells(PiVector[] a, PiVector[] b) {
		assertEquals(a.length, b.length);
		for (int i=0; i<a.length; i++)
			assertArrayEquals(a[i].m_data, b[i].m_data);
	}
	/** The coordinates of the corners of each cell, so that shared and copied vertices compare. */
	static double[][][] corners(PgJvxSrc src, PiVector[] cells) {
		double[][][] res = new double[cells.length][][];
		for (int i=0; i<cells.length; i++) {
			// getSize bounds the corners, so only the entries in use are read.
			res[i] = new double[cells[i].getSize()][];
			for (int j=0; j<res[i].length; j++)
				res[i][j] = src.getVertex(cells[i].m_data[j]).m_data;
		}
		return res;
	}
}
