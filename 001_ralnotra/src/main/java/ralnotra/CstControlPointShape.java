package ralnotra;

import java.awt.Color;
import java.awt.Graphics2D;

import org.netbeans.api.visual.anchor.PointShape;

/**
 * Paints a control point with a circular or rectangular shape.
 */
public class CstControlPointShape implements PointShape
{

    private final boolean circle;
    private final double width;
    private final boolean transparent;
    private final Color color;

    /**
     * Creates a point shape.
     * @param circle if true then paints a circle, if false then paints a rectangle
     * @param width the width of the shape
     * @param transparent if true then paints just edge otherwise paints the whole shape
     * @param color the color of the shape
     */
    public CstControlPointShape(boolean circle, double width, boolean transparent, Color color)
    {
        this.circle = circle;
        this.width = width;
        this.transparent = transparent;
        this.color = color;
    }

    /**
     * Half the width, truncated: a width of 7 gives radius 3, so the shape is drawn 6 pixels wide.
     */
    public int getRadius()
    {
        return (int) (width / 2);
    }

    /**
     * The shape is centred on the origin of g, spanning -r to r on both axes.
     */
    public void paint(Graphics2D g)
    {
        int r = getRadius();
        g.setColor(color);
        if(circle)
            if(transparent)
                g.drawOval(-r, -r, r*2, r*2);
            else
                g.fillOval(-r, -r, r*2, r*2);
        else
            if(transparent)
                g.drawRect(-r, -r, r*2, r*2);
            else
                g.fillRect(-r, -r, r*2, r*2);
    }
    
}
