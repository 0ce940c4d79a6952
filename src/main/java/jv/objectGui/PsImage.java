package jv.objectGui;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

/**
 * Creating and loading of images.
 */
public final class PsImage {
	/** Create an image of the given file; it is loaded by loadImage. */
	public static Image getImage(String fileName) {
		if (fileName == null)
			return null;
		// The toolkit creates the image without waiting for its pixels; loadImage waits for them.
		return Toolkit.getDefaultToolkit().createImage(fileName);
	}
	/**
	 * Wait until the image is loaded.
	 * @param comp component which will show the image.
	 * @return false if the image failed to load.
	 */
	public static boolean loadImage(Component comp, Image image) {
		if (image == null)
			return false;
		MediaTracker tracker = new MediaTracker(comp);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			return false;
		}
		// A failed load, or an image without width, counts as not loaded; an interrupted wait also
		// gives false.
		return !tracker.isErrorID(0) && image.getWidth(null) > 0;
	}
}
