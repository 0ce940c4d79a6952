package jv.object;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

/**
 * Base class of the panels of objects. It stacks its components vertically, may carry a title,
 * subtitles, separating lines and a border, and takes part in the update mechanism.
 */
public class PsPanel extends Panel implements PsUpdateIf {
	/** Object shown in this panel, notified when the panel changes it. */
	protected PsUpdateIf m_parent;
	protected Label m_title;
	protected int m_borderType = 0;
	protected int m_insetSize = 5;

	public PsPanel() {
		// Components stack vertically with a gap of 1 pixel.
		setLayout(new PsStackLayout(1));
	}
	/** Initialize the panel, removing all components; subclasses add theirs afterwards. */
	public void init() {
		removeAll();
		// The title is cleared along with the components, so setTitle adds a new title label
		// afterwards.
		m_title = null;
	}
	/** Set the object shown in this panel. */
	public void setParent(PsUpdateIf parent) {
		m_parent = parent;
	}
	/** Handle an update event; the base class handles none and answers false. */
	public boolean update(Object event) {
		return false;
	}
	/** Add a title label at the current end of the panel. */
	public void addTitle(String title) {
		// The title goes at the current end, so call this before adding other components to get it
		// on top.
		m_title = new Label(title, Label.CENTER);
		m_title.setFont(PsConfig.getFont(PsConfig.FONT_HEADER));
		add(m_title);
	}
	/** Set the text of the title, adding a title if there is none. */
	public void setTitle(String title) {
		// A missing title is added at the current end, not at the top.
		if (m_title == null)
			addTitle(title);
		else
			m_title.setText(title);
	}
	/** Add a subtitle label at the current end of the panel. */
	public void addSubTitle(String title) {
		Label label = new Label(title, Label.LEFT);
		label.setFont(PsConfig.getFont(PsConfig.FONT_HEADER));
		add(label);
	}
	/** Add the given number of horizontal separating lines. */
	public void addLine(int num) {
		add(new Line(num));
	}
	/** Set the type of border: 0 none, any other an etched frame. */
	public void setBorderType(int type) {
		m_borderType = type;
	}
	/** Set the empty space at each side of the panel. */
	public void setInsetSize(int size) {
		m_insetSize = size;
	}
	public Insets getInsets() {
		// The same inset applies to all four sides, 5 pixels by default.
		return new Insets(m_insetSize, m_insetSize, m_insetSize, m_insetSize);
	}
	public void paint(Graphics g) {
		super.paint(g);
		if (m_borderType != 0) {
			Dimension d = getSize();
			g.setColor(getBackground());
			// draw3DRect spans width+1 pixels, so a 100-pixel panel gets a frame from x=1 to x=98,
			// with a one-pixel margin on each side.
			g.draw3DRect(1, 1, d.width-3, d.height-3, false);
		}
	}

	/** Separator of one or more horizontal lines. */
	private static class Line extends Canvas {
		private int m_num;
		Line(int num) {
			m_num = num;
		}
		public Dimension getPreferredSize() {
			// Each line takes 4 pixels plus a 2-pixel margin. For example, num 2 gives height 10
			// with lines at y=2 and y=6.
			return new Dimension(10, 4*m_num+2);
		}
		public void paint(Graphics g) {
			g.setColor(Color.gray);
			for (int i=0; i<m_num; i++)
				g.drawLine(0, 2+4*i, getSize().width, 2+4*i);
		}
	}
}
