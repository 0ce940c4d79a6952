/*
 * Drives the material panel of a point set through its checkboxes and text fields. Each accepted
 * change must reach the set and fire exactly one update of its inspectors, and rejected input must
 * leave the set unchanged. The panel must also follow the set's flags and data on update. Helpers
 * deliver the item and action events that AWT does not send for programmatic setState and setText.
 */
package jv.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import org.junit.jupiter.api.Test;

import jv.vecmath.PdVector;

class PgPointSet_MPTest {
	/**
	 * Checkbox.setState sends no item event, so the handler is called directly with an event that
	 * carries the new state.
	 */
	static void toggle(PgPointSet_MP mp, Checkbox box) {
		box.setState(!box.getState());
		mp.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box,
			box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}
	/**
	 * Depth-first search for the first text field anywhere below the panel; null if there is none.
	 */
	static TextField field(Container panel) {
		for (Component comp : panel.getComponents()) {
			if (comp instanceof TextField)
				return (TextField)comp;
			if (comp instanceof Container && field((Container)comp) != null)
				return field((Container)comp);
		}
		return null;
	}
	/**
	 * setText fires no action event, so one is dispatched to the field, as pressing Enter would
	 * do.
	 */
	static void enter(TextField field, String text) {
		field.setText(text);
		field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
	}

	@Test
	void panelTogglesFlagsAndEditsGlobalValues() {
		PgPointSet set = PgPointSet_MenuTest.box();
		PgPointSet_MenuTest.Counter counter = new PgPointSet_MenuTest.Counter();
		set.addInspector("counter", counter);
		PgPointSet_MP mp = new PgPointSet_MP();
		set.addInspector("material", mp);
		// The normal checkbox is enabled for the box, which has normals, while the vector field
		// checkbox stays disabled until a field is given.
		set.update(set);
		assertTrue(mp.m_cVertexNormal.isEnabled());
		assertFalse(mp.m_cVectorField.isEnabled());
		PgPointSet_MenuTest.vectorField(set, new PdVector(3), new PdVector(3), new PdVector(3), new PdVector(3));
		set.update(set);
		assertTrue(mp.m_cVectorField.isEnabled());
		// Counting starts here, so each of the four toggles below must give exactly one update.
		counter.m_num = 0;

		toggle(mp, mp.m_cVertex);
		assertTrue(set.isShowingVertices());
		toggle(mp, mp.m_cVertexNormal);
		assertTrue(set.isShowingVertexNormals());
		toggle(mp, mp.m_cLabels);
		assertTrue(set.isShowingIndices());
		toggle(mp, mp.m_cVectorField);
		assertTrue(set.isShowingVectorField());
		assertEquals(4, counter.m_num);

		TextField size = field(set.m_globalVertexSize.getInfoPanel());
		assertSame(set.m_globalVertexSize.getInfoPanel().getParent(), mp.m_pGlobalSizes);
		enter(size, "5.5");
		assertEquals(5.5, set.m_globalVertexSize.getValue());
		assertEquals(5, counter.m_num);
		// Text that does not parse is rejected: the old value and its text are restored and no
		// update fires.
		enter(size, "big");
		assertEquals(5.5, set.m_globalVertexSize.getValue());
		assertEquals("5.5", size.getText());
		assertEquals(5, counter.m_num);
		TextField color = field(set.m_globalVectorColor.getInfoPanel());
		enter(color, "0 0 255");
		assertEquals(Color.blue, set.m_globalVectorColor.getColor());
		// A component outside 0..255 is rejected too, so the two color entries together give just
		// one update.
		enter(color, "0 300 0");
		assertEquals(Color.blue, set.m_globalVectorColor.getColor());
		assertEquals(6, counter.m_num);
	}

	@Test
	void panelFollowsSetOnUpdate() {
		PgPointSet set = new PgPointSet(3);
		set.setNumVertices(2);
		PgPointSet_MP mp = new PgPointSet_MP();
		set.addInspector("material", mp);
		set.showIndices(true);
		set.showVertices(false);
		PgPointSet_MenuTest.vectorField(set, new PdVector(3), new PdVector(3));
		set.showVectorField(true);
		set.showVertexColors(true);
		set.update(set);
		assertTrue(mp.m_cLabels.getState());
		assertFalse(mp.m_cVertex.getState());
		assertTrue(mp.m_cVectorField.isEnabled() && mp.m_cVectorField.getState());
		assertFalse(mp.m_cVertexNormal.isEnabled());
		// The global vertex color field is disabled while vertex colors are shown.
		assertFalse(field(set.m_globalVertexColor.getInfoPanel()).isEnabled());
		set.showVertexColors(false);
		set.update(set);
		assertTrue(field(set.m_globalVertexColor.getInfoPanel()).isEnabled());
	}
}
