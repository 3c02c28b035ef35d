/*
 * A GScene that holds the panel, the data and the style, and turns pointer events into actions on
 * the GeoEdrObject found at child 0. A press records the point. A release at exactly the same
 * point selects a segment there. A drag rotates the object around its center by the angle swept
 * since the last drag anchor.
 */
package ralnotra.geoedr;

import ralnotra.geoedr.glib.graphics.GInteraction;
import ralnotra.geoedr.glib.graphics.GObject;
import ralnotra.geoedr.glib.graphics.GScene;
import ralnotra.geoedr.glib.graphics.GWindow;

public class GeoEdrScene extends GScene implements GInteraction{

	private GeoEdrData data;
	private GeoEdrStyle geStyle;

	private java.awt.Point pointPrevButtonDown;
	private java.awt.Point pointPrevButtonDownForDrag;

	private GeoEdrPanel gePanel;

	public GeoEdrScene(GWindow window) {
		super(window);
	}

	public GeoEdrScene(GWindow window, String name) {
		super(window, name);
	}

	public void setGeoEdrPanel(GeoEdrPanel gePanel) {
		this.gePanel = gePanel;
	}

	public GeoEdrPanel getGeoEdrPanel() {
		return gePanel;
	}

	public GeoEdrData getData() {
		return data;
	}

	public void setData(GeoEdrData data) {
		this.data = data;
	}

	public GeoEdrStyle getGeStyle() {
		return geStyle;
	}

	public void setGeStyle(GeoEdrStyle geStyle) {
		this.geStyle = geStyle;
	}

	/**
	 * Looks only at child 0; returns null when the scene is null or that child is not a
	 * GeoEdrObject.
	 */
	public static GeoEdrObject getGeoEdrObject(GScene scene) {
		if (scene == null)
			return null;

		GObject go = scene.getChild(0);
		if (go != null && go instanceof GeoEdrObject) {
			return (GeoEdrObject) go;
		}
		return null;
	}

	/**
	 * Only event codes 3, 4 and 5 are handled; any other code is ignored. The object is looked up
	 * in the scene argument, not in this scene.
	 */
	public void event(GScene scene, int event, int x, int y) {
		if(scene == null) return;
		GeoEdrObject geObject = getGeoEdrObject(scene);
		if(geObject == null) return;


		switch (event) {
			case 3: //кнопка зажата
				pointPrevButtonDown = new java.awt.Point(x, y);
				pointPrevButtonDownForDrag = new java.awt.Point(x, y);
				break;
			case 5: //кнопка отпущена
				// Points are compared for exact equality, so a release even one pixel away from
				// the press selects nothing.
				if(pointPrevButtonDown.equals(new java.awt.Point(x, y))) {
					//Чтобы задержка не возникала из-за лишних обработок,
					//срабатываем только при "осмысленном" клике, без движений во время зажатия.
					geObject.setSelectSeg(x, y);
				}
				break;

			case 4: //движение мыши при зажатой кнопке

				// The angle is measured around the object's center from the last drag anchor to
				// the current point, and it accumulates in angleOfRotate. The anchor moves only
				// when the angle is nonzero, so tiny moves that yield zero keep the old anchor and
				// add up until they produce a turn.
				double angle = ralnotra.util.UGraph2D.getAngleOfRotate(geObject.gp.center,
					ralnotra.util.UGraph2D.getPointDouble(pointPrevButtonDownForDrag),
					new java.awt.geom.Point2D.Double(x, y));
				if(angle!=0){
					geObject.angleOfRotate += angle;
					geObject.redraw();
					geObject.refresh();

					pointPrevButtonDownForDrag = new java.awt.Point(x, y);
				}
				break;
		}

	}

}
