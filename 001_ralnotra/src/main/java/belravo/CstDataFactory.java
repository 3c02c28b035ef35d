/*
 * Builds in-memory CstData sample sets: fixed hand-written graphs of customers, scenarios and
 * transactions, and randomized ones drawn from a fixed customer pool. The fixed getTest methods
 * fill a CstData either through its six-argument constructor or by appending to its public lists
 * after the title-only or no-argument constructor. Random data flows from getSomeListCustomer,
 * which gives the pool random segments, groups and owners, through getRandomCustomer and
 * getRandomTransaction into getRandomListTransaction. getTestRandom draws its own customers and
 * counterparties from the pool and adds each generated amount to a scenario's sums. The class
 * keeps no state, and every method seeds its own Random from System.nanoTime(), so random results
 * differ from call to call and cannot be replayed; getSomeListCustomer also reads the static
 * CstData.listSegment.
 */
package belravo;

import ralnotra.CstData;
import ralnotra.datamodel.Contragent;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Scenario;
import ralnotra.datamodel.Transaction;
import ralnotra.util.UNumeric;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Static-only factory with no fields, so every call returns newly built objects that share nothing
 * with earlier results.
 */
public final class CstDataFactory
{
    /**
     * Builds the whole set up front and hands all five lists to the six-argument CstData
     * constructor, instead of appending to the lists of an already created object. The first
     * customer is passed as the main customer and also owns the single scenario. Scenario 1
     * carries 1237.90, which is 237.90 + 1000.00, the two transactions tagged 1L that both start
     * from that customer.
     */
    static public CstData getTest1()
    {
        List<Scenario> listScenario = new ArrayList<>();
        List<Transaction>  listTransaction = new ArrayList<>();
        List<Customer> listAllCustomer = new ArrayList<>();
        List<CstData.OwnerIdentify> listOwnerIdentify = new ArrayList<>();
        
        // These customers use the five-argument constructor, which takes an explicit numeric id,
        // two string fields and a trailing int, unlike the two-argument form used in the later
        // tests.
        listAllCustomer.add (
                        new Customer( 1, "42714406,333368",            "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"ЛЕЙК ЛЕНД ГРУП\"", "1", 1));
        listAllCustomer.add (
                        new Customer( 2, "3449163212,333368",          "ФІЗИЧНА ОСОБА №1", "2", 1));
        listAllCustomer.add (
                        new Customer( 3, "22587224",                   "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ ФІРМА \"ТОР\"", "2", 2));
        
        // The owner id comes from getId() on the stored customer, not from a literal, so it
        // matches whatever id that constructor produced.
        listScenario.add(
                        new Scenario ( 1L, "Сценарій відбору №1", 3, 1237.90, 0.00, listAllCustomer.get(0).getId() ));
        
        listTransaction.add (
                        new Transaction( listAllCustomer.get(0), 
                                         listAllCustomer.get(1), 
                                         237.90, 1L ));
        listTransaction.add (
                        new Transaction( listAllCustomer.get(0), 
                                         listAllCustomer.get(2), 
                                         1000.00, 1L ));
        
        // The first argument takes the values 1 and 2, the same numbers used as ids for the first
        // two customers; entry 101 appears twice, once with each of those values.
        listOwnerIdentify.add (
                        new CstData.OwnerIdentify( 1, 100, "Тестовий Власник Перший", "керівник з 2012 року" ));
        listOwnerIdentify.add (
                        new CstData.OwnerIdentify( 1, 101, "Тестовий Власник Другий", "володіє 15% істотної участі" ));
        listOwnerIdentify.add (
                        new CstData.OwnerIdentify( 2, 101, "Тестовий Власник Другий", "володіє 25% істотної участі" ));
        
        // The first customer is passed both as the separate main-customer argument and as element
        // 0 of the customer list, so the set holds two references to one object.
        return new CstData("Тестова діаграма №1", 
                        listAllCustomer.get(0), 
                        listScenario,
                        listTransaction,
                        listAllCustomer,
                        listOwnerIdentify
        );
    }
    
    
    /**
     * Starts from the title-only constructor and then appends to listCustomer, listScenario and
     * listTransaction, so it relies on that constructor leaving those lists non-null. The scenario
     * totals match the transactions built from the first customer: 1237.90 = 237.90 + 1000 for the
     * 1L transactions that start from it, and 2534.32 = 534.32 + 2000 for the 2L transactions that
     * end at it.
     */
    static public CstData getTest2()
    {
        CstData data = new CstData("Тестова діаграма №2");
        
        //список контрагентів
        data.listCustomer.add( new Customer( "3260489234,333368", "ФІЗИЧНА ОСОБА №2"));
        // Same name as the first entry and the same digits before the comma, but a different part
        // after it, so the two customers differ only in that suffix.
        data.listCustomer.add( new Customer( "3260489234,320478", "ФІЗИЧНА ОСОБА №2"));
        
        //сценарии
        data.listScenario.add( new Scenario ( 1L, "Сценарій відбору №1", 3, 1237.90, 0.00, data.listCustomer.get(0).getId() ));
        // Every scenario here points at the first customer; the second customer owns none.
        data.listScenario.add( new Scenario ( 2L, "Сценарій відбору №2", 4, 0.00, 2534.32, data.listCustomer.get(0).getId() ));
        data.listScenario.add( new Scenario ( 3L, "Сценарій відбору №3", 5, 937.67, 307.20, data.listCustomer.get(0).getId() ));
        
        //транзакции
        data.listTransaction.add(new Transaction(
                                        data.listCustomer.get(0),
                                        new Customer( "34491632", "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"МАЖЕЛАЙН\""), 
                                        237.90, 1L));
        
        // Each counterparty is built anew inside its transaction, so repeated counterparties with
        // the same code and name are separate objects, and matching them relies on Customer's own
        // equality rather than identity.
        data.listTransaction.add(new Transaction(
                                        data.listCustomer.get(0),
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""),
                                        1000, 1L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""), 
                                        data.listCustomer.get(0),
                                        534.32, 2L));
        
        data.listTransaction.add(new Transaction(
                                        new Customer( "34491632", "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"МАЖЕЛАЙН\""), 
                                        data.listCustomer.get(0),
                                        2000, 2L));
        
        // Only transaction that starts from the second customer; it carries uid 0L.
        data.listTransaction.add(new Transaction(
                                        data.listCustomer.get(1),
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""), 
                                        888.88, 0L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""), 
                                        data.listCustomer.get(0),
                                        307.20, 3L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "22118334", "ПРИВАТНЕ ПІДПРИЄМСТВО \"МЕД - НЕД\""), 
                                        data.listCustomer.get(1),
                                        307.20, 4L));
        
        // Neither side is a listed customer, so this transaction links two counterparties only to
        // each other.
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "22158517", "СЕЛЯНСЬКЕ ( ФЕРМЕРСЬКЕ ) ГОСПОДАРСТВО \"ПРИБЕРЕЖНЕ\""), 
                                        new Customer( "21776555", "ТОВАРИСТВО З ДОДАТКОВОЮ ВІДПОВІДАЛЬНІСТЮ ДОВІРЧЕ ТОВАРИСТВО \"ТРАСТОВА КОМПАНІЯ\" АКВАРІУС \""), 
                                        307.20, 4L));
        
        return data;
    }
      
    /**
     * One main customer, marked through the public hasBadMark field before it is stored, owns all
     * fifteen scenarios. The first scenario's uid is 32604892L instead of 1L, and the two
     * transactions that start from the main customer with that amount split carry the same uid, so
     * 237.90 + 1000 = 1237.90 ties them to it. The remaining uids from 2L to 15L are small
     * numbers, and only 2L, 3L and 4L have transactions.
     */
    static public CstData getTest3()
    {
        CstData data = new CstData("Тестова діаграма №3");
        
        //список контрагентів
        Customer customer = new Customer( "32604892", "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"ТОРГОВО - ПРОМИСЛОВА КОМПАНІЯ\" ЛЕОПОЛІС \""); 
        // Set directly on the field after construction; no constructor used here takes this flag.
        customer.hasBadMark = true;
        data.listCustomer.add( customer );
        
        //сценарии
        data.listScenario.add( new Scenario ( 32604892L, "Сценарій відбору №1", 3, 1237.90, 0.00, customer.getId() ));
        data.listScenario.add( new Scenario ( 2L, "Сценарій відбору №2", 4, 0.00, 2534.32, customer.getId() ));
        // The third argument varies across the fifteen scenarios, from 1 up to 65, while the two
        // sum fields repeat from scenario 3 onward.
        data.listScenario.add( new Scenario ( 3L, "Сценарій відбору №3", 1, 937.67, 307.20, customer.getId() ));
        data.listScenario.add( new Scenario ( 4L, "Сценарій відбору №4", 15, 937.67, 307.20, customer.getId() ));
        data.listScenario.add( new Scenario ( 5L, "Сценарій відбору №5", 50, 937.67, 307.20, customer.getId() ));
        data.listScenario.add( new Scenario ( 6L, "Сценарій відбору №6", 34, 937.67, 307.20, customer.getId() ));
        data.listScenario.add( new Scenario ( 7L, "Сценарій відбору №7", 32, 937.67, 307.20, customer.getId() ));
        data.listScenario.add( new Scenario ( 8L, "Сценарій відбору №8", 45, 937.67, 307.20, customer.getId() ));
        data.listScenario.add( new Scenario ( 9L, "Сценарій відбору №9", 10, 937.67, 307.20, customer.getId() ));
        data.listScenario.add( new Scenario ( 10L, "Сценарій відбору №10", 7, 937.67, 307.20, customer.getId() ));
        data.listScenario.add( new Scenario ( 11L, "Сценарій відбору №11", 3, 937.67, 307.20, customer.getId() ));
        data.listScenario.add( new Scenario ( 12L, "Сценарій відбору №12", 1, 937.67, 307.20, customer.getId() ));
        data.listScenario.add( new Scenario ( 13L, "Сценарій відбору №13", 11, 937.67, 307.20, customer.getId() ));
        data.listScenario.add( new Scenario ( 14L, "Сценарій відбору №14", 23, 937.67, 307.20, customer.getId() ));
        data.listScenario.add( new Scenario ( 15L, "Сценарій відбору №15", 65, 937.67, 307.20, customer.getId() ));
        
        //транзакции
        data.listTransaction.add(new Transaction(
                                        data.listCustomer.get(0),
                                        new Customer( "34491632", "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"МАЖЕЛАЙН\""), 
                                        237.90, 32604892L));
        
        data.listTransaction.add(new Transaction(
                                        data.listCustomer.get(0),
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""),
                                        1000, 32604892L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""), 
                                        data.listCustomer.get(0),
                                        534.32, 2L));
        
        data.listTransaction.add(new Transaction(
                                        new Customer( "34491632", "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"МАЖЕЛАЙН\""), 
                                        data.listCustomer.get(0),
                                        2000, 2L));
        
        // With the 307.20 transaction that follows, this gives scenario 3L one transaction in each
        // direction, matching its 937.67 and 307.20.
        data.listTransaction.add(new Transaction(
                                        data.listCustomer.get(0),
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""),
                                        937.67, 3L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""), 
                                        data.listCustomer.get(0),
                                        307.20, 3L));
        
        // This and the next transaction use the three-argument constructor with ids 233L and 234L
        // but the same code and name, so two distinct customers share one code.
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( 233L, "2211833400", "ФІЗИЧНА ОСОБА №3" ), 
                                        data.listCustomer.get(0), 
                                        307.20, 4L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( 234L, "2211833400", "ФІЗИЧНА ОСОБА №3" ), 
                                        data.listCustomer.get(0), 
                                        307.20, 4L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "22158517", "СЕЛЯНСЬКЕ ( ФЕРМЕРСЬКЕ ) ГОСПОДАРСТВО \"ПРИБЕРЕЖНЕ\""), 
                                        new Customer( "21776555", "ТОВАРИСТВО З ДОДАТКОВОЮ ВІДПОВІДАЛЬНІСТЮ ДОВІРЧЕ ТОВАРИСТВО \"ТРАСТОВА КОМПАНІЯ\" АКВАРІУС \""), 
                                        307.20, 4L));
        
        return data;
    }
    
    /**
     * Builds a small closed loop among three counterparties plus one link from the main customer,
     * all under scenario 1L, and adds no scenarios. cust1, cust2 and cust3 are each built once and
     * reused, so each appears in the graph as a single object rather than as copies.
     */
    static public CstData getTest4()
    {
        CstData data = new CstData("Тестова діаграма №4");
        
        String customerId;
        
        customerId = "41410714";    
        data.listCustomer.add( new Customer( customerId, "ГРОМАДСЬКА ОРГАНІЗАЦІЯ \"КОМ'ЮНІТІ МЕДІА ХАБ\"" )); 
        
        //транзакции
        Customer cust1 = new Customer( "34491632", "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"МАЖЕЛАЙН\"" );
        
        Customer cust2 = new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\"");
        
        Customer cust3 = new Customer( "2211833400", "ФІЗИЧНА ОСОБА №3" );
        
        // cust1 to cust2 for 10, cust2 to cust3 for 20 and cust3 back to cust1 for 30 form a cycle
        // of three transactions.
        data.listTransaction.add(new Transaction(
                                        cust1,
                                        cust2,
                                        10, 1L));
        
        data.listTransaction.add
                        (new Transaction(
                                        cust2, 
                                        cust3,
                                        20, 1L));
        
        data.listTransaction.add
                        (new Transaction(
                                        cust3, 
                                        cust1,
                                        30, 1L));
        
        // The only edge from the main customer; it enters the cycle at cust1 with the same 30 as
        // the closing edge.
        data.listTransaction.add
                        (new Transaction(
                                        data.listCustomer.get(0), 
                                        cust1,
                                        30, 1L));
        return data;
    }
    
    
    /**
     * One customer object is stored in listCustomer and then reused as the fixed side of every
     * transaction except the last, so the list entry and the transactions share a reference. No
     * scenarios are added; the transactions still carry uids 1L to 4L.
     */
    static public CstData getTest5()
    {
        CstData data = new CstData("Тестова діаграма №5");
        String customerId;
        
        customerId = "3260489234";
        
        //список контрагентів
        Customer data_customer = new Customer( customerId, "ФІЗИЧНА ОСОБА №2" ); 
        // Stored before the transactions are built; the transactions use this same object.
        data.listCustomer.add( data_customer );
        
        data.listTransaction.add(new Transaction(
                                        data_customer,
                                        new Customer( "34491632", "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"МАЖЕЛАЙН\""), 
                                        237.90, 1L));
        
        data.listTransaction.add(new Transaction(
                                        data_customer,
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""),
                                        1000.00, 1L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""), 
                                        data_customer,
                                        534.32, 2L));
        
        data.listTransaction.add(new Transaction(
                                        new Customer( "34491632", "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"МАЖЕЛАЙН\""), 
                                        data_customer,
                                        2000.00, 2L));
        
        data.listTransaction.add(new Transaction(
                                        data_customer,
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""),
                                        937.67, 3L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""), 
                                        data_customer,
                                        307.20, 3L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "22118334", "ПРИВАТНЕ ПІДПРИЄМСТВО \"МЕД - НЕД\""), 
                                        data_customer,
                                        307.20, 4L));
        
        // The closing transaction involves only two counterparties and does not touch the main
        // customer.
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "22158517", "СЕЛЯНСЬКЕ ( ФЕРМЕРСЬКЕ ) ГОСПОДАРСТВО \"ПРИБЕРЕЖНЕ\""), 
                                        new Customer( "21776555", "ТОВАРИСТВО З ДОДАТКОВОЮ ВІДПОВІДАЛЬНІСТЮ ДОВІРЧЕ ТОВАРИСТВО \"ТРАСТОВА КОМПАНІЯ\" АКВАРІУС \""), 
                                        307.20, 4L));
        
        return data;
    }
    
    
    /**
     * Same transactions as getTest5, plus three scenarios, but the customer object is never added
     * to listCustomer, so the list keeps whatever the constructor put in it. The scenarios are
     * keyed by the raw customerId string instead of getId(). Their sums follow the transactions:
     * 1237.90 = 237.90 + 1000.00 for 1L and 2534.32 = 534.32 + 2000.00 for 2L, while 3L has one
     * transaction each way, 937.67 and 307.20.
     */
    static public CstData getTest6()
    {
        CstData data = new CstData("Тестова діаграма №6");
        String customerId;
        
        customerId = "3260489234";
        
        Customer data_customer = new Customer( customerId, "ФІЗИЧНА ОСОБА №2" ); 
        
        // The owner is passed as the literal string, so it equals the customer's id only if
        // Customer keeps the code it was given unchanged.
        data.listScenario.add( new Scenario ( 1L, "Сценарій відбору №1", 3, 1237.90, 0.00, customerId ));
        data.listScenario.add( new Scenario ( 2L, "Сценарій відбору №2", 4, 0.00, 2534.32, customerId ));
        data.listScenario.add( new Scenario ( 3L, "Сценарій відбору №3", 5, 937.67, 307.20, customerId ));
        
        data.listTransaction.add(new Transaction(
                                        data_customer,
                                        new Customer( "34491632", "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"МАЖЕЛАЙН\""), 
                                        237.90, 1L));
        
        data.listTransaction.add(new Transaction(
                                        data_customer,
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""),
                                        1000.00, 1L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""), 
                                        data_customer,
                                        534.32, 2L));
        
        data.listTransaction.add(new Transaction(
                                        new Customer( "34491632", "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"МАЖЕЛАЙН\""), 
                                        data_customer,
                                        2000.00, 2L));
        
        data.listTransaction.add(new Transaction(
                                        data_customer,
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""),
                                        937.67, 3L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""), 
                                        data_customer,
                                        307.20, 3L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "22118334", "ПРИВАТНЕ ПІДПРИЄМСТВО \"МЕД - НЕД\""), 
                                        data_customer,
                                        307.20, 4L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "22158517", "СЕЛЯНСЬКЕ ( ФЕРМЕРСЬКЕ ) ГОСПОДАРСТВО \"ПРИБЕРЕЖНЕ\""), 
                                        new Customer( "21776555", "ТОВАРИСТВО З ДОДАТКОВОЮ ВІДПОВІДАЛЬНІСТЮ ДОВІРЧЕ ТОВАРИСТВО \"ТРАСТОВА КОМПАНІЯ\" АКВАРІУС \""), 
                                        307.20, 4L));
        
        return data;
    }
    
    /**
     * Same transaction set as getTest5 and getTest6, but with no scenarios and no entry in
     * listCustomer; the customer is reachable only through the transactions that reference it.
     */
    static public CstData getTest7()
    {
        CstData data = new CstData("Тестова діаграма №7");
        String customerId;
        
        customerId = "3260489234";
        
        Customer data_customer = new Customer( customerId, "ФІЗИЧНА ОСОБА №2" ); 
        
        data.listTransaction.add(new Transaction(
                                        data_customer,
                                        new Customer( "34491632", "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"МАЖЕЛАЙН\""), 
                                        237.90, 1L));
        
        data.listTransaction.add(new Transaction(
                                        data_customer,
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""),
                                        1000.00, 1L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""), 
                                        data_customer,
                                        534.32, 2L));
        
        data.listTransaction.add(new Transaction(
                                        new Customer( "34491632", "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"МАЖЕЛАЙН\""), 
                                        data_customer,
                                        2000.00, 2L));
        
        data.listTransaction.add(new Transaction(
                                        data_customer,
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""),
                                        937.67, 3L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "01034739", "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""), 
                                        data_customer,
                                        307.20, 3L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "22118334", "ПРИВАТНЕ ПІДПРИЄМСТВО \"МЕД - НЕД\""), 
                                        data_customer,
                                        307.20, 4L));
        
        data.listTransaction.add
                        (new Transaction(
                                        new Customer( "22158517", "СЕЛЯНСЬКЕ ( ФЕРМЕРСЬКЕ ) ГОСПОДАРСТВО \"ПРИБЕРЕЖНЕ\""), 
                                        new Customer( "21776555", "ТОВАРИСТВО З ДОДАТКОВОЮ ВІДПОВІДАЛЬНІСТЮ ДОВІРЧЕ ТОВАРИСТВО \"ТРАСТОВА КОМПАНІЯ\" АКВАРІУС \""), 
                                        307.20, 4L));
        
        return data;
    }
    
    
    /**
     * Uses the no-argument constructor, so no title is set, and fills listContragent instead of
     * listCustomer. Both entries use the same five-argument shape as the customers in getTest1: an
     * int id, a composite code, a name, a string field and a trailing int.
     */
    static public CstData getTest8()
    {
        CstData data = new CstData();
        
        data.listContragent.add
                        (new Contragent( 
                                        1, "32604892,333368", 
                                        "ТОВАРИСТВО && З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"ТОРГОВО - ПРОМИСЛОВА КОМПАНІЯ\" ЛЕОПОЛІС \"", 
                                        "1", 1 
                                        ));
        
        data.listContragent.add
                        (new Contragent( 
                                        2, "3449163212,333368", 
                                        "ФІЗИЧНА ОСОБА №4", 
                                        "2", 1 
                                        ));
        
        return data;
    }
    
    
    /**
     * Builds a random set of one to three main customers, one to fourteen scenarios and a batch of
     * transactions between the first main customer and distinct counterparties. Each transaction's
     * amount is added to the chosen scenario's debit or credit sum, so the scenario totals stay
     * consistent with the transactions. Finally the scenario list may be dropped, so callers must
     * handle a null listScenario.
     */
    static public CstData getTestRandom()
    {
        // Reseeding from System.nanoTime() replaces the default seed; two calls in quick
        // succession still get different seeds only if the clock has moved on.
        Random rnd = new Random();
        rnd.setSeed(System.nanoTime());
        
        CstData data = new CstData("Тестова діаграма випадкова");
        // A fresh pool of 90 customers with newly randomized segments, groups and owners; picks
        // below are references into this pool.
        List<Customer> listCustomer = getSomeListCustomer();
        
        //список контрагентов
        data.listCustomer.add( listCustomer.get(rnd.nextInt( listCustomer.size() )) );
        
        // Two independent 50/50 draws (50 to 99 and 0 to 49 out of 0 to 99), so the list ends with
        // one, two or three entries. Picks are not checked for duplicates, so the same pool object
        // can appear more than once.
        if( rnd.nextInt(100) > 49 )
            data.listCustomer.add( listCustomer.get(rnd.nextInt( listCustomer.size() )) );
        
        if( rnd.nextInt(100) <= 49 )
            data.listCustomer.add( listCustomer.get(rnd.nextInt( listCustomer.size() )) );
        
        //сценарии
        int k = 1 + rnd.nextInt( 14 );
        for( int i=1; i<=k; i++ )
        {
            // With a single main customer every scenario belongs to it; otherwise the owner is
            // drawn from all entries, including the first one.
            String customerId = data.listCustomer.get(0).getId();
            if( data.listCustomer.size()>1 )
                customerId = data.listCustomer.get( rnd.nextInt( data.listCustomer.size() ) ).getId();
            
            // Uids are 1 to k. Both sums start at 0.00 and are filled in only by the transaction
            // loop below, and the third argument is 1 to 500.
            data.listScenario.add
                        (new Scenario( 
                                            i, 
                                            "Сценарій відбору №" + i, 
                                            1 + rnd.nextInt(500), 
                                            0.00, 
                                            0.00, 
                                            customerId
                                       ) );
        }
        
        //транзакции
            //список контрагентов для транзакций
        List<Customer> listContragent = new ArrayList<>();
        // The pool holds 90 entries, so 90 / 2 = 45 and countContragent ranges from 1 to 45.
        int countContragent = 1 + rnd.nextInt( listCustomer.size()/2 );
        
        // Draws until countContragent distinct entries are collected, skipping any entry equal to
        // the main customer. Both checks go through Customer.equals, so how many entries count as
        // distinct depends on that method. The loop exits only once enough distinct entries exist
        // to reach the target.
        do{
            Customer cust = listCustomer.get(rnd.nextInt( listCustomer.size() ));
            if( !cust.equals(data.listCustomer.get(0)) && !listContragent.contains( cust ))
                listContragent.add( cust ); 
        }while( listContragent.size() < countContragent );
        
            //сами транзакции    
        int countTransaction = 1 + rnd.nextInt( listContragent.size()*2 );
        for( int i=1; i<=countTransaction; i++ )
        {
            Customer     contragent = listContragent.get(rnd.nextInt(listContragent.size()));
            Transaction  tran = null;
            // Each transaction picks its scenario independently, so some scenarios may keep both
            // sums at 0.00.
            Scenario     scen = data.listScenario.get( rnd.nextInt( data.listScenario.size() ) );
            
            // The 100.00 divisor forces floating-point division, so the cents part survives. The
            // raw value lies between 100.00 and 1099.99; for example, 100 + 437 + 58 / 100.00 =
            // 537.58, which is then passed to UNumeric.round with 2.
            double       random_sum = UNumeric.round(100 + rnd.nextInt(1000) + rnd.nextInt(100) / 100.00, 2);
            
            // A 50/50 choice of direction. When the main customer is the second argument, the
            // amount goes to the scenario's credit sum; when it is the first, it goes to the debit
            // sum.
            if( rnd.nextInt( 1000 ) < 500 )
            {
                tran = new Transaction( contragent, data.listCustomer.get(0), random_sum, scen.getUid() );
                // The running total is passed through UNumeric.round after every addition, not
                // only once at the end.
                scen.setSum_kred( UNumeric.round(scen.getSum_kred()+tran.getSum(), 2) ); 
            }
            else
            {
                tran = new Transaction( data.listCustomer.get(0), contragent, random_sum, scen.getUid());
                scen.setSum_deb( UNumeric.round(scen.getSum_deb()+tran.getSum(), 2) ); 
            }
            data.listTransaction.add( tran );
        }
        
        // Happens with probability 59/100 (41 to 99). It runs after the transactions are built, so
        // they still carry scenario uids even when the returned data has no scenario list.
        if( rnd.nextInt(100) > 40 )
            data.listScenario = null;
        
        return data;
    }
    
    /**
     * Returns a list of random transactions, each from getRandomTransaction with the same cst and
     * scenarioId; this method's own Random only picks the count. The bounds are swapped if given
     * in reverse. The count is from when the range is empty, and otherwise a value from from to to
     * - 1; for example, (2, 5) or (5, 2) gives 2, 3 or 4 transactions.
     */
    static public List<Transaction> getRandomListTransaction(
                                            Customer cst, int scenarioId, int from, int to 
                                           )
    {
        Random rnd = new Random();
        rnd.setSeed(System.nanoTime());
        
        // After the swap from <= to holds, so the subtraction below is never negative.
        if( to < from )
        { int i = to; to = from; from = i;}
        
        List<Transaction> listTransaction = new ArrayList<>();
        // When both bounds are zero or negative there is nothing to generate, and an empty list is
        // returned.
        if( to <= 0 )
            return listTransaction;
        
        // A negative from with a positive to can give a count below 1. For example, (-3, 2) gives
        // -3 to 1, and the loop then adds nothing or a single transaction.
        int to_num = from;
        if( to - from > 0 )
           to_num += rnd.nextInt( to - from );
        
        for( int i=1; i<=to_num; i++ )
            listTransaction.add( getRandomTransaction(cst, scenarioId) );
        
        return listTransaction;
    }
    
    
    /**
     * Builds one transaction with a random amount for the given scenario id. A non-null cst takes
     * the debit or credit side with equal odds, and the other side is filled by getRandomCustomer.
     * When cst is null both sides are random, and each getRandomCustomer call builds its own pool,
     * so the two sides are never the same object; they can still be equal in content.
     */
    static public Transaction getRandomTransaction( Customer cst, int scenarioId )
    {
        Random rnd = new Random();
        rnd.setSeed(System.nanoTime());
        
        Transaction  tran = null;
        
        Customer customer_deb = null;
        Customer customer_kred = null;
        
        // Exactly one of the two sides is assigned here; the null checks below fill whichever side
        // is still empty.
        if( cst != null )
        {
            if( rnd.nextInt( 1000 ) < 500 )
                customer_deb = cst; 
            else
                customer_kred = cst;
        }
        
        if( customer_deb == null )
            customer_deb = getRandomCustomer();
        
        if( customer_kred == null )
            customer_kred = getRandomCustomer();
        
        // Same formula as in getTestRandom: 100 plus 0 to 999 plus 0 to 99 hundredths, which gives
        // 100.00 to 1099.99 before rounding.
        double random_sum = UNumeric.round(100 + rnd.nextInt(1000) + rnd.nextInt(100) / 100.00, 2); //рандомная сумма транзакции
            
        if( rnd.nextInt( 1000 ) < 500 )
            tran = new Transaction( customer_deb, customer_kred, random_sum, scenarioId );
        else
            tran = new Transaction( customer_deb, customer_kred, random_sum, scenarioId);
            
        return tran;
    }
    
    /**
     * Rebuilds the whole 90-entry pool with newly randomized attributes on every call and returns
     * one entry. The result is therefore never shared with another call's objects, but each call
     * pays for a full pool build, and getRandomTransaction may call it twice.
     */
    static public Customer getRandomCustomer()
    {
        Random rnd = new Random();
        rnd.setSeed(System.nanoTime());
        
        List<Customer> listCustomer = getSomeListCustomer();
        return listCustomer.get( rnd.nextInt(listCustomer.size()) );
    }
    /**
     * Returns a fixed list of 90 customers with freshly randomized attributes: 50 with eight-digit
     * codes followed by 40 with ten-digit codes. Several codes repeat with identical names as
     * separate objects, for example four entries with one code and two with another, so picks by
     * index can yield content-equal customers. Each call builds new objects, so mutations never
     * carry over between calls.
     */
    static public List<Customer> getSomeListCustomer()
    {
        Random rnd = new Random();
        rnd.setSeed(System.nanoTime());
        
        List<Customer> listCustomer = new ArrayList<>();
        
        listCustomer.add( new Customer( "32604892",    "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"ТОРГОВО - ПРОМИСЛОВА КОМПАНІЯ\" ЛЕОПОЛІС \"" )); 
        listCustomer.add( new Customer( "34491632",    "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"МАЖЕЛАЙН\"" )); 
        listCustomer.add( new Customer( "01034739",    "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""));
        listCustomer.add( new Customer( "01034739",    "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""));
        listCustomer.add( new Customer( "34491632",    "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"МАЖЕЛАЙН\"" )); 
        listCustomer.add( new Customer( "01034739",    "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""));
        listCustomer.add( new Customer( "01034739",    "ВИРОБНИЧО - КОМЕРЦІЙНА ФІРМА \"ПРОМІНЬ - ВАТЕРЛОУ\""));
        listCustomer.add( new Customer( "22118334",    "ПРИВАТНЕ ПІДПРИЄМСТВО \"МЕД - НЕД\""));
        listCustomer.add( new Customer( "22158517",    "СЕЛЯНСЬКЕ ( ФЕРМЕРСЬКЕ ) ГОСПОДАРСТВО \"ПРИБЕРЕЖНЕ\""));
        listCustomer.add( new Customer( "21776555",    "ТОВАРИСТВО З ДОДАТКОВОЮ ВІДПОВІДАЛЬНІСТЮ ДОВІРЧЕ ТОВАРИСТВО \"ТРАСТОВА КОМПАНІЯ\" АКВАРІУС \"" ) );
        listCustomer.add( new Customer( "38900050",    "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"СІЛЬГОССПЕЦТОРГ\"" ) );
        listCustomer.add( new Customer( "38856316",    "ОБ\'ЄДНАННЯ СПІВВЛАСНИКІВ БАГАТОКВАРТИРНОГО БУДИНКУ \"ЖУРАВУШКА\" М. ШАХТАРСЬКА" ) );
        listCustomer.add( new Customer( "37379690",    "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"ОРТЕГО - ІНВЕСТ\"" ) );
        listCustomer.add( new Customer( "37897147",    "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"ЄДК\"" ) );
        listCustomer.add( new Customer( "37328205",    "ПРИВАТНЕ ПІДПРИЄМСТВО \"СОНЯЧНЕ - 10\"" ) );
        listCustomer.add( new Customer( "37291584",    "ПРИВАТНЕ ПІДПРИЄМСТВО \"ВАН - СІТІ\"" ) );
        listCustomer.add( new Customer( "03337763",    "КОМУНАЛЬНЕ ПІДПРИЄМСТВО \"ЖЕО\"" ) );
        listCustomer.add( new Customer( "03018377",    "ДОНЕЦЬКЕ РАЙОННЕ УПРАВЛІННЯ НАФТОПРОДУКТПРОВОДІВ ПО \"УКРТРАНСНАФТОПРОДУКТ\" ГОСКОМНАФТОПРОДУКТА УКРАЇНИ" ) );
        listCustomer.add( new Customer( "02717204",    "КОЛЕКТИВНЕ ПІДПРИЄМСТВО КИЇВСЬКИЙ ВИРОБНИЧИЙ КОМБІНАТ ТСО УКРАЇНИ" ) );
        listCustomer.add( new Customer( "41500226",    "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"С - МЕТА\"" ) );
        listCustomer.add( new Customer( "41132355",    "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"СТЕЛЛА БУД\"" ) );
        listCustomer.add( new Customer( "41410714",    "ГРОМАДСЬКА ОРГАНІЗАЦІЯ \"КОМ'ЮНІТІ МЕДІА ХАБ\"" ) );
        listCustomer.add( new Customer( "38640695",    "ФЕРМЕРСЬКЕ ГОСПОДАРСТВО \"ЕКОСТАР\"" ) );
        listCustomer.add( new Customer( "13431799",    "МАЛЕ ПРИВАТНЕ ПІДПРИЄМСТВО \"ГОРВАТ\"" ) );
        listCustomer.add( new Customer( "02010965",    "ХМЕЛЬНИЦЬКИЙ БАЗОВИЙ МЕДИЧНИЙ КОЛЕДЖ" ) );
        listCustomer.add( new Customer( "01761965",    "МИКІЛЬСЬКЕ СПОЖИВЧЕ ТОВАРИСТВО" ) );
        listCustomer.add( new Customer( "41335323",    "БЛАГОДІЙНА ОРГАНІЗАЦІЯ \"БЛАГОДІЙНИЙ ФОНД\" ПЕТРА І ПАВЛА \"" ) );
        listCustomer.add( new Customer( "38524247",    "ОБ\'ЄДНАННЯ СПІВВЛАСНИКІВ БАГАТОКВАРТИРНОГО БУДИНКУ \"КОЛОС 19 - А\"" ) );
        listCustomer.add( new Customer( "13364531",    "ПІДПРИЄМСТВО \"ВОЛИНЬ - ІНДУСТРІЯ\"" ) );
        listCustomer.add( new Customer( "13298691",    "КОНТРОЛЬНО - ВИРОБНИЧА ЛАБОРАТОРІЯ ДЕРЖАВНО - КООПЕРАТИВНОГО ОБ\'ЄДНАННЯ \"ВІННИЦЯСАДВІНПРОМ\"" ) );
        listCustomer.add( new Customer( "00905907",    "ВІДКРИТЕ АКЦІОНЕРНЕ ТОВАРИСТВО \"НОВООДЕСЬКИЙ РАЙАГРОПОСТАЧ\"" ) );
        listCustomer.add( new Customer( "00492262",    "ДЕРЖАВНЕ ПІДПРИЄМСТВО ПЕРЕЯСЛАВ - ХМЕЛЬНИЦЬКЕ ДЕРЖАВНЕ ПІДПРИЄМСТВО ПО ВИРОБНИЦТВУ, ЗАГОТІВЛІ І ЗБУТУ НАСІННЯ ОВОЧЕВИХ КУЛЬТУР І КАРТОПЛІ \"СОРТНАСІННЯОВОЧ\"" ) );
        listCustomer.add( new Customer( "00065028",    "НАЦІОНАЛЬНА АКАДЕМІЯ ПРАВОВИХ НАУК УКРАЇНИ" ) );
        listCustomer.add( new Customer( "41055255",    "ПЕРВИННА ПРОФСПІЛКОВА ОРГАНІЗАЦІЯ СТОРОЖИНЕЦЬКОГО УПРАВЛІННЯ ЖИТЛОВО - КОМУНАЛЬНОГО ГОСПОДАРСТВА" ) );
        listCustomer.add( new Customer( "40955926",    "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"С. КЕЙ. Ю\"" ) );
        listCustomer.add( new Customer( "01735057",    "БОБРОВИЦЬКИЙ ХЛІБОКОМБІНАТ РАЙОННОЇ СПІЛКИ СПОЖИВЧИХ ТОВАРИСТВ" ) );
        listCustomer.add( new Customer( "30985074",    "СЕЛЯНСЬКЕ ( ФЕРМЕРСЬКЕ ) ГОСПОДАРСТВО \"ЗГОДА\"" ) );
        listCustomer.add( new Customer( "30672232",    "ПОВНЕ ТОВАРИСТВО \"УКРАЇНСЬКО - РОСІЙСЬКЕ ПІДПРИЄМСТВО\" АВТО - ЛАЙН - 2 \"" ) );
        listCustomer.add( new Customer( "30892493",    "ПРИВАТНА ФІРМА \"СКІФ\"" ) );
        listCustomer.add( new Customer( "31174048",    "ПРИВАТНЕ ПІДПРИЄМСТВО \"ІМПУЛЬС\"" ) );
        listCustomer.add( new Customer( "30859278",    "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"ЮРИДИЧНА ФІРМА\" ПЕРШИЙ ТА ДРУГИЙ \"" ) );
        listCustomer.add( new Customer( "30556617",    "ПРИВАТНЕ ПІДПРИЄМСТВО \"ЯВІР - ЛЮКС\"" ) );
        listCustomer.add( new Customer( "30282196",    "ФЕРМЕРСЬКЕ ГОСПОДАРСТВО \"ЕТАЛОН\"" ) );
        listCustomer.add( new Customer( "30853339",    "СІЛЬСЬКОГОСПОДАРСЬКЕ ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"КРАСНОЛИМАНСЬКЕ\"" ) );
        listCustomer.add( new Customer( "30842154",    "ПРИВАТНЕ ПІДПРИЄМСТВО ПРИВАТНЕ СІЛЬСКОГОСПОДАРСЬКЕ ПІДПРИЄМСТВО \"НОВОДМИТРІВСЬКИЙ\"" ) );
        listCustomer.add( new Customer( "30539020",    "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"ЛІНПАК\"" ) );
        listCustomer.add( new Customer( "31128473",    "ПРИВАТНЕ ПІДПРИЄМСТВО ПРИВАТНЕ ПІДПРИЇМСТВО \"БУДПРОМКОМПЛЕКТ\"" ) );
        listCustomer.add( new Customer( "30490043",    "ПРИВАТНЕ ПІДПРИЄМСТВО ФIРМА \"ПОПЕЛЮШКА\"" ) );
        listCustomer.add( new Customer( "31068619",    "ВИРОБНИЧО - ТЕХНІЧНА ФІРМА \"ЗАХИСТ\" ( ПРИВАТНЕ ПІДПРИЄМСТВО )" ) );
        listCustomer.add( new Customer( "30748353",    "ПРИВАТНЕ ПІДПРИЄМСТВО \"РАМЗЕС\"" ) );
        
        // From here on the codes have ten digits instead of eight.
        listCustomer.add( new Customer( "0273493723",    "ФІЗИЧНА ОСОБА №5" ) );
        listCustomer.add( new Customer( "0768392374",    "ФІЗИЧНА ОСОБА №6" ) );
        listCustomer.add( new Customer( "0827483473",    "ФІЗИЧНА ОСОБА №7" ) );
        listCustomer.add( new Customer( "0102383628",    "ФІЗИЧНА ОСОБА №8" ) );
        listCustomer.add( new Customer( "0886354673",    "ФІЗИЧНА ОСОБА №9" ) );
        listCustomer.add( new Customer( "0126484367",    "ФІЗИЧНА ОСОБА №10" ) );
        listCustomer.add( new Customer( "1073562628",    "ФІЗИЧНА ОСОБА №11" ) );
        listCustomer.add( new Customer( "1003837263",    "ФІЗИЧНА ОСОБА №12" ) );
        listCustomer.add( new Customer( "0556392382",    "ФІЗИЧНА ОСОБА №13" ) );
        listCustomer.add( new Customer( "0823927826",    "ФІЗИЧНА ОСОБА №14" ) );
        listCustomer.add( new Customer( "0178283630",    "ФІЗИЧНА ОСОБА №15" ) );
        listCustomer.add( new Customer( "0209348732",    "ФІЗИЧНА ОСОБА №16" ) );
        listCustomer.add( new Customer( "0304837632",    "ФІЗИЧНА ОСОБА №17" ) );
        listCustomer.add( new Customer( "0408793287",    "ФІЗИЧНА ОСОБА №18" ) );
        listCustomer.add( new Customer( "0156340964",    "ФІЗИЧНА ОСОБА №19" ) );
        listCustomer.add( new Customer( "0449038376",    "ФІЗИЧНА ОСОБА №20" ) );
        listCustomer.add( new Customer( "0852037256",    "ФІЗИЧНА ОСОБА №21" ) );
        listCustomer.add( new Customer( "0198367350",    "ФІЗИЧНА ОСОБА №22" ) );
        listCustomer.add( new Customer( "0783928726",    "ФІЗИЧНА ОСОБА №23" ) );
        listCustomer.add( new Customer( "0710383262",    "ФІЗИЧНА ОСОБА №24" ) );
        listCustomer.add( new Customer( "0702836256",    "ФІЗИЧНА ОСОБА №25" ) );
        listCustomer.add( new Customer( "0818736293",    "ФІЗИЧНА ОСОБА №26" ) );
        listCustomer.add( new Customer( "0801836734",    "ФІЗИЧНА ОСОБА №27" ) );
        listCustomer.add( new Customer( "0820348326",    "ФІЗИЧНА ОСОБА №28" ) );
        listCustomer.add( new Customer( "0830826725",    "ФІЗИЧНА ОСОБА №29" ) );
        listCustomer.add( new Customer( "0840282663",    "ФІЗИЧНА ОСОБА №30" ) );
        listCustomer.add( new Customer( "0918362683",    "ФІЗИЧНА ОСОБА №31" ) );
        listCustomer.add( new Customer( "0927456237",    "ФІЗИЧНА ОСОБА №32" ) );
        listCustomer.add( new Customer( "0937289373",    "ФІЗИЧНА ОСОБА №33" ) );
        listCustomer.add( new Customer( "0946728736",    "ФІЗИЧНА ОСОБА №34" ) );
        listCustomer.add( new Customer( "0959283623",    "ФІЗИЧНА ОСОБА №35" ) );
        listCustomer.add( new Customer( "0966283743",    "ФІЗИЧНА ОСОБА №36" ) );
        listCustomer.add( new Customer( "0972873493",    "ФІЗИЧНА ОСОБА №37" ) );
        listCustomer.add( new Customer( "0982638733",    "ФІЗИЧНА ОСОБА №38" ) );
        listCustomer.add( new Customer( "0992635625",    "ФІЗИЧНА ОСОБА №39" ) );
        listCustomer.add( new Customer( "0111382372",    "ФІЗИЧНА ОСОБА №40" ) );
        listCustomer.add( new Customer( "0121937823",    "ФІЗИЧНА ОСОБА №41" ) );
        listCustomer.add( new Customer( "0152937263",    "ФІЗИЧНА ОСОБА №42" ) );
        listCustomer.add( new Customer( "0117356283",    "ФІЗИЧНА ОСОБА №43" ) );
        listCustomer.add( new Customer( "0201231846",    "ФІЗИЧНА ОСОБА №44" ) );
        
        // The loop changes only each customer's own fields and its listOwners, never listCustomer
        // itself, so iterating while adding owners does not modify the collection being iterated.
        for( Customer customer: listCustomer )
        {
            // Prefers segment ids from the static CstData.listSegment when it is set and
            // non-empty. Otherwise it falls back to the strings "1" to "4", so the result depends
            // on whether that static list was filled before this call.
            if( CstData.listSegment!=null && !CstData.listSegment.isEmpty() )
                customer.setSegmentId( CstData.listSegment.get(rnd.nextInt(CstData.listSegment.size())).getId() );
            else
                customer.setSegmentId( "" + (1 + rnd.nextInt(4)) ); 
                
            // Group ids are drawn from 1 to 10 independently of the segment.
            customer.setGroupId( 1 + rnd.nextInt(10) );
            
            // Owners are attached only to customers for which isJur() returns true; the others
            // keep their owner list as constructed.
            if( customer.isJur() )
            {
                // Each such customer gets 1 to 5 owners drawn from this same pool with no
                // duplicate or self check, so a customer can list itself or the same owner twice.
                // Because owners are references, a later entry's attributes assigned further down
                // the loop are visible through earlier owner lists.
                int k = 1 + rnd.nextInt( 5 );
                for( int i=1; i<=k; i++ )
                    customer.listOwners.add( listCustomer.get( rnd.nextInt( listCustomer.size() ) ) );
            }
        }
        
        return listCustomer;
    }
    
    
}
