/*
 * Reads text patches, each given as a degree pair followed by rows of control points, and samples
 * each patch into a grid of NUM_INTERVALS intervals per side. The sampled vertices must lie on the
 * surface the control points define.
 */
package jv.loader;

import static jv.loader.JvxAssert.reader;
import static org.junit.jupiter.api.Assertions.*;

import jv.geom.PgElementSet;
import jv.vecmath.PdVector;

import org.junit.jupiter.api.Test;

class PgBdLoaderTest {
	@Test
	void patchesAreSampledOnTheirSurfaces() {
		PgBdLoader loader = new PgBdLoader();
		// a bilinear patch, and a quadratic-by-linear patch whose middle row lifts it to z = t(1-t)*2
		assertTrue(loader.read(reader("# two patches\n1 1\n0 0 0  1 0 0\n0 1 0  1 1 1\n"
			+"2 1\n0 0 0  0.5 0 1  1 0 0\n0 1 0  0.5 1 1  1 1 0\n")));
		assertEquals(2, loader.getNumPatches());
		// With n samples per side, a patch has n*n vertices and (n-1)*(n-1) quadrilaterals.
		int n = PgBdLoader.NUM_INTERVALS+1;
		PgElementSet bilinear = loader.getPatch(0).buildElementSet(new PgElementSet(3));
		assertEquals(n*n, bilinear.getNumVertices());
		assertEquals((n-1)*(n-1), bilinear.getNumElements());
		PdVector[] v = bilinear.getVertices();
		assertArrayEquals(new double[] {0, 0, 0}, v[0].m_data, 1e-12);
		assertArrayEquals(new double[] {1, 0, 0}, v[n-1].m_data, 1e-12);
		assertArrayEquals(new double[] {1, 1, 1}, v[n*n-1].m_data, 1e-12);
		for (PdVector p : v)
			assertEquals(p.m_data[0]*p.m_data[1], p.m_data[2], 1e-12);
		for (PdVector p : loader.getPatch(1).buildElementSet(new PgElementSet(3)).getVertices())
			assertEquals(2*p.m_data[0]*(1-p.m_data[0]), p.m_data[2], 1e-12);
	}

	@Test
	void badInputGivesFalse() {
		// A row that is short of points, a non-number, and input holding no patch each give false.
		assertFalse(new PgBdLoader().read(reader("1 1\n0 0 0  1 0 0\n0 1 0\n")));
		assertFalse(new PgBdLoader().read(reader("1 1\n0 0 0  1 0 0\n0 1 0 1 x 1\n")));
		assertFalse(new PgBdLoader().read(reader("# nothing\n")));
	}
}
