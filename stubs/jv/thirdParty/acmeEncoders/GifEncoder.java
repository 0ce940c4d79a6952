/*
 * Replacement of a third-party GIF encoder that is not available: it hands the image to the
 * GIF writer of javax.imageio.
 */
package jv.thirdParty.acmeEncoders;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encoder writing an image in GIF format; the writer reduces the colours of an image of more
 * than 256 colours.
 */
public class GifEncoder extends ImageEncoder {
	public GifEncoder(Image image, OutputStream out) {
		super(image, out);
	}
	public void encode() throws IOException {
		int[] pixels = grabPixels();
		BufferedImage img = new BufferedImage(m_width, m_height, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, m_width, m_height, pixels, 0, m_width);
		// Rows are written in order, not interlaced.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setProgressiveMode(ImageWriteParam.MODE_DISABLED);
		ImageOutputStream out = ImageIO.createImageOutputStream(m_out);
		writer.setOutput(out);
		writer.write(null, new IIOImage(img, null, null), param);
		out.flush();
		writer.dispose();
	}
}
