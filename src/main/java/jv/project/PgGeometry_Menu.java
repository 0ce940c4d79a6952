package jv.project;

import jv.object.PsConfig;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;

/**
 * Method menu of a geometry, titled "Method". Subclasses named after the geometry classes with
 * the suffix _Menu add their submenus and items in init and apply them in applyMethod.
 */
public class PgGeometry_Menu extends PsMethodMenu {
	public PgGeometry_Menu() {
		super(PsConfig.getMessage("mMethod"));
	}
	/** Keep the geometry and register this menu with it, so the menu follows its updates. */
	public void init(PsObject geometry) {
		super.init(geometry);
		// Only a PgGeometry keeps method menus; for other objects the menu is updated only after
		// its own methods.
		if (geometry instanceof PgGeometry)
			((PgGeometry)geometry).addMethodMenu(this);
	}
}
