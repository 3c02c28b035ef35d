/*
 * Wraps one in-memory XLSX workbook and a current-sheet pointer, so callers can build a report
 * using 1-based row and column numbers instead of the library's 0-based indices. A caller first
 * picks or creates a sheet, either through the named constructor or the sheet-selection methods,
 * which sets curSheet. The cell, formula, picture, width and height methods then act on that
 * sheet. The comment, merge, hide and print-title methods take an optional sheet name that falls
 * back to it. Fonts, data formats and cell styles are created in the shared workbook and passed
 * back into the value setters, and the finished workbook is evaluated if needed and written out as
 * bytes or to a file.
 */
package ralnotra.util;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.SheetVisibility;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.util.Units;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFCreationHelper;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class PoiExcel {
	/**
	 * The single workbook that every method reads and writes; it exists from construction, even
	 * before any sheet is created.
	 */
	public XSSFWorkbook wb = new XSSFWorkbook();
	/**
	 * Sheet that getCell, setValue, setFormula, setPicture and the width and height methods work
	 * on. It stays null after the no-argument constructor until a sheet is selected, so those
	 * methods need a selection first.
	 */
	public XSSFSheet curSheet;

	/**
	 * Named indexes into the workbook's indexed colour palette, passed as a Short colour to
	 * newFont or as the Integer bgColor of newCellStyle.
	 */
	public enum ColorIdx {
		AQUA(0x31),
		AUTOMATIC(0x40),
		BLACK(0x08),
		BLUE(0x0C),
		BLUE_GREY(0x36),
		BRIGHT_GREEN(0x0B),
		BROWN(0x3C),
		CORAL(0x1D),
		CORNFLOWER_BLUE(0x18),
		DARK_BLUE(0x12),
		DARK_GREEN(0x3A),
		DARK_RED(0x10),
		DARK_TEAL(0x38),
		DARK_YELLOW(0x13),
		GOLD(0x33),
		GREEN(0x11),
		GREY_15_PERCENT(0x49),
		GREY_25_PERCENT(0x16),
		GREY_35_PERCENT(0xC6),
		GREY_40_PERCENT(0x37),
		GREY_50_PERCENT(0x17),
		GREY_70_PERCENT(0x42),
		GREY_80_PERCENT(0x3F),
		INDIGO(0x3E),
		LAVENDER(0x2E),
		LEMON_CHIFFON(0x1A),
		LIGHT_BLUE(0x30),
		LIGHT_CORNFLOWER_BLUE(0x1F),
		LIGHT_GREEN(0x2A),
		LIGHT_ORANGE(0x34),
		LIGHT_TURQUOISE(0x29),
		LIGHT_YELLOW(0x2B),
		LIME(0x32),
		MAROON(0x19),
		OLIVE_GREEN(0x3B),
		ORANGE(0x35),
		ORCHID(0x1C),
		PALE_BLUE(0x2C),
		PINK(0x0E),
		PLUM(0x3D),
		RED(0x0A),
		ROSE(0x2D),
		ROYAL_BLUE(0x1E),
		SEA_GREEN(0x39),
		SKY_BLUE(0x28),
		TAN(0x2F),
		TEAL(0x15),
		TURQUOISE(0x0F),
		VIOLET(0x14),
		WHITE(0x09),
		YELLOW(0x0D);

		/**
		 * Palette index stored per constant; getOrdinal returns this value, not the declaration
		 * position that the built-in ordinal() gives.
		 */
		private final int ordinal;
		ColorIdx(int ordinal) { this.ordinal = ordinal; }
		public int getOrdinal() { return ordinal; }
	}

	/**
	 * Leaves curSheet null, so activateOrCreateSheet must be called before any cells are written.
	 */
	public PoiExcel() {
		super();
	}

	public PoiExcel(String firstSheetName) {
		this();
		// A null or blank name skips sheet creation, leaving the object in the same state as the
		// no-argument constructor.
		if (firstSheetName != null && !firstSheetName.trim().isEmpty()) {
			this.activateOrCreateSheet(firstSheetName);
		}
	}

	//======================================================================================================================
	// Робота з листками, зокрема вибір поточного, створення та ін.
	//======================================================================================================================

	//---------Активувати наявний або створити новий листок--------------------
	public void activateOrCreateSheet(String sheetName) {
		// A blank or null name returns without touching curSheet. An existing sheet is reused with
		// its print settings untouched; only a newly created one gets the page setup below. Either
		// way it becomes the workbook's active sheet.
		if ((sheetName == null) || sheetName.trim().isEmpty())
			return;
		curSheet = wb.getSheet(sheetName);
		if (curSheet == null) {
			curSheet = wb.createSheet(sheetName);
			// &P and &N are the footer codes for the current page number and the total page count,
			// giving the text "page X of N".
			curSheet.getFooter().setCenter("Сторінка &P із &N");
			curSheet.getPrintSetup().setLandscape(false);
			curSheet.setFitToPage(false);
			curSheet.getPrintSetup().setScale((short)100); // Масштаб друку (%)
			curSheet.getPrintSetup().setLeftToRight(true);	// Нумерація сторінок - зліва-направо, а потім згори-вниз
			curSheet.setMargin((short)4, 0.1968503937007874); // Поле верхнього колонтитула - 0,5 см
			curSheet.setMargin((short)2, 0.3937007874015748); // Верхнє поле - 1 см
			curSheet.setMargin((short)0, 0.5905511811023623); // Ліве поле - 1,5 см
			curSheet.setMargin((short)1, 0.5905511811023623); // Праве поле - 1,5 см
			curSheet.setMargin((short)3, 0.3937007874015748); // Нижнє поле - 1 см
			curSheet.setMargin((short)5, 0.1968503937007874); // Поле нижнього колонтитула - 0,5 см
		}
		// Сделаем данный лист активным
		wb.setActiveSheet(wb.getSheetIndex(curSheet));
	}
	//---------Активувати наявний листок--------------------
	public void setActiveSheet(String sheetName) {
		// Unlike activateOrCreateSheet this never creates a sheet. An unknown name leaves curSheet
		// null, so cell methods called afterwards have no sheet to act on until another one is
		// chosen.
		if ((sheetName == null) || sheetName.trim().isEmpty())
			return;
		curSheet = wb.getSheet(sheetName);
		if (curSheet != null)
			wb.setActiveSheet(wb.getSheetIndex(curSheet));
	}

	//---------Активувати та зробити "видимим" наявний листок--------------------
	public void setActiveSheetAndTab(String sheetName) {
		if ((sheetName == null) || sheetName.trim().isEmpty())
			return;
		// Same lookup as setActiveSheet, plus marking the tab as selected; an unknown name
		// likewise leaves curSheet null.
		curSheet = wb.getSheet(sheetName);
		if (curSheet != null) {
			int idx = wb.getSheetIndex(curSheet);
			wb.setActiveSheet(idx);
			wb.setSelectedTab(idx);
		}
	}

	//---------Отримати список назв листків--------------------
	public List<String> getListSheetNames(String regexPattern) {
		// Names are returned in workbook order. With a non-blank pattern, a name is kept only if
		// the whole name matches, because String.matches anchors both ends; e.g. "Rep.*" keeps
		// "Report1" but not "MyReport".
		List<String> res = new ArrayList<String>();
		for (Sheet sheet: wb) {
			if ( regexPattern != null && !regexPattern.trim().isEmpty()) {
	        	if ( !sheet.getSheetName().matches(regexPattern) )
	    			continue;
	    		
			}
			res.add(sheet.getSheetName());	
		};
		return res;
	}

	//--------- Сорутвання листків в книзі за назвами --------------------
	public void sortSheetsByName(boolean toReverse) {
		// Sorts by natural String order, which is case-sensitive, so "Zeta" comes before "alpha".
		// Moving the i-th name to position i, from first to last, leaves exactly the sorted order,
		// because each move only shifts sheets that have not yet been placed.
		List<String> listSheetNames = getListSheetNames(null);
		Collections.sort(listSheetNames);
		if (toReverse)
			Collections.reverse(listSheetNames);
		for (int i = 0; i < listSheetNames.size(); i++) {
			wb.setSheetOrder(listSheetNames.get(i), i);
		}
	}

	//========================================================================================================================
	//Робота з іменованими діапазонами (як в меню "ВСТАВКА" - "Имя" - "Создать")
	//========================================================================================================================
	
	//---------Створити іменований діапазон--------------------
	public void createName(String name, String formulaOfRange, String comment) {
		// A blank name or formula creates nothing. The formula is a range reference such as
		// "Sheet1!$A$1:$C$10", and the comment is stored only when it is not blank.
		if ((name == null) || (name.trim().isEmpty()) || (formulaOfRange == null) || (formulaOfRange.trim().isEmpty())) {
			return;
		}
		Name nam = wb.createName();
		nam.setNameName( name.trim() );
		nam.setRefersToFormula( formulaOfRange.trim() );
		if  ( (comment != null) && (!comment.trim().isEmpty()) ) {
			nam.setComment( comment.trim() );
		}
	}

	//======================================================================================================================
	// Робота з форматами Font, Cell, Number...
	//======================================================================================================================
	//---------Створення нового шрифту------------------------------------------
	public Font newFont(String name, int size) {
		// Shorthand that leaves bold, italic and colour at the workbook defaults.
		return newFont(name, size, null, null, null);
	}


	public Font newFont(String name, int size, Boolean bold, Boolean italic, Short color) {
		// Each call adds a new font to the workbook, so a font should be created once and reused
		// across styles. A null or false bold or italic leaves the default, and a size of 0 or
		// less keeps the default height.
		Font font = wb.createFont();
		if ((name != null) && !name.trim().isEmpty()) 
			font.setFontName(name);
		if (size > 0) 
			font.setFontHeightInPoints((short) size);
		if (bold != null)
			if (bold)
				font.setBold(true);
		if (italic != null)
			if (italic)
				font.setItalic(true);
		if (color != null)
			font.setColor(color);
		return font;
	}


	//---------Створення нового формату даних, наприклад для чисел--------------------
	public int newDataFormat(String dataFormat) {
		// Blank input becomes "General". A built-in pattern returns its fixed index from the
		// built-in table. Any other pattern, such as "dd.mm.yyyy", gets -1 there and is registered
		// in the workbook's format table, or looked up if already present. The result feeds the
		// dataFormat argument of newCellStyle.
		if ( (dataFormat == null) || dataFormat.trim().isEmpty() )
			dataFormat = "General";
		short formatId = HSSFDataFormat.getBuiltinFormat(dataFormat);
		if (formatId != -1) // Формат можна взяти з відомих
			return formatId;
		return wb.createDataFormat().getFormat(dataFormat); // Сворити новий формат
	}

	//---------Створення форматів даних, наприклад для чисел--------------------
	public int newDataFormatGeneral() {
		return newDataFormat("General") ;
	}

	public int newDataFormatText() {
		return newDataFormat("@") ;
	}

	public int newDataFormatInt() {
		return newDataFormat("#,##0") ;
	}

	public int newDataFormatDate() {
		return newDataFormat("dd.mm.yyyy") ;
	}

	public int newDataFormatDateTime() {
		return newDataFormat("dd.mm.yyyy hh:mm:ss") ;
	}

	public int newDataFormatMoney() {
		return newDataFormat("#,##0.00") ;
	}

	/**
	 * Builds the pattern before registering it: thousand=true with 2 decimals gives "#,##0.00",
	 * thousand=false with 3 gives "0.000", and a decimalCount of 0 or less gives no decimal point
	 * at all.
	 */
	public int newDataFormatFloat(boolean thousand, int decimalCount)  {
		String res = "";
		if (thousand) {
			if (decimalCount > 0) {
				res = "#,##0.";
				for (int i = 1; i <= decimalCount; ++i )
					res += "0";
			}
			else
				res = "#,##0";
		} else {
			if (decimalCount > 0) {
				res = "0.";
				for (int i = 1; i <= decimalCount; ++i )
					res += "0";
			}
			else
				res = "0";
		}
		return newDataFormat(res) ;
	}

	/**
	 * One decimal gives "0.0%", and 0 or a negative count gives "0%". The % sign makes the
	 * spreadsheet show the stored value times 100, so 0.125 with one decimal appears as 12.5%.
	 */
	public int newDataFormatPercent(int decimalCount) {
		String res = "";
		if (decimalCount > 0) {
			res = "0.";
			for (int i = 1; i <= decimalCount; ++i )
				res += "0";
		}
		else
			res = "0";
		res += "%";
		return newDataFormat(res) ;
	}

	
	//---------Створення нових стилів клітинок в залежності від параметрів--------------------
	public CellStyle newCellStyle(Font font, String border, Integer dataFormat, String align, String vAlign, Integer bgColor, Boolean wrapText) {
		// Every call creates a new style in the workbook, and a null or blank argument leaves that
		// property at its default. border is a set of letters in any order, e.g. "LB" gives thin
		// left and bottom lines. Only the first letter of align and vAlign counts, so "Center" and
		// "Middle" both centre, and an unknown letter changes nothing. bgColor is a palette index
		// (see ColorIdx) applied as a solid fill.
		CellStyle style = wb.createCellStyle();
		if (font != null)
			style.setFont(font);

		if ((border != null) && (!border.trim().isEmpty())) {
			border = border.toUpperCase().trim();
			if (border.contains("L")) style.setBorderLeft(BorderStyle.THIN);
			if (border.contains("T")) style.setBorderTop(BorderStyle.THIN);
			if (border.contains("R")) style.setBorderRight(BorderStyle.THIN);
			if (border.contains("B")) style.setBorderBottom(BorderStyle.THIN);
		}

		if (dataFormat != null)
			style.setDataFormat(dataFormat.shortValue()); ;


		if ( (align != null) && !align.trim().isEmpty() ) {
			align = align.toUpperCase().trim();
			if (align.charAt(0) == 'L') style.setAlignment(HorizontalAlignment.LEFT);
			if ((align.charAt(0) == 'C') || (align.charAt(0) == 'M')) style.setAlignment(HorizontalAlignment.CENTER);
			if (align.charAt(0) == 'R') style.setAlignment(HorizontalAlignment.RIGHT);
		}

		if ( (vAlign != null) && !vAlign.trim().isEmpty() ) {
			vAlign = vAlign.toUpperCase().trim();
			if (vAlign.charAt(0) == 'T') style.setVerticalAlignment(VerticalAlignment.TOP);
			if ((vAlign.charAt(0) == 'C') || (vAlign.charAt(0) == 'M')) style.setVerticalAlignment(VerticalAlignment.CENTER);
			if (vAlign.charAt(0) == 'B') style.setVerticalAlignment(VerticalAlignment.BOTTOM);
		}

		if (bgColor != null) {
			style.setFillForegroundColor(bgColor.shortValue());
			// The fill colour only shows together with a fill pattern, so a solid pattern is set
			// along with it.
			style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		}

		if (wrapText != null) {
			style.setWrapText(wrapText);
		}

		return style;
	}

	//======================================================================================================================
	// Робота з клітинками
	//======================================================================================================================

	//---------Повернути необхідну клітинку поточного листка--------------------
	public Cell getCell(int rowNum, int colNum, boolean required) {
		// Converts 1-based numbers to the sheet's 0-based indices and clamps anything below 1 to
		// 1, so (0, 0) and (1, 1) both mean A1. With required=false a missing row or cell yields
		// null and nothing is created; with required=true they are created on demand. curSheet
		// must be set.
		if (rowNum < 1 ) rowNum = 1;
		if (colNum < 1 ) colNum = 1;
		Cell cell = null;
		Row row = curSheet.getRow(rowNum - 1);
		if (row == null) {
			if (required)
				cell = curSheet.createRow(rowNum - 1).createCell(colNum - 1);
			else
				cell = null;
		} else {
			cell = row.getCell(colNum - 1);
			if (cell == null){
				if (required)
					cell = row.createCell(colNum - 1);
				else
					cell = null;
			}
		}
		return cell;
	}

	//----------------------------------------------------------------------------------------------------------------------
	public static Object nullIfZero(Object obj) {
		// Maps "empty" values to null: false, any numeric zero (including -0.0 for Float and
		// Double), the char with code 0, and blank or whitespace-only strings. Other values and
		// other types, such as a zero BigDecimal, come back unchanged.
		if (obj == null) return null;
		if (obj instanceof Boolean) {
			if (!(Boolean)obj) return null;
		}
		else if (obj instanceof Byte) {
			if (((Byte)obj).byteValue() == 0)
				return null;
		}
		else if (obj instanceof Short) {
			if (((Short)obj).shortValue() == 0)
				return null;
		}
		else if (obj instanceof Character) {
			if (((Character)obj).charValue() == 0)
				return null;
		}
		else if (obj instanceof Integer) {
			if (((Integer)obj).intValue() == 0)
				return null;
		}
		else if (obj instanceof Long) {
			if (((Long)obj).longValue() == 0)
				return null;
		}
		else if (obj instanceof Float) {
			if (((Float)obj).floatValue() == 0)
				return null;
		}
		else if (obj instanceof Double) {
			if (((Double)obj).doubleValue() == 0)
				return null;
		}
		else if (obj instanceof String) {
			String s = ((String)obj).trim();
			if (s.isEmpty())
				return null;
		}
		return obj;
	}
	//----------------------------------------------------------------------------------------------------------------------
	public void setFormula(int rowNum, int colNum, String formula, CellStyle style, Integer columnWidth, int mergeColumns, int mergeRows) {
		// Writes the formula into the top-left cell, gives every other cell of the block the same
		// style, then merges. For rowNum 5, colNum 2, mergeColumns 3 and mergeRows 2, the styled
		// block is rows 5-6 by columns 2-4, and mergeCells receives columns 2..4 and rows 5..6.
		// Counts of 1 or less mean no merge in that direction.
		setFormula(rowNum, colNum, formula, style, columnWidth);
		if (mergeColumns <= 1)
			mergeColumns = 1;
		if (mergeRows <= 1)
			mergeRows = 1;
		if ((mergeColumns > 1) || (mergeRows > 1)) {
			//Чтобы не потерять форматирование, вставим его во все ячейки диапазона
			for (int c = colNum; c < colNum + mergeColumns; c++)
				for (int r = rowNum; r < rowNum + mergeRows; r++)
					if ((r != rowNum) || (c != colNum))
						setValue(r, c, (String)null, style);
			//=============================================

			mergeCells(null, colNum, colNum + mergeColumns - 1, rowNum, rowNum + mergeRows - 1);
		}		
	}

	/**
	 * Same as the four-argument form, then sets the pixel width of the whole column when
	 * columnWidth is non-null.
	 */
	public void setFormula(int rowNum, int colNum, String formula, CellStyle style, Integer columnWidth) {
		setFormula(rowNum, colNum, formula, style);
		if (columnWidth != null)
			setColumnWidthPx(colNum, columnWidth);		
	}

	//----------------------------------------------------------------------------------------------------------------------
	public void setFormula(int rowNum, int colNum, String formula, CellStyle style) {
		// With no formula text and no style, the cell is deleted if it exists. Otherwise the cell
		// is created, the style is applied first, and a leading "=" is stripped because the
		// library takes formula text without it; e.g. " =SUM(A1:A3) " is stored as SUM(A1:A3). A
		// style with a blank formula only restyles the cell.
		Cell cell = null;
		Row row = null;
		if (((formula == null) || formula.trim().isEmpty()) && (style == null)) {
			cell = getCell(rowNum, colNum, false);
			if (cell == null)
				return;
			row = cell.getRow();
			row.removeCell(cell);
		} else {
			cell = getCell(rowNum, colNum, true);
			if (style != null)
				cell.setCellStyle(style);
			if ((formula != null) && (!formula.trim().isEmpty()) ) {
				formula = formula.trim();
				if (formula.isEmpty())
					return;
				if (formula.startsWith("="))
					formula = formula.substring(1).trim();
				if (formula.isEmpty())
					return;
				cell.setCellFormula(formula);
			}
		}
	}

	//-----------------------------------------------------------
	public void setValue(int rowNum, int colNum, Object value, CellStyle style, Integer columnWidth, int mergeColumns, int mergeRows) {
		// Same merge procedure as the merging setFormula, but the top-left cell receives its
		// content through setValue.
		setValue(rowNum, colNum, value, style, columnWidth);
		if (mergeColumns <= 1)
			mergeColumns = 1;
		if (mergeRows <= 1)
			mergeRows = 1;
		if ((mergeColumns > 1) || (mergeRows > 1)) {
			//Чтобы не потерять форматирование, вставим его во все ячейки диапазона
			for (int c = colNum; c < colNum + mergeColumns; c++)
				for (int r = rowNum; r < rowNum + mergeRows; r++)
					if ((r != rowNum) || (c != colNum))
						setValue(r, c, (String)null, style);
			//=============================================

			mergeCells(null, colNum, colNum + mergeColumns - 1, rowNum, rowNum + mergeRows - 1);
		}		
	}

	//-----------------------------------------------------------
	public void setValue(int rowNum, int colNum, Object value, CellStyle style, Integer columnWidth) {
		// Sets the value, then the column's pixel width when columnWidth is given; the width
		// applies to the whole column, not only this cell.
		setValue(rowNum, colNum, value, style);
		if (columnWidth != null)
			setColumnWidthPx(colNum, columnWidth);		
	}

	//----------------------------------------------------------------------------------------------------------------------
	public XSSFFont getXSSFFont(int color, String name, int size) { 
		// Variant with bold and italic both off.
		return getXSSFFont(color, name, size, false, false); 
	} 

	//----------------------------------------------------------------------------------------------------------------------
	public XSSFFont getXSSFFont(int color, String name, int size, boolean bold, boolean italic) { 
		// Creates a new workbook font on every call. A colour of 0 or less, a blank name, or a
		// size of 0 or less keeps the default. Unlike newFont, bold and italic are always set
		// explicitly, so false clears them.
		XSSFFont font = wb.createFont(); 
		if (name != null && name.trim().length() > 0) 
			font.setFontName(name); 
		if (color > 0) 
			font.setColor((short)color);
		font.setBold(bold);
		font.setItalic(italic);

		if (size > 0) 
			font.setFontHeight(size); 
		return font; 
	} 

	//----------------------------------------------------------------------------------------------------------------------
	public XSSFRichTextString getXSSFRichTextString(XSSFRichTextString primary, String text, int color, String name, int size) { 
		return getXSSFRichTextString(primary, text, color, name, size, false, false);
	} 

	//----------------------------------------------------------------------------------------------------------------------
	public XSSFRichTextString getXSSFRichTextString(XSSFRichTextString primary, String text, int color, String name, int size, boolean bold, boolean italic) { 
		// Appends the text as a new run with its own font to primary, creating the string when
		// primary is null. It returns that string, so repeated calls can build one cell text with
		// several fonts before it is handed to setValue.
		if (primary == null) 
			primary = new XSSFRichTextString(); 
		XSSFFont font = getXSSFFont(color, name, size, bold, italic); 
		primary.append(text, font); 
		return primary;
	} 

	//----------------------------------------------------------------------------------------------------------------------
	public void setValue(int rowNum, int colNum, Object value, CellStyle style) {
		// A null value with a null style deletes the cell if present. The style is applied before
		// the value, so a null value with a style only formats the cell. Rich text is stored as it
		// is, and the other types are dispatched below.
		Cell cell = null;
		Row row = null;
		if ( (value == null) && (style == null)) {
			cell = getCell(rowNum, colNum, false);
			if (cell == null)
				return;
			row = cell.getRow();
			row.removeCell(cell);
			return;
		}
		cell = getCell(rowNum, colNum, true);
		if (style != null)
			cell.setCellStyle(style);
		if (value == null)
			return;

		if (value instanceof String) {
			String sValue = (String)value;
			// Leading whitespace is ignored when detecting a formula, so "  =A1+1" becomes a
			// formula while "A=1" stays text. A plain string falls through to the final branch and
			// is stored as text.
			if ( sValue.trim().startsWith("=")) { 
				setFormula(rowNum, colNum, sValue.trim(), null);
				return;
			}
		} else if (value instanceof XSSFRichTextString) {
			// Rich text keeps its per-run fonts, while the cell style still supplies borders, fill
			// and alignment.
			XSSFRichTextString rtValue = (XSSFRichTextString)value;
			cell.setCellValue(rtValue);
			cell.setCellType(CellType.STRING);
			return;
		}
		
		if (value instanceof Boolean) {
			cell.setCellValue((Boolean)value);
			cell.setCellType(CellType.BOOLEAN);
		} else if (value instanceof Date) {
			// Dates and Calendars are stored as date serial numbers and only display as dates when
			// the cell's style carries a date format, such as one from newDataFormatDate.
			cell.setCellValue((Date)value);
		} else if (value instanceof Calendar) {
			cell.setCellValue((Calendar)value);
		} else if (value instanceof Byte) {
			// Byte, Short, Integer and Long are widened to double, so a Long above 2^53 loses
			// precision.
			cell.setCellValue((Byte)value);
			cell.setCellType(CellType.NUMERIC);
		} else if (value instanceof Short) {
			cell.setCellValue((Short)value);
			cell.setCellType(CellType.NUMERIC);
		} else if (value instanceof Integer) {
			cell.setCellValue((Integer)value);
			cell.setCellType(CellType.NUMERIC);
		} else if (value instanceof Long) {
			cell.setCellValue((Long)value);
			cell.setCellType(CellType.NUMERIC);
		} else if (value instanceof Double) {
			cell.setCellValue((Double)value);
			cell.setCellType(CellType.NUMERIC);
		} else {
			// Float, BigDecimal and any other type not listed above are stored as their toString
			// text, not as a number.
			cell.setCellValue(value.toString());
			cell.setCellType(CellType.STRING);
		}
	}


	//----------------------------------------------------------------------------------------------------------------------
	public void setPicture(Image image, int rowNumStart, int colNumStart) {
		// Anchors the picture at a single start cell.
		this.setPicture(image, rowNumStart, colNumStart, rowNumStart, colNumStart);
	}

	//----------------------------------------------------------------------------------------------------------------------
	public void setPicture(Image image, int rowNumStart, int colNumStart, int rowNumEnd, int colNumEnd) {
		// A null image does nothing. The image is redrawn into an ARGB buffer and encoded as PNG,
		// so any AWT Image can be used. Its size must already be known, because getWidth(null)
		// returns -1 for an image still loading and the buffer constructor then throws. An
		// encoding IOException prints a trace and adds no picture.
		if (image == null) 
			return;
		byte[] imageBytes = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null),
					BufferedImage.TYPE_INT_ARGB);
			Graphics bg = bi.getGraphics();
			bg.drawImage(image, 0, 0, null);
			bg.dispose();
			ImageIO.write(bi, "png", baos);
			imageBytes = baos.toByteArray();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		}
		//Создадим ячейки во всём диапазоне изображения
		for (int r = rowNumStart; r <= rowNumEnd; r++)
			for (int c = colNumStart; c <= colNumEnd; c++) {
				this.getCell(r, c, true);
			}
		//=============================================================================
				
		int pictureIdx = wb.addPicture(imageBytes, XSSFWorkbook.PICTURE_TYPE_PNG);

		XSSFDrawing drawing = curSheet.createDrawingPatriarch();
		XSSFCreationHelper helper = wb.getCreationHelper();
		XSSFClientAnchor anchor = helper.createClientAnchor();
		// MOVE_AND_RESIZE makes the picture follow its cells when rows or columns are inserted or
		// resized.
		anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
		// The anchor takes 0-based indices, hence the -1 on the 1-based arguments.
		anchor.setRow1(rowNumStart - 1);
		anchor.setCol1(colNumStart - 1);
		anchor.setRow2(rowNumEnd - 1);
		anchor.setCol2(colNumEnd - 1);
		anchor.setDx1(Units.toEMU(2)); //отступ на 2 пт
		anchor.setDy1(Units.toEMU(2)); //отступ на 2 пт
		XSSFPicture pict = drawing.createPicture(anchor, pictureIdx);
		// resize() recomputes the bottom-right corner from the image's own pixel size, so the
		// picture appears at its natural size, starting from the top-left cell plus the 2 pt
		// offset.
		pict.resize();
	}
	//----------------------------------------------------------------------------------------------------------------------
	public void setColumnWidthPx(int colNum, int width) {
		// Column numbers start at 1, and 0 or less throws. A width of 0 or less sets the column
		// width to 0.
		if (colNum <= 0) {
			throw new IllegalArgumentException("Недопустиме значення аргументу colNum = " + colNum + ", при виконанні метода setColumnWidthPx(int colNum, int width) класу PoiExcel.");
		}
		if (width <= 0) {
			curSheet.setColumnWidth(colNum - 1, 0);
			return;
		}
		int i;
		// Column width is measured in 1/256 of a character; e.g. 180 px times 36.585... truncates
		// to 6585 units.
		double k = 36.58536585365854;
		i = (int) (width * k);
		// Capped at 255 * 256 = 65280 units, the largest column width the library accepts.
		if (i > 255 * 256)
			i = 255 * 256;
		curSheet.setColumnWidth(colNum - 1, i);
	}
	//----------------------------------------------------------------------------------------------------------------------
	public void setColumnWidthPx(int colNumStart, int colNumEnd, int width){
		// Applies one pixel width to each column from start to end inclusive. Both bounds must be
		// at least 1, and a start after the end does nothing.
		if (colNumStart <= 0) {
			throw new IllegalArgumentException("Недопустиме значення аргументу colNumStart = " + colNumStart + ", при виконанні метода setColumnWidthPx(int colNumStart, int colNumEnd, int width) класу PoiExcel.");
		}
		if (colNumEnd <= 0) {
			throw new IllegalArgumentException("Недопустиме значення аргументу colNumEnd = " + colNumEnd + ", при виконанні метода setColumnWidthPx(int colNumStart, int colNumEnd, int width) класу PoiExcel.");
		}
		if (colNumStart > colNumEnd)
			return;
		for (int i = colNumStart; i <= colNumEnd; i++)
			setColumnWidthPx(i, width);
	}

	//----------------------------------------------------------------------------------------------------------------------
	public void setRowHeightPx(int rowNum, int height) {
		// Only an existing row is changed; a row that was never created is skipped silently, which
		// is what setRowHeightPxForce covers.
		if (rowNum <= 0) {
			throw new IllegalArgumentException("Недопустиме значення аргументу rowNum = " + rowNum + ", при виконанні метода setRowHeightPx(int rowNum, int height) класу PoiExcel.");
		}
	    Row row = curSheet.getRow(rowNum - 1);
	    // Row height is set in 1/20 point, at 15 units per pixel; e.g. 20 px gives 300 units,
	    // which is 15 pt. A height of 0 or less becomes 1 unit, the smallest non-zero height.
	    if (row != null) {
	    	if (height > 0)
	    		row.setHeight((short)(15 * height));
	    	else
	    		row.setHeight((short)1);
	    }
	}

	//----------------------------------------------------------------------------------------------------------------------
	public void setRowHeightPx(int rowNumStart, int rowNumEnd, int height) {
		// Same bounds rules as the column range method, applied row by row.
		if (rowNumStart <= 0) {
			throw new IllegalArgumentException("Недопустиме значення аргументу rowNumStart = " + rowNumStart + ", при виконанні метода setRowHeightPx(int rowNumStart, int rowNumEnd, int height) класу PoiExcel.");
		}
		if (rowNumEnd <= 0) {
			throw new IllegalArgumentException("Недопустиме значення аргументу rowNumEnd = " + rowNumEnd + ", при виконанні метода setRowHeightPx(int rowNumStart, int rowNumEnd, int height) класу PoiExcel.");
		}
		if (rowNumStart > rowNumEnd)
			return;
		for (int i = rowNumStart; i <= rowNumEnd; i++)
			setRowHeightPx(i, height);
	}

	//----------------------------------------------------------------------------------------------------------------------
	private void setRowHeightPxForce(int rowNum, int height, Integer colNumIfNoRow) {
		// Makes sure the row exists before sizing it. A missing row is created by writing an empty
		// string into column colNumIfNoRow (1 when null or below 1), which leaves an empty text
		// cell there.
		if (rowNum <= 0) {
			throw new IllegalArgumentException("Недопустиме значення аргументу rowNum = " + rowNum + ", при виконанні метода setRowHeightPxForce(int rowNum, int height, int? colNumIfNoRow) класу PoiExcel.");
		}
		if ((colNumIfNoRow == null) || (colNumIfNoRow < 1))
			colNumIfNoRow = 1;
		Row row = curSheet.getRow(rowNum - 1);
		if (row == null)
			setValue(rowNum, colNumIfNoRow, "", null);
		setRowHeightPx(rowNum, height);
	}
	/**
	 * Public range form of the forcing variant, with the same bounds rules as setRowHeightPx;
	 * colNumIfNoRow is normalised once for all rows.
	 */
	public void setRowHeightPxForce(int rowNumStart, int rowNumEnd, int height, Integer colNumIfNoRow) {
		if (rowNumStart <= 0) {
			throw new IllegalArgumentException("Недопустиме значення аргументу rowNumStart = " + rowNumStart + ", при виконанні метода setRowHeightPxForce(int rowNumStart, int rowNumEnd, int height, int? colNumIfNoRow) класу PoiExcel.");
		}
		if (rowNumEnd <= 0) {
			throw new IllegalArgumentException("Недопустиме значення аргументу rowNumEnd = " + rowNumEnd + ", при виконанні метода setRowHeightPxForce(int rowNumStart, int rowNumEnd, int height, int? colNumIfNoRow) класу PoiExcel.");
		}
		if (rowNumStart > rowNumEnd)
			return;
		if ((colNumIfNoRow == null) || (colNumIfNoRow < 1))
			colNumIfNoRow = 1;
		for (int i = rowNumStart; i <= rowNumEnd; i++)
			setRowHeightPxForce(i, height, colNumIfNoRow);
	}

	//======================================================================================================================
	// Робота з області друку
	//======================================================================================================================
	//----------------------------------------------------------------------------------------------------------------------
	public void setRepeatingRowsAndColumns(String sheetName, int c1_index, int c2_index, int r1_index, int r2_index) {
		// Unlike most methods here, these indices are 0-based. A blank sheetName means the current
		// sheet, and a name not in the workbook throws IndexOutOfBoundsException. The one range is
		// applied to curSheet both as repeated print rows and as repeated print columns.
		if ((sheetName == null || sheetName.trim().isEmpty()) && curSheet != null)
			sheetName = curSheet.getSheetName();
		int sheetIndex = wb.getSheetIndex(sheetName);
		if (sheetIndex == -1)
			throw new IndexOutOfBoundsException("Не знайдено аркуш " + sheetName + " при виконанні методу setRepeatingRowsAndColumns(String sheetName, int c1_index, int c2_index, int r1_index, int r2_index) в класі PoiExcel.");

		curSheet.setRepeatingRows(new CellRangeAddress(r1_index, r2_index, c1_index, c2_index));
		curSheet.setRepeatingColumns(new CellRangeAddress(r1_index, r2_index, c1_index, c2_index));
	}

	//======================================================================================================================
	// Робота із коментарями
	//======================================================================================================================
	//----------------------------------------------------------------------------------------------------------------------
	public void setComment(String sheetName, int rowNum, int colNum, String text, Font font, String autor) {
		// Default placement: the box starts one column to the right of the cell, on the same row,
		// and spans 3 columns by 3 rows.
		setComment(sheetName, rowNum, colNum, text, font, autor, 1, 0, 3, 3);
	}

	//----------------------------------------------------------------------------------------------------------------------
	public void setComment(String sheetName, int rowNum, int colNum, String text, Font font, String autor, int shiftCols, int shiftRows, int sizeCols, int sizeRows) {
		// Cell numbers are 1-based and clamped to at least 1, and the row and cell are created if
		// missing. Non-blank text creates or updates the comment, a blank author is stored as "",
		// and the font, if given, covers the whole text. Blank or null text removes an existing
		// comment. For row 2, column 1 with the defaults, the box spans 0-based columns 1-4 and
		// rows 1-4.
		if ((sheetName == null || sheetName.trim().isEmpty()) && curSheet != null)
			sheetName = curSheet.getSheetName();
		int sheetIndex = wb.getSheetIndex(sheetName);
		if (sheetIndex == -1)
			throw new IndexOutOfBoundsException("Не знайдено аркуш " + sheetName + " при виконанні методу setComment(String sheetName, int rowNum, int colNum, String comment) в класі PoiExcel.");
		Sheet sheet = wb.getSheetAt(sheetIndex);
		Cell cell = CellUtil.getCell(CellUtil.getRow(Math.max(rowNum, 1) - 1, sheet), Math.max(colNum, 1) - 1);
		Comment comment = cell.getCellComment();
		if (text != null && !text.trim().isEmpty()) {
			CreationHelper helper = sheet.getWorkbook().getCreationHelper();
			//Creates the comment 
			ClientAnchor anchor = helper.createClientAnchor();
			anchor.setCol1(cell.getColumnIndex() + shiftCols);
			anchor.setCol2(cell.getColumnIndex() + shiftCols + sizeCols); // Ширина в клетках = sizeCols
			anchor.setRow1(cell.getRowIndex() + shiftRows);
			anchor.setRow2(cell.getRowIndex() + shiftRows + sizeRows); // Высота в клетках = sizeRows
			Drawing drawing = sheet.createDrawingPatriarch();
			// An existing comment is reused, so it keeps its original box and the new anchor is
			// not applied to it.
			if (comment == null)
				comment = drawing.createCellComment(anchor);
			if (autor != null && !autor.trim().isEmpty())
				comment.setAuthor(autor);
			else
				comment.setAuthor("");
			RichTextString rts = helper.createRichTextString(text);
			if (font != null)
				rts.applyFont(font);
			comment.setString(rts);
			//assign the comment to the cell
			cell.setCellComment(comment);
		} else {
			if (comment == null)
				return;
			cell.removeCellComment();
			cell.setCellComment(null);
		}
	}

	//======================================================================================================================
	// Робота з об'єднанням клітинок
	//======================================================================================================================
	//----------------------------------------------------------------------------------------------------------------------
	public void mergeCells(String sheetName, int c1_num, int c2_num, int r1_num, int r2_num) {
		// Arguments are 1-based and given columns first, then rows; e.g. (null, 2, 4, 5, 6) merges
		// B5:D6. A blank sheetName means the current sheet, and an unknown name throws
		// IndexOutOfBoundsException. The library throws when the region is a single cell or
		// overlaps an existing merge.
		if ((sheetName == null || sheetName.trim().isEmpty()) && curSheet != null)
			sheetName = curSheet.getSheetName();
		int sheetIndex = wb.getSheetIndex(sheetName);
		if (sheetIndex == -1)
			throw new IndexOutOfBoundsException("Не знайдено аркуш " + sheetName + " при виконанні методу mergeCells(String sheetName, int c1_num, int c2_num, int r1_num, int r2_num) в класі PoiExcel.");
		Sheet sheet = wb.getSheetAt(sheetIndex);
		sheet.addMergedRegion(new CellRangeAddress(
				r1_num - 1, //first row (0-based)
				r2_num - 1, //last row  (0-based)
				c1_num - 1, //first column (0-based)
				c2_num - 1  //last column  (0-based)
				));
	}

	//======================================================================================================================
	// Робота з прихованими листками
	//======================================================================================================================
	//----------------------------------------------------------------------------------------------------------------------
	// Приховати лист
	// visibleState:  0 - видимий, 1 - прихований, 2 - дуже прихований
	public void setSheetHidden(String sheetName, int visibleState) {
		// visibleState indexes SheetVisibility.values() in declaration order, so a value outside
		// 0-2 throws ArrayIndexOutOfBoundsException. A blank name means the current sheet, and an
		// unknown name throws IndexOutOfBoundsException.
		if ((sheetName == null || sheetName.trim().isEmpty()) && curSheet != null)
			sheetName = curSheet.getSheetName();

		int sheetIndex = wb.getSheetIndex(sheetName);
		if (sheetIndex == -1)
			throw new IndexOutOfBoundsException("Не знайдено аркуш " + sheetName + " при виконанні методу setSheetHiden(String sheetName, SheetState sheetState) в класі PoiExcel.");

		wb.setSheetVisibility(sheetIndex, SheetVisibility.values()[visibleState]);
	}

	//----------------------------------------------------------------------------------------------------------------------
	// Показати або приховати лист
	public void setSheetHidden(String sheetName, boolean visible) {
		// true maps to state 0 (visible) and false to 1 (hidden); the very-hidden state is only
		// reachable through the int overload.
		setSheetHidden(sheetName, visible ? 0 : 1);
	}

	//======================================================================================================================
	// пример использования класса PoiExcel: таблица индексов цветов
	//======================================================================================================================
	public static PoiExcel getPoiExcelExampleColors() {
		// Builds a one-sheet demonstration workbook: a header row, then one row per ColorIdx
		// constant with its index, its name and an empty cell filled with that colour. Each
		// iteration calls newCellStyle and newDataFormatGeneral, so every row adds its own style
		// to the workbook.
		PoiExcel xls = new PoiExcel("Аркуш1");
		Font defaultFont = xls.newFont("Arial", 10);
		int rowNum = 1;
		xls.setValue(rowNum, 1, "Значення", null);
		xls.setValue(rowNum, 2, "Назва", null);
		xls.setValue(rowNum, 3, "Колір", null);
		ColorIdx[] arrValues = ColorIdx.values();
		for (int i = 0; i < arrValues.length; i++) {
			int colorValue = arrValues[i].getOrdinal();
			String colorName = arrValues[i].toString();
			CellStyle style = xls.newCellStyle(defaultFont, "", xls.newDataFormatGeneral(), "Center", "Middle", colorValue, true);
				// The header occupies row 1, so the first colour lands on row 2.
				rowNum++;
			xls.setValue(rowNum, 1, colorValue, null);
			xls.setValue(rowNum, 2, colorName, null);
			xls.setValue(rowNum, 3, "", style);
		}
		// Widens columns 2 and 3 to 180 px each, while column 1 keeps the default width.
		xls.setColumnWidthPx(2, 3, 180);
		return xls;
	}

	//======================================================================================================================
	// Обчислення формул книжки та виконання іншого коду
	//======================================================================================================================
	//---------Вирахувати значення всіх формул книжки, щоб їх відразу побачили в Excel інші--------------------
	public void evaluateAllFormulaCells() {
		// Computes every formula on every sheet and caches the results in the cells, so programs
		// that show cached values without recalculating display the computed numbers.
		XSSFFormulaEvaluator.evaluateAllFormulaCells(wb);
	}	

	//======================================================================================================================
	// Робота з файлами
	//======================================================================================================================
	//---------Отримати вміст книжки у вигляді масиву байтів--------------------
	public byte[] GetByteArray() throws IOException  {
		// Serialises the entire workbook into memory as XLSX bytes.
		ByteArrayOutputStream memStream = new ByteArrayOutputStream();
		wb.write(memStream);
		memStream.flush();
		return memStream.toByteArray();
	}

	
	/**
	 * Returns ".xlsx" on every call, matching the XSSF format that GetByteArray and writeToFile
	 * produce.
	 */
	public String getFileExtention() {
		return ".xlsx";
	}
	
	//---------------------------------------------------------------
	public static String getExcelColumnName(int columnNumber) {
        // Converts a 1-based column number to its letter name in bijective base 26. For 28: modulo
        // = 27 % 26 = 1 gives "B" and dividend = (28 - 1) / 26 = 1; then modulo = 0 puts "A" in
        // front and dividend becomes 0, giving "AB". 26 gives "Z", and 0 or less gives "".
        int dividend = columnNumber;
        String columnName = "";
        int modulo;
        while (dividend > 0) {
            modulo = (dividend - 1) % 26;
            columnName = "" + (char)(65 + modulo) + columnName;
            dividend = (dividend - modulo) / 26;
        }
        return columnName;
	}

	//---------------------------------------------------------------
	public void writeToFile(File file) throws IOException {
		// A null file throws IllegalArgumentException. If the file cannot be opened for writing,
		// the stack trace is printed and an IOException whose message is just
		// "FileNotFoundException" is thrown. An existing file is overwritten.
		if (file == null) {
			throw new IllegalArgumentException("Недопустиме значення аргументу file = null, при виконанні метода writeToFile(File file) класу PoiExcel.");
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		}
		catch (FileNotFoundException ex) {
			ex.printStackTrace();
			throw new IOException("FileNotFoundException");
		}
		wb.write(out);
        out.flush();
		out.close();
	}

}
