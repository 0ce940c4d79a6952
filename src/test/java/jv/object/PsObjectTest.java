package jv.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

class PsObjectTest {
	/** Panel recording the last event it was updated with. */
	static class RecordingPanel extends PsPanel {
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
		assertSame(obj, panel.m_parent);
		assertTrue(obj.update(panel));
		assertSame(obj, panel.m_event);
		assertSame(parent, parentPanel.m_event);
		assertTrue(obj.hasInspector("panel"));
		assertFalse(obj.hasInspector("other"));
		PsObject clone = (PsObject)obj.clone();
		assertFalse(clone.hasInspector("panel"));
	}

	@Test
	void closeSetsActionAndNotifiesParent() {
		PsDialog dialog = new PsDialog(PsConfig.getFrame(), "test", false);
		dialog.init();
		dialog.add(dialog.getBottomButtons(24));
		final Object[] notified = new Object[1];
		dialog.setParent(new PsUpdateIf() {
			public boolean update(Object event) {
				notified[0] = event;
				return true;
			}
		});
		dialog.setVisible(true);
		dialog.actionPerformed(new ActionEvent(dialog.m_bClose, ActionEvent.ACTION_PERFORMED, "Close"));
		assertEquals(16, dialog.getUserAction());
		assertSame(dialog, notified[0]);
		assertFalse(dialog.isVisible());
	}
}
