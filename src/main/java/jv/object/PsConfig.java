package jv.object;

import java.awt.Font;
import java.awt.Frame;
import java.io.File;

/**
 * Global configuration of the library: text resources, fonts, the shared parent frame of dialogs,
 * the code base and the program's version.
 */
public final class PsConfig {
	/** Fixed width font, for example of text areas showing data. */
	public static final int FONT_FIXED = 1;
	/** Bold font of headings. */
	public static final int FONT_HEADER = 3;

	private static Frame m_frame = null;
	/**
	 * Files may be written unless setApplication(false) is called.
	 */
	private static boolean m_bApplication = true;

	/** Get the text of the given key from the text resources. */
	public static String getMessage(String key) {
		return PsResource.getString(key);
	}
	/**
	 * Get a font of the given kind: 1 fixed width, 3 heading, any other the plain text font.
	 */
	public static Font getFont(int type) {
		// Each call creates a new Font object.
		if (type == FONT_FIXED)
			return new Font("Monospaced", Font.PLAIN, 12);
		if (type == FONT_HEADER)
			return new Font("Dialog", Font.BOLD, 12);
		return new Font("Dialog", Font.PLAIN, 12);
	}
	/** Get the invisible frame which serves as parent of dialogs. */
	public static synchronized Frame getFrame() {
		// Synchronization ensures that concurrent first callers share one frame.
		if (m_frame == null)
			m_frame = new Frame();
		return m_frame;
	}
	/** Check whether the library runs as application, i.e. whether files may be written. */
	public static boolean isApplication() {
		return m_bApplication;
	}
	/** Set whether files may be written; if not, text to be saved is shown in a dialog. */
	public static void setApplication(boolean flag) {
		m_bApplication = flag;
	}
	/**
	 * Get the base folder of the code, i.e. the folder of the classes or of their jar file,
	 * ending with a separator. Data such as rsrc/egSample.xml lies below it.
	 */
	public static String getCodeBase() {
		File base;
		try {
			// A missing code source throws inside the try, and the working directory is used
			// instead.
			base = new File(PsConfig.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (Exception e) {
			base = new File(System.getProperty("user.dir"));
		}
		// A jar file gives its folder, so x/jv.jar yields x followed by the separator.
		if (base.isFile())
			base = base.getParentFile();
		return base.getPath()+File.separator;
	}
	/** Get the version of the library. */
	public static String getVersion() {
		return "1.0";
	}
	/** Get the authors of the library. */
	public static String getAuthors() {
		return "the jv authors";
	}
	/** Get the name of the program. */
	public static String getProgram() {
		return "jv";
	}
}
