/*
 * Produces the predefined CST styles, each a new CstStyle adjusted through setName and through
 * setProps on its node styles. getListCstStyle finds the presets by reflection, so adding a public
 * static no-argument method returning CstStyle adds a preset without further registration.
 * getBarelyShowHiddenStyle takes a colour argument and is therefore not picked up; CstStyle calls
 * it for its shared faint style.
 */
package ralnotra;

import java.awt.Color;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * фабрика наборов настроек для отображения cst в cst редакторе
 *
 */
public final class CstStyleFactory {

    public static List<CstStyle> getListCstStyle() {
        List<CstStyle> list = new ArrayList<>();

        // getMethods returns public methods in no guaranteed order, hence the sort below. Methods
        // that throw are logged and skipped, and null results are dropped.
        for (Method m : CstStyleFactory.class.getMethods()) {
            if (!Modifier.isStatic(m.getModifiers())) continue;
            if (m.getParameterCount() != 0) continue;
            if (!m.getReturnType().equals(CstStyle.class)) continue;

            try {
                CstStyle style = (CstStyle) m.invoke(null); // статический
                if (style != null) {
                    list.add(style);
                }
            } catch (Exception ex) {
                System.out.println(ex.getMessage());ex.printStackTrace();
            }
        }

        // пихнем стиль "обычный" в начало
        list.sort(new Comparator<CstStyle>() {
            @Override
            public int compare(CstStyle o1, CstStyle o2) {
                // Names beginning with the default style's name sort first, and the rest sort by
                // String.compareTo. With the current presets only getDefaultStyle's result
                // matches, since the derived presets rename themselves.
                if (o1.name.startsWith("звичайний") && !o2.name.startsWith("звичайний")) {
                    return -1;
                } else if (!o1.name.startsWith("звичайний") && o2.name.startsWith("звичайний")) {
                    return 1;
                }
                return o1.name.compareTo(o2.name);
            }
        });
        return list;
    }

    // стиль для блёклой отрисовки скрытых элементов
    public static CstStyle getBarelyShowHiddenStyle(String fontColor) {
        CstStyle style = (new CstStyle()).setName("ледь помітний");
        // The colour string must be in a form Color.decode accepts, such as #CECECE, or a
        // NumberFormatException is thrown. It tints both relation colours and the contragent font
        // and border.
        style.relIncColor = Color.decode(fontColor);
        style.relDecColor = Color.decode(fontColor);
        style.customerStyle.setProps("fontBold=true, gradientIterate=0, gradientDivide=false, bgColor=#FFFFFF, borderThickness=0, shadowThickness=0");
        style.scenarioStyle.setProps("gradientIterate=0, gradientDivide=false, bgColor=#FFFFFF, shadowThickness=0");
        style.contragentStyle.setProps(
                "gradientIterate=0, gradientDivide=false, bgColor=#FFFFFF, shadowThickness=0"
                + ", fontColor=" + fontColor
                + ", borderColor=" + fontColor
        );
        return style;
    }

    public static CstStyle getDefaultStyle() {
        CstStyle style = (new CstStyle()).setName("звичайний");
        style.customerStyle.setProps("fontBold=true, borderThickness=3");
        return style;
    }

    public static CstStyle defaultWithoutShadow() {
        // Starts from the default style, renames it, then flattens gradients and shadows on all
        // three node styles.
        CstStyle style = getDefaultStyle().setName("без тіні");
        style.customerStyle.setProps("gradientIterate=0, gradientDivide=false, shadowThickness=0");
        style.scenarioStyle.setProps("gradientIterate=0, gradientDivide=false, shadowThickness=0");
        style.contragentStyle.setProps("gradientIterate=0, gradientDivide=false, shadowThickness=0");
        return style;
    }

    public static CstStyle defaultMiniScenario() {
        CstStyle style = getDefaultStyle().setName("міні сценарій");
        // Only the scenario width is changed on top of the default style.
        style.scenarioStyle.setProps("width=30");
        return style;
    }

    public static CstStyle defaultArounded() {
        CstStyle style = (new CstStyle()).setName("овальний");

        style.relIncColor = Color.decode("#007500");
        style.relDecColor = Color.decode("#C40000");

        style.customerStyle.setProps("fontBold=true, gradientIterate=-1, gradientDivide=true, cornerRadius=ROUNDED, borderThickness=3");
        style.scenarioStyle.setProps("gradientIterate=1, gradientDivide=true, cornerRadius=RECTANGLE");
        style.contragentStyle.setProps("gradientIterate=-1, gradientDivide=true, cornerRadius=DECK");
        return style;
    }

}
