/*
 * Stand-in for the renamed third-party 2D scene-graph library ("G"), which no registry serves.
 * Written from its callers in 001_ralnotra (ralnotra.geoedr.GeoEdrPanel, GeoEdrScene, GeoEdrObject):
 * only the members they call, doing real drawing with Java2D.
 */
package ralnotra.geoedr.glib.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

/**
 * A polyline with a style and an optional text. Geometry is a flat array x0, y0, x1, y1, ...; a
 * polyline of three or more points whose last point equals the first is closed and may be filled.
 */
public class GSegment {

    private GStyle style;
    private GText text;
    private int[] xy = new int[0];

    public GSegment() {
    }

    public void setStyle(GStyle style) {
        this.style = style;
    }

    public void setText(GText text) {
        this.text = text;
    }

    public GText getText() {
        return text;
    }

    public void setGeometry(int[] xy) {
        this.xy = xy != null ? xy.clone() : new int[0];
    }

    public void setGeometry(int x, int y) {
        this.xy = new int[]{x, y};
    }

    public void setGeometry(int x1, int y1, int x2, int y2) {
        this.xy = new int[]{x1, y1, x2, y2};
    }

    void paint(Graphics2D g) {
        int n = xy.length / 2;
        GStyle st = style != null ? style : new GStyle();
        if (n >= 2) {
            Path2D.Double path = new Path2D.Double();
            path.moveTo(xy[0], xy[1]);
            for (int i = 1; i < n; i++) path.lineTo(xy[i * 2], xy[i * 2 + 1]);
            boolean closed = n >= 3 && xy[0] == xy[(n - 1) * 2] && xy[1] == xy[(n - 1) * 2 + 1];
            if (closed) {
                path.closePath();
                if (st.getBackgroundColor() != null) {
                    g.setColor(st.getBackgroundColor());
                    g.fill(path);
                }
            }
            if (st.getForegroundColor() != null && st.getLineWidth() > 0) {
                g.setColor(st.getForegroundColor());
                g.setStroke(new BasicStroke(st.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g.draw(path);
            }
        }
        if (text != null && n >= 1 && !text.getText().isEmpty()) {
            paintText(g);
        }
    }

    private void paintText(Graphics2D g) {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i + 1 < xy.length; i += 2) {
            minX = Math.min(minX, xy[i]);
            maxX = Math.max(maxX, xy[i]);
            minY = Math.min(minY, xy[i + 1]);
            maxY = Math.max(maxY, xy[i + 1]);
        }
        double ax = (minX + maxX) / 2.0;
        double ay = (minY + maxY) / 2.0;

        GStyle ts = text.getStyle() != null ? text.getStyle() : style;
        Color color = ts != null && ts.getForegroundColor() != null ? ts.getForegroundColor() : Color.BLACK;
        Font font = ts != null && ts.getFont() != null ? ts.getFont() : g.getFont();
        double angle = ts != null ? ts.angleOfRotate : 0;
        // the text is kept upright: a turn beyond a quarter is taken the other way round
        while (angle > Math.PI / 2) angle -= Math.PI;
        while (angle <= -Math.PI / 2) angle += Math.PI;

        AffineTransform saved = g.getTransform();
        g.rotate(angle, ax, ay);
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        String[] lines = text.getText().split("\n", -1);
        int lineHeight = fm.getHeight();
        double top = ay - lineHeight * lines.length / 2.0;
        for (int i = 0; i < lines.length; i++) {
            int w = fm.stringWidth(lines[i]);
            double x;
            if (text.getPositionHint() == GText.HINT_RIGHT_OF_ANCHOR) x = ax + 2;
            else if (text.getPositionHint() == GText.HINT_LEFT_OF_ANCHOR) x = ax - w - 2;
            else x = ax - w / 2.0;
            double y = top + lineHeight * i + fm.getAscent();
            if (ts != null && ts.getBackgroundColor() != null) {
                g.setColor(ts.getBackgroundColor());
                g.fillRect((int) x, (int) (top + lineHeight * i), w, lineHeight);
            }
            g.setColor(color);
            g.drawString(lines[i], (float) x, (float) y);
        }
        g.setTransform(saved);
    }
}
