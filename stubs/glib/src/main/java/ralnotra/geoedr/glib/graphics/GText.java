/*
 * Stand-in for the renamed third-party 2D scene-graph library ("G"), which no registry serves.
 * Written from its callers in 001_ralnotra (ralnotra.geoedr.GeoEdrPanel, GeoEdrScene, GeoEdrObject):
 * only the members they call, doing real drawing with Java2D.
 */
package ralnotra.geoedr.glib.graphics;

/**
 * Text attached to a segment. The position hint places it relative to the segment's anchor (the
 * centre of the segment's bounds): 32 - the text starts at the anchor and runs to the right, 64 -
 * the text ends at the anchor, any other value - centred on the anchor. Lines are split at \n.
 */
public class GText {

    static final int HINT_RIGHT_OF_ANCHOR = 32;
    static final int HINT_LEFT_OF_ANCHOR = 64;

    private final String text;
    private int positionHint;
    private GStyle style;

    public GText(String text, int positionHint) {
        this.text = text != null ? text : "";
        this.positionHint = positionHint;
    }

    public void setStyle(GStyle style) {
        this.style = style;
    }

    public GStyle getStyle() {
        return style;
    }

    public void setPositionHint(int positionHint) {
        this.positionHint = positionHint;
    }

    String getText() {
        return text;
    }

    int getPositionHint() {
        return positionHint;
    }
}
