/*
 * Maps short symbolic keys to English display strings for menus, buttons, panels, mode hints and
 * help text, through one static lookup. The keys and texts sit side by side in a flat string
 * array, and the first call to getString folds that array into a hash table; later calls only read
 * the table. Lookups are exact and case sensitive, so a key such as "Point Set" must match
 * including its space. A key that is absent triggers a warning through PsDebug and yields the text
 * stored under the "???" key, while a guard flag keeps the warning path from looping back into
 * itself. All state is static and reached only through the synchronized getString, so callers need
 * no instance and no setup call.
 */
package jv.object;

import java.util.Hashtable;

/** Implements an interface to text resources.
 */
public final class PsResource {
	/**
	 * Holds the key/text pairs once built. It stays null until the first getString call, is filled
	 * once, and no shown code replaces or clears it, so its contents are fixed for the rest of the
	 * run. It is read and written only inside the synchronized getString, so a single thread
	 * builds it and no caller sees a half-filled table.
	 */
	static private Hashtable m_hash = null;	// Hashtable of all messages.
	/**
	 * True only while getString is inside its warning call for a missing key. Java monitors are
	 * reentrant, so the class lock does not block a nested call from the same thread that the
	 * warning might make. This flag is what lets such a nested call see that it is nested and
	 * answer without warning again.
	 */
	static private boolean m_bActive = false;

// Name/Value pairs.
static private final String[] m_messages = { 
// Main Menu Entries
"pTitle", 					"Major Modes",
"pOrbit", 					"Orbit, Rotate",
"pScale", 					"Scale",
"pTranslate", 				"Translate",
"pPick", 					"Initial Pick",
"pDisplay", 				"New Display",
"pEPS", 					"Save EPS",
"pConsole", 				"Console",
"pHelp", 					"Help",
"pAbout", 					"About",
"pControl", 				"Control Panel",
"pClose",					"Close",
"pExit", 					"Exit",
// Buttons and Checkboxes.
"bOk", 						"OK",
"bCancel",					"Cancel",
"bHide", 					"Hide",
"bClose", 					"Close",
"cNotify",					"Notify",
"cWarning",					"Warning",
"cError",					"Error",
"bClear",					"Clear",
// Topics.
"aboutApplet",				"About Applet",
"missingAppletInfo",		"Missing applet info",
"aboutJavaView",			"About JavaView",
"Authors", 					"Authors",
"Contributors", 			"Contributors",
"CoordinateAxes", 			"Coordinate Axes",
"Ruler", 					"Ruler",
"Booknot", 					"Knots",
"AdaptiveRefinement",		"Rivara Refinement",
"Hierarchies", 				"Hierarchies",
"VRMLFilter", 				"VRML Filter",
"ClippingOfSurfaces", 		"Clipping of Surfaces",
"PSGrPostScriptGraphics",	"PSGr PostScript Graphics",
"ExpressionParsing", 		"Expression Parsing",
"GuiStackLayoutManager",	"GuiStack Layout Manager",
"ImageExport",				"Image Export",
"MessageBoxes", 			"Message Boxes",
"ImageLabel",				"Image Label",
"ThickEdges", 				"Thick Edges",

"mFile",					"File",
"mFile_New",				"New",
	"mFile_New_Project",		"Project",		
	"mFile_New_Geometry",		"Empty Geometry",
	"mFile_New_Display",		"Display AWT",
"mFile_Add",				"Add",
	"mFile_Add_Project",		"Project",		
	"mFile_Add_Geometry",		"Empty Geometry",
"mFile_Import",				"Import",
	"mFile_Import_VGP",			"VGP Models",	
	"mFile_Import_DISK",		"Browse Disk",	
	"mFile_Import_Deserialize",	"Deserialize",
"mFile_Export",				"Export",
	"mFile_Export_BYU",			"BYU",		
	"mFile_Export_DXF",			"DXF",		
	"mFile_Export_FE",			"FE",
	"mFile_Export_JVX",			"JVX",
	"mFile_Export_MGS",			"MGS",
	"mFile_Export_MPL",			"MPL",
	"mFile_Export_OBJ",			"OBJ",		
	"mFile_Export_OFF",			"OFF",		
	"mFile_Export_VRML",		"VRML",
	"mFile_Export_GIF",			"GIF",
	"mFile_Export_GIF_ANIM",	"GIF Animation",
	"mFile_Export_PPM",			"PPM",
	"mFile_Export_PPM_ANIM",	"PPM Animation",
	"mFile_Export_Serialize",	"Serialize",
	"mFile_Export_Serialize_Applet", "Applet",
	"mFile_Export_Serialize_Display",	"Display",
	"mFile_Export_Serialize_Geometry",	"Geometry",
	"mFile_Export_Serialize_Project",	"Project",
	"mFILE_PRINT_EPS",			"EPS",
	"mFILE_PRINT_PS",			"PS",
	"mFile_Submit",				"Submit EG-Model",
	"mFile_Close",				"Close",
	"mFile_Exit",				"Exit",
"mInspector",				"Inspector",
"mInspector_Project",		"Project",
"mInspector_Object",		"Object",
	"mInspector_Object_Info",		"Info",
	"mInspector_Object_Material",	"Material",
	"mInspector_Object_Config",		"Config",
"mInspector_Camera",		"Camera",
"mInspector_Display",		"Display",
"mMethod",				"Method",
"mWindow",					"Window",
	"mWindow_Animation",		"Animation",
	"mWindow_Console",			"Console",
	"mWindow_Network",			"Network",
	"mWindow_Validate",			"Validate Frames",
	"mWindow_Resize",			"Resize Frames",
"mHelp",					"?",
	"mHelp_Language",			"Language",
		"mHelp_Language_English",	"English",
		"mHelp_Language_German",	"German",
		"mHelp_Language_French",	"French",
		"mHelp_Language_Portuguese",	"Portuguese",
	"mHelp_Viewer",				"Keyboard Shortcuts",
	"mHelp_SystemProp",			"System Prop",
	"mHelp_Fonts",				"Check Fonts",
	"mHelp_Garbage",			"Run Garbage Collector",
	"mHelp_Rsrc",				"Resource",
	"mHelp_Applet",				"About Applet",
	"mHelp_About",				"About",

"rPerspective",	 	"Perspective",
"rTop",		 		"Top ( X-Y )",
"rFront",	 		"Front ( X-Z )",
"rRight",	 		"Right ( Y-Z )",
"pViewDir",	 		"View Direction",
"pInterest",	 	"Interest",
"dist",	 			"Distance",
"roll",	 			"Roll",
"rModel",	 		"Transform Selected Model",
"pAmbient",			"Ambient Space",
  
// Camera Panel.
"cProj",			"Projection",
"cClip",			"Front/Back Clipping",
"bCenter",			"Center",
"bFit",				"Fit",
"bReset",			"Reset",
  
// Display Panel.
"cameraTitle",			"Camera of",
"Axes",					"Axes",
"BoundingBox",			"Bounding Box",
"CoordinateFrame",		"Coordinate Frame",
"xy-grid",				"XY-Grid",
"displayTitle",			"Flags",
"BackImage",			"Background Image",
"Display",				"Display",
"cCenter",				"Center",
"cTesselate",			"Tesselate",
"cResize",				"Resize",
"ImageFile",			"Image File",
"Browse",				"Browse",
"Load",					"Load",
"cAnimation",			"Auto Rotate",
"cAxes",				"Show Axes",
"cBackface",			"Show Backside",
"cBndbox0",	 			"Show Bounding Box",
"cDepthcue",			"Show Depth",
"cFrame",				"Show Axis Frame",
"cGrid",				"Show XY-Grid",
"cPainters",			"Enable Sorting",
"cEdgesOnce",	 		"Show Edges Once",
"cEdgeAura",			"Show Edge Aura",
"cClearScreen",			"Enable Clear Screen",
"cZBuffer",				"Enable Z-Buffer",
"cFps",	 				"Frames/Second",
"lFps",					"disabled",
"lGeometries",			"Geometries",
"cSingle",				"Single",
"cMultiple",			"Multiple",
"lVis",					"Visible Geometries",
"lSel",					"Active Geometry",
"bMerge",				"Merge Visible",
"bDuplicate",			"Duplicate Geom",
"bDelete",				"Delete Geom",
"bCenter0", 			"Center",
"bFit0",				"Fit",
"bReset0", 				"Reset View",
"foregroundColor",		"Foreground",
"backgroundColor",		"Background",
"sleep",				"Sleep Interval (ms)",
"height",				"Height",
"width",				"Width",
"grid",					"X-Y Grid",
// Viewer help.
"ViewerHelp", 			"Viewer Help",
"KeyboardShortcuts",	"Keyboard Shortcuts (an excerpt)",
"WhileFocus", 			"While focus over display, press key and drag ...",
  "explanation",		"Transformation\n"+
	" o\t\t\tRotation mode, orbiting\n"+
	" s\t\t\tScaling mode\n"+
	" t\t\t\txy-Translation mode\n"+
	" z\t\t\tz-Translation mode\n"+
	" f\t\t\tFit geometry to fill display\n"+
	" c\t\t\tCenter geometry inside display\n"+
	" x\t\t\tDrag rectangle to zoom in\n"+
	" r\t\t\tReset camera to original view\n"+ 
	"\n"+
	"Display\n"+
	" w\t\t\tStart auto-rotation of camera\n"+
	"  \t\t\t(auto-rotation repeats the last o,s,t-action)\n"+ 
	" q\t\t\tStop auto-rotation\n"+
	"\n"+
	"Modeling\n"+
	" a\t\t\tAdd vertex to current geometry (enable 'show vertices' only)\n"+
	" i\t\t\tPick initial points in some applets\n"+
	" m\t\t\tDrag rectangle to mark vertices inside\n"+
	" p\t\t\tPick vertex and drag\n"+
	" u\t\t\tDrag rectangle to unmark vertices inside\n"+
	"\n"+
	"Display Flags\n"+
	" Shift-a\t\t\tToggle display of edge aura around edge\n"+
	" Shift-b\t\t\tToggle display of bounding box around current geometry\n"+
	" Shift-c\t\t\tToggle display of center of geometry (pending)\n"+
	" Shift-d\t\t\tToggle display of depthcue fading of far away items\n"+ 
	" Shift-f\t\t\tToggle display of small coordinate frame\n"+
	" Shift-g\t\t\tToggle display of xy-grid\n"+
	" Shift-h\t\t\tToggle display of information at mouse tip\n"+
	" Shift-i\t\t\tToggle display of background image\n"+
	" Shift-l\t\t\tToggle display of border around display\n"+
	" Shift-p\t\t\tEnable/disable painters algorithm\n"+
	" Shift-x\t\t\tToggle display of coordinate axes\n"+
	"\n"+
	"Selecting\n"+
	" Ctrl-left mouse\tPick geometry to select it\n"+
	"\n"+
	"Deleting\n"+
	" Del-left mouse\tPick geometry to delete it\n"+
	"\n"+
	"Panels\n"+
	" Ctrl-s or F1\t\tOpen control panel\n"+
	" F2\t   \t\tClose control panel\n"+
	" Ctrl-i\t\t\tShow info panel\n"+ 
	" Ctrl-m\t\t\tShow material panel\n"+ 
	" Ctrl-d\t\t\tShow JavaView console\n"+
	" Ctrl-c\t\t\tShow camera panel\n"+ 
	" Ctrl-v\t\t\tShow display panel\n"+
	" Ctrl-a\t\t\tShow animation panel (if animatable)\n"+
	"\n"+
	"Menu Shortcuts\n"+
	" Ctrl-o\t\t\tOpen file import dialog (application only).\n"+
	"\n"+
	"Apply Methods to Geometry via method menu\n"+
	"\n"+ 
	"Emergency Exit of JavaView\n"+
	" Ctrl-Shift-x\t\tExit JavaView immediately, no exit box.\n"+
	"\n"+
	"Further help is available at the JavaView pages\n"+
	" http://www.project-pages.example/\n",
// Pane names.
"Geometry",				"Geometry",
"Primitive",			"Primitive",
"Point Set",			"Point Set",
"Polygon",				"Polygon",
"Polygon Set",			"Polygon Set",
"Element Set",			"Element Set",
"Circle",				"Circle",
"Sphere",				"Sphere",
"Torus",				"Torus",
"Cube",					"Cube",
"Rectangle",			"Rectangle",
"Curves",				"Curves",
"ClassicCurves",		"Classic Curves",
"CycloidCurves",		"Cycloid Curves",
"Geodesics",			"Geodesics",
"TorusKnots",			"Torus Knots",
"Games",				"Games",
"Game of Life",			"Game of Life",
"Minesweeper",			"Minesweeper",
"Images",				"Images",
"MandelbrotSet",		"Mandelbrot Set",
"TexturedCube",			"Textured Cube",
"Maps",					"Maps",
"ConformalMaps",		"Conformal Maps",
"ConjugateMaps",		"Conjugate Maps",
"HarmonicMaps",			"Harmonic Maps",
"Models",				"Models",
"BrowseModels",			"Browse Models",
"KeyframeAnimation",	"Keyframe Animation",
"Numeric",				"Numeric",
"ODESolver",			"ODE Solver",
"EnergyMinimization",	"Energy Minimization",
"RootFinder",			"Root Finder",
"Surfaces",				"Surfaces",
"ClassicSurfaces",		"Classic Surfaces",
"DiscreteCatenoid",		"Discrete Catenoid",
"Weierstrass",			"Weierstrass",
"ParametrizedSurface",	"Parametrized Surface",
"PlatonicSolids",		"Platonic Solids",

// Pane Help.
"Tutor",				"Tutor",
"FirstApplet",			"First Applet",
"FirstProject",			"First Project",
"LSystem",				"L-System",
"CameraEvents",			"Camera Events",
"PickEvents",			"Pick Events",
"PolygonSet",			"PolygonSet",
"RivaraBisection",		"Rivara Bisection",
"ScalarField",			"Scalar Field",
"TextureMaps",			"Texture Maps",
"4DCube",				"4D Cube",
"VectorField",			"Vector Field",
"Vector",				"Vector",
"TangentialFields",		"Tangential Fields",
"HodgeDecomposition",	"Hodge Decomposition",
"LineIntegralConv",		"Line Integral Conv.",

// Camera Panel.
"nearClip",				"Near Clip",
"farClip",				"Far Clip",

"ClickGeom",		"Click Geom",
"currentTime", 		"Time",

// AnimationPanel.
"AnimationPanel",	"Animation Panel",
"bRewind",			"Rewind",
"bStart",			"Start",
"bStop",			"Stop",
"bForward",			"Forward",
"cOneWay",			"One Way",
"cLoop",			"Loop",
"cBackForth",		"Back/Forth",
"NoAnimationAttached", "No animation attached",
"bFirstKey",		"First Key",
"bPreviousKey",		"Previous Key",
"bNextKey",			"Next Key",
"bLastKey",			"Last Key",

"NoFunctionAssociated", "No function associated",

"Face",					"Face",
"FaceBack",				"Backface",
"FaceTag",				"Face Tag",
"Edge",					"Edge",
"EdgeTag",				"Edge Tag",
"EdgeSize",				"Edge Size",
"Boundary",				"Boundary",
"BoundaryTag",			"Boundary Tag",
"BoundarySize",			"Boundary Size",
"lNumElements",			"Num of Elements",
"lDimElements",			"Dim of Elements",
"tDimElements",			"different lengths",

"CloseBoundaries",		"Close Boundaries",
"ConstrainBoundaries", 	"Constrain Boundaries",
"CheckNeighbour", 		"Check Neighbour",
"MakeNeighbour", 		"Make Neighbour",
"MakeVertexNormals", 	"Make Vertex Normals",
"MakeElementNormals",	"Make Element Normals",
"RemoveUnusedVertices",	"Remove Unused Vertices",
"MarkVertices",			"Mark Vertices (m)",
"UnmarkVertices",		"Unmark Vertices (u)",
"RemoveMarkedVertices",	"Remove Marked Vertices",
"ShowMarkedVertices",	"Show Marked Vertices",
"ShowTitle",			"Show Title",
"ShowVertexLabels",	 	"Show Vertex Labels",
"ShowEdgeLabels",		"Show Edge Labels",
"ShowPolygonLabels",	"Show Polygon Labels",
"ShowElementLabels",	"Show Element Labels",
"EnableDefaultLabel",	"Enable Default Labels",
"MarkPolygons",			"Mark Polygons",
"UnmarkPolygons",		"Unmark Polygons",
"RemoveMarkedPolygons", "Remove Marked Polygons",
"ShowMarkedPolygons",	"Show Marked Polygons",
"MarkEdges",			"Mark Edges",
"UnmarkEdges",			"Unmark Edges",
"RemoveMarkedEdges",	"Remove Marked Edges",
"ShowMarkedEdges",		"Show Marked Edges",
"MarkElements",			"Mark Elements",
"UnmarkElements",		"Unmark Elements",
"RemoveMarkedElements",	"Remove Marked Elements",
"ShowMarkedElements",	"Show Marked Elements",
"MarkBoundaries",		"Mark Boundaries",
"UnmarkBoundaries",		"Unmark Boundaries",
"RemoveMarkedBoundaries",	"Remove Marked Boundaries",
"ShowMarkedBoundaries",		"Show Marked Boundaries",
"ComputeArea",				"Compute Area",
"ComputeVolume",			"Compute Volume",
"ComputeL2Norm",			"Compute L2 Norm",
"Triangulate",				"Triangulate",
"FlipEdges",			"Flip Edges",
"RefineIntoFour",		"Refine into Four",
"PrintEdgeList",		"Print Edge List",
"PrintBoundaries",		"Print Boundaries",
"ShowPolygonStartArrow",	"Show Polygon Start Arrow",
"ShowPolygonEndArrow",		"Show Polygon End Arrow",
"ShowGlobalVertexColor",	"Show Global Vertex Color",
"MakeVertexColorFromVector", "Make Vertex Color from Vector Length",
"MakeVertexColorFromXYZ",	 "Make Vertex Color From XZY",
"MakeVertexColorFromZ",		"Make Vertex Color From Z",
"MakeVertexColorFromZHue",	"Make Vertex Color From Z Hue",
"ShowGlobalPolygonColor",	"Show Global Polygon Color",
"MakePolygonColorFromXYZ",	"Make Polygon Color From XZY",
"MakePolygonColorFromZ",	"Make Polygon Color From Z",
"MakePolygonColorFromZHue",	"Make Polygon Color From Z Hue",
"ShowGlobalElementColor",	"Show Global Element Color",
"ShowGlobalElementBackColor",	"Show Element Back Colors",
"ShowElementBackColors",	"Show Individual Back Colors",
"MakeElementColorFromXYZ",	"Make Element Color From XZY",
"MakeElementColorFromZ",	"Make Element Color From Z",
"MakeElementColorFromZHue",	"Make Element Color From Z Hue",
"Color",					"Color",
"BackFaceColor",			"Back Face Color",
"cFace",					"Element",
"cFaceNormal",				"Element Normal",
"cEdge",					"Edge",
"cBoundary",				"Boundary",
"cTexture",					"Texture",
"cOutline",					"Outline",
"cTransparency",			"Transparency",

"globalVertexSize",					"Vertex Size",
"globalVertexColor",				"Vertex",
"globalVertexTagColor",				"Vertex Tag",
"globalVertexNormalLength",			"Normal Length",
"globalVertexNormalSize",			"Normal Size",
"globalVertexNormalColor",			"Normal",
"globalVectorSize",					"Vector Size",
"globalVectorLength",			 	"Vector Length",
"globalVectorColor",				"Vector",
"globalElementNormalLength",		"Element Normal Length",
"globalElementNormalSize",			"Element Normal Size",
"globalElementNormalColor",			"ELement Normal",
"globalPolygonNormalLength",		"Polygon Normal Length",
"globalPolygonNormalSize",			"Polygon Normal Size",
"globalPolygonNormalColor",			"Polygon Normal",

"lName",				"Name",
"lNumVertices",			"Num of Vertices",
"PrintCenter",			"Print Center",
"PrintBndBox",			"Print BndBox",
"RemoveAllVectorFields","Remove all Vector Fields",
"MoveToOrigin",			"Move to Origin",
"ProjectToSphere1",		"Project to Sphere(1)",
"FlipOrientation",		"Flip Orientation",
"ShowVectorArrows",		"Show Arrow of Vectors",
"ShowVertexNormalArrow",	"Show Arrow of Vertex Normals",
"ShowElementNormalArrow",	"Show Arrow of Element Normals",
"ShowPolygonNormalArrow",	"Show Arrow of Polygon Normals",

"cBndBox",					"Bounding Box",
"cLabels",					"All Labels",
"cVertex",					"Vertex",
"cVertexNormal",			"Vertex Normal",
"GlobalColor",				"Global Color",
"pGlobalSizes",				"Size and Length",
"MaterialOf",				"Material of ",
"globalPolygonColor",		"Polygon",
"globalPolygonTagColor",	"Polygon Tag",
"globalPolygonSize",		"Polygon Size",

"Close",			"Close",
"Length",			"Length",
"MakeNormals",		"Make Normals",
"cPolygon",			"Polygon",

// UVGeomPanel.

"lNumPolygons",			"Num Polygons",
"lDimPolygons",			"No Vertices/Polygon",
"tDimPolygons",			"different lengths",
"AssureDimOfPolygons",	"Assure dimOfPolygons",
"EdgeNormal",			"Edge Normal",
"RefineGlobal",			"Refine global",
"PrintFaceList",		"Print Face List",
"Compress",				"Compress",
"lNumVectors",			"Num Vectors",

"InspectorOf",			"Inspector of ",
"HowToSaveOutput",		"How to save output",
"tMessage",				"Applets cannot save data to a local file. Therefore,\n"+
						"use cut-and-paste to save text. E.g. on MS-Windows:\n"+
						"1. Click in upper left corner of text area.\n"+
						"2. Press shift-ctrl-end to select the whole text.\n"+
						"3. Press ctrl-c to copy text into the clipboard.\n"+
						"4. Open an empty file in an editor, insert text with ctrl-v.",
"Save",					"Save",

"Export",				"Export",

"ImportModelsOfVGPPackage",	"Import Models of VGP Package",
"SelectModel",				"Select Model",
"BrowseComputer",			"Browse Computer",
"LoadModel",				"Load Model",
"OpenGeometry",				"Open Geometry",
"OpenImage",				"Open Image",
"ImportModelsOfJavaView",	"Import Models of JavaView",
"Category",					"Category",
"Directory",				"Directory",
"Selection",				"Selection",
"Model",					"Model",
"Project",					"Project",
"Index",					"Index",

"ColorPicker",			"Color Picker",
"Red",					"Red",
"Green",				"Green",
"Blue",					"Blue",
"Brightness",			"Brightness",
"MissingColorWheelIn",	"Missing Color Wheel in",

"cRect",				"Rect",
"cPolar",				"Polar",
"re",					"Real",
"im",					"Imag",
"radius",				"Radius",
"phase",				"Angle",
"ConfigurationPanelOf",	"Configuration Panel of",
"lMin",					"Minimum",
"lMax",					"Maximum",
"lLineIncr",			"Unit Incr",
"lPageIncr",			"Block Incr",
"lAccuracy",			"Accuracy",

"bConfig",				"C",
"InfoOf",				"Info of",
"by",					"by",
"TopicOfThisVersion",	"Topic of this version",

"Console",				"Console",	
"Status",				"Status",	
"Message",				"Message",	
"Notify",				"Notify",	
"Warning",				"Warning",	
"StackTracePrintedToJavaConsole",	"Stack trace printed to Java Console",
"Object",							"Object",
"couldNotCreateJavaViewConsole",	"could not create JavaView console",

"ErrorMessage",			"Error message",
"Error",				"Error",

// Method pane.
"Update",			 	"Update",
"PrintAll",			 	"Print All",


"R3Euclidean",			"R3 Euclidean",
"R4Euclidean",			"R4 Euclidean",
"S3Hypersphere",		"S3 Hypersphere",
"H3Hyperbolic",			"H3 Hyperbolic",
"Parallel",				"Parallel",
"Stereographic",		"Stereographic",
"PoincareBall",			"Poincare Ball",
"KleinBall",			"Klein Ball",
"UpperHalfspace",		"Upper Halfspace",

"DefaultProjectPanel",	"Default Project Panel",
"DefaultProjectPanelText",	
"This project has an empty info panel.\n"+
"Each project should have an info panel.\n"+
"\nTry other projects via menu\n    ",
"ProjectPanelOf",		"Project Panel of",
"MODE_ORBIT", 			"Orbit Mode, rotate geometry", 
"MODE_SCALE", 			"Scale Object Mode, drag right or up to enlarge geometry", 
"MODE_SCALE_RECT", 		"View Rectangle Mode, drag rectangle to fill display, or click new center", 
"MODE_TRANS", 			"XY Translate Object Mode, move geometry parallel to screen", 
"MODE_TRANS_Z", 		"Z Translate Object Mode, move active geometry relative to scene", 
"MODE_PICK", 			"Pick Vertex Mode, move surface vertex", 
"MODE_HIGHLIGHT",		"Highlight Mode, move cursor over interesting region", 
"MODE_INITIAL_PICK",	"Pick Initial Mode, select initial point on surface", 
"MODE_DISPLAY_PICK", 	"Pick Display Mode, select initial positions in display", 
"MODE_MARK", 			"Mark Multiple Vertices Mode, drag rectangle to select vertices", 
"MODE_MARK_ELEMENTS", 	"Mark Elements, pick element or drag rectangle to select elements", 
"MODE_UNMARK", 			"Unmark Multiple Vertices Mode, drag rectangle to deselect vertices", 
"MODE_ADD", 			"Add Vertex Mode, pick somewhere to create new vertices", 
"MODE_DELETE", 			"Delete Mode, pick geometry to delete it", 
"MODE_DUPLICATE", 		"Duplicate Mode, pick vertices to reflect geometry", 
"MODE_ADD_ELEMENT", 	"Add new element or polygon, pick a set of vertices", 
"MODE_RESET", 			"Reset Camera and Display", 
"MODE_CENTER", 			"Center Camera on Object", 
"MODE_FOCUS", 			"Focus Camera on Object", 
"MODE_START", 			"Start Thread", 
"MODE_STOP", 			"Stop Thread", 

"ViewerOf", 			"Viewer of",
"Initializing",			"Initializing",

// Applet info.
"Name",					"Name",
// Applet info.
"Author",				"Author",
// Applet info.
"Version",				"Version",
// Applet info.
"AppletInfo",			"Applet loading most JavaView projects,"
						+" and optional Mathematica parsing",
						
"inititializeApplet",	"inititialize applet",
"LoadingViewer",		"Loading viewer",
"Loading",				"Loading",

"Info",					"Info",
"Show",					"Show",
"Mark",					"Mark",
"Apply",				"Apply",
"Build",				"Build",
// Triangulation method label.
"Triangles",				"Triangles",
// Method flags.
"MTHD_GAUSS_CURVATURE",					"Gauss Curvature",
"MTHD_MEAN_CURVATURE_NORMALS",			"Mean Curvature Normals",
"MTHD_PRINCIPAL_CURVATURE",				"Principal Curvature",
"MTHD_PRINCIPAL_CURVATURE_AREA",		"Principal Curvature W_Area",
"MTHD_PRINCIPAL_CURVATURE_ANGLE",		"Principal Curvature W_Angle",

"MTHD_NON_CONFORMING",				"Non-Conforming",
"MTHD_CONFORMING",					"Conforming",
"MTHD_CONFORMING_TO_FULL",			"Conforming to Full",
"MTHD_NON_CONFORMING_TO_FULL",		"Non-Conforming to Full",
"MTHD_NON_CONFORMING_TO_QUARTER",	"Non-Conforming to Quarter",
"MTHD_MODELING",					"Element Modeling",
"MTHD_CELLOPERATOR",				"Cellular Automata",
"MTHD_RIVARA_BISECTION",			"Rivara Bisection",
"MTHD_SIMPLIFY",					"Simplification",
"MTHD_CLIP", 						"Clip at Function",
"MTHD_REMOVE_DEGENERATE_ELEMENTS", 	"Remove Degenerate Elements",
"MTHD_REMOVE_UNUSED_VERTICES", 		"Remove Unused Vertices",


"MTHD_IDENTIFY_CLOSE_VERTICES", 	"Identify Close Vertices",
"MTHD_IDENTIFY_EQUAL_VERTICES", 	"Identify Equal Vertices",
"MTHD_ORIENTATE", 					"Orientate",
"MTHD_EXPLODE_POLYTOPE", 				"Explode Polytope",
"MTHD_MINESWEEPER", 					"Minesweeper",

"MTHD_SHOW_AXES",					"Show Axes",
"MTHD_MAKE_LIC",					"Line Integral Convolution",
"MTHD_MODEL_VECTOR_FIELD",			"Create/Modify Vector Field",
"MTHD_HODGE_SPLIT",					"Hodge Splitting of Vector Field",
"MTHD_SHORTEST_GEODESIC",			"Compute Shortest Geodesic",
"MTHD_EVOLVE",						"Evolve along Vector Field",
"MTHD_EXPLODE",						"Explode",

"Curvature",						"Curvature",
"Harmonic",							"Harmonic",


"Modeling", "Modeling",
"discr",		"Tube Discr",
"thickness",	"Tube Thick",
"Tube", "Tube",

// CellOperator.
"CellOperatorOf",	"CellOperator of",

"LIFE", "LIFE",
"MAJORITY", "MAJORITY",
"NEIGHBOUR", "NEIGHBOUR",
"CORONA", "CORONA",

"CellOperator", "Cell Operator",


"Start", "Start",
"Stop", "Stop",
"CellOperatorPanel", "Cell Operator Panel",
"NumberOfIterations", "Number of iterations",
"CurrentLoop", "Current loop",
"SleepTime", "Sleep Time",
"OperatingRule", "Operating rule",
"Life", "Life",
"Majority", "Majority",
"InfluenceArea", "Influence area",
"Neighbour", "Neighbour",
"Corona", "Corona",
"cMarkGlider", "Mark glider by initial pick (press 'i')",
"bStep", "Step",
"bSuspend", "Suspend",
"bResume", "Resume",
"ConjugateOf",	"Conjugate of",
"Level", "Level",
"ClipAtLevelFunction",	"Clip at Level Function",
"Clipping",				"Clipping",
"PositiveRegion",		"Positive Region",
"Truncate",				"Truncate",
"TruncateFill",			"Truncate Fill",
"Shrink", "Shrink",

"Stellate",				"Stellate",
"Punch",				"Punch",
"Parameter",			"Parameter",

// Platonic solids.
"Tetrahedron",	"Tetrahedron",
"Cube",			"Cube",
"Octahedron",	"Octahedron",
"Dodecahedron",	"Dodecahedron",
"Icosahedron",	"Icosahedron",

// Archimedian solids.
"TruncatedTetrahedron",	"Truncated Tetrahedron",
"TruncatedCube",		"Truncated Cube",
"TruncatedOctahedron",	"Truncated Octahedron",
"TruncatedDodecahedron","Truncated Dodecahedron",
"SoccerBall",			"SoccerBall",
"CubeOctahedron",		"CubeOctahedron",
"IcosiDodecahedron",	"IcosiDodecahedron",
"SnubCube",				"Snub Cube",
"SnubDodecahedron",		"Snub Dodecahedron",
"RhombiCubeOctahedron",	"RhombiCubeOctahedron",
"RhombIcosiDodecahedron","RhombIcosiDodecahedron",
"RhombitruncatedCube",	"Rhombitruncated Cube",
"RhombitruncatedIcosahedron","Rhombitruncated Icosahedron",
"RhombicDodecahedron",	"Rhombic Dodecahedron",

"Solids", "Solids",
"Simplify",	"Simplify",
"NumOfElements", "Num of elements",
"CurrentNumElements", "Current num Elements",
"RetainBoundary", "Retain boundary",
"RetainMarkedVertices", "Retain marked vertices",
"CheckNormals", "Check normals",
"ForceReduction", "Force reduction",
"AvoidThinTriangles", "Avoid thin triangles",
"FlipEdgesFirst", "Flip edges first",
"Dispose", "Dispose",
"distPercent", "Distance in percent",
"distAbsolute", "Absolute distance",

"StiffnessMatrixOf", "Stiffness Matrix of",
"ControlOf", "Control of",
"Min", "Min",
"Max", "Max",
"NumberOfULines", "Number of u-Lines",
"NumberOfVLines", "Number of v-Lines",
"ShowULine", "Show u-line",
"ShowVLine", "Show v-line",
"Domain", "Domain",
"Surface", "Surface",
"Eval", "Eval",
"Control", "Control",

"fontExample", "Font Example",
"and", "and",
"OffsetFactor", "Offset Factor",

"Evolution", "Evolution",
"EvolvePanel", "Evolution Panel",
"AnimatedEvolution", "Animated Evolution",
"bAnimate", "Animate",
"Direction", "Direction",
"Vertex Normal", "Vertex Normal",
"Vertex Vector", "Vertex Vector",
"Mean Curvature", "Mean Curvature",
"Gauss Curvature", "Gauss Curvature",
"???","",
};

/** Get message text from the local hash of name/value pairs. If no message
 * of the given name exists, a warning is issued and the text of the "???"
 * entry is returned.
 * @param name	name of message.
 */ 
static synchronized public String getString(String name)	{
	// The null check and the fill both run under the class lock held by this static synchronized
	// method, so two threads calling at once cannot both build the table, and the first caller
	// pays the whole cost of the fill. The initial capacity is 0.6 times the array length. Because
	// the array holds two strings per pair, that gives 1.2 slots per pair: for example, 100
	// strings make 50 pairs and a capacity of 60.
	if(m_hash == null) {
		// Setup local hash table.
		m_hash = new Hashtable((int)(0.6*m_messages.length));
		// The index visits only even positions 0, 2, 4 and so on, so m_messages[i] is always a key
		// and m_messages[i+1] is the text that belongs to it.
		int i;
		// Stepping by two needs an even array length. With an odd length the final key would have
		// no text, and reading m_messages[i+1] would throw ArrayIndexOutOfBoundsException during
		// the build. A key that occurs twice is overwritten by put, so the later pair decides its
		// text. "Cube", for instance, appears both among the pane names and among the platonic
		// solids, and the second entry is the one kept. Hashtable rejects null keys and values
		// with NullPointerException, so no slot of the array may be null.
		for(i = 0; i < m_messages.length; i+=2)
			m_hash.put(m_messages[i], m_messages[i+1]);
	}
	
	// Hashtable.get throws NullPointerException for a null name, so callers must pass a non-null
	// key. Otherwise get returns null exactly when the name was never put, since no stored value
	// can be null. For example, "bOk" gives "OK" and "MODE_ORBIT" gives "Orbit Mode, rotate
	// geometry".
	Object obj = m_hash.get(name);
	// A miss happens for any name that is not a key in the array. Because keys compare case
	// sensitively, the misspelled "bOK" misses here even though "bOk" exists.
	if(obj == null) {
		// Flag deactivates recursive calls back to this routine. Otherwise the
		// debugging text might call upon missing items again.
		if(m_bActive)
			return "???";
		
		// The flag is set before the warning and cleared right after it, so only the span of the
		// warning call sees it set. A later, unrelated miss therefore warns again as usual.
		m_bActive = true;
		// The warning text carries the requested name, so asking for "bOK" reports "Undefined
		// Label bOK" and points to the exact key that is absent from the table.
		PsDebug.warning("Undefined Label "+name);
		// Resetting the flag means the next miss from any caller produces its own warning, instead
		// of the silent answer reserved for nested calls.
		m_bActive = false;
		// An outer miss returns whatever text the array pairs with the "???" key, its last pair. A
		// nested miss instead returns the literal "???" itself, so the two fallbacks need not be
		// the same string. If that last pair were removed from the array, this get would return
		// null and the caller would receive null.
		return (String)m_hash.get("???");
	}
	// The cast holds because each value put into the table was taken from the String array
	// m_messages.
	return (String)obj;
}

} // PsResource
