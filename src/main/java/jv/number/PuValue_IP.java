package jv.number;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Info panel of a value: its name and a text field; Enter sets the value and updates the value
 * object, which updates its parent.
 */
public class PuValue_IP extends PsPanel implements ActionListener {
	protected PuValue m_value;
	protected Label m_lName;
	protected TextField m_tValue;

	public PuValue_IP() {
		// Components are built on construction, so a panel from newInstance is ready for update.
		init();
	}
	public void init() {
		super.init();
		Panel row = new Panel(new BorderLayout());
		m_lName = new Label();
		row.add("West", m_lName);
		m_tValue = new TextField(12);
		m_tValue.addActionListener(this);
		row.add("Center", m_tValue);
		add(row);
	}
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The parent must be a PuValue, otherwise the cast throws ClassCastException.
		m_value = (PuValue)parent;
	}
	/** Show name and value of the value object. */
	public boolean update(Object event) {
		// Events not coming from the shown value go to the base class.
		if (m_value == null || event != m_value)
			return super.update(event);
		m_lName.setText(m_value.getName());
		m_tValue.setText(m_value.getText());
		return true;
	}
	public void setEnabled(boolean flag) {
		super.setEnabled(flag);
		m_tValue.setEnabled(flag);
	}
	public void actionPerformed(ActionEvent event) {
		if (m_value == null)
			return;
		if (!m_value.setText(m_tValue.getText())) {
			PsDebug.warning("wrong value = "+m_tValue.getText(), this);
			// Invalid text is replaced by the current value, which setText left unchanged.
			m_tValue.setText(m_value.getText());
			return;
		}
		// The panel is the event, so the value's update refreshes this panel and also notifies the
		// value's parent, which differs from the panel.
		m_value.update(this);
	}
}
