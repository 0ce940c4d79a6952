package jv.rsrc;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

/**
 * Panel editing the authors of a PsAuthorInfo: one row of fields per author. The fields are
 * written back by accept().
 */
public class PsAuthorInfo_IP extends PsPanel {
	/** Column titles, in the order of PsAuthorInfo.FIELDS. */
	private static final String[] TITLES = {"First Name", "Last Name", "Organization", "Address", "Email", "URL"};

	protected PsAuthorInfo m_authorInfo;
	/** Field j of author row i. */
	protected TextField[][] m_tAuthor;

	public PsAuthorInfo_IP() {
		setInsetSize(0);
		// The fields are made before init, because init places them in the grid.
		m_tAuthor = new TextField[PsAuthorInfo.MAX_AUTHORS][TITLES.length];
		for (int i=0; i<m_tAuthor.length; i++) {
			for (int j=0; j<TITLES.length; j++)
				m_tAuthor[i][j] = new TextField();
		}
		init();
	}
	/** Lay out the heading beside a grid of the column titles and author rows. */
	public void init() {
		super.init();
		Panel row = new Panel(new GuiStackLayout(0));
		Panel col1 = new Panel(new BorderLayout());
		Label title = new Label(PsConfig.getMessage("Authors"));
		title.setFont(PsConfig.getFont(PsConfig.FONT_HEADER));
		col1.add("North", title);
		// Both columns fill: the heading has weight 1 and the grid weight 4, so with no gap the
		// heading gets a fifth of the free width.
		row.add("Left Fill", col1);
		// One more row than authors, for the column titles.
		Panel grid = new Panel(new GridLayout(m_tAuthor.length+1, TITLES.length));
		for (int j=0; j<TITLES.length; j++)
			grid.add(new Label(TITLES[j]));
		for (int i=0; i<m_tAuthor.length; i++) {
			for (int j=0; j<TITLES.length; j++)
				grid.add(m_tAuthor[i][j]);
		}
		row.add("Right Fill*4", grid);
		add(row);
	}
	/** The parent must be a PsAuthorInfo. */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// Any other parent type throws a ClassCastException.
		m_authorInfo = (PsAuthorInfo)parent;
	}
	/** Show the authors if the event is the author info. */
	public boolean update(Object event) {
		if (m_authorInfo == null) {
			PsDebug.warning("missing authorInfo");
			return false;
		}
		// Other events go to the superclass.
		if (event != m_authorInfo)
			return super.update(event);
		for (int i=0; i<m_tAuthor.length; i++) {
			for (int j=0; j<TITLES.length; j++)
				m_tAuthor[i][j].setText(i < m_authorInfo.m_numAuthors ? m_authorInfo.m_author[i][j] : "");
		}
		return true;
	}
	/** Accept the values entered: each row with some text becomes an author, empty fields null. */
	public void accept() {
		// setParent must have set the author info before accept is called.
		int num = 0;
		for (int i=0; i<m_tAuthor.length; i++) {
			String[] author = new String[TITLES.length];
			boolean empty = true;
			for (int j=0; j<TITLES.length; j++) {
				String text = m_tAuthor[i][j].getText().trim();
				author[j] = text.length() == 0 ? null : text;
				// A row is empty only if all its fields are blank after trimming.
				empty &= author[j] == null;
			}
			if (!empty)
				m_authorInfo.m_author[num++] = author;
		}
		// Remaining rows are reset, so no earlier author stays behind.
		for (int i=num; i<m_tAuthor.length; i++)
			m_authorInfo.m_author[i] = new String[TITLES.length];
		m_authorInfo.m_numAuthors = num;
	}
}
