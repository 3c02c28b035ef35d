/*
 * Describes one stored item of a client, which may be a diagram, folder, searcher or shared
 * folder, with its name, owner data, dates, text content and a link to a parent folder. Identity
 * is the numeric id alone: equals and hashCode use it, and the static helpers find items in lists
 * by id or case-insensitive name and join ids into a comma list. Tree helpers read the item from a
 * Swing tree node's user object, and the kind tests can also require a zero or positive id.
 * setParent keeps parentId in step with the parent link, relateToShared walks those links upward,
 * and initNeedDataFromXmlContent fills the client fields from the content text.
 */
package ralnotra.datastore;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Сущность, которая нужна чтобы хранить данные, в частности макросы и т.д.
 */
public class CstDataStore implements Cloneable {

    /**
     * Ищет объект с заданным именем среди списка
     */
    public static int findIndexByName(List<CstDataStore> list, String name) {
        if (list == null) {
            return -1;
        }
        // A null or empty name never matches; otherwise names are compared ignoring case, so
        // "Reports" finds "REPORTS".
        if (name == null || name.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < list.size(); i++) {
            CstDataStore ds = list.get(i);
            // getName() is never null here, because the field starts as "" and setName replaces
            // null with "".
            if (ds.getName().equalsIgnoreCase(name)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Ищет объект с заданным идентификатором среди списка,
     * возвращает индекс элемента где он найден или -1 если не найден
     */
    public static int findIndexById(List<CstDataStore> list, long id) {
        if (list == null) {
            return -1;
        }
        // Returns the first index whose id equals the given one, so later duplicates of that id
        // are never reached.
        for (int i = 0; i < list.size(); i++) {
            CstDataStore ds = list.get(i);
            if (ds.getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Возвращает список идентификаторов (через запятую) элементов списка
     */
    public static String getCommaListId(Collection<CstDataStore> list) {
        if (list == null) {
            return "";
        }
        String res = "";
        for (CstDataStore ds : list) {
            // Null elements are skipped and commas go only between ids, so items with ids 3 and 7
            // give "3,7", and an empty collection gives "".
            if (ds == null) {
                continue;
            }
            if (!res.isEmpty()) {
                res += ",";
            }
            res += "" + ds.getId();
        }
        return res;
    }

    /**
     * Links the new folder under parent; a null parent leaves parentId 0, which marks the folder
     * as sitting at the root.
     */
    public static CstDataStore getNewFolder(long id, String name, CstDataStore parent) {
        CstDataStore ds = new CstDataStore();
        ds.setId(id);
        ds.setName(name);
        ds.setKind(Kind.FOLDER);
        ds.setParent(parent);
        return ds;
    }

    /**
     * Пытается получить ссылку на CstDataStore из заданного узла дерева,
     * возвращает null если не удалось
     */
    public static CstDataStore getFromTreeNode(DefaultMutableTreeNode treeNode) {
        if (treeNode == null) {
            return null;
        }
        // Yields null when the user object is missing or is not a CstDataStore.
        Object nodeObj = treeNode.getUserObject();
        CstDataStore ds = null;
        if (nodeObj != null && nodeObj instanceof CstDataStore) {
            ds = (CstDataStore) nodeObj;
        }
        return ds;
    }

    /**
     * Пытается получить ссылку на CstDataStore из заданного узла дерева,
     * возвращает null если не удалось
     */
    public static CstDataStore getFromTreeNode(Object treeNode) {
        if (treeNode == null) {
            return null;
        }
        // Any other object, including a tree node of another class, gives null.
        if (treeNode instanceof DefaultMutableTreeNode) {
            return getFromTreeNode((DefaultMutableTreeNode) treeNode);
        }
        return null;
    }

    /**
     * Возвращает true если это корневая папка
     */
    public static boolean isRoot(CstDataStore ds) {
        // A root folder is a folder whose id is 0, which is exactly what isFolder(ds, false)
        // tests.
        return isFolder(ds, false);
    }

    /**
     * Возвращает true если это папка
     */
    public static boolean isFolder(CstDataStore ds, Boolean identified) {
        if (ds == null) {
            return false;
        }
        if (ds.getKind() != Kind.FOLDER) {
            return false;
        }
        // identified selects the id test: null accepts any id, true needs a positive id, false
        // needs id 0. For example, a folder with id 5 passes for null and true but fails for
        // false, and a negative id passes only for null.
        if (identified == null) {
            return true;
        }
        if (identified == true) {
            return (ds.getId() > 0);
        }
        else {
            return (ds.getId() == 0);
        }
    }

    /**
     * Возвращает true если это shared-папка
     */
    public static boolean isSharedFolder(CstDataStore ds, Boolean identified) {
        // Same id rules as isFolder, applied to SHAREDFOLDER items.
        if (ds == null) {
            return false;
        }
        if (ds.getKind() != Kind.SHAREDFOLDER) {
            return false;
        }
        if (identified == null) {
            return true;
        }
        if (identified == true) {
            return (ds.getId() > 0);
        }
        else {
            return (ds.getId() == 0);
        }
    }

    /**
     * Same id rules as isFolder, applied to SEARCHER items.
     */
    public static boolean isSearcher(CstDataStore ds, Boolean identified) {
        if (ds == null) {
            return false;
        }
        if (ds.getKind() != Kind.SEARCHER) {
            return false;
        }
        if (identified == null) {
            return true;
        }
        if (identified == true) {
            return (ds.getId() > 0);
        }
        else {
            return (ds.getId() == 0);
        }
    }

    public static enum Kind
    {
        DIAGRAM,
        FOLDER,
        SEARCHER,
        SHAREDFOLDER
    }

    /** идентификатор */
    private long id;

    /** имя */
    private String name = "";

    /** идентификатор клиента, которому данный контент принадлежит */
    private long clientId;

    /** код ЕДРПОУ клиента, сохранено только для справки */
    private String clientEdrpou = "";

    /** наименование клиента, сохранено только для справки */
    private String clientName = "";

    /** дата создания */
    private Date createDate = new Date();

    /** дата последнего изменения */
    private Date changeDate = new Date();

    /** ФИО пользователя, который последним менял данный объект */
    private String userName = "";

    /** содержимое контента */
    private String dataContent = "";

    /** вид */
    private Kind kind = Kind.DIAGRAM;

    /** идентификатор папки-родителя. Если 0, то это корень, иначе папка */
    private long parentId;

    /**
     * Ссылка на папку-родителя
     */
    private CstDataStore parent;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null becomes "", so getName() never returns null and name lookups can call
        // equalsIgnoreCase on it directly.
        this.name = name != null ? name : "";
    }

    public long getClientId() {
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public String getClientEdrpou() {
        return clientEdrpou;
    }

    public void setClientEdrpou(String clientEdrpou) {
        this.clientEdrpou = clientEdrpou != null ? clientEdrpou : "";
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName != null ? clientName : "";
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName != null ? userName : "";
    }

    public String getDataContent() {
        return dataContent;
    }

    public void setDataContent(String dataContent) {
        this.dataContent = dataContent != null ? dataContent : "";
    }

    public Kind getKind() {
        return kind;
    }

    public void setKind(Kind kind) {
        this.kind = kind;
    }

    /**
     * Picks the constant whose ordinal equals the number, so 1 gives FOLDER and 3 gives
     * SHAREDFOLDER; a number outside 0 to 3 leaves kind unchanged.
     */
    public void setKind(int kindOrdinal) {
        for (Kind k : Kind.values()) {
            if (k.ordinal() == kindOrdinal) {
                this.kind = k;
            }
        }
    }

    public long getParentId() {
        return parentId;
    }

    /**
     * Changes only the id; the parent link is left as it is, so the two can disagree until
     * setParent is called.
     */
    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public CstDataStore getParent() {
        return parent;
    }

    /**
     * Copies the parent's id at the time of the call, so a later change to the parent's id does
     * not reach parentId; a null parent resets it to 0, the root marker.
     */
    public void setParent(CstDataStore parent) {
        this.parent = parent;
        if (parent != null) {
            this.parentId = parent.id;
        }
        else {
            this.parentId = 0;
        }
    }

    /**
     * Возвращает True если относится к общей папке
     */
    public boolean relateToShared() {
        // An item that is itself a shared folder counts as shared; otherwise the parent chain is
        // followed until a SHAREDFOLDER is met or a null parent ends the walk.
        if (this.getKind() == Kind.SHAREDFOLDER) {
            return true;
        }
        boolean isShared = false;
        CstDataStore parent = this.getParent();
        while (parent != null) {
            if (parent.getKind() == Kind.SHAREDFOLDER) {
                isShared = true;
                break;
            }
            parent = parent.getParent();
        }
        return isShared;
    }


    /**
     * Пытается на основе xml-данных обновить код клиента
     * и его наименование для удобства отображения.
     * Разбор рассчитан на конкретный формат макроса: берутся атрибуты
     * id и name первого элемента customer.
     */
    public void initNeedDataFromXmlContent() {
        if (dataContent == null || dataContent.isEmpty()) {
            return;
        }

        // Only the first "<customer " occurrence is used, and the space after the tag name is
        // required, so "<customer>" with no attributes is not matched.
        int beginIndex = dataContent.indexOf("<customer ");
        if (beginIndex == -1) {
            return;
        }
        beginIndex += "<customer ".length();
        int endIndex = beginIndex;
        // The text up to the first '>' is taken as the attribute list; with no '>' it runs to the
        // end of the content.
        while (
                endIndex < dataContent.length() &&
                dataContent.charAt(endIndex) != '>') {
            endIndex++;
        }
        String customerAttr = dataContent.substring(beginIndex, endIndex);
        // Line breaks become spaces, so a value written across lines comes back on one line.
        customerAttr = customerAttr.replaceAll("\r\n", " ").replaceAll("\r", " ")
                .replaceAll("\n", " ");
        // Splitting on double quotes alternates key parts and values: for id="42" name="X" the
        // pieces are id=, 42, name= (with a leading space) and X, so each even index holds a key
        // and the next index its value.
        String[] arr = customerAttr.split("\"");
        // Stopping one short of the end keeps i + 1 in range when the last piece has no value
        // after it.
        for (int i = 0; i < arr.length - 1; i = i + 2) {
            // Keys must read exactly id= or name= after trimming, with no space around '='; other
            // attributes are skipped, and a repeated key overwrites the earlier value.
            if (arr[i].trim().equals("id=")) {
                // Only &lt;, &gt; and &quot; are unescaped; other entities stay as written.
                clientEdrpou = arr[i + 1].replaceAll("&lt;", "<")
                        .replaceAll("&gt;", ">").replaceAll("&quot;", "\"");
            }
            else if (arr[i].trim().equals("name=")) {
                clientName = arr[i + 1].replaceAll("&lt;", "<")
                        .replaceAll("&gt;", ">").replaceAll("&quot;", "\"");
            }
        }
    }

    /**
     * Копирует поля и свойства заданного DataStore, типа клонировать
     */
    public void setProperties(CstDataStore ds) {
        if (ds == null) {
            return;
        }
        // The Date objects and the parent are shared with the source rather than copied, so
        // changing a date through either object shows in both.
        this.id = ds.id;
        this.name = ds.name;
        this.clientId = ds.clientId;
        this.clientEdrpou = ds.clientEdrpou;
        this.clientName = ds.clientName;
        this.createDate = ds.createDate;
        this.changeDate = ds.changeDate;
        this.userName = ds.userName;
        this.dataContent = ds.dataContent;
        this.kind = ds.kind;
        this.parentId = ds.parentId;
        this.parent = ds.parent;
    }

    /**
     * Два объекта CstDataStore равны если равны их идентификаторы
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        else if (!(o instanceof CstDataStore)) {
            return false;
        }

        CstDataStore ds = (CstDataStore) o;
        // Only ids are compared, so two unsaved items that both have id 0 are equal whatever their
        // names or kinds.
        return (ds.getId() == this.getId());
    }

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, matching equals.
        return Long.hashCode(this.getId());
    }

    @Override
    public Object clone() {
        // Shallow copy through setProperties: the clone equals the source and shares its dates and
        // parent.
        CstDataStore clon = new CstDataStore();
        clon.setProperties(this);
        return clon;
    }

}
