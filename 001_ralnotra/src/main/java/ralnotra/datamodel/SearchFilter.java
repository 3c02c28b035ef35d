package ralnotra.datamodel;

import ralnotra.CstData;

import java.io.Serializable;
import java.util.Locale;

/**
 * Фильтр поиска
 * 
 */
public class SearchFilter implements Serializable, Cloneable {
    /**
     * Fields are public and copied one by one in setProperties; a new field has to be added there
     * too for clones to keep it.
     */
    public boolean enable          = true;
    public boolean andOperator     = true;    // если true - будет использоваться оператор MathLogic.and, в другом случае - MathLogic.or

    public boolean clientFind      = true;    // искать по клиентам
    public boolean contragentFind  = true;    // искать по контрагентам
    public boolean shapeLabelFind  = true;    // искать по текстовым картинкам

    // условия
    public String  edrpou          = "";      // для клиентов и условные пометки, для контрагентов - ИНН
    public String  mfo             = "";      // для клиентов
    public String  nameContains    = "";      // поиск по вхождению подстроки в имя
    public double  sumLimit;                  // предел суммы трансакций клиента
    public double  percentLimit;              // предел процента суммы трансакций клиента от общего итога
    public boolean markFinded;                // отличать (пометка для найденных)
    public double  totalValue;               // наибольшая сумма трансакций среди контрагентов

    /**
     * Возвращает наибольшую из сумм дебетовых и кредитовых трансакций заданного клиента
     * 
     * @param c
     * @return
     */
    public static double getTransactionMaxSum(Customer c) {
        if (c == null) return 0;

        double sumDeb = 0;
        double sumKred = 0;
        // A transaction counts as debit if the customer is its debit side, otherwise as credit if
        // it is the credit side; a self-transfer counts only on the debit side.
        for (Relation rel : c.listRelation) {
            for (Transaction tran : rel.listTran) {
                if (tran.getCustomer_deb().equals(c))
                    sumDeb += tran.getSum();
                else if (tran.getCustomer_kred().equals(c)) sumKred += tran.getSum();
            }
        }

        // The larger side is returned: debits 300 and credits 500 give 500.
        return Math.max(sumDeb, sumKred);
    }

    /**
     * Инициализирует итоговое значение по всем контрагентам для клиентов
     * @param data
     */
    public void initTotalValue(CstData data){
        if(data==null){
            totalValue=0;
            return;
        }
        
        double tv=0;
        if(data.listContragent!=null){
            for(Contragent contr:data.listContragent){
                // totalValue is the largest per-contragent maximum, not a sum: contragents with
                // 200 and 700 give 700.
                tv=Math.max(tv, getTransactionMaxSum(contr));
            }
        }
        totalValue=tv;
    }
    
    /**
     * Удовлятоворяет ли условиям поиска все объекты в Данных по Банку.
     * 
     * @param data
     */
    public void determinateOnSearchFilter(CstData data) {
        if (data == null) return;

        // сброс статуса выделения если это предусмотрено
        if (markFinded) {
            // Selection is cleared on all objects first so items that no longer match lose their
            // mark.
            for (Identify ident : data.getIterableIdentify(true, true, true, false, true)) {
                ident.setSelected(false);
            }
        }

        // определяем все объекты на фильтр поиска
        for (Identify ident : data.getIterableIdentify(true, true, true, false, true)) {
            ident.onSearchFilter = this.isFiltered(ident);
            if (markFinded) ident.setSelected(ident.onSearchFilter);
        }

    }

    /**
     * Нет поисковых условий?
     * 
     * @return
     */
    public boolean isEmpty() {
        if (!edrpou.isEmpty()) return false;
        if (!mfo.isEmpty()) return false;
        if (!nameContains.isEmpty()) return false;
        // Any nonzero limit, including a negative one, counts as a condition.
        if (sumLimit != 0) return false;
        if (percentLimit != 0) return false;

        return true;
    }

    /**
     * Активен?
     * 
     * @return
     */
    public boolean isActive() {
        return enable && !isEmpty();
    }

    /**
     * Выдаёт true если ident соответствует фильтру поиска
     * 
     * @param ident
     * @return
     */
    public boolean isFiltered(Identify ident) {
        if (ident == null) return false;
        // A disabled filter or one with no conditions matches nothing.
        if (!isActive()) return false;

        // вступительное условие - класс соответствует поиску
        if (ident instanceof Contragent) {
            if (!contragentFind) return false;
        }else if (ident instanceof Customer) {
            if (!clientFind) return false;
        }else if (ident instanceof ShapeLabel) {
            if (!shapeLabelFind) return false;
        }else 
            return false;

        // берём сумму трансакций для клиента если известен клиент 
        double maxSumTranDebKred=0;
        if (ident instanceof Customer) maxSumTranDebKred=getTransactionMaxSum((Customer)ident);

        // выводим фильтр поиска
        boolean result = false;
        if (andOperator) {// поисковые условия соединены мат. логикой AND
            // Each applied condition appends "1" or "0"; the object matches only when at least one
            // condition applied and none failed.
            String res = "";
            if (!edrpou.isEmpty()){
                if (ident instanceof Customer)
                    res += ident.getIdPart(1).trim().equals(edrpou) ? "1" : "0";
                else if (ident instanceof ShapeLabel){
                    // ЄДРПОУ takes precedence; РНОКПП is checked only when ЄДРПОУ is absent or
                    // blank, and with neither present no mark is added.
                    if (ident.mapProperties.containsKey("ЄДРПОУ") && !ident.mapProperties.get("ЄДРПОУ").trim().isEmpty())
                        res += ident.mapProperties.get("ЄДРПОУ").trim().equals(edrpou) ? "1" : "0";
                    else if (ident.mapProperties.containsKey("РНОКПП") && !ident.mapProperties.get("РНОКПП").trim().isEmpty())
                        res += ident.mapProperties.get("РНОКПП").trim().equals(edrpou) ? "1" : "0";
                }
            }
            if (!nameContains.isEmpty())
                res += ident.getName().toUpperCase(Locale.getDefault()).contains(nameContains) ? "1" : "0";
            if(ident instanceof Customer){
                if (!mfo.isEmpty()) res += ident.getIdPart(2).trim().equals(mfo) ? "1" : "0";
                if (sumLimit != 0)
                    res += maxSumTranDebKred <=sumLimit ? "1" : "0";
                // With totalValue zero the percent condition is skipped rather than failing; 150
                // of a total 600 is 25 percent.
                if (percentLimit != 0)
                    if (totalValue != 0)
                        res += maxSumTranDebKred * 100D / totalValue <= percentLimit ? "1" : "0";
            }
            result = !res.isEmpty() && !res.contains("0");
            return result;
        } else {// поисковые условия соединены мат. логикой OR
            // сначала проверяем непосредственно ячейки
            if (!edrpou.isEmpty()) {
                if (ident instanceof Customer) {
                    if (ident.getIdPart(1).trim().equals(edrpou)) return true;
                } else if (ident instanceof ShapeLabel) {
                    if (ident.mapProperties.containsKey("ЄДРПОУ") && ident.mapProperties.get("ЄДРПОУ").trim().equals(edrpou)) return true;
                    if (ident.mapProperties.containsKey("РНОКПП") && ident.mapProperties.get("РНОКПП").trim().equals(edrpou)) return true;
                }
            }
            if (!nameContains.isEmpty() && ident.getName().toUpperCase(Locale.getDefault()).contains(nameContains)) return true;
            if (ident instanceof Customer) {
                if (!mfo.isEmpty()) if (ident.getIdPart(2).trim().equals(mfo)) return true;
                if (sumLimit != 0)
                    if (maxSumTranDebKred < sumLimit) return true;
                if (percentLimit != 0)
                    if (totalValue != 0)
                        if ((maxSumTranDebKred * 100D / totalValue <= percentLimit)) return true;
            }
            return false;
        }

    }

    /**
     * Устанавливает свойства
     * @param sf
     */
    public void setProperties(SearchFilter sf){
        if(sf==null)
            return;
        
        enable=sf.enable;
        andOperator=sf.andOperator;
        clientFind=sf.clientFind;
        contragentFind=sf.contragentFind;
        shapeLabelFind=sf.shapeLabelFind;
        edrpou=sf.edrpou;
        mfo=sf.mfo;
        nameContains=sf.nameContains;
        sumLimit=sf.sumLimit;
        percentLimit=sf.percentLimit;
        markFinded=sf.markFinded;        
        totalValue=sf.totalValue;
    }
    
    @Override
    public Object clone() {
        SearchFilter clon = new SearchFilter();
        clon.setProperties(this);
        return clon;
    }
}
