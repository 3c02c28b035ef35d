/*
 * Holds the visual settings of a diagram node: size, font, colors, gradient, border, corner shape,
 * text alignment, insets and shadow. Values come from field defaults, from the full constructor,
 * from chained setters that return the same object, or from a text list of key-value pairs parsed
 * by setProps. The static repair helpers and repairIfNeed replace missing or out-of-range values
 * with defaults. equals compares every setting except the font color, and clone builds its copy
 * through the full constructor.
 */
package ralnotra;

import java.awt.Color;
import java.awt.Insets;
import java.io.Serializable;

public class CstNodeStyle implements Serializable, Cloneable {

    public static final String DEFAULT_TEXT_ALIGN = "center";
    public static final String DEFAULT_FONT_NAME = "Tahoma";
    public double width = 260;
    public double minheight = 0;
    public String fontName = DEFAULT_FONT_NAME;
    public int fontSize = 10;
    public boolean fontBold = false;
    public Color fontColor = Color.BLACK;
    public Color bgColor = Color.WHITE;
    public int gradientIterate = 0;
    public boolean gradientDivide;
    public Color borderColor = Color.BLACK;
    public double borderThickness = 1;
    /**
     * Padding between the border and the content, in the top, left, bottom, right order that
     * java.awt.Insets takes.
     */
    public Insets borderInsets = new Insets(2, 2, 2, 2);
    /**
     * Non-negative values are a radius; setProps maps shape words to fixed values, such as ROUNDED
     * to 100, OVAL to -1 and OCTAGON to -8.
     */
    public double cornerRadius = 0;
    public String textAlign = DEFAULT_TEXT_ALIGN;
    public int shadowThickness = 0;

    /**
     * Reduces any alignment text to left, right or center by its first letter, after trimming and
     * lower-casing: " Right " gives right, "lft" gives left, and "justify", null or blank give
     * center.
     */
    public static String repairTextAlign(String textAlign) {
        if (textAlign == null || textAlign.trim().isEmpty()) {
            return DEFAULT_TEXT_ALIGN;
        } else {
            textAlign = textAlign.trim().toLowerCase();
            if (textAlign.startsWith("l")) {
                return "left";
            } else if (textAlign.startsWith("r")) {
                return "right";
            } else {
                return DEFAULT_TEXT_ALIGN;
            }
        }
    }

    /**
     * Null or blank names fall back to the default font; any other name is only trimmed.
     */
    public static String repairFontName(String fontName) {
        if (fontName == null || fontName.trim().isEmpty()) {
            return DEFAULT_FONT_NAME;
        } else {
            return fontName.trim();
        }
    }

    public CstNodeStyle() {
    }

    /**
     * A null font name, color or insets keeps the default instead of being stored; fontColor is
     * not a parameter and stays black.
     */
    public CstNodeStyle(double width, double minheight, String fontName, int fontSize, boolean fontBold, Color bgColor,
            int gradientIterate, boolean gradientDivide, Color borderColor, double borderThickness, double cornerRadius,
            int shadowThickness, String textAlign, Insets borderInsets) {
        this.width = width;
        this.minheight = minheight;
        // Same rule as repairFontName, applied inline.
        this.fontName = fontName == null || fontName.trim().isEmpty() ? DEFAULT_FONT_NAME : fontName.trim();
        this.fontSize = fontSize;
        this.fontBold = fontBold;
        this.bgColor = bgColor != null ? bgColor : Color.WHITE;
        this.gradientIterate = gradientIterate;
        this.gradientDivide = gradientDivide;
        this.borderColor = borderColor != null ? borderColor : Color.BLACK;
        this.borderThickness = borderThickness;
        this.cornerRadius = cornerRadius;
        this.shadowThickness = shadowThickness;
        this.textAlign = repairTextAlign(textAlign);
        if (borderInsets != null) {
            this.borderInsets = borderInsets;
        }
    }

    /**
     * A null or blank list leaves every field at its default.
     */
    public CstNodeStyle(String commaProps) {

        setProps(commaProps);
    }

    public void setProps(String commaProps) {
        if (commaProps == null || commaProps.trim().isEmpty()) {
            return;
        }
        // Pairs may be separated by commas or semicolons, and each pair uses '=', or ':' if there
        // is no '=', between key and value. Example: "width=200; cornerRadius:OVAL,
        // borderInsets=1|2|3|4" sets width to 200, cornerRadius to -1 and insets to 1,2,3,4.
        String[] arrValues = commaProps.split(",|;");
        for (String keyValue : arrValues) {
            int indexOperator = keyValue.indexOf("=");
            if (indexOperator < 0) {
                indexOperator = keyValue.indexOf(":");
            }
            if (indexOperator >= 0) {
                String paramName = keyValue.substring(0, indexOperator).trim();
                String paramValue = keyValue.substring(indexOperator + 1).trim();
                // Keys match without regard to case; unknown keys, and pairs with an empty key or
                // value, are skipped.
                if (!paramName.isEmpty() && !paramValue.isEmpty()) {
                    try {
                        if (paramName.equalsIgnoreCase("width")) {
                            this.width = Double.parseDouble(paramValue);
                        } else if (paramName.equalsIgnoreCase("minheight")) {
                            this.minheight = Double.parseDouble(paramValue);
                        } else if (paramName.equalsIgnoreCase("fontName")) {
                            this.fontName = paramValue;
                        } else if (paramName.equalsIgnoreCase("fontSize")) {
                            this.fontSize = Integer.parseInt(paramValue);
                        } else if (paramName.equalsIgnoreCase("fontBold")) {
                            this.fontBold = Boolean.parseBoolean(paramValue);
                        } else if (paramName.equalsIgnoreCase("fontColor")) {
                            // Color.decode reads decimal, hex with a 0x or # prefix, or octal with
                            // a leading 0, for example #FF0000.
                            this.fontColor = Color.decode(paramValue);
                        } else if (paramName.equalsIgnoreCase("bgColor")) {
                            this.bgColor = Color.decode(paramValue);
                        } else if (paramName.equalsIgnoreCase("gradientIterate")) {
                            this.gradientIterate = Integer.parseInt(paramValue);
                        } else if (paramName.equalsIgnoreCase("gradientDivide")) {
                            this.gradientDivide = Boolean.parseBoolean(paramValue);
                        } else if (paramName.equalsIgnoreCase("borderColor")) {
                            this.borderColor = Color.decode(paramValue);
                        } else if (paramName.equalsIgnoreCase("borderThickness")) {
                            this.borderThickness = Double.parseDouble(paramValue);
                        } else if (paramName.equalsIgnoreCase("cornerRadius")) {
                            // Shape words are also matched without regard to case.
                            if (paramValue.equalsIgnoreCase("ROUNDED")) {
                                this.cornerRadius = 100;
                            } else if (paramValue.equalsIgnoreCase("RECTANGLE")) {
                                this.cornerRadius = 0;
                            } else if (paramValue.equalsIgnoreCase("OVAL")) {
                                this.cornerRadius = -1;
                            } else if (paramValue.equalsIgnoreCase("DECK")) {
                                this.cornerRadius = -2;
                            } else if (paramValue.equalsIgnoreCase("CLOUD")) {
                                this.cornerRadius = -3;
                            } else if (paramValue.equalsIgnoreCase("TRIANGLE")) {
                                this.cornerRadius = -4;
                            } else if (paramValue.equalsIgnoreCase("RHOMBUS")) {
                                this.cornerRadius = -5;
                            } else if (paramValue.equalsIgnoreCase("TRAPEZE")) {
                                this.cornerRadius = -6;
                            } else if (paramValue.equalsIgnoreCase("HEXAGON")) {
                                this.cornerRadius = -7;
                            } else if (paramValue.equalsIgnoreCase("OCTAGON")) {
                                this.cornerRadius = -8;
                            } else {
                                // Any other word must parse as a number, or the catch below drops
                                // the pair.
                                this.cornerRadius = Double.parseDouble(paramValue);
                            }
                        } else if (paramName.equalsIgnoreCase("textAlign")) {
                            this.textAlign = repairTextAlign(paramValue);
                        } else if (paramName.equalsIgnoreCase("borderInsets")) {
                            // Expects four numbers separated by '|'. With fewer, the index error
                            // is caught and the insets keep their old value.
                            String[] borderInsets = paramValue.split("[|]");
                            this.borderInsets = new Insets(Integer.parseInt(borderInsets[0]),
                                    Integer.parseInt(borderInsets[1]),
                                    Integer.parseInt(borderInsets[2]),
                                    Integer.parseInt(borderInsets[3]));
                        } else if (paramName.equalsIgnoreCase("shadowThickness")) {
                            this.shadowThickness = Integer.parseInt(paramValue);
                        }

                    } catch (Exception ex) {
                        // A bad value skips only its own pair; pairs before and after it still
                        // apply.
                        System.out.println(ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Setters return this so calls can be chained, for example new CstNodeStyle().setSize(120,
     * 40).setBgColor(c).
     */
    public CstNodeStyle setSize(double width, double minheight) {
        this.width = width;
        this.minheight = minheight;
        return this;
    }

    public CstNodeStyle setFont(String fontName, int fontSize, boolean fontBold) {
        this.fontName = repairFontName(fontName);
        this.fontSize = fontSize;
        this.fontBold = fontBold;
        return this;
    }

    /**
     * Stores the color as given, null included; repairIfNeed later replaces a null with white.
     */
    public CstNodeStyle setBgColor(Color bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    /**
     * Values are stored unchecked; a negative cornerRadius acts as one of the shape codes that
     * setProps assigns.
     */
    public CstNodeStyle setBorder(Color borderColor, double borderThickness, double cornerRadius) {
        this.borderColor = borderColor;
        this.borderThickness = borderThickness;
        this.cornerRadius = cornerRadius;
        return this;
    }

    public CstNodeStyle setTextAdjust(String textAlign, Insets borderInsets) {
        this.textAlign = repairTextAlign(textAlign);
        if (borderInsets != null) {
            this.borderInsets = borderInsets;
        }
        return this;
    }

    /**
     * The first argument is stored in gradientIterate.
     */
    public CstNodeStyle setGradientShadow(int gradientColor, boolean gradientDivide, int shadowThickness) {
        this.gradientIterate = gradientColor;
        this.gradientDivide = gradientDivide;
        this.shadowThickness = shadowThickness;
        return this;
    }

    /**
     * Clamps a negative width and border thickness to 0, sets a non-positive font size to 10, and
     * fills in null colors and insets. minheight and cornerRadius are left alone, so shape codes
     * survive. Example: width -5 and fontSize 0 become 0 and 10.
     */
    public void repairIfNeed() {
        if (this.width < 0) {
            this.width = 0;
        }
        this.fontName = repairFontName(this.fontName);
        if (this.fontSize <= 0) {
            this.fontSize = 10;
        }
        if (this.bgColor == null) {
            this.bgColor = Color.WHITE;
        }
        if (this.borderColor == null) {
            this.borderColor = Color.BLACK;
        }
        if (this.borderThickness < 0) {
            this.borderThickness = 0;
        }
        this.textAlign = repairTextAlign(this.textAlign);
        if (this.borderInsets == null) {
            this.borderInsets = new Insets(0, 0, 0, 0);
        }
    }

    /**
     * Compares every field except fontColor, and compares doubles by exact equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CstNodeStyle)) {
            return false;
        }
        CstNodeStyle style = (CstNodeStyle) obj;
        if (style.width != this.width) {
            return false;
        }
        if (style.minheight != this.minheight) {
            return false;
        }
        if (!style.fontName.equals(this.fontName)) {
            return false;
        }
        if (style.fontSize != this.fontSize) {
            return false;
        }
        if (style.fontBold != this.fontBold) {
            return false;
        }
        if (!style.bgColor.equals(this.bgColor)) {
            return false;
        }
        if (style.gradientIterate != this.gradientIterate) {
            return false;
        }
        if (style.gradientDivide != this.gradientDivide) {
            return false;
        }
        if (!style.borderColor.equals(this.borderColor)) {
            return false;
        }
        if (style.borderThickness != this.borderThickness) {
            return false;
        }
        if (style.cornerRadius != this.cornerRadius) {
            return false;
        }
        if (style.shadowThickness != this.shadowThickness) {
            return false;
        }
        if (!style.textAlign.equals(this.textAlign)) {
            return false;
        }
        if (!style.borderInsets.equals(this.borderInsets)) {
            return false;
        }
        return true;
    }

    @Override
    public Object clone() {
        // Routed through the full constructor, so the copy gets repaired font, background and
        // border colors, and alignment; the Color and Insets objects are shared.
        CstNodeStyle clon = new CstNodeStyle(this.width, this.minheight, this.fontName,
                this.fontSize, this.fontBold, this.bgColor,
                this.gradientIterate, this.gradientDivide, this.borderColor,
                this.borderThickness, this.cornerRadius, this.shadowThickness,
                this.textAlign, this.borderInsets);
        // fontColor is not a constructor parameter, so it is copied here; without this line the
        // clone's text would be black.
        clon.fontColor = this.fontColor;
        return clon;
    }
}
