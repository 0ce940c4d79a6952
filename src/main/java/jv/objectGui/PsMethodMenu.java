package jv.objectGui;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsUpdateIf;

/**
 * Menu of the methods of an object, built of submenus and items found by their labels anywhere
 * in the menu's tree. Choosing an item calls applyMethod with its label; when that answers true,
 * the menu's own update and the object's update are called with the object.
 */
public class PsMethodMenu extends Menu implements ActionListener, ItemListener, PsUpdateIf {
	/** Object whose methods this menu applies. */
	protected PsObject m_object;

	public PsMethodMenu(String title) {
		super(title);
	}
	/** Remove all items and keep the object whose methods are applied. */
	public void init(PsObject object) {
		removeAll();
		m_object = object;
	}
	/**
	 * Apply the method of the given label; subclasses handle their methods.
	 * @return true if the method was applied; the base class applies none.
	 */
	public boolean applyMethod(String method) {
		return false;
	}
	/** Update the menu after its object changed; the base class handles no event. */
	public boolean update(Object event) {
		return false;
	}
	/** Get the index of a method in a list of method labels, or -1 if it is missing. */
	public static int getIndexOfMethod(String[] methods, String method) {
		// Exact, case-sensitive match of labels; the first match wins.
		for (int i=0; i<methods.length; i++)
			if (methods[i].equals(method))
				return i;
		return -1;
	}

	/** Add a submenu to this menu, or get the existing menu of this name. */
	public Menu addMenu(String name) {
		// find searches the whole tree, so a name matches a submenu at any depth and names must
		// differ across the tree to reuse the right menu.
		Menu menu = (Menu)find(this, name, true);
		if (menu == null) {
			menu = new Menu(name);
			add(menu);
		}
		return menu;
	}
	/** Add a submenu to the menu of the given name, or get the existing menu of this name. */
	public Menu addMenu(String parent, String name) {
		Menu menu = (Menu)find(this, name, true);
		if (menu == null) {
			menu = new Menu(name);
			// A missing parent menu is created at the top level first.
			addMenu(parent).add(menu);
		}
		return menu;
	}
	public boolean hasMenu(String name) {
		return find(this, name, true) != null;
	}
	/** Add an item to the menu of the given name; null if that menu is missing. */
	public MenuItem addMenuItem(String menu, String item) {
		return add(menu, new MenuItem(item));
	}
	/** Add a checkbox item of the given state to the menu of the given name. */
	public CheckboxMenuItem addMenuItem(String menu, String item, boolean state) {
		return (CheckboxMenuItem)add(menu, new CheckboxMenuItem(item, state));
	}
	/** Get the item of the given label below the menu of the given name, or null. */
	public MenuItem getMenuItem(String menu, String item) {
		Menu parent = (Menu)find(this, menu, true);
		return parent == null ? null : find(parent, item, false);
	}

	public void actionPerformed(ActionEvent event) {
		// Listeners are only added by add, so the source is always a menu item of this menu.
		choose(((MenuItem)event.getSource()).getLabel());
	}
	public void itemStateChanged(ItemEvent event) {
		choose(((MenuItem)event.getSource()).getLabel());
	}
	/** Apply the method of the chosen label and update the menu and the object. */
	protected void choose(String label) {
		// Nothing is updated unless the method was applied and an object is set; the base
		// applyMethod never applies one.
		if (!applyMethod(label) || m_object == null)
			return;
		// The menu updates before the object; a PgGeometry that has this menu registered calls its
		// update a second time.
		update(m_object);
		m_object.update(m_object);
	}

	private MenuItem add(String menu, MenuItem item) {
		Menu parent = (Menu)find(this, menu, true);
		if (parent == null) {
			PsDebug.warning("missing menu = "+menu, this);
			return null;
		}
		// Checkbox items report through ItemListener, plain items through ActionListener.
		if (item instanceof CheckboxMenuItem)
			((CheckboxMenuItem)item).addItemListener(this);
		else
			item.addActionListener(this);
		parent.add(item);
		return item;
	}
	/** Find the menu, or the item which is no menu, of the given label in the tree below menu. */
	private static MenuItem find(Menu menu, String label, boolean isMenu) {
		for (int i=0; i<menu.getItemCount(); i++) {
			MenuItem item = menu.getItem(i);
			// isMenu tells a submenu from an item of the same label; the search is depth-first in
			// item order.
			if (label.equals(item.getLabel()) && (item instanceof Menu) == isMenu)
				return item;
			if (item instanceof Menu) {
				MenuItem found = find((Menu)item, label, isMenu);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
