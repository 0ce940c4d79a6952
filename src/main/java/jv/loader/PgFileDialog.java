package jv.loader;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;

/**
 * File dialog which offers files of one extension and answers the full name of the chosen file.
 */
public class PgFileDialog extends FileDialog {
	/** @param mode 0 load, 1 save, as in FileDialog */
	public PgFileDialog(Frame frame, String title, int mode) {
		super(frame, title, mode);
	}
	/** Show only folders and files with the given extension, e.g. "xml", where the platform can. */
	public void setExtension(final String extension) {
		setFilenameFilter(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Matching ignores case; folders are kept so the user can move between them.
				return name.toLowerCase().endsWith("."+extension.toLowerCase()) || new File(dir, name).isDirectory();
			}
		});
	}
	/** Get directory and name of the chosen file, or null if none was chosen. */
	public String getFullFileName() {
		String file = getFile();
		if (file == null)
			return null;
		// Without a directory only the file name is given.
		return getDirectory() == null ? file : new File(getDirectory(), file).getPath();
	}
}
