/*
 * Tests the display info panel PvDisplay_IP by driving its widgets as AWT events would and
 * checking the PvDisplay they control, then the other way, that update of the display sets the
 * widgets. Each test builds the panel with panel, usually through abc with three geometries A, B
 * and C. check and click first set a widget's state as AWT does, then call itemStateChanged
 * directly, and press dispatches an ActionEvent carrying a button's command or a field's text. The
 * tests cover the display flags, the background image, the colour and size panels, the visible and
 * selection lists, merge, duplicate, delete and reset.
 */
package jv.viewer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jv.geom.PgPointSet;
import jv.geom.PgPolygonSet;
import jv.object.PsConfig;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.vecmath.PiVector;

class PvDisplay_IPTest {
	/**
	 * JUnit makes a new test instance for each test method, so each test gets a fresh display.
	 */
	PvDisplay m_disp = new PvDisplay();
	/**
	 * Set by panel; tests must call panel or abc before using it.
	 */
	PvDisplay_IP m_ip;

	/** Point set, or polygon set with one polygon through all vertices, of the given vertices. */
	static PgPointSet set(String name, boolean polygon, double[]... xyz) {
		// Vertices are copied into a PgJvxSrc, together with one polygon listing every index from
		// 0 to n-1; setJvx then loads it into a three-dimensional polygon set or point set. For B,
		// with one vertex, the polygon is just [0].
		PgJvxSrc src = new PgJvxSrc();
		src.setName(name);
		src.setNumVertices(xyz.length);
		int[] ind = new int[xyz.length];
		for (int i=0; i<xyz.length; i++) {
			src.getVertex(i).set(xyz[i], 3);
			ind[i] = i;
		}
		PiVector poly = new PiVector();
		poly.copy(ind, ind.length);
		src.setPolygons(new PiVector[] {poly});
		PgPointSet set = polygon ? new PgPolygonSet(3) : new PgPointSet(3);
		set.setJvx(src);
		return set;
	}
	/** Show the given geometries in the display and get its info panel. */
	PvDisplay_IP panel(PgGeometryIf... geoms) {
		for (int i=0; i<geoms.length; i++)
			m_disp.addGeometry(geoms[i]);
		// The panel is fetched after the geometries are added, so its lists are filled from the
		// start.
		m_ip = (PvDisplay_IP)m_disp.getInfoPanel();
		return m_ip;
	}
	PgPointSet[] abc() {
		// A and C are polygon sets with two vertices and one polygon each, and B is a point set
		// with one vertex, so merging A and C gives 2+2 = 4 vertices and 2 polygons.
		PgPointSet[] g = {set("A", true, new double[] {1, 1, 1}, new double[] {3, 5, 1}),
			set("B", false, new double[] {-9, -9, -9}), set("C", true, new double[] {2, 2, 2}, new double[] {0, 0, 0})};
		panel(g);
		return g;
	}
	void check(Checkbox box, boolean state) {
		// The box is set before the handler runs, matching AWT, and the handler is called without
		// the event queue.
		box.setState(state);
		m_ip.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}
	/** Click a row of a list, selecting or deselecting it as AWT does before the event. */
	void click(List list, int row, boolean select) {
		if (select)
			list.select(row);
		else
			list.deselect(row);
		// The event's item is the row index boxed as an Integer, as AWT List events carry it.
		m_ip.itemStateChanged(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, Integer.valueOf(row), select ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}
	void press(Component comp) {
		// For a text field, the command sent is its current text, as AWT does when Enter is
		// pressed.
		String cmd = comp instanceof Button ? ((Button)comp).getActionCommand() : ((TextField)comp).getText();
		comp.dispatchEvent(new ActionEvent(comp, ActionEvent.ACTION_PERFORMED, cmd));
	}
	static TextField field(Container cont) {
		// Depth-first search that returns the first TextField in component order.
		for (int i=0; i<cont.getComponentCount(); i++) {
			Component c = cont.getComponent(i);
			if (c instanceof TextField)
				return (TextField)c;
			if (c instanceof Container && field((Container)c) != null)
				return field((Container)c);
		}
		return null;
	}

	@Test
	void checkboxesSetDisplayFlagsAndFollowThem() throws Exception {
		panel();
		PvDisplay d = m_disp;
		Checkbox[] box = {m_ip.m_cAnimation, m_ip.m_cAxes, m_ip.m_cBndbox, m_ip.m_cDepthcue, m_ip.m_cFrame,
			m_ip.m_cGrid, m_ip.m_cPainters, m_ip.m_cEdgeAura, m_ip.m_cClearScreen, m_ip.m_cZBuffer};
		BooleanSupplier[] flag = {d::isEnabledAnimation, d::isShowingAxes, d::isShowingBndBox, d::isShowingDepthcue,
			d::isShowingFrame, d::isShowingGrid, d::isEnabledPainters, d::isShowingEdgeAura, d::isEnabledClearScreen,
			d::isEnabledZBuffer};
		// First all boxes go on, then all off; after each box the matching display flag must
		// follow.
		for (int s=0; s<2; s++) {
			boolean state = s == 0;
			for (int i=0; i<box.length; i++) {
				check(box[i], state);
				assertEquals(state, flag[i].getAsBoolean(), box[i].getLabel());
			}
			// The panel takes the display's flags on update.
			for (int i=0; i<box.length; i++)
				box[i].setState(!state);
			d.update(d);
			for (int i=0; i<box.length; i++)
				assertEquals(state, box[i].getState(), box[i].getLabel());
		}
		// Auto rotate starts and stops the display's thread.
		check(m_ip.m_cAnimation, true);
		// The thread is read while animation runs; turning it off must end it within the
		// two-second join.
		Thread thread = d.m_thread;
		assertTrue(thread.isAlive());
		check(m_ip.m_cAnimation, false);
		thread.join(2000);
		assertFalse(thread.isAlive());
	}

	@Test
	void backgroundImageLoadsFromFieldOrLoadAndFitChoiceSetsMode(@TempDir Path dir) throws Exception {
		panel();
		File png = dir.resolve("back.png").toFile(), gif = dir.resolve("back.gif").toFile();
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		ImageIO.write(new BufferedImage(5, 2, BufferedImage.TYPE_INT_RGB), "gif", gif);
		check(m_ip.m_cBackImage, true);
		assertTrue(m_disp.isShowingBackImage());
		assertTrue(m_ip.m_tImage.isEnabled() && m_ip.m_cImageFit.isEnabled() && m_ip.m_bBrowse.isEnabled());

		// The surrounding spaces are trimmed before the file is loaded.
		m_ip.m_tImage.setText(" "+png.getPath()+" ");
		press(m_ip.m_tImage);
		assertEquals(png.getPath(), m_disp.getBackgroundImageFile());
		// A file that does not load leaves the image as it was.
		m_ip.m_tImage.setText(dir.resolve("missing.png").toString());
		press(m_ip.m_tImage);
		assertEquals(png.getPath(), m_disp.getBackgroundImageFile());

		// Selecting index 2 and firing the event sets fit mode 2 on the display.
		m_ip.m_cImageFit.select(2);
		m_ip.itemStateChanged(new ItemEvent(m_ip.m_cImageFit, ItemEvent.ITEM_STATE_CHANGED, "", ItemEvent.SELECTED));
		assertEquals(2, m_disp.getImageFitMode());

		// Load reads the typed name where no file dialog may be shown.
		PsConfig.setApplication(false);
		try {
			m_ip.m_tImage.setText(gif.getPath());
			press(m_ip.m_bBrowse);
		} finally {
			PsConfig.setApplication(true);
		}
		assertEquals(gif.getPath(), m_disp.getBackgroundImageFile());

		check(m_ip.m_cBackImage, false);
		assertFalse(m_disp.isShowingBackImage() || m_ip.m_tImage.isEnabled());
		// Showing again reloads the display's file and shows its name.
		m_ip.m_tImage.setText("");
		check(m_ip.m_cBackImage, true);
		assertEquals(gif.getPath(), m_ip.m_tImage.getText());
		assertTrue(m_disp.isShowingBackImage());
	}

	@Test
	void colourAndSizePanelsEditTheDisplay() {
		panel();
		// The background and foreground colour panels and the height and width panels are the
		// display's own info panels, in that order.
		assertSame(m_disp.m_backgroundColor.getInfoPanel(), m_ip.m_pColor.getComponent(0));
		assertSame(m_disp.m_foregroundColor.getInfoPanel(), m_ip.m_pColor.getComponent(1));
		assertSame(m_disp.m_height.getInfoPanel(), m_ip.m_pSize.getComponent(0));
		assertSame(m_disp.m_width.getInfoPanel(), m_ip.m_pSize.getComponent(1));
		Component[] panels = {m_ip.m_pColor, m_ip.m_pColor, m_ip.m_pSize, m_ip.m_pSize};
		String[] text = {"10 20 30", "1 2 3", "150", "250"};
		for (int i=0; i<4; i++) {
			// i%2 picks the first or second sub-panel, so the four texts go to background,
			// foreground, height and width in turn.
			TextField f = field((Container)((Container)panels[i]).getComponent(i%2));
			f.setText(text[i]);
			press(f);
		}
		assertEquals(new Color(10, 20, 30), m_disp.getCanvas().getBackground());
		assertEquals(new Color(1, 2, 3), m_disp.getCanvas().getForeground());
		assertEquals(150, m_disp.getCanvas().getHeight());
		assertEquals(250, m_disp.getCanvas().getWidth());
	}

	@Test
	void listsShowHideAndSelectGeometriesAndSwitchSelectionMode() {
		PgPointSet[] g = abc();
		assertArrayEquals(new String[] {"A", "B", "C"}, m_ip.m_listVisible.getItems());
		assertArrayEquals(new String[] {"A", "B", "C"}, m_ip.m_listSelect.getItems());
		// Every geometry starts visible, so every row of the visible list is selected.
		assertArrayEquals(new int[] {0, 1, 2}, m_ip.m_listVisible.getSelectedIndexes());

		// Deselecting row 1 hides both B and its container.
		click(m_ip.m_listVisible, 1, false);
		assertFalse(g[1].isVisible() || m_disp.getAllGeometryContainers()[1].isVisible());
		click(m_ip.m_listVisible, 1, true);
		assertTrue(g[1].isVisible() && m_disp.getAllGeometryContainers()[1].isVisible());

		click(m_ip.m_listSelect, 2, true);
		assertSame(g[2], m_disp.getSelectedGeometry());

		// Single sets paint tag 2048 on the display and Multiple clears it; update turns Single on
		// again once the tag is set.
		check(m_ip.m_cSingle, true);
		assertTrue(m_disp.hasPaintTag(2048));
		// In single mode a click in the visible list selects.
		click(m_ip.m_listVisible, 0, true);
		assertSame(g[0], m_disp.getSelectedGeometry());
		assertEquals(0, m_ip.m_listSelect.getSelectedIndex());
		check(m_ip.m_cMultiple, true);
		assertFalse(m_disp.hasPaintTag(2048));
		m_disp.setPaintTag(2048, true);
		m_disp.update(m_disp);
		assertTrue(m_ip.m_cSingle.getState());
	}

	@Test
	void mergeDuplicateAndDelete() {
		PgPointSet[] g = abc();
		click(m_ip.m_listVisible, 1, false);
		// With B hidden, merge joins the visible A and C into A, and C is removed from every
		// display.
		press(m_ip.m_bMerge);
		// A takes the vertices and polygons of C; hidden B stays.
		assertArrayEquals(new PgGeometryIf[] {g[0], g[1]}, m_disp.getGeometries());
		assertEquals(4, g[0].getNumVertices());
		assertEquals(2, g[0].getJvx().getNumPolygons());
		assertSame(g[0], m_disp.getSelectedGeometry());
		assertArrayEquals(new String[] {"A", "B"}, m_ip.m_listSelect.getItems());
		assertFalse(g[2].getDisplays().hasMoreElements());

		// Duplicate arms the button and shows the ClickGeom message; the next click names the
		// source and restores the label.
		press(m_ip.m_bDuplicate);
		assertEquals(PsConfig.getMessage("ClickGeom"), m_ip.m_bDuplicate.getLabel());
		click(m_ip.m_listSelect, 0, true);
		PgGeometryIf clone = m_disp.getSelectedGeometry();
		// The clone is named Clone, then the display's object count, then a hyphen and the
		// source's name.
		assertEquals("Clone"+m_disp.getNumObjects()+"-A", clone.getName());
		assertArrayEquals(new String[] {"A", "B", clone.getName()}, m_ip.m_listVisible.getItems());
		assertEquals(PsConfig.getMessage("bDuplicate"), m_ip.m_bDuplicate.getLabel());

		// Delete is armed the same way, and this click in the visible list removes B at row 1.
		press(m_ip.m_bDelete);
		click(m_ip.m_listVisible, 1, true);
		assertArrayEquals(new PgGeometryIf[] {g[0], clone}, m_disp.getGeometries());
		assertArrayEquals(new String[] {"A", clone.getName()}, m_ip.m_listVisible.getItems());
		assertEquals(PsConfig.getMessage("bDelete"), m_ip.m_bDelete.getLabel());
		// Merge without a visible geometry changes nothing.
		click(m_ip.m_listVisible, 0, false);
		click(m_ip.m_listVisible, 1, false);
		// With both rows deselected no geometry is visible, so merge leaves the two geometries.
		press(m_ip.m_bMerge);
		assertEquals(2, m_disp.getGeometries().length);
	}

	@Test
	void resetViewInitsTheDisplay() {
		abc();
		m_disp.setImageFitMode(1);
		m_disp.m_backgroundColor.setColor(Color.red);
		// Fit mode 1 and a red background, pushed to the panel by updating with the colour, give
		// reset something to undo.
		m_disp.update(m_disp.m_backgroundColor);
		check(m_ip.m_cGrid, true);
		check(m_ip.m_cAxes, true);
		check(m_ip.m_cSingle, true);
		assertEquals(1, m_ip.m_cImageFit.getSelectedIndex());
		// Reset turns off the grid, the axes and single mode, sets fit mode 0 and a white
		// background, and keeps all three geometries.
		press(m_ip.m_bReset);
		assertFalse(m_disp.isShowingGrid() || m_disp.isShowingAxes() || m_disp.hasPaintTag(2048));
		assertFalse(m_ip.m_cGrid.getState() || m_ip.m_cAxes.getState() || m_ip.m_cSingle.getState());
		assertEquals(0, m_ip.m_cImageFit.getSelectedIndex());
		assertEquals(Color.white, m_disp.getCanvas().getBackground());
		assertArrayEquals(new String[] {"A", "B", "C"}, m_ip.m_listVisible.getItems());
	}

	@Test
	void duplicateIsIndependentOfItsSource() {
		PgPointSet[] g = abc();
		press(m_ip.m_bDuplicate);
		// Here the source is picked by deselecting row 0 of the visible list, which also counts as
		// the click.
		click(m_ip.m_listVisible, 0, false);
		PgPointSet clone = (PgPointSet)m_disp.getSelectedGeometry();
		assertNotSame(g[0], clone);
		// Changing the source's vertex, polygon order and vertex size afterwards must not reach
		// the clone, so the clone holds its own copies.
		g[0].getVertices()[0].setConstant(7);
		g[0].flipOrientation();
		g[0].m_globalVertexSize.setValue(9);
		assertArrayEquals(new double[] {1, 1, 1}, clone.getVertices()[0].m_data);
		assertArrayEquals(new int[] {0, 1}, clone.getJvx().getPolygons()[0].m_data);
		assertNotEquals(9., clone.m_globalVertexSize.getValue());
		// Row 3 is the clone, so hiding it leaves A visible.
		click(m_ip.m_listVisible, 3, false);
		assertTrue(g[0].isVisible());
	}

	@Test
	void specialGeometriesFollowTheirFlagsAndDeletingOneHidesIt() {
		PgPointSet[] g = abc();
		check(m_ip.m_cBndbox, true);
		check(m_ip.m_cGrid, true);
		check(m_ip.m_cFrame, true);
		String grid = PsConfig.getMessage("xy-grid"), box = PsConfig.getMessage("BoundingBox"), frame = PsConfig.getMessage("CoordinateFrame");
		// Bounding box, grid and frame are listed after the geometries in this fixed order.
		assertArrayEquals(new String[] {"A", "B", "C", box, grid, frame}, m_ip.m_listSelect.getItems());
		// Merge and duplicate leave them alone.
		press(m_ip.m_bMerge);
		assertArrayEquals(new String[] {"A", box, grid, frame}, m_ip.m_listSelect.getItems());
		assertEquals(5, g[0].getNumVertices());
		press(m_ip.m_bDuplicate);
		// Choosing the bounding box at row 1 as source adds no container, so there are still four.
		click(m_ip.m_listSelect, 1, true);
		assertEquals(4, m_disp.getAllGeometryContainers().length);
		press(m_ip.m_bDuplicate);

		press(m_ip.m_bDelete);
		// Deleting the grid at row 2 turns its flag and box off and removes it from m_specialGeom,
		// yet Grid can be switched on again.
		click(m_ip.m_listVisible, 2, false);
		assertFalse(m_disp.isShowingGrid() || m_ip.m_cGrid.getState());
		assertNull(m_disp.m_specialGeom.get("xy-grid"));
		assertArrayEquals(new String[] {"A", box, frame}, m_ip.m_listVisible.getItems());
		check(m_ip.m_cGrid, true);
		assertTrue(m_disp.isShowingGrid());
	}

	@Test
	void listsRefillOnlyWhenNamesChange() {
		PgPointSet[] g = abc();
		// A row selected by hand stays while the names are the same, and goes with a refill.
		m_ip.m_listSelect.select(1);
		m_disp.update(m_disp);
		assertEquals(1, m_ip.m_listSelect.getSelectedIndex());
		// Renaming a geometry makes update refill the lists, which drops the selection.
		g[1].setName("B2");
		m_disp.update(m_disp);
		assertEquals(-1, m_ip.m_listSelect.getSelectedIndex());
		assertArrayEquals(new String[] {"A", "B2", "C"}, m_ip.m_listSelect.getItems());
		m_ip.m_listSelect.select(1);
		// Adding a geometry also refills the lists, giving four rows and no selection.
		m_disp.addGeometry(set("D", false, new double[] {0, 0, 0}));
		m_disp.update(m_disp);
		assertEquals(-1, m_ip.m_listSelect.getSelectedIndex());
		assertEquals(4, m_ip.m_listSelect.getItemCount());
	}
}
