package jv.number;

import jv.object.PsUpdateIf;

/**
 * Named integer value with a parent and an info panel to edit it.
 */
public class PuInteger extends PuValue {
	protected int m_value;

	public PuInteger(String name, PsUpdateIf parent) {
		super(name, parent);
	}
	public int getValue() { return m_value; }
	public void setValue(int value) {
		m_value = value;
		refresh();
	}
	public String getText() { return String.valueOf(m_value); }
	public boolean setText(String text) {
		try {
			// Blanks are trimmed. A decimal like "1.5" or a number beyond the int range like
			// "3000000000" gives false.
			setValue(Integer.parseInt(text.trim()));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
