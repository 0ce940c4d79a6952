package jv.objectGui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Hashtable;

/**
 * Layout which places components in one row. The constraint of each component says where it
 * goes and how wide it is: "Left" components follow each other from the left edge, "Right"
 * components are placed after them towards the right edge; "Fill" (or "WIDE", "FILL") makes a
 * component share the remaining width, in proportion to its weight "*N" (default 1), others
 * keep their preferred width. Every component gets the full height of the row.
 */
public class GuiStackLayout implements LayoutManager {
	/** Horizontal gap between components. */
	protected int m_hgap;
	/** Empty space above and below the row. */
	protected int m_vgap;
	/**
	 * Constraint string per component; a component added without a name has none and counts as
	 * "Left".
	 */
	private Hashtable m_constraints = new Hashtable();

	public GuiStackLayout(int hgap) {
		this(hgap, 0);
	}
	public GuiStackLayout(int hgap, int vgap) {
		m_hgap = hgap;
		m_vgap = vgap;
	}
	public void addLayoutComponent(String name, Component comp) {
		if (name != null)
			m_constraints.put(comp, name);
	}
	public void removeLayoutComponent(Component comp) {
		m_constraints.remove(comp);
	}
	private String getConstraint(Component comp) {
		String c = (String)m_constraints.get(comp);
		return c == null ? "Left" : c;
	}
	private static boolean isFill(String constraint) {
		String c = constraint.toUpperCase();
		// Case-insensitive substring match, so "Left Fill" and "Right Fill*4" both fill.
		return c.indexOf("FILL") >= 0 || c.indexOf("WIDE") >= 0;
	}
	private static int getWeight(String constraint) {
		int pos = constraint.indexOf('*');
		if (pos < 0)
			return 1;
		int end = pos+1;
		while (end < constraint.length() && Character.isDigit(constraint.charAt(end)))
			end++;
		// Only the digits right after '*' count, e.g. "Fill*4" gives 4, while "Fill*" and "Fill"
		// give 1.
		return end > pos+1 ? Integer.parseInt(constraint.substring(pos+1, end)) : 1;
	}
	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}
	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}
	private Dimension layoutSize(Container parent, boolean preferred) {
		Insets in = parent.getInsets();
		int width = 0, height = 0, num = 0;
		for (int i=0; i<parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible())
				continue;
			Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
			width += d.width;
			height = Math.max(height, d.height);
			num++;
		}
		// Gaps only go between visible components, e.g. 3 visible components get 2 gaps.
		if (num > 1)
			width += (num-1)*m_hgap;
		return new Dimension(width+in.left+in.right, height+2*m_vgap+in.top+in.bottom);
	}
	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int num = parent.getComponentCount();
		int height = parent.getSize().height-in.top-in.bottom-2*m_vgap;
		int free = parent.getSize().width-in.left-in.right;
		int sumWeight = 0, numVisible = 0;
		int[] width = new int[num];
		for (int i=0; i<num; i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible())
				continue;
			numVisible++;
			String constraint = getConstraint(c);
			if (isFill(constraint))
				sumWeight += getWeight(constraint);
			else {
				width[i] = c.getPreferredSize().width;
				free -= width[i];
			}
		}
		if (numVisible > 1)
			free -= (numVisible-1)*m_hgap;
		// Fixed components wider than the row leave fill components a width of 0, never a negative
		// one.
		free = Math.max(free, 0);
		// Shares the free width by weight, e.g. free 200 with weights 1 and 3 gives 50 and 150;
		// integer division may leave a few pixels unused.
		for (int i=0; i<num; i++) {
			String constraint = getConstraint(parent.getComponent(i));
			if (isFill(constraint))
				width[i] = free*getWeight(constraint)/sumWeight;
		}
		int x = in.left;
		// Two passes: all non-Right components first, then Right ones, so Right components follow
		// all others whatever their order of adding.
		for (int i=0; i<num; i++) {
			Component c = parent.getComponent(i);
			if (c.isVisible() && !getConstraint(c).startsWith("Right")) {
				c.setBounds(x, in.top+m_vgap, width[i], height);
				x += width[i]+m_hgap;
			}
		}
		for (int i=0; i<num; i++) {
			Component c = parent.getComponent(i);
			if (c.isVisible() && getConstraint(c).startsWith("Right")) {
				c.setBounds(x, in.top+m_vgap, width[i], height);
				x += width[i]+m_hgap;
			}
		}
	}
}
