package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Vector;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Reads and writes Movie.BYU files. The subset read:
 * <pre>
 *   numParts numVertices numPolygons numEdges
 *   firstPolygon lastPolygon        (once per part, polygons numbered from 1)
 *   x y z ...                       (three coordinates per vertex)
 *   1 2 -3 ...                      (vertices numbered from 1, a negative number ends a polygon)
 * </pre>
 * Numbers are separated by blanks or line ends; the fixed columns of the format are not needed.
 * The number of edges (connectivity entries) is not used, and the parts are read but not kept:
 * all polygons become the elements of one element set.
 */
public class PgByuLoader {

	/** Read a Movie.BYU file into an element set, or give null on bad input. */
	public static PgJvxSrc read(BufferedReader reader) {
		// A null reader is reported and gives null, the same answer as for bad input.
		if (reader == null) {
			PsDebug.warning("missing reader");
			return null;
		}
		StreamTokenizer st = new StreamTokenizer(reader);
		// Every run of printable characters is a word, parsed as a number below.
		st.resetSyntax();
		// After resetSyntax nothing is parsed as a number by the tokenizer, so "-3" and "1.5e-2"
		// each come as one word.
		st.wordChars('!', '~');
		st.whitespaceChars(0, ' ');
		try {
			int numParts = nextInt(st);
			int numVer = nextInt(st);
			int numEle = nextInt(st);
			// The number of edges is read only to move past it.
			nextInt(st);
			if (numParts < 0 || numVer < 0 || numEle < 0)
				throw new IOException("negative number in header");
			// Each part has two numbers, its first and last polygon, which are skipped.
			for (int i=0; i<2*numParts; i++)
				nextInt(st);
			Vector ver = new Vector();
			for (int i=0; i<numVer; i++)
				ver.addElement(new PdVector(nextDouble(st), nextDouble(st), nextDouble(st)));
			Vector ele = new Vector();
			PiVector poly = new PiVector();
			// A polygon is counted only when a negative index closes it; entries after the last
			// polygon are never read.
			while (ele.size() < numEle) {
				int ind = nextInt(st);
				if (ind == 0 || Math.abs(ind) > numVer)
					throw new IOException("vertex index out of range = "+ind);
				// File numbers start at 1: -3 closes a polygon with vertex index 2.
				poly.addEntry(Math.abs(ind)-1);
				if (ind < 0) {
					ele.addElement(poly);
					poly = new PiVector();
				}
			}
			return PgJvxUtil.make(PgJvxSrc.ELEMENT_SET, 3, ver, ele, null);
		} catch (IOException | NumberFormatException e) {
			PsDebug.warning("error in line = "+st.lineno()+": "+e);
			return null;
		}
	}
	private static String nextWord(StreamTokenizer st) throws IOException {
		if (st.nextToken() != StreamTokenizer.TT_WORD)
			throw new IOException("unexpected end of file");
		return st.sval;
	}
	private static int nextInt(StreamTokenizer st) throws IOException {
		return Integer.parseInt(nextWord(st));
	}
	private static double nextDouble(StreamTokenizer st) throws IOException {
		return Double.parseDouble(nextWord(st));
	}

	/** Write the elements of a geometry as a Movie.BYU file of one part, or give null if it has none. */
	public static String write(PgJvxSrc geom) {
		if (!PgJvxUtil.hasElements(geom))
			return null;
		PdVector[] ver = geom.getVertices();
		PiVector[] ele = geom.getElements();
		int numConn = 0;
		for (int i=0; i<ele.length; i++)
			numConn += ele[i].getSize();
		StringBuffer buf = new StringBuffer();
		// Header of one part that spans polygons 1 to ele.length; numConn is the sum of all
		// element sizes.
		buf.append("1 "+ver.length+" "+ele.length+" "+numConn+"\n1 "+ele.length+"\n");
		for (int i=0; i<ver.length; i++)
			buf.append(PgJvxUtil.xyz(ver[i])+"\n");
		for (int i=0; i<ele.length; i++) {
			int[] e = ele[i].m_data;
			for (int j=0; j<e.length; j++)
				buf.append((j == e.length-1 ? -(e[j]+1) : e[j]+1)+(j == e.length-1 ? "\n" : " "));
		}
		return buf.toString();
	}
}
