/*
 * Replacement of a third-party PPM encoder that is not available: it writes the binary
 * portable pixmap format P6.
 */
package jv.thirdParty.acmeEncoders;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encoder writing an image in binary PPM format (P6, 8 bits per channel).
 */
public class PpmEncoder extends ImageEncoder {
	public PpmEncoder(Image image, OutputStream out) {
		super(image, out);
	}
	public void encode() throws IOException {
		int[] pixels = grabPixels();
		m_out.write(("P6\n"+m_width+" "+m_height+"\n255\n").getBytes("US-ASCII"));
		byte[] rgb = new byte[3*pixels.length];
		for (int i=0; i<pixels.length; i++) {
			rgb[3*i] = (byte)(pixels[i]>>16);
			rgb[3*i+1] = (byte)(pixels[i]>>8);
			rgb[3*i+2] = (byte)pixels[i];
		}
		m_out.write(rgb);
	}
}
