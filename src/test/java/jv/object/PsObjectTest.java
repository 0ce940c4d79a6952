/*
 * Tests how PsObject.update reaches the inspector panels of an object and of its parent, and that
 * clone does not copy inspectors.
 */
package jv.object;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

class PsObjectTest {
	/** Panel recording the last event it was updated with. */
	static class RecordingPanel extends PsPanel {
		/**
		 * Last update argument, so the test can see what each panel was told.
		 */
		Object m_event;
		public boolean update(Object event) {
			m_event = event;
			return true;
		}
	}

	@Test
	void updateReachesInspectorsAndParent() {
		PsObject parent = new PsObject();
		RecordingPanel parentPanel = new RecordingPanel();
		parent.addInspector("p", parentPanel);
		PsObject obj = new PsObject();
		obj.setParent(parent);
		RecordingPanel panel = new RecordingPanel();
		obj.addInspector("panel", panel);
		// addInspector makes the object the panel's parent.
		assertSame(obj, panel.m_parent);
		assertTrue(obj.update(panel));
		assertSame(obj, panel.m_event);
		// The parent's panel is updated with the parent, not with the child.
		assertSame(parent, parentPanel.m_event);
		assertTrue(obj.hasInspector("panel"));
		assertFalse(obj.hasInspector("other"));
		PsObject clone = (PsObject)obj.clone();
		assertFalse(clone.hasInspector("panel"));
	}

}
