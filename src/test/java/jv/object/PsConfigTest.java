/*
 * Tests PsConfig.getMessage: a known key gives its text, while an unknown key gives the empty
 * string and prints a warning to System.err.
 */
package jv.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class PsConfigTest {
	@Test
	void messagesComeFromTheTextResources() {
		assertEquals("Orbit, Rotate", PsConfig.getMessage("pOrbit"));
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.err is swapped for a buffer to catch the warning, then restored in finally so
		// later tests use the real stream.
		System.setErr(new PrintStream(out, true));
		try {
			assertEquals("", PsConfig.getMessage("noSuchKey"));
		} finally {
			System.setErr(err);
		}
		assertTrue(out.toString().contains("Undefined Label noSuchKey"), out.toString());
	}
}
