/*
 * Replacement of a third-party image encoder package that is not available: a small encoder
 * base written for this library. It grabs the pixels of an AWT image; subclasses write them.
 */
package jv.thirdParty.acmeEncoders;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base class of image encoders writing an image into a stream.
 */
public abstract class ImageEncoder {
	protected Image m_image;
	protected OutputStream m_out;
	/** Size of the image, known after grabPixels. */
	protected int m_width, m_height;

	protected ImageEncoder(Image image, OutputStream out) {
		m_image = image;
		m_out = out;
	}
	/** Write the image into the stream. */
	public abstract void encode() throws IOException;

	/**
	 * Get the pixels of the image, row by row, as ARGB values.
	 * The size of the image is set in m_width and m_height.
	 */
	protected int[] grabPixels() throws IOException {
		PixelGrabber grabber = new PixelGrabber(m_image, 0, 0, -1, -1, true);
		try {
			if (!grabber.grabPixels())
				throw new IOException("could not grab pixels of image");
		} catch (InterruptedException e) {
			throw new IOException("interrupted while grabbing pixels");
		}
		m_width = grabber.getWidth();
		m_height = grabber.getHeight();
		return (int[])grabber.getPixels();
	}
}
