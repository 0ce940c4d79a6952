/*
 * Tests PsGeometryInfo, read from a full model document, and its editing panel PsGeometryInfo_IP.
 * XML nodes are compared as text written by PsXmlNode.writeNode. The panel shows fields as text,
 * with one reference per slot, each having a type choice and key = {value} lines. accept writes
 * the edits back into the geometry info, whose arrays and XML node are then checked.
 */
package jv.rsrc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ItemEvent;

import org.junit.jupiter.api.Test;

class PsGeometryInfoTest {
	static PsGeometryInfo read() throws Exception {
		PsModelInfo model = new PsModelInfo();
		model.read(PsModelInfoTest.fullModel());
		return model.getGeometryInfo();
	}

	/**
	 * Writes the node with no indent into a string, so two nodes can be compared as text.
	 */
	static String text(PsXmlNode node) {
		return PsXmlNode.writeNode(new StringBuffer(), node, "").toString();
	}

	@Test
	void xmlNodeAndClone() throws Exception {
		PsGeometryInfo geom = read();
		PsGeometryInfo copy = new PsGeometryInfo();
		// Setting the node of another info copies its fields, including the reference number of
		// slot 0.
		copy.setXmlNode(geom.getXmlNode(), null);
		assertEquals(text(geom.getXmlNode()), text(copy.getXmlNode()));
		assertEquals(geom.getDetail(), copy.getDetail());
		assertEquals("4", copy.m_refNumber[0]);

		PsGeometryInfo clone = (PsGeometryInfo)geom.clone();
		// Changing the clone's arrays leaves the original's values, so clone does not share these
		// arrays.
		clone.getKeywords()[0] = "changed";
		clone.getSecondary()[0] = "changed";
		clone.m_refNote[3] = "changed";
		assertEquals("torus", geom.getKeyword(0));
		assertEquals("53A10", geom.getSecondary(0));
		assertEquals("N", geom.m_refNote[3]);
		assertEquals(text(copy.getXmlNode()), text(geom.getXmlNode()));
	}

	@Test
	void editorShowsAndAccepts() throws Exception {
		PsGeometryInfo geom = read();
		PsGeometryInfo_IP panel = (PsGeometryInfo_IP)geom.getInfoPanel();
		assertSame(geom, panel.m_geometryInfo);
		assertEquals("53A10;57M25", panel.m_tSecondary.getText());
		assertEquals("Book", panel.m_cReferenceType[1].getSelectedItem());
		// Keys are padded to one width, and the lines are joined with line breaks.
		assertEquals("author    = {B}\nbooktitle = {BT}\npublisher = {P}\nyear      = {2002}", panel.m_tReference[1].getText());

		// Choosing a type fills the slot's template with the slot's values.
		panel.m_cReferenceType[0].select("URL");
		panel.itemStateChanged(new ItemEvent(panel.m_cReferenceType[0], ItemEvent.ITEM_STATE_CHANGED, "URL", ItemEvent.SELECTED));
		// The URL template lists author, title and link; the slot has no link, shown as {null}.
		assertEquals("author    = {A}\ntitle     = {T}\nlink      = {null}", panel.m_tReference[0].getText());

		// Spaces around parts and empty parts between semicolons are dropped.
		panel.m_tSecondary.setText(" 53A20 ; ;53A30");
		panel.m_tKeywords.setText("a;b");
		panel.m_tAbstract.setText("New.");
		panel.m_tReference[0].setText("");
		// Emptying slot 0 moves later references down one slot, so slot 2's text ends up at index
		// 1; the key Author in capitals still sets the author.
		panel.m_tReference[2].setText("Author = {Z}\nunknown = {u}\nlink = {http://z.org/}");
		panel.m_cReferenceType[2].select("URL");
		panel.accept();
		assertArrayEquals(new String[] {"53A20", "53A30"}, geom.getSecondary());
		assertArrayEquals(new String[] {"a", "b"}, geom.getKeywords());
		assertEquals("New.", geom.getAbstract());
		assertEquals(4, geom.m_numRefs);
		// Four references remain, and the last entry is empty.
		assertArrayEquals(new String[] {"Book", "URL", "Misc", "URL", ""}, geom.m_refType);
		assertEquals("Z", geom.m_refAuthor[1]);
		assertEquals("http://z.org/", geom.m_refLink[1]);

		// A new Article: its number is kept, fields left at {null} stay unset, and a reference
		// typed under "---" is skipped when written.
		geom = new PsGeometryInfo();
		panel = (PsGeometryInfo_IP)geom.getInfoPanel();
		panel.m_cReferenceType[1].select("Article");
		panel.itemStateChanged(new ItemEvent(panel.m_cReferenceType[1], ItemEvent.ITEM_STATE_CHANGED, "Article", ItemEvent.SELECTED));
		// Only lines edited away from {null} are stored; the number is given as 7.
		panel.m_tReference[1].setText(panel.m_tReference[1].getText().replace("author    = {null}", "author = {F}")
			.replace("number    = {null}", "number = {7}"));
		panel.m_tReference[0].setText("author = {G}");
		panel.accept();
		String xml = text(geom.getXmlNode());
		// Slot 1 is written with num 2, one more than its index.
		assertTrue(xml.contains("<refarticle num=\"2\">"), xml);
		assertTrue(xml.contains("<refnumber>7</refnumber>"), xml);
		// No null value and no author G from slot 0 appear, because slot 0 kept the type ---.
		assertFalse(xml.contains("null") || xml.contains("<refauthor>G"), xml);
		// Emptied slots lose their number too.
		panel.m_tReference[0].setText("");
		panel.m_tReference[1].setText("");
		panel.accept();
		assertEquals("", geom.m_refNumber[1]);
	}
}
