/*
 * Base data object for graph nodes. It holds identity (uid, id, name), banking details, free-form
 * properties and note text. It also holds the drawing state that ties a node to its scene widget:
 * location, size, style, selection and visibility history. Equality and hashing use only the id
 * text, so every list lookup here (contains, indexOf, findIndexById) matches objects by id. The
 * static helpers search mixed lists by id or uid and split a node list into groups connected
 * through each node's listRelation. toString and getTypeName branch on the runtime subclass, so
 * one caption builder serves every node kind.
 */
package ralnotra.datamodel;

import ralnotra.CstNodeStyle;
import ralnotra.CstStyle;
import ralnotra.util.UDateTime;
import ralnotra.util.UNumeric;
import ralnotra.util.UString;

import java.awt.Component;
import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JLabel;

import org.netbeans.api.visual.widget.ComponentWidget;
import org.netbeans.api.visual.widget.Widget;

/**
 * Клас - прадок для наслідування
 */
public class Identify implements Serializable,Cloneable
{
   //****************** uid **********************
   /**
    * внутрішній унікальний ідентифікатор об'єкту
    */
   private long uid;
   
   public long getUid()
   {
      return uid;
   }
   
   public void setUid(long uid)
   {
      this.uid=uid;
   }

   //****************** Id **********************
   /**
    * Id объекта (код или номер или другой идентификатор объекта)
    */
   private String id = "";
   
   public String getId()
   {
      return id;
   }
   
   /**
    * Delegates to UString.getDigitalPart on the id; toString reads parts 1 to 3 from it to build
    * node captions.
    */
   public String getIdPart(int numPart)
   {
      return UString.getDigitalPart(getId(), numPart);
   }
   
   public void setId(String id)
   {
      // Null becomes an empty string, so getId never returns null and equals/hashCode can call it
      // directly; the text is not trimmed, unlike in setName.
      this.id = id != null?id:"";
   }
   
   //****************** Name **********************
   /**
    * Имя объекта
    */
   private String name = "";
   
   public String getName()
   {
      return name;
   }
   
   public void setName(String name)
   {
      // Null becomes empty and other values are trimmed, so "  A " is stored as "A".
      this.name = name != null?name.trim():"";
   }
   
   //****************** codemfo **********************
   /**
    * код МФО
    */
   private int codemfo;
   
   public int getCodemfo()
   {
      return codemfo;
   }
   
   public void setCodemfo(int codemfo)
   {
      this.codemfo=codemfo;
   }

   //****************** edrpou **********************
   /**
    * ЄДРПОУ
    */
   private String edrpou = "";
   
   public String getEdrpou()
   {
      return edrpou;
   }
   
   public void setEdrpou(String edrpou)
   {
      // Stored exactly as given; unlike setId and setName, a null argument is kept as null.
      this.edrpou = edrpou;
   }
   
   //****************** account **********************
   /**
    * Расчетный счет
    */
   private String account = "";
   
   public String getAccount()
   {
      return account;
   }
   
   public void setAccount(String account)
   {
      this.account = account;
   }
   
   //****************** Description **********************
   /**
    * Описание объекта
    */
   private String description = "";
   
   public String getDescription()
   {
      return description;
   }
   
   public void setDescription(String description)
   {
      this.description = description != null?description.trim():"";
   }

   public String getMapPropertiesAsText(String keyValueSeparator,String newLineSeparator)
   {
      // Turns mapProperties into text through UString with the given separators;
      // setMapPropertiesFromText is its counterpart and fills the same map from text.
      return UString.mapStrToText(mapProperties,keyValueSeparator,newLineSeparator);
   }
   
   public void setMapPropertiesFromText(String text,String keyValueSeparator,String newLineSeparator)
   {
      UString.initMapStrFromText(mapProperties,text,keyValueSeparator,newLineSeparator);
   }
   
   //**************** infoSt **************
   /**
    * Значение строки дополнительной информации об узле
    */
   private String infost = "";
   
   /**
    * Вернуть значение строки дополнительной информации об узле
    */
   public String getInfost()
   {
      return infost;
   }
   
   /**
    * Установить детали строки представления
    * @param infost - деталь
    * @param add - добавить или заменить
    */
   public void setInfost(String infost,boolean add)
   {
      // A null argument clears the note in both modes, even when add is true.
      if (infost==null) {
         this.infost="";
         return;
      }
      infost = infost.trim();
      if (add) {
         // In add mode the trimmed text is used only if it is non-empty and not already a
         // substring of the current note, so repeating the same detail has no effect; replace mode
         // stores it even when empty.
         if (!infost.isEmpty() && !this.infost.contains(infost)) this.infost = UString.jw(this.infost," ", infost);
      }else {
         this.infost = infost;
      }
   }
   
   /**
    * Установить детали строки представления
    * @param infost - деталь
    */
   public void setInfost(String infost)
   {
      // Defaults to add mode, so this overload accumulates details instead of overwriting them.
      setInfost(infost,true);
   }

   //**************** list Relation **************
   /**
    * Список связей с другими объектами ( в которых данный объект является кем-то или чем-то)
    */
   public List<Relation> listRelation = new ArrayList<>();
   
   //********************* widget **********************
   /**
    * Соответствующий нарисованный для объекта виджет
    */
   public Point location = new Point(0,0);
   /**
    * Scene widget drawn for this node; it is null until drawn, and the widget methods below return
    * early while it is null.
    */
   public Widget widget;
   public int index;//индекс (после загрузки/актуализации данных)
   
   //********************* isHidden **********************
   private boolean hidden;
   public boolean isHidden()
   {
      return hidden;
   }
   /**
    * Keys are change dates passed through UDateTime.removeMilliseconds, kept in date order, and
    * values are the hidden flag set at that date; two changes that map to the same key keep only
    * the later call's value.
    */
   public SortedMap<Date,Boolean> mapChangeHidden = new TreeMap<>();//карта изменений скрытости(все изменения со своими датами)
   public void setHidden(boolean hidden,java.util.Date changeHidden)//для добавления в карту изменений скрытости
   {
      this.hidden = hidden;
      // The current flag is always updated; the history gets an entry only when a date is
      // supplied.
      if (changeHidden!=null)this.mapChangeHidden.put(UDateTime.removeMilliseconds(changeHidden),hidden);
   }
   public void setHidden(boolean hidden)
   {
      setHidden(hidden,null);
   }
    
   //********************* isVisible **********************
   public boolean isVisible()
   {
      return !hidden;
   }
   public void setVisible(boolean visible,java.util.Date changeHidden)//для добавления в карту изменений скрытости
   {
      this.hidden = !visible;
      // Same as setHidden with the flag inverted; the history stores the hidden value, not the
      // visible one.
      if(changeHidden!=null)this.mapChangeHidden.put(UDateTime.removeMilliseconds(changeHidden),hidden);
   }
   public void setVisible(boolean visible)
   {
      setVisible(visible,null);
   }
    
   //********************* widget OnHidden **********************
   /**
    * Вернуть последнюю дату изменения видимости(последнюю карты изменений видимости)
    * @return last key
    */
   public java.util.Date getLastChangeHidden()
   {
      // Null when no change was ever recorded with a date.
      if (!this.mapChangeHidden.isEmpty()) return this.mapChangeHidden.lastKey();
      return null;
   }
   
   /**
    * Скрыт ли элемент на указанную дату(для среза данных)
    * @param d дата
    * @return boolean
    */
   public boolean isHiddenBeforeDate(java.util.Date d)
   {
      // Resolves the hidden state at date d. With no history it is the current flag; with a null
      // date it is the latest recorded value. Otherwise dates are scanned newest first: a date
      // after a change takes that change's value, and a date equal to a change takes the opposite,
      // i.e. the state just before it. A date earlier than every change takes the opposite of the
      // first change. With {1 Jan: true, 1 Feb: false}, 15 Jan gives true, 1 Feb gives true, 1 Mar
      // gives false, and an earlier 31 Dec gives false.
      if (this.mapChangeHidden.isEmpty()) return this.isHidden();
      if (d == null) return this.mapChangeHidden.get(this.mapChangeHidden.lastKey());//если дата не указана, то результатом является значение скрытости того же последнему изменению видимости
      List<java.util.Date> dates = new ArrayList<>(this.mapChangeHidden.keySet());
      for (int i = dates.size()-1;i >= 0;i--){
         java.util.Date item = dates.get(i);
         if (d.equals(item)) return !this.mapChangeHidden.get(item);
         if (d.after(item)) return this.mapChangeHidden.get(item);
      }
      return !this.mapChangeHidden.get(this.mapChangeHidden.firstKey());//если дата ранее первой, то результатом является значение, обратное первому изменению видимости
   }
   
   //********************* widget location **********************
   public boolean locationDefined()
   {
      // A location counts as defined only when both coordinates are non-zero, so a node placed at
      // (0, 50) is treated as unplaced.
      if (location==null) return false;
      return (location.x!=0 && location.y!=0);
   }

   /**
    * Устанавливает левую верхнюю точку нарисованного управляющим компонентом
    */
   public void setWidgetPreferredLocation()
   {
      // The widget sits inside the node's border, so the stored location is shifted right and down
      // by border thickness plus the left/top insets. With location (100, 50), thickness 2, left
      // inset 3 and top inset 4, the widget goes to (105, 56).
      if (widget==null) return;
      double x = location.x;
      double y = location.y;
      if (nodeStyle!=null) {
         x += nodeStyle.borderThickness + nodeStyle.borderInsets.left;
         y += nodeStyle.borderThickness + nodeStyle.borderInsets.top;
      }
      widget.setPreferredLocation(new Point((int)x,(int)y));
   }
  
   public void setLocationFromWidget()
   {
      // Inverse of setWidgetPreferredLocation: it subtracts the same border offset from the
      // widget's current position, so a widget at (105, 56) with the style above stores (100, 50).
      if (widget==null) return;
      double x = widget.getLocation().x;
      double y = widget.getLocation().y;
      if (nodeStyle!=null){
         x -= nodeStyle.borderThickness + nodeStyle.borderInsets.left;
         y -= nodeStyle.borderThickness + nodeStyle.borderInsets.top;
      }
      setLocation(x, y);
   }

   public boolean setLocation(Double x,Double y)
   {
      // A null coordinate keeps the current one, or 0 if there is no location, and values are
      // truncated by intValue, so 10.9 becomes 10. A new Point is assigned instead of mutating the
      // old one, which matters because setProperties shares the same Point between objects.
      // Returns true only when a coordinate actually changes.
      boolean changed = false;
      int xx = x!=null?x.intValue():(location!=null?location.x:0);
      int yy = y!=null?y.intValue():(location!=null?location.y:0);
      if (location==null || location.x!=xx || location.y!=yy)
      {
         location = new Point(xx, yy);
         changed = true;
      }
      return changed;
   }
   
   public boolean setLocation(int x,int y)
   {
      Double xx=new Double(x);
      Double yy=new Double(y);
      return setLocation(xx, yy);
   }
   
   public boolean setLocation(double x,double y)
   {
      Double xx=new Double(x);
      Double yy=new Double(y);
      return setLocation(xx, yy);
   }
   
   public boolean setLocationX(int x)
   {
      // Moves only horizontally by passing null for y; setLocationY likewise keeps x.
      Double xx = new Double(x);
      return setLocation(xx, null);
   }
   
   public boolean setLocationY(int y)
   {
      Double yy = new Double(y);
      return setLocation(null, yy);
   }
   
    public Point getLocationOfCenter() {
        // The center is location plus half the drawn size, truncated; while w and h are still 0 it
        // equals the top-left corner.
        Point res=new Point(this.location.x + (int)(this.w/2d),this.location.y + (int)(this.h/2d));
        return res;
    }
    
    public void setLocationOfCenter(double xCenter,double yCenter) {
    // Inverse of getLocationOfCenter, but both directions truncate, so a round trip can move the
    // node by a pixel. With location 10 and w = 5, the center is 12, and setting center 12 gives
    // location 9.
    if(this.nodeStyle!=null) this.location=new Point((int)(xCenter - this.w/2d),
                                                     (int)(yCenter - this.h/2d));
    else this.location=new Point((int)(xCenter - this.w/2d),(int)(yCenter - this.h/2d));
   }
   
   /**
    * Поиск связи из данного узла или на него
    * @param ident заданный узел
    * @return null или элемент поиска
    */
   public Relation findRelationToFrom(Identify ident){
      // Looks only in this node's listRelation. When ident is this node it returns a self-loop;
      // otherwise it returns the first relation with ident at exactly one end, in either
      // direction. Endpoints are compared with Identify.equals, i.e. by id text.
      if (ident==null) return null;
      for (Relation rel : listRelation){
         if (ident.equals(this)){
            if (rel.getSource().equals(ident) && rel.getTarget().equals(ident)) return rel;
         }else if (rel.getSource().equals(ident) && !rel.getTarget().equals(ident)){
            return rel;
         }else if (!rel.getSource().equals(ident) && rel.getTarget().equals(ident)){
            return rel;
         }
      }
      return null;
   }

   //********************* style **********************
   public double w;//ширина нарисованного виджета
   public double h;//высота нарисованного виджета
   
   public CstStyle style;                // стиль
   public CstNodeStyle nodeStyle;        //стиль этого объекта
   public int prefered_width;
   public int min_height;
   
   public boolean usedMiniScenarioStyle() {
        // The compact style applies only to Scenario nodes whose node style width is 30 or less.
        // Such nodes show their index as widget text and move the full caption into the tooltip.
        if ((this instanceof Scenario) && this.nodeStyle!=null && this.nodeStyle.width<=30) {
            return true;
        }
        return false;
    }

    public String getWidgetText() {
        if (usedMiniScenarioStyle()) {
            return this.index + "";
        } else {
            return this.toString();
        }
    }

    public String getWidgetToolTip() {
        // Empty unless the compact style is used, because otherwise the full caption is already
        // the widget text.
        String res = "";
        if (usedMiniScenarioStyle()) {
            res = this.toString();
        }
        return res;
    }
    
    //********************* методы **********************
    private boolean isSelected;

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean selected, boolean repaintSelectable)
    {
        this.isSelected = selected;
        // The widget is refreshed only when repaintSelectable is true; the one-argument overload
        // only stores the flag.
        if (repaintSelectable) repaintSelectable();
    }

    public void setSelected(boolean selected)
    {
        setSelected(selected, false);
    }

    public void repaintSelectable()
    {
        // Only ComponentWidget nodes holding a JLabel are restyled; any other widget, or none,
        // returns silently.
        if (this.widget == null || !(this.widget instanceof ComponentWidget)) return;
        ComponentWidget cw = (ComponentWidget) this.widget;
        Component comp = cw.getComponent();
        if (comp instanceof JLabel) {
            JLabel jlabel = (JLabel) comp;
            // The unstyled label template is kept in the widget's resource table under
            // "nodeLabelText". Selection substitutes highlight CSS for its "#htmlstyle#"
            // placeholder, and deselecting restores the stored template unchanged. If no template
            // was stored, the label is left as it is.
            String text0 = (String) widget.getResourceTable().getProperty("nodeLabelText");
            if (text0 == null) return;
            if (isSelected) {
                jlabel.setText(text0.replace("#htmlstyle#", "background-color:yellow; color:red;"));
            } else {
                jlabel.setText(text0);
            }
        }
    }

//****************** date deleted **********************
   /**
    * Дата видаления(заносится при видаленни потом используется в срезах по датам)
    */
   public java.util.Date dateDeleted;
   
//****************** onSearchFilter **********************
   public boolean onSearchFilter;
   
//******************* Property **********************
   public Map<String, String> mapProperties = new LinkedHashMap<>();
    
//****************** static methods **********************
   public static void addInfoSt(List<?> list, String id, String infost1)
   {
      // Only a Customer found by id receives the text; any other type or an unknown id is ignored.
      Object o = findObjectById(list, id);
      if (o != null && o instanceof Customer) {
         Customer customer = (Customer)o;
         customer.getInfost();
         if (!customer.getInfost().contains(infost1)) customer.setInfost(infost1);
      } 
   }
   
   public static boolean isEquals(Object o1,Object o2)
   {
      // Null-safe equality: two nulls are equal, and one null is not. Otherwise it delegates to
      // o1.equals, which for Identify compares ids.
      if (o1==null && o2==null)
      {
         return true;
      }else if (o1!=null && o2==null)
      {
         return false;
      }else if(o1==null && o2!=null)
      {
         return false;
      }else{
         return o1.equals(o2);
      }
   }
   
   public static List<Identify> cloneList(List<Identify> list)
   {
      // Copies only the list: the result holds the same Identify instances, so a change to an
      // element shows in both lists. Null in gives null out.
      if (list==null) return null;
      List<Identify> result = new ArrayList<>();
      result.addAll(list);
      return result;
   }
   
   public static int countInstanceOf(List<?> list,Class cls)
   {
      // Counts exact class matches only, so instances of subclasses of cls are not counted; a null
      // list or class gives 0.
      if (list==null || cls==null) return 0;
      int res=0;
      for(Object o : list){
         if (o!=null && o.getClass().equals(cls)) res++;
      }
      return res;
   }
   
   public static int findIndexById(List<?> list,String id)
   {
      // Returns the index of the first Identify whose id equals id exactly, with case and spaces
      // significant. Null entries and non-Identify objects are skipped, and the result is -1 when
      // nothing matches or an input is null.
      if(list==null || id==null) return -1;
      for (int i=0;i<=list.size()-1;i++)
      {
         Object o = list.get(i);
         if (o==null || !(o instanceof Identify)) continue;
         Identify ident = (Identify)o;
         if (ident.getId().equals(id)) return i;
      }
      return -1;
   }
   
   public static Object findObjectById(List<?> list,String id)
   {     
      // Returns the list element itself, or null when findIndexById gives -1; findObjectByUid and
      // findObjectByUidAndId follow the same pattern.
      int index = findIndexById(list,id);
      if (index>-1) return list.get(index);
      return null;
   }

   public static int findIndexByUid(List<?> list,long uid)
   {
      // Compares the numeric uid. Objects built from a non-numeric id keep uid 0, so searching for
      // 0 returns the first such object.
      if(list==null) return -1;
      for (int i=0;i<=list.size()-1;i++)
      {
         Object o = list.get(i);
         if (o==null || !(o instanceof Identify)) continue;
         Identify ident = (Identify)o;
         if (ident.uid == uid) return i;
      }
      return -1;
   }
   
   public static Object findObjectByUid(List<?> list,long uid)
   {     
      int index = Identify.findIndexByUid(list,uid);
      if (index>-1) return list.get(index);
      return null;
   }
   
   public static int findIndexByUidAndId(List<?> list,long uid,String id)
   {
      // Both uid and id must match; a null id gives -1 even if a uid matches.
      if(list==null || id==null) return -1;
      for (int i=0;i<=list.size()-1;i++)
      {
         Object o = list.get(i);
         if (o==null || !(o instanceof Identify)) continue;
         Identify ident = (Identify)o;
         if (ident.getUid()==uid && ident.getId().equals(id)) return i;
      }
      return -1;
   }
   
   public static Object findObjectByUidAndId(List<?> list,long uid,String id)
   {     
      int index = Identify.findIndexByUidAndId(list,uid,id);
      if (index>-1) return list.get(index);
      return null;
   }
  public static List<List<Identify>> getListClosureGroup(List<Identify> listIdent){
      // Splits listIdent into connected groups. Each node not already in a group starts a new
      // group, which is filled with every node reachable through listRelation without leaving
      // listIdent. Because equality is by id, a later node with an already grouped id is skipped.
      // With relations A-B and B-C and an unrelated D, the result is [[A, B, C], [D]]. Null or
      // empty input gives an empty list.
      List<List<Identify>> result = new ArrayList<>();
      if (listIdent==null ||  listIdent.isEmpty()) return result;
      for (Identify ident: listIdent){
          if (ident==null) continue;
          boolean finded=false;
          int indexGroup;
          List<Identify> group;
          for (indexGroup=0; indexGroup<result.size();indexGroup++) {
              group=result.get(indexGroup);
              int index=group.indexOf(ident);
              if (index>-1) {
                  finded=true;
                  break;
              }
          }
          if (finded) continue;
          group=new ArrayList<>();
          group.add(ident);
          fillListClosureGroupRecursive(ident,group,listIdent);
          result.add(group);
      }
      return result;
  }
  private static void fillListClosureGroupRecursive(Identify ident,List<Identify> group,List<Identify> listIdent) {
      // First collects the direct neighbours not yet in the group, adding each at once so later
      // checks see it, then recurses into each of them. The group.contains check stops cycles, and
      // self-loops and neighbours outside listIdent are ignored.
      List<Identify> listAdded=new ArrayList();
      for (Relation rel:ident.listRelation) {
          Identify ident2=null;
          if (rel.getSource().equals(ident) && !rel.getTarget().equals(ident)) ident2=rel.getTarget();
          else if (!rel.getSource().equals(ident) && rel.getTarget().equals(ident)) ident2=rel.getSource();
          
          if (ident2!=null && listIdent.contains(ident2) && !group.contains(ident2)) {
              group.add(ident2);
              listAdded.add(ident2);
          }
      }
      for (Identify id_name_added:listAdded) {
          fillListClosureGroupRecursive(id_name_added,group,listIdent);
      }
  }
   //**************** constructors **************
    public Identify()
    {
    }
    
    public Identify(String id)
    {
        this();
        // A purely numeric id also becomes the uid, so "1024" gives uid 1024. An all-digit id too
        // large for a long makes Long.parseLong throw NumberFormatException.
        this.id = id!=null?id:"";
        if (this.id.matches("^[0-9]+$")) uid=Long.parseLong(id);
    }
    
    public Identify(long uid,String name)
    {
        this();
        this.uid = uid;
        // The id is the decimal text of the uid, so equality and id lookups work for objects built
        // from a uid; the name is not trimmed here, unlike in setName.
        this.id = this.uid+"";
        this.name = name!=null?name:"";
    }
    
    public Identify(String id,String name)
    {
        this();
        this.id = id!=null?id:"";
        this.name = name!=null?name:"";
        if (this.id.matches("^[0-9]+$")) uid=Long.parseLong(id);
    }

    public Identify(long uid,String id,String name)
    {
        this(id,name);
        // The explicit uid overrides any uid parsed from the id by the two-argument constructor. A
        // non-zero uid with a blank id fills in the id, and a zero uid with a numeric id takes the
        // uid from the id. So (5, "", "x") gives id "5", (0, "77", "x") gives uid 77, and (5,
        // "77", "x") keeps both as given.
        this.uid=uid;
        if (this.uid!=0 && this.id.trim().isEmpty()) this.id = this.uid+"";
        else if (this.uid==0 && !this.id.trim().isEmpty() && this.id.matches("^[0-9]+$")) uid=Long.parseLong(id);
    }
    
    
    /**
     * Этот метод для сравнения двух объектов 
     * при вызове метода contains списка заходят как параметр
     */
    @Override
    public boolean equals(Object o) {
        // Only the id text is compared; uid, name and the runtime subclass are ignored, so nodes
        // of different kinds with the same id are equal. hashCode uses the same id so hash-based
        // collections agree with this.
        if (o == null || !(o instanceof Identify)) {
            return false;
        }
        Identify identify = (Identify) o;
        
        return identify.getId().equals(this.getId());
    }
    
    @Override
    public int hashCode()
    {
         return this.getId().hashCode();
    }

    @Override
    public String toString()
    {
        // Type branches are tested in this order, and the first matching runtime type wins. This
        // caption starts with id parts 1 and 3 and adds part 2 with an "(мфо:" label unless part 2
        // is "0"; then come the name and note. Debit and credit totals are added only when the
        // style places sums on nodes, with spaces turned into non-breaking spaces so amounts do
        // not wrap.
        if (this instanceof  Contragent){
            Contragent contr = (Contragent)this;
            String res = contr.getIdPart(2).equals("0")?
                        UString.jw(contr.getIdPart(1), " ", contr.getIdPart(3))
                        :
                        UString.jw(contr.getIdPart(1), " ", contr.getIdPart(2), "(мфо:", ") "+ contr.getIdPart(3));
            
            res = UString.jw(res,", ", this.getName());
            res = UString.jw(res, ", ", getInfost());
            if (style!=null && (style.sumPlace==CstStyle.SUM_PLACE.node || style.sumPlace==CstStyle.SUM_PLACE.all))
            {
               res = res + ", ";
               res = res + ("дебет " + UNumeric.format(contr.getSum_deb(), ".", " ", 2)+", кредит " + UNumeric.format(contr.getSum_kred(), ".", " ", 2)).replace(' ', '\u00A0');//неразрывный пробел
            }
            
            return res;
         }
         else if (this instanceof  Scenario){
            Scenario scen = (Scenario)this;
            String res = this.getName();
            // The rating is followed by a noun form chosen by UNumeric.toStringNaturalItems; the
            // note is shown only when sums are shown on nodes.
            res = res + ", " + UNumeric.toStringNaturalItems(scen.getRating(), "балів", "бал", "бали");
            if (style!=null && (style.sumPlace==CstStyle.SUM_PLACE.node || style.sumPlace==CstStyle.SUM_PLACE.all)) res = UString.jw(res,", ", getInfost());
            return res;
         }
         else if (this instanceof  Customer){
            Customer cust = (Customer)this;
            // Same caption layout as the Contragent branch, built from Customer totals.
            String res = cust.getIdPart(2).equals("0")?
                        UString.jw(cust.getIdPart(1), " ", cust.getIdPart(3))
                        :
                        UString.jw(cust.getIdPart(1), " ", cust.getIdPart(2), "(мфо:",")"+ cust.getIdPart(3));
            
            res = UString.jw(res,", ", this.getName());
            res = UString.jw(res, ", ", this.getInfost());
            if (style!=null && (style.sumPlace==CstStyle.SUM_PLACE.node || style.sumPlace==CstStyle.SUM_PLACE.all))
               {
               res = res + ", ";
               res = res + ("дебет " + UNumeric.format(cust.getSum_deb(), ".", " ", 2)+", кредит " + UNumeric.format(cust.getSum_kred(), ".", " ", 2)).replace(' ', '\u00A0');//неразрывный пробел
            }
            return res;
         } 
         else if (this instanceof TextLabel)//Текстовая метка
         {
            return this.getName();
         }
         else if (this instanceof ShapeLabel)//Графическая фигура
         {
            // A shape with a non-blank "ЄДРПОУ" property is captioned with that code before the
            // name; otherwise only the name is used.
            if (this.mapProperties.containsKey("ЄДРПОУ") && !this.mapProperties.get("ЄДРПОУ").trim().isEmpty()){//Контрагент
               return this.mapProperties.get("ЄДРПОУ").trim()+", "+this.getName();
            }
            else{
               return this.getName();//фигура
            }
         }
         return this.getName();
    }
	
    //****************** TYPE **********************
    public String getTypeName()
{
	// Gives the display name of the node kind, tested in the same instanceof order as toString. A
	// TextLabel with id "title" is the heading, and unknown classes give an empty string.
	if(this instanceof Contragent)
	{
           return "контрагент";
	}
	else if(this instanceof Scenario)
	{
           return "сценарій";
	}
	else if(this instanceof Customer)
	{		
           return "клієнт";
	}
	else if(this instanceof ShapeLabel)
	{
           return "фігура";
        }
        else if(this instanceof TextLabel)
	{
           if (this.getId().equals("title")) return "заголовок";
           else return "текст";
        }else return "";
    }
    
    public void setProperties(Identify ident)
    {
        // Copies state from ident onto this object; null is ignored. Relations are appended to the
        // existing listRelation and properties are merged with putAll, while the hidden history is
        // replaced. location, widget and nodeStyle become shared references. Fields not assigned
        // here, such as codemfo, edrpou, account and style, keep this object's values.
        if(ident==null) return;
        
        this.setUid(ident.getUid());
        this.setId(ident.getId());
        this.setName(ident.getName());

        this.description=ident.description;
		
        this.listRelation.addAll(ident.listRelation);

        this.location=ident.location;
        this.widget=ident.widget;
	this.index=ident.index;
        
        this.hidden = ident.hidden;
        this.mapChangeHidden.clear();
	this.mapChangeHidden.putAll(ident.mapChangeHidden);

        this.w=ident.w;
        this.h=ident.h;
	this.nodeStyle=ident.nodeStyle;
	this.prefered_width=ident.prefered_width;
	this.min_height=ident.min_height;
		
	this.infost=ident.infost;
	this.isSelected=ident.isSelected;
        this.dateDeleted=ident.dateDeleted;
        this.onSearchFilter=ident.onSearchFilter;
	this.mapProperties.putAll(ident.mapProperties);
    }
	
    //*************************  CLONE  **************************
    @Override
    public Object clone()
    {
        // Always builds a plain Identify, so a clone of a subclass loses its subclass type and
        // fields, and toString and getTypeName use their generic cases. Its listRelation holds the
        // same Relation objects as the original. Relation.getClon uses this to copy its endpoints.
        Identify clon=new Identify();
        clon.setProperties(this);
        return clon;
    }
}
