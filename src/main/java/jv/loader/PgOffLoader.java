/*
 * Reads Geomview OFF text into a PgJvxSrc element set and writes such a geometry back as OFF text.
 * read(String) opens the file and hands the reader to read(BufferedReader), which calls parse and
 * then geomInitType. parse runs four loops in a fixed order over one StreamTokenizer: the magic
 * word, the header counts, the vertices, then the faces with optional normals. On most format
 * errors it logs a warning and returns null. write builds a commented header and the counts line,
 * then appends the text from writeVertices and writeElements.
 */
package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Date;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** OFF Loader: OFF is the <A HREF="http://www.geomview.org" target="_blank"> Geomview</A>
* geometry format. 
*/
public class PgOffLoader {

	/** Newline.
	*/
	private static final String StrNL="\n";

	/** Parse the data.
	*/
	protected static PgJvxSrc parse(BufferedReader reader) {
		int		verCapacity	= 4;
		int		eleCapacity	= 200;
		// Scratch buffer for one vertex line. It doubles whenever a line holds more numbers than
		// fit, so a fifth coordinate grows it from 4 to 8.
		double	vert[]		= new double[ verCapacity];	// Initial dimension capacity, enlarged if needed.
		// Scratch buffer for one face's vertex indices. It doubles the same way, from 200 to 400
		// on the 201st index.
		int		face[]		= new int[ eleCapacity];	// 200 := Initial capacity of vertices in face, enlarged if needed.

		StreamTokenizer st;
		int   i=0, dov;
		PgJvxSrc geom;
		PiVector ele[];
		PdVector ver[];
		st=new StreamTokenizer(reader);
		// End-of-line tokens must be visible, because a vertex's coordinates and a face's optional
		// normal both end at the end of their line.
		st.eolIsSignificant(true);
		// StreamTokenizer treats '/' as a comment character by default. Making it ordinary means a
		// '/' reaches the default branch and aborts the parse instead of being skipped silently.
		st.ordinaryChars('/','/');
		// '#' comments run to the end of the line, so the header lines that write emits are
		// skipped on reading.
		st.commentChar('#');

		boolean bReading=true;
		try {
			while(bReading)
				switch(st.nextToken()) {
					case StreamTokenizer.TT_WORD:
						// The first token that is not a line end must be the word OFF. A leading
						// number falls into the default branch and returns null.
						if(!"OFF".equals(st.sval)) {
							PsDebug.warning("magic word 'OFF' missing as first token"
											+"\n\t First token found = "+st.sval);
							return null;
						}	
						bReading=false;
						break;
					case StreamTokenizer.TT_EOL: break;
					default:
					PsDebug.warning("parsing broke abnormally in line="
						+st.lineno()+" reading st.sval="+st.sval
						+", st.ttype="+st.ttype);
					return null;
				}
		} catch(IOException e) {
			PsDebug.warning("Exception thrown in line="+st.lineno()
						+", Exception = "+e);
			return null;
		}

		geom=new PgJvxSrc();
		geom.setType(PgJvxSrc.ELEMENT_SET);
		// Vertex dimension starts at 3 and is raised in the vertex loop if any vertex line carries
		// more coordinates.
		dov=3;
		bReading=true;
		try {
			while(bReading)
				switch(st.nextToken()) {
					case StreamTokenizer.TT_NUMBER:
						geom.setDimOfVertices(dov);
						if (st.nval < 0) {
							PsDebug.warning("negative number of vertices in line="
								+st.lineno()+", value="+st.nval);
							return null;
						}
						// The first header number is the vertex count, and the next token is taken
						// as the element count. The third header number is consumed at 91 and not
						// used.
						geom.setNumVertices((int)st.nval);
						st.nextToken();
						geom.setDimOfElements(-1);
						if (st.nval < 0) {
							PsDebug.warning("negative number of elements in line="
								+st.lineno()+", value="+st.nval);
							return null;
						}
						geom.setNumElements((int)st.nval);
						st.nextToken();
						bReading=false;
						break;
					case StreamTokenizer.TT_EOL: break;
					default:
						PsDebug.warning("parsing broke abnormally in line="
							+st.lineno()+" reading st.sval="+st.sval
							+", st.ttype="+st.ttype);
						return null;
				}
		} catch(IOException e) {
			PsDebug.warning("Exception thrown in line="+st.lineno()
								+", Exception = "+e);
			return null;
		}
		// now nextToken is a Number or an EOL
		// read vertices:
		int numVer=geom.getNumVertices();
		ver=geom.getVertices();
		bReading=true;
		try {
			// Runs until numVer vertices are filled. Blank lines only produce EOL tokens, which
			// are skipped.
			while(bReading&&i<numVer) {
				switch (st.nextToken()) {
					case StreamTokenizer.TT_NUMBER:
					// try to read all potential input data:
						int j=0;
						vert[j++]=st.nval;
						// Each further number is peeked and pushed back so that
						// PgLoader.parseDouble can fetch it itself. The first non-number, usually
						// the line end, stops the loop and is pushed back at 127.
						while (st.nextToken() == StreamTokenizer.TT_NUMBER) {
							st.pushBack();
							if (j >= vert.length) {
								double tmpVert[] = new double[2*vert.length];
								System.arraycopy(vert, 0, tmpVert, 0, vert.length);
								vert = tmpVert;
							}
							vert[j++]=PgLoader.parseDouble(st); 
						}
						st.pushBack();
						// use the read data of this vertex:
						if (j > 0) {
							// A line such as "1 2 3 0.5" gives j=4 > dov=3. The geometry is then
							// switched to 4-dimensional vertices and ver is fetched again, since
							// the resized geometry may hold a new array.
							if (j > dov) {
								geom.setDimOfVertices(j);
								geom.setNumVertices(numVer);
								ver = geom.getVertices();
								dov = j;
							}
							ver[i].set(vert,j);
							i++;	// i="current (to be filled) vertex index.
						} 
						else
							PsDebug.warning("vertex with no coords in line="+st.lineno()
								+" reading st.sval="+st.sval+", st.ttype="+st.ttype);
						j = 0;
						break;   									
					case StreamTokenizer.TT_EOL: break;
					default:
						PsDebug.warning("parsing broke abnormally in line="+st.lineno()
							+" reading st.sval="+st.sval+", st.ttype="+st.ttype);
						return null;
				}
			}
		} catch(IOException e) { 
			PsDebug.warning("Exception thrown in line="+st.lineno()
				+", Exception = "+e);
			return null;
		}

		// read elements:
		int numEle=geom.getNumElements();
		ele=geom.getElements();
		PdVector tmpEleNormal[]=null;
		bReading=true;
		try {
			i=0;
			while(bReading&&i<numEle)
				switch(st.nextToken()) {
					case StreamTokenizer.TT_NUMBER:
						// A face line begins with its vertex count, for example "3 0 1 2".
						int numFaceVer=(int)st.nval;
						int j=0;
						// Consumes exactly numFaceVer numbers. If the line ends early or a
						// non-number appears, the parse returns null.
						while(bReading&&numFaceVer> 0) {
							if(st.nextToken()==StreamTokenizer.TT_NUMBER) {
								int ind=(int)st.nval;
								// Indices must lie in [0, numVer); with 4 vertices, index 4 is
								// rejected.
								if (ind < 0 || ind >= numVer) {
									PsDebug.warning("vertex index out of range in line="
										+st.lineno()+", index="+st.nval);
									return null;
								}
								if (j >= face.length) {
									int tmpFace[] = new int[2*face.length];
									System.arraycopy(face, 0, tmpFace, 0, face.length);
									face = tmpFace;
								}
								face[j]=ind;
								numFaceVer--;
								j++; 
							}
							else {
								PsDebug.warning("parse error of face in line="
									+st.lineno()+" reading st.sval="+st.sval
									+", st.ttype="+st.ttype);
									return null;
							}
						}
						// A face with count 0 only logs a warning. i stays put, so that face does
						// not use up an element slot.
						if(j> 0) {
							ele[i].setSize(j);
							ele[i].set(face,j);
							i++; // i="current (to be filled) element index.
						}
						else
							PsDebug.warning("face with no vertices in line="
											+st.lineno()
											+" reading st.sval="+st.sval
											+", st.ttype="+st.ttype);

						// read normal if MORE stuff is in this line:
						if(st.nextToken()==StreamTokenizer.TT_NUMBER) {
							// The normals array is allocated on the first face that carries a
							// normal. Faces without one keep whatever the geometry put there.
							if (tmpEleNormal==null) { //for memorising the normals
								geom.assureElementNormals();
								tmpEleNormal=geom.getElementNormals();
							}
							// Exactly three normal components are read after the indices. For
							// example, "3 0 1 2 0 0 2" stores (0,0,2), which is then normalized to
							// (0,0,1).
							int dim = 3;		// Dimension of normal space
							st.pushBack();
							tmpEleNormal[i-1].m_data[0]=PgLoader.parseDouble(st); 
							
							for (j = 1; j < dim; j++) 
								tmpEleNormal[i-1].m_data[j]=PgLoader.parseDouble(st); 

							tmpEleNormal[i-1].normalize();
						} 
						else {
							// The token after the face, normally the line end, is returned so the
							// outer switch handles it.
							st.pushBack(); // We have read one item too much ...
						}
						break;
					case StreamTokenizer.TT_EOL: break;
					default:
						PsDebug.warning("parsing broke abnormally in line="
							+st.lineno()+" reading st.sval="+st.sval
							+", st.ttype="+st.ttype);
						return null;
				}
		} catch(IOException e) { 
			PsDebug.warning("Exception thrown in line="+st.lineno()
								+", Exception = "+e);
			return null;
		}
		if (tmpEleNormal != null && tmpEleNormal.length == numEle) {
		}
		return geom;
	} //parse


	/** Read method.
	*/

	public static PgJvxSrc read(String fname) {
		BufferedReader reader;
		PgJvxSrc geom;
		// PsUtil.open yields null when the file cannot be opened, and that is reported here.
		reader=PsUtil.open(fname);
		if (reader==null) {
			PsDebug.warning("could not open = "+fname);
			return null;
		}
		geom	= read(reader);
		// The geometry is named after the file's base name only when parsing succeeded.
		if (geom != null)
			geom.setName(PsUtil.getFileBaseName(fname));
		// The reader is closed even when parsing failed, and a failing close is ignored.
		try { reader.close(); } catch(IOException e) { }
		return geom;
	} // read


	/** Read method
	*/
	public static PgJvxSrc read(BufferedReader reader) {
		PgJvxSrc geom;
		if(reader==null) {
			PsDebug.warning("missing reader");
			return null;
		}

		geom=parse(reader);
		if(geom==null) {
			PsDebug.warning("error during parsing of reader");
			return null;
		}
		// Loaded geometries are always element sets, so this switches on edges and elements and
		// builds the neighbour information.
		geomInitType(geom);
		return geom;
	} // read


	/** Write method.
	*/
	public static String write(PgJvxSrc geom) {
		StringBuffer buf;
		int			   numVertices, numElements;

		if(geom==null) {
			PsDebug.warning("missing geometry");
			return null;
		}
		buf=new StringBuffer("");
		buf.append("OFF"+StrNL);
		// These '#' lines are comments to parse, which skips them on reading.
		buf.append("# ---- Remove following lines starting with '#' to have a "
					+"valid OFF file --------"+StrNL);
		buf.append("#"+StrNL);
		buf.append("# Produced with JavaView v."+PsConfig.getVersion()
			+" by "+PsConfig.getAuthors()+StrNL);
		buf.append("#     File Format = Geometry Center OFF"+StrNL);
		buf.append("#     Geometry    = "+geom.getName()+StrNL);
		buf.append("#     Date        = "+new Date().toString()+StrNL+"#"+StrNL);
		numVertices = geom.getNumVertices();
		buf.append("#     Number of Vertices = "+numVertices+StrNL);
		numElements = geom.getNumElements();
		buf.append("#     Number of Elements = "+numElements+StrNL);
		// The header line reports the element normals that get written.
		if (geom.getElementNormals() != null)
			buf.append("#     Additional: Element Normals"+StrNL);
		buf.append("#"+StrNL+"# End of Header"+StrNL);
		// The third number is a fixed 100. parse reads it and discards it.
		buf.append(""+geom.getNumVertices()+" "+geom.getNumElements()+" 100"
			+StrNL);

		if (numVertices > 0)
			buf.append(writeVertices(numVertices, geom.getVertices()));
		// Element normals are passed along, but writeElements emits them only when their array
		// length equals the element array length.
		if (numElements > 0)
			buf.append(writeElements(numElements, geom.getElements(),
								 geom.getElementNormals()));
		return buf.toString();
	} //write


	/** Init the geometry depending on its type and geometry initializors.
	*/
	private static void geomInitType(PgJvxSrc geom) {	
		switch(geom.getType()) {
			// ELEMENT_SET is the type set by parse, so loaded OFF files always take this branch.
			case PgJvxSrc.ELEMENT_SET :
				geom.assureNeighbours();
				geom.showEdges(true);
				geom.showElements(true);
				break;
			case PgJvxSrc.POINT_SET :
				geom.showVertices(true);
				break;
			case PgJvxSrc.POLYGON_SET :
				geom.showVertices(true);
				geom.showPolygons(true);
				geom.showEdges(true);
				break;
			default:
				break;
		}
	} //geomInitType


	/** Write vertices.
	*/
	protected static String writeVertices(int numVertices, PdVector vertices[]) {
		// Returns null for a zero count, a missing array or a count larger than the array.
		if(numVertices<=0||vertices==null||numVertices>vertices.length) 
			return null;
		StringBuffer buf;
		int			 i=0,j;
		buf=new StringBuffer("");
	
		while(i<numVertices) {
			if (vertices[i] == null) {
				PsDebug.warning("missing vertex, ind = "+i);
				return null;
			}
			// Every component in m_data is written, so the output dimension follows the stored
			// vector. Magnitudes up to 1e-10 are written as 0.0; for example 3e-12 becomes "0.0",
			// while 0.25 is written as the float 0.25.
			for (j = 0; j < vertices[i].m_data.length; j++) {
				if (Math.abs(vertices[i].m_data[j]) > 1.0E-10)
					buf.append((float)vertices[i].m_data[j]);
				else	
					buf.append((float)0.0);
				if (j < vertices[i].m_data.length-1)
					buf.append(" ");
			}
			buf.append(StrNL);
			i++;
		}
		return buf.toString();
	} //writeVertices


	/** Write elements.
	*/
	protected static String writeElements(int numElements, PiVector elements[],
										  PdVector eleNormals[]) {
		if (numElements <= 0 || elements == null || numElements > elements.length) 
			return null;
		StringBuffer buf;
		int			 i=0,j;
		buf=new StringBuffer("");
		while (i < numElements) {
			if (elements[i] == null) {
				PsDebug.warning("missing element, ind = "+i);
				return null;
			}
			// The size prefix comes from getSize, while the indices come from all of m_data. A
			// triangle {0,1,2} gives "3 0 1 2".
			buf.append(""+elements[i].getSize()+" "); 
			for (j = 0; j < elements[i].m_data.length; j++) {
				buf.append(String.valueOf(elements[i].m_data[j]));
				if (j < elements[i].m_data.length-1)
					buf.append(" ");
			}
			// The normal is appended on the face's own line. This matches parse, which reads extra
			// numbers after the indices as a normal.
			if (eleNormals != null && eleNormals.length == elements.length) {
				buf.append(" ");
				for (j = 0; j < eleNormals[i].m_data.length; j++) {
					if (Math.abs(eleNormals[i].m_data[j]) > 1.0E-10)
						buf.append((float)eleNormals[i].m_data[j]);
					else
						buf.append((float)0.0);
					if (j < eleNormals[i].m_data.length-1)
						buf.append(" ");
				}
			}
			buf.append(StrNL);
			i++;
		}
		return buf.toString();
	} //writeElements
} //PgOffLoader
