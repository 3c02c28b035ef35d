/*
 * Lays out components in rows stacked vertically, each row a FlowLayout panel aligned left or
 * right. The calls must follow this order: addRow sets the height and alignment for the row that
 * follows, addComponent fills that row, and complete adds the last row.
 */
package ralnotra.util;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Панель со строками и внутри FlowLayout
 */
public class RowFlowPanel extends JPanel {

	public JPanel rowPanel = null;
	private int rowHeight;
	private boolean isRightAlign;
	
	public RowFlowPanel() { 
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public void addRow(int rowHeight) {
		addRow(rowHeight, false);
	}
	
	/**
	 * Adds the pending row, if any, to the panel. Because rows are created only when a component
	 * arrives, a row with no components is never added.
	 */
	public void addRow(int rowHeight, boolean isRightAlign) {
		if (rowPanel != null) {
			add(rowPanel);
		}
		this.rowHeight = rowHeight;
		this.isRightAlign = isRightAlign;
		rowPanel = null;
	}

	public void addComponent(JComponent c) {
		addComponent(c, 0);
	}
	
	public void addComponent(JComponent c, int width) {
		if (c == null) {
			return;
		}
		
		if (rowPanel == null) {
			rowPanel = new JPanel(
					new FlowLayout(
						isRightAlign ? FlowLayout.RIGHT : FlowLayout.LEFT));
		}
		
		// With a width and no fixed row height, labels get a height computed for that width, text
		// components keep their preferred height, and other components keep their preferred size.
		if (width > 0) {
			if (rowHeight > 0) {
				c.setPreferredSize(new Dimension(width, rowHeight));
			} else {
				if (c instanceof JLabel) {
					c.setPreferredSize(new Dimension(width, 
							UComponent.getComponentHeight(c, width)));
				} else
				if (c instanceof JTextComponent) {
					c.setPreferredSize(new Dimension(width, 
							c.getPreferredSize().height));
				}
			}
		}
		rowPanel.add(c);
	}

	public RowFlowPanel complete() {
		addRow(0);
		return this;
	}
	
}
