package nbfi.service;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nbfi.Daemon.DeamonService;
import nbfi.XmlConfig;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Parametrs;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class service {
	
	private static int FILE_MAX_ROWS = 10000;
	private static XmlConfig config;
	private static final String DEFAULT_REESTRS;
	
	/**
	 * Exports client check results to CSV, splitting the output into several files
	 * every {@code rows} records (or {@code FILE_MAX_ROWS} when {@code rows} is not positive).
	 */
	public static void ExportToCSV(String filename, boolean nonfind, Criterion requestFilter, int rows) throws FileNotFoundException, IOException {
		Parametrs orgAccountParam = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "isOrgAccount");
		// A missing isOrgAccount parameter counts as false. Matching against "true" ignores case.
		boolean orgAccount = orgAccountParam != null ? orgAccountParam.getValue().equalsIgnoreCase("true") : false;
		// for organisation accounts the registry list is stored under a shared key
		Parametrs reestrParam = ClientDaoImpl.getParametrsByIndex(orgAccount ? " " : config.getUserDB(), "reestrs");
		// When no registry parameter exists, DEFAULT_REESTRS decides which columns and filters are
		// used.
		String reestrs = reestrParam != null ? reestrParam.getValue() : DEFAULT_REESTRS;
		int countPerPage = 10000;
		long currentTimeMillis = System.currentTimeMillis();
        List<Mainrec> usersData = new ArrayList<Mainrec>();
        List<String> HEADERS = new ArrayList<String>();    
        
        HEADERS.add("Дата первірки");
        HEADERS.add("Код в БД");
        HEADERS.add("ЄДРПОУ");
        HEADERS.add("Найменування клієнта");
        HEADERS.add("Дата народження клієнта");
        // The registry list is tested with substring matching. Any value that contains a key,
        // anywhere in the string, turns that column on.
        if (reestrs.contains("pep"))
        	HEADERS.add("Публічні особи");
        if (reestrs.contains("san"))
        	HEADERS.add("Санкційні списки");
        if (reestrs.contains("doc"))
        	HEADERS.add("Втрачені документи");
        if (reestrs.contains("debt")) {
	        HEADERS.add("Податкові боржники");
	        HEADERS.add("Боржники");
        }
    	if (reestrs.contains("just"))
	    	HEADERS.add("Судові справи");
	    if (reestrs.contains("exec"))
	    	HEADERS.add("Виконавчі провадження");
    	if (reestrs.contains("zrada"))
	    	HEADERS.add("Зрадники");
	    if (reestrs.contains("okupant"))
	        HEADERS.add("Окупанти");
	    if (reestrs.contains("nonrez"))
	        HEADERS.add("Нерезиденти");
	    if (reestrs.contains("notarius"))
	        HEADERS.add("Нотаріуси");
	    if (reestrs.contains("bankrupt"))
	        HEADERS.add("Банкрути");
	    if (reestrs.contains("lic")) {
	        HEADERS.add("Будівельні ліцензії");
	        HEADERS.add("Цінні папери");
	    }
        if (reestrs.contains("edr")) {
	        HEADERS.add("Причетність до юр. особи");
	        HEADERS.add("Причетність до агресора");
	        HEADERS.add("Причетність афілійованих осіб до публічності і санкційності");
	        HEADERS.add("Зміни в ЄДР");
	        HEADERS.add("Дата початку зміни в ЄДР");
	        HEADERS.add("Дата закінчення зміни в ЄДР");
        }
        
        Order order = Order.asc("idclient");
        
        // Unless nonfind is set, the caller's filter is narrowed to clients with a non-zero,
        // non-null result in at least one selected registry. A registry that is not selected adds
        // only an equality test against "-1" to the OR.
        if (!nonfind ) {
		    Criterion pep = reestrs.contains("pep") ? Restrictions.not(Restrictions.eqOrIsNull("c.pep", "0")) : Restrictions.eq("c.pep", "-1");
	        Criterion san = reestrs.contains("san") ? Restrictions.not(Restrictions.eqOrIsNull("c.san", "0")) : Restrictions.eq("c.san", "-1");
	        Criterion edr = reestrs.contains("edr") ? Restrictions.not(Restrictions.eqOrIsNull("c.edr", "0")) : Restrictions.eq("c.edr", "-1");
	        Criterion doc = reestrs.contains("doc") ? Restrictions.not(Restrictions.eqOrIsNull("c.docLost", "0")) : Restrictions.eq("c.docLost", "-1");
	        Criterion cedr = reestrs.contains("edr") ? Restrictions.not(Restrictions.eqOrIsNull("c.cedr", "0")) : Restrictions.eq("c.cedr", "-1");
	        Criterion taxdebt = reestrs.contains("debt") ? Restrictions.not(Restrictions.eqOrIsNull("c.taxdebt", "0")) : Restrictions.eq("c.taxdebt", "-1");
	        Criterion debtor = reestrs.contains("debt") ? Restrictions.not(Restrictions.eqOrIsNull("c.debtor", "0")) : Restrictions.eq("c.debtor", "-1");
	        Criterion justice = reestrs.contains("just") ? Restrictions.not(Restrictions.eqOrIsNull("c.justice", "0")) : Restrictions.eq("c.justice", "-1");
	        Criterion licence = reestrs.contains("lic") ? Restrictions.not(Restrictions.eqOrIsNull("c.license", "0")) : Restrictions.eq("c.license", "-1");
	        Criterion bonds = reestrs.contains("lic") ? Restrictions.not(Restrictions.eqOrIsNull("c.bonds", "0")) : Restrictions.eq("c.bonds", "-1");
	        Criterion attention = reestrs.contains("edr") ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.attention", false))) : Restrictions.eq("c.justice", "-1");
	        Criterion executive = reestrs.contains("exec") ? Restrictions.not(Restrictions.eqOrIsNull("c.executive", "0")) : Restrictions.eq("c.executive", "-1");
	        Criterion zrada = reestrs.contains("zrada") ? Restrictions.not(Restrictions.eqOrIsNull("c.zrada", "0")) : Restrictions.eq("c.zrada", "-1");
	        Criterion okupant = reestrs.contains("okupant") ? Restrictions.not(Restrictions.eqOrIsNull("c.okupant", "0")) : Restrictions.eq("c.okupant", "-1");
	        Criterion nonrez = reestrs.contains("nonrez") ? Restrictions.not(Restrictions.eqOrIsNull("c.nonrez", "0")) : Restrictions.eq("c.nonrez", "-1");
	        Criterion notarius = reestrs.contains("notarius") ? Restrictions.not(Restrictions.eqOrIsNull("c.notarius", "0")) : Restrictions.eq("c.notarius", "-1");
	        Criterion bankrupt = reestrs.contains("bankrupt") ? Restrictions.not(Restrictions.eqOrIsNull("c.bankrupt", "0")) : Restrictions.eq("c.bankrupt", "-1");
	        // Restrictions.or combines the criteria above, so one matching registry is enough for
	        // a client to be included.
	        Criterion Sum = Restrictions.or(pep, san, edr, doc, cedr, taxdebt, debtor, justice, licence, bonds, attention, executive, zrada, okupant, nonrez, notarius, bankrupt);
	        
    		requestFilter = Restrictions.and(requestFilter, Sum);
        }

        // This total drives both the number of pages fetched and the progress display. It is taken
        // with the same filter as the page queries.
        long nRowsCount = new ClientDaoImpl().getClientsCount(requestFilter);
        int i = 0;
        FileWriter out = null;

        try {
            out = new FileWriter(filename);
            // toArray allocates a full-size array when the one passed in is too small, so every
            // entry of HEADERS becomes a column.
            CSVPrinter printer = new CSVPrinter(out, CSVFormat.DEFAULT.withHeader(HEADERS.toArray(new String[HEADERS.size() - 1]))	);
            List<String> record = new ArrayList<String>();
            
            // The page count is a ceiling division, and "j == 0" forces one pass even when the
            // count is zero. For example, 25000 rows with 10000 per page gives 2 full pages plus 1
            // partial page, so 3 pages.
            for (int j = 0; j == 0 || j < nRowsCount / countPerPage + ((nRowsCount % countPerPage == 0) ? 0 : 1) ; j++) {
	        	// The list is reused for every page and cleared first, so only the current page is
	        	// held in memory.
	        	usersData.clear();
	        	// Pages are read in idclient order with offsets of j * countPerPage, so
	        	// consecutive pages follow on from each other.
	        	usersData.addAll(new ClientDaoImpl().getPageOfClientsforCheckLists(j * countPerPage, countPerPage, requestFilter, order, false));
	            for (Mainrec user : usersData) {
	            	i++;
	            	DeamonService.printOneProgres(currentTimeMillis, nRowsCount, i);
	                String agressor = "";
	                if (user.getCheckApi() != null && user.getCheckApi().getAgressor() != null) {
	                	// Known aggressor codes map to fixed texts. Any other value, and a null
	                	// CheckApi or null aggressor, leave the column empty.
	                	switch (user.getCheckApi().getAgressor()) {
			                case 1:
			                	agressor = "Серед власників є громадяни Росії";
			                	break;
			                case 2:
			                	agressor = "Серед власників є громадяни Білорусії";
			                	break;
			                case 3:
			                	agressor = "Серед власників є громадяни Росії і Білорусії";
			                	break;
			                default:
			                	agressor = "";
			                	break;
	                	}
	                }
                	// One record list is reused for every row. It is cleared before it is filled
                	// and turned into an array when printed.
                	record.clear();
	                // Every nullable field becomes an empty string, so each row keeps the same
	                // number of columns as the header.
	                record.add((user.getCheckApi() != null && user.getCheckApi().getCheckDt() != null) ? user.getCheckApi().getCheckDt().toString() : "");
	                record.add(String.valueOf(user.getIdclient()));
	                record.add(user.getCodeCl());
	                record.add(user.getNameCl());
	                record.add((user.getIndiv() != null && user.getIndiv().getDateBorn() != null) ? user.getIndiv().getDateBorn().toString() : "");
	                // These columns must be added under the same registry checks and in the same
	                // order as the HEADERS entries. Otherwise values end up under the wrong column
	                // titles.
	                if (reestrs.contains("pep"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getPep() != null) ? user.getCheckApi().getPep() : "");
	                if (reestrs.contains("san"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getSan() != null) ? user.getCheckApi().getSan() : "");
	                if (reestrs.contains("doc"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getDocLost() != null) ? user.getCheckApi().getDocLost() : "");
	                if (reestrs.contains("debt")) {
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getTaxdebt() != null) ? user.getCheckApi().getTaxdebt() : "");
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getDebtor() != null) ? user.getCheckApi().getDebtor() : "");
	                }
	                if (reestrs.contains("just"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getJustice() != null) ? user.getCheckApi().getJustice() : "");
	                if (reestrs.contains("exec"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getExecutive() != null) ? user.getCheckApi().getExecutive() : "");
	                if (reestrs.contains("zrada"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getZrada() != null) ? user.getCheckApi().getZrada() : "");
	                if (reestrs.contains("okupant"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getOkupant() != null) ? user.getCheckApi().getOkupant() : "");
	                if (reestrs.contains("nonrez"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getNonrez() != null) ? user.getCheckApi().getNonrez() : "");
	                if (reestrs.contains("notarius"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getNotarius() != null) ? user.getCheckApi().getNotarius() : "");
	                if (reestrs.contains("bankrupt"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getBankrupt() != null) ? user.getCheckApi().getBankrupt() : "");
	                if (reestrs.contains("lic")) {
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getLicense() != null) ? user.getCheckApi().getLicense() : "");
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getBonds() != null) ? user.getCheckApi().getBonds() : "");
	                }
	                if (reestrs.contains("edr")) {
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getEdr() != null) ? user.getCheckApi().getEdr(): "");
	                	record.add(agressor);
	                	// The attention column holds "УВАГА" only when the flag is exactly true.
	                	// Both false and null give an empty cell.
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getAttention() != null && user.getCheckApi().getAttention()) ? "УВАГА" : "");
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getCedr() != null) ? user.getCheckApi().getCedr() : "");
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getCedrDatefrom() != null) ? user.getCheckApi().getCedrDatefrom().toString() : "");
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getCedrDateto() != null) ? user.getCheckApi().getCedrDateto().toString() : "");
	                }
	                printer.printRecord(record.toArray());
	                // start a new numbered file once the row limit is reached
	                if (i % (rows > 0 ? rows : FILE_MAX_ROWS) == 0) {
	                	printer.close();
	                	out.close();
	                	// The numbered file name is built from the split count. With rows = 5000,
	                	// the first 5000 records go to filename. After record 5000 the output
	                	// moves to "name (1).csv", and after record 10000 to "name (2).csv".
	                	out = new FileWriter(filename.replace(".csv", " (" + i / (rows > 0 ? rows : FILE_MAX_ROWS) + ").csv"));
	                	// Each split file gets its own header row, so every file can be read on
	                	// its own.
	                	printer = new CSVPrinter(out, CSVFormat.DEFAULT.withHeader(HEADERS.toArray(new String[HEADERS.size() - 1])));
	                }
	            }
            }
            printer.close();
            out.close();
        } catch (IOException e) {
            // On a write failure the current writer is closed before the exception is rethrown to
            // the caller.
            if (out != null) {
                out.close();
            }
            throw e;
        }
        // This prints an empty line after the per-row progress output.
        System.out.println("");
	}

}
