package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Vector;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;

/** STL Loader for JavaView. This simple loader reads the ascii
*  STL geometry format.
*  A typical format is as follows:
*
* <pre>
*   solid	Name of solid
*	facet	normal nX nY nZ
*	   outer loop
*		vertex X1 Y1 Z1
*		vertex X2 Y2 Z2
*		vertex X3 Y3 Z3
*	   endloop
*    endfacet
*    .
*    .
*    .
*    endsolid	Name of solid
* </pre>
*/
public class PgStlLoader {

	/** Number of vertices.
	*/
	protected int	m_numVertices=0;

	/** Number of elements.
	*/
	protected int	m_numElements=0;

	/** Number of element normals stored.
	*/
	protected int	m_numElementNormals=0;

	/** Vector to store vertices in triangle format.
	*/
	protected Vector m_vVertex;

	/** Dimension of elements passed to the geometry.
	*/
	protected int	m_dimOfElements=-1;

	/** Vector to store elements.
	*/
	protected Vector m_vElement;

	/** Vector to store normals for the triangular format.
	*/
	protected Vector m_vElementNormal;

	/** Name of object.
	*/
	protected String m_name;

	/** Parse the data.
	*/
	protected boolean parse(BufferedReader reader) {
		int				eleCapacity	= 200;
		int				face[]		= new int[ eleCapacity];	// 200 := Max num of vertices in face.

		StreamTokenizer st;
		int		j;
		int   		faceVer;
		boolean		bReading;
		boolean 		inFacet;
		boolean 		inLoop;
		m_vVertex			= new Vector();
		m_vElement			= new Vector();
		m_vElementNormal	= new Vector();
		st=new StreamTokenizer(reader);
		st.eolIsSignificant(true);
		st.ordinaryChars('/','/');
		st.ordinaryChars('_','_');
	    // Digits, signs and dots are first cleared of number parsing, then made word characters,
	    // so numbers arrive as TT_WORD strings for parseDouble.
	    st.ordinaryChar('-');	// important that all are ordinaryChars.
		st.ordinaryChar('+');
      st.ordinaryChar('.');
      st.ordinaryChars('0','0');
      st.ordinaryChars('1','9');
		st.wordChars('^','^');		// allows "3^2"
		st.wordChars('&','&');
		st.wordChars('$','$');
		st.wordChars('(','(');		// allows "(3"
		st.wordChars(')',')');		// allows "2)"
      st.wordChars('~','~');
      st.wordChars('@','@');
		// This order matters: ordinaryChar removes the numeric attribute, which wordChars alone
		// would not.
		st.wordChars('-','-');
		st.wordChars('+','+');
		st.wordChars('*','*');
		st.wordChars('0','0');
		st.wordChars('1','9');
		st.wordChars('.','.');
		st.wordChars(',',',');
		st.wordChars(';',';');
		st.wordChars('_','_');
		st.wordChars(':',':');
		st.wordChars('_','_');
		st.commentChar('#');
		m_numVertices=0;     // num vertices.
		m_numElementNormals=0; // num element normals.
	    m_numElements=0;     // num simplices.
		inFacet=false;
		inLoop=false;
		bReading=true;
		faceVer=0; j=0;
		try {
			while(bReading) {
				switch (st.nextToken()) {
					case StreamTokenizer.TT_WORD:
						if (inLoop && "vertex".equals(st.sval)) {
							PdVector vertex = new PdVector(3);
							j=0;
							do {
								// Each coordinate is taken as the next token without a type check,
								// so a short vertex line gives parseDouble no text, read as 0.
								st.nextToken(); // dump number.
								vertex.m_data[j]=PgLoader.parseDouble(st.sval);
							} 
							while(++j<3); 	
							m_vVertex.addElement(vertex);
							// face holds at most 200 vertices per facet; a larger facet overflows
							// the array.
							face[faceVer++]=m_numVertices++;
						}
						else	if (inFacet && "normal".equals(st.sval)) {
							PdVector normal = new PdVector(3);
							j=0;
							do {
								st.nextToken(); // dump number.
								normal.m_data[j]=PgLoader.parseDouble(st.sval);
							} 
							while(++j<3); 	
							m_vElementNormal.addElement(normal);
							++m_numElementNormals;
						}
						else if (!inFacet && "facet".equals(st.sval))
							inFacet=true;
						else if (inFacet && "endfacet".equals(st.sval)) {
							inFacet=false;
							// An endfacet with no vertices fails the whole parse.
							if(faceVer>0) {
								m_numElements++;
								PiVector element = new PiVector(faceVer);
								element.copy(face,faceVer);
								faceVer=0;
								m_vElement.addElement(element);
							}
							else
								throw new IOException("face with no vertex");
						}
						else if (inFacet &&"outer".equals(st.sval))
							inLoop=true;
						else if (inFacet &&"loop".equals(st.sval))
							inLoop=true;
						else if (inFacet && "endloop".equals(st.sval))
							inLoop=false;
						else if ("solid".equals(st.sval)) {
							st.nextToken();
							m_name=st.sval;
							// rest of the line is the name, stop also at end of file
							while (st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF
									&& st.nextToken() != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF)
								m_name	= m_name + " " + st.sval;
						}
						else if ("endsolid".equals(st.sval)) {
							st.nextToken();
							m_name=st.sval;
							// rest of the line is the name, stop also at end of file
							while (st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF
									&& st.nextToken() != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF)
								m_name	= m_name + " " + st.sval;
						}
						else
							throw new IOException("Unknown token = "+st.sval);
						break;
					case StreamTokenizer.TT_EOL: break;
					// End of file is the normal exit; a missing endsolid is accepted.
					case StreamTokenizer.TT_EOF: return true;
					default: throw new IOException("unknown token type = "+st.ttype);
				}
			}
		} catch(IOException e) { 
			PsDebug.warning("Exception thrown = "+e.toString()
				+"\n\tparsing broke abnormally in line="+st.lineno()
				+",\n\treading st.sval="+st.sval+",\n\tst.ttype="+st.ttype);
			return false;
		}
		return true;
	} //parse


	/** Read method.
	*/
	public PgJvxSrc read(BufferedReader reader) {
		PgJvxSrc geom;
		if(reader==null) {
			PsDebug.warning("missing reader");
			return null;
		}
		if(!parse(reader)) { 
			PsDebug.warning("error during parsing of reader");
			return null;
		}
		geom=new PgJvxSrc();
		if (m_name!=null&&!m_name.equals(""))
			geom.setName(m_name);
		geom.setType(PgJvxSrc.ELEMENT_SET);
		if(m_numVertices>0) {
			geom.setNumVertices(m_numVertices);
			PdVector vertices[]=geom.getVertices();
			int   i=0;
			Enumeration en= m_vVertex.elements();
            while(en.hasMoreElements())
                vertices[i++]=(PdVector)en.nextElement();
			// Dimension comes from the first vertex; all STL vertices are created with size 3.
			geom.setDimOfVertices(((PdVector)(m_vVertex.elementAt(0))).getSize());
		}
		if(m_numElements>0) {
			geom.setNumElements(m_numElements);
			PiVector elements[]=geom.getElements();
		   int i=0;
			Enumeration en= m_vElement.elements();
            while(en.hasMoreElements())
                elements[i++]=(PiVector)en.nextElement();

			// Normals are attached only if every facet gave exactly one; otherwise they are
			// dropped with a warning.
			if(m_numElementNormals==m_numElements) {
				geom.assureElementNormals();
				PdVector normals[]=geom.getElementNormals();
		   	   i=0;
				en= m_vElementNormal.elements();
            	while(en.hasMoreElements())
                	normals[i++]=(PdVector)en.nextElement();
			}
			else
				PsDebug.warning("0!=numElementNormals="+m_numElementNormals+" != "+m_numElements+"=numElements");
			geom.setDimOfElements(m_dimOfElements);
		}
		geom.assureNeighbours();
		geom.showEdges(true);
		geom.showElements(true);
		return geom;
	} //read


	/** Write method.
	*/
	public static String write(PgJvxSrc geom) {
		StringBuffer buf;
		int		i,j;
		PdVector		vertices[];
		PdVector		normals[];
		String			tab="\t";
		String			tab2="\t\t";
		String			tab3="\t\t\t";
		
		if(geom==null) {
			PsDebug.warning("missing geometry");
			return null;
		}
		buf		= new StringBuffer("");
		buf.append("solid "+geom.getName()+"\n");
		vertices= geom.getVertices();
		PiVector[] elements	= geom.getElements();
		normals	= geom.getElementNormals();
		for (i = 0; i < geom.getNumElements(); i++) {
			buf.append(tab+"facet");
			// Normals are indexed by element, so the normals array must have at least
			// getNumElements entries.
			if (normals!=null)
				buf.append(" normal " + PuData.toString(normals[i].m_data));
			buf.append("\n");
			buf.append(tab2+"outer loop\n");
			for (j = 0; j < elements[i].getSize(); j++)
				buf.append(tab3+"vertex "
					+ PuData.toString(vertices[elements[i].m_data[j]].m_data)
					+"\n");

			buf.append(tab2+"endloop\n");
			buf.append(tab+"endfacet\n");
		}
		buf.append("endsolid "+geom.getName());
		return buf.toString();
	} //write
} //PgStlLoader
