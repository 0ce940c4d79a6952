/*
 * Exercises the method menu of a point set by firing its items as a user would. The Info, Show,
 * Color, Mark and Apply submenus call into the set, which then updates its inspectors and
 * displays. Checkbox items take their states from the set at init and again on each update of the
 * set. Helpers build small point sets with upward normals, count updates through an inspector
 * panel and record the major mode a display receives.
 */
package jv.geom;

import static jv.geom.PgPointSet_Menu.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import jv.object.PsConfig;
import jv.object.PsPanel;
import jv.project.PgJvxSrc;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;

class PgPointSet_MenuTest {
	/** Panel counting the updates of its object. */
	static class Counter extends PsPanel {
		int m_num;
		public boolean update(Object event) {
			m_num++;
			return true;
		}
	}

	/** Display of the renderer, which takes the major mode. */
	static class ModeDisplay implements PvDisplayIf {
		int m_mode;
		public void setMajorMode(int mode) { m_mode = mode; }
		public boolean update(Object event) { return true; }
	}
	/** Give the set the vector field through its data. */
	static void vectorField(PgPointSet set, PdVector... field) {
		// The jvx source is changed and set back, so the set takes the field through setJvx.
		PgJvxSrc src = set.getJvx();
		src.setVectorField(field);
		set.setJvx(src);
	}

	/** Point set of the given vertices, each with a normal (0,0,1). */
	static PgPointSet set(double[][] xyz) {
		PgJvxSrc src = new PgJvxSrc();
		src.setNumVertices(xyz.length);
		PdVector[] normals = new PdVector[xyz.length];
		for (int i=0; i<xyz.length; i++) {
			src.getVertex(i).set(xyz[i], 3);
			normals[i] = new PdVector(0, 0, 1);
		}
		src.setVertexNormals(normals);
		PgPointSet set = new PgPointSet(3);
		set.setJvx(src);
		return set;
	}
	static PgPointSet box() {
		// Bounds run from (1,1,1) to (3,5,3), while the vertex average is (2, 2, 1.5).
		return set(new double[][] {{1, 1, 1}, {3, 1, 1}, {3, 5, 1}, {1, 1, 3}});
	}
	static PgPointSet_Menu menu(PgPointSet set) {
		PgPointSet_Menu menu = new PgPointSet_Menu();
		menu.init(set);
		return menu;
	}
	/** Choose the item of the method in the given menu through its event. */
	static void choose(PgPointSet_Menu menu, String menuKey, int method) {
		// Items are found by their localized submenu title and by the label at the method's index.
		String label = m_pointSetMethod[method];
		MenuItem item = menu.getMenuItem(PsConfig.getMessage(menuKey), label);
		assertNotNull(item, label);
		// Checkbox items always get a SELECTED event; the show test proves that a second choice
		// still turns the flag off.
		if (item instanceof CheckboxMenuItem)
			item.dispatchEvent(new ItemEvent((CheckboxMenuItem)item, ItemEvent.ITEM_STATE_CHANGED, label, ItemEvent.SELECTED));
		else
			item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
	}
	static CheckboxMenuItem check(PgPointSet_Menu menu, String menuKey, int method) {
		return (CheckboxMenuItem)menu.getMenuItem(PsConfig.getMessage(menuKey), m_pointSetMethod[method]);
	}

	@Test
	void checkStatesComeFromSetAndFollowItsUpdate() {
		PgPointSet set = box();
		set.showTitle(true);
		set.showVertexColors(true);
		PgPointSet_Menu menu = menu(set);
		assertEquals(PsConfig.getMessage("mMethod"), menu.getLabel());
		for (String key : new String[] {"Info", "Show", "Color", "Mark", "Apply"})
			assertTrue(menu.hasMenu(PsConfig.getMessage(key)), key);
		assertTrue(check(menu, "Show", MTHD_SHOW_TITLE).getState());
		// The global vertex color item is checked exactly when vertex colors are not shown.
		assertFalse(check(menu, "Color", MTHD_SHOW_GLOBAL_VERTEX_COLOR).getState());
		set.showTitle(false);
		set.showVertexColors(false);
		set.update(set);
		assertFalse(check(menu, "Show", MTHD_SHOW_TITLE).getState());
		assertTrue(check(menu, "Color", MTHD_SHOW_GLOBAL_VERTEX_COLOR).getState());
	}

	@Test
	void infoPrintsCenterAndBounds() {
		PgPointSet set = box();
		set.setName("box");
		PgPointSet_Menu menu = menu(set);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Output goes to a buffer while the items print, and the finally block restores the
		// console even if a choice fails.
		System.setOut(new PrintStream(out, true));
		try {
			choose(menu, "Info", MTHD_PRINT_CENTER);
			choose(menu, "Info", MTHD_PRINT_BNDBOX);
		} finally {
			System.setOut(old);
		}
		String text = out.toString();
		assertTrue(text.contains("box"));
		// The printed center is the vertex average of box(), not the middle of its bounds, which
		// would be (2, 3, 2).
		assertTrue(text.contains("[2.0, 2.0, 1.5]"), text);
		assertTrue(text.contains("[1.0, 1.0, 1.0]") && text.contains("[3.0, 5.0, 3.0]"), text);
	}

	@Test
	void applyMethodsChangeTheSetAndUpdateIt() {
		PgPointSet set = box();
		vectorField(set, new PdVector(3), new PdVector(3), new PdVector(3), new PdVector(3));
		Counter counter = new Counter();
		set.addInspector("counter", counter);
		PgPointSet_Menu menu = menu(set);

		// Moving to the origin shifts by the middle of the bounds (2, 3, 2), so x and z span -1..1
		// and y spans -2..2.
		choose(menu, "Apply", MTHD_MOVE_TO_ORIGIN);
		assertEquals(1, counter.m_num);
		PdVector[] bnd = set.getBounds();
		assertArrayEquals(new double[] {-1, -2, -1}, bnd[0].m_data, 1e-12);
		assertArrayEquals(new double[] {1, 2, 1}, bnd[1].m_data, 1e-12);

		choose(menu, "Apply", MTHD_MAKE_VERTEX_TEXTURE_BND);
		// Vertex 2 lies at (1, 2, -1) after the move, the largest x and y of the bounds, so both
		// of its texture coordinates are 1.
		assertArrayEquals(new double[] {1, 1}, set.getJvx().getVertexTextures()[2].m_data, 1e-12);

		choose(menu, "Apply", MTHD_FLIP_ORIENTATION);
		assertEquals(-1., set.getJvx().getVertexNormals()[0].m_data[2]);

		choose(menu, "Apply", MTHD_REMOVE_VECTOR_FIELDS);
		assertNull(set.getVectorField());

		// The center is read before projecting, and every vertex must then lie at distance 1 from
		// it.
		PdVector center = set.getCenter();
		choose(menu, "Apply", MTHD_PROJECT_TO_SPHERE);
		for (int i=0; i<4; i++)
			assertEquals(1., PdVector.subNew(set.getVertices()[i], center).length(), 1e-12);
		// Each of the five Apply choices gave one update.
		assertEquals(5, counter.m_num);
	}

	@Test
	void showItemsToggleTheirFlags() {
		PgPointSet set = box();
		PgPointSet_Menu menu = menu(set);
		int[] methods = {MTHD_SHOW_TITLE, MTHD_SHOW_VERTEX_LABELS, MTHD_ENABLE_DEFAULT_LABEL,
			MTHD_SHOW_VERTEX_NORMAL_ARROW, MTHD_SHOW_VECTOR_ARROWS, MTHD_SHOW_MARKED_VERTICES};
		BooleanSupplier[] flags = {set::isShowingTitle, set::isShowingVertexLabels, set::isDefaultLabelEnabled,
			set::isShowingVertexNormalArrow, set::isShowingVectorArrow, set::isShowingTaggedVertices};
		// Each flag starts off, is set by the first choice of its item and cleared by the second.
		for (int i=0; i<methods.length; i++) {
			assertFalse(flags[i].getAsBoolean());
			choose(menu, "Show", methods[i]);
			assertTrue(flags[i].getAsBoolean(), m_pointSetMethod[methods[i]]);
			choose(menu, "Show", methods[i]);
			assertFalse(flags[i].getAsBoolean());
		}
	}

	@Test
	void markSetsDisplayModesAndRemovalKeepsOthersInOrder() {
		PgPointSet set = set(new double[][] {{0, 0, 0}, {1, 0, 0}, {2, 0, 0}, {3, 0, 0}, {4, 0, 0}});
		set.makeVertexColorsFromXYZ();
		Color[] colors = set.getJvx().getVertexColors();
		ModeDisplay display = new ModeDisplay();
		set.addDisplay(display);
		PgPointSet_Menu menu = menu(set);
		choose(menu, "Mark", MTHD_MARK_VERTICES);
		// Marking and unmarking reach the display as its major mode; only the numbers are checked.
		assertEquals(9, display.m_mode);
		choose(menu, "Mark", MTHD_UNMARK_VERTICES);
		assertEquals(11, display.m_mode);

		set.getVertices()[1].setTag(1);
		set.getVertices()[3].setTag(1);
		// Removing the tagged vertices 1 and 3 leaves x = 0, 2, 4 in order, shrinks the normals to
		// 3, and keeps the color objects of the old vertices 0, 2 and 4.
		choose(menu, "Mark", MTHD_REMOVE_MARKED_VERTICES);
		assertEquals(3, set.getNumVertices());
		assertEquals(3, set.getJvx().getVertexNormals().length);
		for (int i=0; i<3; i++) {
			assertEquals(2.*i, set.getVertices()[i].m_data[0]);
			assertSame(colors[2*i], set.getJvx().getVertexColors()[i]);
		}
	}

	@Test
	void colorMethodsColorFromCoordinatesAndClearGlobalColor() {
		PgPointSet set = set(new double[][] {{0, 0, 0}, {1, 2, 3}, {2, 4, 6}});
		PgPointSet_Menu menu = menu(set);
		CheckboxMenuItem global = check(menu, "Color", MTHD_SHOW_GLOBAL_VERTEX_COLOR);
		set.showVertices(false);
		// Coloring from coordinates also turns on vertex display and clears the global item; the
		// least corner (0,0,0) gets black, the greatest (2,4,6) white, and the middle (1,2,3) a
		// red of 128, half of 255 rounded.
		choose(menu, "Color", MTHD_VERTEX_COLOR_FROM_XYZ);
		assertTrue(set.isShowingVertexColors() && set.isShowingVertices());
		assertFalse(global.getState());
		assertEquals(Color.black, set.getJvx().getVertexColors()[0]);
		assertEquals(Color.white, set.getJvx().getVertexColors()[2]);
		assertEquals(128, set.getJvx().getVertexColors()[1].getRed());

		// Choosing the global color turns per-vertex colors off, and each later coloring clears
		// the item again.
		choose(menu, "Color", MTHD_SHOW_GLOBAL_VERTEX_COLOR);
		assertFalse(set.isShowingVertexColors());
		assertTrue(global.getState());
		// With z from 0 to 6, the least z gets blue and the greatest red; the hue variant also
		// gives green to z = 3 in the middle.
		choose(menu, "Color", MTHD_VERTEX_COLOR_FROM_Z);
		assertFalse(global.getState());
		assertEquals(Color.blue, set.getJvx().getVertexColors()[0]);
		assertEquals(Color.red, set.getJvx().getVertexColors()[2]);
		choose(menu, "Color", MTHD_VERTEX_COLOR_FROM_Z_HUE);
		assertEquals(Color.blue, set.getJvx().getVertexColors()[0]);
		assertEquals(Color.green, set.getJvx().getVertexColors()[1]);
		assertEquals(Color.red, set.getJvx().getVertexColors()[2]);

		set.showVertexColors(false);
		// Without a vector field, coloring from vectors leaves vertex colors off.
		choose(menu, "Color", MTHD_VERTEX_COLOR_FROM_VECTOR);
		assertFalse(set.isShowingVertexColors());
		vectorField(set, new PdVector(0, 0, 2), new PdVector(0, 0, 1), new PdVector(3, 0, 0));
		// The field lengths are 2, 1 and 3, so the least (vertex 1) gets blue, the middle green
		// and the greatest red.
		choose(menu, "Color", MTHD_VERTEX_COLOR_FROM_VECTOR);
		assertTrue(set.isShowingVertexColors());
		assertEquals(Color.green, set.getJvx().getVertexColors()[0]);
		assertEquals(Color.blue, set.getJvx().getVertexColors()[1]);
		assertEquals(Color.red, set.getJvx().getVertexColors()[2]);
	}
}
