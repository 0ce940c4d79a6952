package jv.object;

/**
 * Interface of a viewer which exports its geometries and pictures. It is handed in by the caller
 * of the library, for example to the model submission dialog.
 */
public interface PsViewerIf {
	/**
	 * Export the content of the viewer into a file.
	 * @param format code of the file format, for example 33 byu, 35 jvx, 38 obj, 39 off, 40 wrl.
	 * @param fileName name of file to write.
	 */
	void export(int format, String fileName);
	/**
	 * Export a picture of the viewer into a file, for example 41 gif or 43 ppm.
	 * @param height height of picture, or -1 to keep the aspect ratio of the display.
	 */
	void export(int format, String fileName, int width, int height);
}
