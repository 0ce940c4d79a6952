package jv.project;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsUpdateIf;

/**
 * Base class of geometries. A geometry keeps the displays that show it and the method menus
 * built for it; update(event) reaches its inspector panels, its menus, its displays and its
 * parent. Subclasses extend setJvx, getJvx and clone by calling the superclass first.
 */
public abstract class PgGeometry extends PsObject implements PgGeometryIf {
	/** Type: 30 point set, 32 polygon set, 33 element set, 34 tetra set; set by constructors. */
	protected int m_type;
	protected boolean m_bVisible = true;
	protected Image m_textureImage;
	protected String m_textureImageName;
	/** Displays showing this geometry. */
	protected Vector m_displays = new Vector();
	/** Method menus of this geometry, updated with it. */
	protected Vector m_menus = new Vector();

	/** Get the dimension of the space of the vertices. */
	public abstract int getDimOfVertices();

	public boolean isVisible() { return m_bVisible; }
	public void setVisible(boolean flag) { m_bVisible = flag; }
	public Image getTextureImage() { return m_textureImage; }
	public void setTextureImage(Image image) { m_textureImage = image; }
	public String getTextureImageName() { return m_textureImageName; }
	public void setTextureImageName(String name) { m_textureImageName = name; }

	public void addDisplay(PvDisplayIf display) {
		// No duplicates, so each display gets one update per change.
		if (!m_displays.contains(display))
			m_displays.addElement(display);
	}
	public void removeDisplay(PvDisplayIf display) {
		m_displays.removeElement(display);
	}
	public Enumeration getDisplays() {
		return m_displays.elements();
	}
	/** Register a method menu which is updated with this geometry. */
	public void addMethodMenu(PsUpdateIf menu) {
		if (!m_menus.contains(menu))
			m_menus.addElement(menu);
	}

	/**
	 * Notify the inspector panels, the method menus, the displays and the parent that this
	 * geometry changed; the sender of the event is skipped.
	 */
	public boolean update(Object event) {
		super.update(event);
		// Menus and displays are copied into a new vector, so an update which adds or removes one
		// does not disturb this loop; menus are notified before displays.
		Vector all = new Vector(m_menus);
		all.addAll(m_displays);
		for (int i=0; i<all.size(); i++)
			if (all.elementAt(i) != event)
				((PsUpdateIf)all.elementAt(i)).update(this);
		return true;
	}

	/**
	 * Fill this geometry from a carrier: the name only if one was set on the carrier, and the
	 * texture image and its name. Subclasses copy their data after calling this method.
	 * @return false if the carrier is missing.
	 */
	public boolean setJvx(PgJvxSrc src) {
		if (src == null) {
			PsDebug.warning("missing jvx source", this);
			return false;
		}
		// The generated name of a carrier is not copied, so the geometry keeps its own name.
		if (!src.m_bDefaultName)
			setName(src.getName());
		m_textureImage = src.getTextureImage();
		m_textureImageName = src.getTextureImageName();
		return true;
	}
	/**
	 * Make a carrier of the type, name and texture of this geometry; subclasses add their data.
	 * A geometry without name gives a carrier with its default name.
	 */
	public PgJvxSrc getJvx() {
		PgJvxSrc src = new PgJvxSrc();
		src.setType(m_type);
		// A geometry without name leaves the carrier's default name flagged, so setJvx of that
		// carrier keeps the receiver's name.
		if (getName() != null)
			src.setName(getName());
		src.setTextureImage(m_textureImage);
		src.setTextureImageName(m_textureImageName);
		return src;
	}
	/** Duplicate this geometry; the copy is shown in no display and has no menus. */
	public Object clone() {
		PgGeometry geom = (PgGeometry)super.clone();
		if (geom == null)
			return null;
		// Fresh vectors, so the copy registers none of the displays or menus of the original.
		geom.m_displays = new Vector();
		geom.m_menus = new Vector();
		return geom;
	}
	/** Get a copy of a number object of a geometry, with the given parent, e.g. for a clone. */
	protected static PsObject adopt(PsObject number, PsUpdateIf parent) {
		// The copy gets the new parent, so its updates go to that parent.
		PsObject copy = (PsObject)number.clone();
		copy.setParent(parent);
		return copy;
	}
}
