package jv.number;

import jv.object.PsUpdateIf;

/**
 * Named double value with a parent and an info panel to edit it.
 */
public class PuDouble extends PuValue {
	protected double m_value;

	public PuDouble(String name, PsUpdateIf parent) {
		super(name, parent);
	}
	public double getValue() { return m_value; }
	public void setValue(double value) {
		m_value = value;
		refresh();
	}
	public String getText() { return String.valueOf(m_value); }
	public boolean setText(String text) {
		try {
			// Surrounding blanks are ignored, and "NaN" and "Infinity" are accepted. A null text
			// throws NullPointerException.
			setValue(Double.parseDouble(text.trim()));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
