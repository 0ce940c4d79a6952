package jv.rsrc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.TextEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.Consumer;

import jv.loader.PgExport_Dialog;
import jv.object.PsConfig;
import jv.object.PsViewerIf;

import org.junit.jupiter.api.Test;

class PsModelInfo_IPTest {
	/** Viewer recording its exports as "format file [width height]". */
	static class Viewer implements PsViewerIf {
		Vector m_exports = new Vector();
		public void export(int format, String file) {
			m_exports.addElement(format+" "+file);
		}
		public void export(int format, String file, int width, int height) {
			// The sized form records through the plain form, so each export adds exactly one
			// entry.
			export(format, file+" "+width+" "+height);
		}
	}

	/** Run on the event thread, as the program's events do, after the events queued before. */
	static void edt(Runnable run) {
		try {
			// invokeAndWait runs after the events queued earlier, so the state is settled when it
			// returns. It throws an Error if called on the event thread itself, so these helpers
			// are only used from the test thread.
			EventQueue.invokeAndWait(run);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void press(final Component comp) {
		// Components other than buttons, such as the template field, get an empty command.
		final String command = comp instanceof Button ? ((Button)comp).getLabel() : "";
		edt(() -> comp.dispatchEvent(new ActionEvent(comp, ActionEvent.ACTION_PERFORMED, command)));
	}

	static void choose(final Choice choice, final String item) {
		edt(() -> {
			choice.select(item);
			// select() alone fires no ItemEvent, so the listener gets the event by hand.
			choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		});
	}

	/** Find the button with the given label in the container. */
	static Button button(Container cont, String label) {
		for (int i=0; i<cont.getComponentCount(); i++) {
			Component comp = cont.getComponent(i);
			if (comp instanceof Button && label.equals(((Button)comp).getLabel()))
				return (Button)comp;
			if (comp instanceof Container && button((Container)comp, label) != null)
				return button((Container)comp, label);
		}
		return null;
	}

	/** Find the first component of the class in the container. */
	static Component first(Container cont, Class cls) {
		for (int i=0; i<cont.getComponentCount(); i++) {
			Component comp = cont.getComponent(i);
			if (cls.isInstance(comp))
				return comp;
			if (comp instanceof Container && first((Container)comp, cls) != null)
				return first((Container)comp, cls);
		}
		return null;
	}

	/** Answer the first showing window of the given class from another thread. */
	static Thread answer(final Class cls, final Consumer<Window> action) {
		Thread thread = new Thread() {
			public void run() {
				// Polls up to 200 times, 50 ms apart, about ten seconds. If no window shows, the
				// thread ends without acting, and the asserts that follow fail.
				for (int i=0; i<200; i++) {
					Window[] windows = Window.getWindows();
					for (int j=0; j<windows.length; j++) {
						// getWindows also lists hidden windows left from earlier dialogs, so only
						// a showing one is answered.
						if (cls.isInstance(windows[j]) && windows[j].isShowing()) {
							action.accept(windows[j]);
							return;
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		thread.start();
		return thread;
	}

	@Test
	void submissionDialog() throws Exception {
		PsModelInfo model = new PsModelInfo();
		model.m_title = "Ring";
		Viewer viewer = new Viewer();
		edt(() -> model.showDialog(false, viewer));
		PsModelInfo_IP dialog = model.m_dialog;
		assertTrue(model.hasDialog());
		assertEquals(8, model.getDialogStatus());
		assertEquals("Ring", dialog.m_tTitle.getText());
		assertSame(model.getAuthorInfo().getInspector("model: author info"), dialog.m_pAuthor.getComponent(0));
		assertSame(model.getGeometryInfo().getInspector("model: geometry info"), dialog.m_pDescription.getComponent(0));

		// Typing a model name renames the file rows; purpose and format give a row's name.
		edt(() -> {
			dialog.m_tModelName.setText("ring");
			dialog.m_tModelName.dispatchEvent(new TextEvent(dialog.m_tModelName, TextEvent.TEXT_VALUE_CHANGED));
		});
		assertEquals("ring_Master.jvx", dialog.m_tFileName[0].getText());
		assertEquals("ring_Preview.gif", dialog.m_tFileName[2].getText());
		choose(dialog.m_cUsage[3], "Image");
		// A usage without a chosen format gives a name without an extension.
		assertEquals("ring_Image", dialog.m_tFileName[3].getText());
		choose(dialog.m_cFileFormat[3], "JPG");
		assertEquals("ring_Image.jpg", dialog.m_tFileName[3].getText());

		// Reset shows the model again, Clear empties it.
		dialog.m_tTitle.setText("Changed");
		// Reset reloads the fields from the model, dropping the typed title.
		press(button(dialog, "Reset"));
		assertEquals("Ring", dialog.m_tTitle.getText());
		press(dialog.m_bClear);
		// Clear leaves the model's title null and the field empty.
		assertEquals(null, model.m_title);
		assertEquals("", dialog.m_tTitle.getText());

		// A template path typed into Load Template is loaded.
		dialog.m_tTemplate.setText(PsModelInfoTest.fullModel());
		press(dialog.m_tTemplate);
		assertEquals("42", model.m_egId);
		assertEquals("Torus &amp; Knot", dialog.m_tTitle.getText());

		// Find preselects the sample template and loads the chosen file (AWT's own file dialog).
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
		// The press below blocks in the modal dialog, so the closing is queued to run inside its
		// event loop. Closed this way, the dialog still leaves the preselected sample loaded.
		Thread thread = answer(FileDialog.class, window -> EventQueue.invokeLater(() -> window.setVisible(false)));
		press(dialog.m_bBrowse);
		// Waits until the file dialog has been closed.
		thread.join();
		assertEquals(new File(PsConfig.getCodeBase(), "rsrc/egSample.xml").getPath(), dialog.m_tTemplate.getText());
		assertEquals("Sample Model", model.m_title);

		// Save takes the panels' values and the file rows, writes the XML where the export
		// dialog says, then exports the ticked files.
		final File dir = Files.createTempDirectory("submit").toFile();
		// This is the same inspector shown in the dialog, so typing here reaches the saved file.
		PsAuthorInfo_IP authors = (PsAuthorInfo_IP)model.getAuthorInfo().getInspector("model: author info");
		assertEquals("First", authors.m_tAuthor[0][0].getText());
		authors.m_tAuthor[1][1].setText("Lee");
		((PsGeometryInfo_IP)model.getGeometryInfo().getInspector("model: geometry info")).m_tAbstract.setText("Saved.");
		dialog.m_tTitle.setText("Sample & Co");
		// Emptied after the renaming that the model name field's own text event does.
		edt(() -> dialog.m_tFileName[1].setText(""));
		// the emptied row's box is cleared; the Preview keeps its own
		dialog.m_cAutoGen[1].setState(false);
		choose(dialog.m_cUsage[4], "Readme");
		choose(dialog.m_cFileFormat[4], "TXT");
		// The export dialog is found by class; the Save label is localised, so it is looked up.
		thread = answer(PgExport_Dialog.class, window -> {
			// the directory field comes first
			((TextField)first(window, TextField.class)).setText(dir.getPath());
			press(button(window, PsConfig.getMessage("Save")));
		});
		press(dialog.m_bSubmit);
		thread.join();
		assertEquals(4, dialog.getUserAction());
		// The emptied row is dropped, so three files are stored and Readme moves to index 2.
		assertEquals(3, model.m_numFiles);
		assertArrayEquals(new String[] {"Master", "Preview", "Readme"}, java.util.Arrays.copyOf(model.m_usage, 3));
		PsModelInfo saved = new PsModelInfo();
		assertTrue(saved.read(new File(dir, "sample.xml").getPath()));
		// The typed "&" is stored escaped.
		assertEquals("Sample &amp; Co", saved.m_title);
		assertEquals("Lee", saved.getAuthorInfo().m_author[1][1]);
		assertEquals("Saved.", saved.getGeometryInfo().getAbstract());
		assertEquals("sample_Readme.txt", saved.m_fileName[2]);
		String base = dir.getPath()+File.separator+"sample_";
		// Only the ticked Master and Preview rows are exported; the preview goes out 240 wide with
		// height -1.
		assertEquals("[35 "+base+"Master.jvx, 41 "+base+"Preview.gif 240 -1]", viewer.m_exports.toString());
		// Reset after Save shows the saved formats again.
		choose(dialog.m_cFileFormat[2], "JPG");
		press(button(dialog, "Reset"));
		// Row 2 is now the Readme row, whose stored format is TXT.
		assertEquals("TXT", dialog.m_cFileFormat[2].getSelectedItem());

		press(button(dialog, "Close"));
		assertFalse(model.hasDialog());
		assertEquals(16, model.getDialogStatus());

		// Find is enabled only in application mode. A row without usage shows its own
		// defaults and leaves the row before it as stored.
		model.m_usage[2] = "";
		// The mode is restored before the button is checked, so the button's state must be fixed
		// when the dialog is built.
		PsConfig.setApplication(false);
		edt(() -> model.showDialog(false, null));
		PsConfig.setApplication(true);
		assertFalse(model.m_dialog.m_bBrowse.isEnabled());
		assertEquals("Preview", model.m_dialog.m_cUsage[1].getSelectedItem());
		// Row 2 has no usage and shows the same default as row 1.
		assertEquals("Preview", model.m_dialog.m_cUsage[2].getSelectedItem());
		press(button(model.m_dialog, "Close"));
	}
}
