/*
 * Holds descriptive metadata for a geometry: an abstract, detail text, an msc2000 primary and
 * secondary classification, keywords, a zentralblatt string, software and up to five typed
 * literature references. It converts this data to and from a PsXmlNode tree whose root type is
 * "description". setXmlNode first calls init and then fills the fields from the tree, while
 * getXmlNode builds a new tree from the current fields. The references are kept as parallel arrays
 * indexed by slot, and m_refType for a slot decides which of the other arrays are read and
 * written. m_numRefs bounds every loop over those arrays and never exceeds m_maxNumRefs.
 */
package jv.rsrc;

import jv.object.PsDebug;
import jv.object.PsObject;

public final class PsGeometryInfo extends PsObject {
	    
	/**
	 * The five REFERENCE_ values are what m_refType holds, and each pairs with one element name:
	 * Article with refarticle, Book with refbook, InCollection with refincollection, Misc with
	 * refmisc and URL with refurl.
	 */
	public static final String   REFERENCE_ARTICLE		= "Article";
	public static final String   REFERENCE_BOOK			= "Book";
	public static final String   REFERENCE_INCOLLECTION	= "InCollection";
	public static final String 	 REFERENCE_MISC			= "Misc";	
	public static final String   REFERENCE_URL			= "URL";

    public static final String EMPTY_ITEM = "---";
        
	protected String   m_abstract;
	protected String   m_detail; 
	protected String   m_primary; 
	/**
	 * Entries may be empty strings, because setXmlNode turns null content into "" and getXmlNode
	 * skips null or empty entries.
	 */
	protected String[] m_secondary;
	protected String[] m_keyword;

	protected String   m_zentralblatt;   
	protected String   m_software;

	/**
	 * Fixed length of every reference array; setXmlNode drops any reference after the fifth.
	 */
	protected static final int m_maxNumRefs = 5; 
	/**
	 * Number of leading reference slots in use, from 0 to m_maxNumRefs; init resets it to 0.
	 */
	protected int m_numRefs;
	/**
	 * Slot i of each of these parallel arrays holds one field of reference i. Which fields are
	 * filled depends on the type: a Book, for example, fills only author, booktitle, publisher and
	 * year, and the other arrays stay null at that slot.
	 */
	protected String[] m_refType; 
	protected String[] m_refAuthor; 
	protected String[] m_refTitle; 
	protected String[] m_refBooktitle; 
	protected String[] m_refEditor; 
	protected String[] m_refJournal; 
	protected String[] m_refPages; 
	protected String[] m_refLink; 
	protected String[] m_refVolume; 
	protected String[] m_refNumber;   
	protected String[] m_refPublisher;  
	protected String[] m_refYear;  
	protected String[] m_refNote;  
	
	
	
	/**
	 * Sets abstract.
	 */
	public void setAbstract(String abs) {
		m_abstract = abs;
	}
	
	/**
	 * Returns zentralblatt.
	 */
	public String getZentralblatt() {
		return m_zentralblatt;
	}
	/**
	 * Sets zentralblatt.
	 */
	public void setZentralblatt(String zentralblatt) {
		m_zentralblatt = zentralblatt;
	}
	
	/**
	 * Constructor.
	 */
	public PsGeometryInfo() {
		// init allocates the reference arrays, so getXmlNode works on a fresh object; with
		// m_detail still null it returns a node that holds only the abstract.
		init();
	}

	/** 
	 * Returns the Software.
	 */
	public String getSoftware() {
		return m_software;
	}

	/**
	 * Sets the Software.
	 */
	public void setSoftware(String tSoftware) {
		m_software = tSoftware;
	}
		

	/**
	 * Replaces every reference array with a new one of tLength entries, all null by Java default,
	 * so no earlier reference survives.
	 */
	private void createReferences(int tLength) {
		m_refType = new String[tLength];
		m_refAuthor = new String[tLength];
		m_refTitle = new String[tLength];
		m_refJournal = new String[tLength];
		m_refBooktitle = new String[tLength];
		m_refEditor = new String[tLength];
		m_refPages = new String[tLength];	
		m_refLink = new String[tLength];	
		m_refVolume = new String[tLength];	
		m_refNumber = new String[tLength];			
		m_refPublisher = new String[tLength];	
		m_refYear = new String[tLength];	
		m_refNote = new String[tLength];	
	}


	/** 
	 * Returns the keywords.
	 */
	public String[] getKeywords() {
		// Returns the internal array itself, so changes the caller makes to it change this object.
		return m_keyword;
	}
	
	/**
	 * Sets the keywords.
	 */
	public void setKeywords(String[] tKeywords) {
		m_keyword = tKeywords;
	}
	
	/** 
	 * Returns detail.
	 */
	public String getDetail() {
		return m_detail;
	}

	/**
	 * Sets detail.
	 */
	public void setDetail(String tDetail) {
		m_detail = tDetail;
	}

	/**
	 * Returns the m_primary.
	 */
	public String getPrimary() {
		return m_primary;
	}
	
	/**
	 * Sets the m_primary.
	 */
	public void setPrimary(String tPrimary) {
		m_primary = tPrimary;
	}
	
	/**
	 * Builds a new "description" node whose children come in a fixed order: abstract, detail,
	 * msc2000, keywords, zentralblatt, software, then references. setXmlNode reads the same
	 * element names back in mode 0.
	 */
	public PsXmlNode getXmlNode() {
       PsXmlNode rsrcNode, node;
       int i;

       node = new PsXmlNode("description");
       // the abstract
	   node.addChild("abstract", m_abstract);

       // the detail, wrapped into a paragraph if not yet done
       rsrcNode = null;
       // Without a detail, the method returns right after the abstract, and msc2000, keywords,
       // zentralblatt, software and references are not written at all.
       if (m_detail == null) return node;
       // Wraps a detail that does not begin with a paragraph tag. For example, "  Text " becomes
       // "<p>\nText\n</p>". A detail that does start with "<p>" after trimming is written
       // untrimmed by the branch below.
       if (!m_detail.trim().startsWith("<p>")) {
       	  String tStr = "<p>\n"+m_detail.trim()+"\n</p>";
       	  rsrcNode = node.addChild("detail", tStr); 
       }
       // rsrcNode is non-null only when the wrapping branch ran, so exactly one detail child is
       // added.
       if (rsrcNode == null) {
    	   node.addChild("detail", m_detail); 
       }
    		   
  	   // The primary child is added even when m_primary is null.
  	   rsrcNode = node.addChild("msc2000");
       rsrcNode.addChild("primary", m_primary);
       // A null or empty array writes one empty secondary placeholder. A non-empty array whose
       // entries are all null or "" writes no secondary child at all; {"", null}, for example,
       // yields none.
       if (m_secondary != null && m_secondary.length > 0) {
    	   for (i=0; i<m_secondary.length; i++) {
    		  if (m_secondary[i] != null) {
    		  	 if (!m_secondary[i].equals("")) {
               	 rsrcNode.addChild("secondary", m_secondary[i]);
    		  	 }
    		  }
    	   }
       } else {
       	   rsrcNode.addChild("secondary", "");
       }
       
       // keywords
       rsrcNode = node.addChild("keywords");
       // The same rule applies to keywords: a null or empty array gets an empty placeholder, and
       // otherwise only non-empty entries are written.
       if (m_keyword != null && m_keyword.length > 0) {
    	   for (i=0; i<m_keyword.length; i++) {
    	   	  if (m_keyword[i] != null) {
    		  	 if (!m_keyword[i].equals("")) {
                    rsrcNode.addChild("keyword", m_keyword[i]);
    		  	 }
    	    }
       	 }
       } else {
       	   rsrcNode.addChild("keyword", "");
       }
       
       // zentralblatt is left out when null, while software is always added.
       if (m_zentralblatt != null) {
       	  node.addChild("zentralblatt", m_zentralblatt);
       }

       node.addChild("software", m_software);
    		   
       // add references
       PsXmlNode refNode = null;
  	   rsrcNode = node.addChild("references");
       // Only the first m_numRefs slots are visited, and each slot's type selects which of the
       // parallel arrays become children.
       for (i=0; i<m_numRefs; i++) {
       	refNode = null; 
       	// Only the first m_numRefs slots are read; slots at or beyond it are left null by init.
       	// The "num" attribute is 1-based, so slot 0 is written as num="1".
       	// A null type is an unknown element that setXmlNode reported; it is skipped.
       	if (m_refType[i] == null) continue;
       	if (m_refType[i].equals(REFERENCE_ARTICLE)) {
       	   refNode = rsrcNode.addChild("refarticle"); 
       	   refNode.addChild("refauthor", m_refAuthor[i]); 
       	   refNode.addChild("reftitle", m_refTitle[i]); 
       	   refNode.addChild("refjournal", m_refJournal[i]); 
       	   refNode.addChild("refpages", m_refPages[i]); 
       	   refNode.addChild("refyear", m_refYear[i]); 
       	   refNode.addChild("refvolume", m_refVolume[i]); 
       	   refNode.addChild("refnumber", m_refNumber[i]); 
       	} else if (m_refType[i].equals(REFERENCE_BOOK))   {
          	   refNode = rsrcNode.addChild("refbook"); 
          	   refNode.addChild("refauthor", m_refAuthor[i]); 
          	   refNode.addChild("refbooktitle", m_refBooktitle[i]); 
          	   refNode.addChild("refpublisher", m_refPublisher[i]); 
          	   refNode.addChild("refyear", m_refYear[i]);    		         	   
       	} else if (m_refType[i].equals(REFERENCE_INCOLLECTION)) {
           	   refNode = rsrcNode.addChild("refincollection"); 
           	   refNode.addChild("refauthor", m_refAuthor[i]); 
           	   refNode.addChild("reftitle", m_refTitle[i]); 
           	   refNode.addChild("refbooktitle", m_refBooktitle[i]); 
           	   refNode.addChild("refeditor", m_refEditor[i]);    		         	   
           	   refNode.addChild("refpublisher", m_refPublisher[i]);  
     	       refNode.addChild("refyear", m_refYear[i]);    		         	   
           	   refNode.addChild("refpages", m_refPages[i]);
       	} else if (m_refType[i].equals(REFERENCE_MISC)) {
          	   refNode = rsrcNode.addChild("refmisc"); 
          	   refNode.addChild("refauthor", m_refAuthor[i]); 
          	   refNode.addChild("reftitle", m_refTitle[i]); 
     	       refNode.addChild("refyear", m_refYear[i]);    		         	   
    	       refNode.addChild("refnote", m_refNote[i]);    		         	   
       	} else if (m_refType[i].equals(REFERENCE_URL))  {
          	   refNode = rsrcNode.addChild("refurl"); 
          	   refNode.addChild("refauthor", m_refAuthor[i]); 
          	   refNode.addChild("reftitle", m_refTitle[i]);
          	   refNode.addChild("reflink", m_refLink[i]); 
       	} else {
       		// A non-null type outside the five constants logs a warning and writes nothing. The
       		// continue also keeps addAttribute from being called on a null refNode.
       		PsDebug.warning("void reference type = "+m_refType[i]);
       		continue;
       	}
       	// num comes from the slot index, not from a count of written references. If slots 0 and 2
       	// hold valid types and slot 1 does not, the output carries num="1" and num="3".
       	refNode.addAttribute("num", String.valueOf(i+1));
       }
	   // add references

       return node;
	}


	
	/**
	 * Clears the object with init and checks that the root is a "description" node. With
	 * sourceNodeOld null (mode 0), everything is read from sourceNode. Otherwise (mode 1),
	 * primary, secondary and keywords come from sourceNodeOld, and abstract, detail and references
	 * come from sourceNode. Each early return leaves the fields not yet read at their init
	 * defaults.
	 */
	public void setXmlNode(PsXmlNode sourceNode, PsXmlNode sourceNodeOld ) {
       PsXmlNode rsrcNode;
       PsXmlNode[] descNodes;
       PsXmlNode[] tmpNodes;
       String typeStr;

	   int i;
       int mode;
       StringBuffer tmpBuffer;
       
        // init runs before the argument checks, so a null or wrongly typed argument still leaves
        // the object cleared.
        init();
	    if (sourceNode == null) {
		  PsDebug.warning("missing method argument.");
		  return;
       } else {
       	  typeStr = sourceNode.getType();
       }
       // The required type "description" is the root name getXmlNode writes, so its output can be
       // read back.
       if (typeStr == null || typeStr.equals("description")==false) {
       	  PsDebug.error("source node has wrong type = "+typeStr);
       	  return;
       }
       mode = 0;
       if (sourceNodeOld != null) {
       	  mode = 1;
       } 
       
       if (mode == 0) {		       
  	       // get the attached description nodes
		   m_abstract = PsXmlSrc.getRsrc(sourceNode, "abstract");		  

		   rsrcNode = PsXmlSrc.getRsrcNode(sourceNode, "detail");	  
		   // In mode 0, a missing detail element ends reading after the abstract; classification,
		   // keywords and references stay cleared.
		   if (rsrcNode == null) {
	 	      return;
		   }
           // detail
		   m_detail = "";
		   // Direct text content of the detail element becomes the start of m_detail, and each p
		   // child is then appended after it.
		   if (rsrcNode.getContent() != null) {
		   	  PsDebug.warning("Maybe detail content not enclosed with <p> tags: <p>paragraph</p>.");
		   	  m_detail = rsrcNode.getContent();
		   }
		   descNodes = PsXmlSrc.getRsrcNodes(rsrcNode, "p");
		   if (descNodes != null) {
		   	  if (descNodes.length > 0) {
		   	  	 for (i=0; i<descNodes.length; i++) {
		   	  	 	 // A plain paragraph is appended as "<p>content</p>\n". A mixed-mode paragraph
		   	  	 	 // is serialized by PsXmlNode.writeNode into a fresh buffer and appended
		   	  	 	 // without an added newline; mode 1 adds one.
		   	  	 	 if (!descNodes[i].isMixedMode()) {
		   	  	 	 	m_detail += "<p>"; 
		   	  	 	 	m_detail += descNodes[i].getContent();
		    	 	 	m_detail += "</p>\n"; 
		   	  	 	 } else {
		   	  	 	    tmpBuffer = PsXmlNode.writeNode(new StringBuffer(""), descNodes[i], "");		   	  	 	 	
		   	  	 	 	if (tmpBuffer != null) {
		               	    m_detail += tmpBuffer.toString();
		               	 }
		   	  	 	 }
		   	  	 }
		   	  }
		   }
           // detail
           	      
   		   // get the msc2000
		   rsrcNode = PsXmlSrc.getRsrcNode(sourceNode, "msc2000");
		   // A missing msc2000 element ends reading, so keywords, zentralblatt, software and
		   // references are not read.
		   if (rsrcNode == null) {
	 	   	   PsDebug.warning("missing element: msc2000.");
		       return; 
		   }
		   m_primary = PsXmlSrc.getRsrc(rsrcNode, "primary");		    

		   // m_secondary is replaced only when at least one secondary element exists; otherwise it
		   // stays null from init.
		   tmpNodes = PsXmlSrc.getRsrcNodes(rsrcNode, "secondary");	
		   if (tmpNodes != null) {
		   	   if (tmpNodes.length > 0) {
               	   m_secondary = new String[tmpNodes.length];
               	   for (i=0; i<tmpNodes.length; i++) {    
               	   	   m_secondary[i] = tmpNodes[i].getContent();
               	   	   if (m_secondary[i] == null) m_secondary[i]=""; 
               	   }
		   	   }
		   }

		   // get the keywords
		   rsrcNode = PsXmlSrc.getRsrcNode(sourceNode, "keywords");
		   if (rsrcNode == null) {
	 	   	   PsDebug.warning("missing element: keywords.");
		       return; 
		   }
		   tmpNodes = PsXmlSrc.getRsrcNodes(rsrcNode, "keyword");
		   // A keywords element without any keyword child also ends reading before zentralblatt,
		   // software and references.
		   if (tmpNodes == null || tmpNodes.length == 0) {
	 	   	   PsDebug.warning("missing element: keyword.");
		       return; 
		   }
		   // create new keywords
		   m_keyword = new String[tmpNodes.length];
		   for (i=0; i<tmpNodes.length; i++) {    
		   	   	m_keyword[i] = tmpNodes[i].getContent();
		   	   	if (m_keyword[i] == null) m_keyword[i]=""; 

		   }
		   // get the zentralblatt
		   m_zentralblatt = PsXmlSrc.getRsrc(sourceNode, "zentralblatt");			 
		   // zentralblatt and software are read only in mode 0.
		   m_software = PsXmlSrc.getRsrc(sourceNode, "software");	
		   rsrcNode = PsXmlSrc.getRsrcNode(sourceNode, "references");
		   // A missing references element is a normal end with no references.
		   if (rsrcNode == null) {
			   m_numRefs = 0;
		   	   return;
		   }
		   // All children of references are taken whatever their names; the name of each child
		   // then picks the reference type below.
		   tmpNodes = PsXmlSrc.getRsrcNodes(rsrcNode);
		   if (tmpNodes == null || tmpNodes.length == 0) {
	 	   	   PsDebug.warning("missing element: reference.");
		       return; 
		   }
		   m_numRefs = tmpNodes.length;
		   // Caps the count: seven children give m_numRefs 5, and the sixth and seventh are
		   // ignored.
		   if (m_numRefs > m_maxNumRefs) {
		      // limit the number of references
		   	  PsDebug.warning("too many references, some are ignored.");
		   	  m_numRefs = m_maxNumRefs;
		   }
		   for (i=0; i<m_numRefs; i++) {    
		   	   	typeStr = tmpNodes[i].getType();
		   	   	// An unknown element name leaves m_refType[i] null while i stays below m_numRefs.
		   	   	// getXmlNode then skips that slot.
		   	   	if (typeStr.equals("refarticle")) {
		   	   		m_refType[i] = PsGeometryInfo.REFERENCE_ARTICLE;
		   	   		m_refAuthor[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refauthor");
		   	   		m_refTitle[i] = PsXmlSrc.getRsrc(tmpNodes[i], "reftitle");
		   	   		m_refJournal[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refjournal");
		   	   		m_refPages[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refpages");
		   	   		m_refYear[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refyear");
		   	   		m_refVolume[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refvolume");
		   	   		m_refNumber[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refnumber");
		   	   	} else if (typeStr.equals("refbook")) {
		   	   		m_refType[i] = PsGeometryInfo.REFERENCE_BOOK;
		   	   		m_refAuthor[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refauthor");
		   	   		m_refBooktitle[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refbooktitle");
		   	   		m_refPublisher[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refpublisher");
		   	   		m_refYear[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refyear");
                } else if (typeStr.equals("refincollection")) {
		   	   		m_refType[i] = PsGeometryInfo.REFERENCE_INCOLLECTION;
		   	   		m_refAuthor[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refauthor");
		   	   		m_refTitle[i] = PsXmlSrc.getRsrc(tmpNodes[i], "reftitle");
		   	   		m_refBooktitle[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refbooktitle");
		   	   		m_refEditor[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refeditor");
		   	   		m_refPublisher[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refpublisher");
		   	   		m_refYear[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refyear");
		   	   		m_refPages[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refpages");
		   	   	} else if (typeStr.equals("refmisc"))  {
		   	   		m_refType[i] = PsGeometryInfo.REFERENCE_MISC;
		   	   		m_refAuthor[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refauthor");
		   	   		m_refTitle[i] = PsXmlSrc.getRsrc(tmpNodes[i], "reftitle");
		   	   		m_refYear[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refyear");
		   	   		m_refNote[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refnote");
		   	   	} else if (typeStr.equals("refurl")) {
		   	   		m_refType[i] = PsGeometryInfo.REFERENCE_URL;
		   	   		m_refAuthor[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refauthor");
		   	   		m_refTitle[i] = PsXmlSrc.getRsrc(tmpNodes[i], "reftitle");
		   	   		m_refLink[i] = PsXmlSrc.getRsrc(tmpNodes[i], "reflink");
		   	   	} else {
		   	   		PsDebug.warning("void reference type = "+typeStr);
		   	   	}
		   }
       } else {
 	       // Mode 1 reads the classification and keywords from sourceNodeOld, using the same
 	       // null-to-"" rule for secondaries as mode 0.
 	       PsXmlNode[]  nodes;
    	   m_primary = PsXmlSrc.getRsrc(sourceNodeOld, "primary");		    
    	   nodes = PsXmlSrc.getRsrcNodes(sourceNodeOld, "secondary");	
   		   if (nodes != null) {
   		   	   if (nodes.length > 0) {
                   m_secondary = new String[nodes.length];
                   for (int j=0; j<nodes.length; j++) {    
               	   	  m_secondary[j] = nodes[j].getContent();
               	   	  if (m_secondary[j] == null) m_secondary[j]=""; 
                   }
   		   	   	}
   		   }
    	   rsrcNode = PsXmlSrc.getRsrcNode(sourceNodeOld, "keywords");
    	   if (rsrcNode != null) {
		     // In this mode each keyword string is read from its keyword node through
		     // PsXmlSrc.getRsrc, and a null result becomes "".
		     nodes = PsXmlSrc.getRsrcNodes(rsrcNode, "keyword");    	   
    		 if (nodes != null) {
   		   	    if (nodes.length > 0) {
                    m_keyword = new String[nodes.length];
                    for (int j=0; j<nodes.length; j++) {    
               	   	   m_keyword[j] = PsXmlSrc.getRsrc(nodes[j], "keyword");
               	   	   if (m_keyword[j] == null) m_keyword[j]=""; 
                    }
    		 	} 
    		 }
    	   } else {
    	   	    // Unlike mode 0, a missing keywords element only logs a warning, and reading goes
    	   	    // on with the abstract, detail and references.
    	   	    PsDebug.warning("missing files node.");
    	   }
       } 
	   
       // In mode 1 a missing detail element does not end reading; m_detail simply stays null.
       if (mode != 0) {
       	  // get general info
		  m_abstract = PsXmlSrc.getRsrc(sourceNode, "abstract");		  
       	      
		  rsrcNode = PsXmlSrc.getRsrcNode(sourceNode, "detail");	  
		  if (rsrcNode != null) {      
             // detail
		     m_detail = "";
		     if (rsrcNode.getContent() != null) {
		   	    PsDebug.warning("Detail content not enclosed with <p> tags: <p>paragraph</p>.");
		   	    m_detail = rsrcNode.getContent();
		     }
		     descNodes = PsXmlSrc.getRsrcNodes(rsrcNode, "p");
		     if (descNodes != null) {
		   	     if (descNodes.length > 0) {
		   	  	    for (i=0; i<descNodes.length; i++) {
		   	  	 	    if (!descNodes[i].isMixedMode()) {
		   	  	 	    	m_detail += "<p>"; 
		    	 	 	    m_detail += descNodes[i].getContent();
		    	 	 	    m_detail += "</p>\n"; 
		   	  	 	    } else {
		   	  	 	      tmpBuffer = PsXmlNode.writeNode(new StringBuffer(""), descNodes[i], "");		   	  	 	 	
		   	  	 	 	  if (tmpBuffer != null) {
		               	      // Here a newline follows each mixed-mode paragraph, matching the
		               	      // "</p>\n" that ends plain paragraphs.
		               	      m_detail += tmpBuffer.toString()+"\n";
		               	  }
		   	  	 	    }
		   	  	    }
		   	     }
		     }
		  }

   	      // get the references
	      rsrcNode = PsXmlSrc.getRsrcNode(sourceNode, "references");
		  // Both modes end with zero references when this element is missing, but only mode 1 logs
		  // a warning.
		  if (rsrcNode == null) {
		 	 m_numRefs = 0;
	 	   	 PsDebug.warning("missing references node.");
		     return; 
		  }
		  tmpNodes = PsXmlSrc.getRsrcNodes(rsrcNode);
		  if (tmpNodes == null || tmpNodes.length == 0) {
		     // An empty references element returns silently, and m_numRefs stays 0 from init.
		     return; 
		  }
		  m_numRefs = tmpNodes.length;
		  if (m_numRefs > m_maxNumRefs) {
		    // limit the number of references
		   	PsDebug.warning("too many references, some are ignored.");
		    m_numRefs = m_maxNumRefs;
		  }
		  // Uses the same name-to-type mapping and the same per-type fields as mode 0.
		  for (i=0; i<m_numRefs; i++) {    
		   	   	typeStr = tmpNodes[i].getType();
		   	   	if (typeStr.equals("refarticle")) {
		   	   		m_refType[i] = PsGeometryInfo.REFERENCE_ARTICLE;
		   	   		m_refAuthor[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refauthor");
		   	   		m_refTitle[i] = PsXmlSrc.getRsrc(tmpNodes[i], "reftitle");
		   	   		m_refJournal[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refjournal");
		   	   		m_refPages[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refpages");
		   	   		m_refYear[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refyear");
		   	   		m_refVolume[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refvolume");
		   	   		m_refNumber[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refnumber");
		   	   	} else if (typeStr.equals("refbook")) {
		   	   		m_refType[i] = PsGeometryInfo.REFERENCE_BOOK;
		   	   		m_refAuthor[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refauthor");
		   	   		m_refBooktitle[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refbooktitle");
		   	   		m_refPublisher[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refpublisher");
		   	   		m_refYear[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refyear");
                } else if (typeStr.equals("refincollection")) {
		   	   		m_refType[i] = PsGeometryInfo.REFERENCE_INCOLLECTION;
		   	   		m_refAuthor[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refauthor");
		   	   		m_refTitle[i] = PsXmlSrc.getRsrc(tmpNodes[i], "reftitle");
		   	   		m_refBooktitle[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refbooktitle");
		   	   		m_refEditor[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refeditor");
		   	   		m_refPublisher[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refpublisher");
		   	   		m_refYear[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refyear");
		   	   		m_refPages[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refpages");
		   	   	} else if (typeStr.equals("refmisc"))  {
		   	   		m_refType[i] = PsGeometryInfo.REFERENCE_MISC;
		   	   		m_refAuthor[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refauthor");
		   	   		m_refTitle[i] = PsXmlSrc.getRsrc(tmpNodes[i], "reftitle");
		   	   		m_refYear[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refyear");
		   	   		m_refNote[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refnote");
		   	   	} else if (typeStr.equals("refurl")) {
		   	   		m_refType[i] = PsGeometryInfo.REFERENCE_URL;
		   	   		m_refAuthor[i] = PsXmlSrc.getRsrc(tmpNodes[i], "refauthor");
		   	   		m_refTitle[i] = PsXmlSrc.getRsrc(tmpNodes[i], "reftitle");
		   	   		m_refLink[i] = PsXmlSrc.getRsrc(tmpNodes[i], "reflink");
		   	   	} else {
		   	   		PsDebug.warning("void reference type = "+typeStr);
		   	   	}
		   	   
		  }		    
       }     
	}

	/**
	 * Indexes m_keyword directly, so m_keyword must be non-null and i must lie in 0..length-1, as
	 * it does after setKeywords or a setXmlNode that reached the keywords.
	 */
	public String getKeyword(int i) {
		return m_keyword[i];
	}
	
	/**
	 * Stores the caller's array itself; getXmlNode later skips its null and empty entries.
	 */
	public void setSecondaries(String[] sec) {
		m_secondary = sec;
	}
	
	/**
	 * Initializes the default values.
	 */
	public void init() {
		// Runs the superclass reset first and then clears every field. The constructor and
		// setXmlNode both rely on this to start from an empty state.
		super.init();
		m_abstract = null;
		m_detail = null;
		m_primary = null;
		m_secondary = null;
		m_keyword = null;
		m_zentralblatt = null;
		m_software = null;
		// Allocates fresh arrays, so any array handed out before this call is no longer shared
		// with this object.
		createReferences(m_maxNumRefs);
		m_numRefs = 0;
   	    // m_numRefs was just set to 0, so this loop covers all five slots.
   	    for (int k=m_numRefs; k<m_maxNumRefs; k++) {
	      m_refType[k] = null; 
	      m_refAuthor[k] = null; 
	      m_refTitle[k] = null; 
	      m_refJournal[k] = null;
	      m_refBooktitle[k] = null;
	      m_refEditor[k] = null;
	      m_refPages[k] = null;	
	      m_refLink[k] = null;
	      m_refVolume[k] = null;
	      m_refNumber[k] = null;
	      m_refPublisher[k] = null;
	      m_refYear[k] = null;	
	      m_refNote[k] = null;	   		   
        }
		
	}

	/**
	 * Clones the object.
	 */
	public Object clone() {
		// The result of super.clone is cast and returned as null when null. Each array is then
		// cloned, so changing a slot in the copy leaves the original alone; the String elements
		// and the String fields stay shared, and Strings are immutable.
		PsGeometryInfo clone = (PsGeometryInfo)super.clone();
		if (clone == null) return null;
		if (m_keyword != null)  clone.m_keyword = m_keyword.clone();
		if (m_secondary != null) clone.m_secondary = m_secondary.clone();
		if (m_refType != null) clone.m_refType = m_refType.clone();
		if (m_refAuthor != null) clone.m_refAuthor = m_refAuthor.clone();
		if (m_refTitle != null) clone.m_refTitle = m_refTitle.clone();
		if (m_refJournal != null) clone.m_refJournal = m_refJournal.clone();
		if (m_refBooktitle != null) clone.m_refBooktitle = m_refBooktitle.clone();
		if (m_refEditor != null) clone.m_refEditor = m_refEditor.clone();
		if (m_refPages != null) clone.m_refPages = m_refPages.clone();
		if (m_refLink != null) clone.m_refLink = m_refLink.clone();
		if (m_refVolume != null) clone.m_refVolume = m_refVolume.clone();
	    if (m_refNumber != null) clone.m_refNumber = m_refNumber.clone();
		if (m_refPublisher != null) clone.m_refPublisher = m_refPublisher.clone();
		if (m_refYear != null) clone.m_refYear = m_refYear.clone();
		if (m_refNote != null) clone.m_refNote = m_refNote.clone();
		
		return clone;
	}

	public String[] getSecondary() {
		return m_secondary;
	}

	/**
	 * Same precondition as getKeyword: m_secondary must be non-null and i must be a valid index.
	 */
	public String getSecondary(int i) {
		return m_secondary[i];
	}

	public String getAbstract() {
		return m_abstract;
	}
}
