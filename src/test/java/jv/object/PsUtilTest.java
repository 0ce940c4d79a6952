package jv.object;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import jv.number.PuString;

import org.junit.jupiter.api.Test;

class PsUtilTest {
	@Test
	void fileNameParts() {
		assertEquals("cube", PsUtil.getFileBaseName("models/cube.off"));
		assertEquals("off", PsUtil.getFileExtension("models/cube.off"));
		assertNull(PsUtil.getFileExtension("models.d/README"));
		assertEquals("models/", PsUtil.getFilePath("models/cube.off"));
		assertEquals("", PsUtil.getFilePath("cube.off"));
		assertNull(PsUtil.open("no/such/file.off"));
	}

	@Test
	void stringSplitMergeAndBrackets() {
		String[] parts = PuString.splitString(" a ; b;;c ", ';');
		assertArrayEquals(new String[] {"a", "b", "c"}, parts);
		assertEquals("a;b;c", PuString.mergeStrings(parts, ';'));
		assertEquals("", PuString.mergeStrings(null, ';'));
		assertEquals("Foo {Bar}", PuString.bracketedString("author = {Foo {Bar}}", '{', '}'));
		assertNull(PuString.bracketedString("author = Foo", '{', '}'));
	}
}
