/*
 * Keeps settings as a flat map from lowercase dotted keys to typed string values, with per-key
 * comment lists and attribute sets, and reads and writes them as XML under a settings root
 * element. Loading parses a DOM and recursively flattens nested elements into keys such as
 * "db.port". Leaf elements become values, while branch elements keep their attributes and comments
 * under the key with a trailing dot, such as "db.". Saving walks the keys in map order, groups
 * them by first segment and rebuilds the nesting level by level, so keys that share a prefix must
 * be adjacent in the map. Typed getters read the stored string, store the default when it is
 * missing and retag the entry, and a modified flag lets saveIfModified skip unchanged data.
 */
package belravo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SettingXml {
    
    
    /**
     * The constant names are written as the type attribute on save and read back with valueOf on
     * load, so they form part of the file format; a name that no longer matches loads as String.
     */
    public enum VALUETYPE { CDATA, String, Integer, Long, Float, Double, Money, Boolean, Date, DateTime, ListInteger };

    /**
     * One stored setting: its raw text and its type tag. Getters and setters change these fields
     * in place, so a Value returned by getValue reflects later changes.
     */
    private static class Value implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String svalue;
	public VALUETYPE stype;
	
	public Value(String svalue, VALUETYPE stype) {
	    this.svalue = svalue;
	    this.stype = stype;
	}
	
    }    

    /**
     * Holds only leaf elements; "db.port" stands for the port element inside db.
     */
    private Map<String, Value> varlist;		// KEY - VALUE
    /**
     * Leaf comments are keyed like varlist; branch comments use the branch path plus a trailing
     * dot.
     */
    private Map<String, ArrayList<String>> comments;  	// TAG - COMMENT
    /**
     * Uses the same key convention as comments. Leaf entries can include a type attribute read
     * from the file.
     */
    private Map<String, Properties> attributes;
    /**
     * Holds comments met during load that are not yet attached; the next element read takes them
     * and the list is replaced.
     */
    private ArrayList<String> last_comments;
    /**
     * Scratch list that save refills for each first-segment group before handing it to saveLevel.
     */
    private ArrayList<String> gr_keys;

    /**
     * Overwritten by load from the parsed document declaration. encodingXml also sets the charset
     * for every byte conversion in this class, including the hex and crypt helpers.
     */
    public String versionXml = "1.0";
    public String encodingXml = "windows-1251";

    /**
     * Setters raise the flag only when stored content changes; saving to a file and empty() lower
     * it.
     */
    private boolean modified;
    private String fileName;
    
    public boolean isModified() {
	return modified;
    }
    
    /**
     * These three numbers are the seed and the multiplier and addend of the rolling XOR in
     * cryptToStringHex and decryptFromStringHex. Text can only be decrypted with the same three
     * values it was encrypted with.
     */
    private int cryptKey = 28091;
    private int cryptVal1 = 6228;
    private int cryptVal2 = 592;
    
    
    public static SettingXml getNewInstance() {
        return new SettingXml();
    }

    public static SettingXml getNewInstance(String pathfile) {
        return new SettingXml(pathfile);
    }

    public static SettingXml getNewInstance(boolean sorted) {
        return new SettingXml(sorted);
    }

    public static SettingXml getNewInstance(String pathfile, boolean sorted) {
        return new SettingXml(pathfile, sorted);
    }
    
    /**
     * sorted selects TreeMap, which orders keys alphabetically and keeps every shared prefix
     * contiguous. Otherwise LinkedHashMap keeps insertion or load order, which decides both the
     * save output and the order of getKeys results.
     */
    public SettingXml(boolean sorted) {
	super();
	fileName = "";
	this.modified = false;
	if (sorted) {
	    varlist = new TreeMap<String, Value>();
	    comments = new TreeMap<String, ArrayList<String>>();
	    attributes = new TreeMap<String, Properties>();
	} else {
	    varlist = new LinkedHashMap<String, Value>();
	    comments = new LinkedHashMap<String, ArrayList<String>>();	    
	    attributes = new LinkedHashMap<String, Properties>();	    
	}
    }

    /**
     * Defaults to sorted maps.
     */
    public SettingXml() {
	this(true);
    }
    
    /**
     * Exceptions from load are printed and swallowed. A parse failure happens before the file name
     * is recorded, so the instance stays empty and save() then writes nothing.
     */
    public SettingXml(String pathfile, boolean sorted) {
	this(sorted);
	try {
	    load(pathfile);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    public SettingXml(String pathfile) {
	this(pathfile, true);
    }
    
    public String getFileName() {
        return fileName;
    }
    
    /**
     * Must be called before encrypting or decrypting if the stored values were made with other
     * numbers.
     */
    public void setCryptKeys(int cryptKey, int cryptVal1, int cryptVal2) {
        this.cryptKey = cryptKey;
        this.cryptVal1 = cryptVal1;
        this.cryptVal2 = cryptVal2;
    }
    
    /**
     * Leaves no file name, so save() does nothing until a later load sets one.
     */
    public void empty() {
	fileName = "";
	varlist.clear();
	comments.clear();
	modified = false;
    }
    
    public boolean load(String pathfile) throws Exception {
	File file = new File(pathfile);
	return load(file);
    }
    
    /**
     * A missing file is not an error. An empty settings document is loaded, the path is recorded
     * and the instance is marked modified, so saveIfModified later creates the file.
     */
    public boolean load(File file) throws Exception {
	if (!file.exists()) {
	    loadStringContext("<?xml version=\"1.0\" encoding=\"windows-1251\"?><settings></settings>");
	    fileName = file.getCanonicalPath();
	    modified = true;
	    return true;
	}
	InputStream stream = new FileInputStream(file);
	// The file name is recorded only after parsing returns, so a failed parse keeps any earlier
	// name.
	boolean result = load(stream);
	stream.close();
	fileName = file.getCanonicalPath();
	return result;
    }

    /**
     * Returns false for null or whitespace-only text. Otherwise the text is encoded with the
     * current encodingXml and parsed like a file.
     */
    public boolean loadStringContext(String s) throws Exception {
    	if ((s == null) || (s.replaceAll("\\s","").length() == 0)) return false;
    	ByteArrayOutputStream barr = new ByteArrayOutputStream();
	OutputStreamWriter osw = new OutputStreamWriter(barr, encodingXml);
	osw.write(s);
	osw.close();
	InputStream stream = new ByteArrayInputStream(barr.toByteArray());
	boolean result = load(stream);
	stream.close();
        return result;
    }

    
    /**
     * Entries are merged into the existing maps through setValue and nothing is cleared first, so
     * a second load overwrites matching keys and keeps the others. If the stream reports no
     * available bytes, the method returns false without touching state.
     */
    public boolean load(InputStream stream) throws Exception {
	if (0 == stream.available()) return false;
	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	// Do not resolve external entities or DTDs
	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	DocumentBuilder builder;
	    builder = factory.newDocumentBuilder();
	    Document doc = builder.parse(stream);
	    if (doc == null) throw new java.lang.NullPointerException("Error parsing stream");
	    // Version and encoding are taken from the declaration, so a later save writes them back
	    // unchanged.
	    String ver = doc.getXmlVersion();
	    versionXml = ver;
	    String codset = doc.getXmlEncoding();
	    if (codset != null) encodingXml = codset;
	    // Each child of the root starts a key path at level 1 from its own node name.
	    NodeList nodes = doc.getDocumentElement().getChildNodes();
	    if (nodes == null) return true;
	    if (nodes.getLength() == 0) return true;
	    
	    last_comments = new ArrayList<String>();
	    for(int i = 0; i < nodes.getLength(); i++) {
		loadNode(nodes.item(i).getNodeName(), nodes.item(i), 1);
	    }
	return true;
    }
    


    /**
     * Walks one node and extends key with each child name. Nodes whose names start with "#" are
     * not elements: comments are queued and text or whitespace between elements is dropped. An
     * element whose children are all text or CDATA is a leaf, so reading the db element that wraps
     * port holding 5432 stores key "db.port" with value "5432".
     */
    private void loadNode(String key, Node node, int level) {
	key = key.toLowerCase();
	if (node.getNodeName().length() > 0) {
	    if (node.getNodeName().startsWith("#")) {					// #comment, #text
		    if ("#comment".equals(node.getNodeName())) {
			last_comments.add(node.getTextContent().trim());
		    }
		return;
	    }
	}
	
	// Any child other than text or CDATA makes the element a branch, and that includes a comment
	// node. An element holding a comment and the text "5" is therefore treated as a branch, its
	// text is discarded and the comment is queued.
	boolean isValue = true;
	if (node.getChildNodes().getLength() > 0) {
	    NodeList nodeList = node.getChildNodes();
	    for (int i = 0; i < nodeList.getLength(); i++) {
		Node onenode = nodeList.item(i);
		if ((onenode.getNodeType() != Node.TEXT_NODE) && (onenode.getNodeType() != Node.CDATA_SECTION_NODE) ) {
		    isValue = false;
		}
	    }
	}

	if (isValue) {
		// Leaf attributes are stored under the bare key with lowercased names, including type.
		if ((node.getAttributes() != null) && (node.getAttributes().getLength() > 0)) {
		    NamedNodeMap attrs = node.getAttributes();
		    attributes.put(key, new Properties());
		    for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			attributes.get(key).put(attr.getNodeName().toLowerCase(), attr.getTextContent());
		    }
		}

    	    // valueOf is case-sensitive and throws on unknown names, so type="integer" or a
    	    // missing attribute both end up as String.
    	    VALUETYPE vartype = VALUETYPE.String;
    	    try {
    		vartype = VALUETYPE.valueOf( getAttributeOfNode(node, "type", "String") );
		} catch (Exception e) { vartype = VALUETYPE.String; }
    	    
    	    // Text and CDATA children are joined in document order. Any CDATA child forces the
    	    // CDATA type, whatever the type attribute says.
    	    String svalue = "";
    	    if (node.getChildNodes().getLength() > 0) {
    		NodeList nodeList = node.getChildNodes();
    		for (int i = 0; i < nodeList.getLength(); i++) {
    		    Node onenode = nodeList.item(i);
    		    if (onenode.getNodeType() == Node.TEXT_NODE ) {
    			svalue += onenode.getTextContent();
    		    }
    		    if (onenode.getNodeType() == Node.CDATA_SECTION_NODE ) {
    			svalue += ((CDATASection) onenode).getData();
    			vartype = VALUETYPE.CDATA;
    		    }
    		}
    	    } else {
    		// Reached for an element with no children, whose text content is empty.
    		svalue = node.getTextContent();
    	    }

    	    // Removes CR, LF and spaces from lists, so "1, 2,\n 3" is stored as "1,2,3". Tabs are
    	    // kept.
    	    if (vartype == VALUETYPE.ListInteger) {
    		svalue = stripLineBreaksAndSpaces(svalue);
    	    }
    	    setValue(key, svalue, vartype);

    	    // Comments read just before this leaf become its comments.
    	    if (last_comments.size() > 0) {
    		setComment(key, last_comments);
    		last_comments = new ArrayList<String>();		
    	    }
	} else {

		// Branch attributes go under key plus "." so they cannot collide with a leaf of the same
		// path.
		if ((node.getAttributes() != null) && (node.getAttributes().getLength() > 0)) {
		    NamedNodeMap attrs = node.getAttributes();
		    attributes.put(key + ".", new Properties());
		    for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			attributes.get(key + ".").put(attr.getNodeName().toLowerCase(), attr.getTextContent());
		    }
		}

		// Pending comments attach to the branch through the trailing-dot key, which saveLevel
		// reads back before writing the opening tag.
		if (last_comments.size() > 0) {
		    setComment(key + ".", last_comments);
		    last_comments = new ArrayList<String>();
		}
	    // Whitespace text children also recurse, get a "#text" path and return at the early check.
	    for(int i = 0; i < node.getChildNodes().getLength(); i++) {
		Node xnode = node.getChildNodes().item(i);
		loadNode(key + "." + xnode.getNodeName(), xnode, level + 1);
	    }
	}
    }
    
    /**
     * Matches attribute names case-insensitively and trims the value. A blank value, a null or
     * blank name, or a missing node all return def.
     */
    public static String getAttributeOfNode(Node node, String attr, String def) {
	if (node == null) return def;
	if ((attr == null) || (attr.trim().length() == 0)) return def;
	
	NamedNodeMap nnp = node.getAttributes();
	if (nnp == null) return def;
	
	for (int i = 0; i < nnp.getLength(); i ++) {
	    Node attrNode = nnp.item(i);
	    if (attrNode.getNodeName().equalsIgnoreCase(attr)) {
	        String s = attrNode.getTextContent().trim();
	        if (s.length() == 0) s = def;
	        return s;
	    }
	}
	
	return def;
    }

    
    /**
     * String.valueOf turns a null value into the text "null".
     */
    private static String escapeXml(String s) {
	return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Builds the result character by character, keeping every character except CR, LF and the
     * space.
     */
    private static String stripLineBreaksAndSpaces(String s) {
	String result = "";
	for (int i = 0; i < s.length(); i ++) {
	    char c = s.charAt(i);
	    if ((c != (char) 13) && (c != (char) 10) && (c != ' ')) { result += c; }
	}
	return result;
    }


    public void setValue(String key, String value) {
	setValue(key, value, VALUETYPE.String);
    }
    	
    /**
     * The key is trimmed and lowercased, and an empty key is ignored. An existing entry is updated
     * in place, and modified is raised only when the text or the type differs, so writing an
     * identical value changes nothing. value must not be null when the key already holds a Value.
     */
    public void setValue(String key, String value, VALUETYPE vt) {
	key = key.trim().toLowerCase();
	if (key.length() == 0) return;
	    
	if (varlist.containsKey(key)) {
	    Object obj = varlist.get(key);
	    if (obj == null) {
		varlist.put(key, new Value(value, vt));
		modified = true;
	    } else {		
		Value v = (Value) obj;
		if ((!value.equals(v.svalue)) || (!vt.equals(v.stype))) {
		    v.svalue = value;
		    v.stype = vt;
		    modified = true;
		}
	    }
	} else {
	    varlist.put(key, new Value(value, vt));
	    modified = true;
	}
    }

    /**
     * Returns the live entry, or null for a blank or unknown key.
     */
    public Value getValue(String key) {
	key = key.trim().toLowerCase();
	if (key.length() == 0) return null;
	return varlist.get(key);
    }

    /**
     * Uses getKeys, so matching is by plain string prefix: "db" also picks up "dbx.y". Results
     * follow map order.
     */
    public Value[] getValues(String leftPartOfKey) {
    	List<String> listKey = getKeys(leftPartOfKey);
    	if ( (listKey == null) || (listKey.size() == 0)) return new Value[0];
    	List<Value> listResult = new ArrayList<Value>();
    	Value value;
    	for (String key : listKey){
    		value = getValue(key);
    		if(value == null)continue;
    		listResult.add(value);
    	}
    	return listResult.toArray(new Value[0]);
    }

    /**
     * Each chunk is encoded on its own with encodingXml. Errors are printed and ignored, so a
     * failure mid-save leaves partial output.
     */
    private void writeToStream(OutputStream stream, String s) {
	try {
	    ByteArrayOutputStream barr = new ByteArrayOutputStream();
	    OutputStreamWriter osw = new OutputStreamWriter(barr, encodingXml);
	    osw.write(s);
	    osw.close();
	    stream.write(barr.toByteArray());
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    public void saveIfModified() {
	if (modified) save();
    }

    /**
     * Does nothing when no file name was ever recorded by load.
     */
    public void save() {
	if (fileName.length() > 0) save(fileName);
    }
    
    public void save(String pathFileName) {
	File file = new File(pathFileName);
	// Deletes any existing file first, so the new content is written to a fresh file.
	if (file.exists()) file.delete();
	save(file);
    }
    
    /**
     * Streams are opened and closed here. Errors are printed, not thrown, and save(stream, true)
     * clears modified even if writes failed.
     */
    public void save(File file) {
	try {
	    final OutputStream stream = new FileOutputStream(file);
	    save(stream, true);
	    try {
		stream.close();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Renders the same XML as a save but passes false, so the modified flag is kept.
     */
    @Override
    public String toString() {
	ByteArrayOutputStream barr = new ByteArrayOutputStream();
	save(barr, false);
	String result = "";
	try {
	    result = barr.toString(encodingXml);
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	return result;
    }
    
    /**
     * Groups consecutive keys by their first segment, so "a.x", "a.y", "b" becomes the groups
     * [a.x, a.y] and [b]. Testing equals or startsWith(s + ".") keeps "ab" out of group "a". With
     * insertion order, an "a.z" added after "b" forms a second a element.
     */
    public void save(OutputStream stream, boolean changeModified) {
	writeToStream(stream, "<?xml version=\"" + versionXml + "\" encoding=\"" + encodingXml + "\"?>\r\n");
	writeToStream(stream, "<settings>\r\n");
	gr_keys = new ArrayList<String>();
	ArrayList<String> allkeys = new ArrayList<String>(varlist.keySet());
	int i = 0;
	while( i < allkeys.size()) {
	    gr_keys.clear();	    
	    String s = allkeys.get(i).split("\\.")[0];
	    while ((i < allkeys.size()) && (allkeys.get(i).equals(s) || allkeys.get(i).startsWith(s + "."))) {
		gr_keys.add(allkeys.get(i));
		i ++;
	    }
	    saveLevel(stream, gr_keys, 1);
	}
	writeToStream(stream, "</settings>\r\n");
	try { stream.flush(); } catch (IOException e) { e.printStackTrace(); }
	if (changeModified) modified = false;
    }
    
    /**
     * Writes each key at this depth. A key with exactly level segments is a leaf written on one
     * line, with its comments above. A longer key opens a tag for its prefix at this depth,
     * collects the following keys that share that prefix, recurses one level deeper and closes the
     * tag. Indentation is four spaces per level.
     */
    private void saveLevel(OutputStream stream, ArrayList<String> keylist, int level) {
	ArrayList<String> keyss = new ArrayList<String>();
	for (int ii = 0; ii < keylist.size(); ii++) {
	    Value objValue = getValue(keylist.get(ii));
	    String spaces = "";
	    while (spaces.length() < (level * 4)) spaces += " ";
	    // For example, "db.port" at level 2 has two segments, so it is written as a leaf here.
	    if (keylist.get(ii).split("\\.").length == level) {
		if (objValue != null) {
		    
		    ArrayList<String> comment = comments.get(keylist.get(ii));
		    if ((comment != null) && (comment.size() > 0)){
			for (String s : comment) {
			    writeToStream(stream, spaces + "<!-- " + s + " -->\r\n");
			}
		    }
		    
	    	    String ss = spaces;
      		    ss += "<" + keylist.get(ii).split("\\.")[level - 1].toLowerCase();
      		    
      		    // String is the default on load, so its tag is omitted. Any stored type attribute
      		    // is skipped below, so the tag shows only the Value's real type.
      		    if (objValue.stype != VALUETYPE.String) {
      			ss += " type=\"" + objValue.stype.name() + '"';
      		    }

      		    Properties prop = attributes.get(keylist.get(ii));
      		    if ((prop != null) && (!prop.isEmpty())) {
      			
      			Set<Object> propKeys = prop.keySet();
      			for (Object objKey : propKeys) {
      			    if ((objKey != null) && (objKey instanceof String)) {
      				String sKey = (String) objKey;
      				if ((sKey.length() > 0) && (!sKey.equalsIgnoreCase("type"))) {
      				    ss += " " + sKey + "=\"" + prop.getProperty(sKey, "") + "\"";
      				}
      			    }
      			}
      			
      		    }

      		    ss += ">";

      		    // CDATA text is written unescaped inside the section; every other type is escaped.
      		    if (objValue.stype == VALUETYPE.CDATA) {
      			ss += "<![CDATA[" + objValue.svalue + "]]>";
      		    } else {
      			ss += escapeXml(objValue.svalue);
      		    }

      		    ss += "</" + keylist.get(ii).split("\\.")[level - 1].toLowerCase() + ">";
        		writeToStream(stream, ss + "\r\n");
   
		}
	    } else {
		// Получаем левую часть ключа для текущего уровня вложенности
		String leftkeylevel = "";
		// "db.main.port" at level 2 yields the prefix "db.main".
		String[] keyParts = keylist.get(ii).split("\\.");
		for (int i = 0; i < level; i ++) {
		    if (leftkeylevel.length() > 0) leftkeylevel += '.';
		    leftkeylevel += keyParts[i];
		}
		
		// Branch comments are stored with a trailing dot, matching how loadNode saved them.
		ArrayList<String> comment = comments.get(leftkeylevel + ".");
		if ((comment != null) && (comment.size() > 0)){
		    for (String s : comment) {
			writeToStream(stream, spaces + "<!-- " + s + " -->\r\n");
		    }
		}

		String tagName = keylist.get(ii).split("\\.")[level - 1].toLowerCase();

		writeToStream(stream, spaces + "<" + tagName);
		Properties prop = attributes.get(leftkeylevel + ".");
		if ((prop != null) && (!prop.isEmpty())) {
  			Set<Object> propKeys = prop.keySet();
  			for (Object objKey : propKeys) {
  			    if ((objKey != null) && (objKey instanceof String)) {
  				String sKey = (String) objKey;
  				if (sKey.length() > 0) {
  				    writeToStream(stream, " " + sKey + "=\"" + prop.getProperty(sKey, "") + "\"");
  				}
  			    }
  			}
		}
		writeToStream(stream, ">\r\n");

		// Получаем ключи для следующего уровня вложенности
		keyss.clear();
		// Example at level 2 with ["db.main.a", "db.main.b", "db.port"]: both db.main keys are
		// taken and ii stops at 2. The decrement below keeps "db.port" from being skipped by the
		// for loop's increment. keyss always holds at least the current key, because it matches
		// its own prefix.
		while( (ii < keylist.size()) && (keylist.get(ii).startsWith(leftkeylevel + ".")) ) {
		    keyss.add(keylist.get(ii));
		    ii ++;
		}	    	    	    
		if (!keyss.isEmpty()) ii --;
		saveLevel(stream, keyss, level + 1);

		writeToStream(stream, spaces + "</" + tagName + ">\r\n");
	    }
	}
    }
    
    /**
     * Strict mode matches the whole lowercased key. Otherwise any stored key that starts with the
     * text counts. Unlike setValue, this does not trim.
     */
    public boolean keyExists(String leftPartOfKey, boolean strict) {
	leftPartOfKey = leftPartOfKey.toLowerCase();
	if (strict) {
	    return varlist.containsKey(leftPartOfKey);
	} else {
	    boolean result = false;
	    Collection<String> allkeys = varlist.keySet();
	    for (String s : allkeys) {
		if (s.startsWith(leftPartOfKey)) {
		    result = true;
		    break;
		}
	    }
	    return result;
	}
    }
    
    /**
     * Lowercases both the key and the attribute name. Branch attributes need the trailing dot, as
     * in "db.". An empty stored value returns def.
     */
    public String getAttributeOfKey(String key, String attribute, String def) {
	if ((key == null) || (attribute == null)) return def;
	if ((key.trim().length() == 0) || (attribute.trim().length() == 0)) return def;
	
	Properties prop = attributes.get(key.toLowerCase());
	if (prop == null) return def;
	    
	String result = prop.getProperty(attribute.toLowerCase());
	if ((result == null) || (result.length() == 0)) return def;
	
	return result;
    }

    /**
     * Only keys of existing leaves are accepted, because keyExists checks varlist. The type
     * attribute is refused because the written type comes from Value.stype.
     */
    public void setAttributeOfKey(String key, String attribute, String value) {
	if ((key == null) || (attribute == null) || (value == null)) return;
	if ((key.trim().length() == 0) || (attribute.trim().length() == 0)) return;
	if (attribute.trim().equalsIgnoreCase("type")) return;
	if (!keyExists(key, true)) return;
	
	Properties prop = attributes.get(key.toLowerCase());
	if (prop == null) {
	    prop = new Properties();
	    prop.put(attribute.toLowerCase(), value);
	    attributes.put(key.toLowerCase(), prop);
	} else {
	    prop.put(attribute.toLowerCase(), value);
	}
    }

    
    /**
     * A null or blank prefix returns every key. Matching is by lowercased string prefix. A new
     * list is always returned, so callers such as keyDelete can remove entries from varlist while
     * iterating it.
     */
    public List<String> getKeys(String leftPartOfKey) {
	if ((leftPartOfKey == null) || (leftPartOfKey.replaceAll("\\s","").length() == 0)) {
  	    List<String> likekeys = new ArrayList<String>();
  	    likekeys.addAll(varlist.keySet());
  	    return likekeys;
	}
	leftPartOfKey = leftPartOfKey.toLowerCase();
	Collection<String> allkeys = varlist.keySet();
	List<String> likekeys = new ArrayList<String>();
	for (String s : allkeys) {
	    if (s.startsWith(leftPartOfKey)) likekeys.add(s);
	}
	return likekeys;
    }

    public int getCountKeys(String leftPartOfKey) {
	return getKeys(leftPartOfKey).size();
    }
    
    /**
     * Non-strict mode removes every key that starts with the prefix, together with its comments,
     * iterating the copy returned by getKeys.
     */
    public void keyDelete(String leftPartOfKey, boolean strict) {
	if (!keyExists(leftPartOfKey, strict)) return;
	leftPartOfKey = leftPartOfKey.toLowerCase();
	if (strict) {
	    comments.remove(leftPartOfKey);
	    varlist.remove(leftPartOfKey);
	    modified = true;
	    return;
	} else {
    	    Collection<String> likekeys = getKeys(leftPartOfKey);
    	    for (String s : likekeys) {
		comments.remove(s);
		varlist.remove(s);
		modified = true;
	    }
	}
    }


    /**
     * Returns the stored list itself when one exists, otherwise a new empty list.
     */
    public Collection<String> getComment(String key) {
	List<String> listComment = comments.get(key.toLowerCase());
	if (listComment != null) return (Collection<String>) listComment;
	return new ArrayList<String>();
    }

    /**
     * Compares by size first, then by the concatenated text, and stores a copy when they differ.
     * Replacing ["x"] with ["y"] keeps the same size, but "x" differs from "y", so the new list is
     * stored and modified is raised. A null or empty comment removes any existing one.
     */
    public void setComment(String key, Collection<String> comment) {
	Collection<String> oldComment = getComment(key.toLowerCase());
	if ((comment != null) && (comment.size() != 0)) {
	    if ((oldComment == null) || (oldComment.size() != comment.size())) {
		ArrayList<String> comm = new ArrayList<String>();
		for (String s : comment) comm.add(s);
		comments.put(key.toLowerCase(), comm);
		modified = true;
	    } else {
		String oldCommentS = "";
		for (String s: oldComment) oldCommentS += s;
		
		String commentS = "";
		for (String s: comment) commentS += s;
		
		if (!oldCommentS.equals(commentS)) {
		    ArrayList<String> comm = new ArrayList<String>();
		    for (String s : comment) comm.add(s);
		    comments.put(key.toLowerCase(), comm);
		    modified = true;
		}
	    }
	} else {
	    if ((oldComment != null) && (oldComment.size() > 0)) {
		comments.remove(key.toLowerCase());
		modified = true;
	    }
	}
    }

    /**
     * Appends to the list from getComment and passes the result to setComment.
     */
    public void addComment(String key, String comment) {
	Collection<String> oldComment = getComment(key);
	if (oldComment == null) {
	    oldComment = new ArrayList<String>();
	}
	oldComment.add(comment);
	setComment(key, oldComment);
    }

    /**
     * Returns null for a missing key, which lets callers tell absent from String.
     */
    public SettingXml.VALUETYPE getType(String key) {
	Value value = getValue(key);
	if(value == null) return null;
	return value.stype;
    }

    public String getTypeAsString(String key) {
    	VALUETYPE type = getType(key);
    	if (type == null) return null;
    	return type.toString();
    }

    public void setType(String key, SettingXml.VALUETYPE type) {
	Value value = getValue(key);
	if (value == null) return;
	
	if (value.stype != type) {
	    value.stype = type;
	    modified = true;
	}
    }

    /**
     * Name matching is case-sensitive. Unknown names and null are caught by the catch block and
     * ignored.
     */
    public void setType(String key, String sType) {
	VALUETYPE vartype = null;
	try {
	    vartype = VALUETYPE.valueOf(sType.trim());
	} catch (Exception e) {
	    return;
	}
	if (vartype != null) {
	    setType(key, vartype);
	}
	
    }


    /**
     * A missing key is created from def as a String entry and marks the instance modified, so
     * reading with a default also records that default for the next save.
     */
    public String getString(String key, String def) {
	Value value = getValue(key);
	if (value == null) {
	    setString(key, def);
	    return def;
	}
	return value.svalue;
    }

    /**
     * Always resets the type to String. Typed setters call setType right after to retag the entry.
     */
    public void setString(String key, String val) {
	key = key.toLowerCase();
	Value value = getValue(key);
	if (value == null) {
	    varlist.put(key, new Value(val, VALUETYPE.String));
	    modified = true;
	    return;
	}
	
	if (!value.svalue.equals(val) || (value.stype != VALUETYPE.String)) {
	    value.svalue = val;
	    value.stype = VALUETYPE.String;
	    modified = true;
	}
    }
    
    public void setCDATA(String key, String val) {
	setString(key, val);
	setType(key, VALUETYPE.CDATA);
    }


    /**
     * The stored text is parsed with Integer.valueOf, so non-numeric text throws
     * NumberFormatException. After the read, the entry is tagged Integer.
     */
    public int getInteger(String key, int def) {
	int result = Integer.valueOf( getString(key, Integer.toString(def)) );
	setType(key, VALUETYPE.Integer);
	return result;
    }
    
    public void setInteger(String key, int val) {
	setString(key, Integer.toString(val));
	setType(key, VALUETYPE.Integer);
    }

    public long getLong(String key, long def) {
	long result = Long.valueOf( getString(key, Long.toString(def)) );
	setType(key, VALUETYPE.Long);
	return result;
    }

    public void setLong(String key, Long val) {
	setString(key, Long.toString(val));
	setType(key, VALUETYPE.Long);
    }


    public float getFloat(String key, float def) {
	float result = Float.valueOf( getString(key, Float.toString(def)) );
	setType(key, VALUETYPE.Float);
	return result;
    }

    public void setFloat(String key, float val) {
	setString(key, Float.toString(val));
	setType(key, VALUETYPE.Float);
    }


    public double getDouble(String key, double def) {
	double result = Double.valueOf( getString(key, Double.toString(def)) );
	setType(key, VALUETYPE.Double);
	return result;
    }

    public void setDouble(String key, double val) {
	setString(key, Double.toString(val));
	setType(key, VALUETYPE.Double);
    }
    
    
    /**
     * The default is formatted to two decimals with '.' whatever the locale, so 12.5f is stored as
     * "12.50". The stored text is then parsed as a float.
     */
    public float getMoney(String key, float def) {
	DecimalFormatSymbols dfs = new DecimalFormatSymbols();
	dfs.setDecimalSeparator('.');
	DecimalFormat df = new DecimalFormat("0.00", dfs);
	String sdef = df.format(def);
	float result = Float.valueOf( getString(key, sdef) );
	setType(key, VALUETYPE.Money);
	return result;
    }

    public void setMoney(String key, float val) {
	DecimalFormatSymbols dfs = new DecimalFormatSymbols();
	dfs.setDecimalSeparator('.');
	DecimalFormat df = new DecimalFormat("0.00", dfs);
	String sval = df.format(val);
	setString(key, sval);
	setType(key, VALUETYPE.Money);
    }


    /**
     * Boolean.valueOf never throws: only "true", in any case, gives true.
     */
    public boolean getBoolean(String key, boolean def) {
	boolean result = Boolean.valueOf( getString(key, Boolean.toString(def)) );
	setType(key, VALUETYPE.Boolean);
	return result;
    }

    public void setBoolean(String key, boolean val) {
	setString(key, Boolean.toString(val));
	setType(key, VALUETYPE.Boolean);
    }


    /**
     * Uses the dd.MM.yyyy pattern. A null def stores an empty string. If parsing fails, including
     * on that empty string, def is written back and returned, which may be null.
     */
    public Date getDate(String key, Date def) {
	SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
	String sdef = "";
	if (def == null) sdef = getString(key, sdef);
	else sdef = getString(key, formatter.format(def));
	Date result;
	try {
	    result = formatter.parse(sdef);
	} catch (ParseException e) {
	    setDate(key, def);
	    result = def;
	}
	setType(key, VALUETYPE.Date);
	return result;
    }

    public void setDate(String key, Date val) {
	if (val == null) {
	    setString(key, "");
	    setType(key, SettingXml.VALUETYPE.Date);
	    return;
	}
	SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
	String sval = formatter.format(val);
	setString(key, sval);
	setType(key, VALUETYPE.Date);
    }


    /**
     * Works like getDate, with seconds precision, through the pattern dd.MM.yyyy HH:mm:ss.
     */
    public Date getDateTime(String key, Date def) {
	SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	String sdef = "";
	if (def == null) {
	    sdef = getString(key, sdef);
	} else {
	    sdef = getString(key, formatter.format(def));
	}
	Date result;
	try {
	    result = formatter.parse(sdef);
	} catch (ParseException e) {
	    setDateTime(key, def);
	    result = def;
	}
	setType(key, VALUETYPE.DateTime);
	return result;
    }

    public void setDateTime(String key, Date val) {
	if (val == null) {
	    setString(key, "");
	    setType(key, VALUETYPE.DateTime);
	    return;
	}
	SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	String sval = formatter.format(val);
	setString(key, sval);
	setType(key, VALUETYPE.DateTime);
    }


    /**
     * The default is joined with ", ". Blank stored text returns def without retagging. Entries
     * not matching an optional minus and digits are dropped, so "1, x, -3" gives [1, -3].
     * "99999999999" passes the pattern, but new Integer throws; the error is printed and that
     * entry is dropped.
     */
    public int[] getListInteger(String key, int[] def) {
	String sdef = "";
	for (int i : def) {
	    if (sdef.length() > 0) sdef += ", ";
	    sdef += i;
	}
	String sval = getString(key, sdef);
	if (sval.trim().length() == 0) return def;
	String[] asval = sval.split("\\,"); 
	ArrayList<Integer> res = new ArrayList<Integer>();
	for (String s: asval) {
	    try {
		if (s.trim().matches("-?\\d+")) {
		    res.add(new Integer(s.trim()));
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	int[] result = new int[res.size()];
	for (int i = 0; i < res.size(); i ++) result[i] = res.get(i);
	setType(key, VALUETYPE.ListInteger);
	return result;
    }

    /**
     * Writes the same ", " separated form that getListInteger reads.
     */
    public void setListInteger(String key, int[] val) {
	String sval = "";
	for (int i : val) {
	    if (sval.length() > 0) sval += ", ";
	    sval += i;
	}
	setString(key, sval);
	setType(key, VALUETYPE.ListInteger);
    }
    
    /**
     * Encodes the text with encodingXml and writes two uppercase hex digits per byte; in an
     * ASCII-compatible charset "A" becomes "41".
     */
    public String stringToHex(String s){
    	String result = "";
    	
    	try {
			byte[] bytes = s.getBytes(encodingXml);
			
			for (byte b: bytes) {
			    String h = Integer.toHexString(b & 0xFF);
			    if(h.length() == 1) h = "0" + h;
				result += h;
			}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return result.toUpperCase();
	} 
    
    /**
     * Reads pairs of hex digits, so a trailing odd digit is ignored and non-hex text throws
     * NumberFormatException. The bytes are then decoded with encodingXml.
     */
    public String hexToString(String s) {
        String result = "";
        
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
        	int index = i * 2;
        	int v = Integer.parseInt(s.substring(index, index + 2), 16);
        	bytes[i] = (byte) v;
		}

        try {
        	result = new String(bytes, encodingXml);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	return result;
	}
    
    public void setStringHex(String key, String val) {
    	setString(key, stringToHex(val));
    }
    
    public String getStringUnHex(String key, String def) {
    	return hexToString(getString(key, stringToHex(def)));
    }
    
    
    /**
     * Each byte is XORed with the running key shifted right by 8, and the cast keeps only its low
     * 8 bits. The key then advances from the output byte, using int arithmetic that may wrap. The
     * result is hex-encoded, and that hex text is hex-encoded again, so each input byte becomes
     * four characters.
     */
    public String cryptToStringHex(String s) {
    	
    	if (s == null) return null;
    	
    	int tmpCryptKey = cryptKey;
    	byte[] bytes = new byte[0];
    	try {
			bytes = s.getBytes(encodingXml);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

    	byte b;
    	for (int i = 0; i < bytes.length; i++) {
			b = (byte) (bytes[i] ^ (tmpCryptKey >> 8) );
			bytes[i] = b;
            tmpCryptKey = (tmpCryptKey + b) * cryptVal1 + cryptVal2;
		}
    	
    	
    	String res2 = "";
    	for (int i = 0; i < bytes.length; i ++) {
    		String sb = Integer.toHexString(bytes[i] & 0xFF);
    		if(sb.length() == 1) sb = "0" + sb;
    		res2 += sb;
    	}
    	
    	return stringToHex(res2);
    }

    /**
     * Undoes both hex layers, then advances the key from each encrypted input byte, which is the
     * same byte the encryption fed back, so both sides produce the same key sequence.
     */
    public String decryptFromStringHex(String s) {
    	
    	if (s == null) return null;
    	
    	int tmpCryptKey = cryptKey;

    	String val = hexToString(s);
    	byte[] bytes = new byte[val.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
        	int index = i * 2;
        	int v = Integer.parseInt(val.substring(index, index + 2), 16);
        	bytes[i] = (byte) v;
		}
        
    	byte b;
    	byte[] res2 = new byte[bytes.length];
    	for (int i = 0; i < bytes.length; i ++) {
			b = (byte) (bytes[i] ^ (tmpCryptKey >> 8) );
			tmpCryptKey = (tmpCryptKey + bytes[i]) * cryptVal1 + cryptVal2;
			res2[i] = b;
    	}
    	
    	try {
			return new String(res2, encodingXml);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
    }

    public void setStringCrypt(String key, String val) {
    	setString(key, cryptToStringHex(val));
    }
    
    /**
     * The default is encrypted first, so a missing key is stored in encrypted form. def is
     * returned only when decryption yields null.
     */
    public String getStringDecrypt(String key, String def) {
    	String defCrypted = cryptToStringHex(def);
    	String result = decryptFromStringHex(getString(key, defCrypted));
    	if (result != null) return result;
    	return def;
    }
    
    
}
