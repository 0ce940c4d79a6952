/*
 * Builds the point-set menus Info, Show, Color, Mark and Apply on top of the base geometry menu,
 * and carries out their commands on one point set. init must run first: it stores the point set
 * and adds items whose labels come from m_pointSetMethod. applyMethod maps a clicked label back to
 * its position in that array and dispatches on it. update re-syncs checkbox states when the stored
 * point set itself is passed in. Each label's array index must equal its MTHD_ constant, because
 * indices are used to look labels up and to read them back.
 */
package jv.geom;

import java.awt.CheckboxMenuItem;
import java.util.Enumeration;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;
import jv.project.PgGeometry_Menu;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;

/**																	<br>
 * The folowing menus are added to the PgPointSet Menu:			<br>
 * Apply, Color, Info, Show, Mark.				<br>
 */
public class	PgPointSet_Menu extends PgGeometry_Menu
{
	// Method constants.
	public static final int MTHD_PRINT_CENTER						= 0;
	public static final int MTHD_PRINT_BNDBOX						= 1;
	public static final int MTHD_REMOVE_VECTOR_FIELDS				= 2;
	public static final int MTHD_MOVE_TO_ORIGIN						= 3;
	public static final int MTHD_PROJECT_TO_SPHERE					= 4;
	public static final int MTHD_FLIP_ORIENTATION					= 5;
	public static final int MTHD_SHOW_VECTOR_ARROWS					= 6;
	public static final int MTHD_MARK_VERTICES						= 7;
	public static final int MTHD_UNMARK_VERTICES					= 8;
	public static final int MTHD_REMOVE_MARKED_VERTICES				= 9;
	public static final int MTHD_SHOW_MARKED_VERTICES				= 10;
	public static final int MTHD_SHOW_TITLE							= 11;
	public static final int MTHD_SHOW_VERTEX_LABELS					= 12;
	public static final int MTHD_ENABLE_DEFAULT_LABEL				= 13;
	public static final int MTHD_SHOW_GLOBAL_VERTEX_COLOR			= 14;
	public static final int MTHD_VERTEX_COLOR_FROM_VECTOR			= 15;
	public static final int MTHD_VERTEX_COLOR_FROM_XYZ				= 16;
	public static final int MTHD_VERTEX_COLOR_FROM_Z				= 17;
	public static final int MTHD_VERTEX_COLOR_FROM_Z_HUE			= 18;
	public static final int MTHD_SHOW_VERTEX_NORMAL_ARROW			= 19;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_BND			= 20;
	/**
	 * The position of each entry must match its MTHD_ constant, so new labels go at the end
	 * together with a new constant. The last label is a fixed string, not a looked-up message.
	 */
	public static final String[] m_pointSetMethod = {
		PsConfig.getMessage("PrintCenter"),					
		PsConfig.getMessage("PrintBndBox"),					
		PsConfig.getMessage("RemoveAllVectorFields"),				
		PsConfig.getMessage("MoveToOrigin"),					
		PsConfig.getMessage("ProjectToSphere1"),				
		PsConfig.getMessage("FlipOrientation"),					
		PsConfig.getMessage("ShowVectorArrows"),				
		PsConfig.getMessage("MarkVertices"),					
		PsConfig.getMessage("UnmarkVertices"),					
		PsConfig.getMessage("RemoveMarkedVertices"),				
		PsConfig.getMessage("ShowMarkedVertices"),				
		PsConfig.getMessage("ShowTitle"),					
		PsConfig.getMessage("ShowVertexLabels"),				
		PsConfig.getMessage("EnableDefaultLabel"),				
		PsConfig.getMessage("ShowGlobalVertexColor"),			
		PsConfig.getMessage("MakeVertexColorFromVector"),			
		PsConfig.getMessage("MakeVertexColorFromXYZ"),				
		PsConfig.getMessage("MakeVertexColorFromZ"),				
		PsConfig.getMessage("MakeVertexColorFromZHue"),				
		PsConfig.getMessage("ShowVertexNormalArrow"),				
		"Make Vertex Texture from Bounding Box"
	};
	
	// Data variables.
	protected PgPointSet		m_pointSet;	// Associated point set.

/**
 * Apply a button command to the geometry described by the corrsponding
 * command string.
 */
public boolean applyMethod(String commandStr) {

	// Base-class commands are tried first, so a label matching both a base command and one of
	// these is handled by the base class.
	if (super.applyMethod(commandStr)) return true;
	// An index of -1 means the string is none of these labels; returning false lets other handlers
	// try it.
	switch (PsMethodMenu.getIndexOfMethod(m_pointSetMethod, commandStr)) {
		case -1:
			return false;
		case MTHD_PRINT_CENTER:					
			// The Info commands only print messages and return true directly, without changing the
			// geometry.
			PsDebug.message("PgPointSet = "+m_pointSet.getName()+"\n\tCenter: ");
			PdVector center;
			center	= m_pointSet.getCenter();
			if(center==null)	PsDebug.message("\t missing center");
			else
					PsDebug.message(center.toShortString());
			return true;
		case MTHD_PRINT_BNDBOX:					
			PsDebug.message("PgPointSet = "+m_pointSet.getName()+"\n\tBounding Box: ");
			PdVector bndBox[];
			bndBox	= m_pointSet.getBounds();
			if(bndBox==null)	PsDebug.message("\t missing bounding box");
			else {
				// Both vectors of the bounds array are printed, in index order.
				PsDebug.message(bndBox[0].toShortString());
				PsDebug.message(bndBox[1].toShortString());
			}
			return true;
		case MTHD_REMOVE_VECTOR_FIELDS:				
			m_pointSet.removeAllVectorFields();
			break;
		
		case MTHD_MOVE_TO_ORIGIN:					
			// The vector has as many components as the vertices and is passed as the new center of
			// the bounding box.
			PdVector orig = new PdVector(m_pointSet.getDimOfVertices());
			m_pointSet.setCenterOfBndBox(orig); break;
		case MTHD_PROJECT_TO_SPHERE:				
			m_pointSet.projectToSphere(m_pointSet.getCenter(), 1.);
			break;
		case MTHD_FLIP_ORIENTATION:					
			m_pointSet.flipOrientation();
			break;
		case MTHD_SHOW_VECTOR_ARROWS:				
			// Show toggles flip the current state by passing its negation, so a second click
			// undoes the first.
			m_pointSet.showVectorArrow(!m_pointSet.isShowingVectorArrow());
			return true;
		case MTHD_MARK_VERTICES:					
			// For now mark by changing major mode in window.
			Enumeration displays = m_pointSet.getDisplays();					
			// Every display registered with the point set gets the same major mode. A null
			// enumeration means there are no displays, and nothing happens.
			while (displays != null && displays.hasMoreElements())					
				((PvDisplayIf)displays.nextElement()).setMajorMode(9);
			break;
			

		case MTHD_UNMARK_VERTICES:					
			// For now unmark by changing major mode in window.
			displays = m_pointSet.getDisplays();					
			while (displays != null && displays.hasMoreElements())					
				((PvDisplayIf)displays.nextElement()).setMajorMode(11);
			break;
		

		case MTHD_REMOVE_MARKED_VERTICES:				
			PdVector vtx[] = m_pointSet.getVertices();					
			// Give every marked vertex the tag used for removal.
			for(int i=m_pointSet.getNumVertices()-1; i>=0; i--)
			{
				// The loop runs from the last index down to 0 and needs getVertices() to hold at
				// least getNumVertices() entries. Vertices without tag 1 are not touched, and the
				// removal happens afterwards in a single call.
				if(vtx[i].hasTag(1))
					vtx[i].setTag(2);
			}
			m_pointSet.removeMarkedVertices();					
			break;
			
		case MTHD_SHOW_MARKED_VERTICES:					
			m_pointSet.showTaggedVertices(!m_pointSet.isShowingTaggedVertices());
			break;
		case MTHD_SHOW_TITLE:					
			m_pointSet.showTitle(!m_pointSet.isShowingTitle());
			break;
		

		case MTHD_SHOW_VERTEX_LABELS:					
			m_pointSet.showVertexLabels(!m_pointSet.isShowingVertexLabels());
			break;
		case MTHD_ENABLE_DEFAULT_LABEL:					
			m_pointSet.setDefaultLabelEnabled(!m_pointSet.isDefaultLabelEnabled());
			break;
			
		case MTHD_SHOW_GLOBAL_VERTEX_COLOR:					
			m_pointSet.showVertexColors(!m_pointSet.isShowingVertexColors());
			break;
		case MTHD_VERTEX_COLOR_FROM_VECTOR:					
			// Vertices are always shown, but per-vertex colors are shown only when the color
			// computation reports success.
			boolean state = m_pointSet.makeColorFromVectorLength();
			m_pointSet.showVertices(true);
			m_pointSet.showVertexColors(state);
			break;
		case MTHD_VERTEX_COLOR_FROM_XYZ:
			m_pointSet.makeVertexColorsFromXYZ();
			m_pointSet.showVertexColors(true);
			m_pointSet.showVertices(true);
			// The global-color checkbox is inverted, as in init and update: checked means
			// per-vertex colors are off. Since per-vertex colors are now shown, it is unchecked.
			// The null check covers a missing item.
			CheckboxMenuItem checkboxMenuItem = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
			if (checkboxMenuItem != null) {
				checkboxMenuItem.setState(false);
			}
			break;
		case MTHD_VERTEX_COLOR_FROM_Z:
			m_pointSet.makeVertexColorsFromZ();
			m_pointSet.showVertexColors(true);
			m_pointSet.showVertices(true);
			// Same inverted checkbox sync as for the XYZ coloring.
			checkboxMenuItem = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
			if (checkboxMenuItem != null) {
				checkboxMenuItem.setState(false);
			}
			break;
		case MTHD_VERTEX_COLOR_FROM_Z_HUE:
			m_pointSet.makeVertexColorsFromZHue();
			m_pointSet.showVertexColors(true);
			m_pointSet.showVertices(true);
			// Same inverted checkbox sync as for the XYZ coloring.
			checkboxMenuItem = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
			if (checkboxMenuItem != null) {
				checkboxMenuItem.setState(false);
			}
			break;
		case MTHD_SHOW_VERTEX_NORMAL_ARROW:
			m_pointSet.showVertexNormalArrow(!m_pointSet.isShowingVertexNormalArrow());
			// Like the vector-arrow toggle, this returns directly instead of breaking. The result
			// is the same true.
			return true;
			
		case MTHD_MAKE_VERTEX_TEXTURE_BND:
			m_pointSet.makeVertexTextureFromBndBox();
			return true;
		default:
			// Reached only by an index that has no case, such as a label added to m_pointSetMethod
			// without a matching case.
			PsDebug.warning("method string = "+commandStr+" does not match a constant");
			return false;
	}
	// Every case that breaks out of the switch ends here and reports the command as handled.
	return true;
}
/**
 * Updates menue when somebody calles notify();
 */
public boolean update(Object event) {
	// Only notifications whose event is this menu's own point set, compared by identity, are
	// handled.
	if (event == null || event != m_pointSet)
			return false;
	
  CheckboxMenuItem checkboxMenuItem;
	// Each menu is checked before its item is looked up, so a menu that was never added is
	// skipped.
	if (hasMenu(PsConfig.getMessage("Show"))) {
		checkboxMenuItem = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("Show"), m_pointSetMethod[MTHD_SHOW_TITLE]);
		// The state is set only when it differs from the point set, so an item that already
		// matches is left alone.
		if (checkboxMenuItem != null && checkboxMenuItem.getState() != m_pointSet.isShowingTitle()) {
				checkboxMenuItem.setState(m_pointSet.isShowingTitle());
			}
	}
	if (hasMenu(PsConfig.getMessage("Color"))) {
		checkboxMenuItem = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
		// The state is inverted. For example, if the point set shows vertex colors, the box is set
		// unchecked.
		if (checkboxMenuItem != null && checkboxMenuItem.getState() != !m_pointSet.isShowingVertexColors()) {
				checkboxMenuItem.setState(!m_pointSet.isShowingVertexColors());
			}
	}
	return true;
}
/**																	<br>
 * Initializes the menus for the given point set.				<br>
 */
public void init(PsObject dPointSet) {

		// The base menus are built first. m_pointSet must be assigned before the addMenuItem calls
		// below, which read its state.
		super.init(dPointSet);
		m_pointSet	= (PgPointSet)dPointSet;
		addMenu(PsConfig.getMessage("Info"));				
		addMenuItem(PsConfig.getMessage("Info"), m_pointSetMethod[MTHD_PRINT_CENTER]);
		addMenuItem(PsConfig.getMessage("Info"), m_pointSetMethod[MTHD_PRINT_BNDBOX]);
		addMenu(PsConfig.getMessage("Show"));				
		// Items added with a boolean get that value as their initial state. These are the items
		// later cast to CheckboxMenuItem in applyMethod and update.
		addMenuItem(PsConfig.getMessage("Show"), m_pointSetMethod[MTHD_SHOW_TITLE], m_pointSet.isShowingTitle());
		addMenuItem(PsConfig.getMessage("Show"), m_pointSetMethod[MTHD_SHOW_VERTEX_LABELS], m_pointSet.isShowingVertexLabels());
		addMenuItem(PsConfig.getMessage("Show"), m_pointSetMethod[MTHD_ENABLE_DEFAULT_LABEL], m_pointSet.isDefaultLabelEnabled());
		addMenuItem(PsConfig.getMessage("Show"), m_pointSetMethod[MTHD_SHOW_VERTEX_NORMAL_ARROW], m_pointSet.isShowingVertexNormalArrow());
		addMenuItem(PsConfig.getMessage("Show"), m_pointSetMethod[MTHD_SHOW_VECTOR_ARROWS], m_pointSet.isShowingVectorArrow());
		addMenuItem(PsConfig.getMessage("Show"), m_pointSetMethod[MTHD_SHOW_MARKED_VERTICES], m_pointSet.isShowingTaggedVertices());
		// Color menu
		addMenu(PsConfig.getMessage("Color"));				
		// Initialized inverted to match update: checked when per-vertex colors are not shown.
		addMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR], !m_pointSet.isShowingVertexColors());
		addMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_VECTOR]);
		addMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_XYZ]);
		addMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_Z]);
		addMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_Z_HUE]);
		// Mark menu
		addMenu(PsConfig.getMessage("Mark"));				
		// Mark items carry no state. Choosing them switches display modes or removes vertices.
		addMenuItem(PsConfig.getMessage("Mark"), m_pointSetMethod[MTHD_MARK_VERTICES]);
		addMenuItem(PsConfig.getMessage("Mark"), m_pointSetMethod[MTHD_UNMARK_VERTICES]);
		addMenuItem(PsConfig.getMessage("Mark"), m_pointSetMethod[MTHD_REMOVE_MARKED_VERTICES]);
		// Apply menu
		addMenu(PsConfig.getMessage("Apply"));				
		// The order of items in a menu is independent of the constant order. For example, the
		// vector-field removal item (index 2) is added fourth here.
		addMenuItem(PsConfig.getMessage("Apply"), m_pointSetMethod[MTHD_MOVE_TO_ORIGIN]);
		addMenuItem(PsConfig.getMessage("Apply"), m_pointSetMethod[MTHD_PROJECT_TO_SPHERE]);
		addMenuItem(PsConfig.getMessage("Apply"), m_pointSetMethod[MTHD_FLIP_ORIENTATION]);
		addMenuItem(PsConfig.getMessage("Apply"), m_pointSetMethod[MTHD_REMOVE_VECTOR_FIELDS]);
		addMenuItem(PsConfig.getMessage("Apply"), m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_BND]);
}
}
