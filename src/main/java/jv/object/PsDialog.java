package jv.object;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Base class of dialogs. A dialog records the last action of the user, 1 OK, 4 submitted,
 * 16 closed or 32 saved, and notifies its parent when it is closed.
 */
public class PsDialog extends Dialog implements ActionListener, PsUpdateIf {
	/** Bit of getBottomButtons asking for the Reset button. */
	public static final int BUTTON_RESET = 8;
	/** Bit of getBottomButtons asking for the Close button, and the action of closing. */
	public static final int BUTTON_CLOSE = 16;

	protected PsUpdateIf m_parent;
	/** Last action of the user. */
	protected int m_action = 0;
	protected Button m_bReset;
	protected Button m_bClose;

	public PsDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		// Closing by the window frame goes through close, so it also records action 16 and
		// notifies the parent.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
	}
	/** Initialize the dialog; subclasses add their components afterwards. */
	public void init() {
		// The action is reset so a reused dialog does not report the previous action.
		m_action = 0;
	}
	/** Set the object which is notified when the dialog is closed. */
	public void setParent(PsUpdateIf parent) {
		m_parent = parent;
	}
	/** Handle an update event; the base class handles none and answers false. */
	public boolean update(Object event) {
		return false;
	}
	/** Get the last action of the user. */
	public int getUserAction() {
		return m_action;
	}
	/**
	 * Create a panel of the buttons given by the bits: 8 Reset, 16 Close.
	 */
	public Panel getBottomButtons(int buttons) {
		Panel panel = new Panel(new FlowLayout(FlowLayout.CENTER));
		if ((buttons & BUTTON_RESET) != 0) {
			// A second call replaces the stored button, so only the latest Reset and Close buttons
			// are tracked.
			m_bReset = new Button(PsConfig.getMessage("bReset"));
			m_bReset.addActionListener(this);
			panel.add(m_bReset);
		}
		if ((buttons & BUTTON_CLOSE) != 0) {
			m_bClose = new Button(PsConfig.getMessage("bClose"));
			m_bClose.addActionListener(this);
			panel.add(m_bClose);
		}
		return panel;
	}
	/** Close the dialog on its Close button. */
	public void actionPerformed(ActionEvent event) {
		// Only the latest Close button is handled here. A Reset click does nothing in this class.
		if (event.getSource() == m_bClose)
			close();
	}
	/** Set the action 16, hide and dispose the dialog, and notify the parent. */
	protected void close() {
		// The action is set before the parent is notified, so the parent's getUserAction sees 16.
		m_action = BUTTON_CLOSE;
		setVisible(false);
		dispose();
		if (m_parent != null)
			m_parent.update(this);
	}
}
