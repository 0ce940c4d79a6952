/*
 * Builds and drives the control panel of a PvDisplay. init creates the AWT widgets, and setParent
 * binds the panel to its display and embeds the display's color, size and sleep sub-panels. The
 * two listener methods turn checkbox, choice, list and button events into calls on that display,
 * followed by a redraw. update(Object) works the other way, copying the display's flags, image-fit
 * mode, selection mode and geometry list back into the widgets whenever the display itself is the
 * event. init must run before setParent, because setParent adds into panels that init creates. The
 * delete and duplicate flags are shared between the button handlers and the list handlers, so the
 * next list click acts on a geometry instead of showing or selecting it.
 */
package jv.viewer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;
import jv.objectGui.PsImage;
import jv.project.PgGeometryIf;

/**
 * Listens to its own widgets through itemStateChanged and actionPerformed, and both handlers
 * return at once while no display is bound.
 */
public final class PvDisplay_IP extends PsPanel implements ActionListener, ItemListener {

/**
 * Viewer to display geometries in.
 */
	protected PvDisplay			m_display;

/**
 * Panel for background and foreground color.
 */
	protected Panel				m_pColor;

/**
 * Panel for width and height.
 */
	protected Panel				m_pSize;

/**
 * Checkboxes for display modes.
 */
	protected Checkbox		m_cAnimation, m_cAxes, m_cBackImage, m_cBndbox;
	protected Checkbox		m_cClearScreen, m_cDepthcue, m_cEdgeAura, m_cEdgesOnce, m_cFrame;
	protected Checkbox		m_cGrid, m_cPainters, m_cZBuffer;

/**
 * Controls for frames per second.
 */
	protected Checkbox		m_cFps;
	/**
	 * init does not build the frames-per-second controls, so setParent and update add to or read
	 * them only when m_pFps is not null.
	 */
	protected Label				m_lFps;
	protected PsPanel			m_pFps;

/**
 * Choices whether single or multiple selection of geometries are enabled.
 */
	protected CheckboxGroup	m_gSelectionMode;
	protected Checkbox		m_cSingle;
	protected Checkbox		m_cMultiple;

/**
 * List of loaded geometries.
 */
	protected List				m_listVisible;
	/**
	 * m_listSelect holds the same names in the same order as m_listVisible, and both follow the
	 * order of getAllGeometryContainers, so a list row index is used directly as an index into
	 * that array.
	 */
	protected List				m_listSelect;

/**
 * State of delete mode.
 */
	protected boolean			m_deleteMode	= false;

/**
 * Storage of original background color for buttons.
 */
	private Color	 			m_deleteColor;

/**
 * State of duplicate mode.
 */
	protected boolean			m_duplicateMode	= false;

/**
 * Storage of original background color for buttons.
 */
	private Color	 			m_duplicateColor;

/**
 * URL entry field for image.
 */
	protected TextField			m_tImage;

/**
 * Name of image.
 */
	protected String			m_fileName;

/**
 * Directory of image.
 */
	protected String			m_dirName;

/**
 * Button to browse in directories.
 */
	protected Button			m_bBrowse;

/**
 * Choice of how the background image is fitted into the display.
 */
	protected Choice			m_cImageFit;

/**
 * Buttons for viewing range, and merge geometries.
 */
	protected Button			m_bCenter, m_bFit, m_bMerge, m_bDuplicate, m_bDelete, m_bReset;

//	______________________________________________________________________
/**
 * Duplicate a geometry.
 * @param pgi geometry to duplicate.
 */
	private void duplicateGeom(PgGeometryIf pgi)	{
		// Geometries in the display's special-geometry table cannot be cloned; the method returns
		// without leaving duplicate mode, so the button stays red for another click.
		if (m_display.m_specialGeom.contains(pgi) == true)	{
			PsDebug.warning("not allowed to duplicate special geometry");
			return;
		}
		PgGeometryIf geom=(PgGeometryIf)pgi.clone();
		// The clone's name joins the count from getNumObjects with the source name; for example,
		// source "torus" with count 7 gives "Clone7-torus".
		geom.setName("Clone"+((PsObject)geom).getNumObjects()+"-"+pgi.getName());
		m_display.addGeometry(geom);
		m_display.selectGeometry(geom);
		// Passing the display itself as the event is the case that this panel's update(Object)
		// answers by resynchronizing its widgets and lists.
		m_display.update(m_display);
		// Duplicate mode ends after one clone: the flag is cleared and the button gets back the
		// color saved when the mode began.
		m_duplicateMode= false;
		m_bDuplicate.setBackground(m_duplicateColor);
		m_bDuplicate.setLabel(PsConfig.getMessage("bDuplicate"));
	}

//	______________________________________________________________________
/**
 * Delete a geometry.
 * @param pgi geometry to delete.
 */
	private void deleteGeom(PgGeometryIf pgi)	{
		// A null geometry returns early and leaves delete mode on.
		if (pgi == null) return;
		// Grid, bounding box and frame are found by key in the special table and are hidden
		// through the matching show call instead of being removed, so their checkboxes can show
		// them again.
		if (m_display.m_specialGeom.get("xy-grid") == pgi)
			m_display.showGrid(false);
		else if (m_display.m_specialGeom.get("bndbox") == pgi)
			m_display.showBndBox(false);
		else if (m_display.m_specialGeom.get("frame") == pgi)
			m_display.showFrame(false);
		else	{
			m_display.removeGeometry(pgi);
			m_display.update(m_display);
		}
		// Delete mode is one-shot like duplicate mode, and it restores the button color saved on
		// entry.
		m_deleteMode= false;
		m_bDelete.setBackground(m_deleteColor);
		m_bDelete.setLabel(PsConfig.getMessage("bDelete"));
	}
//	______________________________________________________________________
/**
 * Default constructor of class.
 */
	public PvDisplay_IP ()	{
		// For a subclass the constructor skips init, so that object has no widgets until init is
		// called on it.
		if (this.getClass() == PvDisplay_IP.class)
			init();
	}
//	______________________________________________________________________
/**
 * Item Listener for the display infopanel class.
 * Paint tag 2048 of the display marks single selection mode.
 */
	public void itemStateChanged(ItemEvent event)	{
		// Events that arrive before setParent binds a display are ignored.
		if (m_display == null)	return;
		Object	source= event.getSource();

		if (source == m_cAnimation)	{
			// The animation flag and the display's start or stop follow the checkbox together.
			m_display.setEnabledAnimation(m_cAnimation.getState());
			if (m_cAnimation.getState() == true)
				m_display.start();
			else
				m_display.stop();		
		}
		else if (source == m_cAxes)	{
			m_display.showAxes(m_cAxes.getState());
			// Most toggles redraw with the current camera as the event.
			m_display.update(m_display.m_currentCamera);
		}	
		else if (source == m_cBackImage)	{
			boolean show= m_cBackImage.getState();
			m_display.showBackImage(show);
			if (show == true)	{
				// The file field shows the stored image file only when it loads; on failure the
				// field is set empty while the checkbox stays on.
				String	name= "";
				if (loadImage(m_display.getBackgroundImageFile()) != null)
					name= m_display.getBackgroundImageFile();
				m_tImage.setText(name);
			}
			// The fit choice, browse button and file field are usable only while the image is
			// shown.
			m_cImageFit.setEnabled(show);
			if (m_bBrowse != null)
				m_bBrowse.setEnabled(show);
			m_tImage.setEnabled(show);
			m_display.update(m_display.m_currentCamera);
		}	
		else if (source == m_cBndbox)	{
			m_display.showBndBox(m_cBndbox.getState());
			m_display.update(m_display.m_currentCamera);
		}	
		else if (source == m_cClearScreen)	{
			m_display.setEnabledClearScreen(m_cClearScreen.getState());
			m_display.update(m_display.m_currentCamera);
		}	
		else if (source == m_cDepthcue)	{
			m_display.showDepthcue(m_cDepthcue.getState());
			m_display.update(m_display.m_currentCamera);
		}	
		else if (source == m_cEdgeAura)	{
			m_display.showEdgeAura(m_cEdgeAura.getState());
			m_display.update(m_display.m_currentCamera);
		}	
		else if (source == m_cEdgesOnce)	{
			m_display.showEdgesOnce(m_cEdgesOnce.getState());
			m_display.update(m_display.m_currentCamera);
		}	
		else if (source == m_cFrame)	{
			m_display.showFrame(m_cFrame.getState());
			m_display.update(m_display.m_currentCamera);
		}	
		else if (source == m_cGrid)	{
			m_display.showGrid(m_cGrid.getState());		
			m_display.update(m_display.m_currentCamera);
		}	
		else if (source == m_cPainters)	{
			m_display.setEnabledPainters(m_cPainters.getState());
			m_display.update(m_display.m_currentCamera);
		}	
		else if (source == m_cZBuffer)	{
			m_display.setEnabledZBuffer(m_cZBuffer.getState());
			m_display.update(m_display.m_currentCamera);
		}	
		else if (source == m_cFps)	{
			// Frames-per-second mode writes the display flag directly, enables the sleep control
			// and starts or stops the display the same way animation does.
			m_display.m_bFpsEnabled= m_cFps.getState();
			m_display.m_sleep.setEnabled(m_cFps.getState());
			m_lFps.setText(PsConfig.getMessage("lFps"));
			if (m_display.m_bFpsEnabled == true)
				m_display.start();
			else
				m_display.stop();
		}	
		else if (source == m_cSingle)	{
			// Returns if the paint tag already marks single mode.
			if (m_display.hasPaintTag(2048) == true)	return;
			m_display.setPaintTag(2048, true);
			// Re-selects the display's current geometry under the new mode.
			if (m_display.m_currentGeom != null)
				m_display.selectGeometry(m_display.m_currentGeom.getGeometry());
			m_display.update(m_display);
		}	
		else if (source == m_cMultiple)	{
			if (m_display.hasPaintTag(2048) == false)	return;
			m_display.setPaintTag (2048, false);
			if (m_display.m_currentGeom != null)
				m_display.selectGeometry(m_display.m_currentGeom.getGeometry());
		}	
		else if (source == m_cImageFit)	{
			// The choice index is passed as the fit mode: 0 center, 1 tesselate, 2 resize, in the
			// order init adds them.
			m_display.setImageFitMode(m_cImageFit.getSelectedIndex());
			m_display.update(m_display.m_currentCamera);
		}
		else if (source == m_listVisible)	{
			// For AWT List item events the item is the Integer index of the clicked row; indices
			// outside the list are ignored.
			int index= ((Integer)event.getItem()).intValue();
			if (index < 0 || m_listVisible.getItemCount() <= index)	return;
			// Row i is taken to be container i, which holds while update(Object) rebuilds the
			// lists from this same array.
			PvGeometry[] geoms= m_display.getAllGeometryContainers();
			// Delete mode is checked before duplicate mode, so if both are on the click deletes
			// and duplicate mode stays armed.
			if (m_deleteMode == true)	{
				deleteGeom(geoms[index].getGeometry());
				return;
			}
			if (m_duplicateMode == true)	{
				duplicateGeom(geoms[index].getGeometry());
				return;
			}
			switch (event.getStateChange())	{
			case ItemEvent.SELECTED:
				// In single mode a click in the visible list selects that geometry without
				// changing visibility; in multiple mode it makes both the geometry and its
				// container visible.
				if (m_display.hasPaintTag(2048) == true)	{
					m_display.selectGeometry(geoms[index].getGeometry());
					m_display.update(m_display);
				}
				else	{
					geoms[index].getGeometry().setVisible(true);
					geoms[index].setVisible(true);
					m_display.update(this);
				}
				break;
			// Deselecting a row hides the geometry and its container in either mode.
			case ItemEvent.DESELECTED:
				geoms[index].getGeometry().setVisible(false);
				geoms[index].setVisible(false);
				m_display.update(this);
				break;
			}
		}
		else if (source == m_listSelect)	{
			int index= ((Integer)event.getItem()).intValue();
			if (index < 0 || m_listSelect.getItemCount() <= index)	return;
			PvGeometry[] geoms= m_display.getAllGeometryContainers();
			if (m_deleteMode == true)	{
				deleteGeom(geoms[index].getGeometry());
				return;
			}
			if (m_duplicateMode == true)	{
				duplicateGeom(geoms[index].getGeometry());
				return;
			}
			// The select list allows one row, so only SELECTED events act, and the redraw uses
			// this panel as the event.
			switch (event.getStateChange())	{
			case ItemEvent.SELECTED:
				m_display.selectGeometry(geoms[index].getGeometry());
				m_display.update(this);
				break;
			}
		}
	}
//	______________________________________________________________________
/**
 * Set the parent display and add its sub panels.
 */
	public void setParent(PsUpdateIf parent)	{
		super.setParent(parent);
		// The parent must be a PvDisplay, or the cast throws ClassCastException.
		m_display= (PvDisplay)parent;
		setTitle(m_display.getName());
		// The display's color, size and sleep controls supply their own info panels, which are
		// embedded here; init must already have created m_pColor and m_pSize.
		m_pColor.add(m_display.m_backgroundColor.getInfoPanel());
		m_pColor.add(m_display.m_foregroundColor.getInfoPanel());
		m_pSize.add(m_display.m_height.getInfoPanel());
		m_pSize.add(m_display.m_width.getInfoPanel());
		if (m_pFps != null)
			m_pFps.add(m_display.m_sleep.getInfoPanel());
	}
//	______________________________________________________________________
/**
 * Load image from PsImage to PvDisplayPanel as background image.
 */
	private Image loadImage(String fileName)	{
		// On success the image becomes the display background and is switched on, so callers need
		// not do that themselves; on failure a warning is logged and null tells the caller to
		// stop.
		Image image= PsImage.getImage(fileName);
		if (PsImage.loadImage(this, image) == false)	{
			PsDebug.warning("failed loading image = "+ fileName);
			return null;
		}
		m_display.setBackgroundImage(image);
		m_display.showBackImage(true);
		return image;
	}
//	______________________________________________________________________
/**
 * ObjectListener interface for display infopanel class.
 */
	public boolean update(Object event)	{
		if (m_display == null)	{
			PsDebug.warning("missing display");
			return false;
		}
		// Only an event equal to the display triggers a resync; any other event goes to
		// PsPanel.update.
		if (event == m_display)	{
			// Each widget is written only when it differs from the display's state, so the copy
			// always runs from display to panel.
			if (m_cBackImage.getState() != m_display.isShowingBackImage())
			{
				boolean	state= m_display.isShowingBackImage();
				m_cBackImage.setState(state);
				if (state == true)	
					m_tImage.setText(m_display.getBackgroundImageFile());
				m_cImageFit.setEnabled(state);
				if (m_bBrowse != null)
					m_bBrowse.setEnabled(state);
				m_tImage.setEnabled(state);
			}
			if (m_cImageFit.getSelectedIndex() != m_display.getImageFitMode())
				m_cImageFit.select(m_display.getImageFitMode());
			if (m_cAnimation.getState() != m_display.isEnabledAnimation())
				m_cAnimation.setState(m_display.isEnabledAnimation());
			if (m_cAxes.getState() != m_display.isShowingAxes())
				m_cAxes.setState(m_display.isShowingAxes());
			if (m_cBndbox.getState() != m_display.isShowingBndBox())
				m_cBndbox.setState(m_display.isShowingBndBox());
			if (m_cClearScreen.getState() != m_display.isEnabledClearScreen())
				m_cClearScreen.setState(m_display.isEnabledClearScreen());
			if (m_cDepthcue.getState() != m_display.isShowingDepthcue())
				m_cDepthcue.setState(m_display.isShowingDepthcue());
			if (m_cEdgeAura.getState() != m_display.isShowingEdgeAura())
				m_cEdgeAura.setState(m_display.isShowingEdgeAura());
			if (m_cEdgesOnce.getState() != m_display.isShowingEdgesOnce())
				m_cEdgesOnce.setState(m_display.isShowingEdgesOnce());
			if (m_cFrame.getState() != m_display.isShowingFrame())
				m_cFrame.setState(m_display.isShowingFrame());
			if (m_cGrid.getState() != m_display.isShowingGrid())
				m_cGrid.setState(m_display.isShowingGrid());		
			if (m_cPainters.getState() != m_display.isEnabledPainters())
				m_cPainters.setState(m_display.isEnabledPainters());
			if (m_cZBuffer.getState() != m_display.isEnabledZBuffer())
				m_cZBuffer.setState(m_display.isEnabledZBuffer());
			if (m_pFps != null)	{
				if (m_cFps.getState() != m_display.m_bFpsEnabled)	
					m_cFps.setState(m_display.m_bFpsEnabled);
			}
		
			int		i, numGeom;
			// Update list of loaded geometries.

			PvGeometry[]	geoms= m_display.getAllGeometryContainers();
			PgGeometryIf	geom= m_display.getSelectedGeometry();
			boolean			isSingle= m_display.hasPaintTag(2048);

			// The radio group follows the paint tag: tag set means single, tag clear means
			// multiple.
			if (isSingle == true && m_gSelectionMode.getSelectedCheckbox() != m_cSingle)
				m_gSelectionMode.setSelectedCheckbox(m_cSingle);
			else if (isSingle == false && m_gSelectionMode.getSelectedCheckbox() == m_cSingle)
				m_gSelectionMode.setSelectedCheckbox(m_cMultiple);

			// The lists are rebuilt only if the count or any name differs from the containers in
			// order. For example, list {a, b, c} with geometries a, b, c keeps the lists, while
			// geometries a, x, c stop the scan at index 1 and refill both lists.
			boolean	refill= true;
			int numList= m_listVisible.getItemCount();
			numGeom= 0;
			if (geoms != null)
				numGeom= geoms.length;
			if (numList == numGeom)	{
				refill= false;
				for (i=0; i<numGeom; i++)	{
					String str= m_listVisible.getItem(i);
					if (str == null
					|| str.equals(geoms[i].getGeometry().getName()) == false)	{
						refill= true;
						break;
					}
				}
			}
			
			if (refill == true)	{
				// Both lists are cleared and refilled together so their rows stay in step.
				if (numList > 0)	{
					m_listVisible.removeAll();
					m_listSelect.removeAll();
				}
				for (i=0; i<numGeom; i++)	{
					m_listVisible.add(geoms[i].getGeometry().getName());
					m_listSelect.add(geoms[i].getGeometry().getName());
				}
			}

			// Visible-list rows track each container's visibility, and the select list marks the
			// row whose geometry is the display's selected one; if none matches, its selection is
			// left as it was.
			for (i=0; i<numGeom; i++)	{
				if (geoms[i].isVisible() != m_listVisible.isIndexSelected(i))	{
					if (geoms[i].isVisible() == true)	{
						m_listVisible.select(i);
					}
					else	{
						m_listVisible.deselect(i);
					}
				}
				if (geoms[i].getGeometry() == geom)	{
					m_listSelect.select(i);
				}
			}
			return true;
		}
		return super.update(event);
	}
//	______________________________________________________________________
/**
 * Action event listener.
 */
	public void actionPerformed(ActionEvent event)	{
		if (m_display == null)	return ;
		Object source= event.getSource();
		
		// Pressing Enter in the file field loads the trimmed text as the background image; a
		// failed load stops before the display is given the name.
		if (source == m_tImage)	{
			m_fileName= m_tImage.getText();
			m_fileName= m_fileName.trim();
			if (loadImage(m_fileName) == null)	return;
			m_display.setBackgroundImage(m_fileName);
			m_display.update(m_display.m_currentCamera);
		} 
		else if (source == m_bBrowse)	{
			// Outside an application, the text in the file field is used instead of a dialog.
			if (PsConfig.isApplication() == false)	{
				m_fileName= m_tImage.getText();
				m_fileName= m_fileName.trim();
			}
			else	{
				FileDialog dialog = new FileDialog(PsConfig.getFrame(), PsConfig.getMessage("OpenImage"), FileDialog.LOAD);
				// The first dialog opens in the images folder under the code base, and later
				// dialogs reuse the last directory chosen.
				if (m_dirName == null)
					m_dirName = PsConfig.getCodeBase()+"images";
				dialog.setDirectory(m_dirName);
				dialog.setVisible(true);
				String name= dialog.getFile();
				// A cancelled dialog returns null and changes nothing.
				if (name == null)	return;
				m_dirName = dialog.getDirectory();
				m_fileName= m_dirName + name;
				m_fileName= m_fileName.trim();
				m_tImage.setText(m_fileName);
			}
			if (loadImage(m_fileName) == null)	return;
			m_display.setBackgroundImage(m_fileName);
			m_display.update(m_display.m_currentCamera);
		}	
		else if (source == m_bCenter)	{
			m_display.center();
			m_display.update(m_display.m_currentCamera);
		}	
		else if (source == m_bFit)	{
			m_display.fit();
			m_display.update(m_display.m_currentCamera);
		}	
		else if (source == m_bMerge)	{
			// Merging keeps the first visible geometry in display order, merges every other
			// visible geometry into it and removes each merged one from the display. For example,
			// visible A, hidden B, visible C and visible D leave A holding C and D, with B
			// untouched.
			PgGeometryIf[] geoms= m_display.getGeometries();
			PgGeometryIf geometry= null;
			for (int i=0; i<geoms.length; i++)	{
				if (geoms[i].isVisible() == true)	{
					geometry= geoms[i];
					break;
				}
			}
			if (geometry == null)	{
				PsDebug.warning("missing visible geometry.");
				return;
			}
			for (int i=0; i<geoms.length; i++)	{
				if (geoms[i].isVisible() == true && geoms[i] != geometry)	{
					geometry.merge(geoms[i]);
					m_display.removeGeometry(geoms[i]);
				}
			}
			// The merged geometry is updated and selected, and then the display is resynced.
			geometry.update(geometry);
			m_display.selectGeometry(geometry);
			m_display.update(m_display);
		}	
		else if (source == m_bDuplicate)	{
			// The button toggles duplicate mode; on entry the current background is saved, and the
			// button stays red with a prompt label until a list click or a second press.
			if (m_duplicateMode == true)	{
				m_duplicateMode= false;
				m_bDuplicate.setBackground(m_duplicateColor);
				m_bDuplicate.setLabel(PsConfig.getMessage("bDuplicate"));
			}
			else	{
				m_duplicateMode= true;
				m_duplicateColor= m_bDuplicate.getBackground();
				m_bDuplicate.setBackground(Color.red);
				m_bDuplicate.setLabel(PsConfig.getMessage("ClickGeom"));
			}
		}	
		else if (source == m_bDelete)	{
			// Delete mode toggles the same way and keeps its own saved color.
			if (m_deleteMode == true)	{
				m_deleteMode= false;
				m_bDelete.setBackground(m_deleteColor);
				m_bDelete.setLabel(PsConfig.getMessage("bDelete"));
			}
			else	{
				m_deleteMode= true;
				m_deleteColor= m_bDelete.getBackground();
				m_bDelete.setBackground(Color.red);
				m_bDelete.setLabel(PsConfig.getMessage("ClickGeom"));
			}
		}	
		else if (source == m_bReset)	{
			// Reset reinitializes the display, then copies its state into this panel's widgets
			// before redrawing.
			m_display.init();
			update(m_display);
			m_display.update(m_display.m_currentCamera);
		}	

	}
//	______________________________________________________________________
/**
 * Initialization method of class.
 */
	public void init()	{
		// Builds the widgets from top to bottom, and each control registers this panel as its
		// listener.
		super.init();
		setBorderType(3);
		addTitle("");

//		______________________________________________________________________
/**
 * Input of Colors
 */
		m_pColor= new Panel();
		// Left empty here; setParent fills it with the display's color panels, as it does m_pSize
		// with the size panels.
		m_pColor.setLayout(new GridLayout(2, 1));
		add(m_pColor);
		
//		______________________________________________________________________
/**
 * Input size of view
 */
		m_pSize= new Panel();
		m_pSize.setLayout(new GridLayout(2, 1));
		add(m_pSize);

		addLine(1);
//		______________________________________________________________________
/**
 * Background image
 */
 		PsPanel	pBackImage= new PsPanel();
		pBackImage.setLayout(new GridLayout(3, 2));
		pBackImage.addTitle(PsConfig.getMessage("BackImage"));
 		
		m_cBackImage= new Checkbox(PsConfig.getMessage("Show"));
		m_cBackImage.addItemListener(this);
		pBackImage.add(m_cBackImage);

		pBackImage.add(new Label("Display"));
		m_cImageFit= new Choice();
		m_cImageFit.addItemListener(this);
		m_cImageFit.addItem(PsConfig.getMessage("cCenter"));
		m_cImageFit.addItem(PsConfig.getMessage("cTesselate"));
		m_cImageFit.addItem(PsConfig.getMessage("cResize"));
		// The fit choice, browse button and file field start disabled until the background image
		// is shown.
		m_cImageFit.setEnabled(false);
		pBackImage.add(m_cImageFit);

		Panel pImage= new Panel();
		pImage.setLayout(new GuiStackLayout(0, 0));
		pImage.add("WIDE*2", new Label(PsConfig.getMessage("ImageFile")));
		m_bBrowse= new Button(PsConfig.getMessage("Load"));
		m_bBrowse.addActionListener(this);
		pImage.add("FILL*1", m_bBrowse);
		m_bBrowse.setEnabled(false);
		pBackImage.add(pImage);

		m_tImage= new TextField("");
		m_tImage.addActionListener(this);
		m_tImage.setEnabled(false);
		pBackImage.add(m_tImage);

		add(pBackImage);

		addLine(1);	
//		______________________________________________________________________
/**
 * View mode
 */
		addSubTitle(PsConfig.getMessage("displayTitle"));

		PsPanel	pMode = new PsPanel();
		// With five rows fixed, GridLayout adds columns as needed, so the eleven checkboxes fall
		// into three columns.
		pMode.setLayout(new GridLayout(5, 2));
		add(pMode);
 		
		m_cAnimation = new Checkbox(PsConfig.getMessage("cAnimation"));
		m_cAnimation.addItemListener(this);
		pMode.add(m_cAnimation);

 		m_cAxes = new Checkbox(PsConfig.getMessage("cAxes"));
		m_cAxes.addItemListener(this);
		pMode.add(m_cAxes);

		m_cBndbox = new Checkbox(PsConfig.getMessage("cBndbox0"));
		m_cBndbox.addItemListener(this);
		pMode.add(m_cBndbox);

		m_cDepthcue = new Checkbox(PsConfig.getMessage("cDepthcue"));
		m_cDepthcue.addItemListener(this);
		pMode.add(m_cDepthcue);
		
		m_cFrame = new Checkbox(PsConfig.getMessage("cFrame"));
		m_cFrame.addItemListener(this);
		pMode.add(m_cFrame);

		m_cGrid = new Checkbox(PsConfig.getMessage("cGrid"));
		m_cGrid.addItemListener(this);
		pMode.add(m_cGrid);

		m_cPainters = new Checkbox(PsConfig.getMessage("cPainters"));
		m_cPainters.addItemListener(this);
		pMode.add(m_cPainters);

		m_cEdgesOnce = new Checkbox(PsConfig.getMessage("cEdgesOnce"));
		m_cEdgesOnce.addItemListener(this);
		pMode.add(m_cEdgesOnce);

		m_cEdgeAura = new Checkbox(PsConfig.getMessage("cEdgeAura"));
		m_cEdgeAura.addItemListener(this);
		pMode.add(m_cEdgeAura);
		
		m_cClearScreen = new Checkbox(PsConfig.getMessage("cClearScreen"));
		m_cClearScreen.addItemListener(this);
		pMode.add(m_cClearScreen);
	
		m_cZBuffer = new Checkbox(PsConfig.getMessage("cZBuffer")+" (beta)");
		m_cZBuffer.addItemListener(this);
		pMode.add(m_cZBuffer);

		addLine(1);
//		______________________________________________________________________
/**
 * Select list
 */
		PsPanel	pList= new PsPanel();
		pList.setInsetSize(0);
		add(pList);

		PsPanel	pSelMode= new PsPanel();
		pSelMode.setInsetSize(0);
		pSelMode.setLayout(new GridLayout(1, 2));
		pSelMode.addSubTitle(PsConfig.getMessage("lGeometries"));
		
		Panel	pSelChoice= new Panel();
		pSelChoice.setLayout(new GridLayout(1, 2));
		m_gSelectionMode= new CheckboxGroup();
		// Multiple selection starts checked, and update(Object) later aligns the group with the
		// display's paint tag.
		m_cSingle= new Checkbox(PsConfig.getMessage("cSingle"), m_gSelectionMode, false);
		m_cSingle.addItemListener(this);
		pSelChoice.add(m_cSingle);
		m_cMultiple= new Checkbox(PsConfig.getMessage("cMultiple"), m_gSelectionMode, true);
		m_cMultiple.addItemListener(this);
		pSelChoice.add(m_cMultiple);
		pSelMode.add(pSelChoice);
		
		pList.add(pSelMode);
		
		Panel	pLists= new Panel();
		pLists.setLayout(new GridLayout(1, 2));
		
		Panel	pSelect= new Panel();
		pSelect.setLayout(new BorderLayout());
		pSelect.add("North", new Label(PsConfig.getMessage("lSel")));
		// The select list allows one row and the visible list many, matching single selection and
		// per-geometry visibility.
		m_listSelect= new List(5, false);
		m_listSelect.addItemListener(this);
		pSelect.add("Center", m_listSelect);
		pLists.add(pSelect);
		
		Panel	pExist= new Panel();
		pExist.setLayout(new BorderLayout());
		pExist.add("North", new Label(PsConfig.getMessage("lVis")));
		m_listVisible= new List(5, true);
		m_listVisible.addItemListener(this);
		pExist.add("Center", m_listVisible);
		pLists.add(pExist);
		
		pList.add(pLists);


		Panel pGeom= new Panel();
		pGeom.setLayout(new FlowLayout());
		add(pGeom);

		m_bMerge= new Button(PsConfig.getMessage("bMerge"));
		m_bMerge.addActionListener(this);
		pGeom.add(m_bMerge);

		m_bDuplicate= new Button(PsConfig.getMessage("bDuplicate"));
		m_bDuplicate.addActionListener(this);
		pGeom.add(m_bDuplicate);

		m_bDelete= new Button(PsConfig.getMessage("bDelete"));
		m_bDelete.addActionListener(this);
		pGeom.add(m_bDelete);

		Panel pView= new Panel();
		pView.setLayout(new FlowLayout());
		add(pView);

		m_bCenter= new Button(PsConfig.getMessage("bCenter0"));
		m_bCenter.addActionListener(this);
		pView.add(m_bCenter);

		m_bFit= new Button(PsConfig.getMessage("bFit0"));
		m_bFit.addActionListener(this);
		pView.add(m_bFit);

		m_bReset= new Button(PsConfig.getMessage("bReset0"));
		m_bReset.addActionListener(this);
		pView.add(m_bReset);

	}
}
