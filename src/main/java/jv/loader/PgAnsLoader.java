package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Reads ANSYS input files: command lines of comma separated fields, '!' starting a comment.
 * The commands read are
 * <pre>
 *   N,node,x,y,z      a node and its number; empty or missing coordinates are 0
 *   ET,itype,ename    an element type, e.g. ET,1,SOLID187 or ET,1,187
 *   TYPE,itype        the element type of the following elements, 1 at the start
 *   E,i,j,k,l,...     an element of the given node numbers (empty fields and 0 are no node)
 * </pre>
 * Elements of the tetrahedral solid types 72, 92, 98, 168, 187, 227 and 285 give a tetra set
 * (type 34) of their first four (corner) nodes. Elements of other types give an element set (33)
 * of their first four nodes, a repeated node dropped (a triangle may be given as i,j,k,k). The
 * kind of the first element decides; elements of the other kind, or with too few nodes, are
 * skipped. Nodes alone give a point set (30). All other commands are skipped.
 */
public class PgAnsLoader {
	/** Numbers of the tetrahedral solid element types, each between blanks. */
	private static final String TETRA_TYPES = " 72 92 98 168 187 227 285 ";

	/** Read an ANSYS input file, or give null on bad input. */
	public PgJvxSrc read(BufferedReader reader) {
		if (reader == null) {
			PsDebug.warning("missing reader");
			return null;
		}
		Vector ver = new Vector(), ele = new Vector();
		Hashtable nodeInd = new Hashtable(), tetraTypes = new Hashtable();
		Boolean bTetra = null;
		int type = 1, numSkipped = 0, lineNo = 0;
		try {
			for (String line; (line = reader.readLine()) != null; ) {
				lineNo++;
				int excl = line.indexOf('!');
				// The limit -1 keeps trailing empty fields. A blank or comment-only line gives the
				// single field "" and matches no command.
				String[] f = (excl < 0 ? line : line.substring(0, excl)).split(",", -1);
				for (int k=0; k<f.length; k++)
					f[k] = f[k].trim().toUpperCase();
				if (f[0].equals("N")) {
					PdVector v = new PdVector(3);
					for (int k=0; k<3 && k+2<f.length; k++)
						v.m_data[k] = f[k+2].length() == 0 ? 0. : Double.parseDouble(f[k+2]);
					// A repeated node number maps to the newer vertex, and the older one stays
					// unused. A missing or non-numeric number fails the whole read.
					nodeInd.put(Integer.valueOf(field(f, 1)), new Integer(ver.size()));
					ver.addElement(v);
				} else if (f[0].equals("ET")) {
					String name = field(f, 2);
					name = name.startsWith("SOLID") ? name.substring(5) : name;
					// The blanks around the name keep e.g. 87 from matching inside 187.
					tetraTypes.put(Integer.valueOf(field(f, 1)),
						Boolean.valueOf(TETRA_TYPES.indexOf(" "+name+" ") >= 0));
				} else if (f[0].equals("TYPE")) {
					type = Integer.parseInt(field(f, 1));
				} else if (f[0].equals("E")) {
					// A type without an ET line counts as not tetrahedral.
					boolean b = Boolean.TRUE.equals(tetraTypes.get(new Integer(type)));
					// Fixed by the first element even if that element is then skipped, so it is
					// non-null whenever ele has entries.
					if (bTetra == null)
						bTetra = Boolean.valueOf(b);
					PiVector e = new PiVector();
					for (int k=1; k<f.length && e.getSize()<4; k++) {
						int node = f[k].length() == 0 ? 0 : Integer.parseInt(f[k]);
						// Non-tetra elements drop only a node equal to the one before, so i,j,k,k
						// gives i,j,k. Fields after the fourth kept node, such as midside nodes,
						// are not read.
						if (node != 0 && (b || e.getSize() == 0 || e.m_data[e.getSize()-1] != node))
							e.addEntry(node);
					}
					if (b != bTetra.booleanValue() || e.getSize() < (b ? 4 : 3))
						numSkipped++;
					else
						ele.addElement(e);
				}
			}
			// Node numbers become vertex indices only after all lines are read, so elements may
			// name nodes defined later.
			for (int i=0; i<ele.size(); i++) {
				int[] e = ((PiVector)ele.elementAt(i)).m_data;
				for (int k=0; k<e.length; k++) {
					Integer ind = (Integer)nodeInd.get(new Integer(e[k]));
					if (ind == null)
						throw new IOException("node index out of range = "+e[k]);
					e[k] = ind.intValue();
				}
			}
		} catch (IOException | NumberFormatException e) {
			PsDebug.warning("error in line = "+lineNo+": "+e);
			return null;
		}
		if (numSkipped > 0)
			PsDebug.warning("skipped elements of another kind or with too few nodes = "+numSkipped);
		int geomType = ele.size() == 0 ? PgJvxSrc.POINT_SET : (bTetra.booleanValue() ? PgJvxSrc.TETRA_SET : PgJvxSrc.ELEMENT_SET);
		return PgJvxUtil.make(geomType, 3, ver, ele, null);
	}
	/** Get field k, or "" if the line has fewer fields. */
	private static String field(String[] f, int k) {
		return k < f.length ? f[k] : "";
	}
}
