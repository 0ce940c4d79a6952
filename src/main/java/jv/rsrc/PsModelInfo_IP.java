/*
 * Edits a model's submission record: a title, a model name, a fixed set of file rows (purpose,
 * file name, format, size and a create flag), technical comments, and embedded inspectors for
 * author and geometry info. The constructor builds the widgets, init() lays them out, and
 * setParent binds the PsModelInfo and puts its inspectors into panels that init() created, so
 * init() must run first. update(model) copies the model into the widgets, and the listeners keep
 * each file name in the form "<model>_<purpose>.<ext>". Save writes the widgets back into the
 * model, shows the XML in an export dialog and then asks the viewer to write the flagged files.
 */
package jv.rsrc;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import jv.loader.PgExport_Dialog;
import jv.loader.PgFileDialog;
import jv.loader.PsXmlLoader;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;
import jv.object.PsViewerIf;
import jv.objectGui.GuiStackLayout;

/**
 * Acts as its own listener for choices, buttons, the template field and the model-name field, and
 * sorts the events by source object.
 */
public class PsModelInfo_IP extends PsDialog 
	implements ActionListener, ItemListener, TextListener
{
	/**
	 * The edited model; it is null until setParent, and every listener returns at once while it is
	 * null.
	 */
	protected PsModelInfo	m_modelInfo;
	/**
	 * Used only by Save for exporting files; when it is null, Save still produces the XML but
	 * exports nothing.
	 */
	protected PsViewerIf	m_viewer;
	
	protected ScrollPane	m_pane;
	/**
	 * Scrolling content panel that stacks the sections vertically.
	 */
	protected PsPanel		p;
	protected	Panel		m_pTitle;
	/**
	 * Empty placeholder filled by setParent with the author inspector.
	 */
	protected	Panel		m_pAuthor;
	/**
	 * Empty placeholder filled by setParent with the geometry inspector.
	 */
	protected	Panel		m_pDescription;
	
	protected Label			m_lTitle;
	protected TextField		m_tTitle;
	protected Label			m_lFiles;
	protected Label			m_lModelName;
	protected TextField		m_tModelName;
	protected Label			m_lAutoGen;
	/**
	 * Per-row arrays, all of length PsModelInfo.m_maxNumFiles and indexed by the same row number.
	 */
	protected Checkbox[]	m_cAutoGen;
	protected Label			m_lUsage;
	protected Choice[]		m_cUsage;
	protected Label			m_lFileName;
	protected TextField[]	m_tFileName;
	protected Label			m_lFileFormat;
	protected Choice[]		m_cFileFormat;
	protected Label			m_lFileSize;
	protected TextField[]	m_tFileSize;
	protected Label			m_lFileComment;
	protected TextArea		m_tFileComment;
	protected Label			m_lAdvice;
	protected Label			m_lTemplate;
	protected TextField		m_tTemplate;
	protected Button 		m_bBrowse, m_bSubmit ,m_bClear;

	/**
	 * Used as both width and height (240 by 240) of the stored Preview and Image sizes, and as the
	 * width passed for gif and ppm exports.
	 */
	private static final int PREVIEW_WIDTH  = 240;
	
	/**
	 * Only creates the widgets and sets their defaults; nothing is added to the dialog until
	 * init().
	 */
	public PsModelInfo_IP(boolean modal) {				  
		super(PsConfig.getFrame(), "Electronic Model Submission", modal);	
		this.setLayout(new BorderLayout());	
		
		m_lTitle = new Label("Title");
		m_lTitle.setFont(PsConfig.getFont(PsConfig.FONT_HEADER));
		m_tTitle = new TextField();
		m_lModelName = new Label("Model Name (used as base name of files)");
		m_tModelName = new TextField("");
		// A text listener rewrites the file names on each change of the model name, not only when
		// Enter is pressed.
		m_tModelName.addTextListener(this);
		
		m_lFiles = new Label("Files");
		m_lFiles.setFont(PsConfig.getFont(PsConfig.FONT_HEADER));
		m_lAutoGen = new Label("Create", Label.CENTER);
		m_cAutoGen = 			new Checkbox[PsModelInfo.m_maxNumFiles];
		m_lUsage = new Label("Purpose");
		m_cUsage = 				new Choice[PsModelInfo.m_maxNumFiles];
		m_lFileName = new Label("File Name");
		m_tFileName =			new TextField[PsModelInfo.m_maxNumFiles];
		m_lFileFormat = new Label("Format");
		m_cFileFormat = 		new Choice[PsModelInfo.m_maxNumFiles];
		m_lFileSize = new Label("Size");
		m_tFileSize = 			new TextField[PsModelInfo.m_maxNumFiles];
		
		// Every row gets the same purpose and format lists, with "---" meaning unset; the format
		// list holds "---" twice as a separator, and AWT's select(String) picks the first match.
		for (int i=0; i<PsModelInfo.m_maxNumFiles; i++) {
			m_cAutoGen[i] = 		new Checkbox("  ");
			m_cUsage[i] = 			new Choice();
			m_cUsage[i].addItem("Master");
			m_cUsage[i].addItem("Preview");
			m_cUsage[i].addItem("Applet");
			m_cUsage[i].addItem("Print");	
			m_cUsage[i].addItem("Readme");
			m_cUsage[i].addItem("Image");
			m_cUsage[i].addItem("Original");	
			m_cUsage[i].addItem("Other");  
			m_cUsage[i].addItem("---");
			m_cUsage[i].select("---");
			m_cUsage[i].addItemListener(this);
			m_tFileName[i] =		new TextField();
			m_cFileFormat[i] = 		new Choice();
			m_cFileFormat[i].addItem("BYU");
			m_cFileFormat[i].addItem("JVX");
			m_cFileFormat[i].addItem("OBJ");
			m_cFileFormat[i].addItem("POLY");				
			m_cFileFormat[i].addItem("---");
			m_cFileFormat[i].addItem("GIF");
			m_cFileFormat[i].addItem("JPG");
			m_cFileFormat[i].addItem("EPS");
			m_cFileFormat[i].addItem("PS");
			m_cFileFormat[i].addItem("---");
			m_cFileFormat[i].addItem("FE");			
			m_cFileFormat[i].addItem("HTML");
			m_cFileFormat[i].addItem("MGS");
			m_cFileFormat[i].addItem("OFF");		
			m_cFileFormat[i].addItem("TXT");
			m_cFileFormat[i].addItem("WRL");		
			m_cFileFormat[i].select("---");
			m_cFileFormat[i].addItemListener(this);
			m_tFileSize[i] = 		new TextField();
			// Sizes are shown only; they come from the model in update and are never typed in.
			m_tFileSize[i].setEnabled(false);
		}
		// Rows 0 to 2 have fixed purposes whose choice is disabled, so only their format can be
		// changed.
		m_cUsage[0].select("Master");
		m_cUsage[0].setEnabled(false);
		m_cFileFormat[0].select("JVX");
		m_cUsage[1].select("Applet");
		m_cUsage[1].setEnabled(false);
		m_cFileFormat[1].select("OBJ");
		m_cUsage[2].select("Preview");
		m_cUsage[2].setEnabled(false);
		m_cFileFormat[2].select("GIF");
		
		m_lFileComment = new Label("Technical comments on files"); 
		m_tFileComment = new TextArea(2, 30);

		m_lAdvice = new Label("Guidelines");
		m_lAdvice.setFont(PsConfig.getFont(PsConfig.FONT_HEADER));
		m_lTemplate = new Label("Load Template");
		m_tTemplate = new TextField();
		// Pressing Enter in the template field loads that path, in the last branch of
		// actionPerformed.
		m_tTemplate.addActionListener(this);
	}

	/**
	 * Rebuilds a row's file name when its purpose or format changes. Example: model "torus",
	 * purpose Preview, format GIF gives "torus_Preview.gif".
	 */
	public void itemStateChanged(ItemEvent event) {
		if(m_modelInfo == null)
			return;
		Object source = event.getSource();
		String modelName;
		
		for (int i=0; i<PsModelInfo.m_maxNumFiles; i++) {
			if(source == m_cUsage[i]) {
				modelName = m_tModelName.getText();
				// Locks the name first, so only the Original and Other purposes below unlock it
				// again.
				if(m_tFileName[i].isEnabled())
					m_tFileName[i].setEnabled(false);
				// Set file name
				String usage = m_cUsage[i].getSelectedItem();
				// Test, if new selection is 'Original' or 'Other'.
				// --> Make file name editable!
				if(usage.equals("---")) {
					// Clearing the name also excludes the row from Save, which skips rows with
					// empty names.
					m_tFileName[i].setText("");
					return;
				}
				if(usage.equals("Original") || usage.equals("Other")) {
					m_tFileName[i].setEnabled(true);
				}
				
				// The format becomes the lower-case extension; with format "---" no extension is
				// added, for example "torus_Readme".
				String format = m_cFileFormat[i].getSelectedItem().toLowerCase();
				if(format == null || format.equals("---"))
					m_tFileName[i].setText(modelName+"_"+usage);
				else
					m_tFileName[i].setText(modelName+"_"+usage+"."+format);
				return;
			} else if(source == m_cFileFormat[i]) {
				// On a format change, a "---" selection leaves the name as it is.
				modelName = m_tModelName.getText();
				String usage = m_cUsage[i].getSelectedItem();
				String format = m_cFileFormat[i].getSelectedItem().toLowerCase();
				if(format != null && format.equals("---"))
					return;
				// Test, if selected 'usage' is 'original' or 'Other'.
				// If so, then change file extension.
				if(usage.equals("Original") || usage.equals("Other")) {
					// For user-named rows, only the extension is swapped: "scan.dat" with OBJ
					// gives "scan.obj", "scan" gives "scan.obj", and an empty name is left alone.
					String oldName = m_tFileName[i].getText();
					if(oldName.equals(""))
						return;
					int pos = oldName.lastIndexOf(".");
					if(pos > -1)
						m_tFileName[i].setText(oldName.substring(0, pos)+"."+format);
					else 
						m_tFileName[i].setText(oldName+"."+format);
					return;
				} 

				if(format == null || format.equals("---")) {
					// Every other purpose gets its whole name regenerated from the current model
					// name.
					m_tFileName[i].setText(modelName+"_"+usage);
				} else {
					m_tFileName[i].setText(modelName+"_"+usage+"."+format);
				}
				return;
			}
		}
	}

	// Set parent model info and show inspectors of its author and geometry info.
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The parent must be a PsModelInfo, or the cast throws.
		m_modelInfo = (PsModelInfo)parent;
		
		// Initialize inspectors if the corresponding xml structures exist.
		PsObject info = m_modelInfo.getAuthorInfo();		
		// The inspector is created once per info object and reused through its name, so reopening
		// the dialog does not stack duplicate panels; submit looks it up by the same name.
		if(info != null) {
			// Emptied first, so calling setParent again replaces the panel's content rather than
			// adding to it.
			m_pAuthor.removeAll();
			String name = "model: author info";
			if(!info.hasInspector(name)) {
				info.addInspector(name, new PsAuthorInfo_IP());
			}
			m_pAuthor.add("Center", info.getInspector(name));
			m_pAuthor.validate();
		}
		
		// The geometry info is handled the same way as the author info, under its own inspector
		// name and panel.
		info = m_modelInfo.getGeometryInfo();
		if(info != null) {
			m_pDescription.removeAll();
			String name = "model: geometry info";
			if(!info.hasInspector(name)) {
				info.addInspector(name, new PsGeometryInfo_IP());
			}
			m_pDescription.add("Center", info.getInspector(name));
			m_pDescription.validate();
		}
	}

	// Set viewer for export.
	public void setViewer(PsViewerIf viewer) {
		// A null viewer turns off file export on Save.
		m_viewer = viewer;
	}

	/**
	 * Refreshes all widgets only when the event is the bound model itself; other events go to
	 * PsDialog. Without a model it warns and returns false.
	 */
	public boolean update(Object event) {	
		if(m_modelInfo == null) {
			PsDebug.warning("missing modelInfo");
			return false;
		}
		if(event == m_modelInfo) { 
			m_tTitle.setText(m_modelInfo.m_title);
			m_tModelName.setText(m_modelInfo.m_modelName);
			
			// Recreate file info.
			// Accept existing (old data); missing data = set default state.
			for(int i=0; i<PsModelInfo.m_maxNumFiles; i++) {
				m_cAutoGen[i].setState(m_modelInfo.m_autoGen[i]);
				// The create checkboxes can be changed only when running inside JavaView.
				m_cAutoGen[i].setEnabled(PsModelInfo.m_bInsideJavaView);
				if(m_modelInfo.m_usage[i] != null && !(m_modelInfo.m_usage[i].equals(""))) {
					m_cUsage[i].select(m_modelInfo.m_usage[i]);
					if(m_modelInfo.m_fileName[i] != null)
						m_tFileName[i].setText(m_modelInfo.m_fileName[i]);
					else 
						m_tFileName[i].setText("");
					// A null format or size leaves the widget's previous value in place.
					if(m_modelInfo.m_fileFormat[i] != null)
						m_cFileFormat[i].select(m_modelInfo.m_fileFormat[i]);
					if(m_modelInfo.m_fileSize[i] != null)
						m_tFileSize[i].setText(m_modelInfo.m_fileSize[i]);
				} else {
					if(i == 0) {	// Master
						m_cUsage[0].select("Master");
						m_tFileName[i].setText("");
						m_cFileFormat[0].select("JVX");
						m_tFileSize[i].setText("");
					} else if(i == 2) {
						// Row 2 defaults to Preview/GIF and row 1 to Applet/OBJ, matching the
						// constructor.
						m_cUsage[2].select("Preview");
						m_tFileName[i].setText("");
						m_cFileFormat[2].select("GIF");
						m_tFileSize[i].setText("");
					} else if(i == 1) {
						m_cUsage[1].select("Applet");
						m_tFileName[i].setText("");
						m_cFileFormat[1].select("OBJ");
						m_tFileSize[i].setText("");
					} else {
						m_cUsage[i].select("---");
						m_tFileName[i].setText("");
						m_cFileFormat[i].select("---");
						m_tFileSize[i].setText("");
					}
				}
				// A row that ends up with purpose "---" has its name cleared, so Save drops it.
				String usage = m_cUsage[i].getSelectedItem();
				if(usage != null && usage.equals("---"))
					m_tFileName[i].setText("");
			}
			m_tFileComment.setText(m_modelInfo.m_fileComment);
			
			// The template field shows the model's resource file when it has one, otherwise it
			// keeps its previous text.
			if(m_modelInfo.getRsrcFile() != null)
				m_tTemplate.setText(m_modelInfo.getRsrcFile());
			return true;
		}
		return super.update(event);
	}
	
	public void actionPerformed(ActionEvent event) {
		if(m_modelInfo == null)
			return;
		Object source = event.getSource();
		// Regenerates names the same way as textValueChanged: any row with a set purpose is
		// renamed, except an Other row that already has a name. Original rows are renamed too.
		if(source == m_tModelName) {
			String modelName = m_tModelName.getText();
			// Change all filenames if a new model name is created.
			for(int i=0; i<PsModelInfo.m_maxNumFiles; i++) {
				String usage = m_cUsage[i].getSelectedItem();
				String format = m_cFileFormat[i].getSelectedItem().toLowerCase();
				if(!usage.equals("---") && 
				   !(usage.equals("Other") && !(m_tFileName[i].getText().equals(""))) ) {
					if(format == null || format.equals("---"))
						m_tFileName[i].setText(modelName+"_"+usage);
					else
						m_tFileName[i].setText(modelName+"_"+usage+"."+format);
				}
			}
		} else if(source == m_bSubmit) {
			// Save: copies the header fields, then calls accept on each inspector that setParent
			// installed, found by the same names.
			m_modelInfo.m_title = m_tTitle.getText();
			m_modelInfo.m_modelName = m_tModelName.getText();
			// Accept values of inspectors if they exist.
			PsObject info = m_modelInfo.getAuthorInfo();		
			if(info != null && info.hasInspector("model: author info")) {
				PsAuthorInfo_IP insp = (PsAuthorInfo_IP)info.getInspector("model: author info");
				insp.accept();
			}
			info = m_modelInfo.getGeometryInfo();
			if(info != null && info.hasInspector("model: geometry info")) {
				PsGeometryInfo_IP insp = (PsGeometryInfo_IP)info.getInspector("model: geometry info");
				insp.accept();
			}
			
			// Count number of nonempty files.
			int numFiles = 0;
			// Row j of the dialog is copied into slot i of the model, skipping rows whose file
			// name is empty, so the stored list is packed. Example: names in rows 0, 2 and 5 end
			// up in slots 0, 1 and 2 and numFiles becomes 3.
			for(int i=0, j=0; j<PsModelInfo.m_maxNumFiles; j++) {
				if(m_tFileName[j].getText() == null || 
				   m_tFileName[j].getText().equals(""))
					continue;
				// Row j's widgets are written to packed slot i.
				m_modelInfo.m_usage[i]		= m_cUsage[j].getSelectedItem();
				m_modelInfo.m_fileFormat[i]	= m_cFileFormat[j].getSelectedItem();
				m_modelInfo.m_fileName[i]	= m_tFileName[j].getText();
				m_modelInfo.m_fileSize[i]	= m_tFileSize[j].getText();
				m_modelInfo.m_autoGen[i]	= m_cAutoGen[j].getState();
				// Set image size, if entry 'usage' = 'Preview' or 'Image'.
				if(m_cUsage[j].getSelectedItem().equalsIgnoreCase("Preview") || 
				   m_cUsage[j].getSelectedItem().equalsIgnoreCase("Image")) {
					// Only Preview and Image rows get an image size, which is square at 240.
					m_modelInfo.m_imageWidth[i]  = String.valueOf(PREVIEW_WIDTH);
					m_modelInfo.m_imageHeight[i] = String.valueOf(PREVIEW_WIDTH);
				}
				i++;
				numFiles = i;
			}
			// Clear remaining entries.
			for(int i=numFiles; i<PsModelInfo.m_maxNumFiles; i++) {
				m_modelInfo.m_usage[i]		= "";
				m_modelInfo.m_fileFormat[i]	= "";
				m_modelInfo.m_fileName[i]	= "";
				m_modelInfo.m_fileSize[i]	= "";
				m_modelInfo.m_autoGen[i]	= false;
			}
			m_modelInfo.m_numFiles = numFiles;	
			m_modelInfo.m_fileComment = m_tFileComment.getText();
			
			m_action = 4;
			// Format resource file as xml.
			String text = PsXmlSrc.write(m_modelInfo.getXml());
			if(text == null) {
				PsDebug.warning("error during export xml.");
				return;
			}
			
			// Save file:
			Rectangle bounds = new Rectangle(5, 5, 750, 550);			
			PgExport_Dialog pgDialog = new PgExport_Dialog(PsConfig.getFrame(), 
			  "JavaView Export XML", true);
			// The suggested file is the model name, or "myModel" when the name is empty, with the
			// extension "xml".
			if(!m_tModelName.getText().equals(""))
				pgDialog.setFilename(m_tModelName.getText());
			else
				pgDialog.setFilename("myModel");
			pgDialog.setFilenameExtension("xml");
			pgDialog.setText(text);
			pgDialog.setBounds(bounds);
			pgDialog.setVisible(true);

			// The user action is read after the dialog returns; any value other than 32 ends Save
			// without exporting files.
			int button = pgDialog.getUserAction();	
			if(button != 32)
				return;
			
			// Location of the saved xml file.
			String directory = pgDialog.getDirectory();
			String fileName = pgDialog.getFilename();
			// Without a directory and a file name, no files are exported.
			if(directory == null || fileName == null) {
				PsDebug.warning("missing file name.");
				return;
			}
			
			// Try to export and write out files in standard formats.
			if(m_viewer != null) {
				// Goes through the packed slots up to m_numFiles and exports only rows whose
				// create flag is set.
				for(int i=0; i<m_modelInfo.m_numFiles; i++) {
					// Export only if checkbox is checked:
					if(!m_modelInfo.m_autoGen[i])
						continue;
					if(m_modelInfo.m_fileName[i] == null || m_modelInfo.m_fileName[i].equals("")) {
						PsDebug.warning("missing file name.");
						continue;
					}
					// Built by joining the directory and the stored name, with no separator
					// inserted between them.
					String fileN = directory + m_modelInfo.m_fileName[i];
					// The format is compared ignoring case, and each known format maps to a fixed
					// export code on the viewer.
					if(m_modelInfo.m_fileFormat[i].equalsIgnoreCase("byu")) {
						m_viewer.export(33, fileN);
					} else if(m_modelInfo.m_fileFormat[i].equalsIgnoreCase("obj")) {
						m_viewer.export(38, fileN);
					} else if(m_modelInfo.m_fileFormat[i].equalsIgnoreCase("off")) {
						m_viewer.export(39, fileN);
					} else if(m_modelInfo.m_fileFormat[i].equalsIgnoreCase("jvx")) {
						m_viewer.export(35, fileN);
					} else if(m_modelInfo.m_fileFormat[i].equalsIgnoreCase("wrl")) {
						m_viewer.export(40, fileN);
					} else if(m_modelInfo.m_fileFormat[i].equalsIgnoreCase("gif")) {
						// Image exports pass PREVIEW_WIDTH as the width and -1 as the height.
						m_viewer.export(41, fileN, PREVIEW_WIDTH, -1);
					} else if(m_modelInfo.m_fileFormat[i].equalsIgnoreCase("ppm")) {
						m_viewer.export(43, fileN, PREVIEW_WIDTH, -1);
					} else if(m_modelInfo.m_fileFormat[i].equalsIgnoreCase("eps")) {
						m_viewer.export(46, fileN);
					} else if(m_modelInfo.m_fileFormat[i].equalsIgnoreCase("ps")) {
						m_viewer.export(47, fileN);
					} else {
						// Any other format only gives a warning, and the loop goes on to the next
						// file.
						PsDebug.warning("JavaView does not export\n\tfile with extension = "+
						  m_modelInfo.m_fileFormat[i]+".\n\tMust be generated with a different program.");
					}
				}
			}		
		} else if(source == m_bClear) {
			// Clear resets the model object itself, not only the widgets; Reset below only sends
			// the current model again.
			m_modelInfo.init();
			m_modelInfo.update(m_modelInfo);
		} else if(source == m_bReset) {
			m_modelInfo.update(m_modelInfo);
		} else if(source == m_bClose) {
			// Close is left to PsDialog.
			super.actionPerformed(event);
		} else if(source == m_bBrowse) {
			// Open file dialog.
			PgFileDialog pgDialog = new PgFileDialog(PsConfig.getFrame(), 
				"Load Template", 0);
			// The dialog opens in the "rsrc" folder under the code base and suggests a sample XML
			// file; cancelling gives a null file and leaves everything as it was.
			pgDialog.setDirectory(PsConfig.getCodeBase()+"rsrc");
			pgDialog.setExtension("xml");
			pgDialog.setFile("egSample.xml");
			pgDialog.setVisible(true);

			String fileName = pgDialog.getFile();		
			if(fileName == null)
				return;
			// The full path goes into the template field and is then loaded just as if Enter had
			// been pressed there.
			m_tTemplate.setText(pgDialog.getFullFileName());
			
			// Load and parse resource file.
			PsXmlSrc xmlSrc = PsXmlLoader.read(m_tTemplate.getText());
			// If parsing fails, the field is cleared and the model is left unchanged.
			if(xmlSrc == null) {
				PsDebug.warning("loading of rsrc failed, rsrc = "+m_tTemplate.getText());
				m_tTemplate.setText("");
				return;
			}
			// Set parsed xml data to modelInfo.
			m_modelInfo.setXml(xmlSrc);
			m_modelInfo.update(m_modelInfo);
		} else if(source == m_tTemplate) {
			// Load and parse resource file.
			PsXmlSrc xmlSrc = PsXmlLoader.read(m_tTemplate.getText());
			if(xmlSrc == null) {
				PsDebug.warning("loading of rsrc failed, rsrc = "+m_tTemplate.getText());
				m_tTemplate.setText("");
				return;
			}
			// Set parsed xml data to modelInfo.
			m_modelInfo.setXml(xmlSrc);
			m_modelInfo.update(m_modelInfo);
		}
	}

	// Initiate dialog.
	public void init() {
		// Places the heading in North, the scrolling sections in Center, and the template row plus
		// buttons in South.
		super.init();
		
		Container ptmp = new Panel();
		Label ltmp = new Label("Submission of Electronic Models", Label.CENTER);
		ltmp.setFont(PsConfig.getFont(PsConfig.FONT_HEADER));
		ptmp.add(ltmp);
		this.add("North", ptmp);
			
		m_pane = new ScrollPane();
		p = new PsPanel();
		p.setInsetSize(10);
		p.setLayout(new PsStackLayout(1));
		// All the sections go into p, which sits inside the scroll pane, so a long form scrolls
		// instead of being clipped.
		m_pane.add(p);

		// Note about guidelines.
		Label linfo = new Label("Note, guidelines are found at the bottom of this page.");
		p.add(linfo);

		// Title.
		m_pTitle = new Panel();
		m_pTitle.setLayout(new GuiStackLayout(0));
		m_pTitle.add("Left Fill", m_lTitle);
		m_pTitle.add("Right Fill*4", m_tTitle);
		p.add(m_pTitle);
		
		// Author Info
		m_pAuthor = new Panel();
		m_pAuthor.setLayout(new BorderLayout());
		// Left empty here; setParent fills it.
		p.add(m_pAuthor);
		
		// Files
		Container pfiles = new Panel();
		pfiles.setLayout(new GuiStackLayout(0));
			Container paux = new Panel();
			paux.setLayout(new BorderLayout());
			paux.add("North", m_lFiles);
		pfiles.add("Left Fill", paux);
			PsPanel pfiles2 = new PsPanel();
			pfiles2.setLayout(new PsStackLayout(3));
			  Container p22 = new Panel();
			  p22.setLayout(new GridLayout(2, 1));
			  p22.add(m_lModelName);
			  p22.add(m_tModelName);
			pfiles2.add(p22);
			  Container p21 = new Panel();
			  p21.setLayout(new GuiStackLayout(0, 0));
			  paux = new Panel();
			  // The purpose, name and format columns each use a 10-row grid, a header followed by
			  // the row widgets, so their rows line up across the columns.
			  paux.setLayout(new GridLayout(10, 1));
			  paux.add(m_lUsage);
				for (int i=0; i<PsModelInfo.m_maxNumFiles; i++)
					paux.add(m_cUsage[i]);
			  p21.add("Left Fill", paux);
			  paux = new Panel();
			  paux.setLayout(new GuiStackLayout(0, 0));
				Container p212 = new Panel();
				p212.setLayout(new GridLayout(10, 1));
				p212.add(m_lFileName);
				for (int i=0; i<PsModelInfo.m_maxNumFiles; i++)
					p212.add(m_tFileName[i]);
			  paux.add("Left Fill*2", p212);
			    Container p213 = new Panel();
			    // Inside JavaView a second column holds each row's create checkbox, pushed to the
			    // right; otherwise the checkboxes are never added.
			    if(PsModelInfo.m_bInsideJavaView) {
					p213.setLayout(new GridLayout(10, 2));
					p213.add(m_lFileFormat);
					p213.add(m_lAutoGen);
					for (int i=0; i<PsModelInfo.m_maxNumFiles; i++) {
						p213.add(m_cFileFormat[i]);
						p212 = new Panel();
						p212.setLayout(new BorderLayout());
						p212.add("East", m_cAutoGen[i]);
						p213.add(p212);
					}
				} else {
					p213.setLayout(new GridLayout(10, 1));
					p213.add(m_lFileFormat);
					for (int i=0; i<PsModelInfo.m_maxNumFiles; i++)
					p213.add(m_cFileFormat[i]);
				}
				paux.add("Right Fill", p213);
			  p21.add("Right Fill*4", paux);
			  
			pfiles2.add(p21);
			Container p211 = new Panel();
			p211.setLayout(new PsStackLayout(3));
			p211.add(m_lFileComment);
			p211.add(m_tFileComment);
			pfiles2.add(p211);
			
			// Draws a line under the file section inside pfiles2.
			pfiles2.addLine(1);
		pfiles.add("Right Fill*4", pfiles2);	
		p.add(pfiles);
		
		// Description
		m_pDescription = new Panel();
		m_pDescription.setLayout(new BorderLayout());
		// Left empty here; setParent fills it.
		p.add(m_pDescription);
		
		// Two lines separate the form from the guidelines.
		p.addLine(1);
		p.addLine(1);
		
		// Advice
		Container padvice = new Panel();
		padvice.setLayout(new GuiStackLayout(0));
			paux = new Panel();
			paux.setLayout(new BorderLayout());
			paux.add("North", m_lAdvice);
		padvice.add("Left Fill", paux);
				p211 = new PsPanel();
				p211.setLayout(new PsStackLayout(1));
				// Fixed text that states the rules for what the text fields may contain.
				p211.add(new Label("- Text fields may not contain any Html tags, except the textfield 'Detail'."));
				p211.add(new Label("- The text field 'Detail' may contain the following Html tags:"));
				p211.add(new Label("      b|big|code|dl|em|i|ol|p|small|sub|sup|tt|ul"));
				p211.add(new Label("      Any opening <tag> must have a corresponding closing </tag>"));
				p211.add(new Label("      Each paragraph must be enclosed with <p>paragraph text</p>"));
				p211.add(new Label("- Any text character '<' resp. '>' must be written using the Html encoding &lt; resp. &gt;"));
				p211.add(new Label("      except the brackets of Html tags in the 'Detail' text field."));
				p211.add(new Label("- 'Software' means the software program which was used to generate the master model."));
			padvice.add("Right Fill*4", p211);
		p.add(padvice);

		// Set scroll pane.
		this.add("Center", m_pane);

		Container pBot = new Panel();
		pBot.setLayout(new GridLayout(2, 1));

		Container p31 = new Panel();
		p31.setLayout(new GuiStackLayout(0));

		Container p3 = new Panel();
		p3.add(m_lTemplate);
		m_bBrowse = new Button("Find");
		// Disable 'Find' button unless running as application.
		if(!PsConfig.isApplication())
			m_bBrowse.setEnabled(false);
		m_bBrowse.addActionListener(this);
		p3.add(m_bBrowse);
		p31.add("Left Fill", p3);
   		// The template path field takes the wider right part of the row next to the Find button.
   		p31.add("Right Fill*4", m_tTemplate);
		pBot.add(p31);

		// Reset and Close come from PsDialog; Save and Clear are added after them, and every
		// button reports to actionPerformed.
		Container pButtons = getBottomButtons(BUTTON_RESET | BUTTON_CLOSE);
			m_bSubmit = new Button("Save");
			m_bSubmit.addActionListener(this);
			pButtons.add(m_bSubmit);
			m_bClear  = new Button("Clear");
			m_bClear.addActionListener(this);
			pButtons.add(m_bClear);

		pBot.add(pButtons);
		this.add("South", pBot);
	}
	
	/**
	 * Renames the rows whenever the model-name text changes. Example: name "knot" turns a
	 * Preview/GIF row into "knot_Preview.gif", while an Other row named "notes.txt" keeps its
	 * name.
	 */
	public void textValueChanged(TextEvent event) {
		if(m_modelInfo == null)
			return;
		if(event.getSource() == m_tModelName) {
			String modelName = m_tModelName.getText();
			// Change all filenames if a new model name is created.
			for(int i=0; i<PsModelInfo.m_maxNumFiles; i++) {
				String oldusage = m_cUsage[i].getSelectedItem();
				String oldformat = m_cFileFormat[i].getSelectedItem().toLowerCase();
				// Rows set to "---" are skipped; an Other row is renamed only while its name is
				// still empty.
				if(!oldusage.equals("---") && 
				   !(oldusage.equals("Other") && !(m_tFileName[i].getText().equals(""))) ) {
					if(oldformat == null || oldformat.equals("---"))
						m_tFileName[i].setText(modelName+"_"+oldusage);
					else
						m_tFileName[i].setText(modelName+"_"+oldusage+"."+oldformat);
				}
			}
		}
	}
	
}
