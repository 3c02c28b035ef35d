/*
 * Fills a copy of a spreadsheet template with one client dossier's data and opens the result on
 * the desktop. createXLSX reads the template's first sheet and scans each text cell that begins
 * with '#'. It replaces that text with the value found by reflection along a path of up to three
 * field names, starting at the dossier. When the first field holds a list, the template row is
 * copied below once for each further item, using shiftRowsBelow and copyPastRow, so each item gets
 * its own row. The filled workbook is written to a new file under ./export whose name does not
 * clash with existing files.
 */
package nbfi.service;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Mainrec;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Each instance holds one dossier, and each successful createXLSX call writes a fresh output file
 * for it.
 */
public class MakeXLSX {
		
    /**
     * The reference is stored as given, so changes made to the dossier before createXLSX runs show
     * up in the output.
     */
    public MakeXLSX(Mainrec clientDossier){
        super();
		this.dossier =clientDossier;
	}

    /**
     * Root of every placeholder path; its fields are read directly by reflection, not through
     * getters.
     */
    private final Mainrec dossier;

    /**
     * Setup failures are logged and end the method with a plain return, not an exception: a
     * missing or unreadable template, or an output write error. Unknown field names are logged per
     * cell, and that cell gets '-?-' or keeps its placeholder text.
     */
    public void createXLSX() throws FileNotFoundException, IOException, SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException{

        List<?> lst=new ArrayList<>();
        Mainrec relMainrec=new Mainrec();

        // rowNum walks the template rows and becomes -1 to stop the loop, nR is the list item
        // index for the current row, and lastRowNum is the row where nR last advanced.
        int    rowNum=0,nR=0;
        // Identifies the list being expanded by its first field name joined with its element class
        // name.
        String lastListClass="";
        int		lastRowNum=0;
        String nameField1,nameField2,nameField3,nameFA;
        Field filed1,field2,field3;
        // Suffix counter used to find an output file name that does not exist yet.
        Integer fi=0;

        nameFA = dossier.getNameCl();
        // Any character that is not a Latin or Cyrillic letter, one of the listed Ukrainian
        // letters or a digit becomes a space, so the name fits in a file path; for example
        // 'ABC/Ltd.' becomes 'ABC Ltd '.
        nameFA=nameFA.replaceAll("[^a-zA-Zа-яА-Я0-9іІїЇєЄ]"," ");
        String filePathStringTMPL = "./templates/Anketa_uo.xls";
        System.out.println("Відкриття файлу-шаблону анкети " + filePathStringTMPL + " ... ");
        Log.toLog(Log.MessageType.INFO, "Відкриття файлу-шаблону анкети " + filePathStringTMPL + " ... ");
        File ftmpl = new File("./templates/Anketa_uo.xls");

        // A missing template ends the method before any output file is chosen or written.
        if(!ftmpl.exists()){
            System.out.println("Файл-шаблон анкети "+filePathStringTMPL+" - відсутній ");
            Log.toLog(Log.MessageType.ERROR, "Файл-шаблон анкети "+filePathStringTMPL+" - відсутній ");
             return;
        }
        String filePathStringXLS;
        File fxls;

        // Tries names until one is free: first with no suffix, then ' (1)', ' (2)' and so on. For
        // id 5, name 'ABC' and code '123' this gives ./export/5.ABC(123).xls, then
        // ./export/5.ABC(123) (1).xls; an empty or null code drops the brackets.
        while (true) {
            filePathStringXLS = String.format("./export/%s.%s%s%s.xls", dossier.getIdclient(), nameFA,
                (dossier.getCodeCl() == null || dossier.getCodeCl().isEmpty()) ? "" : ("(" + dossier.getCodeCl() + ")"),
                (fi == 0) ? "" : (" (" + fi.toString() + ")"));
            fxls = new File(filePathStringXLS);
            fi++;
            if (!fxls.exists()) break;
        }

        Log.toLog(Log.MessageType.INFO, "Створення анкети клієнта "+filePathStringXLS+" (шаблон "+filePathStringTMPL+") ...");

        HSSFWorkbook wbT;
        HSSFSheet sheetT;

         try {
          
            // Only sheet 0 of the template is processed, and the result goes to fxls, so the
            // template file is left unchanged.
            FileInputStream xlsT = new FileInputStream(ftmpl);
            wbT = new HSSFWorkbook(xlsT);
            sheetT = wbT.getSheetAt(0);

        }catch(IOException ex){
            System.out.println("Помилка читання файлу-шаблону анкети " + filePathStringTMPL + ". Формування анкети перервано!");
            Log.toLog(Log.MessageType.ERROR, "Помилка читання файлу-шаблону анкети " + filePathStringTMPL + ". Формування анкети перервано!");
            return;
         }


        // getLastRowNum is read again on every pass, so rows inserted while a list is expanded are
        // scanned and filled too.
        while (rowNum >= 0) {
             HSSFRow rowT = sheetT.getRow(rowNum);
            if (rowT!=null)
            {
                for (Cell cellT:rowT) {
                    if (cellT.getCellType() == CellType.STRING) {
                        // Template placeholders look like "#field", "#field.sub" or "#field.sub.sub"
                        if (cellT.getStringCellValue().startsWith("#")) {
                            // The path splits at the first two dots: '#owner.address.city' gives
                            // 'owner', 'address' and 'city', and any text after a third dot stays
                            // in nameField3.
                            nameField1 = cellT.getStringCellValue().substring(1);
                            nameField2="";
                            nameField3="";

                            if(nameField1.indexOf(".")>=0) {
                                nameField2=nameField1.substring(nameField1.indexOf(".")+1).trim();
                                nameField1=nameField1.substring(0,nameField1.indexOf(".")).trim();
                                if(nameField2.indexOf(".")>=0) {
                                        nameField3=nameField2.substring(nameField2.indexOf(".")+1).trim();
                                        nameField2=nameField2.substring(0,nameField2.indexOf(".")).trim();
                                }
                            }

                            System.out.println(nameField1+"."+nameField2+"."+nameField3);

                            try {
                                // getDeclaredField only finds fields declared on the dossier's own
                                // runtime class, not inherited ones.
                                filed1=dossier.getClass().getDeclaredField(nameField1);

                                filed1.setAccessible(true);

                            }
                            catch (NoSuchFieldException | SecurityException ex) {
                                System.out.println("Unrecognized field  " + nameField1 + " in (" + nameField1 + "." + nameField2 + "." + nameField3 + ") ");
                                Log.toLog(Log.MessageType.ERROR, "Unrecognized field  " + nameField1 + " in (" + nameField1 + "." + nameField2 + "." + nameField3 + ") ");
                                 cellT.setCellValue("-?-");
                                continue;
                            }

                            // A null value at the first level becomes '—' however long the path
                            // is.
                            if (filed1.get(dossier) == null) cellT.setCellValue("—");
                            else if((nameField2=="")&(nameField3=="")){
                                cellT.setCellValue(String.valueOf(filed1.get(dossier)));
                            }
                                else if (!(filed1.get(dossier) instanceof List)) {
                                    
                                    try{
                                            field2 = filed1.get(dossier).getClass().getDeclaredField(nameField2);
                                            field2.setAccessible(true);
                                    }
                                    catch(NoSuchFieldException | SecurityException ex) {
                                        System.out.println("Unrecognized field  " + nameField2 + " in (" + nameField1 + "." + nameField2 + "." + nameField3 + ") ");
                                        Log.toLog(Log.MessageType.ERROR, "Unrecognized field  " + nameField2 + " in (" + nameField1 + "." + nameField2 + "." + nameField3 + ") ");
                                        cellT.setCellValue("-?-");
                                        continue;
                                    }

                                        // Each null level yields '—' and stops going deeper, so a
                                        // partly filled object graph does not throw here.
                                        if (field2.get(filed1.get(dossier)) == null) cellT.setCellValue("—");
                                        else {
                                             if ( nameField3=="") cellT.setCellValue(String.valueOf(field2.get(filed1.get(dossier))));
                                             else {
                                                 try{
                                                        field3 = field2.get(filed1.get(dossier)).getClass().getDeclaredField(nameField3);
                                                       field3.setAccessible(true);
                                                 }
                                                 catch(NoSuchFieldException | SecurityException ex) {
                                                        System.out.println("Unrecognized field  " + nameField3 + " in (" + nameField1 + "." + nameField2 + "." + nameField3 + ") ");
                                                        Log.toLog(Log.MessageType.ERROR, "Unrecognized field  " + nameField3 + " in (" + nameField1 + "." + nameField2 + "." + nameField3 + ") ");
                                                         cellT.setCellValue("-?-");
                                                         continue;
                                                 }

                                                 if (field3.get(field2.get(filed1.get(dossier)))== null) cellT.setCellValue("—");
                                                 else cellT.setCellValue(String.valueOf(field3.get(field2.get(filed1.get(dossier)))));
                                             }
                                        }
                                    } else {
                                        // For a list, only the element field nameField2 is read
                                        // directly, and it is looked up on the first element's
                                        // class.
                                        lst=(List) filed1.get(dossier);
                                        // An empty list or a null first element yields '—',
                                        // because without an element there is no class to look the
                                        // field up on.
                                        if (lst==null || lst.isEmpty()){ cellT.setCellValue("—"); continue;}
                                        if (lst.get(0)==null){ cellT.setCellValue("—");continue;}
                                        try {
                                                field2 = lst.get(0).getClass().getDeclaredField(nameField2);
                                                field2.setAccessible(true);
                                        }
                                        catch(NoSuchFieldException | SecurityException ex) {
                                                System.out.println("Unrecognized field  "+nameField2+" in (" + nameField1 + "." + nameField2 + "." + nameField3 + ") ");
                                                Log.toLog(Log.MessageType.ERROR,"Unrecognized field  "+nameField2+" in (" + nameField1 + "." + nameField2 + "." + nameField3 + ") ");

                                                // Unlike the other lookup failures, this one leaves
                                                // the cell unchanged, so the placeholder text stays
                                                // in the output.
                                                continue;
                                        }

                                        // When a placeholder refers to a list whose field name or
                                        // element class differs from the last one, the item counter
                                        // starts over, so each list expands from its own first row.
                                        if (!lastListClass.equals(nameField1+lst.get(0).getClass().toString())) {lastListClass=nameField1+lst.get(0).getClass().toString();nR=-1;lastRowNum=0;}

                                        // On a new row move to the next list item and, if more items follow, duplicate the template row below
                                        if (lastRowNum!=rowNum)
                                        {
                                            // Only the first list placeholder in a row advances
                                            // nR; later placeholders in the same row reuse the
                                            // same item.
                                            lastRowNum=rowNum;nR++;
                                            // With three items, the template row gets nR 0 and a
                                            // copy below it, the copy gets nR 1 and another copy,
                                            // and the third row gets nR 2; since 2+1 is not less
                                            // than 3, no more copies are made. The copy is taken
                                            // from rowT as it is now, so cells earlier in the row
                                            // that were already filled are copied with their
                                            // filled values.
                                            if (nR+1 < lst.size()) {
                                                shiftRowsBelow(sheetT,rowNum + 1);
                                                HSSFRow rowA = sheetT.createRow(rowNum + 1);
                                                copyPastRow(sheetT, rowT , rowA);
                                            }
                                        }
                                        // nR picks the item for this output row, so a list cell in
                                        // the third expanded row shows item index 2.
                                        if(field2.get(lst.get(nR))==null) cellT.setCellValue("—");
                                        else {
                                             if ( nameField3=="") cellT.setCellValue(String.valueOf(field2.get(lst.get(nR))));
                                             else {
                                                 // With a third name, the element's field is taken as
                                                 // an Integer id, the matching Mainrec is loaded
                                                 // through ClientDaoImpl, and nameField3 is read from
                                                 // that record.
                                                 relMainrec=new ClientDaoImpl().findById((Integer)field2.get(lst.get(nR)));
                                                 // A related record that is not found gives '—'.
                                                 if (relMainrec==null){ cellT.setCellValue("—");continue;}

                                                 try{
                                                        field3 = relMainrec.getClass().getDeclaredField(nameField3);
                                                        field3.setAccessible(true);
                                                }
                                                catch(NoSuchFieldException | SecurityException ex) {
                                                        System.out.println("Unrecognized field  "+nameField2+" in (" + nameField1 + "." + nameField2 + "." + nameField3 + ") ");
                                                        Log.toLog(Log.MessageType.ERROR,"Unrecognized field  "+nameField2+" in (" + nameField1 + "." + nameField2 + "." + nameField3 + ") ");
                                                        cellT.setCellValue("-?-");
                                                        continue;
                                                }
                                                 
                                                 if (field3.get(relMainrec)== null) cellT.setCellValue("—");
                                                 else cellT.setCellValue(String.valueOf(field3.get(relMainrec)));
                                             }
                                        }
                                    }

                            // After substitution, text equal to 'true' or 'false' in any letter
                            // case becomes a ticked or empty box symbol; other text is kept as it
                            // is.
                            if(cellT.getStringCellValue().equalsIgnoreCase("false")) cellT.setCellValue(String.valueOf("☐"));
                            if(cellT.getStringCellValue().equalsIgnoreCase("true")) cellT.setCellValue(String.valueOf("☑"));

                        }
                    }
                }
            }

            // Advances until the current last row, which grows as copies are inserted, then sets
            // -1 to end the outer loop.
            if (rowNum<sheetT.getLastRowNum()) rowNum++; else rowNum = -1;
        }

         try {
                // Writes to the unique name chosen earlier, and only after every row has been
                // filled.
                FileOutputStream fileOut = new FileOutputStream(fxls);
                wbT.write(fileOut);
                fileOut.close();

            } catch(IOException ex){
                System.out.println("Помилка запису у файл анкети "+filePathStringXLS+". Формування анкети перервано!");
                Log.toLog(Log.MessageType.ERROR,"Помилка запису у файл анкети "+filePathStringXLS+". Формування анкети перервано!");
                return;
        }

        Log.toLog(Log.MessageType.INFO,"Формування акети "+filePathStringXLS+" завершено успішно! Відкриття анкети в Excel ...");

        // Opens the new file with the desktop's default application for .xls files.
        Desktop.getDesktop().open(fxls);

        }

/**
 * Copies each cell's style and, for text cells only, its text from oldRow into newRow, so other
 * cell types arrive blank with just their style. Each merged region whose first row is oldRow is
 * then recreated on newRow as a one-row region over the same columns. Finally the row height is
 * copied.
 */
@SuppressWarnings("deprecation")
public void copyPastRow(HSSFSheet sheet,Row oldRow, Row newRow){
		for ( Cell oldRowCell : oldRow) {


			Cell newRowCell =  newRow.createCell(oldRowCell.getColumnIndex());
			if(oldRowCell==null) {newRowCell = null;continue;}


			newRowCell.setCellStyle(oldRowCell.getCellStyle());


			// Only STRING cells carry their value over; numeric, formula and other cells keep only
			// the style in the copy.
			switch(oldRowCell.getCellType()) {
			case STRING:
				newRowCell.setCellValue(oldRowCell.getStringCellValue());
				break;
			}

		}
		for ( int i = 0; i < sheet.getNumMergedRegions(); i++ ) {
			CellRangeAddress cellRangeAddress = sheet.getMergedRegion(i);
			if(cellRangeAddress.getFirstRow() == oldRow.getRowNum()){
				CellRangeAddress newCellRangeAddress = new CellRangeAddress(
						newRow.getRowNum(),
						newRow.getRowNum(),
						cellRangeAddress.getFirstColumn(),
						cellRangeAddress.getLastColumn());
				System.out.println(newCellRangeAddress.getFirstRow()+" -*- "+newCellRangeAddress.getLastRow());
				sheet.addMergedRegion(newCellRangeAddress);
			}
		}
		newRow.setHeight(oldRow.getHeight());
	}

/**
 * Moves every row from nFRow to the last row down by one, which leaves nFRow empty for the
 * caller's createRow.
 */
public void shiftRowsBelow(HSSFSheet sheet,int nFRow) {


        sheet.shiftRows( nFRow, sheet.getLastRowNum(), 1);
                HSSFRow oldRow, newRow;
                // Walks from the new last row up to nFRow+1 and gives each row the height of the
                // row directly above it, skipping any pair where either row is absent, such as the
                // empty row at nFRow.
                for ( int i= sheet.getLastRowNum(); i > nFRow; i--) {

						System.out.println(i + " / " + (i - 1) + " / " + sheet.getLastRowNum());
                        oldRow = sheet.getRow(i -1);
                        newRow = sheet.getRow(i );
                        if ( oldRow != null && newRow != null) {

                                newRow.setHeight(oldRow.getHeight());
                        }
                }
        }
	
}
