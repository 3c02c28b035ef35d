/*
 * Shows the change history of a record as a transposed, read-only Swing table and can also export
 * it to an Excel sheet. Each row is one attribute definition from listColDef, column 0 holds the
 * attribute titles, and each further column is one history item or a narrow separator placed
 * between two items. The constructor must run before init(): it fills the item list first and then
 * builds the row definitions, because the owner and founder rows depend on the ids found in those
 * items. The table model, column model, renderers, calcForeground and getPoiExcel all read the
 * same two lists, so a change in how rows or columns are built affects both the screen and the
 * export.
 */
package ralnotra.geoedr;

import ralnotra.resfiles.ResFiles;
import ralnotra.util.DlgEditBigString;
import ralnotra.util.PoiExcel;
import ralnotra.util.TableAidsTurn;
import ralnotra.util.TableColumnDefinition;
import ralnotra.util.UColor;
import ralnotra.util.UDateTime;
import ralnotra.util.UObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;

public class TableAidsTurnGeoEdr extends TableAidsTurn<GeoEdrHistItem> {
// ==============================================================================================================
// =====  PROPERTIES  ===========================================================================================
// ============================================================================================================== 

// --------------------------------------------------------------------------------------------------------------
// -----  public  static  ---------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------------------- 
	
	public static int rowHeadHeight = 36;
	public static int rowDataHeight = 22;
	/**
	 * Holds a private copy of the field list given to the constructor; a null argument leaves it
	 * empty.
	 */
	public List<GeoEdrField> listFields;
	
// --------------------------------------------------------------------------------------------------------------
// -----  private  ----------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------------------- 
	
	private ImageIcon arrow_toleft_blue_icon;
	private ImageIcon erase_icon;
	
// ==============================================================================================================
// =====  CONSTRUCTORS  =========================================================================================
// ==============================================================================================================

	public TableAidsTurnGeoEdr(List<GeoEdrField> listFields, GeoEdrData data) {
		super();
		// initList must run before the row definitions are built, because the owner and founder
		// loops below walk the filled list.
		this.listFields = new ArrayList<>();
		arrow_toleft_blue_icon = ResFiles.getImageIcon("arrow_toleft_blue.png"); 
		erase_icon = ResFiles.getImageIcon("erase.png"); 
		initList(data);
		if (listFields!=null) this.listFields.addAll(listFields);
		for (GeoEdrField geField: this.listFields) {
			// Single rows for the whole owner or founder lists are skipped; they are replaced
			// below by one row per distinct id.
			if ((geField.getName().equals("owners") || geField.getName().equals("founders"))) continue;
			TableColumnDefinition colDef = new TableColumnDefinition(geField.getName(),geField.getTitle(),100,0,200,"L",false,"String");
			colDef.setWrappedText(true);
			colDef.setCellRendererClass(JEditorPane.class);
			listColDef.add(colDef);
		}
		// Ids are collected in first-seen order across all non-separator items, and contains()
		// keeps duplicates out; if the same owner id 7 appears in three items, it yields one row.
		List<Long> listOwnerId = new ArrayList();
		List<Long> listFounderId = new ArrayList();
		for (GeoEdrHistItem histItem: list) {
			if (histItem.isSepator) continue;
			for (GeoEdrHistItemFounder hi: histItem.listOwner) if (!listOwnerId.contains(hi.getId())) listOwnerId.add(hi.getId());
			for (GeoEdrHistItemFounder hi: histItem.listFounder) if (!listFounderId.contains(hi.getId())) listFounderId.add(hi.getId());
		}
		int npp = 1;
		for (long i: listOwnerId) {
			// Each row's field is a call expression with the id built in, for example
			// "getOwnerHtmlById(7)", and its title is left empty.
			TableColumnDefinition colDef = new TableColumnDefinition("getOwnerHtmlById("+i+")","",100,0,200,"L",false,"String");
			colDef.setWrappedText(true);
			colDef.setCellRendererClass(JEditorPane.class);
			listColDef.add(colDef);
		}
		npp = 1;
		for (long i: listFounderId) {
			TableColumnDefinition colDef = new TableColumnDefinition("getFounderHtmlById("+i+")","",100,0,200,"L",false,"String");
			colDef.setWrappedText(true);
			colDef.setCellRendererClass(JEditorPane.class);
			listColDef.add(colDef);
		}
	}
	/**
	 * Does nothing for null data. Otherwise it clones each history item, links it to its
	 * neighbours by start date, and appends it to the inherited list.
	 */
	private void initList(GeoEdrData data) {
		if (data==null) return;
		GeoEdrHistItem hi, hiSep;
		for (int i=0; i<data.listHistItem.size(); i++) {
			// The item is cloned, so setting prev and next here does not change the source data.
			hi = (GeoEdrHistItem) data.listHistItem.get(i).getClon();
			hi.prev = (GeoEdrHistItem) data.getPrevHistItemAtDate(hi.startDate);
			hi.next = (GeoEdrHistItem) data.getNextHistItemAtDate(hi.startDate);
			// a separator column goes between an item and its successor
			if (hi.next!=null) {
				hiSep = new GeoEdrHistItem();
				hiSep.isSepator = true;
				hiSep.prev = hi;
				hiSep.next = hi.next;
				// The separator is appended before hi itself, so it ends up between hi and
				// whatever was appended just before it.
				list.add(hiSep);
			}
			list.add(hi);
		}
	}
	@Override
	public void init() {

		// Runs in a fixed order. Model and column model are set before
		// createDefaultColumnsFromModel, so every column passes through
		// TableColumnModelG.addColumn and gets its width there.
		table = new TableG(new TableModelG());
		table.setColumnModel(new TableColumnModelG());
		table.createDefaultColumnsFromModel();		
		table.setRowHeight(rowDataHeight);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setReorderingAllowed(false);
		table.setCellSelectionEnabled(true);
		table.setRowSelectionAllowed(true); 
		table.setColumnSelectionAllowed(true); 
		table.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setShowGrid(true);
		table.setGridColor(new Color(190,190,190));
        addTableModelListener();
        addTableComponentListener();
		ListSelectionListener lst = new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				onChangeSelection(e);
			}
		};
		// The same listener is put on the row and the column selection models, so a change in
		// either one reaches onChangeSelection.
		table.getSelectionModel().addListSelectionListener(lst);
		table.getColumnModel().getSelectionModel().addListSelectionListener(lst);
		table.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
         		// On a popup trigger, the menu is shown only when the cell under the pointer is
         		// inside both the selected rows and the selected columns. A right-click outside
         		// the selection does nothing.
         		int r = table.rowAtPoint(e.getPoint());
         		int c = table.columnAtPoint(e.getPoint());
            	if ( e.isPopupTrigger() && e.getComponent() instanceof JTable ) {
     				int selRows[] = table.getSelectedRows();
          			int selCols[] = table.getSelectedColumns();
          			boolean flagR=false;
          			for (int i: selRows) if (i==r) {flagR=true;}
          			boolean flagC=false;
          			for (int i: selCols) if (i==c) {flagC=true;}
          			if (!flagR || !flagC) return;
                	
                    JPopupMenu popupMenu = getPopupMenuAtCell(selRows,selCols);
            		// The menu is shown only when it has at least one item, so an empty menu never
            		// appears.
            		if (popupMenu!=null && popupMenu.getComponentCount()>0) popupMenu.show( e.getComponent(), e.getX(), e.getY() );
            	}
			}
			@Override
			public void mousePressed(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getButton()==MouseEvent.BUTTON1 && e.getClickCount()==2) {
					int selectedRow = table.getSelectedRow();
					int selectedColumn = table.getSelectedColumn();
					// selectedColumn>0 skips the title column, and the list index is one less than
					// the column index.
					if (selectedRow>-1 && selectedColumn>0) {
						GeoEdrHistItemBase histItem = list.get(selectedColumn-1);
						if (histItem.isSepator) return;
						// The dialog title is the attribute title plus the item date. The cell
						// text has its basic markup undone: <br/> becomes a newline, bold tags are
						// removed, and entities are decoded with &amp; last, so "&amp;lt;" becomes
						// "&lt;" and not "<".
						DlgEditBigString.showModalReadOnlyPlainText(SwingUtilities.getWindowAncestor(table),
								table.getModel().getValueAt(selectedRow,0).toString()+" від "+UDateTime.toString(histItem.getStartDate(), "dd.MM.yyyy"),
								table.getModel().getValueAt(selectedRow,selectedColumn).toString().replace("<br/>", "\n").replace("<b>","").replace("</b>","")
										.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"),
								null, false);
					}
				}
			}
		});
		
		// Tells the inherited listeners that the table now holds data, once all setup above is
		// finished.
		fireTableDataChanged();
	}
	private void onChangeSelection(ListSelectionEvent e) {
	}
	private JPopupMenu getPopupMenuAtCell(int[] rowIndexes, int[] colIndexes) {
        JPopupMenu popupMenu = new JPopupMenu();
        return popupMenu;
	}
	
	
// ==============================================================================================================
// =====  PRIVATE  ==============================================================================================
// ============================================================================================================== 

	private class TableG extends JTable {
		public TableG(AbstractTableModel tableModel) {
			super(tableModel);
		}
	}
	
	// --------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------------------	
	
	private class TableModelG extends AbstractTableModel {
		/**
		 * Reads the transposed layout: rowIndex picks the attribute definition and columnIndex-1
		 * picks the history item.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			String fieldName;
			GeoEdrHistItem o;
			// Indexes above list.size() have no item behind them and give an empty string instead
			// of an index error.
			if (columnIndex<0 || columnIndex>list.size()) return "";
			TableColumnDefinition colDef = listColDef.get(rowIndex);
			if (columnIndex==0) return colDef.getTitle();
			fieldName = colDef.getField();
			o = list.get(columnIndex-1);
			// A separator column shows its marker text for the attribute, which the cell renderer
			// then turns into an icon.
			if (o.isSepator) return o.getSeparatorText(fieldName);
			if ("startDate".equals(fieldName)) return UDateTime.toString(o.getStartDate(), "dd.MM.yyyy");
			// Apart from startDate, which is formatted as a day.month.year string, values come
			// from the inherited getCellText.
			return getCellText(o,fieldName);
		}
		@Override
		public int getRowCount() {
			return listColDef.size();
		}
		@Override
		public int getColumnCount() {
			// One column per list entry, separators included, plus the title column.
			return list.size()+1;
		}
		@Override
		public String getColumnName(int columnIndex) {
			if (columnIndex==0) return "Атрибут \\ Дата";
			// Headers of item columns show the item's start date, using the same format as the
			// startDate row.
			return UDateTime.toString(list.get(columnIndex-1).getStartDate(), "dd.MM.yyyy");
		}
		@Override
		public Class getColumnClass(int columnIndex) {
			return String.class;
		}
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}
	private class TableColumnModelG extends DefaultTableColumnModel {
		@Override
		public void addColumn(TableColumn tc) {
			// Widths are set here per model index. The title column is 100 px, a separator is
			// fixed at 24 px, and an item column starts at 200 px but can still be resized.
			int index = tc.getModelIndex();
			if (index==0) {
				tc.setHeaderRenderer(new HeaderRendererG());
				tc.setCellRenderer(new TableCellRendererG());
				tc.setMinWidth(100);
				tc.setPreferredWidth(100);
				super.addColumn(tc);
			} else {
				GeoEdrHistItem histItem = list.get(index-1);
				tc.setHeaderRenderer(new HeaderRendererG());
				tc.setCellRenderer(new TableCellRendererG());
				if (histItem!=null) {
					if (histItem.isSepator) {
						tc.setMinWidth(24);
						tc.setMaxWidth(24);
					} else {
						tc.setMinWidth(200);
						tc.setPreferredWidth(200);
					}
				}
				super.addColumn(tc);
			}
		}
	}
	private class HeaderRendererG extends JLabel implements TableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The header label is reused for every header cell, so each property is set again on
			// every call.
			setText(value.toString());
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
			setHorizontalAlignment(SwingConstants.CENTER);
			setPreferredSize(new Dimension(100, rowHeadHeight));
			setOpaque(true);
			setBackground(Color.WHITE);
			return this;
		}	
	}
	/**
	 * Shows a Boolean cell value as a centred check box; a null value shows as unchecked.
	 */
	public class TableCheckBoxRendererG extends JPanel implements TableCellRenderer {
		private JCheckBox checkbox = new JCheckBox();
		TableCheckBoxRendererG() {
			checkbox.setHorizontalAlignment(SwingConstants.CENTER);
			setLayout(new BorderLayout());
			add(checkbox, BorderLayout.CENTER);
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
		}
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			GeoEdrHistItemBase o = list.get(row);
			// Any non-null value is cast to Boolean here.
			checkbox.setSelected(value!=null && (Boolean) value);
			return this;
		}
	}
	private class TableCellRendererG extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Picks one of three components per cell. Labels are used for the title column and
			// separators, and the column definition's renderer class decides for item cells.
			Component comp = null;
			TableColumnDefinition colDef = listColDef.get(row);
			// The title column is checked first, so list.get(column-1) is never called with -1.
			if (column==0 || list.get(column-1).isSepator) {
				JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (column>0) {
					// A separator shows no text, only an icon chosen from its marker: "<" gives
					// the arrow, "X" gives the erase icon, and anything else gives no icon.
					label.setText("");
					String sepText = list.get(column-1).getSeparatorText(colDef.getField());
					if (sepText.equals("<")) label.setIcon(arrow_toleft_blue_icon);
					else if (sepText.equals("X")) label.setIcon(erase_icon);
					else label.setIcon(null);
				}
				label.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
				label.setFont(table.getFont());
				label.setVerticalAlignment(SwingConstants.CENTER);
				label.setHorizontalAlignment(SwingConstants.LEFT);
				label.setForeground(calcForeground(column,row,isSelected));
				Color bgColor = calcBackground(column,row,isSelected);
				label.setBackground(bgColor);
				comp = label;
			} else {
				GeoEdrHistItem o = list.get(column-1);
				if (getColumnCellRendererClass(colDef).equals(JTextArea.class)) {
					JTextArea editorPane = new JTextArea();
					editorPane.setMargin(new Insets(4,4,4,4));
					editorPane.setLineWrap(true);
					editorPane.setWrapStyleWord(true);
					editorPane.setFont(table.getFont());
					// A new component is built for each call and sized to the cell rectangle, so
					// wrapped text is laid out at the cell width.
					editorPane.setBounds(table.getCellRect(row, column, false));
					editorPane.setText(value.toString());
					editorPane.setForeground(calcForeground(column,row,isSelected));
					Color bgColor = calcBackground(column,row,isSelected);
					editorPane.setBackground(bgColor);
					editorPane.setBorder(BorderFactory.createLineBorder(bgColor,3));
					comp = editorPane;				
				} else
				if (getColumnCellRendererClass(colDef).equals(JEditorPane.class)) {
					JEditorPane editorPane = new JEditorPane();
					editorPane.setMargin(new Insets(4,4,4,4));
					editorPane.setFont(table.getFont());
					editorPane.setBounds(table.getCellRect(row, column, false));
					editorPane.setContentType("text/html");
					String text = value.toString();
					// HTML text longer than 120 characters is cut for display, so a 150-character
					// value shows its first 120 characters followed by " ...". The double-click
					// dialog still gets the full value from the model.
					if (text.length()>120) text = text.substring(0,120)+" ...";
					// Line breaks become ", " so a multi-line value stays in one flowing block.
					// The font and colour are copied into inline CSS because a JEditorPane in HTML
					// mode does not use the table's font.
					editorPane.setText("<div style=\"font-family:"+table.getFont().getFamily()+";font-size:"+table.getFont().getSize()+";color:"+UColor.getHex(calcForeground(column,row,isSelected))+"\">"+text.replace("\n",", ")+"</div></html>");
					Color bgColor = calcBackground(column,row,isSelected);
					editorPane.setBackground(bgColor);
					editorPane.setBorder(BorderFactory.createLineBorder(bgColor,3));
					comp = editorPane;				
				} else {
					JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					label.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
					label.setFont(table.getFont());
					label.setVerticalAlignment(SwingConstants.CENTER);
					label.setHorizontalAlignment(SwingConstants.LEFT);
					label.setForeground(calcForeground(column,row,isSelected));
					Color bgColor = calcBackground(column,row,isSelected);
					label.setBackground(bgColor);
					comp = label;
				}
			}
			return comp;
		}
	}
	/**
	 * Edits a Boolean through a check box. Clicking it calls stopCellEditing at once, so the new
	 * value is committed without leaving the cell.
	 */
	private class TableCellEditorG extends AbstractCellEditor implements TableCellEditor {
		protected JCheckBox checkBox = new JCheckBox();
		public TableCellEditorG() {
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);
			checkBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					table.getCellEditor().stopCellEditing();
				}
			});
		}
		@Override
		public Object getCellEditorValue() {
			return checkBox.isSelected();
		}
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// The value is unboxed here, so it must be a non-null Boolean.
			checkBox.setSelected((boolean) value);	
			return checkBox;
		}
	}

	// --------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------------------	
	
	@Override
	protected Color calcForeground(int colIndex, int rowIndex, boolean isSelected) {
		// The title column takes the inherited colour. Item and separator cells are coloured by
		// whether the value changed.
		if (colIndex==0) return super.calcForeground(colIndex, rowIndex, isSelected);
		TableColumnDefinition colDef = listColDef.get(rowIndex);
		GeoEdrHistItem o = list.get(colIndex-1); 
		// values unchanged since the previous item are shown in gray
		if (o.isSepator || o.isDifferentFromPrev(colDef.getField())) {
			if (isSelected) return Color.WHITE;
			return Color.BLACK;
		} else {
			// Unchanged values are gray whether or not the cell is selected.
			return Color.decode("#8D8D8D");			
		}
	}	
	
	// --------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------------------	
	
	public PoiExcel getPoiExcel() {
		// Builds the same transposed layout on one landscape sheet. It writes a title row, then a
		// header row of dates, then one row per attribute definition in listColDef order.
		PoiExcel xls = new PoiExcel("Аркуш1");
		int rowNum, colNum;
		xls.curSheet.getPrintSetup().setLandscape(true);
		
		Font defaultFont = xls.newFont("Calibri", 10);
		Font defaultFontGray = xls.newFont("Calibri", 10); defaultFontGray.setColor((short) PoiExcel.ColorIdx.GREY_50_PERCENT.getOrdinal());
		CellStyle styleTitleTime = xls.newCellStyle(xls.newFont("Calibri", 9), "", xls.newDataFormat("dd.mm.yyyy hh:mm"), "Right", "Top", null, false);
		CellStyle styleTitleC = xls.newCellStyle(xls.newFont("Calibri", 12), "", xls.newDataFormatText(), "Center", "Middle", null, true);
		CellStyle styleHead =    xls.newCellStyle(defaultFont, "LTRB", xls.newDataFormatGeneral(), "Center", "Top", PoiExcel.ColorIdx.LIGHT_TURQUOISE.getOrdinal(), true);
		CellStyle styleDate =    xls.newCellStyle(xls.newFont("Calibri", 9), "LTRB", xls.newDataFormat("dd.mm.yyyy"), "Center", "Middle", PoiExcel.ColorIdx.LIGHT_TURQUOISE.getOrdinal(), false);

		CellStyle styleTextL =   xls.newCellStyle(defaultFont, "LTRB", xls.newDataFormatText(), "Left", "Middle", null, true);
		CellStyle styleTextLGray =   xls.newCellStyle(defaultFontGray, "LTRB", xls.newDataFormatText(), "Left", "Middle", null, true);
		
		// When the list has a dated item, the title adds the name of the item with the latest date
		// on a second line.
		GeoEdrHistItem lastHistItem = (GeoEdrHistItem) GeoEdrHistItemBase.findOfLastDateInList(list);
		rowNum = 1; 
		colNum = 1;
		String title = "Звіт про історію змін даних";
		if (lastHistItem!=null) title += "\n"+lastHistItem.getPresentationNameWithUnmutableIdentifierName();	
		xls.setValue(rowNum, 2, title, styleTitleC, null, 6, 1);
		xls.setRowHeightPx(rowNum, 60);
		// The export time is written in the same row as the title, at column 8, and only then does
		// rowNum move on to the header row.
		xls.setValue(rowNum++, 8, new Date(), styleTitleTime, null);

		colNum = 1;
		xls.setValue(rowNum, colNum++, "Атрибут \\ Дата", styleHead, 110);
		for (GeoEdrHistItem histItem: list) {
			// Columns keep the on-screen proportions: 20 for separators and 220 for items, after
			// the 110-wide title column.
			xls.setValue(rowNum, colNum++, histItem.startDate, styleDate, histItem.isSepator ? 20 : 220);
		}
		// Splits the sheet after the first column and after rowNum rows, so the attribute titles
		// and the top rows stay in view while scrolling.
		xls.curSheet.createFreezePane( 1, rowNum );
		
		// The header row is set to repeat on each printed page.
		xls.setRepeatingRowsAndColumns(null, 0, 0, rowNum-1, rowNum-1);
		String cellText;
		CellStyle style;
		for (TableColumnDefinition colDef: listColDef) {
			colNum = 1;
			rowNum++;
			// Column 1 of each body row holds the attribute title and uses the normal black style.
			xls.setValue(rowNum, colNum++, colDef.getTitle(), styleTextL, null);
			for (GeoEdrHistItem histItem: list) {
				cellText = "";
				style = styleTextL;
				if (histItem.isSepator) {
					cellText = histItem.getSeparatorText(colDef.getField());
					// A separator cell gets the matching icon as a picture and no text, using the
					// same "<" and "X" markers as the screen renderer.
					if (cellText.equals("<")) xls.setPicture(arrow_toleft_blue_icon.getImage(), rowNum, colNum);
					else if (cellText.equals("X")) xls.setPicture(erase_icon.getImage(), rowNum, colNum);
					cellText = "";
				} else {
					// Replacing "Html" with "Text" in the field name reads a plain-text variant,
					// so "getOwnerHtmlById(7)" is read as "getOwnerTextById(7)". Field names
					// without "Html" are read unchanged, and a missing value becomes "".
					cellText = UObject.getStringByField(histItem, colDef.getField().replace("Html", "Text"), "");
					// Gray text marks an unchanged value, matching calcForeground on screen.
					style = histItem.isDifferentFromPrev(colDef.getField()) ? styleTextL : styleTextLGray;
				}
				xls.setValue(rowNum, colNum++, cellText, style, null);
			}
		}
		return xls;
	}
	
}
