/*
 * Holds a user-drawn graph shape: fill color, outline form, border, shadow, gradient and logo
 * image, on top of the inherited Identify identity. ShapeType is mapped both ways to Ukrainian
 * display names and to a corner-radius code. getNodeStyle packs these settings, with the inherited
 * size fields, into a CstNodeStyle for the graph node. setProperties copies every field and clone
 * relies on it, so a new field must be added there to survive copying.
 */
package ralnotra.datamodel;

import ralnotra.CstNodeStyle;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Картинка-метка для обычных пользовательских фигур
 * 
 */
public class ShapeLabel extends Identify implements Serializable, Cloneable{
    public static final String ID_PREFIX="SL_"; // префикс для автоматического формирования идентификаторов для этого типа объектов
    public static final String IMAGE_STORE_TYPE="png"; //тип для хранения штриховых изображений
    
    /** тип фигуры для картинки-метки */
    public enum ShapeType{
        /**
         * Each new constant must also be handled in getListNameOfShapeTypes, getNameOfShapeType,
         * getShapeTypeByName and getCornerRadius, or those methods fall back to their rectangle
         * defaults.
         */
        RECTANGLE, // прямоугольник 
        RECTANGLEROUNDED, // прямоугольник овальный
        OVAL,           // овал 
        DECK,    // колода
        CLOUD, // облачко
        TRIANGLE, // треугольник
        RHOMBUS, // ромб
        TRAPEZE, // трапеция
        HEXAGON, // шестиугольник
        OCTAGON, // восьмиугольник
        HEART ;// сердечко
    }
    
    public Color bgColor=Color.WHITE;//color background
    public ShapeType shapeType = ShapeType.RECTANGLE;
    public double borderThickness=1;// утолщение границы
    public boolean hasShadow=true; // наличие тени
    public int gradientIterate=0;// количество итераций при заливке градиентом
    public boolean gradientDivide=false;// true если несколько градиентных линий
    public ImageIcon imageIcon;//рисунок логотипа
    public double imageIconZoom=1;// масштабирование по рисунка логотипа
    
    public ShapeLabel(){
        
    }
    
    public ShapeLabel(long uid, String name){
        super(uid, name);
    }
    
    public ShapeLabel(String id, String name){
        super(id, name);
    }
    
    /**
     * Конструктор
     * 
     * @param id
     * @param name
     * @param description
     */
    public ShapeLabel(String id, String name, String description) {
        super(id, name);
        setDescription(description);
    }
    
    /**
     * Выдаёт список имён типов для фигур
     * @return
     */
    public static List<String> getListNameOfShapeTypes(){
        // Names are added in enum declaration order, so a name's index equals its constant's
        // ordinal(); for example, index 2 is "овал" for OVAL.
        List<String> list = new ArrayList<String>();
        list.add(getNameOfShapeType(ShapeType.RECTANGLE));
        list.add(getNameOfShapeType(ShapeType.RECTANGLEROUNDED));
        list.add(getNameOfShapeType(ShapeType.OVAL));
        list.add(getNameOfShapeType(ShapeType.DECK));
        list.add(getNameOfShapeType(ShapeType.CLOUD));
        list.add(getNameOfShapeType(ShapeType.TRIANGLE));
        list.add(getNameOfShapeType(ShapeType.RHOMBUS));
        list.add(getNameOfShapeType(ShapeType.TRAPEZE));
        list.add(getNameOfShapeType(ShapeType.HEXAGON));
        list.add(getNameOfShapeType(ShapeType.OCTAGON));
        list.add(getNameOfShapeType(ShapeType.HEART));
        
        return list;
    }
    
    /** выдаёт имя типа формы на украинском языке */
    public static String getNameOfShapeType(ShapeType st){
        // RECTANGLE has no branch of its own: it and a null argument both reach the final else and
        // yield "прямокутник".
        if (st==ShapeType.RECTANGLEROUNDED)
          return "прямокутник овальний";
      else if (st==ShapeType.OVAL)
          return "овал";
      else if (st==ShapeType.DECK)
          return "колода";
      else if (st==ShapeType.CLOUD)
          return "хмаринка";
      else if (st==ShapeType.TRIANGLE)
          return "трикутник";
      else if (st==ShapeType.RHOMBUS)
          return "ромб";
      else if (st==ShapeType.TRAPEZE)
          return "трапеція";
      else if (st==ShapeType.HEXAGON)
          return "шестикутник";
      else if (st==ShapeType.OCTAGON)
          return "восьмикутник";
      else if (st==ShapeType.HEART)
          return "сердечко";
      else// по умолчанию прямоугольник с острыми углами
          return "прямокутник";
    }

    /** возвращает тип фигуры по имени */
    public static ShapeType getShapeTypeByName(String name){
      // This is the inverse of getNameOfShapeType. The match is exact, including case and spaces,
      // so "Овал" or null gives RECTANGLE, while "сердечко" maps back to HEART.
      if ("прямокутник овальний".equals(name))
        return ShapeType.RECTANGLEROUNDED;
    else if ("овал".equals(name))
        return ShapeType.OVAL;
    else if ("колода".equals(name))
        return ShapeType.DECK;
    else if ("хмаринка".equals(name))
        return ShapeType.CLOUD;
    else if ("трикутник".equals(name))
        return ShapeType.TRIANGLE;
    else if ("ромб".equals(name))
        return ShapeType.RHOMBUS;
    else if ("трапеція".equals(name))
        return ShapeType.TRAPEZE;
    else if ("шестикутник".equals(name))
        return ShapeType.HEXAGON;
    else if ("восьмикутник".equals(name))
        return ShapeType.OCTAGON;
    else if ("сердечко".equals(name))
        return ShapeType.HEART;
    else return ShapeType.RECTANGLE;// по умолчанию прямоугольник
    }
    
    /** возвращает радиус угла в зависимости от типа фигуры; отрицательные значения обозначают особые формы */
    public static double getCornerRadius(ShapeType st){        
        // Only RECTANGLEROUNDED gets a real radius, 30, and RECTANGLE or null gets 0. Every other
        // form gets its own negative code, from -1 for OVAL down to -9 for HEART, following enum
        // order.
        if (st==ShapeType.RECTANGLEROUNDED)
          return 30;
      else if (st==ShapeType.OVAL)
          return -1;
      else if (st==ShapeType.DECK)
          return -2;
      else if (st==ShapeType.CLOUD)
          return -3;
      else if (st==ShapeType.TRIANGLE)
          return -4;
      else if (st==ShapeType.RHOMBUS)
          return -5;
      else if (st==ShapeType.TRAPEZE)
          return -6;
      else if (st==ShapeType.HEXAGON)
          return -7;
      else if (st==ShapeType.OCTAGON)
          return -8;
      else if (st==ShapeType.HEART)
          return -9;
      else// по умолчанию прямоугольник
          return 0;
    }

    
    /**
     * Свойства, связанные с узлом графа
     * @return
     */
    public CstNodeStyle getNodeStyle(){
        // A new style object is built on each call, so changing the result leaves this label
        // untouched.
        CstNodeStyle res=new CstNodeStyle();
        // Width and minimum height come from fields inherited from Identify.
        res.width=prefered_width;
        res.minheight=min_height;
        res.bgColor=bgColor;
        res.cornerRadius=getCornerRadius(shapeType);
        // The shadow is either on at a fixed thickness of 5 or off at 0.
        res.shadowThickness= hasShadow?5:0;
        res.borderThickness=borderThickness;
        res.gradientIterate=gradientIterate;
        res.gradientDivide=gradientDivide;
        return res;
    }
    
    public void setProperties(ShapeLabel sl){
        if (sl==null)
            return;
        
        // Inherited identity fields are copied first, then this class's own fields.
        super.setProperties(sl);
        bgColor=sl.bgColor;
        shapeType=sl.shapeType;
        borderThickness=sl.borderThickness;
        hasShadow=sl.hasShadow;
        gradientIterate=sl.gradientIterate;
        gradientDivide=sl.gradientDivide;
        // The icon and color are assigned by reference, so a copy and its source share the same
        // ImageIcon object.
        imageIcon=sl.imageIcon;
        imageIconZoom=sl.imageIconZoom;
    }
    
        /** возвращает клон объекта */
    @Override
    public Object clone() {
        // The clone starts empty and takes every field through setProperties, so it is always a
        // plain ShapeLabel, even when called on a subclass.
        ShapeLabel clon=new ShapeLabel();
        clon.setProperties(this);
        return clon;
        
    }


}
