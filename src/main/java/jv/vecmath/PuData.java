package jv.vecmath;

/**
 * Utilities for arrays of numbers.
 */
public final class PuData {
	/** Get the entries separated by blanks, e.g. "1.0 2.0 3.0". */
	public static String toString(double[] data) {
		StringBuffer buf = new StringBuffer();
		// An empty array gives ""; entries are separated by one blank with none at the end.
		for (int i=0; i<data.length; i++) {
			if (i > 0)
				buf.append(' ');
			buf.append(data[i]);
		}
		return buf.toString();
	}
}
