/*
 * Builds the material panel of a point set. init lays out the show checkboxes, the global color
 * section and an empty global sizes panel. setParent then binds the point set and fills both
 * attribute panels with its info panels, so init must run before setParent. Checkbox clicks pass
 * through itemStateChanged into the point set, which is then told to update. update works the
 * other way, copying the point set's flags back into the checkboxes and enabling only the controls
 * whose data exist.
 */
package jv.geom;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * This module defines the material properties of a PointSet.
 */
public class PgPointSet_MP extends PsPanel implements ItemListener {

	protected PgPointSet m_pointSet;

	protected Panel		m_pSwitches;


	protected Panel		m_pGlobalColor;
	protected PsPanel	m_pGlobalSizes;

	protected Checkbox	m_cVertex;
	protected Checkbox	m_cVectorArrow;
	protected Checkbox	m_cVertexNormal;
	protected Checkbox	m_cVectorField;
	protected Checkbox	m_cBndBox;

	protected Checkbox	m_cLabels;

	protected Checkbox	m_cRGB;
	protected Checkbox	m_cHSB;

	protected Canvas	m_cColor;

	/**
	 * Convenience method used by subclasses.
	 * @param cb checkbox to be updated.
	 * @param state new value of checkbox.
	 */
	protected static void assureState(Checkbox cb, boolean state) {
		if (cb.getState() == state)
			return;
		cb.setState(state);
	}

	/**
	 * init builds every panel and checkbox the other methods use. An instance whose init never ran
	 * fails in setParent on the null m_pGlobalSizes.
	 */
	public PgPointSet_MP() {
		// subclasses call init() themselves
		if (getClass() == PgPointSet_MP.class)
			init();
	}

	/**
	 * Handles the events of the checkboxes.
	 */
	public void itemStateChanged(ItemEvent ie) {
		Object source = ie.getSource();
		// Only the five show checkboxes are handled. Events from the RGB and HSB boxes reach the
		// final else and return without notifying the point set.
		if (source==m_cVertex) {
			m_pointSet.showVertices( m_cVertex.getState() );
		} else if (source==m_cVertexNormal) {
			m_pointSet.showVertexNormals( m_cVertexNormal.getState() );
		} else if (source==m_cBndBox) {
			m_pointSet.showBndBox( m_cBndBox.getState() );
		} else if (source==m_cLabels) {
			m_pointSet.showIndices( m_cLabels.getState() );
		} else if (source==m_cVectorField) {
			m_pointSet.showVectorField( m_cVectorField.getState() );
		} else {
			return;
		}
		// After any handled change, the point set is updated with this panel passed as the event.
		m_pointSet.update(this);
	}

	/**
	 * Sets the PgPointSet this class corresponds to.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// parent must be a PgPointSet, otherwise this cast throws ClassCastException.
		m_pointSet = (PgPointSet)parent;
		// fill attribute panels:
		m_pGlobalSizes.add( m_pointSet.m_globalVertexSize.getInfoPanel() );
		m_pGlobalSizes.add( m_pointSet.m_globalVertexNormalLength.getInfoPanel() );
		m_pGlobalSizes.add( m_pointSet.m_globalVertexNormalSize.getInfoPanel() );
		m_pGlobalSizes.add( m_pointSet.m_globalVectorLength.getInfoPanel() );
		m_pGlobalSizes.add( m_pointSet.m_globalVectorSize.getInfoPanel() );

		m_pGlobalColor.add( m_pointSet.m_globalVertexColor.getInfoPanel() );
		m_pGlobalColor.add( m_pointSet.m_globalVertexNormalColor.getInfoPanel() );
		m_pGlobalColor.add( m_pointSet.m_globalVectorColor.getInfoPanel() );
	}

	/**
	 * Convenience method used by subclasses.
	 * @param c component to be updated.
	 * @param mode new value of enabled.
	 */
	protected static void assureEnable(Component c, boolean mode) {
		if (c.isEnabled() == mode)
			return;
		c.setEnabled(mode);
	}


	/**
	 * Notifies this panel that relevant geometry data have changed.
	 * Updates title with geometry name, enables/disables color fields according
	 * to the available color data and updates the checkbox states.
	 */
	public boolean update (Object event) {

		// Without a bound point set nothing can be synced, so the warning is logged and the event
		// still counts as handled.
		if ( m_pointSet==null ) {
			PsDebug.warning("missing pointSet");
			return true;
		}
		if ( event==m_pointSet ) {
			setTitle( PsConfig.getMessage("MaterialOf")+" "+m_pointSet.getName() );

			// Controls are enabled only when their data exist: the vector-field box needs a vector
			// field, and the normal box needs vertex normals. The global vertex color panel is
			// disabled whenever per-vertex colors are shown.
			assureEnable( m_cVectorField, m_pointSet.getVectorField()!=null );
			assureEnable( m_cVertexNormal, m_pointSet.hasVertexNormals());
			assureEnable( m_pointSet.m_globalVertexColor.getInfoPanel(),
							!m_pointSet.isShowingVertexColors() );

			// The bounding-box checkbox is not synced here.
			assureState( m_cVertex, m_pointSet.isShowingVertices() );
			assureState( m_cVertexNormal, m_pointSet.isShowingVertexNormals() );
			assureState( m_cVectorField, m_pointSet.isShowingVectorField() );

			assureState( m_cLabels, m_pointSet.isShowingIndices() );

            return true;

		} else
            return super.update(event);

	}


	/**
	 * Initializes this panel.
	 */
	public void init() {
		super.init();
		setBorderType(3);
		addTitle( "");
		Panel pMain = new Panel();
		pMain.setLayout( new BorderLayout());
		add( pMain);

		Panel pSub = new Panel(); pSub.setLayout( new BorderLayout());
		Label l = new Label( PsConfig.getMessage("Show")+"      ", Label.LEFT);
		l.setFont( PsConfig.getFont(PsConfig.FONT_HEADER) );
		pSub.add( "North", l);
		pMain.add( "West", pSub);

		// show switches:
		m_pSwitches = new Panel();
		// Three rows by two columns give six cells for the four switches added below, in the order
		// labels, vector field, vertices, vertex normals.
		m_pSwitches.setLayout( new GridLayout(3,2));

		// boundary box, not added to the switches panel:
		m_cBndBox = new Checkbox( PsConfig.getMessage("cBndBox"));
		// Disabled from the start, although itemStateChanged still handles it.
		m_cBndBox.addItemListener(this);
		m_cBndBox.setEnabled(false);

		// number labels:
		m_cLabels = new Checkbox( PsConfig.getMessage("cLabels") );
		m_cLabels.addItemListener( this);
		m_pSwitches.add( m_cLabels);

		m_cVectorField = new Checkbox( PsConfig.getMessage("VectorField") );
		m_cVectorField.addItemListener( this);
		m_cVectorField.setEnabled( false);
		m_pSwitches.add( m_cVectorField);

		// vertices:
		m_cVertex = new Checkbox( PsConfig.getMessage("cVertex") );
		m_cVertex.addItemListener( this);
		m_pSwitches.add( m_cVertex);

		// vertex normals:
		m_cVertexNormal = new Checkbox( PsConfig.getMessage("cVertexNormal") );
		m_cVertexNormal.addItemListener( this);
		m_pSwitches.add( m_cVertexNormal);

		pMain.add( "Center", m_pSwitches);
		addLine(1);

		m_pGlobalColor = new PsPanel();
		add(m_pGlobalColor);
			PsPanel pSubColor = new PsPanel();
			pSubColor.setLayout( new GridLayout(1,2));
			pSubColor.addSubTitle( PsConfig.getMessage("GlobalColor"));
				Panel pRgbHsb = new Panel();
				pRgbHsb.setLayout( new GridLayout(1, 2));
				CheckboxGroup cbg = new CheckboxGroup();
				// RGB starts selected in the group, and HSB starts disabled.
				m_cRGB = new Checkbox("RGB", cbg, true);
				m_cRGB.addItemListener( this);
				pRgbHsb.add( m_cRGB);
				m_cHSB = new Checkbox("HSB", cbg, false);
				m_cHSB.addItemListener( this);
				m_cHSB.setEnabled(false);
				pRgbHsb.add( m_cHSB);
			pSubColor.add( pRgbHsb);

		m_pGlobalColor.add(pSubColor);
		addLine(1);
		// Left empty here; setParent later adds the point set's size info panels.
		m_pGlobalSizes = new PsPanel();
		m_pGlobalSizes.addSubTitle( PsConfig.getMessage("pGlobalSizes"));
		add(m_pGlobalSizes);
	}
}
