package jv.vecmath;

/**
 * Vector of doubles with tags, e.g. a vertex, a normal or a colour.
 */
public class PdVector {
	/** Coordinates of the vector; the length of the array is the size of the vector. */
	public double[] m_data;
	/** Bits of the tags set on this vector. */
	protected int m_tag = 0;

	public PdVector() {
		m_data = new double[0];
	}
	public PdVector(int size) {
		m_data = new double[size];
	}
	public PdVector(double x, double y) {
		m_data = new double[] {x, y};
	}
	public PdVector(double x, double y, double z) {
		m_data = new double[] {x, y, z};
	}
	public int getSize() {
		return m_data.length;
	}
	/** Change the size, keeping the leading entries. */
	public void setSize(int size) {
		// At the same size the array is kept, so references to m_data stay valid; any other size
		// replaces it. Shrinking drops trailing entries, growing pads with zeros.
		if (size == m_data.length)
			return;
		double[] data = new double[size];
		System.arraycopy(m_data, 0, data, 0, Math.min(size, m_data.length));
		m_data = data;
	}
	public void setEntry(int i, double value) {
		// An index past the end grows the vector to i+1 entries, padding with zeros; a negative
		// index throws.
		if (i >= m_data.length)
			setSize(i+1);
		m_data[i] = value;
	}
	/** Set the first size entries from the array, keeping the size of this vector. */
	public void set(double[] data, int size) {
		// Does not grow; size must not exceed the length of either array.
		System.arraycopy(data, 0, m_data, 0, size);
	}
	public void setConstant(double value) {
		for (int i=0; i<m_data.length; i++)
			m_data[i] = value;
	}
	/** Copy the entries of another vector, taking its size. */
	public void copy(PdVector v) {
		if (v == this)
			return;
		// The clone gives this vector its own array; tags are not copied.
		m_data = v.m_data.clone();
	}
	public static PdVector copyNew(PdVector v) {
		PdVector res = new PdVector();
		res.copy(v);
		return res;
	}
	public void add(PdVector v) {
		// Runs over this vector's size; v must be at least as long and its extra entries are
		// ignored.
		for (int i=0; i<m_data.length; i++)
			m_data[i] += v.m_data[i];
	}
	/** Add the value to each entry. */
	public void add(double value) {
		for (int i=0; i<m_data.length; i++)
			m_data[i] += value;
	}
	/** Multiply each entry with the value. */
	public void multScalar(double value) {
		for (int i=0; i<m_data.length; i++)
			m_data[i] *= value;
	}
	/** Set this vector to a*u+b*v. */
	public void blend(double a, PdVector u, double b, PdVector v) {
		// The result takes the size of u; v must be at least as long.
		setSize(u.m_data.length);
		for (int i=0; i<m_data.length; i++)
			m_data[i] = a*u.m_data[i]+b*v.m_data[i];
	}
	/** Get a*u+b*v. */
	public static PdVector blendNew(double a, PdVector u, double b, PdVector v) {
		PdVector res = new PdVector();
		res.blend(a, u, b, v);
		return res;
	}
	/** Get u-v. */
	public static PdVector subNew(PdVector u, PdVector v) {
		return blendNew(1., u, -1., v);
	}
	public static double dot(PdVector u, PdVector v) {
		double sum = 0.;
		for (int i=0; i<u.m_data.length; i++)
			sum += u.m_data[i]*v.m_data[i];
		return sum;
	}
	/** Get the cross product of two vectors of size 3. */
	public static PdVector crossNew(PdVector u, PdVector v) {
		// Only the first three entries are read, so both vectors need at least three.
		double[] a = u.m_data, b = v.m_data;
		return new PdVector(a[1]*b[2]-a[2]*b[1], a[2]*b[0]-a[0]*b[2], a[0]*b[1]-a[1]*b[0]);
	}
	/** Get the angle between two vectors in radians, or 0 if one of them vanishes. */
	public static double angle(PdVector u, PdVector v) {
		double len = u.length()*v.length();
		// Only an exact zero product counts as vanishing.
		if (len == 0.)
			return 0.;
		// The clamp keeps rounding from handing acos a quotient such as 1.0000000000000002 for
		// parallel vectors, which would give NaN.
		return Math.acos(Math.max(-1., Math.min(1., dot(u, v)/len)));
	}
	/** Get the euclidean length. */
	public double length() {
		return Math.sqrt(dot(this, this));
	}
	/**
	 * Scale to length 1.
	 * @return false if the vector vanishes; it is left unchanged.
	 */
	public boolean normalize() {
		double len = length();
		if (len == 0.)
			return false;
		multScalar(1./len);
		return true;
	}
	public void setTag(int tag) {
		// Tags accumulate; tag must be 0 to 31, since Java takes the shift count modulo 32 and tag
		// 32 sets bit 0 again.
		m_tag |= 1<<tag;
	}
	public boolean hasTag(int tag) {
		return (m_tag & (1<<tag)) != 0;
	}
	/** Get the entries in brackets, e.g. "[1.0, 2.0, 3.0]". */
	public String toShortString() {
		StringBuffer buf = new StringBuffer("[");
		for (int i=0; i<m_data.length; i++) {
			if (i > 0)
				buf.append(", ");
			buf.append(m_data[i]);
		}
		return buf.append(']').toString();
	}
}
