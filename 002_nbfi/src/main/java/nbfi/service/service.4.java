package nbfi.service;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import nbfi.Daemon.DeamonService;
import nbfi.XmlConfig;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Parametrs;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class service {

    private static int FILE_MAX_ROWS = 10_000;

    private static XmlConfig config;
    private static final String DEFAULT_REESTRS;

    /**
     * Exports client check lists to XLSX, starting a new numbered file each time
     * the row limit is reached.
     */
    public static void ExportToXLSX(String filePath, boolean nonfind, Criterion request, int _FILE_MAX_ROWS) throws FileNotFoundException, IOException {

        // The organisation-account setting is read first, because it decides which database name
        // is used for the registry lookup below.
        Parametrs pARRG = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "isOrgAccount");
        // A missing parameter is treated as not an organisation account. Only a value equal to
        // "true", in any case, turns it on.
        boolean isOrrgAccount = pARRG != null ? (pARRG.getValue().equalsIgnoreCase("true")) : false;

        // When the account is an organisation account, the reestrs parameter is looked up with " "
        // in place of the user database name.
        Parametrs pARR = ClientDaoImpl.getParametrsByIndex(!isOrrgAccount ? config.getUserDB() : " ", "reestrs");
        // Without a stored reestrs value, the built-in default list decides which registry columns
        // and filters are used.
        String rsrs = pARR != null ? pARR.getValue() : DEFAULT_REESTRS;

        // This page size is fixed and independent of the file row limit.
        int maxRecOnPage = 10000;
        long stopwatch = System.currentTimeMillis();
        List<Mainrec> pageList = new ArrayList<>();
        XSSFWorkbook wb = new XSSFWorkbook();
        // The sheet name carries today's date in yyyy-mm-dd form.
        XSSFSheet s = wb.createSheet("CheckList_" + Date.valueOf(LocalDate.now()).toString());
        //стиль текста в таблице
        XSSFFont f = wb.createFont();
        f.setFontHeightInPoints((short) 11);
        f.setFontName("Arial");
        f.setBold(false);
        XSSFCellStyle cs = wb.createCellStyle();
        cs.setFont(f);
        cs.setBorderBottom(BorderStyle.THIN);
        cs.setBorderTop(BorderStyle.THIN);
        cs.setBorderLeft(BorderStyle.THIN);
        cs.setBorderRight(BorderStyle.THIN);
        //стиль заголовка таблицы
        XSSFFont f1 = wb.createFont();
        f1.setFontHeightInPoints((short) 11);
        f1.setFontName("Arial");
        f1.setBold(true);
        f1.setColor((short) 0x7FFF);
        XSSFCellStyle cs1 = wb.createCellStyle();
        cs1.setFont(f1);
        cs1.setBorderBottom(BorderStyle.THIN);
        cs1.setBorderTop(BorderStyle.THIN);
        cs1.setBorderLeft(BorderStyle.THIN);
        cs1.setBorderRight(BorderStyle.THIN);

        //основные данные
        int prow = 0;
        int col = 0;
        Row dataRow = s.createRow(prow);
        // The row style gives the header its bold font and thin borders.
        dataRow.setRowStyle(cs1);
        dataRow.createCell(col).setCellValue("Дата перевірки");
        col++;
        dataRow.createCell(col).setCellValue("Код в БД");
        col++;
        dataRow.createCell(col).setCellValue("ЄДРПОУ");
        col++;
        dataRow.createCell(col).setCellValue("Найменування клієнта");
        col++;
        dataRow.createCell(col).setCellValue("Дата народження клієнта");

        // Registries are switched on by substring match on rsrs, so any value containing the key
        // enables it. "debt", "lic" and "edr" each add more than one column. Each block's order
        // here must match the data blocks and the header rebuilt for every part file.
        if (rsrs.contains("pep")) {
            col++;
            dataRow.createCell(col).setCellValue("Публічні особи");
        }
        if (rsrs.contains("san")) {
            col++;
            dataRow.createCell(col).setCellValue("Санкційні списки");
        }
        if (rsrs.contains("doc")) {
            col++;
            dataRow.createCell(col).setCellValue("Втрачені документи");
        }
        if (rsrs.contains("debt")) {
            col++;
            dataRow.createCell(col).setCellValue("Податкові боржники");
            col++;
            dataRow.createCell(col).setCellValue("Боржники");
        }
        if (rsrs.contains("just")) {
            col++;
            dataRow.createCell(col).setCellValue("Судові справи");
        }
        if (rsrs.contains("exec")) {
            col++;
            dataRow.createCell(col).setCellValue("Виконавчі провадження");
        }
        if (rsrs.contains("zrada")) {
            col++;
            dataRow.createCell(col).setCellValue("Зрадники");
        }
        if (rsrs.contains("okupant")) {
            col++;
            dataRow.createCell(col).setCellValue("Окупанти");
        }
        if (rsrs.contains("nonrez")) {
            col++;
            dataRow.createCell(col).setCellValue("Нерезеденти");
        }
        if (rsrs.contains("notarius")) {
            col++;
            dataRow.createCell(col).setCellValue("Нотаріуси");
        }
        if (rsrs.contains("bankrupt")) {
            col++;
            dataRow.createCell(col).setCellValue("Банкрути");
        }
        if (rsrs.contains("lic")) {
            col++;
            dataRow.createCell(col).setCellValue("Будівельні ліцензії");
            col++;
            dataRow.createCell(col).setCellValue("Цінні папери");
        }
        if (rsrs.contains("edr")) {
            col++;
            dataRow.createCell(col).setCellValue("Причетність до юр. осіб");
            col++;
            dataRow.createCell(col).setCellValue("Причетність до агресора");
            col++;
            dataRow.createCell(col).setCellValue("Перевірка власників-фіз.осіб та керівника на публічність і санкційність");
            col++;
            dataRow.createCell(col).setCellValue("Зміни в ЄДР");
            col++;
            dataRow.createCell(col).setCellValue("Дата початку змін в ЄДР");
            col++;
            dataRow.createCell(col).setCellValue("Дата закінчення змін в ЄДР");
        }
        Order order = Order.asc("idclient");
        // When nonfind is false, the caller's criterion is narrowed to clients flagged by at least
        // one enabled registry. When nonfind is true, request is used as given.
        if (!nonfind) {
            Criterion userOrgIdCrit = request;
            Criterion pepCrit;
            Criterion sanCrit;
            Criterion edrCrit;
            Criterion docLostCrit;
            Criterion cedrCrit;
            Criterion taxdebtCrit;
            Criterion debtorCrit;
            Criterion justiceCrit;
            Criterion licenseCrit;
            Criterion bondsCrit;
            Criterion attentionCrit;
            Criterion executiveCrit;
            Criterion zradaCrit;
            Criterion okupantCrit;
            Criterion nonrezCrit;
            Criterion notariusCrit;
            Criterion bankruptCrit;

            // An enabled registry matches flags that are neither null nor "0". A disabled one
            // becomes an equality test on "-1", which only adds rows where the flag holds that
            // value inside the OR below.
            pepCrit = rsrs.contains("pep") ? Restrictions.not(Restrictions.eqOrIsNull("c.pep", "0")) : Restrictions.eq("c.pep", "-1");
            sanCrit = rsrs.contains("san") ? Restrictions.not(Restrictions.eqOrIsNull("c.san", "0")) : Restrictions.eq("c.san", "-1");
            edrCrit = rsrs.contains("edr") ? Restrictions.not(Restrictions.eqOrIsNull("c.edr", "0")) : Restrictions.eq("c.edr", "-1");
            docLostCrit = rsrs.contains("doc") ? Restrictions.not(Restrictions.eqOrIsNull("c.docLost", "0")) : Restrictions.eq("c.docLost", "-1");
            cedrCrit = rsrs.contains("edr") ? Restrictions.not(Restrictions.eqOrIsNull("c.cedr", "0")) : Restrictions.eq("c.cedr", "-1");
            taxdebtCrit = rsrs.contains("debt") ? Restrictions.not(Restrictions.eqOrIsNull("c.taxdebt", "0")) : Restrictions.eq("c.taxdebt", "-1");
            debtorCrit = rsrs.contains("debt") ? Restrictions.not(Restrictions.eqOrIsNull("c.debtor", "0")) : Restrictions.eq("c.debtor", "-1");
            justiceCrit = rsrs.contains("just") ? Restrictions.not(Restrictions.eqOrIsNull("c.justice", "0")) : Restrictions.eq("c.justice", "-1");
            licenseCrit = rsrs.contains("lic") ? Restrictions.not(Restrictions.eqOrIsNull("c.license", "0")) : Restrictions.eq("c.license", "-1");
            bondsCrit = rsrs.contains("lic") ? Restrictions.not(Restrictions.eqOrIsNull("c.bonds", "0")) : Restrictions.eq("c.bonds", "-1");
            // attention is a boolean flag, so it is compared with false rather than the string
            // "0".
            attentionCrit = rsrs.contains("edr") ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.attention", false))) : Restrictions.eq("c.justice", "-1");
            executiveCrit = rsrs.contains("exec") ? Restrictions.not(Restrictions.eqOrIsNull("c.executive", "0")) : Restrictions.eq("c.executive", "-1");
            zradaCrit = rsrs.contains("zrada") ? Restrictions.not(Restrictions.eqOrIsNull("c.zrada", "0")) : Restrictions.eq("c.zrada", "-1");
            okupantCrit = rsrs.contains("okupant") ? Restrictions.not(Restrictions.eqOrIsNull("c.okupant", "0")) : Restrictions.eq("c.okupant", "-1");
            nonrezCrit = rsrs.contains("nonrez") ? Restrictions.not(Restrictions.eqOrIsNull("c.nonrez", "0")) : Restrictions.eq("c.nonrez", "-1");
            notariusCrit = rsrs.contains("notarius") ? Restrictions.not(Restrictions.eqOrIsNull("c.notarius", "0")) : Restrictions.eq("c.notarius", "-1");
            bankruptCrit = rsrs.contains("bankrupt") ? Restrictions.not(Restrictions.eqOrIsNull("c.bankrupt", "0")) : Restrictions.eq("c.bankrupt", "-1");

            // Any single matching registry is enough for a client to be included.
            Criterion sumCrit = Restrictions.or(pepCrit, sanCrit, edrCrit, docLostCrit, cedrCrit, taxdebtCrit, debtorCrit, justiceCrit, licenseCrit, bondsCrit, attentionCrit, executiveCrit, zradaCrit, okupantCrit, nonrezCrit, notariusCrit, bankruptCrit);
            request = Restrictions.and(userOrgIdCrit, sumCrit);
        }
        int p = 0, i = 0;
        // The count uses the same final criterion as the page query. That lets it size the page
        // loop and serve as the progress total.
        long recCount = new ClientDaoImpl().getClientsCount(request);
        // The page count is the ceiling of recCount over the page size: 25000 records at 10000 per
        // page gives 3 pages. The page == 0 test makes the loop query once even when the count is
        // 0.
        for (int page = 0; page == 0 || page < (recCount / maxRecOnPage) + ((recCount % maxRecOnPage) == 0 ? 0 : 1); page++) {

            // One list is reused for every page, so it is cleared before each fetch to keep a row
            // from being written twice.
            pageList.clear();

            // Pages are fetched in ascending idclient order, which keeps the offsets stable
            // between queries.
            pageList.addAll(new ClientDaoImpl().getPageOfClientsforCheckLists(page * maxRecOnPage, maxRecOnPage, request, order, false));

            for (Mainrec c : pageList) {
                // i counts records across all pages. It drives the progress output and the
                // part-file split.
                i++;
                DeamonService.printOneProgres(stopwatch, recCount, i);

                // aggr is reset for each client so a code from the previous row can't carry over.
                // Codes other than 1 to 3, or a missing value, leave the cell empty.
                String aggr = "";
                // col restarts at 0 for each data row. After the row it holds the last column
                // index used.
                col = 0;
                if (c.getCheckApi() != null && c.getCheckApi().getAgressor() != null) {
                    switch (c.getCheckApi().getAgressor()) {
                        case 1:
                            aggr = "Серед власників є громадяни Росії";
                            break;
                        case 2:
                            aggr = "Серед власників є громадяни Білорусії";
                            break;
                        case 3:
                            aggr = "Серед власників є громадяни Росії і Білорусії";
                            break;
                        default:
                            aggr = "";
                            break;
                    }
                }
                p++;
                dataRow = s.createRow(p);
                dataRow.setRowStyle(cs);
                // Every value falls back to an empty string when the check record or the field is
                // null, so each enabled column always gets a cell.
                dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getCheckDt() != null ? c.getCheckApi().getCheckDt().toString() : "");
                col++;
                dataRow.createCell(col).setCellValue(c.getIdclient());
                col++;
                dataRow.createCell(col).setCellValue(c.getCodeCl());
                col++;
                dataRow.createCell(col).setCellValue(c.getNameCl());
                col++;
                dataRow.createCell(col).setCellValue(c.getIndiv() != null && c.getIndiv().getDateBorn() != null ? c.getIndiv().getDateBorn().toString() : "");

                if (rsrs.contains("pep")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getPep() != null ? c.getCheckApi().getPep() : "");
                }
                if (rsrs.contains("san")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getSan() != null ? c.getCheckApi().getSan() : "");
                }
                if (rsrs.contains("doc")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getDocLost() != null ? c.getCheckApi().getDocLost() : "");
                }
                if (rsrs.contains("debt")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getTaxdebt() != null ? c.getCheckApi().getTaxdebt() : "");
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getDebtor() != null ? c.getCheckApi().getDebtor() : "");
                }
                if (rsrs.contains("just")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getJustice() != null ? c.getCheckApi().getJustice() : "");
                }
                if (rsrs.contains("exec")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getExecutive() != null ? c.getCheckApi().getExecutive() : "");
                }
                if (rsrs.contains("zrada")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getZrada() != null ? c.getCheckApi().getZrada() : "");
                }
                if (rsrs.contains("okupant")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getOkupant() != null ? c.getCheckApi().getOkupant() : "");
                }
                if (rsrs.contains("nonrez")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getNonrez() != null ? c.getCheckApi().getNonrez() : "");
                }
                if (rsrs.contains("notarius")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getNotarius() != null ? c.getCheckApi().getNotarius() : "");
                }
                if (rsrs.contains("bankrupt")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getBankrupt() != null ? c.getCheckApi().getBankrupt() : "");
                }
                if (rsrs.contains("lic")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getLicense() != null ? c.getCheckApi().getLicense() : "");
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getBonds() != null ? c.getCheckApi().getBonds() : "");
                }
                if (rsrs.contains("edr")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getEdr() != null ? c.getCheckApi().getEdr() : "");
                    col++;
                    dataRow.createCell(col).setCellValue(aggr);

                    col++;
                    // The flag cell shows "УВАГА" only when attention is present and true.
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getAttention() != null && c.getCheckApi().getAttention() ? "УВАГА" : "");
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getCedr() != null ? c.getCheckApi().getCedr() : "");
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getCedrDatefrom() != null ? c.getCheckApi().getCedrDatefrom().toString() : "");
                    col++;

                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getCedrDateto() != null ? c.getCheckApi().getCedrDateto().toString() : "");
                }

                // row limit reached: write a numbered part file and start a new workbook
                if (i % (_FILE_MAX_ROWS > 0 ? _FILE_MAX_ROWS : FILE_MAX_ROWS) == 0) {
                    // Autosize runs from 0 to col inclusive, because col is the last column index
                    // filled in the row just written.
                    for (int num = 0; num <= col; num++) {
                        s.autoSizeColumn(num);
                    }
                    // The part number is the count of rows written so far divided by the limit.
                    // With a limit of 10000, row 20000 writes "report (2).xlsx" from
                    // "report.xlsx". Only the first ".xlsx" substring in the path is replaced.
                    try ( FileOutputStream fileOut = new FileOutputStream(filePath.replace(".xlsx", " (" + (i / (_FILE_MAX_ROWS > 0 ? _FILE_MAX_ROWS : FILE_MAX_ROWS)) + ").xlsx"));) {
                        wb.write(fileOut);
                    }
                    // p goes back to 0 so the next data row lands at index 1, under the new header
                    // row.
                    p = 0;
                    // Fonts and styles belong to one workbook and can't be shared with another.
                    // That is why both styles are rebuilt here for the new workbook rather than
                    // reused.
                    wb = new XSSFWorkbook();
                    s = wb.createSheet("CheckList_" + Date.valueOf(LocalDate.now()).toString());
                    //стиль текста в таблице
                    f = wb.createFont();
                    f.setFontHeightInPoints((short) 11);
                    f.setFontName("Arial");
                    f.setBold(false);
                    cs = wb.createCellStyle();
                    cs.setFont(f);
                    cs.setBorderBottom(BorderStyle.THIN);
                    cs.setBorderTop(BorderStyle.THIN);
                    cs.setBorderLeft(BorderStyle.THIN);
                    cs.setBorderRight(BorderStyle.THIN);
                    //стиль заголовка таблицы
                    f1 = wb.createFont();
                    f1.setFontHeightInPoints((short) 11);
                    f1.setFontName("Arial");
                    f1.setBold(true);
                    f1.setColor((short) 0x7FFF);
                    cs1 = wb.createCellStyle();
                    cs1.setFont(f1);
                    cs1.setBorderBottom(BorderStyle.THIN);
                    cs1.setBorderTop(BorderStyle.THIN);
                    cs1.setBorderLeft(BorderStyle.THIN);
                    cs1.setBorderRight(BorderStyle.THIN);

                    col = 0;
                    // col is 0 at this point, so this creates the header as row 0 of the new
                    // sheet.
                    dataRow = s.createRow(col);
                    dataRow.setRowStyle(cs1);
                    dataRow.createCell(col).setCellValue("Дата перевірки");
                    col++;
                    dataRow.createCell(col).setCellValue("Код в БД");
                    col++;
                    dataRow.createCell(col).setCellValue("ЄДРПОУ");
                    col++;
                    dataRow.createCell(col).setCellValue("Найменування клієнта");
                    col++;
                    dataRow.createCell(col).setCellValue("Дата народження клієнта");

                    // This header must match the first header and the per-row cell blocks in key
                    // order and column count. Otherwise values shift under the wrong titles.
                    if (rsrs.contains("pep")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Публічні особи");
                    }
                    if (rsrs.contains("san")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Санкційні списки");
                    }
                    if (rsrs.contains("doc")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Втрачені документи");
                    }
                    if (rsrs.contains("debt")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Податкові боржники");
                        col++;
                        dataRow.createCell(col).setCellValue("Боржники");
                    }
                    if (rsrs.contains("just")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Судові справи");
                    }
                    if (rsrs.contains("exec")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Виконавчі провадження");
                    }
                    if (rsrs.contains("zrada")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Зрадники");
                    }
                    if (rsrs.contains("okupant")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Окупанти");
                    }
                    if (rsrs.contains("nonrez")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Нерезеденти");
                    }
                    if (rsrs.contains("notarius")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Нотаріуси");
                    }
                    if (rsrs.contains("bankrupt")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Банкрути");
                    }
                    if (rsrs.contains("lic")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Будівельні ліцензії");
                        col++;
                        dataRow.createCell(col).setCellValue("Цінні папери");
                    }
                    if (rsrs.contains("edr")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Причетність до юр. осіб");
                        col++;
                        dataRow.createCell(col).setCellValue("Причетність до агресора");
                        col++;
                        dataRow.createCell(col).setCellValue("Перевірка власників-фіз.осіб та керівника на публічність і санкційність");
                        col++;
                        dataRow.createCell(col).setCellValue("Зміни в ЄДР");
                        col++;
                        dataRow.createCell(col).setCellValue("Дата початку змін в ЄДР");
                        col++;
                        dataRow.createCell(col).setCellValue("Дата закінчення змін в ЄДР");
                    }

                }
            }
        }
        // This ends the progress line before the final workbook is written.
        System.out.println("");
        // The final workbook holds the rows after the last part file, or all rows when no limit
        // was reached. It is saved at filePath unchanged.
        for (int num = 0; num <= col; num++) {
            s.autoSizeColumn(num);
        }
        try ( FileOutputStream fileOut = new FileOutputStream(filePath);) {
            wb.write(fileOut);
        }
    }
}
