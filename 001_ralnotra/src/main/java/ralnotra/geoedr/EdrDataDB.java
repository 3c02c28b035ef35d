/*
 * Reads legal-entity register records from a database over JDBC and turns them into history items,
 * each with a normalised manager string and founders or beneficial owners parsed from free text.
 * Each query method builds SQL, walks the result set and collects every entity's founder texts
 * into one newline-separated string, either in SQL or by grouping joined rows in Java.
 * initFounders splits that string into lines and passes each to initFounderAttr, which classifies
 * the line and trims it to a name with ordered regex passes. SQLException is printed rather than
 * thrown, so callers get whatever was gathered so far, and CloseStatement runs in every finally
 * block.
 */
package ralnotra.geoedr;

import ralnotra.util.UDateTime;
import ralnotra.util.UString;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds no state: every member is static and each query method takes the connection as an
 * argument.
 */
public class  EdrDataDB {
    
    /**
     * Closes the result set before its statement, each only when non-null and still open, so it
     * works from finally even when prepareStatement or executeQuery failed and a variable is still
     * null. An exception from the first close skips the second.
     */
    private static void CloseStatement(ResultSet rs, PreparedStatement prepstat)
    	throws SQLException {
    	
    	if(rs != null && rs.isClosed() == false) {
    		rs.close();
    	}

    	if(prepstat != null && prepstat.isClosed() == false) {
    		prepstat.close();
    	}

    }
    
    
    /**
     * Null or blank input gives "". Otherwise the text is trimmed, one surrounding quote pair is
     * removed, space runs are collapsed and the result is upper-cased, e.g. "  'ivanov  i.' "
     * becomes "IVANOV I.".
     */
    public static String coregManager(String text) {
    	if(text == null || text.trim().isEmpty()) return "";

    	text = text.trim();

    	// The opening and closing marks need not match: a text starting with " and ending with '
    	// is stripped as well.
    	if((text.startsWith("\"") || text.startsWith("'"))  && (text.endsWith("\"") || text.endsWith("'"))) {
    		text = text.substring(1, text.length() -1).trim();	
    	}
    	
    	// A single replace is not enough: four spaces become two, which need a second pass to
    	// become one.
    	while(text.contains("  ")) {
    		text = text.replace("  ", " ");
    	}


    	return text.toUpperCase(Locale.getDefault());
    }
    
    
    /**
     * Fills one founder from one line of text. Each stage searches the text left by the previous
     * one, so the order is significant: beneficiary flag, person detection with a cut after the
     * name, removal of intro phrases from the front, capital phrase for persons, trailing
     * sections, birth date, then stray punctuation at both ends.
     */
    public static void initFounderAttr(GeoEdrHistItemFounder itemFounder, String text) {
    	   if(itemFounder==null || text==null || text.trim().isEmpty()) return;

    	   boolean debuging = false;

    	   // A leading number and its space are dropped, so "123 ТОВ А" becomes "ТОВ А".
    	   if(text.matches("^[0-9]+ .*")) {
    		   text = text.substring(text.indexOf(" ") +1).trim();
    	   }

    	   text = text.trim();

    	   if((text.startsWith("\"") || text.startsWith("'"))  && (text.endsWith("\"") || text.endsWith("'"))) {
    		   text = text.substring(1, text.length() -1).trim();	
    	   }

    	   while(text.contains("  ")) {
    		   text = text.replace("  ", " ");
    	   }

    	   // Positions found in textUp are used to cut text, so the two must stay aligned; every
    	   // cut below recomputes textUp straight after.
    	   String textUp = text.toUpperCase(Locale.getDefault());
    	   
    	   // The stored text is taken before any trimming, so it keeps the role phrases and
    	   // details that the final name loses.
    	   itemFounder.setText(textUp);

    	   
    	   String tmp_phrase = "";                    
   
    	   List<String> list = new ArrayList<String>();
    	   
    	   
    		//Ищем признак бенефициарного владельца
    	   list.clear();
    	   // The dot in these patterns matches any one character, so several spellings of that
    	   // letter are accepted.
    	   list.add("БЕНЕФ.Ц.АР");
    	   list.add("ВИГОДООДЕРЖУВАЧ");
    	   // Every pattern is tried, and any match sets isBeneficiary, which initFounders later
    	   // uses to put the founder into listOwner.
    	   for(String rx:list) {
    		   if(UString.findFirstOfRegEx(rx, textUp, false).isEmpty()==false) {
    			   itemFounder.isBeneficiary = true;
    		   }
    	   }

    	   
    	   String fio = "";
    	   
    		//Ищем физ. лицо и обрезаем текст до имени. Для физ. лица сохраняем ФИО
    	   list.clear();
    	   // Three Cyrillic words where the third ends in ВИЧ or ВНА, either at the very end of
    	   // the text or followed by separators; the two forms of each suffix sit in separate
    	   // patterns.
    	   list.add("[ \\-,.;]*"+"[А-яІіЇїЄєЁёҐґ]+"+"[ ]+"+"[А-яІіЇїЄєЁёҐґ]+"+"[ ]+"+"[А-яІіЇїЄєЁёҐґ]+"+"ВИЧ$");
    	   list.add("[ \\-,.;]*"+"[А-яІіЇїЄєЁёҐґ]+"+"[ ]+"+"[А-яІіЇїЄєЁёҐґ]+"+"[ ]+"+"[А-яІіЇїЄєЁёҐґ]+"+"ВИЧ[ \\-,.;]+");
    	   list.add("[ \\-,.;]*"+"[А-яІіЇїЄєЁёҐґ]+"+"[ ]+"+"[А-яІіЇїЄєЁёҐґ]+"+"[ ]+"+"[А-яІіЇїЄєЁёҐґ]+"+"ВНА$");
    	   list.add("[ \\-,.;]*"+"[А-яІіЇїЄєЁёҐґ]+"+"[ ]+"+"[А-яІіЇїЄєЁёҐґ]+"+"[ ]+"+"[А-яІіЇїЄєЁёҐґ]+"+"ВНА[ \\-,.;]+");
    	   	

    	 //Ищем физ. лицо и обрезаем текст до имени. Для физ. лица сохраняем ФИО
    	   for(String rx:list) {
    		   // On a match the text is cut to end at the match, dropping everything after the
    		   // name. Later patterns search the shortened text, and the last pattern that matches
    		   // decides fio.
    		   tmp_phrase = UString.findFirstOfRegEx(rx, textUp, false);
    		   if(tmp_phrase.isEmpty()==false) {
    			   fio = tmp_phrase;
				   text = text.substring(0, textUp.indexOf(tmp_phrase)+tmp_phrase.length()).trim();
				   textUp = text.toUpperCase(Locale.getDefault());   				   
    			   itemFounder.personType = GeoEdrHistItemFounder.PersonType.PHYSICAL;
    			   if(debuging) {
    				   System.out.println("1.\""+text+"\"");
    			   }    			   
    		   }
    	   }

    	   		   
         //обрезаем вступительную фразу о бенефициарном владельце / владельце существенного участия
    	   
    	   list.clear();
    	   // Longer intro variants come first, so the whole phrase is removed in one cut; each cut
    	   // keeps only what follows the match.
    	   list.add("БЕНЕФ.Ц.АРНИЙ[ ]+ВЛАСНИК[ (]+КОНТРОЛЕР[) ]+ЗАСНОВНИКА[ ]+ЮРИДИЧНО.[ ]+ОСОБИ[ \\-,.;]+");
    	   list.add("БЕНЕФ.Ц.АРНИЙ[ ]+ВЛАСНИК[ (]+КОНТРОЛЕР[) ]+ЮРИДИЧНО.[ ]+ОСОБИ[ ]+ЗАСНОВНИКА[ \\-,.;]+");
    	   list.add("БЕНЕФ.Ц.АРНИЙ[ ]+ВЛАСНИК[ (]+КОНТРОЛЕР[) ]+ЮРИДИЧНО.[ ]+ОСОБИ[ \\-,.;]+");
    	   list.add("БЕНЕФ.Ц.АРНИЙ[ ]+ВЛАСНИК[ (]+КОНТРОЛЕР[) \\-,.;]+");
    	   list.add("БЕНЕФ.Ц.АРНИЙ[ ]+ВЛАСНИК[ ]+ЮРИДИЧНО.[ ]+ОСОБИ[ \\-,.;]+");
    	   list.add("БЕНЕФ.Ц.АРНИЙ[ ]+ВЛАСНИК[ \\-,.;]+");
    	   list.add("К.НЦЕВИЙ[ ]+ВИГОДООДЕРЖУВАЧ[ \\-,.;]+");
    	   list.add("ВЛАСНИК[ ]+.СТОТНО.[ ]+УЧАСТ.[ ]+ЗАСНОВНИКА[ ]+ЮРИДИЧНО.[ ]+ОСОБИ[ \\-,.;]+");
    	   list.add("ВЛАСНИК[ ]+.СТОТНО.[ ]+УЧАСТ.[ \\-,.;]+");

    	   for(String rx:list) {
        	   tmp_phrase = UString.findFirstOfRegEx(rx, textUp, false);
        	   if(tmp_phrase.isEmpty()==false) {
        		   text = text.substring( textUp.indexOf(tmp_phrase) + tmp_phrase.length()).trim();
        		   textUp = text.toUpperCase(Locale.getDefault());
        		   if(debuging) {
        			   System.out.println("2.\""+text+"\"");
        		   }    			   
        	   }
    	   }


    		//удаляем статутний капитал, если нашли ФИО
    	   if(fio.isEmpty()==false) {
        	   // Runs only when a person's name was found; everything up to and including the
        	   // phrase is removed.
        	   list.clear();
        	   list.add("СТАТУТНОГО КАПІТАЛУ");
        	   
        	   for(String rx:list) {
            	   tmp_phrase = UString.findFirstOfRegEx(rx, textUp, false);
            	   if(tmp_phrase.isEmpty()==false) {
            		   text = text.substring( textUp.indexOf(tmp_phrase) + tmp_phrase.length()).trim();
            		   textUp = text.toUpperCase(Locale.getDefault());
            		   if(debuging) {
            			   System.out.println("3.\""+text+"\"");
            		   }    			   
            	   }
        	   }
    	   }    		   
    		   
    		//Обрезаем все лишнее в конце
    	   
    	   list.clear();
    	   // Each marker ends the name: text is cut at the start of the match, so "ТОВ А, АДРЕСА,
    	   // М. КИЇВ" becomes "ТОВ А". A marker needs at least one separator before it, so a
    	   // marker word at the very start is not cut.
    	   list.add("[/,.; ]+РОЗМ.Р[ ]+ВНЕСКУ[ ]+ДО[ ]+СТАТУТНОГО[ ]+ФОНДУ");
    	   list.add("[/,.; ]+ТИП[ ]+БЕНЕФ.Ц.АРНОГО[ ]+ВОЛОД.ННЯ");
    	   list.add("[/,.; ]+ПАСПОРТ[/,.; ]+");
    	   list.add("[/,.; ]+УКРА.НА[/,.; 0-9]+");
    	   list.add("[/,.; ]+КРА.НА[ ]+РЕЗИДЕНТСТВА");
    	   list.add("[/,.; ]+АДРЕСА[/,.; ]+");
    	   list.add("[/,.; ]+МІСТО[/,.; ]+");

    	   
    	   for(String rx:list) {
        	   tmp_phrase = UString.findFirstOfRegEx(rx, textUp, false);
        	   if(tmp_phrase.isEmpty()==false) {
        		   text = text.substring(0, textUp.indexOf(tmp_phrase)).trim();
        		   textUp = text.toUpperCase(Locale.getDefault());
        		   if(debuging) {
        			   System.out.println("4.\""+text+"\"");
        		   }    			   
        	   }
    	   }


    	   //Обрезаем дату рождения, она есть только у физ. лица
    	   list.clear();
    	   list.add("[/,.; ]+ДАТА[ ]+НАРОДЖЕННЯ");
    	   // The month word matches [\W]+ because Java's \W, without the Unicode flag, treats
    	   // Cyrillic letters as non-word characters.
    	   list.add("[/,.; ]+[0-9]{1,2}[ ]+[\\W]+[ ]+[0-9]{4}[ ]+РОКУ");

    	   for(String rx:list) {
        	   tmp_phrase = UString.findFirstOfRegEx(rx, textUp, false);
        	   if(tmp_phrase.isEmpty()==false) {
        		   text = text.substring(0, textUp.indexOf(tmp_phrase)).trim();
        		   textUp = text.toUpperCase(Locale.getDefault());
        		   // A birth date marks the founder as a person even when no name pattern matched
        		   // earlier.
        		   itemFounder.personType = GeoEdrHistItemFounder.PersonType.PHYSICAL;
        		   if(debuging) {
        			   System.out.println("5.\""+text+"\"");
        		   }    			   
        	   }
    	   }


    	   //Обрезаем все лишнее в начале
    	   tmp_phrase = UString.startsWithRegEx("[,.;-]+", text, false);
    	   // The prefix returned by startsWithRegEx is removed by its length; the hyphen is last
    	   // in the class, so it is a literal.
    	   if(tmp_phrase.isEmpty()==false) {
    		   text = text.substring(tmp_phrase.length()).trim();
    		   textUp = text.toUpperCase(Locale.getDefault());
    		   if(debuging) {
    			   System.out.println("6.\""+text+"\"");
    		   }   		   
    	   }
    	   
    	   //Обрезаем все лишнее в конце
    	   tmp_phrase = UString.endsWithRegEx("[,.;-]+", text, false);
    	   if(tmp_phrase.isEmpty()==false) {
    		   // The matched suffix is removed by its length in the same way, so a trailing ".,"
    		   // or ";" does not stay in the stored name.
    		   text = text.substring(0, text.length() - tmp_phrase.length()).trim();
    		   textUp = text.toUpperCase(Locale.getDefault());
    		   if(debuging) {
    			   System.out.println("7.\""+text+"\"");
    		   }   		   
    	   }

    	   
    	  //Название учредителя 
    	   itemFounder.setName(textUp);
    }

   
    /**
     * Adds founders to the item's existing lists without clearing them; null item or blank text
     * adds nothing.
     */
    public static void initFounders(GeoEdrHistItem item, String text_founder) {
       if(item==null || text_founder==null || text_founder.trim().isEmpty()) return;

        	//Каждая строка - отдельный учредитель, в начале строки может быть его id
			String[] founders = text_founder.split("\\n");
        	for(String s:founders) {
        		String text = s.trim();

        		while(text.contains("  ")) {
	        		text = text.replace("  ", " ");
	        	}
        		
        		GeoEdrHistItemFounder itemFounder = new GeoEdrHistItemFounder();
        		
        		// Digits before the first space become the founder id; a digit run too long for a
        		// long makes Long.parseLong throw NumberFormatException, which is not caught here.
        		if(text.matches("^[0-9]+ .*")) {
        			itemFounder.setId(Long.parseLong(text.substring(0,text.indexOf(" "))));
        			text = text.substring(s.indexOf(" ") +1).trim();
        		}

				initFounderAttr(itemFounder, text);
        		
        		// Beneficiaries and plain founders are kept apart: listOwner gets only founders
        		// flagged by initFounderAttr.
        		if(itemFounder.isBeneficiary) {
        			item.listOwner.add(itemFounder);
        		}else {
        			item.listFounder.add(itemFounder);
        		}
        	}
        }
    


    
    /*
     * Получить список записей по ЕДРПОУ (кааждая запись соотв.дате начала дейсвия), начиная с минимальной даты
     * В полученрм списке есть история изменения данных ЕГРЮЛ
     */
    public static GeoEdrData getGeoEdrData(String edrpou, Connection conn) {
    	// The empty result is also returned for a blank or non-digit code and for a null
    	// connection.
    	GeoEdrData res = new GeoEdrData(null);
    	
		if(edrpou==null || edrpou.trim().isEmpty() || edrpou.trim().matches("^[0-9]+$")==false) return res;
		if(conn == null) return res;
    	
		PreparedStatement prepstat = null;
		ResultSet rs = null;
		
		try {
			
			String sql = "";
			sql = sql + "SELECT \r\n";
			sql = sql + "    h.datecreat, h.name, h.shortname, h.edrpou, h.address, h.manager, \r\n";
			sql = sql + "    ( \r\n";
			// Joins each history record's founder texts into one string separated by chr(10), each
			// prefixed by its id and a space, which is the "id text" line format initFounders
			// expects. Texts are ordered by kbv descending, then by where БЕНЕФІЦІАР occurs, with
			// texts lacking it last, then by id.
			sql = sql + "        SELECT string_agg(d.text_founder, chr(10)) \r\n";
			sql = sql + "        FROM ( \r\n";
			sql = sql + "            SELECT f.idtxtf::varchar || ' ' || f.text_founder text_founder \r\n";
			sql = sql + "            FROM edrexe.relation_uo_txtf r \r\n";
			sql = sql + "            JOIN edrexe.founders_hist f ON f.idtxtf = r.idtxtf \r\n";
			sql = sql + "            WHERE r.idrec = h.idrec \r\n";
			sql = sql + "            ORDER BY f.kbv DESC, POSITION('БЕНЕФІЦІАР' IN UPPER(f.text_founder)) DESC, r.idtxtf \r\n";
			sql = sql + "        ) d \r\n";
			sql = sql + "    ) text_founder, \r\n";
			sql = sql + "    h.kved, h.state \r\n";
			sql = sql + "FROM edrexe.uo_hist h \r\n";
			// The code has already been checked to be digits only; it is trimmed and embedded
			// directly.
			sql = sql + "WHERE h.edrpou = '"+edrpou.trim().replace("'", "''")+"' \r\n"; 
			sql = sql + "ORDER BY \r\n";
			// Within one start date, rows follow the state list order, then idrec. ARRAY_POSITION
			// gives NULL for an unlisted state, and PostgreSQL sorts NULL last in ascending order.
			sql = sql + "    h.datecreat, \r\n"; 
			sql = sql + "    ARRAY_POSITION( \r\n"; 
			sql = sql + "        ARRAY[ \r\n"; 
			sql = sql + "            'ЗАРЕЄСТРОВАНО', \r\n"; 
			sql = sql + "            'ЗАРЕЄСТРОВАНО, СВІДОЦТВО ПРО ДЕРЖАВНУ РЕЄСТРАЦІЮ НЕДІЙСНЕ', \r\n"; 
			sql = sql + "            'ПОРУШЕНО СПРАВУ ПРО БАНКРУТСТВО', \r\n"; 
			sql = sql + "            'ПОРУШЕНО СПРАВУ ПРО БАНКРУТСТВО (САНАЦІЯ)', \r\n"; 
			sql = sql + "            'В СТАНІ ПРИПИНЕННЯ', \r\n"; 
			sql = sql + "            'ПРИПИНЕНО' \r\n"; 
			sql = sql + "            ], \r\n"; 
			sql = sql + "        UPPER(h.state) \r\n"; 
			sql = sql + "     ), \r\n"; 
			sql = sql + "     h.idrec \r\n";

			prepstat = conn.prepareStatement(sql);
			rs = prepstat.executeQuery();
			
			while(rs.next()) {
				GeoEdrHistItem item = new GeoEdrHistItem();
				item.startDate = rs.getTimestamp("datecreat");
				
				// Records without a start date are skipped, which keeps getStartDate non-null for
				// the comparison below.
				if(rs.wasNull()) continue;
				
				item.setEdrpou(rs.getString("edrpou"));
				item.setState(rs.getString("state"));
				item.setFullName(rs.getString("name"));
				item.setShortName(rs.getString("shortname"));
				item.setAddress(rs.getString("address"));
				item.setKved(rs.getString("kved"));
				item.setManager(coregManager(rs.getString("manager")));
				String text_founder = rs.getString("text_founder");
				// wasNull refers to the last column read, text_founder, so records without
				// founders skip parsing.
				if(rs.wasNull() == false) {
					initFounders(item, text_founder);
				}

				// A row with the same start date as the previous item replaces it, so because of
				// the ORDER BY one item per date remains: the last one in state list order, then
				// highest idrec. Two rows on one date with ЗАРЕЄСТРОВАНО and ПРИПИНЕНО leave the
				// ПРИПИНЕНО one.
				if(res.listHistItem.isEmpty()==false && res.listHistItem.get(res.listHistItem.size()-1).getStartDate().equals(item.getStartDate())) {
					res.listHistItem.set(res.listHistItem.size()-1, item);
				}else {
					res.listHistItem.add(item);
				}

			}
			
		} catch (SQLException ex) {
			// Items read before the error stay in the result.
			ex.printStackTrace();
		}finally {

			try {
				CloseStatement(rs, prepstat);
			}catch (SQLException ex) {
				ex.printStackTrace();
			}

		}
    	
    	
    	return res;
    }
    


    /*
     * Получить краткую информацию о ЮЛ на конечную дату
     */
    public static GeoEdrHistItem getLastHistItemByEdrpou(String edrpou, Connection conn) {
    	// Stays null for invalid input, a null connection, no row with actual=1 or an error before
    	// the first row.
    	GeoEdrHistItem res = null;
    	
		if(edrpou==null || edrpou.trim().isEmpty() || edrpou.trim().matches("^[0-9]+$")==false) return res;
		if(conn == null) return res;
    	
		PreparedStatement prepstat = null;
		ResultSet rs = null;
		
		try {
			
			String sql = "";
			sql = sql + "SELECT \r\n";
			sql = sql + "    h.datecreat, h.name, h.shortname, h.edrpou, h.address, h.manager, \r\n";
			sql = sql + "    f.idtxtf::varchar || ' ' || f.text_founder text_founder, \r\n";
			sql = sql + "    h.kved, h.state \r\n";
			sql = sql + "FROM ";
			sql = sql + "edrexe.uo_hist h \r\n";
			// The left joins give one row per founder text, or one row with a null text when there
			// is none; the entity columns repeat on each row, and only the first row's values are
			// used.
			sql = sql + "LEFT JOIN edrexe.relation_uo_txtf r ON r.idrec = h.idrec \r\n";
			sql = sql + "LEFT JOIN edrexe.founders_hist f ON f.idtxtf = r.idtxtf \r\n";
			sql = sql + "WHERE h.edrpou = '"+edrpou.trim().replace("'", "''")+"' and h.actual=1 \r\n";
			
			String text_founder = "";

			prepstat = conn.prepareStatement(sql);
			rs = prepstat.executeQuery();
			
			while(rs.next()) {
				if(res==null) {
					res = new GeoEdrHistItem();
					res.startDate = rs.getTimestamp("datecreat");
					res.setEdrpou(rs.getString("edrpou"));
					res.setState(rs.getString("state"));
					res.setFullName(rs.getString("name"));
					res.setShortName(rs.getString("shortname"));
					res.setAddress(rs.getString("address"));
					res.setKved(rs.getString("kved"));
					res.setManager(coregManager(rs.getString("manager")));
				}
				String tf = rs.getString("text_founder");
				// Null or blank texts are skipped, and the rest are joined with newlines to match
				// the initFounders format.
				if(rs.wasNull()==false && tf.trim().isEmpty()==false) {
					if(text_founder.isEmpty()==false) {
						text_founder = text_founder + "\n";
					}
					text_founder = text_founder + tf;
				}
			}
			
			// initFounders returns at once for a null res or an empty text, so no row or no
			// founders leaves the result unchanged.
			initFounders(res, text_founder);
			
		} catch (SQLException ex) {
			ex.printStackTrace();
		}finally {

			try {
				CloseStatement(rs, prepstat);
			}catch (SQLException ex) {
				ex.printStackTrace();
			}

		}
		
		return res;
    }

   
    /*
     * Получить краткую информацию о ЮЛ по части названия, на конечную дату
     * Возвращается список
     */
    public static List<GeoEdrHistItem> getListOfLastHistItemByName(String containsName, Connection conn) {
    	List<GeoEdrHistItem> res = new ArrayList<GeoEdrHistItem>();
    	
		if(containsName==null || containsName.trim().isEmpty()) return res;
		if(conn == null) return res;
    	
		PreparedStatement prepstat = null;
		ResultSet rs = null;
		
		try {
			
			String sql = "";
			sql = sql + "SELECT \r\n";
			sql = sql + "    h.datecreat, h.name, h.shortname, h.edrpou, h.address, h.manager, \r\n";
			sql = sql + "    f.idtxtf::varchar || ' ' || f.text_founder text_founder, \r\n";
			sql = sql + "    h.kved, h.state \r\n";
			sql = sql + "FROM ";
			sql = sql + " \r\n";
			sql = sql + "edrexe.uo_hist h \r\n";
			sql = sql + "LEFT JOIN edrexe.relation_uo_txtf r ON r.idrec = h.idrec \r\n";
			sql = sql + "LEFT JOIN edrexe.founders_hist f ON f.idtxtf = r.idtxtf \r\n";
			// The name is upper-cased and wrapped in %, so it matches anywhere in h.name; % or _
			// typed by the caller also act as wildcards.
			sql = sql + "WHERE h.name LIKE ?  and h.actual=1 \r\n"; 
			// Ordering by code keeps each entity's joined rows adjacent, which the grouping loop
			// below depends on.
			sql = sql + "ORDER BY h.edrpou \r\n";
			
			prepstat = conn.prepareStatement(sql);
			prepstat.setString(1, "%"+containsName.trim().toUpperCase(Locale.getDefault())+"%");
			rs = prepstat.executeQuery();
			
			GeoEdrHistItem edrItem = null;
			String text_founder = "";
			
			while(rs.next()) {
				// A new code closes the current group: its collected founders are parsed, it is
				// added, and the next group starts empty.
				if(edrItem!=null && rs.getString("edrpou").equals(edrItem.getEdrpou())==false) {
					initFounders(edrItem, text_founder);
					res.add(edrItem);
					edrItem = null;
					text_founder = "";
				}
				if(edrItem == null) {
					edrItem = new GeoEdrHistItem();
					edrItem.startDate = rs.getTimestamp("datecreat");
					edrItem.setEdrpou(rs.getString("edrpou"));
					edrItem.setState(rs.getString("state"));
					edrItem.setFullName(rs.getString("name"));
					edrItem.setShortName(rs.getString("shortname"));
					edrItem.setAddress(rs.getString("address"));
					edrItem.setKved(rs.getString("kved"));
					edrItem.setManager(coregManager(rs.getString("manager")));
				}
				
				String tf = rs.getString("text_founder");
				if(rs.wasNull()==false && tf.trim().isEmpty()==false) {
					if(text_founder.isEmpty()==false) {
						text_founder = text_founder + "\n";
					}
					text_founder = text_founder + tf;
				}
			}

			// The last group has no following row to close it, so it is finished here.
			if(edrItem != null) {
				initFounders(edrItem, text_founder);
				res.add(edrItem);
				edrItem = null;
			}
			
		} catch (SQLException ex) {
			ex.printStackTrace();
		}finally {

			try {
				CloseStatement(rs, prepstat);
			}catch (SQLException ex) {
				ex.printStackTrace();
			}

		}
	
		// The final order is by full name ignoring case; the code order served only the grouping.
		res.sort(
			new Comparator<GeoEdrHistItem>() {
				@Override public int compare(GeoEdrHistItem o1, GeoEdrHistItem o2) {
					return o1.getFullName().compareToIgnoreCase(o2.getFullName());
				}
			}
		);
		
		return res;
    }
    
    
    /*
     * Получить информацию о ЮЛ, где найдено ФИО как менеджер
     * и/или как учредитель, на заданую дату
     * Возвращаем искомое юрлицо!
     */
    public static List<GeoEdrHistItem> getListEdrFoundersInByName(String name, boolean asManager, boolean asFounder, Date onDate, Connection conn) {
    	// Empty for a blank name, for neither role requested, for a null connection, and when
    	// nothing matches on the date.
    	List<GeoEdrHistItem> res = new ArrayList<GeoEdrHistItem>();
    	
		if(name==null || name.trim().isEmpty()) return res;
		if((asManager==false) && (asFounder==false)) return res;
		if(conn == null) return res;
		
		// A null date means the current moment.
		if(onDate == null) onDate = new Date();
    	
		PreparedStatement prepstat = null;
		ResultSet rs = null;
		
		try {
			
			String sql = "";
			sql = sql + "SELECT \r\n";
			sql = sql + "    h.datecreat, h.name, h.shortname, h.edrpou, h.address, h.manager, \r\n";
			sql = sql + "    f.idtxtf::varchar || ' ' || f.text_founder text_founder, \r\n";
			sql = sql + "    h.kved, h.state \r\n";
			sql = sql + "FROM edrexe.uo_hist h \r\n";
			sql = sql + "LEFT JOIN edrexe.relation_uo_txtf r ON r.idrec = h.idrec \r\n";
			sql = sql + "LEFT JOIN edrexe.founders_hist f ON f.idtxtf = r.idtxtf \r\n";
			sql = sql + "WHERE \r\n";
			// The inner query collects codes where the name appears as manager and/or in a founder
			// text, each record valid on the date, meaning datecreat <= date < datelose; distinct
			// removes codes found twice.
			sql = sql + "    h.edrpou in ( \r\n";
			sql = sql + "        select distinct edrpou from ( \r\n";
			if(asManager) {
				sql = sql + "            select h.edrpou \r\n";
				sql = sql + "            from edrexe.uo_hist h \r\n";
				sql = sql + "            where h.manager like ? \r\n"; 
				// The date is formatted as dd.MM.yyyy and parsed back by to_date, so any time of
				// day is dropped and comparisons use midnight of that day.
				sql = sql + "                and to_date('"+UDateTime.toString(onDate,  "dd.MM.yyyy")+"', 'DD.MM.YYYY') >= h.datecreat \r\n";
				sql = sql + "                and to_date('"+UDateTime.toString(onDate,  "dd.MM.yyyy")+"', 'DD.MM.YYYY') < h.datelose \r\n";
			}
			// union all is added only when both branches are present, so the SQL stays valid with
			// just one branch.
			if(asManager && asFounder) {
				sql = sql + " \r\n";
				sql = sql + "            union all \r\n";
				sql = sql + " \r\n";
			}
			if(asFounder) {
				sql = sql + "            select h.edrpou \r\n";
				sql = sql + "            from edrexe.founders_hist f \r\n";
				sql = sql + "            join edrexe.relation_uo_txtf r on r.idtxtf = f.idtxtf \r\n";
				sql = sql + "            join edrexe.uo_hist h on h.idrec = r.idrec \r\n";
				sql = sql + "            where f.text_founder like ? \r\n"; 
				sql = sql + "                and to_date('"+UDateTime.toString(onDate,  "dd.MM.yyyy")+"', 'DD.MM.YYYY') >= f.datecreat \r\n";
				sql = sql + "                and to_date('"+UDateTime.toString(onDate,  "dd.MM.yyyy")+"', 'DD.MM.YYYY') < f.datelose \r\n";
			}
			sql = sql + "        ) d \r\n";
			sql = sql + "    ) \r\n";
			// The outer filter returns each matched entity's records valid on the same date, so
			// the result describes the entity as of that date, not its latest state.
			sql = sql + "    and to_date('"+UDateTime.toString(onDate,  "dd.MM.yyyy")+"', 'DD.MM.YYYY') >= h.datecreat \r\n";
			sql = sql + "    and to_date('"+UDateTime.toString(onDate,  "dd.MM.yyyy")+"', 'DD.MM.YYYY') < h.datelose \r\n";
			sql = sql + "order by \r\n";
			sql = sql + "    h.edrpou \r\n";
			
			prepstat = conn.prepareStatement(sql);
			String namePattern = "%"+name.trim().toUpperCase(Locale.getDefault())+"%";
			// Placeholders are bound in the order their branches were appended, manager first, so
			// index 1 belongs to whichever branch is present.
			int paramIndex = 1;
			if(asManager) {
				prepstat.setString(paramIndex++, namePattern);
			}
			if(asFounder) {
				prepstat.setString(paramIndex++, namePattern);
			}
			rs = prepstat.executeQuery();
			
			GeoEdrHistItem edrItem = null;
			String text_founder = "";
			
			while(rs.next()) {
				// Grouping by code works as in getListOfLastHistItemByName; here the result is
				// left in code order without a final sort.
				if(edrItem!=null && rs.getString("edrpou").equals(edrItem.getEdrpou())==false) {
					initFounders(edrItem, text_founder);
					res.add(edrItem);
					edrItem = null;
					text_founder = "";
				}
				
				if(edrItem == null) {
					edrItem = new GeoEdrHistItem();
					edrItem.startDate = rs.getTimestamp("datecreat");
					edrItem.setEdrpou(rs.getString("edrpou"));
					edrItem.setState(rs.getString("state"));
					edrItem.setFullName(rs.getString("name"));
					edrItem.setShortName(rs.getString("shortname"));
					edrItem.setAddress(rs.getString("address"));
					edrItem.setKved(rs.getString("kved"));
					edrItem.setManager(coregManager(rs.getString("manager")));
				}

				String tf = rs.getString("text_founder");
				if(rs.wasNull()==false && tf.trim().isEmpty()==false) {
					if(text_founder.isEmpty()==false) {
						text_founder = text_founder + "\n";
					}
					text_founder = text_founder + tf;
				}
			}

			// The last group is closed here, since no following row with another code does it.
			if(edrItem != null) {
				initFounders(edrItem, text_founder);
				res.add(edrItem);
				edrItem = null;
			}
			
		} catch (SQLException ex) {
			ex.printStackTrace();
		}finally {

			try {
				CloseStatement(rs, prepstat);
			}catch (SQLException ex) {
				ex.printStackTrace();
			}

		}
		
		return res;
    }
    
}
