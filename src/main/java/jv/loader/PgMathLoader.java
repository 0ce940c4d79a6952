/*
 * Reads Mathematica graphics text into PgJvxSrc geometries and a PvDisplayOption of camera, lights
 * and flags, and writes one geometry back as a Graphics3D expression. read drives the parse:
 * parseMath tokenizes with one StreamTokenizer and hands each Graphics, Graphics3D or
 * SurfaceGraphics, alone or inside an animation list, to readGraphics or readSurfaceGraphics,
 * which append one geometry array per graphics to graphicsVector. The readers share the tokenizer
 * position by convention: each starts on its keyword, consumes through its own closing bracket,
 * and leaves the next token to its caller, while readOptions, readColor and readNumber handle
 * options, colors and numbers along the way. After parsing, read computes the bounding box, fits
 * camera and lights to it in 3D, bakes lighting into 3D element colors, and merges frames into one
 * unless an animation flag is set. Parser state such as m_dim, the flags and the display option
 * lives in fields shared by these methods.
 */
package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Date;
import java.util.Vector;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** 
* This class is a filer for Mathematica .mgs input and output.
*/

public class PgMathLoader {

    /**
     * Dimension of constructed geometries.
     */
    protected int   m_dim        = 0;
    protected PdVector m_circle[];
    protected PdVector m_disk[];

    /**
     * Flag: true in case of animation graphics.
     */
	protected boolean m_isKeyAnimation = false;
	/**
	 * Set by setAnimation or by an Animation keyword in the input. read keeps the frames separate
	 * when this flag or m_isKeyAnimation is true. Parsing only ever sets these flags to true,
	 * never back to false.
	 */
	protected boolean m_isAnimation    = false;
    /**
     * Constructed geometries.
     */
    protected PgJvxSrc m_geom[];

    /**
     * Constructed geometries vector.
     */
    protected PgJvxSrc m_graphics[][];
	/**
	 * Holds one PgJvxSrc[] per parsed Graphics, Graphics3D or SurfaceGraphics, in input order.
	 * read replaces it with a new Vector before each parse and then copies it into m_graphics.
	 */
	protected Vector graphicsVector;
	/**
	 * Incremented by parseMath only after a reader succeeds, and every successful reader adds
	 * exactly one entry to graphicsVector, so the count and the vector stay in step; read uses it
	 * as the frame count.
	 */
	protected int m_numGraphics = 0;

    /**
     * Constructed display options.
     */
    protected PvDisplayOption m_displayOption;

	/**
	 * Axis-aligned bounds over every vertex of every frame, computed in read and used by
	 * adjustViewer to center and scale the view. Axes that lower-dimensional vertices lack keep
	 * their start value.
	 */
	protected PdVector m_boundingBoxMin;
	protected PdVector m_boundingBoxMax;
	/**
	 * Vertical direction of the view: (0,0,1) from setDisplayDefault, overwritten by a
	 * ViewVertical option, and scaled in place by adjustViewer.
	 */
	protected PdVector m_viewVertical;

    // Constants for colors
    protected static final int COLOR_FACE_FRONT = 0;
    /**
     * Indices into the color lists of readGraphics and readSurfaceGraphics: 0 to 3 are the surface
     * slots, 4 is the edge color, and in primitiveColors 5 holds point colors and 6 line colors.
     */
    protected static final int COLOR_FACE_BACK = 1;
    protected static final int COLOR_FACE_FRONT_REFL = 2;
    protected static final int COLOR_FACE_BACK_REFL = 3;
    protected static final int COLOR_ELEMENT_EDGE = 4;
    protected static final int COLOR_POINT = 5;
    protected static final int COLOR_POLYGON = 6;
/**
 * Check if graphics is a key animation.
 * @return true if graphics is a key animation
 */
	public boolean isKeyAnimation() {
		return m_isKeyAnimation;
	}
/**
 * Reads Mathematica 3D graphics objects from given reader.
 * @param reader reader where input is coming from
 * @return an array of and array of constructed geometries read from file
 */
public PgJvxSrc[][] read(BufferedReader reader) {
    // A null reader, a parse failure or an input without graphics all return null, so callers get
    // either a complete frame array or nothing.
    if(reader==null) {
        PsDebug.warning("missing reader");
        return null;
    }
	
	// A fresh list for each call; the readers append to it while parseMath runs.
	graphicsVector = new Vector();

    // Now parse the Mathematica file.
    try {
        if(!parseMath(reader)) {
            PsDebug.warning("error during parsing of reader");
            return null;
        }
        if(m_numGraphics == 0) {
            PsDebug.warning("missing graphics");
            return null;
        }
    } catch(IOException ioe) {
        PsDebug.warning("exception during parsing of reader");
        ioe.printStackTrace();
        return null;
    }
	
	// Each row is one frame: up to three geometries (elements, points, lines) from readGraphics,
	// or a single element set from readSurfaceGraphics.
	m_graphics=new PgJvxSrc[m_numGraphics][];
	for(int i=0;i<m_numGraphics;++i) {
		m_graphics[i]=(PgJvxSrc[])graphicsVector.elementAt(i);
	}
	
	m_boundingBoxMin = new PdVector(3);
	m_boundingBoxMax = new PdVector(3);
	// The box starts from the first vertex of the first geometry. When that vertex is not
	// three-dimensional both corners start at the origin, so a 2D box always contains (0,0): a
	// first vertex (1,2) gives min = max = (0,0,0) before the scan.
	PdVector vertex = m_graphics[0][0].getVertex(0);
	if(vertex.getSize() != 3) {
		m_boundingBoxMin.setConstant(0.);
		m_boundingBoxMax.setConstant(0.);
	}
	else {
		m_boundingBoxMin.copy(vertex);
		m_boundingBoxMax.copy(vertex);
	}
	// m_dim is recomputed from the geometries because parsing leaves it at the dimension of
	// whichever graphics was read last.
	m_dim = 0;
	// With several frames the box is turned off; tag 8 is the one setDisplayDefault marks as
	// boxed.
	if(m_numGraphics > 1) {
		m_displayOption.clearTag(8);
	}
	for(int i=0; i<m_numGraphics; i++) {
		int length = m_graphics[i].length;
		for(int j=0; j<length; j++) {
			PdVector[] vertices=m_graphics[i][j].getVertices();
			int n_vertices = m_graphics[i][j].getNumVertices();
			int dim = m_graphics[i][j].getDimOfVertices();
			// dim need not equal m_dim, m_dim becomes the maximum of all dims
			if(dim > m_dim) m_dim = dim;
			// Only the first dim coordinates are compared, so a 2D vertex never changes the z
			// range.
			for(int k=0; k<n_vertices; k++) {
				if(vertices[k].m_data[0] < m_boundingBoxMin.m_data[0]) m_boundingBoxMin.m_data[0]=vertices[k].m_data[0];
				if(vertices[k].m_data[0] > m_boundingBoxMax.m_data[0]) m_boundingBoxMax.m_data[0]=vertices[k].m_data[0];
				if(dim > 1) {
					if(vertices[k].m_data[1] < m_boundingBoxMin.m_data[1]) m_boundingBoxMin.m_data[1]=vertices[k].m_data[1];
					if(vertices[k].m_data[1] > m_boundingBoxMax.m_data[1]) m_boundingBoxMax.m_data[1]=vertices[k].m_data[1];
				}
				if(dim > 2) {
					if(vertices[k].m_data[2] < m_boundingBoxMin.m_data[2]) m_boundingBoxMin.m_data[2]=vertices[k].m_data[2];
					if(vertices[k].m_data[2] > m_boundingBoxMax.m_data[2]) m_boundingBoxMax.m_data[2]=vertices[k].m_data[2];
				}
			}
		}
	}
	// adjustViewer needs the finished box, so it runs after the scan. It also runs before the
	// color pass, so computeMathematicaColors works with the light positions that adjustViewer
	// rewrote.
	if(m_dim == 3) {
        // do rotation and scaling of view according to bounding box
        adjustViewer();
    }
	// Compute colors
	int nr=0;
	// Lighting is baked into element colors only for 3D element sets. nr counts every geometry of
	// every frame, for the merge below.
	for(int i=0; i<m_numGraphics; i++) {
		int length = m_graphics[i].length;
		for(int j=0; j<length; j++) {
			nr++;
			PgJvxSrc src = m_graphics[i][j];
			int dim = src.getDimOfVertices();
			int type = src.getType();
 			if(type == PgJvxSrc.ELEMENT_SET && dim == 3) {
				computeMathematicaColors(src);
			}
		}
	}
	// Without an animation flag, all frames merge into a single frame holding every geometry.
	// Example: two Graphics3D objects giving 3 and 1 geometries become one row of 4; with
	// Animation they stay as two rows of 3 and 1.
	if(!isAnimation() && !isKeyAnimation() && m_graphics.length>1) {
		PgJvxSrc graphics[][] = new PgJvxSrc[1][];
		graphics[0] = new PgJvxSrc[nr];
		int cnt = 0;
		for(int i=0; i<m_graphics.length; i++) {
			int length = m_graphics[i].length;
			for(int j=0; j<length; j++) {
				graphics[0][cnt] = m_graphics[i][j];
				cnt++;
			}
		}
		m_graphics = graphics;
	}
		
    return m_graphics;
}

    /**
     * Set flag for animation graphics.
     */
	public void setAnimation(boolean isAnimation) {
		// read keeps frames separate while this flag is true, and parsing never clears it, so
		// setting it before read forces animation output.
		m_isAnimation = isAnimation;
	}
	
public PvDisplayOption getDisplayOption() {
		// Below 3D, camera 0 switches to projection 1 and sits one unit along +z from its interest
		// point with no roll and no box, so it looks straight down onto the plane. m_dim is the
		// value read computed, so the result depends on calling read first.
		if(m_dim < 3) {
			m_displayOption.setCameraProjection(0,1);
			PdVector viewpoint=new PdVector(0.,0.,1.);
			viewpoint.add(m_displayOption.getCameraInterest(0));
			m_displayOption.setCameraPosition(0,viewpoint);
			m_displayOption.setCameraRoll(0,0.);
			m_displayOption.clearTag(8);
		}
        return m_displayOption;
    }

/**
 * Write out the geometry to Mathematica file.
 * Write elements as polygons and polygons as lines.
 * @param geom geometry to write
 * @return String with Mathematica representation of geometry geom.
 */
public static String write(PgJvxSrc geom)
{ 
	// Writes a header comment followed by a single Graphics3D list. Polygons take precedence: a
	// geometry with polygons has them written as Line primitives and its elements are not written;
	// otherwise its elements become Polygon primitives. Points follow when vertices are shown.
	if (geom==null) {
		PsDebug.warning("missing geometry");
		return null;
	}
   StringBuffer sb = new StringBuffer("");
       
       // The header sits inside (* ... *), so parseMath skips it when the file is read back.
       sb.append("(* Produced with JavaView v."+PsConfig.getVersion()+" by "+PsConfig.getAuthors()+"\n");
       sb.append("     File Format = Mathematica Graphics MGS\n");
       sb.append("     Geometry    = "+geom.getName()+"\n");
       sb.append("     Date        = "+(new Date()).toString()+"\n//\n");
       int nrVertices = geom.getNumVertices();
       sb.append("     Number of Vertices = "+nrVertices+"\n");
       int nrElements = geom.getNumElements();
       if(nrElements>0)
       sb.append("     Number of Elements = "+nrElements+"\n");
       int nrPolygons = geom.getNumPolygons();
       if(nrPolygons>0)
       sb.append("     Number of Polygons = "+nrPolygons+"\n");
       sb.append("\n End of Header *)\n");
       sb.append("Graphics3D[{");
       PdVector vertices[] = geom.getVertices();
       PiVector[] elements = null;
       Color color[] = null;
       boolean needsSeparator = false;
       // With per-polygon colors each primitive is wrapped as {color,Line[...]}, so the color
       // applies to that primitive only, matching the brace-depth color scoping of readGraphics. A
       // global color is written once, before the first primitive, and applies to all of them.
       if(nrPolygons>0) {
           needsSeparator = true;
           if(!geom.isShowingPolygonColors()) {
               String col = writeColor(geom.getGlobalPolygonColor());
               sb.append(col+",");
           } else {
               color = geom.getPolygonColors();
           }
           elements = geom.getPolygons();
           for(int i=0; i<nrPolygons; i++) {
               if(geom.isShowingPolygonColors()) {
                   String col = writeColor(color[i]);
                   sb.append("{"+col+",");
               }
               sb.append("Line[{");
               
               int polySize = elements[i].getSize();
               for(int j=0; j<polySize; j++) {
                   if(j>0) sb.append(", ");
                   sb.append(writeVertex(vertices[elements[i].m_data[j]]));
               }
               sb.append("}]");
               if(geom.isShowingPolygonColors())
                   sb.append("}");
               // Commas go only between primitives, never after the last one, so the closing "}]"
               // follows a complete list.
               if(i<nrPolygons-1) sb.append(",");
               sb.append("\n");
           }
       } else if(nrElements>0) {
           // Example output for one white triangle with edges shown and vertices hidden:
           // Graphics3D[{SurfaceColor[RGBColor[1.0, 1.0, 1.0]],Polygon[{{0.0, 0.0, 0.0}, {1.0,
           // 0.0, 0.0}, {0.0, 1.0, 0.0}}] followed by a newline and }].
           needsSeparator = true;
           // Hidden edges are written as an empty EdgeForm[], which readGraphics reads back as
           // showMesh false.
           if(!geom.isShowingEdges()) {
               sb.append("EdgeForm[],");
           }
           if(!geom.isShowingElementColors()) {
               String col = writeColor(geom.getGlobalElementColor());
               sb.append("SurfaceColor["+col+"],");
           }
           else {
               color = geom.getElementColors();
           }
           elements = geom.getElements();
           for(int i=0; i<nrElements; i++) {
               if(geom.isShowingElementColors()) {
                   String col = writeColor(color[i]);
                   sb.append("{"+col+",");
               }
               sb.append("Polygon[{");
               
               int elemSize = elements[i].getSize();
               for(int j=0; j<elemSize; j++) {
                   if(j>0) sb.append(", ");
                   sb.append(writeVertex(vertices[elements[i].m_data[j]]));
               }
               sb.append("}]");
               if(geom.isShowingElementColors())
                   sb.append("}");
               if(i<nrElements-1) sb.append(",");
               sb.append("\n");
           }
       }
       if(nrVertices>0 && geom.isShowingVertices()) {
           // needsSeparator adds the comma between the last Line or Polygon and the first Point,
           // so the two runs of primitives stay separate list entries.
           if(needsSeparator) 
               sb.append(",\n");
           for(int i=0; i<nrVertices; i++) {
               sb.append("Point[");
               sb.append(writeVertex(vertices[i]));
               sb.append("]");
               if(i<nrVertices-1) sb.append(",");
               sb.append("\n");
           }
       }
       sb.append("}]\n");
       
   return sb.toString();
}

    /**
     * Read an RGB color from a stream tokenizer.
     */
    private Color readRGBColor(StreamTokenizer st) {
        // parseVector consumes '[', the three numbers and their separators, and ends on ']'. The
        // components are used as float fractions, so RGBColor[1, 0.5, 0] becomes Color(1f, 0.5f,
        // 0f); if parsing throws, the color falls back to red.
        PdVector rgb = new PdVector();
        if(parseVector(st, rgb, 3))
            return new Color((float)rgb.m_data[0], (float)rgb.m_data[1], (float)rgb.m_data[2]);
        else {
            return new Color(1f, 0f, 0f);
        }
    }

    /**
     * Read and parse a surface color description from a StreamTokenizer.
     * It consists of a color, optionally followed by a second color
     * and a number.
     * @param st stream tokenizer to read from
     * @param colors array receiving the first and second color
     * @return trailing number of the description, 1 if missing.
     */
private int readSurfaceColor(StreamTokenizer st, Color[] colors) {
	try{
	// Enters on the SurfaceColor word; the two tokens step over '[' onto the first color word.
	st.nextToken();
	st.nextToken();
	int kind = 1;
	colors[0] = readColor(st);
	// The second slot defaults to the first, so the one-color form still fills both. Every form
	// ends on SurfaceColor's closing ']': SurfaceColor[GrayLevel[1], RGBColor[1,0,0], 3] fills
	// white and red and returns 3, while SurfaceColor[GrayLevel[1]] gives white twice and returns
	// 1.
	colors[1] = colors[0];
		st.nextToken();
		if (st.ttype==',') {
			st.nextToken();
			colors[1] = readColor(st);
			st.nextToken();
			if (st.ttype==',') {
				kind=(int)readNumber(st);
				st.nextToken();
			}
		}
	return kind;
	}catch(Exception ex){
	    PsDebug.warning("Exception thrown: "+ex+" Line: "+st.lineno());
		return 1;
		}
}

    /**
     * Write a color as Mathematica RGBColor expression.
     * @param color color to output
     * @return String representation of color
     */
private static String writeColor(Color color) {
   // Divides the 0-255 components by 255, so Color(255,128,0) becomes RGBColor[1.0,
   // 0.5019607843137255, 0.0].
   if (color==null) {
            PsDebug.warning("missing color");
			return null;
	}
	StringBuffer sb = new StringBuffer("RGBColor[");
	sb.append(String.valueOf(color.getRed()/255.)+", "+String.valueOf(color.getGreen()/255.)+", "+String.valueOf(color.getBlue()/255.)+"]");  
   return sb.toString();
}

private Color readColor(StreamTokenizer st) {
	// Enters on the color word and dispatches to the reader for it; each reader consumes through
	// the color's closing ']'. On an unexpected token only a warning is issued, and white is
	// returned without consuming anything.
	if (!(st.ttype==java.io.StreamTokenizer.TT_WORD && 
		("CMYKColor".equals(st.sval)||"GrayLevel".equals(st.sval)||"Hue".equals(st.sval)||"RGBColor".equals(st.sval)))) 
 		PsDebug.warning("'CMYKColor', 'GrayLevel', 'Hue' or 'RGBColor' expected in line "+st.lineno());
	if ("RGBColor".equals(st.sval)) return readRGBColor(st);
	if ("GrayLevel".equals(st.sval)) return readGrayLevel(st);
	if ("Hue".equals(st.sval)) return readHueColor(st);
	// CMYKColor is parsed with its four numbers but not converted, it gives white.
	if ("CMYKColor".equals(st.sval)) return readCMYKColor(st);
	return Color.white;
}

    /**
     * Set display option to Mathematica default.
     */
    private void setDisplayDefault() {
        // Fills in defaults before any option in the input is read, so Boxed, Axes, Lighting,
        // LightSources, ViewPoint, ViewVertical and the other options override them.
        m_displayOption.clearTag(3);   // axes
        m_displayOption.clearTag(4);   // axes label
        m_displayOption.setTag(8);     // boxed
        m_displayOption.clearTag(10);

        m_displayOption.setTag(16);    // lighting
        // create LightList
        m_displayOption.setNumLights(5);
        // All five lights get type 1. Only type-1 lights take part in adjustViewer and
        // computeMathematicaColors, so the colors and positions here decide the default shading.
        m_displayOption.setLightColor(0, Color.red);
        m_displayOption.setLightPosition(0, new PdVector(1.,0.,1.));
        m_displayOption.setLightType(0, 1);
        m_displayOption.setLightColor(1, Color.green);
        m_displayOption.setLightPosition(1, new PdVector(1.,1.,1.));
        m_displayOption.setLightType(1, 1);
        m_displayOption.setLightColor(2, Color.blue);
        m_displayOption.setLightPosition(2, new PdVector(0.,1.,1.));
        m_displayOption.setLightType(2, 1);
        m_displayOption.setLightColor(3, Color.gray);
        m_displayOption.setLightPosition(3, new PdVector(-1.,-1.,-1.));
        m_displayOption.setLightType(3, 1);
        m_displayOption.setLightColor(4, Color.blue);
        m_displayOption.setLightPosition(4, new PdVector(0.,0.,-1.));
        m_displayOption.setLightType(4, 1);
        m_displayOption.setAmbientLight(Color.black);

        // create CameraList
        m_displayOption.setNumCameras(1);
        // Camera 0 starts at (1.3, -2.4, 2.0); adjustViewer later scales this position per axis by
        // the bounding box diagonal and moves it to the box center.
        PdVector vector=new PdVector(1.3, -2.4, 2.0);
        m_displayOption.setCameraPosition(0, vector);
        m_displayOption.setCameraProjection(0, 0);
        m_displayOption.setCameraInterest(0, new PdVector(3));

        m_displayOption.setEnabledCameraClip(0, false);
        m_displayOption.setCameraAngle(0, 1.);
        m_displayOption.setCameraRoll(0, 0.);

        m_displayOption.setCurrentCamera(0);
        m_displayOption.setCameraAmbient(0, 0);
        m_displayOption.setCameraNearClip(0, 0.);
        m_displayOption.setCameraFarClip(0, 0.);
        m_displayOption.setCameraPerspective(0, 0);
        m_displayOption.setEnabledCameraTransform(0, false);

        // adjustViewer scales the vertical in place, so it is rebuilt on every parse.
        m_viewVertical=new PdVector(0.,0.,1.);

        // set axes edges
        PiVector axesEdges=new PiVector(6);
        axesEdges.setConstant(0);
		m_displayOption.setAxesEdge(axesEdges);
    }

    /**
     * Read in a number.
     * Examples: 34, 33*^17, 33*^-17
     * @param st StreamTokenizer
     * @return number read in from st
     */
private double readNumber(StreamTokenizer st) {
	// Enters one token before the number, since the first nextToken reads it. 'E' and 'e' are made
	// ordinary only for the lookahead, so an exponent splits into a letter token and a number.
	// Every exit path restores them as word characters, which keyword matching depends on: a word
	// such as EdgeForm would otherwise split into 'E' and "dgeForm".
	double value;
	try {
		st.nextToken();
		if (st.ttype != StreamTokenizer.TT_NUMBER)
 			PsDebug.warning("Number expected Line: "+st.lineno());
		value=st.nval;
		// stop parsing numbers to read e as distinct word
		st.ordinaryChar(69);  // 69 is ASCII for 'E'
		st.ordinaryChar(101);  // 101 is ASCII for 'e'
		st.nextToken();
		// Mathematica form: 2.5*^3 arrives as 2.5, '*', '^', 3 and gives 2.5*10^3 = 2500. While
		// '-' is numeric, 33*^-17 gives 33*10^-17. This form still produces a warning, but its
		// value is used.
		if (st.ttype==42) { // 42 is ASCII for '*'
			st.nextToken();
			if (st.ttype==94) { // 94 is ASCII for '^'
				st.nextToken();
				if (st.ttype != StreamTokenizer.TT_NUMBER) {
					PsDebug.warning("Number expected Line: "+st.lineno());
					// start parsing numbers to read number in correct format
					st.wordChars(69, 69);  // 69 is ASCII for 'E'
					st.wordChars(101, 101);  // 101 is ASCII for 'e'
					return (value);
				}
PsDebug.warning("Not formated number found - Please use FormatGraphics.");
				value *= Math.pow(10., st.nval);
			}
		} 
		else if (st.ttype!=69&& st.ttype!=101) { // 69 is ASCII for 'E', 101 is ASCII for 'e'
			st.pushBack();	
		} else {
			st.nextToken();
			if (st.ttype != StreamTokenizer.TT_NUMBER) {
				PsDebug.warning("Number expected Line: "+st.lineno());
				// start parsing numbers to read number in correct format
				st.wordChars(69, 69);  // 69 is ASCII for 'E'
				st.wordChars(101, 101);  // 101 is ASCII for 'e'
				return (value);
			}
			value *= Math.pow(10., st.nval);
		}
		// start parsing numbers to read number in correct format
		st.wordChars(69, 69);  // 69 is ASCII for 'E'
		st.wordChars(101, 101);  // 101 is ASCII for 'e'
		return (value);
		}
	catch(Exception ex){
	    PsDebug.warning("Exception thrown: "+ex+" Line: "+st.lineno());
		// start parsing numbers to read number in correct format
		st.wordChars(69, 69);  // 69 is ASCII for 'E'
		st.wordChars(101, 101);  // 101 is ASCII for 'e'
		return 0.0;
	}
} 

    /**
     * Write out one vertex.
     * @param vert vertex to output
     * @return String representation of vertex
     */
private static String writeVertex(PdVector vert)
{
 	// The first coordinate is written as a double and the rest as floats, and any value with
 	// magnitude up to 1e-10 is written as 0.0, so (1.0, 1e-12, 0.3) gives "{1.0, 0.0, 0.3}".
 	// Vertices of size below 2 give an empty string, and those above 3 keep only x, y and z.
 	if (vert==null) {
		PsDebug.warning("missing vertex");
		return null;
	}
    int dim=vert.getSize();
    if(dim<2) {
        PsDebug.warning("dimension of vertex smaller than 2, return emtpy string.");
        return "";
    } else if(dim>3) {
        PsDebug.warning("dimension of vertex larger than 3, truncated.");
        dim=3;
    }

	StringBuffer sb = new StringBuffer("{"+vert.m_data[0]);
    for ( int i=1; i<dim; i++ ) {
		sb.append(", ");
		if(Math.abs(vert.m_data[i])> 1.e-10)sb.append(((float)vert.m_data[i]));
		else sb.append(0.0f);
	}
	sb.append("}");
   return sb.toString();
}

    /**
     * Return true in case of animation graphics.
     */
	public boolean isAnimation() {
		return 	m_isAnimation;
	}

    /**
     * Initialize given geometry according to it's type.
     */
		
	private static void geomInitType( PgJvxSrc geom ) {
		// Sets visibility defaults per type, and element sets also get neighbour information from
		// assureNeighbours. The readers then override edge and element visibility from EdgeForm,
		// HiddenSurface and Shading; other types are left unchanged.
		switch(geom.getType()) {
			case PgJvxSrc.POINT_SET:
				geom.showVertices(true);
				break;

			case PgJvxSrc.POLYGON_SET:
				geom.showVertices(true);
				geom.showPolygons(true);
				geom.showEdges(true);
				break;

			case PgJvxSrc.ELEMENT_SET:
				geom.assureNeighbours();
				geom.showEdges(true);
				geom.showElements(true);
				break;
		}
	}

private boolean readSurfaceGraphics(StreamTokenizer st) {
	try {
		// Enters on the SurfaceGraphics word; the two tokens reach '[' and the outer '{' of the
		// height matrix.
		st.nextToken();
		st.nextToken();
		// read in list of list of cartesian points
		double umin = 0, umax = 0, vmin = 0, vmax = 0;
		int uCounter = 0, vCounter = 0;
		int nu,nv;
		Vector coors = new Vector();
		Vector colors[] = new Vector[4];
		for(int i=0; i<4; i++) {
			colors[i] = new Vector();
		} 
		PiVector colorKinds[] = new PiVector[2];
		for(int i=0; i<2; i++) {
			colorKinds[i]=new PiVector();
		}
		Color edgeColor = new Color(0,0,0);
		double edgeWidth = 1;
		boolean hasSurfaceColors = false;
		boolean hasEdgeColor = false;
		boolean showMesh = true;
		boolean hidden = true;
		boolean shading = true;
		// Each row {z, z, ...} is one v line. A vertex stores only its height, in z, and x and y
		// are filled in later from MeshRange. All rows must have the same length: {{0,1},{2,3}}
		// gives nu = 2 and nv = 2, while a shorter second row fails the read.
		while (st.ttype!='}' && st.ttype!=StreamTokenizer.TT_EOF) {
			st.nextToken();
			vCounter++;
			int old_uCounter = uCounter;
			uCounter = 0;
			while (st.ttype!='}' && st.ttype!=StreamTokenizer.TT_EOF) {
				uCounter++;
				PdVector	cartPoint;
				cartPoint = new PdVector(3);
				cartPoint.m_data[2] = readNumber(st);
				coors.addElement(cartPoint);
				st.nextToken();
			}

			if(vCounter>1 && old_uCounter!=uCounter) {
				PsDebug.warning("Number of U-Lines not constant - V-Line: "+vCounter+" Line: "+st.lineno());
				return false;
			}
			// Moves to the ',' before the next row or to the '}' that closes the matrix.
			st.nextToken();
		}
		// Steps past the matrix's '}' onto the first option separator. bracketCount 1 stands for
		// the SurfaceGraphics '[' that is still open.
		st.nextToken();
		// read in remaining options
		int bracketCount = 1;
		while (bracketCount != 0) {
			if (st.ttype == StreamTokenizer.TT_EOF) {
				PsDebug.warning("PgMathLoader.readElementSet: ']' missing Line: "+st.lineno());
				return false;
			}
			if (st.ttype == ']') bracketCount--;
			if (st.ttype == '[') bracketCount++;
			if (st.ttype == st.TT_WORD) {
				// Options shared with Graphics go to readOptions first; the remaining names are
				// handled here only when it returns false.
				if (readOptions(st)==false) {
					if ("AxesLabel".equals(st.sval)) {
						readAxesLabel(st, m_dim);
					} else if ("Mesh".equals(st.sval)) {
						st.nextToken();
						st.nextToken();
						st.nextToken();
						if ("True".equals(st.sval))
							showMesh = true;
						else
							showMesh = false;
					} else if ("RGBColor".equals(st.sval)||"Hue".equals(st.sval)||"GrayLevel".equals(st.sval)) {
						// A bare color fills all four surface slots with kind 1. Every color
						// directive appends one entry, so the lists grow in input order and entry
						// j can later belong to grid cell j.
						hasSurfaceColors=true;
						Color color = readColor(st);	
						for(int i=0; i<4; i++) {
							colors[i].addElement(color);
						}
						colorKinds[0].addEntry(1);
						colorKinds[1].addEntry(1);
					} else if ("SurfaceColor".equals(st.sval)) {
						hasSurfaceColors=true;
						Color[] cols = new Color[2];
						int kind = readSurfaceColor(st, cols);
						colorKinds[0].addEntry(kind);
						colorKinds[1].addEntry(kind);
						for(int i=0; i<2; i++) {
							colors[i].addElement(cols[0]);
						}
						for(int i=2; i<4; i++) {
							colors[i].addElement(cols[1]);
						}
					} 
					else if ("FaceForm".equals(st.sval)) {
						// FaceForm[front, back]: the first argument fills the front and
						// front-reflection slots and the second fills the back and back-reflection
						// slots. Between them the tokens are the first color's ']', the ',' and
						// the second color word.
						st.nextToken();
						st.nextToken();
						if (!(st.ttype==java.io.StreamTokenizer.TT_WORD && 
							("CMYKColor".equals(st.sval)||"GrayLevel".equals(st.sval)||"Hue".equals(st.sval)||"RGBColor".equals(st.sval)||"SurfaceColor".equals(st.sval)))) 
				 			PsDebug.warning("'CMYKColor', 'GrayLevel', 'Hue', 'RGBColor' or 'SurfaceColor' expected in line "+st.lineno());
						hasSurfaceColors=true;
						if ("SurfaceColor".equals(st.sval)) {
							Color[] cols = new Color[2];
							int kind = readSurfaceColor(st, cols);
							colorKinds[0].addEntry(kind);
							colors[COLOR_FACE_FRONT].addElement(cols[0]);
							colors[COLOR_FACE_FRONT_REFL].addElement(cols[1]);
						} else {
						Color color = readColor(st);	
						colors[COLOR_FACE_FRONT].addElement(color);
						colors[COLOR_FACE_FRONT_REFL].addElement(color);
						colorKinds[0].addEntry(1);
						}
						st.nextToken();
						st.nextToken();
						if (!(st.ttype==java.io.StreamTokenizer.TT_WORD && 
							("CMYKColor".equals(st.sval)||"GrayLevel".equals(st.sval)||"Hue".equals(st.sval)||"RGBColor".equals(st.sval)||"SurfaceColor".equals(st.sval)))) 
				 			PsDebug.warning("'CMYKColor', 'GrayLevel', 'Hue', 'RGBColor' or 'SurfaceColor' expected in line "+st.lineno());
						if ("SurfaceColor".equals(st.sval)) {
							Color[] cols = new Color[2];
							int kind = readSurfaceColor(st, cols);
							colorKinds[1].addEntry(kind);
							colors[COLOR_FACE_BACK].addElement(cols[0]);
							colors[COLOR_FACE_BACK_REFL].addElement(cols[1]);
						} else {
						Color color = readColor(st);	
						colors[COLOR_FACE_BACK].addElement(color);
						colors[COLOR_FACE_BACK_REFL].addElement(color);
						colorKinds[1].addEntry(1);
						}
						st.nextToken();
					}
					else if ("EdgeForm".equals(st.sval)) {
						// EdgeForm[] hides the mesh. Thickness is scaled by 200, so
						// Thickness[0.005] gives an edge size of 1.
						st.nextToken();
						st.nextToken();
						if(st.ttype==']') showMesh = false;
						while (st.ttype!=']' && st.ttype!=StreamTokenizer.TT_EOF) {
							if (st.ttype==st.TT_WORD) {
								if ("RGBColor".equals(st.sval)||"CMYKColor".equals(st.sval)||"Hue".equals(st.sval)||"GrayLevel".equals(st.sval)) {
									hasEdgeColor=true;	
									edgeColor = readColor(st);	
									st.nextToken();
								}
								if ("Thickness".equals(st.sval)) {
									st.nextToken();
									edgeWidth = (readNumber(st))*200;
									st.nextToken();
									st.nextToken();
								} else if (st.ttype==st.TT_WORD) {
									// other directives are skipped with their arguments
									st.nextToken();
									while (st.nextToken()!=']' && st.ttype!=StreamTokenizer.TT_EOF);
									st.nextToken();
								}
							} else st.nextToken();
						}
					} else if ("MeshRange".equals(st.sval)) {	// MeshRange->{{0, 3.14159}, {0, 6.28319}}
						st.nextToken();
						st.nextToken();
						// parseNumbers undoes the ordinary '-' set at the end of each option step,
						// so negative bounds read as numbers. The fixed token steps then follow
						// the nested layout shown in the trailing comment.
						st.parseNumbers();
						st.nextToken();
						st.nextToken();
						umin = readNumber(st);
						st.nextToken();
						umax = readNumber(st);
						st.nextToken();
						st.nextToken();
						st.nextToken();
						vmin = readNumber(st);
						st.nextToken();
						vmax = readNumber(st);
						st.nextToken();
						st.nextToken();
					}
						else if ("HiddenSurface".equals(st.sval)) {
							st.nextToken();
							st.nextToken();
							st.nextToken();
							if ("True".equals(st.sval))
								hidden=true;
							else hidden=false;
						}
						else if ("Shading".equals(st.sval)) {
							st.nextToken();
							st.nextToken();
							st.nextToken();
							if ("True".equals(st.sval))
								shading=true;
							else shading=false;
						}
				}
			}
			// Keeps '-' a separate token while stepping through options; readers that may meet
			// negative values call parseNumbers again before reading them.
			st.ordinaryChar('-');
			st.nextToken();
		}

		// Grid spacing comes from MeshRange: umin = 0, umax = 3.14159 and nu = 3 give stepu =
		// 1.570795, so the x values are 0, 1.570795 and 3.14159.
		double stepu = (umax - umin) / (uCounter - 1);
		double stepv = (vmax - vmin) / (vCounter - 1);
		nv = vCounter;		
		nu = uCounter;		

		int cnt = 0;

		PgJvxSrc elementSet = new PgJvxSrc();

		elementSet.setType(PgJvxSrc.ELEMENT_SET);
		elementSet.setNumVertices(nu*nv);
		PdVector[] verts=elementSet.getVertices();

		cnt = 0;
		// Vertex iv*nu+iu takes the iu-th height of row iv; columns run along x and rows along y.
		for (int iv=0; iv<nv; iv++)
		for (int iu=0; iu<nu; iu++) {
			verts[iv*nu+iu].copy((PdVector)coors.elementAt(cnt));
  
			verts[iv*nu+iu].m_data[0] = umin + stepu*iu;
			verts[iv*nu+iu].m_data[1] = vmin + stepv*iv;
			cnt++;
		 }
		elementSet.setDimOfElements(4);
		elementSet.setNumElements((nu-1)*(nv-1));
		PiVector[] elements=elementSet.getElements();

		cnt = 0;
		// Each grid cell becomes a quad ordered (iv,iu), (iv+1,iu), (iv+1,iu+1), (iv,iu+1).
		// Example with nu = 3 and nv = 2: row 0 holds vertices 0-2 and row 1 holds 3-5, giving
		// quads [0,3,4,1] and [1,4,5,2].
		for (int iv=0; iv<nv-1; iv++) {
			for (int iu=0; iu<nu-1; iu++) {
				elements[cnt].m_data[0] = iv*nu+iu;
				elements[cnt].m_data[1] = (iv+1)*nu+iu;
				elements[cnt].m_data[2] = (iv+1)*nu+iu+1;
				elements[cnt].m_data[3] = iv*nu+iu+1;
				cnt++;
			}
		}
		geomInitType(elementSet);

		if(showMesh == true) {
			elementSet.showEdges(true);
		}
		else {
			elementSet.showEdges(false);
		}
		// HiddenSurface decides whether faces are drawn, and Shading whether per-element front and
		// back colors are shown.
		elementSet.showElements(hidden);
		elementSet.showElementColors(shading);
		elementSet.showElementBackColors(shading);
		int nr = (nu-1)*(nv-1);
		Color[][] colorArray=new Color[4][];
		for(int i=0; i<4; i++) {
			colorArray[i] = new Color[nr];
		}

		if(hasSurfaceColors) {
			// Per-cell colors are used only when exactly one front color was given per cell, e.g.
			// 4 entries for a 3x3 grid. With any other count, every cell takes the first color of
			// each slot.
			if(colors[COLOR_FACE_FRONT].size()==nr) {
				for(int j=0; j<nr; j++) {
					for(int i=0; i<3; i++) {
						colorArray[i][j]=(Color)colors[i].elementAt(j);
					}
				}
				elementSet.setElementColors(colorArray[COLOR_FACE_FRONT]);
				elementSet.setElementBackColors(colorArray[COLOR_FACE_BACK]);
			}
			else {
				for(int i=0; i<4; i++) {
					Color color = (Color)colors[i].elementAt(0);
					for(int j=0; j<nr; j++) {
						colorArray[i][j] = color;
					}
				}
				elementSet.setElementColors(colorArray[COLOR_FACE_FRONT]);
				elementSet.setElementBackColors(colorArray[COLOR_FACE_BACK]);
			}
		} else {
			for(int j=0; j<nr; j++) {
				for(int i=0; i<4; i++) {
					colorArray[i][j]=Color.white;
				}
			}
			elementSet.setElementColors(colorArray[COLOR_FACE_FRONT]);
			elementSet.setElementBackColors(colorArray[COLOR_FACE_BACK]);
		}
		if(hasEdgeColor) {
			elementSet.setGlobalEdgeColor(edgeColor);
		}
		elementSet.setGlobalEdgeSize(edgeWidth);
		m_geom=new PgJvxSrc[1];
		m_geom[0]=elementSet;
		graphicsVector.addElement(m_geom);
		// Restores numeric '-' and pushes back the token read after the closing ']', so parseMath
		// or the animation loop sees it next.
		st.parseNumbers();
		st.pushBack();
		return true;
	}catch(Exception ex){
	    PsDebug.warning("Exception thrown: "+ex+" Line: "+st.lineno());
		return false;
		}
}

private void adjustViewer() {
	// Centers the camera interest on the bounding box, stretches the viewpoint and the vertical
	// per axis by the box diagonal, and sets the roll from the angle between view×vertical and
	// view×z. Example: viewpoint (1.3,-2.4,2.0) and box (0,0,0)-(2,2,2) give center (1,1,1) and
	// viewpoint (3.6,-3.8,5.0). The vertical becomes (0,0,2), parallel to z, so the roll is 0.
	PdVector viewcenter = m_displayOption.getCameraInterest(0);
	PdVector viewpoint = m_displayOption.getCameraPosition(0);
	PdVector centerOfBB = viewcenter;
	centerOfBB.blend(0.5, m_boundingBoxMin, 0.5, m_boundingBoxMax);
	PdVector bbDiagonal = PdVector.subNew(m_boundingBoxMax, m_boundingBoxMin);
	// scale viewpoint and viewmedium in direction of bounding boxdiagonal
	for(int k =0; k<3; k++){
		viewpoint.m_data[k] *= bbDiagonal.m_data[k];
		m_viewVertical.m_data[k] *= bbDiagonal.m_data[k];
	}
	PdVector translateViewpoint = centerOfBB;
	viewpoint.add(translateViewpoint);
	// The center is added and then subtracted, so viewVector is the scaled viewpoint, pointing
	// from the box center toward the camera.
	PdVector viewVector = PdVector.subNew(viewpoint, translateViewpoint);
	PdVector crossProduct = PdVector.crossNew(viewVector, m_viewVertical);
	PdVector up = new PdVector(0., 0., 1.);
	double rotAngle=0.;
	PdVector fixedUp = PdVector.crossNew(viewVector, up);
	rotAngle = -PdVector.angle(crossProduct, fixedUp);	
	m_displayOption.setCameraRoll(0,rotAngle);

	// adjust non-camera related lights
	int nrLights = m_displayOption.getNumLights();	
	for(int i=0; i<nrLights; i++) {
		if(m_displayOption.getLightType(i) == 1) {
			// get light direction
			PdVector dir = m_displayOption.getLightPosition(i);
			// rotate light direction
			PdVector upAcc = PdVector.crossNew(viewVector, m_viewVertical);
			// If the cross product cannot be normalized, as with a zero vector, the y axis and
			// then the z axis stand in, so upAcc becomes a unit vector across the view.
			if (!upAcc.normalize()) {
				upAcc = PdVector.crossNew(viewVector, 
									new PdVector(0., 1., 0.));
				if (!upAcc.normalize()) {
					upAcc = PdVector.crossNew(viewVector, 
										new	PdVector(0., 0., 1.));
					upAcc.normalize();
				}
			}
			//	Norm gets 1
			PdVector sideAcc = PdVector.crossNew(viewVector, upAcc);
			sideAcc.normalize();
			
			// normalize viewVector
			PdVector lookAccNormalized = PdVector.copyNew(viewVector);
			lookAccNormalized.normalize();

			// The light's stored position is read as view-relative coordinates: -x along upAcc, -y
			// along sideAcc and z along the view direction. A light at (0,0,1) therefore ends up
			// at the unit view direction, on the camera side of the center.
			PdVector rotate1 = PdVector.blendNew(-dir.m_data[0], upAcc, -dir.m_data[1], sideAcc);
			PdVector newLightPos = PdVector.blendNew(dir.m_data[2], lookAccNormalized, 1, rotate1);

			m_displayOption.setLightPosition(i, newLightPos);
		}
	}
}

private boolean readOptions(StreamTokenizer st) {
try{
		// Enters on an option name. Returns true when it recognizes and consumes the rule, and
		// false to let the caller try its own options. In the simple cases, the three nextToken
		// calls step over '-' and '>' and land on the value word.
		if ("Boxed".equals(st.sval)) {
			st.nextToken();
			st.nextToken();
			st.nextToken();
			if ("True".equals(st.sval)) m_displayOption.setTag(8);
            else m_displayOption.clearTag(8);
			return true;
		}
		if ("Axes".equals(st.sval)) {
			st.nextToken();
			st.nextToken();
			st.nextToken();
			if ("True".equals(st.sval) || "Automatic".equals(st.sval)) 
                m_displayOption.setTag(3);
            else m_displayOption.clearTag(3);
			return true;
		}
		if ("Lighting".equals(st.sval)) {
			st.nextToken();
			st.nextToken();
			st.nextToken();
			if ("True".equals(st.sval)) m_displayOption.setTag(16);
            else m_displayOption.clearTag(16);
			return true;
		}
		// LightSources->{} leaves no lights. Otherwise the third token tells the form: '{' means a
		// list of {{x,y,z}, color} pairs, which replace all lights as type 1 in input order, and a
		// number means a single pair written without an enclosing list.
		if ("LightSources".equals(st.sval)) {
			st.nextToken();
			st.nextToken();
			st.parseNumbers();
			st.nextToken();
			st.nextToken();
			if (st.ttype=='}') m_displayOption.setNumLights(0);
			else {
				st.nextToken();
				if (st.ttype!=java.io.StreamTokenizer.TT_NUMBER) {
							Vector lightPositions = new Vector();
							Vector lightColors = new Vector();
				// Each pass reads x, y and z with their separators, steps over ',' onto the color
				// word, and reads the color and the pair's closing '}'. It then moves to ',' plus
				// the next pair's two '{' tokens, or to the list's '}'.
				while (st.ttype!='}' && st.ttype!=StreamTokenizer.TT_EOF) {
					PdVector vec = new PdVector(3);
					for(int i=0; i<3; i++) {
						vec.m_data[i] = readNumber(st);
						st.nextToken();
					}
					st.nextToken();
					st.nextToken();
					Color color = readColor(st);
					st.nextToken();
					lightPositions.addElement(vec);
					lightColors.addElement(color);
					st.nextToken();
					if (st.ttype==',') {
						st.nextToken();
						st.nextToken();
					}
				}
				PdVector[] lightPos = new PdVector[lightPositions.size()];
				Color[] colors = new Color[lightColors.size()];
				int size = lightPositions.size();
				m_displayOption.setNumLights(size);
				for(int i=0; i<size; i++) {
					lightPos[i] = (PdVector)lightPositions.elementAt(i);
					colors[i] = (Color)lightColors.elementAt(i);
					m_displayOption.setLightColor(i, 
						(Color)lightColors.elementAt(i));
					m_displayOption.setLightPosition(i, 
						(PdVector)lightPositions.elementAt(i));
					m_displayOption.setLightType(i, 1);
				}
				} else {
					// The first coordinate was already read as a token, so each coordinate is
					// pushed back before readNumber; the two following nextToken calls step over
					// the separator and onto the next coordinate.
					PdVector[] lightPos = new PdVector[1];
					Color[] lightColor = new Color[1];
					lightPos[0] = new PdVector(3);
					for(int i=0; i<3; i++) {
						st.pushBack();
						lightPos[0].m_data[i] = readNumber(st);
						st.nextToken();
						st.nextToken();
					}
					st.nextToken();
					lightColor[0] = readColor(st);
					st.nextToken();
				}
				}
			return true;
		}
		if ("ViewPoint".equals(st.sval)) {
			// Replaces the position of camera 0; parseVector's first read consumes the '{'.
			st.nextToken();
			st.nextToken();		// be carefull: viewpoint may be automatic
			st.parseNumbers();
			PdVector vec = new PdVector();
			if(parseVector(st, vec, 3))
				m_displayOption.setCameraPosition(0, vec);
			else return false;
			return true;
		}
		if ("ViewCenter".equals(st.sval)) {
			// The word Automatic is accepted as it stands; otherwise the token is pushed back, so
			// parseVector's first read takes the '{'.
			st.nextToken();
			st.nextToken();		// be carefull: view center may be "Automatic"
			st.parseNumbers();
			st.nextToken();
			if ((st.ttype==st.TT_WORD)&&("Automatic".equals(st.sval))) {
			} else {
				st.pushBack();
				PdVector vec = new PdVector();
				if(parseVector(st, vec, 3));
				else return false;
			}
		return true;
		}
		if ("AxesEdge".equals(st.sval)) {
			// Entries come in pairs, one pair per axis: Automatic gives -1, any other word gives
			// 0, and a pair of numbers gives its two integers. AxesEdge->{{-1,-1}, Automatic,
			// None} gives [-1,-1,-1,-1,0,0].
			st.nextToken();
			st.nextToken();		// be carefull: axesEdge may be "Automatic"
			st.parseNumbers();
			st.nextToken();
			PiVector vec = new PiVector(6);
			if ((st.ttype==st.TT_WORD)&&("Automatic".equals(st.sval))) {
				for(int i=0; i<6; i++) {
					vec.m_data[i] = -1;
				}
			} else {
				for(int i=0; i<3; i++) {
					st.nextToken();
					if((st.ttype==st.TT_WORD)) {
						if ("Automatic".equals(st.sval)) {
							vec.m_data[i*2]=-1;
							vec.m_data[i*2+1]=-1;
						}
						else {
							vec.m_data[i*2]=0;
							vec.m_data[i*2+1]=0;
						}
					}
					else {
						st.nextToken();
						vec.m_data[i*2]=(int)st.nval;
						st.nextToken();
						st.nextToken();
						vec.m_data[i*2+1]=(int)st.nval;
						st.nextToken();
					}
						st.nextToken();
				}
			}
			m_displayOption.setAxesEdge(vec);
		return true;
		}
		if ("AmbientLight".equals(st.sval)) {
			st.nextToken();
			st.nextToken();
			st.parseNumbers();
			st.nextToken();
			m_displayOption.setAmbientLight(readColor(st));
		return true;
		}
		if ("BoxRatios".equals(st.sval)) {
			st.nextToken();
			st.nextToken();
			st.parseNumbers();
			st.nextToken();
			PdVector vec = new PdVector(3);
			if ((st.ttype==st.TT_WORD)&&("Automatic".equals(st.sval))) {
				vec.setConstant(0.);
			} else {
				st.pushBack();
				if(parseVector(st, vec, 3));
				else return false;
			}
		return true;
		}
		if ("Background".equals(st.sval)) {
			// Only a color word changes the background; any other value is stepped over as a
			// single token.
			st.nextToken();
			st.nextToken();
			st.nextToken();
			if (st.ttype==st.TT_WORD) {
				if ("RGBColor".equals(st.sval)||"Hue".equals(st.sval)||"GrayLevel".equals(st.sval)||"CMYKColor".equals(st.sval)) {
					m_displayOption.setBackgroundColor(readColor(st));
				} 
			} 
			return true;
		}
		if ("PolygonIntersections".equals(st.sval)) {
			st.nextToken();
			st.nextToken();
			st.nextToken();
			if (!"True".equals(st.sval)) {
			}
			return true;
		}

		if ("ViewVertical".equals(st.sval)) {
			// Read straight into m_viewVertical, which adjustViewer later scales and uses for the
			// camera roll.
			st.nextToken();
			st.nextToken();
			st.parseNumbers();
			if(parseVector(st, m_viewVertical, 3));
			else return false;
			return true;
		}
}catch(Exception ex){
    // An exception inside a recognized option reports false, so the caller still tests its own
    // option names on the current token.
    PsDebug.warning("Exception thrown: "+ex+" Line: "+st.lineno());
	return false;
	}	return false;
}

private Color readGrayLevel(StreamTokenizer st) {
try{
	// GrayLevel[g] gives three equal float components, so GrayLevel[0.5] becomes
	// Color(0.5f,0.5f,0.5f). The reader ends on the closing ']', and an exception yields mid grey.
	st.nextToken();
	double gl = readNumber(st);
	st.nextToken();
	return new Color((float)gl, (float)gl, (float)gl);
}catch(Exception ex){
    PsDebug.warning("Exception thrown: "+ex+" Line: "+st.lineno());
	return new Color(.5f, .5f, .5f);
	}
}

    /**
     * Read axes label.
     */
private void readAxesLabel(StreamTokenizer st, int dim) {
try{
	// Makes '"' an ordinary character, so quoted text arrives as separate tokens that readString
	// joins; afterwards '"' becomes a word character. None empties the labels, {"x","y","z"} gives
	// one label per axis, and a single quoted label goes to the last axis, so "z" in 3D gives {"",
	// "", "z"}.
	st.nextToken();
	st.nextToken();
	st.ordinaryChar('"');
	st.nextToken();
	String[] labels = new String[dim];
	if ((st.ttype==st.TT_WORD)&&("None".equals(st.sval))) {
		for(int i=0; i<dim; i++) {
			labels[i]= "";
		}
		m_displayOption.clearTag(4);
	} else if (st.ttype=='{') {
		m_displayOption.setTag(4);
		for(int i=0; i<dim; i++) {
			st.nextToken();
			if(st.ttype=='"') {
				labels[i] = readString(st);
				st.nextToken();
			}
			else {
				PsDebug.warning("AxesLabel should be given in quotes.");
				m_displayOption.clearTag(4);
				break;
			}
		}
	} else {
		for(int i=0; i<dim-1; i++) {
			labels[i]= "";
		}
		if(st.ttype=='"') {
			labels[dim-1] = readString(st);
			m_displayOption.setTag(4);
		}
		else {
			PsDebug.warning("AxesLabel should be given in quotes.");
			m_displayOption.clearTag(4);
		}
	}
	st.wordChars('"', '"');
	m_displayOption.setAxesLabel(labels);
	return;
}catch(Exception ex){
    PsDebug.warning("Exception thrown: "+ex+" Line: "+st.lineno());
	return;
	}
}

    /**
     * Read Mathematica graphics from given reader
     * and construct geometries out of these.
     * @param reader reader where input is read from.
     * @return true in case of success
     */
    private boolean parseMath(BufferedReader reader) throws IOException {

        try {

            // A new display option with defaults is built on every parse, so options from an
            // earlier input do not carry over.
            m_displayOption = new PvDisplayOption();
            setDisplayDefault();
		
            StreamTokenizer st = new StreamTokenizer(reader);

            // Brackets, braces, '*', '^' and ',' become single-character tokens, so the readers
            // can count nesting and detect the '*^' exponent form.
            st.ordinaryChar('[');  
            st.ordinaryChar(']');  
            st.ordinaryChar('{');  
            st.ordinaryChar('}');  
            st.ordinaryChar('*');
            st.ordinaryChar('^');
            st.ordinaryChar(',');
			
            // parse numbers
            st.parseNumbers();

            // do not end line if string spans more than one line
            st.eolIsSignificant(false);
			// A backslash between tokens is skipped like a blank.
			st.whitespaceChars('\\','\\');
            int bracketCount, braceCount, commentCount;
            bracketCount = braceCount = 0;
            // The top-level loop counts brackets and braces that no reader consumes, skips
            // comments, and dispatches each graphics keyword. It ends only at end of input or on
            // an error.
            while (true) {
                switch (st.nextToken()) {
                    case '(':
                        // A '(' not followed by '*' is dropped, and the token after it is pushed
                        // back for the next pass.
                        if(st.nextToken()!='*') {
							st.pushBack();
							break;
						}
                        // skip comment up to closing "*)"
                        commentCount=1;
                        // Comments skip up to the first "*)" or the end of the file; nested comments are
                        // not counted.
                        while(commentCount!=0 && st.ttype!=StreamTokenizer.TT_EOF) {
                            st.nextToken();
                            if (st.ttype=='*') {
								st.nextToken();
                            	if(st.ttype==')') {commentCount--; break;}
								else st.pushBack();
							}
                        }
                        break;
                    case ',':
                        break;
                    case '[':
                        bracketCount++;
                        break;
                    case ']':
                        bracketCount--;
                        if (bracketCount<0) {
                            PsDebug.warning("More ']' than '[' Line: "+st.lineno());
                            return false;
                        }
                        break;
                    case '{':
                        braceCount++;
                        break;
                    case '}':
                        braceCount--;
                        if (braceCount<0) {
                            PsDebug.warning("More '}' than '{' Line: "+st.lineno());
                            return false;
                        }
                        break;
                    case StreamTokenizer.TT_WORD:
                        // InputForm is accepted as a wrapper and ignored; any other unknown word
                        // fails the whole parse.
                        if ("InputForm".equals(st.sval)) {
                        } else if ("Graphics".equals(st.sval)) {
							// m_dim tells readGraphics how many coordinates each vertex has: 2 for
							// Graphics, 3 for Graphics3D.
							m_dim = 2;
						if (!readGraphics(st)) {
									PsDebug.warning("failed reading Graphics");
									return false;
							}
							m_numGraphics++;
            }
						else if ("Graphics3D".equals(st.sval)) {
							m_dim = 3;
						if (!readGraphics(st)) {
									PsDebug.warning("failed reading Graphics3D");
									return false;
							}
							m_numGraphics++;
						}
						else if ("SurfaceGraphics".equals(st.sval)) {
							m_dim = 3;
						if (!readSurfaceGraphics(st)) {
									PsDebug.warning("failed reading SurfaceGraphics as ElementSet");
									return false;
							}
							m_numGraphics++;
						}
						else if ("KeyAnimation".equals(st.sval)||"Animation".equals(st.sval)||"ShowAnimation".equals(st.sval)) {
							// Animation keywords set the frame flags and then read graphics
							// separated by ',' up to the closing ']', each graphics adding one
							// frame. ShowAnimation[{Graphics3D[...], Graphics3D[...]}] gives two
							// frames with m_isKeyAnimation set.
							if ("KeyAnimation".equals(st.sval))
								m_isKeyAnimation = true;
							if ("Animation".equals(st.sval)) {
								m_isAnimation = true;
							}
							if ("ShowAnimation".equals(st.sval)) {
								m_isKeyAnimation = true;
							}
							st.nextToken();
							while (st.ttype!=']' && st.ttype!=StreamTokenizer.TT_EOF) {
								st.nextToken();
								if (st.ttype=='{'||st.ttype=='}') st.nextToken();
								if ((st.ttype==st.TT_WORD)&&("Graphics".equals(st.sval)||"Graphics3D".equals(st.sval)||"SurfaceGraphics".equals(st.sval))) {
									if ("Graphics".equals(st.sval)) {
										m_dim = 2;
									if (!readGraphics(st)) {
												PsDebug.warning("failed reading Graphics");
												return false;
										}
										m_numGraphics++;
									}
									if ("Graphics3D".equals(st.sval)) {
										m_dim = 3;
									if (!readGraphics(st)) {
												PsDebug.warning("failed reading Graphics3D");
												return false;
										}
										m_numGraphics++;
									}
									if ("SurfaceGraphics".equals(st.sval)) {
										m_dim = 3;
									if (!readSurfaceGraphics(st)) {
												PsDebug.warning("failed reading SurfaceGraphics as ElementSet");
												return false;
										}
										m_numGraphics++;
									}
									// Takes the token that the reader pushed back; braces of the
									// list are stepped over, and it must then be ',' or ']'.
									st.nextToken();
									if (st.ttype=='{'||st.ttype=='}') st.nextToken();
									if ((st.ttype!=',')&&(st.ttype!=']')) {
										PsDebug.warning("Expected ',' or ']' Line: "+st.lineno());
										return false;
									}
								} else {
									PsDebug.warning("Expected 'Graphics', 'Graphics3D' or 'SurfaceGraphics' Line: "+st.lineno());
									return false;
								}
							}
							break;
						}
						else {
							PsDebug.warning("Unknown command:"+st.sval+" Line: "+st.lineno());
							return false;
						}
						break;
                    case StreamTokenizer.TT_EOF:
                        // At end of input every '[' and '{' seen at top level must have been
                        // closed.
                        if (braceCount!=0) {
                            PsDebug.warning("'}' missing");
                            return false;
                        }
                        if (bracketCount!=0) {
                            PsDebug.warning("']' missing");
                            return false;
                        }
                        return true;
                    default:
                        // Other tokens, such as stray numbers, are reported and skipped without
                        // failing.
                        PsDebug.warning("parsing broke abnormally reading st.sval = "+st.sval+", st.ttype = "+st.ttype+"  in line: "+st.lineno());
                        break;
                }
            }
        } catch (Exception ex) {
            PsDebug.warning("Exception thrown: "+ex);
            return false;	
        }
    }

private String readString(StreamTokenizer st) {
	try{
			// Enters on the opening quote and ends on the closing one.
			st.nextToken();
			String r_val = new String("");
			// Rebuilds the text up to the closing quote, or the end of the file, from tokens. Whitespace
			// between tokens is lost and numbers are written in Java double form, e.g. 2 becomes "2.0".
			while (st.ttype!='"' && st.ttype!=StreamTokenizer.TT_EOF) {
			// Only words, numbers and the listed punctuation are kept; any other character token
			// is dropped.
			if (st.ttype==st.TT_WORD) r_val += st.sval;
			else if (st.ttype==st.TT_NUMBER) {
				st.pushBack();
				r_val += Double.toString(readNumber(st));
			}
			else if (st.ttype=='[') r_val += "[";
			else if (st.ttype==']') r_val += "]";
			else if (st.ttype==',') r_val += ",";
			else if (st.ttype=='*') r_val += "*";
			else if (st.ttype=='^') r_val += "^";
			else if (st.ttype=='{') r_val += "{";
			else if (st.ttype=='}') r_val += "}";
			else if (st.ttype=='(') r_val += "(";
			else if (st.ttype==')') r_val += ")";
			else if (st.ttype=='-') r_val += "-";
			else if (st.ttype=='>') r_val += ">";
			st.nextToken();
		}
			return r_val;
		}
	catch(Exception ex){
	    PsDebug.warning("Exception thrown: "+ex+" Line: "+st.lineno());
		return("");}
	}

private void computeMathematicaColors(PgJvxSrc src) {
	// Normals are needed because each element's brightness comes from the cosine between its
	// normal and each light direction.
	src.makeElementNormals();
	// compute colors
		int nrElements = src.getNumElements();	
		// create color array for new elements
		Color[] colors = new Color[nrElements];
		Color[] colorsBack = new Color[nrElements];
		// get light info
		int nrLights = m_displayOption.getNumLights();	
		int nrDirLights = 0;
		for(int i=0; i<nrLights; i++) {
			if(m_displayOption.getLightType(i)== 1) {
				nrDirLights++;
			}
		}
		Color[] lightColors = new Color[nrDirLights];
		PdVector[] lightPositions = new PdVector[nrDirLights];
		Color ambientColor = m_displayOption.getAmbientLight();

		int cnt = 0;
		for(int i=0; i<nrDirLights; i++) {
			if(m_displayOption.getLightType(i)== 1) {
				lightColors[cnt] = m_displayOption.getLightColor(i);
				lightPositions[cnt] = m_displayOption.getLightPosition(i);
				cnt++;
			}
		}

		PdVector[] normals = src.getElementNormals();
		Color[] frontColor = src.getElementColors();
		Color[] backColor = src.getElementBackColors();
		// Each channel starts at the 0-255 ambient value. A light in front of the element adds cos
		// times its color to the front channels, and a light behind adds |cos| times its color to
		// the back channels.
		for(int j=0; j<nrElements; j++) {
			double r = ambientColor.getRed();
			double g = ambientColor.getGreen();
			double b = ambientColor.getBlue();
			double rb = ambientColor.getRed();
			double gb = ambientColor.getGreen();
			double bb = ambientColor.getBlue();
			PdVector normal = PdVector.copyNew(normals[j]);
			normal.normalize();
			for(int i=0; i<nrDirLights; i++) {
				// compute illumination
				double cosAngle = 
					PdVector.dot(normal, 
						lightPositions[i])/lightPositions[i].length();
				if(cosAngle>0) {
					r += cosAngle*lightColors[i].getRed();
					g += cosAngle*lightColors[i].getGreen();
					b += cosAngle*lightColors[i].getBlue();
				}
				else {
					rb -= cosAngle*lightColors[i].getRed();
					gb -= cosAngle*lightColors[i].getGreen();
					bb -= cosAngle*lightColors[i].getBlue();
				}
			}
			// Example: with black ambient light and one red light at cos 0.5, r = 127.5, so a
			// white element gets 127.5/255 = 0.5, while an element whose red is 100 gets 100/255.
			Color frontC = frontColor[j];
			// illuminated values are limited by the element color
			double rr;
			if(r>frontC.getRed()) rr = frontC.getRed()/255.;
			else rr = r/255.;
			double gg;
			if(g>frontC.getGreen()) gg = frontC.getGreen()/255.;
			else gg = g/255.;
			double bc;
			if(b>frontC.getBlue()) bc = frontC.getBlue()/255.;
			else bc = b/255.;
			Color backC = backColor[j];
			double brr;
			if(rb>backC.getRed()) brr = backC.getRed()/255.;
			else brr = rb/255.;
			double bgg;
			if(gb>backC.getGreen()) bgg = backC.getGreen()/255.;
			else bgg = gb/255.;
			double bbc;
			if(bb>backC.getBlue()) bbc = backC.getBlue()/255.;
			else bbc = bb/255.;
			colors[j] = new Color((float)rr, (float)gg, (float)bc);
			colorsBack[j] = new Color((float)brr, (float)bgg, (float)bbc);
		}
		// The results replace the element colors read from the input, which served only as the
		// per-channel limits.
		src.setElementColors(colors);
		src.setElementBackColors(colorsBack);
}

private Color readHueColor(StreamTokenizer st) {
try{
	// Hue[h] uses full saturation and brightness, and Hue[h, s, b] reads all three. The values go
	// through Color.HSBtoRGB, so Hue[0] gives red. The reader ends on the closing ']'.
	st.nextToken();
	double hue = readNumber(st);
	 double sat = 1;
	 double bright = 1;
	st.nextToken();
	if (st.ttype==',') {
		sat = readNumber(st);
		st.nextToken();
		bright = readNumber(st);
		st.nextToken();
	}
 	return new Color(Color.HSBtoRGB((float)hue, (float)sat, (float)bright));
}catch(Exception ex){
    PsDebug.warning("Exception thrown: "+ex+" Line: "+st.lineno());
	return new Color(1.f, 0f, 0f);
	}
}

private Color readCMYKColor(StreamTokenizer st) {
    PdVector cmyk = new PdVector();
    // The four numbers are consumed either way, so parsing continues after the color.
    if(parseVector(st, cmyk, 4)) {
        PsDebug.warning("Reading of CMYKColor not implemented yet.");
        return new Color(255, 255, 255);
    } else {
        PsDebug.warning("Reading of CMYKColor failed.");
        return new Color(255, 255, 255);
    }
}

    /**
     * Read a Graphics or Graphics3D object and add its geometries to graphicsVector.
     */
private boolean readGraphics(StreamTokenizer st) {
	try {
		// dim is fixed at entry from m_dim and sets the coordinate count of every vertex read in
		// this graphics.
		int dim = m_dim;
		// graColors holds the current point and line color for each brace depth; RGBColor,
		// GrayLevel, Hue and CMYKColor set it in any dimension.
		Vector graColors = new Vector();
		graColors.addElement(Color.white);
		// colors[0..3] are front, back, front reflection and back reflection, and colors[COLOR_ELEMENT_EDGE] is the
		// edge color. Index d of each list is the current color at brace depth d.
		Vector colors[] = new Vector[5];
		for(int i=0; i<4; i++) {	// color things like surface
			colors[i] = new Vector();
			colors[i].addElement(Color.white);
		} 
		PiVector colorKinds[] = new PiVector[2];
		// colorKinds holds the number returned by readSurfaceColor per depth, for front (0) and
		// back (1), with 1 as the default.
		colorKinds[0]=new PiVector(1);
		colorKinds[0].m_data[0]=1;
		colorKinds[1]=new PiVector(1);
		colorKinds[1].m_data[0]=1;

		colors[COLOR_ELEMENT_EDGE] = new Vector();	// color of edges
		colors[COLOR_ELEMENT_EDGE].addElement(Color.black);
		boolean hasSurfaceColors = false;
		boolean hasEdgeColor = false;
		// Points append to the COLOR_POINT list and lines to the COLOR_POLYGON list, so entry j
		// there belongs to point j or line j.
		Vector[] primitiveColors = new Vector[7];
		for(int i=0; i<7; i++) {
			primitiveColors[i] = new Vector();
		}
		PiVector primitiveColorKinds[] = new PiVector[2];
		for(int i=0; i<2; i++) {
			primitiveColorKinds[i]=new PiVector();
		}
		Vector vertices = new Vector();
		Vector elementVec = new Vector();
		Vector points = new Vector();
		Vector lines = new Vector();
		Vector elements = new Vector();
		Vector circle = new Vector();
		Vector disks = new Vector();
		int nrVertices = 0;
		int nrElements = 0;
		int nrPoints = 0;
		int nrLines = 0;
		int nrCircles = 0; 
		int nrDisks = 0;
		boolean showMesh = true;
		double edgeWidth = 1;
		// vertexOffset is the index that the next element's first vertex gets in the shared vertex
		// list.
		int vertexOffset = 0;
		PiVector numbers;
		st.nextToken();
		if (st.ttype!='[') {
			PsDebug.warning("'['Expected Line: "+st.lineno());
			return false;
		} 
		// parse for commands
		String skippedText = "";
		// bracketCount is the brace depth; -1 only lets the loop start, and the loop ends when the
		// '{' of the primitive list is closed again.
		int bracketCount = -1;
		while (bracketCount != 0 && st.ttype!=StreamTokenizer.TT_EOF) {
			if (bracketCount == -1) bracketCount = 0;
			st.nextToken();
			// Entering a brace copies the parent depth's colors into the new depth, so directives
			// inside a brace last until its '}', and siblings start again from the parent. In 2D,
			// {RGBColor[1,0,0], Polygon[a], {GrayLevel[0.5], Polygon[b]}, Polygon[c]} makes a and
			// c red and b grey.
			if (st.ttype == '{') {
				bracketCount ++;
				if(bracketCount+1 > graColors.size()) {
					graColors.addElement(graColors.elementAt(graColors.size()-1));
					for(int i=0; i<5; i++) {
						colors[i].addElement( colors[i].elementAt(colors[i].size()-1));
					}
					colorKinds[0].setSize(bracketCount +1);
					colorKinds[1].setSize(bracketCount +1);
				}
				else {
					graColors.setElementAt(graColors.elementAt(bracketCount-1),bracketCount);
					for(int i=0; i<5; i++) {
						colors[i].setElementAt( colors[i].elementAt(bracketCount-1), bracketCount);
					}
					colorKinds[0].m_data[bracketCount ] = colorKinds[0].m_data[bracketCount-1];
					colorKinds[1].m_data[bracketCount ] = colorKinds[1].m_data[bracketCount-1];
				}
			} else if (st.ttype == '}') {
				bracketCount --;
			} else if (st.ttype == ',') 
			{	
				// separator between primitives
			} 
			else if (st.ttype==st.TT_WORD) {
			if ("Polygon".equals(st.sval)) {
				// After '[' and the outer '{', each pass reads one vertex of dim numbers and steps
				// to ',' or the closing '}'; the nextToken after the loop reaches Polygon's ']'.
				st.nextToken();
				st.nextToken();
				int nrVert = 0;
				while (st.ttype!='}' && st.ttype!=StreamTokenizer.TT_EOF) {
					st.nextToken();
					// parse line
					PdVector	vec;
					vec = new PdVector(dim);
					for(int i=0; i<dim; i++) {
					vec.m_data[i] = readNumber(st);
					st.nextToken();
					}
					vertices.addElement(vec);
					nrVert++;
					nrVertices++;
					st.nextToken();

				}
				// Each polygon gets its own new vertices; shared points are not merged, and
				// indices continue from vertexOffset.
				numbers = new PiVector(nrVert);	
				for(int i=0; i<nrVert; i++) {
					numbers.m_data[i] = vertexOffset + i;
				}
				vertexOffset += nrVert;
				elementVec.addElement(numbers);
				nrElements++;
				st.nextToken();
				for(int i=0; i<5; i++) {
					// One color of each kind is stored per element, taken from the current brace
					// level, so primitiveColors[0..4] keep the same order as the elements.
					primitiveColors[i].addElement(colors[i].elementAt(bracketCount));
				}
				primitiveColorKinds[0].addEntry(colorKinds[0].m_data[bracketCount]);
				primitiveColorKinds[1].addEntry(colorKinds[1].m_data[bracketCount]);
			}	
			else if ("Point".equals(st.sval)) {
				st.nextToken();
			
				PdVector vec = new PdVector();	
				{if(parseVector(st, vec, dim));
				else return false;
				}
					points.addElement(vec);
					nrPoints++;
				st.nextToken();
				// A point's color comes from graColors, so in 3D it follows RGBColor and the like
				// rather than SurfaceColor.
				primitiveColors[COLOR_POINT].addElement(graColors.elementAt(bracketCount));
			}
			else if ("Line".equals(st.sval)) {
				// Each Line is kept as its own temporary geometry; after parsing, all of them are
				// concatenated into one polygon set.
				st.nextToken();
				st.nextToken();
				Vector vec = new Vector();	
				int nr = 0;
				while (st.ttype!='}' && st.ttype!=StreamTokenizer.TT_EOF) {
					PdVector point = new PdVector();
					if(parseVector(st, point, dim));
					else return false;
						vec.addElement(point);
						nr++;
					st.nextToken();
				}
				PgJvxSrc lineSrc = new PgJvxSrc();
				lineSrc.setDimOfVertices(dim);
				lineSrc.setNumVertices(nr);
				for(int i=0; i<nr; i++) {
					lineSrc.setVertex(i, (PdVector)vec.elementAt(i));
				}
				nrLines++;
				lines.addElement(lineSrc);
				st.nextToken();
				primitiveColors[COLOR_POLYGON].addElement(graColors.elementAt(bracketCount));
			}
			else if ("Circle".equals(st.sval)) {
				// Circle[{x,y}, r] and Disk are read only in 2D. The radius is stored as a third
				// coordinate of the center, and after parsing they are only counted for a warning.
				if(dim != 2) {
					PsDebug.warning("Wrong dimension of graphics primitive Line: "+st.lineno());
					return false;
				}
				st.nextToken();
				PdVector center = new PdVector();	
				{if(parseVector(st, center, 2));
				else return false;
				}
				center.setSize(3);
				st.nextToken();
				center.m_data[2]=readNumber(st);
				st.nextToken();
				nrCircles++;
				circle.addElement(center);
			}
			else if ("Disk".equals(st.sval)) {
				if(dim != 2) {
					PsDebug.warning("Wrong dimension of graphics primitive Line: "+st.lineno());
					return false;
				}
				st.nextToken();
				PdVector center = new PdVector();	
				{if(parseVector(st, center, 2));
				else return false;
				}
				center.setSize(3);
				st.nextToken();
				center.m_data[2]=readNumber(st);
				st.nextToken();
				nrDisks++;
				disks.addElement(center);
			}
			else if ("Rectangle".equals(st.sval)) {
				st.nextToken();
				PdVector ll = new PdVector();	
				{if(parseVector(st, ll, 2));
				else return false;
				}
				st.nextToken();
				PdVector ur = new PdVector();	
				{if(parseVector(st, ur, 2));
				else return false;
				}
				st.nextToken();
				// Only the two-corner form becomes a quad, ordered ll, (ur.x,ll.y), ur,
				// (ll.x,ur.y): Rectangle[{0,0},{2,1}] gives (0,0), (2,0), (2,1), (0,1). A third
				// argument sends the whole call to skippedText instead.
				if (st.ttype == ']') {
					if(dim != 2) {
						PsDebug.warning("Wrong dimension of graphics primitive Line: "+st.lineno());
						return false;
					}
					PiVector idxs = new PiVector(4);
					for(int i=0; i<4; i++) {
						idxs.m_data[i] = vertexOffset + i;
					}
					elementVec.addElement(idxs);
					nrElements++;
					PdVector[] verts = new PdVector[4];
					verts[0] = ll;
					verts[1] = new PdVector(ur.m_data[0], ll.m_data[1]);
					verts[2] = ur;
					verts[3] = new PdVector(ll.m_data[0], ur.m_data[1]);
					for(int i=0; i<4; i++) {
						vertices.addElement(verts[i]);
					}
					nrVertices+=4;
					vertexOffset += 4;
					for(int i=0; i<5; i++) {
						primitiveColors[i].addElement(colors[i].elementAt(bracketCount));
					}
					primitiveColorKinds[0].addEntry(colorKinds[0].m_data[bracketCount]);
					primitiveColorKinds[1].addEntry(colorKinds[1].m_data[bracketCount]);
				}
				else {
					skippedText += "Rectangle["+"{"+ll.m_data[0]+","+ll.m_data[1]+"},"+"{"+ur.m_data[0]+","+ur.m_data[1]+"}";
					skippedText += st.sval;
					int bracketCount2 = 1;
					while (bracketCount2 != 0) {
						if (st.ttype == StreamTokenizer.TT_EOF) {
							PsDebug.warning("']' missing Line: "+st.lineno());
							return false;
						}
						st.nextToken();
						if (st.ttype == ']') {bracketCount2--;skippedText += "]";}
						if (st.ttype == '[') {bracketCount2++;skippedText += "[";}
						if (st.ttype == st.TT_WORD) {skippedText += st.sval;}
						else if (st.ttype == st.TT_NUMBER) {
							st.pushBack();
							skippedText += Double.toString(readNumber(st));
						}
						else if (st.ttype == '{') {skippedText += "{";}
						else if (st.ttype == '}') {skippedText += "}";}
						else if (st.ttype == ',') {skippedText += ",";}
						else if (st.ttype == '*') {skippedText += "*";}
						else if (st.ttype == '^') {skippedText += "^";}
					}
				}
			}
			else if ("Cuboid".equals(st.sval)) {
				if(dim != 3) {
					PsDebug.warning("Wrong dimension of graphics primitive Line: "+st.lineno());
					return false;
				}
				st.nextToken();
				PdVector ll = new PdVector();	
				{if(parseVector(st, ll, 3));
				else return false;
				}
				st.nextToken();
				PdVector ur = new PdVector();	
				// Without a second corner, the opposite corner is a copy of ll with 1. added.
				if (st.ttype == ',') {{if(parseVector(st, ur, 3));
				else return false;
				}st.nextToken();}
				else {
					ur = PdVector.copyNew(ll);
					ur.add(1.);
				}
				// create eight vertices and 6 polygons
				PiVector[] idxs = new PiVector[6];
				// Six quads over eight corners, counted from vertexOffset: 0-3 lie on y=ll.y and 4-7 on
				// y=ur.y.
				idxs[0] = new PiVector(vertexOffset + 0, vertexOffset + 4, vertexOffset + 5, vertexOffset + 1);
				idxs[1] = new PiVector(vertexOffset + 3, vertexOffset + 2, vertexOffset + 6, vertexOffset + 7);
				idxs[2] = new PiVector(vertexOffset + 0, vertexOffset + 1, vertexOffset + 2, vertexOffset + 3);
				idxs[3] = new PiVector(vertexOffset + 4, vertexOffset + 7, vertexOffset + 6, vertexOffset + 5);
				idxs[4] = new PiVector(vertexOffset + 1, vertexOffset + 5, vertexOffset + 6, vertexOffset + 2);
				idxs[5] = new PiVector(vertexOffset + 0, vertexOffset + 3, vertexOffset + 7, vertexOffset + 4);
				for(int i=0; i<6; i++) {
					elementVec.addElement(idxs[i]);
				}
				nrElements+=6;
				vertexOffset += 8;
				PdVector[] verts = new PdVector[8];
				verts[0] = ll;
				verts[1] = new PdVector(ur.m_data[0], ll.m_data[1], ll.m_data[2]);
				verts[2] = new PdVector(ur.m_data[0], ll.m_data[1], ur.m_data[2]);
				verts[3] = new PdVector(ll.m_data[0], ll.m_data[1], ur.m_data[2]);
				verts[4] = new PdVector(ll.m_data[0], ur.m_data[1], ll.m_data[2]);
				verts[5] = new PdVector(ur.m_data[0], ur.m_data[1], ll.m_data[2]);
				verts[6] = ur;
				verts[7] = new PdVector(ll.m_data[0], ur.m_data[1], ur.m_data[2]);
				for(int i=0; i<8; i++) {
					vertices.addElement(verts[i]);
				}
				nrVertices+=8;
				// Six color entries, one per face, keep primitiveColors aligned with elementVec.
				for(int j=0;j<6;j++){
					for(int i=0; i<5; i++) {
					primitiveColors[i].addElement(colors[i].elementAt(bracketCount));}
					primitiveColorKinds[0].addEntry(colorKinds[0].m_data[bracketCount]);
					primitiveColorKinds[1].addEntry(colorKinds[1].m_data[bracketCount]);}
			}
			else if ("RGBColor".equals(st.sval)||"GrayLevel".equals(st.sval)||"Hue".equals(st.sval)||"CMYKColor".equals(st.sval)) {
				hasSurfaceColors = true;
				Color color = readColor(st);
				graColors.setElementAt(color, bracketCount);
				// In 3D a plain color only changes graColors, so element surfaces there take their
				// colors from SurfaceColor or FaceForm; in 2D it also sets all four surface slots.
				if(dim !=3) {
					for(int i=0; i<4; i++) {
						colors[i].setElementAt(color, bracketCount);
					}
					colorKinds[0].m_data[bracketCount]=1;
					colorKinds[1].m_data[bracketCount]=1;
				}
			} 
			else if ("SurfaceColor".equals(st.sval)) {
				hasSurfaceColors = true;
				Color[] color = new Color[2];
				// Front and back take the first color, both reflection slots take the second, and
				// both kinds take the returned number.
				colorKinds[0].m_data[bracketCount] = readSurfaceColor(st, color );
				Color colora = color[0];
				Color colorb = color[1];
				colorKinds[1].m_data[bracketCount]=colorKinds[0].m_data[bracketCount];
				for(int i=0; i<2; i++) {
					colors[i].setElementAt(colora, bracketCount);
				}
				for(int i=2; i<4; i++) {
					colors[i].setElementAt(colorb, bracketCount);
				}

			}

			else if ("EdgeForm".equals(st.sval)) {
				// EdgeForm[] hides the mesh. An edge color is stored at the current depth, and
				// Thickness is scaled by 200, so Thickness[0.005] gives an edge size of 1.
				st.nextToken();
				st.nextToken();
				if(st.ttype==']') showMesh = false;
				while (st.ttype!=']' && st.ttype!=StreamTokenizer.TT_EOF) {
					if (st.ttype==st.TT_WORD) {
						if ("RGBColor".equals(st.sval)||"CMYKColor".equals(st.sval)||"Hue".equals(st.sval)||"GrayLevel".equals(st.sval)) {
							hasEdgeColor = true;
							Color color = readColor(st);
							colors[COLOR_ELEMENT_EDGE].setElementAt(color, bracketCount);
						st.nextToken();
						}
						if ("Thickness".equals(st.sval)) {
							st.nextToken();
							edgeWidth = (readNumber(st))*200;
							st.nextToken();
							st.nextToken();
						} else if (st.ttype==st.TT_WORD) {
							// other directives are skipped with their arguments
							st.nextToken();
							while (st.nextToken()!=']' && st.ttype!=StreamTokenizer.TT_EOF);
							st.nextToken();
						}
					} else st.nextToken();
				}
			}

			else if ("FaceForm".equals(st.sval)) {
				st.nextToken();
				st.nextToken();
				hasSurfaceColors = true;
				// A SurfaceColor argument sets a face slot from its first color and the matching
				// reflection slot from its second; a plain color sets both slots with kind 1.
				if ("SurfaceColor".equals(st.sval)){
					Color[] color = new Color[2];
					colorKinds[0].m_data[bracketCount] = readSurfaceColor(st, color);
					Color colora = color[0];
					Color colorb = color[1];
					colors[COLOR_FACE_FRONT].setElementAt(colora, bracketCount);
					colors[COLOR_FACE_FRONT_REFL].setElementAt(colorb, bracketCount);
				}
				else{
					Color color = readColor(st);	
					colors[COLOR_FACE_FRONT].setElementAt(color, bracketCount);
					colors[COLOR_FACE_FRONT_REFL].setElementAt(color, bracketCount);
					colorKinds[0].m_data[bracketCount]=1;
				}
				st.nextToken();
				st.nextToken();		// be careful: nextToken may return a number	

				if ("SurfaceColor".equals(st.sval)){
					Color[] color = new Color[2];
					colorKinds[1].m_data[bracketCount] = readSurfaceColor(st, color);
					Color colora = color[0];
					Color colorb = color[1];
					colors[COLOR_FACE_BACK].setElementAt(colora, bracketCount);
					colors[COLOR_FACE_BACK_REFL].setElementAt(colorb, bracketCount);
				}
				else{
					Color color = readColor(st);	
					colors[COLOR_FACE_BACK].setElementAt(color, bracketCount);
					colors[COLOR_FACE_BACK_REFL].setElementAt(color, bracketCount);
					colorKinds[1].m_data[bracketCount]=1;
				}
				st.nextToken();
			}

			else {
				// Any other word is skipped together with its bracketed arguments and recorded in
				// skippedText; a word not followed by '[' fails the read.
				PsDebug.warning("skipping "+st.sval+" Line: "+st.lineno());
				skippedText += st.sval;
				st.nextToken();
				if (st.ttype!='[') {
					PsDebug.warning("'[' expected Line: "+st.lineno());
					return false;
				}
				int bracketCount2 = 1;
				skippedText += "[";
				while (bracketCount2 != 0) {
					if (st.ttype == StreamTokenizer.TT_EOF) {
						PsDebug.warning("']' missing Line: "+st.lineno());
						return false;
					}
					st.nextToken();
					if (st.ttype == ']') {bracketCount2--;skippedText += "]";}
					if (st.ttype == '[') {bracketCount2++;skippedText += "[";}
					if (st.ttype == st.TT_WORD) skippedText += st.sval;
					else if (st.ttype == st.TT_NUMBER) {
						st.pushBack();
						skippedText += Double.toString(readNumber(st));
					}
					else if (st.ttype == '{') skippedText += "{";
					else if (st.ttype == '}') skippedText += "}";
					else if (st.ttype == ',') skippedText += ",";
					else if (st.ttype == '*') skippedText += "*";
					else if (st.ttype == '^') skippedText += "^";
				}
			}
			}
			else {
				// Tokens that are neither braces, ',' nor words fail the read at primitive level.
				PsDebug.warning("Graphics primitive identifyer expected Line: "+st.lineno());
				return false;
			}
		}
		boolean hidden = true;
		boolean shading = true; 
		// Steps past the primitive list's '}' onto ',' or ']'. optionBracketCount 1 stands for the
		// Graphics '[' that is still open.
		st.nextToken();
		int optionBracketCount = 1;
		while (optionBracketCount != 0) {
			if (st.ttype == StreamTokenizer.TT_EOF) {
				PsDebug.warning("']' missing Line: "+st.lineno());
				return false;
				}
			if (st.ttype == ']') optionBracketCount--;
			if (st.ttype == '[') optionBracketCount++;
				if (st.ttype==st.TT_WORD) {
					if (readOptions(st)==false) {
					if ("AxesLabel".equals(st.sval)) {
						readAxesLabel(st,dim);
					} else if ("HiddenSurface".equals(st.sval)) {
						st.nextToken();
						st.nextToken();
						st.nextToken();
						if ("True".equals(st.sval))
							hidden=true;
						else hidden=false;
					} else if ("Shading".equals(st.sval)) {
						st.nextToken();
						st.nextToken();
						st.nextToken();
						if ("True".equals(st.sval))
							shading=true;
						else shading=false;
				}
			}
			}
			st.ordinaryChar('-');
			st.nextToken();
		}

	// A graphics yields up to three geometries, in the order element set, point set, polygon set;
	// circles and disks yield none.
	int nrGraphs = 0;
	if(nrElements != 0) nrGraphs++;
	if(nrPoints != 0) nrGraphs++;
	if(nrLines != 0) nrGraphs++;
	m_geom = new PgJvxSrc[nrGraphs];
	int count = 0;

	if(nrElements != 0) {
		m_geom[count] = new PgJvxSrc();
		m_geom[count].setType(PgJvxSrc.ELEMENT_SET);
		// add vertices and elements to list m_geom
		m_geom[count].setDimOfVertices(dim);
		// All polygon, rectangle and cuboid vertices go into this single element set, whose
		// element indices were assigned from vertexOffset during parsing.
		m_geom[count].setNumVertices(nrVertices);
		for(int i=0; i<nrVertices; i++) {
			m_geom[count].setVertex(i, (PdVector)vertices.elementAt(i));
		}
			m_geom[count].setDimOfElements(-1);
			m_geom[count].setNumElements(nrElements);
		for(int i=0; i<nrElements; i++) {
			m_geom[count].setElement(i, 
						(PiVector)elementVec.elementAt(i));
		}
		geomInitType(m_geom[count]);
		if(showMesh == true) {
			m_geom[count].showEdges(true);
		}
		else {
			m_geom[count].showEdges(false);
		}
		m_geom[count].setGlobalEdgeSize(edgeWidth);
		m_geom[count].showElementColors(shading);
		m_geom[count].showElementBackColors(shading);
			m_geom[count].showElements(hidden);
		Color[][] colorArray=new Color[4][];
		for(int i=0; i<4; i++) {
			colorArray[i] = new Color[nrElements];
		}
		// Element j takes its four surface colors from primitiveColors entry j; only the front and
		// back slots are applied to the geometry.
		if(hasSurfaceColors) {
			for(int j=0; j< nrElements; j++) {
				for(int i=0; i<4; i++) {
					// hasSurfaceColors stays valid here because primitiveColors receive an entry for every
					// element whatever the color state.
					colorArray[i][j]=(Color)primitiveColors[i].elementAt(j);
				}
			}
			m_geom[count].setElementColors(colorArray[COLOR_FACE_FRONT]);
			m_geom[count].setElementBackColors(colorArray[COLOR_FACE_BACK]);
			if (hasEdgeColor)
			{Color[] cols = new Color[nrElements];
			for(int i=0; i<nrElements; i++){
				cols[i]=(Color)primitiveColors[COLOR_ELEMENT_EDGE].elementAt(i);
			}
			}
		}
		else {
			for(int j=0; j< nrElements; j++) {
				for(int i=0; i<4; i++) {
					colorArray[i][j]=Color.white;
				}
			}
			m_geom[count].setElementColors(colorArray[COLOR_FACE_FRONT]);
			m_geom[count].setElementBackColors(colorArray[COLOR_FACE_BACK]);
		}
		m_geom[count].setName("ElementSet imported from Mathematica");
		count++;
	}
	if(nrPoints != 0) {
		m_geom[count]= new PgJvxSrc();

		m_geom[count].setType(PgJvxSrc.POINT_SET);
		geomInitType(m_geom[count]);
		m_geom[count].setDimOfVertices(dim);
		m_geom[count].setNumVertices(nrPoints);
		for(int i=0; i<nrPoints; i++) {
			m_geom[count].setVertex(i, (PdVector)points.elementAt(i));
			}
			// Point j gets the graColors value of the depth at which it was read.
			if(hasSurfaceColors) {
				Color[] cols = new Color[nrPoints];
				for(int i=0; i<nrPoints; i++) {
					cols[i]=(Color)primitiveColors[COLOR_POINT].elementAt(i);
				}
				m_geom[count].setVertexColors(cols);
			}
		m_geom[count].setName("PointSet imported from Mathematica");
		count++;
	}
	if(nrLines != 0){
		// Lines are joined into one polygon set: vertices are concatenated, and polygon i indexes
		// its own run. Lines of 3 and 2 points give vertices 0-4 and polygons [0,1,2] and [3,4].
		PgJvxSrc[] plists = new PgJvxSrc[nrLines];
		// determine number of vertices of polygonlists
		int nrPolVert = 0;
		for(int i=0; i<nrLines; i++) {
			plists[i] = (PgJvxSrc)lines.elementAt(i);
			nrPolVert += plists[i].getNumVertices();
		}
		m_geom[count]= new PgJvxSrc();
		m_geom[count].setType(PgJvxSrc.POLYGON_SET);

		// create these polygonlists
		
		geomInitType(m_geom[count]);
		m_geom[count].showVertices(false);
		m_geom[count].setDimOfVertices(dim);
		m_geom[count].setNumVertices(nrPolVert);
		int cnt = 0;
		for(int i=0; i<nrLines; i++) {
			int vertNr = plists[i].getNumVertices();
			PdVector[] verts = plists[i].getVertices();
			for(int j=0; j<vertNr; j++) {
				m_geom[count].setVertex(cnt, verts[j]);
				cnt++;
			}
		}
		m_geom[count].setDimOfPolygons(-1);
		m_geom[count].setNumPolygons(nrLines);
		PiVector[] polygons = m_geom[count].getPolygons();
		int offs = 0;
		for(int i=0; i<nrLines; i++) {
			int vertNr = plists[i].getNumVertices();
			polygons[i].setSize(vertNr);
			for(int j=0; j<vertNr; j++) {
				polygons[i].m_data[j]= j+offs;
			}
			offs += vertNr;
		}
		if(hasSurfaceColors) {
			Color[] cols = new Color[nrLines];
			for(int i=0; i<nrLines; i++) {
				cols[i]=(Color)primitiveColors[COLOR_POLYGON].elementAt(i);
			}
			m_geom[count].setPolygonColors(cols);
		}
		m_geom[count].setName("PgPolygonSet imported from Mathematica");
		count++;

	}
	if(nrCircles != 0){
		PsDebug.warning(nrCircles+" circles found in Mathematica graphics object. Circles get ignored in JavaView.");
	}
	if(nrDisks != 0){
		PsDebug.warning(nrDisks+" discs found in Mathematica graphics object. Discs get ignored in JavaView.");
	}

		// Restores numeric '-' after the option loop and pushes back the token read after the
		// closing ']' for the caller.
		st.parseNumbers();
		st.pushBack();

		// A graphics with no elements, points or lines fails the whole parse, as does one holding
		// only circles.
		if(nrGraphs >0) {
			graphicsVector.addElement(m_geom);
			return true;
		}
		else {
			PsDebug.warning("No graphics found");
			return false;
		}
	}catch(Exception ex){
	    PsDebug.warning("Exception thrown: "+ex+" Line: "+st.lineno());
		return false;
		}
	}

    /**
     * Read a sequence of doubles delimited by '{', '}' and ',' from 
     * a stream tokenizer and copy them into given vector.
     * @param st StreamTokenizer to read from
     * @param vec Vector to read into
     * @param dim Number of entries to read
     * @return true on success, false if an exception occurred
     */
    private boolean parseVector(StreamTokenizer st, PdVector vec, int dim) {
        // Enters one token before the opening delimiter and ends on the closing one: {1, 2, 3}
        // with dim 3 reads '{', then each number followed by its ',' or '}'. Delimiters are not
        // checked, so dim alone sets how many numbers are read.
        vec.setSize(dim);
        try {
            // skip opening delimiter
            st.nextToken();
            int i = 0;

            while (i<dim) {
                vec.m_data[i] = readNumber(st);
                st.nextToken();
                i++;
            }
            return true;
        } catch(Exception ex) {
            PsDebug.message("parseVector throw exception - st.ttype&sval:"+st.ttype+" "+st.sval);
            PsDebug.warning("Exception thrown: "+ex+" Line: "+st.lineno());
            return false;
        }
    }
	
	/**
	 * Set flag for key animation graphics.
	 * @param isKeyAnimation true in case of key animation graphics
	 */
	public void setKeyAnimation(boolean isKeyAnimation) {
		// read keeps frames separate while this flag is true, and parsing never clears it, so
		// setting it before read forces key-animation output.
		this.m_isKeyAnimation = isKeyAnimation;
	}
}
