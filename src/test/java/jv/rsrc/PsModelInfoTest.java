/*
 * Tests reading, writing and limits of PsModelInfo by writing XML model documents to temporary
 * files and reading them back. The string constants and the files, write and fullModel helpers
 * build one document whose description has five reference kinds and whose file list has one file
 * of each of eight kinds. Tests derive variants from that text with String.replace. They check
 * results through public fields, the geometry info's getters, and the text that PsXmlSrc.write
 * gives for getXml. One model is reused across reads, and the checks expect each successful read
 * to replace what the one before left.
 */
package jv.rsrc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;


import org.junit.jupiter.api.Test;

class PsModelInfoTest {
	/**
	 * One element of each reference kind, in the order the read model lists them in m_refType as
	 * Article, Book, InCollection, Misc and URL; number, editor, note and link each appear in just
	 * one of them, so the test can check them by index.
	 */
	static final String REFS =
		"<references><refarticle num=\"1\"><refauthor>A</refauthor><reftitle>T</reftitle><refjournal>J</refjournal>"
		+"<refpages>1-2</refpages><refyear>2001</refyear><refvolume>3</refvolume><refnumber>4</refnumber></refarticle>"
		+"<refbook><refauthor>B</refauthor><refbooktitle>BT</refbooktitle><refpublisher>P</refpublisher><refyear>2002</refyear></refbook>"
		+"<refincollection><refauthor>C</refauthor><reftitle>T</reftitle><refbooktitle>BT</refbooktitle><refeditor>E</refeditor>"
		+"<refpublisher>P</refpublisher><refyear>2003</refyear><refpages>5</refpages></refincollection>"
		+"<refmisc><refauthor>D</refauthor><reftitle>T</reftitle><refyear>2004</refyear><refnote>N</refnote></refmisc>"
		+"<refurl><refauthor>E</refauthor><reftitle>T</reftitle><reflink>http://x.org/</reflink></refurl></references>";
	/**
	 * Description in the newer layout, whose detail has markup and surrounding newlines that come
	 * back trimmed as raw text. capsAndStops replaces substrings of this text, so those substrings
	 * must stay exactly as written here.
	 */
	static final String DESCRIPTION = "<description><abstract>A torus.</abstract>"
		+"<detail>\n<p>First.</p>\n<p>See <b>this</b> knot.</p>\n</detail>"
		+"<msc2000><primary>53A05</primary><secondary>53A10</secondary><secondary>57M25</secondary></msc2000>"
		+"<keywords><keyword>torus</keyword><keyword>knot</keyword></keywords>"
		+"<zentralblatt>Zbl 1</zentralblatt><software>jv 1.0</software>"+REFS+"</description>";
	/**
	 * The eight kinds in the order that m_usage is expected to list them, capitalised.
	 */
	static final String[] KINDS = {"master", "preview", "applet", "image", "other", "original", "print", "readme"};

	/** File elements of the given kinds, named after their index. */
	static String files(String[] kinds) {
		String res = "";
		// File i gets name fi and size i, so a value read back shows which element it came from;
		// for i = 7 that is f7 and 7. Every file has width 240 and height 120, but only some kinds
		// keep the height.
		for (int i=0; i<kinds.length; i++)
			res += "<file_"+kinds[i]+" format=\"gif\"><filename>f"+i+"</filename><filesize>"+i
				+"</filesize><imagewidth>240</imagewidth><imageheight>120</imageheight></file_"+kinds[i]+">\n";
		return res;
	}

	/** Write the text to a new temporary file and return its name. */
	static String temp(String text) throws Exception {
		File file = File.createTempFile("model", ".xml");
		// Deleted when the JVM exits, so repeated runs leave no files behind.
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file.getPath();
	}

	/** Write a model document of the given parts; its doctype names a DTD that does not exist. */
	static String write(String body) throws Exception {
		// The DTD path cannot be resolved, so a successful read shows the reader does not need it.
		// Every document shares this head of id 42, an escaped title, a model name and one author,
		// and the body follows the authors.
		return temp("<?xml version=\"1.0\"?>\n<!DOCTYPE eg-model SYSTEM \"no/such/eg-model.dtd\">\n"
			+"<eg-model><meta generator=\"g\"/><eg-id>42</eg-id><title>Torus &amp; Knot</title><modelname>torus</modelname>"
			+"<authors><author><firstname>Ann</firstname><lastname>Lee</lastname><email>a@b.org</email></author></authors>"
			+body+"</eg-model>");
	}

	static String fullModel() throws Exception {
		// The full document: full description, all eight file kinds and a file comment;
		// PsModelInfo_IPTest loads it as well.
		return write(DESCRIPTION+"<files>"+files(KINDS)+"<filecomment>by hand</filecomment></files>");
	}

	@Test
	void readModelDescription() throws Exception {
		PsModelInfo model = new PsModelInfo();
		assertTrue(model.read(fullModel()));
		assertEquals("42", model.m_egId);
		// The title keeps the entity escaped as written, not as a plain ampersand.
		assertEquals("Torus &amp; Knot", model.m_title);
		assertEquals("torus", model.m_modelName);
		assertEquals(1, model.m_authorInfo.m_numAuthors);
		// An author row has six slots; first name, last name and e-mail fill slots 0, 1 and 4, and
		// the others stay null.
		assertArrayEquals(new String[] {"Ann", "Lee", null, null, "a@b.org", null}, model.m_authorInfo.m_author[0]);
		PsGeometryInfo geom = model.getGeometryInfo();
		assertEquals("A torus.", geom.getAbstract());
		assertEquals("<p>First.</p>\n<p>See <b>this</b> knot.</p>", geom.getDetail());
		assertEquals("53A05", geom.getPrimary());
		assertArrayEquals(new String[] {"53A10", "57M25"}, geom.getSecondary());
		assertArrayEquals(new String[] {"torus", "knot"}, geom.getKeywords());
		assertEquals("Zbl 1", geom.getZentralblatt());
		assertEquals("jv 1.0", geom.getSoftware());
		assertEquals(5, geom.m_numRefs);
		assertArrayEquals(new String[] {"Article", "Book", "InCollection", "Misc", "URL"}, geom.m_refType);
		assertEquals("4", geom.m_refNumber[0]);
		assertEquals("E", geom.m_refEditor[2]);
		assertEquals("N", geom.m_refNote[3]);
		assertEquals("http://x.org/", geom.m_refLink[4]);
		assertEquals(8, model.m_numFiles);
		// Eight files are read, and the ninth slot of m_usage stays null, since the arrays hold up
		// to nine files.
		assertArrayEquals(new String[] {"Master", "Preview", "Applet", "Image", "Other", "Original", "Print", "Readme", null},
			model.m_usage);
		// The format attribute gif is read back in upper case.
		assertEquals("GIF", model.m_fileFormat[7]);
		assertEquals("f7", model.m_fileName[7]);
		assertEquals("7", model.m_fileSize[7]);
		// Image sizes only of preview and image.
		assertArrayEquals(new String[] {null, "120", null, "120", null, null, null, null, null}, model.m_imageHeight);
		assertEquals("by hand", model.m_fileComment);

		// A missing or broken file leaves the data as it was.
		assertFalse(model.read(temp("<eg-model><title>x</eg-model>")));
		assertFalse(model.read("no/such/model.xml"));
		assertEquals("Torus &amp; Knot", model.m_title);
	}

	@Test
	void writtenModelReadsBack() throws Exception {
		PsModelInfo model = new PsModelInfo();
		model.read(fullModel());
		// The written text declares UTF-8 and names a fixed DTD location, not the missing one from
		// the file that was read.
		String text = PsXmlSrc.write(model.getXml());
		assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+"<!DOCTYPE eg-model SYSTEM \"http://gallery.example/eg-models/rsrc/eg-model.dtd\">\n<eg-model>"), text);
		PsModelInfo copy = new PsModelInfo();
		assertTrue(copy.read(temp(text)));
		assertEquals(model.m_numFiles, copy.m_numFiles);
		// Date attributes are removed from both texts so that only the values read back are
		// compared.
		String date = " date=\"[^\"]*\"";
		assertEquals(text.replaceAll(date, ""), PsXmlSrc.write(copy.getXml()).replaceAll(date, ""));

		// A file without format is written without one; a model without dialog updates.
		copy.read(write("<files>"+files(new String[] {"master"}).replace(" format=\"gif\"", "")+"</files>"));
		assertTrue(PsXmlSrc.write(copy.getXml()).contains("<file_master>"));
		// update with the model itself returns true even though no dialog was opened.
		assertTrue(copy.update(copy));
	}

	@Test
	void capsAndStops() throws Exception {
		// At most five references and nine files are kept.
		String refs = REFS.replace("</references>", "<refbook/><refbook/></references>");
		String[] kinds = new String[12];
		java.util.Arrays.fill(kinds, "other");
		PsModelInfo model = new PsModelInfo();
		model.read(write(DESCRIPTION.replace(REFS, refs)+"<files>"+files(kinds)+"</files>"));
		assertEquals(5, model.getGeometryInfo().m_numRefs);
		// Twelve file elements: f0 to f8 are kept and the rest are dropped.
		assertEquals(9, model.m_numFiles);
		assertEquals("f8", model.m_fileName[8]);

		// A file element of unknown kind stops the file list.
		model.read(write(DESCRIPTION+"<files>"+files(new String[] {"master", "bogus", "preview"})+"</files>"));
		// Reading stops at the bogus element, so the preview after it is lost too.
		assertEquals(1, model.m_numFiles);
		assertEquals("Master", model.m_usage[0]);

		// An empty keyword list stops the description.
		model.read(write(DESCRIPTION.replace("<keywords><keyword>torus</keyword><keyword>knot</keyword></keywords>",
			"<keywords/>")+"<files/>"));
		assertEquals("53A05", model.getGeometryInfo().getPrimary());
		assertNull(model.getGeometryInfo().getKeywords());
		assertNull(model.getGeometryInfo().getSoftware());
		assertEquals(0, model.getGeometryInfo().m_numRefs);

		// An unknown reference element is skipped when the description is written.
		model.read(write(DESCRIPTION.replace("refbook>", "refthesis>")+"<files/>"));
		String text = PsXmlSrc.write(model.getXml());
		assertFalse(text.contains("refthesis") || text.contains("<refbook "), text);
		// The URL reference still gets number 5, so numbering follows its position in the read
		// list and leaves the gap of the skipped one.
		assertTrue(text.contains("<refurl num=\"5\">"), text);
	}

	@Test
	void oldLayout() throws Exception {
		PsModelInfo model = new PsModelInfo();
		// Old layout: classification holds primary, secondary and doubly nested keywords outside
		// the description, and the software name comes from softwareproduced inside files.
		model.read(write("<classification><primary>53A05</primary><secondary>53A10</secondary>"
			+"<keywords><keyword><keyword>old</keyword></keyword></keywords></classification>"
			+"<description><abstract>Old.</abstract><detail><p>Text</p></detail>"+REFS+"</description>"
			+"<files><softwareproduced>prog 2</softwareproduced></files>"));
		PsGeometryInfo geom = model.getGeometryInfo();
		assertEquals("53A05", geom.getPrimary());
		assertArrayEquals(new String[] {"53A10"}, geom.getSecondary());
		assertArrayEquals(new String[] {"old"}, geom.getKeywords());
		assertEquals("Old.", geom.getAbstract());
		// Here the detail comes back with a newline after it.
		assertEquals("<p>Text</p>\n", geom.getDetail());
		assertEquals(5, geom.m_numRefs);
		assertEquals("prog 2", geom.getSoftware());
		// files holds no file element, so no file is counted.
		assertEquals(0, model.m_numFiles);
	}
}
