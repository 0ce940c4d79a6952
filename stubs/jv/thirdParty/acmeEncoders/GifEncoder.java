/*
 * Replacement of a third-party GIF encoder that is not available: it hands the image to the
 * GIF writer of javax.imageio.
 */
package jv.thirdParty.acmeEncoders;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Encoder writing an image in GIF format.
 */
public class GifEncoder extends ImageEncoder {
	public GifEncoder(Image image, OutputStream out) {
		super(image, out);
	}
	public void encode() throws IOException {
		int[] pixels = grabPixels();
		BufferedImage img = new BufferedImage(m_width, m_height, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, m_width, m_height, pixels, 0, m_width);
		if (!ImageIO.write(img, "gif", m_out))
			throw new IOException("no GIF writer available");
	}
}
