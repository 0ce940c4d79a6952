/*
 * Builds the information-panel editor that shows the classification, description and literature of
 * a shared PsGeometryInfo object and writes user edits back to it. The constructor creates every
 * label, field, choice and text area, then calls init, which arranges them in three header rows.
 * setParent stores the PsGeometryInfo. update copies its values into the widgets, and accept
 * copies the widgets back, parsing each reference text area line by line in copyReferences.
 * Choosing a reference type rebuilds that slot's text as a template of "key = {value}" lines in
 * itemStateChanged.
 */
package jv.rsrc;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

/**	PsGeometryInfo_IP is a panel for displaying and modifying the geometry information.
* 	It is a basic component for the information panel. It lets the user edit
*	the information fields and saves it in the common GeometryInfo object.
*/
public final class PsGeometryInfo_IP extends PsPanel implements ItemListener
{
	/**
	 * Set only by setParent and null until then; update then warns and returns false, and
	 * itemStateChanged does nothing.
	 */
	protected	PsGeometryInfo	m_geometryInfo;

	protected	Label				m_lClassification;
	protected	Label				m_lDescription;
	protected	Label				m_lAbstract;
	protected	TextArea			m_tAbstract;
	protected	Label				m_lDetail;
	protected	TextArea			m_tDetail;
	protected	Label				m_lPrimary;
	protected	TextField			m_tPrimary;
	protected	Label				m_lSecondary;
	protected	TextField			m_tSecondary;
	protected	Label				m_lKeywords;
	protected	TextField			m_tKeywords;
	protected	Label				m_lZentralblatt;
	protected	TextField			m_tZentralblatt;
	protected	Label				m_lSoftware;
	protected	TextField			m_tSoftware;
	protected	Label				m_lLiterature;
	protected	Label				m_lReferenceType;
	/**
	 * Parallel to m_tReference, both of length PsGeometryInfo.m_maxNumRefs; choice i sets the type
	 * shown for text area i.
	 */
	protected	Choice[]			m_cReferenceType;
	protected	Label				m_lReference;
	/**
	 * One area per reference slot, holding lines such as "author    = {value}" that copyReferences
	 * parses back.
	 */
	protected	TextArea[]			m_tReference;

	/** copy the textual representation of references into geometryInfo */
	private void copyReferences(TextArea[] refText) {
		// ri walks the text areas and li walks the lines of one area.
		int						ri, li;
		String					areaText;
		String[]				lines;
		
		// Counts the non-empty areas, so it is also the next slot to fill; empty areas are
		// skipped, which packs references toward the front.
		int						numRefDisplayed=0;

			// Example: areas 0 and 2 filled and area 1 empty give slots 0 and 1 filled, slot 2
			// onward cleared, and m_numRefs set to 2.
			for(ri=0; ri<refText.length; ++ri){
				areaText=refText[ri].getText();
				// An empty area does not count as a reference and does not advance
				// numRefDisplayed.
				if ( areaText == null ||
					areaText.equals("")) continue;
				
				/*	split text into lines at '\n' */
				lines=PuString.splitString( areaText, '\n');

				// Only whole null results from the split are skipped here; a null entry inside the
				// array is checked per line below.
				if ( lines == null) continue;
					
				for(li=0;li<lines.length;++li){
					
					//	if no line text at all, next line
					if (lines[li] == null) continue;
					
					// 	set reference type
					m_geometryInfo.m_refType[numRefDisplayed] =
										m_cReferenceType[ ri].getSelectedItem();
					
					// the templates show an unset field as {null}; left so, it stays unset
					if ("null".equals(PuString.bracketedString(lines[li],'{','}'))) continue;
					// Each key is a case-insensitive prefix test at column 0, so leading spaces
					// stop a line from matching, and the first matching key wins; the value is
					// whatever lies between the braces. Lines that match no key are ignored.
					if(lines[li].regionMatches(true,0,"author",0,"author".length()))
						m_geometryInfo.m_refAuthor[ numRefDisplayed]=
						PuString.bracketedString( lines[ li],'{','}');
					
					else if (lines[li].regionMatches(true,0,"title",0,"title".length()))
						m_geometryInfo.m_refTitle[ numRefDisplayed]=
						PuString.bracketedString( lines[ li],'{','}');
					
					else if (lines[li].regionMatches(true,0,"booktitle",0,"booktitle".length()))
						m_geometryInfo.m_refBooktitle[ numRefDisplayed]=
						PuString.bracketedString( lines[ li],'{','}');
					
					else if (lines[li].regionMatches(true,0,"editor",0,"editor".length()))
						m_geometryInfo.m_refEditor[ numRefDisplayed]=
						PuString.bracketedString( lines[ li],'{','}');
					
					else if (lines[li].regionMatches(true,0,"journal",0,"journal".length()))
						m_geometryInfo.m_refJournal[ numRefDisplayed]=
						PuString.bracketedString( lines[ li],'{','}');
					
					else if (lines[li].regionMatches(true,0,"pages",0,"pages".length()))
						m_geometryInfo.m_refPages[ numRefDisplayed]=
						PuString.bracketedString( lines[ li],'{','}');
					
					else if (lines[li].regionMatches(true,0,"year",0,"year".length()))
						m_geometryInfo.m_refYear[ numRefDisplayed]=
						PuString.bracketedString( lines[ li],'{','}');
					
					else if (lines[li].regionMatches(true,0,"volume",0,"volume".length()))
						m_geometryInfo.m_refVolume[ numRefDisplayed]=
						PuString.bracketedString( lines[ li],'{','}');
					
					else if (lines[li].regionMatches(true,0,"number",0,"number".length()))
						m_geometryInfo.m_refNumber[ numRefDisplayed]=
						PuString.bracketedString( lines[ li],'{','}');
					
					else if (lines[li].regionMatches(true,0,"publisher",0,"publisher".length()))
						m_geometryInfo.m_refPublisher[ numRefDisplayed]=
						PuString.bracketedString( lines[ li],'{','}');
					
					else if (lines[li].regionMatches(true,0,"note",0,"note".length()))
						m_geometryInfo.m_refNote[ numRefDisplayed]=
						PuString.bracketedString( lines[ li],'{','}');
					
					else if (lines[li].regionMatches(true,0,"link",0,"link".length()))
						m_geometryInfo.m_refLink[ numRefDisplayed]=
						PuString.bracketedString( lines[ li],'{','}');
					}/* end for*/
				
				// whole reference collected, increment count
				++numRefDisplayed;
			} /* end for */
		
		/* reset all remaining references */
			for (ri=numRefDisplayed; ri<refText.length; ++ri){
				// The chained assignment gives every field of each unused slot the same empty
				// string, so stale entries from an earlier, longer list do not survive.
				m_geometryInfo.m_refType[ ri] =
				m_geometryInfo.m_refAuthor[ ri] =
				m_geometryInfo.m_refTitle[ ri] =
				m_geometryInfo.m_refBooktitle[ ri] =
				m_geometryInfo.m_refEditor[ ri] =
				m_geometryInfo.m_refJournal[ ri] =
				m_geometryInfo.m_refPages[ ri] =
				m_geometryInfo.m_refYear[ ri] =
				m_geometryInfo.m_refVolume[ ri] =
				m_geometryInfo.m_refNumber[ ri] =
				m_geometryInfo.m_refPublisher[ ri] =
				m_geometryInfo.m_refNote[ ri] =
				m_geometryInfo.m_refLink[ ri] = "";
			}
		// Written last, after the slots are filled and cleared, so the count matches the packed
		// arrays.
		m_geometryInfo.m_numRefs = numRefDisplayed;
	}

	/**
	 * Runs when the user picks a reference type and replaces that slot's text with a template for
	 * the new type, filled from the values stored in the info object. Anything typed into the area
	 * but not yet accepted is lost.
	 */
	public void itemStateChanged(ItemEvent event)	{

		String selected;
		
		// No info object means no stored values to show, so the event is ignored.
		if ( m_geometryInfo == null ) return;

		Object source = event.getSource();
	
		// Finds which choice fired by identity; only that slot's area is rebuilt.
		for(int i=0; i<PsGeometryInfo.m_maxNumRefs; ++i) {
	
			if ( source != m_cReferenceType[i]) continue;
			selected = m_cReferenceType[i].getSelectedItem();
			
			// Cleared before appending, so "---" or any unlisted type leaves the area empty.
			m_tReference[i].setText("");
			if(selected.equals("Article")) {
				// Java string concatenation turns a null field into the text "null", so unset
				// values appear as {null}; copyReferences skips such lines and keeps the field
				// unset.
				m_tReference[i].append("author    = {"+m_geometryInfo.m_refAuthor[i]+"}\n");
				m_tReference[i].append("title     = {"+m_geometryInfo.m_refTitle[i]+"}\n");
				m_tReference[i].append("journal   = {"+m_geometryInfo.m_refJournal[i]+"}\n");
				m_tReference[i].append("pages     = {"+m_geometryInfo.m_refPages[i]+"}\n");
				m_tReference[i].append("year      = {"+m_geometryInfo.m_refYear[i]+"}\n");
				m_tReference[i].append("volume    = {"+m_geometryInfo.m_refVolume[i]+"}\n");
				// The last line of each template has no trailing newline, so splitting on '\n'
				// yields no extra empty line.
				m_tReference[i].append("number    = {"+m_geometryInfo.m_refNumber[i]+"}");
			} else if(selected.equals("Book")) {
				m_tReference[i].append("author    = {"+m_geometryInfo.m_refAuthor[i]+"}\n");
				m_tReference[i].append("booktitle = {"+m_geometryInfo.m_refBooktitle[i]+"}\n");
				m_tReference[i].append("publisher = {"+m_geometryInfo.m_refPublisher[i]+"}\n");
				m_tReference[i].append("year      = {"+m_geometryInfo.m_refYear[i]+"}");
			} else if(selected.equals("InCollection")) {
				m_tReference[i].append("author    = {"+m_geometryInfo.m_refAuthor[i]+"}\n");
				m_tReference[i].append("title     = {"+m_geometryInfo.m_refTitle[i]+"}\n");
				m_tReference[i].append("booktitle = {"+m_geometryInfo.m_refBooktitle[i]+"}\n");
				m_tReference[i].append("editor    = {"+m_geometryInfo.m_refEditor[i]+"}\n");
				m_tReference[i].append("publisher = {"+m_geometryInfo.m_refPublisher[i]+"}\n");
				m_tReference[i].append("pages     = {"+m_geometryInfo.m_refPages[i]+"}\n");
				m_tReference[i].append("year      = {"+m_geometryInfo.m_refYear[i]+"}");
			} else if(selected.equals("Misc")) {
				m_tReference[i].append("author    = {"+m_geometryInfo.m_refAuthor[i]+"}\n");
				m_tReference[i].append("title     = {"+m_geometryInfo.m_refTitle[i]+"}\n");
				m_tReference[i].append("year      = {"+m_geometryInfo.m_refYear[i]+"}\n");
				m_tReference[i].append("note      = {"+m_geometryInfo.m_refNote[i]+"}");
			} else if(selected.equals("URL")) {
				m_tReference[i].append("author    = {"+m_geometryInfo.m_refAuthor[i]+"}\n");
				m_tReference[i].append("title     = {"+m_geometryInfo.m_refTitle[i]+"}\n");
				m_tReference[i].append("link      = {"+m_geometryInfo.m_refLink[i]+"}");
			}
		
		// Returns after the matching choice; the other slots are left untouched.
		return;
		}
	}
	
	/**
	 * The parent must be a PsGeometryInfo, or the cast throws ClassCastException; the superclass
	 * call runs first so PsPanel also records the parent.
	 */
	public void setParent(PsUpdateIf parent){
		super.setParent( parent);
		m_geometryInfo = (PsGeometryInfo)parent;
	}
/**	Accept current values entered.
  */

	public void accept(){
		// Plain text fields are copied unchanged; m_secondary and m_keyword are stored as arrays
		// split at ';', the inverse of the merge in update.
		m_geometryInfo.m_abstract	= m_tAbstract.getText();
		m_geometryInfo.m_detail		= m_tDetail.getText();
		m_geometryInfo.m_primary	= m_tPrimary.getText();
		m_geometryInfo.m_secondary	= PuString.splitString(
			m_tSecondary.getText(), ';');
		m_geometryInfo.m_keyword	= PuString.splitString(
			m_tKeywords.getText(), ';');
		m_geometryInfo.m_software	= m_tSoftware.getText();
		m_geometryInfo.m_zentralblatt = m_tZentralblatt.getText();
		// References are parsed last and replace the whole reference list, including m_numRefs.
		copyReferences(m_tReference);
	}
	
	/**	The update function is called by an associated main part object
	 *	to update the display of information if changed by some other component.
	 *	For any other object the update function of the superclass is called.
	 * @param	event	source causing the update request
	 */
	public boolean update(Object event)
	{		
		// Loop index over the reference slots.
		int		i;
		if(m_geometryInfo == null){
			PsDebug.warning("missing geometryInfo");
			return false;
		}
		
		// Only an update coming from the info object itself refreshes the widgets; any other
		// source goes to the superclass.
		if(event == m_geometryInfo){
			m_tPrimary.setText(m_geometryInfo.m_primary);
			// The string arrays are joined with ';' so that accept can split them back into the
			// same entries.
			m_tSecondary.setText(PuString.mergeStrings(
				m_geometryInfo.m_secondary, ';'));
			m_tKeywords.setText(PuString.mergeStrings(
				m_geometryInfo.m_keyword, ';'));
			m_tAbstract.setText(m_geometryInfo.m_abstract);
			m_tDetail.setText(m_geometryInfo.m_detail);
			m_tZentralblatt.setText(m_geometryInfo.m_zentralblatt);
			m_tSoftware.setText(m_geometryInfo.m_software);

			//	build current reference list in text form.
			for (i=0;i<PsGeometryInfo.m_maxNumRefs;++i) {	
				// Cleared first so a slot that is now empty shows nothing left over from a
				// previous update.
				m_tReference[i].setText("");
				// An empty or null author marks the slot unused: the choice shows "---" and the
				// area stays blank, even if other fields of that slot hold text.
				if ( m_geometryInfo.m_refAuthor[i] == null ||
					m_geometryInfo.m_refAuthor[i].equals("")) {
						m_cReferenceType[i].select("---");
						continue;
				}
				// The choice is set to the stored type before the text is built, so a later change
				// of type starts from this value.
				m_cReferenceType[i].select(m_geometryInfo.m_refType[i]);
				// Same templates as in itemStateChanged; a type not listed here selects in the
				// choice but leaves the area empty.
				if(m_geometryInfo.m_refType[i].equals("Article")) {
					m_tReference[i].append("author    = {"+m_geometryInfo.m_refAuthor[i]+"}\n");
					m_tReference[i].append("title     = {"+m_geometryInfo.m_refTitle[i]+"}\n");
					m_tReference[i].append("journal   = {"+m_geometryInfo.m_refJournal[i]+"}\n");
					m_tReference[i].append("pages     = {"+m_geometryInfo.m_refPages[i]+"}\n");
					m_tReference[i].append("year      = {"+m_geometryInfo.m_refYear[i]+"}\n");
					m_tReference[i].append("volume    = {"+m_geometryInfo.m_refVolume[i]+"}\n");
					m_tReference[i].append("number    = {"+m_geometryInfo.m_refNumber[i]+"}");
				} else if(m_geometryInfo.m_refType[i].equals("Book")) {
					m_tReference[i].append("author    = {"+m_geometryInfo.m_refAuthor[i]+"}\n");
					m_tReference[i].append("booktitle = {"+m_geometryInfo.m_refBooktitle[i]+"}\n");
					m_tReference[i].append("publisher = {"+m_geometryInfo.m_refPublisher[i]+"}\n");
					m_tReference[i].append("year      = {"+m_geometryInfo.m_refYear[i]+"}");
				} else if(m_geometryInfo.m_refType[i].equals("InCollection")) {
					m_tReference[i].append("author    = {"+m_geometryInfo.m_refAuthor[i]+"}\n");
					m_tReference[i].append("title     = {"+m_geometryInfo.m_refTitle[i]+"}\n");
					m_tReference[i].append("booktitle = {"+m_geometryInfo.m_refBooktitle[i]+"}\n");
					m_tReference[i].append("editor    = {"+m_geometryInfo.m_refEditor[i]+"}\n");
					m_tReference[i].append("publisher = {"+m_geometryInfo.m_refPublisher[i]+"}\n");
					m_tReference[i].append("pages     = {"+m_geometryInfo.m_refPages[i]+"}\n");
					m_tReference[i].append("year      = {"+m_geometryInfo.m_refYear[i]+"}");
				} else if(m_geometryInfo.m_refType[i].equals("Misc")) {
					m_tReference[i].append("author    = {"+m_geometryInfo.m_refAuthor[i]+"}\n");
					m_tReference[i].append("title     = {"+m_geometryInfo.m_refTitle[i]+"}\n");
					m_tReference[i].append("year      = {"+m_geometryInfo.m_refYear[i]+"}\n");
					m_tReference[i].append("note      = {"+m_geometryInfo.m_refNote[i]+"}");
				} else if(m_geometryInfo.m_refType[i].equals("URL")) {
					m_tReference[i].append("author    = {"+m_geometryInfo.m_refAuthor[i]+"}\n");
					m_tReference[i].append("title     = {"+m_geometryInfo.m_refTitle[i]+"}\n");
					m_tReference[i].append("link      = {"+m_geometryInfo.m_refLink[i]+"}");
				}
			}

			// Reports that the info object's update was handled here.
			return true;
		}
		else
			return super.update(event);
	}

/**	Initialise panel.
 */
public void init()
{
	// Runs the superclass initialisation before this panel's layout is set and its rows are added.
	super.init();

	// The panel stacks its three header rows top to bottom: classification, description and
	// literature.
	setLayout(new PsStackLayout(1));
	
	Panel rowPanel;
	Panel col1Panel;
	PsPanel col2Panel;

	// Classification
	rowPanel = new Panel();
	// Each row pairs a header label on the left with a stack of input panels on the right.
	rowPanel.setLayout(new GuiStackLayout(0));

	col1Panel = new Panel();
	// BorderLayout "North" pins the header label to the top of its column instead of centering it
	// beside a tall block.
	col1Panel.setLayout(new BorderLayout());
	col1Panel.add("North", m_lClassification);
	rowPanel.add("Left Fill", col1Panel);

	col2Panel = new PsPanel();
	col2Panel.setLayout(new PsStackLayout(3));
		// Primary panel
		Panel primaryPanel = new Panel();
		// A 2x2 grid places both labels on the first row and both fields beneath them, so Primary
		// and Secondary stand side by side.
		primaryPanel.setLayout(new GridLayout(2,2));
		primaryPanel.add(m_lPrimary);	primaryPanel.add(m_lSecondary);
		primaryPanel.add(m_tPrimary);	primaryPanel.add(m_tSecondary);
  		col2Panel.add(primaryPanel);
  		// Keywords panel
  		Panel keywordPanel = new Panel();
  		keywordPanel.setLayout(new GridLayout(2,1));
  		keywordPanel.add(m_lKeywords);
  		keywordPanel.add(m_tKeywords);
  		col2Panel.add(keywordPanel);

	col2Panel.addLine(1);
	rowPanel.add("Right Fill*4", col2Panel);
	
	add(rowPanel);


	// Description
	rowPanel = new Panel();
	rowPanel.setLayout(new GuiStackLayout(0));

	col1Panel = new Panel();
	col1Panel.setLayout(new BorderLayout());
	col1Panel.add("North", m_lDescription);
	rowPanel.add("Left Fill", col1Panel);

	col2Panel = new PsPanel();
	col2Panel.setLayout(new PsStackLayout(3));
		// Abstract panel
		Panel absPanel = new Panel();
		// Abstract and detail use stacked layouts instead of a 2x1 grid, so each label sits above
		// its multi-line text area.
		absPanel.setLayout(new PsStackLayout(3));
		absPanel.add(m_lAbstract);	absPanel.add(m_tAbstract);
		col2Panel.add(absPanel);
		// Detail panel
		Panel detailPanel = new Panel();
		detailPanel.setLayout(new PsStackLayout(3));
		detailPanel.add(m_lDetail);	detailPanel.add(m_tDetail);
		col2Panel.add(detailPanel);
		// Zentralblatt panel
		Panel zenPanel = new Panel();
		zenPanel.setLayout(new GridLayout(2,1));
		zenPanel.add(m_lZentralblatt); zenPanel.add(m_tZentralblatt);
		col2Panel.add(zenPanel);
		// Software panel
		Panel softPanel = new Panel();
		softPanel.setLayout(new GridLayout(2,1));
		softPanel.add(m_lSoftware); softPanel.add(m_tSoftware);
		col2Panel.add(softPanel);
		
	col2Panel.addLine(1);
	rowPanel.add("Right Fill*4", col2Panel);
	
	add(rowPanel);
	
	// Literature
	rowPanel = new Panel();
	rowPanel.setLayout(new GuiStackLayout(0));

	col1Panel = new Panel();
	col1Panel.setLayout(new BorderLayout());
	col1Panel.add("North", m_lLiterature);
	rowPanel.add("Left Fill", col1Panel);
	
	col2Panel = new PsPanel();
	col2Panel.setLayout(new PsStackLayout(3));
				
		Panel refPanel = new Panel();
		// The heading row of the literature block uses the same constraints as the reference rows
		// below it, so "Type" and "Reference" line up over their columns.
		refPanel.setLayout(new GuiStackLayout(0, 0));
		refPanel.add("Left Fill", m_lReferenceType);
		refPanel.add("Right Fill*4", m_lReference);
	col2Panel.add(refPanel);
  		
  		// One row per slot, in slot order, each with its type choice on the left and its text area
  		// on the right.
  		for ( int i=0; i<PsGeometryInfo.m_maxNumRefs; ++i) {
  			refPanel = new Panel();
			refPanel.setLayout(new GuiStackLayout(0, 0));
			refPanel.add("Left Fill", m_cReferenceType[i]);
			refPanel.add("Right Fill*4", m_tReference[i]);		
			col2Panel.add(refPanel);
			  }	
		
	rowPanel.add("Right Fill*4", col2Panel);
	add(rowPanel);
}
/**	Create the components and lay them out by calling init.
 */
public PsGeometryInfo_IP()
{
	// Shared index for the two loops over the reference slots.
	int	i;
	// The fields must be created before init runs, because init only places existing components.
	setInsetSize(0);
	setLayout(new BorderLayout());

	m_lClassification = new Label("Classification");
	m_lClassification.setFont(PsConfig.getFont(PsConfig.FONT_HEADER));
	
	m_lPrimary		= new Label("Primary");
	m_tPrimary		= new TextField();
	m_lSecondary	= new Label("Secondary (separated by  ; )");
	m_tSecondary	= new TextField();
	m_lKeywords		= new Label("Keywords (separated by  ; )");
	m_tKeywords		= new TextField();
	
	m_lDescription = new Label("Description");
	m_lDescription.setFont(PsConfig.getFont(PsConfig.FONT_HEADER));

	m_lAbstract		= new Label("Summarizing sentence");
	m_tAbstract		= new TextArea(2,30);
	m_lDetail		= new Label("Detailed description (must use <p> paragraph text </p> to enclose paragraphs)");
	m_tDetail		= new TextArea(6,30);
	m_lZentralblatt	= new Label("Zentralblatt f\u00fcr Mathematik number (if it exists)");
	m_tZentralblatt	= new TextField();
	m_lSoftware		= new Label("Software used for production of master (incl. version)");
	m_tSoftware		= new TextField();
	
	m_lLiterature = new Label("Literature");
	m_lLiterature.setFont(PsConfig.getFont(PsConfig.FONT_HEADER));	
	
	m_lReferenceType = new Label("Type");
	// Both arrays are sized from PsGeometryInfo.m_maxNumRefs, the same bound used by update,
	// itemStateChanged and init.
	m_cReferenceType = new Choice[PsGeometryInfo.m_maxNumRefs];	
	m_lReference = new Label("Reference");
	m_tReference = new TextArea[PsGeometryInfo.m_maxNumRefs];
	for ( i=0; i<PsGeometryInfo.m_maxNumRefs; ++i) {
		m_cReferenceType[i]= new Choice();

		// These item strings must match the type names tested in update and itemStateChanged;
		// "---" marks an unused slot.
		m_cReferenceType[i].addItem("Article");
		m_cReferenceType[i].addItem("Book");
		m_cReferenceType[i].addItem("InCollection");
		m_cReferenceType[i].addItem("Misc");
		m_cReferenceType[i].addItem("URL");
		m_cReferenceType[i].addItem("---");
		
		// Every slot starts unused, matching the empty text area created next.
		m_cReferenceType[i].select("---");
		
		m_tReference[i] = new TextArea(5,30);
		// A fixed-width font keeps the padded keys, such as "author    =", aligned in columns.
		m_tReference[i].setFont( PsConfig.getFont(PsConfig.FONT_FIXED));
	}
	// Listeners are added in a separate pass after every choice and area exists, because the
	// handler reads both arrays by index.
	for ( i=0; i<PsGeometryInfo.m_maxNumRefs; ++i) {
		m_cReferenceType[i].addItemListener(this);		
	}
	
	// Lays out the components created above.
	init();
}
}
