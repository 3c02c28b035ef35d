/*
 * Draws a Swing border whose four sides are configured independently, each as a solid filled bar
 * with its own colour, offset and length. Each side is held as a BorderSideDefinition, and a null
 * side is neither painted nor given space. Layout reserves margin, thickness and padding per side
 * through the insets methods. paintBorder uses only margin, thickness and the head and foot
 * shortening, so padding stays as an empty gap between the bar and the content. The setters return
 * the border itself, so the sides can be set in one chained expression.
 */
package ralnotra.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

import javax.swing.border.AbstractBorder;

public class MultiSideBorder extends AbstractBorder {

	/**
	 * One side's settings: margin offsets the bar from the outer edge, thick is the bar's width
	 * across, padding is extra inner space, and marginHead and marginFoot shorten the bar at its
	 * start and end along the edge.
	 */
	public static class BorderSideDefinition {
		
		/**
		 * Package-private, so code outside the package can set it only through the constructor; a
		 * null colour is painted as black.
		 */
		Color	color	= Color.BLACK; 
		public int		margin;
		public int		thick;
		public int		padding;
		public int		marginHead;
		public int		marginFoot;

		public BorderSideDefinition() {
		}
		
		public BorderSideDefinition(Color color, int margin, int thick, int padding, int marginHead, int marginFoot) {
			this.color = color; 
			this.margin = margin;
			this.thick = thick;
			this.padding = padding;
			this.marginHead = marginHead;
			this.marginFoot = marginFoot;
		}
		
		/**
		 * Space a side claims inside the component, for example margin 2, thick 1 and padding 3
		 * give 6. A null side claims 0.
		 */
		public static int getInsets(BorderSideDefinition bsd) {
			if (bsd == null)
				return 0;
			return bsd.margin + bsd.thick + bsd.padding;
		}
		
	}
	
	private BorderSideDefinition topBorder;
	private BorderSideDefinition leftBorder;
	private BorderSideDefinition bottomBorder;
	private BorderSideDefinition rightBorder;
	
	public BorderSideDefinition getTopBorder() {
		return topBorder;
	}

	public MultiSideBorder setTopBorder(BorderSideDefinition topBorder) {
		this.topBorder = topBorder;
		return this;
	}

	public BorderSideDefinition getLeftBorder() {
		return leftBorder;
	}

	public MultiSideBorder setLeftBorder(BorderSideDefinition leftBorder) {
		this.leftBorder = leftBorder;
		return this;
	}

	public BorderSideDefinition getBottomBorder() {
		return bottomBorder;
	}

	public MultiSideBorder setBottomBorder(BorderSideDefinition bottomBorder) {
		this.bottomBorder = bottomBorder;
		return this;
	}

	public BorderSideDefinition getRightBorder() {
		return rightBorder;
	}

	public MultiSideBorder setRightBorder(BorderSideDefinition rightBorder) {
		this.rightBorder = rightBorder;
		return this;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		super.paintBorder(c, g, x, y, width, height);
		Graphics2D g2d = null;
		// Sides are drawn only when the graphics object is a Graphics2D; otherwise nothing is
		// painted, although the insets are still reserved.
		if (g instanceof Graphics2D) {
			g2d = (Graphics2D) g;
			if (topBorder != null) {
				g2d.setColor(topBorder.color != null ? topBorder.color : Color.BLACK);
				// The top bar starts marginHead from the left, lies margin below the top edge, and
				// ends marginFoot short of the right edge.
				int xx = topBorder.marginHead;
				int yy = topBorder.margin;
				int ww = width - topBorder.marginHead - topBorder.marginFoot;
				int hh = topBorder.thick;
				g2d.fill(new  Rectangle2D.Double(xx, yy, ww, hh));
			}
			if (leftBorder != null) {
				g2d.setColor(leftBorder.color != null ? leftBorder.color : Color.BLACK);
				int xx = leftBorder.margin;
				int yy = leftBorder.marginHead;
				int ww = leftBorder.thick;
				int hh = height - leftBorder.marginHead - leftBorder.marginFoot;
				g2d.fill(new  Rectangle2D.Double(xx, yy, ww, hh));
			}
			if (bottomBorder != null) {
				g2d.setColor(bottomBorder.color != null ? bottomBorder.color : Color.BLACK);
				
				int xx = bottomBorder.marginHead;
				// The bottom bar is measured up from the bottom edge, for example height 100,
				// margin 2 and thick 1 put it at y 97.
				int yy = height - bottomBorder.margin - bottomBorder.thick;
				int ww = width - bottomBorder.marginHead - bottomBorder.marginFoot;
				int hh = bottomBorder.thick;
				g2d.fill(new  Rectangle2D.Double(xx, yy, ww, hh));
			}
			if (rightBorder != null) {
				g2d.setColor(rightBorder.color != null ? rightBorder.color : Color.BLACK);
				// The right bar is measured in from the right edge in the same way as the bottom
				// bar, and runs from marginHead down to marginFoot above the bottom.
				int xx = width - rightBorder.margin - rightBorder.thick;
				int yy = rightBorder.marginHead;
				int ww = rightBorder.thick;
				int hh = height - rightBorder.marginHead - rightBorder.marginFoot;
				g2d.fill(new  Rectangle2D.Double(xx, yy, ww, hh));
			}
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c,
				new Insets(
						BorderSideDefinition.getInsets(topBorder),
						BorderSideDefinition.getInsets(leftBorder), 
						BorderSideDefinition.getInsets(bottomBorder), 
						BorderSideDefinition.getInsets(rightBorder)
				));
	}
	
	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
        // Recomputes each side from the current definitions, so changing a side through a setter
        // changes the reserved space the next time layout asks.
        insets.top = BorderSideDefinition.getInsets(topBorder);
        insets.left = BorderSideDefinition.getInsets(leftBorder); 
        insets.bottom = BorderSideDefinition.getInsets(bottomBorder); 
        insets.right = BorderSideDefinition.getInsets(rightBorder);
		return insets;
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}

	
	
}
