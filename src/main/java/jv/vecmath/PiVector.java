package jv.vecmath;

/**
 * Vector of integers with tags, e.g. the vertex indices of an element.
 */
public class PiVector {
	/** Entries of the vector; the length of the array is the size of the vector. */
	public int[] m_data;
	/** Bits of the tags set on this vector. */
	protected int m_tag = 0;

	public PiVector() {
		m_data = new int[0];
	}
	public PiVector(int size) {
		m_data = new int[size];
	}
	public PiVector(int a, int b, int c, int d) {
		m_data = new int[] {a, b, c, d};
	}
	public int getSize() {
		return m_data.length;
	}
	/** Change the size, keeping the leading entries. */
	public void setSize(int size) {
		// At the same size the array is kept; otherwise it is replaced, shrinking drops trailing
		// entries and growing pads with zeros.
		if (size == m_data.length)
			return;
		int[] data = new int[size];
		System.arraycopy(m_data, 0, data, 0, Math.min(size, m_data.length));
		m_data = data;
	}
	/** Set an entry; an index past the end grows the vector. */
	public void setEntry(int i, int value) {
		if (i >= m_data.length)
			setSize(i+1);
		m_data[i] = value;
	}
	/** Append an entry. */
	public void addEntry(int value) {
		// Each append copies the whole array, so n appends cost time quadratic in n.
		setEntry(m_data.length, value);
	}
	/** Set the first size entries from the array, keeping the size of this vector. */
	public void set(int[] data, int size) {
		// Does not grow; size must not exceed the length of either array.
		System.arraycopy(data, 0, m_data, 0, size);
	}
	/** Take the first size entries of the array as entries, the vector gets that size. */
	public void copy(int[] data, int size) {
		// Always a new array of exactly size entries, so later changes to data do not reach this
		// vector.
		m_data = new int[size];
		System.arraycopy(data, 0, m_data, 0, size);
	}
	public void setConstant(int value) {
		for (int i=0; i<m_data.length; i++)
			m_data[i] = value;
	}
	public void setTag(int tag) {
		// Tags accumulate; tag must be 0 to 31, as the shift count is taken modulo 32.
		m_tag |= 1<<tag;
	}
	public boolean hasTag(int tag) {
		return (m_tag & (1<<tag)) != 0;
	}
}
