package jv.object;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base class of objects with a name, inspector panels and a parent, which take part in the
 * update mechanism. An object which changed calls update(this) on its inspector panels and on
 * its parent.
 */
public class PsObject implements PsUpdateIf, Cloneable {
	/** Name of the inspector created by getInfoPanel. */
	public static final String INSPECTOR_INFO = "Info";

	private static int m_numObjects = 0;

	protected String m_name;
	protected PsUpdateIf m_parent;
	private Hashtable m_inspector = new Hashtable();

	public PsObject() {
		// The lock makes concurrent constructions count each object. clone bypasses the
		// constructor, so copies are not counted.
		synchronized (PsObject.class) {
			m_numObjects++;
		}
	}
	/** Get the number of objects created so far, which makes names of new objects unique. */
	public int getNumObjects() {
		// The count only grows and is read without the lock.
		return m_numObjects;
	}
	public String getName() {
		return m_name;
	}
	public void setName(String name) {
		m_name = name;
	}
	/** Set the object which is notified when this object changes. */
	public void setParent(PsUpdateIf parent) {
		m_parent = parent;
	}
	/** Initialize the data of this object; subclasses reset their own data. */
	public void init() {
	}
	/**
	 * Notify this object that it or one of its panels changed: each inspector panel and the
	 * parent get update(this).
	 */
	public boolean update(Object event) {
		Enumeration e = m_inspector.elements();
		while (e.hasMoreElements())
			((PsPanel)e.nextElement()).update(this);
		// This skips the parent when it sent the event, so an update from the parent does not
		// bounce back to it. Panels always get update(this), even the one that sent the event.
		if (m_parent != null && m_parent != event)
			m_parent.update(this);
		return true;
	}
	/** Keep the panel under the given name and make this object its parent. */
	public void addInspector(String name, PsPanel panel) {
		// A panel under an existing name replaces the previous one.
		m_inspector.put(name, panel);
		panel.setParent(this);
	}
	public PsPanel getInspector(String name) {
		return (PsPanel)m_inspector.get(name);
	}
	public boolean hasInspector(String name) {
		return m_inspector.containsKey(name);
	}
	/**
	 * Get the info panel of this object, created once as instance of the class named like the
	 * class of this object, or of its nearest superclass, with the suffix _IP.
	 * @return the panel, or null if no such class exists.
	 */
	public PsPanel getInfoPanel() {
		if (hasInspector(INSPECTOR_INFO))
			return getInspector(INSPECTOR_INFO);
		// Candidates run from the object's class up the superclass chain. For PuDouble,
		// PuDouble_IP is tried before PuValue_IP.
		for (Class cl = getClass(); cl != null; cl = cl.getSuperclass()) {
			Class panelClass;
			try {
				panelClass = Class.forName(cl.getName()+"_IP");
			} catch (ClassNotFoundException e) {
				// No such class means the search moves on to the superclass.
				continue;
			}
			try {
				PsPanel panel = (PsPanel)panelClass.newInstance();
				addInspector(INSPECTOR_INFO, panel);
				// The panel is filled with this object's data before it is returned.
				panel.update(this);
				return panel;
			} catch (Exception e) {
				PsDebug.warning("could not create info panel "+panelClass.getName(), this);
				// A class that exists but cannot be instantiated ends the search; superclasses are
				// not tried.
				return null;
			}
		}
		return null;
	}
	/**
	 * Duplicate this object; the copy has no inspectors and no parent.
	 * @return the copy, or null on failure.
	 */
	public Object clone() {
		try {
			PsObject obj = (PsObject)super.clone();
			// The copy gets its own table, since super.clone shares fields. Panels of the original
			// therefore do not follow the copy.
			obj.m_inspector = new Hashtable();
			obj.m_parent = null;
			return obj;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
