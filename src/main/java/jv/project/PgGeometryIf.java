package jv.project;

import java.awt.Image;
import java.util.Enumeration;

import jv.object.PsUpdateIf;

/**
 * Interface of geometries as seen by displays, loaders and writers.
 */
public interface PgGeometryIf extends PsUpdateIf {
	/** Duplicate the geometry; the copy is shown in no display. */
	Object clone();
	/** Make a carrier of all data of this geometry. */
	PgJvxSrc getJvx();
	/**
	 * PgGeometry.getJvx carries the name only when it is not null.
	 */
	String getName();
	void setName(String name);
	boolean isVisible();
	void setVisible(boolean flag);
	/**
	 * Append the data of another geometry to this one.
	 * @return false if the other geometry cannot be merged into this one.
	 */
	boolean merge(PgGeometryIf geom);
	Image getTextureImage();
	void setTextureImage(Image image);
	String getTextureImageName();
	void setTextureImageName(String name);
	/** Register a display which shows this geometry. */
	void addDisplay(PvDisplayIf display);
	/**
	 * The removed display no longer gets the geometry's updates.
	 */
	void removeDisplay(PvDisplayIf display);
	/** Get the displays which show this geometry, as PvDisplayIf. */
	Enumeration getDisplays();
}
