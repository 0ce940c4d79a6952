package jv.loader;

import java.awt.Image;
import java.awt.List;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;

import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.geom.PgPolygonSet;
import jv.geom.PgTetraSet;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.objectGui.PsImage;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.thirdParty.acmeEncoders.GifEncoder;
import jv.thirdParty.acmeEncoders.ImageEncoder;
import jv.thirdParty.acmeEncoders.PpmEncoder;

/**
 * Generic loader and helper functions to read geometry objects from application
 * and applet.
 */
public class PgLoader {

	/** Maple mode shows and hides animation panel if multiple frames are read.
	 * @param showAnimationPanel true show animation panel, false hide panel.
	 */
	public  static void showAnimationPanel(boolean showAnimationPanel) {
		m_bShowAnimationPanel = showAnimationPanel;
	}
	protected static boolean m_bShowAnimationPanel = true; 

	/**
	 * Set display option to be used in viewer.
	 * @param displayOption
	 */
	protected  static void setDisplayOption(PvDisplayOption displayOption) {
		m_displayOption = displayOption;
	}

	/**
	 * Get display option to be used in viewer.
	 * @return PvDisplayOption
	 */
	public  static PvDisplayOption getDisplayOption() {
		return m_displayOption;
	}

	/**
	 * Store display option of viewer.
	 */
	protected  static PvDisplayOption m_displayOption;



	/** Export geometry to a text. 
	 * @param geom PgGeometryIf[] geometry to write.
	 * @param format format of the stored geometry.
	 * @return String textual data of the geometry.
	 */
	public static String saveToString(
		PgGeometryIf[] geom,
		String format) {

		if (geom == null || geom.length == 0) {
			// We need geometry to save.
			PsDebug.warning("missing geometry to save.");
			return null;
		}
		if (format == null) {
			// We need a format.
			PsDebug.warning("missing file format.");
			return null;
		}

		String s = null;

		// - Formats which store a single geometry only.
		if (format.equalsIgnoreCase("byu")
			|| format.equalsIgnoreCase("dxf")
			|| format.equalsIgnoreCase("fe")
			|| format.equalsIgnoreCase("mgs")
			|| format.equalsIgnoreCase("mpl")
			|| format.equalsIgnoreCase("obj")
			|| format.equalsIgnoreCase("off")
			|| format.equalsIgnoreCase("stl")) {
			if (geom.length > 1) {
				// Only one geometry can be exported in these formats
				PsDebug.warning(
					"only first geometry saved\n"
						+ "\t(either because of file format or export module)\n"
						+ "\tUse JVX format to save more geometries in a single file.");
			}
			PgJvxSrc jvxSrc = null;
			// A geometry that is already a jvx source is written as it is, without calling getJvx.
			if (geom[0] instanceof PgJvxSrc) {
				jvxSrc = (PgJvxSrc) geom[0];
			} else {
				jvxSrc = geom[0].getJvx();
				if (jvxSrc == null) {
					PsDebug.warning("failed to create jvx source from geometry.");
					return null;
				}
			}
			if (format.equalsIgnoreCase("byu")) {
				s = PgByuLoader.write(jvxSrc);
			} else if (format.equalsIgnoreCase("fe")) {
				s = PgFeLoader.write(jvxSrc);
			} else if (format.equalsIgnoreCase("dxf")) {
				s = PgDxfLoader.write(jvxSrc);
			} else if (format.equalsIgnoreCase("mgs")) {
				s = PgMathLoader.write(jvxSrc);
			} else if (format.equalsIgnoreCase("mpl")) {
				s = PgMapleLoader.write(jvxSrc);
			} else if (format.equalsIgnoreCase("obj")) {
				s = PgObjLoader.write(jvxSrc);
			} else if (format.equalsIgnoreCase("off")) {
				s = PgOffLoader.write(jvxSrc);
			} else if (format.equalsIgnoreCase("stl")) {
				s = PgStlLoader.write(jvxSrc);
			}
		} else {
			// - check if the geometry given as argument of the modules
			//   is already of type JVX and we can use it directly for the export.
			PgJvxSrc jvxSrc[] = new PgJvxSrc[geom.length];
			for (int i = 0; i < geom.length; i++) {
				if (geom[i] == null) {
					PsDebug.warning("null geometry found at index i = " + i);
				} else if (geom[i] instanceof PgJvxSrc) {
					jvxSrc[i] = (PgJvxSrc) geom[i];
				} else {
					jvxSrc[i] = geom[i].getJvx();
					if (jvxSrc[i] == null) {
						PsDebug.warning(
							"failed to create jvx source of geom = "
								+ geom[i].getName());
					}
				}
			}
			// Detect plugin from fileExtension like jvx, wrl
			if (format.equalsIgnoreCase("jvx")) {
				s = PgJvxLoader.write(jvxSrc);
			} else if (format.equalsIgnoreCase("wrl")) {
				s = PgWrlLoader.write(jvxSrc);
			
			} else {
				PsDebug.warning("unknown export filter = " + format);
				return null;
			}
		}

		// A recognised format whose writer returns null ends up here.
		if (s == null) {
			PsDebug.warning("error during export.");
			return null;
		}
			return s;
	}

	/**
	 * Open file for reading the whole directory. The .jvl.xml files contain
	 * descriptions of geometry models.
	 * @param chList    List      list to read list from jvl.xml files
	 * @param directory String    local directory path containing .jvl.xml file
	 * @return          boolean   successful reading, false failed to read list.
	 */
	public static boolean readAll(List chList, String directory)
		throws IOException {
		if (directory == null) {
			PsDebug.warning("missing fileName");
			return false;
		}
		PsXmlSrc xml = PsXmlLoader.read(directory);
		if (xml == null) {
			PsDebug.warning(
				"failed to read list from file = " + directory,
				chList);
			return false;
		}
		PsXmlNode root = xml.getRootNode();
		if (root == null) {
			PsDebug.warning(
				"missing root node when reading list from file = "
					+ directory,
				chList);
			return false;
		}

		// The list is cleared before the directory section is checked, so a missing section leaves
		// it empty.
		chList.removeAll();
		// Read directories
		PsXmlNode node = root.getChild("directories");
		if (node == null) {
			PsDebug.warning(
				"directory contains no directory section, dir = "
					+ directory);
			return false;
		}
		PsXmlNode[] children = node.getChildren("directory");
		// The message text says there are no subdirectories, but it is printed when subdirectories
		// exist.
		if (children != null) {
			PsDebug.message(
				"directory contains no subdirectories, dir = "
					+ directory);
			// Directory names and model entries share one list, directories first.
			for (int i = 0; i < children.length; i++) {
				PsXmlNode dir = children[i].getChild("name");
				if (dir == null) {
					PsDebug.warning(
						"directory has no name, dir = " + directory);
					continue;
				}
				chList.add(dir.getContent());
			}
		}

		// Read models.
		node = root.getChild("models");
		// A missing models section returns false even though the directories were already added.
		if (node == null) {
			PsDebug.warning(
				"directory contains no directory section, model = "
					+ directory);
			return false;
		}
		children = node.getChildren("model");
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				chList.add(children[i].getContent());
			}
		}

		return true;
	}

	/** Read geometries from given data string.
	 * @param geom geometries where loaded geometry can be stored in.
	 * @param data data buffer
	 * @param format format of data
	 * @return geom read geometry geometries
	 */
	public static PgGeometry[] load(
		PgGeometry[] geom,
		String data,
		String format) {

		if (data == null) {
			PsDebug.warning("missing argument: data");
			return null;
		}

		BufferedReader reader = null;

		// - build buffered reader from string
		reader = new BufferedReader(new StringReader(data));

		return load(geom, reader, format);
	}

	/** Read geometry from given fileName. 
	 * @param geom geometries where loaded geometry can be stored in.
	 * @param fileName fileName where to read geometry from.
	 * @return geom read geometry geometries
	 */
	public static PgGeometry[] load(PgGeometry[] geom, String fileName) {

		if (fileName == null) {
			PsDebug.warning("missing fileName");
			return null;
		}
		// - what kind of file do we have to open and read from?
		String fileExtension = PsUtil.getFileExtension(fileName);
		if (fileExtension == null) {
			PsDebug.warning("missing extension in file=" + fileName);
			return null;
		}

		// - open the file
		BufferedReader reader = PsUtil.open(fileName);
		if (reader == null) {
			PsDebug.warning("could not open file = " + fileName);
			return null;
		}

		// - load geometry
		PgGeometry[] loadGeoms = load(geom, reader, fileExtension);
		if (loadGeoms == null) {
			PsDebug.warning("error when reading file = " + fileName);
			return null;
		}
		
		// - set name of geometry to filename if not set there
		for(int i = 0; i < loadGeoms.length; i++) {
			// Unnamed geometries get the file base name plus their index, for example "cube[0]"
			// and "cube[1]".
			if (loadGeoms[i] != null && loadGeoms[i].getName() == null) {
				loadGeoms[i].setName(PsUtil.getFileBaseName(fileName)+"["+i+"]");
			}
		}

		// - load files referenced in the object as Image file.
		if (fileExtension.indexOf("jvx") != -1) {
			String imageName;
			String mainPath = PsUtil.getFilePath(fileName);
			Image image;
			for (int i = 0; i < loadGeoms.length; i++) {
				// Every entry is assumed non-null here, unlike the naming loop above.
				imageName = loadGeoms[i].getTextureImageName();
				if (imageName != null) {
					image = PsImage.getImage(mainPath+imageName);
					if (image != null) {
						// A failed image load leaves the texture image unset; the geometry is
						// still returned.
						if (PsImage.loadImage(PsConfig.getFrame(), image) != true){
							PsDebug.warning("failed loading image = "+imageName);
						} else {
							loadGeoms[i].setTextureImage(image);
						}
					}
				}
			}
		}
		return loadGeoms;
	}

	/**
	 * Read geometry from given buffered reader.
	 * Geometry types: 30 point set, 32 polygon set, 33 element set, 34 tetra set.
	 * @param geom geometries where loaded geometry can be stored in.
	 * @return geom read geometry geometries
	 */
	public static PgGeometry[] load(
		PgGeometry[] geom,
		BufferedReader reader,
		String format) {

		if (reader == null) {
			PsDebug.warning("missing buffered reader");
			return null;
		}
		if (format == null) {
			PsDebug.warning("missing format type");
			return null;
		}
		// - convert format to lower case to simplify comparison below
		format = format.toLowerCase();

		// - reset display options
		setDisplayOption(null);

		//Now we distinguish PgInputModules by its fileExtension
		try {
			// ready() is false for a reader with nothing buffered yet, so empty data gives null
			// with no warning.
			if (!reader.ready()) {
				// File is not set up correctly for reading.
				return null;
			}
		} catch (IOException e) {
			PsDebug.warning("exception = " + e.toString());
			PsDebug.message("failed reading from reader.");
			return null;
		}
		// Formats are matched with indexOf on the lowercased string, not by equality, so the order
		// of tests matters. A format containing both "fe" and "jvx" takes the "fe" branch, and
		// "obj" and "edg" share one branch.
		if (format.indexOf("ans") != -1) {
			PgJvxSrc jvxSrc = new PgAnsLoader().read(reader);
			if (jvxSrc == null) {
				return null;
			}
			geom = assureLength(geom, 1);
			geom[0] = assureType(geom[0], jvxSrc.getType(), jvxSrc.getDimOfVertices());
			geom[0].setJvx(jvxSrc);
			switch (jvxSrc.getType()) {
				case PgJvxSrc.ELEMENT_SET :
					((PgElementSet) geom[0]).makeNeighbour();
					break;
				case PgJvxSrc.TETRA_SET :
					((PgTetraSet) geom[0]).makeNeighbour();
					break;
			}
		} else if (format.indexOf("bd") != -1) {
			PgBdLoader bdLoader = new PgBdLoader();
			if (bdLoader.read(reader)) {
				geom = assureLength(geom, 1);
				// Patches are merged into one three-dimensional element set; init clears any
				// reused geometry first.
				geom[0] = assureType(geom[0], PgJvxSrc.ELEMENT_SET, 3);
				PgElementSet eset = (PgElementSet)geom[0];
				eset.init();
				// Each patch fills a fresh element set before merging, so no patch sees data from
				// the previous one.
				for (int i = 0; i < bdLoader.getNumPatches(); i++) {
					PgElementSet patch = new PgElementSet(3);
					patch = bdLoader.getPatch(i).buildElementSet(patch);
					eset.merge(patch);
				}
				((PgElementSet) geom[0]).makeNeighbour();
				return geom;
			} else {
				return null;
			}
		} else if (format.indexOf("byu") != -1) {
			PgJvxSrc jvxSrc = PgByuLoader.read(reader);
			if (jvxSrc == null) {
				return null;
			}
			geom = assureLength(geom, 1);
			// The type is forced to ELEMENT_SET, yet makeNeighbour runs only when the source also
			// reports ELEMENT_SET.
			geom[0] = assureType(geom[0], PgJvxSrc.ELEMENT_SET, jvxSrc.getDimOfVertices());
			geom[0].setJvx(jvxSrc);
			switch (jvxSrc.getType()) {
				case PgJvxSrc.ELEMENT_SET :
					((PgElementSet) geom[0]).makeNeighbour();
					break;
			}
		} else if (format.indexOf("dxf") != -1) {
			PgDxfLoader loader = new PgDxfLoader();
			PgJvxSrc[] jvxSrc = loader.read(reader);
			if (jvxSrc == null) {
				return null;
			} else if (jvxSrc.length == 0) {
				return null;
			} else {
				geom = assureLength(geom, jvxSrc.length);
				for (int i = 0; i < jvxSrc.length; i++) {
					geom[i] = assureType(geom[i], jvxSrc[i].getType(), jvxSrc[i].getDimOfVertices());
					geom[i].setJvx(jvxSrc[i]);
					switch (jvxSrc[i].getType()) {
						case PgJvxSrc.ELEMENT_SET :
							((PgElementSet) geom[i]).makeNeighbour();
							break;
					}
				}
				return geom;
			}
		} else if (format.indexOf("fe") != -1) {
			PgJvxSrc jvxSrc = new PgFeLoader().read(reader);
			if (jvxSrc == null) {
				return null;
			}
			geom = assureLength(geom, 1);
			geom[0] = assureType(geom[0], jvxSrc.getType(), jvxSrc.getDimOfVertices());
			geom[0].setJvx(jvxSrc);
		} else if (format.indexOf("jvx") != -1) {
			PgJvxSrc jvxSrc[] = PgJvxLoader.read(reader);
			if (jvxSrc == null) {
				return null;
			} else if (jvxSrc.length == 0) {
				return null;
			} else {
				// Check if data input is already of type jvx and can be stored as such in the geometry.
				geom = assureLength(geom, jvxSrc.length);
				for (int i = 0; i < jvxSrc.length; i++) {
					geom[i] = assureType(geom[i], jvxSrc[i].getType(), jvxSrc[i].getDimOfVertices());
					geom[i].setJvx(jvxSrc[i]);
				}
				return geom;
			}
		} else if (format.indexOf("mgs") != -1) {
			PgMathLoader mathLoader = new PgMathLoader();
			// The key-animation flag is only ever switched on here, never off, for this new
			// loader.
			if (isAnimation())
				mathLoader.setKeyAnimation(isAnimation());
			PgJvxSrc[][] jvxSrc = mathLoader.read(reader);
			if (jvxSrc == null || jvxSrc.length == 0 || jvxSrc[0] == null || jvxSrc[0].length == 0) {
				PsDebug.warning("reading failed");
				return null;
			} else {

				setDisplayOption(mathLoader.getDisplayOption());
				if (mathLoader.isAnimation() || mathLoader.isKeyAnimation()) {
					// Animation data goes to PjMathView, which builds the returned array; the geom
					// passed in is not used in that case.
					geom = PjMathView.read(jvxSrc, mathLoader.isAnimation(), m_bShowAnimationPanel);
				} else {
					// For a static scene, only the first frame jvxSrc[0] is used; any other frames
					// are dropped.
					PgJvxSrc jvxSrcStatic[] = jvxSrc[0];
					PgGeometry[] readGeoms = assureLength(geom, jvxSrcStatic.length);
					for (int j = 0; j < jvxSrcStatic.length; j++) {
						readGeoms[j] = assureType(readGeoms[j], jvxSrcStatic[j].getType(), jvxSrcStatic[j].getDimOfVertices());
						readGeoms[j].setJvx(jvxSrcStatic[j]);
					}
					return readGeoms;
				}
			}
		} else if (format.indexOf("mpl") != -1) {
			PgJvxSrc[] jvxSrc = PgMapleLoader.read(reader);
			if (jvxSrc == null || jvxSrc.length == 0) {
				return null;
			} else if (!PgMapleLoader.isAnimation()) {
				geom = assureLength(geom, jvxSrc.length);
                // geomi aliases geom[i], so the casts below act on the same object that received
                // setJvx.
                PgGeometry geomi;
				for (int i = 0; i < jvxSrc.length; i++) {
					geom[i] = assureType(geom[i], jvxSrc[i].getType(), jvxSrc[i].getDimOfVertices());
					geomi = geom[i];
					geom[i].setJvx(jvxSrc[i]);
					switch (jvxSrc[i].getType()) {
						case PgJvxSrc.POINT_SET :
							PgPointSet ptset = (PgPointSet) geomi;
							// Maple data gets colours computed from coordinates, and those colours
							// are shown, for point, polygon and element sets.
							ptset.makeVertexColorsFromXYZ();
							ptset.showVertexColors(true);
							break;
						case PgJvxSrc.POLYGON_SET :
							PgPolygonSet polyset = (PgPolygonSet) geomi;
							polyset.makePolygonColorsFromXYZ();
							polyset.showPolygonColors(true);
							break;
						case PgJvxSrc.ELEMENT_SET :
							PgElementSet elemset = (PgElementSet) geomi;
							elemset.makeElementColorsFromXYZ();
							elemset.showElementColors(true);
							break;
					}
				}
				return geom;
			} else {
				// The second argument is always false here, because this branch runs only when
				// isAnimation() is true.
				geom = PjMathView.read(jvxSrc, !PgMapleLoader.isAnimation(), m_bShowAnimationPanel);
			}
		} else if (format.indexOf("obj") != -1 || format.indexOf("edg") != -1) {
			PgObjLoader objLoader = new PgObjLoader();
			PgJvxSrc jvxSrc = objLoader.read(reader);
			if (jvxSrc == null) {
				return null;
			}
			geom = assureLength(geom, 1);
			geom[0] = assureType(geom[0], jvxSrc.getType(), jvxSrc.getDimOfVertices());
			geom[0].setJvx(jvxSrc);
			switch (jvxSrc.getType()) {
				case PgJvxSrc.ELEMENT_SET :
					int[] meshType = objLoader.m_meshType;
					// Quadrilateral connectivity is built only when the mesh type list is
					// non-empty and starts with 1, 2. Indices 3 and 2 then give the two grid
					// sizes, in that order.
					if (objLoader.m_numMeshType > 0) {
						if (meshType[0] == 1 && meshType[1] == 2) {
							((PgElementSet) geom[0]).makeQuadrConn(meshType[3], meshType[2]);
						}
					}
					break;
				case PgJvxSrc.TETRA_SET :
					meshType = objLoader.m_meshType;
					if (objLoader.m_numMeshType > 0) {
						// For tetra sets the mesh type list must start with 1, 3. Indices 4, 3 and
						// 2 are passed in that order.
						if (meshType[0] == 1 && meshType[1] == 3)
							((PgTetraSet) geom[0]).makeQuadrConn(meshType[4], meshType[3], meshType[2]);
					}
					break;
			}
		} else if (format.indexOf("off") != -1) {
			PgJvxSrc jvxSrc = PgOffLoader.read(reader);
			if (jvxSrc == null) {
				return null;
			}
			geom = assureLength(geom, 1);
			// The type is forced to ELEMENT_SET, yet makeNeighbour runs only when the source also
			// reports ELEMENT_SET.
			geom[0] = assureType(geom[0], PgJvxSrc.ELEMENT_SET, jvxSrc.getDimOfVertices());
			geom[0].setJvx(jvxSrc);
			switch (jvxSrc.getType()) {
				case PgJvxSrc.ELEMENT_SET :
					((PgElementSet) geom[0]).makeNeighbour();
					break;
			}
		} else if (format.indexOf("stl") != -1) {
			PgStlLoader stlLoader = new PgStlLoader();
			PgJvxSrc jvxSrc = stlLoader.read(reader);
			if (jvxSrc == null) {
				return null;
			}
			geom = assureLength(geom, 1);
			geom[0] = assureType(geom[0], jvxSrc.getType(), jvxSrc.getDimOfVertices());
			geom[0].setJvx(jvxSrc);
		} else if (format.indexOf("wrl") != -1) {
			PgJvxSrc[] jvxSrc = PgWrlLoader.read(reader);
			if (jvxSrc == null) {
				return null;
			} else if (jvxSrc.length == 0) {
				return null;
			} else {
				geom = assureLength(geom, jvxSrc.length);
				for (int i = 0; i < jvxSrc.length; i++) {
					geom[i] = assureType(geom[i], jvxSrc[i].getType(), jvxSrc[i].getDimOfVertices());
					geom[i].setJvx(jvxSrc[i]);
				}
				return geom;
			}
		} else if (format.indexOf("jvd") != -1) {
			// Display configurations are only parsed. The result is always null, so a caller
			// cannot tell success from failure by the return value.
			PvDisplayOption[] opt = PvDisplayLoader.read(reader);
			if (opt == null || opt.length == 0) {
				PsDebug.warning("reading of display configuration failed");
				return null;
			}
			return null;
		} else {
			PsDebug.warning("unknown file extension");
			return null;
		} 
		// Single-geometry formats that did not return early reach this point with geom of length
		// one.
		return geom;
	}

	/**
	 * Open file for reading subdirectories. The parameter fileName is a .jvl.xml
	 * file containing descriptions of geometry models.
	 * @param chList List     choice box to read list from jvl.xml files
	 * @param fileName String     local path+name of .jvl.xml file
	 * @return         boolean   successful reading, false failed to read list.
	 */
	public static boolean readDirs(List chList, String fileName)
		throws IOException {
		if (fileName == null) {
			PsDebug.warning("missing fileName");
			return false;
		}

		// ".." is always the first entry, so the list is never empty after a non-null fileName.
		chList.removeAll();

		// Fill directory list of input choice list.
		chList.add("..");
		// Failure of the inner readDirs still returns true, with only ".." listed.
		String[] dirs = readDirs(fileName);
		if (dirs != null) {
			for (int i = 0; i < dirs.length; i++) {
				chList.add(dirs[i]);
			}
		}
		return true;
	}

	/**
	 * Open file for reading subdirectories. The parameter fileName is a .jvl.xml
	 * file containing descriptions of geometry models.
	 * @param fileName    String     local path+name of .jvl.xml file
	 * @return            String[]   sub directory names, null if reading failed.
	 */
	public static String[] readDirs(String fileName) throws IOException {
		if (fileName == null) {
			PsDebug.warning("missing fileName");
			return null;
		}
		PsXmlSrc xml = PsXmlLoader.read(fileName);
		if (xml == null) {
			PsDebug.warning(
				"failed to read list from file = " + fileName);
			return null;
		}
		PsXmlNode node = xml.getRootNode();
		if (node == null) {
			PsDebug.warning(
				"could not read list from file = " + fileName);
			return null;
		}

		// Read directories
		node = node.getChild("directories");
		if (node == null) {
			PsDebug.warning(
				"directory contains no directory section, dir = "
					+ fileName);
			return null;
		}
		PsXmlNode[] children = node.getChildren("directory");
		if (children == null) {
			return null;
		}
		// Directories without a name leave a null entry at their index, so the array length always
		// equals the child count.
		String[] dirs = new String[children.length];

		for (int i = 0; i < children.length; i++) {
			PsXmlNode dir = children[i].getChild("name");
			if (dir == null) {
				PsDebug.warning(
					"directory has no name, dir = " + fileName);
				continue;
			}
			dirs[i] = dir.getContent();
		}

		return dirs;
	}

	/**
	 * Write geometry to spcified file.
	 * @param geoms geometries that are written to file
	 * @param fileName fileName to write geometry objects into
	 * @return true   successful write, false otherwise.
	 */
	public static boolean save(PgGeometryIf[] geoms, String fileName) {
		if (geoms == null) {
			// We need geometry to save.
			PsDebug.warning("missing geometries");
			return false;
		}
		if (fileName == null) {
			// We need filename.
			PsDebug.warning("missing fileName");
			return false;
		}

		// - what kind of file do we have to open and write to?
		String fileExtension = PsUtil.getFileExtension(fileName);
		if (fileExtension == null) {
			PsDebug.warning("missing extension in file name.");
			return false;
		}
		fileExtension = fileExtension.toLowerCase();
		
		// - save all image files referenced.
		String filePath = null;
		String baseName = null;
		// Texture images are written only for visible geometries; null entries are skipped.
		for (int i = 0; i < geoms.length; i++) {
			if (geoms[i] != null && geoms[i].isVisible()) {
				// Path and base name are computed once, at the first visible geometry.
				if (filePath==null) {
					filePath = PsUtil.getFilePath(fileName);
					baseName = PsUtil.getFileBaseName(fileName);
				}
				// Failure to get either part stops all image saving but does not stop saving the
				// geometry.
				if (filePath == null || baseName == null) {
					PsDebug.warning(
						"unable to extract path or base name of file name = "
							+ fileName);
					break;
				}
				Image img = geoms[i].getTextureImage();
				if (img != null) {
					String imageName = geoms[i].getTextureImageName();
					// A generated name is stored back into the geometry, so the jvx file written
					// later refers to the same gif.
					if (imageName == null) {
						imageName =
							baseName + "_" + geoms[i].getName() + ".gif";
						geoms[i].setTextureImageName(imageName);
					} else {
						// Only a name stored earlier on the geometry may lack ".gif". The appended
						// form is used for the file and stored back.
						if (!imageName.endsWith(".gif")) {
							imageName +=  ".gif";
							geoms[i].setTextureImageName(imageName);
						}
					}
					save(img, filePath + imageName);
				}
			}
		}
		
		// - do we have to store the object as jvx.xml format?
		if (PsConfig.isApplication() && fileExtension.equalsIgnoreCase("jvx")) {
			// Try to convert geometries to JVX.
			PgJvxSrc[] jvxSrc = new PgJvxSrc[geoms.length];
			for (int i = 0; i < geoms.length; i++) {
				if (geoms[i] == null) {
					PsDebug.warning(
						"null geometry found at index i = " + i);
				} else if (geoms[i] instanceof PgJvxSrc) {
					jvxSrc[i] = (PgJvxSrc) geoms[i];
				} else {
					jvxSrc[i] = geoms[i].getJvx();
					if (jvxSrc[i] == null) {
						PsDebug.warning(
							"failed to create jvx source of geom = "
								+ geoms[i].getName());
					}
				}
			}

			PrintWriter printWriter = PsUtil.writeFile(fileName);
			if (printWriter == null) {
				PsDebug.warning("could not open file = " + fileName);
				return false;
			}
			boolean bSuccess = PgJvxLoader.write(printWriter, jvxSrc);
			// The writer is closed whether or not the write succeeded.
			printWriter.close();
			return bSuccess;
		}

		// - export other file formats as text
		String str = saveToString(geoms, fileExtension);
		if (str == null) {
			PsDebug.warning("error during export.");
			return false;
		}	
		
		// In an applet this opens a dialog instead of writing, and it still returns true.
		return save(str, fileName);
	}

	/**
	 * Write text to spcified file.
	 * @param txt txt to write into file
	 * @param filePath   filePath where to write to.
	 * @return true successful write, false otherwise.
	 */
	public static boolean save(String txt, String filePath) {
		if (txt == null) {
			// We need txt to save.
			PsDebug.warning("missing data to save.");
			return false;
		}
		if (filePath == null) {
			// We need filename.
			PsDebug.warning("missing fileName");
			return false;
		}
		// - are we an application and do we have to write to a file?
		if (PsConfig.isApplication()) {
			PrintWriter printWriter = PsUtil.writeFile(filePath);
			if (printWriter == null) {
				PsDebug.warning(
					"could not open file = " + filePath);
				return false;
			}
			printWriter.println(txt);
			printWriter.close();
		} else {
			// Without file access, the text is shown in a non-modal dialog for the user to copy or
			// save.
			PgExport_Dialog dialog =
				new PgExport_Dialog(
					PsConfig.getFrame(),
					"JavaView " + PsConfig.getMessage("Export"),
					false);
			// In the case fileName denotes the extension of the file
			String fileExtension= PsUtil.getFileExtension(filePath);
			if(fileExtension != null) {
				dialog.setFilenameExtension(fileExtension);
			}
			dialog.setText(txt);
			dialog.setVisible(true);
		}
		return true;
	}

	/**
	 * Write image into a gif or ppm file.
	 * @param img Image  image to write into file.
	 * @param fileName String filePath where to write to.
	 * @return boolean true if sucessful, false otherwise.
	 */
	public static boolean save(Image img, String fileName) {
		if (img == null) {
			// We need img to save.
			PsDebug.warning("missing image to save.");
			return false;
		}

		if (fileName == null) {
			// We need filename.
			PsDebug.warning("missing fileName");
			return false;
		}
		// - what kind of file do we have to open and write to?
		String fileExtension =
			fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
		if (fileExtension == null) {
			PsDebug.warning("missing extension in file name.");
			return false;
		}
		if (!fileExtension.equalsIgnoreCase("gif")
			&& !fileExtension.equalsIgnoreCase("ppm")) {
			PsDebug.warning("unknown image file format = " + fileExtension);
			return false;
		}

		try (FileOutputStream file = new FileOutputStream(fileName)) {
			if (file == null) {
				PsDebug.warning("could not open file = " + fileName);
				return false;
			}
			ImageEncoder encoder = null;
			if (fileExtension.equalsIgnoreCase("gif")) {
				encoder = new GifEncoder(img, file);
			} else if (fileExtension.equalsIgnoreCase("ppm")) {
				encoder = new PpmEncoder(img, file);
			}
			if (encoder == null) {
				PsDebug.warning(
					"Failed to create an encoder, " + "ext = " + fileExtension + "\n\t file = " + fileName);
				return false;
			}
			// The stream is closed on success and on failure.
			encoder.encode();
			file.flush();
			file.close();
		} catch (IOException e) {
			PsDebug.error(
				"Failed to save image: Exception = "
					+ e.toString()
					+ "\n\t file = "
					+ fileName);
			return false;
		}
		return true;
	}

	/**
	 * Function to read a double value from a stream tokenizer.
	 * Internal usage since exponential notation is not adequately
	 * supported in the java StreamTokenizer.
	 */
	public static double parseDouble(StreamTokenizer st) throws IOException {
		st.nextToken();
		if (st.ttype != StreamTokenizer.TT_NUMBER) {
			// We need a number
			PsDebug.warning(
				"called with tokenType different to TT_NUMBER, st = "
					+ st.toString());
			// A non-number token is consumed, not pushed back, and 0 is returned.
			return 0;
		}
		double nval = st.nval;
		// The tokenizer reads "1.5e-3" as the number 1.5 followed by the word "e-3", or as the
		// word "e". The exponent is rebuilt from those following tokens.
		if (st.nextToken() != StreamTokenizer.TT_WORD
			|| (!st.sval.startsWith("e") && !st.sval.startsWith("E"))) {
			// A token that is not an exponent is pushed back so the caller reads it next.
			st.pushBack();
			return nval;
		}
		double pval;
		// A lone "e" means the sign and digits come as separate tokens, for example "e", '-', 3
		// giving a factor of 10^-3.
		if (st.sval.equals("e") || st.sval.equals("E")) {
			double exponent;
			st.nextToken();
			if (st.ttype == '+') {
				st.nextToken();
				exponent = st.nval;
			} else if (st.ttype == '-') {
				st.nextToken();
				exponent = -st.nval;
			} else {
				// Handled as '+'.
				exponent = st.nval;
			}
			if (st.ttype != StreamTokenizer.TT_NUMBER) {
				PsDebug.warning("Number expected.");
				return 0;
			}
			// Math.pow raises 10 to the exponent, so a mantissa of 2.5 with exponent 2 gives 2.5 *
			// 100 = 250.
			pval = Math.pow(10, exponent);
		} else {
			// Exponent is part of the word token, parse it as "1.e<exp>"; a word which is no
			// exponent is pushed back.
			String valString = "1." + st.sval;
			try {
				pval = Double.valueOf(valString).doubleValue();
			} catch (NumberFormatException e) {
				st.pushBack();
				return nval;
			}
		}
		nval *= pval;
		return nval;
	}

	/**
	 * Function to read a double value from the given string.
	 * Returns 0 if the string has a wrong format.
	 */
	public static double parseDouble(String valString) {
		Double val;
		try {
			// A null string, such as a missing token, counts as a wrong format.
			val = new Double(valString);
		} catch (NumberFormatException | NullPointerException e) {
			PsDebug.warning("wrong format = " + valString);
			return 0;
		}
		return val.doubleValue();
	}

	/** Check if nothing is set for animation,
	 * if animation flag set, return true.
	 * @return boolean  flag to know if following parses are animation or not
	 */	
	public static  boolean isAnimation() {
		return m_bIsAnimation;
	}

	/**
	 *  Set flag according to animation or not
	 * @param isAnimation flag if read data is animation or not  
	 */
	public  static void setAnimation(boolean isAnimation) {
		m_bIsAnimation = isAnimation;
	}
	/**
	 * flag if read data is to be interpreted as animation or not
	 */
	protected  static boolean m_bIsAnimation = false;

	/** Make sure that geometry of given type exists or create one.
	 * @param geom input geometry to use if possible.
	 * @param type PgGeometry type of geometry.
	 * @param dim dimension of vertices   
	 * @return geom geometry object of given type and space dimension
	 */
	private static PgGeometry assureType(PgGeometry geom, int type, int dim){
		// A geometry whose vertex dimension differs is never reused, even if its class matches the
		// type.
		if (geom!=null) {
			if (geom.getDimOfVertices()!=dim) { geom = null; }
		}
		switch(type) {
			case PgJvxSrc.POINT_SET:
				if (geom==null || !(geom instanceof PgPointSet)) {
					geom =
						new PgPointSet(dim);
				}
				break;
			case PgJvxSrc.POLYGON_SET:
				if (geom==null || !(geom instanceof PgPolygonSet)) {
					geom =
						new PgPolygonSet(dim);
				}
				break;
			case PgJvxSrc.ELEMENT_SET:
				if (geom==null || !(geom instanceof PgElementSet)) {
					geom =
						new PgElementSet(dim);
				}
				break;
			case PgJvxSrc.TETRA_SET:
				if (geom==null || !(geom instanceof PgTetraSet)) {
					geom =
						new PgTetraSet(dim);
				}
				break;
			// Any type other than 30, 32, 33 or 34 falls back to a point set.
			default:
				if (geom==null || !(geom instanceof PgPointSet)) {
					geom =
						new PgPointSet(dim);
				}
				break;
		}
		return geom;
	}
		/** Make sure that geometry of length exists or create one.
	 * @param geom input geometry to use if possible.
	 * @param len length of geometry array
	 * @return geom geometry object of given length
	 */
	private static PgGeometry[] assureLength(PgGeometry[] geom, int len){
		// A null input yields an array of only nulls; assureType fills each slot afterwards.
		if (geom==null) return new PgGeometry[len];
		// Returning the caller's own array here lets later steps overwrite its entries in place.
		if (len==geom.length) return geom; 
		// On a length change, the first min(len, geom.length) entries are kept and the rest stay
		// null. For example, 3 old geometries and len 1 keep only geom[0]; 1 old and len 3 keep it
		// in slot 0 and leave slots 1 and 2 null.
		PgGeometry[] geo = new PgGeometry[len];
		for (int i=0; i<Math.min(len,geom.length); i++) { geo[i] = geom[i]; }
		return geo;
	}

}
