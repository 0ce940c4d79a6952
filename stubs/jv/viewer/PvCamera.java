/*
 * Stand-in for the renderer's camera of a display (see PvDisplay): it keeps only the point of
 * interest and the zoom, which the display's center() and fit() set.
 */
package jv.viewer;

import jv.vecmath.PdVector;

/**
 * Camera of a display: point of interest and zoom.
 */
public class PvCamera {
	protected PdVector m_interest = new PdVector(0, 0, 0);
	protected double m_zoom = 1.;

	public PdVector getInterest() { return m_interest; }
	public double getZoom() { return m_zoom; }
}
