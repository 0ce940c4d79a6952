package jv.vecmath;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PdVectorTest {
	@Test
	void vectorOperations() {
		PdVector zero = new PdVector(3);
		assertFalse(zero.normalize());
		assertArrayEquals(new double[] {0, 0, 0}, zero.m_data);
		PdVector x = new PdVector(2, 0, 0);
		assertTrue(x.normalize());
		assertArrayEquals(new double[] {1, 0, 0}, x.m_data);
		PdVector y = new PdVector(0, 1, 0);
		assertArrayEquals(new double[] {0, 0, 1}, PdVector.crossNew(x, y).m_data);
		assertEquals(Math.PI/2, PdVector.angle(x, y), 1e-12);
		PdVector b = new PdVector();
		b.blend(0.5, x, 0.5, new PdVector(3, 2, 0));
		assertArrayEquals(new double[] {2, 1, 0}, b.m_data);
		assertArrayEquals(new double[] {1, 1, 0}, PdVector.subNew(b, x).m_data);
	}

	@Test
	void integerVectorGrowsAndTags() {
		PiVector v = new PiVector(2);
		v.setEntry(4, 7);
		assertArrayEquals(new int[] {0, 0, 0, 0, 7}, v.m_data);
		v.addEntry(8);
		assertEquals(6, v.getSize());
		v.setTag(1);
		v.setTag(2);
		v.clearTag(2);
		assertTrue(v.hasTag(1));
		assertFalse(v.hasTag(2));
	}
}
