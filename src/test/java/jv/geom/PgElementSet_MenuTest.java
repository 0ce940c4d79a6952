/*
 * Drives the element set menu as a user would and checks what the geometry and the printouts show.
 * Each item is found by its translated submenu title and the method name in m_elementSetMethod,
 * then fired with the event a real click sends: an item event for checkboxes and an action event
 * otherwise. Info output is captured by swapping System.out for a buffer. The tests cover the
 * boundary commands, normals and removal of unused vertices, marking, the show toggles, the info
 * prints, the triangle commands and the colour items, all on geometry from PgElementSetTest.
 */
package jv.geom;

import static jv.geom.PgElementSet_Menu.*;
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
import jv.vecmath.PdVector;

class PgElementSet_MenuTest {
	static PgElementSet_Menu menu(PgElementSet set) {
		PgElementSet_Menu menu = new PgElementSet_Menu();
		// Binds the menu to this set; its items then act on it.
		menu.init(set);
		return menu;
	}
	static MenuItem item(PgElementSet_Menu menu, String menuKey, int method) {
		MenuItem item = menu.getMenuItem(PsConfig.getMessage(menuKey), m_elementSetMethod[method]);
		// Fails with the method's name if the item is missing.
		assertNotNull(item, m_elementSetMethod[method]);
		return item;
	}
	/** Choose the item of the method in the given menu through its event. */
	static void choose(PgElementSet_Menu menu, String menuKey, int method) {
		MenuItem item = item(menu, menuKey, method);
		// The checkbox event always reports SELECTED, whatever the box's current state.
		if (item instanceof CheckboxMenuItem)
			item.dispatchEvent(new ItemEvent((CheckboxMenuItem)item, ItemEvent.ITEM_STATE_CHANGED, item.getLabel(), ItemEvent.SELECTED));
		else
			item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
	}
	/** Choose the items of the methods in the Info menu and get what they print. */
	static String print(PgElementSet_Menu menu, int... methods) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Output goes to the buffer, and finally restores the old stream even when an item throws.
		System.setOut(new PrintStream(out, true));
		try {
			for (int method : methods)
				choose(menu, "Info", method);
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	void boundaryMethodsFindConstrainAndCloseTheHole() {
		PgElementSet set = PgElementSetTest.cube(5);
		PgElementSet_Menu menu = menu(set);
		// Every one of these submenus must exist.
		for (String key : new String[] {"Info", "Show", "Color", "BackFaceColor", "Mark", "Apply", "Triangles"})
			assertTrue(menu.hasMenu(PsConfig.getMessage(key)), key);
		choose(menu, "Apply", MTHD_MAKE_NEIGHBOUR);
		assertArrayEquals(new int[] {3, 2, 4, 1}, set.m_neighbour[0].m_data);
		// Entry 2, edge 5-4 of face {0,1,5,4}, lies on the hole and is -1.
		assertArrayEquals(new int[] {0, 4, -1, 3}, set.m_neighbour[1].m_data);
		assertEquals(1, set.m_bndList.length);
		assertArrayEquals(new int[] {4, 6, 7, 5}, PgElementSetTest.cycle(set.m_bndList[0], 4));
		String text = print(menu, MTHD_CHECK_NEIGHBOUR, MTHD_PRINT_BND_LIST);
		assertTrue(text.contains("neighbours are consistent"), text);
		assertTrue(text.contains("4 vertices:"), text);

		// With tag 2 on the listed polygon, constraining leaves vertex 4 unmarked and the list
		// prints as DELETED.
		set.m_bndList[0].setTag(2);
		choose(menu, "Apply", MTHD_CONSTRAIN_BOUNDARY);
		assertFalse(set.getVertices()[4].hasTag(PgBndPolygon.TAG_CONSTRAINED));
		assertTrue(print(menu, MTHD_PRINT_BND_LIST).contains("DELETED"));
		// new neighbours give a new boundary list
		choose(menu, "Apply", MTHD_MAKE_NEIGHBOUR);
		choose(menu, "Apply", MTHD_CONSTRAIN_BOUNDARY);
		for (int i=0; i<8; i++)
			assertEquals(i >= 4, set.getVertices()[i].hasTag(PgBndPolygon.TAG_CONSTRAINED));

		// Closing adds a centre vertex at (.5,.5,1) and fans the square hole into four triangles:
		// 8+1 vertices and 5+4 elements, closed with volume 1.
		choose(menu, "Apply", MTHD_CLOSE_BOUNDARY);
		assertEquals(9, set.getNumVertices());
		assertEquals(9, set.getNumElements());
		assertEquals(0, set.getBoundaries().length);
		assertArrayEquals(new double[] {.5, .5, 1}, set.getVertices()[8].m_data);
		assertEquals(1., set.getVolume(), 1e-12);
		assertTrue(set.checkNeighbour());
		assertTrue(print(menu, MTHD_PRINT_BND_LIST).contains("Empty Boundary List"));
	}

	@Test
	void normalsUnusedVerticesAndMarkedElements() {
		// An unused point goes first at index 0, so every cube index shifts by one.
		double[][] xyz = new double[9][];
		xyz[0] = new double[] {5, 5, 5};
		System.arraycopy(PgElementSetTest.grid(2, 2, 2), 0, xyz, 1, 8);
		int[][] ele = new int[6][4];
		for (int i=0; i<6; i++)
			for (int j=0; j<4; j++)
				ele[i][j] = PgElementSetTest.CUBE[i][j]+1;
		PgElementSet set = PgElementSetTest.set(xyz, ele);
		PgPointSet_MenuTest.ModeDisplay display = new PgPointSet_MenuTest.ModeDisplay();
		set.addDisplay(display);
		PgElementSet_Menu menu = menu(set);

		choose(menu, "Apply", MTHD_MAKE_ELEMENT_NORMALS);
		// Face 1, {0,1,5,4} in old numbering, lies in the plane y=0.
		assertArrayEquals(new double[] {0, -1, 0}, set.getJvx().getElementNormals()[1].m_data, 1e-12);
		choose(menu, "Apply", MTHD_MAKE_VERTEX_NORMALS);
		double c = 1./Math.sqrt(3.);
		// The corner at the origin averages three axis normals: (-1,-1,-1)/sqrt(3).
		assertArrayEquals(new double[] {-c, -c, -c}, set.getJvx().getVertexNormals()[1].m_data, 1e-12);
		// Dropping vertex 0 shifts the indices back, so faces equal CUBE again and vertex 7 is
		// (1,1,1).
		choose(menu, "Apply", MTHD_REMOVE_UNUSED_VERTICES);
		assertEquals(8, set.getNumVertices());
		assertArrayEquals(PgElementSetTest.CUBE[5], set.getElements()[5].m_data);
		assertArrayEquals(new double[] {1, 1, 1}, set.getVertices()[7].m_data);

		choose(menu, "Mark", MTHD_MARK_ELEMENTS);
		// Resetting the mode between the two items shows that unmarking sets mode 10 again by
		// itself.
		assertEquals(10, display.m_mode);
		display.m_mode = 0;
		choose(menu, "Mark", MTHD_UNMARK_ELEMENTS);
		assertEquals(10, display.m_mode);

		set.makeElementColorsFromZ();
		Color top = set.m_elementColor[5];
		set.getElements()[2].setTag(1);
		set.getElements()[3].setTag(1);
		// Elements 2 and 3 carry tag 1 and are removed, leaving 6-2 = 4; the top face moves from
		// index 5 to 3 with its colour instance and normal.
		choose(menu, "Mark", MTHD_REMOVE_MARKED_ELEMENTS);
		assertEquals(4, set.getNumElements());
		assertSame(top, set.m_elementColor[3]);
		assertArrayEquals(new double[] {0, 0, 1}, set.getJvx().getElementNormals()[3].m_data, 1e-12);
	}

	@Test
	void showItemsToggleTheirFlags() {
		PgElementSet set = PgElementSetTest.cube(6);
		PgElementSet_Menu menu = menu(set);
		int[] methods = {MTHD_SHOW_ELEMENT_NORMAL_ARROW, MTHD_SHOW_ELEMENT_LABELS, MTHD_SHOW_EDGE_LABELS,
			MTHD_SHOW_MARKED_ELEMENTS, MTHD_SHOW_BACKFACE};
		BooleanSupplier[] flags = {set::isShowingElementNormalArrow, set::isShowingElementLabels,
			set::isShowingEdgeLabels, set::isShowingTaggedElements, set::isShowingBackface};
		// The first choice inverts each flag and the second restores it.
		for (int i=0; i<methods.length; i++) {
			boolean state = flags[i].getAsBoolean();
			choose(menu, "Show", methods[i]);
			assertEquals(!state, flags[i].getAsBoolean(), m_elementSetMethod[methods[i]]);
			choose(menu, "Show", methods[i]);
			assertEquals(state, flags[i].getAsBoolean());
		}
		set.showBackface(false);
		set.showTitle(true);
		// Changes made on the set directly reach the checkboxes only through update.
		set.update(set);
		assertFalse(((CheckboxMenuItem)item(menu, "Show", MTHD_SHOW_BACKFACE)).getState());
		// the point set menu's boxes follow the geometry too
		assertTrue(((CheckboxMenuItem)menu.getMenuItem(PsConfig.getMessage("Show"),
			PgPointSet_Menu.m_pointSetMethod[PgPointSet_Menu.MTHD_SHOW_TITLE])).getState());
	}

	@Test
	void infoPrintsAreaVolumeNormAndEdges() {
		PgElementSet set = PgElementSetTest.cube(6);
		set.setName("cube");
		String text = print(menu(set), MTHD_COMPUTE_AREA, MTHD_COMPUTE_VOLUME, MTHD_COMPUTE_L2NORM, MTHD_PRINT_EDGE_LIST);
		assertTrue(text.contains("cube"));
		assertTrue(text.contains("Area = 6.0"), text);
		assertTrue(text.contains("Volume = 1.0"), text);
		int at = text.indexOf("L2 Norm = ")+10;
		// the integral of |x|^2 over the surface of the unit cube is 7
		assertEquals(Math.sqrt(7.), Double.parseDouble(text.substring(at, text.indexOf('\n', at)).trim()), 1e-12);
		assertTrue(text.contains("edge[11] = ") && !text.contains("edge[12]"), text);
		// The cube has 12 edges; edge 0 joins vertices 0 and 2 and lies between faces 0 and 3.
		assertTrue(text.contains("edge[0] = 0 2 , elements 0 3"), text);
	}

	@Test
	void triangleMethodsSplitFlipAndRefine() {
		PgElementSet set = PgElementSetTest.set(new double[][] {{-1, 0, 0}, {0, -.2, 0}, {1, 0, 0}, {0, .2, 0}}, new int[][] {{0, 1, 2, 3}});
		PgElementSet_Menu menu = menu(set);
		choose(menu, "Triangles", MTHD_TRIANGULATE);
		assertEquals(2, set.getNumElements());
		// Triangulating cuts the quad along 0-2; flipping then takes the other diagonal 1-3.
		assertArrayEquals(new int[] {0, 2, 3}, set.getElements()[1].m_data);
		choose(menu, "Triangles", MTHD_FLIP_EDGES);
		assertArrayEquals(new int[] {0, 1, 3}, set.getElements()[1].m_data);
		choose(menu, "Triangles", MTHD_REFINE_INTO_FOUR);
		assertEquals(8, set.getNumElements());
		assertEquals(9, set.getNumVertices());
		// Refinement gives 2*4 = 8 triangles and 4+5 vertices; the rhombus's diagonals 2 and .4
		// give area 2*.4/2 = .4.
		assertEquals(.4, set.getArea(), 1e-12);
	}

	@Test
	void colorItemsColorElementsAndExcludeEachOther() {
		PgElementSet set = PgElementSetTest.cube(6);
		PgElementSet_Menu menu = menu(set);
		CheckboxMenuItem global = (CheckboxMenuItem)item(menu, "Color", MTHD_SHOW_GLOBAL_ELEMENT_COLOR);
		assertTrue(global.getState());
		set.showElements(false);
		// Colouring turns element colours on, shows the hidden elements again and unchecks the
		// global colour item.
		choose(menu, "Color", MTHD_ELEMENT_COLOR_FROM_XYZ);
		assertTrue(set.isShowingElementColors() && set.getJvx().isShowingElements());
		assertFalse(global.getState());
		assertEquals(new Color(128, 128, 0), set.m_elementColor[0]);
		choose(menu, "Color", MTHD_SHOW_GLOBAL_ELEMENT_COLOR);
		assertFalse(set.isShowingElementColors());
		assertTrue(global.getState());
		choose(menu, "Color", MTHD_ELEMENT_COLOR_FROM_Z);
		assertFalse(global.getState());
		assertEquals(Color.blue, set.m_elementColor[0]);
		assertEquals(Color.red, set.m_elementColor[5]);
		choose(menu, "Color", MTHD_ELEMENT_COLOR_FROM_Z_HUE);
		assertEquals(Color.green, set.m_elementColor[1]);

		CheckboxMenuItem back = (CheckboxMenuItem)item(menu, "BackFaceColor", MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR);
		CheckboxMenuItem backs = (CheckboxMenuItem)item(menu, "BackFaceColor", MTHD_SHOW_ELEMENT_BACK_COLORS);
		choose(menu, "BackFaceColor", MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR);
		// Choosing the global back colour computes element normals before it shows.
		assertTrue(set.hasElementNormals() && set.isShowingElementBackColor());
		back.setState(true);
		backs.setState(true);
		// The per-element and global back colour choices exclude each other, and each unchecks the
		// other box.
		choose(menu, "BackFaceColor", MTHD_SHOW_ELEMENT_BACK_COLORS);
		assertTrue(set.isShowingElementBackColors());
		assertFalse(set.isShowingElementBackColor() || back.getState());
		choose(menu, "BackFaceColor", MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR);
		assertTrue(set.isShowingElementBackColor());
		assertFalse(set.isShowingElementBackColors() || backs.getState());
		// A second choice of the global back colour turns it off.
		choose(menu, "BackFaceColor", MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR);
		assertFalse(set.isShowingElementBackColor());
	}
}
