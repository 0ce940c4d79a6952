package jv.loader;

import java.awt.Color;
import java.util.Vector;

import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Display settings that a loader reads with a geometry and hands to the caller, who applies
 * them to a display: tags, lights, ambient light, cameras, axes and background colour.
 * A plain settings holder; a setting not given is null, resp. a cleared tag.
 * <p>
 * Tags are bit numbers: 3 axes, 4 axes labels, 8 boxed, 16 lighting.
 * Lists of lights and cameras grow with setNumLights and setNumCameras, keeping existing entries;
 * a new light is white and directional (type 1) from (0,0,1), a new camera looks from (0,0,1)
 * at the origin with angle 1 and no roll.
 */
public class PvDisplayOption {
	/** Bits of the tags set. */
	protected int m_tag = 0;
	/** Lights, each an instance of Light. */
	protected Vector m_lights = new Vector();
	/** Cameras, each an instance of Camera. */
	protected Vector m_cameras = new Vector();
	/**
	 * An index into the cameras. It is not checked against getNumCameras.
	 */
	protected int m_currentCamera = 0;
	protected Color m_ambientLight;
	protected Color m_backgroundColor;
	/** Axes edges, a pair of entries per axis, -1 for automatic. */
	protected PiVector m_axesEdge;
	protected String[] m_axesLabel;

	/** Settings of one light. */
	protected static class Light {
		Color m_color = Color.white;
		PdVector m_position = new PdVector(0., 0., 1.);
		int m_type = 1;
	}
	/** Settings of one camera. */
	protected static class Camera {
		PdVector m_position = new PdVector(0., 0., 1.);
		PdVector m_interest = new PdVector(3);
		int m_projection, m_perspective, m_ambient;
		/**
		 * Clipping is off by default and both clip distances start at 0.
		 */
		double m_angle = 1., m_roll, m_nearClip, m_farClip;
		boolean m_bClip, m_bTransform;
	}

	/**
	 * Java uses only the low five bits of a shift count, so tag 35 acts as tag 3. For example,
	 * setTag(3) then setTag(16) gives m_tag = 8+65536 = 65544.
	 */
	public void setTag(int tag) { m_tag |= 1<<tag; }
	/**
	 * Clearing a tag that is not set leaves the bits unchanged.
	 */
	public void clearTag(int tag) { m_tag &= ~(1<<tag); }
	public boolean hasTag(int tag) { return (m_tag & (1<<tag)) != 0; }

	public int getNumLights() { return m_lights.size(); }
	/** Set the number of lights, keeping existing ones. */
	public void setNumLights(int num) {
		// setSize drops trailing lights when shrinking. When growing it adds null entries, which
		// the loop fills. A negative num throws ArrayIndexOutOfBoundsException.
		m_lights.setSize(num);
		for (int i=0; i<num; i++)
			if (m_lights.elementAt(i) == null)
				m_lights.setElementAt(new Light(), i);
	}
	/**
	 * An index outside 0 to getNumLights()-1 throws ArrayIndexOutOfBoundsException. Call
	 * setNumLights before any per-light getter or setter.
	 */
	private Light light(int ind) { return (Light)m_lights.elementAt(ind); }
	public Color getLightColor(int ind) { return light(ind).m_color; }
	public void setLightColor(int ind, Color color) { light(ind).m_color = color; }
	/** Get the position (resp. direction) of a light; the vector is the option's own. */
	public PdVector getLightPosition(int ind) { return light(ind).m_position; }
	/** Set the position (resp. direction) of a light, keeping a copy. */
	public void setLightPosition(int ind, PdVector pos) { light(ind).m_position = PdVector.copyNew(pos); }
	/** Get the type of a light, 1 directional. */
	public int getLightType(int ind) { return light(ind).m_type; }
	public void setLightType(int ind, int type) { light(ind).m_type = type; }
	public Color getAmbientLight() { return m_ambientLight; }
	public void setAmbientLight(Color color) { m_ambientLight = color; }

	public int getNumCameras() { return m_cameras.size(); }
	/** Set the number of cameras, keeping existing ones. */
	public void setNumCameras(int num) {
		// Shrinking drops trailing cameras and growing fills the new entries with defaults, as for
		// lights.
		m_cameras.setSize(num);
		for (int i=0; i<num; i++)
			if (m_cameras.elementAt(i) == null)
				m_cameras.setElementAt(new Camera(), i);
	}
	/**
	 * An index outside 0 to getNumCameras()-1 throws ArrayIndexOutOfBoundsException.
	 */
	private Camera camera(int ind) { return (Camera)m_cameras.elementAt(ind); }
	public int getCurrentCamera() { return m_currentCamera; }
	/**
	 * The index is stored unchecked and may exceed the number of cameras.
	 */
	public void setCurrentCamera(int ind) { m_currentCamera = ind; }
	/** Get the position of a camera; the vector is the option's own. */
	public PdVector getCameraPosition(int ind) { return camera(ind).m_position; }
	/** Set the position of a camera, keeping a copy. */
	public void setCameraPosition(int ind, PdVector pos) { camera(ind).m_position = PdVector.copyNew(pos); }
	/** Get the point a camera looks at; the vector is the option's own. */
	public PdVector getCameraInterest(int ind) { return camera(ind).m_interest; }
	/** Set the point a camera looks at, keeping a copy. */
	public void setCameraInterest(int ind, PdVector pos) { camera(ind).m_interest = PdVector.copyNew(pos); }
	public int getCameraProjection(int ind) { return camera(ind).m_projection; }
	public void setCameraProjection(int ind, int projection) { camera(ind).m_projection = projection; }
	public int getCameraPerspective(int ind) { return camera(ind).m_perspective; }
	public void setCameraPerspective(int ind, int perspective) { camera(ind).m_perspective = perspective; }
	public int getCameraAmbient(int ind) { return camera(ind).m_ambient; }
	public void setCameraAmbient(int ind, int ambient) { camera(ind).m_ambient = ambient; }
	public double getCameraAngle(int ind) { return camera(ind).m_angle; }
	public void setCameraAngle(int ind, double angle) { camera(ind).m_angle = angle; }
	/** Get the roll angle of a camera about its viewing direction, in radians. */
	public double getCameraRoll(int ind) { return camera(ind).m_roll; }
	public void setCameraRoll(int ind, double roll) { camera(ind).m_roll = roll; }
	public double getCameraNearClip(int ind) { return camera(ind).m_nearClip; }
	public void setCameraNearClip(int ind, double dist) { camera(ind).m_nearClip = dist; }
	public double getCameraFarClip(int ind) { return camera(ind).m_farClip; }
	public void setCameraFarClip(int ind, double dist) { camera(ind).m_farClip = dist; }
	public boolean isEnabledCameraClip(int ind) { return camera(ind).m_bClip; }
	public void setEnabledCameraClip(int ind, boolean flag) { camera(ind).m_bClip = flag; }
	public boolean isEnabledCameraTransform(int ind) { return camera(ind).m_bTransform; }
	public void setEnabledCameraTransform(int ind, boolean flag) { camera(ind).m_bTransform = flag; }

	public PiVector getAxesEdge() { return m_axesEdge; }
	/** Set the axes edges, a pair of entries per axis, -1 for automatic. */
	public void setAxesEdge(PiVector edge) { m_axesEdge = edge; }
	public String[] getAxesLabel() { return m_axesLabel; }
	/**
	 * The array is kept as given, without a copy.
	 */
	public void setAxesLabel(String[] label) { m_axesLabel = label; }
	public Color getBackgroundColor() { return m_backgroundColor; }
	public void setBackgroundColor(Color color) { m_backgroundColor = color; }
}
