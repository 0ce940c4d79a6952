/*
 * Stand-in for the renderer's display, which is not part of this library: it holds the
 * geometries it shows and the major mode of interaction, and repaints its canvas on update.
 * It draws no 3D.
 */
package jv.viewer;

import java.awt.Canvas;
import java.awt.Color;
import java.util.Vector;

import jv.object.PsObject;
import jv.project.PgGeometryIf;
import jv.project.PvDisplayIf;

/**
 * Display stand-in: a list of geometry containers, a major mode and a canvas.
 */
public class PvDisplay extends PsObject implements PvDisplayIf {
	/** Containers of the geometries shown, PvGeometry. */
	protected Vector m_geomList = new Vector();
	protected int m_majorMode;
	protected Canvas m_canvas = new Canvas();

	public PvDisplay() {
		setName("Display");
		m_canvas.setBackground(Color.white);
	}
	/** Get the canvas of the display. */
	public Canvas getCanvas() { return m_canvas; }
	public int getMajorMode() { return m_majorMode; }
	public void setMajorMode(int mode) { m_majorMode = mode; }

	/** Show a geometry; the display registers itself with it. */
	public void addGeometry(PgGeometryIf geom) {
		if (geom == null || getContainer(geom) != null)
			return;
		m_geomList.addElement(new PvGeometry(geom));
		geom.addDisplay(this);
	}
	/** Stop showing a geometry; the display unregisters itself. */
	public void removeGeometry(PgGeometryIf geom) {
		PvGeometry cont = getContainer(geom);
		if (cont == null)
			return;
		m_geomList.removeElement(cont);
		geom.removeDisplay(this);
	}
	/** Get the geometries shown in this display. */
	public PgGeometryIf[] getGeometries() {
		PgGeometryIf[] geoms = new PgGeometryIf[m_geomList.size()];
		for (int i=0; i<geoms.length; i++)
			geoms[i] = ((PvGeometry)m_geomList.elementAt(i)).getGeometry();
		return geoms;
	}
	/** Get the container of a geometry, or null if it is not shown here. */
	protected PvGeometry getContainer(PgGeometryIf geom) {
		for (int i=0; i<m_geomList.size(); i++)
			if (((PvGeometry)m_geomList.elementAt(i)).getGeometry() == geom)
				return (PvGeometry)m_geomList.elementAt(i);
		return null;
	}
	/** Repaint the canvas and update the panels of the display. */
	public boolean update(Object event) {
		m_canvas.repaint();
		return super.update(event);
	}
}
