package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Vector;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.vecmath.PdVector;

/**
 * Loader of Bezier patch data. The file is a sequence of tensor product patches, read until its
 * end; '#' starts a comment. Each patch is given by its two degrees m and n followed by its
 * (m+1)*(n+1) control points of three coordinates each, the first index running fastest:
 * <pre>
 * 1 1
 * 0 0 0   1 0 0
 * 0 1 0   1 1 1
 * </pre>
 */
public class PgBdLoader {
	/** Number of parameter intervals in each direction when a patch is sampled. */
	public static final int NUM_INTERVALS = 8;

	protected Vector m_patches = new Vector();

	/**
	 * A Bezier patch of degrees m and n with its control points, point (i,j) at index i+(m+1)*j.
	 */
	public static class Patch {
		protected int m_degU, m_degV;
		protected PdVector[] m_control;

		/** Get the point of the patch at the parameters u and v in [0,1]. */
		public PdVector getPoint(double u, double v) {
			PdVector p = new PdVector(3);
			double[] bu = bernstein(m_degU, u), bv = bernstein(m_degV, v);
			for (int j=0; j<=m_degV; j++)
				for (int i=0; i<=m_degU; i++)
					p.blend(1., p, bu[i]*bv[j], m_control[i+(m_degU+1)*j]);
			return p;
		}
		/**
		 * Sample the patch on a regular grid of parameters into the element set, which gets the
		 * grid's vertices and quadrilaterals.
		 * @return the element set.
		 */
		public PgElementSet buildElementSet(PgElementSet eset) {
			// Gives 9 by 9 vertices and 8 by 8 quadrilaterals; i = 8 gives exactly u = 1.
			int num = NUM_INTERVALS+1;
			eset.setNumVertices(num*num);
			PdVector[] vertex = eset.getVertices();
			for (int j=0; j<num; j++)
				for (int i=0; i<num; i++)
					vertex[i+num*j].copy(getPoint(i/(double)NUM_INTERVALS, j/(double)NUM_INTERVALS));
			eset.makeQuadrConn(num, num);
			return eset;
		}
		/** Get the Bernstein polynomials of the degree at t. */
		private static double[] bernstein(int deg, double t) {
			double[] b = new double[deg+1];
			b[0] = 1.;
			for (int k=1; k<=deg; k++)
				for (int i=k; i>=0; i--)
					b[i] = (i > 0 ? t*b[i-1] : 0.)+(i < k ? (1.-t)*b[i] : 0.);
			return b;
		}
	}

	/**
	 * Read the patches of the reader.
	 * @return false with a warning if the data is truncated or not numeric.
	 */
	public boolean read(BufferedReader reader) {
		// Cleared so that a second read does not append to the first.
		m_patches.removeAllElements();
		StreamTokenizer st = new StreamTokenizer(reader);
		// All printable characters form words, parsed by Double.parseDouble, because the
		// tokenizer's own number parsing takes no exponent such as 1e-3.
		st.resetSyntax();
		st.wordChars('!', '~');
		st.whitespaceChars(0, ' ');
		// Must follow wordChars, which had made '#' a word character.
		st.commentChar('#');
		try {
			while (st.nextToken() != StreamTokenizer.TT_EOF) {
				// The peeked token is put back so that number reads it as the first degree.
				st.pushBack();
				Patch patch = new Patch();
				patch.m_degU = (int)number(st);
				patch.m_degV = (int)number(st);
				if (patch.m_degU < 1 || patch.m_degV < 1)
					throw new IOException("degree of patch must be positive");
				patch.m_control = new PdVector[(patch.m_degU+1)*(patch.m_degV+1)];
				for (int i=0; i<patch.m_control.length; i++)
					patch.m_control[i] = new PdVector(number(st), number(st), number(st));
				m_patches.addElement(patch);
			}
		} catch (Exception e) {
			PsDebug.warning("error in line = "+st.lineno()+": "+e.getMessage());
			return false;
		}
		if (m_patches.size() == 0) {
			PsDebug.warning("no patch found");
			return false;
		}
		return true;
	}
	/** Read the next number, which may have an exponent. */
	private static double number(StreamTokenizer st) throws IOException {
		if (st.nextToken() != StreamTokenizer.TT_WORD)
			throw new IOException("number expected, file truncated");
		return Double.parseDouble(st.sval);
	}
	public int getNumPatches() {
		return m_patches.size();
	}
	public Patch getPatch(int ind) {
		return (Patch)m_patches.elementAt(ind);
	}
}
