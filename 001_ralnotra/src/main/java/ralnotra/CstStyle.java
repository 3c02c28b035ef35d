/*
 * Holds one named set of display settings for the CST editor: line thickness, arrow size and
 * colours for the two relation kinds, where sums are shown, and one node style per element kind.
 * Fluent setters return the same object, so factory methods can chain them. getNodeStyleOfIdentify
 * and getIconFileNameOfIdentify pick the style and icon for an element by its runtime type and id.
 * repairIfNeed replaces negative sizes and null references that equals dereferences without
 * checks. clone copies node styles deeply and colours by reference.
 */
package ralnotra;

import ralnotra.datamodel.Contragent;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Identify;
import ralnotra.datamodel.Scenario;
import ralnotra.datamodel.ShapeLabel;
import ralnotra.datamodel.TextLabel;

import java.awt.Color;
import java.io.Serializable;
import java.util.List;

/**
 * Набор настроек для отображение CST.
 *
 */
public class CstStyle implements Serializable, Cloneable {

    /**
     * Declared before the next field because static initializers run in textual order. The shared
     * faint style is built from this value at class load, and a null here would make Color.decode
     * throw.
     */
    public static String barelyShowHiddenColor = "#CECECE";
    /**
     * Created through the factory during CstStyle's own class initialization, and that factory
     * method itself constructs a CstStyle.
     */
    public static CstStyle barelyShowHiddenStyle = CstStyleFactory.getBarelyShowHiddenStyle(barelyShowHiddenColor); // стиль для блёклой отрисовки скрытых элементов
    public static final double HTML_SWING_METRIC_ADAPTER = 1.46;

    public enum SUM_PLACE {
        none, node, line, all
    }

    /**
     * A linear scan returns the index of the first style whose name equals the given one exactly,
     * with case and whitespace counting. It returns -1 when either argument is null or nothing
     * matches.
     */
    public static int FindIndexByName(List<CstStyle> list, String name) {
        if (list == null || name == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            CstStyle style = list.get(i);
            if (style.name.equals(name)) return i;
        }
        return -1;
    }

    /**
     * Returns null both when no style matches and when the list or name is null, since all those
     * cases yield index -1.
     */
    public static CstStyle FindStyleByName(List<CstStyle> list, String name) {
        int index = FindIndexByName(list, name);
        if (index > -1) return list.get(index);
        return null;
    }

    public String name = ""; // имя стиля
    public boolean showControlPoint = true; // показывать линии связи при селекте
    public double relThickness = 1.2; // толщина line связи в пикселях
    public double relTriangleSize = 12.0; // размер треугольника в пикселях
    public Color relIncColor = Color.BLACK; // цвет line связи увеличения
    public Color relDecColor = Color.BLACK; // цвет line пов. связи
    public SUM_PLACE sumPlace = SUM_PLACE.all; // где показывать суммы
    /**
     * Read by the scene popup menu to decide whether the animation items are offered; defaults to
     * false.
     */
    public boolean animation;

    public boolean relShapeLabelSolid = false; // рисовать полные ли точки
    public Color relShapeLabelColor = Color.BLACK; // цвет точек

    // стиль для заголовок
    public CstNodeStyle titleStyle = new CstNodeStyle("width=0, borderThickness=0");

    // стили для кастомера и сценария и контрагента
    public CstNodeStyle customerStyle = new CstNodeStyle("fontBold=true, gradientIterate=-1, gradientDivide=true, cornerRadius=OCTAGON, shadowThickness=5, bgColor=#FED8D3");
    public CstNodeStyle scenarioStyle = new CstNodeStyle("gradientIterate=1, gradientDivide=true, cornerRadius=ROUNDED, shadowThickness=5");
    public CstNodeStyle contragentStyle = new CstNodeStyle("gradientIterate=-1, gradientDivide=true, cornerRadius=RECTANGLE, shadowThickness=5, bgColor=#6AF0FF");
    public CstNodeStyle miniScenarioListStyle = new CstNodeStyle("width=0");

    /**
     * Null or whitespace-only names become the empty string, while other names are stored
     * untrimmed, so " a " stays " a ".
     */
    public CstStyle setName(String name) {
        if (name == null || name.trim().isEmpty()) {
            name = "";
        }
        this.name = name;
        return this;
    }

    public CstStyle setShowControlPoint(boolean showControlPoint) {
        this.showControlPoint = showControlPoint;
        return this;
    }

    /**
     * Sets all four relation values in one call without checking them. Only repairIfNeed corrects
     * negatives and nulls.
     */
    public CstStyle setRelStyle(
            double relThickness, // толщина line связи в пикселях
            double triangleSize, // размер треугольника в пикселях
            Color relIncColor, // цвет line связи увеличения
            Color relDecColor // цвет line пов. связи
    ) {
        this.relThickness = relThickness;
        this.relTriangleSize = triangleSize;
        this.relIncColor = relIncColor;
        this.relDecColor = relDecColor;
        return this;
    }

    public CstStyle setTitleStyle(CstNodeStyle titleStyle) {
        this.titleStyle = titleStyle;
        return this;
    }

    public CstStyle setScenarioStyle(CstNodeStyle scenarioStyle) {
        this.scenarioStyle = scenarioStyle;
        return this;
    }

    public CstStyle setCustomerStyle(CstNodeStyle customerStyle) {
        this.customerStyle = customerStyle;
        return this;
    }

    public CstStyle setContragentStyle(CstNodeStyle contragentStyle) {
        this.contragentStyle = contragentStyle;
        return this;
    }

    /**
     * The first matching branch wins, checked in the order contragent, scenario, customer, then
     * the two text label ids. Any other element gets a new zero-size style on each call, so
     * changes made to it are not kept.
     */
    public CstNodeStyle getNodeStyleOfIdentify(Identify ident) {
        if (ident instanceof Contragent) {
            return this.contragentStyle;
        } else if (ident instanceof Scenario) {
            return this.scenarioStyle;
        } else if (ident instanceof Customer) {
            return this.customerStyle;
        } else if (ident instanceof TextLabel && ((TextLabel) ident).getId().equals("title")) {
            return this.titleStyle;
        } else if (ident instanceof TextLabel && ((TextLabel) ident).getId().equals("mini_scenario_list")) {
            return this.miniScenarioListStyle;
        } else {
            // скрытый стиль
            return (new CstNodeStyle()).setSize(0.0, 0.0);
        }
    }

    // возвращает имя файла иконки для отображения, null - если не надо
    public String getIconFileNameOfIdentify(Identify ident) {
        if (ident instanceof Contragent) {
            return (((Contragent) ident).isPhys()) ? "fop.png" : "uo.png";
        } else if (ident instanceof Scenario) {
            return null; //  без иконки
        } else if (ident instanceof Customer) {
            return ((Customer) ident).isPhys() ? "fop.png" : "uo.png";
        } else if (ident instanceof TextLabel && ((TextLabel) ident).getId().equals("title")) {
            return null;
        } else if (ident instanceof TextLabel && ((TextLabel) ident).getId().equals("mini_scenario_list")) {
            return null;
        } else if (ident instanceof ShapeLabel) {
            // For a shape label, the icon follows which of the two property keys is present. Only
            // the first key gives uo.png and only the second gives fop.png. Both or neither fall
            // through to null.
            if (ident.mapProperties.containsKey("ЄДРПОУ")) {
                if (!ident.mapProperties.containsKey("РНОКПП")) return "uo.png";
            } else if (ident.mapProperties.containsKey("РНОКПП")) {
                if (!ident.mapProperties.containsKey("ЄДРПОУ")) return "fop.png";
            }
        }
        return null;
    }

    /**
     * Negative thickness and arrow size are reset to 1.5 and 15.0, while zero is kept. Each null
     * node style is replaced by a new default one, and each existing one is asked to repair
     * itself.
     */
    public void repairIfNeed() {
        if (relThickness < 0) relThickness = 1.5;
        if (relTriangleSize < 0) relTriangleSize = 15.0;
        if (relIncColor == null) relIncColor = Color.BLACK;
        if (relDecColor == null) relDecColor = Color.BLACK;

        if (titleStyle == null) titleStyle = new CstNodeStyle();
        else titleStyle.repairIfNeed();

        if (scenarioStyle == null) scenarioStyle = new CstNodeStyle();
        else scenarioStyle.repairIfNeed();

        if (customerStyle == null) customerStyle = new CstNodeStyle();
        else customerStyle.repairIfNeed();

        if (contragentStyle == null) contragentStyle = new CstNodeStyle();
        else contragentStyle.repairIfNeed();

        if (relShapeLabelColor == null) relShapeLabelColor = Color.BLACK;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CstStyle)) {
            return false;
        }

        final CstStyle other = (CstStyle) obj;
        // Fields are compared one by one, and the first difference returns false. Doubles use
        // exact comparison, so 1.2 and 1.2000001 differ. The object fields must be non-null here,
        // as repairIfNeed ensures.
        if (!other.name.equals(this.name)) {
            return false;
        }
        if (other.showControlPoint != showControlPoint) {
            return false;
        }
        if (other.relThickness != relThickness) {
            return false;
        }
        if (other.relTriangleSize != relTriangleSize) {
            return false;
        }
        if (!other.relIncColor.equals(this.relIncColor)) {
            return false;
        }
        if (!other.relDecColor.equals(this.relDecColor)) {
            return false;
        }
        if (other.sumPlace != this.sumPlace) {
            return false;
        }

        if (!other.titleStyle.equals(this.titleStyle)) {
            return false;
        }
        if (!other.customerStyle.equals(this.customerStyle)) {
            return false;
        }
        if (!other.scenarioStyle.equals(this.scenarioStyle)) {
            return false;
        }
        if (!other.contragentStyle.equals(this.contragentStyle)) {
            return false;
        }

        if (other.relShapeLabelSolid != relShapeLabelSolid) { // рисовать полные ли точки
            return false;
        }
        if (!other.relShapeLabelColor.equals(relShapeLabelColor)) { // цвет точки
            return false;
        }

        return true;
    }

    @Override
    public Object clone() {
        // Builds the copy field by field. Colours and the enum value are shared, and since Color
        // objects are immutable this keeps copies independent. Each non-null node style is cloned,
        // so edits to the copy do not reach the original.
        CstStyle clon = new CstStyle();
        clon.name = this.name;
        clon.showControlPoint = this.showControlPoint;
        clon.relThickness = this.relThickness;
        clon.relTriangleSize = this.relTriangleSize;
        clon.relIncColor = this.relIncColor;
        clon.relDecColor = this.relDecColor;
        clon.sumPlace = this.sumPlace;
        clon.animation = this.animation;

        clon.titleStyle = (this.titleStyle == null) ? null : (CstNodeStyle) this.titleStyle.clone();
        clon.customerStyle = (this.customerStyle == null) ? null : (CstNodeStyle) this.customerStyle.clone();
        clon.scenarioStyle = (this.scenarioStyle == null) ? null : (CstNodeStyle) this.scenarioStyle.clone();
        clon.contragentStyle = (this.contragentStyle == null) ? null : (CstNodeStyle) this.contragentStyle.clone();

        clon.relShapeLabelSolid = this.relShapeLabelSolid;
        clon.relShapeLabelColor = this.relShapeLabelColor;

        return clon;
    }

}
