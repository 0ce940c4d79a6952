/*
 * Stand-in for the renderer's display, which is not part of this library. It holds the
 * geometries it shows (each in a PvGeometry container), the selected geometry, its display
 * flags and paint tags, the file name and fit mode of a background image, the grid, bounding box
 * and frame as special geometries, a camera (PvCamera) that holds no view, a thread that
 * repaints while it runs, and number objects for colours, size and sleep interval. Its canvas
 * paints the background colour. It draws no 3D and takes no mouse input.
 */
package jv.viewer;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import jv.geom.PgPointSet;
import jv.geom.PgPolygonSet;
import jv.number.PuColor;
import jv.number.PuInteger;
import jv.number.PuValue;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Display stand-in: geometry containers, flags, camera and a canvas. Its info panel is PvDisplay_IP.
 */
public class PvDisplay extends PsObject implements PvDisplayIf, Runnable {
	/** Containers of the geometries shown, PvGeometry, special geometries included. */
	protected Vector m_geomList = new Vector();
	/** Container of the selected geometry, or null. */
	public PvGeometry m_currentGeom;
	public PvCamera m_currentCamera;
	/** Special geometries shown, under the keys "xy-grid", "bndbox" and "frame". */
	public Hashtable m_specialGeom = new Hashtable();
	public boolean m_bFpsEnabled;
	/** Sleep interval of the thread in milliseconds, and size of the canvas. */
	public PuInteger m_sleep, m_width, m_height;
	public PuColor m_backgroundColor, m_foregroundColor;
	/** Paint tags, each a bit such as 2048 for single selection. */
	protected int m_paintTag;
	protected boolean m_bAnimation, m_bAxes, m_bBackImage, m_bBndBox, m_bClearScreen, m_bDepthcue;
	protected boolean m_bEdgeAura, m_bEdgesOnce, m_bFrame, m_bGrid, m_bPainters, m_bZBuffer;
	protected String m_backImageFile;
	/** Fit of the background image: 0 center, 1 tesselate, 2 resize. */
	protected int m_imageFitMode;
	/** Thread repainting the canvas while it runs, or null. */
	protected volatile Thread m_thread;
	protected Canvas m_canvas = new Canvas();

	public PvDisplay() {
		setName("Display");
		m_sleep = new PuInteger(PsConfig.getMessage("sleep"), this);
		m_width = new PuInteger(PsConfig.getMessage("width"), this);
		m_height = new PuInteger(PsConfig.getMessage("height"), this);
		m_backgroundColor = new PuColor(PsConfig.getMessage("backgroundColor"), this);
		m_foregroundColor = new PuColor(PsConfig.getMessage("foregroundColor"), this);
		init();
	}
	/**
	 * Go back to the initial state: flags, paint tags, background image, camera, colours and
	 * size are reset, special geometries removed and the thread stopped. Geometries stay.
	 */
	public void init() {
		super.init();
		stop();
		showGrid(false);
		showBndBox(false);
		showFrame(false);
		m_bAnimation = m_bAxes = m_bBackImage = m_bDepthcue = m_bEdgeAura = m_bEdgesOnce = m_bZBuffer = false;
		m_bClearScreen = m_bPainters = true;
		m_bFpsEnabled = false;
		m_paintTag = 0;
		m_backImageFile = null;
		m_imageFitMode = 0;
		m_currentCamera = new PvCamera();
		m_sleep.setValue(30);
		m_width.setValue(400);
		m_height.setValue(300);
		m_backgroundColor.setColor(Color.white);
		m_foregroundColor.setColor(Color.black);
		applyCanvas();
	}
	/** Get the canvas of the display. */
	public Canvas getCanvas() { return m_canvas; }
	/** Set the major mode of mouse interaction; the stand-in takes no mouse input. */
	public void setMajorMode(int mode) {}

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
		if (m_currentGeom == cont)
			m_currentGeom = null;
		geom.removeDisplay(this);
	}
	/** Get the geometries shown in this display, without the special geometries. */
	public PgGeometryIf[] getGeometries() {
		Vector list = new Vector();
		for (int i=0; i<m_geomList.size(); i++) {
			PgGeometryIf geom = ((PvGeometry)m_geomList.elementAt(i)).getGeometry();
			if (!m_specialGeom.contains(geom))
				list.addElement(geom);
		}
		PgGeometryIf[] geoms = new PgGeometryIf[list.size()];
		list.copyInto(geoms);
		return geoms;
	}
	/** Get the containers of all geometries shown, special geometries included. */
	public PvGeometry[] getAllGeometryContainers() {
		PvGeometry[] cont = new PvGeometry[m_geomList.size()];
		m_geomList.copyInto(cont);
		return cont;
	}
	/** Get the container of a geometry, or null if it is not shown here. */
	protected PvGeometry getContainer(PgGeometryIf geom) {
		for (int i=0; i<m_geomList.size(); i++)
			if (((PvGeometry)m_geomList.elementAt(i)).getGeometry() == geom)
				return (PvGeometry)m_geomList.elementAt(i);
		return null;
	}
	/** Get the selected geometry, or null. */
	public PgGeometryIf getSelectedGeometry() {
		return m_currentGeom == null ? null : m_currentGeom.getGeometry();
	}
	/** Select a geometry shown in this display. */
	public void selectGeometry(PgGeometryIf geom) {
		PvGeometry cont = getContainer(geom);
		if (cont == null) {
			PsDebug.warning("geometry not in display", this);
			return;
		}
		m_currentGeom = cont;
	}

	public boolean hasPaintTag(int tag) { return (m_paintTag & tag) != 0; }
	public void setPaintTag(int tag, boolean flag) {
		m_paintTag = flag ? m_paintTag | tag : m_paintTag & ~tag;
	}
	public boolean isEnabledAnimation() { return m_bAnimation; }
	public void setEnabledAnimation(boolean flag) { m_bAnimation = flag; }
	public boolean isEnabledClearScreen() { return m_bClearScreen; }
	public void setEnabledClearScreen(boolean flag) { m_bClearScreen = flag; }
	public boolean isEnabledPainters() { return m_bPainters; }
	public void setEnabledPainters(boolean flag) { m_bPainters = flag; }
	public boolean isEnabledZBuffer() { return m_bZBuffer; }
	public void setEnabledZBuffer(boolean flag) { m_bZBuffer = flag; }
	public boolean isShowingAxes() { return m_bAxes; }
	public void showAxes(boolean flag) { m_bAxes = flag; }
	public boolean isShowingBackImage() { return m_bBackImage; }
	public void showBackImage(boolean flag) { m_bBackImage = flag; }
	public boolean isShowingDepthcue() { return m_bDepthcue; }
	public void showDepthcue(boolean flag) { m_bDepthcue = flag; }
	public boolean isShowingEdgeAura() { return m_bEdgeAura; }
	public void showEdgeAura(boolean flag) { m_bEdgeAura = flag; }
	public boolean isShowingEdgesOnce() { return m_bEdgesOnce; }
	public void showEdgesOnce(boolean flag) { m_bEdgesOnce = flag; }

	public boolean isShowingGrid() { return m_bGrid; }
	/** Show or remove the xy-grid over the visible geometries' bounds, or the unit square. */
	public void showGrid(boolean flag) {
		m_bGrid = flag;
		if (!removeSpecial("xy-grid", flag))
			return;
		PdVector[] b = getBounds();
		double[] lo = b[0].m_data, hi = b[1].m_data;
		double[][] v = new double[44][];
		int[] edge = new int[44];
		for (int i=0; i<=10; i++) {
			double x = lo[0]+i*(hi[0]-lo[0])/10, y = lo[1]+i*(hi[1]-lo[1])/10;
			v[4*i] = new double[] {x, lo[1], lo[2]};
			v[4*i+1] = new double[] {x, hi[1], lo[2]};
			v[4*i+2] = new double[] {lo[0], y, lo[2]};
			v[4*i+3] = new double[] {hi[0], y, lo[2]};
		}
		for (int i=0; i<44; i++)
			edge[i] = i;
		addSpecial("xy-grid", "xy-grid", v, edge);
	}
	public boolean isShowingBndBox() { return m_bBndBox; }
	/** Show or remove the bounding box of the visible geometries, or the unit cube. */
	public void showBndBox(boolean flag) {
		m_bBndBox = flag;
		if (!removeSpecial("bndbox", flag))
			return;
		PdVector[] b = getBounds();
		double[][] v = new double[8][3];
		int[] edge = new int[24];
		for (int k=0, e=0; k<8; k++)
			for (int j=0; j<3; j++) {
				v[k][j] = b[(k>>j)&1].m_data[j];
				if ((k & 1<<j) == 0) {
					edge[e++] = k;
					edge[e++] = k | 1<<j;
				}
			}
		addSpecial("bndbox", "BoundingBox", v, edge);
	}
	public boolean isShowingFrame() { return m_bFrame; }
	/** Show or remove the coordinate frame, the three unit axes at the origin. */
	public void showFrame(boolean flag) {
		m_bFrame = flag;
		if (removeSpecial("frame", flag))
			addSpecial("frame", "CoordinateFrame", new double[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {0, 0, 1}},
				new int[] {0, 1, 0, 2, 0, 3});
	}
	/** Remove the special geometry of the key, if shown, update, and answer the flag. */
	protected boolean removeSpecial(String key, boolean flag) {
		PgGeometryIf old = (PgGeometryIf)m_specialGeom.remove(key);
		if (old != null) {
			removeGeometry(old);
			update(this);
		}
		return flag;
	}
	/**
	 * Show a special geometry under the key: a polygon set named by the message of name, of the
	 * vertices and the edges, given as pairs of vertex indices, and update.
	 */
	protected void addSpecial(String key, String name, double[][] v, int[] edge) {
		PgJvxSrc src = new PgJvxSrc();
		src.setName(PsConfig.getMessage(name));
		src.setNumVertices(v.length);
		for (int i=0; i<v.length; i++)
			src.getVertex(i).set(v[i], 3);
		PiVector[] poly = new PiVector[edge.length/2];
		for (int i=0; i<poly.length; i++) {
			poly[i] = new PiVector();
			poly[i].copy(new int[] {edge[2*i], edge[2*i+1]}, 2);
		}
		src.setPolygons(poly);
		PgPolygonSet set = new PgPolygonSet(3);
		set.setJvx(src);
		m_specialGeom.put(key, set);
		addGeometry(set);
		update(this);
	}
	/**
	 * Get the lower and upper corner in 3D of the bounding box of the visible geometries (not
	 * special ones) that are point sets, or of the unit cube if there are none.
	 */
	protected PdVector[] getBounds() {
		PdVector[] bnd = null;
		for (int i=0; i<m_geomList.size(); i++) {
			PvGeometry cont = (PvGeometry)m_geomList.elementAt(i);
			if (!cont.isVisible() || m_specialGeom.contains(cont.getGeometry())
				|| !(cont.getGeometry() instanceof PgPointSet))
				continue;
			PdVector[] b = ((PgPointSet)cont.getGeometry()).getBounds();
			for (int j=0; b != null && j<2; j++) {
				PdVector c = new PdVector(3);
				c.set(b[j].m_data, Math.min(3, b[j].getSize()));
				if (bnd == null)
					bnd = new PdVector[] {PdVector.copyNew(c), PdVector.copyNew(c)};
				for (int k=0; k<3; k++) {
					bnd[0].m_data[k] = Math.min(bnd[0].m_data[k], c.m_data[k]);
					bnd[1].m_data[k] = Math.max(bnd[1].m_data[k], c.m_data[k]);
				}
			}
		}
		return bnd != null ? bnd : new PdVector[] {new PdVector(0, 0, 0), new PdVector(1, 1, 1)};
	}
	/** Center the view on the visible geometries; the stand-in has no view to move. */
	public void center() {}
	/** Fit the visible geometries into the view; the stand-in has no view to zoom. */
	public void fit() {}

	/** Take the background image; the stand-in paints only its background colour. */
	public void setBackgroundImage(Image image) {}
	public String getBackgroundImageFile() { return m_backImageFile; }
	/** Set the file name of the background image; the image itself is set with the Image. */
	public void setBackgroundImage(String file) { m_backImageFile = file; }
	public int getImageFitMode() { return m_imageFitMode; }
	public void setImageFitMode(int mode) { m_imageFitMode = mode; }

	/** Start the thread which repaints the canvas every m_sleep milliseconds. */
	public synchronized void start() {
		if (m_thread != null)
			return;
		m_thread = new Thread(this, getName());
		m_thread.setDaemon(true);
		m_thread.start();
	}
	/** Stop the thread. */
	public synchronized void stop() {
		Thread thread = m_thread;
		m_thread = null;
		if (thread != null)
			thread.interrupt();
	}
	public void run() {
		while (m_thread == Thread.currentThread()) {
			m_canvas.repaint();
			try {
				Thread.sleep(Math.max(1, m_sleep.getValue()));
			} catch (InterruptedException e) {
				return;
			}
		}
	}
	/** Give the canvas the colours and size of the number objects. */
	protected void applyCanvas() {
		m_canvas.setBackground(m_backgroundColor.getColor());
		m_canvas.setForeground(m_foregroundColor.getColor());
		Dimension size = new Dimension(m_width.getValue(), m_height.getValue());
		m_canvas.setPreferredSize(size);
		m_canvas.setSize(size);
	}
	/** Take over edited numbers, repaint the canvas and update the panels of the display. */
	public boolean update(Object event) {
		if (event instanceof PuValue)
			applyCanvas();
		m_canvas.repaint();
		return super.update(event);
	}
}
