/*
 * Writes the scene's data as an indented UTF-8 XML document: panel settings, title, shape labels,
 * customers, scenarios, the mini scenario list, contragents, deleted items, transactions,
 * relations and finally the style. build writes every element into an in-memory byte buffer
 * through a writer held in fields, and storeToFile or storeToString then takes those bytes. Each
 * store method writes one element at a given indent depth and calls the others for nested
 * children, passing all free text through xadapt. When a target file is given, shape label images
 * go to separate PNG files beside it; otherwise they are embedded as hex text. The buffer and
 * writer are instance fields, so calls that build on one instance must not overlap.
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
import ralnotra.util.UColor;
import ralnotra.util.UDateTime;
import ralnotra.util.UImage;
import ralnotra.util.UString;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CstDataToXml
{
	/**
	 * Filled by build and replaced on every build; it stays readable afterwards, which is how
	 * storeToFile and storeToString get the finished bytes.
	 */
	private ByteArrayOutputStream byteArrayOutputStream;
	/**
	 * Created at the start of build, then closed and set to null at its end, so the write helpers
	 * only work while build is running.
	 */
	private OutputStreamWriter writer;

	/**
	 * Spaces per indent level. It is static, so a change affects every instance; with the value 4,
	 * writeTab(2) writes 8 spaces.
	 */
	public static int tabSize=4;

	/**
	 * Turns a value into text that fits inside an XML attribute or element. Line breaks become a
	 * single space first, so a value always stays on one line. "&" must be replaced before "<",
	 * ">" and the quote, or the "&" of an entity added earlier would be escaped again ("a<b" would
	 * become "a&amp;lt;b" instead of "a&lt;b"). A null input comes back as null, and string
	 * concatenation in the callers then writes it as "null".
	 */
	public static String xadapt(String s)
	{
		if(s==null)
			return null;
		// "\r\n" is replaced before the single "\r" and "\n", so a Windows line break becomes one
		// space rather than two.
		s=s.replaceAll("\r\n", " ");
		s=s.replaceAll("\r", " ");
		s=s.replaceAll("\n", " ");
		s=s.replaceAll("&", "&amp;");
		s=s.replaceAll("<", "&lt;");
		s=s.replaceAll(">", "&gt;");
		s=s.replaceAll("\"", "&quot;");
		return s;
	}

	private CstScene cstScene;
	private CstData cstData;
	private CstStyle style;
	private CstPanel cstPanel;

	/**
	 * Style, panel and data are all taken from the scene and stay null when the scene or its panel
	 * is null; storePanel falls back to defaults without a panel, and storeStyle writes nothing
	 * without a style.
	 */
	public CstDataToXml(CstScene cstScene)
	{
		this.cstScene=cstScene;
		if(cstScene!=null) {
			style=cstScene.style;
			cstPanel=cstScene.cstPanel;
			if(cstPanel!=null) {
				cstData=cstPanel.data;
			}
		}
	}

	private void write(String s) throws IOException
	{
		writer.write(s);
	}
	private void writeLine(String s) throws IOException
	{
		write(s);
		// Lines always end with CRLF, whatever the platform.
		write("\r\n");
	}
	private void writeTab(int count) throws IOException
	{
		// The indent depth is multiplied by tabSize, and that many single spaces are written; a
		// depth of zero or less writes nothing.
		int len=tabSize*count;
		for(int i=1;i<=len;i++)
			write(" ");
	}

	/**
	 * Sections are written in a fixed order, and each list section is left out entirely when its
	 * list is empty. xmlFile is used only to decide where shape label images go: null embeds them
	 * as hex, otherwise they are written as PNG files next to it.
	 */
	private void build(File xmlFile) throws IOException
	{
		byteArrayOutputStream=new ByteArrayOutputStream();
		// The UTF-8 encoding here must match the encoding declared in the header line written
		// next.
		writer=new OutputStreamWriter(byteArrayOutputStream, "UTF-8");
		writeLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// References to other nodes in relations, transactions, owners and scenarios are written
		// as "uid|id", with the uid prefix that this attribute announces.
		writeLine("<cstdata has_uid_prefix=\"true\">");

		storePanel("cstpanel"	, 1);
		if(cstData.hasTitle())
			storeTextLabel("title", cstData.title, 1);
		if(cstData.listShapeLabel!=null && !cstData.listShapeLabel.isEmpty()) {
			writeTab(1);
			writeLine("<shapelabels>");
			// Top-level shape labels are written without their relations, because those are
			// gathered into the relations section further down.
			for(ShapeLabel sl : cstData.listShapeLabel)
				storeShapeLabel("shapelabel", sl, 2, xmlFile, false);
			writeTab(1);
			writeLine("</shapelabels>");
		}
		if(cstData.hasCustomer()) {
			writeTab(1);
			writeLine("<customers>");
			for(Customer cust : cstData.listCustomer) {
				// Customers are written without their relations and transactions here; those come
				// out in the separate transactions and relations sections.
				storeCustomer("customer", cust, 2, false, false);
			}
			writeTab(1);
			writeLine("</customers>");
		}
		if(cstData.hasScenarios()) {
			writeTab(1);
			writeLine("<scenarios>");
			for(Scenario scen : cstData.listScenario) {
				storeScenario(scen, 2, false, false);
			}
			writeTab(1);
			writeLine("</scenarios>");
		}
		if(cstData.usedMiniScenarioStyle())
			storeMiniScenarioList("mini_scenario_list", cstData.miniScenarioList, 1);

		if(cstData.listContragent!=null && !cstData.listContragent.isEmpty()) {
			writeTab(1);
			writeLine("<contragents>");
			for(Contragent contr : cstData.listContragent) {
				// A Contragent is accepted by storeCustomer, so contragents share the customer
				// layout and differ only in the tag name.
				storeCustomer("contragent", contr, 2, false, false);
			}
			writeTab(1);
			writeLine("</contragents>");
		}
		if(cstData.listTrush!=null && !cstData.listTrush.isEmpty()) {
			writeTab(1);
			writeLine("<trush>");
			// Deleted items are written with their relations and transactions nested inside them.
			// Contragent must be tested before Customer: a Contragent is also a Customer, so
			// swapping the order would tag contragents as "customer". Items of any other type are
			// skipped.
			for(Identify ident : cstData.listTrush) {
				if(ident instanceof TextLabel){
					TextLabel tl=(TextLabel)ident;
					storeTextLabel("textlabel", tl, 2);
				} else if(ident instanceof Contragent) {
					Contragent contr=(Contragent)ident;
					storeCustomer("contragent", contr, 2, true, true);
				} else if(ident instanceof Scenario) {
					Scenario scen=(Scenario)ident;
					storeScenario(scen, 2, true, true);
				} else if(ident instanceof Customer) {
					Customer cust=(Customer)ident;
					storeCustomer("customer", cust, 2, true, true);
				} else if(ident instanceof ShapeLabel) {
					ShapeLabel sl=(ShapeLabel)ident;
					storeShapeLabel("shapelabel", sl, 2, xmlFile, true);
				}
			}
			writeTab(1);
			writeLine("</trush>");
		}
		if(!cstData.listTransaction.isEmpty()) {
			writeTab(1);
			writeLine("<transactions>");
			for(Transaction tran : cstData.listTransaction) {
				// Transactions are written once here at depth 2, separate from the relations that
				// own them.
				storeTransaction(tran, 2);
			}
			writeTab(1);
			writeLine("</transactions>");
		}
		// Ordinary relations and shape label relations share one relations section, which is
		// written if either list has entries; false keeps transactions from being nested a second
		// time.
		List<Relation> listRel=cstData.getListRelation(false,null);
		List<Relation> listRelSl=cstData.getListRelationSl();
		if(!listRel.isEmpty() || !listRelSl.isEmpty()) {
			writeTab(1);
			writeLine("<relations>");
			for(Relation rel : listRel) {
				storeRelation(rel, 2, false);
			}
			for(Relation rel : listRelSl) {
				storeRelation(rel, 2, false);
			}
			writeTab(1);
			writeLine("</relations>");
		}

		// The style is written last, after all the data sections.
		storeStyle(style, 1);
		// The closing root tag gets no line break after it.
		write("</cstdata>");
		// Closing flushes the characters still held in the writer's encoder into the byte buffer;
		// without it the end of the document could be missing from the bytes.
		writer.close();
		writer=null;
	}

	public void storeToFile(File f) throws IOException
	{
		// A null file builds nothing and writes nothing.
		if(f==null) return;
		// Building comes first, so any image PNG files are already on disk before the XML file
		// itself is written.
		build(f);
		RandomAccessFile stream=new RandomAccessFile(f,"rw");
		// drop any leftover content of a previously longer file
		stream.setLength(0);
		stream.write(byteArrayOutputStream.toByteArray());
		stream.close();
	}

	public static void storeToFile(CstScene scene,File f) throws IOException
	{
		CstDataToXml cstDataToXml=new CstDataToXml(scene);
		cstDataToXml.storeToFile(f);
	}

	public String storeToString() throws IOException
	{
		// Passing no file makes build embed shape label images as hex text, so the string holds
		// the whole document on its own.
		build(null);
		return new String(byteArrayOutputStream.toByteArray(),"UTF-8");
	}

	public static String storeToString(CstScene scene) throws IOException
	{
		CstDataToXml cstDataToXml=new CstDataToXml(scene);
		return cstDataToXml.storeToString();
	}

	private void storePanel(String tagName, int tabs) throws IOException
	{
		writeTab(tabs);
		write("<" + tagName);
		// Without a panel, the zoom factor is written as 1.0 and barely_show_hidden as false.
		write(" zoom_factor=\"" + (cstPanel!=null ? cstPanel.getZoomFactor() : 1.0) + "\"");
		write(" barely_show_hidden=\"" + (cstPanel!=null ? cstPanel.barelyShowHidden : "false") + "\"");
		write(">");
		writeLine("</" + tagName + ">");
	}

	/**
	 * The label's name becomes the element text; the other fields become attributes. Width and
	 * height are written only when positive, and the description only when it is not empty.
	 */
	private void storeTextLabel(String tagName, TextLabel textLabel, int tabs) throws IOException
	{
		if(textLabel==null) return;
		writeTab(tabs);
		write("<" + tagName);
		write(" id=\"" + xadapt(textLabel.getId()) + "\"");
		write(" x=\"" + textLabel.location.x + "\"");
		write(" y=\"" + textLabel.location.y + "\"");
		if(!textLabel.getDescription().isEmpty()) write(" description=\"" + xadapt(textLabel.getDescription()) + "\"");
		if(textLabel.prefered_width>0) write(" prefered_width=\"" + textLabel.prefered_width + "\"");
		if(textLabel.min_height>0) write(" min_height=\"" + textLabel.min_height + "\"");
		// The deletion time is written in the pattern day.month.year hours:minutes:seconds, and
		// only for labels that have been deleted.
		if(textLabel.dateDeleted!=null) write(" date_deleted=\"" + UDateTime.toString(textLabel.dateDeleted, "dd.MM.yyyy HH:mm:ss") + "\"");
		write(">");
		write(xadapt(textLabel.getName()));
		writeLine("</" + tagName + ">");
	}

	/**
	 * Only the position and the deletion time are stored; the list's text is not written.
	 */
	private void storeMiniScenarioList(String tagName, TextLabel textLabel, int tabs) throws IOException
	{
		if(textLabel==null) return;
		writeTab(tabs);
		write("<" + tagName);
		write(" x=\"" + textLabel.location.x + "\"");
		write(" y=\"" + textLabel.location.y + "\"");
		if(textLabel.dateDeleted!=null) write(" date_deleted=\"" + UDateTime.toString(textLabel.dateDeleted, "dd.MM.yyyy HH:mm:ss") + "\"");
		write(">");
		writeLine("</" + tagName + ">");
	}

	private void storeShapeLabel(String tagName,ShapeLabel sl, int tabs, File xmlFile, boolean withRelation) throws IOException
	{
		if(sl==null) return;
		writeTab(tabs);
		write("<" + tagName);
		write(" x=\"" + sl.location.x + "\"");
		write(" y=\"" + sl.location.y + "\"");
		// A uid of 0 is omitted, unlike in the customer and scenario elements, where the uid is
		// always written.
		if(sl.getUid()!=0) write(" uid=\"" + sl.getUid() + "\"");
		write(" id=\"" + xadapt(sl.getId()) + "\"");
		write(" name=\"" + xadapt(sl.getName()) + "\"");
		if(!sl.getDescription().isEmpty()) write(" description=\"" + xadapt(sl.getDescription()) + "\"");
		if(sl.prefered_width>0) write(" prefered_width=\"" + sl.prefered_width + "\"");
		if(sl.min_height>0) write(" min_height=\"" + sl.min_height + "\"");
		write(" bg_color=\""  + UColor.getHex(sl.bgColor) + "\"");
		write(" shape_type=\"" + sl.shapeType + "\"");
		write(" border_thickness=\"" + sl.borderThickness + "\"");
		write(" has_shadow=\"" + sl.hasShadow + "\"");
		if(sl.gradientIterate!=0) write(" gradient_iterate=\"" + sl.gradientIterate + "\"");
		if(sl.gradientDivide) write(" gradient_divide=\"" + sl.gradientDivide + "\"");
		if(sl.dateDeleted!=null) write(" date_deleted=\"" + UDateTime.toString(sl.dateDeleted, "dd.MM.yyyy HH:mm:ss") + "\"");
		// The opening tag ends its own line, so nested relations, the image and properties each
		// start on their own indented line.
		writeLine(">");

		// Relations are nested only for deleted labels; for other labels they go in the document's
		// relations section.
		if(withRelation && (sl.listRelation!=null && !sl.listRelation.isEmpty())) {
			for(Relation rel : sl.listRelation) {
				this.storeRelation(rel, tabs+1, false);
			}
		}

		//----------- img
		if(sl.imageIcon!=null) {
			writeTab(tabs + 1);
			// With no target file, the image is turned into PNG bytes and then into hex text
			// inside the element, across several lines.
			if(xmlFile==null) {
				writeLine("<"+tagName+"_img zoom=\"" + sl.imageIconZoom + "\">");
				writeLine(UString.bytesToHexStr(UImage.imageIconToBytes(sl.imageIcon, "png"), 80, System.lineSeparator()));
				writeTab(tabs + 1);
				writeLine("</"+tagName+"_img>");
			} else {
				write("<"+tagName+"_img zoom=\"" + sl.imageIconZoom + "\">");
				// The PNG file sits in the XML file's directory and is named from the XML name up
				// to its first dot, "_", the label id and ".png"; for example, "scene.cst.xml"
				// with id "A1" gives "scene_A1.png".
				File imageFile=new File(xmlFile.getParentFile().getPath() + System.getProperty("file.separator") + xmlFile.getName().split("[\\.]")[0] + "_" + sl.getId() + ".png");
				// Only the bare file name is stored after "file:", so the reference is resolved
				// relative to the XML file's directory.
				write("file:" + imageFile.getName());
				writeLine("</"+tagName+"_img>");
				// The image is written to disk while the XML is still only in memory; an
				// IOException here stops build before the XML file is written.
				UImage.writeImageToPNG(sl.imageIcon.getImage(), imageFile);
			}
		}
		//----------- img

		writeMapProperties(sl.mapProperties, tabs + 1);

		writeTab(tabs);
		writeLine("</" + tagName + ">");
	}

	/**
	 * Each entry becomes one prop element, with both the key and the value escaped; entries follow
	 * the map's own key iteration order, and a null or empty map writes nothing.
	 */
	private void writeMapProperties(Map<String, String> mapProperties, int countTab) throws IOException
	{
		if(mapProperties!=null && !mapProperties.isEmpty()) {
			for(String s : mapProperties.keySet()) {
				writeTab(countTab);
				writeLine("<prop name=\"" + xadapt(s) + "\">" + xadapt(mapProperties.get(s)) + "</prop>");
			}
		}
	}

	/**
	 * Used for both customers and contragents through tagName. The uid, segment and group are
	 * always written, while optional fields appear only when they differ from their defaults.
	 */
	private void storeCustomer(String tagName,Customer customer, int tabs, boolean withRelation, boolean withTransaction) throws IOException
	{
		if(customer==null) return;
		writeTab(tabs);
		write("<" + tagName);
		write(" x=\"" + customer.location.x + "\"");
		write(" y=\"" + customer.location.y + "\"");
		write(" uid=\"" + customer.getUid() + "\"");
		write(" id=\"" + xadapt(customer.getId()) + "\"");
		write(" name=\"" + xadapt(customer.getName()) + "\"");
		if(!customer.getDescription().isEmpty()) write(" description=\"" + xadapt(customer.getDescription()) + "\"");
		if(customer.prefered_width>0) write(" prefered_width=\"" + customer.prefered_width + "\"");
		if(customer.min_height>0) write(" min_height=\"" + customer.min_height + "\"");
		// visible is written only when false, so a missing attribute means the customer is
		// visible.
		if(!customer.isVisible()) write(" visible=\"" + customer.isVisible() + "\"");
		if(customer.hasBadMark) write(" has_bad_mark=\"" + customer.hasBadMark + "\"");
		write(" segmentid=\"" + customer.getSegmentId() + "\"");
		write(" groupid=\"" + customer.getGroupId() + "\"");
		if(customer.colorGroupId!=null) write(" color_groupid=\"" + UColor.getHex(customer.colorGroupId) + "\"");
		if(!customer.getInfost().isEmpty()) {
			write(" infost=\"" + xadapt(customer.getInfost()) + "\"");
		}
		if(customer.dateDeleted!=null) {
			write(" date_deleted=\"" + UDateTime.toString(customer.dateDeleted, "dd.MM.yyyy HH:mm:ss") + "\"");
		}
		writeLine(">");
		// listOwners and mapChangeHidden are iterated without a null check, so both must be
		// non-null. Each owner is written as a self-closing element.
		for(Identify ident:customer.listOwners) {
			writeTab(tabs + 1);
			write("<owner");
			write(" uid=\"" + ident.getUid() + "\"");
			write(" id=\"" + xadapt(ident.getId()) + "\"");
			write(" name=\"" + xadapt(ident.getName()) + "\"");
			if(!ident.getDescription().isEmpty()) {
				write(" description=\"" + xadapt(ident.getDescription()) + "\"");
			}
			writeLine(" />");
		}
		if(withRelation && (customer.listRelation!=null && !customer.listRelation.isEmpty())) {
			for(Relation rel : customer.listRelation) {
				// withTransaction is passed on, so deleted customers also nest each relation's
				// transactions.
				this.storeRelation(rel, tabs+1, withTransaction);
			}
		}
		//----------- mapChangeHidden
		for(Date d : customer.mapChangeHidden.keySet()) {
			writeTab(tabs + 1);
			writeLine("<change_hidden date=\"" + UDateTime.toString(d, "dd.MM.yyyy HH:mm:ss") + "\" hidden=\"" + customer.mapChangeHidden.get(d) + "\"/>");
		}
		//----------- mapProperties
		writeMapProperties(customer.mapProperties, tabs + 1);
		writeTab(tabs);
		writeLine("</" + tagName + ">");
	}

	private void storeScenario(Scenario scen, int tabs, boolean withRelation, boolean withTransaction) throws IOException
	{
		if(scen==null) return;
		writeTab(tabs);
		// The tag name is always "scenario"; unlike the other store methods, it takes no tagName.
		write(("<scenario"));
		write(" x=\"" + scen.location.x + "\"");
		write(" y=\"" + scen.location.y + "\"");
		write(" uid=\"" + scen.getUid() + "\"");
		write(" id=\"" + xadapt(scen.getId()) + "\"");
		write(" name=\"" + xadapt(scen.getName()) + "\"");
		if(!scen.getDescription().isEmpty()) write(" description=\"" + xadapt(scen.getDescription()) + "\"");
		if(scen.prefered_width>0) write(" prefered_width=\"" + scen.prefered_width + "\"");
		if(scen.min_height>0) write(" min_height=\"" + scen.min_height + "\"");
		write(" rating=\"" + scen.getRating() + "\"");
		write(" sum_deb=\"" + scen.getSum_deb() + "\"");
		write(" sum_kred=\"" + scen.getSum_kred() + "\"");
		// The customer reference is written as "uid|id", and only when the scenario's customer id
		// is not empty.
		if(!scen.getCustomerId().isEmpty()) {
			write(" customer_id=\"" + scen.getCustomerUid() + "|" + xadapt(scen.getCustomerId()) + "\"");
		}
		if(!scen.getShortName().isEmpty()) {
			write(" short_name=\"" + xadapt(scen.getShortName()) + "\"");
		}
		if(!scen.getInfost().isEmpty()) {
			write(" infost=\"" + xadapt(scen.getInfost()) + "\"");
		}
		if(scen.dateDeleted!=null) {
			write(" date_deleted=\"" + UDateTime.toString(scen.dateDeleted, "dd.MM.yyyy HH:mm:ss") + "\"");
		}
		writeLine(">");
		if(withRelation && (scen.listRelation!=null && !scen.listRelation.isEmpty())) {
			for(Relation rel : scen.listRelation) {
				this.storeRelation(rel, tabs+1, withTransaction);
			}
		}
		if(scen.mapProperties!=null && !scen.mapProperties.isEmpty()) {
			writeMapProperties(scen.mapProperties, tabs + 1);
		}
		writeTab(tabs);
		writeLine("</scenario>");
	}

	/**
	 * Both parties are written as "uid|id"; for example, uid 7 with id "C1" gives "7|C1". Both
	 * customers must be non-null. ignore is written only when it is true.
	 */
	private void storeTransaction(Transaction tran, int tabs) throws IOException
	{
		if(tran==null) return;
		writeTab(tabs);
		write("<transaction");
		write(" customer_deb=\"" + tran.getCustomer_deb().getUid() + "|" + xadapt(tran.getCustomer_deb().getId()) + "\"");
		write(" customer_kred=\"" + tran.getCustomer_kred().getUid() + "|" + xadapt(tran.getCustomer_kred().getId()) + "\"");
		write(" sum=\"" + tran.getSum() + "\"");
		write(" scenario=\"" + xadapt(tran.getScenario_id()) + "\"");
		if(tran.isIgnore()) write(" ignore=\"" + tran.isIgnore() + "\"");
		writeLine(" />");
	}

	private void storeRelation(Relation rel, int tabs, boolean withTransaction) throws IOException
	{
		if(rel==null) return;
		writeTab(tabs);
		write("<relation");
		// Source and target use the same "uid|id" form as transactions, so both must be non-null.
		write(" source=\"" + rel.getSource().getUid() + "|" + xadapt(rel.getSource().getId()) + "\"");
		write(" target=\"" + rel.getTarget().getUid() + "|" + xadapt(rel.getTarget().getId()) + "\"");
		write(" sum=\"" + rel.getSum() + "\"");
		if(rel.caption!=null && !rel.caption.isEmpty())
			write(" caption=\"" + xadapt(rel.caption) + "\"");
		// Label coordinates are written only when a label location is set.
		if(rel.labelLocation!=null) {
			write(" lbx=\"" + rel.labelLocation.x + "\"");
			write(" lby=\"" + rel.labelLocation.y + "\"");
		}
		if(rel.isHidden()) {
			write(" hidden=\"" + rel.isHidden() + "\"");
		}
		if(rel.lockAnimation) {
			write(" lock_animation=\"" + rel.lockAnimation + "\"");
		}
		writeLine(">");
		if(withTransaction && (rel.listTran!=null && !rel.listTran.isEmpty())) {
			for(Transaction tran : rel.listTran) {
				this.storeTransaction(tran, tabs+1);
			}
		}

		// A list of two or fewer control points is not written at all; with three or more, every
		// point is written, including the first and last.
		if(rel.listControlPoint!=null && rel.listControlPoint.size()>2) {
			for(int i=0; i<rel.listControlPoint.size(); i++) {
				Point point=rel.listControlPoint.get(i);
				writeTab(tabs + 1);
				writeLine("<controlpoint x=\"" + point.x + "\" y=\"" + point.y + "\" />");
			}
		}

		writeTab(tabs);
		writeLine("</relation>");
	}

	/**
	 * Global relation settings become attributes, followed by exactly five node styles in a fixed
	 * order; animation is written only when it is true.
	 */
	private void storeStyle(CstStyle style, int tabs) throws IOException
	{
		if(style==null) return;
		writeTab(tabs);
		write("<style");
		write(" name=\"" + xadapt(style.name) + "\"");
		write(" show_control_point=\"" + style.showControlPoint + "\"");
		write(" rel_thickness=\"" + style.relThickness + "\"");
		write(" rel_triangle_size=\"" + style.relTriangleSize + "\"");
		write(" rel_inc_color=\"" + UColor.getHex(style.relIncColor) + "\"");
		write(" rel_dec_color=\"" + UColor.getHex(style.relDecColor) + "\"");
		write(" sum_place=\"" + style.sumPlace + "\"");
		write(" rel_shape_label_solid=\"" + style.relShapeLabelSolid + "\"");
		write(" rel_shape_label_color=\""  + UColor.getHex(style.relShapeLabelColor) + "\"");
		if(style.animation) write(" animation=\"" + style.animation + "\"");
		writeLine(">");
		storeNodeStyle("title_style", style.titleStyle, tabs + 1);
		storeNodeStyle("customer_style", style.customerStyle, tabs + 1);
		storeNodeStyle("scenario_style", style.scenarioStyle, tabs + 1);
		storeNodeStyle("contragent_style", style.contragentStyle, tabs + 1);
		storeNodeStyle("mini_scenario_list_style", style.miniScenarioListStyle, tabs + 1);
		writeTab(tabs);
		writeLine("</style>");
	}
	private void storeNodeStyle(String tagName, CstNodeStyle nodeStyle, int tabs) throws IOException
	{
		if(style==null) return;
		writeTab(tabs);
		write("<" + tagName);
		// Width, minimum height, border thickness and corner radius are cast to int, which drops
		// any fraction; 120.7 is written as 120.
		write(" width=\"" + (int)nodeStyle.width + "\"");
		write(" minheight=\"" + (int)nodeStyle.minheight + "\"");
		write(" font_name=\"" + xadapt(nodeStyle.fontName) + "\"");
		write(" font_size=\"" + nodeStyle.fontSize + "\"");
		write(" font_bold=\"" + nodeStyle.fontBold + "\"");
		write(" bg_color=\"" + UColor.getHex(nodeStyle.bgColor) + "\"");
		write(" gradient_iterate=\"" + nodeStyle.gradientIterate + "\"");
		write(" gradient_divide=\"" + nodeStyle.gradientDivide+ "\"");
		write(" border_color=\"" + UColor.getHex(nodeStyle.borderColor) + "\"");
		write(" border_thickness=\"" + (int)nodeStyle.borderThickness + "\"");
		// The insets are packed into one attribute in the order top, left, bottom, right; top 2,
		// left 4, bottom 2, right 4 gives "2|4|2|4".
		write(" border_insets=\"" +
			nodeStyle.borderInsets.top + "|" +
			nodeStyle.borderInsets.left + "|" +
			nodeStyle.borderInsets.bottom + "|" +
			nodeStyle.borderInsets.right + "\"");
		write(" corner_radius=\"" + (int)nodeStyle.cornerRadius + "\"");
		write(" text_align=\"" + nodeStyle.textAlign + "\"");
		write(" shadow_thickness=\"" + nodeStyle.shadowThickness + "\"");

		writeLine(" />");
	}
}
