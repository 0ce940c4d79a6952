package jv.number;

import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Base class of named values with a parent, e.g. sizes and colours of geometries. Its info panel
 * PuValue_IP shows the name and the value as editable text; an edit sets the value and updates
 * the value object, which updates its parent.
 */
public abstract class PuValue extends PsObject {
	protected PuValue(String name, PsUpdateIf parent) {
		setName(name);
		setParent(parent);
	}
	/** Get the value as text. */
	public abstract String getText();
	/**
	 * Set the value from text.
	 * @return false if the text is no valid value; the value is left unchanged.
	 */
	public abstract boolean setText(String text);
	/** Enable or disable editing in the info panel. */
	public void setEnabled(boolean flag) {
		// getInfoPanel creates the panel if it does not exist yet, so this may build it.
		PsPanel panel = getInfoPanel();
		if (panel != null)
			panel.setEnabled(flag);
	}
	/** Show the current value in the info panel, if there is one. */
	protected void refresh() {
		// This only refreshes an existing panel, never creates one, and does not notify the
		// parent.
		if (hasInspector(INSPECTOR_INFO))
			getInspector(INSPECTOR_INFO).update(this);
	}
}
