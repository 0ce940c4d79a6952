package jv.rsrc;

import java.util.Date;

import jv.loader.PsXmlLoader;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsObject;
import jv.object.PsViewerIf;

/**
 * This class implements an element information of a model of the example gallery.
 */
public class PsModelInfo extends PsObject {

	/**
	 * Specifies whether Javaview starts the methods. If false than stand alone
	 */
	protected static boolean m_bInsideJavaView=true;

	/**
	 * Reference to dialog for editing entry.
	 */
	protected transient PsModelInfo_IP m_dialog;

	/**
	 * Used to indicate state of Dialog.
	 */
	protected int m_iDialog = 8;
	
	/**
	 * The resource document source file where this model element reads its information from
	 */
	protected String m_rsrcFile;
	

	/**
	 * Usage types and formats of various files.
	 */
	// Master
	public final static String USAGE_MASTER = "Master";
	// Preview
	public final static String USAGE_PREVIEW = "Preview";
	// Applet
	public final static String USAGE_APPLET = "Applet";
	// Image
	public final static String USAGE_IMAGE = "Image";
	// Original
    public final static String USAGE_ORIGINAL = "Original";	
	// Other
	public final static String USAGE_OTHER = "Other";
	// Print
	public final static String USAGE_PRINT = "Print";
	// Readme
	public final static String USAGE_README = "Readme";
	

	/**
	 * Upper-case values, matching the form setXml stores after reading the lower-case format
	 * attribute.
	 */
	public final static String FILE_FORMAT_BYU = "BYU";
	public final static String FILE_FORMAT_JVX = "JVX";
	public final static String FILE_FORMAT_OBJ = "OBJ";
	public final static String FILE_FORMAT_POLY = "POLY";
	/**
	 * Same text as EMPTY_ITEM; it serves as a divider entry, not as a real format.
	 */
	public final static String FILE_FORMAT_SEPARATOR = "---";
	public final static String FILE_FORMAT_EPS = "EPS";
	public final static String FILE_FORMAT_PS = "PS";
	public final static String FILE_FORMAT_GIF = "GIF";
	public final static String FILE_FORMAT_JPG = "JPG";
	public final static String FILE_FORMAT_FE = "FE";
	public final static String FILE_FORMAT_MGS = "MGS"; // MGS_Data
	public final static String FILE_FORMAT_OFF = "OFF";
	public final static String FILE_FORMAT_TXT = "TXT";
	public final static String FILE_FORMAT_HTML = "HTML";
	public final static String FILE_FORMAT_WRL = "WRL";

	
	public final static String EMPTY_ITEM = "---";
	
	/**
	 * Indicates resource listing of model:
	 * <ul>
	 * <li> id of model within gallery
	 * <li> a title describing the model
	 * <li> name of model file in place holders
	 * </ul>
	 * These data are treated as resource file.
	 */
	protected String m_egId;
	protected String m_title;
	protected String m_modelName;

	/**
	 * Holds author information.
	 */
	protected PsAuthorInfo m_authorInfo = new PsAuthorInfo();
	
	/**
	 * Holds geometry information.
	 */
	protected PsGeometryInfo m_geometryInfo = new PsGeometryInfo();
	
	/**
	 * Holds information about model files: usage, fileName, fileFormat, fileSize, autoGen.
	 * Maximal number of files.
	 */
	protected final static int m_maxNumFiles = 9;
	
	/**
	 * Number of files.
	 */
	protected int m_numFiles;
	
	/**
	 * Array indicates automatic generation of the file.
	 */
	protected boolean[] m_autoGen;
	
	/**
	 * Array indicates type of the file.
	 */
	protected String[] m_usage;

	/**
	 * Array indicates name of the file.
	 */
	protected String[] m_fileName;

	/**
	 * Indicates format of the file.
	 */
	protected String[] m_fileFormat;

	/**
	 * Indicates size of the file.
	 */
	protected String[] m_fileSize;

	/**
	 * width of image in Pixels
	 */
	protected String[] m_imageWidth;

	/**
	 * height of image in Pixels
	 */	
	protected String[] m_imageHeight;	
	
	/**
	 * Comment on file usages.
	 */
	protected String m_fileComment;
	

	/**
	 * Get current status of the dialog.
	 */
	public int getDialogStatus() {
		// Returns 8 while the dialog is open, and 16 after the user closed it.
		return m_iDialog;
	}
	
	/**
	 * Create dialog.
	 */
	public void showDialog(boolean modal, PsViewerIf pvi) {
		// 8 marks an open dialog; update sets 16 once it is dismissed.
		m_iDialog = 8;
		m_dialog = new PsModelInfo_IP(modal);
			m_dialog.init();
		m_dialog.setParent(this);
		m_dialog.setViewer(pvi);
		// Must run after m_dialog is assigned, because update(this) forwards to the dialog.
		update(this);
			m_dialog.setLocation(5, 5);
			m_dialog.setSize(780, 550);
		m_dialog.setVisible(true);
	}
	
	/**
	 * Check whether there is a dialog.
	 */
	public boolean hasDialog() {
		// Turns false once update has disposed the dialog after a close action.
		if (m_dialog != null) return true;
		else return false;
	}
	
	/**
	 * Default constructor.
	 */
	public PsModelInfo() {
		// The new object starts with the three default file entries.
		init();
	}
	
	/**
	 * Reads the resource file for information about this model.
	 * @param fileName name of resource file.
	 */
	public boolean read(String fileName)	{
		if (fileName == null) {
			PsDebug.warning("missing argument file name.");
			return false;
		}
		// A null result means the file could not be loaded or parsed; the current data is left
		// untouched in that case.
		PsXmlSrc xml = PsXmlLoader.read(fileName);
		if (xml == null) {
			PsDebug.warning("could not read rsrc file = "+fileName);
			return false;
		}
		setXml(xml);
		return true;
	}
	
	/**
	 * @return geometry information of the object.
	 */
	public PsGeometryInfo getGeometryInfo() {
		return m_geometryInfo;
	}

	/**
	 * @param geometryInfo geometry information.
	 */
	public void setGeometryInfo(PsGeometryInfo geometryInfo) {
		m_geometryInfo = geometryInfo;
	}

	/**
	 * Process Xml source of entry.
	 */
	public PsXmlSrc getXml() {
		
		// init
		PsXmlSrc doc = new PsXmlSrc();
		doc.setDocName("eg-model");
		doc.setDocType("http://gallery.example/eg-models/rsrc/eg-model.dtd");
		
		// root
		PsXmlNode root = new PsXmlNode("eg-model");
		doc.setRootNode(root);
		
		// add meta data
		PsXmlNode[] meta = new PsXmlNode[2];
		// add generator data
		meta[0] = root.addChild("meta");
		// Generator and date go into two separate meta elements, each with a single attribute.
		meta[0].addAttribute("generator", PsConfig.getProgram()+" v."+PsConfig.getVersion());
		// add date data
		meta[1] = root.addChild("meta");
		// Uses the current time, so two calls on the same data yield different documents.
		meta[1].addAttribute("date", new Date().toString());
		
		// add eg-id
		root.addChild("eg-id", m_egId);
		// add title
		root.addChild("title", m_title);
		// add modelname
		root.addChild("modelname", m_modelName);

		// authors
		root.addChild(m_authorInfo.getXmlNode());
		
		root.addChild(m_geometryInfo.getXmlNode());
		
		// add file children
		PsXmlNode files = root.addChild("files");
		PsXmlNode file;
		// Only the first m_numFiles slots are written; slots beyond it are ignored even if filled.
		for (int i=0; i<m_numFiles; i++) {
			file = null;
			// Add master element.
			if (m_usage[i].equalsIgnoreCase(USAGE_MASTER)) {
				file = files.addChild("file_master");
			}
			// Add preview element.
			else if (m_usage[i].equalsIgnoreCase(USAGE_PREVIEW)) {
				file = files.addChild("file_preview");
			}
			// Add applet element.
			else if (m_usage[i].equals(USAGE_APPLET)) {
				file = files.addChild("file_applet");
			}
			// Add image element.
			else if (m_usage[i].equalsIgnoreCase(USAGE_IMAGE)) {
				file = files.addChild("file_image");
			}
			// Add other element.
			else if (m_usage[i].equalsIgnoreCase(USAGE_OTHER)) {
				file = files.addChild("file_other");
			}
			// Add original element.
			else if (m_usage[i].equalsIgnoreCase(USAGE_ORIGINAL)) {
				file = files.addChild("file_original");
			}
			// Add Print element.
			else if (m_usage[i].equalsIgnoreCase(USAGE_PRINT)) {
				file = files.addChild("file_print");
			}
			// Add Readme element.
			else if (m_usage[i].equalsIgnoreCase(USAGE_README)) {
				file = files.addChild("file_readme");
			}
			else {
				// Entries with an unrecognised usage are skipped and produce no file element.
				PsDebug.warning("unknown usage type = "+m_usage[i]);
				continue;
			}
				
			// Add common data.
			if (m_fileFormat[i] != null)
				file.addAttribute("format", m_fileFormat[i].toLowerCase());
			// Format (if known), name and size are written for every recognised usage. Image
			// dimensions are added below only for preview and image.
			file.addChild("filename", m_fileName[i]);
			file.addChild("filesize", m_fileSize[i]);
			
			// store size of image in pixels for usages of preview and image
			if( (m_usage[i].equalsIgnoreCase(USAGE_PREVIEW)) || (m_usage[i].equalsIgnoreCase(USAGE_IMAGE)) ) {
				file.addChild("imagewidth", m_imageWidth[i]);
				file.addChild("imageheight", m_imageHeight[i]);				
			}
			
		} // end for
		// Written after all file elements, so it is always the last child of files.
		files.addChild("filecomment", m_fileComment);
		return doc;
	}

	
	/**
	 * Converts an Xml resource (model) to a Java object.
	 * @param model the Rsrc model.
	 */
	public void setXml(PsXmlSrc model) {
		// Resets to the three default files first, so each early return below leaves defaults
		// rather than data from a previous read. A missing files element is the one case that sets
		// the count to 0.
		init();
		if (model == null) {
			PsDebug.warning("missing parameter.");
			return;
		}
		
		// keep track of where the document was parsed from
		m_rsrcFile = model.getRsrcFile();

		// Get root node.
		PsXmlNode root = model.getRootNode();
		if( root == null ) {
			PsDebug.warning("missing element: eg-model.");
			return;
		}
		PsXmlNode[] child;
		
		// Get id.
		m_egId = PsXmlSrc.getRsrc(root, "eg-id");
		// Get title.
		m_title = PsXmlSrc.getRsrc(root, "title");
		// Get modelname.
		m_modelName = PsXmlSrc.getRsrc(root, "modelname");
		// Get author infos.
		m_authorInfo.setXmlNode(root.getChild("authors"));
		// Get classification which holds geometric info as well
		// classification is here to stay, for the sake of backward compatibility
		PsXmlNode classificationNode = root.getChild("classification");
		// Get description which now holds all geometric infos
		PsXmlNode description=root.getChild("description");
		// Both nodes are passed because geometry data may come from description, from the legacy
		// classification, or from both; either may be null.
		m_geometryInfo.setXmlNode(description,classificationNode);

		// Get file infos.
		PsXmlNode filesNode;
		filesNode = root.getChild("files");
		if(filesNode == null) {
			m_numFiles = 0;
			PsDebug.warning("missing element: files.");
			return;			
		}
		child = PsXmlSrc.getRsrcNodes(filesNode);
		// A classification element marks the older document layout. Its software info sits under
		// files, so it is moved into the geometry info here and is written in the new layout on
		// the next save.
		if(classificationNode != null) {
			// an old version of eg-model.dtd has been encountered, convert here once
			m_geometryInfo.setSoftware(PsXmlSrc.getRsrc(filesNode, "softwareproduced"));
			PsDebug.warning("old version of eg-model.dtd encountered.\n\tAutomatic conversion into new format when saving.");
		}

		m_fileComment = PsXmlSrc.getRsrc(filesNode, "filecomment");
		
		
		if (child != null) {
			m_numFiles = child.length;
			m_numFiles = Math.max(m_numFiles, 0);
			// Caps the count at the fixed array size of 9. Children past the ninth are dropped;
			// for example, 12 file elements keep only the first 9.
			if (m_numFiles > m_maxNumFiles) {
				PsDebug.warning("too many files, some are ignored.");
				m_numFiles = m_maxNumFiles;
			}
		}
		else m_numFiles = 0;
		
		// Reading stops at the first element whose type is not one of the file_* names, e.g. the
		// filecomment that getXml writes last. Slots read before it keep their values, and
		// m_numFiles is set to their count.
		for (int i=0; i<m_numFiles; i++) {
			String type = child[i].getType();
			if(type.equals("file_master")) {
				m_usage[i] = USAGE_MASTER;
			}
			else if(type.equals("file_preview")) {
				m_usage[i] = USAGE_PREVIEW;
			}
			else if(type.equals("file_applet")) {
				m_usage[i] = USAGE_APPLET;
			}
			else if(type.equals("file_image")) {
				m_usage[i] = USAGE_IMAGE;
			}
			else if(type.equals("file_other")) {
				m_usage[i] = USAGE_OTHER;
			}
			else if(type.equals("file_original")) {
				m_usage[i] = USAGE_ORIGINAL;
			}			
			else if(type.equals("file_print")) {
				m_usage[i] = USAGE_PRINT;
			}
			else if(type.equals("file_readme")) {
				m_usage[i] = USAGE_README;
			}
			else { m_numFiles = i; return; }
			
			String format = child[i].getAttribute("format");
			// Stored upper-case to match the FILE_FORMAT_* constants; getXml writes it back in
			// lower case.
			if (format != null) m_fileFormat[i] = format.toUpperCase();
			else m_fileFormat[i] = null;
			m_fileName[i] = PsXmlSrc.getRsrc(child[i], "filename");
			m_fileSize[i] = PsXmlSrc.getRsrc(child[i], "filesize");
			
			// read size of image in pixels for preview and image
			if( (m_usage[i].equalsIgnoreCase(USAGE_PREVIEW)) || (m_usage[i].equalsIgnoreCase(USAGE_IMAGE)) ) {
				// Width and height are read only for preview and image entries; other usages keep
				// null here.
				m_imageWidth[i] = PsXmlSrc.getRsrc(child[i], "imagewidth");		// Image width
				m_imageHeight[i] = PsXmlSrc.getRsrc(child[i], "imageheight");	// height of image
			}
		}
	}
	
	/**
	 * React on update events.
	 */
	public boolean update(Object event)	{
		// Case this is the event.
		if (event == this) {
			m_authorInfo.update(m_authorInfo);
			m_geometryInfo.update(m_geometryInfo);
			// The dialog is updated only while one is open.
			if (m_dialog != null)
				m_dialog.update(this);
			// Propagate event.
			super.update(this);
		}
		// Case Dialog changed its state.
		else if (event == m_dialog)	{
			// User actions 16 and 1 both close the dialog. Dropping the reference makes hasDialog
			// return false and sets the status to 16.
			if (m_dialog.getUserAction()==PsDialog.BUTTON_CLOSE || m_dialog.getUserAction()==1) {
				// Dispose dialog.
				m_dialog = null;
				m_iDialog = 16;
			}
			return true;
		}
		// Default: propagate event
		return super.update(event);
	}
	
	/**
	 * Inidcate whether this module runs insidw JavaView or is standalone
	 * @param flag true if running inside JavaView
	 */
	public static final void runningInsideJavaView( boolean flag ){
		m_bInsideJavaView = flag;
	}
	
	/**
	 * @return author information of the object.
	 */
	public PsAuthorInfo getAuthorInfo(){
		return m_authorInfo;
	}
	/**
	 * @param authorInfo author information.
	 */
	public void setAuthorInfo(PsAuthorInfo authorInfo){
		m_authorInfo = authorInfo;
	}
	
	/**
	 * Create arrays of given length.
	 */
	private void createFiles(int length) {
		// All seven arrays share one length, so index i describes the same file in every array;
		// resize them together or entries drift apart.
		m_autoGen = new boolean[length];
		m_usage = new String[length];
		m_fileName = new String[length];
		m_fileFormat = new String[length];
		m_fileSize = new String[length];
		m_imageWidth = new String[length];
		m_imageHeight = new String[length];
	}
	
	/**
	 * Initialize all data.
	 */
	public void init() {
		// Initialize superclass.
		super.init();
		
		// title
		m_title = null;
		// egId
		m_egId = null;
		// name
		m_modelName = null;
		// authorInfo
		m_authorInfo.init();
		// description
		m_geometryInfo.init();
		
		// create list containing usage, file size, file format, etc.
		createFiles(m_maxNumFiles);

		// add Master data in any case, and set the rest to nulll
		m_numFiles = 3;
		
		// 1st file should always be jvx master file, 2nd, OBJ appplet, 3rd, GIF
		m_usage[0] = USAGE_MASTER;
		m_autoGen[0] = true;
		m_fileFormat[0] = FILE_FORMAT_JVX;
		// m_modelName was set to null just above, so string concatenation gives "null_Master" here
		// (likewise "null_Applet" and "null_Preview").
		m_fileName[0] = m_modelName + "_" + m_usage[0];
		m_usage[1] = USAGE_APPLET;
		m_autoGen[1] = true;
		m_fileFormat[1] = FILE_FORMAT_OBJ;
		m_fileName[1] = m_modelName + "_" + m_usage[1];

		m_usage[2] = USAGE_PREVIEW;
		m_autoGen[2] = true;
		m_fileFormat[2] = FILE_FORMAT_GIF;
		m_fileName[2] = m_modelName + "_" + m_usage[2];

		// Set the rest to null.
		for (int i=m_numFiles; i<m_maxNumFiles; i++) {
			m_autoGen[i] = false;
			m_usage[i] = null;
			m_fileName[i] = null;
			m_fileFormat[i] = null;
			m_fileSize[i] = null;
			m_imageWidth[i] = null;
			m_imageHeight[i] = null;			
		}

		// file comment
		m_fileComment = null;
	}
	
	
	/**
	 * @return the resource document source file where this model element reads its information from
	 */
	public String getRsrcFile() {
		return m_rsrcFile;
	}

}
