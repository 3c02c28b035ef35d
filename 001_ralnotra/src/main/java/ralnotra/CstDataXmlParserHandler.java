/*
 * Reads an XML document, from a file or a string, into a CstData model, together with a style, a
 * zoom factor and two lists of top-level relations. The work is driven by SAX callbacks.
 * startElement creates or looks up a model object, fills it from attributes and pushes it on
 * objectStack, while elementStack records the open tag names. characters appends element text to
 * the object on top, and endElement pops the object and files it into a cstData list chosen by the
 * parent tag. After the whole document is read, endDocument swaps the placeholder endpoints of
 * transactions and relations for the loaded objects found by findEveryWhere. Pending image text
 * and collected properties are kept in fields between callbacks, so the callbacks depend on the
 * element order of the document.
 */
package ralnotra;

import ralnotra.datamodel.Contragent;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Identify;
import ralnotra.datamodel.Relation;
import ralnotra.datamodel.Scenario;
import ralnotra.datamodel.ShapeLabel;
import ralnotra.datamodel.TextLabel;
import ralnotra.datamodel.Transaction;
import ralnotra.util.UDateTime;
import ralnotra.util.UImage;
import ralnotra.util.UString;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class CstDataXmlParserHandler extends DefaultHandler {
    /**
     * Names of the currently open elements. A name is pushed for every start tag and popped for
     * every end tag, so after the pop in endElement the top is the parent element's name.
     */
    private final Stack elementStack = new Stack();
    /**
     * Model objects still being built. Only title, mini_scenario_list, textlabel, shapelabel,
     * customer, scenario, contragent, transaction, relation, style and any tag ending in "_style"
     * push an object. Children such as owner, change_hidden, controlpoint and nested transactions
     * or relations reach their owner with peek.
     */
    private final Stack objectStack = new Stack();
    /**
     * Replaced by a fresh instance in startDocument, so it holds the result of the latest parse.
     */
    public CstData cstData;
    /**
     * Holds only relations that are not nested in a contragent, scenario, customer or shapelabel;
     * endDocument resolves their endpoints.
     */
    public List<Relation> listRelation; //Relation without SL_
    /**
     * Holds top-level relations whose source id starts with "SL_"; endDocument resolves them after
     * listRelation.
     */
    public List<Relation> listRelationSl; //Relation with SL_
    /**
     * Assigned when a style element closes. startDocument does not reset it, so a document without
     * a style leaves the value from an earlier parse.
     */
    public CstStyle style;
    /**
     * Set from the cstpanel zoom_factor attribute; any cstpanel that lacks the attribute sets it
     * back to 1.0.
     */
    public double zoomFactor = 1.0;
    public boolean barely_show_hidden = false;
    /**
     * Chooses the matching mode in findEveryWhere: equals when true, id comparison when false.
     * Only cstdata's has_uid_prefix="true" sets it, and nothing in this handler sets it back to
     * false.
     */
    private boolean has_uid_prefix;
    /**
     * Text of the current shapelabel_img, either hex-encoded image bytes or "file:" followed by a
     * relative path. It builds up across characters calls and is consumed when the shapelabel
     * closes.
     */
    private String shapelabel_img_hexal = "";
    /**
     * Zoom of the pending image; 0.0 means not given, and endElement then uses 1.0.
     */
    private double shapelabel_img_zoom;
    /**
     * Collects prop entries until the next shapelabel, customer, scenario or contragent closes.
     * That object takes the map, and a new empty map replaces it.
     */
    private Map<String, String> mapProperties = new HashMap<>();
    /**
     * Name and accumulated text of the open prop element; an empty key makes its text and end tag
     * be ignored.
     */
    private String mapPropertiesKey = "";
    private String mapPropertiesValue = "";
    /**
     * Set only by parseFile and used to resolve "file:" image paths against its folder.
     * parseString leaves it unchanged.
     */
    private File xmlFile;

    /**
     * xmlFile is assigned before parsing starts so that endElement can resolve "file:" images
     * while the document streams. Parse errors propagate to the caller, but the finally block
     * still closes the stream, and a failure to close is only printed.
     */
    public void parseFile(File dataFile) throws Exception {
        xmlFile = dataFile;
        InputStream inputStream = null;
        try {
            XMLReader parser = XMLReaderFactory.createXMLReader();
            // external entities are not resolved
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setContentHandler(this);
            // The InputSource wraps raw bytes with no encoding set, so the SAX parser detects the
            // encoding from the document itself.
            inputStream = new FileInputStream(dataFile);
            InputSource source = new InputSource(inputStream);
            parser.parse(source);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Behaves like parseFile but reads from a string and does not touch xmlFile. A "file:" image
     * is therefore resolved against the folder of the last file parsed, or skipped if no file was
     * parsed before.
     */
    public void parseString(String dataContent) throws Exception {
        InputStream inputStream = null;
        try {
            XMLReader parser = XMLReaderFactory.createXMLReader();
            // external entities are not resolved
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setContentHandler(this);
            // The string is turned into UTF-8 bytes, so the parser receives a byte stream rather
            // than characters.
            inputStream = new ByteArrayInputStream(dataContent.getBytes(StandardCharsets.UTF_8));
            InputSource source = new InputSource(inputStream);
            parser.parse(source);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the attribute's value, or defValue when the attributes or name are missing or blank,
     * the attribute is absent, or its value is "". Empty therefore counts as absent, which lets
     * callers that pass "" test only isEmpty. With a non-empty default such as "1.0", a missing
     * attribute returns "1.0" and the caller's isEmpty check always passes.
     */
    private static String getAttributeValue(Attributes attributes, String attrName, String defValue) {
        if (attributes == null || attrName == null || attrName.trim().isEmpty()) {
            return defValue;
        }
        // Looks the attribute up by its qualified name; -1 means absent.
        int index = attributes.getIndex(attrName);
        if (index > -1) {
            String attrValue = attributes.getValue(index);
            if (attrValue.isEmpty()) {
                return defValue;
            } else {
                return attrValue;
            }
        } else {
            return defValue;
        }
    }

    /**
     * Both paths are made canonical first, so ".." segments and symbolic links are resolved before
     * the prefix test. Path.startsWith compares whole name elements, so /d/img does not count as
     * inside /d/im. Example: base /d and file /d/../e/a.png become /d and /e/a.png, giving false.
     * Any IOException during canonicalization also yields false.
     */
    private static boolean isInsideFolder(File baseDir, File file) {
        try {
            Path base = baseDir.getCanonicalFile().toPath();
            return file.getCanonicalFile().toPath().startsWith(base);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Appends ",0" to ids of exactly 8 or 10 characters that contain no comma; other ids pass
     * through unchanged. Example: "12345678" becomes "12345678,0", "123456789" stays as it is, and
     * "1234,5" is already comma-bearing and is returned as given.
     */
    private static String addCommaZero(String attr) {
        if (attr.contains(",")) {
            return attr;
        } else if (attr.length() == 8 || attr.length() == 10) {
            return attr + ",0";
        } else {
            return attr;
        }
    }

    /**
     * Copies the attributes it recognizes onto obj according to its runtime type. The Identify
     * block runs for every Identify and the ShapeLabel block adds to it; after that the if/else-if
     * chain runs at most one branch for Customer, Scenario, Transaction, Relation, CstStyle or
     * CstNodeStyle. Absent attributes leave fields untouched. A malformed number or color throws
     * out of startElement and stops the parse; only shape_type failures are swallowed.
     */
    private static void setPropertiesFromAttributes(Object obj, Attributes attributes) {
        if (obj == null || attributes == null) {
            return;
        }
        Identify ident;
        String attr = "";
        String attr2 = "";
        if (obj instanceof Identify) {
            ident = (Identify) obj;
            attr = getAttributeValue(attributes, "x", "");
            attr2 = getAttributeValue(attributes, "y", "");
            // Location is set only when both x and y are present; a lone x or y is ignored.
            if ((!attr.isEmpty()) && (!attr2.isEmpty())) {
                ident.location = new Point(Integer.parseInt(attr), Integer.parseInt(attr2));
            }
            attr = getAttributeValue(attributes, "uid", "");
            if (!attr.isEmpty()) {
                ident.setUid(Long.parseLong(attr));
            }
            attr = getAttributeValue(attributes, "id", "");
            if (!attr.isEmpty()) {
                // Ids go through addCommaZero so that they match ids normalized the same way in
                // transactions, scenarios and relations.
                ident.setId(addCommaZero(attr));
            }
            attr = getAttributeValue(attributes, "name", "");
            if (!attr.isEmpty()) {
                ident.setName(attr);
            }
            attr = getAttributeValue(attributes, "description", "");
            if (!attr.isEmpty()) {
                ident.setDescription(attr);
            }
            attr = getAttributeValue(attributes, "visible", "");
            if (!attr.isEmpty()) {
                ident.setVisible(Boolean.parseBoolean(attr), null);
            }

            attr = getAttributeValue(attributes, "prefered_width", "");
            if (!attr.isEmpty()) {
                ident.prefered_width = Integer.parseInt(attr);
            }
            attr = getAttributeValue(attributes, "min_height", "");
            if (!attr.isEmpty()) {
                ident.min_height = Integer.parseInt(attr);
            }
            attr = getAttributeValue(attributes, "infost", "");
            if (!attr.isEmpty()) {
                ident.setInfost(attr);
            }
            attr = getAttributeValue(attributes, "date_deleted", "");
            if (!attr.isEmpty()) {
                // The deletion date uses the day-first pattern dd.MM.yyyy HH:mm:ss.
                ident.dateDeleted = UDateTime.parse(attr, "dd.MM.yyyy HH:mm:ss", null);
            }
        }
        if (obj instanceof ShapeLabel) {
            ShapeLabel sl = (ShapeLabel) obj;
            attr = getAttributeValue(attributes, "bg_color", "");
            if (!attr.isEmpty()) {
                sl.bgColor = Color.decode(attr);
            }
            attr = getAttributeValue(attributes, "shape_type", "");
            if (!attr.isEmpty()) {
                try {
                    // valueOf needs the exact enum constant name, with the same case. Any other
                    // text leaves the existing shape type in place.
                    sl.shapeType = ShapeLabel.ShapeType.valueOf(attr);
                } catch (Exception ex) {
                }
            }
            attr = getAttributeValue(attributes, "border_thickness", "");
            if (!attr.isEmpty()) {
                sl.borderThickness = Double.parseDouble(attr);
            }
            attr = getAttributeValue(attributes, "has_shadow", "");
            if (!attr.isEmpty()) {
                sl.hasShadow = Boolean.parseBoolean(attr);
            }
            attr = getAttributeValue(attributes, "gradient_iterate", "");
            if (!attr.isEmpty()) {
                sl.gradientIterate = Integer.parseInt(attr);
            }
            attr = getAttributeValue(attributes, "gradient_divide", "");
            if (!attr.isEmpty()) {
                sl.gradientDivide = Boolean.parseBoolean(attr);
            }
        }
        if (obj instanceof Customer) {
            Customer customer = (Customer) obj;
            attr = getAttributeValue(attributes, "segmentid", "");
            if (!attr.isEmpty()) {
                customer.setSegmentId(attr);
            }
            attr = getAttributeValue(attributes, "groupid", "");
            if (!attr.isEmpty()) {
                customer.setGroupId(Long.parseLong(attr));
            }
            attr = getAttributeValue(attributes, "color_groupid", "");
            if (!attr.isEmpty()) {
                customer.colorGroupId = Color.decode(attr);
            }
            attr = getAttributeValue(attributes, "has_bad_mark", "");
            if (!attr.isEmpty()) {
                customer.hasBadMark = Boolean.parseBoolean(attr);
            }
        } else if (obj instanceof Scenario) {
            Scenario scen = (Scenario) obj;
            attr = getAttributeValue(attributes, "rating", "");
            if (!attr.isEmpty()) {
                scen.setRating(Integer.parseInt(attr));
            }
            attr = getAttributeValue(attributes, "sum_deb", "");
            if (!attr.isEmpty()) {
                scen.setSum_deb(Double.parseDouble(attr));
            }
            attr = getAttributeValue(attributes, "sum_kred", "");
            if (!attr.isEmpty()) {
                scen.setSum_kred(Double.parseDouble(attr));
            }
            attr = getAttributeValue(attributes, "customer_id", "");
            if (!attr.isEmpty()) {
                scen.setCustomerId(addCommaZero(attr));
            }
            attr = getAttributeValue(attributes, "short_name", "");
            if (!attr.isEmpty()) {
                scen.setShortName(attr);
            }
        } else if (obj instanceof Transaction) {
            Transaction tran = (Transaction) obj;
            attr = getAttributeValue(attributes, "customer_deb", "");
            if (!attr.isEmpty()) {
                // The value is either "uid|id" or just "id". Example: "42 | 12345678" gives a
                // placeholder Customer with uid 42 and id "12345678,0". endDocument later replaces
                // the placeholder with the loaded object, but only for transactions in
                // cstData.listTransaction.
                int i = attr.indexOf("|");
                if (i > -1) {
                    tran.setCustomer_deb(new Customer(
                            Long.parseLong(attr.substring(0, i).trim()),
                            addCommaZero(attr.substring(i + 1).trim()),
                            ""));
                } else {
                    tran.setCustomer_deb(new Customer(addCommaZero(attr), ""));
                }
            }
            // Same "uid|id" or "id" format and placeholder handling as customer_deb.
            attr = getAttributeValue(attributes, "customer_kred", "");
            if (!attr.isEmpty()) {
                int i = attr.indexOf("|");
                if (i > -1) {
                    tran.setCustomer_kred(new Customer(
                            Long.parseLong(attr.substring(0, i).trim()),
                            addCommaZero(attr.substring(i + 1).trim()),
                            ""));
                } else {
                    tran.setCustomer_kred(new Customer(addCommaZero(attr), ""));
                }
            }
            attr = getAttributeValue(attributes, "sum", "");
            if (!attr.isEmpty()) {
                tran.setSum(Double.parseDouble(attr));
            }
            attr = getAttributeValue(attributes, "scenario", "");
            if (!attr.isEmpty()) {
                // The scenario reference is stored as the raw attribute text, without
                // addCommaZero.
                tran.setScenario_id(attr);
            }
            attr = getAttributeValue(attributes, "ignore", "");
            if (!attr.isEmpty()) {
                tran.setIgnore(Boolean.parseBoolean(attr));
            }
        } else if (obj instanceof Relation) {
            Relation rel = (Relation) obj;
            // Source and target use the same "uid|id" or "id" format; the placeholder Identify
            // objects are swapped for real ones in endDocument.
            attr = getAttributeValue(attributes, "source", "");
            if (!attr.isEmpty()) {
                int i = attr.indexOf("|");
                if (i > -1) {
                    rel.setSource(new Identify(
                            Long.parseLong(attr.substring(0, i).trim()),
                            addCommaZero(attr.substring(i + 1).trim()),
                            ""));
                } else {
                    rel.setSource(new Identify(addCommaZero(attr), ""));
                }
            }
            attr = getAttributeValue(attributes, "target", "");
            if (!attr.isEmpty()) {
                int i = attr.indexOf("|");
                if (i > -1) {
                    rel.setTarget(new Identify(
                            Long.parseLong(attr.substring(0, i).trim()),
                            addCommaZero(attr.substring(i + 1).trim()),
                            ""));
                } else {
                    rel.setTarget(new Identify(addCommaZero(attr), ""));
                }
            }
            attr = getAttributeValue(attributes, "sum", "");
            if (!attr.isEmpty()) {
                rel.setSum(Double.parseDouble(attr));
            }
            attr = getAttributeValue(attributes, "caption", "");
            if (!attr.isEmpty()) {
                rel.caption = attr;
            }
            attr = getAttributeValue(attributes, "lbx", "");
            attr2 = getAttributeValue(attributes, "lby", "");
            if ((!attr.isEmpty()) && (!attr2.isEmpty())) {
                // The label position is set only when both lbx and lby are present.
                rel.labelLocation = new Point(Integer.parseInt(attr), Integer.parseInt(attr2));
            }
            attr = getAttributeValue(attributes, "hidden", "");
            if (!attr.isEmpty()) {
                rel.setHidden(Boolean.parseBoolean(attr));
            }
            attr = getAttributeValue(attributes, "lock_animation", "");
            if (!attr.isEmpty()) {
                rel.lockAnimation = Boolean.parseBoolean(attr);
            }
        } else if (obj instanceof CstStyle) {
            CstStyle style = (CstStyle) obj;
            attr = getAttributeValue(attributes, "name", "");
            if (!attr.isEmpty()) {
                style.name = attr;
            }
            attr = getAttributeValue(attributes, "show_control_point", "");
            if (!attr.isEmpty()) {
                style.showControlPoint = Boolean.parseBoolean(attr);
            }
            attr = getAttributeValue(attributes, "rel_thickness", "");
            if (!attr.isEmpty()) {
                style.relThickness = Double.parseDouble(attr);
            }
            attr = getAttributeValue(attributes, "rel_triangle_size", "");
            if (!attr.isEmpty()) {
                style.relTriangleSize = Double.parseDouble(attr);
            }
            attr = getAttributeValue(attributes, "rel_inc_color", "");
            if (!attr.isEmpty()) {
                style.relIncColor = Color.decode(attr);
            }
            attr = getAttributeValue(attributes, "rel_dec_color", "");
            if (!attr.isEmpty()) {
                style.relDecColor = Color.decode(attr);
            }
            attr = getAttributeValue(attributes, "sum_place", "");
            if (!attr.isEmpty()) {
                // Matches the enum names ignoring case; a value that matches none leaves sumPlace
                // unchanged.
                if (attr.equalsIgnoreCase(CstStyle.SUM_PLACE.none.toString())) {
                    style.sumPlace = CstStyle.SUM_PLACE.none;
                } else if (attr.equalsIgnoreCase(CstStyle.SUM_PLACE.node.toString())) {
                    style.sumPlace = CstStyle.SUM_PLACE.node;
                } else if (attr.equalsIgnoreCase(CstStyle.SUM_PLACE.line.toString())) {
                    style.sumPlace = CstStyle.SUM_PLACE.line;
                } else if (attr.equalsIgnoreCase(CstStyle.SUM_PLACE.all.toString())) {
                    style.sumPlace = CstStyle.SUM_PLACE.all;
                }
            }
            attr = getAttributeValue(attributes, "rel_shape_label_solid", "");
            if (!attr.isEmpty()) {
                style.relShapeLabelSolid = Boolean.parseBoolean(attr);
            }
            attr = getAttributeValue(attributes, "rel_shape_label_color", "");
            if (!attr.isEmpty()) {
                style.relShapeLabelColor = Color.decode(attr);
            }
            attr = getAttributeValue(attributes, "animation", "");
            if (!attr.isEmpty()) {
                style.animation = Boolean.parseBoolean(attr);
            }
        } else if (obj instanceof CstNodeStyle) {
            CstNodeStyle nodeStyle = (CstNodeStyle) obj;
            attr = getAttributeValue(attributes, "width", "");
            if (!attr.isEmpty()) {
                nodeStyle.width = Double.parseDouble(attr);
            }
            attr = getAttributeValue(attributes, "minheight", "");
            if (!attr.isEmpty()) {
                nodeStyle.minheight = Double.parseDouble(attr);
            }
            attr = getAttributeValue(attributes, "font_name", "");
            if (!attr.isEmpty()) {
                nodeStyle.fontName = CstNodeStyle.repairFontName(attr);
            }
            attr = getAttributeValue(attributes, "font_size", "");
            if (!attr.isEmpty()) {
                nodeStyle.fontSize = Integer.parseInt(attr);
            }
            attr = getAttributeValue(attributes, "font_bold", "");
            if (!attr.isEmpty()) {
                nodeStyle.fontBold = Boolean.parseBoolean(attr);
            }
            attr = getAttributeValue(attributes, "bg_color", "");
            if (!attr.isEmpty()) {
                nodeStyle.bgColor = Color.decode(attr);
            }
            attr = getAttributeValue(attributes, "gradient_iterate", "");
            if (!attr.isEmpty()) {
                nodeStyle.gradientIterate = Integer.parseInt(attr);
            }
            attr = getAttributeValue(attributes, "gradient_divide", "");
            if (!attr.isEmpty()) {
                nodeStyle.gradientDivide = Boolean.parseBoolean(attr);
            }
            attr = getAttributeValue(attributes, "border_color", "");
            if (!attr.isEmpty()) {
                nodeStyle.borderColor = Color.decode(attr);
            }
            attr = getAttributeValue(attributes, "border_thickness", "");
            if (!attr.isEmpty()) {
                nodeStyle.borderThickness = Double.parseDouble(attr);
            }
            attr = getAttributeValue(attributes, "corner_radius", "");
            if (!attr.isEmpty()) {
                nodeStyle.cornerRadius = Double.parseDouble(attr);
            }
            attr = getAttributeValue(attributes, "text_align", "");
            if (!attr.isEmpty()) {
                nodeStyle.textAlign = CstNodeStyle.repairTextAlign(attr);
            }
            attr = getAttributeValue(attributes, "border_insets", "");
            if (!attr.isEmpty()) {
                // Expects four "|"-separated integers in Insets order: top, left, bottom, right.
                // Example: "2|4|2|4" gives Insets(2,4,2,4). Fewer than four parts throws
                // ArrayIndexOutOfBoundsException.
                String[] borderInsets = attr.split("[|]");
                nodeStyle.borderInsets = new Insets(
                        Integer.parseInt(borderInsets[0]), Integer.parseInt(borderInsets[1]),
                        Integer.parseInt(borderInsets[2]), Integer.parseInt(borderInsets[3]));
            }
            attr = getAttributeValue(attributes, "shadow_thickness", "");
            if (!attr.isEmpty()) {
                nodeStyle.shadowThickness = Integer.parseInt(attr);
            }
        }
    }

    /**
     * Each parse starts with a new CstData and new relation lists. style, zoomFactor,
     * barely_show_hidden, has_uid_prefix, xmlFile and the two stacks keep whatever values they had
     * before.
     */
    @Override
    public void startDocument() throws SAXException {
        cstData = new CstData();
        listRelation = new ArrayList<>();
        listRelationSl = new ArrayList<>();
    }

    private void pushObject(Object o) {
        objectStack.push(o);
    }

    /**
     * Throws EmptyStackException if an end tag arrives whose object was never pushed.
     */
    private Object popObject() {
        Object o = objectStack.pop();
        return o;
    }

    /**
     * The tag name is pushed before dispatch so that every endElement pop has a matching push,
     * whatever the tag. Dispatch compares names ignoring case, and the first branch that matches
     * wins. Unknown tags are only tracked on elementStack.
     */
    @Override
    public void startElement(String uri, String localName, String nodeName,
                             Attributes attributes) throws SAXException {
        String attr = "";
        elementStack.push(nodeName);
        if ("cstdata".equalsIgnoreCase(nodeName)) {
            /*Node = cstdata*/
            attr = getAttributeValue(attributes, "has_uid_prefix", "");
            // Only the exact lowercase text "true" switches to equals-based matching.
            if (attr.equals("true")) {
                has_uid_prefix = true;
            }
        } else if ("cstpanel".equalsIgnoreCase(nodeName)) {
            /*Node = cstpanel*/
            attr = getAttributeValue(attributes, "zoom_factor", "1.0");
            // Because the default is "1.0", this guard always passes. A cstpanel without
            // zoom_factor sets zoomFactor to 1.0, and one without barely_show_hidden sets that
            // flag to false.
            if (!attr.isEmpty()) {
                zoomFactor = Double.parseDouble(attr);
            }
            attr = getAttributeValue(attributes, "barely_show_hidden", "false");
            if (!attr.isEmpty()) {
                barely_show_hidden = Boolean.parseBoolean(attr);
            }
        } else if ("filter".equalsIgnoreCase(nodeName)) {
            /*Node = filter*/
            attr = getAttributeValue(attributes, "mfo", "");
            // Filter values go into cstData.searchFilter. A missing limit sets the limit to 0.0,
            // because 0.0 is the default passed in.
            if (!attr.isEmpty()) {
                cstData.searchFilter.mfo = attr;
            }
            attr = getAttributeValue(attributes, "sum_limit", "0.0");
            if (!attr.isEmpty()) {
                cstData.searchFilter.sumLimit = Double.parseDouble(attr);
            }
            attr = getAttributeValue(attributes, "percent_limit", "0.0");
            if (!attr.isEmpty()) {
                cstData.searchFilter.percentLimit = Double.parseDouble(attr);
            }
        } else if ("title".equalsIgnoreCase(nodeName)) {
            /*Node = title*/
            setPropertiesFromAttributes(cstData.title, attributes);
            // title and mini_scenario_list update objects that cstData already holds rather than
            // new ones, and they are pushed so that characters can append their text to the name.
            pushObject(cstData.title);
        } else if ("mini_scenario_list".equalsIgnoreCase(nodeName)) {
            /*Node = mini_scenario_list*/
            setPropertiesFromAttributes(cstData.miniScenarioList, attributes);
            pushObject(cstData.miniScenarioList);
        } else if ("textlabel".equalsIgnoreCase(nodeName)) {
            /*Node = textlabel*/
            TextLabel tl = new TextLabel();
            setPropertiesFromAttributes(tl, attributes);
            pushObject(tl);
        } else if ("shapelabel".equalsIgnoreCase(nodeName)) {
            /*Node = shapelabel*/
            ShapeLabel sl = new ShapeLabel();
            setPropertiesFromAttributes(sl, attributes);
            // Clears leftover image state so an image from an earlier shapelabel cannot attach to
            // this one.
            shapelabel_img_hexal = "";
            shapelabel_img_zoom = 0.0;
            pushObject(sl);
        } else if ("shapelabel_img".equalsIgnoreCase(nodeName)) {
            /*Node = shapelabel_img*/
            shapelabel_img_hexal = "";
            // The zoom is reset before it is read, so a missing zoom stays 0.0 and becomes 1.0
            // when the shapelabel closes.
            shapelabel_img_zoom = 0.0;
            attr = getAttributeValue(attributes, "zoom", "");
            if (!attr.isEmpty()) {
                shapelabel_img_zoom = Double.parseDouble(attr);
            }
        } else if ("customer".equalsIgnoreCase(nodeName)) {
            /*Node = customer*/
            Customer customer = new Customer();
            setPropertiesFromAttributes(customer, attributes);
            pushObject(customer);
        } else if ("owner".equalsIgnoreCase(nodeName)) {
            /*Node = owner*/
            Identify ident = new Identify();
            // owner is not pushed. It is added to the Customer on top of objectStack, and the cast
            // throws if that object is not a Customer.
            setPropertiesFromAttributes(ident, attributes);
            ((Customer) objectStack.peek()).listOwners.add(ident);
        } else if ("change_hidden".equalsIgnoreCase(nodeName)) {
            /*Node = change_hidden*/
            String hidden = getAttributeValue(attributes, "hidden", "");
            // An entry is recorded only when date is non-empty and hidden is exactly "true" or
            // "false"; a date that fails to parse, giving null, is skipped. Keys are dates, so a
            // repeated date overwrites the earlier flag.
            attr = getAttributeValue(attributes, "date", "");
            if (attr.isEmpty()
                    || (!(("true".equals(hidden)) || ("false".equals(hidden))))) {
                ;
            } else {
                Date d = UDateTime.parse(attr.trim(), "dd.MM.yyyy HH:mm:ss", null);
                if (d != null) {
                    ((Customer) objectStack.peek()).mapChangeHidden.put(d, Boolean.parseBoolean(hidden));
                }
            }
        } else if ("scenario".equalsIgnoreCase(nodeName)) {
            /*Node = scenario*/
            Scenario scen = new Scenario();
            setPropertiesFromAttributes(scen, attributes);
            pushObject(scen);
        } else if ("contragent".equalsIgnoreCase(nodeName)) {
            /*Node = contragent*/
            Contragent contr = new Contragent();
            setPropertiesFromAttributes(contr, attributes);
            pushObject(contr);
        } else if ("transaction".equalsIgnoreCase(nodeName)) {
            /*Node = transaction*/
            Transaction tran = new Transaction();
            setPropertiesFromAttributes(tran, attributes);
            pushObject(tran);
        } else if ("relation".equalsIgnoreCase(nodeName)) {
            /*Node = relation*/
            Relation rel = new Relation();
            setPropertiesFromAttributes(rel, attributes);
            pushObject(rel);
        } else if ("controlpoint".equalsIgnoreCase(nodeName)) {
            /*Node = controlpoint*/
            Identify ident = new Identify();
            // Only x and y matter here: the temporary Identify serves to parse the location, which
            // is appended to the Relation on top of the stack.
            setPropertiesFromAttributes(ident, attributes);
            ((Relation) objectStack.peek()).addControlPoint(ident.location);
        } else if ("style".equalsIgnoreCase(nodeName)) {
            /*Node = style*/
            CstStyle style = new CstStyle();
            setPropertiesFromAttributes(style, attributes);
            pushObject(style);
        } else if (nodeName.toLowerCase().endsWith("_style")) {
            /*Node = [XXX]_style*/
            CstNodeStyle nodeStyle = new CstNodeStyle();
            // Any tag ending in "_style", in any case, creates a CstNodeStyle. Which CstStyle
            // field receives it is decided by the exact tag name in endElement.
            setPropertiesFromAttributes(nodeStyle, attributes);
            pushObject(nodeStyle);
        } else if (nodeName.equalsIgnoreCase("prop")) {
            /*Node = prop*/
            mapPropertiesKey = "";
            // The key and value are reset at every prop start. A missing name leaves the key
            // empty, so the prop's text and end tag are ignored.
            mapPropertiesValue = "";
            attr = getAttributeValue(attributes, "name", "");
            if (!attr.isEmpty()) {
                mapPropertiesKey = attr;
            }
        }
    }

    /**
     * SAX may split one element's text over several calls, so text is appended rather than
     * assigned. Each chunk is trimmed first, so spaces at chunk edges are dropped: "Hello " plus
     * "World" becomes "HelloWorld". Text arriving while no object is on objectStack is skipped,
     * and that includes prop text outside any pushed object.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String value = new String(ch, start, length).trim();
        if (value.length() == 0) {
            return; // игнорировать пробелы
        }
        if (elementStack.isEmpty() || objectStack.isEmpty()) {
            return;
        }
        String curElem = (String) elementStack.peek();
        Identify ident = (Identify) objectStack.peek();
        if (curElem.equalsIgnoreCase("cstpanel")) {
        } else if (curElem.equalsIgnoreCase("title")) {
            // Text inside title, mini_scenario_list or textlabel is added to the end of the name
            // of the object on top.
            ident.setName(ident.getName() + value);
        } else if (curElem.equalsIgnoreCase("mini_scenario_list")) {
            ident.setName(ident.getName() + value);
        } else if (curElem.equalsIgnoreCase("textlabel")) {
            ident.setName(ident.getName() + value);
        } else if (curElem.equalsIgnoreCase("shapelabel")) {
        } else if (curElem.equalsIgnoreCase("shapelabel_img")) {
            // The character class removes carriage returns, line feeds, spaces and '|' characters,
            // so hex or path text split over lines is rejoined.
            shapelabel_img_hexal += value.replaceAll("[\\r|\\n| ]", "");
        } else if (curElem.equalsIgnoreCase("customer")) {
            ;
        } else if (curElem.equalsIgnoreCase("scenario")) {
            ;
        } else if (curElem.equalsIgnoreCase("contragent")) {
            ;
        } else if (curElem.equalsIgnoreCase("prop")) {
            // Prop text counts only when the prop has a name.
            if (mapPropertiesKey.isEmpty()) {
                return;
            } else {
                mapPropertiesValue += value;
            }
        }
    }

    /**
     * The name is popped first, so the peek returns the enclosing element's name. Parent checks
     * such as "trush" and "relation" use case-sensitive equals, while nodeName is compared
     * ignoring case.
     */
    @Override
    public void endElement(String uri, String localName, String nodeName) throws SAXException {
        elementStack.pop();
        String parentNode = "";
        if (!elementStack.isEmpty()) {
            parentNode = (String) elementStack.peek();
        }
        if (nodeName.equalsIgnoreCase("cstpanel")) {
            ;
        } else if (nodeName.equalsIgnoreCase("title")) {
            popObject();
        } else if (nodeName.equalsIgnoreCase("mini_scenario_list")) {
            popObject();
        } else if (nodeName.equalsIgnoreCase("textlabel")) {
            // A text label is added to a list here only when its direct parent is trush.
            TextLabel tl = (TextLabel) popObject();
            if (parentNode.equals("trush")) {
                cstData.listTrush.add(tl);
            }
        } else if (nodeName.equalsIgnoreCase("shapelabel_img")) {
            ;
        } else if (nodeName.equalsIgnoreCase("shapelabel")) {
            ShapeLabel sl = (ShapeLabel) popObject();
            // A "file:" value is a path relative to the folder of xmlFile. Example: for /d/doc.xml
            // and "file:img/a.png", the image file is /d/img/a.png. It is loaded only if it lies
            // inside /d and exists; otherwise the zoom falls back to 1.0. With no xmlFile nothing
            // is loaded and the zoom stays as set. Any other value is decoded as hex bytes into
            // the image.
            if (!shapelabel_img_hexal.isEmpty()) {
                sl.imageIconZoom = shapelabel_img_zoom > 0 ? shapelabel_img_zoom : 1.0;
                if (shapelabel_img_hexal.startsWith("file:")) {
                    if (xmlFile != null) {
                        File baseDir = xmlFile.getAbsoluteFile().getParentFile();
                        File imageFile = new File(baseDir.getPath()
                                + System.getProperty("file.separator")
                                + shapelabel_img_hexal.substring("file:".length()));
                        if (isInsideFolder(baseDir, imageFile) && imageFile.exists()) {
                            try {
                                sl.imageIcon = UImage.readImageIconFromFile(imageFile);
                            } catch (Exception ex) {
                                System.out.println("Error reading image file: \"" + imageFile.getPath() + "\"");
                                ex.printStackTrace();
                            }
                        } else {
                            sl.imageIconZoom = 1.0;
                        }
                    }
                } else {
                    sl.imageIcon = UImage.bytesToImageIcon(UString.hexStrToBytes(shapelabel_img_hexal));
                }
                // The image state is cleared after use; the shapelabel start tag also clears it.
                shapelabel_img_hexal = "";
                shapelabel_img_zoom = 0.0;
            }
            // The object takes the collected map, and a fresh map is started so the next object
            // does not share entries. The map holds every prop ended since the last handover,
            // including props inside nested children.
            if (!mapProperties.isEmpty()) {
                sl.mapProperties = mapProperties;
                mapProperties = new HashMap<>();
            }
            // Objects inside trush go to listTrush; all others go to their type's list, and the
            // same rule applies to customer, scenario and contragent.
            if (parentNode.equals("trush")) {
                cstData.listTrush.add(sl);
            } else {
                cstData.listShapeLabel.add(sl);
            }
        } else if (nodeName.equalsIgnoreCase("customer")) {
            Customer cust = (Customer) popObject();
            if (!mapProperties.isEmpty()) {
                cust.mapProperties = mapProperties;
                mapProperties = new HashMap<>();
            }
            if (parentNode.equals("trush")) {
                cstData.listTrush.add(cust);
            } else {
                cstData.listCustomer.add(cust);
            }
        } else if (nodeName.equalsIgnoreCase("owner")) {
            ;
        } else if (nodeName.equalsIgnoreCase("scenario")) {
            Scenario scen = (Scenario) popObject();
            if (!mapProperties.isEmpty()) {
                scen.mapProperties = mapProperties;
                mapProperties = new HashMap<>();
            }
            if (parentNode.equals("trush")) {
                cstData.listTrush.add(scen);
            } else {
                cstData.listScenario.add(scen);
            }
        } else if (nodeName.equalsIgnoreCase("contragent")) {
            Contragent contr = (Contragent) popObject();
            if (!mapProperties.isEmpty()) {
                contr.mapProperties = mapProperties;
                mapProperties = new HashMap<>();
            }
            if (parentNode.equals("trush")) {
                cstData.listTrush.add(contr);
            } else {
                cstData.listContragent.add(contr);
            }
        } else if (nodeName.equalsIgnoreCase("transaction")) {
            Transaction tran = (Transaction) popObject();
            // The enclosing relation is still on objectStack, because it is popped only at its own
            // end tag. contains relies on Transaction equality to skip duplicates.
            if (parentNode.equals("relation")) {
                Relation rel = (Relation) objectStack.peek();
                if (!rel.listTran.contains(tran)) {
                    rel.listTran.add(tran);
                }
            } else if (!cstData.listTransaction.contains(tran)) {
                cstData.listTransaction.add(tran);
            }
        } else if (nodeName.equalsIgnoreCase("relation")) {
            // A relation is attached to its directly enclosing object, which is still on the
            // stack. Top-level relations are split by a source id starting with "SL_" and are
            // resolved in endDocument.
            Relation rel = (Relation) popObject();
            if (parentNode.equals("contragent")) {
                Contragent contr = (Contragent) objectStack.peek();
                if (!contr.listRelation.contains(rel)) {
                    contr.listRelation.add(rel);
                }
            } else if (parentNode.equals("scenario")) {
                Scenario scen = (Scenario) objectStack.peek();
                if (!scen.listRelation.contains(rel)) {
                    scen.listRelation.add(rel);
                }
            } else if (parentNode.equals("customer")) {
                Customer cust = (Customer) objectStack.peek();
                if (!cust.listRelation.contains(rel)) {
                    cust.listRelation.add(rel);
                }
            } else if (parentNode.equals("shapelabel")) {
                ShapeLabel sl = (ShapeLabel) objectStack.peek();
                if (!sl.listRelation.contains(rel)) {
                    sl.listRelation.add(rel);
                }
            } else if (rel.getSource().getId().startsWith("SL_")) {
                listRelationSl.add(rel);
            } else {
                listRelation.add(rel);
            }
        } else if (nodeName.equalsIgnoreCase("controlpoint")) {
            ;
        } else if (nodeName.equalsIgnoreCase("style")) {
            // The finished style replaces the handler's style field.
            style = (CstStyle) popObject();
        } else if (nodeName.toLowerCase().endsWith("_style")) {
            /*Node = [XXX]_style*/
            CstNodeStyle nodeStyle = (CstNodeStyle) popObject();
            // The enclosing CstStyle is still on top after the pop. A "_style" tag with any other
            // name is popped and discarded.
            if (nodeName.equalsIgnoreCase("title_style")) {
                ((CstStyle) objectStack.peek()).titleStyle = nodeStyle;
            } else if (nodeName.equalsIgnoreCase("customer_style")) {
                ((CstStyle) objectStack.peek()).customerStyle = nodeStyle;
            } else if (nodeName.equalsIgnoreCase("scenario_style")) {
                ((CstStyle) objectStack.peek()).scenarioStyle = nodeStyle;
            } else if (nodeName.equalsIgnoreCase("contragent_style")) {
                ((CstStyle) objectStack.peek()).contragentStyle = nodeStyle;
            } else if (nodeName.equalsIgnoreCase("mini_scenario_list_style")) {
                ((CstStyle) objectStack.peek()).miniScenarioListStyle = nodeStyle;
            }
        } else if (nodeName.equalsIgnoreCase("prop")) {
            /*Node = prop*/
            if (mapPropertiesKey.isEmpty()) {
                // A prop without a name is dropped. Otherwise it is stored, and a repeated name
                // overwrites the earlier value.
                return;
            } else {
                mapProperties.put(mapPropertiesKey, mapPropertiesValue);
                mapPropertiesKey = "";
                mapPropertiesValue = "";
            }
        }
    }

    /**
     * Runs after every list is complete, so references to objects defined later in the document
     * still resolve. Endpoints that match nothing stay as their placeholders, because
     * findEveryWhere returns its argument then. Relations in listRelation and listRelationSl are
     * also added to their source's listRelation, while relations of trushed objects only get their
     * endpoints resolved.
     */
    @Override
    public void endDocument() throws SAXException {
        Identify identSource = null;
        Identify identTarget = null;
        for (Transaction tran : cstData.listTransaction) {
            // Only transactions in cstData.listTransaction are resolved here; transactions nested
            // in relations keep the customers built from attributes.
            tran.setCustomer_deb((Customer) findEveryWhere(tran.getCustomer_deb()));
            tran.setCustomer_kred((Customer) findEveryWhere(tran.getCustomer_kred()));
        }
        for (Relation rel : listRelation) {
            identSource = findEveryWhere(rel.getSource());
            rel.setSource(identSource);
            if (!identSource.listRelation.contains(rel)) {
                identSource.listRelation.add(rel);
            }
            identTarget = findEveryWhere(rel.getTarget());
            rel.setTarget(identTarget);
        }
        for (Relation rel : listRelationSl) {
            identSource = findEveryWhere(rel.getSource());
            rel.setSource(identSource);
            if (!identSource.listRelation.contains(rel)) {
                identSource.listRelation.add(rel);
            }
            identTarget = findEveryWhere(rel.getTarget());
            rel.setTarget(identTarget);
        }
        for (Identify trushIdent : cstData.listTrush) {
            for (Relation rel : trushIdent.listRelation) {
                identSource = findEveryWhere(rel.getSource());
                rel.setSource(identSource);
                identTarget = findEveryWhere(rel.getTarget());
                rel.setTarget(identTarget);
            }
        }
    }

    /**
     * Returns the matching loaded object, or the argument itself when nothing matches.
     */
    private Identify findEveryWhere(Identify ident) {
        return findEveryWhere(ident, ident);
    }

    /**
     * Searches shape labels, contragents, scenarios, customers and then trush, and returns the
     * first hit, so an id present in two lists resolves to the earlier one. With has_uid_prefix,
     * List.indexOf matches by the model's equals; otherwise Identify.findIndexById compares ids. A
     * null ident returns resultByNotFound at once.
     */
    private Identify findEveryWhere(Identify ident, Identify resultByNotFound) {
        if (ident == null) {
            return resultByNotFound;
        }
        boolean findByEquals = has_uid_prefix;
        int index = -1;
        if (cstData.listShapeLabel != null
                && !cstData.listShapeLabel.isEmpty()) {
            if (findByEquals) {
                index = cstData.listShapeLabel.indexOf(ident);
            } else {
                index = Identify.findIndexById(cstData.listShapeLabel, ident.getId());
            }
            if (index > -1) {
                return cstData.listShapeLabel.get(index);
            }
        }
        // listContragent is searched without an emptiness check; on an empty list the lookup
        // simply yields -1.
        if (findByEquals) {
            index = cstData.listContragent.indexOf(ident);
        } else {
            index = Identify.findIndexById(cstData.listContragent, ident.getId());
        }
        if (index > -1) {
            return cstData.listContragent.get(index);
        }
        // Scenarios and customers are searched only when cstData reports it has them.
        if (cstData.hasScenarios()) {
            if (findByEquals) {
                index = cstData.listScenario.indexOf(ident);
            } else {
                index = Identify.findIndexById(cstData.listScenario, ident.getId());
            }
            if (index > -1) {
                return cstData.listScenario.get(index);
            }
        }
        if (cstData.hasCustomer()) {
            if (findByEquals) {
                index = cstData.listCustomer.indexOf(ident);
            } else {
                index = Identify.findIndexById(cstData.listCustomer, ident.getId());
            }
            if (index > -1) {
                return cstData.listCustomer.get(index);
            }
        }
        if (cstData.listTrush != null
                && !cstData.listTrush.isEmpty()) {
            if (findByEquals) {
                index = cstData.listTrush.indexOf(ident);
            } else {
                index = Identify.findIndexById(cstData.listTrush, ident.getId());
            }
            if (index > -1) {
                return cstData.listTrush.get(index);
            }
        }
        return resultByNotFound;
    }

}
