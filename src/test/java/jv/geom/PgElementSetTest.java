/*
 * Tests element sets built from plain coordinate and index tables, checking each result against
 * values worked out by hand on small meshes. The static helpers turn vertex rows and element rows
 * into a source, load it into a PgElementSet and lay out integer grids whose numbering the cube
 * faces rely on; the menu tests reuse them. The tests cover neighbours and boundaries, volume
 * under flipped orientation, edge flips and refinement, the L2 norm, tetrahedral sets, merging and
 * cloning, and constraining after vertex removal.
 */
package jv.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

class PgElementSetTest {
	/** Outward faces of the unit cube whose vertex x+2y+4z is at (x, y, z); the top face is last. */
	static final int[][] CUBE = {{0, 2, 3, 1}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 4, 6, 2}, {1, 3, 7, 5}, {4, 5, 7, 6}};

	/**
	 * Copies the first three entries of each coordinate row into its vertex, so every row needs at
	 * least three. Each element row gets its own PiVector of that row's length, so triangles and
	 * quads can be mixed.
	 */
	static PgJvxSrc src(double[][] xyz, int[][] ele) {
		PgJvxSrc src = new PgJvxSrc();
		// Tests expect getJvx to report this same type number back.
		src.setType(33);
		src.setNumVertices(xyz.length);
		for (int i=0; i<xyz.length; i++)
			src.getVertex(i).set(xyz[i], 3);
		PiVector[] e = new PiVector[ele.length];
		for (int i=0; i<ele.length; i++) {
			e[i] = new PiVector();
			e[i].copy(ele[i], ele[i].length);
		}
		src.setElements(e);
		return src;
	}
	static PgElementSet set(double[][] xyz, int[][] ele) {
		PgElementSet set = new PgElementSet(3);
		set.setJvx(src(xyz, ele));
		return set;
	}
	/**
	 * Point i lies at (i%nu, i/nu%nv, i/(nu*nv)), so i = x+nu*y+nu*nv*z; for example, grid(2,2,2)
	 * puts index 6 at (0,1,1), the numbering CUBE uses.
	 */
	static double[][] grid(int nu, int nv, int nw) {
		double[][] xyz = new double[nu*nv*nw][];
		for (int i=0; i<xyz.length; i++)
			xyz[i] = new double[] {i%nu, i/nu%nv, i/(nu*nv)};
		return xyz;
	}
	/**
	 * With 5 the top face {4,5,7,6} is left out, giving an open box with a square hole at z=1.
	 */
	static PgElementSet cube(int numFaces) {
		return set(grid(2, 2, 2), java.util.Arrays.copyOf(CUBE, numFaces));
	}
	/**
	 * Rotates a closed polygon so it starts at the given vertex, which makes the comparison
	 * independent of where the loop begins; for example, [3,2,0,1] started at 0 gives [0,1,3,2].
	 */
	static int[] cycle(PiVector v, int first) {
		int[] res = new int[v.getSize()];
		int k = 0;
		// If the vertex is absent, k runs past the end and the test fails with an exception.
		while (v.m_data[k] != first)
			k++;
		for (int i=0; i<res.length; i++)
			res[i] = v.m_data[(k+i)%res.length];
		return res;
	}

	@Test
	void boundariesOfOpenSquareAndClosedCube() {
		PgElementSet square = set(grid(2, 2, 1), new int[][] {{0, 1, 3}, {0, 3, 2}});
		PgBndPolygon[] bnd = square.getBoundaries();
		assertEquals(1, bnd.length);
		assertArrayEquals(new int[] {0, 1, 3, 2}, cycle(bnd[0], 0));
		// Entry j holds the element across the edge from vertex j to vertex j+1, or -1 on the
		// boundary; edge 3-0 of {0,1,3} is entry 2 and is shared with element 1. These arrays are
		// read after only getBoundaries has run.
		assertArrayEquals(new int[] {-1, -1, 1}, square.m_neighbour[0].m_data);
		assertArrayEquals(new int[] {0, -1, -1}, square.m_neighbour[1].m_data);

		PgElementSet cube = cube(6);
		cube.makeNeighbour();
		assertEquals(0, cube.getBoundaries().length);
		// The bottom face {0,2,3,1} borders face 3 on edge 0-2, face 2 on 2-3, face 4 on 3-1 and
		// face 1 on 1-0.
		assertArrayEquals(new int[] {3, 2, 4, 1}, cube.m_neighbour[0].m_data);
		assertTrue(cube.checkNeighbour());
		// Edge 4-5 of the top face now claims face 2 {2,6,7,3}, which lacks both vertices.
		cube.m_neighbour[5].m_data[0] = 2;
		assertFalse(cube.checkNeighbour());
		assertFalse(new PgElementSet(3).checkNeighbour());
	}

	@Test
	void volumeSignFollowsFlipOrientation() {
		PgElementSet cube = cube(6);
		cube.setCenterOfBndBox(new PdVector(3, 4, 5));
		cube.makeElementNormals();
		cube.makeNeighbour();
		assertEquals(1., cube.getVolume(), 1e-12);
		assertEquals(6., cube.getArea(), 1e-12);
		// Reversing every face makes the volume -1, turns the bottom normal from (0,0,-1) to
		// (0,0,1) and reorders its neighbours to match the reversed edges.
		cube.flipOrientation();
		assertEquals(-1., cube.getVolume(), 1e-12);
		assertArrayEquals(new double[] {0, 0, 1}, cube.m_elementNormal[0].m_data, 1e-12);
		assertArrayEquals(new int[] {4, 2, 3, 1}, cube.m_neighbour[0].m_data);
		assertTrue(cube.checkNeighbour());
	}

	@Test
	void flipAndRefineOnKnownMeshes() {
		// two triangles of a square: opposite angles sum to pi, nothing flips
		PgElementSet square = set(grid(2, 2, 1), new int[][] {{0, 1, 3}, {0, 3, 2}});
		// Both angles opposite diagonal 0-3 are right angles.
		assertFalse(square.flipEdges());
		// element colours follow a flip and a refinement, vertex normals the new vertices
		PgElementSet rhombus = set(new double[][] {{-1, 0, 0}, {0, -.2, 0}, {1, 0, 0}, {0, .2, 0}}, new int[][] {{0, 1, 2}, {2, 3, 0}});
		rhombus.makeElementColorsFromXYZ();
		Color second = rhombus.m_elementColor[1];
		assertTrue(rhombus.flipEdges());
		assertSame(second, rhombus.m_elementColor[1]);
		rhombus.makeVertexNormals();
		// Each triangle becomes four, so 2 elements give 8; element 1's colour instance must land
		// on element 7, and the new vertex 8 gets the plane's normal (0,0,1).
		assertTrue(rhombus.refineGlobalIntoFour());
		assertSame(second, rhombus.m_elementColor[7]);
		assertEquals(1., rhombus.getJvx().getVertexNormals()[8].m_data[2], 1e-12);
		// only triangles are refined
		assertFalse(cube(6).refineGlobalIntoFour());
	}

	@Test
	void l2NormOfOneTriangle() {
		PgElementSet tri = set(new double[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}}, new int[][] {{0, 1, 2}});
		// The integral of x*x+y*y over this triangle is 1/12+1/12 = 1/6.
		assertEquals(Math.sqrt(1./6.), tri.getL2Norm(), 1e-12);
		PiVector[] col = new PiVector[3];
		// col[i] receives the columns of row i. Linear elements give area/6 = 1/12 on the diagonal
		// and area/12 = 1/24 off it.
		PdVector[] val = tri.getL2Matrix(col);
		assertArrayEquals(new int[] {0, 1, 2}, col[1].m_data);
		assertEquals(1./12., val[1].m_data[1], 1e-15);
		assertEquals(1./24., val[1].m_data[0], 1e-15);
	}

	@Test
	void tetraFaceNeighboursOfSplitCubes() {
		PgTetraSet tetra = new PgTetraSet(3);
		PgJvxSrc src = src(grid(3, 2, 2), new int[0][]);
		src.setType(34);
		tetra.setJvx(src);
		// 2*2*2 = 8 does not match the 12 vertices, but 3*2*2 does.
		assertFalse(tetra.makeQuadrConn(2, 2, 2));
		assertTrue(tetra.makeQuadrConn(3, 2, 2));
		// Two unit cubes, six tetrahedra each.
		assertEquals(12, tetra.getNumElements());
		tetra.makeNeighbour();
		assertTrue(tetra.checkNeighbour());
		// the surface of the two cubes is 10 squares of two triangles each
		PgBndPolygon[] bnd = tetra.getBoundaries();
		// The two cubes have 12 squares, of which 2 coincide inside.
		assertEquals(20, bnd.length);
		PdVector center = tetra.getCenter();
		for (int i=0; i<bnd.length; i++) {
			// The vector from the body centre to the face centre must point along the face's
			// vector area, so every boundary face faces outward.
			PdVector out = PdVector.subNew(tetra.getCenter(bnd[i]), center);
			assertTrue(PdVector.dot(out, tetra.getVectorArea(bnd[i])) > 0, "outward face "+i);
		}
		for (int i=0; i<12; i++) {
			PiVector e = tetra.getElements()[i];
			PdVector[] v = tetra.getVertices();
			PdVector a = PdVector.subNew(v[e.m_data[1]], v[e.m_data[0]]), b = PdVector.subNew(v[e.m_data[2]], v[e.m_data[0]]);
			// The triple product is six times the signed volume, so each tetrahedron has volume
			// 1/6 and positive orientation.
			assertEquals(1., PdVector.dot(PdVector.crossNew(a, b), PdVector.subNew(v[e.m_data[3]], v[e.m_data[0]])), 1e-12);
			int num = 0;
			for (int j=0; j<4; j++)
				num += tetra.m_neighbour[i].m_data[j] >= 0 ? 1 : 0;
			// Tetrahedra 0, 3, 7 and 10 have three inner neighbours and the rest two: 4*3+8*2 = 28
			// entries, or 14 inner faces; 48-28 leaves the 20 boundary faces.
			assertEquals(i < 6 && i%3 == 0 || i >= 6 && i%3 == 1 ? 3 : 2, num, "neighbours of "+i);
		}
		PgJvxSrc out = tetra.getJvx();
		assertEquals(34, out.getType());
		// Recomputing the exported neighbours from scratch must give the same arrays.
		out.setNeighbours(null);
		out.assureNeighbours();
		for (int i=0; i<12; i++)
			assertArrayEquals(tetra.m_neighbour[i].m_data, out.getNeighbours()[i].m_data);
	}

	@Test
	void jvxMergeAndGridsKeepElementData() {
		PgJvxSrc src = src(grid(2, 2, 2), CUBE);
		src.setElementColors(new Color[] {Color.red, Color.red, Color.red, Color.red, Color.red, Color.blue});
		src.setElementBackColors(src.getElementColors());
		src.showElementColors(true);
		src.showEdges(false);
		src.setGlobalElementColor(Color.yellow);
		src.setNeighbours(new PiVector[0]);
		PgElementSet set = new PgElementSet(3);
		set.setJvx(src);
		PgJvxSrc out = set.getJvx();
		assertEquals(33, out.getType());
		assertArrayEquals(CUBE[2], out.getElements()[2].m_data);
		assertArrayEquals(src.getElementColors(), out.getElementBackColors());
		assertTrue(out.isShowingElementColors() && out.isShowingElements() && !out.isShowingEdges());
		assertEquals(Color.yellow, out.getGlobalElementColor());
		// The empty neighbour array given in is replaced by one entry per face.
		assertEquals(6, out.getNeighbours().length);

		PgElementSet other = cube(5);
		other.makeElementNormals();
		assertTrue(set.merge(other));
		assertArrayEquals(new double[] {0, 0, -1}, set.m_elementNormal[0].m_data, 1e-12);
		// 8+8 vertices and 6+5 faces; face 10 is the other set's face 4, {1,3,7,5}, shifted by 8.
		assertEquals(16, set.getNumVertices());
		assertEquals(11, set.getNumElements());
		assertArrayEquals(new int[] {9, 11, 15, 13}, set.getElements()[10].m_data);
		// A merged face without its own colour takes the global colour.
		assertEquals(Color.yellow, set.m_elementColor[10]);
		assertEquals(1, set.getBoundaries().length);
		// The clone's elements are independent of the original, and its boundaries point back to
		// the clone.
		PgElementSet copy = (PgElementSet)set.clone();
		copy.getElements()[0].m_data[0] = 7;
		assertEquals(0, set.getElements()[0].m_data[0]);
		assertSame(copy, copy.getBoundaries()[0].m_geom);

		set.init();
		assertEquals(0, set.getNumVertices() + set.getNumElements());
		set.setNumVertices(6);
		// 6 vertices fit a 3 by 2 grid but not 4 by 2.
		assertFalse(set.makeQuadrConn(4, 2));
		assertTrue(set.makeQuadrConn(3, 2));
		assertArrayEquals(new int[] {1, 2, 5, 4}, set.getElements()[1].m_data);
	}

	@Test
	void jvxSourceHandsOnToTheElementSet() {
		PgJvxSrc src = src(grid(2, 2, 2), CUBE);
		PgElementSet set = set(grid(2, 2, 2), CUBE);
		set.makeNeighbour();
		src.assureNeighbours();
		for (int i=0; i<6; i++)
			assertArrayEquals(set.m_neighbour[i].m_data, src.getNeighbours()[i].m_data);
		src.makeElementNormals();
		assertArrayEquals(new double[] {1, 0, 0}, src.getElementNormals()[4].m_data, 1e-12);
	}

	@Test
	void constrainFailsOnVerticesRemovedAfterward() {
		PgElementSet set = cube(5);
		PgBndPolygon bnd = set.getBoundaries()[0];
		// Vertex 6 belongs to faces 2 and 3, so its removal leaves faces 0, 1 and 4.
		set.getVertices()[6].setTag(2);
		assertTrue(set.removeMarkedVertices());
		assertEquals(3, set.getNumElements());
		// The boundary taken before the removal still refers to the old vertices.
		assertFalse(bnd.constrain());
		assertEquals(1, set.getBoundaries().length);
		// The new hole runs 0,2,3,7,5,4 in the old numbering: six vertices.
		assertEquals(6, set.getBoundaries()[0].getSize());
		assertTrue(set.getBoundaries()[0].constrain());
		assertTrue(set.getVertices()[6].hasTag(PgBndPolygon.TAG_CONSTRAINED));
	}
}
