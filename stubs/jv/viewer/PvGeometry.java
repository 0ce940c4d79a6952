/*
 * Stand-in for the renderer's container of a geometry in a display (see PvDisplay): it keeps
 * the geometry and whether the display shows it.
 */
package jv.viewer;

import jv.project.PgGeometryIf;

/**
 * Container of a geometry in a display.
 */
public class PvGeometry {
	protected PgGeometryIf m_geometry;
	protected boolean m_bVisible;

	public PvGeometry(PgGeometryIf geom) {
		m_geometry = geom;
		m_bVisible = geom.isVisible();
	}
	public PgGeometryIf getGeometry() { return m_geometry; }
	public boolean isVisible() { return m_bVisible; }
	public void setVisible(boolean flag) { m_bVisible = flag; }
}
