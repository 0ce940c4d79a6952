package jv.loader;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.geom.PgPolygonSet;
import jv.geom.PgTetraSet;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.objectGui.GuiStackLayout;
import jv.project.PgGeometry;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;

/**
 * Animation of geometries read as a sequence of frames, e.g. from Mathematica or Maple. The
 * geometries of the first frame follow the time of the animation, which runs from 0 (first
 * frame) to the number of frames minus 1. Either each frame is shown as it is, or the frames
 * are key frames and the vertices in between are interpolated linearly.
 * <p>
 * The view is also its own animation panel, with buttons to start, stop, rewind and step
 * forward, and a time slider; it is registered with each of its geometries as inspector
 * {@link #INSPECTOR_ANIMATION}. A geometry of frame 0 is matched in another frame with the
 * geometry of the same type at the same place among the geometries of that type, and hidden
 * in frames which have no such geometry.
 */
public class PjMathView extends PsPanel implements Runnable, ActionListener, AdjustmentListener {
	/** Name of the inspector under which the view is registered with its geometries. */
	public static final String INSPECTOR_ANIMATION = "Animation";
	/** Frames, each an array of geometry sources. */
	protected PgJvxSrc[][] m_frames;
	/** Flag: each frame is shown as it is; otherwise frames are interpolated key frames. */
	protected boolean m_bAnimation;
	/** Geometries showing the animation, made from the first frame. */
	protected PgGeometry[] m_geom;
	/** Current time, from 0 to the number of frames minus 1. */
	protected double m_time;
	/** Number of steps from one frame to the next, 1 for frames shown as they are. */
	protected int m_numSteps;
	/** Milliseconds between two steps while playing. */
	protected int m_sleep = 100;
	/** Thread playing the animation, or null. */
	protected volatile Thread m_thread;
	/** Window of the panel, or null if not shown. */
	protected Frame m_window;
	protected Button m_bStart, m_bStop, m_bRewind, m_bForward;
	/** Time slider, its value is the time times the number of steps. */
	protected Scrollbar m_slider;

	/**
	 * Make geometries of the first frame which follow the time of the animation.
	 * @param frames       frames, each an array of geometry sources
	 * @param isAnimation  true if each frame is shown as it is, false for key frames which are interpolated
	 * @param showPanel    true to show the animation panel in a window
	 * @return the geometries, or null if there are no frames.
	 */
	public static PgGeometry[] read(PgJvxSrc[][] frames, boolean isAnimation, boolean showPanel) {
		if (frames == null || frames.length == 0 || frames[0] == null || frames[0].length == 0) {
			PsDebug.warning("missing frames");
			return null;
		}
		PjMathView view = new PjMathView(frames, isAnimation);
		if (showPanel)
			view.showWindow();
		return view.m_geom;
	}
	/**
	 * Make a geometry of the first frame which follows the time of the animation, one geometry a frame.
	 * @see #read(PgJvxSrc[][], boolean, boolean)
	 */
	public static PgGeometry[] read(PgJvxSrc[] frames, boolean isAnimation, boolean showPanel) {
		if (frames == null) {
			PsDebug.warning("missing frames");
			return null;
		}
		PgJvxSrc[][] all = new PgJvxSrc[frames.length][];
		for (int i=0; i<frames.length; i++)
			all[i] = new PgJvxSrc[] {frames[i]};
		return read(all, isAnimation, showPanel);
	}

	/** Make the geometries of the first frame and the panel, and show time 0. */
	protected PjMathView(PgJvxSrc[][] frames, boolean isAnimation) {
		m_frames = frames;
		m_bAnimation = isAnimation;
		// Key frames are 10 slider steps apart, and frames shown as they are take 1 step.
		m_numSteps = isAnimation ? 1 : 10;
		m_geom = new PgGeometry[frames[0].length];
		for (int j=0; j<m_geom.length; j++) {
			int dim = frames[0][j].getDimOfVertices();
			switch (frames[0][j].getType()) {
				case PgJvxSrc.POLYGON_SET: m_geom[j] = new PgPolygonSet(dim); break;
				case PgJvxSrc.ELEMENT_SET: m_geom[j] = new PgElementSet(dim); break;
				case PgJvxSrc.TETRA_SET: m_geom[j] = new PgTetraSet(dim); break;
				default: m_geom[j] = new PgPointSet(dim); break;
			}
			// Registered with every geometry, so the view can be reached from any of them.
			m_geom[j].addInspector(INSPECTOR_ANIMATION, this);
		}
		addTitle(PsConfig.getMessage("AnimationPanel"));
		Panel buttons = new Panel(new GuiStackLayout(2));
		m_bStart = addButton(buttons, "bStart");
		m_bStop = addButton(buttons, "bStop");
		m_bRewind = addButton(buttons, "bRewind");
		m_bForward = addButton(buttons, "bForward");
		add(buttons);
		// The maximum excludes the visible amount of 1, so values run from 0 to (frames-1)*steps.
		// With 3 key frames the values are 0 to 20.
		m_slider = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, (frames.length-1)*m_numSteps+1);
		m_slider.addAdjustmentListener(this);
		add(m_slider);
		// Called last, since setTime also moves the slider.
		setTime(0.);
	}
	private Button addButton(Panel panel, String key) {
		Button button = new Button(PsConfig.getMessage(key));
		button.addActionListener(this);
		panel.add(button);
		return button;
	}
	/** Show this panel in a window of its own; closing the window stops the animation. */
	protected void showWindow() {
		m_window = new Frame(PsConfig.getMessage("AnimationPanel"));
		m_window.add(this);
		m_window.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Stopped before disposing, so the thread stops stepping a closed window.
				stop();
				m_window.dispose();
			}
		});
		m_window.pack();
		m_window.setVisible(true);
	}

	/**
	 * Set the time, limited to 0 and the number of frames minus 1, and give the geometries the
	 * data of the frame at that time; between key frames their vertices are interpolated. Each
	 * geometry is updated, which reaches its displays.
	 */
	public synchronized void setTime(double time) {
		int last = m_frames.length-1;
		m_time = Math.max(0., Math.min(time, last));
		// Because time is limited to last, frame is last only when t is 0, so frame+1 is never
		// read past the end.
		int frame = (int)m_time;
		double t = m_time-frame;
		for (int j=0; j<m_geom.length; j++) {
			PgJvxSrc src = getSource(frame, j);
			// A geometry is hidden in frames that have no source of its type and place.
			m_geom[j].setVisible(src != null);
			if (src != null) {
				m_geom[j].setJvx(src);
				// Interpolation happens only between key frames and strictly between two of them.
				PgJvxSrc next = m_bAnimation || t == 0. ? null : getSource(frame+1, j);
				// Frames whose vertex counts differ are shown as they are.
				if (next != null && next.getNumVertices() == src.getNumVertices()) {
					// These are the vertices just set from src. With t=0.3 each becomes 70% src
					// plus 30% next.
					PdVector[] vertex = ((PgPointSet)m_geom[j]).getVertices();
					for (int i=0; i<vertex.length; i++)
						vertex[i].blend(1.-t, src.getVertex(i), t, next.getVertex(i));
				}
			}
			m_geom[j].update(m_geom[j]);
		}
		m_slider.setValue((int)Math.round(m_time*m_numSteps));
	}
	/** Get the source of geometry j in a frame: of its type and at its place among that type; null if none. */
	private PgJvxSrc getSource(int frame, int j) {
		int type = m_frames[0][j].getType();
		// place counts the earlier geometries of the same type in frame 0. For [element, polygon,
		// element], j=2 gives place 1, the second element set in the frame.
		int place = 0;
		for (int i=0; i<j; i++)
			if (m_frames[0][i].getType() == type)
				place++;
		PgJvxSrc[] src = m_frames[frame];
		for (int i=0; src != null && i<src.length; i++)
			if (src[i].getType() == type && place-- == 0)
				return src[i];
		return null;
	}
	/** Go one step on, from the last frame back to the first. */
	public synchronized void step() {
		// Steps in slider units. Past the last step the time wraps to 0.
		int next = (int)Math.round(m_time*m_numSteps)+1;
		setTime(next > (m_frames.length-1)*m_numSteps ? 0. : (double)next/m_numSteps);
	}

	/** Start playing the animation in a thread of its own, unless it is playing. */
	public synchronized void start() {
		// At most one playing thread at a time.
		if (m_thread != null)
			return;
		m_thread = new Thread(this, "Animation");
		// A daemon thread does not keep the JVM alive.
		m_thread.setDaemon(true);
		m_thread.start();
	}
	/** Stop playing the animation. */
	public synchronized void stop() {
		// Clearing the field ends run() after its current sleep.
		m_thread = null;
	}
	/** Step the animation while it plays. */
	public void run() {
		// m_thread is volatile, so each loop sees a stop from another thread.
		while (m_thread == Thread.currentThread()) {
			step();
			try {
				Thread.sleep(m_sleep);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Start, stop, rewind to time 0 or step forward. */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == m_bStart)
			start();
		else if (source == m_bStop)
			stop();
		else if (source == m_bRewind)
			setTime(0.);
		else if (source == m_bForward)
			step();
	}
	/** Set the time of the slider. */
	public void adjustmentValueChanged(AdjustmentEvent event) {
		setTime((double)m_slider.getValue()/m_numSteps);
	}
}
