/*
 * Geometry helpers for Identify items, each with an integer top-left location plus double width w
 * and height h. Moving, bounding boxes, centers and overlap tests all build on
 * getRectangleOfIdentify and UGraph2D.rectanglesIntersect. Placement (initLocationByRule) and
 * circular layout (alignCircle) use those tests to pick positions that do not overlap. The align
 * methods move base and others onto a shared edge or center line and report whether any setter
 * reported a change. Every method changes the given items in place instead of returning copies.
 */
package ralnotra;

import ralnotra.datamodel.Identify;
import ralnotra.util.UGraph2D;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

// <editor-fold defaultstate="collapsed" desc="CstGraphUtil">
public final class CstGraphUtil {

    /**
     * Offsets are added in double and the sum is cast to int, which truncates toward zero:
     * location (10,5) moved by (2.7,-1.5) becomes (12,3). A null item is ignored, and location is
     * replaced with a new Point.
     */
    public static void moveToVector(Identify ident, double x, double y) {
        if (ident == null) {
            return;
        }
        double xx = (double) ident.location.x + x;
        double yy = (double) ident.location.y + y;
        ident.location = new Point((int) xx, (int) yy);
    }

    /**
     * Applies the same offset to each element; a null list does nothing and null elements are
     * skipped by the single-item overload.
     */
    public static void moveToVector(List<Identify> list, double x, double y) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            moveToVector(list.get(i), x, y);
        }
    }

    /**
     * @param withRectangle boundary them have dimension (x,y,width,height)//x,y
     * is left-top
     */
    public static Rectangle2D.Double getBoundaryOfList(List<Identify> list, Rectangle2D.Double withRectangle) {
        // A null list returns the seed rectangle unchanged, which may itself be null.
        if (list == null) {
            return withRectangle;
        }
        // The minimums start at MAX_VALUE but the maximums start at 0, so without a seed the right
        // and bottom edges never fall below 0: one item at (-50,-30) of size 20x10 gives x from
        // -50 to 0 (width 50), not to -30.
        double x1 = Double.MAX_VALUE;
        double y1 = Double.MAX_VALUE;
        double x2 = 0;
        double y2 = 0;
        // A seed rectangle primes the bounds, so the result is the union of the seed and every
        // item.
        if (withRectangle != null) {
            x1 = withRectangle.x;
            y1 = withRectangle.y;
            x2 = withRectangle.x + withRectangle.width;
            y2 = withRectangle.y + withRectangle.height;
        }
        for (int i = 0; i < list.size(); i++) {
            Identify ident = list.get(i);
            if (ident.location.x < x1) {
                x1 = ident.location.x;
            }
            if (ident.location.y < y1) {
                y1 = ident.location.y;
            }

            if (ident.location.x + ident.w > x2) {
                x2 = ident.location.x + ident.w;
            }
            if (ident.location.y + ident.h > y2) {
                y2 = ident.location.y + ident.h;
            }
        }
        // With an empty list and no seed the minimums are never lowered; resetting them gives the
        // rectangle (0,0,0,0).
        if (x1 == Double.MAX_VALUE) {
            x1 = 0;
        }
        if (y1 == Double.MAX_VALUE) {
            y1 = 0;
        }
        //x,y is left-top
        return new Rectangle2D.Double(x1, y1, (x2 - x1), (y2 - y1));
    }

    /**
     * @return Rectangle -> location = normal start location, dimension = (w,h);
     */
    public static Rectangle2D.Double getRectangleOfIdentify(Identify ident) {
        // There is no null check, so ident and its location must be non-null.
        return new Rectangle2D.Double((double) ident.location.x, (double) ident.location.y, (double) ident.w, (double) ident.h);
    }

    //Get center
    public static Point getCenterOfIdentify(Identify ident) {
        if (ident == null || ident.location == null) {
            return null;
        }
        // Half of w or h is truncated to int: location x 10 with w 15 gives center x 10+7=17.
        int xCenter = ident.location.x + (int) ((ident.w) / 2);
        int yCenter = ident.location.y + (int) ((ident.h) / 2);
        return new Point(xCenter, yCenter);
    }

    public static Point getCenterOfListIdentify(List<Identify> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // The first item seeds the min/max values; the loop visits it again, which changes
        // nothing. The result is the middle of the union box, not the average of the centers:
        // boxes (0,0,10x10) and (100,0,20x10) give xMin 0, xMax 120 and center x 60.
        Identify firstIten = list.get(0);
        int xMin = firstIten.location.x;
        int xMax = firstIten.location.x + (int) firstIten.w;
        int yMin = firstIten.location.y;
        int yMax = firstIten.location.y + (int) firstIten.h;
        for (Identify ident : list) {
            xMin = Math.min(xMin, ident.location.x);
            xMax = Math.max(xMax, ident.location.x + (int) ident.w);
            yMin = Math.min(yMin, ident.location.y);
            yMax = Math.max(yMax, ident.location.y + (int) ident.h);
        }
        ///avg
        return new Point((xMin + xMax) / 2, (yMin + yMax) / 2);

    }

    /**
     * Returns true at the first overlap found; a null rectangle or a null or empty list gives
     * false.
     */
    public static boolean rectangleIntersectAnyIdentify(Rectangle2D.Double rectangle, List<Identify> list) {
        if (rectangle == null || list == null || list.isEmpty()) {
            return false;
        }
        for (Identify ident : list) {
            if (UGraph2D.rectanglesIntersect(rectangle, CstGraphUtil.getRectangleOfIdentify(ident))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests each unordered pair once (j starts after i), which is O(n²), and stops at the first
     * overlap.
     */
    public static boolean hasIntersectAnyIdentify(List<Identify> list) {
        if (list == null || list.size() <= 1) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if (UGraph2D.rectanglesIntersect(
                        getRectangleOfIdentify(list.get(i)),
                        getRectangleOfIdentify(list.get(j)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Places items one at a time: the rule is asked for candidate points until the item's
     * rectangle clears every item already placed. The item then moves from listNeedLocation to
     * listAlreadyLocation, so both caller lists are changed.
     */
    public static void initLocationByRule(List<Identify> listNeedLocation, List<Identify> listAlreadyLocation, int limitIterationToBreak, RuleSequencePoints rule) {
        if (listNeedLocation == null || listNeedLocation.isEmpty() || rule == null) {
            return;
        }
        // A null list is replaced by a local list, so the caller cannot see what was placed.
        if (listAlreadyLocation == null) {
            listAlreadyLocation = new ArrayList<>();
        }
        // A limit of zero or less means 99000 tries per item.
        if (limitIterationToBreak <= 0) {
            limitIterationToBreak = 99000;
        }
        // Counts the items placed so far, starting at 0, and passes that count to the rule so it
        // can vary the points per item.
        int indexNewIdentify = -1;
        while (!listNeedLocation.isEmpty()) {
            indexNewIdentify++;
            Identify identNeedLocation = listNeedLocation.get(0);
            boolean flagIntersect = true;
            int countIteration = 0;
            while (flagIntersect) {
                // When the tries run out the whole method returns. The current item keeps its last
                // rejected location, and it and the rest stay in listNeedLocation.
                if (countIteration > limitIterationToBreak) {
                    return;
                }
                identNeedLocation.location = rule.nextPoint(listAlreadyLocation, indexNewIdentify);

                flagIntersect = rectangleIntersectAnyIdentify(
                        CstGraphUtil.getRectangleOfIdentify(identNeedLocation), listAlreadyLocation);
                countIteration++;
            }
            //Found location - continue
            listAlreadyLocation.add(identNeedLocation);
            // Always removes index 0, the item that was just placed; the outer loop ends once the
            // list is empty.
            listNeedLocation.remove(0);
        }
    }

    /////Align
    public static boolean alignTop(Identify base, List<Identify> others) {
        // The shared top is the smallest y among base and others. Because |= evaluates its right
        // side every time, every setter runs even after a change has been seen.
        boolean changed = false;
        int yMin = base.location.y;
        for (Identify ident : others) {
            yMin = Math.min(yMin, ident.location.y);
        }
        changed |= base.setLocationY(yMin);
        for (Identify ident : others) {
            changed |= ident.setLocationY(yMin);
        }
        return changed;
    }

    public static boolean alignBottom(Identify base, List<Identify> others) {
        boolean changed = false;
        // The shared bottom is the largest y+h; each top then becomes yMax minus its own h, so
        // yMax 100 with h 30 puts the top at 70.
        int yMax = base.location.y + (int) base.h;
        for (Identify ident : others) {
            yMax = Math.max(yMax, ident.location.y + (int) ident.h);
        }
        changed |= base.setLocationY(yMax - (int) base.h);
        for (Identify ident : others) {
            changed |= ident.setLocationY(yMax - (int) ident.h);
        }
        return changed;
    }

    public static boolean alignLeft(Identify base, List<Identify> others) {
        boolean changed = false;
        // Same pattern as alignTop on the x axis, using the smallest left edge.
        int xMin = base.location.x;
        for (Identify ident : others) {
            xMin = Math.min(xMin, ident.location.x);
        }
        changed |= base.setLocationX(xMin);
        for (Identify ident : others) {
            changed |= ident.setLocationX(xMin);
        }
        return changed;
    }

    public static boolean alignRight(Identify base, List<Identify> others) {
        boolean changed = false;
        // Largest right edge x+w; each item's x becomes xMax minus its own truncated width.
        int xMax = base.location.x + (int) base.w;
        for (Identify ident : others) {
            xMax = Math.max(xMax, ident.location.x + (int) ident.w);
        }
        changed |= base.setLocationX(xMax - (int) base.w);
        for (Identify ident : others) {
            changed |= ident.setLocationX(xMax - (int) ident.w);
        }
        return changed;
    }

    public static boolean alignVcenter(Identify base, List<Identify> others) {
        boolean changed = false;
        // Centers every item horizontally on the middle of the union x-range: xMin 0 and xMax 101
        // give center 50, and an item with w 21 gets x = 50 - 10 = 40.
        int xMin = base.location.x;
        int xMax = base.location.x + (int) base.w;
        for (Identify ident : others) {
            xMin = Math.min(xMin, ident.location.x);
            xMax = Math.max(xMax, ident.location.x + (int) ident.w);
        }
        int xCenter = (xMin + xMax) / 2;
        changed |= base.setLocationX(xCenter - (int) (base.w / 2d));
        for (Identify ident : others) {
            changed |= ident.setLocationX(xCenter - (int) (ident.w / 2d));
        }
        return changed;
    }

    public static boolean alignHcenter(Identify base, List<Identify> others) {
        boolean changed = false;
        // Vertical counterpart of alignVcenter, using y and h.
        int yMin = base.location.y;
        int yMax = base.location.y + (int) base.h;
        for (Identify ident : others) {
            yMin = Math.min(yMin, ident.location.y);
            yMax = Math.max(yMax, ident.location.y + (int) ident.h);
        }
        int yCenter = (yMin + yMax) / 2;
        changed |= base.setLocationY(yCenter - (int) (base.h / 2d));
        for (Identify ident : others) {
            changed |= ident.setLocationY(yCenter - (int) (ident.h / 2d));
        }
        return changed;
    }

    public static void alignCircle(Identify base, List<Identify> others, boolean sequently) {
        // The ellipse center is the base item's center, or the middle of the others' union box
        // when base is null.
        Point center = null;
        if (base != null) {
            center = getCenterOfIdentify(base);
        } else {
            center = getCenterOfListIdentify(others);
        }

        final double horDistance = 150;
        double maxWidth = CstNodeLocationCalculableImpl.getRealMaxNodeWidthOfGroup(others, null);
        int startIndex = 0;
        // The starting horizontal radius is the widest node plus 150 px: a widest node of 100
        // gives radiusX 250 and radiusY 0.7·250 = 175.
        double radiusX = maxWidth + horDistance;
        double ratioEllipse = 0.7;
        double radiusY = 0;
        // Each outer pass tries one radius; the loop ends when every item fits before 2π without
        // colliding with the first item, else the radius grows by 20, capped near 5000 passes.
        for (int numIter1 = 1; numIter1 >= 0; numIter1++) {
            // radiusY is recomputed from the grown radiusX on each pass, so the ellipse keeps its
            // 0.7 ratio.
            radiusY = radiusX * ratioEllipse;
            Rectangle2D.Double firstRectangle = null;
            Rectangle2D.Double prevRectangle = null;
            boolean hasAcrossWithFirstRectangle = false;
            double x = 0.0, y = 0.0;
            double angle = 0.0;// 0 -> 2pi
            for (int index = startIndex; index < others.size(); index++) {
                Identify ident = others.get(index);

                // The first item goes at angle 0, directly right of the center, and becomes the
                // reference for the wrap-around check.
                if (prevRectangle == null) {
                    //Must place new location out-range to Rectangle(others-List[0..n], main-block)
                    x = center.x + radiusX * Math.cos(angle);
                    y = center.y + radiusY * Math.sin(angle);
                    ident.setLocationOfCenter(x, y);
                    prevRectangle = new Rectangle2D.Double(
                            ident.location.x, ident.location.y,
                            ident.w, ident.h);
                    firstRectangle = prevRectangle;
                    continue;
                }

                Rectangle2D.Double rectangle = null;
                For3:
                for (int numIter2 = 1; numIter2 >= 0; numIter2++) {

                    // Sequential mode steps one degree per try. Otherwise the first try jumps an
                    // even share of the circle (6 items → 60°) and later tries step one degree.
                    if (sequently) {
                        angle += Math.PI / 180;
                    } else {
                        if (numIter2 == 1) {
                            angle += (2.0 * Math.PI) / others.size();
                        } else {
                            angle += Math.PI / 180;
                        }
                    }

                    x = center.x + radiusX * Math.cos(angle);
                    y = center.y + radiusY * Math.sin(angle);
                    ident.setLocationOfCenter(x, y);

                    rectangle = new Rectangle2D.Double(
                            ident.location.x, ident.location.y,
                            ident.w, ident.h);
                    // Overlap with the first item is only tested from the fourth item on (index ≥
                    // startIndex+3).
                    if ((index > (startIndex + 2)) && UGraph2D.rectanglesIntersect(rectangle, firstRectangle)) {
                        //Cannot check if first,second interact
                        //=> has intersect
                        hasAcrossWithFirstRectangle = true;
                    }
                    // The first angle whose rectangle clears the previous item is accepted; items
                    // are only tested against their immediate predecessor.
                    if (!UGraph2D.rectanglesIntersect(rectangle, prevRectangle)) {
                        //Find loc
                        break For3;
                    }
                }
                // The accepted rectangle becomes the neighbor that the next item is tested
                // against.
                prevRectangle = rectangle;
            }
            // A pass succeeds when the last angle stayed below 2π and no late item touched the
            // first one.
            if (angle < (2 * Math.PI) && !hasAcrossWithFirstRectangle) {
                break;
            }
            //New loop if no fit (angle >= 2*pi or across first)
            radiusX += 20;
            angle = 0.0;
            if (numIter1 > 5000) {
                break;
            }
        }
        //Shift everything so that all coordinates are non-negative
        Rectangle2D.Double totalRect = getBoundaryOfList(others, base != null ? getRectangleOfIdentify(base) : null);
        // Only negative axes are shifted, each by its absolute value, so the minimum becomes 0: x
        // -40, y 10 moves everything 40 right.
        if (totalRect.x < 0 && totalRect.y >= 0) {
            //Add to new location
            moveToVector(base, Math.abs(totalRect.x), 0.0);
            moveToVector(others, Math.abs(totalRect.x), 0.0);
        } else if (totalRect.x >= 0 && totalRect.y < 0) {
            moveToVector(base, 0.0, Math.abs(totalRect.y));
            moveToVector(others, 0.0, Math.abs(totalRect.y));
        } else if (totalRect.x < 0 && totalRect.y < 0) {
            moveToVector(base, Math.abs(totalRect.x), Math.abs(totalRect.y));
            moveToVector(others, Math.abs(totalRect.x), Math.abs(totalRect.y));
        }
    }

    /**
     * Supplies candidate points to initLocationByRule, which calls it again after each overlap
     * with the placed items and the item's index. It must eventually return a point that overlaps
     * nothing, or the try limit ends placement.
     */
    public interface RuleSequencePoints {

        Point nextPoint(List<Identify> alreadyLocation, int index);

    }
}// </editor-fold>
