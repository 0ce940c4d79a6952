/*
 * Tests PjMathView, which turns frames read by the loaders into one geometry per kind of object,
 * shared across all frames. It also gives them one animation inspector that sets those geometries
 * for a given time. read takes the frames, a flag that shows frames as they are instead of
 * blending neighbours, and a flag that opens the control window. Time counts in frames.
 */
package jv.loader;

import static jv.loader.JvxAssert.reader;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.geom.PgPolygonSet;
import jv.object.PsConfig;
import jv.project.PgGeometry;
import jv.project.PgJvxSrc;
import jv.project.PvDisplayIf;

import org.junit.jupiter.api.Test;

class PjMathViewTest {
	/**
	 * Two 2 by 2 surfaces whose heights differ by 4 everywhere, so the blend weight can be read
	 * off z.
	 */
	static final String KEY_FRAMES = "[{SurfaceGraphics[{{0,1},{2,3}}], SurfaceGraphics[{{4,5},{6,7}}]}]";

	static PjMathView view(PgGeometry geom) {
		return (PjMathView)geom.getInspector(PjMathView.INSPECTOR_ANIMATION);
	}
	static double[] z(PgGeometry geom) {
		double[] z = new double[4];
		for (int i=0; i<4; i++)
			z[i] = ((PgPointSet)geom).getVertices()[i].m_data[2];
		return z;
	}
	static void click(Button button) {
		button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
	}

	@Test
	void animationShowsEachFrameAsItIs() {
		PgMathLoader loader = new PgMathLoader();
		PgJvxSrc[][] frames = loader.read(reader("Animation[{Graphics3D[{Line[{{0,0,0},{1,0,0}}], Point[{0,0,0}]}],\n"
			+ "Graphics3D[{Line[{{0,0,1},{1,0,1}}], Point[{1,1,1}]}], Graphics3D[{Line[{{0,0,2},{1,0,2}}]}]}]"));
		assertTrue(loader.isAnimation());
		assertEquals(3, frames.length);
		PgGeometry[] geom = PjMathView.read(frames, true, false);
		// Points and lines are collected into two geometries for all three frames, not one
		// geometry per frame.
		assertEquals(2, geom.length);
		assertTrue(geom[0] instanceof PgPointSet && geom[1] instanceof PgPolygonSet);
		final Vector events = new Vector();
		// Records what the polygon set sends to its displays, to check that a time change updates
		// them.
		geom[1].addDisplay(new PvDisplayIf() {
			public void setMajorMode(int mode) {}
			public boolean update(Object event) { events.addElement(event); return true; }
		});
		PjMathView view = view(geom[0]);
		assertEquals(view, view(geom[1]));
		// Between frames the earlier frame is shown, not interpolated.
		view.setTime(1.6);
		assertArrayEquals(new double[] {1, 1, 1}, ((PgPointSet)geom[0]).getVertices()[0].m_data);
		assertArrayEquals(new double[] {1, 0, 1}, ((PgPointSet)geom[1]).getVertices()[1].m_data);
		assertEquals(geom[1], events.lastElement());
		// The last frame has no points.
		view.setTime(5);
		assertFalse(geom[0].isVisible());
		assertTrue(geom[1].isVisible());
		assertArrayEquals(new double[] {0, 0, 2}, ((PgPointSet)geom[1]).getVertices()[0].m_data);
	}

	@Test
	void keyFramesAreInterpolated() {
		String[] names = {"KeyAnimation", "ShowAnimation"};
		for (int i=0; i<names.length; i++) {
			PgMathLoader loader = new PgMathLoader();
			PgJvxSrc[][] frames = loader.read(reader(names[i]+KEY_FRAMES));
			assertTrue(loader.isKeyAnimation());
			PgGeometry[] geom = PjMathView.read(frames, loader.isAnimation(), false);
			assertTrue(geom[0] instanceof PgElementSet);
			assertArrayEquals(new double[] {0, 1, 2, 3}, z(geom[0]));
			view(geom[0]).setTime(0.25);
			// At time 0.25 each height moves a quarter of the way from 0..3 to 4..7, adding 1.
			assertArrayEquals(new double[] {1, 2, 3, 4}, z(geom[0]), 1e-12);
		}
		// Maple frames come one geometry a frame.
		PgGeometry[] geom = PjMathView.read(PgMapleLoader.read(reader(
			"PLOT(ANIMATE([CURVES([[0,0],[1,0]])], [CURVES([[0,2],[1,4]])]))")), false, false);
		view(geom[0]).setTime(0.5);
		// Halfway between (1,0) and (1,4), vertex 1 lies at (1,2).
		assertArrayEquals(new double[] {1, 2}, ((PgPointSet)geom[0]).getVertices()[1].m_data, 1e-12);
		// No frames give no geometries.
		assertNull(PjMathView.read(new PgJvxSrc[0][], false, false));
	}

	@Test
	void panelPlaysAndStepsTheAnimation() throws Exception {
		PgGeometry[] geom = PjMathView.read(new PgMathLoader().read(reader("KeyAnimation"+KEY_FRAMES)), false, true);
		PjMathView view = view(geom[0]);
		assertTrue(view.m_window.isShowing());
		assertEquals(PsConfig.getMessage("AnimationPanel"), view.m_window.getTitle());
		assertEquals(PsConfig.getMessage("bForward"), view.m_bForward.getLabel());
		click(view.m_bForward);
		// One forward step moves a tenth of a frame: 0.1 · 4 adds 0.4 to each height.
		assertArrayEquals(new double[] {0.4, 1.4, 2.4, 3.4}, z(geom[0]), 1e-12);
		Scrollbar slider = view.m_slider;
		slider.setValue(10);
		// Slider value 10 is the second frame, so one frame spans ten slider units.
		slider.dispatchEvent(new AdjustmentEvent(slider, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 10));
		assertArrayEquals(new double[] {4, 5, 6, 7}, z(geom[0]), 1e-12);
		// Stepping on from the last frame goes back to the first.
		click(view.m_bForward);
		assertArrayEquals(new double[] {0, 1, 2, 3}, z(geom[0]), 1e-12);
		slider.setValue(5);
		slider.dispatchEvent(new AdjustmentEvent(slider, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 5));
		// Rewind returns the slider from 5 to 0.
		click(view.m_bRewind);
		assertEquals(0, slider.getValue());

		click(view.m_bStart);
		Thread thread = view.m_thread;
		// Polls up to 100 times at 20 ms for the playing thread to move the first height away from
		// 0.
		for (int i=0; i<100 && z(geom[0])[0] == 0.; i++)
			Thread.sleep(20);
		assertTrue(z(geom[0])[0] > 0.);
		click(view.m_bStop);
		// Stop must end the thread within the join time.
		thread.join(2000);
		assertFalse(thread.isAlive());
		// Closing the window disposes of it.
		view.m_window.dispatchEvent(new WindowEvent(view.m_window, WindowEvent.WINDOW_CLOSING));
		assertFalse(view.m_window.isDisplayable());
	}
}
