/*
 * Builds and serves the element-set menu. init adds localized entries under Info, Show, Color,
 * BackFaceColor, Mark, Apply and Triangles. applyMethod maps a chosen label back to its index in
 * m_elementSetMethod and runs the matching operation on the element set. update copies the element
 * set's flags into the checkboxes when the element set itself is the event. init must run first,
 * because it stores the geometry in m_elementSet, which both other methods use. applyMethod lets
 * the point-set menu try each label before this class looks at it.
 */
package jv.geom;

import java.awt.CheckboxMenuItem;
import java.util.Enumeration;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;
import jv.project.PvDisplayIf;
import jv.vecmath.PiVector;

/**
 * This module defines the menu for an ElementSet.
 */
 
public class PgElementSet_Menu extends PgPointSet_Menu	{

	//	Constants for Menu		
	public final static int 
					MTHD_CLOSE_BOUNDARY			      	= 0,
					MTHD_CONSTRAIN_BOUNDARY   		  	= 1,
				   	MTHD_CHECK_NEIGHBOUR          	  	= 2,
				   	MTHD_MAKE_NEIGHBOUR           	  	= 3,
					MTHD_MAKE_VERTEX_NORMALS      	  	= 4,
					MTHD_MAKE_ELEMENT_NORMALS     	  	= 5,
					MTHD_REMOVE_UNUSED_VERTICES   	  	= 6,
					MTHD_MARK_ELEMENTS            	  	= 7,
					MTHD_UNMARK_ELEMENTS          	  	= 8,
					MTHD_REMOVE_MARKED_ELEMENTS   	  	= 9,
					MTHD_SHOW_MARKED_ELEMENTS     	  	= 10,
					MTHD_MARK_EDGES               	  	= 11,
					MTHD_UNMARK_EDGES             	  	= 12,
					MTHD_REMOVE_MARKED_EDGES      	  	= 13,
					MTHD_SHOW_MARKED_EDGES       	  	= 14,
					MTHD_MARK_BOUNDARIES          	  	= 15,
					MTHD_UNMARK_BOUNDARIES        	  	= 16,
					MTHD_REMOVE_MARKED_BOUNDARIES 	  	= 17,
					MTHD_SHOW_MARKED_BOUNDARIES  	  	= 18,
					MTHD_SHOW_BACKFACE				  	= 19,
					MTHD_COMPUTE_AREA			      	= 20,
					MTHD_COMPUTE_VOLUME			      	= 21,
					MTHD_COMPUTE_L2NORM	   			  	= 22,
					MTHD_TRIANGULATE		          	= 23,
					MTHD_FLIP_EDGES               	  	= 24,
					MTHD_REFINE_INTO_FOUR         	  	= 25,
					MTHD_PRINT_EDGE_LIST          	  	= 26,
					MTHD_PRINT_BND_LIST           	  	= 27,
					MTHD_SHOW_GLOBAL_ELEMENT_COLOR	  	= 28,
					MTHD_ELEMENT_COLOR_FROM_XYZ   	  	= 29,
					MTHD_ELEMENT_COLOR_FROM_Z     	  	= 30,
					MTHD_ELEMENT_COLOR_FROM_Z_HUE 	  	= 31,
					MTHD_SHOW_EDGE_LABELS				= 32,
					MTHD_SHOW_ELEMENT_LABELS			= 33,
					MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR = 34,
					MTHD_SHOW_ELEMENT_BACK_COLORS		= 35,
					MTHD_SHOW_ELEMENT_NORMAL_ARROW		= 36;

	
	
	/**
	 * Holds the localized label of each method at the index given by its MTHD_ constant, so
	 * applyMethod can turn a clicked label back into a constant. A new entry needs a constant with
	 * the next index, here 37, at the same position. The labels are looked up once, when the class
	 * is loaded.
	 */
	public final static String[]	m_elementSetMethod = {
							PsConfig.getMessage("CloseBoundaries"),
							PsConfig.getMessage("ConstrainBoundaries"),
							PsConfig.getMessage("CheckNeighbour"),
							PsConfig.getMessage("MakeNeighbour"),
							PsConfig.getMessage("MakeVertexNormals"),
							PsConfig.getMessage("MakeElementNormals"),
							PsConfig.getMessage("RemoveUnusedVertices"),
							PsConfig.getMessage("MarkElements"),
							PsConfig.getMessage("UnmarkElements"),
							PsConfig.getMessage("RemoveMarkedElements"),
							PsConfig.getMessage("ShowMarkedElements"),
							PsConfig.getMessage("MarkEdges"),
							PsConfig.getMessage("UnmarkEdges"),
							PsConfig.getMessage("RemoveMarkedEdges"),
							PsConfig.getMessage("ShowMarkedEdges"),
							PsConfig.getMessage("MarkBoundaries"),
							PsConfig.getMessage("UnmarkBoundaries"),
							PsConfig.getMessage("RemoveMarkedBoundaries"),
							PsConfig.getMessage("ShowMarkedBoundaries"),
							PsConfig.getMessage("cBackface"),
							PsConfig.getMessage("ComputeArea"),
							PsConfig.getMessage("ComputeVolume"),
							PsConfig.getMessage("ComputeL2Norm"),
							PsConfig.getMessage("Triangulate"),
							PsConfig.getMessage("FlipEdges"),
							PsConfig.getMessage("RefineIntoFour"),
							PsConfig.getMessage("PrintEdgeList"),
							PsConfig.getMessage("PrintBoundaries"),
							PsConfig.getMessage("ShowGlobalElementColor"),
							PsConfig.getMessage("MakeElementColorFromXYZ"),
							PsConfig.getMessage("MakeElementColorFromZ"),
							PsConfig.getMessage("MakeElementColorFromZHue"),
							PsConfig.getMessage("ShowEdgeLabels"),
							PsConfig.getMessage("ShowElementLabels"),
							PsConfig.getMessage("ShowGlobalElementBackColor"),
							PsConfig.getMessage("ShowElementBackColors"),
							PsConfig.getMessage("ShowElementNormalArrow")
							};
	//	Data
	protected	PgElementSet	m_elementSet;		
	
	/**
	 * Returns true when this menu or the point-set menu handles the label, and false otherwise.
	 * The parent menu sees the label first, so a label it recognises never reaches this switch.
	 * getIndexOfMethod gives the label's position in m_elementSetMethod. The value -1 marks a
	 * label not in the table and returns false quietly, so a caller can try other handlers.
	 */
	public boolean applyMethod(String method)	{
		if (super.applyMethod(method)) return true;
		switch(PsMethodMenu.getIndexOfMethod(
				m_elementSetMethod, method))	{
		case -1:
			return false;
		case MTHD_CLOSE_BOUNDARY:
			m_elementSet.close();
			return true;
		case MTHD_CONSTRAIN_BOUNDARY:
			// Boundaries tagged 2 are skipped; the boundary listing below prints that same tag as
			// DELETED. A failed constrain on any other boundary logs a warning with its index and
			// the loop goes on, so the case still returns true.
			PgBndPolygon bnd[] = m_elementSet.getBoundaries();
			for (int i=0; i<bnd.length; i++)
				if ((bnd[i].hasTag(2)==false)
					&& (bnd[i].constrain() == false))
						PsDebug.warning("constrain failed on bnd = "+i);

			return true;
		case MTHD_CHECK_NEIGHBOUR:
			m_elementSet.checkNeighbour();
			return true;
			
		// Cases that break go on to the final return true, and cases that return true directly
		// give the same result, so both report the label as handled.
		case MTHD_MAKE_NEIGHBOUR:
			m_elementSet.makeNeighbour();
			break;
		case MTHD_MAKE_VERTEX_NORMALS: 
			m_elementSet.makeVertexNormals();
			break;			
		case MTHD_MAKE_ELEMENT_NORMALS: 
			m_elementSet.makeElementNormals();
			break;			
		case MTHD_REMOVE_UNUSED_VERTICES:
			m_elementSet.removeUnusedVertices();
			break;			
		// Marking and unmarking both put every display of this geometry into major mode 10, the
		// mode that marks elements; there is no mode that unmarks elements. The null check covers
		// geometry not registered with any display.
		case MTHD_MARK_ELEMENTS:{
			Enumeration displays= m_elementSet.getDisplays();
			while ((displays != null) && (displays.hasMoreElements()))	
				((PvDisplayIf)(displays.nextElement())).setMajorMode(10);
			break;
			}
		case MTHD_UNMARK_ELEMENTS:{
			Enumeration displays= m_elementSet.getDisplays();
			while ((displays != null) && (displays.hasMoreElements()))	
				((PvDisplayIf)(displays.nextElement())).setMajorMode(10);
			break;
			}
		case MTHD_REMOVE_MARKED_ELEMENTS:
			// Walks from getNumElements()-1 down to 0, so elements must hold at least that many
			// entries. For example, with five elements and tag 1 on elements 1 and 3, both also
			// get tag 2 before removeMarkedElements runs.
			PiVector[] elements = m_elementSet.getElements();
			// tagged elements are flagged for removal
			for (int i=m_elementSet.getNumElements()-1; i>=0; i--){
				if (elements[i].hasTag(1)==true)
					elements[i].setTag(2);
			}
			m_elementSet.removeMarkedElements();
			break;			
		case MTHD_SHOW_MARKED_ELEMENTS:
			// Each toggle passes the negation of the current flag, so every click flips the
			// setting.
			m_elementSet.showTaggedElements(
				!m_elementSet.isShowingTaggedElements());
			break;
		case MTHD_SHOW_BACKFACE:
			m_elementSet.showBackface(!m_elementSet.isShowingBackface());
			break;
		case MTHD_COMPUTE_AREA:
			PsDebug.message("Surface Area "+"PgElementSet = "+m_elementSet.getName());
			PsDebug.message("	 Area = "+m_elementSet.getArea());
			return true;
		case MTHD_COMPUTE_VOLUME:
			PsDebug.message("Volume with Origin of PgElementSet = "+m_elementSet.getName());
			PsDebug.message("	 Volume = "+m_elementSet.getVolume());
			return true;
		case MTHD_COMPUTE_L2NORM:
			PsDebug.message("L2 norm of identity map of PgElementSet = "+m_elementSet.getName());
			PsDebug.message("	 L2 Norm = "+m_elementSet.getL2Norm());
			m_elementSet.getL2Matrix(null);
			return true;
		case MTHD_TRIANGULATE:
			// Triangulation is a static call that takes the set as its argument, unlike the
			// instance calls for flipping and refining.
			PgElementSet.triangulate(m_elementSet);
			break;
		case MTHD_FLIP_EDGES:
			m_elementSet.flipEdges();
			break;
		case MTHD_REFINE_INTO_FOUR:
			m_elementSet.refineGlobalIntoFour();
			break;
		case MTHD_PRINT_EDGE_LIST:
			PsDebug.message("Edge List of PgElementSet = "+m_elementSet.getName());
			PsDebug.message(m_elementSet.printEdgeList());
			return true;
		case MTHD_PRINT_BND_LIST:
			PsDebug.message("Boundary List of PgElementSet = "+m_elementSet.getName());
			// A null or zero-length m_bndList prints one Empty Boundary List line and stops.
			// Otherwise each entry prints either DELETED (tag 2) or its toString text, so the
			// printed indices stay aligned with the array. For example, a list of three with tag 2
			// on entry 1 prints entries 0 and 2 in full.
			if (m_elementSet.m_bndList == null || m_elementSet.m_bndList.length == 0){
				PsDebug.message("	 Empty Boundary List");
				return true;
			}
			for (int i=0; i<m_elementSet.m_bndList.length; i++){
				if (m_elementSet.m_bndList[i].hasTag(2)){
					PsDebug.message("	 Boundary List["+i+"] = DELETED");
				}
				else{
					PsDebug.message("	 Boundary List["+i+"] = ");
					PsDebug.message(m_elementSet.m_bndList[i].toString());
				}
			}
			return true;
		case MTHD_SHOW_GLOBAL_ELEMENT_COLOR:
			// The global element color checkbox is checked when element colors are off. Its state
			// is therefore the inverse of isShowingElementColors, here and also in init and
			// update.
			m_elementSet.showElementColors(
				!m_elementSet.isShowingElementColors());
				break;
		case MTHD_ELEMENT_COLOR_FROM_XYZ:
			m_elementSet.makeElementColorsFromXYZ();
			m_elementSet.showElementColors(true);
			m_elementSet.showElements(true);
			// Per-element colors have just been made and switched on, so the inverted global-color
			// checkbox is cleared to match. A null item, for example when the Color menu lacks
			// this entry, is ignored.
			CheckboxMenuItem cmi = (CheckboxMenuItem)getMenuItem(
				PsConfig.getMessage("Color"),
				m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
			if (cmi != null)
				cmi.setState(false);

			break;
		case MTHD_ELEMENT_COLOR_FROM_Z:
			m_elementSet.makeElementColorsFromZ();
			m_elementSet.showElementColors(true);
			m_elementSet.showElements(true);
			// Same checkbox sync as the XYZ case above.
			cmi = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("Color"),
				m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
			if (cmi != null)
				cmi.setState(false);

			break;
		case MTHD_ELEMENT_COLOR_FROM_Z_HUE:
			m_elementSet.makeElementColorsFromZHue();
			m_elementSet.showElementColors(true);
			m_elementSet.showElements(true);
			// Same checkbox sync as the XYZ case above.
			cmi = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("Color"),
				m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
			if (cmi != null)
				cmi.setState(false);

			break;
			
		case MTHD_SHOW_EDGE_LABELS:
			m_elementSet.showEdgeLabels(!m_elementSet.isShowingEdgeLabels());
			break;
		
		case MTHD_SHOW_ELEMENT_LABELS:
			m_elementSet.showElementLabels(!m_elementSet.isShowingElementLabels());
			break;
		
		case MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR:
			// Both back-color modes need element normals, which are built here if absent. The two
			// modes exclude each other: switching the global back color on turns per-element back
			// colors off and clears their checkbox. Switching it off leaves the other mode
			// untouched.
			if (!m_elementSet.hasElementNormals())
				m_elementSet.makeElementNormals();
			if (m_elementSet.isShowingElementBackColor()){
				m_elementSet.showElementBackColor(false);
			}
			else{
				m_elementSet.showElementBackColor(true);
				m_elementSet.showElementBackColors(false);
				cmi = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("BackFaceColor"),
					m_elementSetMethod[MTHD_SHOW_ELEMENT_BACK_COLORS]);
				if (cmi != null){
					cmi.setState(false);}
			}
			break;
			
		// Mirror of the case above with the two modes swapped.
		case MTHD_SHOW_ELEMENT_BACK_COLORS:
			if (!m_elementSet.hasElementNormals())
				m_elementSet.makeElementNormals();
			if (m_elementSet.isShowingElementBackColors()){
				m_elementSet.showElementBackColors(false);}
			else{
				m_elementSet.showElementBackColors(true);
				m_elementSet.showElementBackColor(false);
				cmi = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("BackFaceColor"),
					m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR]);
				if (cmi != null){
					cmi.setState(false);}
			}
			break;
			
		// Returns directly, which has the same result as the break used by the other toggles.
		case MTHD_SHOW_ELEMENT_NORMAL_ARROW:
			m_elementSet.showElementNormalArrow(
				!m_elementSet.isShowingElementNormalArrow());
			return true;
		// Reached for labels that are in m_elementSetMethod but have no case here, such as the
		// edge and boundary marking entries at indices 11 to 18. It logs an error and reports the
		// label as not handled.
		default:
			PsDebug.error("method string = "+method+
					" does not match a constant", this);
			return false;
		}
		return true;
	}

	/**
	 * Calls the parent update first, then acts only when the event is this menu's element set. In
	 * that case it copies the element set's current flags into the Color and Show checkboxes and
	 * returns true. Any other event returns false, whatever the parent returned.
	 */
	public boolean update(Object event)	{
		super.update(event);
		if ((event != null) &&	(event == m_elementSet))	{
			CheckboxMenuItem cmi;
			String menuName = PsConfig.getMessage("Color");
			if (hasMenu(menuName))	{
				cmi = (CheckboxMenuItem)getMenuItem (menuName, 
						m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
				// Each checkbox is set only when it differs from the geometry. The global color
				// item stays inverted, so element colors switched on give an unchecked item.
				if ((cmi != null) && (cmi.getState() != !m_elementSet.isShowingElementColors())) 
					cmi.setState(!m_elementSet.isShowingElementColors());
				cmi = (CheckboxMenuItem)getMenuItem (menuName, 
						m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR]);
				if ((cmi != null) && (cmi.getState() != m_elementSet.isShowingElementBackColor())) 
					cmi.setState(m_elementSet.isShowingElementBackColor());
			}
			// keep the backface checkbox in sync with the geometry
			menuName = PsConfig.getMessage("Show");
			if (hasMenu(menuName))	{
				cmi = (CheckboxMenuItem)getMenuItem (menuName, 
						m_elementSetMethod[MTHD_SHOW_BACKFACE]);
				if ((cmi != null) && (cmi.getState() != m_elementSet.isShowingBackface())) 
					cmi.setState(m_elementSet.isShowingBackface());
			}
			return true;
		}
		return false;
	}

	/**
	 * Stores the geometry before any addMenuItem call, because several items take their initial
	 * checked state from it. A geometry that is not a PgElementSet fails the cast here.
	 */
	public void init(PsObject geometry)	{
		super.init(geometry);
		m_elementSet = (PgElementSet) geometry;
		addMenuItem (PsConfig.getMessage("Info"), m_elementSetMethod[MTHD_PRINT_EDGE_LIST]);
		addMenuItem (PsConfig.getMessage("Info"), m_elementSetMethod[MTHD_PRINT_BND_LIST]);
		addMenuItem (PsConfig.getMessage("Info"), m_elementSetMethod[MTHD_COMPUTE_AREA]);
		addMenuItem (PsConfig.getMessage("Info"), m_elementSetMethod[MTHD_COMPUTE_VOLUME]);
		addMenuItem (PsConfig.getMessage("Info"), m_elementSetMethod[MTHD_COMPUTE_L2NORM]);
		addMenuItem (PsConfig.getMessage("Info"), m_elementSetMethod[MTHD_CHECK_NEIGHBOUR]);
		addMenuItem (PsConfig.getMessage("Show"), m_elementSetMethod[MTHD_SHOW_ELEMENT_NORMAL_ARROW],
				m_elementSet.isShowingElementNormalArrow());
		addMenuItem (PsConfig.getMessage("Show"), m_elementSetMethod[MTHD_SHOW_ELEMENT_LABELS],
				m_elementSet.isShowingElementLabels());
		addMenuItem (PsConfig.getMessage("Show"), m_elementSetMethod[MTHD_SHOW_EDGE_LABELS],
				m_elementSet.isShowingEdgeLabels());
		addMenuItem (PsConfig.getMessage("Show"), m_elementSetMethod[MTHD_SHOW_MARKED_ELEMENTS],
				m_elementSet.isShowingTaggedElements());
		addMenuItem (PsConfig.getMessage("Show"), m_elementSetMethod[MTHD_SHOW_BACKFACE],
				m_elementSet.isShowingBackface());
		// The Color menu is created before its items, and the BackFaceColor submenu is nested
		// inside it, so the two back-color items below go into that submenu.
		addMenu (PsConfig.getMessage("Color"));
		addMenuItem (PsConfig.getMessage("Color"), 
				m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR], 
				!m_elementSet.isShowingElementColors());
		addMenu (PsConfig.getMessage("Color"), PsConfig.getMessage("BackFaceColor"));
		addMenuItem (PsConfig.getMessage("BackFaceColor"), 
				m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR], 
				m_elementSet.isShowingElementBackColor());
		addMenuItem (PsConfig.getMessage("BackFaceColor"), 
				m_elementSetMethod[MTHD_SHOW_ELEMENT_BACK_COLORS], 
				m_elementSet.isShowingElementBackColors());
		
		addMenuItem (PsConfig.getMessage("Color"), 
				m_elementSetMethod[MTHD_ELEMENT_COLOR_FROM_XYZ]);
		addMenuItem (PsConfig.getMessage("Color"), 
				m_elementSetMethod[MTHD_ELEMENT_COLOR_FROM_Z]);
		addMenuItem (PsConfig.getMessage("Color"), 
				m_elementSetMethod[MTHD_ELEMENT_COLOR_FROM_Z_HUE]);
		// Only the element marking entries get menu items. The edge and boundary marking labels in
		// m_elementSetMethod are not added anywhere in init.
		addMenu (PsConfig.getMessage("Mark"));
		addMenuItem (PsConfig.getMessage("Mark"), m_elementSetMethod[MTHD_MARK_ELEMENTS]);
		addMenuItem (PsConfig.getMessage("Mark"), m_elementSetMethod[MTHD_UNMARK_ELEMENTS]);
		addMenuItem (PsConfig.getMessage("Mark"), m_elementSetMethod[MTHD_REMOVE_MARKED_ELEMENTS]);
		addMenu (PsConfig.getMessage("Apply"));
		addMenuItem (PsConfig.getMessage("Apply"), m_elementSetMethod[MTHD_CLOSE_BOUNDARY]);
		addMenuItem (PsConfig.getMessage("Apply"), m_elementSetMethod[MTHD_CONSTRAIN_BOUNDARY]);
		addMenuItem (PsConfig.getMessage("Apply"), m_elementSetMethod[MTHD_MAKE_VERTEX_NORMALS]);
		addMenuItem (PsConfig.getMessage("Apply"), m_elementSetMethod[MTHD_MAKE_ELEMENT_NORMALS]);
		addMenuItem (PsConfig.getMessage("Apply"), m_elementSetMethod[MTHD_MAKE_NEIGHBOUR]);
		addMenuItem (PsConfig.getMessage("Apply"), m_elementSetMethod[MTHD_REMOVE_UNUSED_VERTICES]);
		addMenu (PsConfig.getMessage("Triangles"));
		addMenuItem (PsConfig.getMessage("Triangles"), m_elementSetMethod[MTHD_TRIANGULATE]);
		addMenuItem (PsConfig.getMessage("Triangles"), m_elementSetMethod[MTHD_FLIP_EDGES]);
		addMenuItem (PsConfig.getMessage("Triangles"), m_elementSetMethod[MTHD_REFINE_INTO_FOUR]);
	}
}
