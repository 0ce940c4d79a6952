package jv.loader;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsUtil;
import jv.objectGui.GuiStackLayout;

/**
 * Dialog showing a text to be exported, with a directory and a file name. Save writes the text
 * to that file (UTF-8), sets the user action 32 and closes the dialog; Close leaves action 16.
 */
public class PgExport_Dialog extends PsDialog {
	protected TextArea m_text;
	protected TextField m_tDirectory;
	protected TextField m_tFilename;
	/** Extension appended to a file name which has none, or null. */
	protected String m_extension;
	protected Button m_bSave;

	public PgExport_Dialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		init();
		setLayout(new BorderLayout());
		// Without file access the user saves the text by copy and paste.
		if (!PsConfig.isApplication()) {
			TextArea hint = new TextArea(PsConfig.getMessage("tMessage"), 6, 60, TextArea.SCROLLBARS_NONE);
			hint.setEditable(false);
			add("North", hint);
		}
		m_text = new TextArea(20, 60);
		m_text.setFont(PsConfig.getFont(PsConfig.FONT_FIXED));
		add("Center", m_text);

		Panel south = new Panel(new BorderLayout());
		// The directory starts as the working directory with a separator already appended.
		m_tDirectory = new TextField(System.getProperty("user.dir")+File.separator);
		m_tFilename = new TextField();
		Panel row = new Panel(new GuiStackLayout(5));
		row.add("Left", new Label(PsConfig.getMessage("Directory")));
		row.add("Left Fill*3", m_tDirectory);
		row.add("Left", new Label(PsConfig.getMessage("Name")));
		row.add("Left Fill", m_tFilename);
		south.add("North", row);
		Panel buttons = getBottomButtons(BUTTON_CLOSE);
		m_bSave = new Button(PsConfig.getMessage("Save"));
		m_bSave.addActionListener(this);
		buttons.add(m_bSave, 0);
		south.add("South", buttons);
		add("South", south);
		setSize(640, 480);
	}
	public void setText(String text) {
		m_text.setText(text);
	}
	/** Set the file name; the extension is appended if it has none. */
	public void setFilename(String name) {
		// Null or empty names, and names that already have an extension, are left as given.
		if (name != null && m_extension != null && name.length() > 0 && PsUtil.getFileExtension(name) == null)
			name += "."+m_extension;
		m_tFilename.setText(name);
	}
	/** Set the extension of the file name, e.g. "xml", and append it to the name if it has none. */
	public void setFilenameExtension(String extension) {
		m_extension = extension;
		// Applies the new extension to the name already entered.
		setFilename(m_tFilename.getText());
	}
	/** Get the file name, or null if none is given. */
	public String getFilename() {
		String name = m_tFilename.getText().trim();
		return name.length() == 0 ? null : name;
	}
	/** Get the directory ending with a separator, or null if none is given. */
	public String getDirectory() {
		String dir = m_tDirectory.getText().trim();
		if (dir.length() == 0)
			return null;
		// A directory ending with '/' is kept as it is on any platform.
		return dir.endsWith("/") || dir.endsWith(File.separator) ? dir : dir+File.separator;
	}
	/** Save writes the file and closes the dialog with action 32, Close closes it. */
	public void actionPerformed(ActionEvent event) {
		// Every button other than Save is handled by PsDialog.
		if (event.getSource() != m_bSave) {
			super.actionPerformed(event);
			return;
		}
		if (getDirectory() == null || getFilename() == null) {
			PsDebug.warning("missing file name.");
			return;
		}
		String file = getDirectory()+getFilename();
		// UTF-8 is given explicitly rather than the platform default; try-with-resources closes
		// the file even if writing fails.
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			writer.write(m_text.getText());
		} catch (IOException e) {
			PsDebug.warning("could not write file = "+file+", "+e.getMessage());
			// On failure the dialog stays open and its action is unchanged.
			return;
		}
		// The action is set before the parent is notified, so the parent sees 32.
		m_action = 32;
		setVisible(false);
		dispose();
		if (m_parent != null)
			m_parent.update(this);
	}
}
