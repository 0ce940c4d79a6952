/*
 * Tests PgObjLoader on OBJ text: faces, lines, relative and slashed indices, normals, object
 * names, grid statements and bad input. One loader is reused across reads, and its m_meshType and
 * m_numMeshType fields are checked after the reads that set them.
 */
package jv.loader;

import static jv.loader.JvxAssert.assertSameGeometry;
import static jv.loader.JvxAssert.reader;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import jv.project.PgJvxSrc;

import org.junit.jupiter.api.Test;

class PgObjLoaderTest {
	@Test
	void readAndRoundTrip() {
		// Negative indices count back from the last vertex read, so with four vertices -4, -2 and
		// -1 are vertices 0, 2 and 3. The line "l 1 3" is polygon 0, 2.
		String obj = "# square\no square\nv 0 0 0\nv 1 0 0\nv 1 1 0 1.0\nv 0 1 0\nvt 0 0\nvn 0 0 1\n"
			+ "f 1//1 2//1 3//1\nf -4/1/1 -2/1 -1\nl 1 3\n";
		PgObjLoader loader = new PgObjLoader();
		PgJvxSrc geom = loader.read(reader(obj));
		assertEquals(0, loader.m_numMeshType);
		assertEquals(33, geom.getType());
		assertEquals("square", geom.getName());
		assertArrayEquals(new int[] {0, 2, 3}, geom.getElements()[1].m_data);
		assertArrayEquals(new int[] {0, 2}, geom.getPolygons()[0].m_data);
		// Vertex 2 keeps the normal from the first face, since the second face gives it none;
		// vertex 3 never gets one and stays zero.
		assertArrayEquals(new double[] {0, 0, 1}, geom.getVertexNormals()[2].m_data);
		assertArrayEquals(new double[] {0, 0, 0}, geom.getVertexNormals()[3].m_data);
		PgJvxSrc back = loader.read(reader(PgObjLoader.write(geom)));
		assertSameGeometry(geom, back);
		assertEquals("square", back.getName());
		assertArrayEquals(new double[] {0, 0, 1}, back.getVertexNormals()[1].m_data);

		assertEquals(32, loader.read(reader("v 0 0 0\nv 1 0 0\nl 1 2\n")).getType());
	}

	@Test
	void gridStatementSetsMeshType() {
		PgObjLoader loader = new PgObjLoader();
		String v = "v 0 0 0\nv 1 0 0\nv 2 0 0\nv 0 1 0\nv 1 1 0\nv 2 1 0\n";
		assertEquals(33, loader.read(reader("grid 3 2\n"+v)).getType());
		assertEquals(4, loader.m_numMeshType);
		assertArrayEquals(new int[] {1, 2, 2, 3}, loader.m_meshType);
		// A three-number grid needs 3·2·2 = 12 vertices, hence the vertices twice.
		assertEquals(34, loader.read(reader("grid 3 2 2\n"+v+v)).getType());
		assertArrayEquals(new int[] {1, 3, 2, 2, 3}, loader.m_meshType);
		// A 3 by 3 grid needs 9 vertices, but only 6 are given.
		assertNull(loader.read(reader("grid 3 3\n"+v)));
	}

	@Test
	void badInputGivesNull() {
		PgObjLoader loader = new PgObjLoader();
		// Cases: a vertex with two coordinates, a face index past the three vertices, and a
		// relative index reaching before the first vertex.
		assertNull(loader.read(reader("v 0 0 0\nv 1 0\n")));
		assertNull(loader.read(reader("v 0 0 0\nv 1 0 0\nv 1 1 0\nf 1 2 4\n")));
		assertNull(loader.read(reader("v 0 0 0\nv 1 0 0\nv 1 1 0\nf 1 2 -4\n")));
	}
}
