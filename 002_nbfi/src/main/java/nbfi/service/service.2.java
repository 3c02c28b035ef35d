package nbfi.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;

import nbfi.Daemon.DeamonService;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Geninfo;
import nbfi.data.model.Indiv;
import nbfi.data.model.IsCl;
import nbfi.data.model.LinkCliRl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.PspType;
import nbfi.data.model.ResCl;
import nbfi.data.model.TypeCl;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class service {
    /*
     * Import routine that reads client records from a delimited file, builds the
     * client entities, and saves them either in one batch or across parallel workers.
     */
    public static Worker ImportClients(File file, String cp, char separator, char quoter, String user)
    {
        return new Task<String>() {

            // Duplicate detection key: equality is decided by the hash built from the client's fields
            class ClientData {
                String code;
                String name;
                Short type;
                Short res;
                String birthdate;

                ClientData(String code, String name, Short type, Short res, String birthdate){
                    this.code = code;
                    this.name = name;
                    this.type = type;
                    this.res = res;
                    this.birthdate = birthdate;
                }

                @Override
                public int hashCode(){
                    if (res==1)
                        return this.code.hashCode() + this.name.hashCode();
                    if (type >= 3 && type <= 7 && code.length()==8)
                        return this.code.hashCode() + this.type;
                    return this.code.hashCode() + this.name.hashCode() + this.birthdate.hashCode() + this.type;
                }

                @Override
                public boolean equals(Object obj){return obj instanceof ClientData ? ((ClientData)obj).hashCode()==this.hashCode() : false;}
            }

            @Override
            protected String call() throws Exception {

                long time = System.currentTimeMillis();

                String mess = "";

                String pattern = "dd.MM.yyyy";

                SimpleDateFormat formatter = new SimpleDateFormat(pattern);

                List<Mainrec> inputDataList = new ArrayList<>();
                int footerLine=0;
                int headerLine=1;

                int item = 0;
                int records = 1;

                Set<ClientData> clients = new HashSet<>();

                try(BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), cp));
                    final CSVParser csvParser = new CSVParser(br, CSVFormat.DEFAULT.withDelimiter(separator).withQuote(quoter))) {

                    List<CSVRecord> list = csvParser.getRecords();
                    records = list.size();

                    for (CSVRecord csvRecord: list){

                        updateProgress(++item, records);
                        DeamonService.printOneProgres(time, records, item);

                        String code = "0000000000";
                        try{ code = csvRecord.get(0).trim();}catch (Exception e){};

                        String name = "";
                        try{ name = csvRecord.get(1).trim();}catch (Exception e){};

                        Short isClIndex = 0;
                        try{ isClIndex = Short.valueOf(csvRecord.get(2));}catch (Exception e){};

                        Short typeClIndex = 0;
                        try{ typeClIndex = Short.valueOf(csvRecord.get(3));}catch (Exception e){};

                        Short resClIndex = 0;
                        try{ resClIndex = Short.valueOf(csvRecord.get(4));}catch (Exception e){};

                        Short pspTypeIndex = 0;
                        try{ pspTypeIndex = Short.valueOf(csvRecord.get(7));}catch (Exception e){};

                        String birthdate = "";
                        try{ birthdate = csvRecord.get(5).trim();}catch (Exception e){};

                        String address = "";
                        try{ address = csvRecord.get(6).trim();}catch (Exception e){};

                        String doc = "";
                        try{ doc = csvRecord.get(8).trim();}catch (Exception e){};

                        if(!clients.add(new ClientData(code, name, typeClIndex, resClIndex, birthdate))){
                            Log.toLog(Log.MessageType.INFO, String.format("Імпорт анкет. Дубль. Код: %s. Назва:%s. Тип особи:%s. Резидентність:%s. Дата народження:%s.",code, name, typeClIndex, resClIndex, birthdate));
                            continue;
                        }

                        updateMessage(String.format("(%s/%s) %s %s",item,records, code, name));

                        IsCl isClPropery = ClientDaoImpl.getIsClByIndex(isClIndex);
                        isClPropery = isClPropery==null? ClientDaoImpl.getIsClByIndex((short)0) : isClPropery;

                        TypeCl typeClPropery = ClientDaoImpl.getTypeClByIndex(typeClIndex);
                        typeClPropery = typeClPropery==null? ClientDaoImpl.getTypeClByIndex((short)0) : typeClPropery;

                        ResCl resClPropery = ClientDaoImpl.getResClByIndex(resClIndex);
                        resClPropery = resClPropery==null? ClientDaoImpl.getResClByIndex((short)0) : resClPropery;

                        PspType pspTypePropery = ClientDaoImpl.getPspTypeByIndex(pspTypeIndex);
                        pspTypePropery = pspTypePropery==null? ClientDaoImpl.getPspTypeByIndex((short)0) : pspTypePropery;

                        Mainrec importClient = new Mainrec(code.trim(), name.trim(), isClPropery, typeClPropery, resClPropery, null, true, Timestamp.from(Instant.now()), user, Timestamp.from(Instant.now()), user);

                        if (!birthdate.isEmpty() || !doc.isEmpty())
                            importClient.setIndiv(new Indiv(importClient, birthdate.matches("(0?[1-9]|[12][0-9]|3[01]).(0?[1-9]|(10|11|12)).((19|20)[0-9][0-9])") ? formatter.parse(birthdate) : null , doc, "", null, null, null, null, pspTypePropery));

                        Geninfo geninfo = new Geninfo(importClient);
                            geninfo.setFullName(name);
                            geninfo.setAddrReg(address);
                            geninfo.setStatusCl(ClientDaoImpl.getStatusClByIndex((short)0));
                            geninfo.setSegmentCl(ClientDaoImpl.getSegmentClByIndex((short)0));
                        importClient.setGeninfo(geninfo);

                        LinkCliRl risk = new LinkCliRl(importClient, user);
                        importClient.setRiskprofile(risk);
                        inputDataList.add(importClient);
                    }
                }

                for (int i = 0; i < headerLine; i++)
                    inputDataList.remove(0);

                for (int i = 0; i < footerLine; i++ )
                    inputDataList.remove(inputDataList.size() - 1);

                int importCount = inputDataList.size();

                if (importCount == 0) {
                    Log.MessageType type1 = Log.MessageType.INFO;
                    String mess1 = "З вхідного файлу не було зчитано жовного запису.";
                    Log.toLog(type1, mess1);
                    this.updateMessage(mess1);
                    return mess1;
                }

                Log.toLog(Log.MessageType.INFO, "Зберігаємо нові анкети в БД...");
                this.updateMessage("Зберігаємо нові анкети в БД...");

                updateProgress(-1, records);

                ClientDaoImpl.getNewImportedPortion();
                ClientDaoImpl.setClientCounter(inputDataList.size());

                if (inputDataList.size() < 500 && inputDataList.size()>0){
                    System.out.println("");
                    if (new ClientDaoImpl().saveClientsList(inputDataList)){
                        this.updateMessage(mess = "Список клієнтів успішно імпортовано. \n" +
                            "Розпізнано - " + importCount +" записів.");
                        Log.toLog(Log.MessageType.INFO, mess);
                    } else {
                        this.updateMessage(mess = "Список клієнтів не імпортовано. \n" +
                                "Розпізнано - " + importCount + " записів.");
                        Log.toLog(Log.MessageType.ERROR, mess);
                    }
                } else if (inputDataList.size()>=500){

                    int pack = inputDataList.size() / 8;

                    Worker worker1  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(0, pack));
                            return null;
                        }
                    };

                    Worker worker2  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(pack, pack*2));
                            return null;
                        }
                    };

                    Worker worker3  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(pack*2, pack*3));
                            return null;
                        }
                    };

                    Worker worker4  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(pack*3, pack*4));
                            return null;
                        }
                    };

                    Worker worker5  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(pack*4, pack*5));
                            return null;
                        }
                    };

                    Worker worker6  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(pack*5, pack*6));
                            return null;
                        }
                    };

                    Worker worker7  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(pack*6, pack*7));
                            return null;
                        }
                    };

                    Worker worker8  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(pack*7, inputDataList.size()));
                            return null;
                        }
                    };

                    Thread thread1 = new Thread((Runnable)worker1);
                    Thread thread2 = new Thread((Runnable)worker2);
                    Thread thread3 = new Thread((Runnable)worker3);
                    Thread thread4 = new Thread((Runnable)worker4);
                    Thread thread5 = new Thread((Runnable)worker5);
                    Thread thread6 = new Thread((Runnable)worker6);
                    Thread thread7 = new Thread((Runnable)worker7);
                    Thread thread8 = new Thread((Runnable)worker8);
                    thread1.start();
                    thread2.start();
                    thread3.start();
                    thread4.start();
                    thread5.start();
                    thread6.start();
                    thread7.start();
                    thread8.start();

                    while(thread1.isAlive()){Thread.sleep(1000);}
                    while(thread2.isAlive()){Thread.sleep(1000);}
                    while(thread3.isAlive()){Thread.sleep(1000);}
                    while(thread4.isAlive()){Thread.sleep(1000);}
                    while(thread5.isAlive()){Thread.sleep(1000);}
                    while(thread6.isAlive()){Thread.sleep(1000);}
                    while(thread7.isAlive()){Thread.sleep(1000);}
                    while(thread8.isAlive()){Thread.sleep(1000);}

                    System.out.println("");

                    this.updateMessage(mess = "Список клієнтів успішно імпортовано. \n" +
                            "Розпізнано - " + importCount +" записів.");
                    Log.toLog(Log.MessageType.INFO, mess);
                } else
                    throw new Exception();

                return mess;
            }
        };
    }    
}
