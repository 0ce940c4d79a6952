package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;

import jv.object.PsDebug;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Loader of display configurations (.jvd files): plain XML of the settings of PvDisplayOption,
 * one display element each. Every element and attribute is optional.
 * <pre>
 * &lt;displays&gt;
 *   &lt;display&gt;
 *     &lt;tags&gt;3 8 16&lt;/tags&gt;   (numbers of the tags set: 3 axes, 4 axes labels, 8 boxed, 16 lighting)
 *     &lt;background&gt;255 255 255&lt;/background&gt;
 *     &lt;ambientLight&gt;80 80 80&lt;/ambientLight&gt;
 *     &lt;axesEdge&gt;0 1 2 3 4 5&lt;/axesEdge&gt;
 *     &lt;axesLabels&gt;&lt;label&gt;x&lt;/label&gt; ...&lt;/axesLabels&gt;
 *     &lt;lights&gt;&lt;light type="1"&gt;&lt;color&gt;255 255 255&lt;/color&gt;&lt;position&gt;0 0 1&lt;/position&gt;&lt;/light&gt;&lt;/lights&gt;
 *     &lt;cameras current="0"&gt;
 *       &lt;camera projection="0" perspective="1" ambient="0" angle="30" roll="0" near="0.1" far="100"
 *         clip="true" transform="true"&gt;&lt;position&gt;0 0 10&lt;/position&gt;&lt;interest&gt;0 0 0&lt;/interest&gt;&lt;/camera&gt;
 *     &lt;/cameras&gt;
 *   &lt;/display&gt;
 * &lt;/displays&gt;
 * </pre>
 */
public class PvDisplayLoader {
	/**
	 * Read the display configurations of a document.
	 * @return the configurations, or null if the document is broken.
	 */
	public static PvDisplayOption[] read(BufferedReader reader) {
		PsXmlSrc xml = PsXmlLoader.read(reader);
		if (xml == null)
			return null;
		PsXmlNode[] nodes = xml.getRootNode().getChildren("display");
		if (nodes == null)
			return new PvDisplayOption[0];
		PvDisplayOption[] opts = new PvDisplayOption[nodes.length];
		try {
			for (int i=0; i<nodes.length; i++)
				opts[i] = readDisplay(nodes[i]);
		} catch (RuntimeException e) {
			PsDebug.warning("wrong data in display configuration, "+e);
			return null;
		}
		return opts;
	}

	private static PvDisplayOption readDisplay(PsXmlNode node) {
		PvDisplayOption opt = new PvDisplayOption();
		double[] tags = PgJvxLoader.numbers(PsXmlSrc.getRsrc(node, "tags"));
		for (int i=0; tags != null && i<tags.length; i++)
			opt.setTag((int)tags[i]);
		opt.setBackgroundColor(PgJvxLoader.color(PsXmlSrc.getRsrc(node, "background")));
		opt.setAmbientLight(PgJvxLoader.color(PsXmlSrc.getRsrc(node, "ambientLight")));
		double[] edge = PgJvxLoader.numbers(PsXmlSrc.getRsrc(node, "axesEdge"));
		if (edge != null) {
			PiVector v = new PiVector(edge.length);
			for (int i=0; i<edge.length; i++)
				v.m_data[i] = (int)edge[i];
			opt.setAxesEdge(v);
		}
		PsXmlNode[] labels = PsXmlSrc.getRsrcNodes(node.getChild("axesLabels"), "label");
		if (labels != null) {
			String[] s = new String[labels.length];
			for (int i=0; i<labels.length; i++)
				s[i] = labels[i].getContent();
			opt.setAxesLabel(s);
		}
		PsXmlNode[] lights = PsXmlSrc.getRsrcNodes(node.getChild("lights"), "light");
		if (lights != null) {
			opt.setNumLights(lights.length);
			for (int i=0; i<lights.length; i++) {
				if (lights[i].getAttribute("type") != null)
					opt.setLightType(i, Integer.parseInt(lights[i].getAttribute("type")));
				Color color = PgJvxLoader.color(PsXmlSrc.getRsrc(lights[i], "color"));
				if (color != null)
					opt.setLightColor(i, color);
				PdVector pos = PgJvxLoader.vector(PsXmlSrc.getRsrc(lights[i], "position"));
				if (pos != null)
					opt.setLightPosition(i, pos);
			}
		}
		PsXmlNode cameraList = node.getChild("cameras");
		PsXmlNode[] cameras = PsXmlSrc.getRsrcNodes(cameraList, "camera");
		if (cameras != null) {
			opt.setNumCameras(cameras.length);
			for (int i=0; i<cameras.length; i++)
				readCamera(opt, i, cameras[i]);
			if (cameraList.getAttribute("current") != null)
				opt.setCurrentCamera(Integer.parseInt(cameraList.getAttribute("current")));
		}
		return opt;
	}
	private static void readCamera(PvDisplayOption opt, int i, PsXmlNode cam) {
		String a;
		if ((a = cam.getAttribute("projection")) != null) opt.setCameraProjection(i, Integer.parseInt(a));
		if ((a = cam.getAttribute("perspective")) != null) opt.setCameraPerspective(i, Integer.parseInt(a));
		if ((a = cam.getAttribute("ambient")) != null) opt.setCameraAmbient(i, Integer.parseInt(a));
		if ((a = cam.getAttribute("angle")) != null) opt.setCameraAngle(i, Double.parseDouble(a));
		if ((a = cam.getAttribute("roll")) != null) opt.setCameraRoll(i, Double.parseDouble(a));
		if ((a = cam.getAttribute("near")) != null) opt.setCameraNearClip(i, Double.parseDouble(a));
		if ((a = cam.getAttribute("far")) != null) opt.setCameraFarClip(i, Double.parseDouble(a));
		if ((a = cam.getAttribute("clip")) != null) opt.setEnabledCameraClip(i, "true".equals(a));
		if ((a = cam.getAttribute("transform")) != null) opt.setEnabledCameraTransform(i, "true".equals(a));
		PdVector pos = PgJvxLoader.vector(PsXmlSrc.getRsrc(cam, "position"));
		if (pos != null)
			opt.setCameraPosition(i, pos);
		PdVector interest = PgJvxLoader.vector(PsXmlSrc.getRsrc(cam, "interest"));
		if (interest != null)
			opt.setCameraInterest(i, interest);
	}
}
