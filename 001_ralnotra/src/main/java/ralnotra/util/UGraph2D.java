package ralnotra.util;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Геометрія на площині в екранних координатах (вісь y направлена вниз).
 */
public class UGraph2D {

    /**
     * This is the smallest tolerance used. With tol 0, directions exactly on an axis still match
     * despite floating-point error.
     */
    private static final double EPS = 1e-9;

    /**
     * Відстань між точками, округлена до цілого.
     */
    public static int distance(Point p1, Point p2) {
        return (int) Math.round(p1.distance(p2));
    }

    public static double distance(Point2D p1, Point2D p2) {
        return p1.distance(p2);
    }

    /**
     * Порівняння списків точок: при inOrder точки мають збігатися по порядку, інакше - лише за
     * складом (з урахуванням повторів).
     */
    public static boolean equalsPoints(List<Point> list1, List<Point> list2, boolean inOrder) {
        // Two nulls are equal, and a null list never equals a non-null one.
        if (list1 == null || list2 == null) return list1 == list2;
        if (list1.size() != list2.size()) return false;
        if (inOrder) {
            for (int i = 0; i < list1.size(); i++) {
                if (!java.util.Objects.equals(list1.get(i), list2.get(i))) return false;
            }
            return true;
        }
        // This is a multiset comparison: each point of list2 uses up one occurrence counted from
        // list1. The sizes are equal, so if nothing runs out, nothing is left over. Point equality
        // is by coordinates.
        Map<Point, Integer> counts = new HashMap<>();
        for (Point p : list1) counts.merge(p, 1, Integer::sum);
        for (Point p : list2) {
            Integer c = counts.get(p);
            if (c == null || c == 0) return false;
            counts.put(p, c - 1);
        }
        return true;
    }

    public static boolean rectanglesIntersect(Rectangle2D r1, Rectangle2D r2) {
        if (r1 == null || r2 == null) return false;
        return r1.intersects(r2);
    }

    public static boolean rectangleIntersectLine(Rectangle2D r, double x1, double y1, double x2, double y2) {
        if (r == null) return false;
        return r.intersectsLine(x1, y1, x2, y2);
    }

    public static boolean rectangleIntersectLine(Rectangle2D r, double x1, double y1, Point2D p2) {
        if (r == null || p2 == null) return false;
        return rectangleIntersectLine(r, x1, y1, p2.getX(), p2.getY());
    }

    public static Point2D.Double rectangleCenter(Rectangle2D r) {
        if (r == null) return null;
        return new Point2D.Double(r.getCenterX(), r.getCenterY());
    }

    /**
     * Кут повороту навколо center від точки from до точки to, в радіанах, у межах (-π, π].
     * Додатний - за зростанням екранного кута (за годинниковою стрілкою на екрані).
     */
    public static double getAngleOfRotate(Point2D center, Point2D from, Point2D to) {
        double a1 = Math.atan2(from.getY() - center.getY(), from.getX() - center.getX());
        double a2 = Math.atan2(to.getY() - center.getY(), to.getX() - center.getX());
        // With a1 = 170° and a2 = -170°, the raw difference is -340°. It is brought into (-π, π]
        // as +20°, the short way round.
        double angle = a2 - a1;
        while (angle > Math.PI) angle -= 2 * Math.PI;
        while (angle <= -Math.PI) angle += 2 * Math.PI;
        return angle;
    }

    public static Point2D.Double getPointDouble(Point p) {
        if (p == null) return null;
        return new Point2D.Double(p.x, p.y);
    }

    /**
     * Положення напрямку з екранним кутом angle відносно осей. Від'ємні значення - напрямок на осі
     * (з допуском tol радіан): -1 ліворуч, -2 вгору, -3 праворуч, -4 вниз. Додатні - чверть між
     * осями по годинниковій стрілці на екрані: 1 ліворуч-вгорі, 2 праворуч-вгорі, 3 праворуч-внизу,
     * 4 ліворуч-внизу.
     */
    public static int getQuardantOfAngle(double angle, double tol) {
        // The Java % operator keeps the sign of the dividend, so negative angles are shifted up.
        // For example, -π/2 becomes 3π/2, which is "up" (-2).
        double t = angle % (2 * Math.PI);
        if (t < 0) t += 2 * Math.PI;
        double d = Math.max(tol, EPS);
        // 0 - праворуч, π/2 - вниз, π - ліворуч, 3π/2 - вгору (у екранних координатах)
        if (t <= d || t >= 2 * Math.PI - d) return -3;
        if (Math.abs(t - Math.PI / 2) <= d) return -4;
        if (Math.abs(t - Math.PI) <= d) return -1;
        if (Math.abs(t - 3 * Math.PI / 2) <= d) return -2;
        // The axis checks come first, so a direction within d of an axis never gets a quadrant
        // number.
        if (t < Math.PI / 2) return 3;
        if (t < Math.PI) return 4;
        if (t < 3 * Math.PI / 2) return 1;
        return 2;
    }
}
