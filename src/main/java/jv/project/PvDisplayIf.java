package jv.project;

import jv.object.PsUpdateIf;

/**
 * Interface of a display which shows geometries. A geometry keeps the displays that show it and
 * calls update on them when it changed.
 */
public interface PvDisplayIf extends PsUpdateIf {
	/** Set the major mode of mouse interaction, e.g. 9 mark vertices, 10 mark elements,
	 * 11 unmark vertices, 12 add vertices. */
	void setMajorMode(int mode);
}
