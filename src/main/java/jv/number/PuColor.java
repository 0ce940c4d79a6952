package jv.number;

import java.awt.Color;

import jv.object.PsUpdateIf;

/**
 * Named colour with a parent and an info panel to edit it as text "r g b", each 0 to 255.
 */
public class PuColor extends PuValue {
	/**
	 * The colour is black until it is set.
	 */
	protected Color m_color = Color.black;

	public PuColor(String name, PsUpdateIf parent) {
		super(name, parent);
	}
	public Color getColor() { return m_color; }
	public void setColor(Color color) {
		m_color = color;
		refresh();
	}
	public String getText() {
		return m_color.getRed()+" "+m_color.getGreen()+" "+m_color.getBlue();
	}
	public boolean setText(String text) {
		// Parts are split at blanks and empty parts are dropped, so "10  20 30" is accepted.
		String[] rgb = PuString.splitString(text, ' ');
		if (rgb == null || rgb.length != 3)
			return false;
		try {
			setColor(new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])));
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
