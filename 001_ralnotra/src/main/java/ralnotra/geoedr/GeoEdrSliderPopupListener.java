/*
 * A mouse listener for a RangeSlider that shows two small borderless windows while a thumb is
 * dragged. Each window sits beside the lower or upper thumb and shows the label-table text for
 * that thumb's value. A drag shows and moves both windows; a release hides them.
 */
package ralnotra.geoedr;

import ralnotra.util.RangeSlider;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class  GeoEdrSliderPopupListener extends MouseAdapter {
	private final JWindow lowerToolTip = new JWindow();
	private final JLabel lowerLabel = new JLabel("", JLabel.CENTER);
	private final JWindow upperToolTip = new JWindow();
	private final JLabel upperLabel = new JLabel("", JLabel.CENTER);
	/**
	 * Both popup windows share this fixed 60x20 size.
	 */
	private final Dimension size = new Dimension(60, 20);

	public GeoEdrSliderPopupListener() {
		// Because the label is not opaque, the tooltip background colour set next is not painted;
		// only the text and the tooltip border show.
		lowerLabel.setOpaque(false);
		lowerLabel.setBackground(javax.swing.UIManager.getColor("ToolTip.background"));
		lowerLabel.setBorder(UIManager.getBorder("ToolTip.border"));
		lowerToolTip.add(lowerLabel);
		lowerToolTip.setSize(size);

		upperLabel.setOpaque(false);
		upperLabel.setBackground(javax.swing.UIManager.getColor("ToolTip.background"));
		upperLabel.setBorder(UIManager.getBorder("ToolTip.border"));
		upperToolTip.add(upperLabel);
		upperToolTip.setSize(size);
	}

	protected void updateToolTip(MouseEvent me) {
		RangeSlider slider = (RangeSlider) me.getComponent();
		JLabel lbl = null;
		// The label table must hold a JLabel for every value the slider can take; GeoEdrPanel puts
		// in one entry per index.
		lbl = (JLabel) slider.getLabelTable().get(slider.getValue());
		lowerLabel.setText(lbl.getText());
		// The popup sits 12 pixels right of and 10 above the thumb point; the point is converted
		// to screen coordinates because a JWindow is placed on the screen, not inside the slider.
		Point pt = new Point(slider.pointOfLowerValue.x +12, slider.pointOfLowerValue.y -10);
		SwingUtilities.convertPointToScreen(pt, me.getComponent());
		lowerToolTip.setLocation(pt);

		lbl = (JLabel)slider.getLabelTable().get(slider.getUpperValue());
		upperLabel.setText(lbl.getText());
		pt = new Point(slider.pointOfUpperValue.x +12, slider.pointOfUpperValue.y -10);
		SwingUtilities.convertPointToScreen(pt,me.getComponent());
		upperToolTip.setLocation(pt);
	}

	public void mouseDragged(MouseEvent me) {
		lowerToolTip.setVisible(true);
		upperToolTip.setVisible(true);
		updateToolTip(me);
	}

	public void mouseReleased(MouseEvent me) {
		lowerToolTip.setVisible(false);
		upperToolTip.setVisible(false);
	}
}
