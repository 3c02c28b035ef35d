/*
 * Draws a radial change-history chart on a scene and maps mouse positions back to the data under
 * them. Each enabled field gets a pie sector, and each history item gets a ring between a central
 * core and an outer title band. Each field/item pair gets a date label, and a filled spot where
 * the value differs from the previous item. Segments are built once per data or style change, and
 * their geometry is rebuilt on every draw from the sizes in GraphProps. gp.recalc must run first,
 * because all positions read the viewport size, centre, radii and sector angle it stores.
 */
package ralnotra.geoedr;

import ralnotra.geoedr.glib.geometry.Geometry;
import ralnotra.geoedr.glib.graphics.GObject;
import ralnotra.geoedr.glib.graphics.GSegment;
import ralnotra.geoedr.glib.graphics.GStyle;
import ralnotra.geoedr.glib.graphics.GText;
import ralnotra.geoedr.glib.graphics.GViewport;
import ralnotra.util.UDateTime;
import ralnotra.util.UGraph2D;
import ralnotra.util.UNumeric;
import ralnotra.util.UObject;
import ralnotra.util.UString;

import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Holds one segment per visual element in typed fields and lists so that draw can place them again
 * later without recreating them.
 */
public class GeoEdrObject extends GObject {

    /**
     * Never null after construction; a null argument is replaced by an empty data object.
     */
    private GeoEdrData data;

    /**
     * Never null; a null style is replaced by a default one.
     */
    private GeoEdrStyle geStyle;

    private GSegment allAreaSeg; //вся доступная область
    private GSegment titleSeg1;
    private GSegment titleSeg2;
    private GSegment coreSeg;

    /**
     * Holds one segment per history item, where index i is drawn at gp.getRingRadius(i).
     */
    private List<GSegment> listRing = new ArrayList<>(); //кольца
    /**
     * Holds one segment per enabled field, in the same order as data.getListFieldEnable().
     */
    private List<GSegment> listSectorLine = new ArrayList<>(); //разделители секторам по кругу (не между кольцами)
    private List<GSegment> listSectorLabel = new ArrayList<>(); //заголовки-названия секторов (круговая диаграмма)
    /**
     * Holds one segment per enabled field and history item pair, looked up by field name and start
     * date rather than by position.
     */
    private List<GSegmentDate> listDateLabel = new ArrayList<>(); //даты изменений
    private List<GSegmentDate> listDateSpot = new ArrayList<>(); //места изменений
    /**
     * Created empty in initAllGraphObjects; its field and item stay null until a click hits a
     * cell, and then draw outlines that cell.
     */
    private GSegmentDate selSeg; //выделенное место изменений

    //<editor-fold defaultstate="collapsed" desc="GeoEdrObject.GraphProps">
    public double angleOfRotate = 0; //в радианах
        
    /**
     * Inner, non-static class, so it reads the outer data, geStyle, angleOfRotate and scene
     * directly; every value is refreshed by recalc at the start of each draw.
     */
    public class GraphProps {

        public double padding = 5;

        public double titleHeight;
        public Point2D.Double center = new Point2D.Double(0, 0); 
        public double width, height;
        public double angleOfSector; //между разделителями секторов, в радианах

        /**
         * Fixed core radius in pixels; it is not scaled with the viewport.
         */
        public double coreRadius = 65;
        public double horizonRadius;
        /**
         * ringMaxRadius is the outer edge of the last ring, and ringDistance is the width of one
         * ring band.
         */
        public double ringMaxRadius, ringDistance;

        //эти три точки нужны, как ориентиры для диагности в какой квадранте мы заходим при измерении угла
        public Point2D.Double beginPointOfSectorMaxRing = new Point2D.Double(0, 0);
        public Point2D.Double topPointOfMaxRing = new Point2D.Double(0, 0);
        public Point2D.Double bottomPointOfMaxRing = new Point2D.Double(0, 0);

        /**
         * Derives the layout from the viewport: with width 800, height 600 and fontMaxSize 12,
         * titleHeight is 30, horizonRadius is (600-30-10)/2 = 280, ringMaxRadius is 256, four
         * items give ringDistance (256-65)/4 = 47.75, and center.y is 5+30+280 = 315.
         */
        public void recalc() {
            GViewport gvp = getScene().getViewport();

            double countField = (double) data.getListFieldEnable().size();
            double countHistItem = (double) data.listHistItem.size();

            // Rounded to whole pixels, although they are stored as doubles.
            width = (int) Math.round(gvp.getWidth());
            height = (int) Math.round(gvp.getHeight());
            // Leaves room for the two title lines set in fontMaxSize.
            titleHeight = (geStyle.fontMaxSize * 2 + 6);

            // With no enabled fields the angle is 0, so the sector loops add nothing and draw
            // nothing.
            if (countField > 0) {
                angleOfSector = 2 * Math.PI / countField; //в радианах
            } else {
                angleOfSector = 0;
            }

            // Picks the limiting side: when height minus the title is smaller, the height sets the
            // radius; otherwise it is half the padded width, e.g. width 400 and height 600 give
            // (400-10)/2 = 195.
            if (width + titleHeight > height) {
                horizonRadius = (height - titleHeight - padding * 2) / 2;
            } else {
                horizonRadius = (width - padding * 2) / 2;
            }

            // Leaves a band two font sizes wide between the outer ring and the horizon for the
            // sector titles.
            ringMaxRadius = horizonRadius - geStyle.fontMaxSize * 2;

            // With no items, ringDistance is 0, so every ring radius collapses onto the core.
            if (countHistItem > 0) {
                ringDistance = (ringMaxRadius - coreRadius) / countHistItem;
            } else {
                ringDistance = 0;
            }

            // Centred horizontally; vertically placed just below the title band, with screen y
            // growing downward.
            double x0 = gvp.getCenterX();
            double y0 = padding + titleHeight + horizonRadius;
            center = new Point2D.Double(x0, y0);

            // Gives the two reference points straight above and below the centre, which draw
            // passes to UGraph2D.getAngleOfRotate for the label angles.
            topPointOfMaxRing = new Point2D.Double(center.x, center.y - ringMaxRadius);
            bottomPointOfMaxRing = new Point2D.Double(center.x, center.y + ringMaxRadius);

            // Gives the point on the core circle where the first sector line starts; findField
            // measures mouse angles from it.
            double t = getAngleOfBeginLineOfFirstSector();

            double x1 = gp.center.x + gp.coreRadius * Math.cos(t);
            double y1 = gp.center.y + gp.coreRadius * Math.sin(t);
            beginPointOfSectorMaxRing = new Point2D.Double(x1, y1);
        }

        /**
         * Offsets by half a sector so that the first sector is centred on -π/2 (straight up) plus
         * the rotation; with 4 fields the first line lies at -π/2 - π/4 = -3π/4.
         */
        public double getAngleOfBeginLineOfFirstSector() {
            return -Math.PI / 2 - gp.angleOfSector / 2 + angleOfRotate;
        }

        //высота "атмосфры"
        public double getHeihgtAtmosphere() {
            // Gives the radial width that all rings share, which findHistItem divides among the
            // items.
            return ringMaxRadius - coreRadius;
        }

        //радиус кольца
        public double getRingRadius(int indexOfHistItem) {
            // Gives the outer edge of ring band i, so index 0 is one ringDistance outside the core
            // (65 + 47.75 = 112.75 in the recalc example).
            return coreRadius + ringDistance * (indexOfHistItem + 1);
        }
    }
    public GraphProps gp = new GraphProps();
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="GeoEdrObject.GSegmentDate">
    private static class GSegmentDate extends GSegment {

        //тип сегмента, учитывается при сравнении в equals
        public String typeIdentify = "";

        /**
         * Together with histItem, these identify which sector and ring the segment belongs to.
         */
        public GeoEdrField geField;
        public GeoEdrHistItemBase histItem;
        /**
         * Gives the ring index of the item; it sets both the placement radius and the label font
         * size.
         */
        public int indexFromCenter; 
        /**
         * Set from histItem.isDifferentFromPrev for this field; only such pairs get a spot
         * segment.
         */
        public boolean isDifferentFromPrev; 

        /**
         * Matches by field name and item start date only, ignoring typeIdentify, so callers pass
         * the list of the wanted type; it returns the first match, or null for any null or empty
         * argument.
         */
        public static GSegmentDate findInList(List<GSegmentDate> list, String fieldName, Date startDate) {
            if (list == null || list.isEmpty() || fieldName == null || startDate == null) {
                return null;
            } else {
                for (GSegmentDate gsDate : list) {
                    if (gsDate.geField.getName().equals(fieldName)
                            && (gsDate.histItem.getStartDate().equals(startDate))) {
                        return gsDate;
                    }
                }
            }
            return null;
        }

        public GSegmentDate(String typeIdentify) {
            this.typeIdentify = typeIdentify;
        }

        /**
         * Two segments are equal when their type tags match, their fields are equal or both null,
         * and their items have equal start dates or are both null.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof GSegmentDate)) {
                return false;
            } else {
                GSegmentDate gsDate = (GSegmentDate) obj;

                if (!gsDate.typeIdentify.equals(this.typeIdentify)) {
                    return false;
                }
                if (gsDate.geField == null && this.geField == null) {
                } else if (gsDate.geField != null && this.geField == null) {
                    return false;
                } else if (gsDate.geField == null && this.geField != null) {
                    return false;
                } else if (!gsDate.geField.equals(this.geField)) {
                    return false;
                }

                if (gsDate.histItem == null && this.histItem == null) {
                } else if (gsDate.histItem != null && this.histItem == null) {
                    return false;
                } else if (gsDate.histItem == null && this.histItem != null) {
                    return false;
                } else if (!gsDate.histItem.getStartDate().equals(this.histItem.getStartDate())) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Mixes the field name and item start date with multiplier 43; a missing field or item
         * contributes 0.
         */
        @Override
        public int hashCode() {
            int hash = 7; //любое нечетное небольшое число
            hash = 43 * hash + (this.geField != null ? Objects.hashCode(this.geField.getName()) : 0);
            hash = 43 * hash + (this.histItem != null ? Objects.hashCode(this.histItem.getStartDate()) : 0);
            return hash;
        }
    }
    //</editor-fold>
    
    private GSegment getTitleSeg(int numPart) {
        // Builds one of the two title lines: numPart 1 takes the first half of the split top
        // title, and any other value takes the second.
        GSegment seg = new GSegment();

        GStyle segStyle = new GStyle();
        segStyle.setForegroundColor(geStyle.coreBgColor);
        segStyle.setBackgroundColor(geStyle.coreBgColor);
        segStyle.setLineWidth(1);
        seg.setStyle(segStyle);

        //текст заголовка
        String[] arrTitle = UString.cutInHalf(data.getTopTitle(true), 20); 
        String title = numPart == 1 ? arrTitle[0] : arrTitle[1];
        GText text = new GText(title, 128);
        GStyle textStyle = new GStyle();

        textStyle.setForegroundColor(geStyle.fontColorByDefault);
        textStyle.setBackgroundColor(null);
        textStyle.setFont(new Font(geStyle.titleFontName, Font.BOLD, geStyle.fontMaxSize));

        text.setStyle(textStyle);
        seg.setText(text);

        return seg;
    }

    /**
     * Plain background rectangle in the style's background colour; draw sizes it to the whole
     * viewport.
     */
    private GSegment getAllAreaSeg() {
        GSegment seg = new GSegment();

        GStyle stl = new GStyle();
        stl.setForegroundColor(geStyle.bgColor);
        stl.setBackgroundColor(geStyle.bgColor);
        stl.setLineWidth(1);

        seg.setStyle(stl);

        return seg;
    }

    /**
     * Core circle with ring-coloured outline and the central text in a font one size below the
     * maximum.
     */
    private GSegment getCoreSeg() {
        GSegment seg = new GSegment();

        GStyle segStyle = new GStyle();
        segStyle.setForegroundColor(geStyle.ringColor);
        segStyle.setBackgroundColor(geStyle.coreBgColor);
        segStyle.setLineWidth(geStyle.ringLineWidth);

        seg.setStyle(segStyle);

        //текст в "ядре"
        GText text = new GText(data.getCentralText(true), 128);

        GStyle textStyle = new GStyle();

        textStyle.setForegroundColor(geStyle.fontColorByDefault);
        textStyle.setBackgroundColor(null);
        textStyle.setFont(new Font(geStyle.fontName, Font.BOLD, geStyle.fontMaxSize - 1));

        text.setStyle(textStyle);
        seg.setText(text);

        return seg;
    }

    /**
     * Builds an unfilled ring outline; its background is null, so rings inside it stay visible.
     */
    private GSegment getRingSeg() {
        GStyle ringStyle = new GStyle();
        ringStyle.setForegroundColor(geStyle.ringColor);
        ringStyle.setBackgroundColor(null);
        ringStyle.setLineWidth(geStyle.ringLineWidth);

        GSegment ringSeg = new GSegment();
        ringSeg.setStyle(ringStyle);

        return ringSeg;
    }

    /**
     * Builds an unfilled line style for the radial sector dividers.
     */
    private GSegment getSectorLineSeg() {
        GStyle sectorStyle = new GStyle();
        sectorStyle.setForegroundColor(geStyle.sectorLineColor);
        sectorStyle.setBackgroundColor(null);
        sectorStyle.setLineWidth(geStyle.sectorLineWidth);

        GSegment sectorSeg = new GSegment();
        sectorSeg.setStyle(sectorStyle);

        return sectorSeg;
    }

    private GSegment getSectorLabelSeg(GeoEdrField geField) {
        GSegment titleSeg = new GSegment();

        // Builds a label from the field title and its change count in brackets, coloured with the
        // field's colour.
        GText titleText = new GText(geField.getTitle() + " (" + geField.getCountChanges() + ")", 128);

        GStyle titleTextStyle = new GStyle();
        titleTextStyle.setForegroundColor(geField.getColor());
        titleTextStyle.setBackgroundColor(null);
        titleTextStyle.setFont(new Font(geStyle.fontName, Font.BOLD, geStyle.fontMaxSize));

        titleText.setStyle(titleTextStyle);
        titleSeg.setText(titleText);

        return titleSeg;
    }

    /**
     * Only builds segments here; drawing needs the scene viewport through gp.recalc, so setData is
     * called without redraw.
     */
    public GeoEdrObject(GeoEdrData data, GeoEdrStyle geStyle) {
        super();
        
        this.geStyle = (geStyle != null) ? geStyle : new GeoEdrStyle();

        setData(data, false);
    }

    public GeoEdrStyle getGeoEdrStyle() { 
        return geStyle;
    }

    /**
     * Style changes alter colours, fonts and lines of every segment, so all segments are rebuilt
     * before drawing again.
     */
    public void setGeoEdrStyle(GeoEdrStyle geStype) {
        killAllGraphObjects();
        
        this.geStyle = (geStype != null) ? geStype : new GeoEdrStyle();
        
        initAllGraphObjects();
        
        draw();
        refresh();

    }

    public GeoEdrData getData() {
        return data;
    }

    public void setData(GeoEdrData data) {
        setData(data, true);
    }
    
    /**
     * Discards every segment and builds new ones from the new data, so any current selection is
     * cleared as well.
     */
    private void setData(GeoEdrData data, boolean redraw) {
        killAllGraphObjects();
        
        this.data = data != null ? data : new GeoEdrData(null);
        
        initAllGraphObjects();

        // The public setter always redraws; only the constructor skips it.
        if (redraw) {
            draw(); 
            refresh(); 
        }
    }

    /**
     * Removes all children and segments from this object and empties every list, so that
     * initAllGraphObjects can start from nothing.
     */
    private void killAllGraphObjects() {
        removeAll();
        removeSegments();

        allAreaSeg = null;
        titleSeg1 = null;
        titleSeg2 = null;
        coreSeg = null;
        listRing.clear();
        listSectorLine.clear();
        listSectorLabel.clear();
        listDateLabel.clear();
        listDateSpot.clear();
        selSeg = null;
    }

    /**
     * Creates, registers and records every segment; the list sizes match the current item and
     * field counts, which draw relies on when it indexes rings and sector lines.
     */
    private void initAllGraphObjects() {

        allAreaSeg = getAllAreaSeg();
        addSegment(allAreaSeg);

        titleSeg1 = getTitleSeg(1);
        addSegment(titleSeg1);

        titleSeg2 = getTitleSeg(2);
        addSegment(titleSeg2);

        coreSeg = getCoreSeg();
        addSegment(coreSeg);

        for (int i = 0; i < data.listHistItem.size(); i++) {
            GSegment ringSeg = getRingSeg();
            addSegment(ringSeg);
            listRing.add(ringSeg);
        }

        for (int i = 0; i < data.getListFieldEnable().size(); i++) {
            GSegment sectorSeg = getSectorLineSeg();
            addSegment(sectorSeg);
            listSectorLine.add(sectorSeg);
        }

        for (int i = 0; i < data.getListFieldEnable().size(); i++) {
            GSegment labelSeg = getSectorLabelSeg(data.getListFieldEnable().get(i));
            addSegment(labelSeg);
            listSectorLabel.add(labelSeg);
        }

        // Builds one date label per field and item, with index c as the distance from the centre;
        // its font style is recomputed during draw from the current ring width.
        for (GeoEdrField field : data.getListFieldEnable()) {
            for (int c = 0; c < data.listHistItem.size(); c++) {
                GeoEdrHistItemBase histItem = data.listHistItem.get(c);

                GSegmentDate gsDate = new GSegmentDate("dateLabel");
                gsDate.geField = field;
                gsDate.histItem = histItem;
                gsDate.indexFromCenter = c;
                gsDate.isDifferentFromPrev = histItem.isDifferentFromPrev(field.getName());

                GText text = new GText(getTextOfDate(histItem.getStartDate()), 128);
                text.setStyle(getTextStyleOfDateLabel(gsDate));
                gsDate.setText(text);

                addSegment(gsDate);
                listDateLabel.add(gsDate);

                // Only changed values get a spot, so listDateSpot can be shorter than
                // listDateLabel.
                if (gsDate.isDifferentFromPrev) {
                    GSegmentDate gsDateSpot = new GSegmentDate("dateSpotChange");
                    gsDateSpot.geField = field;
                    gsDateSpot.histItem = histItem;
                    gsDateSpot.indexFromCenter = c;
                    gsDateSpot.isDifferentFromPrev = true;

                    GStyle dateSpotStyle = new GStyle();
                    // Fills the spot with the field colour and outlines it in a darker shade; a
                    // field with no colour falls back to the default font colour for both.
                    GeoEdrField geField = GeoEdrField.findInList(data.getListFieldEnable(), field.getName());
                    if ((geField != null) && (geField.getColor() != null)) {
                        dateSpotStyle.setForegroundColor(geField.getColor().darker());
                        dateSpotStyle.setBackgroundColor(geField.getColor());
                    } else {
                        dateSpotStyle.setForegroundColor(geStyle.fontColorByDefault);
                        dateSpotStyle.setBackgroundColor(geStyle.fontColorByDefault);
                    }
                    dateSpotStyle.setLineWidth(1);
                    
                    gsDateSpot.setStyle(dateSpotStyle);

                    addSegment(gsDateSpot);
                    listDateSpot.add(gsDateSpot);
                }
            }
        }

        GStyle selStyle = new GStyle();
        selStyle.setForegroundColor(geStyle.selectionColor);
        selStyle.setBackgroundColor(null);
        selStyle.setLineWidth(geStyle.ringLineWidth);

        // Built last; the type tag keeps it from equalling date labels that refer to the same
        // cell.
        selSeg = new GSegmentDate("selectedDateField");
        selSeg.setStyle(selStyle);
        addSegment(selSeg);
    }

    /**
     * Formats a date as day.month with a two-digit year in short mode, or a four-digit year
     * otherwise.
     */
    public String getTextOfDate(Date date) {
        if (geStyle.useShortDateFormat) {
            return UDateTime.toString(date, "dd.MM.yy");
        } else {
            return UDateTime.toString(date, "dd.MM.yyyy");
        }
    }

    /**
     * Scales the date label font by ring position, so labels near the core get smaller fonts than
     * outer ones.
     */
    private GStyle getTextStyleOfDateLabel(GSegmentDate gsDate) {
        GStyle textStyle = new GStyle();
        textStyle.setForegroundColor(geStyle.fontColorDate);
        textStyle.setBackgroundColor(null);

        // Caps the font at half a ring width, so a narrow ring gets a smaller font; with
        // ringDistance 47.75 the cap is 23.875, which is then limited to fontMaxSize.
        double maxFontSize = gp.ringDistance * 0.5;
        if (maxFontSize > geStyle.fontMaxSize) {
            maxFontSize = geStyle.fontMaxSize;
        }
        // The minimum font shrinks as the number of items grows, following a log curve: 9 items
        // gives 1 - 0.6 / 2 = 0.7 of the maximum. The step is divided by the item count, so outer
        // rings stay within maxFontSize.
        // Date labels exist only when there are items, so this count is never zero here.
        double minFontSize = maxFontSize * (1 - 0.6 / (1 + Math.log10(1 + data.listHistItem.size())));

        // With fontMaxSize 12 and 9 items the minimum is 8.4 and the step 0.4, so ring 0 gets 8.4
        // and ring 8 gets 11.6, truncated by the int cast to 8 and 11.
        double deltaFontSize = (maxFontSize - minFontSize) / data.listHistItem.size();
        double fontSize = minFontSize + (deltaFontSize * gsDate.indexFromCenter);

        textStyle.setFont(new Font(geStyle.fontName, Font.BOLD, (int) fontSize));

        return textStyle;
    }

    /**
     * Rounds each coordinate to the nearest integer for the segment geometry, unlike the plain
     * (int) casts used for the sector lines and labels, which truncate.
     */
    private int[] d2i(double[] dbl) {
        int[] arrInt = new int[dbl.length];
        for (int i = 0; i < dbl.length; i++) {
            arrInt[i] = (int) UNumeric.round(dbl[i], 0);
        }
        return arrInt;
    }

    /**
     * Places every segment from fresh layout values: background, titles, core, rings, sector
     * lines, sector titles, date labels and spots, then the selection.
     */
    @Override
    public void draw() {
        gp.recalc();

        //<editor-fold defaultstate="collapsed" desc="all area">
        allAreaSeg.setGeometry(d2i((Geometry.createRectangle(0, 0,
                gp.width,
                gp.height))));
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="title">
        titleSeg1.setGeometry(d2i((Geometry.createRectangle(gp.padding,
                gp.padding,
                gp.width - gp.padding * 2,
                gp.titleHeight / 2))));
        
        // Stacks the second title line directly under the first, each half the title height tall.
        titleSeg2.setGeometry(d2i((Geometry.createRectangle(gp.padding,
                gp.padding + gp.titleHeight / 2,
                gp.width - gp.padding * 2,
                gp.titleHeight / 2))));
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="core">
        coreSeg.setGeometry(d2i((Geometry.createCircle(gp.center.x,
                gp.center.y,
                gp.coreRadius))));
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="ring">
        for (int i = 0; i < listRing.size(); i++) {
            // Places ring i on the outer edge of band i, so ring i and ring i-1 enclose the dates
            // of item i.
            GSegment ringSeg = listRing.get(i);

            ringSeg.setGeometry(d2i((Geometry.createCircle(gp.center.x,
                    gp.center.y,
                    gp.getRingRadius(i)))));
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="line sector">
        double t = gp.getAngleOfBeginLineOfFirstSector();

        // Draws each divider from the core edge to the outer ring, stepping one sector angle from
        // the first sector's start line.
        for (int i = 0; i < listSectorLine.size(); i++) {
            GSegment sectorSeg = listSectorLine.get(i);

            double x1 = gp.center.x + gp.coreRadius * Math.cos(t);
            double y1 = gp.center.y + gp.coreRadius * Math.sin(t);
            double x2 = gp.center.x + gp.ringMaxRadius * Math.cos(t);
            double y2 = gp.center.y + gp.ringMaxRadius * Math.sin(t);

            sectorSeg.setGeometry((int) x1,
                    (int) y1,
                    (int) x2,
                    (int) y2);
            
            t += gp.angleOfSector;
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="title sector">
        t = -Math.PI / 2 + angleOfRotate;
        int numSec = 0;
        // Places sector titles halfway between the outer ring and the horizon, e.g. 256 +
        // (280-256)/2 = 268, starting at -π/2 plus the rotation, which is the centre of the first
        // sector.
        double r = gp.ringMaxRadius + (gp.horizonRadius - gp.ringMaxRadius) / 2;

        for (int i = 0; i < listSectorLabel.size(); i++) {
            GSegment labelSectorSeg = listSectorLabel.get(i);

            double x2 = gp.center.x + r * Math.cos(t);
            double y2 = gp.center.y + r * Math.sin(t);
            Point2D.Double p = new Point2D.Double(x2, y2);
           
            if (geStyle.rotateSectorLabel) {

                // In rotating mode, codes -1 and -3 turn the text a quarter turn each way, codes 1
                // and 2 take the angle from the bottom reference point, codes 3 and 4 take it from
                // the top, and others leave the text unrotated.
                numSec = UGraph2D.getQuardantOfAngle(t, 0);   
                if (numSec == -1) {
                    labelSectorSeg.getText().getStyle().angleOfRotate = Math.PI / 2;
                } else if (numSec == 1) {
                    labelSectorSeg.getText().getStyle().angleOfRotate = UGraph2D.getAngleOfRotate(gp.center, gp.bottomPointOfMaxRing, p);
                } else if (numSec == -2) {
                    labelSectorSeg.getText().getStyle().angleOfRotate = 0;
                } else if (numSec == 2) {
                    labelSectorSeg.getText().getStyle().angleOfRotate = UGraph2D.getAngleOfRotate(gp.center, gp.bottomPointOfMaxRing, p);
                } else if (numSec == -3) {
                    labelSectorSeg.getText().getStyle().angleOfRotate = -Math.PI / 2;
                } else if (numSec == 3) {
                    labelSectorSeg.getText().getStyle().angleOfRotate = UGraph2D.getAngleOfRotate(gp.center, gp.topPointOfMaxRing, p);
                } else if (numSec == -4) {
                    labelSectorSeg.getText().getStyle().angleOfRotate = 0; 
                } else if (numSec == 4) {
                    labelSectorSeg.getText().getStyle().angleOfRotate = UGraph2D.getAngleOfRotate(gp.center, gp.topPointOfMaxRing, p);
                } else {
                    labelSectorSeg.getText().getStyle().angleOfRotate = 0;
                }

            } else {

                // In non-rotating mode the label keeps its angle and only gets a position hint
                // chosen per quadrant code.
                numSec = UGraph2D.getQuardantOfAngle(t, 0.3);
                if (numSec == -1) {
                    labelSectorSeg.getText().setPositionHint(64);
                } else if (numSec == 1) {
                    labelSectorSeg.getText().setPositionHint(64);
                } else if (numSec == -2) {
                    labelSectorSeg.getText().setPositionHint(128);
                } else if (numSec == 2) {
                    labelSectorSeg.getText().setPositionHint(32);
                } else if (numSec == -3) {
                    labelSectorSeg.getText().setPositionHint(32);
                } else if (numSec == 3) {
                    labelSectorSeg.getText().setPositionHint(32);
                } else if (numSec == -4) {
                    labelSectorSeg.getText().setPositionHint(128);
                } else if (numSec == 4) {
                    labelSectorSeg.getText().setPositionHint(64);
                } else {
                    labelSectorSeg.getText().setPositionHint(128);
                }   

            }
           
            labelSectorSeg.setGeometry((int) x2, (int) y2);
            
            t += gp.angleOfSector;
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="date">
        t = -Math.PI / 2 + angleOfRotate;
        // Date labels follow the same sector-centre angles as the sector titles, one angle step
        // per field.
        for (int f = 0; f < data.getListFieldEnable().size(); f++) {
            GeoEdrField field = data.getListFieldEnable().get(f);
            for (int c = 0; c < data.listHistItem.size(); c++) {
                GeoEdrHistItemBase change = data.listHistItem.get(c);

                // Looks up the label by name and date, because the list order is not used here.
                GSegmentDate gsDate = GSegmentDate.findInList(listDateLabel, field.getName(), change.getStartDate());
                if (gsDate != null) {
                    
                    // Recomputed here because ringDistance, and so the font cap, changes with the
                    // viewport.
                    gsDate.getText().setStyle(getTextStyleOfDateLabel(gsDate));

                    // Puts the label halfway across band c; for c = 0 with the recalc example that
                    // is 112.75 - 23.875 = 88.875.
                    r = gp.getRingRadius(c) - gp.ringDistance / 2;
                    double x = gp.center.x + r * Math.cos(t);
                    double y = gp.center.y + r * Math.sin(t);
                    Point2D.Double p = new Point2D.Double(x, y);

                    // Rotates date labels with the same quadrant mapping that the rotating sector
                    // titles use.
                    numSec = UGraph2D.getQuardantOfAngle(t, 0);
                    if (numSec == -1) {
                        gsDate.getText().getStyle().angleOfRotate = Math.PI / 2; 
                    } else if (numSec == 1) {
                        gsDate.getText().getStyle().angleOfRotate = UGraph2D.getAngleOfRotate(gp.center, gp.bottomPointOfMaxRing, p);
                    } else if (numSec == -2) {
                        gsDate.getText().getStyle().angleOfRotate = 0; 
                    } else if (numSec == 2) {
                        gsDate.getText().getStyle().angleOfRotate = UGraph2D.getAngleOfRotate(gp.center, gp.bottomPointOfMaxRing, p);
                    } else if (numSec == -3) {
                        gsDate.getText().getStyle().angleOfRotate = -Math.PI / 2;
                    } else if (numSec == 3) {
                        gsDate.getText().getStyle().angleOfRotate = UGraph2D.getAngleOfRotate(gp.center, gp.topPointOfMaxRing, p);
                    } else if (numSec == -4) {
                           gsDate.getText().getStyle().angleOfRotate = 0;
                    } else if (numSec == 4) {
                        gsDate.getText().getStyle().angleOfRotate = UGraph2D.getAngleOfRotate(gp.center, gp.topPointOfMaxRing, p);
                    } else {
                        gsDate.getText().getStyle().angleOfRotate = 0;
                    }

                    gsDate.setGeometry((int) x, (int) y);

                    if (gsDate.isDifferentFromPrev) {
                        // Puts the spot on ring c itself, with a radius of 0.3 of a ring width.
                        GSegmentDate gsDateSpot = GSegmentDate.findInList(listDateSpot, field.getName(), change.getStartDate());
                        if (gsDateSpot != null) {
                            r = gp.getRingRadius(c);
                            x = gp.center.x + r * Math.cos(t);
                            y = gp.center.y + r * Math.sin(t);
                            gsDateSpot.setGeometry(d2i((Geometry.createCircle(x, y, gp.ringDistance * 0.3))));
                        }
                    }
                }
            }
            t += gp.angleOfSector;
        }
        //</editor-fold>

        if ((selSeg.geField != null) && (selSeg.histItem != null)) {
            setGeometryForSelSeg();
        } else {
            selSeg.setGeometry(0, 0);
        }
    }

    @Override
    public GeoEdrScene getScene() {
        return (GeoEdrScene) super.getScene();
    }

    /**
     * Hit-tests both ring and sector; only when both are found is the cell selected and its date
     * and field value shown as info text, otherwise the selection and text are cleared.
     */
    public void setSelectSeg(int x, int y) {
        GeoEdrPanel gePanel = getScene().getGeoEdrPanel();
        GeoEdrHistItemBase histItem = findHistItem(x, y);
        GeoEdrField geField = findField(x, y);
        if ((histItem != null) && (geField != null)) {
            gePanel.setInfoText(UDateTime.toString(histItem.getStartDate(), "dd.MM.yyyy")
                    +" - "
                    + UObject.getStringByField(histItem, geField.getName(), "")
            );
            selSeg.histItem = histItem;
            selSeg.geField = geField; 
            setGeometryForSelSeg();
        } else {
            gePanel.setInfoText("");
            selSeg.histItem = null;
            selSeg.geField = null;
            selSeg.setGeometry(0, 0);
        }

        // Redrawn in both cases, so a click outside the chart removes the old outline.
        redraw(); 
        refresh(); 
    }
 
    /**
     * Builds a closed polygon around the selected cell: the outer arc forward in 0.05-radian
     * steps, the exact end point, the inner arc back, then the inner and outer start points.
     */
    private void setGeometryForSelSeg() {
        if ((selSeg.histItem == null) || (selSeg.geField == null)) {
            return;
        }

        // The ring index comes from the item's start date, and the field index from its name, so
        // the outline follows the data order, not the click point.
        double rMax = gp.getRingRadius(GeoEdrHistItemBase.findIndexInList(data.listHistItem, selSeg.histItem.getStartDate()));
        // The inner edge is one ring width in, matching the band that findHistItem maps to this
        // item.
        double rMin = rMax - gp.ringDistance;
        List<Double> listXY = new ArrayList<>();

        double t = gp.getAngleOfBeginLineOfFirstSector() + gp.angleOfSector * GeoEdrField.findIndexInList(data.getListFieldEnable(), selSeg.geField.getName());
        double tt = t;

        // For a quarter-circle sector (about 1.571 rad) this adds 32 outer points, the end point
        // adds one, the inner arc adds 32 more and the closing adds two, 67 points in all.
        while (tt < t + gp.angleOfSector) {
            listXY.add(gp.center.x + rMax * Math.cos(tt));
            listXY.add(gp.center.y + rMax * Math.sin(tt));
            tt += 0.05;
        }

        tt = t + gp.angleOfSector;
        listXY.add(gp.center.x + rMax * Math.cos(tt));
        listXY.add(gp.center.y + rMax * Math.sin(tt));

        while (tt > t) {
            listXY.add(gp.center.x + rMin * Math.cos(tt));
            listXY.add(gp.center.y + rMin * Math.sin(tt));
            tt -= 0.05;
        }

        listXY.add(gp.center.x + rMin * Math.cos(t));
        listXY.add(gp.center.y + rMin * Math.sin(t));

        listXY.add(gp.center.x + rMax * Math.cos(t));
        listXY.add(gp.center.y + rMax * Math.sin(t));

        // Flattens the alternating x,y list into the coordinate array, rounding each value.
        selSeg.setGeometry(d2i(listXY.stream().mapToDouble(Double::doubleValue).toArray()));
    }
            
    //null,  если указатель мыши не на поле "атмосфры"
    public GeoEdrHistItemBase findHistItem(int x, int y) {
        // Returns null when there are no items or the point lies inside the core or beyond the
        // outer ring.
        GeoEdrHistItemBase res = null;
        
        if (data.listHistItem.isEmpty()) {
            return null;
        }
        
        double distanceFromCenter = UGraph2D.distance(gp.center, new Point2D.Double(x, y));

        if ((distanceFromCenter >= gp.coreRadius) && (distanceFromCenter <= gp.ringMaxRadius)) {
            double distanceFromCore = distanceFromCenter - gp.coreRadius;
            // Maps the distance from the core to a band: with 4 items, an atmosphere of 191 and a
            // point 150 from the centre, (150-65)*4/191 = 1.78 gives index 1.
            int index = (int) (distanceFromCore * data.listHistItem.size() / gp.getHeihgtAtmosphere());
            
            // A point exactly on the outer ring gives index equal to the item count, which this
            // bound rejects.
            if (index >= 0 && index < data.listHistItem.size()) {
                return data.listHistItem.get(index);
            }
        }
        
        return res;
    }

    //null,  если указатель мыши попал внутрь "ядра" или за пределы "атмосфры"
    public GeoEdrField findField(int x, int y) {
        // Returns null when there are no enabled fields or the point is inside the core or beyond
        // the outer ring.
        GeoEdrField res = null;
        
        if (data.getListFieldEnable().isEmpty()) {
            return null;
        }
                
        double distanceFromCenter = UGraph2D.distance(gp.center, new Point2D.Double(x, y));
        if ((distanceFromCenter >= gp.coreRadius) && (distanceFromCenter <= gp.ringMaxRadius)) {
            // With one field there is a single full-circle sector, so no angle is needed.
            if (data.getListFieldEnable().size() == 1) {
                return data.getListFieldEnable().get(0);
            } else {
                // Measures the angle from the first sector's start line, so rotation and the
                // half-sector offset are already included.
                double angle = UGraph2D.getAngleOfRotate(gp.center, gp.beginPointOfSectorMaxRing, new Point2D.Double(x, y));
                // Folds negative angles into 0 to 2π so the index below is never negative.
                if (angle < 0) {
                    angle += 2 * Math.PI;
                } 

                // Divides the full turn evenly; with 4 fields an angle of 2.0 gives 2.0*4/6.283 =
                // 1.27, which is index 1.
                int index = (int) (angle * data.getListFieldEnable().size() / (2 * Math.PI));
                
                if (index >= 0 && index < data.getListFieldEnable().size()) {
                    return data.getListFieldEnable().get(index);
                }                
            }
        }
        
        return res;
    }
}
