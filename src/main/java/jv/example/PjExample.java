package jv.example;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import jv.geom.PgPointSet;
import jv.geom.PgPointSet_MP;
import jv.loader.PgLoader;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.object.PsViewerIf;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgGeometry_Menu;
import jv.rsrc.PsModelInfo;
import jv.viewer.PvDisplay;

/**
 * Example program: shows the geometry files named on its command line in a display, with the
 * display's panel, the selected geometry's material panel and method menu, and a File menu to
 * export the geometries, submit a model description, and exit.
 * Start: java -cp target/classes jv.example.PjExample models/cube.off
 */
public class PjExample implements ActionListener, PsUpdateIf, PsViewerIf {
	protected PvDisplay m_display = new PvDisplay();
	protected Frame m_frame = new Frame("jv example");
	protected MenuBar m_menuBar = new MenuBar();
	protected PsPanel m_pSide = new PsPanel();
	protected MenuItem m_iExport, m_iSubmit, m_iExit;
	/** Geometry whose material panel and method menu are shown. */
	protected PgGeometryIf m_selected;
	protected PsModelInfo m_modelInfo = new PsModelInfo();

	public static void main(String[] args) {
		PjExample example = new PjExample();
		for (int i=0; i<args.length; i++) {
			PgGeometry[] geoms = PgLoader.load(null, args[i]);
			for (int j=0; geoms != null && j<geoms.length; j++)
				example.m_display.addGeometry(geoms[j]);
		}
		example.show();
	}

	/** Build the window and show it. */
	public void show() {
		Menu file = new Menu(PsConfig.getMessage("mFile"));
		m_iExport = addItem(file, "mFile_Export");
		m_iSubmit = addItem(file, "mFile_Submit");
		m_iExit = addItem(file, "mFile_Exit");
		m_menuBar.add(file);
		m_frame.setMenuBar(m_menuBar);
		ScrollPane pane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		pane.setPreferredSize(new Dimension(360, 600));
		pane.add(m_pSide);
		m_frame.add("Center", m_display.getCanvas());
		m_frame.add("East", pane);
		m_frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		PsModelInfo.runningInsideJavaView(true);
		m_display.setParent(this);
		PgGeometryIf[] geoms = m_display.getGeometries();
		m_display.selectGeometry(geoms.length > 0 ? geoms[0] : null);
		m_display.update(m_display);
		m_frame.setSize(900, 650);
		m_frame.setVisible(true);
	}
	private MenuItem addItem(Menu menu, String key) {
		MenuItem item = new MenuItem(PsConfig.getMessage(key));
		item.addActionListener(this);
		menu.add(item);
		return item;
	}

	/** When the display selects another geometry, show its material panel and method menu. */
	public boolean update(Object event) {
		PgGeometryIf geom = m_display.getSelectedGeometry();
		if (event != m_display || geom == m_selected)
			return false;
		m_selected = geom;
		m_pSide.removeAll();
		m_pSide.add(m_display.getInfoPanel());
		while (m_menuBar.getMenuCount() > 1)
			m_menuBar.remove(1);
		if (geom instanceof PgPointSet) {
			PgPointSet_MP material = new PgPointSet_MP();
			((PgPointSet)geom).addInspector(PsConfig.getMessage("mInspector_Object_Material"), material);
			material.update(geom);
			m_pSide.add(material);
			PgGeometry_Menu menu = getMethodMenu((PgPointSet)geom);
			if (menu != null)
				m_menuBar.add(menu);
		}
		m_frame.validate();
		return true;
	}
	/** Get the method menu of the class of the geometry or of its nearest superclass. */
	protected static PgGeometry_Menu getMethodMenu(PgGeometry geom) {
		for (Class cl = geom.getClass(); cl != null; cl = cl.getSuperclass()) {
			try {
				PgGeometry_Menu menu = (PgGeometry_Menu)Class.forName(cl.getName()+"_Menu").newInstance();
				menu.init(geom);
				return menu;
			} catch (Exception e) {
				// no menu of this class, try its superclass
			}
		}
		return null;
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == m_iExport) {
			FileDialog dialog = new FileDialog(m_frame, PsConfig.getMessage("mFile_Export"), FileDialog.SAVE);
			dialog.setVisible(true);
			if (dialog.getFile() != null)
				PgLoader.save(m_display.getGeometries(), dialog.getDirectory()+dialog.getFile());
		} else if (source == m_iSubmit) {
			m_modelInfo.showDialog(false, this);
		} else if (source == m_iExit) {
			System.exit(0);
		}
	}

	/** Export the geometries of the display in the format of the given code: 33 byu, 35 jvx, 38 obj, 39 off, 40 wrl. */
	public void export(int format, String fileName) {
		if (format == 33 || format == 35 || format == 38 || format == 39 || format == 40)
			PgLoader.save(m_display.getGeometries(), fileName);
		else
			PsDebug.warning("format "+format+" is not exported, file = "+fileName);
	}
	/** Export a picture of the display: 41 gif, 43 ppm; a height of -1 keeps the display's aspect ratio. */
	public void export(int format, String fileName, int width, int height) {
		if (format != 41 && format != 43) {
			export(format, fileName);
			return;
		}
		Canvas canvas = m_display.getCanvas();
		if (height < 0)
			height = Math.max(1, width*canvas.getHeight()/Math.max(1, canvas.getWidth()));
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		canvas.paint(image.getGraphics());
		PgLoader.save(image, fileName);
	}
}
