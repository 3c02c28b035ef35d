/*
 * Paints a Swing border as a filled figure chosen by the cornerRadius value: a rounded rectangle
 * for any positive value, one of nine figures for the negative constants, and a plain rectangle
 * otherwise. Each painter works on a copy of the Graphics and fills the figure three times in
 * order: a shadow copy shifted right and down by the shadow thickness, a border copy at the
 * origin, and a fill copy inset by the border thickness. Each later layer covers most of the one
 * before, so only a shadow strip and a border band stay visible. Shape builders turn one of those
 * three rectangles into a path, polygon or area, and the fill helpers apply a flat colour or a
 * vertical GradientPaint whose far colour is stepped by gradientIterate. Reported insets reserve
 * room for the border on every side and for the shadow on the bottom and right.
 */
package ralnotra.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

/*
Draw border with shaped corner. Can use fill color with gradient and  
shadow.
 */
public class ShapedCornerBorder extends AbstractBorder {

    /**
     * Values for cornerRadius: paintBorder treats any positive number as a rounded-rectangle arc
     * size, so ROUNDED is simply an arc of 100, while the negative constants each pick a figure;
     * zero (RECTANGLE) and any unlisted negative value fall through to the plain rectangle.
     */
    public static final int ROUNDED = 100;
    public static final int RECTANGLE = 0;
    public static final int OVAL = -1;
    public static final int DECK = -2;
    public static final int CLOUD = -3;
    public static final int TRIANGLE = -4;
    public static final int RHOMBUS = -5;
    public static final int TRAPEZE = -6;
    public static final int HEXAGON = -7;
    public static final int OCTAGON = -8;
    public static final int HEART = -9;

    /**
     * Public and not final, like trapezeBasesRation and gradientDivide, so it can be changed after
     * construction; the painters read it at each call, so a change shows at the next repaint.
     */
    public Color shadowColor = Color.decode("#C8C8C8");
    /**
     * Wide base divided by narrow base for the trapeze and hexagon figures; with the default 1.62,
     * a 162-pixel wide base gives a 100-pixel narrow one.
     */
    public double trapezeBasesRation=1.62;
    /**
     * Either the arc width and height of the rounded rectangle, when positive, or one of the shape
     * constants; it is final, so a border keeps one figure for its whole life.
     */
    private final int cornerRadius;
    private final Color fillColor;
    /**
     * Number of Color.darker steps (positive) or Color.brighter steps (negative) between the two
     * ends of a gradient; zero gives flat fills in every painter.
     */
    private final int gradientIterate;
    /**
     * When true and gradientIterate is not zero, the oval, rhombus, hexagon, octagon and rectangle
     * painters split the fill into upper and lower halves with mirrored gradients; the other
     * figures do not read it.
     */
    public boolean gradientDivide;
    private final Color borderColor;
    /**
     * Inset of the fill layer inside the border layer, and so the width of the visible border band
     * on the straight-edged figures; it is also added to all four insets.
     */
    private final int borderThickness;

    //right and down side witdh
    private final int shadowThickness;
    /**
     * Built once in the constructor; getBorderInsets(Component) hands out this same object on
     * every call.
     */
    private final Insets insets;

    /**
     * Null colours fall back to a white fill and a black border; the caller's insets, if given,
     * are only read and added on top of the space needed for border and shadow.
     */
    public ShapedCornerBorder(int cornerRadius, Color fillColor, int gradientIterate, boolean gradientDivide,
            Color borderColor, int borderThickness, int shadowThickness, Insets insets) {
        this.cornerRadius = cornerRadius;

        //can be null
        this.fillColor = fillColor != null ? fillColor : Color.WHITE;

        //to iterate to darker
        this.gradientIterate = gradientIterate;
        this.gradientDivide = gradientDivide;

        //can be null
        this.borderColor = borderColor != null ? borderColor : Color.BLACK;

        this.borderThickness = borderThickness;
        this.shadowThickness = shadowThickness;

        // Insets takes top, left, bottom, right, so top and left reserve only the border while
        // bottom and right also reserve the shadow, which lies right of and below the figure;
        // border 2 and shadow 3 give 2, 2, 5, 5 before the caller's values are added.
        this.insets = new Insets(borderThickness, borderThickness, borderThickness + shadowThickness,
                borderThickness + shadowThickness);
        if (insets != null) {
            this.insets.top += insets.top;
            this.insets.left += insets.left;
            this.insets.bottom += insets.bottom;
            this.insets.right += insets.right;
        }
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        
        // Any cornerRadius above zero is taken as a rounded rectangle before the shape constants
        // are checked, and each branch returns so that exactly one figure is painted.
        if (this.cornerRadius > 0) {
            paintRoundedBorder(c, g, x, y, width, height);
            return;
        }
        
        if (this.cornerRadius == OVAL ) {
            paintOvalBorder(c, g, x, y, width, height);
            return;
        }
        
        if (this.cornerRadius == DECK ){
            paintDeckBorder(c, g, x, y, width, height);
            return;
        }

        if (this.cornerRadius == CLOUD ){
            paintCloudBorder(c, g, x, y, width, height);
            return;
        }
        
        if (this.cornerRadius == HEART ){
            paintHeartBorder(c, g, x, y, width, height);
            return;
        }
        
        if (this.cornerRadius == TRIANGLE ){
            paintTriangleBorder(c, g, x, y, width, height);
            return;
        }

        if (this.cornerRadius == RHOMBUS ){
            paintRhombusBorder(c, g, x, y, width, height);
            return;
        }
        
        if (this.cornerRadius == TRAPEZE ){
            paintTrapezeBorder(c, g, x, y, width, height);
            return;
        }
        
        if (this.cornerRadius == HEXAGON ){
            paintHexagonBorder(c, g, x, y, width, height);
            return;
        }
        
        if (this.cornerRadius == OCTAGON ){
            paintOctagonBorder(c, g, x, y, width, height);
            return;
        }

        // Reached for zero (RECTANGLE) and for any value that matches none of the checks above.
        paintRectangleBorder(c, g, x, y, width, height);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // Returns the stored instance itself, not a copy.
        return this.insets;
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // Copies the stored values into the caller's object and returns that object, so the stored
        // instance is not exposed through this overload.
        insets.set(this.insets.top, this.insets.left, this.insets.bottom, this.insets.right);
        return insets;
    }

//shadow rectangle
//border rectangle
//fill rectangle
    private Rectangle2D.Double getShadowRectangle(double x, double y, double width, double height) {
        // Same size as the outer rectangle but shifted right and down by shadowThickness, so once
        // the outer layer is drawn on top only a strip of that width remains on the right and
        // bottom; x 0, y 0, width 100, height 50 and shadow 3 give (3, 3, 96, 46), ending at 99
        // and 49, one short of the full size.
        Rectangle2D.Double rect = new Rectangle2D.Double();
        rect.x = x + this.shadowThickness;
        rect.y = y + this.shadowThickness;
        rect.width = width - 1 - this.shadowThickness;
        rect.height = height - 1 - this.shadowThickness;
        return rect;
    }

    /**
     * Starts at the paint origin and ends shadowThickness plus one short of the right and bottom
     * edges; the same example gives (0, 0, 96, 46), so the shadow sticks out three pixels beyond
     * it.
     */
    private Rectangle2D.Double getOuterRectangle(double x, double y, double width, double height) {
        Rectangle2D.Double rect = new Rectangle2D.Double();
        rect.x = x;
        rect.y = y;
        rect.width = width - 1 - this.shadowThickness;
        rect.height = height - 1 - this.shadowThickness;
        return rect;
    }

    /**
     * The outer rectangle shrunk by borderThickness on every side; with border 2 the same example
     * gives (2, 2, 92, 42), ending at 94 and 44, two pixels inside the outer edges at 96 and 46.
     */
    private Rectangle2D.Double getInnerRectangle(double x, double y, double width, double height) {
        Rectangle2D.Double rect = new Rectangle2D.Double();
        rect.x = x + this.borderThickness;
        rect.y = y + this.borderThickness;
        rect.width = width - this.borderThickness * 2 - 1 - this.shadowThickness;
        rect.height = height - this.borderThickness * 2 - 1 - this.shadowThickness;
        return rect;
    }

    /**
     * Upper half with the height rounded up, so an odd height of 45 gives 23.
     */
    private Rectangle2D.Double getTopRectangle(Rectangle2D.Double rect) {
        return new Rectangle2D.Double(rect.x, rect.y, rect.width, Math.ceil(rect.height / 2));
    }

    /**
     * Starts where the upper half ends and takes the rounded-down remainder, so the two halves
     * tile the rectangle with no gap or overlap; height 45 gives a top of 23 and a bottom starting
     * at y + 23 with height 22.
     */
    private Rectangle2D.Double getBottomRectangle(Rectangle2D.Double rect) {
        double h_half_floor = Math.floor(rect.height / 2);
        double h_half_ceil = Math.ceil(rect.height / 2);
        return new Rectangle2D.Double(rect.x, rect.y + h_half_ceil, rect.width, h_half_floor);
    }

    /**
     * Outline of the area in the rounded or square form used by the rounded and rectangle
     * painters; any non-positive radius, including every figure constant, gives a plain rectangle
     * here.
     */
    public Shape getBorderShapeRectangle(int x, int y, int w, int h) {
        if (this.cornerRadius > 0) {
            return new RoundRectangle2D.Double(x, y, w, h, this.cornerRadius, this.cornerRadius);
        } else {
            return new Rectangle2D.Double(x, y, w, h);
        }
    }

    /**
     * Upper half of an ellipse twice the given height, so the curve spans the full width and the
     * open arc's chord lies on the bottom edge of the given rectangle; a non-positive radius gives
     * the rectangle itself.
     */
    public Shape getBorderShapeRectangleTop(int x, int y, int w, int h) {
        if (this.cornerRadius > 0) {
            return new Arc2D.Double((double) x, (double) y, (double) w, (double) h * 2, 0, 180, Arc2D.OPEN);
        } else {
            return new Rectangle2D.Double(x, y, w, h);
        }
    }

    /**
     * Mirror of the top variant: the ellipse frame starts h above y, so its lower half, swept
     * clockwise from 0 to -180 degrees, fills exactly y to y + h with the chord on the top edge.
     */
    public Shape getBorderShapeRectangleBottom(int x, int y, int w, int h) {
        if (this.cornerRadius > 0) {
            return new Arc2D.Double((double) x, (double) y - h, (double) w, (double) h * 2, 0, -180, Arc2D.OPEN);
        } else {
            return new Rectangle2D.Double(x, y, w, h);
        }
    }

//Shapes
    public Shape getTriangle(Rectangle2D.Double rect) {
        // Apex at the top centre and base along the bottom; the two base corners are moved one
        // pixel in from the sides and one pixel below the rectangle's bottom edge.
        Path2D.Double p = new Path2D.Double();
        p.moveTo(rect.x + 1, rect.y + rect.height + 1);
        p.lineTo(rect.x + rect.width / 2, rect.y);
        p.lineTo(rect.x + rect.width - 1, rect.y + rect.height + 1);
        p.closePath();
        return p;
    }
    
    /**
     * Base along the top edge and apex at the bottom centre, without the one-pixel shifts of
     * getTriangle; the rhombus painter places it under getTriangle to form the lower half.
     */
    public Shape getTriangleInverted(Rectangle2D.Double rect) {
        Path2D.Double p = new Path2D.Double();
        p.moveTo(rect.x, rect.y);
        p.lineTo(rect.x + rect.width, rect.y);
        p.lineTo(rect.x + rect.width / 2, rect.y + rect.height);
        p.closePath();
        return p;
    }

    /**
     * Joins the midpoints of the four sides clockwise from the left middle, so the figure touches
     * each edge at a single point; a 100 by 50 rectangle at the origin gives (0, 25), (50, 0),
     * (100, 25), (50, 50).
     */
    public Shape getRhombus(Rectangle2D.Double rect) {
        Path2D.Double p = new Path2D.Double();
        p.moveTo(rect.x, rect.y + rect.height / 2);
        p.lineTo(rect.x + rect.width / 2, rect.y);
        p.lineTo(rect.x + rect.width, rect.y + rect.height / 2);
        p.lineTo(rect.x + rect.width / 2, rect.y + rect.height);
        p.closePath();
        return p;
    }
    
    //wide base down, narrow base up (width / basesRation), symmetric vertically
    public Shape getTrapeze(Rectangle2D.Double rect, double basesRation) {
        if (basesRation < 0) {
            basesRation = 0;
        }
        double base_down = rect.width;
        double base_up = rect.width / basesRation;
        double alfa_up = (base_down - base_up) / 2;

        Path2D.Double p = new Path2D.Double();
        p.moveTo(rect.x + 1, rect.y + rect.height + 1);
        p.lineTo(rect.x + alfa_up, rect.y);
        p.lineTo(rect.x + alfa_up + base_up, rect.y);
        p.lineTo(rect.x + rect.width - 1, rect.y + rect.height + 1);
        p.closePath();
        return p;
    }
    
    //*123*
    // ooo
    //
    public Shape getTrapezeInverted(Rectangle2D.Double rect, double basesRation) {
        if (basesRation < 0) {
            basesRation = 0;
        }
        double base_down = rect.width;
        double base_up = rect.width / basesRation;
        double alfa_up = (base_down - base_up) / 2;

        Path2D.Double p = new Path2D.Double();
        p.moveTo(rect.x, rect.y);
        p.lineTo(rect.x + rect.width, rect.y);
        p.lineTo(rect.x + alfa_up+ base_up, rect.y + rect.height);
        p.lineTo(rect.x + alfa_up, rect.y + rect.height);
        p.closePath();
        return p;
    }
        
    //               b1
    //        +-------------+    
    //       /               \
    //alfa--|b2              |--alfa
    //       \               /
    //        +-------------+    
    ///            b1
    public Shape getHexagon(Rectangle2D.Double rect, double basesRation) {
        // Flat edges on top and bottom, each inset alfa_up from the sides, with the left and right
        // vertices at mid-height, matching getTrapeze on the upper half stacked over
        // getTrapezeInverted on the lower half; width 162 with ratio 1.62 gives flat edges from x
        // + 31 to x + 131.
        if (basesRation < 0) {
            basesRation = 0;
        }
        double base_down = rect.width;
        double base_up = rect.width / basesRation;
        double alfa_up = (base_down - base_up) / 2;

        Path2D.Double p = new Path2D.Double();
        p.moveTo(rect.x, rect.y + rect.height / 2);
        p.lineTo(rect.x + alfa_up, rect.y);
        p.lineTo(rect.x + alfa_up + base_up, rect.y);
        p.lineTo(rect.x + rect.width, rect.y + rect.height / 2);
        p.lineTo(rect.x + alfa_up + base_up, rect.y + rect.height);
        p.lineTo(rect.x + alfa_up, rect.y + rect.height);
        p.closePath();
        return p;
    }

/*
   +---+
  /     \
 +       +
 |       |
 +       +
  \     /
   +---+
*/    
    public Shape getOctagon(Rectangle2D.Double rect) {
        // A corner cut of min(w, h) / (2 + √2) makes all eight edges equal on a square, because
        // the straight part s − 2·len equals the diagonal len·√2; 100 by 100 gives len about 29.29
        // and edges about 41.42. A 200 by 100 rectangle keeps the same cut, so only the top and
        // bottom edges stretch, to about 141.4.
        double len = Math.min(rect.width, rect.height) / (2d + Math.sqrt(2));
        Path2D.Double p = new Path2D.Double();
        p.moveTo(rect.x, rect.y + len);
        p.lineTo(rect.x + len, rect.y);
        p.lineTo(rect.x + rect.width - len, rect.y);
        p.lineTo(rect.x + rect.width, rect.y + len);
        p.lineTo(rect.x + rect.width, rect.y + rect.height - len);
        p.lineTo(rect.x + rect.width - len, rect.y + rect.height);
        p.lineTo(rect.x + len, rect.y + rect.height);
        p.lineTo(rect.x, rect.y + rect.height - len);
        p.closePath();
        return p;
    }

    //upper half of the octagon
    public Shape getTopOctagon(Rectangle2D.Double rect) {
        // The four upper vertices of getOctagon, closed across the middle at the same rounded-up
        // half height that getTopRectangle uses; len is below a third of the shorter side, so the
        // side vertex at y + len lies above that cut.
        double len = Math.min(rect.width, rect.height) / (2d + Math.sqrt(2));
        Path2D.Double p = new Path2D.Double();
        p.moveTo(rect.x, rect.y + len);
        p.lineTo(rect.x + len, rect.y);
        p.lineTo(rect.x + rect.width - len, rect.y);
        p.lineTo(rect.x + rect.width, rect.y + len);
        p.lineTo(rect.x + rect.width, rect.y + Math.ceil(rect.height/2) );
        p.lineTo(rect.x, rect.y + Math.ceil(rect.height/2));
        p.closePath();
        return p;
    }
    
    //lower half of the octagon
    public Shape getBottomOctagon(Rectangle2D.Double rect) {
        // The four lower vertices of getOctagon, closed along y + ceil(height / 2), so it meets
        // getTopOctagon on one line and the two halves together cover the octagon without
        // overlapping.
        double h_half_ceil = Math.ceil(rect.height/2);
        double len = Math.min(rect.width, rect.height) / (2d + Math.sqrt(2));
        Path2D.Double p = new Path2D.Double();
        p.moveTo(rect.x + rect.width, rect.y + rect.height - len);
        p.lineTo(rect.x + rect.width - len, rect.y + rect.height);
        p.lineTo(rect.x + len, rect.y + rect.height);
        p.lineTo(rect.x, rect.y + rect.height - len);
        p.lineTo(rect.x , rect.y + h_half_ceil);
        p.lineTo( rect.x+rect.width, rect.y + h_half_ceil); 
        p.closePath();
        return p;
    } 
   
    //lower half ellipse joined with three upper half ellipses
    public Shape getCloud(Rectangle2D.Double rect) {
        // Each bump is an ellipse two fifths of the width; the outer two are four fifths of the
        // height and centred on the middle line, the centre one is full height so its top touches
        // the rectangle's top. For 100 by 50 the bumps span x 0–40, 30–70 and 60–100, rising to y
        // 5, 0 and 5, above a bowl from y 25 to 50.
        double w1 = rect.width * 2 / 5d;
        double w2 = rect.width * 2 / 5d;
        double w3 = rect.width * 2 / 5d;

        double h1 = rect.height * 4 / 5d;
        double h2 = rect.height;
        double h3 = rect.height * 4 / 5d;

        // The offset and the doubling cancel, so this frame is exactly the rectangle, and its
        // lower half (0 to -180 degrees) forms the base from the middle line down.
        Arc2D.Double arcDown = new Arc2D.Double(rect.x, rect.y + (rect.height / 2) - (rect.height / 2),
                rect.width, (rect.height / 2)*2, 0, -180, Arc2D.OPEN);

        Arc2D.Double arcTop1 = new Arc2D.Double(rect.x, rect.y + (rect.height / 2) - (h1 / 2),
                w1, h1, 0, 180, Arc2D.OPEN);

        Arc2D.Double arcTop2 = new Arc2D.Double(rect.x + (rect.width / 2) - (w2 / 2), rect.y,
                w2, h2, 0, 180, Arc2D.OPEN);

        Arc2D.Double arcTop3 = new Arc2D.Double(rect.x + rect.width - w3, rect.y + (rect.height / 2) - (h3 / 2),
                w3, h3, 0, 180, Arc2D.OPEN);

        // Area closes each open arc along its chord on the middle line and merges the overlapping
        // pieces, so the result fills as one outline.
        Area area = new Area(arcDown);
        area.add(new Area(arcTop1));
        area.add(new Area(arcTop2));
        area.add(new Area(arcTop3));

        return area;
    }
    
    //    +---+   +---+
    //   +     +-+     +
    //   +             +
    //    +           +
    //     +         +
    //       +     +
    //         +-+
    public Shape getHeart(Rectangle2D.Double rect) {
        // Ten vertices on a grid of sixths of the width and fifths of the height: two flat lobe
        // tops, a notch one fifth down at the centre, sides dropping to mid-height and a point at
        // the bottom centre. The casts truncate each coordinate to a whole pixel; 60 by 50 at the
        // origin gives (10,0), (20,0), (30,10), (40,0), (50,0), (60,10), (60,25), (30,50), (0,25),
        // (0,10).
        double dw = rect.width / 6d;
        double dh = rect.height / 5d;

        Polygon pol = new Polygon();

        pol.addPoint((int) (rect.x + dw), (int) (rect.y));

        pol.addPoint((int) (rect.x + dw * 2), (int) rect.y);

        pol.addPoint((int) (rect.x + rect.width / 2), (int) (rect.y + dh));

        pol.addPoint((int) (rect.x + dw * 4), (int) (rect.y));

        pol.addPoint((int) (rect.x + dw * 5), (int) rect.y);

        pol.addPoint((int) (rect.x + rect.width), (int) (rect.y + dh));

        pol.addPoint((int) (rect.x + rect.width), (int) (rect.y + rect.height/2));
        
        pol.addPoint((int) (rect.x + rect.width / 2), (int) (rect.y + rect.height));

        pol.addPoint((int) rect.x, (int) (rect.y + rect.height/2));
        
        pol.addPoint((int) rect.x,(int)( rect.y + dh));

        return pol;
    }

    //   ----+
    //   |
    //   +    
    //    \  
    //     \
    public Shape getDeck(Rectangle2D.Double rect) {
        // Bulge depth is one twentieth of the width; the body is narrowed by that much on each
        // side and a half ellipse twice as wide is attached at each end, so a 200-wide rectangle
        // gives a 180-wide body at x + 10 whose curves reach out to x and x + 200.
        double wLeft = rect.width * 1 / 20d;

        Rectangle2D.Double centerRect = new Rectangle2D.Double(rect.x + wLeft, rect.y,
                rect.width - wLeft * 2, rect.height);

        //covex to left
        Arc2D.Double arcLeft = new Arc2D.Double(rect.x, rect.y,
                wLeft * 2, rect.height, 90, 180, Arc2D.OPEN);

        //covex to right
        Arc2D.Double arcRight = new Arc2D.Double(rect.x + rect.width - wLeft * 2, rect.y,
                wLeft * 2, rect.height, 90, -180, Arc2D.OPEN);

        // Inside Area the open arcs close along their chords at x + wLeft and x + width − wLeft,
        // which are exactly the body's side edges, so the union is one outline with no seam.
        Area area = new Area(centerRect);
        area.add(new Area(arcLeft));
        area.add(new Area(arcRight));

        return area;
    }

    /**
     * Gives the colour for the far end of a gradient by applying Color.darker once per positive
     * step or Color.brighter once per negative step; darker scales each channel by 0.7, so with
     * gradientIterate 2 a channel of 200 becomes 140 and then 98. Zero returns the input colour.
     */
    private Color getColorGradient(Color color) {
        Color color2 = color;
        if (this.gradientIterate < 0) {
            //darker to brighter
            for (int i = -1; i >= this.gradientIterate; i--) {
                color2 = color2.brighter();
            }
        } else if (this.gradientIterate > 0) {
            //lighter to darker
            for (int i = 1; i <= this.gradientIterate; i++) {
                color2 = color2.darker();
            }
        }
        return color2;
    }

    private void fillShape(Graphics2D g2, Color color, Shape shape) {
        g2.setPaint(color);
        g2.fill(shape);
    }

    /**
     * Vertical gradient from the base colour at the top of the shape's integer bounding box to the
     * stepped colour at its bottom; with gradientIterate 0 it gives the same flat fill as
     * fillShape, so painters may call it in either case.
     */
    private void fillShapeTopGradient(Graphics2D g2, Color color, Shape shape) {
        if (this.gradientIterate == 0) {
            fillShape(g2, color, shape);
        } else {
            Rectangle rect = shape.getBounds();
            GradientPaint gradientPaint = new GradientPaint(rect.x, rect.y, color,
                    rect.x, rect.y + rect.height, getColorGradient(color));
            g2.setPaint(gradientPaint);
            g2.fill(shape);
        }
    }

    /**
     * Reverse direction of the top variant, stepped colour above and base colour below; used for
     * the lower half of a divided fill, so both halves show the base colour at their outer edge
     * and meet in the stepped colour along the split line.
     */
    private void fillShapeBottomGradient(Graphics2D g2, Color color, Shape shape) {
        if (this.gradientIterate == 0) {
            fillShape(g2, color, shape);
        } else {
            Rectangle rect = shape.getBounds();
            GradientPaint gradientPaint = new GradientPaint(rect.x, rect.y, getColorGradient(color),
                    rect.x, rect.y + rect.height, color);
            g2.setPaint(gradientPaint);
            g2.fill(shape);
        }
    }

    //rounded corner
    public void paintRoundedBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Works on a copy of the Graphics so the anti-aliasing hint and paints set here stay off
        // the caller's Graphics, and disposes it at the end, as every painter does. gradientDivide
        // is not read, so the fill is either flat or one top-to-bottom gradient.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Rectangle2D.Double shadow = getShadowRectangle(x, y, width, height);
        // Shadow first, then border, then fill: each layer covers most of the one before, leaving
        // the shadow as a strip on the right and bottom and the border as a band around the fill.
        fillShape(g2, this.shadowColor, new RoundRectangle2D.Double(shadow.x, shadow.y,
                shadow.width, shadow.height, this.cornerRadius, this.cornerRadius));
        Rectangle2D.Double outer = getOuterRectangle(x, y, width, height);
        fillShape(g2, this.borderColor, new RoundRectangle2D.Double(outer.x, outer.y,
                outer.width, outer.height, this.cornerRadius, this.cornerRadius));
        Rectangle2D.Double inner = getInnerRectangle(x, y, width, height);
        fillShapeTopGradient(g2, this.fillColor, new RoundRectangle2D.Double(inner.x, inner.y,
                inner.width, inner.height, this.cornerRadius, this.cornerRadius));
        g2.dispose();
    }

//Oval
    public void paintOvalBorder(Component c, Graphics g, int x, int y, int width, int height) {

        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Without a gradient all three layers are whole ellipses in flat colours.
        if (gradientIterate == 0) {
            Rectangle2D.Double shadow = getShadowRectangle(x, y, width, height);
            fillShape(g2, this.shadowColor, new Ellipse2D.Double(shadow.x, shadow.y, shadow.width, shadow.height));
            Rectangle2D.Double outer = getOuterRectangle(x, y, width, height);
            fillShape(g2, this.borderColor, new Ellipse2D.Double(outer.x, outer.y, outer.width, outer.height));
            Rectangle2D.Double inner = getInnerRectangle(x, y, width, height);
            fillShape(g2, this.fillColor, new Ellipse2D.Double(inner.x, inner.y, inner.width, inner.height));
        } else {
            // Each layer becomes two half ellipses: the upper half rectangle holds the top of an
            // ellipse twice its height, the lower one holds the bottom of an ellipse framed one
            // height above it, so both chords lie on the split line. For an odd height the upper
            // arc is one pixel taller, e.g. 23 and 22 for 45.
            if (this.gradientDivide) {
                //divide
                Rectangle2D.Double shadowTop = getTopRectangle(getShadowRectangle(x, y, width, height));
                fillShape(g2, this.shadowColor, new Arc2D.Double(shadowTop.x, shadowTop.y, shadowTop.width, (double) shadowTop.height * 2, 0, 180, Arc2D.OPEN));

                Rectangle2D.Double shadowBottom = getBottomRectangle(getShadowRectangle(x, y, width, height));
                fillShape(g2, this.shadowColor, new Arc2D.Double(shadowBottom.x, shadowBottom.y - shadowBottom.height, shadowBottom.width, (double) shadowBottom.height * 2, 0, -180, Arc2D.OPEN));

                Rectangle2D.Double outerTop = getTopRectangle(getOuterRectangle(x, y, width, height));
                fillShape(g2, this.borderColor, new Arc2D.Double(outerTop.x, outerTop.y, outerTop.width, (double) outerTop.height * 2, 0, 180, Arc2D.OPEN));

                Rectangle2D.Double outerBottom = getBottomRectangle(getOuterRectangle(x, y, width, height));
                fillShape(g2, this.borderColor, new Arc2D.Double(outerBottom.x, outerBottom.y - outerBottom.height, outerBottom.width, (double) outerBottom.height * 2, 0, -180, Arc2D.OPEN));

                Rectangle2D.Double innerTop = getTopRectangle(getInnerRectangle(x, y, width, height));
                fillShapeTopGradient(g2, this.fillColor, new Arc2D.Double(innerTop.x, innerTop.y, innerTop.width, innerTop.height * 2, 0, 180, Arc2D.OPEN));

                Rectangle2D.Double innerBottom = getBottomRectangle(getInnerRectangle(x, y, width, height));
                // The lower fill runs from the stepped colour at the split line back to the base
                // colour at the bottom, mirroring the upper half.
                fillShapeBottomGradient(g2, this.fillColor, new Arc2D.Double(innerBottom.x, innerBottom.y - innerBottom.height, innerBottom.width, innerBottom.height * 2, 0, -180, Arc2D.OPEN));

            } else {
                // Undivided gradient: shadow and border stay whole flat ellipses and only the fill
                // ellipse gets the top-to-bottom gradient.
                Rectangle2D.Double shadow = getShadowRectangle(x, y, width, height);
                fillShape(g2, this.shadowColor, new Ellipse2D.Double(shadow.x, shadow.y, shadow.width, shadow.height));
                Rectangle2D.Double outer = getOuterRectangle(x, y, width, height);
                fillShape(g2, this.borderColor, new Ellipse2D.Double(outer.x, outer.y, outer.width, outer.height));
                Rectangle2D.Double inner = getInnerRectangle(x, y, width, height);
                fillShapeTopGradient(g2, this.fillColor, new Ellipse2D.Double(inner.x, inner.y, inner.width, inner.height));
            }
        }

        g2.dispose();
    }
    
    //****
    //   *
    public void paintDeckBorder( Component c, Graphics g, 
                                 int x, int y, 
                                 int width, int height) {
        
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        // The branches differ only in the fill call; shadow and border stay flat, and
        // gradientDivide is not read for this figure.
        if(gradientIterate==0){
            fillShape(g2, this.shadowColor, getDeck(getShadowRectangle(x, y, width, height)));
            fillShape(g2, this.borderColor, getDeck(getOuterRectangle(x, y, width, height)));
            fillShape(g2, this.fillColor, getDeck(getInnerRectangle(x, y, width, height)));
        } else{
            fillShape(g2, this.shadowColor, getDeck(getShadowRectangle(x, y, width, height)));
            fillShape(g2, this.borderColor, getDeck(getOuterRectangle(x, y, width, height)));
            fillShapeTopGradient(g2, this.fillColor, getDeck(getInnerRectangle(x, y, width, height)));            
        }
        
        g2.dispose();
    }

    public void paintCloudBorder(Component c, Graphics g, 
                                 int x, int y, 
                                 int width, int height) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        // Each layer's cloud is built from its own rectangle, so the fill's bumps are scaled-down
        // copies rather than an exact inset of the outer outline, and the border band's width
        // follows from that scaling instead of being exactly borderThickness everywhere.
        if(gradientIterate==0){
            fillShape(g2, this.shadowColor, getCloud(getShadowRectangle(x, y, width, height)));
            fillShape(g2, this.borderColor, getCloud(getOuterRectangle(x, y, width, height)));
            fillShape(g2, this.fillColor, getCloud(getInnerRectangle(x, y, width, height)));            
        } else{
            fillShape(g2, this.shadowColor, getCloud(getShadowRectangle(x, y, width, height)));
            fillShape(g2, this.borderColor, getCloud(getOuterRectangle(x, y, width, height)));
            fillShapeTopGradient(g2, this.fillColor, getCloud(getInnerRectangle(x, y, width, height)));                 
        }  
        g2.dispose();
    }

    public void paintHeartBorder(Component c, Graphics g,
            int x, int y,
            int width, int height) {

        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Each layer's heart is truncated to whole pixels separately, and gradientDivide is not
        // read for this figure.
        if (gradientIterate == 0) {
            fillShape(g2, this.shadowColor, getHeart(getShadowRectangle(x, y, width, height)));
            fillShape(g2, this.borderColor, getHeart(getOuterRectangle(x, y, width, height)));
            fillShape(g2, this.fillColor, getHeart(getInnerRectangle(x, y, width, height)));
        } else {
            fillShape(g2, this.shadowColor, getHeart(getShadowRectangle(x, y, width, height)));
            fillShape(g2, this.borderColor, getHeart(getOuterRectangle(x, y, width, height)));
            fillShapeTopGradient(g2, this.fillColor, getHeart(getInnerRectangle(x, y, width, height)));
        }
        g2.dispose();
    }
    
    public void paintTriangleBorder( Component c, Graphics g, 
                                     int x, int y, 
                                     int width, int height) {
        
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        // Every layer's base corners lie one pixel below its own rectangle's bottom edge, as built
        // by getTriangle; gradientDivide is not read here.
        if(gradientIterate==0){
            fillShape(g2, this.shadowColor, getTriangle(getShadowRectangle(x, y, width, height)));
            fillShape(g2, this.borderColor, getTriangle(getOuterRectangle(x, y, width, height)));
            fillShape(g2, this.fillColor, getTriangle(getInnerRectangle(x, y, width, height)));
        } else{
            fillShape(g2, this.shadowColor, getTriangle(getShadowRectangle(x, y, width, height)));
            fillShape(g2, this.borderColor, getTriangle(getOuterRectangle(x, y, width, height)));
            fillShapeTopGradient(g2, this.fillColor, getTriangle(getInnerRectangle(x, y, width, height)));
        }
        g2.dispose();
    }
    
    public void paintRhombusBorder(Component c, Graphics g, 
                                   int x, int y, 
                                   int width, int height) {

        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        if (gradientIterate == 0) {            
            fillShape(g2, this.shadowColor, getRhombus(getShadowRectangle(x, y, width, height)));
            fillShape(g2, this.borderColor, getRhombus(getOuterRectangle(x, y, width, height)));
            fillShape(g2, this.fillColor, getRhombus(getInnerRectangle(x, y, width, height)));
        } else {
            // Every layer is split at the rounded-up half height into an upright triangle on the
            // top half and an inverted one below, which together make the rhombus; the upper
            // triangle's base corners carry getTriangle's one-pixel shifts.
            if (this.gradientDivide) {
                fillShape(g2, this.shadowColor, getTriangle(getTopRectangle(getShadowRectangle(x, y, width, height))));
                fillShape(g2, this.shadowColor, getTriangleInverted(getBottomRectangle(getShadowRectangle(x, y, width, height))));
                
                fillShape(g2, this.borderColor, getTriangle(getTopRectangle(getOuterRectangle(x, y, width, height))));
                fillShape(g2, this.borderColor, getTriangleInverted(getBottomRectangle(getOuterRectangle(x, y, width, height))));
                
                fillShapeTopGradient(g2, this.fillColor, getTriangle(getTopRectangle(getInnerRectangle(x, y, width, height))));
                // The lower triangle gets the mirrored gradient, so both halves change towards the
                // middle line where the side vertices sit.
                fillShapeBottomGradient(g2, this.fillColor, getTriangleInverted(getBottomRectangle(getInnerRectangle(x, y, width, height))));
            } else {
                fillShape(g2, this.shadowColor, getRhombus(getShadowRectangle(x, y, width, height)));
                fillShape(g2, this.borderColor, getRhombus(getOuterRectangle(x, y, width, height)));
                fillShapeTopGradient(g2, this.fillColor, getRhombus(getInnerRectangle(x, y, width, height)));
            }
        }
        g2.dispose();
    }
    
    public void paintTrapezeBorder( Component c, Graphics g, 
                                    int x, int y, 
                                    int width, int height) {

        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Every layer uses the current trapezeBasesRation; gradientDivide is not read, and the
        // fill takes the top-to-bottom gradient when gradientIterate is non-zero.
        if (gradientIterate == 0) {   
            fillShape(g2, this.shadowColor, getTrapeze(getShadowRectangle(x, y, width, height),trapezeBasesRation));
            fillShape(g2, this.borderColor, getTrapeze(getOuterRectangle(x, y, width, height),trapezeBasesRation));
            fillShape(g2, this.fillColor, getTrapeze(getInnerRectangle(x, y, width, height),trapezeBasesRation));
        } else {            
            //no gradientDivide
            fillShape(g2, this.shadowColor, getTrapeze(getShadowRectangle(x, y, width, height),trapezeBasesRation));
            fillShape(g2, this.borderColor, getTrapeze(getOuterRectangle(x, y, width, height),trapezeBasesRation));
            fillShapeTopGradient(g2, this.fillColor, getTrapeze(getInnerRectangle(x, y, width, height),trapezeBasesRation));
        }
        g2.dispose();
    }
    
    
    public void paintHexagonBorder( Component c, Graphics g, 
                                    int x, int y, 
                                    int width, int height) {

        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        if (gradientIterate == 0) {
            
            fillShape(g2, this.shadowColor, getHexagon(getShadowRectangle(x, y, width, height),trapezeBasesRation));
            fillShape(g2, this.borderColor, getHexagon(getOuterRectangle(x, y, width, height),trapezeBasesRation));
            fillShape(g2, this.fillColor, getHexagon(getInnerRectangle(x, y, width, height),trapezeBasesRation));
            
        } else {
            
            // Each layer is built from getTrapeze on the upper half and getTrapezeInverted on the
            // lower half, their wide bases meeting on the split line; the upper piece's base sits
            // one pixel below the split, and the lower piece, drawn after it, covers that overlap.
            if (this.gradientDivide) {

                fillShape(g2, this.shadowColor, getTrapeze(getTopRectangle(getShadowRectangle(x, y, width, height)),trapezeBasesRation));
                fillShape(g2, this.shadowColor, getTrapezeInverted(getBottomRectangle(getShadowRectangle(x, y, width, height)),trapezeBasesRation));

                fillShape(g2, this.borderColor, getTrapeze(getTopRectangle(getOuterRectangle(x, y, width, height)),trapezeBasesRation));
                fillShape(g2, this.borderColor, getTrapezeInverted(getBottomRectangle(getOuterRectangle(x, y, width, height)),trapezeBasesRation));

                fillShapeTopGradient(g2, this.fillColor, getTrapeze(getTopRectangle(getInnerRectangle(x, y, width, height)),trapezeBasesRation));
                fillShapeBottomGradient(g2, this.fillColor, getTrapezeInverted(getBottomRectangle(getInnerRectangle(x, y, width, height)),trapezeBasesRation));
            } else {
                fillShape(g2, this.shadowColor, getHexagon(getShadowRectangle(x, y, width, height),trapezeBasesRation));
                fillShape(g2, this.borderColor, getHexagon(getOuterRectangle(x, y, width, height),trapezeBasesRation));
                fillShapeTopGradient(g2, this.fillColor, getHexagon(getInnerRectangle(x, y, width, height),trapezeBasesRation));
            }
        }
        g2.dispose();
    }
    
    public void paintOctagonBorder( Component c, Graphics g, 
                                    int x, int y, 
                                    int width, int height) {

        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        

        // Shadow and border are whole flat octagons in every case; only the fill depends on
        // gradientIterate and gradientDivide.
        fillShape(g2, this.shadowColor, getOctagon(getShadowRectangle(x, y, width, height)));
        fillShape(g2, this.borderColor, getOctagon(getOuterRectangle(x, y, width, height)));
        
        Rectangle2D.Double inner = getInnerRectangle(x, y, width, height);
        if (gradientIterate == 0) {           
            fillShape(g2, this.fillColor, getOctagon(inner));
        } else {            
            if(gradientDivide){           
                // Both halves split at the same rounded-up mid-height, so the top gradient and the
                // mirrored bottom gradient meet on a single line.
                fillShapeTopGradient(g2, this.fillColor, getTopOctagon(inner));
                fillShapeBottomGradient(g2, this.fillColor, getBottomOctagon(inner));
            } else{
                fillShapeTopGradient(g2, this.fillColor, getOctagon(inner));
            }
        }
        
        g2.dispose();
    }

    //Rectangle
    public void paintRectangleBorder(Component c, Graphics g, int x, int y, int width, int height) {

        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // With no shadow thickness the shadow rectangle would coincide with the outer one and be
        // fully covered, so it is skipped.
        if (this.shadowThickness > 0) {
            Rectangle2D.Double shadow = getShadowRectangle(x, y, width, height);
            fillShape(g2, this.shadowColor, new Rectangle2D.Double(shadow.x, shadow.y, shadow.width, shadow.height));
        }
        // With no border thickness the inner rectangle equals the outer one and the fill would
        // cover it entirely, so the border layer is skipped.
        if (this.borderThickness > 0) {
            Rectangle2D.Double outer = getOuterRectangle(x, y, width, height);
            fillShape(g2, this.borderColor, new Rectangle2D.Double(outer.x, outer.y, outer.width, outer.height));
        }
        Rectangle2D.Double inner = getInnerRectangle(x, y, width, height);
        // A flat fill covers the inner rectangle; the divided gradient uses getTopRectangle and
        // getBottomRectangle, which tile it exactly, and the undivided gradient fills the inner
        // rectangle itself as the shape.
        if (gradientIterate == 0) {
            fillShape(g2, this.fillColor, new Rectangle2D.Double(inner.x, inner.y, inner.width, inner.height));
        } else {
            if (gradientDivide) {
                fillShapeTopGradient(g2, this.fillColor, getTopRectangle(inner));
                fillShapeBottomGradient(g2, this.fillColor, getBottomRectangle(inner));
            } else {
                fillShapeTopGradient(g2, this.fillColor, inner);
            }
        }

        g2.dispose();
    }

}
